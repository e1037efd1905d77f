package com.prilefen.api.pay.app;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * TradeService
 *
 */
public interface TradeService {
	/**
	 * type is a boxed Byte, so it may be null.
	 */
	JSONObject unBind(String accountId, Byte type);
    boolean hasBlindCardTrade(Long accountId);
    /**
     * Several parameters share a type: six Strings and three Booleans. A swapped pair still
     * compiles, so keep this exact order.
     */
    JSONObject createOrGetTrade(BigDecimal amount, Byte biztype, Long itemid, Long accountid, String paypwd, Long tradeid , String couponid,Boolean isUsebonus,Boolean isUseasset,Boolean isUseCoupon,Byte platform,String appversion,String terminalid, String channel,String ip);

    /**
     * Nine of these parameters are Strings, so the compiler cannot catch a wrong order. Keep the
     * positions as declared.
     */
    JSONObject createOrGetBlindCardTrade(Long accountid, String bankname, String bankcardno, String bankphone, String idcardno, String realname, Long tradeid, Byte platform, String appversion, String terminalid, String channel, String ip, Byte type);
    
    /**
     * securityPay and pay take identical parameters, so only the method name chooses the flow.
     */
    JSONObject securityPay(Long tradeId, String smscode,String token);

    JSONObject pay(Long tradeId, String smscode,String token);
    
    /**
     * 重发短信
     * @param accountId
     * @param tradeId
     */
    JSONObject resendSms(String accountId, String tradeId,Byte type, String token);
    
    /**
     * 获取订单,不匹配订单的号码统一返回【000000000】编号流水号，同时处理过期流水号的订单
     * @param accountId
     * @param tradeId
     * @param type
     * @return
     */
    JSONObject queryResult(String accountId,String tradeId,Byte type);
	//快钱代扣无返回结果超时 掉单
	JSONObject uploadTimeoutStatus(String accountId,String tradeId,Byte type);
}
