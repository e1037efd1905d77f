/*
 * Declares MyBatis statements that count, list and update pay-to-bank records, filtered by
 * Paytobank99billExample.
 */
package com.prilefen.model.mapper.paytobank;

import com.prilefen.model.paytobank.Paytobank99bill;
import com.prilefen.model.paytobank.Paytobank99billExample;
import java.util.List;

public interface Paytobank99billMapper {
	int countByExample(Paytobank99billExample example);
	List<Paytobank99bill> selectByExample(Paytobank99billExample example);
	int updateByPrimaryKeySelective(Paytobank99bill record);
}
