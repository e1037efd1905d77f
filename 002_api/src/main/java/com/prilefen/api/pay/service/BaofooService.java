/*
 * Binds a bank card and pays with it through a remote payment gateway. It covers sending and
 * checking SMS codes for card authentication, sending the SMS for a payment and then paying
 * against a bind id, polling pending authentications and payments, and unbinding a card. Each
 * public method builds a common header and body through SendUtil with its own sub-type code, adds
 * its fields, and hands both maps to getReturnMap, which encrypts, posts, decrypts and parses the
 * reply into a map. The SMS senders name the sub-type of the call that must follow: 01 for
 * verifyAuthSms and 04 for secondPayNeedSms. The two query methods finish rows that were left
 * waiting, either resolving them or failing them after twenty minutes.
 */
package com.prilefen.api.pay.service;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.api.account.AccountBankcardService;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.model.account.AccountBankcardSign;
import com.prilefen.model.account.AccountBankcardSignExample;
import com.prilefen.model.account.AccountIndependentAuthentication;
import com.prilefen.model.account.AccountIndependentAuthenticationExample;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.account.AccountTradeExample;
import com.prilefen.model.mapper.account.AccountBankcardSignMapper;
import com.prilefen.model.mapper.account.AccountIndependentAuthenticationMapper;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.security.encrypt.util.EncryptUtil;
import com.prilefen.thirdapi.baofoo.core.BaofooPropertiesUtil;
import com.prilefen.thirdapi.baofoo.core.SendUtil;
import com.prilefen.thirdapi.baofoo.util.HttpUtil;
import com.prilefen.thirdapi.baofoo.util.JXMConvertUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A Spring service holds no per-request state; every call builds its own header and body maps, so
 * the shared instance can serve concurrent calls.
 */
@Service
public class BaofooService {
    protected static Logger log = LogManager.getLogger(BaofooService.class.getName());
    /**
     * Named logger for the gateway request and response traffic; the class logger above is used
     * only for caught exceptions.
     */
    protected static Logger baofooLog = LogManager.getLogger("baofooLog");

    static {
        // 加载配置文件
        BaofooPropertiesUtil.loadProperties();
    }

    /**
     * Records the final success and failure outcomes of trades and authentications after the
     * gateway has answered.
     */
    @Autowired
    private ResultService resultService;
    @Autowired
    private AccountTradeMapper accountTradeMapper;
    @Autowired
    private AccountBankcardService accountBankcardService;
    @Autowired
    private AccountIndependentAuthenticationMapper accountIndependentAuthenticationMapper;
    @Autowired
    private AccountBankcardSignMapper accountBankcardSignMapper;
    /**
     * Used here only to write the authentication log entry when a polled authentication is failed.
     */
    @Autowired
    private PayBizService payBizService;
    /**
     * Maps the stored bank name to the bank code that the verify request needs.
     */
    @Autowired
    private PayService payService;

    /**
     * <p>
     * 发送独立鉴权短信验证码的接口
     * </p>
     * 
     * @param auth
     * @param retryMsg : 是否为重发短信，第一次发送时为false，重发时为true
     */
    public String[] sendAuthSms(AccountIndependentAuthentication auth, Boolean retryMsg) {
        // 1 设置用以配置发送报文的内容
        String txn_sub_type = "05";
        // Names the follow-up sub-type, 01, which is the txn_sub_type verifyAuthSms sends with the
        // same trans_id.
        String next_txn_sub_type = "01";

        // 2 获取当前系统平台时间
        String trade_date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        // 3 创建请求报文头和报文内容
        Map<String, String> headPostParam = new HashMap();
        // The helper's return value is kept, so the code does not rely on the passed map being
        // filled in place.
        headPostParam = SendUtil.addPublicHeadPostParams(headPostParam, txn_sub_type);
        Map<String, String> xmlArray = new HashMap();
        xmlArray = SendUtil.addPublicXMLParams(xmlArray, txn_sub_type, trade_date);

        // The authentication order id; verifyAuthSms sends the same value as trans_id, and a
        // successful send returns it to the caller.
        xmlArray.put("trans_id", auth.getOrderid());// 交易流水号
        xmlArray.put("mobile", auth.getBankphone());// 手机号码
        // Card numbers are stored encrypted and are decrypted only into the body map, which
        // getReturnMap encrypts before it posts.
        xmlArray.put("acc_no", EncryptUtil.decryptOld(auth.getBankcardno()));// 支付卡号
        xmlArray.put("next_txn_sub_type", next_txn_sub_type);// 后续交易子类

        // 4 请求宝付服务器，返回结果Map
        Map<String, Object> resultMap = this.getReturnMap("独立鉴权" + (retryMsg ? "重发" : "") + "短信", xmlArray, headPostParam);

        // 5 根据返回结果，判断交易结果
        String responseTextMessage = "网络繁忙，请稍后再试";
        // A null reply map keeps the default busy message and always ends in the failure result
        // below.
        if (resultMap != null) {
            String code = (String) resultMap.get("resp_code");
            responseTextMessage = (String) resultMap.get("resp_msg");
            if (StringUtil.isBlank(responseTextMessage)) {
                responseTextMessage = "网络繁忙，请稍后再试";
            }
            // Only 0000 counts as success here; any other code, including the in-processing ones,
            // is returned as failure because this method changes no row.
            if ("0000".equals(code)) {
                return new String[] {"success", auth.getOrderid()};
            }
        }

        // The contact suffix is removed only when some text comes before it, because indexOf > 0
        // skips a message that starts with it; replace then removes every occurrence.
        if (responseTextMessage.indexOf("，请联系宝付") > 0) {
            responseTextMessage = responseTextMessage.replace("，请联系宝付", "");
        }
        return new String[] {"failure", responseTextMessage};
    }

    /** 验证 短信验证码 */
    public String[] verifyAuthSms(AccountIndependentAuthentication auth, String smscode) {
        // 1 设置用以配置发送报文的内容
        String txn_sub_type = "01";

        // 2 获取当前系统平台时间
        String trade_date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        // 3 创建请求报文头和报文内容
        Map<String, String> headPostParam = new HashMap();
        headPostParam = SendUtil.addPublicHeadPostParams(headPostParam, txn_sub_type);
        Map<String, String> xmlArray = new HashMap();
        xmlArray = SendUtil.addPublicXMLParams(xmlArray, txn_sub_type, trade_date);
        // Takes the first supported-bank entry for the stored bank name; an empty list throws
        // IndexOutOfBoundsException before any request is sent.
        String bankCode = payService.getSupportBankList(auth.getBankname(), true).get(0).getCode();

        xmlArray.put("acc_no", EncryptUtil.decryptOld(auth.getBankcardno()));// 支付卡号
        xmlArray.put("trans_id", auth.getOrderid());// 交易流水号
        xmlArray.put("id_card_type", "01");// 证件类型
        xmlArray.put("id_card", EncryptUtil.decryptOld(auth.getIdcardno()));// 证件号码
        xmlArray.put("id_holder", auth.getRealname());// 证件持有人姓名
        xmlArray.put("mobile", auth.getBankphone());// 手机号码
        xmlArray.put("acc_pwd", "");// 账户密码
        xmlArray.put("valid_date", "");// 卡有效期
        xmlArray.put("valid_no", "");// 卡片校验码
        xmlArray.put("pay_code", bankCode);// 银行编码
        xmlArray.put("sms_code", smscode);// 短信验证码

        // 4 请求宝付服务器，返回结果Map
        Map<String, Object> resultMap = this.getReturnMap("鉴权(带验证码)", xmlArray, headPostParam);

        // 5 根据返回结果，判断交易结果
        String responseTextMessage = "网络繁忙，请稍后再试";
        if (resultMap != null) {
            String code = (String) resultMap.get("resp_code");
            String bindid = (String) resultMap.get("bind_id");
            // The reply message falls back to the busy text when it is blank, so every failure
            // array below carries a displayable message.
            responseTextMessage = (String) resultMap.get("resp_msg");
            if (StringUtil.isBlank(responseTextMessage)) {
                responseTextMessage = "网络繁忙，请稍后再试";
            }
            if ("0000".equals(code)) {
                // On success the new bind replaces the old one: each normal sign of this account
                // in the channel is set to deleted by id, then a normal row with the returned
                // bind_id is inserted.
                AccountBankcardSignExample absExample = new AccountBankcardSignExample();
                absExample.createCriteria().andAccountidEqualTo(auth.getAccountid())
                        .andSecuritychannelEqualTo(AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY)
                        .andStatusEqualTo(AccountBankcardSign.STATUS_NORMAL);
                List<AccountBankcardSign> list = accountBankcardSignMapper.selectByExample(absExample);
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // A fresh object holding only the id and status means
                        // updateByPrimaryKeySelective writes just the status column.
                        AccountBankcardSign bank_sign = new AccountBankcardSign();
                        bank_sign.setId(list.get(i).getId());
                        bank_sign.setStatus(AccountBankcardSign.STATUS_DELETE);
                        accountBankcardSignMapper.updateByPrimaryKeySelective(bank_sign);
                    }
                }

                // This branch updates no authentication row; only the sign table changes.
                AccountBankcardSign bank_sign = new AccountBankcardSign();
                bank_sign.setAccountid(auth.getAccountid());// 用户id
                bank_sign.setBindno(bindid);// 绑定id
                bank_sign.setSecuritychannel(AccountIndependentAuthentication.SECURITY_CHANNEL_BAOFOO);
                bank_sign.setStatus(AccountBankcardSign.STATUS_NORMAL);
                accountBankcardSignMapper.insertSelective(bank_sign);

                return new String[] {"success"};
            } else if ("BF00113".equals(code) || "BF00115".equals(code)) {
                // 处理中，置为等待状态，留待后续查询
                AccountIndependentAuthentication auth_update = new AccountIndependentAuthentication();
                // The waiting rows are the ones queryAuthOrders polls, and this updatetime starts
                // their twenty-minute window.
                auth_update.setStatus(AccountIndependentAuthentication.STATUS_WAITTING);
                auth_update.setUpdatetime(new Date());
                AccountIndependentAuthenticationExample update_example = new AccountIndependentAuthenticationExample();
                // The update applies only while the row still has this order id, this id and the
                // SMS-sent status, so a row that another request has already moved on changes zero
                // rows.
                update_example.createCriteria().andOrderidEqualTo(auth.getOrderid())
                        .andStatusEqualTo(AccountIndependentAuthentication.STATUS_SENDSMS)
                        .andIdEqualTo(auth.getId());// 乐观锁，防止盲目更新
                accountIndependentAuthenticationMapper.updateByExampleSelective(auth_update, update_example);
                return new String[] {"waitting"};
            } else if ("BF00105".equals(code) || "BF00106".equals(code) || "BF00133".equals(code)) {
                // These codes are treated as a wrong SMS code and the user may retry, up to five
                // attempts, instead of failing at once.
                if (responseTextMessage.equals("短信验证失败")) {
                    responseTextMessage = "短信验证码错误";
                }
                // Reads the stored row rather than the passed object, so the count includes
                // attempts saved by earlier requests.
                AccountIndependentAuthentication now = accountIndependentAuthenticationMapper.selectByPrimaryKey(auth.getId());
                String count = now.getField("retry");
                int retry_count = 0;
                if (StringUtil.isNotBlank(count)) {
                    // parseInt throws NumberFormatException if the stored retry value is not
                    // numeric.
                    retry_count = Integer.parseInt(count);
                }
                retry_count += 1;
                // Example: a stored value of 4 becomes 5, is saved, and wrongcode is returned with
                // 5. A stored value of 5 becomes 6, so failure is returned and the count is not
                // written.
                if (retry_count > 5) {
                    return new String[] {"failure", responseTextMessage};
                }
                AccountIndependentAuthentication auth_update = new AccountIndependentAuthentication();
                auth_update.setUpdatetime(new Date());
                auth_update.addField("retry", retry_count + "", now.getJson());
                AccountIndependentAuthenticationExample update_example = new AccountIndependentAuthenticationExample();
                // This update matches only the status and id, so it still needs the row to be in
                // the SMS-sent state.
                update_example.createCriteria().andStatusEqualTo(AccountIndependentAuthentication.STATUS_SENDSMS)
                        .andIdEqualTo(auth.getId());
                accountIndependentAuthenticationMapper.updateByExampleSelective(auth_update, update_example);
                // The third element is the attempt count as text, for example 3 after the third
                // wrong code.
                return new String[] {"wrongcode", responseTextMessage, retry_count + ""};
            } else if ("BF00131".equals(code)) {
                // BF00131 only replaces the message and then falls through to the generic failure
                // below.
                responseTextMessage = "请核对持卡人信息";
            }
        }
        if (responseTextMessage.indexOf("，请联系宝付") > 0) {
            responseTextMessage = responseTextMessage.replace("，请联系宝付", "");
        }
        return new String[] {"failure", responseTextMessage};
    }

    /** 发送二次支付短信验证码 */
    public String[] sendSmsForSecondPay(AccountTrade trade, Boolean retryMsg) {
        // 1 设置用以配置发送报文的内容
        String txn_sub_type = "05";
        // Names sub-type 04, which is the txn_sub_type secondPayNeedSms sends with the same
        // trans_id.
        String next_txn_sub_type = "04";
        // 2 获取当前系统平台时间
        String trade_date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // 3 创建请求报文头和报文内容
        BigDecimal txn_amt_num = trade.getAmount().multiply(BigDecimal.valueOf(100));// 以分为单位的交易金额
        // Yuan to fen: 12.34 × 100 = 1234.00, and setScale(0) gives "1234". Without a rounding
        // mode, setScale throws ArithmeticException if a fraction remains, for example with an
        // amount of 12.345.
        String txn_amt = String.valueOf(txn_amt_num.setScale(0));

        Map<String, String> headPostParam = new HashMap();
        headPostParam = SendUtil.addPublicHeadPostParams(headPostParam, txn_sub_type);
        Map<String, String> xmlArray = new HashMap();
        xmlArray = SendUtil.addPublicXMLParams(xmlArray, txn_sub_type, trade_date);
        // Uses the bind number stored for this account and pay type, so card binding must have
        // succeeded first.
        String bindid = accountBankcardService.getAccountBankcardSign(trade.getAccountid(), AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY).getBindno();

        xmlArray.put("txn_amt", txn_amt);// 交易金额
        xmlArray.put("bind_id", bindid);// 绑定标识号
        xmlArray.put("trans_id", trade.getOrderid());// 交易流水号
        xmlArray.put("mobile", trade.getBankphone());// 手机号码
        xmlArray.put("acc_no", EncryptUtil.decryptOld(trade.getBankcardno()));// 支付卡号
        xmlArray.put("next_txn_sub_type", next_txn_sub_type);// 后续交易子类

        // 4 请求宝付服务器，返回结果Map
        Map<String, Object> resultMap = this.getReturnMap("二次支付" + (retryMsg ? "重发" : "") + "短信", xmlArray, headPostParam);

        // 5 根据返回结果，判断交易结果
        String responseTextMessage = "网络繁忙，请稍后再试";
        if (resultMap != null) {
            String code = (String) resultMap.get("resp_code");
            responseTextMessage = (String) resultMap.get("resp_msg");
            if (StringUtil.isBlank(responseTextMessage)) {
                responseTextMessage = "网络繁忙，请稍后再试";
            }
            if ("0000".equals(code)) {
                // A successful send returns the trade's order id, the trans_id that
                // secondPayNeedSms sends later.
                return new String[] {"success", trade.getOrderid()};
            }
        }

        if (responseTextMessage.indexOf("，请联系宝付") > 0) {
            responseTextMessage = responseTextMessage.replace("，请联系宝付", "");
        }
        return new String[] {"failure", responseTextMessage};
    }

    /** 有短信时的二次支付 */
    public String[] secondPayNeedSms(AccountTrade trade, String smscode) throws Exception {
        // 发请求前先将订单状态置为已提交
        AccountTrade at = new AccountTrade();
        // The trade is saved as posted before the gateway call. Any later exception or non-success
        // reply leaves it posted unless a branch below changes it, and the wrong-code branch
        // depends on this status to roll it back.
        at.setId(trade.getId());
        at.setStatus(AccountTrade.STATUS_PAY_POSTED);
        at.setUpdatetime(new Date());
        accountTradeMapper.updateByPrimaryKeySelective(at);

        // 1 设置用以配置发送报文的内容
        String txn_sub_type = "04";
        // 2 获取当前系统平台时间
        String trade_date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // 3 创建请求报文头和报文内容
        BigDecimal txn_amt_num = trade.getAmount().multiply(BigDecimal.valueOf(100));// 以分为单位的交易金额
        String txn_amt = String.valueOf(txn_amt_num.setScale(0));

        Map<String, String> headPostParam = new HashMap();
        headPostParam = SendUtil.addPublicHeadPostParams(headPostParam, txn_sub_type);
        Map<String, String> xmlArray = new HashMap();
        xmlArray = SendUtil.addPublicXMLParams(xmlArray, txn_sub_type, trade_date);
        String bindid = accountBankcardService.getAccountBankcardSign(trade.getAccountid(), AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY).getBindno();

        xmlArray.put("bind_id", bindid);// 绑定标识号
        xmlArray.put("trans_id", trade.getOrderid());// 交易流水号
        xmlArray.put("txn_amt", txn_amt);// 交易金额(单位分)
        xmlArray.put("sms_code", smscode);// 短信验证码

        // Unlike the SMS request, the pay request identifies the card only by bind_id, with the
        // amount in fen and the code the user received.
        Map<String, Object> resultMap = this.getReturnMap("二次支付(带验证)", xmlArray, headPostParam);
        String responseTextMessage = "网络繁忙，请稍后再试";
        if (resultMap != null) {
            String code = (String) resultMap.get("resp_code");
            String trans_id = (String) resultMap.get("trans_id");// 交易订单号
            responseTextMessage = (String) resultMap.get("resp_msg");
            if ("0000".equals(code)) {
                // The passed trade carries the posted status into updateSuccessRecords together
                // with the full reply map.
                trade.setStatus(AccountTrade.STATUS_PAY_POSTED);
                resultService.updateSuccessRecords(trade, resultMap);
                return new String[] {"success"};
            } else if ("BF00113".equals(code) || "BF00115".equals(code)) {
                // 处理中，置为等待状态，留待后续查询
                AccountTrade t = new AccountTrade();
                t.setId(trade.getId());
                // Keeps the gateway's trans_id as payorderid on the waiting trade, while
                // queryPayOrders later looks it up by the trade's own orderid.
                t.setPayorderid(trans_id);
                t.setUpdatetime(new Date());
                // Waiting trades of this pay type are the ones queryPayOrders polls, and this
                // updatetime starts their twenty-minute window.
                t.setStatus(AccountTrade.STATUS_WAITTING);
                accountTradeMapper.updateByPrimaryKeySelective(t);
                return new String[] {"waitting"};
            } else if ("BF00105".equals(code) || "BF00106".equals(code) || "BF00133".equals(code)) {
                if (responseTextMessage.equals("短信验证失败")) {
                    responseTextMessage = "短信验证码错误";
                }
                int retry_count = 0;
                // The retry count comes from the stored row's JSON, counted exactly as in
                // verifyAuthSms.
                AccountTrade now = accountTradeMapper.selectByPrimaryKey(trade.getId());
                String count = now.getField("retry");
                if (StringUtil.isNotBlank(count)) {
                    retry_count = Integer.parseInt(count);
                }
                retry_count += 1;
                if (retry_count > 5) {
                    // After the sixth wrong code no row is updated, so the trade stays in the
                    // posted status that was set at the start.
                    return new String[] {"failure", responseTextMessage};
                }
                AccountTrade update_trade = new AccountTrade();
                update_trade.setUpdatetime(new Date());
                update_trade.setStatus(AccountTrade.STATUS_SENDSMS);
                update_trade.addField("retry", retry_count + "", now.getJson());
                AccountTradeExample update_example = new AccountTradeExample();
                // The rollback to SMS-sent applies only while the row is still posted, so the user
                // can enter a new code and call this method again.
                update_example.createCriteria().andStatusEqualTo(AccountTrade.STATUS_PAY_POSTED).andIdEqualTo(trade.getId());
                accountTradeMapper.updateByExampleSelective(update_trade, update_example);
                return new String[] {"wrongcode", responseTextMessage, retry_count + ""};
            }
        }
        if (responseTextMessage.indexOf("，请联系宝付") > 0) {
            responseTextMessage = responseTextMessage.replace("，请联系宝付", "");
        }
        return new String[] {"failure", responseTextMessage};
    }

    /** 查询独立鉴权订单 */
    public void queryAuthOrders() {
        try {
            AccountIndependentAuthenticationExample auth_example = new AccountIndependentAuthenticationExample();
            // Polls only authentications in the waiting status, such as those left by
            // verifyAuthSms's in-processing branch.
            auth_example.createCriteria().andSecuritychannelEqualTo(AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY).andStatusEqualTo(AccountTrade.STATUS_WAITTING);
            List<AccountIndependentAuthentication> list = accountIndependentAuthenticationMapper.selectByExample(auth_example);
            baofooLog.info("查询鉴权订单~" + list.size());
            // Each row gets its own request with a fresh timestamp. The whole loop sits inside one
            // try, so an exception on any row stops the remaining rows until the next call.
            for (AccountIndependentAuthentication auth : list) {
                // 1 设置用以配置发送报文的内容
                String txn_sub_type = "03";
                // 2 获取当前系统平台时间
                String trade_date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                // 3 创建请求报文头和报文内容
                Map<String, String> headPostParam = new HashMap();
                headPostParam = SendUtil.addPublicHeadPostParams(headPostParam, txn_sub_type);
                Map<String, String> xmlArray = new HashMap();
                xmlArray = SendUtil.addPublicXMLParams(xmlArray, txn_sub_type, trade_date);

                // The query identifies the authentication only by the decrypted card number.
                xmlArray.put("acc_no", EncryptUtil.decryptOld(auth.getBankcardno()));// 支付卡号
                Map<String, Object> resultMap = this.getReturnMap("查询鉴权订单", xmlArray, headPostParam);

                String responseTextMessage = "网络繁忙，请稍后再试";
                if (resultMap != null) {
                    String code = (String) resultMap.get("resp_code");
                    String bindid = (String) resultMap.get("bind_id");
                    responseTextMessage = (String) resultMap.get("resp_msg");
                    // On success a normal sign row with the returned bind_id is inserted and the
                    // authentication is marked successful.
                    if ("0000".equals(code)) {
                        AccountBankcardSign bank_sign = new AccountBankcardSign();
                        bank_sign.setAccountid(auth.getAccountid());// 用户id
                        bank_sign.setBindno(bindid);// 绑定id
                        bank_sign.setSecuritychannel(AccountIndependentAuthentication.SECURITY_CHANNEL_BAOFOO);
                        bank_sign.setStatus(AccountBankcardSign.STATUS_NORMAL);
                        accountBankcardSignMapper.insertSelective(bank_sign);
                        resultService.updateSuccessSecurityAuth(auth.getId());
                        baofooLog.info("查询鉴权订单，鉴权成功~" + auth.getOrderid());
                    } else if ("BF00113".equals(code) || "BF00115".equals(code)) {
                        baofooLog.info("查询鉴权订单，仍然鉴权中~" + auth.getOrderid());
                    } else {
                        // 20 × 60 × 1000 = 1,200,000 ms, twenty minutes since the row's last
                        // update. For example, with waiting set at 10:00, a failure reply at 10:15
                        // leaves the row for the next poll, and one at 10:21 fails it and writes
                        // the log.
                        if (new Date().getTime() - auth.getUpdatetime().getTime() > 20 * 60 * 1000L) {
                            payBizService.saveAuthLog(auth.getAccountid(), "orderid：" + auth.getOrderid() + "，" + responseTextMessage);
                            resultService.updateFailureSecurityAuth(auth.getId(), responseTextMessage);
                            baofooLog.info("查询鉴权订单，鉴权失败~" + auth.getOrderid());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only logs; rows that were not handled stay waiting for the next run.
            log.error(e);
        }
    }

    /** 查询二次支付订单 */
    public void queryPayOrders() {
        try {
            AccountTradeExample trade_example = new AccountTradeExample();
            // Polls waiting trades of the second-pay type, such as those left by
            // secondPayNeedSms's in-processing branch.
            trade_example.createCriteria().andPaytypeEqualTo(AccountTrade.PAYTYPE_BAOFOO_SECOND_PAY).andStatusEqualTo(AccountTrade.STATUS_WAITTING);
            List<AccountTrade> list = accountTradeMapper.selectByExample(trade_example);
            baofooLog.info("查询支付订单~" + list.size());
            for (AccountTrade trade : list) {
                // 1 设置用以配置发送报文的内容
                String txn_sub_type = "06";
                // 2 获取当前系统平台时间
                String trade_date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                // 3 创建请求报文头和报文内容

                Map<String, String> headPostParam = new HashMap();
                headPostParam = SendUtil.addPublicHeadPostParams(headPostParam, txn_sub_type);
                Map<String, String> xmlArray = new HashMap();
                xmlArray = SendUtil.addPublicXMLParams(xmlArray, txn_sub_type, trade_date);
                // Looks up the payment by the trade's own orderid, which is the trans_id sent in
                // the pay request.
                xmlArray.put("orig_trans_id", trade.getOrderid());// 交易订单号

                Map<String, Object> resultMap = this.getReturnMap("查询支付订单", xmlArray, headPostParam);

                // A null reply changes nothing, and the trade stays waiting for the next run.
                if (resultMap != null) {
                    String code = (String) resultMap.get("resp_code");
                    if ("0000".equals(code)) {
                        // No reply map is passed here, unlike the direct success path in
                        // secondPayNeedSms.
                        resultService.updateSuccessRecords(trade, null);
                        baofooLog.info("查询订单，支付成功~" + trade.getOrderid());
                    } else if ("BF00113".equals(code) || "BF00115".equals(code)) {
                        baofooLog.info("查询订单，仍然支付中~" + trade.getOrderid());
                    } else {
                        // The same twenty-minute window as for authentications, measured from the
                        // updatetime written when the trade became waiting.
                        if (new Date().getTime() - trade.getUpdatetime().getTime() > 20 * 60 * 1000L) {
                            resultService.updateFailureRecords(trade.getOrderid(), "中止查询流程，交易失败", true, true, true);
                            baofooLog.info("查询订单，支付失败~" + trade.getOrderid());
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * <p>
     * 解除银行卡绑定
     * </p>
     * 
     * @param bindno 绑定标识号
     */
    public String[] unBind(String bindno) {
        // 1 设置用以配置发送报文的内容
        String txn_sub_type = "02";
        // 2 获取当前系统平台时间
        String trade_date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // 3 创建请求报文头和报文内容
        Map<String, String> headPostParam = new HashMap();
        headPostParam = SendUtil.addPublicHeadPostParams(headPostParam, txn_sub_type);
        Map<String, String> xmlArray = new HashMap();
        xmlArray = SendUtil.addPublicXMLParams(xmlArray, txn_sub_type, trade_date);
        xmlArray.put("bind_id", bindno);// 绑定标识号
        // 4 请求宝付服务器，返回结果Map
        Map<String, Object> resultMap = this.getReturnMap("银行卡解绑", xmlArray, headPostParam);
        String responseTextMessage = "网络繁忙，请稍后再试";
        // Unlike the other senders, the reply message is not replaced when blank, so a failure may
        // carry a null message.
        if (resultMap != null) {
            String code = (String) resultMap.get("resp_code");
            responseTextMessage = (String) resultMap.get("resp_msg");
            if ("0000".equals(code)) {
                return new String[] {"success"};
            }
            return new String[] {"failure", responseTextMessage};
        }
        // Returns null rather than a failure array when there is no parsed reply, so callers must
        // handle that case on its own.
        return null;
    }

    /** 发请求返回结果 */
    private Map<String, Object> getReturnMap(String logname, Map<String, String> xmlArray, Map<String, String> headPostParam) {
        // 数据类型 是xml 还是 json 根据参数配置项 做相应的封装
        String requestDataStr = SendUtil.packagingRequestParams(xmlArray, BaofooPropertiesUtil.getValueByKey("data.type"));
        // 明文报文含卡号、证件号、验证码，只记录字段名
        baofooLog.info(logname + "请求(未加密)~：" + xmlArray.keySet());

        // 对请求报文数据进行加密
        String data_content = "";
        // If encryption throws, the error is logged, data_content stays empty, and the request is
        // still posted.
        try {
            data_content = SendUtil.encryptRequestData(requestDataStr);
        } catch (Exception e) {
            log.error(e);
        }
        // Changes the header map that was passed in: the encrypted body travels as the
        // data_content form field.
        headPostParam.put("data_content", data_content);

        // 发起请求，接收宝付响应数据 获取的是密文数据
        baofooLog.info(logname + "请求(加密后)~：" + headPostParam);
        // Posted as a form to the configured request_url; the reply is ciphertext.
        String postString = HttpUtil.RequestForm(BaofooPropertiesUtil.getValueByKey("request_url"), headPostParam);

        // 解密响应数据
        try {
            // On a decryption error the stack trace is printed and postString keeps the raw reply,
            // which still goes through the conversion below.
            postString = SendUtil.decryptResponseData(postString);
            baofooLog.info(logname + "请求返回(xml格式)~：" + postString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 把 xml格式转换成Json格式 如果是返回数据的类型的是json，此步骤不需要
        if (BaofooPropertiesUtil.getValueByKey("data.type").equals("xml")) {
            postString = JXMConvertUtil.XmlConvertJson(postString);
        }
        // 把Json字符串 转成Map格式
        Map<String, Object> resultMap = JXMConvertUtil.JsonConvertHashMap(postString);
        baofooLog.info(logname + "请求返回(JsonString格式)~：" + JSONObject.toJSONString(resultMap));
        return resultMap;
    }
}
