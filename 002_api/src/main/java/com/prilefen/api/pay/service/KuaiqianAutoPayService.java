/*
 * Pays out pending bank withdrawal records through the Kuaiqian batch pay web service and writes
 * each outcome back to the record. queryOrders runs only between 00:35 and 23:44. It selects
 * records with status 0 and type 1 and checks each against its AccountTrade by numeric order id.
 * It then sends a signed one-item request with the decrypted card number and stores the returned
 * deal id, charges and status. setFailureCauseAsWord turns the returned result code into the
 * Chinese text saved as the failure cause, and the merchant credentials and signing key are read
 * once and shared by every call.
 */
package com.prilefen.api.pay.service;

import com.prilefen.commom.lang.StringUtil;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.model.mapper.account.AccountTradeMapper;
import com.prilefen.model.mapper.paytobank.Paytobank99billMapper;
import com.prilefen.model.mapper.system.SystemDefMapper;
import com.prilefen.model.paytobank.Paytobank99bill;
import com.prilefen.model.paytobank.Paytobank99billExample;
import com.prilefen.thirdapi.kuaiqian.autopay.batchpayws.BatchPayServiceLocator;
import com.prilefen.thirdapi.kuaiqian.autopay.complatible.BankRequestBean;
import com.prilefen.thirdapi.kuaiqian.autopay.complatible.BankResponseBean;
import com.prilefen.thirdapi.kuaiqian.autopay.md5.MD5Util;
import com.prilefen.thirdapi.yibao.encrypt.DesUtils;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.rpc.ServiceException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class KuaiqianAutoPayService {
	protected static Logger log = LogManager
			.getLogger(KuaiqianAutoPayService.class.getName());

	protected static Logger kuaiqianLog = LogManager
			.getLogger("kuaiqianLog");

	/**
	 * The signing key and the merchant id and IP below are read from conf/kuaiqian_auto_pay when
	 * the class is initialised; a missing entry makes getString throw MissingResourceException, so
	 * the class fails to load.
	 */
	private static String key = ResourceBundle.getBundle("conf/kuaiqian_auto_pay").getString("key");

	private static String merchant_id = ResourceBundle.getBundle("conf/kuaiqian_auto_pay").getString("merchant_id");

	private static String merchant_ip = ResourceBundle.getBundle("conf/kuaiqian_auto_pay").getString("merchant_ip");

	@Autowired
	private Paytobank99billMapper paytobank99billMapper;

	@Autowired
	private AccountTradeMapper accountTradeMapper;

	@Autowired
	private SystemDefMapper systemDefMapper;

	/**
	 * 将状态为0、类型为1的提现记录通过快钱付款接口打款到银行卡，并把结果更新到数据库。
	 */
	public void queryOrders() {
		// HHmm parsed as an int compares clock times directly, e.g. 00:37 gives 37 and 14:07 gives
		// 1407.
		String sDate = StringUtil.convertDateToString(new Date(), "HHmm");
		int time = Integer.parseInt(sDate);
		if (time > 34 && time < 2345) { // 只在00:35至23:45之间执行
			kuaiqianLog.error("enter KuaiqianAutoPayService queryOrders");
			Paytobank99billExample paytobank99billExample = new Paytobank99billExample();
			Paytobank99billExample.Criteria criteria = paytobank99billExample
					.createCriteria();
			criteria.andStatusEqualTo((byte) 0).andTypeEqualTo((byte) 1);
			// Since time is already above 34, only time >= 40 adds the filter. At 14:07:23 the
			// seconds are zeroed to 14:07:00, so records created from 14:02:00 up to but excluding
			// 14:07:00 are selected; at 00:37 every pending record qualifies, older ones included.
			if (time < 35 || time >= 40) { // 00:35至00:40之间不限创建时间，其余时间只处理前五分钟内创建的交易
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.SECOND, 0);
				Date endTime = calendar.getTime();
				calendar.add(Calendar.MINUTE, -5);
				Date startTime = calendar.getTime();
				criteria.andCreatetimeGreaterThanOrEqualTo(startTime);
				criteria.andCreatetimeLessThan(endTime);
			}

			// The count only decides whether the select runs and is reported in the final log
			// line.
			int count = paytobank99billMapper.countByExample(paytobank99billExample);
			int errorCount = 0;
			if (count > 0) {
				List<Paytobank99bill> list = paytobank99billMapper.selectByExample(paytobank99billExample);
				// One locator serves the whole run; getBatchPayWS is called again for each record.
				BatchPayServiceLocator locator = new BatchPayServiceLocator();
				// Any exception other than the two remote ones caught per record, for example from
				// decrypt or the GB2312 encoding, reaches the outer catch and stops processing of
				// the remaining records in this run.
				try {
					DesUtils desUtils = new DesUtils();
					// 0.## drops trailing zeros, so 100.50 becomes 100.5 and 100.00 becomes 100;
					// this is the amount text signed into the MAC.
					DecimalFormat df = new DecimalFormat("0.##");   
					String today = StringUtil.convertDateToString(new Date(), "yyyy-MM-dd");
					for (Paytobank99bill p : list) {
						// Outside 00:35 to 00:39 a record not created on today's date is marked
						// failed with status 5 and pay type 5 and is never sent.
						if(!(time >= 35 && time < 40)){ //如果不是开盘后的第一个五分钟，就只处理当天的提现
							if(!today.equals(StringUtil.convertDateToString(p.getCreatetime(), "yyyy-MM-dd"))){
								p.setStatus((byte)5);
								p.setUpdatetime(new Date());
								p.setFailurecause("提现记录不是当天");
								p.setPaytype((byte)5);
								paytobank99billMapper.updateByPrimaryKeySelective(p);
								continue;
							}
						}
						// The order id is also the AccountTrade primary key, so it must be all
						// digits; a non-numeric id is only logged and the record keeps status 0.
						boolean isNum = p.getOrderid().matches("[0-9]+");
						if (isNum) {
							AccountTrade accounttrade = accountTradeMapper
									.selectByPrimaryKey(Long.valueOf(p.getOrderid()));
							if (null != accounttrade) {
								BankRequestBean requestBean = new BankRequestBean();
								requestBean.setProvince_city(p.getProvinceCity());
								requestBean.setBankName(p.getBankname());
								requestBean.setKaihuhang(p.getKaihuhang());
								requestBean.setCreditName(p.getCreditName());
								// The stored card number is DES-encrypted and is decrypted only
								// for the request and the MAC.
								requestBean.setBankCardNumber(desUtils.decrypt(p.getBankcard()));
								requestBean.setAmount(p.getAmount().doubleValue());
								requestBean.setDescription(p.getDescription());
								requestBean.setOrderId(p.getOrderid());
								// MAC is MD5 over the GB2312 bytes of card number, formatted
								// amount, order id and key, as upper-case hex; changing the field
								// order or amount format changes the signature.
								String gbkStr = requestBean.getBankCardNumber() + df.format(requestBean.getAmount()) + requestBean.getOrderId() + key;
								requestBean.setMac(MD5Util.md5Hex(gbkStr.getBytes("gb2312")).toUpperCase());
								
								// The batch call gets a one-element array, so response index 0 is
								// this record's result.
								BankRequestBean[] requestArray = new BankRequestBean[1];
								requestArray[0] = requestBean;
								BankResponseBean[] responseBean;
								try {
									responseBean = locator.getBatchPayWS().bankPay(requestArray, merchant_id, merchant_ip);
									// A null response leaves the record untouched and is not
									// counted in errorCount.
									if (null != responseBean) {
										p.setPaytype((byte) 5); // 快钱自动打款
										// A true resultFlag still needs failure cause 0000 for
										// status 10; any other code sets status 5 while keeping
										// the returned deal id and charges.
										if (responseBean[0].isResultFlag()) {
											p.setDealid(responseBean[0].getDealId());
											p.setDealcharge(new BigDecimal(responseBean[0].getDealCharge()));
											p.setDebitcharge(new BigDecimal(responseBean[0].getDebitCharge()));
											p.setCreditcharge(new BigDecimal(responseBean[0].getCreditCharge()));
											p.setUpdatetime(new Date());
											if (responseBean[0].getFailureCause().equals("0000")) {
												p.setStatus((byte) 10); // 打款给银行卡，成功
												p.setFailurecause(setFailureCauseAsWord(responseBean[0].getFailureCause()));
												paytobank99billMapper.updateByPrimaryKeySelective(p);
											} else { // 交易失败
												p.setStatus((byte) 5);
												p.setFailurecause(setFailureCauseAsWord(responseBean[0].getFailureCause()));
												paytobank99billMapper.updateByPrimaryKeySelective(p);
											}
										} else { // 交易失败
											p.setStatus((byte) 5);
											p.setUpdatetime(new Date());
											p.setFailurecause(setFailureCauseAsWord(responseBean[0].getFailureCause()));
											paytobank99billMapper.updateByPrimaryKeySelective(p);
										}
									}
								} catch (RemoteException e) {
									// A remote or service failure is counted and the record keeps
									// status 0, so it is marked neither paid nor failed.
									errorCount++;
									kuaiqianLog.error("通信异常，网络错误, {}", e);
									continue;
								} catch (ServiceException e) {
									errorCount++;
									kuaiqianLog.error("访问服务器异常,{}", e);
									continue;
								}
							} else {
								// Without a matching AccountTrade the record is marked failed; pay
								// type is not set on this path.
								p.setStatus((byte) 5);
								p.setUpdatetime(new Date());
								p.setFailurecause("点点用户交易记录不存在");
								paytobank99billMapper.updateByPrimaryKeySelective(p);
							}
						} else {
							kuaiqianLog.error("点点交易ID不是全数字,{}", p.getOrderid());
						}
					}

				} catch (Exception e) {
					kuaiqianLog.error("加密错误或者解密出错, {}", e);
				}
			}
			// Logs how many records matched and how many hit a remote or service error.
			kuaiqianLog.error("execute the KuaiqianAutoPayService queryOrders over , {}, {}", count, errorCount);
		}

	}

	/**
	 * Maps a result code string to readable text: 0000 gives 成功, known numeric codes such as 1009
	 * give their message, and any other value is returned as given, e.g. 9999 stays 9999. Null
	 * returns null, and a non-numeric code such as ABC fails parseInt, is logged and comes back
	 * unchanged.
	 */
	public String setFailureCauseAsWord(String failureCause){
		if (null != failureCause && failureCause.equals("0000")) { //交易处理成功
			failureCause = "成功";
		} else if (null != failureCause) { //交易处理失败
			try { // 解析错误信息
				int errorCause = Integer.parseInt(failureCause);
				// Codes with no case here leave failureCause as the original code string.
				switch (errorCause) {
				case 1000:
					failureCause = "身份验证失败";
					break;
				case 1001:
					failureCause = "信息填写不全";
					break;
				case 1002:
					failureCause = "付款方帐号无效";
					break;
				case 1003:
					failureCause = "加密方式不正确";
					break;
				case 1004:
					failureCause = "收款方帐号无效";
					break;
				case 1005:
					failureCause = "收款联系方式无效";
					break;
				case 1006:
					failureCause = "交易描述不能大于100 位";
					break;
				case 1007:
					failureCause = "收款超过限额";
					break;
				case 1008:
					failureCause = "费用大于付款金额";
					break;
				case 1009:
					failureCause = "验签错误";
					break;
				case 1010:
					failureCause = "IP 地址不符";
					break;
				case 1011:
					failureCause = "不匹配的接口类型";
					break;
				case 1012:
					failureCause = "支付金额格式不正确";
					break;
				case 1014:
					failureCause = "银行卡号不能为空";
					break;
				case 1015:
					failureCause = "email 或mobile 格式不正确";
					break;
				case 1016:
					failureCause = "不匹配的交易类型";
					break;
				case 1017:
					failureCause = "货币代码错误";
					break;
				case 1018:
					failureCause = "不能给自己付款";
					break;
				case 1019:
					failureCause = "查询请求为空";
					break;
				case 1020:
					failureCause = "查询类型无效";
					break;
				case 1021:
					failureCause = "订单不存在";
					break;
				case 1022:
					failureCause = "未指定查询起始时间";
					break;
				case 1023:
					failureCause = "时间格式错误";
					break;
				case 1024:
					failureCause = "无效数组";
					break;
				case 1025:
					failureCause = "商家订单必须是0-9 a-z A-Z 和_的字符组合";
					break;
				case 1026:
					failureCause = "超过最大交易笔数限制";
					break;
				case 2001:
					failureCause = "服务器计费异常";
					break;
				case 2002:
					failureCause = "服务处理异常";
					break;
				case 2003:
					failureCause = "付款账户被冻结";
					break;
				case 2004:
					failureCause = "其他异常";
					break;
				case 3001:
					failureCause = "不是授权的会员";
					break;
				case 3002:
					failureCause = "查询结果集为空";
					break;
				case 3003:
					failureCause = "匹配收款人名称";
					break;
				case 3004:
					failureCause = "不能给非快钱用户支付";
					break;
				case 3005:
					failureCause = "通知异常";
					break;
				case 3006:
					failureCause = "验签不能为空";
					break;
				case 3010:
					failureCause = "付款超过限额";
					break;
				case 3014:
					failureCause = "单笔付款超过限额";
					break;
				case 3015:
					failureCause = "单笔收款超过限额";
					break;
				case 4007:
					failureCause = "开户行不能为空";
					break;
				case 4008:
					failureCause = "省份格式不正确";
					break;
				case 4009:
					failureCause = "城市格式不正确";
					break;
				case 4013:
					failureCause = "银行名称错误";
					break;
				case 5201:
					failureCause = "订单不能被退款";
					break;
				case 5203:
					failureCause = "不是订单的所有者";
					break;
				case 5204:
					failureCause = "超出退款时限";
					break;
				case 5211:
					failureCause = "订单号必须输入";
					break;
				case 5212:
					failureCause = "商家订单号已经存在";
					break;

				case 6001:
					failureCause = "余额不足";
					break;
				case 6003:
					failureCause = "收款账户被冻结";
					break;
				case 6006:
					failureCause = "交易引擎出错";
					break;
				case 7000:
					failureCause = "批次号必须是A-Z /0-9 和_的字符组合";
					break;
				case 7001:
					failureCause = "批次号已经存在";
					break;
				case 7002:
					failureCause = "付款会员号不能为空";
					break;
				case 7003:
					failureCause = "付款账户不能为空";
					break;
				case 7004:
					failureCause = "付款账户不存在";
					break;
				case 7005:
					failureCause = "付款账户不是人民币账户";
					break;
				case 7006:
					failureCause = "会员号和账户号不匹配";
					break;
				case 7007:
					failureCause = "不匹配的字符集";
					break;
				case 7008:
					failureCause = "主题信息验签不能为空";
					break;
				case 7009:
					failureCause = "主题信息验签错误";
					break;
				}
			} catch (Exception ex) {
				kuaiqianLog.error("KuaiqianAutoPayService.setFailureCauseAsWord error,{}", ex);
			}
		}
		return failureCause;
	}
}
