/*
 * Holds only byte codes for an electronic contract application: its trade application type and the
 * do-not-update-file flag.
 */
package com.prilefen.model.account;

import java.io.Serializable;

/**
 * 电子合同申请
 */
public class AccountFddContractApply implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 交易申请单 */
	public static final byte TYPE_TRADE = 1;
	/** 不更新合同文件 */
	public static final byte ISUPDATEFILE_NO = 0;
}
