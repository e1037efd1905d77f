package com.prilefen.api.pay.app;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * TradeService
 *
 */
public interface TradeService {
	/**
	 * accountBankcardStatus is a boxed Byte, so it may be null.
	 */
	JSONObject unBind(String cardNo, Byte accountBankcardStatus);
    boolean hasBlindCardTrade(Long accountId);
    /**
     * Several parameters share a type: five Strings and three Booleans. A swapped pair still
     * compiles, so keep this exact order.
     */
    JSONObject createOrGetTrade(BigDecimal totalAmount, Byte payType, Long accountId, Long accountBankcardId, String reqip, Long couponid , String paypassword,Boolean useBalance,Boolean useCoupon,Boolean useBonus,Byte frontPlat,String payWay,String payType2, String productIds,String ip);

    /**
     * Nine of these parameters are Strings, so the compiler cannot catch a wrong order. Keep the
     * positions as declared.
     */
    JSONObject createOrGetBlindCardTrade(Long accountId, String code, String name, String cardNo, String phone, String requestip, Long bankId, Byte accountType, String bankName, String ip, String bankType, String bindcarttype, Byte frontPlat);
    
    /**
     * securityPay and pay take identical parameters, so only the method name chooses the flow.
     */
    JSONObject securityPay(Long accountId, String paypassword,String reqip);

    JSONObject pay(Long accountId, String paypassword,String reqip);
    
    /**
     * 重发短信
     * @param reqip
     * @param type
     */
    JSONObject resendSms(String reqip, String type,Byte payChannel, String productIds);
    
    /**
     * 获取订单,不匹配订单的号码统一返回【000000000】编号流水号，同时处理过期流水号的订单
     * @param tradeId
     * @param thirdTradeNo
     * @param payChannel
     * @return
     */
    JSONObject queryResult(String tradeId,String thirdTradeNo,Byte payChannel);
	//快钱代扣无返回结果超时 掉单
	JSONObject uploadTimeoutStatus(String sysTradeNo,String thirdTradeNo,Byte payChannel);
}
