/*
 * Groups account, pln and purchase data for one entry in a mutable bean. Primitive fields start at
 * 0 or 0.0f, object fields start at null, and extra key/value pairs go into an internal map. The
 * getters and setters store and return values unchanged. Unlike the other entity beans here, this
 * class does not implement Serializable.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class Snapping {

	/**
	 * plnID is a boxed Integer and can be null, while accId below is a primitive int that reads 0
	 * until set. Only plnID can therefore show that no value was assigned.
	 */
	private Integer         plnID;
	private int			 	accId;			//帐户id
	private String			accImageURL; //图标地址
	private int			 	svcPrice;
	private String			accDisplayName;
	/**
	 * Primitive floats, so an unset rate reads 0.0f, which looks the same as a real zero rate.
	 */
	private float			accAverageRor;
	private float			accAverageRorA;
	private int			 	priceCost;
	private int			 	accSkillLevel;				
	private float			plnTargetRor;
	private String  		insName;
	private String			plnRunningPeriod;
	private int			    plnLevel;
	private String			plnDisplayName;
	private int			 	crtLevel;
	private String    		recReason;

	/**
	 * Holds the PortfoDetail reference passed to setPlnDetail, and the getter hands back that same
	 * object.
	 */
	private PortfoDetail plnDetail;
	private int isBuy; //是否已经购买该策略

	private int plnRestrictFollowCount; //跟着上限份数
	/**
	 * plnFollowCutOffTime and plnActualEndTime are strings while endTimeMillSec is a long, and no
	 * setter derives one from another. A caller that changes the end time must set both forms
	 * itself.
	 */
	private String plnFollowCutOffTime; //投组最后一次截止跟随时间
	private String plnActualEndTime; //实际结束时间
	private long endTimeMillSec; //结束时间毫秒数
	
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	public Integer getPlnID() {
		return plnID;
	}
	public void setPlnID(Integer plnID) {
		this.plnID = plnID;
	}
	/**
	 * The getter is getIsBuy and the setter is setIsBuy, so bean-style tools see an int property
	 * named isBuy rather than a boolean buy.
	 */
	public int getIsBuy() {
		return isBuy;
	}
	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}
	public PortfoDetail getPlnDetail() {
		return plnDetail;
	}
	public void setPlnDetail(PortfoDetail plnDetail) {
		this.plnDetail = plnDetail;
	}
	public float getAccAverageRorA() {
		return accAverageRorA;
	}
	public void setAccAverageRorA(float accAverageRorA) {
		this.accAverageRorA = accAverageRorA;
	}
	public int getAccId() {
		return accId;
	}
	public void setAccId(int accId) {
		this.accId = accId;
	}
	public int getCrtLevel() {
		return crtLevel;
	}
	public void setCrtLevel(int crtLevel) {
		this.crtLevel = crtLevel;
	}
	public int getAccSkillLevel() {
		return accSkillLevel;
	}
	public void setAccSkillLevel(int accSkillLevel) {
		this.accSkillLevel = accSkillLevel;
	}
	public int getPlnLevel() {
		return plnLevel;
	}
	public void setPlnLevel(int plnLevel) {
		this.plnLevel = plnLevel;
	}
	public String getAccImageURL() {
		return accImageURL;
	}
	public void setAccImageURL(String accImageURL) {
		this.accImageURL = accImageURL;
	}
	public String getPlnDisplayName() {
		return plnDisplayName;
	}
	
	public long getEndTimeMillSec() {
		return endTimeMillSec;
	}
	public void setEndTimeMillSec(long endTimeMillSec) {
		this.endTimeMillSec = endTimeMillSec;
	}
	public void setPlnDisplayName(String plnDisplayName) {
		this.plnDisplayName = plnDisplayName;
	}
	public float getAccAverageRor() {
		return accAverageRor;
	}
	public void setAccAverageRor(float accAverageRor) {
		this.accAverageRor = accAverageRor;
	}
	public String getRecReason() {
		return recReason;
	}
	public void setRecReason(String recReason) {
		this.recReason = recReason;
	}
	
	public int getPriceCost() {
		return priceCost;
	}
	public void setPriceCost(int priceCost) {
		this.priceCost = priceCost;
	}
	
	public float getPlnTargetRor() {
		return plnTargetRor;
	}
	public void setPlnTargetRor(float plnTargetRor) {
		this.plnTargetRor = plnTargetRor;
	}
	
	public String getPlnRunningPeriod() {
		return plnRunningPeriod;
	}
	public void setPlnRunningPeriod(String plnRunningPeriod) {
		this.plnRunningPeriod = plnRunningPeriod;
	}
	public String getAccDisplayName() {
		return accDisplayName;
	}
	public void setAccDisplayName(String accDisplayName) {
		this.accDisplayName = accDisplayName;
	}
	public String getInsName() {
		return insName;
	}
	public void setInsName(String insName) {
		this.insName = insName;
	}
	public int getSvcPrice() {
		return svcPrice;
	}
	public void setSvcPrice(int svcPrice) {
		this.svcPrice = svcPrice;
	}
	public int getPlnRestrictFollowCount() {
		return plnRestrictFollowCount;
	}
	public void setPlnRestrictFollowCount(int plnRestrictFollowCount) {
		this.plnRestrictFollowCount = plnRestrictFollowCount;
	}
	public String getPlnFollowCutOffTime() {
		return plnFollowCutOffTime;
	}
	public void setPlnFollowCutOffTime(String plnFollowCutOffTime) {
		this.plnFollowCutOffTime = plnFollowCutOffTime;
	}
	public String getPlnActualEndTime() {
		return plnActualEndTime;
	}
	public void setPlnActualEndTime(String plnActualEndTime) {
		this.plnActualEndTime = plnActualEndTime;
	}
	/**
	 * Returns the internal map itself, so changes made through it act on this instance just like
	 * calls to setAdditionalProperty. A repeated name replaces the earlier value.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}
	
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
}
