/*
 * Stand-in for the Shengpay (Shengfutong) query SDK entity of the same name, served by no registry:
 * a plain bean with the parts the pay server reaches.
 */
package com.sdo.mas.common.api.common.entity;

public class Extension {
	private String ext1;

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
}
