/*
 * Declares the operations offered for jhhc items. They cover lookups and paged listing of
 * BusinessJhhcItem records, account registration and bank card checks, payment for a transfer,
 * investor income and return queries, and a password check. Most results come back as fastjson
 * JSONObject values.
 */
package com.prilefen.api.third.huachuang;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.third.huachuang.BusinessJhhcBank;
import com.prilefen.model.third.huachuang.BusinessJhhcItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface HuaChuangService {
    BusinessJhhcItem getBusinessJhhcItemById(Long id);

    JSONObject getItemDetailById(Long id);

    JSONObject getItemDetailUpdateById(Long id);

    /**
     * Pages through items of one bizType, filtered by a status string, using currentPage and
     * pageSize.
     */
    List<BusinessJhhcItem> getItemsByBiztype(Byte bizType, Integer currentPage, Integer pageSize, String status);

    boolean isRegist(Long borrowerUserId, String cardId);

    /**
     * Takes the same user and card id as isRegist, but returns a JSONObject instead of a yes or no
     * answer.
     */
    JSONObject backFillBank(Long borrowerUserId, String cardId);

    //募集户开户
    JSONObject regist(Long itemId, String userName, String userCode, String mobile
            , String backCard, String backName, String addr, String identityType);

    //银行卡认证
    JSONObject bankcard(String userName, String certifId, String backNo, String bankType
            , String bankName, String bankTypeName, String pay, String domain, String callbackUrl, String mobile, String remark);

    //是否发送短信
    JSONObject isSendsms(String userName, Integer idType, Integer certifId, Integer customerNumber,
                         Integer bankCard, String bankCardName, String bankName, String idName, String mobile, String backName
            , String backPwd, String payPwd, String remark);

    //债权转让落地渠道支付
    JSONObject subPay(Long userId, Long itemInvestId, BigDecimal payAmount, Byte payType, String product, String orderNo, String orderSource,
                      String remark);

    //投资人收益
    JSONObject getItemIncomeDetail(Long usrCustId, String type, String queryEndDate);

    /**
     * Takes the same arguments and returns the same type as getItemIncomeDetail.
     */
    JSONObject getItemIncomeDetailFromHuachuang(Long usrCustId, String type, String queryEndDate);

    //投资人返款
    JSONObject getItemReturn(Long usrCustId, String type, String retCustId, String status);

    //jhhc项目下可进行投资的标的列表
    List<BusinessJhhcBank> getBusinessJhhcBank(Long userId, Byte type);

    // 根据标的编号和用户的id获取所有的该用户绑定的银行卡列表
    List<Map<String, Object>> getBankcardsInfoByBanklist(List<BusinessJhhcBank> businessJhhcBanks);

    /**
     * Returns a BigDecimal amount for the given id.
     */
    BigDecimal dayTrade(Long id);

    /**
     * Checks a deal password for a user and returns a boolean result.
     */
    boolean verifyPwd(Long userId, String dealPwd);
}
