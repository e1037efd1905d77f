/*
 * Carries one bank payment request. It is serialized to JSON by BatchPayWS, and each property name
 * follows its getter, such as province_city, bankName and bankCardNumber.
 */
package com.prilefen.thirdapi.kuaiqian.autopay.complatible;

/**
 * 快钱付款到银行卡的一笔请求
 */
public class BankRequestBean {
	private String province_city;
	private String bankName;
	private String kaihuhang;
	private String creditName;
	private String bankCardNumber;
	/**
	 * A double, unlike the BigDecimal amount in Paytobank99bill. A decimal value such as 0.1 has
	 * no exact double form, so conversions should round to cents.
	 */
	private double amount;
	private String description;
	private String orderId;
	/**
	 * Sent as-is with the request. Nothing here computes it, so the caller must set it.
	 */
	private String mac;

	/**
	 * The underscore in the getter name sets the JSON property name, so renaming this method
	 * changes what is sent.
	 */
	public String getProvince_city() {
		return province_city;
	}

	public void setProvince_city(String province_city) {
		this.province_city = province_city;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getKaihuhang() {
		return kaihuhang;
	}

	public void setKaihuhang(String kaihuhang) {
		this.kaihuhang = kaihuhang;
	}

	public String getCreditName() {
		return creditName;
	}

	public void setCreditName(String creditName) {
		this.creditName = creditName;
	}

	public String getBankCardNumber() {
		return bankCardNumber;
	}

	public void setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
