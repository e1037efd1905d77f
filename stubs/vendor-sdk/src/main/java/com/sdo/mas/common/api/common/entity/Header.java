/*
 * Stand-in for the Shengpay (Shengfutong) query SDK entity of the same name, served by no registry:
 * a plain bean with the parts the pay server reaches.
 */
package com.sdo.mas.common.api.common.entity;

public class Header {
	private final Sender sender = new Sender();
	private String charset;

	public Sender getSender() {
		return sender;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
}
