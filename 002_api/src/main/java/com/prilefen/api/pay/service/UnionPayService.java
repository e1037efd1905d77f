/*
 * Wraps one card-payment channel: it sends a verification SMS, binds a card once the SMS code
 * checks out, charges the bound card, and settles trades that are still waiting. A successful
 * sendAuthSmsVerify inserts the AccountBankcardSign row that pay later looks up by account,
 * channel and NORMAL status. Pay either finishes the trade through ResultService or marks it
 * WAITTING, and queryOrders later polls the gateway for those WAITTING trades. Every public call
 * that returns a result returns a String array whose first element is a status word and whose
 * later elements carry the gateway's message.
 */
package com.prilefen.api.pay.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.model.account.AccountBankcardSign;
import com.prilefen.model.account.AccountBankcardSignExample;
import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountIndependentAuthenticationExample;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import com.prilefen.model.mapper.account.AccountBankcardSignMapper;
import com.prilefen.model.mapper.account.AccountIndependentAuthenticationMapper;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.security.encrypt.util.EncryptUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;
import com.prilefen.thirdapi.unionpay.service.UnionPayApiService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("unionPayService")
public class UnionPayService {
    private  static Properties p = PropFile.getProps("/conf/unionpay.properties");
    protected static Logger log = LogManager.getLogger(ShengfutongService.class.getName());
    protected static Logger unionLog = LogManager.getLogger("unionLog");
    protected static Logger paysuccessLog = LogManager.getLogger("paysuccessLog");
    /**
     * Pay types whose WAITTING trades queryOrders polls; the static block fills it once when the
     * class loads.
     */
    private static ArrayList<Byte> UNIONPAY_PAY_TYPE = new ArrayList<Byte>();
    
    static{
    	UNIONPAY_PAY_TYPE.add(AccountTrade.PAYTYPE_UNIONPAY_SECURITY_PAY);
    	UNIONPAY_PAY_TYPE.add(AccountTrade.PAYTYPE_UNIONPAY_SECOND_PAY);
    }
    
    @Autowired
    private UnionPayApiService unionPayApiService;
    
    @Autowired
    private AccountTradeMapper accountTradeMapper;
    
    @Autowired
    private AccountBankcardSignMapper accountBankcardSignMapper;
    
    @Autowired
    private AccountIndependentAuthenticationMapper accountIndependentAuthenticationMapper;
    
    @Autowired
    private ResultService resultService;
    
    /**
     * Returns {"success", ""} only when the gateway's retCode is "0000"; any other code returns
     * {"failure", retDesc}.
     */
    public String[] sendAuthSms(String mobile){
    	String returnMsg = unionPayApiService.sendCode(mobile);
    	JSONObject result = JSON.parseObject(returnMsg);
    	if("0000".equals(result.getString("retCode"))){
    		return new String[]{"success", ""};
    	} else {
    		return new String[]{"failure", result.getString("retDesc")};
    	}
    }
    
    public String[] sendAuthSmsVerify(AccountIndependentAuthentication auth,String code){
    	// Card and ID numbers are stored encrypted and are decrypted before the bind call; the SMS
    	// code is the last argument.
    	String returnMsg = unionPayApiService.cardBindByMC(auth.getOrderid(), EncryptUtil.decryptOld(auth.getBankcardno()), auth.getRealname(), EncryptUtil.decryptOld(auth.getIdcardno()) ,auth.getBankphone(), null, null ,code);
    	JSONObject result = JSON.parseObject(returnMsg);
    	if("0000".equals(result.getString("retCode"))){
    		// The returned bindId becomes the sign row's bind number, and pay later charges
    		// through it.
    		String bindId = result.getString("bindId");
    		AccountBankcardSign bank_sign = new AccountBankcardSign();
    		bank_sign.setAccountid(auth.getAccountid());
    		bank_sign.setBindno(bindId);
    		bank_sign.setSecuritychannel(AccountIndependentAuthentication.SECURITY_CHANNEL_UNIONPAY);
    		bank_sign.setStatus(AccountBankcardSign.STATUS_NORMAL);
    		accountBankcardSignMapper.insertSelective(bank_sign);
    		return new String[]{"success"};
    	} else {
    		// A wrong SMS code is told apart by retCode "505B" or by the exact failure text in
    		// retDesc; every other failure returns plainly.
    		if("505B".equals(result.getString("retCode")) || "短信验证码验证失败".equals(result.getString("retDesc"))){
    			// The retry count is read from a fresh database copy rather than from the
    			// passed-in object, so attempts made in earlier requests are counted.
    			AccountIndependentAuthentication now = accountIndependentAuthenticationMapper.selectByPrimaryKey(auth.getId());
    			String count = now.getField("retry");
    			int retry_count = 0;
    			if(StringUtil.isNotBlank(count)){
    				retry_count = Integer.parseInt(count);
    			}
    			retry_count++;
    			// For example, a blank count becomes 1, and a stored "5" becomes 6, which returns
    			// failure without writing anything.
    			if(retry_count>5){
    				return new String[]{"failure", result.getString("retDesc")};
    			}
    			AccountIndependentAuthentication auth_update = new AccountIndependentAuthentication();
    			auth_update.setUpdatetime(new Date());
    			// The new count is built on the JSON read from the fresh copy.
    			auth_update.addField("retry", retry_count+"", now.getJson());
    			AccountIndependentAuthenticationExample update_example = new AccountIndependentAuthenticationExample();
    			// The count is only written while the record is still waiting for its SMS code.
    			update_example.createCriteria().andStatusEqualTo(AccountIndependentAuthentication.STATUS_SENDSMS).andIdEqualTo(auth.getId());
    			accountIndependentAuthenticationMapper.updateByExampleSelective(auth_update, update_example);
        		// The third element is the updated attempt count.
        		return new String[]{"wrongcode", result.getString("retDesc"), retry_count+""};
    		} else {
        		return new String[]{"failure", result.getString("retDesc")};
    		}
    	}
    }
    
    public String[] pay(AccountTrade trade){
		AccountBankcardSignExample sign_example = new AccountBankcardSignExample();
		sign_example.createCriteria().andAccountidEqualTo(trade.getAccountid()).andSecuritychannelEqualTo(AccountIndependentAuthentication.SECURITY_CHANNEL_UNIONPAY).andStatusEqualTo(AccountBankcardSign.STATUS_NORMAL);
		// Throws if the account has no NORMAL sign row on this channel, so a card must already be
		// bound through sendAuthSmsVerify.
		AccountBankcardSign sign = accountBankcardSignMapper.selectByExample(sign_example).get(0);
		// The amount is sent in hundredths; because BigDecimal keeps the amount's scale, 12.50 is
		// sent as "1250.00".
		String returnMsg = unionPayApiService.singlePay(trade.getOrderid(), sign.getBindno(), "星河汇", trade.getAmount().multiply(new BigDecimal(100)).toString());
    	JSONObject result = JSON.parseObject(returnMsg);
    	String orderStatus = result.getString("orderStatus");
    	// orderStatus "2" is finished at once: the gateway's queryId is stored as payorderid, and
    	// the trade is handed to updateSuccessRecords with the in-memory status set to PAY_POSTED.
    	if("2".equals(orderStatus)){
    		AccountTrade t = new AccountTrade();
    		t.setId(trade.getId());
    		t.setPayorderid(result.getString("queryId"));
    		t.setUpdatetime(new Date());
    		accountTradeMapper.updateByPrimaryKeySelective(t);
    		trade.setStatus(AccountTrade.STATUS_PAY_POSTED);
    		resultService.updateSuccessRecords(trade, result);
    		return new String[]{"success"};
    	} else if("0".equals(orderStatus) || "1".equals(orderStatus)){
    		AccountTrade t = new AccountTrade();
    		t.setId(trade.getId());
    		t.setPayorderid(result.getString("queryId"));
    		t.setUpdatetime(new Date());
    		t.setStatus(AccountTrade.STATUS_WAITTING);
    		accountTradeMapper.updateByPrimaryKeySelective(t);
    		return new String[]{"waitting"};
    	} else if("0000".equals(result.getString("retCode")) && !"3".equals(orderStatus)) {
    		return new String[]{"failure", result.getString("retDesc")};
    	} else {
    		return new String[]{"failure", result.getString("retDesc")};
    	}
    }
    
    /**
     * Polls the gateway once for each WAITTING trade of the two pay types, regardless of how old
     * the trade is.
     */
    public void queryOrders(){
    	AccountTradeExample trade_example = new AccountTradeExample();
		trade_example.createCriteria().andPaytypeIn(UNIONPAY_PAY_TYPE).andStatusEqualTo(AccountTrade.STATUS_WAITTING);
		List<AccountTrade> list = accountTradeMapper.selectByExample(trade_example);
		unionLog.info("查询订单~"+list.size());
		for(AccountTrade trade:list){
			String returnMsg = unionPayApiService.queryOrder(trade.getOrderid());
			JSONObject result = JSON.parseObject(returnMsg);
			JSONObject orderDetail = result.getJSONObject("orderDetail");
			// An answered query (retCode "0000") without orderDetail marks the trade failed; an error
			// reply and statuses other than "2" and "3" leave the trade waiting for the next pass.
			if(orderDetail!=null){
				String orderStatus = orderDetail.getString("orderStatus");
				if("2".equals(orderStatus)){
		    		resultService.updateSuccessRecords(trade, null);
					unionLog.info("查询订单，支付成功~"+trade.getOrderid());
		    	} else if("3".equals(orderStatus)){
		    		resultService.updateFailureRecords(trade.getOrderid(), result.getString("retDesc"), true, true, true);
		    		unionLog.info("查询订单，支付失败~"+trade.getOrderid());
		    	}
			} else if("0000".equals(result.getString("retCode"))) {
				resultService.updateFailureRecords(trade.getOrderid(), result.getString("retDesc"), true, true, true);
	    		unionLog.info("查询订单，支付失败~"+trade.getOrderid());
			}
		}
    }
}
