/*
 * Carries one row of a portfolio or plan listing as a serializable bean, with plain getters and
 * setters over private fields and no validation. The weekly, monthly and since-creation
 * percentages are reached only through accessors named weekPor, monthPor and totalPor. Any
 * bean-based mapper therefore sees them under those names rather than under the field names. A map
 * of extra properties starts empty and grows one entry at a time through setAdditionalProperty.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PortfoList implements Serializable{

	private Integer plnId;
	private Integer accId;
	private String accType;
	private String insName;
	private String accImageUrl;
	private Integer svcPrice;
    /**
     * Its accessors use the same spelling, so the bean property name is tartgetRor.
     */
    private Double tartgetRor;
    private Double ror;
    /**
     * Has no accessor of its own name; getWeekPor and setWeekPor read and write it.
     */
    private Double plnWeeklyChngPercent;
    /**
     * getMonthPor and setMonthPor are this field's only accessors.
     */
    private Double plnMonthlyChngPercent;
    /**
     * Read and written only through getTotalPor and setTotalPor.
     */
    private Double plnRorSinceCreation;
    private Integer runningDays;
    /**
     * Boxed here, so an unset count reads as null, while isFollowed below is a primitive int that
     * reads 0.
     */
    private Integer followerCount;
    private String plnScope;
    private String plnStatus;
    //组合消息
    private String plnMsg;
    //组合或计划的级别
    private Integer plnLevel;
    //该值为1时表示该组合禁止当前用户跟随
    private Integer canFollow;
    //表示开户至今收益率的状态如：（上升）
	private String plnRorStatus;

	private String plnRunningMode;
	private Integer plnRemainDays;

	private String plnStartDate;

	private String plnRunningPeriod;

	private String plnRunningPeriodValue;

	private String lastMarketCloseDate;
	private Integer plnMarketValue;
	private String funder;
	/**
	 * This class has a getter for it but no setter and never assigns it, so a new instance returns
	 * null.
	 */
	private String timeDesc;
	/**
	 * Getter-only like timeDesc, so it also returns null on a new instance.
	 */
	private String plnScopeDesc;
	/**
	 * Primitive int, so an instance reads 0 here until setIsFollowed is called.
	 */
	private int isFollowed;
	private Integer plnInitValue;
	private String plnDisplayName;
	//调仓状态
    private String rblRebalanceMode;
	/**
	 * Alias that reads plnRorSinceCreation; setTotalPor writes the same field, so the two names
	 * can never disagree.
	 */
	public Double getTotalPor() {
		return plnRorSinceCreation;
	}
	public void setTotalPor(Double totalPor) {
		this.plnRorSinceCreation = totalPor;
	}
	public Double getMonthPor() {
		return plnMonthlyChngPercent;
	}
	public void setMonthPor(Double monthPor) {
		this.plnMonthlyChngPercent = monthPor;
	}
	public Double getWeekPor() {
		return plnWeeklyChngPercent;
	}
	public void setWeekPor(Double weekPor) {
		this.plnWeeklyChngPercent = weekPor;
	}
	public String getPlnMsg() {
		return plnMsg;
	}
	public void setPlnMsg(String plnMsg) {
		this.plnMsg = plnMsg;
	}
	public Integer getPlnLevel() {
		return plnLevel;
	}
	public void setPlnLevel(Integer plnLevel) {
		this.plnLevel = plnLevel;
	}
	public Integer getCanFollow() {
		return canFollow;
	}
	public void setCanFollow(Integer canFollow) {
		this.canFollow = canFollow;
	}
	public String getPlnRorStatus() {
		return plnRorStatus;
	}
	public void setPlnRorStatus(String plnRorStatus) {
		this.plnRorStatus = plnRorStatus;
	}
	public String getRblRebalanceMode() {
		return  rblRebalanceMode;
	}
	public void setRblRebalanceMode(String rblRebalanceMode) {
		this.rblRebalanceMode = rblRebalanceMode;
	}
	public Integer getPlnRemainDays() {
		return plnRemainDays;
	}
	public void setPlnRemainDays(Integer plnRemainDays) {
		this.plnRemainDays = plnRemainDays;
	}
	/**
	 * Because the getter is named getIsFollowed, bean-based mapping names this property
	 * isFollowed.
	 */
	public int getIsFollowed() {
		return isFollowed;
	}
	public void setIsFollowed(int isFollowed) {
		this.isFollowed = isFollowed;
	}
	public String getAccImageUrl() {
		return accImageUrl;
	}
	public void setAccImageUrl(String accImageUrl) {
		this.accImageUrl = accImageUrl;
	}
	public String getPlnRunningPeriodValue() {
		return plnRunningPeriodValue;
	}
	public void setPlnRunningPeriodValue(String plnRunningPeriodValue) {
		this.plnRunningPeriodValue = plnRunningPeriodValue;
	}
	public Integer getSvcPrice() {
		return svcPrice;
	}
	public void setSvcPrice(Integer svcPrice) {
		this.svcPrice = svcPrice;
	}
	public Integer getPlnId() {
		return plnId;
	}
	public void setPlnId(Integer plnId) {
		this.plnId = plnId;
	}
	public Double getRor() {
		return ror;
	}
	public void setRor(Double ror) {
		this.ror = ror;
	}
	public String getPlnRunningPeriod() {
		return plnRunningPeriod;
	}
	public void setPlnRunningPeriod(String plnRunningPeriod) {
		this.plnRunningPeriod = plnRunningPeriod;
	}
	public Double getTartgetRor() {
		return tartgetRor;
	}
	public void setTartgetRor(Double tartgetRor) {
		this.tartgetRor = tartgetRor;
	}
	public String getAccType() {
		return accType;
	}
	public void setAccType(String accType) {
		this.accType = accType;
	}
	/**
	 * Returns the boxed count, so unboxing a never-set value throws NullPointerException.
	 */
	public Integer getFollowerCount() {
		return followerCount;
	}
	public void setFollowerCount(Integer followerCount) {
		this.followerCount = followerCount;
	}
	public String getInsName() {
		return insName;
	}
	public void setInsName(String insName) {
		this.insName = insName;
	}
	public String getPlnDisplayName() {
		return plnDisplayName;
	}
	public void setPlnDisplayName(String plnDisplayName) {
		this.plnDisplayName = plnDisplayName;
	}
	public Integer getAccId() {
		return accId;
	}
	public void setAccId(Integer accId) {
		this.accId = accId;
	}
	public String getPlnStartDate() {
		return plnStartDate;
	}
	public void setPlnStartDate(String plnStartDate) {
		this.plnStartDate = plnStartDate;
	}
	public Integer getPlnInitValue() {
		return plnInitValue;
	}
	public void setPlnInitValue(Integer plnInitValue) {
		this.plnInitValue = plnInitValue;
	}
	public Integer getPlnMarketValue() {
		return plnMarketValue;
	}
	public void setPlnMarketValue(Integer plnMarketValue) {
		this.plnMarketValue = plnMarketValue;
	}
	public String getPlnStatus() {
		return plnStatus;
	}
	public void setPlnStatus(String plnStatus) {
		this.plnStatus = plnStatus;
	}
	public String getPlnScope() {
		return plnScope;
	}
	public void setPlnScope(String plnScope) {
		this.plnScope = plnScope;
	}
	public String getPlnRunningMode() {
		return plnRunningMode;
	}
	public void setPlnRunningMode(String plnRunningMode) {
		this.plnRunningMode = plnRunningMode;
	}
	public Integer getRunningDays() {
		return runningDays;
	}
	public void setRunningDays(Integer runningDays) {
		this.runningDays = runningDays;
	}
	public String getLastMarketCloseDate() {
		return lastMarketCloseDate;
	}
	public void setLastMarketCloseDate(String lastMarketCloseDate) {
		this.lastMarketCloseDate = lastMarketCloseDate;
	}
	public String getFunder() {
		return funder;
	}
	public String getTimeDesc() {
		return timeDesc;
	}
	public String getPlnScopeDesc() {
		return plnScopeDesc;
	}
	public void setFunder(String funder) {
		this.funder = funder;
	}
	/**
	 * Declared after the methods but still initialized when the object is constructed. No setter
	 * replaces it, so the same map lives as long as the object.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * @return
	 *     The additionalProperties
	 */
	public Map<String, Object> getAdditionalProperties() {
		// Returns the live map, so changes the caller makes to it persist on this object.
		return this.additionalProperties;
	}

	/**
	 * Adds or overwrites one entry: putting "x" with 1 and then "x" with 2 leaves a single entry
	 * whose value is 2, and HashMap also accepts a null name as a key.
	 */
	public void setAdditionalProperty(java.lang.String name, java.lang.Object value) {
		this.additionalProperties.put(name, value);
	}
}
