package com.prilefen.api.pay.pc;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * pc端支付接口
 */
public interface TradeService {

	/**
	 * 生成PC订单并生成签名用的参数
	 * @param orderNo 订单号
	 * @param orderAmount 订单金额
	 * @param productName 订单产品
	 * @param payType 支付类型
	 * @param accountId
	 * @param frontPlat 0:web,1:app,2:b2b 
	 * @param returnUrl
	 * @return
	 */
	Map<String,Object> getSignParams(String orderNo,BigDecimal orderAmount,String productName,Byte payType,Long accountId,Byte frontPlat, String returnUrl);

    /**
     * 根据id更新订单信息
     * @param tradeNo
     * @param updateParams
     */
    void updatePcOrder(String tradeNo, Map<String, Object> updateParams);
    
    /**
     * 冻结pc端奖励
     * @param accountId
     * @param rewardId
     */
    JSONObject freezeReward(Long accountId, Long rewardId);

}
