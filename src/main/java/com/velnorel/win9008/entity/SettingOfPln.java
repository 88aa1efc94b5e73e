/*
 * Holds one record of pln settings and statistics as a flat, serializable bean. Every field is
 * private and reachable only through a plain getter/setter pair that stores or returns the value
 * unchanged, with no validation, conversion or cross-field checks. Numbers are boxed (Integer,
 * Float), so any of them can be null until set; svcPrice is the one primitive int and starts at 0.
 * Dates and periods are kept as strings in whatever format the caller supplies. Values outside the
 * named fields go into an internal map through setAdditionalProperty and are read back through
 * getAdditionalProperties.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SettingOfPln implements Serializable {

	/**
	 * Boxed Integer, so a freshly constructed object reports null rather than 0, and code that
	 * unboxes the result of getPlnId must check for null first.
	 */
	private Integer plnId;
	/**
	 * Stored and returned as given. Nothing here parses or checks the format, so ordering or
	 * comparing these date strings depends entirely on what the caller wrote into them.
	 */
	private String plnDate;
	/**
	 * The change, return and rate fields below are boxed Float, so each is null until set. A float
	 * also carries only about seven significant decimal digits: a value such as 1234567.89 comes
	 * back as 1234567.9.
	 */
	private Float plnDailyChngValue;
	private Float plnDailyChngPercent;
	private String plnRunningMode;
	private Float plnWeeklyChngValue;
	private Float plnWeeklyChngPercent;
	private Float plnMonthlyChngValue;
	private Float plnMonthlyChngPercent;
	private Float plnQuarterlyChngValue;
	/**
	 * The getter and setter follow this field as written (plnQuarterChngPercent, not Quarterly).
	 * Any mapping that derives property names from accessors therefore sees that exact spelling.
	 */
	private Float plnQuarterChngPercent;
	private Float plnAnnuallyChngValue;
	private Float plnAnnuallyChngPercent;
	private Float plnRtnSinceCreation;
	private Float plnRorSinceCreation;
	/**
	 * Kept as a String, so a value such as 00123 keeps its leading zeros, unlike the numeric
	 * plnId.
	 */
	private String plnNO;
	private Integer accId;
	private Integer rblId;
	/**
	 * Declared as Object, so any value type can be stored and the getter returns it without a
	 * cast. Callers must check its runtime type before using it.
	 */
	private Object plnParent;
	private String plnType;
	private String plnDisplayName;
	private String plnDescr;
	private Float plnInitValue;
	private Float plnCashBalance;
	private String plnStartDate;
	private String plnEndDate;
	private String plnRunningPeriod;
	/**
	 * Integer rather than Boolean, and the class puts no limit on the values. Any integer or null
	 * may be stored here, in plnCanChangeUnderlying and in the canChange fields.
	 */
	private Integer plnEffectivePortfolio;
	private Integer plnCanChangeUnderlying;
	private Float plnMarketValue;
	private Float plnRor;
	private String plnRorStatus;
	private String plnLastRebalance;
	private String plnNextRebalance;
	private String plnStatus;
	/**
	 * Typed Object like plnParent, so the stored value keeps whatever type the caller supplied.
	 */
	private Object plnStatusRemark;
	private String plnGroupCode;
	private Float plnTargetRor;
	private Float plnStopLoss;
	private String plnScope;
	/**
	 * Boxed Integer, so counts above 2147483647 cannot be stored here.
	 */
	private Integer plnTotalOrderCount;
	private Float plnTotalTurnoverAmt;
	private Float plnTotalExpectedTxnAmt;
	private String plnRunningPeriodValue;
	/**
	 * These four canChange fields are independent boxed Integers with no default. Each reads null
	 * until its own setter is called.
	 */
	private Integer canChangeStartDate;
	private Integer canChangeRunningPeriod;
	private Integer canChangeTargetRor;
	private Integer canChangeStopLoss;
	/**
	 * Created once per instance and never replaced, since no setter assigns the field. Entries can
	 * only be added, overwritten or read.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	private String rebalanceMode;
	private String rblDisplayName;
	/**
	 * Primitive int, so an instance whose setSvcPrice was never called reports 0, which cannot be
	 * told apart from an explicit 0.
	 */
	private int svcPrice;
	
	
	public int getSvcPrice() {
		return svcPrice;
	}

	public void setSvcPrice(int svcPrice) {
		this.svcPrice = svcPrice;
	}

	/**
	 * rblDisplayName is stored independently of rblId, so changing one leaves the other as it was.
	 */
	public String getRblDisplayName() {
		return rblDisplayName;
	}

	public void setRblDisplayName(String rblDisplayName) {
		this.rblDisplayName = rblDisplayName;
	}

	public Integer getPlnId() {
		return plnId;
	}

	public void setPlnId(Integer plnId) {
		this.plnId = plnId;
	}

	public String getPlnDate() {
		return plnDate;
	}

	public void setPlnDate(String plnDate) {
		this.plnDate = plnDate;
	}

	public Float getPlnDailyChngValue() {
		return plnDailyChngValue;
	}

	public void setPlnDailyChngValue(Float plnDailyChngValue) {
		this.plnDailyChngValue = plnDailyChngValue;
	}

	public Float getPlnDailyChngPercent() {
		return plnDailyChngPercent;
	}

	public void setPlnDailyChngPercent(Float plnDailyChngPercent) {
		this.plnDailyChngPercent = plnDailyChngPercent;
	}

	public String getPlnRunningMode() {
		return plnRunningMode;
	}

	public void setPlnRunningMode(String plnRunningMode) {
		this.plnRunningMode = plnRunningMode;
	}

	public Float getPlnWeeklyChngValue() {
		return plnWeeklyChngValue;
	}

	public void setPlnWeeklyChngValue(Float plnWeeklyChngValue) {
		this.plnWeeklyChngValue = plnWeeklyChngValue;
	}

	public Float getPlnWeeklyChngPercent() {
		return plnWeeklyChngPercent;
	}

	public void setPlnWeeklyChngPercent(Float plnWeeklyChngPercent) {
		this.plnWeeklyChngPercent = plnWeeklyChngPercent;
	}

	public Float getPlnMonthlyChngValue() {
		return plnMonthlyChngValue;
	}

	public void setPlnMonthlyChngValue(Float plnMonthlyChngValue) {
		this.plnMonthlyChngValue = plnMonthlyChngValue;
	}

	public Float getPlnMonthlyChngPercent() {
		return plnMonthlyChngPercent;
	}

	public void setPlnMonthlyChngPercent(Float plnMonthlyChngPercent) {
		this.plnMonthlyChngPercent = plnMonthlyChngPercent;
	}

	public Float getPlnQuarterlyChngValue() {
		return plnQuarterlyChngValue;
	}

	public void setPlnQuarterlyChngValue(Float plnQuarterlyChngValue) {
		this.plnQuarterlyChngValue = plnQuarterlyChngValue;
	}

	public Float getPlnQuarterChngPercent() {
		return plnQuarterChngPercent;
	}

	public void setPlnQuarterChngPercent(Float plnQuarterChngPercent) {
		this.plnQuarterChngPercent = plnQuarterChngPercent;
	}

	public Float getPlnAnnuallyChngValue() {
		return plnAnnuallyChngValue;
	}

	public void setPlnAnnuallyChngValue(Float plnAnnuallyChngValue) {
		this.plnAnnuallyChngValue = plnAnnuallyChngValue;
	}

	public Float getPlnAnnuallyChngPercent() {
		return plnAnnuallyChngPercent;
	}

	public void setPlnAnnuallyChngPercent(Float plnAnnuallyChngPercent) {
		this.plnAnnuallyChngPercent = plnAnnuallyChngPercent;
	}

	public Float getPlnRtnSinceCreation() {
		return plnRtnSinceCreation;
	}

	public void setPlnRtnSinceCreation(Float plnRtnSinceCreation) {
		this.plnRtnSinceCreation = plnRtnSinceCreation;
	}

	public Float getPlnRorSinceCreation() {
		return plnRorSinceCreation;
	}

	public void setPlnRorSinceCreation(Float plnRorSinceCreation) {
		this.plnRorSinceCreation = plnRorSinceCreation;
	}

	public String getPlnNO() {
		return plnNO;
	}

	public void setPlnNO(String plnNO) {
		this.plnNO = plnNO;
	}

	public Integer getAccId() {
		return accId;
	}

	public void setAccId(Integer accId) {
		this.accId = accId;
	}

	public Integer getRblId() {
		return rblId;
	}

	public void setRblId(Integer rblId) {
		this.rblId = rblId;
	}

	/**
	 * Returns the exact reference stored by setPlnParent. Changes made through a mutable object
	 * returned here are visible to every holder of this instance.
	 */
	public Object getPlnParent() {
		return plnParent;
	}

	public void setPlnParent(Object plnParent) {
		this.plnParent = plnParent;
	}

	public String getPlnType() {
		return plnType;
	}

	public void setPlnType(String plnType) {
		this.plnType = plnType;
	}

	public String getPlnDisplayName() {
		return plnDisplayName;
	}

	public void setPlnDisplayName(String plnDisplayName) {
		this.plnDisplayName = plnDisplayName;
	}

	public String getPlnDescr() {
		return plnDescr;
	}

	public void setPlnDescr(String plnDescr) {
		this.plnDescr = plnDescr;
	}

	public Float getPlnInitValue() {
		return plnInitValue;
	}

	public void setPlnInitValue(Float plnInitValue) {
		this.plnInitValue = plnInitValue;
	}

	public Float getPlnCashBalance() {
		return plnCashBalance;
	}

	public void setPlnCashBalance(Float plnCashBalance) {
		this.plnCashBalance = plnCashBalance;
	}

	public String getPlnStartDate() {
		return plnStartDate;
	}

	public void setPlnStartDate(String plnStartDate) {
		this.plnStartDate = plnStartDate;
	}

	public String getPlnEndDate() {
		return plnEndDate;
	}

	public void setPlnEndDate(String plnEndDate) {
		this.plnEndDate = plnEndDate;
	}

	public String getPlnRunningPeriod() {
		return plnRunningPeriod;
	}

	public void setPlnRunningPeriod(String plnRunningPeriod) {
		this.plnRunningPeriod = plnRunningPeriod;
	}

	public Integer getPlnEffectivePortfolio() {
		return plnEffectivePortfolio;
	}

	public void setPlnEffectivePortfolio(Integer plnEffectivePortfolio) {
		this.plnEffectivePortfolio = plnEffectivePortfolio;
	}

	public Integer getPlnCanChangeUnderlying() {
		return plnCanChangeUnderlying;
	}

	public void setPlnCanChangeUnderlying(Integer plnCanChangeUnderlying) {
		this.plnCanChangeUnderlying = plnCanChangeUnderlying;
	}

	public Float getPlnMarketValue() {
		return plnMarketValue;
	}

	public void setPlnMarketValue(Float plnMarketValue) {
		this.plnMarketValue = plnMarketValue;
	}

	public Float getPlnRor() {
		return plnRor;
	}

	public void setPlnRor(Float plnRor) {
		this.plnRor = plnRor;
	}

	public String getPlnRorStatus() {
		return plnRorStatus;
	}

	public void setPlnRorStatus(String plnRorStatus) {
		this.plnRorStatus = plnRorStatus;
	}

	public String getPlnLastRebalance() {
		return plnLastRebalance;
	}

	public void setPlnLastRebalance(String plnLastRebalance) {
		this.plnLastRebalance = plnLastRebalance;
	}

	public String getPlnNextRebalance() {
		return plnNextRebalance;
	}

	public void setPlnNextRebalance(String plnNextRebalance) {
		this.plnNextRebalance = plnNextRebalance;
	}

	public String getPlnStatus() {
		return plnStatus;
	}

	public void setPlnStatus(String plnStatus) {
		this.plnStatus = plnStatus;
	}

	public Object getPlnStatusRemark() {
		return plnStatusRemark;
	}

	public void setPlnStatusRemark(Object plnStatusRemark) {
		this.plnStatusRemark = plnStatusRemark;
	}

	public String getPlnGroupCode() {
		return plnGroupCode;
	}

	public void setPlnGroupCode(String plnGroupCode) {
		this.plnGroupCode = plnGroupCode;
	}

	public Float getPlnTargetRor() {
		return plnTargetRor;
	}

	public void setPlnTargetRor(Float plnTargetRor) {
		this.plnTargetRor = plnTargetRor;
	}

	public Float getPlnStopLoss() {
		return plnStopLoss;
	}

	public void setPlnStopLoss(Float plnStopLoss) {
		this.plnStopLoss = plnStopLoss;
	}

	public String getPlnScope() {
		return plnScope;
	}

	public void setPlnScope(String plnScope) {
		this.plnScope = plnScope;
	}

	public Integer getPlnTotalOrderCount() {
		return plnTotalOrderCount;
	}

	public void setPlnTotalOrderCount(Integer plnTotalOrderCount) {
		this.plnTotalOrderCount = plnTotalOrderCount;
	}

	public Float getPlnTotalTurnoverAmt() {
		return plnTotalTurnoverAmt;
	}

	public void setPlnTotalTurnoverAmt(Float plnTotalTurnoverAmt) {
		this.plnTotalTurnoverAmt = plnTotalTurnoverAmt;
	}

	public Float getPlnTotalExpectedTxnAmt() {
		return plnTotalExpectedTxnAmt;
	}

	public void setPlnTotalExpectedTxnAmt(Float plnTotalExpectedTxnAmt) {
		this.plnTotalExpectedTxnAmt = plnTotalExpectedTxnAmt;
	}

	public String getPlnRunningPeriodValue() {
		return plnRunningPeriodValue;
	}

	public void setPlnRunningPeriodValue(String plnRunningPeriodValue) {
		this.plnRunningPeriodValue = plnRunningPeriodValue;
	}

	public Integer getCanChangeStartDate() {
		return canChangeStartDate;
	}

	public void setCanChangeStartDate(Integer canChangeStartDate) {
		this.canChangeStartDate = canChangeStartDate;
	}

	public Integer getCanChangeRunningPeriod() {
		return canChangeRunningPeriod;
	}

	public void setCanChangeRunningPeriod(Integer canChangeRunningPeriod) {
		this.canChangeRunningPeriod = canChangeRunningPeriod;
	}

	public Integer getCanChangeTargetRor() {
		return canChangeTargetRor;
	}

	public void setCanChangeTargetRor(Integer canChangeTargetRor) {
		this.canChangeTargetRor = canChangeTargetRor;
	}

	public Integer getCanChangeStopLoss() {
		return canChangeStopLoss;
	}

	public void setCanChangeStopLoss(Integer canChangeStopLoss) {
		this.canChangeStopLoss = canChangeStopLoss;
	}

	/**
	 * Returns the live internal map, not a copy. Putting or removing entries through the returned
	 * map changes this object directly, just as setAdditionalProperty does.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Uses HashMap.put, so a repeated name replaces the earlier value, and a null name or null
	 * value is accepted. Iteration order of the map does not follow insertion order.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * Like the other String fields, this is null until set and returned exactly as stored.
	 */
	public String getRebalanceMode() {
		return rebalanceMode;
	}

	public void setRebalanceMode(String rebalanceMode) {
		this.rebalanceMode = rebalanceMode;
	}

}
