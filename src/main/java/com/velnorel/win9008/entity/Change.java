/*
 * Plain holder for one strategy's figures: id, name, owner account, level, period, status, scope,
 * running mode, start date, running days, values, price, follower counts, and the income figures
 * total, deduct and income. Period, status, scope and mode are single-letter strings, listed in
 * the getter comments, rather than enums, so any string is accepted. Unlike the other entities
 * here it is not Serializable. Extra keys go into additionalProperties.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class Change {

	/**
	 * Every number is a wrapper type, so each may be null when not supplied; only tartgetRor is a
	 * Double, and the rest are Integer.
	 */
	private Integer income;
	private String plnDisplayName;
	private Integer plnInitValue;
	private Integer plnLevel;
	private String plnRunningPeriod;
	private Integer svcPrice;
	private Integer runningDays;
	private String plnStatus;
	private Integer accId;
	private String plnScope;
	private Double tartgetRor;
	private String plnStartDate;
	private String plnRorStatus;
	private Integer total;
	private String plnRunningMode;
	private Integer followerCount;
	private Integer plnBaseFollowerCount;
	private Integer plnId;
	private Integer deduct;
	private Integer plnMarketValue;

	/**
	 * 策略ID
	 * 
	 * @return
	 */
	public Integer getPlnId() {
		return plnId;
	}

	public void setPlnId(Integer plnId) {
		this.plnId = plnId;
	}

	/**
	 * 策略显示名称.
	 * 
	 * @return
	 */
	public String getPlnDisplayName() {
		return plnDisplayName;
	}

	public void setPlnDisplayName(String plnDisplayName) {
		this.plnDisplayName = plnDisplayName;
	}

	/**
	 * 用户ID
	 * 
	 * @return
	 */
	public Integer getAccId() {
		return accId;
	}

	public void setAccId(Integer accId) {
		this.accId = accId;
	}

	/**
	 * 策略周期.年：Y 半年：H 季度：Q 月度：M 周度：W
	 * 
	 * @return
	 */
	public String getPlnRunningPeriod() {
		return plnRunningPeriod;
	}

	/**
	 * No check is made that the code is one of Y, H, Q, M or W.
	 */
	public void setPlnRunningPeriod(String plnRunningPeriod) {
		this.plnRunningPeriod = plnRunningPeriod;
	}

	/**
	 * Target return as a Double, the one fractional figure in this class.
	 */
	public Double getTartgetRor() {
		return tartgetRor;
	}

	public void setTartgetRor(Double tartgetRor) {
		this.tartgetRor = tartgetRor;
	}

	public String getPlnRorStatus() {
		return plnRorStatus;
	}

	public void setPlnRorStatus(String plnRorStatus) {
		this.plnRorStatus = plnRorStatus;
	}

	/**
	 * 策略等级
	 * 
	 * @return
	 */
	public Integer getPlnLevel() {
		return plnLevel;
	}

	public void setPlnLevel(Integer plnLevel) {
		this.plnLevel = plnLevel;
	}

	/**
	 * Stored separately from followerCount; nothing in this class combines the two.
	 */
	public Integer getPlnBaseFollowerCount() {
		return plnBaseFollowerCount;
	}

	public void setPlnBaseFollowerCount(Integer plnBaseFollowerCount) {
		this.plnBaseFollowerCount = plnBaseFollowerCount;
	}

	/**
	 * The start date is kept as a string, so its format is whatever the caller supplies.
	 */
	public String getPlnStartDate() {
		return plnStartDate;
	}

	public void setPlnStartDate(String plnStartDate) {
		this.plnStartDate = plnStartDate;
	}

	/**
	 * 策略初始市值
	 * 
	 * @return
	 */
	public Integer getPlnInitValue() {
		return plnInitValue;
	}

	public void setPlnInitValue(Integer plnInitValue) {
		this.plnInitValue = plnInitValue;
	}

	/**
	 * 策略当前市值
	 * 
	 * @return
	 */
	public Integer getPlnMarketValue() {
		return plnMarketValue;
	}

	public void setPlnMarketValue(Integer plnMarketValue) {
		this.plnMarketValue = plnMarketValue;
	}

	/**
	 * 策略状态.草稿(拟定)：S 运行中：R 核心投顾：C 本人参与：F
	 * 
	 * @return
	 */
	public String getPlnStatus() {
		return plnStatus;
	}

	public void setPlnStatus(String plnStatus) {
		// Accepts any string; the listed codes S, R, C and F are not enforced.
		this.plnStatus = plnStatus;
	}

	/**
	 * 是否私密.私密：P 公开：I
	 * 
	 * @return
	 */
	public String getPlnScope() {
		return plnScope;
	}

	public void setPlnScope(String plnScope) {
		this.plnScope = plnScope;
	}

	/**
	 * 运行模式.单次：S 循环：R
	 * 
	 * @return
	 */
	public String getPlnRunningMode() {
		return plnRunningMode;
	}

	public void setPlnRunningMode(String plnRunningMode) {
		this.plnRunningMode = plnRunningMode;
	}

	/**
	 * Stored as given, not computed from plnStartDate.
	 */
	public Integer getRunningDays() {
		return runningDays;
	}

	public void setRunningDays(Integer runningDays) {
		this.runningDays = runningDays;
	}

	/**
	 * 服务价格.
	 * 
	 * @return
	 */
	public Integer getSvcPrice() {
		return svcPrice;
	}

	public void setSvcPrice(Integer svcPrice) {
		this.svcPrice = svcPrice;
	}

	public Integer getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(Integer followerCount) {
		this.followerCount = followerCount;
	}

	/**
	 * 总收入.
	 * 
	 * @return
	 */
	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	/**
	 * 扣款.
	 * 
	 * @return
	 */
	public Integer getDeduct() {
		return deduct;
	}

	public void setDeduct(Integer deduct) {
		this.deduct = deduct;
	}

	/**
	 * 收益.
	 * 
	 * @return
	 */
	public Integer getIncome() {
		return income;
	}

	/**
	 * income is not derived from total and deduct; each of the three is set on its own.
	 */
	public void setIncome(Integer income) {
		this.income = income;
	}

	/**
	 * Created with the object and never replaced; setting an existing name overwrites its value.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
