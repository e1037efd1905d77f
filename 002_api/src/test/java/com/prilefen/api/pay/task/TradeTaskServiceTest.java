/*
 * Runs each TradeTaskService job once on trades made with PayServer.trade and checks which rows it
 * settles and which it leaves. The third argument of trade sets an age. The pair aged 30 and 1
 * shows that queryKuaiqianOrders acts only on the older trade. The tests that override a gateway
 * handler make one order's query fail. They show that this trade stays as it was while the job
 * still settles the next one. The default handler is registered again in finally.
 */
package com.prilefen.api.pay.task;

import static com.prilefen.api.PayServer.account;
import static com.prilefen.api.PayServer.ago;
import static com.prilefen.api.PayServer.insert;
import static com.prilefen.api.PayServer.status;
import static com.prilefen.api.PayServer.trade;
import static org.junit.Assert.assertEquals;

import com.prilefen.api.PayServer;
import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.selfitem.Selfitem;
import com.prilefen.security.encrypt.util.EncryptUtil;
import com.prilefen.stubs.gateway.BaofooPcQuery;
import com.prilefen.stubs.gateway.Shengfutong;

import java.util.Map;

import org.junit.Test;

/**
 * The scheduler's tasks: each settles what it must from the gateway stand-in, whose answer to every
 * query about money is "not paid".
 */
public class TradeTaskServiceTest {
	/**
	 * Fetched once by bean name through PayServer.service and shared by all tests.
	 */
	static final TradeTaskService TASKS = PayServer.service(TradeTaskService.class, "tradeTaskService");

	@Test
	public void queryKuaiqianOrdersFailsAnUnpaidTrade() {
		// Only the older waiting trade is failed; the one aged 1 stays waiting.
		long old = trade(AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY, AccountTrade.STATUS_WAITTING, 30);
		long recent = trade(AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY, AccountTrade.STATUS_WAITTING, 1);
		TASKS.queryKuaiqianOrders();
		assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", old));
		assertEquals(AccountTrade.STATUS_WAITTING, status("account_trade", recent));
	}

	@Test
	public void correctKuaiqianOrdersSettlesTimedOutTrades() {
		// Both trades are posted, and only the first carries the json flag timeout yes. That flag
		// is what lets correctKuaiqianOrders fail it.
		long timedOut = trade(AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY, AccountTrade.STATUS_PAY_POSTED, 1, "json", "{\"timeout\":\"yes\"}");
		long posted = trade(AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY, AccountTrade.STATUS_PAY_POSTED, 1);
		TASKS.correctKuaiqianOrders();
		assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", timedOut));
		assertEquals(AccountTrade.STATUS_PAY_POSTED, status("account_trade", posted));
	}

	@Test
	public void finishSelfitemsClosesSoldOutItems() {
		// Both items are sold out with retpcs 0. Only the one with the older updatetime is closed
		// as STATUS_SUCCESS.
		long soldOut = insert("selfitem", "itemtitle", "售罄", "unitprice", "100", "retpcs", 0, "status", Selfitem.STATUS_SALE, "updatetime", ago(30));
		long justSold = insert("selfitem", "itemtitle", "刚售罄", "unitprice", "100", "retpcs", 0, "status", Selfitem.STATUS_SALE, "updatetime", ago(1));
		TASKS.finishSelfitems();
		assertEquals(Selfitem.STATUS_SUCCESS, status("selfitem", soldOut));
		assertEquals(Selfitem.STATUS_SALE, status("selfitem", justSold));
	}

	@Test
	public void queryShengfutongOrdersFailsAnUnpaidTrade() {
		PayServer.GATEWAY.register("/shengfutong", new Shengfutong() {
			@Override
			protected String queryStatus(String orderNo, String transNo) {
				// The query for transNo SFT0 throws, while SFT1 gets the normal answer.
				if ("SFT0".equals(transNo)) {
					throw new IllegalStateException("系统繁忙");
				}
				return super.queryStatus(orderNo, transNo);
			}
		});
		try {
			long unanswered = trade(AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY, AccountTrade.STATUS_WAITTING, 10, "payorderid", "SFT0");
			long tradeId = trade(AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY, AccountTrade.STATUS_WAITTING, 10, "payorderid", "SFT1");
			TASKS.queryShengfutongOrders();
			// The trade whose query threw stays waiting; the other is failed.
			assertEquals(AccountTrade.STATUS_WAITTING, status("account_trade", unanswered));
			assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", tradeId));
		} finally {
			PayServer.GATEWAY.register("/shengfutong", new Shengfutong());
		}
	}

	@Test
	public void queryBaofooAuthOrdersFailsAnUnboundCard() {
		// An older waiting authentication on the Baofoo security channel, with its card number in
		// encryptOld form. The job fails it.
		long authId = insert("account_independent_authentication", "accountid", account("0"), "bankcardno", EncryptUtil.encryptOld(PayServer.newCard()),
				"securitychannel", AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY, "status", AccountIndependentAuthentication.STATUS_WAITTING,
				"orderid", "JQ0", "updatetime", ago(30));
		TASKS.queryBaofooAuthOrders();
		assertEquals(AccountIndependentAuthentication.STATUS_FAILURE, status("account_independent_authentication", authId));
	}

	@Test
	public void queryBaofooPayOrdersFailsAnUnpaidTrade() {
		// BaofooApi.query answers not paid with BF00112, so the waiting trade is failed.
		long tradeId = trade(AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY, AccountTrade.STATUS_WAITTING, 30);
		TASKS.queryBaofooPayOrders();
		assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", tradeId));
	}

	@Test
	public void queryBaofooPcOrdersFailsAnUnpaidTrade() {
		// Created before the override so its id can be used inside it. The override answers this
		// trade's TransID, ZF plus the id, with a busy message instead of a query answer.
		long unanswered = trade(AccountTrade.PAYTYPE_BAOFOO_PC_PAY, AccountTrade.STATUS_PAY_POSTED, 1);
		PayServer.GATEWAY.register("/baofoo/pc/query", new BaofooPcQuery() {
			@Override
			protected String answer(String method, Map<String, String> form) {
				return ("ZF" + unanswered).equals(form.get("TransID")) ? "系统繁忙" : super.answer(method, form);
			}
		});
		try {
			long tradeId = trade(AccountTrade.PAYTYPE_BAOFOO_PC_PAY, AccountTrade.STATUS_PAY_POSTED, 1);
			TASKS.queryBaofooPcOrders();
			// The unanswered trade keeps STATUS_PAY_POSTED while the other is failed.
			assertEquals(AccountTrade.STATUS_PAY_POSTED, status("account_trade", unanswered));
			assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", tradeId));
		} finally {
			PayServer.GATEWAY.register("/baofoo/pc/query", new BaofooPcQuery());
		}
	}

	@Test
	public void queryKuaiqianPcOrdersFailsAnUnpaidTrade() {
		// A posted Kuaiqian PC recharge is failed by queryKuaiqianPcOrders.
		long tradeId = trade(AccountTrade.PAYTYPE_KUAIQIAN_PC_RECHARGE, AccountTrade.STATUS_PAY_POSTED, 1);
		TASKS.queryKuaiqianPcOrders();
		assertEquals(AccountTrade.STATUS_FAILURE, status("account_trade", tradeId));
	}
}
