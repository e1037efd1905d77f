/*
 * Reads an account's AccountConfig, and writes app info from a parameter map or mobile device
 * fields by id.
 */
package com.prilefen.api.account;

import com.prilefen.model.account.AccountConfig;

import java.util.Map;

public interface AccountConfigService {

	public void updateAPPInfo(Map<String, Object> parameter,Long accountid);
	
	public AccountConfig getByAccountId(Long accountId);
	
	public void updateMobileInfo( Long id,String deviceToken,String registrationId,String mobileSystem);
}
