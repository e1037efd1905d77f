package com.prilefen.api.account;

import java.math.BigDecimal;

/**
 * getCashAmount takes a primitive long, so a null Long id throws on unboxing.
 */
public interface AccountCashoutService {
	
	/** 
	 * 获取一周提现次数
	 * @param accountId
	 */
    int getCashcount(Long accountId);
    
    /**
     * 查询累计提现金额
     * @param accountId
     */
    public BigDecimal getCashAmount(long accountId);

}
