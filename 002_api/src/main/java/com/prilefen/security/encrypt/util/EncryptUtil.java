/*
 * Encrypts and decrypts stored card and ID numbers with AES under one key read from the classpath.
 */
package com.prilefen.security.encrypt.util;

import com.prilefen.common.security.AESUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;

/**
 * 银行卡号、身份证号的加密存储; 密钥为conf/encrypt.properties的encrypt.key
 */
public class EncryptUtil {
	/**
	 * Computed once when the class loads. If the properties file is missing, PropFile throws, and
	 * the first use of this class fails with ExceptionInInitializerError.
	 */
	private static final String KEY = AESUtil.getStandardKey(PropFile.getProps("/conf/encrypt.properties").getProperty("encrypt.key"));

	public static String encryptOld(String str) {
		return AESUtil.encrypt(str, KEY);
	}

	public static String decryptOld(String str) {
		return AESUtil.decrypt(str, KEY);
	}
}
