/*
 * Holds one log record: the account it belongs to, a text content, a business type byte, a status
 * byte and a creation time. Each accessor only reads or writes its own field, and every field
 * starts as null.
 */
package com.prilefen.model.system;

import java.io.Serializable;
import java.util.Date;

public class SystemLog implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Long accountid;
	private String content;
	private Byte biztype;
	private Byte status;
	/**
	 * setCreatetime keeps the Date reference it is given, so changing that Date later also changes
	 * this record.
	 */
	private Date createtime;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Byte getBiztype() {
		return biztype;
	}

	public void setBiztype(Byte biztype) {
		this.biztype = biztype;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
