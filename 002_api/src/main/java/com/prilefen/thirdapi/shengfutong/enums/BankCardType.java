/*
 * Bank card type code sent to Shengfutong, with debit card as its only constant.
 */
package com.prilefen.thirdapi.shengfutong.enums;

public enum BankCardType {
	/** 借记卡 */
	DR("DR");

	private final String value;

	BankCardType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
