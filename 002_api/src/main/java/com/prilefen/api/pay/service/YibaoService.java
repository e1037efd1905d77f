/*
 * Drives a second payment channel: it checks a card number against the expected bank name, runs a
 * first payment confirmed by SMS code, runs a repeat payment that may skip the SMS, and polls
 * waiting trades. Each method catches every exception, logs it and returns {"failure", message}.
 * That message stays the default busy text unless a gateway error_msg replaces it. ConfirmPay and
 * secondPay write PAY_POSTED before calling the gateway, then move the trade to WAITTING only when
 * a yborderid comes back. QueryOrders settles WAITTING trades later through ResultService.
 * SecurityPay sends the card and ID numbers as they are held on the trade, while secondPay
 * decrypts them first.
 */
package com.prilefen.api.pay.service;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import com.prilefen.model.mapper.account.AccountBankcardMapper;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.security.encrypt.util.EncryptUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;
import com.prilefen.thirdapi.yibao.service.PayAPIService;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class YibaoService {
    private  static Properties p = PropFile.getProps("/conf/yibao.properties");
    protected static Logger log = LogManager.getLogger(YibaoService.class.getName());
    protected static Logger yibaoLog = LogManager.getLogger("yibaoLog");
    protected static Logger paysuccessLog = LogManager.getLogger("paysuccessLog");
    /**
     * Multiplier that turns the trade amount into an integer count of hundredths for debitPay.
     */
    private static BigDecimal PLUS_VALUE = new BigDecimal(100);
    private static ArrayList<Byte> YIBAO_PAY_TYPE = new ArrayList<Byte>();
    
    static{
    	YIBAO_PAY_TYPE.add(AccountTrade.PAYTYPE_YIBAO_SECURITY_PAY);
    	YIBAO_PAY_TYPE.add(AccountTrade.PAYTYPE_YIBAO_SECOND_PAY);
    }
    
    @Autowired
    private PayBizService payBizService;
    
    @Autowired
    private ResultService resultService;
    
    @Autowired
    private PayAPIService payAPIService;
    
    @Autowired
    private AccountTradeMapper accountTradeMapper;
    
    @Autowired
    private AccountBankcardMapper accountBankcardMapper;
    
    /**
     * Returns {"success", bankname} only when both inputs are non-blank and the gateway's bank
     * name equals bankcardname exactly; otherwise it returns failure with a message.
     */
    public String[] checkBankcard(String bankcardno, String bankcardname){
		String responseTextMessage = "网络繁忙，请稍后再试";
		try{
			if(StringUtil.isNotBlank(bankcardno) && StringUtil.isNotBlank(bankcardname)){
				
				String checkResult = payAPIService.bankCardCheck(bankcardno);
				
				yibaoLog.info("查询银行卡返回~{}",new Object[]{checkResult});

				@SuppressWarnings("unchecked")
				Map<String, Object> resmap = JSONObject.parseObject(checkResult);
				
				if (resmap != null) {
					// An error_msg from the gateway becomes the failure text.
					if (resmap.get("error_msg") != null) {
						responseTextMessage = (String) resmap.get("error_msg");
					} else {
						int cardtype = (Integer) resmap.get("cardtype");
						String bankname = (String) resmap.get("bankname");
						// A bank name that differs only in spacing or wording still fails and is
						// logged beside the expected name.
						if (bankname.equals(bankcardname)) {
							return new String[]{"success", bankname};
						} else {
							yibaoLog.info("{} ~ {}",new Object[]{bankcardname, bankname});
							responseTextMessage = "您输入的银行卡号有误哦";
						}
					}
				}
			}
    	} catch (SocketTimeoutException e) {
    		responseTextMessage = "易宝超时";
    	} catch (Exception e) {
			log.error(e);
		}
    	return new String[]{"failure", responseTextMessage};
    }
    
    /**
     * The code is requested by order id alone, so debitPay must already have been called for this
     * order.
     */
    public String[] sendSms(AccountTrade trade){
		String responseTextMessage = "网络繁忙，请稍后再试";
		try{
			yibaoLog.info("短信请求~{}",new Object[]{JSONObject.toJSONString(trade)});
			
			String sendResult = payAPIService.sendVerifyCode(trade.getOrderid());
			
			yibaoLog.info("短信返回~{}",new Object[]{sendResult});

			@SuppressWarnings("unchecked")
			Map<String, Object> resmap = JSONObject.parseObject(sendResult);
			
			if (resmap != null) {
				// A parsed reply without error_msg counts as success; a reply that parses to null
				// gives the default busy message.
				if (resmap.get("error_msg") == null) {
					return new String[]{"success", ""};
				} else {
					responseTextMessage = (String) resmap.get("error_msg");
				}
			}
    	} catch (Exception e) {
			log.error(e);
		}
    	return new String[]{"failure", responseTextMessage};
    }
    
    public String[] securityPay(AccountTrade trade){
		String responseTextMessage = "网络繁忙，请稍后再试";
		try{
			// The amount must scale and format to a plain integer string; otherwise parseInt
			// throws and the generic failure is returned.
			int amount = Integer.parseInt(StringUtil.getFormatAmount(trade.getAmount().multiply(PLUS_VALUE), 0, 0));
			String cardno = trade.getBankcardno();	//银行卡号
			int currency = 156;						//币种，默认人民币156
			String identityid = String.valueOf(trade.getAccountid());	//用户标识
			int identitytype = 0;					//用户标识类型
			String idcardtype = "01";				//证件类型
			String idcard = trade.getIdcardno().toLowerCase();				//证件号
			String owner = trade.getRealname();		//用户姓名
			String orderid = trade.getOrderid();		//商户订单号
			String other = "";						//商户业务扩展信息
			String productcatalog = "18";			//商品类目编码
			String phone = trade.getBankphone();			//手机号
			String productdesc = "理财产品（星河汇）";				//商品描述
			String productname = "理财产品";			//商品名
			// Seconds since the epoch, narrowed to int.
			Integer transtime = (int) (System.currentTimeMillis()/1000);				//交易时间戳
			String userip = trade.getIp();			//用户ip地址
			// Read from the properties file that is loaded once when the class is loaded.
			String callbackurl = p.getProperty("callbackurl");		//交易结果回调url
			int terminaltype = 1;					//交易终端类型
			String terminalid = "unknown terminalid";		//交易终端ID
			
			yibaoLog.info("鉴权请求~{}",new Object[]{JSONObject.toJSONString(trade)});
			
			String requestresult = payAPIService.debitPay(amount, cardno, idcardtype, idcard, phone, owner, currency, identityid, identitytype, orderid, other, productcatalog, productdesc, productname, transtime, userip, callbackurl, terminaltype, terminalid);
			
			yibaoLog.info("鉴权返回~{}",new Object[]{requestresult});

			@SuppressWarnings("unchecked")
			Map<String, Object> resmap = JSONObject.parseObject(requestresult);
			
			if (resmap != null) {
				if (resmap.get("error_msg") == null) {
					// When debitPay succeeds, the result of securityPay is whatever sendSms
					// returns, so the caller next supplies the code to confirmPay.
					return sendSms(trade);
				} else {
					responseTextMessage = (String) resmap.get("error_msg");
				}
			}
    	} catch (Exception e) {
			log.error(e);
		}
    	return new String[]{"failure", responseTextMessage};
    }
    
    /**
     * Confirms a debitPay order with the user's SMS code.
     */
    public String[] confirmPay(AccountTrade trade, String smscode){
		String responseTextMessage = "网络繁忙，请稍后再试";
		try{
			AccountTrade at = new AccountTrade();
			at.setId(trade.getId());
			at.setStatus(AccountTrade.STATUS_PAY_POSTED);
			at.setUpdatetime(new Date());
			// This write happens before the gateway call, so the trade stays PAY_POSTED on every
			// failure path below, including exceptions.
			accountTradeMapper.updateByPrimaryKeySelective(at);
			
			yibaoLog.info("确认请求~{}",new Object[]{JSONObject.toJSONString(trade)});
			
			String payresult = payAPIService.confirmPay(trade.getOrderid(), smscode);
			
			yibaoLog.info("确认返回~{}",new Object[]{payresult});

			@SuppressWarnings("unchecked")
			Map<String, Object> resmap = JSONObject.parseObject(payresult);
			
			if (resmap != null) {
				if (resmap.get("error_msg") != null) {
					responseTextMessage = (String) resmap.get("error_msg");
				} else {
					String yborderid = (String) resmap.get("yborderid"); //有可能为空
					// A blank yborderid falls through to failure with the default message, and the
					// trade is left PAY_POSTED.
					if(StringUtil.isNotBlank(yborderid)){
	            		AccountTradeExample trade_update_example = new AccountTradeExample();
	    				// The move to WAITTING is conditioned on this trade still being in the status
	    				// PAY_POSTED that was written at the start of this method.
	    				trade_update_example.createCriteria().andStatusEqualTo(AccountTrade.STATUS_PAY_POSTED).andIdEqualTo(trade.getId());
	    				AccountTrade trade_update = new AccountTrade();
	    				trade_update.setId(trade.getId());
	    				trade_update.setStatus(AccountTrade.STATUS_WAITTING);
	    				trade_update.setPayorderid(yborderid);
	    				trade_update.setUpdatetime(new Date());
	            		accountTradeMapper.updateByExampleSelective(trade_update, trade_update_example);
	            		return new String[]{"waitting"};
					}
				}
			}
    	} catch (Exception e) {
			log.error(e);
		}
    	return new String[]{"failure", responseTextMessage};
    }
    
    /**
     * Like confirmPay, it first marks the trade PAY_POSTED and leaves it there on every failure
     * path.
     */
    public String[] secondPay(AccountTrade trade){
		String responseTextMessage = "网络繁忙，请稍后再试";
		try{
			AccountTrade at = new AccountTrade();
			at.setId(trade.getId());
			at.setStatus(AccountTrade.STATUS_PAY_POSTED);
			at.setUpdatetime(new Date());
			accountTradeMapper.updateByPrimaryKeySelective(at);
	
			int amount = Integer.parseInt(StringUtil.getFormatAmount(trade.getAmount().multiply(PLUS_VALUE), 0, 0));
			String cardno = EncryptUtil.decryptOld(trade.getBankcardno());	//银行卡号
			int currency = 156;						//币种，默认人民币156
			String identityid = String.valueOf(trade.getAccountid());	//用户标识
			int identitytype = 0;					//用户标识类型
			String idcardtype = "01";				//证件类型
			String idcard = EncryptUtil.decryptOld(trade.getIdcardno()).toLowerCase();				//证件号
			String owner = trade.getRealname();		//用户姓名
			String orderid = trade.getOrderid();		//商户订单号
			String other = "";						//商户业务扩展信息
			String productcatalog = "18";			//商品类目编码
			String phone = trade.getBankphone();			//手机号
			String productdesc = "理财产品（星河汇）";				//商品描述
			String productname = "理财产品";			//商品名
			Integer transtime = (int) (System.currentTimeMillis()/1000);				//交易时间戳
			String userip = trade.getIp();			//用户ip地址
			String callbackurl = p.getProperty("callbackurl");		//交易结果回调url
			int terminaltype = 1;					//交易终端类型
			String terminalid = "unknown terminalid";		//交易终端ID
			
			yibaoLog.info("二次请求~{}",new Object[]{JSONObject.toJSONString(trade)});

			String requestresult = payAPIService.debitPay(amount, cardno, idcardtype, idcard, phone, owner, currency, identityid, identitytype, orderid, other, productcatalog, productdesc, productname, transtime, userip, callbackurl, terminaltype, terminalid);
			
			yibaoLog.info("二次返回~{}",new Object[]{requestresult});

			@SuppressWarnings("unchecked")
			Map<String, Object> resmap = JSONObject.parseObject(requestresult);
			
			if (resmap != null) {
				if (resmap.get("error_msg") != null) {
					responseTextMessage = (String) resmap.get("error_msg");
				} else {
					// smsconfirm 0 confirms at once with a null code and moves the trade to
					// WAITTING as confirmPay does. 1 sends an SMS and returns {"sms"}, so the
					// caller collects the code for confirmPay. A missing value or any other value
					// returns failure with the default message.
					if(resmap.get("smsconfirm")!=null){
						int smsconfirm = (Integer)resmap.get("smsconfirm");
						if(smsconfirm==0){
							yibaoLog.info("二次确认请求~{}",new Object[]{JSONObject.toJSONString(trade)});
							
							String payresult = payAPIService.confirmPay(orderid, null);
							
							yibaoLog.info("二次确认返回~{}",new Object[]{payresult});

							@SuppressWarnings("unchecked")
							Map<String, Object> paymap = JSONObject.parseObject(payresult);
							if (paymap != null) {
								if (paymap.get("error_msg") == null) {
									String yborderid = (String) paymap.get("yborderid"); //有可能为空
									if(StringUtil.isNotBlank(yborderid)){
					            		AccountTradeExample trade_update_example = new AccountTradeExample();
					    				trade_update_example.createCriteria().andStatusEqualTo(AccountTrade.STATUS_PAY_POSTED).andIdEqualTo(trade.getId());
					    				AccountTrade trade_update = new AccountTrade();
					    				trade_update.setId(trade.getId());
					    				trade_update.setStatus(AccountTrade.STATUS_WAITTING);
					    				trade_update.setPayorderid(yborderid);
					    				trade_update.setUpdatetime(new Date());
					            		accountTradeMapper.updateByExampleSelective(trade_update, trade_update_example);
					            		return new String[]{"waitting"};
									}
								} else {
									responseTextMessage = (String) paymap.get("error_msg");
								}
							}
						} else if(smsconfirm==1) {
							String[] smsresult = sendSms(trade);
							// On SMS failure, the message from sendSms becomes this method's
							// failure text.
							if("success".equals(smsresult[0])){
								return new String[]{"sms"};
							} else {
								responseTextMessage = smsresult[1];
							}
						}
					}
				}
			}
    	} catch (Exception e) {
			log.error(e);
		}
    	return new String[]{"failure", responseTextMessage};
    }
    
    /**
     * A single try wraps the whole loop, so an exception on one trade ends the pass for the trades
     * after it.
     */
    public void queryOrders(){
		try {
			AccountTradeExample trade_example = new AccountTradeExample();
			trade_example.createCriteria().andPaytypeIn(YIBAO_PAY_TYPE).andStatusEqualTo(AccountTrade.STATUS_WAITTING);
			List<AccountTrade> list = accountTradeMapper.selectByExample(trade_example);
			yibaoLog.info("查询订单~{}",list.size());
			for(AccountTrade trade:list){
				// Only trades last updated more than 20 minutes ago (1,200,000 ms) are queried;
				// newer ones wait for a later pass.
				if((new Date().getTime()-trade.getUpdatetime().getTime())>(20*60*1000)){
					String requestresult = payAPIService.queryPay(trade.getOrderid());
					@SuppressWarnings("unchecked")
					Map<String, Object> resmap = JSONObject.parseObject(requestresult);
					if (resmap != null) {
						if ((resmap.get("error_msg")==null) && resmap.get("status")!=null) {
							int status = (Integer)resmap.get("status");
							// Status 1 means success and status 0 means failure with the gateway's
							// errormsg. Any other status, an error reply or a missing status also
							// fails the trade, with the fixed reason text. A reply that parses to
							// null leaves the trade WAITTING.
							if(status==1){
					    		resultService.updateSuccessRecords(trade, null);
								yibaoLog.info("查询订单，支付成功~{}",trade.getOrderid());
					    	} else if(status==0){
					    		String errorMsg = (String)resmap.get("errormsg");
					    		resultService.updateFailureRecords(trade.getOrderid(), errorMsg, true, true, true);
					    		yibaoLog.info("查询订单，支付失败~{}",trade.getOrderid());
					    	} else {
					    		resultService.updateFailureRecords(trade.getOrderid(), "漏单", true, true, true);
					    	}
						} else {
							resultService.updateFailureRecords(trade.getOrderid(), "漏单", true, true, true);
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
    }
}
