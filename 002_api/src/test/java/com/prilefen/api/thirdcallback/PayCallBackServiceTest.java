/*
 * Builds gateway notifications by hand, hands them to PayCallBackService or the PC TradeService,
 * and checks the trade status afterwards. Each helper signs the exact fields it sends, so a
 * changed field, other signed text or another key breaks the signature. A correct notice moves the
 * trade to STATUS_SUCCESS. On the PC path a bad one throws a RuntimeException and leaves the
 * status as it was.
 */
package com.prilefen.api.thirdcallback;

import static com.prilefen.api.PayServer.status;
import static com.prilefen.api.PayServer.trade;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.prilefen.api.PayServer;
import com.prilefen.api.pay.app.PcTradeServiceTest;
import com.prilefen.api.pay.pc.TradeService;
import com.prilefen.common.security.MD5Util;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.constant.TradeConstant;
import com.prilefen.stubs.gateway.Shengfutong;
import com.prilefen.thirdapi.baofoo.util.HttpUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Gateway notifications as the front server hands them on: signed ones settle the trade, others are
 * refused in every path.
 */
public class PayCallBackServiceTest {
	/**
	 * Both services are fetched once by bean name and shared by all tests.
	 */
	static final PayCallBackService CALLBACK = PayServer.service(PayCallBackService.class, "payCallBackService");
	static final TradeService PC = PayServer.service(TradeService.class, "pcTradeService");

	/**
	 * A Shengfutong notification of a paid order, signed with the given text in place of its fields.
	 */
	static void shengfutongNotice(long tradeId, String signedText) throws Exception {
		// The 19 fields in the order setSFTResult takes them. The order number is ZF plus the
		// trade id, and the amount is 100.00.
		String[] f = {"REP_B2CPAYMENT", "V4.1.2.1.1", "UTF-8", "T1", "SFT", "20261217120000", "ICBC", "ZF" + tradeId, "100.00", "S" + tradeId,
				"100.00", "01", "PT312", "20261217120000", "20011", "", "", "ext1", "RSA"};
		// With no signedText the signature covers all fields joined with no separator. Any other
		// text gives a signature that does not match them.
		String signMsg = Shengfutong.sign(signedText == null ? String.join("", f) : signedText);
		CALLBACK.setSFTResult(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15], f[16], f[17], f[18],
				signMsg, TradeConstant.TYPE_PAY);
	}

	static String kuaiqianNotice(long tradeId, String key) {
		// A TreeMap keeps the keys sorted, so the XML lists the fields in key order.
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("externalRefNumber", "ZF" + tradeId);
		fields.put("responseCode", "00");
		fields.put("amount", "100.00");
		fields.put("responseTextMessage", "交易成功");
		StringBuilder xml = new StringBuilder("<MasMessage>");
		fields.forEach((k, v) -> xml.append('<').append(k).append('>').append(v).append("</").append(k).append('>'));
		// The signature is the MD5 of the joined fields with the key appended. With the key from
		// kuaiqian.properties the service answers OK; with another key it answers FAIL.
		xml.append("<signature>").append(MD5Util.encrypt(HttpUtil.joinSorted(fields) + key)).append("</signature>");
		return CALLBACK.setKuaiqianResult(xml.append("</MasMessage>").toString());
	}

	@Test
	public void setSFTResultSettlesASignedNotification() throws Exception {
		// A waiting Shengfutong trade, settled by its correctly signed notice.
		long tradeId = trade(AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY, AccountTrade.STATUS_WAITTING, 0);
		shengfutongNotice(tradeId, null);
		assertEquals(AccountTrade.STATUS_SUCCESS, status("account_trade", tradeId));
	}

	@Test
	public void setKuaiqianResultSettlesASignedNotification() {
		long tradeId = trade(AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY, AccountTrade.STATUS_PAY_POSTED, 0);
		assertEquals("OK", kuaiqianNotice(tradeId, PropFile.getProps("/conf/kuaiqian.properties").getProperty("key")));
		assertEquals(AccountTrade.STATUS_SUCCESS, status("account_trade", tradeId));
	}

	@Test
	public void notificationsWithABadSignatureAreRefused() throws Exception {
		long sft = trade(AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY, AccountTrade.STATUS_WAITTING, 0);
		shengfutongNotice(sft, "forged");
		assertEquals(AccountTrade.STATUS_WAITTING, status("account_trade", sft));

		long kuaiqian = trade(AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY, AccountTrade.STATUS_PAY_POSTED, 0);
		assertEquals("FAIL", kuaiqianNotice(kuaiqian, "wrong-key"));
		assertEquals(AccountTrade.STATUS_PAY_POSTED, status("account_trade", kuaiqian));

		long baofoo = trade(AccountTrade.PAYTYPE_BAOFOO_PC_PAY, AccountTrade.STATUS_PAY_POSTED, 0);
		// baofooNotice signs with the key given, so wrong-key makes updatePcOrder throw.
		assertThrows(RuntimeException.class, () -> PC.updatePcOrder("ZF" + baofoo, PcTradeServiceTest.baofooNotice("ZF" + baofoo, "10000", "wrong-key")));
		assertEquals(AccountTrade.STATUS_PAY_POSTED, status("account_trade", baofoo));

		long chinapay = trade(AccountTrade.PAYTYPE_CHINAPAY_PAY, AccountTrade.STATUS_PAY_POSTED, 0);
		Map<String, Object> chinapayNotice = new HashMap<String, Object>();
		chinapayNotice.put("MerOrderNo", "ZF" + chinapay);
		chinapayNotice.put("OrderAmt", "10000");
		chinapayNotice.put("OrderStatus", "0000");
		// The signature is made over OrderStatus 0001 while the notice says 0000, so it covers
		// other values and is refused.
		chinapayNotice.put("Signature", Shengfutong.sign("MerOrderNo=ZF" + chinapay + "&OrderAmt=10000&OrderStatus=0001"));
		assertThrows(RuntimeException.class, () -> PC.updatePcOrder("ZF" + chinapay, chinapayNotice));
		assertEquals(AccountTrade.STATUS_PAY_POSTED, status("account_trade", chinapay));
		// Signed again over the values actually sent, the same notice settles the trade; only the
		// signature differed.
		chinapayNotice.put("Signature", Shengfutong.sign("MerOrderNo=ZF" + chinapay + "&OrderAmt=10000&OrderStatus=0000"));
		PC.updatePcOrder("ZF" + chinapay, chinapayNotice);
		assertEquals(AccountTrade.STATUS_SUCCESS, status("account_trade", chinapay));

		long kuaiqianPc = trade(AccountTrade.PAYTYPE_KUAIQIAN_PC_PAY, AccountTrade.STATUS_PAY_POSTED, 0);
		Map<String, Object> kuaiqianPcNotice = new HashMap<String, Object>();
		kuaiqianPcNotice.put("orderId", "ZF" + kuaiqianPc);
		kuaiqianPcNotice.put("payResult", "10");
		kuaiqianPcNotice.put("payAmount", "10000");
		// A signMsg that is no signature at all is refused too.
		kuaiqianPcNotice.put("signMsg", "forged");
		assertThrows(RuntimeException.class, () -> PC.updatePcOrder("ZF" + kuaiqianPc, kuaiqianPcNotice));
		assertEquals(AccountTrade.STATUS_PAY_POSTED, status("account_trade", kuaiqianPc));
	}
}
