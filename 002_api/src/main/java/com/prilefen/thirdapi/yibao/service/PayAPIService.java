/*
 * Calls the gateway for card lookup, SMS code, debit request, debit confirm and debit query. Each
 * method fills a HashMap and hands it to post. post adds merchantaccount, then
 * HttpUtil.RequestMd5SignedForm signs the form into the sign field with the configured key and
 * posts it to url plus the path. bankCardCheck alone turns a wrapped socket timeout back into a
 * checked SocketTimeoutException, which lets its callers handle a timeout apart from other I/O
 * failures.
 */
package com.prilefen.thirdapi.yibao.service;

import com.prilefen.thirdapi.baofoo.util.HttpUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.io.UncheckedIOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.stereotype.Service;

/**
 * 易宝投资通接口: 每个请求带商户编号与MD5签名(排序字段加商户密钥), 返回网关的json
 */
@Service
public class PayAPIService {
	/**
	 * Read once when the class loads; supplies url, merchantaccount and key.
	 */
	private static final Properties p = PropFile.getProps("/conf/yibao.properties");

	/**
	 * 银行卡信息查询
	 */
	public String bankCardCheck(String cardno) throws SocketTimeoutException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardno", cardno);
		try {
			return post("bankcard/check", params);
		} catch (UncheckedIOException e) {
			// An UncheckedIOException caused by a SocketTimeoutException is unwrapped and its
			// cause is thrown; any other cause lets the original exception propagate.
			if (e.getCause() instanceof SocketTimeoutException) {
				throw (SocketTimeoutException) e.getCause();
			}
			throw e;
		}
	}

	/**
	 * 发送短信验证码
	 */
	public String sendVerifyCode(String orderid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", orderid);
		return post("validatecode/send", params);
	}

	/**
	 * 发起扣款请求(确认前不扣款)
	 */
	public String debitPay(int amount, String cardno, String idcardtype, String idcard, String phone, String owner, int currency,
			String identityid, int identitytype, String orderid, String other, String productcatalog, String productdesc,
			String productname, Integer transtime, String userip, String callbackurl, int terminaltype, String terminalid) {
		Map<String, String> params = new HashMap<String, String>();
		// Int fields go as decimal text, e.g. amount 100 is sent as "100".
		params.put("amount", String.valueOf(amount));
		params.put("cardno", cardno);
		params.put("idcardtype", idcardtype);
		params.put("idcard", idcard);
		params.put("phone", phone);
		params.put("owner", owner);
		params.put("currency", String.valueOf(currency));
		params.put("identityid", identityid);
		params.put("identitytype", String.valueOf(identitytype));
		params.put("orderid", orderid);
		params.put("other", other);
		params.put("productcatalog", productcatalog);
		params.put("productdesc", productdesc);
		params.put("productname", productname);
		// transtime is an Integer, so a null value becomes the text "null" through String.valueOf
		// rather than a missing field.
		params.put("transtime", String.valueOf(transtime));
		params.put("userip", userip);
		params.put("callbackurl", callbackurl);
		params.put("terminaltype", String.valueOf(terminaltype));
		params.put("terminalid", terminalid);
		return post("debit/request", params);
	}

	/**
	 * 确认扣款, 需短信时带验证码
	 */
	public String confirmPay(String orderid, String validatecode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", orderid);
		params.put("validatecode", validatecode);
		return post("debit/confirm", params);
	}

	/**
	 * 查询扣款结果
	 */
	public String queryPay(String orderid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", orderid);
		return post("debit/query", params);
	}

	private String post(String method, Map<String, String> params) {
		// merchantaccount is added before the form is signed, so it goes in with the signed
		// fields.
		params.put("merchantaccount", p.getProperty("merchantaccount"));
		return HttpUtil.RequestMd5SignedForm(p.getProperty("url") + "/" + method, params, "sign", p.getProperty("key"));
	}
}
