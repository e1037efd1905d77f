/*
 * Holds one pay-to-bank record as read and updated through Paytobank99billMapper. Its payee fields
 * cover amount, card, bank, branch, region, holder name and description. Result fields cover
 * dealid, failurecause and the three charges, while type, status and paytype are byte codes.
 * Similar data travels in BankRequestBean and BankResponseBean, but those use double and String
 * for the amounts. Moving values between them is therefore a conversion, not a copy.
 */
package com.prilefen.model.paytobank;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Paytobank99bill implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key. updateByPrimaryKeySelective needs it to locate the row.
	 */
	private Long id;
	private String orderid;
	/**
	 * Exact decimal amount. BankRequestBean carries the amount as a double, so a converted value
	 * may not keep every digit.
	 */
	private BigDecimal amount;
	private String bankcard;
	private String bankname;
	private String creditName;
	private String description;
	private String kaihuhang;
	private String provinceCity;
	private String dealid;
	/**
	 * Code filtered by Paytobank99billExample.andTypeEqualTo.
	 */
	private Byte type;
	/**
	 * Code filtered by Paytobank99billExample.andStatusEqualTo.
	 */
	private Byte status;
	private Byte paytype;
	/**
	 * These three charges are BigDecimal here. In BankResponseBean the same charges are strings
	 * and must be parsed before they can be stored.
	 */
	private BigDecimal creditcharge;
	private BigDecimal dealcharge;
	private BigDecimal debitcharge;
	private String failurecause;
	/**
	 * Filtered by the half-open createtime range in Paytobank99billExample.
	 */
	private Date createtime;
	private Date updatetime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getBankcard() {
		return bankcard;
	}

	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getCreditName() {
		return creditName;
	}

	public void setCreditName(String creditName) {
		this.creditName = creditName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getKaihuhang() {
		return kaihuhang;
	}

	public void setKaihuhang(String kaihuhang) {
		this.kaihuhang = kaihuhang;
	}

	public String getProvinceCity() {
		return provinceCity;
	}

	public void setProvinceCity(String provinceCity) {
		this.provinceCity = provinceCity;
	}

	public String getDealid() {
		return dealid;
	}

	public void setDealid(String dealid) {
		this.dealid = dealid;
	}

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public Byte getPaytype() {
		return paytype;
	}

	public void setPaytype(Byte paytype) {
		this.paytype = paytype;
	}

	public BigDecimal getCreditcharge() {
		return creditcharge;
	}

	public void setCreditcharge(BigDecimal creditcharge) {
		this.creditcharge = creditcharge;
	}

	public BigDecimal getDealcharge() {
		return dealcharge;
	}

	public void setDealcharge(BigDecimal dealcharge) {
		this.dealcharge = dealcharge;
	}

	public BigDecimal getDebitcharge() {
		return debitcharge;
	}

	public void setDebitcharge(BigDecimal debitcharge) {
		this.debitcharge = debitcharge;
	}

	public String getFailurecause() {
		return failurecause;
	}

	public void setFailurecause(String failurecause) {
		this.failurecause = failurecause;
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
