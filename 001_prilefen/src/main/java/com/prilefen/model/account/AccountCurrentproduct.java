/*
 * Serializable bean for one accountid/itemid pair, holding amounts, redemption figures, the
 * purchasing and interest days, and interest totals, all as plain fields with getters and setters.
 */
package com.prilefen.model.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AccountCurrentproduct implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Compare the Long ids with equals; == on boxed Longs is only reliable within the cached range
	 * -128 to 127.
	 */
	private Long id;
	private Long accountid;
	private Long itemid;
	/**
	 * The six BigDecimal amounts are stored independently and the bean derives none of them from
	 * the others, so any relation between them is kept by callers.
	 */
	private BigDecimal amount;
	private BigDecimal restamount;
	private BigDecimal redemptionamount;
	/**
	 * These are java.util.Date values, so they carry a time of day as well as the day; the setter
	 * keeps the caller's object.
	 */
	private Date purchasingday;
	private Date interestday;
	/**
	 * Check interest amounts with compareTo, since equals also compares scale: 0.5 and 0.50 are
	 * equal by compareTo but not by equals.
	 */
	private BigDecimal interestamount;
	private BigDecimal totalinterestamount;
	private BigDecimal redemptioninterestamount;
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

	public BigDecimal getRedemptionamount() {
		return redemptionamount;
	}

	public void setRedemptionamount(BigDecimal redemptionamount) {
		this.redemptionamount = redemptionamount;
	}

	public Date getPurchasingday() {
		return purchasingday;
	}

	public void setPurchasingday(Date purchasingday) {
		this.purchasingday = purchasingday;
	}

	public Date getInterestday() {
		return interestday;
	}

	public void setInterestday(Date interestday) {
		this.interestday = interestday;
	}

	public BigDecimal getInterestamount() {
		return interestamount;
	}

	public void setInterestamount(BigDecimal interestamount) {
		this.interestamount = interestamount;
	}

	public BigDecimal getTotalinterestamount() {
		return totalinterestamount;
	}

	public void setTotalinterestamount(BigDecimal totalinterestamount) {
		this.totalinterestamount = totalinterestamount;
	}

	public BigDecimal getRedemptioninterestamount() {
		return redemptioninterestamount;
	}

	public void setRedemptioninterestamount(BigDecimal redemptioninterestamount) {
		this.redemptioninterestamount = redemptioninterestamount;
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
