/*
 * Serializable record for one security: symbol, name, start and end dates, cost and price figures,
 * plus maximum-rate strings that default to "0". The six-argument constructor fills the core
 * fields. Everything else is set afterwards through setters, which store values unchanged.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

public class StockDarkHorse implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Field initializers run before this body, so dtlMaxRor first gets "0" and is then overwritten
	 * by the argument, even when that argument is null. dtlMaxRorTwo is not touched and stays "0".
	 */
	public StockDarkHorse(String secSymbol,String secName,String lstStartDate,String lstEndDate,Float dtlOpenPrice,String dtlMaxRor){
		this.secSymbol=secSymbol;
		this.secName=secName;
		this.lstStartDate=lstStartDate;
		this.lstEndDate=lstEndDate;
		this.dtlOpenPrice=dtlOpenPrice;
		this.dtlMaxRor=dtlMaxRor;
	}
	public StockDarkHorse(){
		
	}
	
	/**
	 * Starts as the string "0" under either constructor, so a fresh instance reports "0" rather
	 * than null.
	 */
	private String dtlMaxRorTwo="0";
	
	public String getDtlMaxRorTwo() {
		return dtlMaxRorTwo;
	}
	public void setDtlMaxRorTwo(String dtlMaxRorTwo) {
		this.dtlMaxRorTwo = dtlMaxRorTwo;
	}
	/**
	 * 账户总盈亏
	 */
	private Float gainValue;
	public Float getGainValue() {
		return gainValue;
	}
	public void setGainValue(Float gainValue) {
		this.gainValue = gainValue;
	}
	/**
	 * 是否显示第一条数据
	 */
	private boolean Istitle;

	/**
	 * The field is named Istitle, so the bean property derived from isIstitle/setIstitle is
	 * istitle. The setter can assign the field without "this" because the parameter name differs
	 * in case.
	 */
	public boolean isIstitle() {
		return Istitle;
	}
	public void setIstitle(boolean istitle) {
		Istitle = istitle;
	}
	/**
	 * 买入
	 */
	private Float buyPrice;
	private String winnerId;
	private String winnerTime;
	/**
	 * 是否停牌
	 */
	private  boolean	isStop;
	/**
	 * 现价
	 */
	private Float newprice;
	/**
	 * 盈亏
	 */
	private Float gain;
	/**
	 * 涨幅
	 */
	private Float zhangfu;
	/**
	 * 昨日收盘价
	 */
	private Float yestodayPrice;
	private Float cueeryPrice;
	/**
	 * 股票代码
	 */
	private String secSymbol;
	/**
	 * 股票名称
	 */
	private String secName;
	/**
	 * 开始时间
	 */
	private String lstStartDate;
	/**
	 * 结束时间
	 */
	private String lstEndDate;
	/**
	 * 买入成本
	 */
	private Float dtlOpenPrice;
	private String dtlMaxRor="0";
	
	public Float getBuyPrice() {
		return buyPrice;
	}
	public void setBuyPrice(Float buyPrice) {
		this.buyPrice = buyPrice;
	}
	public String getWinnerId() {
		return winnerId;
	}
	public void setWinnerId(String winnerId) {
		this.winnerId = winnerId;
	}
	public String getWinnerTime() {
		return winnerTime;
	}
	public void setWinnerTime(String winnerTime) {
		this.winnerTime = winnerTime;
	}
	/**
	 * The accessors isStop/setStop make the bean property stop, even though the field itself is
	 * named isStop.
	 */
	public boolean isStop() {
		return isStop;
	}
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	public Float getNewprice() {
		return newprice;
	}
	public void setNewprice(Float newprice) {
		this.newprice = newprice;
	}
	public Float getGain() {
		return gain;
	}
	public void setGain(Float gain) {
		this.gain = gain;
	}
	public Float getZhangfu() {
		return zhangfu;
	}
	public void setZhangfu(Float zhangfu) {
		this.zhangfu = zhangfu;
	}
	public Float getYestodayPrice() {
		return yestodayPrice;
	}
	public void setYestodayPrice(Float yestodayPrice) {
		this.yestodayPrice = yestodayPrice;
	}
	public Float getCueeryPrice() {
		return cueeryPrice;
	}
	public void setCueeryPrice(Float cueeryPrice) {
		this.cueeryPrice = cueeryPrice;
	}
	public String getSecSymbol() {
		return secSymbol;
	}
	public void setSecSymbol(String secSymbol) {
		this.secSymbol = secSymbol;
	}
	public String getSecName() {
		return secName;
	}
	public void setSecName(String secName) {
		this.secName = secName;
	}
	public String getLstStartDate() {
		return lstStartDate;
	}
	public void setLstStartDate(String lstStartDate) {
		this.lstStartDate = lstStartDate;
	}
	public String getLstEndDate() {
		return lstEndDate;
	}
	public void setLstEndDate(String lstEndDate) {
		this.lstEndDate = lstEndDate;
	}
	public Float getDtlOpenPrice() {
		return dtlOpenPrice;
	}
	public void setDtlOpenPrice(Float dtlOpenPrice) {
		this.dtlOpenPrice = dtlOpenPrice;
	}
	public String getDtlMaxRor() {
		return dtlMaxRor;
	}
	public void setDtlMaxRor(String dtlMaxRor) {
		this.dtlMaxRor = dtlMaxRor;
	}
	/**
	 * Returns the constant 1L declared above. Because the method is static, bean introspection
	 * does not treat it as an instance property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
