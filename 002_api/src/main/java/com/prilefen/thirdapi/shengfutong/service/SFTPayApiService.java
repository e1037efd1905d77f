/*
 * Calls the quick-pay gateway for order creation, precheck, payment and unsigning. Each public
 * method fills a TreeMap with its own fields and hands it to post. post adds the merchant number,
 * signs the joined fields with the merchant private key through RSA.sign, and posts the form to
 * payapi.url plus the method name. All calls share one Properties object read from
 * /conf/shengfutong.properties when the class loads.
 */
package com.prilefen.thirdapi.shengfutong.service;

import com.prilefen.thirdapi.baofoo.util.HttpUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;
import com.prilefen.thirdapi.shengfutong.sign.RSA;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.springframework.stereotype.Service;

/**
 * 盛付通快捷支付接口: 每个请求以商户私钥签名(按字段名排序的 k=v&amp;k=v), 返回网关的json
 */
@Service
public class SFTPayApiService {
	/**
	 * Read once when the class loads and shared by all calls; it supplies payapi.notify_url,
	 * payapi.pay_merchantaccount, payapi.pay_merchant_privatekey and payapi.url.
	 */
	private static final Properties p = PropFile.getProps("/conf/shengfutong.properties");

	/**
	 * 创建支付订单
	 */
	public String createPaymentOrder(String merchantOrderNo, String productName, String productDesc, String currency,
			String amount, String exts, String userIp, byte type) throws Exception {
		// A TreeMap keeps the fields in name order; post later adds merchantNo and signMsg to this
		// same map.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("merchantOrderNo", merchantOrderNo);
		params.put("productName", productName);
		params.put("productDesc", productDesc);
		params.put("currency", currency);
		params.put("amount", amount);
		params.put("exts", exts);
		params.put("userIp", userIp);
		// The byte goes as its decimal text, e.g. type 1 is sent as "1"; notifyUrl is taken from
		// configuration, not from the caller.
		params.put("type", String.valueOf(type));
		params.put("notifyUrl", p.getProperty("payapi.notify_url"));
		return post("createPaymentOrder", params);
	}

	/**
	 * 支付预校验(发送短信验证码); 重发短信时isResendValidateCode为true
	 */
	public String precheckForPayment(String sessionToken, String agreementNo, boolean isResendValidateCode, String outMemberId,
			String bankCode, String bankCardType, String bankCardNo, String realName, String idNo, String idType,
			String mobileNo, String cvv2, String validThru, String userIp, String riskExtItems) throws Exception {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("sessionToken", sessionToken);
		params.put("agreementNo", agreementNo);
		// Booleans travel as the text "true" or "false".
		params.put("isResendValidateCode", String.valueOf(isResendValidateCode));
		params.put("outMemberId", outMemberId);
		params.put("bankCode", bankCode);
		params.put("bankCardType", bankCardType);
		params.put("bankCardNo", bankCardNo);
		params.put("realName", realName);
		params.put("idNo", idNo);
		params.put("idType", idType);
		params.put("mobileNo", mobileNo);
		params.put("cvv2", cvv2);
		params.put("validThru", validThru);
		params.put("userIp", userIp);
		params.put("riskExtItems", riskExtItems);
		return post("precheckForPayment", params);
	}

	/**
	 * 以短信验证码确认支付; isSign为true时同时签约
	 */
	public String payment(String sessionToken, String validateCode, boolean isSign, String userIp) throws Exception {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("sessionToken", sessionToken);
		params.put("validateCode", validateCode);
		params.put("isSign", String.valueOf(isSign));
		params.put("userIp", userIp);
		return post("payment", params);
	}

	/**
	 * 解除签约
	 */
	public String unsign(String agreementNo, String outMemberId) throws Exception {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("agreementNo", agreementNo);
		params.put("outMemberId", outMemberId);
		return post("unsign", params);
	}

	private String post(String method, Map<String, String> params) throws Exception {
		// merchantNo is put into the map before the signature text is built, so it is covered by
		// signMsg; the caller's map is changed in place.
		params.put("merchantNo", p.getProperty("payapi.pay_merchantaccount"));
		// signMsg is added only after joinSorted has produced the text, so the signature never
		// covers itself; a bad or non-base64 key makes RSA.sign throw, and that exception leaves
		// post unchanged.
		params.put("signMsg", RSA.sign(HttpUtil.joinSorted(params), p.getProperty("payapi.pay_merchant_privatekey"), "UTF-8"));
		return HttpUtil.RequestForm(p.getProperty("payapi.url") + "/" + method, params);
	}
}
