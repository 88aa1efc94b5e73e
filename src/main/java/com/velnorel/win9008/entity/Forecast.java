/*
 * Serializable value holder for one service record: a type and id pair, names, price text, status
 * and audit fields. Unlike most holders in this package it has no extra-properties map, so only
 * these declared fields carry data.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

public class Forecast implements Serializable {

	/**
	 * Fixed at 1, so instances serialized earlier still read back after compatible field changes;
	 * changing it makes old streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String pmoType;
	private String pmoId;
	private String svcAlias;
	/**
	 * The four int fields default to 0, so a record that never set them cannot be told apart from
	 * one set to 0.
	 */
	private int svcAutoSignUp;
	private int svcBillingCycle;
	private String svcCode;
	private String svcCreateBy;
	private String svcCreateDate;
	/**
	 * svcId is a primitive int, so it reads 0, not null, before setSvcId is called.
	 */
	private int svcId;
	private String svcLastUpdate;
	private String svcLastUpdateBy;
	private int svcMoneyBack;
	private String svcName;
	/**
	 * Price is kept as text here, while GoldenServer keeps svcPrice as an Integer; copying between
	 * the two needs an explicit parse or format.
	 */
	private String svcPrice;
	private String svcPriceDisplay;
	private String svcRemark;
	private String svcStatus;
	private String svcType;
	private String svcUrl;
/**
 * Getters and setters below pass values straight through, with no trimming, parsing or range
 * checks.
 */
public String getPmoType(){
	return pmoType;
	}
public void setPmoType(String pmoType){
	this.pmoType=pmoType;	
	}
public String getPmoId(){
	return pmoId;
	}
public void setPmoId(String pmoId){
	this.pmoId=pmoId;	
	}
public String getSvcAlias(){
	return svcAlias;
	}
public void setSvcAlias(String svcAlias){
	this.svcAlias=svcAlias;	
	}
public int getSvcAutoSignUp(){
	return svcAutoSignUp;
	}
public void setSvcAutoSignUp(int svcAutoSignUp){
	this.svcAutoSignUp=svcAutoSignUp;
	}
public int getSvcBillingCycle(){
	return svcBillingCycle;
	}
public void setSvcBillingCycle(int svcBillingCycle){
	this.svcBillingCycle=svcBillingCycle;	
	}
public String getSvcCode(){
	return  svcCode;
	}
public void setSvcCode(String svcCode){
	this.svcCode=svcCode;
	}
public String getSvcCreateBy(){
	return svcCreateBy;
	}
public void setSvcCreateBy(String svcCreateBy){
	this.svcCreateBy=svcCreateBy;
	}
public String getSvcCreateDate(){
	return svcCreateDate;
	}
public void setSvcCreateDate(String svcCreateDate){
	this.svcCreateDate=svcCreateDate;
	}
public int getSvcId(){
	return svcId;
	}
public void setSvcId(int svcId){
	this.svcId=svcId;
	}
public String getSvcLastUpdate(){
	return svcLastUpdate;
	}
public void setSvcLastUpdate(String svcLastUpdate){
	this.svcLastUpdate=svcLastUpdate;
	}
public String getSvcLastUpdateBy(){
	return svcLastUpdateBy;
	}
public void setSvcLastUpdateBy(String svcLastUpdateBy){
	this.svcLastUpdateBy=svcLastUpdateBy;
	}
public int getSvcMoneyBack(){
	return svcMoneyBack;
	}
public void setSvcMoneyBack(int svcMoneyBack){
	this.svcMoneyBack=svcMoneyBack;
	}
public String getSvcName(){
	return svcName;
	}
public void setSvcName(String svcName){
	this.svcName=svcName;
	}
public String getSvcPrice(){
	return svcPrice;
	}
public void setSvcPrice(String svcPrice){
	this.svcPrice=svcPrice;
	}
public String getSvcPriceDisplay(){
	return svcPriceDisplay;
	}
public void setSvcPriceDisplay(String svcPriceDisplay){
	this.svcPriceDisplay=svcPriceDisplay;
	}
public String getSvcRemark(){
	return svcRemark;
	}
public void setSvcRemark(String svcRemark){
	this.svcRemark=svcRemark;
	}
public String getSvcStatus(){
	return svcStatus;
	}
public void setSvcStatus(String svcStatus){
	this.svcStatus=svcStatus;
	}
public String getSvcType(){
	return svcType;
	}
public void setSvcType(String svcType){
	this.svcType=svcType;
	}
public String getSvcUrl(){
	return svcUrl;
	}
public void setSvcUrl(String svcUrl){
	this.svcUrl=svcUrl;
	}

}
