/*
 * Holds one account's summary figures as a plain serializable bean. Each named value sits in a
 * private field that a matching getter and setter read and write, with no checks or conversion.
 * Keys that have no field of their own go into a per-instance map. No method depends on another or
 * on call order, and a field stays null until its setter runs.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable uses default Java serialization for all fields. The field types used here (boxed
 * numbers, String, HashMap) are serializable themselves, so only the values put into the
 * extra-properties map can make serialization fail.
 */
public class IndexObject implements Serializable{
	
    /**
     * Counts and amounts use Integer rather than int. A value that was never set therefore reads
     * as null, and unboxing it into an int throws NullPointerException.
     */
    private Integer totalAverageValue;
    private Integer investorSum;
    private Integer successRatio;
    private Integer averageRor;
    private String consultantNo;
    private Integer totalMarketValue;
    private Integer accBalance;
    private String accImageUrl;
    private Integer followPlnCount;
    private Integer accYunbi;
    private Integer commCount;
    private Integer level;
    private Integer ownerSum;
    private String bindBrokerName;
    private Integer revivePlanCount;
    private Integer accId;
    private String accSlogan;
    /**
     * This date and serviceExpireDate are kept as raw strings with no parsing or format check, so
     * any ordering or comparison between them is textual only.
     */
    private String lastMarketCloseDate;
    private String accVipLevel;
    private Integer isSign;
    private Integer crtPlanCount;
    private Integer isConsultant;
    private String accName;
    /**
     * This is the only floating-point figure in the class. As a Double it keeps fractional values,
     * while every other number here is a whole Integer.
     */
    private Double totalDailyReturn;
    private String showVipLevel;
    private String serviceExpireDate;
    private Integer planCount;
    /**
     * Created once per instance and never replaced, so every call to setAdditionalProperty and
     * getAdditionalProperties works on the same HashMap. Its values must be serializable for the
     * whole object to serialize.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Integer getIsConsultant() {
        return isConsultant;
    }
    /**
     * Flags such as this one and isSign are kept as Integer, not boolean, so any number or null
     * can be stored. No value is checked against a set of allowed codes.
     */
    public void setIsConsultant(Integer isConsultant) {
        this.isConsultant = isConsultant;
    }
    public Integer getTotalAverageValue() {
        return totalAverageValue;
    }
    public void setTotalAverageValue(Integer totalAverageValue) {
        this.totalAverageValue = totalAverageValue;
    }
    /** 累计用户数
     * @return
     */
    public Integer getInvestorSum() {
        return investorSum;
    }
    public void setInvestorSum(Integer investorSum) {
        this.investorSum = investorSum;
    }
    /** 成功比率
     * @return
     */
    public Integer getSuccessRatio() {
        return successRatio;
    }
    public void setSuccessRatio(Integer successRatio) {
        this.successRatio = successRatio;
    }
    /** 平均收益
     * @return
     */
    public Integer getAverageRor() {
        return averageRor;
    }
    public void setAverageRor(Integer averageRor) {
        this.averageRor = averageRor;
    }
    /** 经纪人
     * @return
     */
    public String getConsultantNo() {
        return consultantNo;
    }
    public void setConsultantNo(String consultantNo) {
        this.consultantNo = consultantNo;
    }
    public Integer getTotalMarketValue() {
        return totalMarketValue;
    }
    public void setTotalMarketValue(Integer totalMarketValue) {
        this.totalMarketValue = totalMarketValue;
    }
    public Integer getAccBalance() {
        return accBalance;
    }
    public void setAccBalance(Integer accBalance) {
        this.accBalance = accBalance;
    }
    public String getAccImageUrl() {
        return accImageUrl;
    }
    public void setAccImageUrl(String accImageUrl) {
        this.accImageUrl = accImageUrl;
    }
    /** 跟单
     * @return
     */
    public Integer getFollowPlnCount() {
        return followPlnCount;
    }
    public void setFollowPlnCount(Integer followPlnCount) {
        this.followPlnCount = followPlnCount;
    }
    public Integer getAccYunbi() {
        return accYunbi;
    }
    public void setAccYunbi(Integer accYunbi) {
        this.accYunbi = accYunbi;
    }
    public Integer getCommCount() {
        return commCount;
    }
    public void setCommCount(Integer commCount) {
        this.commCount = commCount;
    }
    /**
     * Returns the stored level exactly as set, since nothing in the class limits its range.
     */
    public Integer getLevel() {
        return level;
    }
    public void setLevel(Integer level) {
        this.level = level;
    }
    public Integer getOwnerSum() {
        return ownerSum;
    }
    public void setOwnerSum(Integer ownerSum) {
        this.ownerSum = ownerSum;
    }
    public String getBindBrokerName() {
        return bindBrokerName;
    }
    public void setBindBrokerName(String bindBrokerName) {
        this.bindBrokerName = bindBrokerName;
    }
    /** 复活方案
     * @return
     */
    public Integer getRevivePlanCount() {
        return revivePlanCount;
    }
    public void setRevivePlanCount(Integer revivePlanCount) {
        this.revivePlanCount = revivePlanCount;
    }
    public Integer getAccId() {
        return accId;
    }
    public void setAccId(Integer accId) {
        this.accId = accId;
    }
    /** 座右铭
     * @return
     */
    public String getAccSlogan() {
        return accSlogan;
    }
    public void setAccSlogan(String accSlogan) {
        this.accSlogan = accSlogan;
    }
    public String getLastMarketCloseDate() {
        return lastMarketCloseDate;
    }
    public void setLastMarketCloseDate(String lastMarketCloseDate) {
        this.lastMarketCloseDate = lastMarketCloseDate;
    }
    public String getAccVipLevel() {
        return accVipLevel;
    }
    public void setAccVipLevel(String accVipLevel) {
        this.accVipLevel = accVipLevel;
    }
    public Integer getIsSign() {
        return isSign;
    }
    public void setIsSign(Integer isSign) {
        this.isSign = isSign;
    }
    /** 推送方案
     * @return
     */
    public Integer getCrtPlanCount() {
        return crtPlanCount;
    }
    public void setCrtPlanCount(Integer crtPlanCount) {
        this.crtPlanCount = crtPlanCount;
    }
    public String getAccName() {
        return accName;
    }
    public void setAccName(String accName) {
        this.accName = accName;
    }
    /** 今日收益 
     * @return
     */
    public Double getTotalDailyReturn() {
        return totalDailyReturn;
    }
    public void setTotalDailyReturn(Double totalDailyReturn) {
        this.totalDailyReturn = totalDailyReturn;
    }
    public String getShowVipLevel() {
        return showVipLevel;
    }
    public void setShowVipLevel(String showVipLevel) {
        this.showVipLevel = showVipLevel;
    }
    public String getServiceExpireDate() {
        return serviceExpireDate;
    }
    public void setServiceExpireDate(String serviceExpireDate) {
        this.serviceExpireDate = serviceExpireDate;
    }
    /** 看好方案
     * @return
     */
    public Integer getPlanCount() {
        return planCount;
    }
    public void setPlanCount(Integer planCount) {
        this.planCount = planCount;
    }
    
    /**
     * Returns the live map, not a copy, so entries a caller adds or removes through it change this
     * object directly.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
    
    /**
     * Puts one entry, replacing the value of a name already present. HashMap also accepts a null
     * name or a null value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
