/*
 * Holds eight string fields, each prefixed ads, describing one entry: its id, title, type, image
 * address, action link and action type, device type and sort index. Every field is set and read
 * through a plain getter and setter.
 */
package com.velnorel.win9008.entity;

/**
 * 动态里的主要内容
 * 
 *
 */
public class Summary {
	private String adsActionLink;
	private String adsActionType;
	private String adsDeviceType;
	private String adsId;
	private String adsImageUrl;
	/**
	 * Kept as text, so ordering entries by comparing this value as a String goes character by
	 * character and places "10" before "9".
	 */
	private String adsSortIndex;
	private String adsTitle;
	private String adsType;
	public String getAdsActionLink() {
		return adsActionLink;
	}
	public void setAdsActionLink(String adsActionLink) {
		this.adsActionLink = adsActionLink;
	}
	public String getAdsActionType() {
		return adsActionType;
	}
	public void setAdsActionType(String adsActionType) {
		this.adsActionType = adsActionType;
	}
	public String getAdsDeviceType() {
		return adsDeviceType;
	}
	public void setAdsDeviceType(String adsDeviceType) {
		this.adsDeviceType = adsDeviceType;
	}
	public String getAdsId() {
		return adsId;
	}
	public void setAdsId(String adsId) {
		this.adsId = adsId;
	}
	public String getAdsImageUrl() {
		return adsImageUrl;
	}
	public void setAdsImageUrl(String adsImageUrl) {
		this.adsImageUrl = adsImageUrl;
	}
	public String getAdsSortIndex() {
		return adsSortIndex;
	}
	public void setAdsSortIndex(String adsSortIndex) {
		this.adsSortIndex = adsSortIndex;
	}
	public String getAdsTitle() {
		return adsTitle;
	}
	public void setAdsTitle(String adsTitle) {
		this.adsTitle = adsTitle;
	}
	public String getAdsType() {
		return adsType;
	}
	public void setAdsType(String adsType) {
		this.adsType = adsType;
	}
	

}
