/*
 * Carries one payment result parsed from the BatchPayWS JSON reply: a success flag, failure cause,
 * deal id and three charges as text.
 */
package com.prilefen.thirdapi.kuaiqian.autopay.complatible;

/**
 * 快钱付款到银行卡的一笔结果
 */
public class BankResponseBean {
	/**
	 * A primitive, so a reply that leaves out resultFlag reads as false, meaning failure.
	 */
	private boolean resultFlag;
	private String failureCause;
	private String dealId;
	/**
	 * The charges arrive as strings. They need parsing, for example with new BigDecimal, before
	 * use as amounts, and a missing one stays null.
	 */
	private String dealCharge;
	private String debitCharge;
	private String creditCharge;

	public boolean isResultFlag() {
		return resultFlag;
	}

	public void setResultFlag(boolean resultFlag) {
		this.resultFlag = resultFlag;
	}

	public String getFailureCause() {
		return failureCause;
	}

	public void setFailureCause(String failureCause) {
		this.failureCause = failureCause;
	}

	public String getDealId() {
		return dealId;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public String getDealCharge() {
		return dealCharge;
	}

	public void setDealCharge(String dealCharge) {
		this.dealCharge = dealCharge;
	}

	public String getDebitCharge() {
		return debitCharge;
	}

	public void setDebitCharge(String debitCharge) {
		this.debitCharge = debitCharge;
	}

	public String getCreditCharge() {
		return creditCharge;
	}

	public void setCreditCharge(String creditCharge) {
		this.creditCharge = creditCharge;
	}
}
