/*
 * Declares queries that return lists of AccountInout records for an account, selected by type, by
 * page number and size, or by a String day range.
 */
package com.prilefen.api.account;

import com.prilefen.model.account.AccountInout;

import java.util.List;

public interface AccountInoutService {

    public List<AccountInout> getJieXiByAccountid(Long accountid,Integer type);
    
	/**
	 * 
	 * @param account_id
	 * @param page_no
	 * @param page_size
	 */
	public List<AccountInout> getByAccountid(Long account_id,Integer page_no, Integer page_size);
	
	public List<AccountInout> getMyInoutList(Long accountId, String beforeDay, String endDay);

}
