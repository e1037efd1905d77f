/*
 * Declares the mail-address operations for one account; every method takes the account id, and the
 * write methods return fastjson JSONObject results.
 */
package com.prilefen.api.account;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.account.AccountMailaddress;

import java.util.List;

public interface AccountAddressService {

	public List<AccountMailaddress> getAddress(Long accountId);
	/**
	 * Unlike getAddress, this yields one AccountMailaddress for the account instead of a list.
	 */
	public AccountMailaddress getAccountMailaddress(Long accountId);
	public JSONObject insertAddress(Long accountId, String name, String phone, String address, String city,String province , Byte isDefault);
	public JSONObject updateAddress(Long accountId, Long id, String name, String phone, String address, String city,
			String province, Byte isDefault);
	public JSONObject deleteAddress(Long accountId,Long id);
}
