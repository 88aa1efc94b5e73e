/*
 * Holds one account's profile as plain state: display identity, performance figures, VIP and skill
 * levels, consultant and broker details, portfolio totals, and the account's comment and plan
 * lists. Every method directly reads or writes a single field, so the class computes nothing,
 * checks nothing and stores values exactly as callers pass them. The two lists start as empty
 * ArrayLists. Most counts are boxed Integer fields that stay null until set, so an unset count can
 * be told apart from a zero count. Extra name/value pairs go through setAdditionalProperty into a
 * map that getAdditionalProperties hands back directly.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息
 *
 */
public class PersonInfo implements Serializable{

    /**
     * war平台基本信息
     */
    private String accDisplayName;
    private String accImageUrl;
    private String accName;
    private String accSlogan;
    /**
     * A primitive double, so an account whose source never supplies this rate reads back as 0.0
     * rather than null.
     */
    private double averageRor;
    /**
     * Starts as an empty list, so getCommList returns a non-null list on a fresh object; only
     * setCommList(null) can make it null.
     */
    private List<Comment> commList = new ArrayList<Comment>();
    /**
     * Boxed, unlike the int flags nearby: it stays null until setCommCount is called, and nothing
     * here keeps it equal to commList.size().
     */
    private Integer commCount;
    private Integer investorSum;
    private int isCrc;
    private Integer level;
    private Integer ownerSum;
    private Integer planCount;
    /**
     * Follows the same rule as commList: empty on construction and replaced by reference in
     * setPlanList. planCount is stored separately and is never derived from this list's size.
     */
    private List<PortfoList>  planList = new ArrayList<PortfoList>();
    private double successRatio;
    private int ok;
    private int revivePlanCount;/*: 主人复活的plan个数*/
    private String bindBrokerName;
    
    private int accSkillLevel;
    private String showVipLevel;
    private String accVipLevel ;
    private int isBeCrc;
    
    /**
     * war平台更新信息
     */
    private String accType;
    private String cellPhoneNo;
    private int isConsultant;//(int, optional): 0 代表啥也不是 1 代表是咨询 
    private String consultantNo ;
    /**
     * Null until setConsultant is called. isConsultant and consultantNo are independent fields, so
     * a reader should not assume this is non-null when isConsultant is 1.
     */
    private Consultant consultant;//(Consultant, optional, Null): My Consult Page
    private int isSign;
    private String insName;
    private int accYunbi;
    private int opiCount;
    private int crtLevel;//订阅等级
    /*返回用户总共跟随的组合数,不包括 自己复活的plan*/
    private int followPlnCount;
    /**
     * (string/Date) 最后计算收益时间
     */
    private String lastMarketCloseDate;
    /*
     * 用户的plancount，包括复活的本人和跟随的士兵
     */
    private int crtPlanCount;
    /**
     * 昨日收益
     * (int, optional): 总收益 ,
     */
    private int totalDailyReturn;
    /**
     * 累计收益率
     * (number, optional): 平均收益率 ,
     */
    private float totalAverageValue;
    /**
     * 总市值
     * (int, optional): 总市值 ,
     */
    private int totalMarketValue;
    /**
     * Consultant年份
     */
    private String crtInvesYear;//(String, optional): 入驻年份 
    
    /**
     * Consultant开户链接
     */
    private String brkOpenAccountUrl;//(String, optional): 开户连接 ,
    
    
    /**
     * 累计可用点数
     * (int, optional): 累计可用点数 
     */
    private Integer accBalance;
    
    /**
     * 母账号accId
     * (int, optional): 母账号 对用户来说是accId 
     */
    private Integer accId;
    
    /*Map class*/
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /*getter setter*/

    public String getInsName() {
        return insName;
    }

    public void setInsName(String insName) {
        this.insName = insName;
    }

    
    public Consultant getConsultant() {
        return consultant;
    }

    public void setConsultant(Consultant consultant) {
        this.consultant = consultant;
    }

    public int getAccYunbi() {
        return accYunbi;
    }

    public int getOpiCount() {
        return opiCount;
    }

    public void setOpiCount(int opiCount) {
        this.opiCount = opiCount;
    }

    public int getCrtLevel() {
        return crtLevel;
    }

    public void setCrtLevel(int crtLevel) {
        this.crtLevel = crtLevel;
    }

    public void setAccYunbi(int accYunbi) {
        this.accYunbi = accYunbi;
    }

    public String getCellPhoneNo() {
        return cellPhoneNo;
    }

    public void setCellPhoneNo(String cellPhoneNo) {
        this.cellPhoneNo = cellPhoneNo;
    }

    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public String getCrtInvesYear() {
        return crtInvesYear;
    }

    public void setCrtInvesYear(String crtInvesYear) {
        this.crtInvesYear = crtInvesYear;
    }

    public String getBrkOpenAccountUrl() {
        return brkOpenAccountUrl;
    }

    public void setBrkOpenAccountUrl(String brkOpenAccountUrl) {
        this.brkOpenAccountUrl = brkOpenAccountUrl;
    }

    public int getIsSign() {
        return isSign;
    }

    public int getIsConsultant() {
        return isConsultant;
    }

    public void setIsConsultant(int isConsultant) {
        this.isConsultant = isConsultant;
    }

    public String getConsultantNo() {
        return consultantNo;
    }

    public void setConsultantNo(String consultantNo) {
        this.consultantNo = consultantNo;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public int getAccSkillLevel() {
        return accSkillLevel;
    }

    public void setAccSkillLevel(int accSkillLevel) {
        this.accSkillLevel = accSkillLevel;
    }

    public String getShowVipLevel() {
        return showVipLevel;
    }

    public void setShowVipLevel(String showVipLevel) {
        this.showVipLevel = showVipLevel;
    }

    public String getAccVipLevel() {
        return accVipLevel;
    }

    public void setAccVipLevel(String accVipLevel) {
        this.accVipLevel = accVipLevel;
    }

    public int getIsBeCrc() {
        return isBeCrc;
    }

    public void setIsBeCrc(int isBeCrc) {
        this.isBeCrc = isBeCrc;
    }

    public String getBindBrokerName() {
        return bindBrokerName;
    }

    public void setBindBrokerName(String bindBrokerName) {
        this.bindBrokerName = bindBrokerName;
    }

    public int getRevivePlanCount() {
        return revivePlanCount;
    }

    public void setRevivePlanCount(int revivePlanCount) {
        this.revivePlanCount = revivePlanCount;
    }

    public int getOk() {
        return ok;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

    public String getAccImageUrl() {
        return accImageUrl;
    }

    public void setAccImageUrl(String accImageUrl) {
        this.accImageUrl = accImageUrl;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getAccSlogan() {
        return accSlogan;
    }

    public void setAccSlogan(String accSlogan) {
        this.accSlogan = accSlogan;
    }

    public double getAverageRor() {
        return averageRor;
    }

    public void setAverageRor(double averageRor) {
        this.averageRor = averageRor;
    }

    public Integer getCommCount() {
        return commCount;
    }

    public void setCommCount(Integer commCount) {
        this.commCount = commCount;
    }

    public List<Comment> getCommList() {
        // Returns the stored list itself, not a copy, so adding or removing elements through the
        // result changes this object's state.
        return commList;
    }

    public void setCommList(List<Comment> commList) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // through getCommList.
        this.commList = commList;
    }

    public Integer getInvestorSum() {
        return investorSum;
    }

    public void setInvestorSum(Integer investorSum) {
        this.investorSum = investorSum;
    }

    public int getIsCrc() {
        return isCrc;
    }

    public void setIsCrc(int isCrc) {
        this.isCrc = isCrc;
    }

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

    public Integer getPlanCount() {
        return planCount;
    }

    public void setPlanCount(Integer planCount) {
        this.planCount = planCount;
    }

    public List<PortfoList> getPlanList() {
        // As with getCommList, this returns the live list, and edits to it act on this object.
        return planList;
    }

    public void setPlanList(List<PortfoList> planList) {
        this.planList = planList;
    }

    public double getSuccessRatio() {
        return successRatio;
    }

    public void setSuccessRatio(double successRatio) {
        this.successRatio = successRatio;
    }

    public Map<String, Object> getAdditionalProperties() {
        // Returns the live HashMap. Entries a caller puts into it directly cannot be told apart
        // from those added through setAdditionalProperty.
        return additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        // Uses HashMap put semantics: a repeated name overwrites the earlier value, and a null
        // name or value is accepted. Default serialization of this object throws
        // NotSerializableException if any stored value is not Serializable.
        this.additionalProperties.put(name, value);
    }

    public Integer getAccBalance() {
        // accBalance and accId are boxed Integers that return null when never set, so unboxing the
        // result into an int at the call site throws NullPointerException.
        return accBalance;
    }

    public void setAccBalance(Integer accBalance) {
        this.accBalance = accBalance;
    }

    public Integer getAccId() {
        return accId;
    }

    public void setAccId(Integer accId) {
        this.accId = accId;
    }

    public int getFollowPlnCount() {
        // followPlnCount, crtPlanCount and revivePlanCount are three independent ints. The class
        // never recomputes one from the others, so a caller that changes one must update the
        // related ones itself.
        return followPlnCount;
    }

    public void setFollowPlnCount(int followPlnCount) {
        this.followPlnCount = followPlnCount;
    }

    public String getLastMarketCloseDate() {
        // Kept as an unparsed String; this class applies no date format or validation.
        return lastMarketCloseDate;
    }

    public void setLastMarketCloseDate(String lastMarketCloseDate) {
        this.lastMarketCloseDate = lastMarketCloseDate;
    }

    public int getCrtPlanCount() {
        return crtPlanCount;
    }

    public void setCrtPlanCount(int crtPlanCount) {
        this.crtPlanCount = crtPlanCount;
    }

    public int getTotalDailyReturn() {
        return totalDailyReturn;
    }

    public void setTotalDailyReturn(int totalDailyReturn) {
        this.totalDailyReturn = totalDailyReturn;
    }

    public float getTotalAverageValue() {
        return totalAverageValue;
    }

    public void setTotalAverageValue(float totalAverageValue) {
        this.totalAverageValue = totalAverageValue;
    }

    public int getTotalMarketValue() {
        return totalMarketValue;
    }

    public void setTotalMarketValue(int totalMarketValue) {
        this.totalMarketValue = totalMarketValue;
    }

    public String getAccDisplayName() {
        return accDisplayName;
    }

    public void setAccDisplayName(String accDisplayName) {
        this.accDisplayName = accDisplayName;
    }
}
