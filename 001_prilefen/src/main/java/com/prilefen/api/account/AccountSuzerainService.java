/*
 * Declares suzerain queries for an account and one apply operation. They cover the AccountSuzerain
 * record, its income and invite lists, friend and trade counts, and BigDecimal income totals.
 * Results vary between models, raw Map rows and a JSONObject.
 */
package com.prilefen.api.account;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.account.AccountSuzerain;
import com.prilefen.model.account.AccountSuzerainIncome;
import com.prilefen.model.account.AccountSuzerainInvite;
import com.prilefen.model.bl.BlSuzerain;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface AccountSuzerainService {

	AccountSuzerain getAccountSuzerain(Long accountId);

	List<AccountSuzerainIncome> getAccountSuzerainIncome(Long accountId);

	int getFriendNum(Long accountId);

	List<Map<String, Object>> getAccountInfo(Long accountId);

	List<Map<String, Object>> getAccountTradeNum(Long accountId);

	List<AccountSuzerainInvite> getAccountSuzerainInvite(Long accountId);

	List<BlSuzerain> getBlSuzerain(Long accountId, boolean flag);

	List<Map<String, Object>> getAccountMonthIncome(Long accountId);

	/**
	 * Dated queries take the date as a String, not as a Date.
	 */
	List<Map<String, Object>> getAccountExpireNum(Long accountId, String date);

	BigDecimal getAccountYesterdayIncomeNumber(Long accountId, String date);

	BigDecimal getSuzerainIncomeNumber(Long accountId);

	BigDecimal getAccountIncomeNumber(Long accountId, byte type);

	List<Map<String, Object>> getAccountDealIncome(Long accountId, String date);

	List<Map<String, Object>> getAccountWaitIncome(Long accountId);

	/**
	 * Applying takes a whole BlSuzerain record instead of an account id and reports the outcome as
	 * a boolean.
	 */
	boolean applySuzerain(BlSuzerain suzerain);

	JSONObject getAccountInfoAbountSuzerain(Long accountid);

	

}
