/*
 * Holds one item for sale: its title, unit price, remaining and frozen piece counts, status byte,
 * top index, end time and update time. Four delta fields sit beside the two piece counts and are
 * not columns. The accessors only store and return values, so adding or subtracting a delta from a
 * count happens outside this class. Every field starts as null until a setter runs.
 */
package com.prilefen.model.selfitem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Selfitem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The two status values are bytes, so a caller compares them with the Byte from getStatus()
	 * after unboxing it.
	 */
	public static final byte STATUS_SALE = 1;
	public static final byte STATUS_SUCCESS = 2;
	/**
	 * Starting value for topindex; it is a plain int, while the field is a nullable Integer that
	 * stays null until setTopindex is called.
	 */
	public static final int TOPINDEX_INIT_VALUE = 0;

	private Long id;
	private String itemtitle;
	private BigDecimal unitprice;
	/**
	 * Null until set; unboxing a null count for arithmetic throws NullPointerException.
	 */
	private Integer retpcs;
	private Integer freezepcs;
	/**
	 * Null until set; comparing it with STATUS_SALE or STATUS_SUCCESS by unboxing throws
	 * NullPointerException when null.
	 */
	private Byte status;
	private Integer topindex;
	/**
	 * The setters keep the Date reference they are given and the getters return that same
	 * reference, so changing the caller's Date afterwards also changes this item.
	 */
	private Date endtime;
	private Date updatetime;
	/** 增量: retpcs = retpcs - retpcsSub, 不是列 */
	private Integer retpcsSub;
	/** 增量: retpcs = retpcs + retpcsAdd, 不是列 */
	private Integer retpcsAdd;
	/** 增量: freezepcs = freezepcs - freezepcsSub, 不是列 */
	private Integer freezepcsSub;
	/** 增量: freezepcs = freezepcs + freezepcsAdd, 不是列 */
	private Integer freezepcsAdd;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getItemtitle() {
		return itemtitle;
	}

	public void setItemtitle(String itemtitle) {
		this.itemtitle = itemtitle;
	}

	public BigDecimal getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(BigDecimal unitprice) {
		this.unitprice = unitprice;
	}

	public Integer getRetpcs() {
		return retpcs;
	}

	public void setRetpcs(Integer retpcs) {
		this.retpcs = retpcs;
	}

	public Integer getFreezepcs() {
		return freezepcs;
	}

	public void setFreezepcs(Integer freezepcs) {
		this.freezepcs = freezepcs;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public Integer getTopindex() {
		return topindex;
	}

	public void setTopindex(Integer topindex) {
		this.topindex = topindex;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	public Integer getRetpcsSub() {
		return retpcsSub;
	}

	public void setRetpcsSub(Integer retpcsSub) {
		this.retpcsSub = retpcsSub;
	}

	public Integer getRetpcsAdd() {
		return retpcsAdd;
	}

	public void setRetpcsAdd(Integer retpcsAdd) {
		this.retpcsAdd = retpcsAdd;
	}

	public Integer getFreezepcsSub() {
		return freezepcsSub;
	}

	public void setFreezepcsSub(Integer freezepcsSub) {
		this.freezepcsSub = freezepcsSub;
	}

	public Integer getFreezepcsAdd() {
		return freezepcsAdd;
	}

	public void setFreezepcsAdd(Integer freezepcsAdd) {
		this.freezepcsAdd = freezepcsAdd;
	}
}
