/*
 * Holds one key/value setting with a ver column. Read one with selectByPrimaryKey(systemkey). Then
 * update through an example on both systemkey and the ver that was read, so the update reaches
 * only a row whose ver has not changed since.
 */
package com.prilefen.model.system;

import java.io.Serializable;

public class SystemDef implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * String keys for use as systemkey in SystemDefMapper.selectByPrimaryKey.
	 */
	public static final String DDB_REST_AMOUNT = "DDB_REST_AMOUNT";
	public static final String DDB_TOTAL_COUNT = "DDB_TOTAL_COUNT";

	private String systemkey;
	/**
	 * Stored as text whatever it holds, so readers must parse it.
	 */
	private String systemval;
	private String ver;

	public String getSystemkey() {
		return systemkey;
	}

	public void setSystemkey(String systemkey) {
		this.systemkey = systemkey;
	}

	public String getSystemval() {
		return systemval;
	}

	public void setSystemval(String systemval) {
		this.systemval = systemval;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}
