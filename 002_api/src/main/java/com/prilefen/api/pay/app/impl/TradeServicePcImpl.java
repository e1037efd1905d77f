/*
 * Builds signed payment-gateway parameters for PC trades and saves the order id, status, pay type
 * and fee to the trade row. It also checks a pending trade and freezes what it uses before
 * payment. getSignParams chooses a recharge or purchase path from the pay type, has one of three
 * gateway services sign the request, then writes what it chose through a selective update.
 * freezeReward looks up an active trade owned by the account. For self-item purchases it freezes
 * balance and coupons through PayBizService and checks the remaining shares, then moves the trade
 * to pay-posted.
 */
package com.prilefen.api.pay.app.impl;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.api.pay.pc.TradeService;
import com.prilefen.api.pay.service.BaofooPcService;
import com.prilefen.api.pay.service.ChinapayPcService;
import com.prilefen.api.pay.service.KuaiqianPcService;
import com.prilefen.api.pay.service.PayBizService;
import com.prilefen.api.pay.service.PayPcService;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import com.prilefen.model.mapper.account.AccountCouponsMapper;
import com.prilefen.model.mapper.account.AccountMapper;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.model.mapper.selfitem.SelfitemMapper;
import com.prilefen.model.selfitem.Selfitem;
import com.prilefen.security.encrypt.util.EncryptUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("pcTradeService")
public class TradeServicePcImpl implements TradeService {
	@Autowired
	private ChinapayPcService chinapayPcService;
	@Autowired
	private PayPcService pcPayService;
	@Autowired
	private BaofooPcService baofooPcService;
	@Autowired
	private PayBizService payBizService;
	@Autowired
	private KuaiqianPcService kuaiqianPcService;
	@Autowired
	private AccountTradeMapper accountTradeMapper;
	@Autowired
	private SelfitemMapper selfitemMapper;
	@Autowired
	private AccountMapper accountMapper;
	@Autowired
	private AccountCouponsMapper accountCouponsMapper;

	/**
	 * Returns the gateway's signed map, or an empty map when the pay type matches no gateway
	 * branch; the trade row is updated either way. tradeId must parse as a long or Long.parseLong
	 * throws, and this happens after signing.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Map<String, Object> getSignParams(String tradeId, BigDecimal amount, String bankname, Byte paytype,
			Long itemid, Byte biztype, String bankcardno) {
		Map<String, Object> params = new HashMap<String, Object>();
		String selfitemname = "";
		AccountTrade update_trade = new AccountTrade();
		String orderid = "";
		// The three recharge types take the else branch, with prefix "CZ" and pay-posted status.
		// Every other type is a purchase with prefix "ZF", active status and a name chosen by
		// business type, left empty for other business types.
		if (paytype != AccountTrade.PAYTYPE_BAOFOO_PC_RECHARGE && 
			paytype != AccountTrade.PAYTYPE_CHINAPAY_RECHARGE && 
			paytype != AccountTrade.PAYTYPE_KUAIQIAN_PC_RECHARGE) {
			if (biztype == AccountTrade.BIZTYPE_DDB) {
				selfitemname = "点点宝";
			} else if (biztype == AccountTrade.BIZTYPE_SELFITEM) {
				// The looked-up item is used directly, so itemid must name an existing self-item.
				Selfitem selfitem = selfitemMapper.selectByPrimaryKey(itemid);
				selfitemname = selfitem.getItemtitle();
			} 
			orderid = "ZF" + tradeId;
			update_trade.setStatus(AccountTrade.STATUS_ACTIVE);
		} else {
			selfitemname = "账户余额充值";
			orderid = "CZ" + tradeId;
			update_trade.setStatus(AccountTrade.STATUS_PAY_POSTED);
		}
		// Chinapay takes date and time as two arguments, while Baofoo and Kuaiqian take them
		// joined as yyyyMMddHHmmss.
		String tranDate = StringUtil.convertDateToString(new Date(), "yyyyMMdd");
		String tranTime = StringUtil.convertDateToString(new Date(), "HHmmss");
		if (paytype == AccountTrade.PAYTYPE_CHINAPAY_RECHARGE || paytype == AccountTrade.PAYTYPE_CHINAPAY_PAY) {
			params = chinapayPcService.signParams(amount, bankname, tranDate, tranTime, orderid);
			update_trade.setBankcardno("");
			// Fee is 0.15% of the amount, rounded half-up to cents; for example, 1000.00 gives
			// 1.50 and 333.33 gives 0.499995, which rounds to 0.50.
			update_trade.setFee(amount.multiply(new BigDecimal("0.0015")).setScale(2, BigDecimal.ROUND_HALF_UP));
		} else if (paytype == AccountTrade.PAYTYPE_BAOFOO_PC_RECHARGE || paytype == AccountTrade.PAYTYPE_BAOFOO_PC_PAY) {
			String tradeDate = tranDate + tranTime;
			params = baofooPcService.signParams(amount, bankname, tradeDate, orderid, selfitemname);
			update_trade.setBankcardno("");
			update_trade.setFee(amount.multiply(new BigDecimal("0.0015")).setScale(2, BigDecimal.ROUND_HALF_UP));
		} else if (paytype == AccountTrade.PAYTYPE_KUAIQIAN_PC_RECHARGE || paytype == AccountTrade.PAYTYPE_KUAIQIAN_PC_PAY) {
			String orderTime = tranDate + tranTime;
			// This branch decrypts the stored card number for signing and leaves the trade's card
			// number unset.
			params = kuaiqianPcService.signParams(amount, bankname, orderTime, orderid, selfitemname, EncryptUtil.decryptOld(bankcardno));
			update_trade.setFee(amount.multiply(new BigDecimal("0.0015")).setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		if (null != paytype) {
			update_trade.setPaytype(paytype);
		}
		update_trade.setId(Long.parseLong(tradeId));
		update_trade.setOrderid(orderid);
		update_trade.setUpdatetime(new Date());
		// The selective update writes only the fields set above, so fee and card number keep their
		// stored values where no branch set them.
		accountTradeMapper.updateByPrimaryKeySelective(update_trade);
		return params;
	}

	@Override
	public void updatePcOrder(String orderid, Map<String, Object> responseMap) {
		pcPayService.updatePcOrder(orderid, responseMap);
	}
	
	@Override
	public JSONObject freezeReward(Long accountid, Long tradeid) {
		JSONObject result = new JSONObject();
		if (null == tradeid || null == accountid) {
			result.put("returnCode", "-1");
			result.put("returnMsg", "参数有误");
			return result;
		}
		//校验交易信息
		AccountTradeExample atExample = new AccountTradeExample();
		atExample.createCriteria().andIdEqualTo(tradeid)
								  .andAccountidEqualTo(accountid)
								  .andStatusEqualTo(AccountTrade.STATUS_ACTIVE);
		List<AccountTrade> list = accountTradeMapper.selectByExample(atExample);
		// The lookup must find exactly one row, so a trade that is not active or belongs to
		// another account is rejected.
		if (list.size() != 1) {
			result.put("returnCode", "-1");
			result.put("returnMsg", "订单信息有误");
			return result;
		}
		AccountTrade trade = list.get(0);
		if(trade.getBiztype() == AccountTrade.BIZTYPE_SELFITEM){
			//冻结红包
			if("failure".equals(payBizService.freezeAccountAmount(trade))){
				result.put("returnCode", "-1");
				result.put("returnMsg", "红包冻结失败");
				return result;
			}
			//优惠券冻结
			if("failure".equals(payBizService.freezeAccountCoupons(trade))){
				result.put("returnCode", "-1");
				result.put("returnMsg", "优惠券冻结失败");
				return result;
			}
			//校验产品份额
			Selfitem item = selfitemMapper.selectByPrimaryKey(trade.getItemid());
			// Shares are the sum of the four amounts over the unit price, rounded; for example,
			// (300 + 50 + 0 + 50) / 100 gives 4, and 150 / 100 gives 2.
			Long pcs = trade.getAmount().add(trade.getBonusamount()).add(trade.getAssetamount()).add(trade.getCouponamount()).divide(item.getUnitprice(), 0, RoundingMode.HALF_UP).longValue();
			// The remaining-share count is only tested here, not written back; for example, 3
			// remaining against 4 requested gives -1 and the trade is rejected.
			int retpcs = item.getRetpcs() - pcs.intValue();
			if(retpcs<0){
				result.put("returnCode", "-1");
				result.put("returnMsg", "产品份额冻结失败");
				return result;
			}
		}
		// Trades that are not self-item purchases skip the freezes and the share check and go
		// straight to pay-posted.
		AccountTrade update_trade = new AccountTrade();
		update_trade.setId(trade.getId());
		update_trade.setStatus(AccountTrade.STATUS_PAY_POSTED);
		update_trade.setUpdatetime(new Date());
		accountTradeMapper.updateByPrimaryKeySelective(update_trade);
		
		result.put("returnCode", "0");
		result.put("returnMsg", "success");
		return result;
	}
}
