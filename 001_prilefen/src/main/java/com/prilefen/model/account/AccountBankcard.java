/*
 * Serializable bean for one bank card linked to an account by accountid. It holds bank name, card
 * number, phone, tag and status codes, security pay settings and timestamps, and has no logic
 * beyond its getters and setters.
 */
package com.prilefen.model.account;

import java.io.Serializable;
import java.util.Date;

public class AccountBankcard implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Compare these Long ids with equals, since == on two Long objects checks identity and fails
	 * outside the cached range -128 to 127.
	 */
	private Long accountid;
	private String bankname;
	private String bankcardno;
	private String bankphone;
	/**
	 * Comparing a Byte code with a byte value unboxes it first, so a null tag or status throws
	 * NullPointerException in an expression such as status == 1.
	 */
	private Byte tag;
	private Byte status;
	private String securitypaytype;
	private Byte usesecuritytype;
	private String lastpayresult;
	/**
	 * Dates are stored by reference, not copied.
	 */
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

	public Byte getTag() {
		return tag;
	}

	public void setTag(Byte tag) {
		this.tag = tag;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public String getSecuritypaytype() {
		return securitypaytype;
	}

	public void setSecuritypaytype(String securitypaytype) {
		this.securitypaytype = securitypaytype;
	}

	public Byte getUsesecuritytype() {
		return usesecuritytype;
	}

	public void setUsesecuritytype(Byte usesecuritytype) {
		this.usesecuritytype = usesecuritytype;
	}

	public String getLastpayresult() {
		return lastpayresult;
	}

	public void setLastpayresult(String lastpayresult) {
		this.lastpayresult = lastpayresult;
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
