/*
 * Receives payment-provider callbacks and passes them on unchanged. The Shengfutong notification
 * fields go to ShengfutongService.finishPay in the same order, and the raw Kuaiqian request data
 * goes to KuaiqianService.callBackProcess, whose reply string is returned.
 */
package com.prilefen.api.thirdcallback.impl;

import com.prilefen.api.pay.service.KuaiqianService;
import com.prilefen.api.pay.service.ShengfutongService;
import com.prilefen.api.thirdcallback.PayCallBackService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("payCallBackService")
public class PayCallBackServiceImple implements PayCallBackService {

	@Autowired
	private ShengfutongService shengfutongService;

	@Autowired
	private KuaiqianService kuaiqianService;

	@Override
	public void setSFTResult(String name, String version, String charset,
			String traceNo, String msgSender, String sendTime,
			String instCode, String orderNo, String orderAmount,
			String transNo, String transAmount, String transStatus,
			String transType, String transTime, String merchantNo,
			String errorCode, String errorMsg, String ext1, String signType,
			String signMsg, Byte type) {
		// Arguments are forwarded by position. Almost all are Strings, so a swapped order would
		// still compile; finishPay's parameter order must match this list.
		shengfutongService.finishPay(name, version, charset, traceNo,
				msgSender, sendTime, instCode, orderNo, orderAmount, transNo,
				transAmount, transStatus, transType, transTime, merchantNo,
				errorCode, errorMsg, ext1, signType, signMsg, type);
	}

	@Override
	public String setKuaiqianResult(String reqData) {
		return kuaiqianService.callBackProcess(reqData);
	}

}
