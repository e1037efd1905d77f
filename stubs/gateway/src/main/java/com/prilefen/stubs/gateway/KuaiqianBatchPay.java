/*
 * Stand-in for Kuaiqian's pay-to-bank-card service (part of GatewayServer): checks each request's
 * MAC and declines every payout (6001, 余额不足); no money moves.
 */
package com.prilefen.stubs.gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class KuaiqianBatchPay extends FormHandler {
	private static final String KEY = GatewayServer.SETTINGS.getProperty("kuaiqian.autopay.key");

	@Override
	protected String answer(String method, Map<String, String> form) {
		JSONArray replies = new JSONArray();
		for (Object item : JSONArray.parseArray(form.get("requests"))) {
			JSONObject request = (JSONObject) item;
			String signed = request.getString("bankCardNumber") + new DecimalFormat("0.##").format(request.getDoubleValue("amount"))
					+ request.getString("orderId") + KEY;
			String mac = DigestUtils.md5Hex(signed.getBytes(Charset.forName("gb2312"))).toUpperCase();
			replies.add(mac.equals(request.getString("mac")) ? pay(request)
					: new JSONObject().fluentPut("resultFlag", false).fluentPut("failureCause", "1009"));
		}
		return replies.toJSONString();
	}

	/**
	 * A payout whose MAC checks: declined.
	 */
	protected JSONObject pay(JSONObject request) {
		return new JSONObject().fluentPut("resultFlag", false).fluentPut("failureCause", "6001");
	}
}
