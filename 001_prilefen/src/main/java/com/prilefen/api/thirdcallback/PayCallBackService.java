package com.prilefen.api.thirdcallback;

/**
 * 支付网关回调服务: 前置服务器收到网关通知后转给支付服务器
 */
public interface PayCallBackService {

	/**
	 * 盛付通支付结果通知
	 */
	void setSFTResult(String name, String version, String charset,
			String traceNo, String msgSender, String sendTime,
			String instCode, String orderNo, String orderAmount,
			String transNo, String transAmount, String transStatus,
			String transType, String transTime, String merchantNo,
			String errorCode, String errorMsg, String ext1, String signType,
			String signMsg, Byte type);

	/**
	 * 快钱支付结果通知
	 * @return 快钱要求的应答
	 */
	String setKuaiqianResult(String reqData);
}
