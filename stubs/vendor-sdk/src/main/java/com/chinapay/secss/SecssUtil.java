/*
 * Stand-in for Chinapay's SecssUtil (the vendor's signing SDK, served by no registry): signs and
 * verifies a message map with SHA256withRSA over its fields sorted by name as "k=v&k=v", leaving
 * out the fields of sign.invalid.fields. Keys are base64 PKCS#8 (sign.file) and X.509 (verify.file)
 * files on the classpath; sign.file.password and sign.cert.type are not used.
 */
package com.chinapay.secss;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class SecssUtil {
	private PrivateKey signKey;
	private PublicKey verifyKey;
	private List<String> invalidFields;
	private String signatureField;
	private String errCode;
	private String errMsg;
	private String sign;

	public boolean init(Properties props) {
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			signKey = factory.generatePrivate(new PKCS8EncodedKeySpec(readKey(props.getProperty("sign.file"))));
			verifyKey = factory.generatePublic(new X509EncodedKeySpec(readKey(props.getProperty("verify.file"))));
			invalidFields = Arrays.asList(props.getProperty("sign.invalid.fields", "").split(","));
			signatureField = props.getProperty("signature.field");
			return true;
		} catch (Exception e) {
			setError("01", "init failed: " + e.getMessage());
			return false;
		}
	}

	private static byte[] readKey(String path) throws IOException {
		try (InputStream in = SecssUtil.class.getResourceAsStream(path)) {
			return Base64.getMimeDecoder().decode(in.readAllBytes());
		}
	}

	public void sign(Map<String, Object> params) {
		try {
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(signKey);
			signer.update(content(params));
			sign = Base64.getEncoder().encodeToString(signer.sign());
			setError("00", "success");
		} catch (Exception e) {
			setError("60", "sign failed: " + e.getMessage());
		}
	}

	public void verify(Map<String, Object> params) {
		try {
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(verifyKey);
			verifier.update(content(params));
			Object signature = params.get(signatureField);
			if (signature != null && verifier.verify(Base64.getDecoder().decode(signature.toString()))) {
				setError("00", "success");
			} else {
				setError("61", "signature does not match");
			}
		} catch (Exception e) {
			setError("61", "verify failed: " + e.getMessage());
		}
	}

	private byte[] content(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			if (!invalidFields.contains(entry.getKey()) && entry.getValue() != null) {
				sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private void setError(String code, String msg) {
		errCode = code;
		errMsg = msg;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getSign() {
		return sign;
	}
}
