/*
 * Part of the payment gateway stand-in (see GatewayServer): card number checks (the Luhn digit)
 * and the issuing bank by the card's first six digits.
 */
package com.prilefen.stubs.gateway;

import java.util.Map;

public class Cards {
	private static final Map<String, String> BANKS = Map.of(
			"622202", "中国工商银行", "621700", "中国建设银行", "622588", "招商银行",
			"622848", "中国农业银行", "621661", "中国银行");

	static boolean valid(String cardNo) {
		if (cardNo == null || !cardNo.matches("[0-9]{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < cardNo.length(); i++) {
			int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/**
	 * @return the bank, or null for an invalid or unknown card
	 */
	static String bank(String cardNo) {
		return valid(cardNo) ? BANKS.get(cardNo.substring(0, 6)) : null;
	}
}
