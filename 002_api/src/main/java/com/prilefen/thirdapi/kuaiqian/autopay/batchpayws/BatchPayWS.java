/*
 * Sends a batch of bank payment requests to Kuaiqian as one form post and parses the JSON array
 * reply into result beans.
 */
package com.prilefen.thirdapi.kuaiqian.autopay.batchpayws;

import com.alibaba.fastjson.JSON;
import com.prilefen.thirdapi.baofoo.util.HttpUtil;
import com.prilefen.thirdapi.kuaiqian.autopay.complatible.BankRequestBean;
import com.prilefen.thirdapi.kuaiqian.autopay.complatible.BankResponseBean;

import java.io.UncheckedIOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * 快钱批量付款服务: 付款请求以json提交, 每笔请求对应一笔结果
 */
public class BatchPayWS {
	private final String url;

	/**
	 * Package-private, so callers obtain instances through BatchPayServiceLocator.
	 */
	BatchPayWS(String url) {
		this.url = url;
	}

	public BankResponseBean[] bankPay(BankRequestBean[] requests, String merchantId, String merchantIp) throws RemoteException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("merchantId", merchantId);
		params.put("merchantIp", merchantIp);
		// The whole request array travels as a single JSON string in the requests form field.
		params.put("requests", JSON.toJSONString(requests));
		try {
			// The reply must be a JSON array of result objects. A parse error is not caught here
			// and reaches the caller unchecked.
			return JSON.parseArray(HttpUtil.RequestForm(url, params), BankResponseBean.class).toArray(new BankResponseBean[0]);
		} catch (UncheckedIOException e) {
			// Network failures become RemoteException, with the original IOException as the cause.
			throw new RemoteException("快钱付款服务通信失败", e.getCause());
		}
	}
}
