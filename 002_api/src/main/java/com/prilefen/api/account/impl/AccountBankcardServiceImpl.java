/*
 * Serves bank card signing records for an account by querying the signing table through the
 * mapper. Only getAccountBankcardSign has a body; the other four interface methods throw
 * UnsupportedOperationException on every call, so callers may use only the signing lookup.
 */
package com.prilefen.api.account.impl;

import com.prilefen.api.account.AccountBankcardService;
import com.prilefen.model.account.AccountBankcard;
import com.prilefen.model.account.AccountBankcardSign;
import com.prilefen.model.account.AccountBankcardSignExample;
import com.prilefen.model.mapper.account.AccountBankcardSignMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 支付服务器自己的银行卡服务: 只提供签约信息的查询
 */
@Service("accountBankcardService")
public class AccountBankcardServiceImpl implements AccountBankcardService {

	@Autowired
	private AccountBankcardSignMapper accountBankcardSignMapper;

	@Override
	public AccountBankcard getActiveBankcard(Long accountId) {
		// Every call throws, whatever the argument.
		throw new UnsupportedOperationException();
	}

	@Override
	public AccountBankcard getPayBankcardInfo(Long accountId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<AccountBankcard> getActiveBankcardList(Long accountId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBankcardUseType(Long accountId, String useType) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 账户在该安全通道的正常签约, 没有时为null
	 */
	@Override
	public AccountBankcardSign getAccountBankcardSign(Long accountid, Byte type) {
		AccountBankcardSignExample example = new AccountBankcardSignExample();
		// A limit from 0 to 1 fetches at most one row; the query has no ordering, so when several
		// normal signings match, it does not fix which one comes back.
		example.setLimitStart(0);
		example.setLimitEnd(1);
		example.createCriteria().andAccountidEqualTo(accountid).andSecuritychannelEqualTo(type)
				.andStatusEqualTo(AccountBankcardSign.STATUS_NORMAL);
		List<AccountBankcardSign> list = accountBankcardSignMapper.selectByExample(example);
		// An empty result gives null rather than an exception, so callers must check for null.
		return list.isEmpty() ? null : list.get(0);
	}
}
