/*
 * Builds and checks the signed request fields for a Chinapay payment through SecssUtil. The
 * signing settings are read once from /conf/chinapay.properties when the class loads and copied
 * into one shared Properties object. signParams and verifySignParams each create a fresh SecssUtil
 * and initialise it from that object before signing or verifying. Both return null when
 * initialisation or the signature step fails. Two mirror lookup tables turn a bank name into a
 * BankInstNo code and back.
 */
package com.prilefen.api.pay.service;

import com.chinapay.secss.SecssUtil;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("chinapayService")
public class ChinapayPcService {
	private static Logger chinapaypcLog = LogManager.getLogger("chinapaypcLog");
	
	@Autowired
	private PayPcService pcPayService;
	
	/**
	 * Loaded once when the class loads, so any change to the file needs a restart. Each key copied
	 * below must be present, because Properties.setProperty rejects a null value.
	 */
	private static Properties _P = PropFile.getProps("/conf/chinapay.properties");
	private static String SIGN_FILE = _P.getProperty("sign.file");
	private static String SIGN_FILE_PASSWORD = _P.getProperty("sign.file.password");
	private static String SIGN_CERT_TYPE = _P.getProperty("sign.cert.type");
	private static String SIGN_INVALID_FIELDS = _P.getProperty("sign.invalid.fields");
	private static String VERIFY_FILE = _P.getProperty("verify.file");
	private static String SIGNATURE_FIELD = _P.getProperty("signature.field");
	private static String CHINAPAY_MERID = _P.getProperty("chinapay.MerId");
	private static String CHINAPAY_MERPAGEURL = _P.getProperty("chinapay.MerPageUrl");
	private static String CHINAPAY_MERBGURL = _P.getProperty("chinapay.MerBgUrl");
	
	private static Properties secssUtilProperties = null;
	
	/**
	 * Builds the SecssUtil settings lazily on the first call and returns that same object on every
	 * later call. The method is synchronized so that concurrent first calls cannot each build a
	 * copy.
	 */
	public synchronized Properties initSecssUtilProperties(){
		if( null == secssUtilProperties ){
			secssUtilProperties = new Properties();
			secssUtilProperties.setProperty("sign.file",SIGN_FILE);
			secssUtilProperties.setProperty("sign.file.password",SIGN_FILE_PASSWORD);
			secssUtilProperties.setProperty("sign.cert.type",SIGN_CERT_TYPE);
			secssUtilProperties.setProperty("sign.invalid.fields",SIGN_INVALID_FIELDS);
			secssUtilProperties.setProperty("verify.file",VERIFY_FILE);
			secssUtilProperties.setProperty("signature.field",SIGNATURE_FIELD);
		}
		return secssUtilProperties;
	}
	
	/**
	 * Returns the full field map with Signature added, or null if the tool fails to start or
	 * signing fails. The caller supplies the order number, date, time and amount.
	 */
	public  Map<String,Object> signParams(BigDecimal amount, String bankname, String tranDate, String tranTime, String orderid){
		SecssUtil secssUtil = new SecssUtil();
		boolean secssIsOk = secssUtil.init(initSecssUtilProperties());
		if(secssIsOk){
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("Version", "20140728");
			params.put("AccessType", "0");
			params.put("MerId", CHINAPAY_MERID);
			params.put("BusiType", "0001");
			params.put("TranType", "0001");
			params.put("CurryNo", "CNY");
			params.put("MerPageUrl", CHINAPAY_MERPAGEURL);
			params.put("MerBgUrl", CHINAPAY_MERBGURL);
			params.put("CommodityMsg", "示例平台交易或者充值");
			params.put("PayTimeOut", "10");
			// 自定义参数
			params.put("MerOrderNo", orderid);
			params.put("TranDate", tranDate);
			params.put("TranTime", tranTime);
			// OrderAmt is sent in hundredths of the amount, formatted with pattern "0". For
			// example, 12.34 becomes the product 1234.00, which is formatted without decimals.
			params.put("OrderAmt", StringUtil.getFormatNumber(amount.multiply(new BigDecimal("100")), "0"));
			// A blank or unlisted bank name gives null, so BankInstNo is left out of the request.
			if(null!=getBankcodeByBankname(bankname)){
				params.put("BankInstNo", getBankcodeByBankname(bankname));
			}
			// The signature covers every field in the map at this point. It is read through
			// getSign and added afterwards, so Signature is not itself among the signed fields.
			secssUtil.sign(params);
			// The tool reports success only through the error code "00".
			if (!"00".equals(secssUtil.getErrCode())) {
				chinapaypcLog.error("签名过程发生错误，错误信息为-->"+secssUtil.getErrMsg());
				return null;
			}else{
				params.put("Signature", secssUtil.getSign());
			}
			return params;
		}else{
			chinapaypcLog.error("银联工具初始化失败");
		}
		return null;
	}
	
	/**
	 * tradeId is used only in the log message. The result is null on a startup or signature
	 * failure, otherwise a two-element status array.
	 */
	public  String[] verifySignParams(Long tradeId, Map<String, Object> params){
		SecssUtil secssUtil = new SecssUtil();
		boolean secssIsOk = secssUtil.init(initSecssUtilProperties());
		if(secssIsOk){
			// verify checks the callback map's own signature field against the other fields, using
			// the verify.file settings.
			secssUtil.verify(params);
			if (!"00".equals(secssUtil.getErrCode())) {
				chinapaypcLog.error("回调订单号："+tradeId+" 签名过程发生错误，错误信息为-->"+secssUtil.getErrMsg());
				return null;
			}else{
				// This runs only after the signature check passes. params must contain
				// OrderStatus. Only "0000" reports success, with the paid OrderAmt in hundredths;
				// any other status returns "failure" with the tool's message.
				if(params.get("OrderStatus").toString().equals("0000")){
					return new String[]{"success", params.get("OrderAmt").toString()};
				}else{
					return new String[]{"failure", secssUtil.getErrMsg()};
				}
			}
		}else{
			chinapaypcLog.error("银联工具初始化失败");
		}
		return null;
	}
	
	
	
	/**
	 * Linear lookup over a fixed table of names. Matching is exact, so whitespace or a variant
	 * spelling yields null, as does a blank input. It is the inverse of getBanknameByBankcode.
	 */
	public String getBankcodeByBankname(String bankname){
		if(StringUtil.isNotBlank(bankname)){
			String bankcode=null;
			if(bankname.equals("中国银行")){
				bankcode="700000000000001";
			}else if(bankname.equals("中国农业银行")){
				bankcode="700000000000002";
			}else if(bankname.equals("中国工商银行")){
				bankcode="700000000000003";
			}else if(bankname.equals("中国建设银行")){
				bankcode="700000000000004";
			}else if(bankname.equals("中国光大银行")){
				bankcode="700000000000005";
			}else if(bankname.equals("中国交通银行")){
				bankcode="700000000000006";
			}else if(bankname.equals("上海浦东发展银行")){
				bankcode="700000000000007";
			}else if(bankname.equals("中国民生银行")){
				bankcode="700000000000008";
			}else if(bankname.equals("兴业银行")){
				bankcode="700000000000009";
			}else if(bankname.equals("招商银行")){
				bankcode="700000000000010";
			}else if(bankname.equals("中国邮政储蓄银行")){
				bankcode="700000000000011";
			}else if(bankname.equals("广东发展银行")){
				bankcode="700000000000012";
			}else if(bankname.equals("中信银行")){
				bankcode="700000000000013";
			}else if(bankname.equals("平安银行")){
				bankcode="700000000000014";
			}else if(bankname.equals("华夏银行")){
				bankcode="700000000000015";
			}else if(bankname.equals("广州银行")){
				bankcode="700000000000034";
			}
			// Still null here when the name is not blank but matches no entry.
			return bankcode;
		}
		return null;
	}
	/**
	 * Reverses the getBankcodeByBankname table entry for entry. A blank or unknown code returns
	 * null.
	 */
	public String getBanknameByBankcode(String bankcode){
		if(StringUtil.isNotBlank(bankcode)){
			String bankname=null;
			if(bankcode.equals("700000000000001")){
				bankname="中国银行";
			}else if(bankcode.equals("700000000000002")){
				bankname="中国农业银行";
			}else if(bankcode.equals("700000000000003")){
				bankname="中国工商银行";
			}else if(bankcode.equals("700000000000004")){
				bankname="中国建设银行";
			}else if(bankcode.equals("700000000000005")){
				bankname="中国光大银行";
			}else if(bankcode.equals("700000000000006")){
				bankname="中国交通银行";
			}else if(bankcode.equals("700000000000007")){
				bankname="上海浦东发展银行";
			}else if(bankcode.equals("700000000000008")){
				bankname="中国民生银行";
			}else if(bankcode.equals("700000000000009")){
				bankname="兴业银行";
			}else if(bankcode.equals("700000000000010")){
				bankname="招商银行";
			}else if(bankcode.equals("700000000000011")){
				bankname="中国邮政储蓄银行";
			}else if(bankcode.equals("700000000000012")){
				bankname="广东发展银行";
			}else if(bankcode.equals("700000000000013")){
				bankname="中信银行";
			}else if(bankcode.equals("700000000000014")){
				bankname="平安银行";
			}else if(bankcode.equals("700000000000015")){
				bankname="华夏银行";
			}else if(bankcode.equals("700000000000034")){
				bankname="广州银行";
			}
			return bankname;
		}
		return null;
	}
}
