/*
 * Declares MyBatis statements for trade rows, filtered by AccountTradeExample.
 */
package com.prilefen.model.mapper.account;

import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import java.util.List;
import org.apache.ibatis.annotations.Param;

public interface AccountTradeMapper {
	int insertSelective(AccountTrade record);
	List<AccountTrade> selectByExample(AccountTradeExample example);
	AccountTrade selectByPrimaryKey(Long id);
	/**
	 * Pairing an id condition with a status condition limits the update to a trade still in the
	 * expected state. The returned count tells the caller whether it matched.
	 */
	int updateByExampleSelective(@Param("record") AccountTrade record, @Param("example") AccountTradeExample example);
	int updateByPrimaryKeySelective(AccountTrade record);
}
