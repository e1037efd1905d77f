package com.prilefen.api.selfitem;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.account.Account;
import com.prilefen.model.account.AccountSelfitem;
import com.prilefen.model.selfitem.Selfitem;
import com.prilefen.model.selfitem.SelfitemShowcontent;
import com.prilefen.model.third.insurance.ThirdInsurance;
import com.prilefen.model.third.insurance.ThirdInsuranceOtherchannel;
import com.prilefen.model.third.insurance.ThirdInsurancePersoninfo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Product and insurance lookups. Most ids are boxed Long, so null is possible at the call site.
 */
public interface SelfitemService {

    /**
     * 是否购买过海南航空保险
     * @param account
     * @param itemId
     * @return
     */
    public JSONObject getIsCanBuyThisItem(Account account, Long itemId);

    /**
     * 从缓存数据库获取
     * @param id
     * @return
     */
    Selfitem getSelfitemByid(Long id);

    /**
     * App 重构 获取产品信息
     *
     * @param isLogin       是否登录
     * @param accountId     用户ID
     * @param isNewer       是否新手标
     * @param isHot         是否热销
     * @param isShow        是否显示
     * @return
     */
    Map<String, List<Map<String, Object>>> getSelfitemListForApp(boolean isLogin, Long accountId, Boolean isNewer, Boolean isHot, Boolean isShow);

    /**
     * The three filters are boxed Boolean, so each can also be null besides true and false.
     */
    JSONObject getSelfitemMap(Long accountId, Boolean isNewer, Boolean isHot, Boolean isShow);

    /**
     * 产品更多  定期理财 固定收益 自驾游 活期  等类型产品查询
     * @param type 0:微信 1:APP 2:PC
     * @param accountId
     * @param startDate
     * @param endDate
     * @return
     */
    List<Map<String, Object>> getSelfitemMoreListForApp(byte type, Long accountId, String startDate, String endDate, Boolean isNewer, Boolean isHot);

    /**
     * 获取购买过的个人定制产品和活期产品
     *
     * @param accountId     用户ID
     * @param type
     * @return
     */
    List<Selfitem> getPersonalSelfitem(Long accountId, Byte type);

    /**
     * Takes no arguments, so the result cannot vary per account.
     */
    List<Selfitem> getNewerSelfitem();


    List<Selfitem> getWXShowSelfitem();

    /**
     * 获取当前上标产品类型最新上架的一期产品
     *
     * @param selfitemType 产品简称
     * @param isPc         是否上架pc端
     * @return
     */
    Selfitem getFirstSelfitem(Integer selfitemType, boolean isPc);

    /**
     * 获取指定产品的收益详情
     *
     * @param itemId 产品编号
     * @return
     */
    JSONObject getSelfitemIncomeDetail(Long itemId, String startDate, String endDate);

    Selfitem getSelfitemForWeixin(Long itemId, boolean isnewer);

    List<SelfitemShowcontent> getSelfitemShowContentByItemid(Long itemId);

    JSONObject getAgreementUrlByItemid(Long itemId);

    /**
     * isNewer is a primitive boolean here, unlike the Boolean filters in getSelfitemMap.
     */
    Map<String, List<Map<String, Object>>> getSaleSelfitemList4PC(boolean isNewer, Long accountId, int pageNo, int pageSize);

    /**
     * Carries pageNo and pageSize plus a separate start, all independent ints.
     */
    Map<String, List<Map<String, Object>>> getReturnSelfitemList4PC(Long accountId, int pageNo, int pageSize, int start, int type);

    /**
     * Same paging parameters as getReturnSelfitemList4PC, without type.
     */
    Map<String, List<Map<String, Object>>> getFinishSelfitemList4PC(Long accountId, int pageNo, int pageSize, int start);

    /**
     * Dates are Strings, so their format must match what the implementation parses.
     */
    List<AccountSelfitem> getInvestRankList(Long selfitemId, String selfitemStartDate, String selfitemEndDate);

    /**
     * 指定产品历史收益查询
     *
     * @param itemId
     * @param month
     * @param selfitemrateid
     * @return
     */
    JSONObject getSelfitemIncomeDetail4PC(Long itemId, String month, String selfitemrateid);

    /**
     * 获取指定产品列表的最新一期产品信息
     *
     * @param isLogin
     * @param accountId
     * @return
     */
    Map<String, List<Map<String, Object>>> getSelfitemListForPCindex(boolean isLogin, Long accountId);
    
    /**
     * 获取友金接口所有已上架产品
     *
     * @param accountId
     * @param isLogin
     * @return
     */
    List<JSONObject> getSelfitemListForH5(Long accountId, boolean isLogin);

    /**
     * type is a String here, while getFirstSelfitem takes an Integer selfitemType.
     */
    int getSelfitemCountByType(Long accountId, String type);

    /**
     * The boolean result is the only outcome signal in the signature, so callers should check it.
     */
    boolean saveInsurance(ThirdInsurance thirdInsurance);

    boolean saveInsuranceOtherChannel(ThirdInsuranceOtherchannel thirdInsuranceOtherchannel);

    /**
     * Pages by pageNo and pageSize, while selectInsuranceInfo4OtherChannel pages by offset and
     * limit.
     */
    List<ThirdInsurance> getInsuranceInfo4APP(Long accountId, int pageNo, int pageSize);

    /**
     * payStatus and channelCode are both Strings, so swapping them compiles.
     */
    List<ThirdInsuranceOtherchannel> selectInsuranceInfo4OtherChannel(String payStatus, String channelCode,int offset, int limit);

    String selectThirdChannelKeyByChannelid(String channelId);

    boolean saveInsurancePersonInfo(ThirdInsurancePersoninfo thirdInsurancePersoninfo);

    /**
     * insuranceType is a boxed Byte and may be null.
     */
    List<ThirdInsurancePersoninfo> getInsurancePersonInfo(Long accountId, Byte insuranceType, String itemCode);

    int getCurrentInsurance(Long accountId);

    //  预计收益
    BigDecimal getTotalPreprofitByItemid(Long itemId);
    
    // 某产品的投资人数
    long selectCountByItemid(Long itemId);

    JSONObject getBestBuyerInfo(Long itemId);
    
    List<JSONObject> getBuyerList(Long itemId);
    
    /**
     * periodId sits next to itemId. Both are boxed Long, so a swap compiles.
     */
    List<JSONObject> getReturnplan(Long itemId, Long periodId);
}
