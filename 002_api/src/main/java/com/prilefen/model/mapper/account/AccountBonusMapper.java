/*
 * Declares the single MyBatis insert statement for bonus rows.
 */
package com.prilefen.model.mapper.account;

import com.prilefen.model.account.AccountBonus;

public interface AccountBonusMapper {
	int insertSelective(AccountBonus record);
}
