/*
 * Handles card payments confirmed by an SMS code with the payment gateway, and settles their
 * results. sendPaySms gets a token, pay submits the code and token, and replies that are still
 * processing leave the trade waiting. queryOrders settles waiting trades, correctOrders settles
 * submitted trades that a client reported as timed out, and callBackProcess settles trades from
 * signed XML notifications. Every request passes through post, which adds the merchant ids and
 * signs, and ResultService writes the final success or failure.
 */
package com.prilefen.api.pay.service;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.common.security.MD5Util;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.security.encrypt.util.EncryptUtil;
import com.prilefen.thirdapi.baofoo.util.HttpUtil;
import com.prilefen.thirdapi.baofoo.util.JXMConvertUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 快钱快捷支付(代扣): 短信验证码支付、支付结果通知、订单查询与掉单修正。
 * 请求以MD5签名(按字段名排序的 k=v&amp;k=v 加商户密钥), 结果为String[], 第一个元素为success、failure、waitting或wrongcode。
 */
@Service
public class KuaiqianService {
	protected static Logger log = LogManager.getLogger(KuaiqianService.class.getName());
	protected static Logger kuaiqianLog = LogManager.getLogger("kuaiqianLog");

	/**
	 * Loaded once, when the class loads; it supplies the base URL, merchant and terminal ids and
	 * the signing key.
	 */
	private static Properties p = PropFile.getProps("/conf/kuaiqian.properties");

	@Autowired
	private AccountTradeMapper accountTradeMapper;
	@Autowired
	private ResultService resultService;

	/**
	 * 发送支付短信验证码
	 *
	 * @return 成功时第二个元素为支付时要带回的token
	 */
	public String[] sendPaySms(AccountTrade trade, Boolean retryMsg) {
		// The card number is stored encrypted and is decrypted only to fill the request field.
		Map<String, String> params = new HashMap<String, String>();
		params.put("externalRefNumber", trade.getOrderid());
		params.put("customerId", String.valueOf(trade.getAccountid()));
		params.put("pan", EncryptUtil.decryptOld(trade.getBankcardno()));
		params.put("phoneNO", trade.getBankphone());
		params.put("amount", StringUtil.getFormatAmount(trade.getAmount()));
		// retryMsg only changes the log label; a null Boolean throws on unboxing here.
		JSONObject reply = post("获取动态码" + (retryMsg ? "(重发)" : ""), "getDynNum", params);
		// Only responseCode 00 counts as sent; a null reply, which post returns after any
		// exception, falls through to failure with the default message.
		if (reply != null && "00".equals(reply.getString("responseCode"))) {
			return new String[] {"success", reply.getString("token")};
		}
		return new String[] {"failure", message(reply)};
	}

	/**
	 * 带短信验证码的支付
	 */
	public String[] pay(AccountTrade trade, String smscode, String token) {
		// 发请求前先将订单状态置为已提交
		AccountTrade at = new AccountTrade();
		// The trade is marked submitted in the database before the request goes out, so if the
		// call never returns, the trade stays submitted and correctOrders can find it later.
		at.setId(trade.getId());
		at.setStatus(AccountTrade.STATUS_PAY_POSTED);
		at.setUpdatetime(new Date());
		accountTradeMapper.updateByPrimaryKeySelective(at);

		Map<String, String> params = new HashMap<String, String>();
		params.put("externalRefNumber", trade.getOrderid());
		params.put("customerId", String.valueOf(trade.getAccountid()));
		params.put("pan", EncryptUtil.decryptOld(trade.getBankcardno()));
		params.put("amount", StringUtil.getFormatAmount(trade.getAmount()));
		params.put("validCode", smscode);
		params.put("token", token);
		JSONObject reply = post("支付", "purchase", params);
		// A null reply gives a null code, which matches no branch and ends in failure while the
		// stored status stays submitted.
		String code = reply == null ? null : reply.getString("responseCode");
		// The in-memory trade is set to submitted as well, matching the row written above, before
		// it is handed to updateSuccessRecords.
		if ("00".equals(code)) {
			trade.setStatus(AccountTrade.STATUS_PAY_POSTED);
			resultService.updateSuccessRecords(trade, reply);
			return new String[] {"success"};
		} else if ("C0".equals(code) || "68".equals(code)) {
			// 处理中，置为等待状态，留待后续查询
			AccountTrade t = new AccountTrade();
			// The gateway's refNumber is stored as payorderid, and status waiting makes
			// queryOrders pick this trade up.
			t.setId(trade.getId());
			t.setPayorderid(reply.getString("refNumber"));
			t.setStatus(AccountTrade.STATUS_WAITTING);
			t.setUpdatetime(new Date());
			accountTradeMapper.updateByPrimaryKeySelective(t);
			return new String[] {"waitting"};
		} else if ("T6".equals(code)) {
			// T6 is treated as a wrong SMS code and goes to the retry count.
			return wrongCode(trade, message(reply));
		}
		return new String[] {"failure", message(reply)};
	}

	/**
	 * 验证码错误: 前五次记入retry并退回已发短信状态, 第六次失败
	 */
	private String[] wrongCode(AccountTrade trade, String responseTextMessage) {
		// Re-reads the row so the retry count comes from the database, not from the caller's
		// possibly stale copy.
		AccountTrade now = accountTradeMapper.selectByPrimaryKey(trade.getId());
		String count = now.getField("retry");
		// A blank count means this is the first wrong code: no value gives 1, a stored 3 gives 4,
		// a stored 5 gives 6.
		int retry_count = StringUtil.isNotBlank(count) ? Integer.parseInt(count) + 1 : 1;
		// At 6, the failure is returned at once and the row is not written here.
		if (retry_count > 5) {
			return new String[] {"failure", responseTextMessage};
		}
		AccountTrade update_trade = new AccountTrade();
		update_trade.setUpdatetime(new Date());
		update_trade.setStatus(AccountTrade.STATUS_SENDSMS);
		update_trade.addField("retry", retry_count + "", now.getJson());
		AccountTradeExample update_example = new AccountTradeExample();
		// The update applies only while the row is still submitted, so a status that another path
		// has already changed is not overwritten.
		update_example.createCriteria().andStatusEqualTo(AccountTrade.STATUS_PAY_POSTED).andIdEqualTo(trade.getId());
		accountTradeMapper.updateByExampleSelective(update_trade, update_example);
		// The third element is the new retry count as text, which lets the client show how many
		// tries have been used.
		return new String[] {"wrongcode", responseTextMessage, retry_count + ""};
	}

	/**
	 * 查询等待中的快钱支付订单
	 */
	public void queryOrders() {
		AccountTradeExample trade_example = new AccountTradeExample();
		// Only trades of the second pay type that are in the waiting state.
		trade_example.createCriteria().andPaytypeEqualTo(AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY).andStatusEqualTo(AccountTrade.STATUS_WAITTING);
		List<AccountTrade> list = accountTradeMapper.selectByExample(trade_example);
		kuaiqianLog.info("查询支付订单~" + list.size());
		for (AccountTrade trade : list) {
			// wait is true, so an unpaid trade is failed only once its last update is over 20
			// minutes old.
			settle(trade, true);
		}
	}

	/**
	 * 掉单修正: 已提交却没有结果、客户端报了超时的订单, 向快钱查询后结算
	 */
	public void correctOrders() {
		AccountTradeExample trade_example = new AccountTradeExample();
		// Submitted trades are selected first, then filtered below on the timeout field in their
		// JSON data.
		trade_example.createCriteria().andPaytypeEqualTo(AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY).andStatusEqualTo(AccountTrade.STATUS_PAY_POSTED);
		List<AccountTrade> list = accountTradeMapper.selectByExample(trade_example);
		for (AccountTrade trade : list) {
			if ("yes".equals(trade.getField("timeout"))) {
				kuaiqianLog.info("掉单修正~" + trade.getOrderid());
				// wait is false, so any final non-success result fails the trade straight away.
				settle(trade, false);
			}
		}
	}

	/**
	 * 按快钱查询结果结算; 处理中的不动, 未支付的在wait时等更新20分钟后才置失败
	 */
	private void settle(AccountTrade trade, boolean wait) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("externalRefNumber", trade.getOrderid());
		JSONObject reply = post("查询订单", "query", params);
		// No reply leaves the trade unchanged, and the next scheduled run tries again.
		if (reply == null) {
			return;
		}
		String status = reply.getString("txnStatus");
		// S is success; P means still processing and is left untouched.
		if ("S".equals(status)) {
			resultService.updateSuccessRecords(trade, reply);
			kuaiqianLog.info("查询订单，支付成功~" + trade.getOrderid());
		} else if (!"P".equals(status) && (!wait || new Date().getTime() - trade.getUpdatetime().getTime() > 20 * 60 * 1000L)) {
			// Reached for any other status when wait is false, or when the last update is more
			// than 1,200,000 ms old: updated 15 minutes ago it waits, updated 21 minutes ago it
			// fails.
			resultService.updateFailureRecords(trade.getOrderid(), message(reply), true, true, true);
			kuaiqianLog.info("查询订单，支付失败~" + trade.getOrderid());
		}
	}

	/**
	 * 支付结果通知(xml): 验签后结算订单
	 *
	 * @return 给快钱的应答: 已处理为"OK", 验签失败为"FAIL"
	 */
	public String callBackProcess(String reqData) {
		kuaiqianLog.info("支付结果通知~" + reqData);
		// A body that cannot be converted yields null, and the reply is then FAIL.
		Map<String, Object> fields = JXMConvertUtil.JsonConvertHashMap(JXMConvertUtil.XmlConvertJson(reqData));
		if (fields == null) {
			return "FAIL";
		}
		Map<String, String> signed = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : fields.entrySet()) {
			// Every field except signature is signed, and a null value becomes the text "null"
			// through String.valueOf.
			if (!"signature".equals(entry.getKey())) {
				signed.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		// The same MD5 rule as post: fields sorted and joined, merchant key appended, compared
		// with the received signature by exact string equality.
		if (!MD5Util.encrypt(HttpUtil.joinSorted(signed) + p.getProperty("key")).equals(fields.get("signature"))) {
			kuaiqianLog.error("支付结果通知验签失败~" + fields.get("externalRefNumber"));
			return "FAIL";
		}
		String orderid = signed.get("externalRefNumber");
		// The first two characters of the order id are dropped and the rest is read as the trade's
		// primary key: ab1024 loads trade 1024.
		AccountTrade trade = accountTradeMapper.selectByPrimaryKey(Long.parseLong(orderid.substring(2)));
		// Success also needs the notified amount to equal the stored amount under compareTo, so
		// 10.0 matches 10.00, while 10.01 fails the trade.
		if ("00".equals(signed.get("responseCode")) && trade.getAmount().compareTo(new BigDecimal(signed.get("amount"))) == 0) {
			resultService.updateSuccessRecords(trade, fields);
		} else {
			resultService.updateFailureRecords(orderid, signed.get("responseTextMessage"), true, true, true);
		}
		// OK is returned after either settlement, telling the gateway the notification was
		// handled, even when the trade was failed.
		return "OK";
	}

	private JSONObject post(String logname, String method, Map<String, String> params) {
		// Writes the merchant and terminal ids into the caller's own map, so that map holds them
		// after the call.
		params.put("merchantId", p.getProperty("merchantId"));
		params.put("terminalId", p.getProperty("terminalId"));
		try {
			// The helper signs the form with the key under the field name signature before it
			// posts to the base URL plus the method name.
			String reply = HttpUtil.RequestMd5SignedForm(p.getProperty("url") + "/" + method, params, "signature", p.getProperty("key"));
			kuaiqianLog.info(logname + "返回~" + reply);
			return JSONObject.parseObject(reply);
		} catch (Exception e) {
			log.error(logname + "请求失败", e);
			// Any exception, in the network call or in parsing, is logged to the class logger and
			// turned into null, which every caller treats as having no answer.
			return null;
		}
	}

	private static String message(JSONObject reply) {
		// Uses the gateway's own text when present; a null reply or a blank text gives a fixed
		// busy-network message instead.
		String message = reply == null ? null : reply.getString("responseTextMessage");
		return StringUtil.isBlank(message) ? "网络繁忙，请稍后再试" : message;
	}
}
