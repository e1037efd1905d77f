/*
 * Serializable bean for one accountid/itemid entry, holding amount, restamount, pcs, unitprice,
 * status and timestamps, with getters and setters only.
 */
package com.prilefen.model.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AccountSelfitem implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Long accountid;
	private Long itemid;
	private BigDecimal amount;
	private BigDecimal restamount;
	/**
	 * pcs and unitprice are stored separately and amount is not computed from them here, so
	 * callers set all three.
	 */
	private BigDecimal pcs;
	/**
	 * Compare unitprice and the amounts with compareTo, since equals treats 37.5 and 37.50 as
	 * different.
	 */
	private BigDecimal unitprice;
	/**
	 * Comparing a null status with a byte value unboxes it and throws NullPointerException.
	 */
	private Byte status;
	/**
	 * Dates are stored by reference, not copied.
	 */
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

	public Long getItemid() {
		return itemid;
	}

	public void setItemid(Long itemid) {
		this.itemid = itemid;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getRestamount() {
		return restamount;
	}

	public void setRestamount(BigDecimal restamount) {
		this.restamount = restamount;
	}

	public BigDecimal getPcs() {
		return pcs;
	}

	public void setPcs(BigDecimal pcs) {
		this.pcs = pcs;
	}

	public BigDecimal getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(BigDecimal unitprice) {
		this.unitprice = unitprice;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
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
