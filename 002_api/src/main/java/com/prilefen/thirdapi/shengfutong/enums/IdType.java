/*
 * ID document type code sent to Shengfutong, with one constant for the ID card.
 */
package com.prilefen.thirdapi.shengfutong.enums;

public enum IdType {
	/** 身份证 */
	IC("IC");

	private final String value;

	IdType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
