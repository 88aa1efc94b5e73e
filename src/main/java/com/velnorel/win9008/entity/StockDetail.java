/*
 * Holds one security's detail record as plain bean state: an integer id, name, symbol, status and
 * key text, bullish and bearish view counts, a comment count, update and refresh dates kept as
 * strings, and a list of ForecastList entries. Nothing is computed here; each value is set and
 * read back through its getter and setter.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票详情持仓报告
 * 
 *
 */
public class StockDetail implements Serializable{
 
	/**
	 * A fixed serial version keeps serialized forms compatible when fields are added, because Java
	 * otherwise derives the version from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private int secId;
	/**
	 * Starts as an empty list, so getForecast returns a usable list before any setter runs;
	 * setForecast stores the caller's list itself, and null is accepted.
	 */
	private List<ForecastList> forecast = new ArrayList<ForecastList>();
	/**
	 * The three int counts read 0 until set, never null.
	 */
	private int secBearishViews;
	private int secBullishViews;
	private String secKeys;
	private String secLastUpdate;
	private String secName;
	private int secCommentCount;
	private String secRefreshDate;
	private String secStatus;
	private String secSymbol;
	
	public int getSecId() {
		return secId;
	}
	public void setSecId(int secId) {
		this.secId = secId;
	}
	public List<ForecastList> getForecast() {
		return forecast;
	}
	public void setForecast(List<ForecastList> forecast) {
		this.forecast = forecast;
	}
	public int getSecBearishViews() {
		return secBearishViews;
	}
	public void setSecBearishViews(int secBearishViews) {
		this.secBearishViews = secBearishViews;
	}
	public int getSecBullishViews() {
		return secBullishViews;
	}
	public void setSecBullishViews(int secBullishViews) {
		this.secBullishViews = secBullishViews;
	}
	public String getSecKeys() {
		return secKeys;
	}
	public void setSecKeys(String secKeys) {
		this.secKeys = secKeys;
	}
	public String getSecLastUpdate() {
		return secLastUpdate;
	}
	public void setSecLastUpdate(String secLastUpdate) {
		this.secLastUpdate = secLastUpdate;
	}
	public String getSecName() {
		return secName;
	}
	public void setSecName(String secName) {
		this.secName = secName;
	}
	public int getSecCommentCount() {
		return secCommentCount;
	}
	public void setSecCommentCount(int secCommentCount) {
		this.secCommentCount = secCommentCount;
	}
	public String getSecRefreshDate() {
		return secRefreshDate;
	}
	public void setSecRefreshDate(String secRefreshDate) {
		this.secRefreshDate = secRefreshDate;
	}
	public String getSecStatus() {
		return secStatus;
	}
	public void setSecStatus(String secStatus) {
		this.secStatus = secStatus;
	}
	public String getSecSymbol() {
		return secSymbol;
	}
	public void setSecSymbol(String secSymbol) {
		this.secSymbol = secSymbol;
	}

}
