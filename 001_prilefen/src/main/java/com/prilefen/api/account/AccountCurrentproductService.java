/*
 * Returns AccountCurrentproduct records filtered by both the current product id and the account
 * id.
 */
package com.prilefen.api.account;

import com.prilefen.model.account.AccountCurrentproduct;

import java.util.List;

public interface AccountCurrentproductService {
	public List<AccountCurrentproduct> getCurrentproductInfo(Long currentproductid,Long accountid);
}
