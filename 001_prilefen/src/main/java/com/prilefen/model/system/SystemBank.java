/*
 * Holds one bank entry: id, name, code, pay type byte, security type byte and a security amount.
 * The fields are nullable and start as null, and each accessor only stores or returns its own
 * field.
 */
package com.prilefen.model.system;

import java.io.Serializable;
import java.math.BigDecimal;

public class SystemBank implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String code;
	/**
	 * The two type fields are boxed Bytes, so comparing them with primitive constants unboxes them
	 * and throws NullPointerException while they are null.
	 */
	private Byte paytype;
	private Byte securitytype;
	/**
	 * BigDecimal keeps its scale, so use compareTo to compare amounts: 100 and 100.00 are not
	 * equal under equals.
	 */
	private BigDecimal securityamount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Byte getPaytype() {
		return paytype;
	}

	public void setPaytype(Byte paytype) {
		this.paytype = paytype;
	}

	public Byte getSecuritytype() {
		return securitytype;
	}

	public void setSecuritytype(Byte securitytype) {
		this.securitytype = securitytype;
	}

	public BigDecimal getSecurityamount() {
		return securityamount;
	}

	public void setSecurityamount(BigDecimal securityamount) {
		this.securityamount = securityamount;
	}
}
