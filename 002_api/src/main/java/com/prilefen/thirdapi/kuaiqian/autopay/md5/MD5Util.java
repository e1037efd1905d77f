/*
 * Returns the MD5 of raw bytes as 32 lowercase hex characters, using Commons Codec.
 */
package com.prilefen.thirdapi.kuaiqian.autopay.md5;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Util {

	/**
	 * @return MD5, 小写十六进制
	 */
	public static String md5Hex(byte[] data) {
		return DigestUtils.md5Hex(data);
	}
}
