/*
 * Declares the single MyBatis insert statement for account in/out rows.
 */
package com.prilefen.model.mapper.account;

import com.prilefen.model.account.AccountInout;

public interface AccountInoutMapper {
	int insertSelective(AccountInout record);
}
