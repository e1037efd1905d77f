/*
 * Currency code sent to Shengfutong, with CNY as its only constant.
 */
package com.prilefen.thirdapi.shengfutong.enums;

public enum Currency {
	/** 人民币 */
	CNY("CNY");

	private final String value;

	Currency(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
