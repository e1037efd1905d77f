/*
 * Reads an account's AccountBusiness by primitive id and updates its auto-buy value, returning a
 * boolean.
 */
package com.prilefen.api.account;

import com.prilefen.model.account.AccountBusiness;

public interface AccountBusinessService {

	public AccountBusiness getByAccountId(long accountId);
	
	public boolean updateAutoBuy(long accountId, Byte autoBuy);
}
