/*
 * Declares a broad contract: configuration values by key, returned as text, JSON or arrays; bank
 * and channel checks; banners; version and audit-time checks; province and city lists; and log
 * inserts. No shared state or call order is declared. Many results are Object lists or maps, so
 * their contents are set only by the implementation and must be read with the same keys it writes.
 */
package com.prilefen.api.system;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.account.Account;
import com.prilefen.model.account.AccountBankcard;
import com.prilefen.model.activity.Activity;
import com.prilefen.model.system.SystemAppopenlog;
import com.prilefen.model.system.SystemBank;
import com.prilefen.model.system.SystemCity;
import com.prilefen.model.system.SystemLog;
import com.prilefen.model.system.SystemProvince;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 常量获取
 */
public interface SystemBusinessService {

    /**
     * 根据KEY获取系统配置VAL
     * 
     * @param key
     * @return
     */
    String getSystemval(String key);
    
    /**
     * Takes the same single String key as getSystemval but returns a JSONObject instead of text.
     */
    JSONObject getSystemjson(String key);
    
    /**
     * 获取是否在结算时间内
     * @return
     */
    JSONObject isInSettlementTime();
    /**
     * 获取该银行卡是否有渠道可以通道
     *
     * @param bankCode
     * @param channelCodeList
     * @return
     */
    SystemBank canUseThisCard(String bankCode, List<Byte> channelCodeList);

    /**
     * Has the same parameters and SystemBank return type as canUseThisCard, so the compiler will
     * not catch a call to the wrong one.
     */
    SystemBank canUseThisCardInfo(String bankCode, List<Byte> channelCodeList);

    /**
     * loginChannel is a boxed Byte, so null can reach the implementation.
     */
    String getBankWarnContent(String bankCode, Byte loginChannel);

    /**
     * 获取提现手续费，计算其中的红币可以使用的比例
     *
     * @param level
     * @return
     */
    BigDecimal getBonusUseRatio(Integer level, String accountType);

    /**
     * loginChannel and versionDoneTime are both Integers side by side, so swapping them still
     * compiles.
     */
    boolean isAboveThisVer(Map<String, Object> requestInfo, Integer loginChannel, Integer versionDoneTime);
    
    List<Object> getBannersByChannel(String channel, Account account);

    /**
     * Has the same parameters as getBannersByChannel, so only the method name tells the two apart.
     */
    List<Object> getBannersByChannel_3(String channel, Account account);

    List<Object>  getHotActivity();

    /**
     * 获取app最新版本
     *
     * @return
     */
    List<Object>  getAppWarning_3();

    /**
     * 根据用户id、消息类型以及阅读状态获取消息条数
     *
     * @param userId
     * @param type
     * @param status
     * @return
     */
    Long selectCountFeedBackByAccount(Long userId, String type, byte status, Date date);

    SystemBank getBankInfoByBankname(String bankname);

    /**
     * Takes an AccountBankcard and answers with a boolean. checkNeedSubbranch has the same shape,
     * so the two can be swapped without a compile error.
     */
    boolean checkNeedPCB(AccountBankcard accountBankcard);

    boolean checkNeedSubbranch(AccountBankcard accountBankcard);
    /**
     * 获取当前订单号下所有通道类型的数量
     * @param sysTradeNo
     * @return
     */
    int getCountByTerminalid(String sysTradeNo);

    /**
     * Takes no argument, so the returned Date is based only on what the implementation reads for
     * itself.
     */
    Date getNextDraw();

    /**
     * Turns a list of bankcards into rows of untyped maps. The interface does not say what an
     * empty list returns.
     */
    List<Map<String, Object>> getBankcardsInfoByBanklist(List<AccountBankcard> banklist);

    String getShortcode(String bankCode);
    
    List<SystemProvince> getProvinceList();
    
    /**
     * provinceId is a boxed Long, so null can reach the implementation.
     */
    List<SystemCity> getCityList(Long provinceId);
    
    /**
     * 查询指定银行渠道单笔/单日限额
     * @param bankCode
     * @param channel
     * @return
     */
	SystemBank getLimitByBankname(String bankCode, byte channel, Long accountId);

    /**
     * 获取充值平台
     *
     * @return
     */
    SystemBank getPlatform();

    /**
     * Takes no arguments and returns rows as maps, so callers depend on key names set by the
     * implementation.
     */
    List<Map<String, Object>> getSupportBankListAndLimit();
    
    /**
     * 插入日志
     *
     * @param systemlog
     */
    void insertSystemLog(SystemLog systemlog);

    /**
     * 插入app启动日志
     *
     * @param systemAppopenlog
     */
    void insertSystemAppopenlog(SystemAppopenlog systemAppopenlog);
    
    /***
     * 保存交易流水日志
     * @param accountId
     * @param memo
     */
    void saveTradeLog(long accountId, String memo);


    /**
     * Takes a single String key, like getSystemval, but returns an Activity model.
     */
    Activity getActivityByKey(String key);

    /**
     * 获取周年庆banner
     *
     * @return
     */
    JSONObject getAnniversaryBanner();

    /**
     * 判断当前是否为审核时间
     *
     * @param loginChannel
     * @param versionCode
     * @return
     */
    boolean isAuditTime(int loginChannel, String versionCode);
    
    List<Object> getBannersForBank(String channel);

    /**
     * Returns a JSONArray, so one biztype can yield several entries, unlike the single String from
     * getSystemval.
     */
    JSONArray getSystemvalByBiztype(String biztype);
    
    List<Object> getBannersForWeixin(String channel);
    
	/**
	 * deviceId, releaseChannel and version are three Strings side by side, so any swap still
	 * compiles. Keep this order.
	 */
	void insertFirstOpenAppLog(String deviceId, String releaseChannel, String version);
    
	/**
	 * channel and version are both Strings, so swapping them still compiles.
	 */
	JSONObject getChannelUpdateInfo(String channel,String version);
    

	/**
	 * wetchatChannel is a boxed Integer, unlike the String channel of the banner methods, so null
	 * can reach the implementation.
	 */
	List<Object> getIndexInfoForH5(Integer wetchatChannel);
}
