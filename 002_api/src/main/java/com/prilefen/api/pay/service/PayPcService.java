/*
 * Handles a PC payment-gateway callback. It finds the trade from the order id, has the gateway
 * service that matches the pay type verify the signed parameters, and checks the reported amount
 * against the trade. It then hands the trade to ResultService as a success or a failure. A product
 * purchase must also reserve its units through PayBizService before it counts as a success. Flags
 * built from the trade tell the failure handlers which account-balance and coupon freezes to
 * release.
 */
package com.prilefen.api.pay.service;

import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.constant.TradeConstant;
import com.prilefen.model.mapper.account.AccountInoutMapper;
import com.prilefen.model.mapper.account.AccountMapper;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.model.mapper.system.SystemLogMapper;
import com.prilefen.model.system.SystemLog;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PayPcService{
   
	private static Logger paysuccessLog = LogManager.getLogger("paysuccessLog");
	private static Logger baofoopcLog = LogManager.getLogger("baofoopcLog");
	
	@Autowired
	private ChinapayPcService chinapayService;
	@Autowired
	private BaofooPcService baofooPcService;
	@Autowired
	private KuaiqianPcService kuaiqianPcService;
	@Autowired
	private ResultService resultService;
	@Autowired
	private PayBizService payBizService;
	@Autowired
	private AccountTradeMapper accountTradeMapper;
	@Autowired
	private SystemLogMapper systemLogMapper;
	@Autowired
	private AccountMapper accountMapper;
	@Autowired
	private AccountInoutMapper accountInoutMapper;
	
	/**
	 * Writes the same log row as PayBizService.saveTradeLog, taking the account id from the trade.
	 */
	public void saveTradeLog(AccountTrade trade,String content){
    	SystemLog  sl = new SystemLog();
    	sl.setAccountid(trade.getAccountid());
    	sl.setContent(content);
    	sl.setBiztype((byte)11);
    	sl.setCreatetime(new Date());
    	sl.setStatus((byte)1);
    	systemLogMapper.insertSelective(sl);
	}
	
	
	
	/**
     * PC端支付回调订单处理
     */
    public void updatePcOrder(String orderid ,Map<String,Object> params){
        String[] result = null;
        // The first two characters of orderid are dropped and the rest is parsed as the trade id,
        // e.g. "AB1024" gives 1024; a remainder that is not a number throws.
        Long tradeid = Long.valueOf(orderid.substring(2));
        //判断订单状态
        AccountTrade trade  = accountTradeMapper.selectByPrimaryKey(tradeid);
        // Only trades still posted or waiting are processed; any other status returns without a
        // write, so a repeated callback for a trade that has moved on does nothing.
        if(trade.getStatus() != AccountTrade.STATUS_PAY_POSTED && trade.getStatus() != AccountTrade.STATUS_WAITTING){
        	return;
        }
        //判断支付方
        if(trade.getPaytype() == AccountTrade.PAYTYPE_BAOFOO_PC_PAY || trade.getPaytype() == AccountTrade.PAYTYPE_BAOFOO_PC_RECHARGE){
        	// Each verifier returns an array whose element 0 is "success" for a valid callback,
        	// with element 1 then holding the charged amount; otherwise element 1 is the failure
        	// reason.
        	result = baofooPcService.verifySignParams(tradeid,params);
        }else if(trade.getPaytype() == AccountTrade.PAYTYPE_CHINAPAY_PAY || trade.getPaytype() == AccountTrade.PAYTYPE_CHINAPAY_RECHARGE){
        	result = chinapayService.verifySignParams(tradeid,params);
        }else if(trade.getPaytype() == AccountTrade.PAYTYPE_KUAIQIAN_PC_PAY || trade.getPaytype() == AccountTrade.PAYTYPE_KUAIQIAN_PC_RECHARGE ){
        	result = kuaiqianPcService.verifySignParams(tradeid,params);
        }
        
        boolean accountFreeze = false;
        boolean selfitemFreeze = false;
        boolean couponsFreeze = false;
        //判断支付金额是否为0 为0不需要冻结金额
        if(trade.getBonusamount().compareTo(TradeConstant.ZERO_VALUE)  > 0 || trade.getAssetamount().compareTo(TradeConstant.ZERO_VALUE) > 0 ){
    		accountFreeze = true;
    	}
        //判断是否存在优惠券 为0不需要冻结
        if(trade.getCouponid() != null && trade.getCouponid() != 0){
        	couponsFreeze = true;
        }
        if("success".equals(result[0])){
        	// Element 1 counts hundredths: "12345" becomes 123.45, and compareTo ignores scale, so
        	// 123.45 equals 123.450.
        	BigDecimal amount = new BigDecimal(result[1]).divide(new BigDecimal(100));
        	//判断需要支付金额和银行卡实际扣款是否正确
        	if(trade.getAmount().compareTo(amount) == 0){
        		if(trade.getBiztype() == AccountTrade.BIZTYPE_SELFITEM){
        			// A product purchase succeeds only after its units are reserved; if the
        			// reservation fails, the trade goes to the PC failure handler instead.
        			if("success".equals(payBizService.freezeSelfitemAmount(trade))){
        				resultService.updateSuccessRecords(trade,params);
        				return;
        			}
    	    		baofoopcLog.error("回调订单号~："+tradeid+"产品份额冻结失败");
    	    		resultService.updateFailureRecordsForPc(orderid,"产品份额冻结失败",accountFreeze,selfitemFreeze,couponsFreeze);
    	    		return;
        		}else{
        			resultService.updateSuccessRecords(trade,params);
        			return;
        		}
    		}else{
    			// Replaces the reported amount with a mismatch message so the shared failure call
    			// below records that reason.
    			result[1] = "交易需要支付金额和银行卡实际扣款金额不一致";
    			baofoopcLog.error("回调订单号~："+tradeid+"需要银行卡支付金额："+trade.getAmount()+" 实际银行卡回调扣款金额："+amount+" 元");
    		}
        }
        // Reached after a failed verification or an amount mismatch, with result[1] as the reason.
        resultService.updateFailureRecords(orderid,result[1],accountFreeze,selfitemFreeze,couponsFreeze);
       }
    
}
