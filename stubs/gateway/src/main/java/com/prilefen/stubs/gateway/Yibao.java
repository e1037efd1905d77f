/*
 * Stand-in for Yibao's investment-pay API (part of GatewayServer): checks the MD5 signature, ID and
 * card numbers, takes debit requests, sends and checks SMS codes, declines every confirmed debit
 * (confirm) and answers every query as not paid (query).
 */
package com.prilefen.stubs.gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Yibao extends FormHandler {
	private static final String KEY = GatewayServer.SETTINGS.getProperty("yibao.key");
	/** orderid → the debit request */
	private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();

	@Override
	protected String answer(String method, Map<String, String> form) {
		if (!md5Signed(form, "sign", KEY)) {
			return error("签名错误");
		}
		String orderid = form.get("orderid");
		switch (method) {
		case "bankcard/check":
			String bank = Cards.bank(form.get("cardno"));
			return bank == null ? error("银行卡号无效")
					: new JSONObject().fluentPut("cardno", form.get("cardno")).fluentPut("cardtype", 1).fluentPut("bankname", bank).toJSONString();
		case "debit/request":
			if (!Cards.valid(form.get("cardno"))) {
				return error("银行卡号无效");
			}
			if (form.get("idcard") == null || !form.get("idcard").matches("[0-9]{17}[0-9x]")) {
				return error("身份证号无效");
			}
			orders.put(orderid, form);
			return new JSONObject().fluentPut("orderid", orderid).fluentPut("smsconfirm", 1).toJSONString();
		case "validatecode/send":
			if (!orders.containsKey(orderid)) {
				return error("订单不存在");
			}
			Sms.send("yibao:" + orderid, orders.get(orderid).get("phone"));
			return new JSONObject().fluentPut("orderid", orderid).toJSONString();
		case "debit/confirm":
			if (!orders.containsKey(orderid)) {
				return error("订单不存在");
			}
			if (!Sms.check("yibao:" + orderid, form.get("validatecode"))) {
				return error("短信验证码错误");
			}
			return confirm(orders.get(orderid)).toJSONString();
		case "debit/query":
			return query(orderid).toJSONString();
		default:
			return error("不支持的接口");
		}
	}

	/**
	 * A debit confirmed with the right SMS code: declined.
	 */
	protected JSONObject confirm(Map<String, String> order) {
		return new JSONObject().fluentPut("error_msg", "余额不足");
	}

	/**
	 * A debit query: not paid (status 0).
	 */
	protected JSONObject query(String orderid) {
		return new JSONObject().fluentPut("orderid", orderid).fluentPut("status", 0).fluentPut("errormsg", "未支付");
	}

	private static String error(String msg) {
		return new JSONObject().fluentPut("error_msg", msg).toJSONString();
	}
}
