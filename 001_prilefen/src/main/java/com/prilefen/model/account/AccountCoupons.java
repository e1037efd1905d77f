/*
 * Serializable bean for one coupon of an account, holding money, tradeid and selfitemid
 * references, usemoney, status, use time and update time.
 */
package com.prilefen.model.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AccountCoupons implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Status codes are 0 for STATUS_UNUSE and 1 for STATUS_USED; a newly built bean has a null
	 * status, which matches neither.
	 */
	public static final byte STATUS_UNUSE = 0;
	public static final byte STATUS_USED = 1;

	private Long id;
	private Long accountid;
	private BigDecimal money;
	private Long tradeid;
	private Long selfitemid;
	/**
	 * usemoney is a separate BigDecimal from money, and nothing here keeps it at or below money.
	 */
	private BigDecimal usemoney;
	private Byte status;
	/**
	 * usetime stays null until it is set; the setter keeps the caller's Date object.
	 */
	private Date usetime;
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

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public Long getTradeid() {
		return tradeid;
	}

	public void setTradeid(Long tradeid) {
		this.tradeid = tradeid;
	}

	public Long getSelfitemid() {
		return selfitemid;
	}

	public void setSelfitemid(Long selfitemid) {
		this.selfitemid = selfitemid;
	}

	public BigDecimal getUsemoney() {
		return usemoney;
	}

	public void setUsemoney(BigDecimal usemoney) {
		this.usemoney = usemoney;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public Date getUsetime() {
		return usetime;
	}

	public void setUsetime(Date usetime) {
		this.usetime = usetime;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}
}
