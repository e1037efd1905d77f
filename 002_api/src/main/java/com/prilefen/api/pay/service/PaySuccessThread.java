/*
 * Runs the follow-up work for a successful authentication or payment on its own thread: rewards, a
 * message to the user and an electronic contract submission. Each step reads the trade id, account
 * id and earlier values from activity_json, and the type byte picks the authentication or the
 * payment variant. The three steps sit in separate try blocks, so an exception in one is logged
 * and the next still runs.
 */
package com.prilefen.api.pay.service;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.api.message.TradeMessageService;
import com.prilefen.api.reward.RewardService;
import com.prilefen.api.system.SystemElectronicContractService;
import com.prilefen.model.account.AccountFddContractApply;
import com.prilefen.model.constant.TradeConstant;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PaySuccessThread implements Runnable {

	protected static Logger log = LogManager.getLogger(PaySuccessThread.class
			.getName());
	private JSONObject activity_json;
	private RewardService rewardService;
	private TradeMessageService tradeMessageService;
	private SystemElectronicContractService systemElectronicContractService;

	/**
	 * A null service skips its step, so callers can run only some of the follow-ups.
	 */
	public PaySuccessThread(JSONObject activity_json, RewardService rewardService,TradeMessageService tradeMessageService,SystemElectronicContractService systemElectronicContractService) {
		this.activity_json = activity_json;
		this.rewardService = rewardService;
		this.tradeMessageService = tradeMessageService;
		this.systemElectronicContractService = systemElectronicContractService;
	}

	public void run() {
		// 优惠活动
		try {
			if (rewardService != null) {
				// A type that is neither TYPE_AUTH nor TYPE_PAY matches no branch, and that step
				// does nothing.
				if (TradeConstant.TYPE_AUTH == activity_json.getByte("type")) {
					rewardService.getSecurityReqard(
							activity_json.getLong("tradeid"),
							activity_json.getLong("accountid"),
							activity_json.getInteger("oldTradeCount"),
							activity_json.getString("oldRealName"));
				} else if (TradeConstant.TYPE_PAY == activity_json
						.getByte("type")) {
					rewardService.getPayReward(
							activity_json.getLong("tradeid"),
							activity_json.getLong("accountid"),
							activity_json.getInteger("oldTradeCount"),
							activity_json.getString("oldRealName"));
				} 
			}
		} catch (Exception e) {
			// Only the exception message is logged, not the stack trace.
			log.error("activity service execute error!!! {}", e.getMessage());
		}
		// 站内信
		try {
			if (tradeMessageService != null) {
				if (TradeConstant.TYPE_AUTH == activity_json.getByte("type")) {
					tradeMessageService.sendSecurityMessage(activity_json.getLong("tradeid"));
				} else if (TradeConstant.TYPE_PAY == activity_json
						.getByte("type")) {
					tradeMessageService.sendTradeMessage(activity_json.getLong("tradeid"), activity_json.getInteger("oldTradeCount"));
				} 
			}
		} catch (Exception e) {
			log.error("activity service execute error!!! {}", e.getMessage());
		}
		//法大大自动签章
		try {
			if (systemElectronicContractService != null) {
				//法大大新规则{实名认证}
				if (TradeConstant.TYPE_AUTH == activity_json.getByte("type")) {
					// The authentication branch passes accountid as a string, the payment branch
					// as a long.
					systemElectronicContractService.submitAccountApplication(activity_json.getString("accountid"));
				//法大大新规则{交易申请单}
				} else if (TradeConstant.TYPE_PAY == activity_json.getByte("type")) {
					systemElectronicContractService.submitContractApply(activity_json.getLong("accountid"),
								activity_json.getLong("tradeid"),"在此盖章", AccountFddContractApply.TYPE_TRADE,AccountFddContractApply.ISUPDATEFILE_NO);
				} 
			}
		} catch (Exception e) {
			log.error("activity service execute error!!! {}", e.getMessage());
		}
	}
}
