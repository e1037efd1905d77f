/*
 * Builds signed payment requests for the PC bank gateway, checks the signature on its callbacks,
 * and polls it for submitted orders. The settings and merchant key are loaded once, when the class
 * loads, from a properties file, and sign is shared by all three paths. queryOrders passes each
 * final query reply to PayPcService, which settles the order.
 */
package com.prilefen.api.pay.service;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.common.security.MD5Util;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.thirdapi.baofoo.util.HttpUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 快钱人民币网关(PC): 签名参数、回调验签与订单查询。
 * 签名为MD5(按字段名排序的 k=v&amp;k=v 加商户密钥), 字段signMsg。
 */
@Service
public class KuaiqianPcService {
	private static Logger kuaiqianpcLog = LogManager.getLogger("kuaiqianpcLog");

	/**
	 * Static, so the file is read once per class loader; later changes to the file are not seen
	 * until a restart.
	 */
	private static Properties p = PropFile.getProps("/conf/kuaiqian_pc.properties");

	@Autowired
	private PayPcService pcPayService;
	@Autowired
	private AccountTradeMapper accountTradeMapper;

	/**
	 * 组织快钱网关请求数据信息
	 */
	public Map<String, Object> signParams(BigDecimal amount, String bankname, String orderTime, String orderid, String selfitemname, String cardno) {
		Map<String, String> signed = new HashMap<String, String>();
		signed.put("inputCharset", "1");
		signed.put("version", "v2.0");
		signed.put("language", "1");
		signed.put("signType", "MD5");
		signed.put("merchantAcctId", p.getProperty("merchantAcctId"));
		signed.put("pageUrl", p.getProperty("pageUrl"));
		signed.put("bgUrl", p.getProperty("bgUrl"));
		signed.put("orderId", orderid);
		// Turns the amount into the smallest currency unit with no decimals: 12.34 becomes 1234.
		signed.put("orderAmount", StringUtil.getFormatNumber(amount.multiply(new BigDecimal("100")), "0"));
		signed.put("orderTime", orderTime);
		signed.put("productName", selfitemname);
		signed.put("bankName", bankname);
		signed.put("cardNumber", cardno);
		signed.put("payType", "10");
		// The params map is copied from signed before signMsg and requestUrl are added, so these
		// two fields are not covered by the signature.
		Map<String, Object> params = new HashMap<String, Object>(signed);
		params.put("signMsg", sign(signed));
		params.put("requestUrl", p.getProperty("request.url"));
		kuaiqianpcLog.info("交易前签名信息~：" + orderid);
		return params;
	}

	/**
	 * 快钱网关回调验签
	 *
	 * @return 验签成功时 {"success", 实付金额(分)} 或 {"failure", 原因}, 验签失败返回null
	 */
	public String[] verifySignParams(Long tradeId, Map<String, Object> params) {
		// tradeId is used only in the log line; the check relies entirely on the fields in params.
		kuaiqianpcLog.info("回调接收到请求信息~：" + params);
		Map<String, String> signed = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Drops signMsg itself and every null value before signing, so a field sent empty but
			// present is signed, while a missing field is not.
			if (!"signMsg".equals(entry.getKey()) && entry.getValue() != null) {
				signed.put(entry.getKey(), entry.getValue().toString());
			}
		}
		// Compares the computed digest with the received signMsg by exact string equality, so a
		// difference in case or a non-String value fails the check and returns null.
		if (!sign(signed).equals(params.get("signMsg"))) {
			kuaiqianpcLog.error("回调订单号~：" + tradeId + " 签名过程发生错误");
			return null;
		}
		// payResult 10 is success; the second element is the payAmount the gateway reported.
		if ("10".equals(signed.get("payResult"))) {
			return new String[] {"success", signed.get("payAmount")};
		}
		// Any other payResult is a failure, and errCode is appended only when present, for example
		// "支付失败：31".
		return new String[] {"failure", "支付失败" + (signed.get("errCode") == null ? "" : "：" + signed.get("errCode"))};
	}

	/**
	 * 快钱网关查询: 已提交订单的查询结果与回调同样验签、结算; 处理中的留待下次
	 */
	public void queryOrders() {
		List<Byte> paytypes = new ArrayList<Byte>();
		paytypes.add(AccountTrade.PAYTYPE_KUAIQIAN_PC_PAY);
		paytypes.add(AccountTrade.PAYTYPE_KUAIQIAN_PC_RECHARGE);
		AccountTradeExample trade_example = new AccountTradeExample();
		// Selects both PC pay types, but only orders already marked as submitted.
		trade_example.createCriteria().andPaytypeIn(paytypes).andStatusEqualTo(AccountTrade.STATUS_PAY_POSTED);
		List<AccountTrade> list = accountTradeMapper.selectByExample(trade_example);
		kuaiqianpcLog.info("task查询快钱PC订单~" + list.size());
		for (AccountTrade trade : list) {
			Map<String, String> query = new HashMap<String, String>();
			query.put("merchantAcctId", p.getProperty("merchantAcctId"));
			query.put("orderId", trade.getOrderid());
			// sign(query) runs before put adds signMsg, so the signature covers just
			// merchantAcctId and orderId.
			query.put("signMsg", sign(query));
			try {
				// An unreadable reply or an HTTP error throws here and is caught below, so one
				// failing order does not stop the loop over the rest.
				JSONObject reply = JSONObject.parseObject(HttpUtil.RequestForm(p.getProperty("query.url"), query));
				String payResult = reply.getString("payResult");
				// Only final results, 10 and 11, are passed on; any other value leaves the order
				// submitted, so the next run queries it again.
				if ("10".equals(payResult) || "11".equals(payResult)) {
					pcPayService.updatePcOrder(trade.getOrderid(), reply);
				}
			} catch (Exception e) {
				kuaiqianpcLog.error("task查询订单号~：" + trade.getOrderid() + " 查询失败", e);
			}
		}
	}

	private static String sign(Map<String, String> fields) {
		// MD5 of the fields joined in sorted order with the merchant key appended; the same key
		// serves request signing, callback checking and queries.
		return MD5Util.encrypt(HttpUtil.joinSorted(fields) + p.getProperty("key"));
	}
}
