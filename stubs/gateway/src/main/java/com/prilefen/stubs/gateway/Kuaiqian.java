/*
 * Stand-in for Kuaiqian's quick-pay (withholding) API and its PC gateway order query (part of
 * GatewayServer): checks MD5 signatures and card numbers, sends SMS codes with a token and checks
 * them, declines every purchase (purchase) and answers every query as not paid (query, pcQuery).
 */
package com.prilefen.stubs.gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Kuaiqian extends FormHandler {
	private static final String KEY = GatewayServer.SETTINGS.getProperty("kuaiqian.key");
	private static final String PC_KEY = GatewayServer.SETTINGS.getProperty("kuaiqian.pc.key");
	/** externalRefNumber → token of the SMS code sent for it */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	@Override
	protected String answer(String method, Map<String, String> form) {
		if (method.equals("pc/query")) {
			return md5Signed(form, "signMsg", PC_KEY) ? pcQuery(form.get("merchantAcctId"), form.get("orderId")).toJSONString() : "签名错误";
		}
		if (!md5Signed(form, "signature", KEY)) {
			return reply("A7", "签名错误").toJSONString();
		}
		String ref = form.get("externalRefNumber");
		switch (method) {
		case "api/getDynNum":
			if (!Cards.valid(form.get("pan"))) {
				return reply("56", "卡号有误").toJSONString();
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(ref, token);
			Sms.send("kuaiqian:" + ref, form.get("phoneNO"));
			return reply("00", "动态码已发送").fluentPut("token", token).toJSONString();
		case "api/purchase":
			if (form.get("token") == null || !form.get("token").equals(tokens.get(ref)) || !Sms.check("kuaiqian:" + ref, form.get("validCode"))) {
				return reply("T6", "验证码错误").toJSONString();
			}
			return purchase(form).toJSONString();
		case "api/query":
			return query(ref).toJSONString();
		default:
			return reply("A0", "不支持的接口").toJSONString();
		}
	}

	/**
	 * A purchase with the right SMS code: declined.
	 */
	protected JSONObject purchase(Map<String, String> form) {
		return reply("51", "余额不足").fluentPut("externalRefNumber", form.get("externalRefNumber"));
	}

	/**
	 * A purchase query: failed, not paid.
	 */
	protected JSONObject query(String externalRefNumber) {
		return reply("00", "交易失败，未支付").fluentPut("externalRefNumber", externalRefNumber).fluentPut("txnStatus", "F");
	}

	/**
	 * A PC gateway order query: payResult 11, not paid, signed as the gateway's notifications are.
	 */
	protected JSONObject pcQuery(String merchantAcctId, String orderId) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("merchantAcctId", merchantAcctId);
		fields.put("orderId", orderId);
		fields.put("payResult", "11");
		fields.put("payAmount", "0");
		fields.put("errCode", "未支付");
		fields.put("signMsg", md5Sign(fields, "signMsg", PC_KEY));
		return new JSONObject(new HashMap<String, Object>(fields));
	}

	protected static JSONObject reply(String code, String message) {
		return new JSONObject().fluentPut("responseCode", code).fluentPut("responseTextMessage", message);
	}
}
