/*
 * Decrypts hex ciphertext with a single DES cipher that the constructor builds from the UTF-8
 * bytes of des.key. DESKeySpec uses only the first 8 of those bytes and throws if there are fewer.
 * decrypt hex-decodes its input, runs doFinal and reads the result as UTF-8.
 */
package com.prilefen.thirdapi.yibao.encrypt;

import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * DES解密(DES/ECB/PKCS5Padding, 密文十六进制): 提现表的银行卡号以此加密; 密钥为/conf/yibao.properties的des.key
 */
public class DesUtils {
	/**
	 * A Cipher carries state during doFinal, so concurrent decrypt calls on one instance must be
	 * avoided.
	 */
	private final Cipher decryptCipher;

	public DesUtils() throws Exception {
		byte[] key = PropFile.getProps("/conf/yibao.properties").getProperty("des.key").getBytes(StandardCharsets.UTF_8);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
	}

	public String decrypt(String hex) throws Exception {
		return new String(decryptCipher.doFinal(Hex.decodeHex(hex)), StandardCharsets.UTF_8);
	}
}
