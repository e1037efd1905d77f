/*
 * Calls the bind-card gateway to send an SMS code, bind a card with it, debit by the bind id and
 * query an order. Each method fills a HashMap and passes it to post. post adds merId, then
 * HttpUtil.RequestMd5SignedForm signs the form into the signature field with the configured key
 * and posts it to url plus the gateway method name.
 */
package com.prilefen.thirdapi.unionpay.service;

import com.prilefen.thirdapi.baofoo.util.HttpUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.stereotype.Service;

/**
 * 银联绑卡支付接口: 每个请求带商户号与MD5签名(排序字段加商户密钥), 返回网关的json
 */
@Service
public class UnionPayApiService {
	/**
	 * Read once when the class loads; supplies url, merId and key to every call.
	 */
	private static final Properties p = PropFile.getProps("/conf/unionpay.properties");

	/**
	 * 发送绑卡短信验证码
	 */
	public String sendCode(String mobile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		return post("sendCode", params);
	}

	/**
	 * 以短信验证码绑卡(鉴权)
	 */
	public String cardBindByMC(String orderId, String cardNo, String name, String idNo, String mobile, String cvn2, String expired,
			String smsCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("cardNo", cardNo);
		params.put("name", name);
		params.put("idNo", idNo);
		params.put("mobile", mobile);
		params.put("cvn2", cvn2);
		params.put("expired", expired);
		params.put("smsCode", smsCode);
		// The gateway method here is cardBind, which differs from this Java method's name.
		return post("cardBind", params);
	}

	/**
	 * 以绑定号扣款, 金额单位为分
	 */
	public String singlePay(String orderId, String bindId, String desc, String txnAmt) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("bindId", bindId);
		params.put("desc", desc);
		params.put("txnAmt", txnAmt);
		return post("singlePay", params);
	}

	/**
	 * 查询订单
	 */
	public String queryOrder(String orderId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		return post("queryOrder", params);
	}

	private String post(String method, Map<String, String> params) {
		params.put("merId", p.getProperty("merId"));
		// merId is put in before the form is handed over for signing, so it goes in with the
		// signed fields.
		return HttpUtil.RequestMd5SignedForm(p.getProperty("url") + "/" + method, params, "signature", p.getProperty("key"));
	}
}
