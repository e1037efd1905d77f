/*
 * Stand-in for Baofoo's gateway order query (part of GatewayServer): checks the MD5 signature and
 * answers every order as not paid ("N": the stand-in took no payment for it), signed the same way.
 */
package com.prilefen.stubs.gateway;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class BaofooPcQuery extends FormHandler {
	private static final String PWD = GatewayServer.SETTINGS.getProperty("baofoo.pc.pwd");

	@Override
	protected String answer(String method, Map<String, String> form) {
		String signed = form.get("MemberID") + "|" + form.get("TerminalID") + "|" + form.get("TransID") + "|" + PWD;
		if (!DigestUtils.md5Hex(signed).equals(form.get("MD5Sign"))) {
			return "签名错误";
		}
		String reply = form.get("MemberID") + "|" + form.get("TerminalID") + "|" + form.get("TransID") + "|"
				+ checkResult(form.get("TransID")) + "|" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return reply + "|" + DigestUtils.md5Hex(reply + "|" + PWD);
	}

	/**
	 * CheckResult and succMoney (fen) of an order: "N|0", no such payment.
	 */
	protected String checkResult(String transId) {
		return "N|0";
	}
}
