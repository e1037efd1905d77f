package com.prilefen.model.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Account implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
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
	private Integer payoffpwderrornum;
	private Integer tradecount;
	private Date registtime;
	private Date updatetime;
	/** 增量: asset = asset + addAsset, 不是列 */
	private BigDecimal addAsset;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BigDecimal getAsset() {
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

	public void setAddAsset(BigDecimal addAsset) {
		this.addAsset = addAsset;
	}
}
