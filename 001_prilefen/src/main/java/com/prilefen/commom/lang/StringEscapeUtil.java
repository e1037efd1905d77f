/*
 * Percent-encodes text for a URL query as UTF-8 bytes and returns null for null; a space becomes
 * "+", not "%20".
 */
package com.prilefen.commom.lang;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 字符串转义工具类
 */
public class StringEscapeUtil {

	/**
	 * 按UTF-8对URL参数转义
	 */
	public static String escapeURL(String str) {
		if (str == null) {
			return null;
		}
		return URLEncoder.encode(str, StandardCharsets.UTF_8);
	}
}
