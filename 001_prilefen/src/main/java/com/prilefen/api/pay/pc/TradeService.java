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
	 * @param tradeId 订单号
	 * @param amount 订单金额
	 * @param bankname 银行名称
	 * @param paytype 支付类型
	 * @param itemid 产品id
	 * @param biztype 业务类型
	 * @param bankcardno 银行卡号
	 * @return
	 */
	Map<String,Object> getSignParams(String tradeId,BigDecimal amount,String bankname,Byte paytype,Long itemid,Byte biztype, String bankcardno);

    /**
     * 根据id更新订单信息
     * @param orderid
     * @param responseMap
     */
    void updatePcOrder(String orderid, Map<String, Object> responseMap);
    
    /**
     * 冻结pc端奖励
     * @param accountid
     * @param tradeid
     */
    JSONObject freezeReward(Long accountid, Long tradeid);

}
