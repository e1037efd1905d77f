/*
 * Serializable account bean holding BigDecimal balances, identity and pay-password strings,
 * Integer counters, and increment fields that are not columns. Every member is a plain field with
 * a getter and a setter. Because the fields use wrapper types, any value may be null until it is
 * set.
 */
package com.prilefen.model.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Account implements Serializable {
	/**
	 * Fixed at 1, so Java serialization can still read streams written before a field was added or
	 * removed; fields missing from the stream come back as null.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Compare the BigDecimal balances with compareTo, since equals also checks scale and treats
	 * 1.0 and 1.00 as different.
	 */
	private BigDecimal asset;
	private BigDecimal bonusasset;
	private BigDecimal freezeasset;
	private BigDecimal freezebonusasset;
	private BigDecimal ddbassetnoincome;
	private BigDecimal ddbassetwithincome;
	private BigDecimal ddbincome;
	private BigDecimal itemasset;
	private String idcardno;
	private String realname;
	private String birthday;
	private String paypassword;
	/**
	 * These counters are Integer; unboxing a null one into an int throws NullPointerException.
	 */
	private Integer payoffpwderrornum;
	private Integer tradecount;
	/**
	 * Setters keep the caller's Date object itself, so later changes to that object show through
	 * this bean.
	 */
	private Date registtime;
	private Date updatetime;
	/** 增量: asset = asset + addAsset, 不是列 */
	private BigDecimal addAsset;
	/** 增量: bonusasset = bonusasset + addBonusasset, 不是列 */
	private BigDecimal addBonusasset;
	/** 增量: freezeasset = freezeasset - subFreezeasset, 不是列 */
	private BigDecimal subFreezeasset;
	/** 增量: freezebonusasset = freezebonusasset - subFreezebonusasset, 不是列 */
	private BigDecimal subFreezebonusasset;
	/** 增量: itemasset = itemasset + addItemasset, 不是列 */
	private BigDecimal addItemasset;
	/** 增量: ddbassetnoincome = ddbassetnoincome + addDdbassetnoincome, 不是列 */
	private BigDecimal addDdbassetnoincome;
	/** 增量: tradecount = tradecount + addTradecount, 不是列 */
	private Integer addTradecount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BigDecimal getAsset() {
		// Returns the stored balance only; this bean never applies addAsset or any other increment
		// field to it.
		return asset;
	}

	public void setAsset(BigDecimal asset) {
		this.asset = asset;
	}

	public BigDecimal getBonusasset() {
		return bonusasset;
	}

	public void setBonusasset(BigDecimal bonusasset) {
		this.bonusasset = bonusasset;
	}

	public BigDecimal getFreezeasset() {
		return freezeasset;
	}

	public void setFreezeasset(BigDecimal freezeasset) {
		this.freezeasset = freezeasset;
	}

	public BigDecimal getFreezebonusasset() {
		return freezebonusasset;
	}

	public void setFreezebonusasset(BigDecimal freezebonusasset) {
		this.freezebonusasset = freezebonusasset;
	}

	public BigDecimal getDdbassetnoincome() {
		return ddbassetnoincome;
	}

	public void setDdbassetnoincome(BigDecimal ddbassetnoincome) {
		this.ddbassetnoincome = ddbassetnoincome;
	}

	public BigDecimal getDdbassetwithincome() {
		return ddbassetwithincome;
	}

	public void setDdbassetwithincome(BigDecimal ddbassetwithincome) {
		this.ddbassetwithincome = ddbassetwithincome;
	}

	public BigDecimal getDdbincome() {
		return ddbincome;
	}

	public void setDdbincome(BigDecimal ddbincome) {
		this.ddbincome = ddbincome;
	}

	public BigDecimal getItemasset() {
		return itemasset;
	}

	public void setItemasset(BigDecimal itemasset) {
		this.itemasset = itemasset;
	}

	public String getIdcardno() {
		return idcardno;
	}

	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPaypassword() {
		return paypassword;
	}

	public void setPaypassword(String paypassword) {
		// Stores the given text as is; the bean does no hashing or checking of it.
		this.paypassword = paypassword;
	}

	public Integer getPayoffpwderrornum() {
		return payoffpwderrornum;
	}

	public void setPayoffpwderrornum(Integer payoffpwderrornum) {
		this.payoffpwderrornum = payoffpwderrornum;
	}

	public Integer getTradecount() {
		return tradecount;
	}

	public void setTradecount(Integer tradecount) {
		this.tradecount = tradecount;
	}

	public Date getRegisttime() {
		return registtime;
	}

	public void setRegisttime(Date registtime) {
		this.registtime = registtime;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	public BigDecimal getAddAsset() {
		return addAsset;
	}

	/**
	 * Example: asset 200 with addAsset 50 gives 250, and a negative addAsset lowers asset by the
	 * same rule.
	 */
	public void setAddAsset(BigDecimal addAsset) {
		this.addAsset = addAsset;
	}

	public BigDecimal getAddBonusasset() {
		return addBonusasset;
	}

	public void setAddBonusasset(BigDecimal addBonusasset) {
		this.addBonusasset = addBonusasset;
	}

	public BigDecimal getSubFreezeasset() {
		return subFreezeasset;
	}

	/**
	 * Example: freezeasset 100 with subFreezeasset 30 gives 70; a negative value would raise it
	 * instead.
	 */
	public void setSubFreezeasset(BigDecimal subFreezeasset) {
		this.subFreezeasset = subFreezeasset;
	}

	public BigDecimal getSubFreezebonusasset() {
		return subFreezebonusasset;
	}

	public void setSubFreezebonusasset(BigDecimal subFreezebonusasset) {
		this.subFreezebonusasset = subFreezebonusasset;
	}

	public BigDecimal getAddItemasset() {
		return addItemasset;
	}

	public void setAddItemasset(BigDecimal addItemasset) {
		this.addItemasset = addItemasset;
	}

	public BigDecimal getAddDdbassetnoincome() {
		return addDdbassetnoincome;
	}

	public void setAddDdbassetnoincome(BigDecimal addDdbassetnoincome) {
		this.addDdbassetnoincome = addDdbassetnoincome;
	}

	public Integer getAddTradecount() {
		return addTradecount;
	}

	/**
	 * Example: tradecount 5 with addTradecount 1 gives 6.
	 */
	public void setAddTradecount(Integer addTradecount) {
		this.addTradecount = addTradecount;
	}
}
