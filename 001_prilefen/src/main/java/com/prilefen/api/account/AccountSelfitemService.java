/*
 * Declares per-account AccountSelfitem queries: counts as long or int, income totals as
 * BigDecimal, paged AccountSelfitem lists and per-item details as JSONObject.
 */
package com.prilefen.api.account;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.account.AccountSelfitem;

import java.math.BigDecimal;
import java.util.List;

public interface AccountSelfitemService {
	public long selectCountByItemid(Long itemId);
	
	public BigDecimal getSelfitemsIncomeByAccountid(Long accountId);
	
	/**
	 * The page is passed as a single Long rather than as a page number plus a size.
	 */
	public List<AccountSelfitem> getSelfitemsInfo(Long accountId, Long page);

	public JSONObject getSelfitemCountByItemid(Long accountId, Long itemId);


	public int getAccountSelfitemCount(Long accountId);
	public int getAccountSelfitemCountOfBuying(Long accountId);
	
	public BigDecimal getTotalSelfitemIncomeByAccountid(Long accountId);
	public JSONObject getSelfitemDetailByAidAndItemid(Long accountId, Long itemId);

}
