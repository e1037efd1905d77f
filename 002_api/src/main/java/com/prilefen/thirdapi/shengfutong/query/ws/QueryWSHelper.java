/*
 * Prepares Shengfutong order-query requests and checks their responses. A fresh request gets UTF-8
 * charset and RSA sign type. Once all signed fields are set, the request is signed with the
 * private key, and responses are verified against the public key. Any field changed after signing
 * invalidates the signature.
 */
package com.prilefen.thirdapi.shengfutong.query.ws;

import com.prilefen.thirdapi.shengfutong.sign.RSA;
import com.sdo.mas.common.api.query.order.entity.syn.single.OrderQueryRequest;
import com.sdo.mas.common.api.query.order.entity.syn.single.OrderQueryResponse;

/**
 * 盛付通订单查询报文的初始化、签名与验签
 */
public class QueryWSHelper {

	public static OrderQueryRequest getInitOrderQueryRequest() {
		OrderQueryRequest request = new OrderQueryRequest();
		request.getHeader().setCharset("UTF-8");
		request.getSignature().setSignType("RSA");
		return request;
	}

	/**
	 * 签名原文: senderId、charset、signType、transNo、merchantNo、ext1 依次相连
	 */
	public static void signOrderQueryRequest(OrderQueryRequest request, String privateKey) throws Exception {
		// Java string concatenation turns a null field into the text "null". For example, an unset
		// ext1 adds those four letters to the signed text.
		String origin = request.getHeader().getSender().getSenderId() + request.getHeader().getCharset()
				+ request.getSignature().getSignType() + request.getTransNo() + request.getMerchantNo()
				+ request.getExtension().getExt1();
		request.getSignature().setSignMsg(RSA.sign(origin, privateKey, "UTF-8"));
	}

	/**
	 * 验签原文: orderNo、transNo、transStatus 依次相连
	 */
	public static boolean verifyResponseSignMsg(OrderQueryResponse response, String publicKey) throws Exception {
		// The response's signMsg is checked against this text. A result of false means the data or
		// the signature does not match.
		String origin = response.getOrderNo() + response.getTransNo() + response.getTransStatus();
		return RSA.verify(origin, response.getSignature().getSignMsg(), publicKey, "UTF-8");
	}
}
