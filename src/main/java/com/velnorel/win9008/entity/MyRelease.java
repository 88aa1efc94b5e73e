package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one strategy record together with the fields of its project. Keys that have no matching
 * field can be kept in additionalProperties.
 */
public class MyRelease {

	private Integer plnId;//策略id
	/**
	 * Typed as Object, so any value can be stored here. Callers must check the runtime type before
	 * casting.
	 */
	private Object plnDescr;//备注信息
	private String plnEndDate;//策略结束日期
	private String plnNo;//策略编号
	private Integer accId;//账户id
	private String plnDisplayName;//策略名称

	private java.lang.String plnStartDate;//策略开始日期
	/**
	 * The money fields are Integer, so fractional amounts cannot be held. Each may be null until
	 * set.
	 */
	private java.lang.Integer plnInitValue;//初始金额
	private java.lang.Integer plnMarketValue;//实时市值
	private java.lang.String plnStatus;//策略状态
	private java.lang.Double ror;//累计收益率
	private java.lang.Integer plnEffectivePortfolioSize;//当前组合数量
	private java.lang.Integer plnParent;//父策略
	private java.lang.Integer plnCashBalance;//金额
	/**
	 * Only 1 and 0 carry a meaning, but the field is an Integer and may be null. Compare with
	 * equals rather than unboxing, because unboxing null throws NullPointerException.
	 */
	private java.lang.Integer plnCanChangeUnderlying;//是否可以更改成分股，1为不可更改，0为可以更改
	private java.lang.Integer rblId;//项目id
	private java.lang.String rblDisplayName;//项目显示名字

	private java.lang.String rblTypeCode;//项目类型代码
	private java.lang.String rblShortName;// 项目短名字
	private Double position;//T-1日仓位
	private Integer runningDays;//R天数
	private Integer winRatio;//R胜率
	private Double dailyRor;//日收益率
	private String lastMarketCloseDate;//项目最近一次更新时间
	/**
	 * A primitive int, so a record that never had this set reads as 0, which means "not newest".
	 */
	private int newestRebl;//是否是最新项目。1最新，0不是
	/**
	 * Defaults to false, so editing stays off unless set. The accessors are isCanEdit/setCanEdit,
	 * so bean tools see the property as "canEdit", not "isCanEdit".
	 */
	private boolean isCanEdit;//是否可以点击编辑按钮，true可以点击  false不能点击。
	public boolean isCanEdit() {
		return isCanEdit;
	}
	public void setCanEdit(boolean isCanEdit) {
		this.isCanEdit = isCanEdit;
	}
	/**
	 * Created once per instance, and no setter replaces it, so it is never null.
	 */
	private Map<java.lang.String, java.lang.Object> additionalProperties = new HashMap<java.lang.String, java.lang.Object>();

	/**
	 * 
	 * @return
	 *     The plnId
	 */
	public Integer getPlnId() {
	return plnId;
	}
	
	/**
	 * 
	 * @param plnId
	 *     The plnId
	 */
	public void setPlnId(Integer plnId) {
	this.plnId = plnId;
	}
	
	/**
	 * 
	 * @return
	 *     The plnEndDate
	 */
	public String getPlnEndDate() {
	return plnEndDate;
	}
	
	/**
	 * 
	 * @param plnEndDate
	 *     The plnEndDate
	 */
	public void setPlnEndDate(String plnEndDate) {
	this.plnEndDate = plnEndDate;
	}
	
	/**
	 * 
	 * @return
	 *     The plnNo
	 */
	public String getPlnNo() {
	return plnNo;
	}
	
	/**
	 * 
	 * @param plnNo
	 *     The plnNo
	 */
	public void setPlnNo(String plnNo) {
	this.plnNo = plnNo;
	}
	
	/**
	 * 
	 * @return
	 *     The plnDisplayName
	 */
	public String getPlnDisplayName() {
	return plnDisplayName;
	}
	
	/**
	 * 
	 * @param plnDisplayName
	 *     The plnDisplayName
	 */
	public void setPlnDisplayName(String plnDisplayName) {
	this.plnDisplayName = plnDisplayName;
	}
	
	/**
	 * 
	 * @return
	 *     The accId
	 */
	public Integer getAccId() {
	return accId;
	}
	
	/**
	 * 
	 * @param accId
	 *     The accId
	 */
	public void setAccId(Integer accId) {
	this.accId = accId;
	}
	
	/**
	 * 
	 * @return
	 *     The plnStartDate
	 */
	public String getPlnStartDate() {
	return plnStartDate;
	}
	
	/**
	 * 
	 * @param plnStartDate
	 *     The plnStartDate
	 */
	public void setPlnStartDate(String plnStartDate) {
	this.plnStartDate = plnStartDate;
	}
	
	/**
	 * 
	 * @return
	 *     The plnInitValue
	 */
	public Integer getPlnInitValue() {
	return plnInitValue;
	}
	
	/**
	 * 
	 * @param plnInitValue
	 *     The plnInitValue
	 */
	public void setPlnInitValue(Integer plnInitValue) {
	this.plnInitValue = plnInitValue;
	}
	
	/**
	 * 
	 * @return
	 *     The plnMarketValue
	 */
	public Integer getPlnMarketValue() {
	return plnMarketValue;
	}
	
	/**
	 * 
	 * @param plnMarketValue
	 *     The plnMarketValue
	 */
	public void setPlnMarketValue(Integer plnMarketValue) {
	this.plnMarketValue = plnMarketValue;
	}
	
	/**
	 * 
	 * @return
	 *     The plnStatus
	 */
	public String getPlnStatus() {
	return plnStatus;
	}
	
	/**
	 * 
	 * @param plnStatus
	 *     The plnStatus
	 */
	public void setPlnStatus(String plnStatus) {
	this.plnStatus = plnStatus;
	}
	
	/**
	 * 
	 * @return
	 *     The ror
	 */
	public Double getRor() {
	return ror;
	}
	
	/**
	 * 
	 * @param ror
	 *     The ror
	 */
	public void setRor(Double ror) {
	this.ror = ror;
	}
	
	/**
	 * 
	 * @return
	 *     The plnDescr
	 */
	public Object getPlnDescr() {
	return plnDescr;
	}
	
	/**
	 * 
	 * @param plnDescr
	 *     The plnDescr
	 */
	public void setPlnDescr(Object plnDescr) {
	this.plnDescr = plnDescr;
	}
	
	/**
	 * 
	 * @return
	 *     The plnEffectivePortfolioSize
	 */
	public Integer getPlnEffectivePortfolioSize() {
	return plnEffectivePortfolioSize;
	}
	
	/**
	 * 
	 * @param plnEffectivePortfolioSize
	 *     The plnEffectivePortfolioSize
	 */
	public void setPlnEffectivePortfolioSize(Integer plnEffectivePortfolioSize) {
	this.plnEffectivePortfolioSize = plnEffectivePortfolioSize;
	}
	
	/**
	 * 
	 * @return
	 *     The plnParent
	 */
	public Integer getPlnParent() {
	return plnParent;
	}
	
	/**
	 * 
	 * @param plnParent
	 *     The plnParent
	 */
	public void setPlnParent(Integer plnParent) {
	this.plnParent = plnParent;
	}
	
	/**
	 * 
	 * @return
	 *     The plnCashBalance
	 */
	public Integer getPlnCashBalance() {
	return plnCashBalance;
	}
	
	/**
	 * 
	 * @param plnCashBalance
	 *     The plnCashBalance
	 */
	public void setPlnCashBalance(Integer plnCashBalance) {
	this.plnCashBalance = plnCashBalance;
	}
	
	/**
	 * 
	 * @return
	 *     The plnCanChangeUnderlying
	 */
	public Integer getPlnCanChangeUnderlying() {
	return plnCanChangeUnderlying;
	}
	
	/**
	 * 
	 * @param plnCanChangeUnderlying
	 *     The plnCanChangeUnderlying
	 */
	public void setPlnCanChangeUnderlying(Integer plnCanChangeUnderlying) {
	this.plnCanChangeUnderlying = plnCanChangeUnderlying;
	}
	
	/**
	 * 
	 * @return
	 *     The rblId
	 */
	public Integer getRblId() {
	return rblId;
	}
	
	/**
	 * 
	 * @param rblId
	 *     The rblId
	 */
	public void setRblId(Integer rblId) {
	this.rblId = rblId;
	}
	
	/**
	 * 
	 * @return
	 *     The rblDisplayName
	 */
	public String getRblDisplayName() {
	return rblDisplayName;
	}
	
	/**
	 * 
	 * @param rblDisplayName
	 *     The rblDisplayName
	 */
	public void setRblDisplayName(String rblDisplayName) {
	this.rblDisplayName = rblDisplayName;
	}
	
	/**
	 * 
	 * @return
	 *     The rblTypeCode
	 */
	public String getRblTypeCode() {
	return rblTypeCode;
	}
	
	/**
	 * 
	 * @param rblTypeCode
	 *     The rblTypeCode
	 */
	public void setRblTypeCode(String rblTypeCode) {
	this.rblTypeCode = rblTypeCode;
	}
	
	/**
	 * 
	 * @return
	 *     The rblShortName
	 */
	public String getRblShortName() {
	return rblShortName;
	}
	
	/**
	 * 
	 * @param rblShortName
	 *     The rblShortName
	 */
	public void setRblShortName(String rblShortName) {
	this.rblShortName = rblShortName;
	}

	public Double getPosition() {
		return position;
	}
	public void setPosition(Double position) {
		this.position = position;
	}
	public Integer getRunningDays() {
		return runningDays;
	}
	public void setRunningDays(Integer runningDays) {
		this.runningDays = runningDays;
	}
	public Integer getWinRatio() {
		return winRatio;
	}
	public void setWinRatio(Integer winRatio) {
		this.winRatio = winRatio;
	}
	public Double getDailyRor() {
		return dailyRor;
	}
	public void setDailyRor(Double dailyRor) {
		this.dailyRor = dailyRor;
	}
	public String getLastMarketCloseDate() {
		return lastMarketCloseDate;
	}
	public void setLastMarketCloseDate(String lastMarketCloseDate) {
		this.lastMarketCloseDate = lastMarketCloseDate;
	}

	public int getNewestRebl() {
		return newestRebl;
	}
	public void setNewestRebl(int newestRebl) {
		this.newestRebl = newestRebl;
	}
	
	/**
	 * Returns the live map, not a copy. Changes made by the caller show up in this object.
	 */
	public Map<java.lang.String, java.lang.Object> getAdditionalProperties() {
	return this.additionalProperties;
	}
	
	/**
	 * A second put with the same name replaces the earlier value. HashMap accepts a null name and
	 * null values.
	 */
	public void setAdditionalProperty(java.lang.String name, java.lang.Object value) {
	this.additionalProperties.put(name, value);
	}
}
