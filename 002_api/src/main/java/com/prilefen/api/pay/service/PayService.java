/*
 * Checks app payment conditions, splits an amount into deductions and a card part, and drives card
 * binding and payment through external channel services. A typical payment runs
 * chargeTradeByAdditionalConditions and checkTradeForCreate, then getAccountReward, then pay.
 * Binding runs verifyIdCardAndBankcard, picks a channel, then calls securitySendSms and
 * securityVerifyCode. Channel calls return a String array: element 0 is an outcome word
 * ("success", "waitting", "sms", "wrongcode", anything else meaning failure), and later elements
 * carry a message, token, retry value or order id. Trade and authentication rows are changed by
 * selective updates, and replies are written into a JSONObject through refuse, answer and smsSent.
 */
package com.prilefen.api.pay.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.common.security.MD5Util;
import com.prilefen.model.account.Account;
import com.prilefen.model.account.AccountBankcard;
import com.prilefen.model.account.AccountBankcardExample;
import com.prilefen.model.account.AccountBankcardSign;
import com.prilefen.model.account.AccountBankcardSignExample;
import com.prilefen.model.account.AccountCoupons;
import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.constant.TradeConstant;
import com.prilefen.model.mapper.account.AccountBankcardMapper;
import com.prilefen.model.mapper.account.AccountBankcardSignMapper;
import com.prilefen.model.mapper.account.AccountCouponsMapper;
import com.prilefen.model.mapper.account.AccountIndependentAuthenticationMapper;
import com.prilefen.model.mapper.account.AccountMapper;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.model.mapper.selfitem.CurrentproductMapper;
import com.prilefen.model.mapper.selfitem.SelfitemMapper;
import com.prilefen.model.mapper.system.SystemBankMapper;
import com.prilefen.model.selfitem.Currentproduct;
import com.prilefen.model.selfitem.Selfitem;
import com.prilefen.model.system.SystemBank;
import com.prilefen.model.system.SystemBankExample;
import com.prilefen.security.encrypt.util.EncryptUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * app支付的枢纽: 下单条件、奖励抵扣、鉴权(绑卡)与支付按通道交给宝付、盛付通、易宝、银联和快钱,
 * 结果按TradeServiceImpl的写法放进result: returnCode("0"完成, "-1"拒绝)、returnMsg、status、tradeid, 需要时带token。
 */
@Service
public class PayService {
	protected static Logger log = LogManager.getLogger(PayService.class.getName());

	/** 鉴权(安全支付)通道 */
	private static final List<Byte> SECURITY_PAY_TYPES = Arrays.asList(AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY,
			AccountTrade.PAYTYPE_SHENGFUTONG_SECURITY_PAY, AccountTrade.PAYTYPE_UNIONPAY_SECURITY_PAY);
	/** 二次支付通道 */
	private static final List<Byte> SECOND_PAY_TYPES = Arrays.asList(AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY,
			AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY, AccountTrade.PAYTYPE_YIBAO_SECOND_PAY,
			AccountTrade.PAYTYPE_UNIONPAY_SECOND_PAY, AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY);
	/** 二次支付 → 须先签约(绑卡)的同一通道的鉴权; 快钱、易宝二次支付不在其中, 直接用卡号与身份证号 */
	private static final Map<Byte, Byte> SECURITY_OF_SECOND_PAY = Map.of(
			AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY, AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY,
			AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY, AccountTrade.PAYTYPE_SHENGFUTONG_SECURITY_PAY,
			AccountTrade.PAYTYPE_UNIONPAY_SECOND_PAY, AccountTrade.PAYTYPE_UNIONPAY_SECURITY_PAY);
	/**
	 * Fallback reply text when a channel call throws, or when a failure result carries no message.
	 */
	private static final String BUSY = "网络繁忙，请稍后再试";

	@Autowired
	private AccountMapper accountMapper;
	@Autowired
	private AccountTradeMapper accountTradeMapper;
	@Autowired
	private AccountBankcardMapper accountBankcardMapper;
	@Autowired
	private AccountBankcardSignMapper accountBankcardSignMapper;
	@Autowired
	private AccountCouponsMapper accountCouponsMapper;
	@Autowired
	private AccountIndependentAuthenticationMapper accountIndependentAuthenticationMapper;
	@Autowired
	private SelfitemMapper selfitemMapper;
	@Autowired
	private CurrentproductMapper currentproductMapper;
	@Autowired
	private SystemBankMapper systemBankMapper;
	@Autowired
	private PayBizService payBizService;
	@Autowired
	private ResultService resultService;
	@Autowired
	private BaofooService baofooService;
	@Autowired
	private ShengfutongService shengfutongService;
	@Autowired
	private YibaoService yibaoService;
	@Autowired
	private UnionPayService unionPayService;
	@Autowired
	private KuaiqianService kuaiqianService;

	/**
	 * 下单前校验产品与优惠券: 产品在售且够这个金额(优选理财须为单价的整数倍), 优惠券是本人未使用的
	 */
	public JSONObject chargeTradeByAdditionalConditions(JSONObject trade_json, Long itemid, Byte biztype, BigDecimal amount,
			Long accountid, Boolean isUsebonus, Boolean isUseasset, Boolean isUseCoupon, String couponid) {
		// Checked before any lookup. A null, zero or negative amount is refused, and the same
		// JSONObject is returned so the caller reads returnCode from it.
		if (amount == null || amount.signum() <= 0) {
			return refuse(trade_json, "支付金额有误");
		}
		// Product checks depend on business type; any other type goes straight to the coupon
		// check.
		if (biztype == AccountTrade.BIZTYPE_SELFITEM) {
			Selfitem item = itemid == null ? null : selfitemMapper.selectByPrimaryKey(itemid);
			if (item == null || item.getStatus() != Selfitem.STATUS_SALE) {
				return refuse(trade_json, "该产品已停止销售");
			}
			// divideAndRemainder gives whole units and a leftover. With unit price 1000, an amount
			// of 2500 leaves 500 and is refused, while 3000 gives 3 units, which must not exceed
			// the remaining count retpcs.
			BigDecimal[] pcs = amount.divideAndRemainder(item.getUnitprice());
			if (pcs[1].signum() != 0) {
				return refuse(trade_json, "购买金额须为单价的整数倍");
			}
			if (pcs[0].intValue() > item.getRetpcs()) {
				return refuse(trade_json, "产品剩余份额不足");
			}
		} else if (biztype == AccountTrade.BIZTYPE_DDB || biztype == AccountTrade.BIZTYPE_JJG) {
			// DDB always reads the fixed PRODUCT_ID_DDB row and ignores itemid. JJG reads the row
			// named by itemid. Either product must still have at least the requested amount left.
			Currentproduct product = currentproductMapper.selectByPrimaryKey(biztype == AccountTrade.BIZTYPE_DDB ? Currentproduct.PRODUCT_ID_DDB : itemid);
			if (product == null || product.getRetaamount().compareTo(amount) < 0) {
				return refuse(trade_json, "产品剩余额度不足");
			}
		}
		// The coupon must exist, belong to this account and still be unused. couponid must be a
		// decimal number, or Long.parseLong throws.
		if (Boolean.TRUE.equals(isUseCoupon) && StringUtil.isNotBlank(couponid)) {
			AccountCoupons coupons = accountCouponsMapper.selectByPrimaryKey(Long.parseLong(couponid));
			if (coupons == null || !accountid.equals(coupons.getAccountid()) || coupons.getStatus() != AccountCoupons.STATUS_UNUSE) {
				return refuse(trade_json, "优惠券不可用");
			}
		}
		// When every check passes, returnCode is left as the caller set it; only a refusal writes
		// "-1".
		return trade_json;
	}

	/**
	 * 拆分支付金额: 依次用优惠券、红包、账户余额抵扣(各自只在选用时, 不超过所持), 余下为银行卡支付
	 */
	public JSONObject getAccountReward(Account account, BigDecimal amount, Boolean isUsebonus, Boolean isUseCoupon, Boolean isUseasset, String couponid) {
		// Deductions run in a fixed order, and each takes at most what is still owed. Amount 100
		// with a 20 coupon, 30 bonus and 100 balance gives coupon 20, bonus 30, balance 50 and
		// cashAmount 0. With no option chosen, cashAmount is the full amount.
		BigDecimal rest = amount;
		BigDecimal useCouponAmount = TradeConstant.ZERO_VALUE;
		BigDecimal useBonusAmount = TradeConstant.ZERO_VALUE;
		BigDecimal useAssetAmount = TradeConstant.ZERO_VALUE;
		if (Boolean.TRUE.equals(isUseCoupon) && StringUtil.isNotBlank(couponid)) {
			// Only the coupon's face value is read here; its ownership and status are checked in
			// chargeTradeByAdditionalConditions.
			useCouponAmount = rest.min(accountCouponsMapper.selectByPrimaryKey(Long.parseLong(couponid)).getMoney());
			rest = rest.subtract(useCouponAmount);
		}
		if (Boolean.TRUE.equals(isUsebonus)) {
			useBonusAmount = rest.min(account.getBonusasset());
			rest = rest.subtract(useBonusAmount);
		}
		if (Boolean.TRUE.equals(isUseasset)) {
			useAssetAmount = rest.min(account.getAsset());
			rest = rest.subtract(useAssetAmount);
		}
		JSONObject reward = new JSONObject();
		reward.put("useCouponAmount", useCouponAmount);
		reward.put("useBonusAmount", useBonusAmount);
		reward.put("useAssetAmount", useAssetAmount);
		reward.put("cashAmount", rest);
		return reward;
	}

	/**
	 * 支付条件: 金额, 以及有支付密码时的密码; 密码错误累加账户的错误次数, 以wrongpwd和isadd答复(returnCode仍为"0")
	 */
	public void checkTradeForCreate(Account account, AccountTrade trade, BigDecimal amount, String paypwd, JSONObject trade_json) {
		if (amount == null || amount.signum() <= 0) {
			refuse(trade_json, "支付金额有误");
			return;
		}
		// Set before the password checks, so a wrong or locked password still answers "0". Callers
		// tell those cases apart by wrongpwd and isadd.
		trade_json.put("returnCode", "0");
		// A blank password skips the password check entirely.
		if (StringUtil.isBlank(paypwd)) {
			return;
		}
		int errors = account.getPayoffpwderrornum();
		// Five or more recorded errors block further attempts. The count is reported as it is and
		// not incremented.
		if (errors > 4) {
			trade_json.put("wrongpwd", errors);
			trade_json.put("isadd", "false");
			trade_json.put("returnMsg", "输入密码错误已达5次，可点击忘记密码找回或明日重试");
		} else if (!MD5Util.encrypt(paypwd).equals(account.getPaypassword())) {
			// Only id, error count and update time are set, so the selective update leaves the
			// rest of the account row alone. With 2 prior errors, the row gets 3 and the reply
			// carries wrongpwd 3.
			Account a = new Account();
			a.setId(account.getId());
			a.setPayoffpwderrornum(errors + 1);
			a.setUpdatetime(new Date());
			accountMapper.updateByPrimaryKeySelective(a);
			trade_json.put("wrongpwd", errors + 1);
			trade_json.put("isadd", "true");
			trade_json.put("returnMsg", "支付密码错误");
		}
	}

	/**
	 * 绑卡前校验: 身份证号、银行是否支持绑卡、该卡是否为其他账户正在使用的卡
	 */
	public void verifyIdCardAndBankcard(Account account, AccountIndependentAuthentication aia, JSONObject trade_json, Byte type) {
		// The stored id number is decrypted before it is checked. The checks stop at the first
		// refusal, and trade_json is left untouched when all of them pass.
		if (!isIdCardNo(EncryptUtil.decryptOld(aia.getIdcardno()))) {
			refuse(trade_json, "身份证号码有误");
		} else if (getSupportBankList(aia.getBankname(), true).isEmpty()) {
			refuse(trade_json, "不支持该银行卡");
		} else {
			AccountBankcardExample card_example = new AccountBankcardExample();
			// Counts active bound cards (status 1, tag 1) with the same number under any other
			// account. The account's own binding of this card does not count.
			card_example.createCriteria().andBankcardnoEqualTo(aia.getBankcardno()).andAccountidNotEqualTo(aia.getAccountid())
					.andStatusEqualTo((byte) 1).andTagEqualTo((byte) 1);
			if (accountBankcardMapper.countByExample(card_example) > 0) {
				refuse(trade_json, "该银行卡已被其他账户绑定");
			}
		}
	}

	/**
	 * 15位, 或18位且末位校验码正确
	 */
	private static boolean isIdCardNo(String idcard) {
		// Accepts 15 digits, or 17 digits followed by a digit or X in either case.
		if (idcard == null || !idcard.matches("[0-9]{15}|[0-9]{17}[0-9Xx]")) {
			return false;
		}
		if (idcard.length() == 15) {
			return true;
		}
		// Each of the first 17 digits is multiplied by its weight and the products are summed. The
		// sum mod 11 indexes the check string, so a remainder of 2 requires the last character to
		// be X or x.
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
	}

	/**
	 * 该银行的鉴权(绑卡)或二次支付通道, 按优先顺序(id)
	 */
	public List<SystemBank> getSupportBankList(String bankname, boolean isSecurity) {
		SystemBankExample example = new SystemBankExample();
		// isSecurity chooses between the security-pay paytype list and the second-pay paytype
		// list.
		example.createCriteria().andNameEqualTo(bankname).andPaytypeIn(isSecurity ? SECURITY_PAY_TYPES : SECOND_PAY_TYPES);
		List<SystemBank> list = systemBankMapper.selectByExample(example);
		// Sorted in memory by id, so index 0 is the preferred channel for getChooseSecurityChannel
		// and getSecondBankChannel.
		list.sort(Comparator.comparing(SystemBank::getId));
		return list;
	}

	/**
	 * 本次绑卡的通道: 该卡还没用过的通道中优先的一个, 都用过时取最优先的
	 */
	public SystemBank getChooseSecurityChannel(List<SystemBank> list, AccountIndependentAuthentication auth, AccountBankcard card) {
		// securitypaytype holds the paytype codes already used for this card, separated by commas.
		// They are compared as text with each channel's paytype: with "1,3" used and channels of
		// paytype 1, 2 and 3, the channel with paytype 2 is returned.
		if (card != null && StringUtil.isNotBlank(card.getSecuritypaytype())) {
			List<String> used = Arrays.asList(card.getSecuritypaytype().split(","));
			for (SystemBank bank : list) {
				if (!used.contains(bank.getPaytype().toString())) {
					return bank;
				}
			}
		}
		// Also reached when there is no card or no usage record. The list must not be empty, or
		// get(0) throws.
		return list.get(0);
	}

	/**
	 * 账户当前银行卡可用的二次支付通道: 该银行的二次支付通道中按优先顺序(id)的第一个,
	 * 宝付、盛付通、银联须该卡已在该通道签约; 没有时为null
	 */
	public SystemBank getSecondBankChannel(Long accountid) {
		AccountBankcardExample card_example = new AccountBankcardExample();
		// Limit 0 to 1 fetches at most one active bound card, and the first row returned is taken
		// as the account's card.
		card_example.setLimitStart(0);
		card_example.setLimitEnd(1);
		card_example.createCriteria().andAccountidEqualTo(accountid).andTagEqualTo((byte) 1).andStatusEqualTo((byte) 1);
		List<AccountBankcard> cards = accountBankcardMapper.selectByExample(card_example);
		if (cards.isEmpty()) {
			return null;
		}
		// String.valueOf turns a null securitypaytype into "null", which matches no code. In that
		// case only channels that need no signing qualify.
		List<String> signed = Arrays.asList(String.valueOf(cards.get(0).getSecuritypaytype()).split(","));
		for (SystemBank bank : getSupportBankList(cards.get(0).getBankname(), false)) {
			// Channels absent from SECURITY_OF_SECOND_PAY map to null and are usable without
			// signing. The others need their security paytype among the card's signed codes.
			Byte security = SECURITY_OF_SECOND_PAY.get(bank.getPaytype());
			if (security == null || signed.contains(security.toString())) {
				return bank;
			}
		}
		return null;
	}

	/**
	 * 通道手续费: 金额的0.15%, 四舍五入到分(与PC端相同)
	 */
	public BigDecimal getFee(BigDecimal amount, Byte paytype) {
		// For example, 1000.00 gives 1.500000, which rounds to 1.50, and 333 gives 0.4995, which
		// rounds half up to 0.50.
		return amount.multiply(new BigDecimal("0.0015")).setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * 发送鉴权短信, 成功后鉴权记录进入已发短信状态
	 */
	public void securitySendSms(AccountIndependentAuthentication auth, JSONObject result) {
		// First send, so there is no token and retry is false.
		String[] r = sendAuthSmsByChannel(auth, null, false);
		if ("success".equals(r[0])) {
			AccountIndependentAuthentication update_auth = new AccountIndependentAuthentication();
			update_auth.setId(auth.getId());
			update_auth.setStatus(AccountIndependentAuthentication.STATUS_SENDSMS);
			update_auth.setUpdatetime(new Date());
			accountIndependentAuthenticationMapper.updateByPrimaryKeySelective(update_auth);
			// Only the SHENGFUTONG security channel returns a token in r[1] that the client must
			// send back when verifying. Other channels send no token.
			smsSent(result, AccountIndependentAuthentication.STATUS_SENDSMS, auth.getId(), auth.getSecuritychannel() == AccountIndependentAuthentication.SECURITY_CHANNEL_SHENGFUTONG ? r[1] : null);
		} else {
			// Records the channel's reason as the authentication failure and answers with
			// STATUS_FAILURE.
			resultService.updateFailureSecurityAuth(auth.getId(), r[1]);
			answer(result, "-1", r[1], AccountIndependentAuthentication.STATUS_FAILURE, auth.getId());
		}
	}

	/**
	 * 以短信验证码完成鉴权
	 */
	public void securityVerifyCode(JSONObject result, AccountIndependentAuthentication auth, String smscode, String token) {
		String[] r;
		// Dispatches on the channel stored on the authentication. SHENGFUTONG verification reuses
		// its pay call with TYPE_AUTH and needs the token from the send step.
		byte channel = auth.getSecuritychannel();
		if (channel == AccountIndependentAuthentication.SECURITY_CHANNEL_BAOFOO) {
			r = baofooService.verifyAuthSms(auth, smscode);
		} else if (channel == AccountIndependentAuthentication.SECURITY_CHANNEL_SHENGFUTONG) {
			r = shengfutongService.pay(json(auth), smscode, token, TradeConstant.TYPE_AUTH);
		} else if (channel == AccountIndependentAuthentication.SECURITY_CHANNEL_UNIONPAY) {
			r = unionPayService.sendAuthSmsVerify(auth, smscode);
		} else {
			r = new String[] {"failure", "不支持的鉴权通道"};
		}
		// Only "success" marks the authentication as succeeded. "waitting" answers "0" but writes
		// nothing to the record.
		if ("success".equals(r[0])) {
			resultService.updateSuccessSecurityAuth(auth.getId());
			answer(result, "0", "success", AccountIndependentAuthentication.STATUS_SUCCESS, auth.getId());
		} else if ("waitting".equals(r[0])) {
			answer(result, "0", "鉴权处理中", AccountIndependentAuthentication.STATUS_WAITTING, auth.getId());
		} else if ("wrongcode".equals(r[0])) {
			// A wrong code keeps the SENDSMS status so the user can try again. r[2] carries the
			// channel's retry value.
			answer(result, "-1", r[1], AccountIndependentAuthentication.STATUS_SENDSMS, auth.getId());
			result.put("retry", r[2]);
		} else {
			resultService.updateFailureSecurityAuth(auth.getId(), r[1]);
			answer(result, "-1", r[1], AccountIndependentAuthentication.STATUS_FAILURE, auth.getId());
		}
	}

	/**
	 * 重发鉴权短信
	 */
	public void sendAuthSms(AccountIndependentAuthentication auth, String token, JSONObject result) {
		// A resend is allowed only while the authentication waits for a code. Any other status is
		// answered with its current value, unchanged.
		if (auth.getStatus() != AccountIndependentAuthentication.STATUS_SENDSMS) {
			answer(result, "-1", "发送失败", auth.getStatus(), auth.getId());
			return;
		}
		String[] r = sendAuthSmsByChannel(auth, token, true);
		if ("success".equals(r[0])) {
			smsSent(result, AccountIndependentAuthentication.STATUS_SENDSMS, auth.getId(), auth.getSecuritychannel() == AccountIndependentAuthentication.SECURITY_CHANNEL_SHENGFUTONG ? r[1] : null);
		} else {
			// A failed resend does not mark the authentication failed, so its status stays
			// SENDSMS.
			answer(result, "-1", r[1], auth.getStatus(), auth.getId());
		}
	}

	/**
	 * Sends the authentication SMS through the channel stored on the record. retry selects the
	 * channel's resend call where one exists. An unknown channel gets a failure array, not an
	 * exception.
	 */
	private String[] sendAuthSmsByChannel(AccountIndependentAuthentication auth, String token, boolean retry) {
		byte channel = auth.getSecuritychannel();
		if (channel == AccountIndependentAuthentication.SECURITY_CHANNEL_BAOFOO) {
			return baofooService.sendAuthSms(auth, retry);
		} else if (channel == AccountIndependentAuthentication.SECURITY_CHANNEL_SHENGFUTONG) {
			// A first SHENGFUTONG send needs the account record, while a resend needs the token
			// from the first send.
			return retry ? shengfutongService.retryMsg(json(auth), token, TradeConstant.TYPE_AUTH)
					: shengfutongService.sendPayMsg(json(auth), accountMapper.selectByPrimaryKey(auth.getAccountid()), TradeConstant.TYPE_AUTH);
		} else if (channel == AccountIndependentAuthentication.SECURITY_CHANNEL_UNIONPAY) {
			// The UNIONPAY send needs only the phone stored on the bank card and has no separate
			// resend call.
			return unionPayService.sendAuthSms(auth.getBankphone());
		}
		return new String[] {"failure", "不支持的鉴权通道"};
	}

	/**
	 * 支付: 仍在初始状态的订单先冻结所用的余额、红包、优惠券和产品份额, 再按支付通道支付;
	 * 宝付、盛付通、快钱二次支付先发短信, 下一次带验证码支付
	 */
	public void pay(AccountTrade trade, String smscode, String token, boolean needSendSms, JSONObject result) {
		// Captured before freezing. The YIBAO branch below uses it to tell a first payment from a
		// code confirmation.
		byte status = trade.getStatus();
		// A fresh trade must have all its deductions frozen first. A trade already waiting for a
		// code skips freezing but must bring the code.
		if (status == AccountTrade.STATUS_ACTIVE) {
			String failure = freeze(trade);
			if (failure != null) {
				answer(result, "-1", failure, AccountTrade.STATUS_FAILURE, trade.getId());
				return;
			}
		} else if (status != AccountTrade.STATUS_SENDSMS) {
			answer(result, "-1", "订单状态有误", status, trade.getId());
			return;
		} else if (StringUtil.isBlank(smscode)) {
			answer(result, "-1", "请输入短信验证码", status, trade.getId());
			return;
		}

		byte paytype = trade.getPaytype();
		// PAYTYPE_DEFAULT calls no channel: the trade is posted and settled as success at once.
		// The reply status is reread from the database after that settlement.
		if (paytype == AccountTrade.PAYTYPE_DEFAULT) {
			postTrade(trade);
			resultService.updateSuccessRecords(trade, null);
			answer(result, "0", "success", accountTradeMapper.selectByPrimaryKey(trade.getId()).getStatus(), trade.getId());
			return;
		}
		// With needSendSms, this call only sends the code. The payment itself happens in a later
		// call, made with status SENDSMS and the code.
		if (needSendSms) {
			String[] r = sendPaySmsByChannel(trade, null, false);
			if ("success".equals(r[0])) {
				AccountTrade update_trade = new AccountTrade();
				update_trade.setId(trade.getId());
				update_trade.setStatus(AccountTrade.STATUS_SENDSMS);
				// For SHENGFUTONG, r[2] is the channel's order id. It is stored now for the later
				// pay call.
				if (paytype == AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY) {
					update_trade.setPayorderid(r[2]);
				}
				update_trade.setUpdatetime(new Date());
				accountTradeMapper.updateByPrimaryKeySelective(update_trade);
				smsSent(result, AccountTrade.STATUS_SENDSMS, trade.getId(), payToken(paytype, r));
				return;
			}
			// Posted before settle, so the trade is already in the posted state when the outcome
			// of a failed send is recorded.
			postTrade(trade);
			settle(trade, r, result);
			return;
		}

		String[] r;
		try {
			// Any exception from a channel becomes a failure with the BUSY message, which settle
			// records with all deductions released.
			if (paytype == AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY) {
				r = baofooService.secondPayNeedSms(trade, smscode);
			} else if (paytype == AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY) {
				r = shengfutongService.pay(json(trade), smscode, token, TradeConstant.TYPE_PAY);
			} else if (paytype == AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY) {
				r = kuaiqianService.pay(trade, smscode, token);
			} else if (paytype == AccountTrade.PAYTYPE_YIBAO_SECOND_PAY) {
				// A fresh YIBAO trade starts the second payment; a trade already in SENDSMS
				// confirms it with the code.
				r = status == AccountTrade.STATUS_ACTIVE ? yibaoService.secondPay(trade) : yibaoService.confirmPay(trade, smscode);
			} else {
				// Remaining paytypes, UNIONPAY included, are posted before the call. An
				// unsupported paytype therefore fails through settle with its deductions released.
				postTrade(trade);
				r = paytype == AccountTrade.PAYTYPE_UNIONPAY_SECOND_PAY ? unionPayService.pay(trade) : new String[] {"failure", "不支持的支付方式"};
			}
		} catch (Exception e) {
			log.error("pay error, tradeid: " + trade.getId(), e);
			r = new String[] {"failure", BUSY};
		}
		settle(trade, r, result);
	}

	/**
	 * 重发支付短信
	 */
	public void sendPaySms(AccountTrade trade, String token, JSONObject result) {
		// Mirrors sendAuthSms: only trades in SENDSMS may resend, and a failed resend leaves the
		// status unchanged.
		if (trade.getStatus() != AccountTrade.STATUS_SENDSMS) {
			answer(result, "-1", "发送失败", trade.getStatus(), trade.getId());
			return;
		}
		String[] r = sendPaySmsByChannel(trade, token, true);
		if ("success".equals(r[0])) {
			smsSent(result, AccountTrade.STATUS_SENDSMS, trade.getId(), payToken(trade.getPaytype(), r));
		} else {
			answer(result, "-1", r[1], trade.getStatus(), trade.getId());
		}
	}

	/**
	 * Returns the first-send or resend result for the trade's channel. YIBAO uses one call for
	 * both, and paytypes without an SMS step get a failure array.
	 */
	private String[] sendPaySmsByChannel(AccountTrade trade, String token, boolean retry) {
		byte paytype = trade.getPaytype();
		if (paytype == AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY) {
			return baofooService.sendSmsForSecondPay(trade, retry);
		} else if (paytype == AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY) {
			return retry ? shengfutongService.retryMsg(json(trade), token, TradeConstant.TYPE_PAY)
					: shengfutongService.sendPayMsg(json(trade), accountMapper.selectByPrimaryKey(trade.getAccountid()), TradeConstant.TYPE_PAY);
		} else if (paytype == AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY) {
			return kuaiqianService.sendPaySms(trade, retry);
		} else if (paytype == AccountTrade.PAYTYPE_YIBAO_SECOND_PAY) {
			return yibaoService.sendSms(trade);
		}
		return new String[] {"failure", "不支持的支付方式"};
	}

	/**
	 * 盛付通、快钱支付时要带回的token
	 */
	private static String payToken(byte paytype, String[] r) {
		// Only these two channels return a token in r[1] that the client must send back with the
		// code.
		return paytype == AccountTrade.PAYTYPE_SHENGFUTONG_SECOND_PAY || paytype == AccountTrade.PAYTYPE_KUAIQIAN_SECOND_PAY ? r[1] : null;
	}

	/**
	 * 冻结订单所用的账户金额、优惠券和产品份额; 任何一项被拒时解冻已冻结的并置订单失败
	 *
	 * @return 失败原因, 全部冻结成功时为null
	 */
	private String freeze(AccountTrade trade) {
		// The freezes run in order and stop at the first refusal. The flags passed to failTrade
		// mark what is already frozen, in the order account, selfitem, coupons. If the product
		// freeze fails, account and coupons are frozen, hence true, false, true.
		if (!"success".equals(payBizService.freezeAccountAmount(trade))) {
			return failTrade(trade, "账户余额冻结失败", false, false, false);
		}
		if (!"success".equals(payBizService.freezeAccountCoupons(trade))) {
			return failTrade(trade, "优惠券冻结失败", true, false, false);
		}
		if (!"success".equals(payBizService.freezeSelfitemAmount(trade))) {
			return failTrade(trade, "产品份额冻结失败", true, false, true);
		}
		return null;
	}

	private String failTrade(AccountTrade trade, String errorMsg, boolean accountFreeze, boolean selfitemFreeze, boolean couponsFreeze) {
		// The trade is posted before the failure records are written, following the rule noted on
		// postTrade.
		postTrade(trade);
		resultService.updateFailureRecords(trade.getOrderid(), errorMsg, accountFreeze, selfitemFreeze, couponsFreeze);
		return errorMsg;
	}

	/**
	 * 置为已提交: 成功与失败的结算都只处理已提交或等待中的订单
	 */
	private void postTrade(AccountTrade trade) {
		// Writes only status and time. It also sets the status on the passed object, so later code
		// in the same call sees STATUS_PAY_POSTED.
		AccountTrade at = new AccountTrade();
		at.setId(trade.getId());
		at.setStatus(AccountTrade.STATUS_PAY_POSTED);
		at.setUpdatetime(new Date());
		accountTradeMapper.updateByPrimaryKeySelective(at);
		trade.setStatus(AccountTrade.STATUS_PAY_POSTED);
	}

	/**
	 * 按通道的支付结果答复; 失败时结算为失败并解冻
	 */
	private void settle(AccountTrade trade, String[] r, JSONObject result) {
		// "success" and "waitting" both answer "0", and no record is written here for either.
		if ("success".equals(r[0])) {
			answer(result, "0", "success", AccountTrade.STATUS_SUCCESS, trade.getId());
		} else if ("waitting".equals(r[0])) {
			answer(result, "0", "支付处理中", AccountTrade.STATUS_WAITTING, trade.getId());
		} else if ("sms".equals(r[0])) {
			AccountTrade update_trade = new AccountTrade();
			update_trade.setId(trade.getId());
			update_trade.setStatus(AccountTrade.STATUS_SENDSMS);
			update_trade.setUpdatetime(new Date());
			accountTradeMapper.updateByPrimaryKeySelective(update_trade);
			smsSent(result, AccountTrade.STATUS_SENDSMS, trade.getId(), null);
		} else if ("wrongcode".equals(r[0])) {
			// A wrong code keeps SENDSMS and releases nothing. r[2] is the retry value passed to
			// the client.
			answer(result, "-1", r[1], AccountTrade.STATUS_SENDSMS, trade.getId());
			result.put("retry", r[2]);
		} else {
			// A failure with no message falls back to BUSY. All three freezes are released,
			// because settle is reached only after freeze succeeded or on a trade already in
			// SENDSMS.
			String errorMsg = r.length > 1 && r[1] != null ? r[1] : BUSY;
			resultService.updateFailureRecords(trade.getOrderid(), errorMsg, true, true, true);
			answer(result, "-1", errorMsg, AccountTrade.STATUS_FAILURE, trade.getId());
		}
	}

	/**
	 * 解绑: 在各通道解除账户的正常签约并标为删除, 账户的银行卡置为type状态
	 */
	public JSONObject unBind(String accountId, Byte type) {
		JSONObject result = new JSONObject();
		Long accountid = Long.parseLong(accountId);
		AccountBankcardSignExample sign_example = new AccountBankcardSignExample();
		// Only signs still in the normal state are undone, and each one that succeeds is marked
		// deleted right away.
		sign_example.createCriteria().andAccountidEqualTo(accountid).andStatusEqualTo(AccountBankcardSign.STATUS_NORMAL);
		for (AccountBankcardSign sign : accountBankcardSignMapper.selectByExample(sign_example)) {
			String[] r;
			// Channels other than BAOFOO and SHENGFUTONG need no remote unbind and count as
			// success.
			if (sign.getSecuritychannel() == AccountIndependentAuthentication.SECURITY_CHANNEL_BAOFOO) {
				r = baofooService.unBind(sign.getBindno());
			} else if (sign.getSecuritychannel() == AccountIndependentAuthentication.SECURITY_CHANNEL_SHENGFUTONG) {
				r = shengfutongService.unBind(sign.getBindno(), accountid);
			} else {
				r = new String[] {"success"};
			}
			// The first failing channel ends the call with "-1". Signs deleted in earlier
			// iterations stay deleted, and the cards are left unchanged.
			if (r == null || !"success".equals(r[0])) {
				result.put("returnCode", "-1");
				result.put("returnMsg", r == null ? BUSY : r[1]);
				return result;
			}
			AccountBankcardSign delete_sign = new AccountBankcardSign();
			delete_sign.setId(sign.getId());
			delete_sign.setStatus(AccountBankcardSign.STATUS_DELETE);
			delete_sign.setUpdatetime(new Date());
			accountBankcardSignMapper.updateByPrimaryKeySelective(delete_sign);
		}
		// A null type leaves the cards alone; otherwise every active bound card takes type as its
		// status.
		if (type != null) {
			AccountBankcardExample card_example = new AccountBankcardExample();
			card_example.createCriteria().andAccountidEqualTo(accountid).andTagEqualTo((byte) 1).andStatusEqualTo((byte) 1);
			for (AccountBankcard card : accountBankcardMapper.selectByExample(card_example)) {
				AccountBankcard update_card = new AccountBankcard();
				update_card.setId(card.getId());
				update_card.setStatus(type);
				update_card.setUpdatetime(new Date());
				accountBankcardMapper.updateByPrimaryKeySelective(update_card);
			}
		}
		result.put("returnCode", "0");
		result.put("returnMsg", "success");
		return result;
	}

	private static JSONObject json(Object record) {
		// fastjson turns the record bean into a JSON tree, which is a JSONObject for a bean.
		return (JSONObject) JSON.toJSON(record);
	}

	/**
	 * Sets only the two reply fields; status and tradeid are not written.
	 */
	private static JSONObject refuse(JSONObject result, String returnMsg) {
		result.put("returnCode", "-1");
		result.put("returnMsg", returnMsg);
		return result;
	}

	/**
	 * The token is added only when non-null, so clients get it only for channels that need it.
	 */
	private static void smsSent(JSONObject result, byte status, Long tradeid, String token) {
		answer(result, "0", "短信已发送", status, tradeid);
		if (token != null) {
			result.put("token", token);
		}
	}

	/**
	 * tradeid is sent as text through string concatenation.
	 */
	private static void answer(JSONObject result, String returnCode, String returnMsg, Byte status, Long tradeid) {
		result.put("returnCode", returnCode);
		result.put("returnMsg", returnMsg);
		result.put("status", status);
		result.put("tradeid", tradeid + "");
	}
}
