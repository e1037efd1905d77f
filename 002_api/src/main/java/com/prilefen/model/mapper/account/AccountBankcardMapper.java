/*
 * Declares MyBatis statements on bank-card rows: count, list and insert by example, and update by
 * primary key.
 */
package com.prilefen.model.mapper.account;

import com.prilefen.model.account.AccountBankcard;
import com.prilefen.model.account.AccountBankcardExample;
import java.util.List;

public interface AccountBankcardMapper {
	int countByExample(AccountBankcardExample example);
	int insertSelective(AccountBankcard record);
	List<AccountBankcard> selectByExample(AccountBankcardExample example);
	int updateByPrimaryKeySelective(AccountBankcard record);
}
