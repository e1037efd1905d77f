/*
 * Part of the payment gateway stand-in (see GatewayServer): the SMS codes it "sends". A code is
 * written to the log instead of to a phone, and checked against what was sent.
 */
package com.prilefen.stubs.gateway;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Sms {
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void send(String key, String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(key, code);
		GatewayServer.LOG.info("SMS to " + mobile + ": code " + code + " (" + key + ")");
	}

	static boolean check(String key, String code) {
		return code != null && code.equals(CODES.get(key));
	}

	/**
	 * The last code sent for key, as the phone that got it would read it.
	 */
	public static String sent(String key) {
		return CODES.get(key);
	}
}
