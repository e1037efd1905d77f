/*
 * Declares MyBatis statements for bank-card signing rows: insert a record, list by example, and
 * update one by primary key.
 */
package com.prilefen.model.mapper.account;

import com.prilefen.model.account.AccountBankcardSign;
import com.prilefen.model.account.AccountBankcardSignExample;
import java.util.List;

public interface AccountBankcardSignMapper {
	int insertSelective(AccountBankcardSign record);
	List<AccountBankcardSign> selectByExample(AccountBankcardSignExample example);
	int updateByPrimaryKeySelective(AccountBankcardSign record);
}
