/*
 * Stand-in for the Shengpay (Shengfutong) query SDK entity of the same name, served by no registry:
 * a plain bean with the parts the pay server reaches.
 */
package com.sdo.mas.common.api.query.order.entity.syn.single;

import com.sdo.mas.common.api.common.entity.Extension;
import com.sdo.mas.common.api.common.entity.Header;
import com.sdo.mas.common.api.common.entity.Signature;

public class OrderQueryRequest {
	private final Header header = new Header();
	private final Signature signature = new Signature();
	private final Extension extension = new Extension();
	private String transNo;
	private String merchantNo;

	public Header getHeader() {
		return header;
	}

	public Signature getSignature() {
		return signature;
	}

	public Extension getExtension() {
		return extension;
	}

	public String getTransNo() {
		return transNo;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}
}
