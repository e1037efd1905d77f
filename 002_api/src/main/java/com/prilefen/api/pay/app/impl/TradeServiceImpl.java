/*
 * Creates and advances two kinds of records, purchase trades (AccountTrade) and bank-card
 * authentication records (AccountIndependentAuthentication), and answers with fastjson objects
 * carrying returnCode and returnMsg. The two createOrGet methods insert a new row when no id is
 * given, or reload an existing row, check it against the caller and touch it. pay and securityPay
 * then move those rows through their status steps, leaving channel choice, fees, SMS and code
 * checks to PayService. resendSms, queryResult and uploadTimeoutStatus pick a record kind by a
 * type byte and act only when the row belongs to the caller's account. Updates write a fresh
 * entity holding just the id and changed fields through a selective update, so other stored
 * columns stay as they were.
 */
package com.prilefen.api.pay.app.impl;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.api.message.TradeMessageService;
import com.prilefen.api.pay.app.TradeService;
import com.prilefen.api.pay.service.PayService;
import com.prilefen.api.pay.service.PaySuccessThread;
import com.prilefen.commom.lang.BigDecimalUtil;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.model.account.Account;
import com.prilefen.model.account.AccountBankcard;
import com.prilefen.model.account.AccountBankcardExample;
import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountIndependentAuthenticationExample;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.constant.TradeConstant;
import com.prilefen.model.mapper.account.AccountBankcardMapper;
import com.prilefen.model.mapper.account.AccountIndependentAuthenticationMapper;
import com.prilefen.model.mapper.account.AccountMapper;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.model.mapper.system.SystemDefMapper;
import com.prilefen.model.system.SystemBank;
import com.prilefen.security.encrypt.util.EncryptUtil;
import com.prilefen.util.executor.MutliThreadPool;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeService")
public class TradeServiceImpl implements TradeService {

	/**
	 * Every check, channel lookup, SMS and payment step below is delegated to this service; this
	 * class orders those calls and persists the resulting state.
	 */
	@Autowired
	private PayService payService;
	@Autowired
	private AccountTradeMapper accountTradeMapper;
	@Autowired
	private AccountMapper accountMapper;
	@Autowired
	private AccountBankcardMapper accountBankcardMapper;
	@Autowired
	private SystemDefMapper systemDefMapper;
	@Autowired
	private AccountIndependentAuthenticationMapper accountIndependentAuthenticationMapper;
	@Autowired
    private TradeMessageService tradeMessageService;
	
	/**
	 * With tradeid null a new ACTIVE trade is built and inserted; otherwise the stored trade is
	 * reloaded and either closed, touched, or rechecked against the payment password. Success is
	 * returnCode "0" plus tradeid. The lockout and cross-day replies also use "0", so callers must
	 * look at wrongpwd or orderclose as well.
	 */
	@Override
	public JSONObject createOrGetTrade(BigDecimal amount,Byte biztype,Long itemid,Long accountid,String paypwd,Long tradeid,String couponid,Boolean isUsebonus,
			Boolean isUseasset,Boolean isUseCoupon,Byte platform,String appversion,String terminalid,String channel,String ip) {
		JSONObject trade_json = new JSONObject();
		AccountTrade trade = new AccountTrade();
		if(tradeid == null){
			Account account = accountMapper.selectByPrimaryKey(accountid);
			//判断账户是否被限制支付
			if(account.getPayoffpwderrornum() > 4){
				trade_json.put("wrongpwd",account.getPayoffpwderrornum()+"");
				trade_json.put("returnCode", "0");
				trade_json.put("returnMsg", "输入密码错误已达5次，可点击忘记密码找回或明日重试");
				return trade_json;
			}

			trade_json = payService.chargeTradeByAdditionalConditions(
					trade_json,
					itemid, biztype,
					amount, accountid, isUsebonus,
					isUseasset, isUseCoupon,
					couponid);
			// chargeTradeByAdditionalConditions reports a rejection by putting returnCode into the
			// JSON; its absence means the trade may proceed.
			if(trade_json.containsKey("returnCode")){
				return trade_json;
			}
			// The requested amount is split into a cash part and bonus, coupon and asset parts.
			// Only cashAmount becomes the trade amount and the other parts are stored in their own
			// columns, so the full amount is later rebuilt by summing all four, as in the password
			// recheck and queryResult.
			JSONObject reward = payService.getAccountReward(account,amount,isUsebonus,isUseCoupon,isUseasset,couponid);
			//真实支付金额
			BigDecimal cashAmount = reward.getBigDecimal("cashAmount");
			//使用红包金额
			BigDecimal useBonusAmount = reward.getBigDecimal("useBonusAmount");
			//使用加息卷金额
			BigDecimal useCouponAmount = reward.getBigDecimal("useCouponAmount");
			//使用资产金额
			BigDecimal useAssetAmount = reward.getBigDecimal("useAssetAmount");
			
			// These empty values are kept when nothing is paid in cash, so a trade fully covered
			// by bonus, coupon or asset records no card details.
			String bankname = "";
			String bankcardno = "";
			String bankphone = "";

			// At most one card with tag 1 and status 1 is fetched; anything but exactly one card
			// rejects the trade, even when cashAmount is zero.
			AccountBankcardExample card_example = new AccountBankcardExample();
			card_example.setLimitStart(0);
			card_example.setLimitEnd(1);
			card_example.createCriteria().andAccountidEqualTo(accountid)
			.andTagEqualTo((byte) 1)
			.andStatusEqualTo((byte) 1);
			List<AccountBankcard> list_bank = accountBankcardMapper.selectByExample(card_example);
			if(list_bank.size() != 1){
				trade_json.put("returnCode", "-1");
				trade_json.put("returnMsg", "没有银行卡信息！");
				return trade_json;
			}
				
			// compareTo returning 1 means strictly above zero. The stored card number is decrypted
			// with decryptOld here and encrypted again with encryptOld when copied onto the trade.
			if(cashAmount.compareTo(TradeConstant.ZERO_VALUE) == 1){
				AccountBankcard card = list_bank.get(0);
				bankname = card.getBankname();
				bankcardno = EncryptUtil.decryptOld(card.getBankcardno());
				bankphone = card.getBankphone();
			}
			
			trade.setAccountid(accountid);
			trade.setAmount(cashAmount);
			trade.setStatus(AccountTrade.STATUS_ACTIVE);
			trade.setCreatetime(new Date());
			trade.setUpdatetime(new Date());

			trade.setPlatform(platform);
			trade.setVer(appversion);
			trade.setTerminalid(terminalid);
			trade.setChannel(channel);
			trade.setBonusamount(useBonusAmount);
			trade.setAssetamount(useAssetAmount);
			trade.setCouponamount(useCouponAmount);
			// A blank couponid is stored as 0; a non-numeric one makes parseLong throw
			// NumberFormatException.
			trade.setCouponid(StringUtil.isNotBlank(couponid) ? Long.parseLong(couponid):0l);

			trade.setBankname(bankname);
			trade.setBankcardno(EncryptUtil.encryptOld(bankcardno));
			trade.setBankphone(bankphone);
			trade.setInouttype(AccountTrade.INOUTTYPE_CASHIN);
			trade.setIp(ip);
			trade.setPaytype(AccountTrade.PAYTYPE_DEFAULT);
			//记录发起交易时账户的身份证和姓名
			trade.setIdcardno(account.getIdcardno());
			// Both ASCII spaces and full-width spaces are stripped from the real name before it is
			// stored.
			trade.setRealname(account.getRealname().replace(" ", "").replace("　", ""));
			trade.setBiztype(biztype);
			// BIZTYPE_DDB trades are stored without an item id, whatever the caller sent.
			if(biztype.byteValue()==AccountTrade.BIZTYPE_DDB){
				itemid=null;
			}
			trade.setItemid(itemid);
			//验证所有的支付条件
			payService.checkTradeForCreate(account, trade, amount, paypwd, trade_json);
			// checkTradeForCreate reports through returnCode in trade_json; "-1" stops here before
			// the insert, so a rejected new trade leaves no row.
			if(trade_json.getString("returnCode").equals("-1")){
				return trade_json;
			}
				
			// insertSelective returns the affected row count; anything other than 1 is treated as
			// a failed order.
			if(accountTradeMapper.insertSelective(trade) != 1){
				trade_json.put("returnCode", "-1");
				trade_json.put("returnMsg", "创建订单失败");
				return trade_json;
			}
			// The new-trade path falls through to the shared ending, which adds returnCode "0" and
			// the trade id as a string.
			trade_json.put("returnMsg", "success");
		}
		else{
			//此时，tradId必定不为空
			trade = accountTradeMapper.selectByPrimaryKey(tradeid);
			//订单不是当天创建的，直接关闭
			if(!StringUtil.convertDateToString(trade.getCreatetime(), "yyyy-MM-dd").equals(StringUtil.convertDateToString(new Date(), "yyyy-MM-dd"))){
				// A trade whose creation date (compared as yyyy-MM-dd strings) differs from today
				// is closed as FAILURE. For example, a trade created at 23:59 and resumed at 00:01
				// is closed and the user is asked to choose a product again.
				AccountTrade update_trade = new AccountTrade();
				update_trade.setId(trade.getId());
				update_trade.setStatus(AccountTrade.STATUS_FAILURE);
				update_trade.addField("errorMsg", "订单跨天，系统主动关闭订单");
				update_trade.setUpdatetime(new Date());
				accountTradeMapper.updateByPrimaryKeySelective(update_trade);
				trade_json.put("returnCode", "0");
				trade_json.put("orderclose", 0);
				trade_json.put("tag", "交易操作超时，请重新选择理财产品");
				trade_json.put("returnMsg", "交易操作超时，请重新选择理财产品");
				return trade_json;
			}
			
			//不是提交支付密码的情况，只允许本人已发送短信的订单
			if(trade.getAccountid().longValue() != accountid.longValue() || trade.getStatus().byteValue() != AccountTrade.STATUS_ACTIVE || !StringUtil.isNotBlank(paypwd)){
				// The outer test catches a non-owner, a status other than ACTIVE, or a blank
				// password. Of those, only the owner's SENDSMS trade passes; it gets a fresh
				// updatetime and reaches the shared ending. For example, the owner's ACTIVE trade
				// sent with a blank password fails with "-1".
				if(trade.getAccountid().longValue() != accountid.longValue() || trade.getStatus().byteValue() != AccountTrade.STATUS_SENDSMS){
					trade_json.put("returnCode", "-1");
					trade_json.put("returnMsg", "参数错误");
					return trade_json;
				}
				else{
					AccountTrade update_trade = new AccountTrade();
					update_trade.setId(trade.getId());
					update_trade.setUpdatetime(new Date());
					accountTradeMapper.updateByPrimaryKeySelective(update_trade);
				}
			}
			else{
				// Password path: the owner's ACTIVE trade with a password given. The check uses
				// the stored total rather than the amount argument. For example, cash 90, asset 0,
				// bonus 10 and coupon 0 gives 100.
				Account account2 = accountMapper.selectByPrimaryKey(trade.getAccountid());
				BigDecimal amount_all = trade.getAmount().add(trade.getAssetamount()).add(trade.getBonusamount()).add(trade.getCouponamount());
				payService.checkTradeForCreate(account2, trade, amount_all, paypwd, trade_json);
				if(trade_json.getString("returnCode").equals("-1")){
					// A hard rejection closes the trade as FAILURE, adding the reply message as
					// errorMsg alongside the trade's existing JSON fields.
					AccountTrade update_trade = new AccountTrade();
					update_trade.setId(trade.getId());
					update_trade.setStatus(AccountTrade.STATUS_FAILURE);
					update_trade.addField("errorMsg",trade_json.getString("returnMsg") , trade.getJson());
					update_trade.setUpdatetime(new Date());
					accountTradeMapper.updateByPrimaryKeySelective(update_trade);
					return trade_json;
				}
				else if(trade_json.containsKey("wrongpwd")){

					// times is this trade's own wrong-entry count, read from its wrongpwd field
					// and raised only when the check sets isadd to "true". The lockout decision
					// and the remaining-chances message use the wrongpwd value in the reply
					// instead.
					int times = 0;

					String wrong_field = trade.getField("wrongpwd");
					if(StringUtil.isNotBlank(wrong_field)){
						times = Integer.parseInt(wrong_field);
					}
					if(trade_json.getString("isadd").equals("true")){
						times ++;
					}

					// A reply wrongpwd above 4 closes the trade. For example, a value of 5 marks
					// it FAILURE, while 3 keeps it open and reports 5 - 3 = 2 chances left.
					if(trade_json.getInteger("wrongpwd") > 4){
						AccountTrade update_trade = new AccountTrade();
						update_trade.setId(trade.getId());
						update_trade.setStatus(AccountTrade.STATUS_FAILURE);
						update_trade.addField("errorMsg",trade_json.getString("returnMsg") , trade.getJson());
						update_trade.addField("wrongpwd", times+"" , trade.getJson());
						update_trade.setUpdatetime(new Date());
						accountTradeMapper.updateByPrimaryKeySelective(update_trade);
						trade_json.put("returnMsg", "输入密码错误已达5次，可点击忘记密码找回或明日重试");
						return trade_json;
					}	
					else{
						AccountTrade update_trade = new AccountTrade();
						update_trade.setId(trade.getId());
						update_trade.addField("errorMsg",trade_json.getString("returnMsg") , trade.getJson());
						update_trade.addField("wrongpwd", times+"" ,trade.getJson());
						update_trade.setUpdatetime(new Date());
						accountTradeMapper.updateByPrimaryKeySelective(update_trade);
						
						// The trade keeps its status here, so the client can retry the password
						// with the same tradeid.
						trade_json.put("tradeid", trade.getId());	
						trade_json.put("returnMsg", "密码错误，您还有"+(5-trade_json.getInteger("wrongpwd"))+"次机会。");
						return trade_json;
					}
					
				}
					
				// A correct password returns tradeid as a Long, unlike the shared ending, which
				// returns it as a string.
				trade_json.put("returnCode", "0");
				trade_json.put("returnMsg", "success");
				trade_json.put("tradeid", trade.getId());	
				return trade_json;
			}
		}
		trade_json.put("returnCode", "0");
		trade_json.put("tradeid", trade.getId()+"");
		return trade_json;
	}

	/**
	 * Without tradeid, an authentication record is built from caller-supplied card data
	 * (TYPE_BINDCARD) or from the account's single bound card (TYPE_REAUTH), verified, then
	 * inserted. With tradeid, the stored record is only checked for owner and status and touched.
	 * A type matching neither branch leaves the card fields unset before verification.
	 */
	@Override
	public JSONObject createOrGetBlindCardTrade(Long accountid, String bankname, String bankcardno, String bankphone, String idcardno, String realname, Long tradeid,Byte platform,
			String appversion, String terminalid, String channel, String ip,Byte type) {
		JSONObject trade_json = new JSONObject();
		
		AccountIndependentAuthentication aia=new AccountIndependentAuthentication();
		if(tradeid == null){
			
			Account account = accountMapper.selectByPrimaryKey(accountid);
			
			if(AccountIndependentAuthentication.TYPE_BINDCARD==type){
				//设置绑定的银行卡信息
				aia.setBankname(bankname);
				// The caller's card number and ID number are encrypted with encryptOld before
				// storage. The reauth branch copies the stored card and account values without
				// encrypting them again.
				aia.setRealname(realname.replace(" ", "").replace("　", ""));
				aia.setBankcardno(EncryptUtil.encryptOld(bankcardno));
				aia.setBankphone(bankphone);
				aia.setIdcardno(EncryptUtil.encryptOld(idcardno));
			}else if(AccountIndependentAuthentication.TYPE_REAUTH==type){
				AccountBankcardExample card_example=new AccountBankcardExample();
				card_example.createCriteria().andAccountidEqualTo(accountid)
			                                 .andStatusEqualTo((byte) 1)
			                                 .andTagEqualTo((byte) 1);
				// Reauthentication needs exactly one card with status 1 and tag 1; none or several
				// are refused.
				if(accountBankcardMapper.countByExample(card_example)!=1){
					trade_json.put("returnCode", "-1");
					trade_json.put("returnMsg", "不允许重新鉴权");
					return trade_json;
				}
				
				AccountBankcard card=accountBankcardMapper.selectByExample(card_example).get(0);
				//取银行卡信息
				aia.setBankname(card.getBankname());
				aia.setRealname(account.getRealname());
				aia.setBankcardno(card.getBankcardno());
				aia.setBankphone(card.getBankphone());
				aia.setIdcardno(account.getIdcardno());
			}
			aia.setAccountid(accountid);
			aia.setStatus(AccountIndependentAuthentication.STATUS_ACTIVE);
			aia.setPlatform(platform);
			aia.setVer(appversion);
			aia.setIp(ip);
			aia.setTerminalid(terminalid);
			aia.setChannel(channel);
			aia.setCreatetime(new Date());
			aia.setUpdatetime(new Date());			
			
			//验证身份证和银行卡
			payService.verifyIdCardAndBankcard(account, aia, trade_json,type);
			// verifyIdCardAndBankcard marks a failure by adding returnCode, in which case nothing
			// is inserted.
			if(trade_json.containsKey("returnCode")){
				return trade_json;
			}
			
				
			if(accountIndependentAuthenticationMapper.insertSelective(aia) != 1){
				trade_json.put("returnCode", "-1");
				trade_json.put("returnMsg", "创建订单失败");
				return trade_json;
			}
			
		}else{
			//此时，tradId必定不为空
			aia = accountIndependentAuthenticationMapper.selectByPrimaryKey(tradeid);
			
			// The status is compared numerically: values below STATUS_ACTIVE are refused, and
			// those at or above it get a fresh updatetime and their id returned.
			if(aia.getAccountid().longValue() != accountid.longValue() || 
					aia.getStatus().byteValue() < AccountIndependentAuthentication.STATUS_ACTIVE){
				trade_json.put("returnCode", "-1");
				trade_json.put("returnMsg", "参数错误");
				return trade_json;
			}
			else{
				AccountIndependentAuthentication update_auth = new AccountIndependentAuthentication();
				update_auth.setId(aia.getId());
				update_auth.setUpdatetime(new Date());
				accountIndependentAuthenticationMapper.updateByPrimaryKeySelective(update_auth);
			}
			
		}
		trade_json.put("returnCode", "0");
		trade_json.put("tradeid",aia.getId());
		return trade_json;
	}

	/**
	 * Moves an authentication record through its steps, one call at a time. From ACTIVE a channel
	 * is chosen and the status becomes PAY (the amount is returned to show) or AUTH. From PAY the
	 * record moves to AUTH. From AUTH the SMS is sent, and from SENDSMS the code is verified. An
	 * ACTIVE record that goes straight to AUTH has its SMS sent in the same call.
	 */
	@Override
	public JSONObject securityPay(Long tradeId, String smscode, String token) {
		
		JSONObject result = new JSONObject();
		AccountIndependentAuthentication auth = accountIndependentAuthenticationMapper.selectByPrimaryKey(tradeId);
		List<SystemBank> sysbanklist = null;
		//判断是否选择安全支付通道
		if(AccountIndependentAuthentication.STATUS_ACTIVE == auth.getStatus()){
			AccountIndependentAuthentication update_auth = new AccountIndependentAuthentication();
			
			// A bank with no supported-bank entries for this call is refused before any change is
			// written.
			sysbanklist = payService.getSupportBankList(auth.getBankname(),true);
			if(sysbanklist == null || sysbanklist.size() == 0){
				result.put("returnCode", "-1");
				result.put("returnMsg", "不支持该银行卡");
				return result;
			}
			
			//判断绑卡时选择的安全通道
			AccountBankcardExample card_example = new AccountBankcardExample();
			// Looks for the account's active bound card with the same stored card number; card
			// stays null when none exists and is still passed to channel selection.
			card_example.setLimitStart(0);
			card_example.setLimitEnd(1);
			card_example.createCriteria().andAccountidEqualTo(auth.getAccountid())
					.andBankcardnoEqualTo(auth.getBankcardno())
				.andStatusEqualTo((byte) 1).andTagEqualTo((byte) 1);
			int bank_count = accountBankcardMapper.countByExample(card_example);
			AccountBankcard card = null;
			if(bank_count > 0){
				card = accountBankcardMapper.selectByExample(card_example).get(0);
			}
			
			SystemBank supportBank = payService.getChooseSecurityChannel(sysbanklist,auth,card);
			// The record is closed as repeated authentication when all of these hold: the bound
			// card's securitypaytype text contains the chosen channel's paytype, usesecuritytype
			// is set, and the channel equals the constant compared here. The chosen channel and
			// type are stored with the failure.
			if(card != null && StringUtil.isNotBlank(card.getSecuritypaytype()) 
					&& card.getSecuritypaytype().indexOf(supportBank.getPaytype().toString()) != -1
						&& card.getUsesecuritytype() != null
							&& supportBank.getPaytype() == AccountIndependentAuthentication.SECURITY_CHANNEL_SHENGFUTONG){
					update_auth.setId(auth.getId());
					update_auth.setSecuritychannel(supportBank.getPaytype());
					update_auth.setSecuritytype(supportBank.getSecuritytype());
					update_auth.setUpdatetime(new Date());
					update_auth.setStatus(AccountIndependentAuthentication.STATUS_FAILURE);
					update_auth.addField("errorMsg", "重复鉴权");
					accountIndependentAuthenticationMapper.updateByPrimaryKeySelective(update_auth);

					result.put("returnCode", "-1");
					result.put("returnMsg", "重复鉴权");
					result.put("tradeid", tradeId+"");
					return result;
			}else{
				update_auth.setId(auth.getId());
				update_auth.setSecurityamount(supportBank.getSecurityamount());
				update_auth.setSecuritychannel(supportBank.getPaytype());
				update_auth.setSecuritytype(supportBank.getSecuritytype());
				update_auth.setUpdatetime(new Date());
				//设置为鉴权状态
				if(update_auth.getSecuritytype() == AccountIndependentAuthentication.SECURITY_TYPE_PAY){
					update_auth.setStatus(AccountIndependentAuthentication.STATUS_PAY);
					accountIndependentAuthenticationMapper.updateByPrimaryKeySelective(update_auth);
					result.put("returnCode", "0");
					result.put("status", AccountIndependentAuthentication.STATUS_PAY);
					StringBuffer tag = new StringBuffer();
					// Amounts of 1 or more are formatted with 0 decimal places and smaller ones
					// with 2, followed by the currency sign; for example, 0.5 takes the 2-place
					// branch.
					if(supportBank.getSecurityamount().compareTo(TradeConstant.ONE_VALUE) >= 0){
						tag.append(BigDecimalUtil.getFormatNumber(supportBank.getSecurityamount(),0));
					}
					else{
						tag.append(BigDecimalUtil.getFormatNumber(supportBank.getSecurityamount(),2));
					}
					tag.append("元");
					result.put("tag", tag.toString());
					result.put("returnMsg", "success");
					result.put("needAlert", 1);
					result.put("tradeid", auth.getId()+"");
					return result;
				}else{
					update_auth.setStatus(AccountIndependentAuthentication.STATUS_AUTH);
					// The order id is "JQ" plus the record id, for example "JQ57". The record is
					// reread so the AUTH check below sees the new status and sends the SMS in this
					// same call.
					update_auth.setOrderid("JQ"+tradeId);
					accountIndependentAuthenticationMapper.updateByPrimaryKeySelective(update_auth);
					auth = accountIndependentAuthenticationMapper.selectByPrimaryKey(tradeId);
				}
			}
			
		}
		
		// A record left at PAY by an earlier call moves to AUTH with the same "JQ" order id, then
		// is reread for the SMS step.
		if(AccountIndependentAuthentication.STATUS_PAY == auth.getStatus()){
			AccountIndependentAuthentication update_auth = new AccountIndependentAuthentication();
			update_auth.setId(auth.getId());
			update_auth.setUpdatetime(new Date());
			update_auth.setStatus(AccountIndependentAuthentication.STATUS_AUTH);
			update_auth.setOrderid("JQ"+tradeId);
			accountIndependentAuthenticationMapper.updateByPrimaryKeySelective(update_auth);
			auth = accountIndependentAuthenticationMapper.selectByPrimaryKey(tradeId);
		}
		
		//绑卡鉴权
		if(AccountIndependentAuthentication.STATUS_AUTH == auth.getStatus()){
			//发送鉴权短信
			payService.securitySendSms(auth,result);
		}			
		else if(AccountIndependentAuthentication.STATUS_SENDSMS == auth.getStatus()){
			//验证码验证操作
			payService.securityVerifyCode(result, auth, smscode, token);
		}
		else{
			//操作错误
			result.put("returnCode", "-1");
			result.put("returnMsg", "参数错误");
		}
		
		return result;
	}

	/**
	 * A trade still on the default paytype gets its channel, fee and order id once; later calls
	 * only refresh updatetime. The trade is then reread and handed to PayService.pay.
	 */
	@Override
	public JSONObject pay(Long tradeId,String smscode,String token) {
		JSONObject result = new JSONObject();
		AccountTrade trade = accountTradeMapper.selectByPrimaryKey(tradeId);
		if(trade.getPaytype().byteValue() == AccountTrade.PAYTYPE_DEFAULT){
			
			byte paytype = AccountTrade.PAYTYPE_DEFAULT;
			BigDecimal minfee = TradeConstant.ZERO_VALUE;
			//金额不为0，需要去找支付通道
			if(trade.getAmount().compareTo(TradeConstant.ZERO_VALUE) == 1){
				SystemBank supportBank = payService.getSecondBankChannel(trade.getAccountid());
				// With no channel for the account, the call stops with "-1" and a message naming
				// the card's bank; the trade is left unchanged.
				if(supportBank == null){
					result.put("returnCode", "-1");
					result.put("returnMsg", trade.getBankname()+"银行卡不再支持支付，不影响提现；您可以申请换卡支付，我们及时为您处理，换卡咨询400-000-0000。");
					return result;
				}
				paytype = supportBank.getPaytype();
				minfee = payService.getFee(trade.getAmount(), paytype);
			}
			AccountTrade update_trade = new AccountTrade();
			update_trade.setId(trade.getId());
			update_trade.setPaytype(paytype);
			update_trade.setFee(minfee);
			update_trade.setUpdatetime(new Date());
			if(paytype == AccountTrade.PAYTYPE_DEFAULT){
				update_trade.setOrderid("PT"+trade.getId());
			}
			else{
				update_trade.setOrderid("ZF"+trade.getId());
			}
			accountTradeMapper.updateByPrimaryKeySelective(update_trade);
			
		}else{
			AccountTrade update_trade = new AccountTrade();
			update_trade.setId(trade.getId());
			update_trade.setUpdatetime(new Date());
			accountTradeMapper.updateByPrimaryKeySelective(update_trade);
		}
		
		// Rereading picks up the paytype, fee and order id just written, which decide the SMS step
		// below.
		AccountTrade pay_trade = accountTradeMapper.selectByPrimaryKey(trade.getId());
		
		//判断是否需要发送支付短信
		boolean needSendSms = false;
		// An SMS is needed only for an ACTIVE trade on one of the three second-pay types tested; a
		// zero-cash trade left on the default paytype never triggers one.
		if(AccountTrade.STATUS_ACTIVE == pay_trade.getStatus().byteValue()){
			if (AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY == pay_trade.getPaytype().byteValue()) {
				needSendSms = true;
			} else if (AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY == pay_trade
					.getPaytype().byteValue()) {
				needSendSms = true;
			} else if (AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY == pay_trade.getPaytype().byteValue()) {
				needSendSms = true;
			}
		}
		//执行支付
		payService.pay(pay_trade, smscode, token, needSendSms,result);

		return result;
	}

	@Override
	public JSONObject resendSms(	String accountId, String tradeId, Byte type, String token) {
		JSONObject result = new JSONObject();
		
		// accountId and tradeId arrive as strings; non-numeric values make parseLong throw.
		long accountid = Long.parseLong(accountId);
		
		if(TradeConstant.TYPE_AUTH == type){
			AccountIndependentAuthentication auth = accountIndependentAuthenticationMapper.selectByPrimaryKey(Long.parseLong(tradeId));
			// The SMS is sent only for the caller's own record; a mismatch or an unknown type
			// falls through to "-1".
			if(auth.getAccountid().longValue() == accountid){
				payService.sendAuthSms(auth, token, result);
				return result;
			}
			
		}else if(TradeConstant.TYPE_PAY == type){
			AccountTrade trade = accountTradeMapper.selectByPrimaryKey(Long.parseLong(tradeId));
			if(trade.getAccountid().longValue() == accountid){
				//发送支付短信
				payService.sendPaySms(trade, token, result);
				return result;
			}
		}
		
		result.put("returnCode", "-1");
		result.put("returnMsg", "发送失败");
		return result;
	}

	@Override
	public JSONObject queryResult(String accountId, String tradeId, Byte type) {
		JSONObject result = new JSONObject();
		
		long accountid = Long.parseLong(accountId);
		long tradeid = Long.parseLong(tradeId);
		// For either kind of record, the status and the errorMsg field are returned only when the
		// row exists and belongs to the caller.
		if(TradeConstant.TYPE_AUTH == type){
			AccountIndependentAuthentication auth = accountIndependentAuthenticationMapper.selectByPrimaryKey(tradeid);
			if(auth != null && auth.getAccountid().longValue() == accountid){
				result.put("returnCode", "0");
				result.put("status", auth.getStatus());
				result.put("errormsg", auth.getField("errorMsg"));
				result.put("returnMsg", "success");
				return result;
			}
			
		}else if(TradeConstant.TYPE_PAY == type){
			AccountTrade trade = accountTradeMapper.selectByPrimaryKey(tradeid);
			if(trade != null && trade.getAccountid().longValue() == accountid){
				result.put("returnCode", "0");
				result.put("status", trade.getStatus());
				// totalamount rebuilds the full price from the four stored parts, matching how the
				// trade was split at creation.
				result.put("totalamount", StringUtil.getFormatAmount(trade.getAmount().add(trade.getAssetamount()).add(trade.getBonusamount()).add(trade.getCouponamount())));
				result.put("errormsg", trade.getField("errorMsg"));
				result.put("returnMsg", "success");
				return result;
			}
		}
		
		result.put("returnCode", "-1");
		result.put("returnMsg", "查询失败");
		return result;
	}

	/**
	 * Flags the caller's own record with timeout=yes in its JSON fields; only the authentication
	 * update also refreshes updatetime. The reply is "0" success whether or not a record matched,
	 * unless parsing the ids throws.
	 */
	@Override
	public JSONObject uploadTimeoutStatus(String accountId,String tradeId, Byte type) {
		JSONObject result = new JSONObject();
		
		long accountid = Long.parseLong(accountId);
		long tradeid = Long.parseLong(tradeId);
		if(TradeConstant.TYPE_AUTH == type){
			AccountIndependentAuthentication auth = accountIndependentAuthenticationMapper.selectByPrimaryKey(tradeid);
			if(auth != null && auth.getAccountid().longValue() == accountid){
				AccountIndependentAuthentication update = new AccountIndependentAuthentication();
				update.setId(tradeid);
				update.setUpdatetime(new Date());
				update.addField("timeout", "yes", auth.getJson());
				accountIndependentAuthenticationMapper.updateByPrimaryKeySelective(update);
			}
			
		}else if(TradeConstant.TYPE_PAY == type){
			AccountTrade trade = accountTradeMapper.selectByPrimaryKey(Long.parseLong(tradeId));
			if(trade != null && trade.getAccountid().longValue() == accountid){
				AccountTrade t = new AccountTrade();
				t.setId(tradeid);
				t.addField("timeout", "yes", trade.getJson());
				accountTradeMapper.updateByPrimaryKeySelective(t);
			}
		}
		
		result.put("returnCode", "0");
		result.put("returnMsg", "success");
		
        //异步推送交易消息
        JSONObject json = new JSONObject();
        json.put("tradeid", tradeId);
        // The trade-message push runs on the shared pool, so the reply does not wait for it; it is
        // queued even when no record was flagged.
        MutliThreadPool.getThread().execute(new PaySuccessThread(json, null, tradeMessageService, null));
		
		return result;
	}

	/**
	 * True when the account has at least one authentication record in STATUS_WAITTING.
	 */
	@Override
	public boolean hasBlindCardTrade(Long accountid) {

		AccountIndependentAuthenticationExample independent_example=new AccountIndependentAuthenticationExample();
		independent_example.createCriteria().andAccountidEqualTo(accountid).andStatusEqualTo(AccountIndependentAuthentication.STATUS_WAITTING);
		return accountIndependentAuthenticationMapper.countByExample(independent_example)>0;
		
	}

	@Override
	public JSONObject unBind(String accountId, Byte type) {
		// Passed straight to PayService with the same arguments; the reply is its reply.
		return payService.unBind(accountId,type);
	}

	
}
