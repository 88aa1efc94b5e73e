/*
 * A mutable bean that holds one result row: display flags, price figures, sec identifiers and nws
 * fields, each exposed through a plain get/set pair with no checks or derived values. Extra named
 * values that have no field of their own go into a per-instance map, written one entry at a time
 * and read back as the live map.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class WatchNewsResult {

	private String nwsBrief;
	/**
	 * The getter is isRead() and the setter setRead(), so under bean naming the property is
	 * "read", not "isRead".
	 */
	private boolean isRead;
	private boolean showTime;
	
	/**
	 * Primitive floats start at 0 and cannot be null, so a price or gain that was never set reads
	 * the same as a real 0.
	 */
	private float currPrice;
	private float lastPrice;
	/**
	 * Accessed as isStop()/setStop(), so the bean property name is "stop".
	 */
	private boolean isStop;  // true表示停牌
	private float gain;
	private float gainValue;
	
	
	/**
	 * Integer wrappers, unlike the primitive fields above, stay null until set, which lets callers
	 * tell "absent" from 0.
	 */
	private Integer secId;
	private String secSymbol;
	private String secName;
		
	private Integer nwsId;
	private String nwsContent;
	private Integer nwsTop;
	/**
	 * Typed as Object, so any value is accepted and readers must check or cast it themselves.
	 */
	private Object nwsRebalanceOrder;

	private String nwsType;
	private Integer nwsHot;
	private String createdOn;
	private Integer nwsViewCount;
	private Integer nwsCommentCount;
	private String nwsPublishDate;
	
	

	public String getNwsBrief() {
		return nwsBrief;
	}

	public void setNwsBrief(String nwsBrief) {
		this.nwsBrief = nwsBrief;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public float getCurrPrice() {
		return currPrice;
	}

	public void setCurrPrice(float currPrice) {
		this.currPrice = currPrice;
	}

	public float getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(float lastPrice) {
		this.lastPrice = lastPrice;
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public float getGain() {
		return gain;
	}

	public void setGain(float gain) {
		this.gain = gain;
	}

	public float getGainValue() {
		return gainValue;
	}

	public void setGainValue(float gainValue) {
		this.gainValue = gainValue;
	}

	public Integer getSecId() {
		return secId;
	}

	public void setSecId(Integer secId) {
		this.secId = secId;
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

	public Integer getNwsId() {
		return nwsId;
	}

	public void setNwsId(Integer nwsId) {
		this.nwsId = nwsId;
	}

	public String getNwsContent() {
		return nwsContent;
	}

	public void setNwsContent(String nwsContent) {
		this.nwsContent = nwsContent;
	}

	public Integer getNwsTop() {
		return nwsTop;
	}

	public void setNwsTop(Integer nwsTop) {
		this.nwsTop = nwsTop;
	}

	public Object getNwsRebalanceOrder() {
		return nwsRebalanceOrder;
	}

	public void setNwsRebalanceOrder(Object nwsRebalanceOrder) {
		this.nwsRebalanceOrder = nwsRebalanceOrder;
	}

	public String getNwsType() {
		return nwsType;
	}

	public void setNwsType(String nwsType) {
		this.nwsType = nwsType;
	}

	public Integer getNwsHot() {
		return nwsHot;
	}

	public void setNwsHot(Integer nwsHot) {
		this.nwsHot = nwsHot;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public Integer getNwsViewCount() {
		return nwsViewCount;
	}

	public void setNwsViewCount(Integer nwsViewCount) {
		this.nwsViewCount = nwsViewCount;
	}

	public Integer getNwsCommentCount() {
		return nwsCommentCount;
	}

	public void setNwsCommentCount(Integer nwsCommentCount) {
		this.nwsCommentCount = nwsCommentCount;
	}

	public String getNwsPublishDate() {
		return nwsPublishDate;
	}

	public void setNwsPublishDate(String nwsPublishDate) {
		this.nwsPublishDate = nwsPublishDate;
	}

	/**
	 * Created with each instance and never reassigned, so it is never null; being a HashMap, it
	 * keeps no insertion order.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * Returns the stored map itself, so a caller's changes to it change this object.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A repeated name replaces the earlier value rather than adding a second entry.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
	
}
