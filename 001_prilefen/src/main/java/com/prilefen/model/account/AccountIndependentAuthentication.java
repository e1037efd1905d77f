/*
 * Serializable bean for one authentication record of an account. It holds card and identity data,
 * client details (platform, ver, ip, terminalid, channel), a security amount, channel and type, an
 * order id and timestamps. Extra values go into the inherited json text through getField and
 * addField. The status, type and channel codes are declared as byte constants.
 */
package com.prilefen.model.account;

import com.prilefen.model.JsonFieldModel;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AccountIndependentAuthentication extends JsonFieldModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * SUCCESS, FAILURE, ACTIVE, SENDSMS and WAITTING reuse the values of the same-named
	 * AccountTrade codes (1, 2, 10, 40, 50), while STATUS_PAY 20 and STATUS_AUTH 30 exist only
	 * here.
	 */
	public static final byte STATUS_SUCCESS = 1;
	public static final byte STATUS_FAILURE = 2;
	public static final byte STATUS_ACTIVE = 10;
	public static final byte STATUS_PAY = 20;
	public static final byte STATUS_AUTH = 30;
	public static final byte STATUS_SENDSMS = 40;
	public static final byte STATUS_WAITTING = 50;
	/**
	 * Type and security-type codes form separate sets that share values, so check which field a
	 * value came from: TYPE_BINDCARD is 1 and so is SECURITY_TYPE_PAY.
	 */
	public static final byte TYPE_BINDCARD = 1;
	public static final byte TYPE_REAUTH = 2;
	public static final byte SECURITY_TYPE_AUTH = 0;
	public static final byte SECURITY_TYPE_PAY = 1;
	/**
	 * Channel codes are taken from AccountTrade pay types (11, 21, 41), so a securitychannel value
	 * can be compared directly with a trade's paytype. As compile-time constants they are copied
	 * into this class when it is built, so a change in AccountTrade also needs this class
	 * recompiled.
	 */
	public static final byte SECURITY_CHANNEL_BAOFOO = AccountTrade.PAYTYPE_BAOFOO_SECURITY_PAY;
	public static final byte SECURITY_CHANNEL_SHENGFUTONG = AccountTrade.PAYTYPE_SHENGFUTONG_SECURITY_PAY;
	public static final byte SECURITY_CHANNEL_UNIONPAY = AccountTrade.PAYTYPE_UNIONPAY_SECURITY_PAY;

	private Long id;
	private Long accountid;
	private String bankname;
	private String bankcardno;
	private String bankphone;
	private String idcardno;
	private String realname;
	/**
	 * Comparing the Byte status with the byte constants unboxes it, so a null status throws
	 * NullPointerException.
	 */
	private Byte status;
	private Byte platform;
	private String ver;
	private String ip;
	private String terminalid;
	private String channel;
	/**
	 * Compare securityamount with compareTo, since equals also weighs scale.
	 */
	private BigDecimal securityamount;
	private Byte securitychannel;
	private Byte securitytype;
	private String orderid;
	/**
	 * securitysuccesstime stays null until it is set; the setter keeps the caller's Date object.
	 */
	private Date securitysuccesstime;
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

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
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

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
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

	public BigDecimal getSecurityamount() {
		return securityamount;
	}

	public void setSecurityamount(BigDecimal securityamount) {
		this.securityamount = securityamount;
	}

	public Byte getSecuritychannel() {
		return securitychannel;
	}

	public void setSecuritychannel(Byte securitychannel) {
		this.securitychannel = securitychannel;
	}

	public Byte getSecuritytype() {
		return securitytype;
	}

	public void setSecuritytype(Byte securitytype) {
		this.securitytype = securitytype;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public Date getSecuritysuccesstime() {
		return securitysuccesstime;
	}

	public void setSecuritysuccesstime(Date securitysuccesstime) {
		this.securitysuccesstime = securitysuccesstime;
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
