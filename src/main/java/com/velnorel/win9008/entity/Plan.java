/*
 * Carries one portfolio plan's descriptive and performance data: type and source codes, parent
 * reference, dates, contact details, market value, return figures and its list of PlanDetail
 * entries. Each method only reads or writes one field. Money amounts, dates and ratios are all
 * held as Strings, so any arithmetic or date handling has to parse them elsewhere. The two Boolean
 * flags start as false, while planDetailList and every String field start as null.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 组合
 *
 */
public class Plan implements Serializable{
    /**
     * A fixed serial version. Changing it makes previously serialized Plan objects fail to
     * deserialize with InvalidClassException, so it stays the same when compatible fields are
     * added.
     */
    private static final long serialVersionUID = -2583898870427883965L;
    
    /*字段*/
    
    /**
     *(String, optional): 组合类型 'R' - Real; ,
     */
    private String plnType;
    
    /**
     * (Boolean, optional): 是否是real组合 ,
     */
    private Boolean isSystem = false;
    
    /**
     * (String, optional): Plan是否为hot plan ,
     */
    private String listNo;
    
    /**
     * (String, optional): 组合来源类型 'R': Investment programme
     */
    private String rblTypeCode;
    
    /**
     * 组合来源类型
     */
    private String rblId;
    
    /**
     * 母组合 ,
     */
    private String plnParent;
    
    /**
     * (Boolean, optional): 组合状态 ,
     */
    private Boolean plnStatus = false;
    
    /**
     * (String, optional): 组合Id ,
     */
    private String plnId;
    
    /**
     * 组合初始资金 ,
     */
    private String plnInitValue;
    
    /**
     * (String, optional): 组合起始日期 ,plnStartDate
     */
    private String plnStartDate;
    
    /**
     * (String, optional): 组合截至日期 ,plnEndDate
     */
    private String plnEndDate;
    
    /**
     * (String, optional): 组合显示名称 ,
     */
    private String plnDisplayName;
    /**
     * (String, optional): 组合联系人邮件 ,
     */
    private String plnContactEmail;
    
    /**
     * (String, optional): 组合联系人电话号码
     */
    private String plnContactCellPhone;
    
    /**
     * (String, optional): 组合供应商 ,
     */
    private String rblDisplayName;
    
    /**
     * (String, optional): 备注 ,
     */
    private String plnDescr;
    
    
    /**
     * 组合市值 ,plnMarketValue
     */
    private String plnMarketValue;
    
    
    private String position;
    
    /**
     * (String, optional): 组合该类型的ror ,
     */
    private String ror;
    
    /**
     * Held as a String like the other numeric values here; this class performs no conversion.
     */
    private String plnEffectivePortfolioSize;
    
    
    /**
     * 现金余额 
     */
    private  String plnCashBalance;
    
    /**
     * Has no initializer, unlike the lists in PersonInfo. getPlanDetailList returns null until
     * setPlanDetailList is called, so iterating the result needs a null check.
     */
    private  List<PlanDetail> planDetailList;
    
    /**
     * (String, optional): Running Days ,
     */
    private String runningDays;
    
    /**
     * win/ratio ,
     */
    private String winRatio;
    
    /**
     * 每日收益率 ,
     */
    private String dailyRor;

    /*getter setter*/


    public String getListNo() {
        return listNo;
    }

    public void setListNo(String listNo) {
        this.listNo = listNo;
    }

    public String getPlnDisplayName() {
        return plnDisplayName;
    }

    public void setPlnDisplayName(String plnDisplayName) {
        this.plnDisplayName = plnDisplayName;
    }

    public String getPlnType() {
        return plnType;
    }

    public void setPlnType(String plnType) {
        this.plnType = plnType;
    }

    public String getRblDisplayName() {
        return rblDisplayName;
    }

    public void setRblDisplayName(String rblDisplayName) {
        this.rblDisplayName = rblDisplayName;
    }

    public String getPlnInitValue() {
        // Returns the initial capital string exactly as set. Parsing it, for example with new
        // BigDecimal(value), throws NumberFormatException on an empty or non-numeric string.
        return plnInitValue;
    }

    public void setPlnInitValue(String plnInitValue) {
        this.plnInitValue = plnInitValue;
    }

    public String getPlnStartDate() {
        return plnStartDate;
    }

    public void setPlnStartDate(String plnStartDate) {
        this.plnStartDate = plnStartDate;
    }

    public List<PlanDetail> getPlanDetailList() {
        return planDetailList;
    }

    public void setPlanDetailList(List<PlanDetail> planDetailList) {
        this.planDetailList = planDetailList;
    }

    public String getPlnEndDate() {
        return plnEndDate;
    }

    public void setPlnEndDate(String plnEndDate) {
        this.plnEndDate = plnEndDate;
    }

    public String getPlnContactEmail() {
        return plnContactEmail;
    }

    public void setPlnContactEmail(String plnContactEmail) {
        this.plnContactEmail = plnContactEmail;
    }

    public String getPlnContactCellPhone() {
        return plnContactCellPhone;
    }

    public void setPlnContactCellPhone(String plnContactCellPhone) {
        this.plnContactCellPhone = plnContactCellPhone;
    }

    public String getPlnEffectivePortfolioSize() {
        return plnEffectivePortfolioSize;
    }

    public void setPlnEffectivePortfolioSize(String plnEffectivePortfolioSize) {
        this.plnEffectivePortfolioSize = plnEffectivePortfolioSize;
    }

    public String getPlnDescr() {
        return plnDescr;
    }

    public void setPlnDescr(String plnDescr) {
        this.plnDescr = plnDescr;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRor() {
        return ror;
    }

    public void setRor(String ror) {
        this.ror = ror;
    }

    public String getPlnMarketValue() {
        return plnMarketValue;
    }

    public void setPlnMarketValue(String plnMarketValue) {
        this.plnMarketValue = plnMarketValue;
    }

    public String getPlnId() {
        return plnId;
    }

    public void setPlnId(String plnId) {
        this.plnId = plnId;
    }

    public String getRunningDays() {
        return runningDays;
    }

    public void setRunningDays(String runningDays) {
        this.runningDays = runningDays;
    }

    public String getWinRatio() {
        return winRatio;
    }

    public void setWinRatio(String winRatio) {
        this.winRatio = winRatio;
    }

    public String getDailyRor() {
        return dailyRor;
    }

    public void setDailyRor(String dailyRor) {
        this.dailyRor = dailyRor;
    }

    public Boolean getIsSystem() {
        // A boxed Boolean that starts as false. setIsSystem(null) is allowed, and after it a test
        // such as if (plan.getIsSystem()) throws NullPointerException on unboxing.
        return isSystem;
    }

    public void setIsSystem(Boolean isSystem) {
        this.isSystem = isSystem;
    }

    public String getRblTypeCode() {
        return rblTypeCode;
    }

    public void setRblTypeCode(String rblTypeCode) {
        this.rblTypeCode = rblTypeCode;
    }

    public String getRblId() {
        return rblId;
    }

    public void setRblId(String rblId) {
        this.rblId = rblId;
    }

    public String getPlnParent() {
        return plnParent;
    }

    public void setPlnParent(String plnParent) {
        this.plnParent = plnParent;
    }

    public Boolean getPlnStatus() {
        // Follows the same rule as getIsSystem: false by default, and null only if a caller sets
        // it.
        return plnStatus;
    }

    public void setPlnStatus(Boolean plnStatus) {
        this.plnStatus = plnStatus;
    }

    public String getPlnCashBalance() {
        return plnCashBalance;
    }

    public void setPlnCashBalance(String plnCashBalance) {
        this.plnCashBalance = plnCashBalance;
    }

    /**
     * Declared after the accessors but still an ordinary instance field. It is null until
     * setLastMarketCloseDate is called and is serialized like the others.
     */
    private String lastMarketCloseDate;
    
    public String getLastMarketCloseDate() {
        return lastMarketCloseDate;
    }

    public void setLastMarketCloseDate(String lastMarketCloseDate) {
        this.lastMarketCloseDate = lastMarketCloseDate;
    }

}
