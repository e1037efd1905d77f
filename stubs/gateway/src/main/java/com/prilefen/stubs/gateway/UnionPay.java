/*
 * Stand-in for UnionPay's bind-and-pay API (part of GatewayServer): checks the MD5 signature,
 * sends and checks SMS codes, binds cards, declines every payment (pay) and answers every query as
 * failed, not paid (query).
 */
package com.prilefen.stubs.gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UnionPay extends FormHandler {
	private static final String KEY = GatewayServer.SETTINGS.getProperty("unionpay.key");
	/** bindId → card number */
	private final Map<String, String> binds = new ConcurrentHashMap<String, String>();

	@Override
	protected String answer(String method, Map<String, String> form) {
		if (!md5Signed(form, "signature", KEY)) {
			return reply("9999", "签名错误").toJSONString();
		}
		switch (method) {
		case "sendCode":
			Sms.send("unionpay:" + form.get("mobile"), form.get("mobile"));
			return reply("0000", "发送成功").toJSONString();
		case "cardBind":
			if (!Sms.check("unionpay:" + form.get("mobile"), form.get("smsCode"))) {
				return reply("505B", "短信验证码验证失败").toJSONString();
			}
			if (!Cards.valid(form.get("cardNo"))) {
				return reply("5001", "银行卡号有误").toJSONString();
			}
			String bindId = UUID.randomUUID().toString().replace("-", "");
			binds.put(bindId, form.get("cardNo"));
			return reply("0000", "绑卡成功").fluentPut("bindId", bindId).toJSONString();
		case "singlePay":
			if (!binds.containsKey(form.get("bindId"))) {
				return reply("5002", "绑定关系不存在").toJSONString();
			}
			return pay(form).toJSONString();
		case "queryOrder":
			return query(form.get("orderId")).toJSONString();
		default:
			return reply("9998", "不支持的接口").toJSONString();
		}
	}

	/**
	 * A payment with a bound card: declined.
	 */
	protected JSONObject pay(Map<String, String> form) {
		return reply("6001", "余额不足").fluentPut("orderStatus", "3").fluentPut("queryId", "Q" + form.get("orderId"));
	}

	/**
	 * A payment query: failed, not paid.
	 */
	protected JSONObject query(String orderId) {
		return reply("0000", "交易失败").fluentPut("orderDetail", new JSONObject().fluentPut("orderStatus", "3"));
	}

	protected static JSONObject reply(String code, String desc) {
		return new JSONObject().fluentPut("retCode", code).fluentPut("retDesc", desc);
	}
}
