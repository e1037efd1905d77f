/*
 * Declares bank-card reads and one update, each keyed by account id; the card lookups return
 * AccountBankcard models, and the sign record is chosen by a Byte type.
 */
package com.prilefen.api.account;

import com.prilefen.model.account.AccountBankcard;
import com.prilefen.model.account.AccountBankcardSign;

import java.util.List;

public interface AccountBankcardService {
	public AccountBankcard getActiveBankcard(Long accountId);

	/**
	 * 获取该用户支付银行卡信息(支付，充值)
	 * 
	 * @param accountId
	 */
	public AccountBankcard getPayBankcardInfo(Long accountId);

	/**
	 * Returns a list, whereas getActiveBankcard returns a single card for the same account.
	 */
	public List<AccountBankcard> getActiveBankcardList(Long accountId);

	/**
	 * 更换银行卡修改签约银行卡状态
	 * 
	 * @param accountId
	 * @param useType
	 */
	public void updateBankcardUseType(Long accountId, String useType);

	public AccountBankcardSign getAccountBankcardSign(Long accountid, Byte type);

}
