/*
 * Wraps a payment gateway's signed API for bank-card payments and card authentication, keeping
 * local trade, authentication and card-sign records in step with each call. A flow starts in
 * sendPayMsg, which creates a gateway order and runs a pre-check that sends an SMS code and
 * returns a session token. pay then submits that token with the code the user entered, and
 * retryMsg re-runs the pre-check to send a fresh code. Final outcomes arrive through finishPay,
 * for signed notifications, or through queryOrders, which polls for trades left waiting. unBind
 * cancels a card agreement, and getErrorMsg maps polled status codes to the messages stored on
 * failed trades.
 */
package com.prilefen.api.pay.service;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.model.account.Account;
import com.prilefen.model.account.AccountBankcardSign;
import com.prilefen.model.account.AccountBankcardSignExample;
import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountIndependentAuthenticationExample;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import com.prilefen.model.constant.TradeConstant;
import com.prilefen.model.mapper.account.AccountBankcardSignMapper;
import com.prilefen.model.mapper.account.AccountIndependentAuthenticationMapper;
import com.prilefen.model.mapper.account.AccountMapper;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.security.encrypt.util.EncryptUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;
import com.prilefen.thirdapi.shengfutong.enums.BankCardType;
import com.prilefen.thirdapi.shengfutong.enums.Currency;
import com.prilefen.thirdapi.shengfutong.enums.IdType;
import com.prilefen.thirdapi.shengfutong.query.ws.QueryWSHelper;
import com.prilefen.thirdapi.shengfutong.query.ws.QueryWSProxy;
import com.prilefen.thirdapi.shengfutong.service.SFTPayApiService;
import com.prilefen.thirdapi.shengfutong.sign.RSA;
import com.prilefen.thirdapi.shengfutong.utils.DateTimeUtils;
import com.sdo.mas.common.api.common.entity.Header;
import com.sdo.mas.common.api.query.order.entity.syn.single.OrderQueryRequest;
import com.sdo.mas.common.api.query.order.entity.syn.single.OrderQueryResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("shengfutongService")
public class ShengfutongService {

	/**
	 * Loaded once per class; the three instance fields below read their key material and merchant
	 * account from it.
	 */
	private static Properties p = PropFile.getProps("/conf/shengfutong.properties");
	protected static Logger log = LogManager.getLogger(ShengfutongService.class.getName());
	protected static Logger shengfutongLog = LogManager.getLogger("shengfutongLog");
	protected static Logger paysuccessLog = LogManager.getLogger("paysuccessLog");

	/**
	 * The pay types that queryOrders polls for; trades of any other pay type are never queried
	 * here.
	 */
	private static ArrayList<Byte> SHENGFUTONG_PAY_TYPE = new ArrayList<Byte>();
	static{
		SHENGFUTONG_PAY_TYPE.add(AccountTrade.PAYTYPE_SHENGFUTONG_SECURITY_PAY);
		SHENGFUTONG_PAY_TYPE.add(AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY);
	}

	/** 产品描述和产品名称 */
	private static final String productDesc = "理财产品（星河金服）";
	private static final String productName = "理财产品";

	/**
	 * Private key used to sign order queries in queryOrders; the gateway public key below verifies
	 * both notifications and query responses.
	 */
	private String merchantPrivateKey = p.getProperty("payapi.pay_merchant_privatekey");
	private String merchantaccount = p.getProperty("payapi.pay_merchantaccount");
	private String shengfutongPublicKey = p.getProperty("payapi.pay_shengfutong_publickey");

	@Autowired
	private SFTPayApiService sFTPayApiService;
	@Autowired
	private AccountTradeMapper accountTradeMapper;
	@Autowired
	private AccountMapper accountMapper;
	@Autowired
	private AccountIndependentAuthenticationMapper accountIndependentAuthenticationMapper;
	@Autowired
	private AccountBankcardSignMapper accountBankcardSignMapper;
	@Autowired
	private ResultService resultService;
	@Autowired
	private PayBizService payBizService;

	/**
	 * 发送支付或者鉴权短信
	 */
	public String[] sendPayMsg(JSONObject trade, Account account, byte type){
		// Returned as the failure message whenever an exception occurs or the order response
		// cannot be parsed.
		String responseTextMessage = "网络繁忙，请稍后再试";
		try{
			shengfutongLog.info("开始发送短信：");

			shengfutongLog.info("创建发送短信信息~" + trade.toJSONString());
			//交易金额
			String amount = "0" ;

			//是否鉴权
			if(TradeConstant.TYPE_AUTH == type){
				// Authentication charges the security amount rather than the trade amount; both
				// are formatted with two decimals, so 100 becomes "100.00".
				amount = StringUtil.getFormatNumber(trade.getBigDecimal("securityamount"),"0.00");
			}else {
				amount = StringUtil.getFormatNumber(trade.getBigDecimal("amount"),"0.00");
			}

			//创建订单
			String paymentOrderResult = sFTPayApiService.createPaymentOrder(trade.getString("orderid"), productName,
					productDesc, Currency.CNY.getValue(), amount, null, trade.getString("ip"),type);

			shengfutongLog.info("返回发送短信信息~" + paymentOrderResult);

			JSONObject res_object = JSONObject.parseObject(paymentOrderResult);
			if(res_object != null){
				// A null or non-SUCCESS returnCode falls to the else branch; a null returnMessage
				// there yields a failure array whose message is null.
				if("SUCCESS".equalsIgnoreCase(res_object.getString("returnCode"))){
					//sessionToken 用于支付预校验
					String sessionToken = res_object.getString("sessionToken");
					//订单号
					String sftOrderNo = res_object.getString("sftOrderNo");
					//支付渠道
					Byte paytype;
					//协议号
					String agreementNo = null;
					// For authentication there is no agreement yet, so agreementNo stays null; a
					// payment needs the account's existing normal-status sign row.
					if(TradeConstant.TYPE_AUTH == type){
						paytype = trade.getByte("securitychannel");
					}else {
						paytype = trade.getByte("paytype");
						AccountBankcardSignExample sign = new AccountBankcardSignExample();
						sign.setLimitStart(0);
						sign.setLimitEnd(1);
						sign.createCriteria().andAccountidEqualTo(account.getId())
								.andSecuritychannelEqualTo(AccountTrade.PAYTYPE_SHENGFUTONG_SECURITY_PAY)
								.andStatusEqualTo(AccountBankcardSign.STATUS_NORMAL);
						// Limited to one row; if the account has no such row, get(0) throws, the
						// exception is logged, and the caller receives the default failure
						// message.
						AccountBankcardSign card_sign = accountBankcardSignMapper.selectByExample(sign).get(0);
						agreementNo =  card_sign.getBindno();
					}
					//风控参数
					JSONObject riskExtItems = new JSONObject();
					// The member id sent to the gateway is the account id with a "DD" prefix, so
					// account 42 becomes "DD42"; unBind builds the same form from memberId.
					String outMemberId = "DD" + account.getId();
					riskExtItems.put("outMemberId", outMemberId);//用户在商户平台的唯一标识
					riskExtItems.put("outMemberRegistTime", DateTimeUtils.formatFull2Date(account.getRegisttime()));//用户在商户系统的注册时间
					riskExtItems.put("outMemberRegistIP", trade.getString("ip"));
					riskExtItems.put("outMemberVerifyStatus", "1");//用户在商户系统是否实名 0未实名 1已实名
					riskExtItems.put("outMemberName", trade.getString("realname"));//用户实名
					riskExtItems.put("outMemberMobile", trade.getString("bankphone"));//用户银行预留手机号
					//银行编码
					String bankCode = payBizService.getSystembank(trade.getString("bankname"), paytype).getCode();

					//创建支付预校验
					shengfutongLog.info("创建支付预校验~");
					// Card and ID numbers are stored encrypted on the trade and decrypted only for
					// this call; this call passes false for the flag that retryMsg sets to true.
					String preCheckResult = sFTPayApiService.precheckForPayment(sessionToken, agreementNo, false, outMemberId,
							bankCode, BankCardType.DR.getValue(),
							EncryptUtil.decryptOld(trade.getString("bankcardno")),
							trade.getString("realname"),
							EncryptUtil.decryptOld(trade.getString("idcardno")),
							IdType.IC.getValue(),
							trade.getString("bankphone"),null, null,trade.getString("ip"),riskExtItems.toJSONString());
					shengfutongLog.info("返回支付预校验~" + preCheckResult);

					JSONObject result_obj = JSONObject.parseObject(preCheckResult);
					//支付预校验成功
					if("SUCCESS".equalsIgnoreCase(result_obj.getString("returnCode"))){
						// On success the caller must keep sessionToken, because pay and retryMsg
						// both take it as their token argument.
						return new String[]{"success",sessionToken,sftOrderNo};
					}

					responseTextMessage = result_obj.getString("returnMessage");
				}else{
					responseTextMessage =  res_object.getString("returnMessage");
				}
			}
		}catch(Exception e){
			log.error(e);
		}
		return new String[]{"failure",responseTextMessage};
	}


	/**
	 * 支付或鉴权
	 * @return wrongcode错误的短信验证码
	 */
	public String[] pay(JSONObject trade , String smscode, String token,byte type){
		String responseTextMessage = "网络繁忙，请稍后再试";
		boolean isSign = false;
		try{
			// Only authentication asks the gateway to sign an agreement; a payment reuses the
			// agreement looked up in sendPayMsg.
			if(TradeConstant.TYPE_AUTH == type){
				isSign = true;
			}else {
				// Marks the trade as posted before calling the gateway; the later conditional
				// updates only match trades still in this status. If the call fails for a reason
				// other than the code, the trade stays in this status.
				AccountTrade st = new AccountTrade();
				st.setId(trade.getLong("id"));
				st.setStatus(AccountTrade.STATUS_PAY_POSTED);
				st.setUpdatetime(new Date());
				accountTradeMapper.updateByPrimaryKeySelective(st);
				//只有鉴权时才需要签约
				isSign = false;
			}

			StringBuffer sb = new StringBuffer()
					.append("创建支付订单~")
					.append("sessionToken : ").append(token)
					.append(", ip : ").append(trade.getString("ip"))
					.append("。");
			shengfutongLog.info(sb.toString());

			// The smscode is the one sent by the pre-check that produced this token.
			String payResult = sFTPayApiService.payment(token, smscode, isSign, trade.getString("ip"));
			shengfutongLog.info("返回支付订单信息~" + payResult);

			JSONObject result = JSONObject.parseObject(payResult);
			// SUCCESS means the gateway accepted the request, not that money moved; the final
			// result comes from finishPay or queryOrders.
			if("SUCCESS".equalsIgnoreCase(result.getString("returnCode"))){
				//支付状态
				String paymentStatus = result.getString("paymentStatus");
				//签约状态
				String signStatus = result.getString("signStatus");
				//协议号
				String agreementNo = result.getString("agreementNo");

				if(TradeConstant.TYPE_AUTH == type){

					//修改独立鉴权状态
					AccountIndependentAuthentication auth_update = new AccountIndependentAuthentication();
					auth_update.setStatus(AccountIndependentAuthentication.STATUS_WAITTING);
					auth_update.setUpdatetime(new Date());
					AccountIndependentAuthenticationExample update_example = new AccountIndependentAuthenticationExample();
					// Conditioned on SENDSMS so the row moves to WAITTING only from that status;
					// if the row has already moved on, the update matches nothing.
					update_example.createCriteria().andStatusEqualTo(AccountIndependentAuthentication.STATUS_SENDSMS)
							.andIdEqualTo(trade.getLong("id"));
					accountIndependentAuthenticationMapper.updateByExampleSelective(auth_update, update_example);
					// An agreement number is stored only when signing reports "S"; other sign
					// statuses leave no sign row, so later payments for the account cannot find
					// one in sendPayMsg.
					if("S".equals(signStatus)){
						AccountBankcardSign bank_sign = new AccountBankcardSign();
						bank_sign.setAccountid(trade.getLong("accountid"));
						bank_sign.setBindno(agreementNo);
						bank_sign.setSecuritychannel(AccountIndependentAuthentication.SECURITY_CHANNEL_SHENGFUTONG);
						bank_sign.setStatus(AccountBankcardSign.STATUS_NORMAL);
						accountBankcardSignMapper.insertSelective(bank_sign);
					}

				}else {
					AccountTrade update_trade = new AccountTrade();
					update_trade.setStatus(AccountTrade.STATUS_WAITTING);
					update_trade.setUpdatetime(new Date());
					AccountTradeExample update_example = new AccountTradeExample();
					// Moves PAY_POSTED to WAITTING, which is the status queryOrders polls for.
					update_example.createCriteria().andStatusEqualTo(AccountTrade.STATUS_PAY_POSTED)
							.andIdEqualTo(trade.getLong("id"));
					accountTradeMapper.updateByExampleSelective(update_trade, update_example);
				}

				return new String[]{"waitting"};
			}

			responseTextMessage = result.getString("returnMessage");

			// Any return message containing the text for verification code counts as a wrong or
			// expired code; other failures fall through to the plain failure result.
			if(StringUtil.isNotBlank(responseTextMessage) && responseTextMessage.indexOf("验证码") >= 0){
				//验证码错误或过期
				int retry_count = 0;

				if(TradeConstant.TYPE_AUTH == type){

					AccountIndependentAuthentication now = accountIndependentAuthenticationMapper.selectByPrimaryKey(trade.getLong("id"));
					// The retry count lives in the record's JSON under "retry"; a blank value
					// starts from zero.
					String count = now.getField("retry");

					if(StringUtil.isNotBlank(count)){
						retry_count =  Integer.parseInt(count);
					}
					retry_count = retry_count + 1;
					// The count is checked before it is saved, so five wrong codes are recorded;
					// on the sixth the stored 5 becomes 6, and failure is returned without
					// writing.
					if(retry_count > 5){
						return new String[]{"failure",responseTextMessage};//超过次数
					}
					AccountIndependentAuthentication auth_update = new AccountIndependentAuthentication();
					auth_update.setUpdatetime(new Date());
					// addField is given the current JSON, so the other stored fields are passed
					// along with the new retry value.
					auth_update.addField("retry",retry_count + "", now.getJson());
					AccountIndependentAuthenticationExample update_example = new AccountIndependentAuthenticationExample();
					update_example.createCriteria().andStatusEqualTo(AccountIndependentAuthentication.STATUS_SENDSMS)
							.andIdEqualTo(trade.getLong("id"));
					accountIndependentAuthenticationMapper.updateByExampleSelective(auth_update, update_example);
				}else {
					AccountTrade now = accountTradeMapper.selectByPrimaryKey(trade.getLong("id"));
					String count = now.getField("retry");
					if(StringUtil.isNotBlank(count)){
						retry_count =  Integer.parseInt(count);
					}
					retry_count = retry_count + 1;
					if(retry_count > 5){
						return new String[]{"failure",responseTextMessage};
					}
					AccountTrade update_trade = new AccountTrade();
					update_trade.setUpdatetime(new Date());
					// Returns the trade from PAY_POSTED to SENDSMS so the user can enter another
					// code; the update matches only while the trade is still posted.
					update_trade.setStatus(AccountTrade.STATUS_SENDSMS);
					update_trade.addField("retry",retry_count + "", now.getJson());
					AccountTradeExample update_example = new AccountTradeExample();
					update_example.createCriteria().andStatusEqualTo(AccountTrade.STATUS_PAY_POSTED)
							.andIdEqualTo(trade.getLong("id"));
					accountTradeMapper.updateByExampleSelective(update_trade, update_example);
				}
				// The third element is the new count as text, for example "3" after the third
				// wrong code.
				return new String[]{"wrongcode",responseTextMessage,retry_count + ""};
			}
		}catch(Exception e){
			log.error(e);
		}
		return new String[]{"failure",responseTextMessage};
	}

	/**
	 * 重发短信——重新进行支付预校验
	 */
	public String[] retryMsg(JSONObject trade , String token,Byte type){
		String responseTextMessage = "网络繁忙，请稍后再试";
		try{
			//获取member
			Account account = accountMapper.selectByPrimaryKey(trade.getLong("accountid"));

			//风控参数
			JSONObject riskExtItems = new JSONObject();
			String outMemberId = "DD"+account.getId();
			riskExtItems.put("outMemberId", outMemberId);
			riskExtItems.put("outMemberRegistTime", DateTimeUtils.formatFull2Date(account.getRegisttime()));
			riskExtItems.put("outMemberRegistIP", trade.getString("ip"));
			riskExtItems.put("outMemberVerifyStatus", "1");
			riskExtItems.put("outMemberName", trade.getString("realname"));
			riskExtItems.put("outMemberMobile", trade.getString("bankphone"));

			shengfutongLog.info("创建重发短信~" + JSONObject.toJSONString(trade));

			Byte paytype;
			// Authentication trades carry their channel in securitychannel and payments in
			// paytype; the value picks the bank code for the card's bank.
			if(TradeConstant.TYPE_AUTH == type){
				paytype = trade.getByte("securitychannel");
			}else{
				paytype = trade.getByte("paytype");
			}
			//银行编码
			String bankCode = payBizService.getSystembank(trade.getString("bankname"),paytype).getCode();

			//创建支付预校验
			String preCheckResult = sFTPayApiService.precheckForPayment(token, null, true, outMemberId,
					bankCode, BankCardType.DR.getValue(),
					EncryptUtil.decryptOld(trade.getString("bankcardno")),
					trade.getString("realname"),
					EncryptUtil.decryptOld(trade.getString("idcardno")),
					IdType.IC.getValue(),
					trade.getString("bankphone"),null, null,trade.getString("ip"),riskExtItems.toJSONString());
			shengfutongLog.info("返回重发短信结果：" + preCheckResult);

			JSONObject result = JSONObject.parseObject(preCheckResult);

			if("SUCCESS".equalsIgnoreCase(result.getString("returnCode"))){
				return new String[]{"success",token};
			}

			responseTextMessage = result.getString("returnMessage");
		}catch(Exception e){
			log.error(e);
		}
		return new String[]{"failure",responseTextMessage};
	}

	/**
	 * 支付结果通知处理：验签后更新交易或鉴权记录
	 */
	public void finishPay(String name,
						  String version,
						  String charset,
						  String traceNo,
						  String msgSender,
						  String sendTime,
						  String instCode,
						  String orderNo,
						  String orderAmount,
						  String transNo,
						  String transAmount,
						  String transStatus,
						  String transType,
						  String transTime,
						  String merchantNo,
						  String errorCode,
						  String errorMsg,
						  String ext1,
						  String signType,
						  String signMsg,
						  Byte type){
		// The string to verify is every notification field except signMsg, joined in this fixed
		// order with no separators; a null field is appended as the text "null".
		String origin = new StringBuffer().append(name)
				.append(version)
				.append(charset)
				.append(traceNo)
				.append(msgSender)
				.append(sendTime)
				.append(instCode)
				.append(orderNo)
				.append(orderAmount)
				.append(transNo)
				.append(transAmount)
				.append(transStatus)
				.append(transType)
				.append(transTime)
				.append(merchantNo)
				.append(errorCode)
				.append(errorMsg)
				.append(ext1)
				.append(signType).toString();

		shengfutongLog.info("origin : " + origin);
		shengfutongLog.info("signMsg : " + signMsg);

		try {
			// Nothing is updated unless the signature verifies against the gateway public key over
			// the UTF-8 string.
			if(RSA.verify(origin, signMsg, shengfutongPublicKey, "UTF-8")){
				// Only "01" is success; every other status, including an empty one, goes to the
				// failure branch.
				if("01".equals(transStatus)){
					//成功
					if(TradeConstant.TYPE_AUTH == type){
						// The record id is taken by dropping the first two characters of orderNo
						// and parsing the rest; a non-numeric rest throws, and the exception is
						// logged.
						resultService.updateSuccessSecurityAuth(Long.parseLong(orderNo.substring(2)));
					}else if(TradeConstant.TYPE_PAY == type){
						AccountTrade trade = accountTradeMapper.selectByPrimaryKey(Long.parseLong(orderNo.substring(2)));
						HashMap<String,Object> resmap = new HashMap<String,Object>();
						resmap.put("orderNo",orderNo);
						resmap.put("orderAmount",orderAmount);
						resmap.put("transType",transType);
						resmap.put("transTime",transTime);
						resultService.updateSuccessRecords(trade, resmap);
					}
				}else{
					//失败
					if(TradeConstant.TYPE_PAY == type){
						// The failure update receives the full orderNo, not the parsed id.
						resultService.updateFailureRecords(orderNo, errorMsg, true, true, true);
					}else if(TradeConstant.TYPE_AUTH == type){
						// If no authentication row has this id, auth is null, getId throws, and
						// the exception is logged with no update made.
						AccountIndependentAuthentication auth = accountIndependentAuthenticationMapper.selectByPrimaryKey(Long.parseLong(orderNo.substring(2)));
						AccountIndependentAuthentication update_auth = new AccountIndependentAuthentication();
						update_auth.setId(auth.getId());
						update_auth.setUpdatetime(new Date());
						update_auth.setStatus(AccountIndependentAuthentication.STATUS_FAILURE);
						// The gateway error message is added to the record's JSON alongside its
						// existing fields, and the status becomes FAILURE.
						update_auth.addField("errorMsg", errorMsg, auth.getJson());
						accountIndependentAuthenticationMapper.updateByPrimaryKeySelective(update_auth);
					}
				}
			}else{
				shengfutongLog.info("验签失败");
			}
		} catch (Exception e) {
			log.error(e);
		}

	}

	/**
	 * 解除签约
	 */
	public String[] unBind(String agreementNo , Long memberId){
		// Returns success only when the gateway answers SUCCESS; the member id is prefixed with
		// "DD" in the same way as in the pre-check.
		String responseTextMessage = "网络繁忙，请稍后再试";
		try{
			shengfutongLog.info("解除签约~agreementNo：" + agreementNo);
			String unBindResult = sFTPayApiService.unsign(agreementNo, "DD" + memberId);

			shengfutongLog.info("返回解除签约结果：" + unBindResult);

			JSONObject result = JSONObject.parseObject(unBindResult);

			if("SUCCESS".equalsIgnoreCase(result.getString("returnCode"))){
				return new String[]{"success"};
			}

			responseTextMessage = result.getString("returnMessage");

		}catch(Exception e){
			log.error(e);
		}
		return new String[]{"failure",responseTextMessage};
	}


	/**
	 * 定时任务——查询订单
	 */
	public void queryOrders(){
		// Each trade is queried in a try of its own, so one exception skips only that trade in this
		// run.
		try{
			// Selects only trades in WAITTING whose pay type is in the polled list; pay moves
			// trades into that status.
			AccountTradeExample wait_example = new AccountTradeExample();
			wait_example.createCriteria().andStatusEqualTo(AccountTrade.STATUS_WAITTING)
					.andPaytypeIn(SHENGFUTONG_PAY_TYPE);
			List<AccountTrade> list = accountTradeMapper.selectByExample(wait_example);

			shengfutongLog.info("查询订单~" + list.size());

			for (AccountTrade trade : list) {
				//最后更新时间到现在 大于5分钟
				if(new Date().getTime() - trade.getUpdatetime().getTime() > 5 * 60 * 1000){
					try {

						OrderQueryRequest request = QueryWSHelper.getInitOrderQueryRequest();
						Header head = request.getHeader();
						head.getSender().setSenderId(merchantaccount);
						head.setCharset("UTF-8");
						request.getSignature().setSignType("RSA");

						request.setTransNo(trade.getPayorderid());
						request.setMerchantNo(trade.getOrderid());
						request.getExtension().setExt1("ext1");

						// The request must be fully filled in before it is signed, since signing
						// covers the fields set above.
						QueryWSHelper.signOrderQueryRequest(request, merchantPrivateKey);
						QueryWSProxy proxy = new QueryWSProxy();
						OrderQueryResponse response = proxy.doQueryOrder(request);

						// The response is used only if its signature verifies and its order and
						// transaction numbers both match this trade; otherwise the trade stays
						// waiting and is queried again on the next run.
						if (QueryWSHelper.verifyResponseSignMsg(response, shengfutongPublicKey) && response.getOrderNo().equals(trade.getOrderid())&&response.getTransNo().equals(trade.getPayorderid())) {
							String status = response.getTransStatus();
							// "00" leaves the trade untouched, so it stays waiting for the next
							// run.
							if("00".equals(status)){
								continue; //等待支付
							}else if("01".equals(status)){
								//成功
								resultService.updateSuccessRecords(trade, null);
								shengfutongLog.info("查询订单，支付成功~" + trade.getOrderid());
							}else{
								//失败
								String errorMsg = getErrorMsg(status);
								resultService.updateFailureRecords(trade.getOrderid(), errorMsg, true, true, true);
								shengfutongLog.info("查询订单，支付失败~" + trade.getOrderid());
							}
						}
					} catch (Exception e) {
						log.error(e);
					}
				}
			}
		}catch(Exception e){
			log.error(e);
		}
	}

	/**
	 * Maps polled status codes "02" to "08" to the messages stored on failed trades, so "03" gives
	 * the expired message; any other code, including null, returns null.
	 */
	public String getErrorMsg(String status){
		if("02".equals(status)){
			return "付款失败";
		}else if("03".equals(status)){
			return "过期";
		}else if("04".equals(status)){
			return "撤销成功";
		}else if("05".equals(status)){
			return "退款中";
		}else if("06".equals(status)){
			return "退款成功";
		}else if("07".equals(status)){
			return "退款失败";
		}else if("08".equals(status)){
			return "部分退款成功";
		}else{
			return null;
		}
	}

}
