/*
 * Holds one product's stored totals (total amount, remaining amount, total count) as nullable
 * boxed fields, plus three delta fields that are not columns. The accessors only store and return
 * values, and this class never applies a delta to its total itself. Every field starts as null, so
 * a caller must set a total before unboxing it or doing arithmetic on it.
 */
package com.prilefen.model.selfitem;

import java.io.Serializable;
import java.math.BigDecimal;

public class Currentproduct implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed id value 1 of one particular product row; it is a long, so it compares directly with
	 * the unboxed value of getId().
	 */
	public static final long PRODUCT_ID_DDB = 1L;

	/**
	 * Null until set.
	 */
	private Long id;
	/**
	 * BigDecimal keeps its scale, so compare amounts with compareTo: 5.0 and 5.00 differ under
	 * equals but compare as 0.
	 */
	private BigDecimal totalamount;
	private BigDecimal retaamount;
	private Long totalcount;
	/** 增量: totalamount = totalamount + addTotalamount, 不是列 */
	private BigDecimal addTotalamount;
	/** 增量: retaamount = retaamount - subRetaamount, 不是列 */
	private BigDecimal subRetaamount;
	/** 增量: totalcount = totalcount + addTotalcount, 不是列 */
	private Long addTotalcount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BigDecimal getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(BigDecimal totalamount) {
		this.totalamount = totalamount;
	}

	public BigDecimal getRetaamount() {
		return retaamount;
	}

	public void setRetaamount(BigDecimal retaamount) {
		this.retaamount = retaamount;
	}

	public Long getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(Long totalcount) {
		this.totalcount = totalcount;
	}

	public BigDecimal getAddTotalamount() {
		return addTotalamount;
	}

	public void setAddTotalamount(BigDecimal addTotalamount) {
		this.addTotalamount = addTotalamount;
	}

	public BigDecimal getSubRetaamount() {
		return subRetaamount;
	}

	public void setSubRetaamount(BigDecimal subRetaamount) {
		this.subRetaamount = subRetaamount;
	}

	public Long getAddTotalcount() {
		return addTotalcount;
	}

	public void setAddTotalcount(Long addTotalcount) {
		this.addTotalcount = addTotalcount;
	}
}
