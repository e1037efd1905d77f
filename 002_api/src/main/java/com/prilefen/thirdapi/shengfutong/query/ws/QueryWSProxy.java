/*
 * Queries one order at the gateway. doQueryOrder copies the request's sender, charset, sign type,
 * order numbers, ext1 and signature into a form and posts it. It then parses the JSON reply and
 * copies orderNo, transNo, transStatus and signMsg onto a new OrderQueryResponse.
 */
package com.prilefen.thirdapi.shengfutong.query.ws;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.thirdapi.baofoo.util.HttpUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;
import com.sdo.mas.common.api.query.order.entity.syn.single.OrderQueryRequest;
import com.sdo.mas.common.api.query.order.entity.syn.single.OrderQueryResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 盛付通单笔订单查询: 请求地址为/conf/shengfutong.properties的query.url
 */
public class QueryWSProxy {

	public OrderQueryResponse doQueryOrder(OrderQueryRequest request) {
		Map<String, String> params = new HashMap<String, String>();
		// getHeader().getSender(), getSignature() and getExtension() are dereferenced without
		// checks, so each must be set on the request before the call.
		params.put("senderId", request.getHeader().getSender().getSenderId());
		params.put("charset", request.getHeader().getCharset());
		params.put("signType", request.getSignature().getSignType());
		params.put("transNo", request.getTransNo());
		params.put("merchantNo", request.getMerchantNo());
		params.put("ext1", request.getExtension().getExt1());
		params.put("signMsg", request.getSignature().getSignMsg());
		String url = PropFile.getProps("/conf/shengfutong.properties").getProperty("query.url");
		JSONObject reply = JSONObject.parseObject(HttpUtil.RequestForm(url, params));
		OrderQueryResponse response = new OrderQueryResponse();
		response.setOrderNo(reply.getString("orderNo"));
		response.setTransNo(reply.getString("transNo"));
		response.setTransStatus(reply.getString("transStatus"));
		// getSignature() is dereferenced on a freshly constructed response, so the response must
		// already hold a signature object.
		response.getSignature().setSignMsg(reply.getString("signMsg"));
		return response;
	}
}
