package com.prilefen.api.account;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.account.Account;
import com.prilefen.model.account.AccountBankcard;
import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.system.SystemBank;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface AccountTradeService {
	/**
	 * Takes a boxed Long, while getUsedAsset and itemAlreadyBuy take a primitive long, so a null
	 * id throws on unboxing there.
	 */
	public AccountIndependentAuthentication getIsBindingCard(Long accountId);

	/**
	 * 激活项目
	 * 获取该比项目所有的已用购买额
	 * @param accountId
	 * @param itemId
	 */
	public BigDecimal getUsedAsset(long accountId,long itemId);
	
	/**
	 * account_id is a boxed Long and may be null, and payByDetail is a free-form String.
	 */
	public SystemBank getLimitByPaytypeWithTrade(SystemBank bank, Long account_id, String payByDetail);

	/**
	 * 根据id获取单笔交易详情
	 * @param tradeId
	 */
	public AccountTrade getTradeById(Long tradeId);
	
	/**
	 * 获取我的交易明细列表
	 * @param account_id
	 * @param begin_date
	 * @param end_date
	 */
	public List<AccountTrade> getMyTradeList(Long account_id, String begin_date, String end_date);
	
	/**
	 * Accepts the same element type that getMyTradeList returns.
	 */
	public List<Map<String, Object>> unionMyTradeItemList(List<AccountTrade> list);

	/**
	 * 获取我的交易明细具体详情
	 * @param account_id
	 * @param tradeId
	 * @param isFromFinance
	 */
	public JSONObject unionMyTradeItemDetail(long account_id,long tradeId, String isFromFinance);
	
	/**
	 * 生成转出记录
	 * @param trade
	 * @param account
	 * @param bankcard
	 * @param amount
	 * @param payway
	 * @param forfronttrans
	 */
	public JSONObject insertTradeForCashout(AccountTrade trade, Account account, AccountBankcard bankcard, BigDecimal amount, String payway, String forfronttrans);

	/**
	 * 生成转出记录
	 * @param trade
	 * @param account
	 * @param bankcard
	 * @param amount
	 * @param payway
	 * @param forfronttrans
	 * @param orderNo
	 */
	public JSONObject createCashOutTrade(AccountTrade trade, Account account, AccountBankcard bankcard,
			BigDecimal amount, String payway, String forfronttrans, String orderNo);

	/**
	 * 完成转出记录
	 * @param id
	 * @param accountid
	 * @param orderNo
	 * @param status
	 * @param queryId
	 * @param source
	 * @param comment
	 * @param bankcard
	 */
	public JSONObject finishCashOutTrade(Long id, Long accountid, String orderNo, String status, String queryId,
			String source, String comment,AccountBankcard bankcard);
	
	/**
	 * 
	 * @param accountId
	 * @param itemId
	 */
	public BigDecimal itemAlreadyBuy(long accountId,long itemId);
	
	/**
	 * 
	 * @param account_id
	 * @param finish_status
	 */
	public List<AccountTrade> getWXTradeList(Long account_id, byte finish_status);
	
	/**
	 * 
	 * @param account_id    用户id
	 * @param coupnos_id    优惠券id
	 */
	public AccountTrade getAccountTradebyCoupnosId(Long account_id, Long coupnos_id) ;
	
	/**
	 * finish_status is a primitive byte, while trade_time and finish_time are Strings whose format
	 * the signature leaves open.
	 */
	public List<AccountTrade> getInvestList(Long account_id, byte finish_status, String trade_time, String finish_time);
	
	/**
	 * remark and status are primitive bytes, so both must be given and neither can be null.
	 */
	public List<AccountTrade> getUserTradeList(Long account_id, byte remark, byte status);
}
