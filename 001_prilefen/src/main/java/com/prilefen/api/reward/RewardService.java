/*
 * Declares reward operations keyed by trade and account ids, a score send that reports success as
 * a boolean, and lookups returning model objects or loose maps and lists. No call order is fixed
 * by the interface. The map-based results have no typed keys, so callers must use the same key
 * names as the implementation.
 */
package com.prilefen.api.reward;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.account.AccountBonus;
import com.prilefen.model.account.AccountCoupons;
import com.prilefen.model.account.AccountCouponsOverdue;
import com.prilefen.model.account.AccountScore;
import com.prilefen.model.activity.ActivityFoundation;
import com.prilefen.model.activity.ActivityFoundationWater;
import com.prilefen.model.system.SystemCoupons;

import java.util.List;
import java.util.Map;

/**
 * 奖励表
 *
 */
public interface RewardService {
    /**
     * 获取支付奖励
     *
     * @param tradeid
     */
    void getPayReward(Long tradeid, Long accountid, Integer oldTradeCount, String oldRealName);

    /**
     * 获取安全奖励，异步发送
     *
     * @param tradeid
     */
    void getSecurityReqard(Long tradeid, Long accountid, Integer oldTradeCount, String oldRealName);

    /**
     * 发送红币
     * @param accountId 积分所属账户
     * @param transeNo 流水号及业务编号
     * @param content 内容
     * @param type 0：投标 
     * @param money 冻结金额
     * @return
     */
    boolean sendScore(Long accountId, String transeNo, String content,Integer type,Long money);

    /**
     * couponstatus is a boxed Byte, so null can reach the implementation.
     */
    List<Map<String,Object>> getAccountCouponsList(Long rewardService, Byte couponstatus);

    ActivityFoundation getFoundationByAccountid(Long accountId);

    /**
     * 注册奖励
     */
    void sendRewardForRegister(Long accountId);

    int getCouponsCount(Long accountId);

    List<Map<String,Object>> getCouponsList(Long accountId);

    /**
     * 根据accountId 获取奖励
     * @param accountId
     * @return
     */
    List<AccountBonus> getBonusList(Long accountId);

    /**
     * 赠送积分
     * @param accountId
     */
    public List<AccountScore> getScoreNum(Long accountId);
    /**
     * @param accountId
     * @param orderId
     * @return
     */
    Map<String, Object> getCouponUseInfo(Long accountId, Long orderId);
    
    /**
     * Both ids are boxed Longs, and they sit side by side, so swapping them still compiles.
     */
    SystemCoupons getCouponInfoByItemid(Long itemid,Long redpackageid);
    
    ActivityFoundationWater getFoundationWaterByAccountid(Long accountId);
    
    /**
     * status is a Byte array, so one call can ask about several status values at once. The
     * interface does not say what a null or empty array means.
     */
    public Map<String, Object> getAccountFinanceSumAmountByAccountid(Long accountId, boolean pay, Byte type, Byte[] status);
    
    /**
     * date is a String, not a Date, so the caller must send it in the text form that the
     * implementation reads.
     */
    public Map<String, Object> getAccountFinanceIncomSumByAccountidAndDate(Long accountId, boolean pay, String date);

    public List<Map<String, Object>> getAccountFinanceInfoByAccountid(Long accountId);

    /**
     * Returns nothing and declares no checked exception, so a failed insert can surface only as an
     * unchecked exception.
     */
    void insert2AccountCoupons(AccountCoupons accountCoupons);

    /**
     * byte couponStatus, int type and int offset sit side by side, so swapping type and offset
     * still compiles. Keep this order.
     */
    List<Map<String, Object>> getCouponList(Long accountId, Long itemId,
    		byte couponStatus, int type, int offset, boolean systemcoupon);

    /**
     * Has the same parameter list as getCouponList, so a call can switch between the two without
     * reordering arguments.
     */
    List<Map<String, Object>> getRatecouponList(Long accountId, Long itemId,
    		byte couponStatus, int type, int offset, boolean systemcoupon);
    
    /**
     * The last int here is pageSize, while the two methods above take offset in that place, so the
     * same position means something different.
     */
    public List<AccountCouponsOverdue> getExpiredcouponList(Long accountId, Long itemId,
    		byte couponstatus, int type, int pageSize);
	/**
	 * Returns a JSONObject, so its field names are fixed only by the implementation.
	 */
	public JSONObject getCouponsInfo(Long accountId);

}
