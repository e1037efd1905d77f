/*
 * Stand-in for the Shengpay (Shengfutong) query SDK entity of the same name, served by no registry:
 * a plain bean with the parts the pay server reaches.
 */
package com.sdo.mas.common.api.common.entity;

public class Signature {
	private String signType;
	private String signMsg;

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSignMsg() {
		return signMsg;
	}

	public void setSignMsg(String signMsg) {
		this.signMsg = signMsg;
	}
}
