/*
 * Tests the app trade service through PayServer's signed Hessian proxy on freshly inserted
 * accounts. The static helpers make up the flows the tests reuse: create wraps createOrGetTrade,
 * bindTradeWithSms opens a card binding and asks for its SMS code, smsCode reads that code back,
 * and bindCard finishes a binding with it. The tests then follow trades through creation, SMS and
 * payment, querying, timeout marking, pending-binding checks and unbinding.
 */
package com.prilefen.api.pay.app;

import static com.prilefen.api.PayServer.DB;
import static com.prilefen.api.PayServer.account;
import static com.prilefen.api.PayServer.card;
import static com.prilefen.api.PayServer.insert;
import static com.prilefen.api.PayServer.row;
import static com.prilefen.api.PayServer.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.api.PayServer;
import com.prilefen.model.account.AccountBankcardSign;
import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.constant.TradeConstant;
import com.prilefen.stubs.gateway.Sms;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * The app's trade service, called as the app calls it.
 */
public class TradeServiceTest {
	public static final TradeService TRADE = PayServer.service(TradeService.class, "tradeService");

	/**
	 * createOrGetTrade with the implementation's parameter order: amount, biztype, itemid, accountid,
	 * paypwd, tradeid, couponid, isUsebonus, isUseasset, isUseCoupon, platform, appversion,
	 * terminalid, channel, ip.
	 */
	public static JSONObject create(long accountId, String amount, byte biztype, Long itemid, String paypwd, Long tradeid, Long couponid, boolean useAsset) {
		// The coupon id goes as text, and isUseCoupon is true only when one is given, e.g.
		// couponid 5 sends "5" with isUseCoupon true. Bonus is never used, and platform 1,
		// version, terminal, channel and ip are fixed.
		return TRADE.createOrGetTrade(new BigDecimal(amount), biztype, itemid, accountId, paypwd, tradeid, couponid == null ? null : couponid.toString(),
				false, useAsset, couponid != null, (byte) 1, "1.0", "terminal", "app", "127.0.0.1");
	}

	/**
	 * Opens a card binding of the account (createOrGetBlindCardTrade's order: accountid, bankname,
	 * bankcardno, bankphone, idcardno, realname, tradeid, platform, appversion, terminalid, channel, ip,
	 * type) and asks for its SMS code; the bank's first channel is Baofoo.
	 */
	public static long bindTradeWithSms(long accountId) {
		// Uses the same id card that PayServer.account stores, a new card number with a valid
		// check digit and a fixed phone; the binding's id comes back under tradeid.
		long authId = TRADE.createOrGetBlindCardTrade(accountId, PayServer.ICBC, PayServer.newCard(), "13800000000", PayServer.ID_CARD, "张三",
				null, (byte) 1, "1.0", "terminal", "app", "127.0.0.1", AccountIndependentAuthentication.TYPE_BINDCARD).getLongValue("tradeid");
		// A null SMS code makes securityPay send a code rather than verify one, and the reply
		// reports STATUS_SENDSMS.
		JSONObject sent = TRADE.securityPay(authId, null, null);
		assertEquals("0", sent.getString("returnCode"));
		assertEquals(AccountIndependentAuthentication.STATUS_SENDSMS, sent.getIntValue("status"));
		return authId;
	}

	public static String smsCode(String orderid) {
		// Codes are looked up by baofoo: plus the order id; a binding's order id is JQ plus its
		// id, and a trade's is read from its row.
		return Sms.sent("baofoo:" + orderid);
	}

	/**
	 * Binds a card of the account through Baofoo, as the app does.
	 */
	public static void bindCard(long accountId) {
		long authId = bindTradeWithSms(accountId);
		assertEquals("0", TRADE.securityPay(authId, smsCode("JQ" + authId), null).getString("returnCode"));
	}

	@Test
	public void createOrGetTradeCreatesThenResumesWithThePayPassword() {
		long accountId = account("0");
		card(accountId, AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY);
		// Without a pay password the trade is created active with an amount of 100.
		JSONObject created = create(accountId, "100", AccountTrade.BIZTYPE_DDB, null, null, null, null, false);
		assertEquals("0", created.getString("returnCode"));
		long tradeId = created.getLongValue("tradeid");
		assertEquals(AccountTrade.STATUS_ACTIVE, status("account_trade", tradeId));
		assertEquals(0, new BigDecimal("100").compareTo((BigDecimal) row("account_trade", tradeId).get("amount")));

		// With 123456, the password PayServer.account stores, and the existing trade id, the same
		// trade is resumed with returnMsg success.
		JSONObject resumed = create(accountId, "100", AccountTrade.BIZTYPE_DDB, null, "123456", tradeId, null, false);
		assertEquals("0", resumed.getString("returnCode"));
		assertEquals("success", resumed.getString("returnMsg"));
		assertEquals(tradeId, resumed.getLongValue("tradeid"));
	}

	@Test
	public void createOrGetBlindCardTradeOpensABinding() {
		long accountId = account("0");
		// The space in 张 三 is removed, so the binding stores 张三.
		JSONObject created = TRADE.createOrGetBlindCardTrade(accountId, PayServer.ICBC, PayServer.newCard(), "13800000000", PayServer.ID_CARD, "张 三",
				null, (byte) 1, "1.0", "terminal", "app", "127.0.0.1", AccountIndependentAuthentication.TYPE_BINDCARD);
		assertEquals("0", created.getString("returnCode"));
		long authId = created.getLongValue("tradeid");
		assertEquals(AccountIndependentAuthentication.STATUS_ACTIVE, status("account_independent_authentication", authId));
		assertEquals("张三", row("account_independent_authentication", authId).get("realname"));

		// An id number that differs from the account's only in its last character is refused with
		// -1.
		JSONObject badId = TRADE.createOrGetBlindCardTrade(accountId, PayServer.ICBC, PayServer.newCard(), "13800000000", "110105194912310021", "张三",
				null, (byte) 1, "1.0", "terminal", "app", "127.0.0.1", AccountIndependentAuthentication.TYPE_BINDCARD);
		assertEquals("-1", badId.getString("returnCode"));
	}

	@Test
	public void securityPayBindsTheCardWithTheSmsCode() {
		long accountId = account("0");
		long authId = bindTradeWithSms(accountId);
		// The right code marks the binding successful, sets the active card's channel to
		// PAYTYPE_BAOFOO_SECURITY_PAY and leaves one normal sign row.
		JSONObject verified = TRADE.securityPay(authId, smsCode("JQ" + authId), null);
		assertEquals("0", verified.getString("returnCode"));
		assertEquals(AccountIndependentAuthentication.STATUS_SUCCESS, status("account_independent_authentication", authId));
		assertEquals(AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY, DB.queryForObject(
				"select usesecuritytype from account_bankcard where accountid = ? and tag = 1 and status = 1", Integer.class, accountId).intValue());
		assertEquals(1, DB.queryForObject("select count(*) from account_bankcard_sign where accountid = ? and status = ?", Integer.class,
				accountId, AccountBankcardSign.STATUS_NORMAL).intValue());
	}

	@Test
	public void payFromBalanceSucceedsAndByCardIsDeclinedByTheGateway() {
		long accountId = account("1000");
		card(accountId, AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY);
		// With a balance of 1000 and useAsset true, pay needs no SMS code and the trade succeeds
		// at once.
		long balanceTrade = create(accountId, "100", AccountTrade.BIZTYPE_DDB, null, "123456", null, null, true).getLongValue("tradeid");
		assertEquals("0", TRADE.pay(balanceTrade, null, null).getString("returnCode"));
		assertEquals(AccountTrade.STATUS_SUCCESS, status("account_trade", balanceTrade));

		long cardAccount = account("0");
		bindCard(cardAccount);
		// A card recharge of 100: the first pay without a code sends the SMS; the second, with the
		// code for the trade's order id, gets 余额不足 back with -1 and fails the trade.
		long cardTrade = create(cardAccount, "100", AccountTrade.BIZTYPE_ASEET, null, "123456", null, null, false).getLongValue("tradeid");
		JSONObject sms = TRADE.pay(cardTrade, null, null);
		assertEquals(AccountTrade.STATUS_SENDSMS, sms.getIntValue("status"));
		String orderid = (String) row("account_trade", cardTrade).get("orderid");
		JSONObject declined = TRADE.pay(cardTrade, smsCode(orderid), null);
		assertEquals("-1", declined.getString("returnCode"));
		assertEquals("余额不足", declined.getString("returnMsg"));
		assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", cardTrade));
	}

	@Test
	public void resendSmsSendsANewCode() {
		long authId = bindTradeWithSms(account("0"));
		long accountId = (Long) row("account_independent_authentication", authId).get("accountid");
		// The owner can resend; an account id 1000000 higher gets -1.
		JSONObject resent = TRADE.resendSms(String.valueOf(accountId), String.valueOf(authId), TradeConstant.TYPE_AUTH, null);
		assertEquals("0", resent.getString("returnCode"));
		assertEquals("-1", TRADE.resendSms(String.valueOf(accountId + 1000000), String.valueOf(authId), TradeConstant.TYPE_AUTH, null).getString("returnCode"));
	}

	@Test
	public void queryResultAnswersTheOwnersTrade() {
		// amount 80 plus bonusamount 20 is reported as totalamount 100.00, and an account other
		// than the owner gets -1.
		long tradeId = PayServer.trade(AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY, AccountTrade.STATUS_WAITTING, 0, "amount", "80", "bonusamount", "20");
		long accountId = PayServer.accountOf(tradeId);
		JSONObject result = TRADE.queryResult(String.valueOf(accountId), String.valueOf(tradeId), TradeConstant.TYPE_PAY);
		assertEquals(AccountTrade.STATUS_WAITTING, result.getIntValue("status"));
		assertEquals("100.00", result.getString("totalamount"));
		assertEquals("-1", TRADE.queryResult(String.valueOf(accountId + 1), String.valueOf(tradeId), TradeConstant.TYPE_PAY).getString("returnCode"));
	}

	@Test
	public void uploadTimeoutStatusMarksTheTrade() {
		// The existing json {"retry":"1"} is kept, and timeout yes is added to it rather than
		// replacing it.
		long tradeId = PayServer.trade(AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY, AccountTrade.STATUS_PAY_POSTED, 0, "json", "{\"retry\":\"1\"}");
		long accountId = PayServer.accountOf(tradeId);
		assertEquals("0", TRADE.uploadTimeoutStatus(String.valueOf(accountId), String.valueOf(tradeId), TradeConstant.TYPE_PAY).getString("returnCode"));
		JSONObject json = JSONObject.parseObject((String) row("account_trade", tradeId).get("json"));
		assertEquals("yes", json.getString("timeout"));
		assertEquals("1", json.getString("retry"));
	}

	@Test
	public void hasBlindCardTradeWhileABindingWaits() {
		long accountId = account("0");
		assertFalse(TRADE.hasBlindCardTrade(accountId));
		// One waiting authentication row, here on the UnionPay channel, is enough for a pending
		// binding to be reported.
		insert("account_independent_authentication", "accountid", accountId, "status", AccountIndependentAuthentication.STATUS_WAITTING,
				"securitychannel", AccountTrade.PAYTYPE_UNIONPAY_SECURITY_PAY, "orderid", "JQ0", "updatetime", new java.util.Date());
		assertTrue(TRADE.hasBlindCardTrade(accountId));
	}

	@Test
	public void unBindReleasesTheSignsAndSetsTheCardStatus() {
		long accountId = account("0");
		bindCard(accountId);
		// The byte passed to unBind, here 3, becomes the active card's status, and the card's sign
		// row is set to deleted.
		assertEquals("0", TRADE.unBind(String.valueOf(accountId), (byte) 3).getString("returnCode"));
		assertEquals(AccountBankcardSign.STATUS_DELETE, DB.queryForObject("select status from account_bankcard_sign where accountid = ?", Integer.class, accountId).intValue());
		assertEquals(3, DB.queryForObject("select status from account_bankcard where accountid = ? and tag = 1", Integer.class, accountId).intValue());
	}
}
