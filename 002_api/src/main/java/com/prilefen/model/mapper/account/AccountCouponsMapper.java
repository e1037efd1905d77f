/*
 * Declares MyBatis statements for coupon rows: fetch by id and update by key or by example.
 */
package com.prilefen.model.mapper.account;

import com.prilefen.model.account.AccountCoupons;
import com.prilefen.model.account.AccountCouponsExample;
import org.apache.ibatis.annotations.Param;

public interface AccountCouponsMapper {
	AccountCoupons selectByPrimaryKey(Long id);
	int updateByExampleSelective(@Param("record") AccountCoupons record, @Param("example") AccountCouponsExample example);
	int updateByPrimaryKeySelective(AccountCoupons record);
}
