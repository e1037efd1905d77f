/*
 * Runs the Kuaiqian payout task once on a single withdrawal row and checks the outcome against the
 * clock read just before the call.
 */
package com.prilefen.api.pay.task;

import static com.prilefen.api.PayServer.ago;
import static com.prilefen.api.PayServer.insert;
import static com.prilefen.api.PayServer.row;
import static com.prilefen.api.PayServer.status;
import static org.junit.Assert.assertEquals;

import com.prilefen.api.PayServer;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

/**
 * The payout task, on a withdrawal record: between 00:35 and 23:44 it pays the record out through
 * the stand-in, which declines every payout; at other times it leaves it alone.
 */
public class KuaiqianAutoPayTaskServiceTest {

	@Test
	public void queryKuaiqianAutoPayOrdersPaysOutWithinItsHours() throws Exception {
		// The withdrawal trade; its id becomes the payout row's orderid.
		long tradeId = insert("account_trade", "accountid", PayServer.account("0"), "amount", "100", "status", 1);
		// The card number is stored DES/ECB encrypted with des.key from yibao.properties, then
		// hex-encoded.
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(PropFile.getProps("/conf/yibao.properties").getProperty("des.key").getBytes(StandardCharsets.UTF_8))));
		long payout = insert("paytobank99bill", "orderid", String.valueOf(tradeId), "amount", "100.50", "status", 0, "type", 1,
				"bankcard", Hex.encodeHexString(des.doFinal(PayServer.newCard().getBytes(StandardCharsets.UTF_8))), "bankname", PayServer.ICBC,
				"creditname", "张三", "kaihuhang", "北京分行", "provincecity", "北京", "description", "提现", "createtime", ago(2));

		// The time as an HHmm number, such as 35 for 00:35 or 2344 for 23:44. Payout is expected
		// only when it lies strictly between 34 and 2345.
		int before = Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
		PayServer.service(KuaiqianAutoPayTaskService.class, "kuaiqianAutoPayTaskService").queryKuaiqianAutoPayOrders();
		if (before > 34 && before < 2345) {
			// Inside that window the payout is declined with status 5 and failurecause 余额不足
			// (insufficient balance). Outside it the row stays at 0.
			assertEquals(5, status("paytobank99bill", payout));
			assertEquals("余额不足", row("paytobank99bill", payout).get("failurecause"));
		} else {
			assertEquals(0, status("paytobank99bill", payout));
		}
	}
}
