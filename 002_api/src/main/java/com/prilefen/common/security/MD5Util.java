/*
 * Hashes a string as UTF-8 bytes with MD5 into uppercase hex; a null input throws.
 */
package com.prilefen.common.security;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Util {

	/**
	 * @return UTF-8文本的MD5, 大写十六进制
	 */
	public static String encrypt(String str) {
		return DigestUtils.md5Hex(str.getBytes(StandardCharsets.UTF_8)).toUpperCase();
	}
}
