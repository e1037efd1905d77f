/*
 * Declares the main account contract: registration and login, password setup, open-id binding,
 * invite links and nicknames, and a large partner section covering invites, trades, income, orders
 * and monthly rewards. Most lookups key on an account id or a partner id, and the paged methods
 * take a page number and size.
 */
package com.prilefen.api.account;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.account.Account;
import com.prilefen.model.account.AccountGradedef;
import com.prilefen.model.account.AccountPartner;
import com.prilefen.model.account.AccountPartnerIncome;
import com.prilefen.model.account.AccountPartnerInvite;
import com.prilefen.model.account.AccountPartnerMessage;
import com.prilefen.model.account.AccountPartnerMonth;
import com.prilefen.model.account.AccountPartnerOrder;
import com.prilefen.model.account.AccountPartnerTrade;
import com.prilefen.model.account.AccountScore;
import com.prilefen.model.account.AccountSelfitem;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AccountService {

    public String getAccountDynamicCode(Long accountId);

	public  Boolean checkMobileRegist(String mobile);
	
	public Account getAccountById(Long account_id);
	
	public Account getAccountByMobile(String mobile);
	
	/**
	 * Registration returns a String rather than an Account, and takes an md5 String besides the
	 * mobile, password and nickname.
	 */
	public String regist(String mobile,String password,String nickname,String md5);

	/**
	 * The forcereset flag is passed along with the new password, and the outcome comes back as a
	 * JSONObject.
	 */
	public JSONObject setUpLoginpwd(Account account, String new_password, Boolean forcereset);

	public JSONObject setUpPayoffpwd(Account account, String new_payoffpwd, Boolean forcereset);
	
	public Account getAccountByLoginpwd(String mobile, String password, String deviceId);
	
	public String updateDynamicpwd(Long accountid);
	/**
	 * Takes a primitive long and returns a list of the Accounts matched by that command account
	 * id.
	 */
	public List<Account> getAccountByCommandid(long command_accountid);
	
	/**
	 * 判断手机号跟accountid是否匹配
	 * @param accountid
	 * @param mobile
	 */
	public boolean checkMobileAndAccountid(long accountid,String mobile);
	
	/**
	 * 获取账户总可用额
	 * @param account_id
	 */
	public BigDecimal getAllAsset(long account_id);
	
	public AccountGradedef getAccountGradedefByAccountid(Long accountid);
	
	/**
	 * 是否是理财新人
	 * @param accountid
	 * @return true   是新人
	 * 		   false  不是新人
	 */
	public boolean checkIsNewer(Long accountid);
	
	/**
	 * The bank and WX open ids each have their own setter, their own lookup by open id and their
	 * own quit method.
	 */
	public void updateBankOpenid(String openid,Long accountId);
	
	public void updateWXOpenid(String openid,Long accountId);
	
	public boolean updateAccountInfo(Account account);
	
	public String getNickname(Long accountId);
    
    public Account getAccountByBankopenid(String open_id);
    
    public Account getAccountByWeixinopenid(String open_id);
    
    public void quitBank(Long accountId);
    
    public void quitWeixin(Long accountId);
    
    /**
     * 获取短链 邀请用户注册链接 返回提成奖活动外部链接
     * @param accountId
     * @param channel
     */
	public String getShortInviteUrl(Long accountId,String channel);
	public String clearInviteUserCache(String url);
	
	/**
	 * 检测昵称是否存在
	 * @param nickname
	 */
	public boolean checkNickName(String nickname);
	
	public JSONObject getAccontGradedefInfo(Long accountId);
	
	/**
	 *通过用户id查询合伙人信息 
	 */
	AccountPartner getAccountPartnerByAccountid(Long accountId);
	
	/**
	 *通过合伙人id、自己邀请人id、status 查询自己邀请人信息  
	 */
	List<AccountPartnerInvite> getAccountPartnerInviteByPAI(Long partnerId, List<Long> inviteAccountIds, String status,int start, int pageSize);
	
	/**
	 *通过合伙人id、日期 查询自己邀请人信息  
	 */
	List<AccountPartnerInvite> getPartnerInviteByPI(Long partnerId, Date date);
	
	/**
	 * 通过合伙人id查询自己邀请人信息
	 */
	List<AccountPartnerInvite> getAccountPartnerInviteByPartnerid(Long partnerId);
	
	/**
	 * 根据创建时间查询24小时有效邀请信息 
	 */
	List<AccountPartnerMessage> getSoonInvaildByPartnerid(Long partnerId, Date date);
	
	/**
	 * 修改数据信息 
	 */
	void update2PartnerMessage(AccountPartnerMessage pm);

	/**
	 * 查询对应邀请人交易信息
	 */
	List<AccountPartnerTrade> getAccountPartnerTradeByPA(Long partnerId, Long inviteAccountId);
	
	/**
	 * Returns trade rows as untyped maps, filtered by a String status and paged by page number and
	 * size.
	 */
	List<Map<String,Object>> getTradeListByPT(Long partnerId, String status, int pageNo, int pageSize);
	
	
	/**
	 * Income rows can be narrowed by partner trade id, status and type together, with paging.
	 */
	List<AccountPartnerIncome> getAccountPartnerIncomeByPT(Long partnerId, Long parTradeId, Byte status,Byte type,int pageNo, int pageSize); 

	/**
	 * 二级合伙人佣金详情列表
	 */
	List<Map<String,Object>> getSecondRewardDetailByPI(Long partnerId, Byte type, int pageNo,int pageSize);
	
	/**
	 * 查询二级合伙人合伙人佣金总额
	 */
	List<AccountPartnerIncome> getSumIncomeByPid(Long partnerId);
	
	/**
	 * 查询二级合伙人佣金金额总额
	 */
	BigDecimal getSumTotalIncomeByPid(Long partnerId);
	
	/**
	 * 添加AccountPartnerIncome信息
	 */
	void insert2AccountPartnerIncome(AccountPartnerIncome apIncome);
	
	/**
	 * Partner updates report a boolean, while the insert methods here return void.
	 */
	boolean updateAccountPartner(AccountPartner ap);
	
	void insert2AccountPartnerOrder(AccountPartnerOrder apo);
	
	/**
	 * Finds a single partner order that matches account, income amount and status, whereas
	 * getAccountPartnerOrderByAOS returns a list keyed by finance order id.
	 */
	AccountPartnerOrder getPartnerOrderByAMS(Long accountId, BigDecimal incomeAmount, Byte status);
	
	List<AccountPartnerOrder> getAccountPartnerOrderByAOS(Long accountId, Long finance_orderid, Byte status);
	
	boolean updatePartnerOrderByOrderid(Long record);
	
	/**
	 * Takes the whole AccountPartnerOrder, unlike updatePartnerOrderByOrderid, which takes only a
	 * Long.
	 */
	void update2AccountPartnerOrder(AccountPartnerOrder apOrder);
	
	AccountScore getScoreByAid(Long accountId);
	
	BigDecimal getSumFinanceByAid(Long accountId);
	
	List<AccountSelfitem> getMyInvestRegularAssetList(Long accountId, int pageNo, int pageSize);
	
	/**
	 * The month is passed as a String finishTime here, while getAccountPartnerMonthByPM takes the
	 * month as an int.
	 */
	BigDecimal getSumIncomeByPidAndMonth(Long partnerId, String finishTime);

	/*
	 * 查询二级合伙人月度奖励详情
	 */
	List<Map<String,Object>> getSecondRewardDetailByPid(Long partnerId, int pageNo, int pageSize);
	
	AccountPartnerMonth getAccountPartnerMonthByPM(Long partnerId, int month);
	
	BigDecimal getSumIncomeByPC(Long partnerId, String type);
	
	/**
	 * Status is an int here, though the income queries above take it as a Byte or a String.
	 */
	BigDecimal getSumAmountByPS(Long partnerId, int status);
	
	List<AccountPartnerIncome> getAccountPartnerIncomeByPC(Long partnerId, String typeValue, int pageNo, int pageSize);
	
	List<Map<String,Object>> getAccountPartnerMonthdetailByPS(Long partnerId, int status, int pageNo, int pageSize);
	
	int addPaypwdErrornum(Account account);
}
