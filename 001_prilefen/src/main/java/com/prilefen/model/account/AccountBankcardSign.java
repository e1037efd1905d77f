/*
 * Serializable bean linking an accountid to a bindno for one securitychannel. Its Byte status has
 * two named codes, STATUS_NORMAL (1) and STATUS_DELETE (2).
 */
package com.prilefen.model.account;

import java.io.Serializable;
import java.util.Date;

public class AccountBankcardSign implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These are byte constants, so comparing them with the Byte status unboxes it; a null status
	 * throws instead of matching either code.
	 */
	public static final byte STATUS_NORMAL = 1;
	public static final byte STATUS_DELETE = 2;

	private Long id;
	private Long accountid;
	/**
	 * The bean checks no range here, so any byte value or null is accepted.
	 */
	private Byte securitychannel;
	private Byte status;
	private String bindno;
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

	public Byte getSecuritychannel() {
		return securitychannel;
	}

	public void setSecuritychannel(Byte securitychannel) {
		this.securitychannel = securitychannel;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public String getBindno() {
		return bindno;
	}

	public void setBindno(String bindno) {
		this.bindno = bindno;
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
