/*
 * Builds and checks MD5-signed messages for a PC gateway payment service, and reconciles pending
 * trades against it. signParams assembles the form fields and signature for a payment request,
 * verifySignParams checks the asynchronous callback, and queryOrders polls the gateway for each
 * trade of the two PC pay types still in posted status. Every signature is the lowercase MD5 of
 * fields joined with separators and followed by the shared key from the PC properties, which the
 * static block loads when the class is initialised. Query results lead to a success update through
 * ResultService, a deferral to a later run, or a failure update that carries flags for what was
 * frozen.
 */
package com.prilefen.api.pay.service;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.common.security.MD5Util;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import com.prilefen.model.constant.TradeConstant;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.thirdapi.baofoo.core.BaofooPropertiesUtil;
import com.prilefen.thirdapi.baofoo.util.HttpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 宝付网关支付
 */
@Service("baofooPcService")
public class BaofooPcService {


    /**
     * Named logger used by every log call here, including the full request parameters, callback
     * parameters and raw query responses.
     */
    private static Logger baofoopcLog = LogManager.getLogger("baofoopcLog");

        /**
     * 初始化宝付网关参数
     */
    static {
        // Runs once at class initialisation, so the PC properties are loaded before any
        // getPcValueByKey call in the methods below.
        BaofooPropertiesUtil.loadPcProperties();
    }

    @Autowired
    private PayPcService pcPayService;

    /**
     * Source of the posted trades that queryOrders reconciles.
     */
    @Autowired
    private AccountTradeMapper accountTradeMapper;

    /**
     * Writes the success or failure outcome of each reconciled trade.
     */
    @Autowired
    private ResultService resultService;

    /**
     * Freezes product share for selfitem trades before they are marked successful.
     */
    @Autowired
    private PayBizService payBizService;

    /**
     * 组织宝付网关请求数据信息
     *
     * @param amount      金额
     * @param bankname    银行名称
     * @param tradeDate   交易时间
     * @param orderid     交易单号
     * @param selfitemname 产品名称
     * @return Map<String, Object> 组织所需信息
     */
    public Map<String, Object> signParams(BigDecimal amount, String bankname, String tradeDate, String orderid, String selfitemname) {

        Map<String, Object> params = new HashMap<String, Object>();
        String memberID = BaofooPropertiesUtil.getPcValueByKey("member.id");   //商户号 商户后台可查看
        String terminalID = BaofooPropertiesUtil.getPcValueByKey("terminal.id");  // 终端号 商户后台可查看
        // Null when bankname is blank or not in the list; the null is then stored as PayID and
        // appended to the signature string as the text "null".
        String payID = this.getPayIDByBankname(bankname);  // 银行代码
        String callbackPage = BaofooPropertiesUtil.getPcValueByKey("callback.page");  //页面前端通知
        String callbackUrl = BaofooPropertiesUtil.getPcValueByKey("callback.url");  // 后台回调通知

        // Scales yuan to cents, e.g. 12.34 times 100 gives 1234.00, which is then formatted with
        // pattern "0".
        String orderMoney = StringUtil.getFormatNumber(amount.multiply(new BigDecimal("100")), "0");  // 商品金额
        String requestUrl = BaofooPropertiesUtil.getPcValueByKey("request.url");

        // Stored as an Integer in the map but appended as "1" in the signature string.
        int noticeType = 1; // 通知类型 1 异步  0同步

        params.put("MemberID", memberID);
        params.put("TerminalID", terminalID);
        params.put("InterfaceVersion", "4.0");
        params.put("KeyType", "1"); // 1 就代表MD5 2 代表RSA
        params.put("PayID", payID);
        params.put("TradeDate", tradeDate);
        params.put("TransID", orderid);
        params.put("OrderMoney", orderMoney);
        // ProductName is sent only when non-blank and is not part of the signed string, so
        // including it leaves the signature unchanged.
        if(StringUtil.isNotBlank(selfitemname))
        {
            params.put("ProductName", selfitemname);
        }
        params.put("NoticeType", noticeType);
        params.put("PageUrl", callbackPage);
        params.put("ReturnUrl", callbackUrl);

        // Gateway address travels in the same map for the caller; it is added after the form
        // fields and is not part of the signature.
        params.put("requestUrl", requestUrl);

        // Signed order is MemberID, PayID, TradeDate, TransID, OrderMoney, PageUrl, ReturnUrl,
        // NoticeType, each followed by "|", then the key; TerminalID is sent but not signed. Any
        // change to order or separators changes the digest.
        StringBuffer str = new StringBuffer();
        str.append(memberID).append("|");
        str.append(payID).append("|");
        str.append(tradeDate).append("|");
        str.append(orderid).append("|");
        str.append(orderMoney).append("|");
        str.append(callbackPage).append("|");
        str.append(callbackUrl).append("|");
        str.append(noticeType).append("|");
        str.append(BaofooPropertiesUtil.getPcValueByKey("pwd")); //宝付提供的MD5 KEY
        params.put("Signature", MD5Util.encrypt(str.toString()).toLowerCase());

        baofoopcLog.info("交易前签名信息~：" + params.toString());

        return params;
    }

    /**
     * 宝付网关后台回调
     *
     * @param tradeId    交易单号
     * @param params    宝付返回参数
     * @return String[] 签名校验成功后返回页面通知信息，校验失败返回null
     */
    public String[] verifySignParams(Long tradeId, Map<String, Object> params) {

        baofoopcLog.info("回调接收到请求信息~：" + params.toString());

        // Values are cast to String, so a non-String value in the map would throw
        // ClassCastException.
        String md5Sign = (String) params.get("Md5Sign");  // MD5签名格式
        String code = (String) params.get("Result");  //  1是支付成功
        String resultDesc = (String) params.get("ResultDesc");  // 支付结果描述

        // Callback string uses name=value pairs joined by "~|~" and ends with "Md5Sign=" followed
        // by the shared key, not the received signature; a missing parameter is appended as
        // "null".
        StringBuffer str = new StringBuffer();
        str.append("MemberID=").append((String)params.get("MemberID")).append("~|~");
        str.append("TerminalID=").append((String)params.get("TerminalID")).append("~|~");
        str.append("TransID=").append((String)params.get("TransID")).append("~|~");
        str.append("Result=").append(code).append("~|~");
        str.append("ResultDesc=").append(resultDesc).append("~|~");
        str.append("FactMoney=").append((String)params.get("FactMoney")).append("~|~");
        str.append("AdditionalInfo=").append((String)params.get("AdditionalInfo")).append("~|~");
        str.append("SuccTime=").append((String)params.get("SuccTime")).append("~|~");
        str.append("Md5Sign=").append(BaofooPropertiesUtil.getPcValueByKey("pwd"));
        String md5_new = MD5Util.encrypt(str.toString()).toLowerCase();

        // Calling equals on the computed digest means a missing Md5Sign compares false and the
        // method returns null.
        if (md5_new.equals(md5Sign)) {
            // 校验成功
            if ("1".equals(code)) {

                // FactMoney is returned as received; unlike queryOrders, it is not compared with
                // the trade amount here.
                return new String[]{"success",(String) params.get("FactMoney")};
            } else {

                // ResultDesc is translated through getErrorDescByCode, so a blank or unlisted code
                // yields the default busy message.
                return new String[]{"failure",getErrorDescByCode(resultDesc)};
            }

        } else {

            baofoopcLog.error("回调订单号~：" + tradeId + " 签名过程发生错误");
        }
        return null;
    }

    /**
     * 宝付网关查询功能
     */
    public void queryOrders() {


        // Two queries select posted trades of the recharge and the pay type; pay trades are then
        // processed before recharge trades.
        AccountTradeExample trade_example_recharge = new AccountTradeExample();
        trade_example_recharge.createCriteria().andPaytypeEqualTo(AccountTrade.PAYTYPE_BAOFOO_PC_RECHARGE).andStatusEqualTo(AccountTrade.STATUS_PAY_POSTED);
        List<AccountTrade> list_recharge = accountTradeMapper.selectByExample(trade_example_recharge);

        AccountTradeExample trade_example_pay = new AccountTradeExample();
        trade_example_pay.createCriteria().andPaytypeEqualTo(AccountTrade.PAYTYPE_BAOFOO_PC_PAY).andStatusEqualTo(AccountTrade.STATUS_PAY_POSTED);
        List<AccountTrade> list_pay = accountTradeMapper.selectByExample(trade_example_pay);

        List<AccountTrade> list = new ArrayList<AccountTrade>();
        list.addAll(list_pay);
        list.addAll(list_recharge);
        baofoopcLog.info("task查询宝付PC订单~"+list.size()+" 充值订单~:"+list_recharge.size()+" 支付订单~:"+list_pay.size());
        for (AccountTrade trade : list) {
            // Null covers no response, a response with fewer than seven fields, or a signature
            // mismatch; the trade is only logged and stays posted for the next run.
            JSONObject returnJson = getQueryResult(trade.getOrderid());
            // 校验成功后判断支付是否成功，成功后进行业务操作，否则判断时间是否为10分钟，为10分钟后进行失败操作
            if (null != returnJson) {
                String code = (String) returnJson.get("CheckResult");

                String msg = "";

                boolean accountFreeze = false;

                boolean selfitemFreeze = false;

                boolean couponsFreeze = false;

                // Account funds count as frozen when either the bonus or the asset amount is above
                // zero.
                if(trade.getBonusamount().compareTo(TradeConstant.ZERO_VALUE) > 0 || trade.getAssetamount().compareTo(TradeConstant.ZERO_VALUE) > 0)
                {
                    accountFreeze = true;
                }

                // Coupon counts as frozen only for a non-null, non-zero coupon id.
                if(trade.getCouponid() != null && trade.getCouponid()!=0)
                {
                    couponsFreeze = true;
                }

                // "Y" is paid, "F" goes straight to the failure update, "P" and any unlisted code
                // wait ten minutes, and "N" fails at once.
                if ("Y".equals(code)) {

                    // Gateway reports cents, e.g. "1234" divided by 100 gives 12.34; division by
                    // 100 always terminates, so no rounding mode is needed.
                    BigDecimal amount = new BigDecimal((String)returnJson.get("succMoney")).divide(new BigDecimal(100));

                    //验证交易需要支付金额和银行卡实际返回扣款金额是否一致
                    if (trade.getAmount().compareTo(amount) == 0) {

                        // 产品份额冻结
                        if (trade.getBiztype().byteValue() == AccountTrade.BIZTYPE_SELFITEM) {
                            // Only the exact string "success" counts as a successful freeze;
                            // anything else records a failure.
                            if("success".equals(payBizService.freezeSelfitemAmount(trade)))
                            {
                                baofoopcLog.info("task查询订单号~：" + trade.getOrderid() + " 支付成功");
                                //支付成功，更新交易记录
                                resultService.updateSuccessRecords(trade,returnJson);
                                // Each continue skips the failure update at the bottom of the
                                // loop.
                                continue;
                            }else{
                                msg = "产品份额冻结失败";
                                resultService.updateFailureRecordsForPc(trade.getOrderid(), msg, accountFreeze, selfitemFreeze, couponsFreeze);
                                continue;
                            }
                        } else {
                            baofoopcLog.info("task查询订单号~：" + trade.getOrderid() + " 支付成功");
                            //支付成功，更新交易记录
                            resultService.updateSuccessRecords(trade,returnJson);
                            continue;
                        }

                    }else {
                        // No continue here, so control falls through to the failure update with
                        // this message.
                        msg = "交易需要支付金额和银行卡实际扣款金额不一致";
                        baofoopcLog.error("task查询订单号~：" + trade.getOrderid() + " 支付失败，需要银行卡支付金额："+trade.getAmount()+" 实际银行卡回调扣款金额："+amount+" 元");
                    }
                }else if (!"F".equals(code)) {

                    if ("P".equals(code)) { //支付中订单未超过10分钟则暂不处理

                        // Window is 600000 ms counted from the trade's last update, e.g. updated 9
                        // minutes ago it is skipped, 11 minutes ago it is failed with an empty
                        // message.
                        if (new Date().getTime() - trade.getUpdatetime().getTime() < 10 * 60 * 1000) {

                            continue;
                        }
                    } else if ("N".equals(code)) {
                        msg = "订单修正过程中提示没有此订单号";
                        baofoopcLog.error("task查询订单号~：" + trade.getOrderid() + " 支付失败，提示没有此订单号");
                    } else {

                        // Unlisted codes get the same ten-minute grace period as "P".
                        if (new Date().getTime() - trade.getUpdatetime().getTime() < 10 * 60 * 1000) {

                            continue;
                        }
                    }
                }

                //支付失败，更新失败记录
                resultService.updateFailureRecords(trade.getOrderid(), msg, accountFreeze, selfitemFreeze, couponsFreeze);
            } else {

                baofoopcLog.error("task查询订单号~：" + trade.getOrderid() + " 验签过程发生错误" );
            }
        }

    }

    /**
     * 宝付交易查询
     */
    private JSONObject getQueryResult(String orderid) {
        // Filled only after the response signature matches; otherwise null is returned.
        JSONObject result = new JSONObject();
        String memberID = BaofooPropertiesUtil.getPcValueByKey("member.id");   //商户号 商户后台可查看
        String terminalID = BaofooPropertiesUtil.getPcValueByKey("terminal.id");  // 终端号 商户后台可查看

        // Query signature is MemberID|TerminalID|TransID| followed by the key.
        StringBuffer str = new StringBuffer();
        str.append(memberID).append("|");
        str.append(terminalID).append("|");
        str.append(orderid).append("|");
        str.append(BaofooPropertiesUtil.getPcValueByKey("pwd")); //宝付提供的MD5 KEY
        String signature = MD5Util.encrypt(str.toString()).toLowerCase();

        Map<String,String> tempMap = new HashMap<String,String>();
        tempMap.put("MemberID",memberID);
        tempMap.put("TerminalID",terminalID);
        tempMap.put("TransID",orderid);
        tempMap.put("MD5Sign",signature);
        baofoopcLog.info("task查询订单请求~："+JSONObject.toJSONString(tempMap));
        // Posts the four fields as a form; a null response is handled on the next line.
        String postString = HttpUtil.RequestForm(BaofooPropertiesUtil.getPcValueByKey("request.queryurl"),tempMap);
        baofoopcLog.info("task查询订单返回~："+postString);
        // split takes a regex, so the pipe is escaped; a null response becomes an empty array and
        // fails the length check.
        String[] returnStr = postString == null ? new String[0] : postString.split("\\|");
        // 返回的不是七个字段(错误信息或空)时按验签失败处理
        if (returnStr.length < 7) {
            return null;
        }




        String memberID2 = returnStr[0];
        String terminalID2 = returnStr[1];
        String transID2 = returnStr[2];
        String checkResult = returnStr[3];
        String succMoney = returnStr[4];
        String succTime = returnStr[5];
        String md5Sign = returnStr[6];

        // Recomputes the digest over the first six returned fields plus the key and compares it
        // with the seventh.
        StringBuffer str2 = new StringBuffer();
        str2.append(memberID2).append("|");
        str2.append(terminalID2).append("|");
        str2.append(transID2).append("|");
        str2.append(checkResult).append("|");
        str2.append(succMoney).append("|");
        str2.append(succTime).append("|");
        str2.append(BaofooPropertiesUtil.getPcValueByKey("pwd"));
        String md5_new = MD5Util.encrypt(str2.toString()).toLowerCase();

        if(md5_new.equals(md5Sign)) {

            result.put("CheckResult",checkResult);
            result.put("succMoney",succMoney);
            result.put("SuccTime",succTime);
            return result;

        }//验签错误直接返回null
        return null;

    }

    /**
     * 根据银行名称获取银行代码
     */
    private String getPayIDByBankname(String bankname) {
        // Match is exact, so a blank name or any name not written exactly as listed returns null.
        String payID = null;
        if (StringUtil.isNotBlank(bankname)) {
            if (bankname.equals("中国银行")) {
                payID = "3026";
            } else if (bankname.equals("中国农业银行")) {
                payID = "3005";
            } else if (bankname.equals("中国工商银行")) {
                payID = "3002";
            } else if (bankname.equals("中国建设银行")) {
                payID = "3003";
            } else if (bankname.equals("中国光大银行")) {
                payID = "3022";
            } else if (bankname.equals("中国交通银行")) {
                payID = "3020";
            } else if (bankname.equals("上海浦东发展银行")) {
                payID = "3004";
            } else if (bankname.equals("中国民生银行")) {
                payID = "3006";
            } else if (bankname.equals("兴业银行")) {
                payID = "3009";
            } else if (bankname.equals("招商银行")) {
                payID = "3001";
            } else if (bankname.equals("中国邮政储蓄银行")) {
                payID = "3038";
            } else if (bankname.equals("广东发展银行")) {
                payID = "3036";
            } else if (bankname.equals("中信银行")) {
                payID = "3039";
            } else if (bankname.equals("平安银行")) {
                payID = "3035";
            } else if (bankname.equals("华夏银行")) {
                payID = "3050";
            } else if (bankname.equals("北京银行")) {
                payID = "3032";
            }
        }
        return payID;
    }

    /**
     * 依据返回码获取错误描述
     */
    private String getErrorDescByCode(String descCode) {
        // Default returned for a blank code or any code not listed below.
        String errorDesc = "网络繁忙，请稍后再试";
        if (StringUtil.isNotBlank(descCode)) {
            if (descCode.equals("01")) {
                errorDesc = "支付成功";
            } else if (descCode.equals("0000")) {
                errorDesc = "支付失败";
            } else if (descCode.equals("0001")) {
                errorDesc = "系统错误";
            } else if (descCode.equals("0002")) {
                errorDesc = "订单超时";
            } else if (descCode.equals("0011")) {
                errorDesc = "系统维护";
            } else if (descCode.equals("0012")) {
                errorDesc = "无效商户";
            } else if (descCode.equals("0013")) {
                errorDesc = "余额不足";
            } else if (descCode.equals("0014")) {
                errorDesc = "超过支付限额";
            } else if (descCode.equals("0015")) {
                errorDesc = "卡号和卡密错误";
            } else if (descCode.equals("0016")) {
                errorDesc = "不合法的IP地址";
            } else if (descCode.equals("0017")) {
                errorDesc = "重复订单金额不符";
            } else if (descCode.equals("0018")) {
                errorDesc = "卡密已被使用";
            } else if (descCode.equals("0019")) {
                errorDesc = "订单金额错误";
            } else if (descCode.equals("0020")) {
                errorDesc = "支付的类型有误";
            } else if (descCode.equals("0021")) {
                errorDesc = "卡类型有误";
            } else if (descCode.equals("0022")) {
                errorDesc = "卡信息不完整";
            } else if (descCode.equals("0023")) {
                errorDesc = "卡号、卡密、金额不正确";
            } else if (descCode.equals("0024")) {
                errorDesc = "不能用此卡继续做交易";
            } else if (descCode.equals("0025")) {
                errorDesc = "订单无效";
            }

        }
        return errorDesc;
    }
}
