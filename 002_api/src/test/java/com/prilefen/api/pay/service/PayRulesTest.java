/*
 * Drives whole pay flows through the shared TRADE service against the test database, then checks
 * the rows they leave behind. Those rows cover balances and frozen amounts in account, pieces in
 * selfitem, coupons, holdings, and trade and authentication statuses. Each test creates the
 * accounts, cards, items and coupons it needs through the PayServer helpers, so its numbers start
 * from values it set. The DDB test is the exception: it reads the shared system_def and
 * currentproduct counters before acting. Tests that register a gateway subclass register a fresh
 * handler again in finally, so later tests get the default answers back.
 */
package com.prilefen.api.pay.service;

import static com.prilefen.api.PayServer.DB;
import static com.prilefen.api.PayServer.account;
import static com.prilefen.api.PayServer.card;
import static com.prilefen.api.PayServer.insert;
import static com.prilefen.api.PayServer.row;
import static com.prilefen.api.PayServer.status;
import static com.prilefen.api.pay.app.TradeServiceTest.TRADE;
import static com.prilefen.api.pay.app.TradeServiceTest.bindCard;
import static com.prilefen.api.pay.app.TradeServiceTest.bindTradeWithSms;
import static com.prilefen.api.pay.app.TradeServiceTest.create;
import static com.prilefen.api.pay.app.TradeServiceTest.smsCode;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.api.PayServer;
import com.prilefen.api.pay.task.TradeTaskService;
import com.prilefen.model.account.AccountBankcardSign;
import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.selfitem.Selfitem;
import com.prilefen.stubs.gateway.BaofooApi;
import com.prilefen.stubs.gateway.Sms;
import com.prilefen.stubs.gateway.Yibao;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

/**
 * The rules the pay jobs rest on: what a trade freezes and who wins a claim, how success and
 * failure settle, the count of wrong SMS codes and of wrong pay passwords.
 */
public class PayRulesTest {

	/**
	 * An item priced 100 a piece, on sale, with retpcs pieces left and none frozen. A purchase
	 * amount divided by 100 gives the pieces it takes, so 300 takes 3.
	 */
	static long item(int retpcs) {
		return insert("selfitem", "itemtitle", "优选理财一号", "unitprice", "100", "retpcs", retpcs, "freezepcs", 0, "status", Selfitem.STATUS_SALE,
				"updatetime", new Date());
	}

	/**
	 * A coupon worth 50 with status 0 before use. A paid trade sets it to 1 and writes its
	 * tradeid, as the first test checks.
	 */
	static long coupon(long accountId) {
		return insert("account_coupons", "accountid", accountId, "money", "50", "status", 0);
	}

	/**
	 * Creates a trade with pay password 123456 and the last argument true, then pays it once with
	 * no SMS code. The tests using this give the account a card and enough balance, so the trade
	 * is expected to settle in this one pay call.
	 */
	static long payFromBalance(long accountId, String amount, byte biztype, Long itemid, Long couponid) {
		long tradeId = create(accountId, amount, biztype, itemid, "123456", null, couponid, true).getLongValue("tradeid");
		TRADE.pay(tradeId, null, null);
		return tradeId;
	}

	/**
	 * Compares with compareTo rather than equals, so 750 matches a column read back as 750.00
	 * whatever its scale. The column name is the failure message.
	 */
	static void assertAmount(String expected, Map<String, Object> row, String column) {
		assertEquals(column, 0, new BigDecimal(expected).compareTo((BigDecimal) row.get(column)));
	}

	@Test
	public void aPurchaseSettlesBalancesPiecesCouponAndHoldings() {
		// A balance of 1000 pays 300 less the 50 coupon: 1000 - 300 + 50 = 750 left, nothing still
		// frozen, and 300 booked as item asset.
		long accountId = account("1000");
		card(accountId, AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY);
		long itemId = item(10);
		long couponId = coupon(accountId);
		long tradeId = payFromBalance(accountId, "300", AccountTrade.BIZTYPE_SELFITEM, itemId, couponId);
		assertEquals(AccountTrade.STATUS_SUCCESS, status("account_trade", tradeId));
		Map<String, Object> account = row("account", accountId);
		assertAmount("750", account, "asset");
		assertAmount("0", account, "freezeasset");
		assertAmount("300", account, "itemasset");
		assertEquals(1, account.get("tradecount"));
		assertEquals(1, status("account_coupons", couponId));
		assertEquals(tradeId, row("account_coupons", couponId).get("tradeid"));
		// At unit price 100, 300 takes 3 of the 10 pieces, leaving 7, and the freeze on them is
		// gone once the trade succeeds.
		assertEquals(7, row("selfitem", itemId).get("retpcs"));
		assertEquals(0, row("selfitem", itemId).get("freezepcs"));
		// The holding row for this account and item records the 3 pieces and the 300 paid.
		Map<String, Object> holding = DB.queryForMap("select * from account_selfitem where accountid = ? and itemid = ?", accountId, itemId);
		assertAmount("3", holding, "pcs");
		assertAmount("300", holding, "amount");
	}

	@Test
	public void aDeclinedCardPaymentReleasesWhatItFroze() {
		// A balance of 100 against a 300 purchase, so the balance alone cannot cover it and the
		// bound card has to pay the rest.
		long accountId = account("100");
		bindCard(accountId);
		long itemId = item(10);
		long tradeId = create(accountId, "300", AccountTrade.BIZTYPE_SELFITEM, itemId, "123456", null, null, true).getLongValue("tradeid");
		// The first pay call carries no SMS code. It freezes the whole balance of 100 and the 3
		// pieces, then waits for the code.
		TRADE.pay(tradeId, null, null);
		assertAmount("100", row("account", accountId), "freezeasset");
		assertEquals(3, row("selfitem", itemId).get("freezepcs"));
		// Paying with the code sent for the trade's orderid sends the card payment on, and it is
		// declined. The trade fails and both freezes are undone, leaving the balance at 100 and
		// all 10 pieces.
		TRADE.pay(tradeId, smsCode((String) row("account_trade", tradeId).get("orderid")), null);
		assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", tradeId));
		assertAmount("100", row("account", accountId), "asset");
		assertAmount("0", row("account", accountId), "freezeasset");
		assertEquals(10, row("selfitem", itemId).get("retpcs"));
		assertEquals(0, row("selfitem", itemId).get("freezepcs"));
	}

	@Test
	public void aDdbPurchaseRaisesTheProductCounters() {
		// The counters are read before the purchase, and the checks below compare against these
		// readings. That way they hold whatever values the rows start with.
		String def = "select systemval from system_def where systemkey = ?";
		BigDecimal rest = new BigDecimal(DB.queryForObject(def, String.class, "DDB_REST_AMOUNT"));
		long count = Long.parseLong(DB.queryForObject(def, String.class, "DDB_TOTAL_COUNT"));
		Map<String, Object> product = row("currentproduct", 1);
		long accountId = account("500");
		card(accountId, AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY);
		// A DDB purchase of 100 takes 100 off DDB_REST_AMOUNT and off retaamount, and adds 100 to
		// totalamount. It also adds one to both counts and books 100 to the account's
		// ddbassetnoincome.
		payFromBalance(accountId, "100", AccountTrade.BIZTYPE_DDB, null, null);
		assertEquals(0, rest.subtract(new BigDecimal("100")).compareTo(new BigDecimal(DB.queryForObject(def, String.class, "DDB_REST_AMOUNT"))));
		assertEquals(count + 1, Long.parseLong(DB.queryForObject(def, String.class, "DDB_TOTAL_COUNT")));
		// The sum is turned back into a string for assertAmount, which parses it again, so a scale
		// difference does not matter.
		assertAmount(((BigDecimal) product.get("totalamount")).add(new BigDecimal("100")).toString(), row("currentproduct", 1), "totalamount");
		assertAmount(((BigDecimal) product.get("retaamount")).subtract(new BigDecimal("100")).toString(), row("currentproduct", 1), "retaamount");
		assertEquals((Long) product.get("totalcount") + 1, row("currentproduct", 1).get("totalcount"));
		assertAmount("100", row("account", accountId), "ddbassetnoincome");
	}

	@Test
	public void aSecondClaimOnACouponOrTheLastPiecesLoses() {
		// Both trades name the same coupon and are created before either is paid, so the claim is
		// decided at pay time, not at creation.
		long accountId = account("1000");
		card(accountId, AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY);
		long couponId = coupon(accountId);
		long first = create(accountId, "100", AccountTrade.BIZTYPE_DDB, null, "123456", null, couponId, true).getLongValue("tradeid");
		long second = create(accountId, "100", AccountTrade.BIZTYPE_DDB, null, "123456", null, couponId, true).getLongValue("tradeid");
		assertEquals("0", TRADE.pay(first, null, null).getString("returnCode"));
		// The second pay cannot freeze the coupon the first now holds. It answers with the
		// coupon-freeze failure message, and the trade ends as failure.
		JSONObject lost = TRADE.pay(second, null, null);
		assertEquals("优惠券冻结失败", lost.getString("returnMsg"));
		assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", second));
		// Only the first trade moved money: 1000 - (100 - 50) = 950. The lost trade leaves nothing
		// frozen.
		assertAmount("950", row("account", accountId), "asset");
		assertAmount("0", row("account", accountId), "freezeasset");

		// The same race, this time for the last piece: an item with 1 piece and two 100 trades.
		// The first takes the piece and the second fails on the piece freeze, so the balance drops
		// only by 100 to 850 and no piece is left.
		long itemId = item(1);
		first = create(accountId, "100", AccountTrade.BIZTYPE_SELFITEM, itemId, "123456", null, null, true).getLongValue("tradeid");
		second = create(accountId, "100", AccountTrade.BIZTYPE_SELFITEM, itemId, "123456", null, null, true).getLongValue("tradeid");
		assertEquals("0", TRADE.pay(first, null, null).getString("returnCode"));
		assertEquals("产品份额冻结失败", TRADE.pay(second, null, null).getString("returnMsg"));
		assertAmount("850", row("account", accountId), "asset");
		assertEquals(0, row("selfitem", itemId).get("retpcs"));
	}

	@Test
	public void fiveWrongSmsCodesAreCountedThenTheBindingFails() {
		// The wrong code is picked to differ from the code sent under JQ plus the authentication
		// id, so every attempt below is surely wrong.
		long authId = bindTradeWithSms(account("0"));
		String wrong = "111111".equals(smsCode("JQ" + authId)) ? "222222" : "111111";
		// Each of five wrong codes is answered with its retry count, 1 to 5, while the binding
		// stays at STATUS_SENDSMS for another try.
		for (int retry = 1; retry <= 5; retry++) {
			JSONObject answer = TRADE.securityPay(authId, wrong, null);
			assertEquals(String.valueOf(retry), answer.getString("retry"));
			assertEquals(AccountIndependentAuthentication.STATUS_SENDSMS, status("account_independent_authentication", authId));
		}
		// A sixth wrong code gets returnCode -1 and fails the binding for good.
		assertEquals("-1", TRADE.securityPay(authId, wrong, null).getString("returnCode"));
		assertEquals(AccountIndependentAuthentication.STATUS_FAILURE, status("account_independent_authentication", authId));

		// A fresh binding made through createOrGetBlindCardTrade with TYPE_BINDCARD. Its first
		// securityPay, with no code, sends the SMS, which Sms records under unionpay plus the
		// mobile number.
		long unionPay = TRADE.createOrGetBlindCardTrade(account("0"), "招商银行", "6225880200112233448", "13900000000", PayServer.ID_CARD, "张三",
				null, (byte) 1, "1.0", "terminal", "app", "127.0.0.1", AccountIndependentAuthentication.TYPE_BINDCARD).getLongValue("tradeid");
		TRADE.securityPay(unionPay, null, null);
		wrong = "111111".equals(Sms.sent("unionpay:13900000000")) ? "222222" : "111111";
		assertEquals("1", TRADE.securityPay(unionPay, wrong, null).getString("retry"));
		// The count of wrong codes on this path is also kept in the json column of the
		// authentication row, not only in the answer.
		assertEquals("1", JSONObject.parseObject((String) row("account_independent_authentication", unionPay).get("json")).getString("retry"));
	}

	/**
	 * The pay type that a card trade of a new account takes, its card of this bank signed through this channel.
	 */
	static int secondPay(String bank, byte signedWith) {
		// A new account with zero balance, so the 100 trade cannot be paid from balance and takes
		// a card channel. Its paytype is read back after one pay call.
		long accountId = account("0");
		card(accountId, bank, signedWith);
		// A normal sign row for the same channel, with a bindno made unique by the account id.
		insert("account_bankcard_sign", "accountid", accountId, "securitychannel", signedWith, "status", AccountBankcardSign.STATUS_NORMAL, "bindno", "B" + accountId);
		long tradeId = create(accountId, "100", AccountTrade.BIZTYPE_ASEET, null, "123456", null, null, false).getLongValue("tradeid");
		TRADE.pay(tradeId, null, null);
		return ((Number) row("account_trade", tradeId).get("paytype")).intValue();
	}

	@Test
	public void aCardPaysThroughTheBanksFirstSecondPayChannelThatItCanUse() {
		// Expected paytype for each bank and signing channel. The last case is the same bank as
		// the second, signed through another channel, and it keeps PAYTYPE_DEFAULT.
		assertEquals(AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY, secondPay(PayServer.ICBC, AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY));
		assertEquals(AccountTrade.PAYTYPE_UNIONPAY_SECOND_PAY, secondPay("招商银行", AccountTrade.PAYTYPE_UNIONPAY_SECURITY_PAY));
		assertEquals(AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY, secondPay("中国农业银行", AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY));
		assertEquals(AccountTrade.PAYTYPE_YIBAO_SECOND_PAY, secondPay("交通银行", AccountTrade.PAYTYPE_UNIONPAY_SECURITY_PAY));
		assertEquals(AccountTrade.PAYTYPE_DEFAULT, secondPay("招商银行", AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY));
	}

	@Test
	public void aYibaoConfirmationMovesOnlyItsOwnTradeOn() {
		// This handler replaces the Yibao one for the whole test with two changes; the finally
		// block registers a plain Yibao again.
		PayServer.GATEWAY.register("/yibao", new Yibao() {
			@Override
			protected String answer(String method, Map<String, String> form) {
				// A confirmation without a validatecode is answered at once from confirm, with no
				// SMS check.
				if ("debit/confirm".equals(method) && form.get("validatecode") == null) {
					return confirm(form).toJSONString();
				}
				String answer = super.answer(method, form);
				// Only a debit request whose amount is 20000 gets smsconfirm switched from 1 to 0,
				// so only that request skips the SMS step. The 200 trade below is expected to send
				// this amount.
				return "debit/request".equals(method) && "20000".equals(form.get("amount")) ? answer.replace("\"smsconfirm\":1", "\"smsconfirm\":0") : answer;
			}

			@Override
			protected JSONObject confirm(Map<String, String> order) {
				// The yborderid is YB plus the orderid, and the trade then stores it as its
				// payorderid.
				return new JSONObject().fluentPut("orderid", order.get("orderid")).fluentPut("yborderid", "YB" + order.get("orderid"));
			}
		});
		try {
			// An unrelated Yibao second-pay trade that is already posted. Each confirmation below
			// must leave it at STATUS_PAY_POSTED.
			long other = PayServer.trade(AccountTrade.PAYTYPE_YIBAO_SECOND_PAY, AccountTrade.STATUS_PAY_POSTED, 0);
			long accountId = account("0");
			card(accountId, AccountTrade.PAYTYPE_UNIONPAY_SECURITY_PAY);
			long tradeId = create(accountId, "100", AccountTrade.BIZTYPE_ASEET, null, "123456", null, null, false).getLongValue("tradeid");
			// The 100 trade goes to SMS first. The code Sms recorded under yibao plus its orderid
			// then takes it to STATUS_WAITTING.
			assertEquals(AccountTrade.STATUS_SENDSMS, TRADE.pay(tradeId, null, null).getIntValue("status"));
			String orderid = (String) row("account_trade", tradeId).get("orderid");
			assertEquals(AccountTrade.STATUS_WAITTING, TRADE.pay(tradeId, Sms.sent("yibao:" + orderid), null).getIntValue("status"));
			assertEquals("YB" + orderid, row("account_trade", tradeId).get("payorderid"));
			assertEquals(AccountTrade.STATUS_PAY_POSTED, status("account_trade", other));

			long confirmedAtOnce = account("0");
			card(confirmedAtOnce, AccountTrade.PAYTYPE_UNIONPAY_SECURITY_PAY);
			// The 200 trade gets the no-SMS answer, so its first pay call already reaches
			// STATUS_WAITTING.
			tradeId = create(confirmedAtOnce, "200", AccountTrade.BIZTYPE_ASEET, null, "123456", null, null, false).getLongValue("tradeid");
			assertEquals(AccountTrade.STATUS_WAITTING, TRADE.pay(tradeId, null, null).getIntValue("status"));
			assertEquals(AccountTrade.STATUS_PAY_POSTED, status("account_trade", other));
		} finally {
			PayServer.GATEWAY.register("/yibao", new Yibao());
		}
	}

	@Test
	public void wrongPayPasswordsAreCountedThenTheAccountIsLocked() {
		long accountId = account("0");
		card(accountId, AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY);
		// A trade created with no password. The wrong tries below are attached to it through its
		// id.
		long tradeId = create(accountId, "100", AccountTrade.BIZTYPE_DDB, null, null, null, null, false).getLongValue("tradeid");
		// Wrong tries 1 to 4 are counted in wrongpwd, and the message gives 5 - wrong chances
		// left, so 4 after the first.
		for (int wrong = 1; wrong <= 4; wrong++) {
			JSONObject answer = create(accountId, "100", AccountTrade.BIZTYPE_DDB, null, "654321", tradeId, null, false);
			assertEquals(wrong, answer.getIntValue("wrongpwd"));
			assertEquals("密码错误，您还有" + (5 - wrong) + "次机会。", answer.getString("returnMsg"));
		}
		// The fifth wrong password fails the trade it was for.
		create(accountId, "100", AccountTrade.BIZTYPE_DDB, null, "654321", tradeId, null, false);
		assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", tradeId));
		// From then on even the right password 123456 is refused with the lock message, and
		// wrongpwd stays at 5.
		JSONObject locked = create(accountId, "100", AccountTrade.BIZTYPE_DDB, null, "123456", null, null, false);
		assertEquals("输入密码错误已达5次，可点击忘记密码找回或明日重试", locked.getString("returnMsg"));
		assertEquals(5, locked.getIntValue("wrongpwd"));
	}

	@Test
	public void aPaidAnswerSettlesTheTradeAsSuccess() {
		// Every order query is answered as paid with code 0000, instead of the not-paid answer of
		// BaofooApi.query.
		PayServer.GATEWAY.register("/baofoo/api", new BaofooApi() {
			@Override
			protected JSONObject query(JSONObject body) {
				return reply("0000", "交易成功");
			}
		});
		try {
			// A waiting Baofoo second-pay trade of age 30. The query task settles it as success
			// and credits 100 to its owner's asset.
			long tradeId = PayServer.trade(AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY, AccountTrade.STATUS_WAITTING, 30);
			PayServer.service(TradeTaskService.class, "tradeTaskService").queryBaofooPayOrders();
			assertEquals(AccountTrade.STATUS_SUCCESS, status("account_trade", tradeId));
			assertAmount("100", row("account", PayServer.accountOf(tradeId)), "asset");
		} finally {
			PayServer.GATEWAY.register("/baofoo/api", new BaofooApi());
		}
	}
}
