/*
 * Rounds a number half up to a fixed scale and returns plain text without exponent.
 */
package com.prilefen.commom.lang;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtil {

	/**
	 * 四舍五入到scale位小数
	 */
	public static String getFormatNumber(BigDecimal number, int scale) {
		return number.setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}
}
