/*
 * Stand-in for the Shengpay (Shengfutong) query SDK entity of the same name, served by no registry:
 * a plain bean with the parts the pay server reaches.
 */
package com.sdo.mas.common.api.query.order.entity.syn.single;

import com.sdo.mas.common.api.common.entity.Signature;

public class OrderQueryResponse {
	private final Signature signature = new Signature();
	private String orderNo;
	private String transNo;
	private String transStatus;

	public Signature getSignature() {
		return signature;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getTransNo() {
		return transNo;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}

	public String getTransStatus() {
		return transStatus;
	}

	public void setTransStatus(String transStatus) {
		this.transStatus = transStatus;
	}
}
