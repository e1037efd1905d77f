/*
 * Serializable bean for one in/out money entry of an account, holding the amount, in/out and biz
 * type codes, title, an isshow flag, restamount, tradeid and timestamps. It only stores values.
 */
package com.prilefen.model.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AccountInout implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Long accountid;
	private BigDecimal amount;
	/**
	 * No range is checked here, so any byte value or null is accepted.
	 */
	private Byte inouttype;
	private Byte biztype;
	private String title;
	/**
	 * isshow is a Byte, not a boolean: null, 0 and other values are all possible, and unboxing a
	 * null throws.
	 */
	private Byte isshow;
	/**
	 * restamount is set by callers; this bean does not derive it from amount.
	 */
	private BigDecimal restamount;
	/**
	 * tradeid is a boxed Long, so compare it with equals.
	 */
	private Long tradeid;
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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Byte getInouttype() {
		return inouttype;
	}

	public void setInouttype(Byte inouttype) {
		this.inouttype = inouttype;
	}

	public Byte getBiztype() {
		return biztype;
	}

	public void setBiztype(Byte biztype) {
		this.biztype = biztype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Byte getIsshow() {
		return isshow;
	}

	public void setIsshow(Byte isshow) {
		this.isshow = isshow;
	}

	public BigDecimal getRestamount() {
		return restamount;
	}

	public void setRestamount(BigDecimal restamount) {
		this.restamount = restamount;
	}

	public Long getTradeid() {
		return tradeid;
	}

	public void setTradeid(Long tradeid) {
		this.tradeid = tradeid;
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
