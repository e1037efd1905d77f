/*
 * AES helpers: text is UTF-8 encoded, enciphered with AES/ECB/PKCS5Padding under the key's UTF-8
 * bytes, and carried as hex. Errors are logged and turned into a null result instead of being
 * thrown.
 */
package com.prilefen.common.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * AES加解密(AES/ECB/PKCS5Padding, 密文为十六进制)
 */
public class AESUtil {
	private static final Logger log = LogManager.getLogger(AESUtil.class.getName());

	private static final int KEY_LENGTH = 16;

	/**
	 * 由任意种子生成16位标准密钥: 不足补0, 超长截断
	 */
	public static String getStandardKey(String seed) {
		// Example: seed "abc" becomes "abc" followed by thirteen '0' chars, and a null seed gives
		// sixteen '0' chars.
		StringBuilder sb = new StringBuilder(seed == null ? "" : seed);
		while (sb.length() < KEY_LENGTH) {
			sb.append('0');
		}
		return sb.substring(0, KEY_LENGTH);
	}

	public static String encrypt(String content, String key) {
		try {
			// Output is lowercase hex with two chars per byte. A null content, or a key whose
			// UTF-8 form is not 16, 24 or 32 bytes, ends in null.
			return Hex.encodeHexString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			log.error("aes encrypt error", e);
			return null;
		}
	}

	/**
	 * @return 明文, 密文或密钥不对时为null
	 */
	public static String decrypt(String content, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Hex.decodeHex(content)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.error("aes decrypt error: {}", e.getMessage());
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher;
	}
}
