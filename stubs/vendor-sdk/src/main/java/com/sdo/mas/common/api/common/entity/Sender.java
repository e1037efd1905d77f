/*
 * Stand-in for the Shengpay (Shengfutong) query SDK entity of the same name, served by no registry:
 * a plain bean with the parts the pay server reaches.
 */
package com.sdo.mas.common.api.common.entity;

public class Sender {
	private String senderId;

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
}
