/*
 * Signs and verifies text with SHA256withRSA. sign reads a base64 PKCS#8 private key and returns a
 * base64 signature. verify reads a base64 X.509 public key and a base64 signature, and returns
 * false for a null signature instead of throwing.
 */
package com.prilefen.thirdapi.shengfutong.sign;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * 盛付通报文签名: SHA256withRSA, 密钥与签名均为base64
 */
public class RSA {

	public static String sign(String content, String privateKey, String charset) throws Exception {
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
		// The signature covers these exact bytes, so both sides must use the same charset.
		signer.update(content.getBytes(charset));
		return Base64.getEncoder().encodeToString(signer.sign());
	}

	public static boolean verify(String content, String sign, String publicKey, String charset) throws Exception {
		if (sign == null) {
			return false;
		}
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
		verifier.update(content.getBytes(charset));
		return verifier.verify(Base64.getDecoder().decode(sign));
	}
}
