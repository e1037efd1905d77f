/*
 * Applies the outcome of payment-platform callbacks to the database: a successful or failed trade,
 * and a successful or failed account-opening authentication. Each public method claims its record
 * with a conditional status update that only matches rows not yet in a final state. It stops when
 * that update does not change exactly one row, so a repeated callback does nothing further. After
 * the claim it writes bank cards, bonus rows, inout ledger rows, account changes, product holdings
 * and shared counters through the mappers, taking running balances from an account snapshot read
 * earlier. A run that reaches its end queues a PaySuccessThread on MutliThreadPool, passing a JSON
 * payload and whichever of the reward, message and contract services that path uses.
 */
package com.prilefen.api.pay.service;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.api.message.TradeMessageService;
import com.prilefen.api.reward.RewardService;
import com.prilefen.api.system.SystemElectronicContractService;
import com.prilefen.commom.lang.DateUtil;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.model.account.Account;
import com.prilefen.model.account.AccountBankcard;
import com.prilefen.model.account.AccountBankcardExample;
import com.prilefen.model.account.AccountBonus;
import com.prilefen.model.account.AccountCurrentproduct;
import com.prilefen.model.account.AccountCurrentproductExample;
import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountIndependentAuthenticationExample;
import com.prilefen.model.account.AccountInout;
import com.prilefen.model.account.AccountSelfitem;
import com.prilefen.model.account.AccountSelfitemExample;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import com.prilefen.model.constant.TradeConstant;
import com.prilefen.model.mapper.account.AccountBankcardMapper;
import com.prilefen.model.mapper.account.AccountBonusMapper;
import com.prilefen.model.mapper.account.AccountCurrentproductMapper;
import com.prilefen.model.mapper.account.AccountIndependentAuthenticationMapper;
import com.prilefen.model.mapper.account.AccountInoutMapper;
import com.prilefen.model.mapper.account.AccountMapper;
import com.prilefen.model.mapper.account.AccountSelfitemMapper;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.model.mapper.selfitem.CurrentproductMapper;
import com.prilefen.model.mapper.selfitem.SelfitemMapper;
import com.prilefen.model.mapper.system.SystemDefMapper;
import com.prilefen.model.mapper.system.SystemLogMapper;
import com.prilefen.model.selfitem.Currentproduct;
import com.prilefen.model.selfitem.Selfitem;
import com.prilefen.model.system.SystemDef;
import com.prilefen.model.system.SystemDefExample;
import com.prilefen.model.system.SystemLog;
import com.prilefen.security.encrypt.util.EncryptUtil;
import com.prilefen.util.executor.MutliThreadPool;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 支付平台支付成功、失败后的交易更新、开户信息更新、奖励发放等等
 */
@Service
public class ResultService {
    /**
     * Receives the JSON dump of each trade with its callback result, the per-trade progress lines
     * and the error messages written by this class.
     */
    protected static Logger paysuccessLog = LogManager.getLogger("paysuccessLog");
    protected static Logger concurrentLog = LogManager.getLogger("concurrentLog");
    /**
     * Zero at scale 2. BigDecimal.compareTo ignores scale, so comparing against it with == 1 means
     * strictly positive whatever the amount's scale. It also seeds every amount of a newly built
     * JJG holding.
     */
    private static BigDecimal ZERO_VALUE = new BigDecimal("0.00");
    @Autowired
    private AccountTradeMapper accountTradeMapper;
    @Autowired
    private AccountMapper accountMapper;
    @Autowired
    private AccountBankcardMapper accountBankcardMapper;
    @Autowired
    private SelfitemMapper selfitemMapper;
    @Autowired
    private AccountBonusMapper accountBonusMapper;
    @Autowired
    private AccountInoutMapper accountInoutMapper;
    @Autowired
    private AccountSelfitemMapper accountSelfitemMapper;
    @Autowired
    private SystemDefMapper systemDefMapper;
    @Autowired
    private SystemLogMapper systemLogMapper;
    @Autowired
    private CurrentproductMapper currentproductMapper;
    @Autowired
    private AccountCurrentproductMapper accountCurrentproductMapper;
    @Autowired
    private AccountIndependentAuthenticationMapper accountIndependentAuthenticationMapper;
    /**
     * Used for saveTradeLog before each trade update and for unfreeze on the failure paths.
     */
    @Autowired
    private PayBizService payBizService;
    /**
     * Only supplies the fee for the recharge trade created after a pay-type authentication.
     */
    @Autowired
    private PayService payService;
    /**
     * rewardService, tradeMessageService and systemElectronicContractService are only handed to
     * PaySuccessThread; each path passes null for the services it does not use.
     */
    @Autowired
    private RewardService rewardService;
    @Autowired
    private TradeMessageService tradeMessageService;
    @Autowired
    private SystemElectronicContractService systemElectronicContractService;

    /**
     * 更新交易记录成功
     *
     * @param trade     交易记录
     * @param resultMap 支付调用结果
     */
    public void updateSuccessRecords(AccountTrade trade, Map<String, Object> resultMap) {
        // Both flags come only from paytype: the three PC recharge types set isRecharge, the three
        // PC pay types set isPcPay, and every other type leaves both false. Either flag suppresses
        // the bank-card binding below, and isRecharge also keeps the trade count unchanged.
        boolean isRecharge = false; // 是否是充值
        boolean isPcPay = false; // 是否是PC端支付
        if (trade.getPaytype() == AccountTrade.PAYTYPE_BAOFOO_PC_RECHARGE
                || trade.getPaytype() == AccountTrade.PAYTYPE_CHINAPAY_RECHARGE
                || trade.getPaytype() == AccountTrade.PAYTYPE_KUAIQIAN_PC_RECHARGE) {
            isRecharge = true;
        } else if (trade.getPaytype() == AccountTrade.PAYTYPE_BAOFOO_PC_PAY
                || trade.getPaytype() == AccountTrade.PAYTYPE_CHINAPAY_PAY
                || trade.getPaytype() == AccountTrade.PAYTYPE_KUAIQIAN_PC_PAY) {
            isPcPay = true;
        }

        // Reads the stored row rather than trusting the caller's copy. A trade already SUCCESS or
        // FAILURE returns at once, so a late repeat of a finished callback changes nothing.
        AccountTrade trade_new = accountTradeMapper.selectByPrimaryKey(trade.getId());
        if (trade_new.getStatus() == AccountTrade.STATUS_SUCCESS || trade_new.getStatus() == AccountTrade.STATUS_FAILURE) {
            return;
        } else if (trade.getStatus() == AccountTrade.STATUS_PAY_POSTED || trade.getStatus() == AccountTrade.STATUS_WAITTING) {
            if (paysuccessLog.isDebugEnabled()) {
                paysuccessLog.debug("支付调用成功开始执行商户业务！tradeid: {}", trade.getId());
            }
            // Total credited to the product: the cash paid plus the bonus, balance and coupon
            // parts, e.g. 900.00 + 50.00 + 30.00 + 20.00 = 1000.00. All four getters must return
            // non-null, since BigDecimal.add throws on null.
            BigDecimal totalamount = trade.getAmount().add(trade.getBonusamount()).add(trade.getAssetamount()).add(trade.getCouponamount());
            // Only the four listed biztypes get a text; any other biztype passes the initial value
            // on to saveTradeLog.
            String tradeLog = "";
            if (trade.getBiztype() == AccountTrade.BIZTYPE_SELFITEM) {
                tradeLog = "申购优选理财" + totalamount + "元";
            } else if (trade.getBiztype() == AccountTrade.BIZTYPE_DDB) {
                tradeLog = "申购点点宝" + totalamount + "元";
            } else if (trade.getBiztype() == AccountTrade.BIZTYPE_JJG) {
                tradeLog = "申购节节高" + totalamount + "元";
            } else if (trade.getBiztype() == AccountTrade.BIZTYPE_ASEET) {
                tradeLog = "账户余额充值" + totalamount + "元";
            }
            // The log line is saved before the claim, so a concurrent callback that later loses
            // the claim still leaves its line.
            payBizService.saveTradeLog(trade.getAccountid(), tradeLog);
            // This snapshot is read before the claim. The running balances of the flows below are
            // computed from it; the account itself is written as increments.
            Account account = accountMapper.selectByPrimaryKey(trade.getAccountid());

            // The full trade and the raw callback result are logged before the claim, so the input
            // stays on record whatever happens later.
            Map<String, Object> logmap = new HashMap<>();
            logmap.put("trade", trade);
            logmap.put("result", resultMap);
            paysuccessLog.info(JSONObject.toJSONString(logmap));
            AccountTrade update_trade = new AccountTrade();
            update_trade.setStatus(AccountTrade.STATUS_SUCCESS);
            update_trade.setUpdatetime(new Date());
            update_trade.setPaysuccesstime(new Date());
            AccountTradeExample trade_example = new AccountTradeExample();
            List<Byte> status_list = new ArrayList<Byte>();
            status_list.add(AccountTrade.STATUS_SUCCESS);
            status_list.add(AccountTrade.STATUS_FAILURE);
            trade_example.createCriteria().andIdEqualTo(trade.getId()).andStatusNotIn(status_list);
            // Claim step: the status becomes SUCCESS only where the row is still neither SUCCESS
            // nor FAILURE. If a concurrent callback claimed it first, the count is 0 and this call
            // returns before any other write, so the ledger rows below are written once per trade.
            if (accountTradeMapper.updateByExampleSelective(update_trade, trade_example) != 1) {
                return;
            }

            // Re-read after the claim but before the account update further down, so it still
            // holds the pre-trade count and real name that go into the notice payload.
            Account account_before = accountMapper.selectByPrimaryKey(trade.getAccountid());

            //先更新用户绑定银行卡
            if (trade.getPaytype() != AccountTrade.PAYTYPE_PLATFORM && !isPcPay && !isRecharge) {
                AccountBankcardExample query_card = new AccountBankcardExample();
                // Looks for an active card (tag 1, status 1) of this account with the trade's card
                // number.
                query_card.createCriteria().andAccountidEqualTo(account.getId())
                        .andBankcardnoEqualTo(trade.getBankcardno())
                        .andTagEqualTo((byte) 1)
                        .andStatusEqualTo((byte) 1);
                query_card.setLimitStart(0);
                query_card.setLimitEnd(1);
                // No matching active card: the query is cleared, limits included, and reused to
                // find every active card of the account. Each is set to tag 0 and status 5 before
                // the trade's card is inserted as the only active one.
                if (accountBankcardMapper.countByExample(query_card) == 0) {
                    query_card.clear();
                    query_card.setLimitEnd(null);
                    query_card.setLimitStart(null);
                    query_card.createCriteria().andAccountidEqualTo(account.getId())
                            .andTagEqualTo((byte) 1)
                            .andStatusEqualTo((byte) 1);
                    if (accountBankcardMapper.countByExample(query_card) != 0) {
                        List<AccountBankcard> card_list = accountBankcardMapper.selectByExample(query_card);
                        for (AccountBankcard accountBankcard : card_list) {
                            AccountBankcard unuse_card = new AccountBankcard();
                            unuse_card.setId(accountBankcard.getId());
                            unuse_card.setTag((byte) 0);
                            unuse_card.setStatus((byte) 5);
                            accountBankcardMapper.updateByPrimaryKeySelective(unuse_card);
                        }
                    }

                    // The new card copies the bank details from the trade. securitypaytype is the
                    // paytype as text and lastpayresult appends ':1', e.g. paytype 3 gives '3' and
                    // '3:1'.
                    AccountBankcard new_card = new AccountBankcard();
                    new_card.setAccountid(trade.getAccountid());
                    new_card.setBankcardno(trade.getBankcardno());
                    new_card.setBankname(trade.getBankname());
                    new_card.setBankphone(trade.getBankphone());
                    new_card.setTag((byte) 1);
                    new_card.setStatus((byte) 1);
                    new_card.setCreatetime(new Date());
                    new_card.setSecuritypaytype(trade.getPaytype().toString());
                    new_card.setLastpayresult(new StringBuffer().append(trade.getPaytype()).append(":1").toString());
                    accountBankcardMapper.insertSelective(new_card);
                } else {
                    // Card already active: only its lastpayresult, in the same 'paytype:1' form,
                    // and its update time change.
                    AccountBankcard card = accountBankcardMapper.selectByExample(query_card).get(0);
                    AccountBankcard update_card = new AccountBankcard();
                    update_card.setId(card.getId());
                    update_card.setLastpayresult(trade.getPaytype() + ":1");
                    update_card.setUpdatetime(new Date());
                    accountBankcardMapper.updateByPrimaryKeySelective(update_card);
                }
            }

            //查询优选产品，或节节高当日持仓，没有持仓时新建一条
            Selfitem item = null;
            // account_prod is only set for JJG trades and item only for SELFITEM trades; the
            // matching branches further down read them.
            AccountCurrentproduct account_prod = null;
            if (trade.getBiztype() == AccountTrade.BIZTYPE_SELFITEM) {
                item = selfitemMapper.selectByPrimaryKey(trade.getItemid());
            } else if (AccountTrade.BIZTYPE_JJG == trade.getBiztype()) {
                AccountCurrentproductExample prod_example = new AccountCurrentproductExample();
                // A JJG trade adds to the account's holding whose purchase day is today; the match
                // is by account only, not by item.
                prod_example.createCriteria().andAccountidEqualTo(trade.getAccountid()).andPurchasingdayEqualTo(new Date());
                int count = accountCurrentproductMapper.countByExample(prod_example);
                // With no holding yet, a zero-valued one is built in memory with interest starting
                // the next day. It has no id until the insert in the JJG branch further down.
                if (count == 0) {
                    account_prod = new AccountCurrentproduct();
                    account_prod.setAccountid(trade.getAccountid());
                    account_prod.setItemid(trade.getItemid());
                    account_prod.setAmount(ZERO_VALUE);
                    account_prod.setRestamount(ZERO_VALUE);
                    account_prod.setRedemptionamount(ZERO_VALUE);
                    account_prod.setPurchasingday(new Date());
                    account_prod.setInterestday(DateUtil.getNextDate(new Date(), 1));
                    account_prod.setInterestamount(ZERO_VALUE);
                    account_prod.setTotalinterestamount(ZERO_VALUE);
                    account_prod.setRedemptioninterestamount(ZERO_VALUE);
                    account_prod.setCreatetime(new Date());
                } else {
                    // With one or more matching rows, the first returned is used.
                    account_prod = accountCurrentproductMapper.selectByExample(prod_example).get(0);
                }
            }

            //插入奖励
            if (trade.getBonusamount().compareTo(ZERO_VALUE) == 1) {
                AccountBonus abd = new AccountBonus();
                abd.setAccountid(trade.getAccountid());
                abd.setBonus(trade.getBonusamount());
                abd.setTradeid(trade.getId());
                abd.setCreatetime(new Date());
                abd.setUpdatetime(new Date());
                abd.setInouttype(AccountTrade.INOUTTYPE_CASHOUT);
                if (trade.getBiztype() == AccountTrade.BIZTYPE_SELFITEM) {
                    abd.setTitle("申购" + StringUtil.truncate(item.getItemtitle(), 11, "..") + "-" + StringUtil.getFormatAmount(abd.getBonus()) + "元");
                    abd.setBonustype(3);
                } else if (trade.getBiztype() == AccountTrade.BIZTYPE_DDB) {
                    abd.setTitle("申购点点宝-" + StringUtil.getFormatAmount(abd.getBonus()) + "元");
                    abd.setBonustype(6);
                } else if (AccountTrade.BIZTYPE_JJG == trade.getBiztype()) {
                    abd.setTitle("申购节节高-" + StringUtil.getFormatAmount(abd.getBonus()) + "元");
                    abd.setBonustype(13);
                }
                accountBonusMapper.insertSelective(abd);
            }

            //更新资产账户流水
            if (trade.getAmount().compareTo(ZERO_VALUE) == 1
                    && trade.getBiztype() != AccountTrade.BIZTYPE_ASEET) {
                AccountInout inout = new AccountInout();
                inout.setAccountid(trade.getAccountid());
                inout.setAmount(trade.getAmount());
                inout.setCreatetime(new Date());
                inout.setInouttype(AccountTrade.INOUTTYPE_CASHIN);
                inout.setTitle("账户余额充值+" + StringUtil.getFormatAmount(trade.getAmount()));
                inout.setBiztype(AccountTrade.BIZTYPE_ASEET);
                inout.setIsshow((byte) 1);
                inout.setRestamount(account.getAsset().add(trade.getAmount()));
                inout.setTradeid(trade.getId());
                inout.setUpdatetime(new Date());
                accountInoutMapper.insertSelective(inout);
            }

            //更新业务账户流水
            AccountInout inout = new AccountInout();
            inout.setAccountid(trade.getAccountid());
            inout.setAmount(totalamount);
            inout.setCreatetime(new Date());
            inout.setInouttype(AccountTrade.INOUTTYPE_CASHIN);
            inout.setBiztype(trade.getBiztype());
            if (trade.getBiztype() == AccountTrade.BIZTYPE_SELFITEM) {
                inout.setTitle(item.getItemtitle() + "申购");
                // E.g. itemasset 1000.00 plus total 500.00 gives 1500.00.
                inout.setRestamount(account.getItemasset().add(totalamount));
            } else if (trade.getBiztype() == AccountTrade.BIZTYPE_DDB) {
                inout.setTitle("点点宝申购");
                inout.setRestamount(account.getDdbassetnoincome().add(account.getDdbassetwithincome()).add(account.getDdbincome()).add(totalamount));
            } else if (trade.getBiztype() == AccountTrade.BIZTYPE_ASEET) {
                inout.setTitle("账户余额充值");
                inout.setRestamount(account.getAsset().add(totalamount));
            } else if (AccountTrade.BIZTYPE_JJG == trade.getBiztype()) {
                inout.setTitle("节节高申购");
                // Read before the holding's rest amount is raised in the JJG branch below, so a
                // new holding gives 0.00 + total. Moving that update above this line would count
                // the total twice.
                inout.setRestamount(account_prod.getRestamount().add(totalamount));
            }
            inout.setTradeid(trade.getId());
            inout.setUpdatetime(new Date());
            accountInoutMapper.insertSelective(inout);

            //更新用户信息
            Account a = new Account();
            a.setId(trade.getAccountid());
            // First trade of the account (count 0 in the snapshot): identity fields are copied
            // from the trade.
            if (account.getTradecount() == 0) {
                a.setIdcardno(trade.getIdcardno());
                a.setRealname(trade.getRealname());
            }
            // Card-binding trades and PC recharges do not raise the trade count.
            if (trade.getBiztype() != AccountTrade.BIZTYPE_BLINDCARD && !isRecharge) {
                a.setAddTradecount(1);
            }

            // Only SELFITEM, DDB and ASEET raise an account asset here; JJG is tracked in its
            // holding row instead.
            if (trade.getBiztype() == AccountTrade.BIZTYPE_SELFITEM) {
                a.setAddItemasset(totalamount);
            } else if (trade.getBiztype() == AccountTrade.BIZTYPE_DDB) {
                a.setAddDdbassetnoincome(totalamount);
            } else if (trade.getBiztype() == AccountTrade.BIZTYPE_ASEET) {
                a.setAddAsset(totalamount);
            }

            // A frozen bonus or balance part is released only when the snapshot holds at least
            // that much frozen. E.g. frozen 30.00 against a bonus part of 50.00 releases nothing,
            // and the trade still succeeds.
            if (trade.getBonusamount().compareTo(ZERO_VALUE) == 1) {
                if (account.getFreezebonusasset().compareTo(trade.getBonusamount()) >= 0) {
                    a.setSubFreezebonusasset(trade.getBonusamount());
                }
            }

            if (trade.getAssetamount().compareTo(ZERO_VALUE) == 1) {
                if (account.getFreezeasset().compareTo(trade.getAssetamount()) >= 0) {
                    a.setSubFreezeasset(trade.getAssetamount());
                }
            }

            a.setUpdatetime(new Date());
            // One write applies the identity, count, asset and freeze changes together.
            accountMapper.updateByPrimaryKeySelective(a);

            //业务账户更新
            if (trade.getBiztype() == AccountTrade.BIZTYPE_SELFITEM) {
                paysuccessLog.info("itemid_current: {}, tradeid: {}, finish operations without selfitem table!", trade.getItemid(), trade.getId());
                AccountSelfitemExample a_self_example = new AccountSelfitemExample();
                a_self_example.createCriteria().andAccountidEqualTo(trade.getAccountid()).andItemidEqualTo(trade.getItemid());
                if (accountSelfitemMapper.countByExample(a_self_example) == 0) {
                    AccountSelfitem ai = new AccountSelfitem();
                    ai.setAccountid(trade.getAccountid());
                    ai.setItemid(trade.getItemid());
                    ai.setAmount(totalamount);
                    ai.setRestamount(totalamount);
                    // Pieces are total divided by unit price, e.g. 1000 / 100 = 10, to two places.
                    ai.setPcs(totalamount.divide(item.getUnitprice(), 2, RoundingMode.HALF_UP));
                    ai.setUnitprice(item.getUnitprice());
                    ai.setStatus((byte) 3);
                    ai.setCreatetime(new Date());
                    accountSelfitemMapper.insertSelective(ai);
                } else {
                    a_self_example.setLimitStart(0);
                    a_self_example.setLimitEnd(1);
                    AccountSelfitem a_self = accountSelfitemMapper.selectByExample(a_self_example).get(0);
                    // The piece increase uses the same two-place rounding as a new holding: 250.00
                    // / 100.00 = 2.50.
                    a_self.setPcs(a_self.getPcs().add(totalamount.divide(item.getUnitprice(), 2, RoundingMode.HALF_UP)));
                    a_self.setAmount(a_self.getAmount().add(totalamount));
                    a_self.setRestamount(a_self.getRestamount().add(totalamount));
                    accountSelfitemMapper.updateByPrimaryKeySelective(a_self);
                }

                // Errors while updating the item are logged and swallowed, so the trade stays
                // SUCCESS and the notice is still queued.
                try {//分别修改产品状态和预冻结数量
                    // Whole pieces for the item, rounded half up: 250.00 / 100.00 = 2.5 becomes 3.
                    int pcs = totalamount.divide(item.getUnitprice(), 0, RoundingMode.HALF_UP).intValue();
                    // freezepcs is computed from the item as read before this trade and only
                    // decides the status; the stored count is changed by passing pcs through
                    // setFreezepcsSub.
                    int freezepcs = item.getFreezepcs() - pcs;
                    Selfitem si = new Selfitem();
                    si.setId(trade.getItemid());
                    si.setUpdatetime(new Date());
                    si.setFreezepcsSub(pcs);
                    // The item closes when no pieces remain for sale and this trade takes the last
                    // frozen ones: retpcs 0, freezepcs 10 and pcs 10 give 0, so status becomes
                    // SUCCESS with end time now and the top index reset.
                    if (item.getRetpcs() == 0 && freezepcs <= 0) {
                        si.setStatus(Selfitem.STATUS_SUCCESS);
                        si.setEndtime(new Date());
                        si.setTopindex(Selfitem.TOPINDEX_INIT_VALUE);
                    }
                    selfitemMapper.updateByPrimaryKeySelective(si);
                    paysuccessLog.info("itemid: {}, tradeid: {}, ret: {}, success pcs: {} .", trade.getItemid(), trade.getId(), item.getRetpcs(), pcs);
                } catch (Exception e) {
                    paysuccessLog.error("find a error!");
                    paysuccessLog.error(e.getMessage());
                }
            } else if (trade.getBiztype() == AccountTrade.BIZTYPE_DDB) {
                // The DDB remaining amount is kept as text in a system definition row guarded by a
                // ver column.
                SystemDef restDef = systemDefMapper.selectByPrimaryKey(SystemDef.DDB_REST_AMOUNT);
                // Parsed and reduced by the total, e.g. '100000.00' minus 5000.00 is written back
                // as '95000.00'.
                BigDecimal ddbRestAmount = new BigDecimal(restDef.getSystemval());
                BigDecimal restAmount = ddbRestAmount.subtract(totalamount);
                SystemDef rdef = new SystemDef();
                rdef.setSystemval(String.valueOf(restAmount));
                rdef.setVer(UUID.randomUUID().toString().replace("-", ""));
                // Optimistic write: it only matches while ver still holds the value read above,
                // and a fresh random ver is set so any writer holding the old one misses. A miss
                // is recorded in a system log row (biztype 5) with the old and new definitions and
                // the trade, and processing continues without retrying.
                SystemDefExample def_ex = new SystemDefExample();
                def_ex.createCriteria().andSystemkeyEqualTo(SystemDef.DDB_REST_AMOUNT).andVerEqualTo(restDef.getVer());
                if (systemDefMapper.updateByExampleSelective(rdef, def_ex) != 1) {
                    SystemLog sl = new SystemLog();
                    sl.setAccountid(trade.getAccountid());
                    sl.setBiztype((byte) 5);
                    Map<String, Object> m = new HashMap<String, Object>();
                    m.put("oldDdb", restDef);
                    m.put("newDdb", rdef);
                    m.put("trade", trade);
                    sl.setContent(JSONObject.toJSON(m).toString());
                    sl.setCreatetime(new Date());
                    sl.setStatus((byte) 1);
                    systemLogMapper.insertSelective(sl);
                }
                // The DDB purchase counter uses the same versioned write, e.g. '41' becomes '42',
                // and a miss is only logged. def_ex is cleared first so the rest-amount criteria
                // do not carry over.
                SystemDef countDef = systemDefMapper.selectByPrimaryKey(SystemDef.DDB_TOTAL_COUNT);
                long new_count = Long.parseLong(countDef.getSystemval()) + 1;
                SystemDef rdef_count = new SystemDef();
                rdef_count.setSystemval(String.valueOf(new_count));
                rdef_count.setVer(UUID.randomUUID().toString().replace("-", ""));
                def_ex.clear();
                def_ex.createCriteria().andSystemkeyEqualTo(SystemDef.DDB_TOTAL_COUNT).andVerEqualTo(countDef.getVer());
                if (systemDefMapper.updateByExampleSelective(rdef_count, def_ex) != 1) {
                    paysuccessLog.error("DDB trade count wouldn't add one ， tradeid:" + trade.getId());
                }
                // The DDB product row: total amount and total count go up by the total and by one,
                // and the remaining amount goes down by the total.
                Currentproduct current = currentproductMapper.selectByPrimaryKey(Currentproduct.PRODUCT_ID_DDB);
                Currentproduct update_current = new Currentproduct();
                update_current.setId(current.getId());
                update_current.setAddTotalamount(totalamount);
                update_current.setSubRetaamount(totalamount);
                update_current.setAddTotalcount(1l);
                currentproductMapper.updateByPrimaryKeySelective(update_current);
            } else if (AccountTrade.BIZTYPE_JJG == trade.getBiztype()) {
                // The holding fetched or built earlier now takes the total; it is inserted when it
                // still has no id, otherwise updated.
                account_prod.setAmount(account_prod.getAmount().add(totalamount));
                account_prod.setRestamount(account_prod.getRestamount().add(totalamount));
                account_prod.setUpdatetime(new Date());
                if (account_prod.getId() == null) {
                    accountCurrentproductMapper.insertSelective(account_prod);
                } else {
                    accountCurrentproductMapper.updateByPrimaryKeySelective(account_prod);
                }
                // Same product counters as DDB, but on the product named by the trade's itemid.
                Currentproduct current = currentproductMapper.selectByPrimaryKey(trade.getItemid());
                Currentproduct update_current = new Currentproduct();
                update_current.setId(current.getId());
                update_current.setAddTotalamount(totalamount);
                update_current.setSubRetaamount(totalamount);
                update_current.setAddTotalcount(1l);
                currentproductMapper.updateByPrimaryKeySelective(update_current);
            }

            if (paysuccessLog.isDebugEnabled()) {
                paysuccessLog.debug("支付调用成功结束执行商户业务！tradeid:" + trade.getId());
            }

            // Notice payload: the pre-trade count and name come from account_before, so the
            // consumer can tell a first trade. DDB, JJG and ASEET trades pass no contract service;
            // SELFITEM and any other biztype pass one.
            JSONObject activity_json = new JSONObject();
            activity_json.put("tradeid", trade.getId());
            activity_json.put("accountid", trade.getAccountid());
            activity_json.put("oldTradeCount", account_before.getTradecount());// 记录交易前交易笔数
            activity_json.put("oldRealName", account_before.getRealname());// 记录交易前姓名字段
            activity_json.put("type", TradeConstant.TYPE_PAY);
            if (AccountTrade.BIZTYPE_DDB == trade.getBiztype() || AccountTrade.BIZTYPE_JJG == trade.getBiztype()
                    || AccountTrade.BIZTYPE_ASEET == trade.getBiztype()) {
                MutliThreadPool.getThread().execute(new PaySuccessThread(activity_json, rewardService,  tradeMessageService, null));
            } else {
                MutliThreadPool.getThread().execute(new PaySuccessThread(activity_json, rewardService, tradeMessageService, systemElectronicContractService));
            }
        }
    }

    /**
     * 更新交易失败
     *
     * @param orderid         订单号
     * @param errorMsg        错误信息
     * @param accountFreeze   是否加回个人资产
     * @param selfitemFreeze  是否加回优选资产
     * @param couponsFreeze   是否解冻红包
     */
    public void updateFailureRecords(String orderid, String errorMsg, boolean accountFreeze, boolean selfitemFreeze, boolean couponsFreeze) {
        // The trade id is the orderid after its first two characters, e.g. 'XY1024' gives 1024; a
        // non-numeric rest throws NumberFormatException. Only a PAY_POSTED or WAITTING trade goes
        // on.
        AccountTrade trade = accountTradeMapper.selectByPrimaryKey(Long.parseLong(orderid.substring(2)));
        if (trade.getStatus() != AccountTrade.STATUS_PAY_POSTED && trade.getStatus() != AccountTrade.STATUS_WAITTING) {
            return;
        }
        // The account is read before the claim and handed to unfreeze.
        Account account = accountMapper.selectByPrimaryKey(trade.getAccountid());
        payBizService.saveTradeLog(trade.getAccountid(), "orderid：" + trade.getOrderid() + "，" + errorMsg);
        AccountTrade update_trade = new AccountTrade();
        update_trade.setStatus(AccountTrade.STATUS_FAILURE);
        update_trade.setUpdatetime(new Date());
        // errorMsg is added to the trade's stored json.
        update_trade.addField("errorMsg", errorMsg, trade.getJson());
        AccountTradeExample trade_example = new AccountTradeExample();
        List<Byte> status_list = new ArrayList<Byte>();
        status_list.add(AccountTrade.STATUS_SUCCESS);
        status_list.add(AccountTrade.STATUS_FAILURE);
        trade_example.createCriteria().andIdEqualTo(trade.getId()).andStatusNotIn(status_list);
        // Same claim as the success path; only the caller that moves the trade to FAILURE restores
        // frozen funds, so a duplicate callback cannot unfreeze twice.
        if (accountTradeMapper.updateByExampleSelective(update_trade, trade_example) != 1) {
            return;
        }
        // The three flags choose what unfreeze restores: personal balance, item asset and coupons.
        payBizService.unfreeze(trade, account, accountFreeze, selfitemFreeze, couponsFreeze);
        JSONObject activity_json = new JSONObject();
        activity_json.put("tradeid", trade.getId());
        activity_json.put("type", TradeConstant.TYPE_PAY);
        // Failure notice: only trade id and type, with the message service alone.
        MutliThreadPool.getThread().execute(new PaySuccessThread(activity_json, null, tradeMessageService, null));
    }

    /**
     * 更新交易记录 Pc端宝付充值失败 成功
     */
    public void updateFailureRecordsForPc(String orderid, String errorMsg, boolean accountFreeze, boolean selfitemFreeze, boolean couponsFreeze) {
        // Parses and checks the trade exactly as updateFailureRecords does.
        AccountTrade trade = accountTradeMapper.selectByPrimaryKey(Long.parseLong(orderid.substring(2)));
        if (trade.getStatus() != AccountTrade.STATUS_PAY_POSTED && trade.getStatus() != AccountTrade.STATUS_WAITTING) {
            return;
        }
        // The original trade is failed and its cash part is booked as a successful balance
        // recharge instead.
        payBizService.saveTradeLog(trade.getAccountid(), "orderid：" + trade.getOrderid() + "，" + errorMsg + "，将以账户余额形式进行充值，账户余额充值" + trade.getAmount() + "元");
        Account account = accountMapper.selectByPrimaryKey(trade.getAccountid());
        AccountTrade update_trade = new AccountTrade();
        update_trade.setStatus(AccountTrade.STATUS_FAILURE);
        update_trade.setUpdatetime(new Date());
        update_trade.addField("errorMsg", errorMsg, trade.getJson());
        // The second field builds on update_trade's json, which already holds errorMsg, so both
        // fields are stored.
        update_trade.addField("Msg", "原购买理财订单号:" + orderid + ",由于网银支付成功,购买产品时无法成功,以账户余额的形式进行充值", update_trade.getJson());
        AccountTradeExample trade_example = new AccountTradeExample();
        List<Byte> status_list = new ArrayList<Byte>();
        status_list.add(AccountTrade.STATUS_SUCCESS);
        status_list.add(AccountTrade.STATUS_FAILURE);
        trade_example.createCriteria().andIdEqualTo(trade.getId()).andStatusNotIn(status_list);
        // Claim step; a miss is logged and nothing else is written.
        if (accountTradeMapper.updateByExampleSelective(update_trade, trade_example) != 1) {
            paysuccessLog.error("原购买理财订单号:" + orderid + ",更新失败");
            return;
        }
        // New SUCCESS balance recharge for the cash part only, not bonus, balance or coupon parts,
        // typed as a Baofoo PC recharge and linked back through payorderid to the original trade's
        // orderid.
        AccountTrade insert_trade = new AccountTrade();
        insert_trade.setAccountid(account.getId());
        insert_trade.setAmount(trade.getAmount());
        insert_trade.setStatus(AccountTrade.STATUS_SUCCESS);
        insert_trade.setCreatetime(new Date());
        insert_trade.setUpdatetime(new Date());
        insert_trade.setBiztype(AccountTrade.BIZTYPE_ASEET);
        insert_trade.setPaytype(AccountTrade.PAYTYPE_BAOFOO_PC_RECHARGE);
        insert_trade.setRealname(trade.getRealname());
        insert_trade.setBankname(trade.getBankname());
        insert_trade.setPlatform(trade.getPlatform());
        insert_trade.setVer(trade.getVer());
        insert_trade.setIp(trade.getIp());
        insert_trade.setPayorderid(trade.getOrderid());
        insert_trade.setIdcardno(trade.getIdcardno());
        insert_trade.setBankphone(trade.getBankphone());
        insert_trade.setFee(trade.getFee());
        insert_trade.setInouttype(AccountTrade.INOUTTYPE_CASHIN);
        insert_trade.setPaysuccesstime(new Date());
        insert_trade.setChannel(trade.getChannel());
        if (accountTradeMapper.insertSelective(insert_trade) != 1) {
            paysuccessLog.error("原购买理财订单号:" + orderid + ",更新成功后,新充值记录订单插入失败");
            return;
        }
        AccountTradeExample new_trade_Example = new AccountTradeExample();
        new_trade_Example.createCriteria().andAccountidEqualTo(trade.getAccountid()).andPayorderidEqualTo(orderid);
        // The inserted row is fetched by account and by payorderid equal to the orderid argument
        // to obtain its id; get(0) throws when nothing matches, and the first row is used when
        // several do.
        AccountTrade new_trade = accountTradeMapper.selectByExample(new_trade_Example).get(0);
        AccountInout inout = new AccountInout();
        inout.setAccountid(new_trade.getAccountid());
        inout.setAmount(new_trade.getAmount());
        inout.setCreatetime(new Date());
        inout.setInouttype(AccountTrade.INOUTTYPE_CASHIN);
        inout.setBiztype(new_trade.getBiztype());
        inout.setTitle("账户余额充值");
        // Running balance from the snapshot read before the claim, e.g. asset 200.00 plus 50.00
        // gives 250.00.
        inout.setRestamount(account.getAsset().add(new_trade.getAmount()));
        inout.setTradeid(new_trade.getId());
        inout.setUpdatetime(new Date());
        accountInoutMapper.insertSelective(inout);
        Account a = new Account();
        a.setId(trade.getAccountid());
        // The asset is raised by the amount. A failed write stops before unfreezing and before any
        // notice.
        a.setAddAsset(trade.getAmount());
        a.setUpdatetime(new Date());
        if (accountMapper.updateByPrimaryKeySelective(a) != 1) {
            paysuccessLog.error("原购买理财订单号:" + orderid + ",更新成功后,账户余额写入失败,金额:" + trade.getAmount());
            return;
        }
        // Frozen parts are restored only after the balance credit was written.
        payBizService.unfreeze(trade, account, accountFreeze, selfitemFreeze, couponsFreeze);
        JSONObject activity_json_Failure = new JSONObject();
        activity_json_Failure.put("tradeid", trade.getId());
        activity_json_Failure.put("type", TradeConstant.TYPE_PAY);
        // Two notices follow: a failure notice for the original trade, then one with the reward
        // service for the new recharge, carrying the pre-change trade count and name.
        MutliThreadPool.getThread().execute(new PaySuccessThread(activity_json_Failure, null, tradeMessageService, null));
        JSONObject activity_json = new JSONObject();
        activity_json.put("tradeid", new_trade.getId());
        activity_json.put("accountid", new_trade.getAccountid());
        activity_json.put("oldTradeCount", account.getTradecount());// 记录交易前交易笔数
        activity_json.put("oldRealName", account.getRealname());// 记录交易前姓名字段
        activity_json.put("type", TradeConstant.TYPE_PAY);
        MutliThreadPool.getThread().execute(new PaySuccessThread(activity_json, rewardService, tradeMessageService, null));
    }

    /**
     * 更新开户信息，成功
     *
     * @param authid 开户认证记录的id
     */
    public void updateSuccessSecurityAuth(Long authid) {
        // The auth is claimed by setting SUCCESS only where it is not already SUCCESS, so a
        // repeated success callback stops here; an auth already marked FAILURE can still become
        // SUCCESS.
        AccountIndependentAuthentication update_auth = new AccountIndependentAuthentication();
        update_auth.setId(authid);
        update_auth.setUpdatetime(new Date());
        update_auth.setSecuritysuccesstime(new Date());
        update_auth.setStatus(AccountIndependentAuthentication.STATUS_SUCCESS);
        AccountIndependentAuthenticationExample auth_example = new AccountIndependentAuthenticationExample();
        auth_example.createCriteria().andIdEqualTo(authid).andStatusNotEqualTo(AccountIndependentAuthentication.STATUS_SUCCESS);
        if (accountIndependentAuthenticationMapper.updateByExampleSelective(update_auth, auth_example) != 1) {
            return;
        }
        // Read after the claim so securitysuccesstime and every other field reflect the stored
        // row.
        AccountIndependentAuthentication auth = accountIndependentAuthenticationMapper.selectByPrimaryKey(authid);
        Account account = accountMapper.selectByPrimaryKey(auth.getAccountid());
        // Same card binding as a successful trade, keyed by the auth's card number and using
        // securitychannel as the pay type; the new card also records usesecuritytype.
        AccountBankcardExample query_card = new AccountBankcardExample();
        query_card.createCriteria().andAccountidEqualTo(auth.getAccountid())
                .andBankcardnoEqualTo(auth.getBankcardno())
                .andTagEqualTo((byte) 1)
                .andStatusEqualTo((byte) 1);
        query_card.setLimitStart(0);
        query_card.setLimitEnd(1);
        if (accountBankcardMapper.countByExample(query_card) == 0) {
            query_card.clear();
            query_card.setLimitEnd(null);
            query_card.setLimitStart(null);
            query_card.createCriteria().andAccountidEqualTo(auth.getAccountid())
                    .andTagEqualTo((byte) 1)
                    .andStatusEqualTo((byte) 1);
            if (accountBankcardMapper.countByExample(query_card) != 0) {
                List<AccountBankcard> card_list = accountBankcardMapper.selectByExample(query_card);
                for (AccountBankcard accountBankcard : card_list) {
                    AccountBankcard unuse_card = new AccountBankcard();
                    unuse_card.setId(accountBankcard.getId());
                    unuse_card.setTag((byte) 0);
                    unuse_card.setStatus((byte) 5);
                    accountBankcardMapper.updateByPrimaryKeySelective(unuse_card);
                }
            }

            AccountBankcard new_card = new AccountBankcard();
            new_card.setAccountid(auth.getAccountid());
            new_card.setBankcardno(auth.getBankcardno());
            new_card.setBankname(auth.getBankname());
            new_card.setBankphone(auth.getBankphone());
            new_card.setTag((byte) 1);
            new_card.setStatus((byte) 1);
            new_card.setCreatetime(new Date());
            new_card.setSecuritypaytype(auth.getSecuritychannel().toString());
            new_card.setLastpayresult(new StringBuffer().append(auth.getSecuritychannel()).append(":1").toString());
            new_card.setUsesecuritytype(auth.getSecuritychannel());
            accountBankcardMapper.insertSelective(new_card);
        } else {
            AccountBankcard card = accountBankcardMapper.selectByExample(query_card).get(0);
            AccountBankcard update_card = new AccountBankcard();
            update_card.setId(card.getId());
            // securitypaytype collects channels separated by commas: a blank value becomes the new
            // channel, and a channel is appended only when its text is not already found, e.g. '2'
            // with channel 5 gives '2,5'.
            String securityType = card.getSecuritypaytype();
            String new_security_type = auth.getSecuritychannel().toString();
            if (StringUtil.isBlank(securityType)) {
                update_card.setSecuritypaytype(new_security_type);
            } else if (securityType.indexOf(new_security_type) == -1) {
                update_card.setSecuritypaytype(new StringBuffer(securityType).append(",").append(new_security_type).toString());
            }
            // Bank phone, last result and used channel are refreshed from the auth; bankname is
            // written back with its own value.
            update_card.setBankname(card.getBankname());
            update_card.setLastpayresult(new StringBuffer().append(auth.getSecuritychannel()).append(":1").toString());
            update_card.setBankphone(auth.getBankphone());
            update_card.setUsesecuritytype(auth.getSecuritychannel());
            update_card.setUpdatetime(new Date());
            accountBankcardMapper.updateByPrimaryKeySelective(update_card);
        }
        // A pay-type authentication also moves money: a SUCCESS balance recharge trade is built
        // from the auth with zero bonus, balance and coupon parts and a fee from
        // payService.getFee, followed by its ledger row.
        if (auth.getSecuritytype() == AccountIndependentAuthentication.SECURITY_TYPE_PAY) {
            AccountTrade trade = new AccountTrade();
            trade.setAccountid(auth.getAccountid());
            trade.setAmount(auth.getSecurityamount());
            trade.setAssetamount(TradeConstant.ZERO_VALUE);
            trade.setBankcardno(auth.getBankcardno());
            trade.setBankname(auth.getBankname());
            trade.setBankphone(auth.getBankphone());
            trade.setBiztype(AccountTrade.BIZTYPE_ASEET);
            trade.setBonusamount(TradeConstant.ZERO_VALUE);
            trade.setChannel(auth.getChannel());
            trade.setCouponamount(TradeConstant.ZERO_VALUE);
            trade.setCouponid(0l);
            trade.setCreatetime(new Date());
            trade.setFee(payService.getFee(auth.getSecurityamount(), auth.getSecuritychannel()));
            trade.setIdcardno(auth.getIdcardno());
            trade.setInouttype(AccountTrade.INOUTTYPE_CASHIN);
            trade.setIp(auth.getIp());
            trade.setOrderid(auth.getOrderid());
            trade.setPaysuccesstime(auth.getSecuritysuccesstime());
            trade.setPaytype(auth.getSecuritychannel());
            trade.setPlatform(auth.getPlatform());
            trade.setRealname(auth.getRealname());
            trade.setStatus(AccountTrade.STATUS_SUCCESS);
            trade.setTerminalid(auth.getTerminalid());
            trade.setUpdatetime(new Date());
            trade.setVer(auth.getVer());
            accountTradeMapper.insertSelective(trade);
            AccountInout inout = new AccountInout();
            inout.setAccountid(trade.getAccountid());
            inout.setAmount(auth.getSecurityamount());
            inout.setCreatetime(new Date());
            inout.setInouttype(AccountTrade.INOUTTYPE_CASHIN);
            inout.setBiztype(trade.getBiztype());
            inout.setTitle("账户余额充值");
            // Running balance from the account read after the claim, e.g. asset 0.00 plus 1.00
            // gives 1.00.
            inout.setRestamount(account.getAsset().add(auth.getSecurityamount()));
            inout.setTradeid(trade.getId());
            inout.setUpdatetime(new Date());
            accountInoutMapper.insertSelective(inout);
        }
        Account a = new Account();
        a.setId(auth.getAccountid());
        // First trade: identity and birthday are set. From the decrypted id number the birthday is
        // the 6 characters after the first 6 for a 15-character number, or the 8 after the first 6
        // for an 18-character one; other lengths keep the initial value.
        if (account.getTradecount() == 0) {
            a.setIdcardno(auth.getIdcardno());
            a.setRealname(auth.getRealname());
            String idcard = EncryptUtil.decryptOld(auth.getIdcardno());
            String birthday = "";
            if (idcard.length() == 15) {
                birthday = idcard.substring(6, 12);
            } else if (idcard.length() == 18) {
                birthday = idcard.substring(6, 14);
            }
            a.setBirthday(birthday);
        }
        // The asset is raised only for pay-type authentication, matching the recharge trade
        // written above.
        if (auth.getSecuritytype() == AccountIndependentAuthentication.SECURITY_TYPE_PAY) {
            a.setAddAsset(auth.getSecurityamount());
        }
        a.setUpdatetime(new Date());
        accountMapper.updateByPrimaryKeySelective(a);
        // tradeid here holds the auth id, and type AUTH marks it as such; all three services are
        // passed.
        JSONObject activity_json = new JSONObject();
        activity_json.put("tradeid", authid);
        activity_json.put("accountid", auth.getAccountid());
        activity_json.put("oldTradeCount", account.getTradecount());// 记录交易前交易笔数
        activity_json.put("oldRealName", account.getRealname());// 记录交易前姓名字段
        activity_json.put("type", TradeConstant.TYPE_AUTH);
        MutliThreadPool.getThread().execute(new PaySuccessThread(activity_json, rewardService,  tradeMessageService, systemElectronicContractService));
    }

    /**
     * 更新开户信息，失败
     *
     * @param tradeid  开户认证记录的id
     * @param errorMsg 错误信息
     */
    public void updateFailureSecurityAuth(Long tradeid, String errorMsg) {
        // The error text is added to the record's json via addField. An authentication that has
        // already succeeded is not failed again, and no notice follows.
        AccountIndependentAuthentication auth = accountIndependentAuthenticationMapper.selectByPrimaryKey(tradeid);
        AccountIndependentAuthentication update_auth = new AccountIndependentAuthentication();
        update_auth.setId(auth.getId());
        update_auth.setUpdatetime(new Date());
        update_auth.setStatus(AccountIndependentAuthentication.STATUS_FAILURE);
        update_auth.addField("errorMsg", errorMsg, auth.getJson());
        AccountIndependentAuthenticationExample auth_example = new AccountIndependentAuthenticationExample();
        // This claim also matches an auth already in FAILURE, so a repeated failure callback
        // rewrites the json and queues another notice.
        auth_example.createCriteria().andIdEqualTo(tradeid).andStatusNotEqualTo(AccountIndependentAuthentication.STATUS_SUCCESS);
        if (accountIndependentAuthenticationMapper.updateByExampleSelective(update_auth, auth_example) != 1) {
            return;
        }
        JSONObject activity_json = new JSONObject();
        activity_json.put("tradeid", tradeid);
        activity_json.put("type", TradeConstant.TYPE_AUTH);
        // Failure notice: only the auth id and type, with the message service alone.
        MutliThreadPool.getThread().execute(new PaySuccessThread(activity_json, null, tradeMessageService, null));
    }

}
