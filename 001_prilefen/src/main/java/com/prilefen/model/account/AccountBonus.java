/*
 * Serializable bean for one bonus entry of an account, holding the amount, tradeid, in/out type,
 * title, bonus type and timestamps. It has plain getters and setters only.
 */
package com.prilefen.model.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AccountBonus implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Long accountid;
	/**
	 * The sign and scale are stored as given; nothing here ties bonus to inouttype.
	 */
	private BigDecimal bonus;
	/**
	 * tradeid is a Long, so match it against another id with equals, since == compares boxed
	 * identity.
	 */
	private Long tradeid;
	private Byte inouttype;
	private String title;
	/**
	 * bonustype is an Integer while inouttype is a Byte, so the two codes are set and compared
	 * with different types.
	 */
	private Integer bonustype;
	private Date createtime;
	private Date updatetime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getAccountid() {
		return accountid;
	}

	public void setAccountid(Long accountid) {
		this.accountid = accountid;
	}

	public BigDecimal getBonus() {
		return bonus;
	}

	public void setBonus(BigDecimal bonus) {
		this.bonus = bonus;
	}

	public Long getTradeid() {
		return tradeid;
	}

	public void setTradeid(Long tradeid) {
		this.tradeid = tradeid;
	}

	public Byte getInouttype() {
		return inouttype;
	}

	public void setInouttype(Byte inouttype) {
		this.inouttype = inouttype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getBonustype() {
		return bonustype;
	}

	public void setBonustype(Integer bonustype) {
		this.bonustype = bonustype;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}
}
