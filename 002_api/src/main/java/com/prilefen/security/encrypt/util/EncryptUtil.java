package com.prilefen.security.encrypt.util;

import com.prilefen.common.security.AESUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * 银行卡号、身份证号的加密存储; 密钥为conf/encrypt.properties的encrypt.key
 */
public class EncryptUtil {
	private static final String KEY = AESUtil.getStandardKey(loadKey());

	private static String loadKey() {
		try (InputStream in = EncryptUtil.class.getResourceAsStream("/conf/encrypt.properties")) {
			Properties props = new Properties();
			props.load(in);
			return props.getProperty("encrypt.key");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String encryptOld(String str) {
		return AESUtil.encrypt(str, KEY);
	}

	public static String decryptOld(String str) {
		return AESUtil.decrypt(str, KEY);
	}
}
