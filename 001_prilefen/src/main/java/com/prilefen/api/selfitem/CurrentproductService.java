/*
 * Declares product lookups and cash-out operations. cashoutByType and createCashoutByType take the
 * same parameter list. finishCashout takes a cash-out order id and a pay password.
 */
package com.prilefen.api.selfitem;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.selfitem.Currentproduct;

import java.math.BigDecimal;
import java.util.Map;

public interface CurrentproductService {

    /**
     * 新方法，根据weixin接口，废弃
     * @param accountId
     * @return
     */
    Currentproduct getCurrentproductByTypeNew(Long accountId);
    
    String getCurrentproductByType(Long accountId);
    /**
     * 现金转出接口(不处理不可提现)
     * @param accountId
     * @param cashoutAmount
     * @return
     */
     JSONObject cashoutByType(long accountId, BigDecimal cashoutAmount,
			Long cardId,Map<String, Object> params,boolean isweixin);
    
    Currentproduct getCurrentproductByid(Long productId);

    /**
     * accountId is a primitive long, so it cannot be null. finishCashout takes a boxed Long
     * instead.
     */
    JSONObject createCashoutByType(long accountId, BigDecimal amount, Long cardId, Map<String, Object> params, boolean isweixin);

    JSONObject finishCashout(Long accountId, Long cashoutOrderId, String paypassword);

}
