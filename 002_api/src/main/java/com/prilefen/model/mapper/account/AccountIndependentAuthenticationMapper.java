/*
 * Declares MyBatis statements for independent-authentication rows, taking
 * AccountIndependentAuthenticationExample as the filter for count, list and update-by-example.
 */
package com.prilefen.model.mapper.account;

import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountIndependentAuthenticationExample;
import java.util.List;
import org.apache.ibatis.annotations.Param;

public interface AccountIndependentAuthenticationMapper {
	int countByExample(AccountIndependentAuthenticationExample example);
	int insertSelective(AccountIndependentAuthentication record);
	List<AccountIndependentAuthentication> selectByExample(AccountIndependentAuthenticationExample example);
	AccountIndependentAuthentication selectByPrimaryKey(Long id);
	/**
	 * The update is bounded by the example. Pairing a status condition with the new values limits
	 * the change to rows still in that status, and the returned count says how many changed.
	 */
	int updateByExampleSelective(@Param("record") AccountIndependentAuthentication record, @Param("example") AccountIndependentAuthenticationExample example);
	int updateByPrimaryKeySelective(AccountIndependentAuthentication record);
}
