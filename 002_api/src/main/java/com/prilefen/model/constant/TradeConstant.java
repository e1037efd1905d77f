/*
 * Shared money constants and the byte codes for trade types.
 */
package com.prilefen.model.constant;

import java.math.BigDecimal;

/**
 * 交易常量
 */
public class TradeConstant {
	/**
	 * Scale 2 means equals() against BigDecimal.ZERO is false. Use compareTo to test for zero.
	 */
	public static final BigDecimal ZERO_VALUE = new BigDecimal("0.00");
	public static final BigDecimal ONE_VALUE = BigDecimal.ONE;

	/** 鉴权(绑卡)交易 */
	public static final byte TYPE_AUTH = 1;
	/** 支付交易 */
	public static final byte TYPE_PAY = 2;
}
