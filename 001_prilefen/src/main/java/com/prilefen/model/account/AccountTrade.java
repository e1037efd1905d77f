/*
 * Serializable bean for one account trade. It holds amount together with bonusamount, assetamount
 * and couponamount, plus a fee, status, biz, pay and in/out type codes, client details, card and
 * identity data, order ids and timestamps. Extra values live in the inherited json text. Its byte
 * constants name the codes for those fields, and AccountIndependentAuthentication reuses some of
 * them.
 */
package com.prilefen.model.account;

import com.prilefen.model.JsonFieldModel;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AccountTrade extends JsonFieldModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each code is a byte, so any new code must fit in -128..127: 60 fits, but 200 would need a
	 * cast and would turn negative.
	 */
	public static final byte STATUS_SUCCESS = 1;
	public static final byte STATUS_FAILURE = 2;
	public static final byte STATUS_ACTIVE = 10;
	public static final byte STATUS_SENDSMS = 40;
	public static final byte STATUS_WAITTING = 50;
	public static final byte STATUS_PAY_POSTED = 60;
	/**
	 * Biz type codes run from 1 to 5 without gaps; a null biztype matches none of them.
	 */
	public static final byte BIZTYPE_SELFITEM = 1;
	public static final byte BIZTYPE_DDB = 2;
	public static final byte BIZTYPE_JJG = 3;
	public static final byte BIZTYPE_ASEET = 4;
	public static final byte BIZTYPE_BLINDCARD = 5;
	public static final byte INOUTTYPE_CASHIN = 1;
	public static final byte INOUTTYPE_CASHOUT = 2;
	public static final byte PAYTYPE_DEFAULT = 0;
	/**
	 * PAYTYPE_PLATFORM is an alias of PAYTYPE_DEFAULT, so both names mean 0, and a switch cannot
	 * use them as two separate case labels.
	 */
	public static final byte PAYTYPE_PLATFORM = PAYTYPE_DEFAULT;
	/**
	 * Pay types are grouped by the gateway name in each constant; most come as a pair of adjacent
	 * values such as 11 and 12, while KUAIQIAN_SECOND_PAY (52) has no partner.
	 */
	public static final byte PAYTYPE_BAOFOO_SECURITY_PAY = 11;
	public static final byte PAYTYPE_BAOFOO_SECOND_PAY = 12;
	public static final byte PAYTYPE_SHENGFUTONG_SECURITY_PAY = 21;
	public static final byte PAYTYPE_SHENGFUTONG_SECOND_PAY = 22;
	public static final byte PAYTYPE_YIBAO_SECURITY_PAY = 31;
	public static final byte PAYTYPE_YIBAO_SECOND_PAY = 32;
	/**
	 * The SHENGFUTONG, BAOFOO and UNIONPAY security pay values (21, 11, 41) are copied into
	 * AccountIndependentAuthentication as channel codes, so changing them changes those codes once
	 * that class is recompiled.
	 */
	public static final byte PAYTYPE_UNIONPAY_SECURITY_PAY = 41;
	public static final byte PAYTYPE_UNIONPAY_SECOND_PAY = 42;
	public static final byte PAYTYPE_KUAIQIAN_SECOND_PAY = 52;
	public static final byte PAYTYPE_BAOFOO_PC_PAY = 61;
	public static final byte PAYTYPE_BAOFOO_PC_RECHARGE = 62;
	public static final byte PAYTYPE_CHINAPAY_PAY = 71;
	public static final byte PAYTYPE_CHINAPAY_RECHARGE = 72;
	public static final byte PAYTYPE_KUAIQIAN_PC_PAY = 81;
	public static final byte PAYTYPE_KUAIQIAN_PC_RECHARGE = 82;

	private Long id;
	private Long accountid;
	/**
	 * amount and the bonus, asset and coupon amounts are separate fields; no sum or check among
	 * them happens here.
	 */
	private BigDecimal amount;
	private BigDecimal bonusamount;
	private BigDecimal assetamount;
	private BigDecimal couponamount;
	/**
	 * couponid stays null until it is set, and == on two Long objects compares identity, so
	 * compare it with equals.
	 */
	private Long couponid;
	private BigDecimal fee;
	private Byte status;
	private Byte biztype;
	private Long itemid;
	/**
	 * paytype, status and the other Byte codes unbox when compared with the byte constants, so a
	 * null value throws NullPointerException.
	 */
	private Byte paytype;
	private Byte inouttype;
	private Byte platform;
	private String ver;
	private String terminalid;
	private String channel;
	private String ip;
	private String bankname;
	private String bankcardno;
	private String bankphone;
	private String idcardno;
	private String realname;
	/**
	 * payorderid is kept apart from orderid, and neither is generated or checked here.
	 */
	private String orderid;
	private String payorderid;
	/**
	 * paysuccesstime stays null until it is set; the setter stores the caller's Date object
	 * without copying it.
	 */
	private Date paysuccesstime;
	private Date createtime;
	private Date updatetime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getAccountid() {
		return accountid;
	}

	public void setAccountid(Long accountid) {
		this.accountid = accountid;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getBonusamount() {
		return bonusamount;
	}

	public void setBonusamount(BigDecimal bonusamount) {
		this.bonusamount = bonusamount;
	}

	public BigDecimal getAssetamount() {
		return assetamount;
	}

	public void setAssetamount(BigDecimal assetamount) {
		this.assetamount = assetamount;
	}

	public BigDecimal getCouponamount() {
		return couponamount;
	}

	public void setCouponamount(BigDecimal couponamount) {
		this.couponamount = couponamount;
	}

	public Long getCouponid() {
		return couponid;
	}

	public void setCouponid(Long couponid) {
		this.couponid = couponid;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public Byte getBiztype() {
		return biztype;
	}

	public void setBiztype(Byte biztype) {
		this.biztype = biztype;
	}

	public Long getItemid() {
		return itemid;
	}

	public void setItemid(Long itemid) {
		this.itemid = itemid;
	}

	public Byte getPaytype() {
		return paytype;
	}

	public void setPaytype(Byte paytype) {
		this.paytype = paytype;
	}

	public Byte getInouttype() {
		return inouttype;
	}

	public void setInouttype(Byte inouttype) {
		this.inouttype = inouttype;
	}

	public Byte getPlatform() {
		return platform;
	}

	public void setPlatform(Byte platform) {
		this.platform = platform;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getTerminalid() {
		return terminalid;
	}

	public void setTerminalid(String terminalid) {
		this.terminalid = terminalid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankcardno() {
		return bankcardno;
	}

	public void setBankcardno(String bankcardno) {
		this.bankcardno = bankcardno;
	}

	public String getBankphone() {
		return bankphone;
	}

	public void setBankphone(String bankphone) {
		this.bankphone = bankphone;
	}

	public String getIdcardno() {
		return idcardno;
	}

	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPayorderid() {
		return payorderid;
	}

	public void setPayorderid(String payorderid) {
		this.payorderid = payorderid;
	}

	public Date getPaysuccesstime() {
		return paysuccesstime;
	}

	public void setPaysuccesstime(Date paysuccesstime) {
		this.paysuccesstime = paysuccesstime;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}
}
