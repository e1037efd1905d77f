/*
 * Declares income queries for one account, mixing typed returns such as BigDecimal totals and
 * AccountDdbIncome lists with loosely typed Map and JSONObject results; ranges pass either as
 * String day bounds or as Date values.
 */
package com.prilefen.api.account;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.account.AccountDdbIncome;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AccountIncomeService {
    /**
	 * 根据用户id和日期获取当日定制直投的收益
	 */
	public BigDecimal getDdbincomeByDay(Long accountId, Date day);
	

	/**
	 * 根据用户id和日期获取当日自选标的和加息券的收益
	 */
	public Map<String, Object> getSlefitemsincomeByDay(Long accountId, Date day, String selfitemType);
	
	public List<AccountDdbIncome> getAccountDdbIncomeList(Long accountId, String beforeDay, String endDay);
	
    /**
     * Narrows the coupon sums by item id, a finish-calculation flag, a status byte and an array of
     * remark bytes.
     */
    public Map<String, Object> getAccountSelfitemCouponsSumByAccountid(Long accountId, Long itemId,
			boolean isFinishCal, Byte status, Byte[] remarks);
	
	public BigDecimal getAccountAdditionalIncomeByAccountidAndDate(Long accountId, Date end);
	
	public JSONObject getMyIncomeDetail(Long accountId, Integer total);
	
	public List<JSONObject> getMySelfitemIncomeInfo(Long accountid, String beforeDay, String endDay);

	public JSONObject getMySelfitemDetail(Long accountId, Long itemId);	

	public Map<String, Object> getXFQextraTotalIncome(Long accountId);
}
