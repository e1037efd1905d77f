/*
 * Declares MyBatis statements for an account's current-product rows, covering count, list and
 * insert by example and update by primary key.
 */
package com.prilefen.model.mapper.account;

import com.prilefen.model.account.AccountCurrentproduct;
import com.prilefen.model.account.AccountCurrentproductExample;
import java.util.List;

public interface AccountCurrentproductMapper {
	int countByExample(AccountCurrentproductExample example);
	int insertSelective(AccountCurrentproduct record);
	List<AccountCurrentproduct> selectByExample(AccountCurrentproductExample example);
	int updateByPrimaryKeySelective(AccountCurrentproduct record);
}
