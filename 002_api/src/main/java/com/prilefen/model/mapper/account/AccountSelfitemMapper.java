/*
 * Declares MyBatis statements on an account's self-item rows, filtered by AccountSelfitemExample
 * for count and list.
 */
package com.prilefen.model.mapper.account;

import com.prilefen.model.account.AccountSelfitem;
import com.prilefen.model.account.AccountSelfitemExample;
import java.util.List;

public interface AccountSelfitemMapper {
	int countByExample(AccountSelfitemExample example);
	int insertSelective(AccountSelfitem record);
	List<AccountSelfitem> selectByExample(AccountSelfitemExample example);
	int updateByPrimaryKeySelective(AccountSelfitem record);
}
