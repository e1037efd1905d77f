/*
 * Reserves and releases what a payment callback needs: product units, account balances and a
 * coupon, each written through conditional updates so that concurrent callbacks for one trade
 * cannot apply the same change twice. The freeze methods return the strings "success" or
 * "failure". Callers pass flags to unfreeze naming which parts to give back. freezeSelfitemAmount
 * and unfreeze derive the unit count from the trade amounts with the same formula, so a release
 * returns what a reservation took as long as the unit price is unchanged. Two log helpers write
 * SystemLog rows that differ only in their biztype byte.
 */
package com.prilefen.api.pay.service;

import com.prilefen.model.account.Account;
import com.prilefen.model.account.AccountCoupons;
import com.prilefen.model.account.AccountCouponsExample;
import com.prilefen.model.account.AccountExample;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import com.prilefen.model.constant.TradeConstant;
import com.prilefen.model.mapper.account.AccountCouponsMapper;
import com.prilefen.model.mapper.account.AccountMapper;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.model.mapper.selfitem.SelfitemMapper;
import com.prilefen.model.mapper.system.SystemBankMapper;
import com.prilefen.model.mapper.system.SystemLogMapper;
import com.prilefen.model.selfitem.Selfitem;
import com.prilefen.model.selfitem.SelfitemExample;
import com.prilefen.model.system.SystemBank;
import com.prilefen.model.system.SystemBankExample;
import com.prilefen.model.system.SystemLog;

import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PayBizService {
	
	/**
	 * Shared log for reservation and release events and for concurrent updates that lost; used by
	 * the freeze and release paths below.
	 */
	private static final Logger concurrentLog = LogManager.getLogger("concurrentLog");
	
	@Autowired
	private AccountMapper accountMapper;
	@Autowired
	private AccountCouponsMapper accountCouponsMapper;
	@Autowired
	private SystemBankMapper systemBankMapper;
	@Autowired
	private SystemLogMapper systemLogMapper;
	@Autowired
	private SelfitemMapper selfitemMapper;
	@Autowired
	private AccountTradeMapper accountTradeMapper;
	
	
	/**
	 * Looks up the first bank row matching both name and pay type; the 0..1 limit window caps the
	 * query at one row, and null comes back when nothing matches, so callers must check for it.
	 */
	public SystemBank getSystembank(String bankname,Byte paytype){
		SystemBankExample example = new SystemBankExample();	
		example.createCriteria().andNameEqualTo(bankname).andPaytypeEqualTo(paytype);
		example.setLimitEnd(1);
		example.setLimitStart(0);
		List<SystemBank> blist =  systemBankMapper.selectByExample(example);
		if(null!=blist && blist.size() >0){
			return blist.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * Writes a SystemLog row with biztype 11 and status 1; saveAuthLog below is identical except
	 * for biztype 13, so the two kinds of entry are told apart only by that byte.
	 */
	public void saveTradeLog(long accountid,String content){
    	SystemLog  sl = new SystemLog();
    	sl.setAccountid(accountid);
    	sl.setContent(content);
    	sl.setBiztype((byte)11);
    	sl.setCreatetime(new Date());
    	sl.setStatus((byte)1);
    	systemLogMapper.insertSelective(sl);
	}
	
	public void saveAuthLog(long accountid,String content){
    	SystemLog  sl = new SystemLog();
    	sl.setAccountid(accountid);
    	sl.setContent(content);
    	sl.setBiztype((byte)13);
    	sl.setCreatetime(new Date());
    	sl.setStatus((byte)1);
    	systemLogMapper.insertSelective(sl);
	}

	/**
	 * 更新产品表中已预定的数目
	 */
	public String freezeSelfitemAmount(AccountTrade trade) {
		
		// Re-reads the trade rather than trusting the passed copy, because another callback may
		// already have settled it; a settled trade yields "failure" without touching stock.
		AccountTrade trade_new = accountTradeMapper.selectByPrimaryKey(trade.getId());
		if(trade_new.getStatus() == AccountTrade.STATUS_SUCCESS || trade_new.getStatus() == AccountTrade.STATUS_FAILURE ){
    		return "failure";
    	}
		
		// Only product purchases reserve units; every other biztype falls through to "success"
		// with nothing written.
		if(trade.getBiztype() == AccountTrade.BIZTYPE_SELFITEM){
			Selfitem item = selfitemMapper.selectByPrimaryKey(trade.getItemid());
			// Units are the full trade value (cash, bonus, asset and coupon parts) over the unit
			// price, rounded HALF_UP to a whole count: 10050 over 100 is 100.5, giving 101 units.
			Long pcs = trade.getAmount().add(trade.getBonusamount()).add(trade.getAssetamount()).add(trade.getCouponamount()).divide(item.getUnitprice(), 0, RoundingMode.HALF_UP).longValue();
			// This check uses the stock read above; the guarded product update further down checks
			// it again in the database.
			int retpcs = item.getRetpcs()-pcs.intValue();
			if(retpcs>=0){
				// The trade row records its reserved units. The claim matches only while the json is
				// as read, so of two callbacks for one trade only one reserves; the other finds the
				// record on its next read and takes the units already reserved.
				if (trade_new.getField("freezepcs") != null) {
					return "success";
				}
				AccountTrade claim = new AccountTrade();
				claim.addField("freezepcs", pcs.toString(), trade_new.getJson());
				AccountTradeExample claim_example = new AccountTradeExample();
				claim_example.createCriteria().andIdEqualTo(trade.getId()).andJsonEqualTo(trade_new.getJson());
				if (accountTradeMapper.updateByExampleSelective(claim, claim_example) != 1) {
					// The recursion re-reads the trade, and either the settled-status check at the
					// top or the freezepcs check ends it.
					return freezeSelfitemAmount(trade);
				}
				//修改理财产品冻结数目  剩余可用数目
		    	SelfitemExample update_example = new  SelfitemExample();
		    	// The retpcs >= pcs condition makes the check and the decrement one database step:
		    	// with 5 units left, two different trades reserving 3 each cannot both match, and
		    	// the second gets "failure".
		    	update_example.createCriteria().andIdEqualTo(trade.getItemid()).andRetpcsGreaterThanOrEqualTo(pcs.intValue());
		    	Selfitem si = new Selfitem();
		    	si.setRetpcsSub(pcs.intValue());
		    	si.setFreezepcsAdd(pcs.intValue());
		    	si.setUpdatetime(new Date());
		    	if (selfitemMapper.updateByExampleSelective(si, update_example) != 1) {
	    			return "failure";
	    		}
		    	// currentpcs is the frozen count read before this update, not the value just
		    	// written.
		    	concurrentLog.info("itemid:"+trade.getItemid()+",tradeid:"+trade.getId()+",currentpcs:"+item.getFreezepcs()+",freezeaddpcs:"+pcs);
			}else{
				return "failure";
			}
    	}
    	return "success";
	}

	/**
	 * 账户金额冻结
	 */
	public String freezeAccountAmount(AccountTrade trade){
		// Balances are read once, and the write below is accepted only if all four still equal
		// these values, so any concurrent change turns into "failure" instead of being
		// overwritten.
		Account account = accountMapper.selectByPrimaryKey(trade.getAccountid());
		Account a = new Account();
		
		//冻结理财代币金额
		if(trade.getBonusamount().compareTo(TradeConstant.ZERO_VALUE) == 1){
			if (account.getBonusasset().compareTo(trade.getBonusamount()) < 0){
    			return "failure";
    		}
    		// Moves the amount from available to frozen: bonusasset 500 with bonusamount 200
    		// becomes 300, and frozen bonus grows by 200.
    		a.setBonusasset(account.getBonusasset().subtract(trade.getBonusamount()));
    		a.setFreezebonusasset(account.getFreezebonusasset().add(trade.getBonusamount()));
		}
		
		if(trade.getAssetamount().compareTo(TradeConstant.ZERO_VALUE) == 1){
			//账户余额不足则冻结失败
			if (account.getAsset().compareTo(trade.getAssetamount()) < 0){
				concurrentLog.error("冻结失败>>将要更新的账户余额:"+account.getAsset()+" 冻结金额:"+account.getFreezeasset()+" accountid:"+account.getId());
    			return "failure";
			}
    		a.setAsset(account.getAsset().subtract(trade.getAssetamount()));
    		a.setFreezeasset(account.getFreezeasset().add(trade.getAssetamount()));
		}
		
    	a.setUpdatetime(new Date()); 
    	
    	AccountExample update_example = new AccountExample();
    	update_example.createCriteria()
    		.andBonusassetEqualTo(account.getBonusasset())
    		.andAssetEqualTo(account.getAsset())
    		.andFreezeassetEqualTo(account.getFreezeasset())
    		.andFreezebonusassetEqualTo(account.getFreezebonusasset())
    		.andIdEqualTo(trade.getAccountid());

    	// Count 1 means the balances were unchanged since the read; 0 means another write came
    	// first and nothing was frozen, and this method does not retry.
    	int count =  accountMapper.updateByExampleSelective(a,update_example);
    	
    	if(count==1){
    		return "success";
    	}else{
    		concurrentLog.error("冻结失败>>更新记录个数:"+count+" accountid:"+account.getId());
    		return "failure";
    	}
	}
	
	
	/**
	 * A null or 0 couponid means no coupon and succeeds with no write. Otherwise the update
	 * matches only while the coupon is still unused, so of two trades claiming one coupon only one
	 * gets "success".
	 */
	public String freezeAccountCoupons(AccountTrade trade){
		 if(trade.getCouponid()!=null && trade.getCouponid()!=0){
	          	AccountCoupons update_coupons = new AccountCoupons();
	          	update_coupons.setAccountid(trade.getAccountid());
	          	update_coupons.setTradeid(trade.getId());
	          	update_coupons.setSelfitemid(trade.getItemid());
	          	update_coupons.setUpdatetime(new Date());
	          	update_coupons.setUsetime(new Date());
	          	// Records the trade's coupon amount as the money used; unfreeze resets it to zero.
	          	update_coupons.setUsemoney(trade.getCouponamount());
	          	update_coupons.setStatus(AccountCoupons.STATUS_USED);
	          	
	          	AccountCouponsExample coupons_example = new AccountCouponsExample();
	          	coupons_example.createCriteria().andStatusEqualTo(AccountCoupons.STATUS_UNUSE).andIdEqualTo(trade.getCouponid());
	          	
	          	if(accountCouponsMapper.updateByExampleSelective(update_coupons,coupons_example)==1){
	          		return "success";
	          	}else{
	          		return "failure";
	          	}
	      }
		 return "success";
	}


	/**
	 * 账户解冻
	 */
	public void unfreeze(AccountTrade trade,Account account,boolean accountFreeze,boolean selfitemFreeze,boolean couponsFreeze) {
		
		// Returns frozen amounts to available, written as increments. Each amount is released only
		// when the frozen balance of the caller's account snapshot still covers it.
		if(accountFreeze){
    		Account a = new Account();
    		a.setId(trade.getAccountid());
    		
    		// Example: frozen asset 100 against an assetamount of 150 skips the asset pair, yet
    		// the row is still written with the new updatetime and any bonus release.
    		if(trade.getBonusamount().compareTo(TradeConstant.ZERO_VALUE) == 1 && account.getFreezebonusasset().compareTo(trade.getBonusamount()) >= 0){
    			a.setAddBonusasset(trade.getBonusamount());
    			a.setSubFreezebonusasset(trade.getBonusamount());
    		}
    		
    		if(trade.getAssetamount().compareTo(TradeConstant.ZERO_VALUE) == 1 && account.getFreezeasset().compareTo(trade.getAssetamount()) >= 0){	
	    		a.setAddAsset(trade.getAssetamount());
	    		a.setSubFreezeasset(trade.getAssetamount());
    		}
    		
    		a.setUpdatetime(new Date()); 
    		// Updated by primary key with no balance guard, unlike the freeze; a count other than
    		// 1 is only logged and is not reported to the caller.
    		int count =  accountMapper.updateByPrimaryKeySelective(a);
    		if(count!=1){
        		concurrentLog.error("用户ID:"+account.getId()+" 账户余额数据库解冻执行更新失败,写入前账户余额:"+account.getAsset()+"冻结金额:"+account.getFreezeasset()+" 支付余额:"+trade.getAssetamount());
        	}
    	}
		
		 //支付失败，如果产品选中了则产品解冻
		if(selfitemFreeze){
	        if(trade.getBiztype() == AccountTrade.BIZTYPE_SELFITEM){
	        	Selfitem item = selfitemMapper.selectByPrimaryKey(trade.getItemid());
	        	// Same formula as the reservation but with the product's current unit price, so
	        	// the units released match those reserved only if that price has not changed.
	        	Long pcs = trade.getAmount().add(trade.getBonusamount()).add(trade.getAssetamount()).add(trade.getCouponamount()).divide(item.getUnitprice(), 0, RoundingMode.HALF_UP).longValue();
	    		Selfitem  si = new Selfitem();
	    		si.setId(trade.getItemid());
	    		si.setUpdatetime(new Date());
	    		si.setRetpcsAdd(pcs.intValue());
	    		si.setFreezepcsSub(pcs.intValue());
	    		// Update by id with no condition; its row count is not checked.
	    		selfitemMapper.updateByPrimaryKeySelective(si);
	    		concurrentLog.info("itemid:"+trade.getItemid()+",tradeid:"+trade.getId()+",ret:"+item.getRetpcs()+",failure pcs:"+pcs);
	    	}
		}
        
        //优惠券解冻
        if(couponsFreeze){
        	if(null != trade.getCouponid() && trade.getCouponid()!=0){
	        	AccountCoupons coupons = new AccountCoupons();
	        	coupons.setId(trade.getCouponid());
	        	// Returns the coupon to unused and detaches it from the trade (tradeid 0, usemoney
	        	// zero), the reverse of freezeAccountCoupons; with no status condition it resets
	        	// the coupon whatever state it is in.
	        	coupons.setTradeid(0l);
	        	coupons.setStatus(AccountCoupons.STATUS_UNUSE);
	        	coupons.setUpdatetime(new Date());
	        	coupons.setUsemoney(TradeConstant.ZERO_VALUE);
	        	accountCouponsMapper.updateByPrimaryKeySelective(coupons);
	        	concurrentLog.info("couponsid:"+trade.getCouponid()+",tradeid:"+trade.getId());
        	}
        }
	}
	
}
