/*
 * Declares MyBatis statements for account rows: fetch by id and update either by primary key or by
 * an AccountExample filter.
 */
package com.prilefen.model.mapper.account;

import com.prilefen.model.account.Account;
import com.prilefen.model.account.AccountExample;
import org.apache.ibatis.annotations.Param;

public interface AccountMapper {
	Account selectByPrimaryKey(Long id);
	int updateByExampleSelective(@Param("record") Account record, @Param("example") AccountExample example);
	int updateByPrimaryKeySelective(Account record);
}
