/*
 * Tests the PC trade service through PayServer's signed Hessian proxy, using rows that PayServer
 * inserts and reading the results back from the database. getSignParams is checked for three
 * gateways. updatePcOrder is checked for a recharge, a product purchase and a purchase whose
 * product has sold out, and freezeReward is checked for ownership.
 */
package com.prilefen.api.pay.app;

import static com.prilefen.api.PayServer.accountOf;
import static com.prilefen.api.PayServer.row;
import static com.prilefen.api.PayServer.status;
import static com.prilefen.api.PayServer.trade;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.prilefen.api.PayServer;
import com.prilefen.api.pay.pc.TradeService;
import com.prilefen.common.security.MD5Util;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.selfitem.Selfitem;
import com.prilefen.security.encrypt.util.EncryptUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The PC site's trade service, called as the PC site (and the front server) call it.
 */
public class PcTradeServiceTest {
	/**
	 * One proxy serves every test; creating it loads PayServer, which starts the server once.
	 */
	static final TradeService PC = PayServer.service(TradeService.class, "pcTradeService");

	/**
	 * getSignParams with the implementation's order: tradeId, amount, bankname, paytype, itemid,
	 * biztype, bankcardno.
	 */
	@Test
	public void getSignParamsSignsForEachGateway() {
		// trade() sets the order id to ZF plus the id, and the recharge rewrites it to CZ plus the
		// id; the 1000 passed in is sent as OrderAmt 100000, in hundredths.
		long chinapay = trade(AccountTrade.PAYTYPE_DEFAULT, AccountTrade.STATUS_ACTIVE, 0);
		Map<String, Object> signed = PC.getSignParams(String.valueOf(chinapay), new BigDecimal("1000"), PayServer.ICBC,
				AccountTrade.PAYTYPE_CHINAPAY_RECHARGE, null, AccountTrade.BIZTYPE_ASEET, null);
		assertNotNull(signed.get("Signature"));
		assertEquals("100000", signed.get("OrderAmt"));
		assertEquals("CZ" + chinapay, row("account_trade", chinapay).get("orderid"));
		assertEquals(AccountTrade.STATUS_PAY_POSTED, status("account_trade", chinapay));
		assertEquals(new BigDecimal("1.50"), row("account_trade", chinapay).get("fee"));

		// A payment, unlike the recharge above, keeps the ZF order id.
		long baofoo = trade(AccountTrade.PAYTYPE_DEFAULT, AccountTrade.STATUS_ACTIVE, 0);
		signed = PC.getSignParams(String.valueOf(baofoo), new BigDecimal("100"), PayServer.ICBC, AccountTrade.PAYTYPE_BAOFOO_PC_PAY, null,
				AccountTrade.BIZTYPE_DDB, null);
		assertEquals("3002", signed.get("PayID"));
		assertNotNull(signed.get("Signature"));
		assertEquals("ZF" + baofoo, row("account_trade", baofoo).get("orderid"));

		// The card number goes in encrypted with encryptOld and comes back in plain text as
		// cardNumber; the row's pay type changes from the default to the Kuaiqian PC one.
		long kuaiqian = trade(AccountTrade.PAYTYPE_DEFAULT, AccountTrade.STATUS_ACTIVE, 0);
		signed = PC.getSignParams(String.valueOf(kuaiqian), new BigDecimal("100"), PayServer.ICBC, AccountTrade.PAYTYPE_KUAIQIAN_PC_PAY, null,
				AccountTrade.BIZTYPE_DDB, EncryptUtil.encryptOld("6222020200112233446"));
		assertEquals("6222020200112233446", signed.get("cardNumber"));
		assertNotNull(signed.get("signMsg"));
		assertEquals((int) AccountTrade.PAYTYPE_KUAIQIAN_PC_PAY, ((Number) row("account_trade", kuaiqian).get("paytype")).intValue());
	}

	/**
	 * A Baofoo gateway notification, signed with the MD5 key as the gateway signs it.
	 */
	public static Map<String, Object> baofooNotice(String orderid, String factMoney, String pwd) {
		Map<String, Object> params = new HashMap<String, Object>();
		String[][] fields = {{"MemberID", "100000178"}, {"TerminalID", "10000001"}, {"TransID", orderid}, {"Result", "1"}, {"ResultDesc", "01"},
				{"FactMoney", factMoney}, {"AdditionalInfo", ""}, {"SuccTime", "20261217120000"}};
		// Each field is appended as name=value~|~ in this fixed order, e.g. TransID=<orderid>~|~,
		// then Md5Sign= and the key; the lowercase MD5 of that text goes into Md5Sign, so the
		// array's order is what fixes the signed text.
		StringBuilder signed = new StringBuilder();
		for (String[] field : fields) {
			params.put(field[0], field[1]);
			signed.append(field[0]).append('=').append(field[1]).append("~|~");
		}
		params.put("Md5Sign", MD5Util.encrypt(signed.append("Md5Sign=").append(pwd).toString()).toLowerCase());
		return params;
	}

	@Test
	public void updatePcOrderSettlesASignedNotification() {
		// FactMoney 10000 raises the new account's balance from 0 to 100.00, so the notice amount
		// is in hundredths.
		long tradeId = trade(AccountTrade.PAYTYPE_BAOFOO_PC_RECHARGE, AccountTrade.STATUS_PAY_POSTED, 0);
		String pwd = PropFile.getProps("/conf/baofoo_pc.properties").getProperty("pwd");
		PC.updatePcOrder("CZ" + tradeId, baofooNotice("CZ" + tradeId, "10000", pwd));
		assertEquals(AccountTrade.STATUS_SUCCESS, status("account_trade", tradeId));
		assertEquals(new BigDecimal("100.00"), row("account", accountOf(tradeId)).get("asset"));

		long itemId = PayServer.insert("selfitem", "itemtitle", "优选理财三号", "unitprice", "30", "retpcs", 10, "status", Selfitem.STATUS_SALE);
		// Paying 100 at unit price 30 gives the account 3.33 pieces, and the item's remaining
		// count falls from 10 to 7 with nothing left frozen.
		long purchase = trade(AccountTrade.PAYTYPE_BAOFOO_PC_PAY, AccountTrade.STATUS_PAY_POSTED, 0, "biztype", AccountTrade.BIZTYPE_SELFITEM, "itemid", itemId);
		PC.updatePcOrder("ZF" + purchase, baofooNotice("ZF" + purchase, "10000", pwd));
		assertEquals(AccountTrade.STATUS_SUCCESS, status("account_trade", purchase));
		assertEquals(7, row("selfitem", itemId).get("retpcs"));
		assertEquals(0, row("selfitem", itemId).get("freezepcs"));
		assertEquals(new BigDecimal("3.33"), PayServer.DB.queryForObject("select pcs from account_selfitem where accountid = ?", BigDecimal.class, accountOf(purchase)));

		// The trade carries assetamount 50 and the balance is set to 50 before freezeReward posts
		// the trade. The item is then sold out, so the notice fails the trade, leaving 150.00 (the
		// 50 plus the notice's 100.00) and nothing frozen.
		long converted = trade(AccountTrade.PAYTYPE_BAOFOO_PC_PAY, AccountTrade.STATUS_ACTIVE, 0, "biztype", AccountTrade.BIZTYPE_SELFITEM, "itemid", itemId, "assetamount", "50");
		PayServer.DB.update("update account set asset = 50 where id = ?", accountOf(converted));
		assertEquals("0", PC.freezeReward(accountOf(converted), converted).getString("returnCode"));
		PayServer.DB.update("update selfitem set retpcs = 0 where id = ?", itemId);
		PC.updatePcOrder("ZF" + converted, baofooNotice("ZF" + converted, "10000", pwd));
		assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", converted));
		assertEquals(new BigDecimal("150.00"), row("account", accountOf(converted)).get("asset"));
		assertEquals(new BigDecimal("0.00"), row("account", accountOf(converted)).get("freezeasset"));
	}

	@Test
	public void freezeRewardPostsTheOwnersActiveTrade() {
		long tradeId = trade(AccountTrade.PAYTYPE_BAOFOO_PC_PAY, AccountTrade.STATUS_ACTIVE, 0);
		long accountId = accountOf(tradeId);
		// An account that does not own the trade gets -1; for the owner the active trade becomes
		// posted.
		assertEquals("-1", PC.freezeReward(accountId + 1, tradeId).getString("returnCode"));
		assertEquals("0", PC.freezeReward(accountId, tradeId).getString("returnCode"));
		assertEquals(AccountTrade.STATUS_PAY_POSTED, status("account_trade", tradeId));

		long itemId = PayServer.insert("selfitem", "itemtitle", "优选理财二号", "unitprice", "30", "retpcs", 10, "status", Selfitem.STATUS_SALE);
		long purchase = trade(AccountTrade.PAYTYPE_BAOFOO_PC_PAY, AccountTrade.STATUS_ACTIVE, 0, "biztype", AccountTrade.BIZTYPE_SELFITEM, "itemid", itemId);
		assertEquals("0", PC.freezeReward(accountOf(purchase), purchase).getString("returnCode"));
	}
}
