/*
 * Static string checks and number and date formatting helpers, most of them accepting null. Each
 * formatter is built inside its own call, so no formatter instance is shared between threads.
 */
package com.prilefen.commom.lang;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		// Whitespace-only text also counts as blank, because trim drops leading and trailing chars
		// up to U+0020, so "  \t" is blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		// Two nulls count as equal; a null on only one side is unequal.
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	/**
	 * 只保留字母和数字
	 */
	public static String getLetterOrDigit(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			// Character.isLetterOrDigit accepts any Unicode letter or digit, so CJK characters
			// stay while spaces, dashes and punctuation go: "A-1 b" becomes "A1b".
			if (Character.isLetterOrDigit(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String convertDateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 金额保留两位小数, 如 100.00
	 */
	public static String getFormatAmount(BigDecimal amount) {
		return getFormatAmount(amount, 2, 2);
	}

	/**
	 * 金额按最少、最多小数位数四舍五入, 不分组
	 */
	public static String getFormatAmount(BigDecimal amount, int minFractionDigits, int maxFractionDigits) {
		DecimalFormat format = new DecimalFormat();
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(minFractionDigits);
		format.setMaximumFractionDigits(maxFractionDigits);
		// HALF_UP applies to the exact BigDecimal value: 1.005 with two places gives "1.01", and
		// 1234.5 gives "1234.50" because grouping is off.
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(amount);
	}

	/**
	 * 按DecimalFormat模式四舍五入, 如 "0.00"
	 */
	public static String getFormatNumber(BigDecimal number, String pattern) {
		DecimalFormat format = new DecimalFormat(pattern);
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(number);
	}

	/**
	 * 超过maxLength时截断并加上后缀
	 */
	public static String truncate(String str, int maxLength, String suffix) {
		if (str == null || str.length() <= maxLength) {
			return str;
		}
		// The result is maxLength chars plus the whole suffix; a null suffix is appended as the
		// text "null".
		return str.substring(0, maxLength) + suffix;
	}
}
