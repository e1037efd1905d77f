/*
 * Stand-in for Shengfutong's quick-pay API and order query (part of GatewayServer): checks the
 * merchant's RSA signature, creates orders, sends and checks SMS codes, signs and unsigns
 * agreements. A payment of more than zero is declined (charge) and every order query answers
 * "02", not paid (queryStatus), signed with the gateway's key.
 */
package com.prilefen.stubs.gateway;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Shengfutong extends FormHandler {
	/** sessionToken → the order's fields */
	private final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();
	/** agreementNo → outMemberId */
	private final Map<String, String> agreements = new ConcurrentHashMap<String, String>();

	@Override
	protected String answer(String method, Map<String, String> form) throws Exception {
		if (method.equals("queryOrder")) {
			return queryOrder(form).toJSONString();
		}
		if (!verify(signedContent(form, "signMsg"), form.get("signMsg"))) {
			return fail("验签失败");
		}
		JSONObject session = form.get("sessionToken") == null ? null : sessions.get(form.get("sessionToken"));
		switch (method) {
		case "createPaymentOrder":
			String token = UUID.randomUUID().toString().replace("-", "");
			String sftOrderNo = "SFT" + System.nanoTime();
			sessions.put(token, new JSONObject(new HashMap<String, Object>(form)).fluentPut("sftOrderNo", sftOrderNo));
			return success().fluentPut("sessionToken", token).fluentPut("sftOrderNo", sftOrderNo).toJSONString();
		case "precheckForPayment":
			if (session == null) {
				return fail("会话不存在");
			}
			if (!"true".equals(form.get("isResendValidateCode"))) {
				if (form.get("agreementNo") != null && !agreements.containsKey(form.get("agreementNo"))) {
					return fail("协议不存在");
				}
				if (!Cards.valid(form.get("bankCardNo"))) {
					return fail("银行卡号有误");
				}
				session.putAll(form);
			}
			Sms.send("shengfutong:" + form.get("sessionToken"), session.getString("mobileNo"));
			return success().toJSONString();
		case "payment":
			if (session == null) {
				return fail("会话不存在");
			}
			if (!Sms.check("shengfutong:" + form.get("sessionToken"), form.get("validateCode"))) {
				return fail("短信验证码错误");
			}
			if (new BigDecimal(session.getString("amount")).signum() > 0) {
				return charge(session).toJSONString();
			}
			JSONObject reply = success();
			if ("true".equals(form.get("isSign"))) {
				String agreementNo = "AG" + System.nanoTime();
				agreements.put(agreementNo, session.getString("outMemberId"));
				reply.fluentPut("signStatus", "S").fluentPut("agreementNo", agreementNo);
			}
			return reply.toJSONString();
		case "unsign":
			if (form.get("outMemberId").equals(agreements.get(form.get("agreementNo")))) {
				agreements.remove(form.get("agreementNo"));
				return success().toJSONString();
			}
			return fail("协议不存在");
		default:
			return fail("不支持的接口");
		}
	}

	/**
	 * A payment of more than zero with the right SMS code: declined.
	 */
	protected JSONObject charge(JSONObject session) {
		return new JSONObject().fluentPut("returnCode", "FAIL").fluentPut("returnMessage", "余额不足，支付失败");
	}

	private JSONObject queryOrder(Map<String, String> form) throws Exception {
		String origin = form.get("senderId") + form.get("charset") + form.get("signType") + form.get("transNo")
				+ form.get("merchantNo") + form.get("ext1");
		if (!verify(origin, form.get("signMsg"))) {
			return new JSONObject().fluentPut("returnCode", "FAIL").fluentPut("returnMessage", "验签失败");
		}
		String status = queryStatus(form.get("merchantNo"), form.get("transNo"));
		return new JSONObject().fluentPut("orderNo", form.get("merchantNo")).fluentPut("transNo", form.get("transNo"))
				.fluentPut("transStatus", status).fluentPut("signMsg", sign(form.get("merchantNo") + form.get("transNo") + status));
	}

	/**
	 * The status of an order: "02", not paid.
	 */
	protected String queryStatus(String orderNo, String transNo) {
		return "02";
	}

	private static JSONObject success() {
		return new JSONObject().fluentPut("returnCode", "SUCCESS");
	}

	private static String fail(String message) {
		return new JSONObject().fluentPut("returnCode", "FAIL").fluentPut("returnMessage", message).toJSONString();
	}

	private static boolean verify(String content, String sign) throws Exception {
		if (sign == null) {
			return false;
		}
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
				Base64.getDecoder().decode(GatewayServer.SETTINGS.getProperty("shengfutong.merchant.publickey")))));
		verifier.update(content.getBytes(StandardCharsets.UTF_8));
		return verifier.verify(Base64.getDecoder().decode(sign));
	}

	/**
	 * Signs content with the gateway's key, as its replies and notifications are signed.
	 */
	public static String sign(String content) throws Exception {
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
				Base64.getDecoder().decode(GatewayServer.SETTINGS.getProperty("shengfutong.gateway.privatekey")))));
		signer.update(content.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signer.sign());
	}
}
