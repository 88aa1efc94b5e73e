/*
 * Holds one advertisement's data: title, image address, sort position, an id, a type, and separate
 * action values for a generic target, Android, iOS and a tagged jump address. It has no logic.
 * Values are set either all at once through the nine-argument constructor, or one by one through
 * setters after the no-argument constructor.
 */
package com.velnorel.win9008.entity;

/**
 * 广告.
 * 
 */
public class Advertisement {
	private String adsAction;
	private String adsActionHref;// 广告带标识的跳转地址
	private String adsImageUrl;
	private String adsTitle;
	private int adsId;
	/**
	 * Sort position as supplied; nothing in this class orders by it.
	 */
	private int adsSortIndex;
	private String adsActionAndroid;
	private String adsActionIos;
	private String adsType;

	public String getAdsActionHref() {
		return adsActionHref;
	}

	public void setAdsActionHref(String adsActionHref) {
		this.adsActionHref = adsActionHref;
	}

	public String getAdsAction() {
		return adsAction;
	}

	public void setAdsAction(String adsAction) {
		this.adsAction = adsAction;
	}

	public String getAdsImageUrl() {
		return adsImageUrl;
	}

	public void setAdsImageUrl(String adsImageUrl) {
		this.adsImageUrl = adsImageUrl;
	}

	public String getAdsTitle() {
		return adsTitle;
	}

	public void setAdsTitle(String adsTitle) {
		this.adsTitle = adsTitle;
	}

	public int getAdsId() {
		return adsId;
	}

	public void setAdsId(int adsId) {
		this.adsId = adsId;
	}

	public int getAdsSortIndex() {
		return adsSortIndex;
	}

	public void setAdsSortIndex(int adsSortIndex) {
		this.adsSortIndex = adsSortIndex;
	}

	public String getAdsActionAndroid() {
		return adsActionAndroid;
	}

	public void setAdsActionAndroid(String adsActionAndroid) {
		this.adsActionAndroid = adsActionAndroid;
	}

	public String getAdsActionIos() {
		return adsActionIos;
	}

	public void setAdsActionIos(String adsActionIos) {
		this.adsActionIos = adsActionIos;
	}

	public String getAdsType() {
		return adsType;
	}

	public void setAdsType(String adsType) {
		this.adsType = adsType;
	}

	/**
	 * The argument order differs from the field order: adsActionHref comes last. Because several
	 * arguments are Strings, passing values in field order still compiles but puts them in the
	 * wrong fields.
	 */
	public Advertisement(String adsAction, String adsImageUrl, String adsTitle,
			int adsId, int adsSortIndex, String adsActionAndroid,
			String adsActionIos, String adsType, String adsActionHref) {
		super();
		this.adsAction = adsAction;
		this.adsImageUrl = adsImageUrl;
		this.adsTitle = adsTitle;
		this.adsId = adsId;
		this.adsSortIndex = adsSortIndex;
		this.adsActionAndroid = adsActionAndroid;
		this.adsActionIos = adsActionIos;
		this.adsType = adsType;
		this.adsActionHref = adsActionHref;
	}

	public Advertisement() {
		super();
	}

}
