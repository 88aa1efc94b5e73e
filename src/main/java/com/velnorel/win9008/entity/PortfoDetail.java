/*
 * Holds one portfolio or plan record as a mutable, serializable bean. Every field is private and
 * is read or replaced through its own getter and setter, with no validation, conversion or derived
 * value anywhere in the class. The three collections start as empty containers, so a new instance
 * returns empty lists and an empty map rather than null until a setter replaces them. Getters hand
 * out the stored list or map itself, so code that adds to a returned collection changes this
 * object, and setters keep the reference they are given. Numeric fields mix primitive and boxed
 * types, which decides whether an unset value reads as zero or as null.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of an instance also needs every non-null value it holds to be serializable,
 * including list elements, the ShareStatus, values in the Object fields and map entries. With no
 * serialVersionUID declared, the runtime derives one from the class structure, so adding or
 * removing a field changes it.
 */
public class PortfoDetail implements Serializable {

    private String  crtLevel;//用户等级
    /**
     * Held as text, so any arithmetic on this span needs the caller to parse it first.
     */
    private String  plnMilSecStart;//编列订单创建时间段差(1)
    /**
     * Also text rather than a number, and nothing in this class compares it with cmmCount or
     * followerCount.
     */
    private String  plnRestrictFollowCount;//组合最大跟随人数
    /**
     * Starts as an empty list, so getLatestRblOrd returns an empty list, not null, until
     * setLatestRblOrd stores something else.
     */
    private List<ProtfoPlayDao> latestRblOrd = new ArrayList<ProtfoPlayDao>();//主动调仓订单
    /**
     * Boxed, so an unset price reads as null, which is distinct from a price of 0.
     */
    private Integer svcPrice;//组合售价
    private String  accInsName;//组合分享链接图标头部列表-所属机构名称
    private String  accType;//组合分享链接图标头部列表-投资方式
    private Integer cmmCount;//组合分享链接图标头部列表-跟随人数
    private String  msg;//共用msg
    /**
     * Integer, so it is null until set; comparing it as isVisit == 1 without a null check unboxes
     * it and throws NullPointerException.
     */
    private Integer isVisit;//当用户非机构管理员或者机构权限为clientOnly则不能新建该组合
    private Integer plnLevel;//1 代表组合，2或2,3或2,3,5代表投资计划
    /**
     * No default instance is created, unlike the collection fields, so getShare returns null until
     * setShare is called.
     */
    private ShareStatus share;
    private Integer parentAccId;
    private Integer runningDays;
    private Integer plnRemainDays;
    private String plnRunningPeriodValue;
    private Integer plnId;
    private String plnDate;
    private Integer plnDailyChngValue;
    /**
     * Primitive float, so an unset value reads as 0.0 and cannot be told apart from a real zero
     * change; the weekly, monthly and quarterly percentages are Double and read null instead.
     */
    private float plnDailyChngPercent;
    private String plnRunningMode;
    private String ordId;//最新一次调仓的订单Id
    /**
     * 周增长率
     */
    private Integer plnWeeklyChngValue;
    /**
     * Double like the monthly and quarterly percentages, so an unset value is null rather than 0.
     */
    private Double plnWeeklyChngPercent;
    /**
     * 月增长率
     */
    private Integer plnMonthlyChngValue;
    private Double plnMonthlyChngPercent;

    private String  plnMsg;//重要消息
    /**
     * 季度增长率
     */
    private Integer plnQuarterlyChngValue;
    /**
     * Spelled Quarter, not Quarterly like plnQuarterlyChngValue, and its accessors use the same
     * spelling, so bean-based mapping knows it as plnQuarterChngPercent.
     */
    private Double plnQuarterChngPercent;
    /**
     * 年增长率
     */
    private Integer plnAnnuallyChngValue;
    /**
     * Integer, unlike the Double weekly, monthly and quarterly percentages, so it holds whole
     * numbers only and a fractional annual rate has to be converted before
     * setPlnAnnuallyChngPercent.
     */
    private Integer plnAnnuallyChngPercent;
    //开户至今增长率
    private Integer plnRtnSinceCreation;
    /**
     * Stored independently of plnRtnSinceCreation; the class computes neither value from the
     * other.
     */
    private Double plnRorSinceCreation;
    private String plnNO;

    private Integer accId;
    private Integer rblId;
    /**
     * Typed as Object, so any value is accepted and a reader has to check the runtime type before
     * casting.
     */
    private Object plnParent;
    private String plnType;
    private String plnDisplayName;
    private String plnDescr;
    private String orderFrequency;//交易频率
    private Integer plnInitValue;
    /**
     * A primitive float holds about seven significant digits, so an amount of 16777217 is stored
     * as 16777216, and cents are lost well before that size; an unset balance reads as 0.0.
     */
    private float plnCashBalance;
    private String plnStartDate;
    private String plnEndDate;
    private String plnRunningPeriod;
    private Integer plnEffectivePortfolio;
    private Integer plnCanChangeUnderlying;
    /**
     * Integer, so the market value holds whole units only, up to 2147483647.
     */
    private Integer plnMarketValue;
    /**
     * Primitive float with default 0.0, kept in a separate field from the Double ror below; the
     * class never keeps the two in step.
     */
    private float plnRor;
    private String plnRorStatus;
    private String plnLastRebalance;
    private String plnNextRebalance;
    private String plnStatus;
    /**
     * Typed as Object like plnParent, so its content type is whatever the caller of
     * setPlnStatusRemark passes.
     */
    private Object plnStatusRemark;
    private String plnGroupCode;
    /**
     * Primitive float, as is plnStopLoss below, so both read 0.0 when never set, the same as an
     * explicit zero.
     */
    private float plnTargetRor;
    private float plnStopLoss;
    private String plnScope;
    private Integer plnTotalOrderCount;
    private Double plnTotalTurnoverAmt;
    private Double plnTotalExpectedTxnAmt;
    /**
     * Primitive int, so it reads 0 when unset and can never be null, unlike the boxed cmmCount
     * above.
     */
    private int followerCount;
    private String funder;
    private Double position;
    private Double ror;
    /**
     * Boxed Integer, null until setCanFollow is called.
     */
    private Integer canFollow;
    private String accImageUrl;
    //列表资产
    private List<PlanPosSec> assets = new ArrayList<PlanPosSec>();
    //未平仓资产
    private List<ProtfoPlanDao> openAssets = new ArrayList<ProtfoPlanDao>();

    /**
     * Starts as an empty HashMap. The class has no per-entry method, so single entries are added
     * through the map that getAdditionalProperties returns, and HashMap is not synchronized for
     * use across threads.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    //调仓状态
    private String rblRebalanceMode;
    public String getCrtLevel() {
        return crtLevel;
    }

    public void setCrtLevel(String crtLevel) {
        this.crtLevel = crtLevel;
    }

    public String getPlnMilSecStart() {
        return plnMilSecStart;
    }

    public void setPlnMilSecStart(String plnMilSecStart) {
        this.plnMilSecStart = plnMilSecStart;
    }

    public String getPlnRestrictFollowCount() {
        return plnRestrictFollowCount;
    }

    public void setPlnRestrictFollowCount(String plnRestrictFollowCount) {
        this.plnRestrictFollowCount = plnRestrictFollowCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing orders through the result
     * changes this object.
     */
    public List<ProtfoPlayDao> getLatestRblOrd() {
        return latestRblOrd;
    }

    /**
     * Keeps the reference it is given, so later edits the caller makes to that list appear here,
     * and passing null makes getLatestRblOrd return null.
     */
    public void setLatestRblOrd(List<ProtfoPlayDao> latestRblOrd) {
        this.latestRblOrd = latestRblOrd;
    }

    public Integer getSvcPrice() {
        return svcPrice;
    }

    public void setSvcPrice(Integer svcPrice) {
        this.svcPrice = svcPrice;
    }

    public String getAccInsName() {
        return accInsName;
    }

    public void setAccInsName(String accInsName) {
        this.accInsName = accInsName;
    }

    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public Integer getCmmCount() {
        return cmmCount;
    }

    public void setCmmCount(Integer cmmCount) {
        this.cmmCount = cmmCount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getIsVisit() {
        return isVisit;
    }

    public void setIsVisit(Integer isVisit) {
        this.isVisit = isVisit;
    }

    public Integer getPlnLevel() {
        return plnLevel;
    }

    public void setPlnLevel(Integer plnLevel) {
        this.plnLevel = plnLevel;
    }

    public ShareStatus getShare() {
        return share;
    }

    public void setShare(ShareStatus share) {
        this.share = share;
    }

    public Integer getParentAccId() {
        return parentAccId;
    }

    public void setParentAccId(Integer parentAccId) {
        this.parentAccId = parentAccId;
    }

    public Integer getRunningDays() {
        return runningDays;
    }

    public void setRunningDays(Integer runningDays) {
        this.runningDays = runningDays;
    }

    public Integer getPlnRemainDays() {
        return plnRemainDays;
    }

    public void setPlnRemainDays(Integer plnRemainDays) {
        this.plnRemainDays = plnRemainDays;
    }

    public String getPlnRunningPeriodValue() {
        return plnRunningPeriodValue;
    }

    public void setPlnRunningPeriodValue(String plnRunningPeriodValue) {
        this.plnRunningPeriodValue = plnRunningPeriodValue;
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

    public Integer getPlnDailyChngValue() {
        return plnDailyChngValue;
    }

    public void setPlnDailyChngValue(Integer plnDailyChngValue) {
        this.plnDailyChngValue = plnDailyChngValue;
    }

    /**
     * Returns 0.0 for an instance whose daily percentage was never set.
     */
    public float getPlnDailyChngPercent() {
        return plnDailyChngPercent;
    }

    public void setPlnDailyChngPercent(float plnDailyChngPercent) {
        this.plnDailyChngPercent = plnDailyChngPercent;
    }

    public String getPlnRunningMode() {
        return plnRunningMode;
    }

    public void setPlnRunningMode(String plnRunningMode) {
        this.plnRunningMode = plnRunningMode;
    }

    public String getOrdId() {
        return ordId;
    }

    public void setOrdId(String ordId) {
        this.ordId = ordId;
    }

    public Integer getPlnWeeklyChngValue() {
        return plnWeeklyChngValue;
    }

    public void setPlnWeeklyChngValue(Integer plnWeeklyChngValue) {
        this.plnWeeklyChngValue = plnWeeklyChngValue;
    }

    public Double getPlnWeeklyChngPercent() {
        return plnWeeklyChngPercent;
    }

    public void setPlnWeeklyChngPercent(Double plnWeeklyChngPercent) {
        this.plnWeeklyChngPercent = plnWeeklyChngPercent;
    }

    public Integer getPlnMonthlyChngValue() {
        return plnMonthlyChngValue;
    }

    public void setPlnMonthlyChngValue(Integer plnMonthlyChngValue) {
        this.plnMonthlyChngValue = plnMonthlyChngValue;
    }

    public Double getPlnMonthlyChngPercent() {
        return plnMonthlyChngPercent;
    }

    public void setPlnMonthlyChngPercent(Double plnMonthlyChngPercent) {
        this.plnMonthlyChngPercent = plnMonthlyChngPercent;
    }

    public String getPlnMsg() {
        return plnMsg;
    }

    public void setPlnMsg(String plnMsg) {
        this.plnMsg = plnMsg;
    }

    public Integer getPlnQuarterlyChngValue() {
        return plnQuarterlyChngValue;
    }

    public void setPlnQuarterlyChngValue(Integer plnQuarterlyChngValue) {
        this.plnQuarterlyChngValue = plnQuarterlyChngValue;
    }

    public Double getPlnQuarterChngPercent() {
        return plnQuarterChngPercent;
    }

    public void setPlnQuarterChngPercent(Double plnQuarterChngPercent) {
        this.plnQuarterChngPercent = plnQuarterChngPercent;
    }

    public Integer getPlnAnnuallyChngValue() {
        return plnAnnuallyChngValue;
    }

    public void setPlnAnnuallyChngValue(Integer plnAnnuallyChngValue) {
        this.plnAnnuallyChngValue = plnAnnuallyChngValue;
    }

    /**
     * Returns null when unset, so assigning the result to an int throws NullPointerException.
     */
    public Integer getPlnAnnuallyChngPercent() {
        return plnAnnuallyChngPercent;
    }

    public void setPlnAnnuallyChngPercent(Integer plnAnnuallyChngPercent) {
        this.plnAnnuallyChngPercent = plnAnnuallyChngPercent;
    }

    public Integer getPlnRtnSinceCreation() {
        return plnRtnSinceCreation;
    }

    public void setPlnRtnSinceCreation(Integer plnRtnSinceCreation) {
        this.plnRtnSinceCreation = plnRtnSinceCreation;
    }

    public Double getPlnRorSinceCreation() {
        return plnRorSinceCreation;
    }

    public void setPlnRorSinceCreation(Double plnRorSinceCreation) {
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

    public String getOrderFrequency() {
        return orderFrequency;
    }

    public void setOrderFrequency(String orderFrequency) {
        this.orderFrequency = orderFrequency;
    }

    public void setPlnDescr(String plnDescr) {
        this.plnDescr = plnDescr;
    }

    public Integer getPlnInitValue() {
        return plnInitValue;
    }

    public void setPlnInitValue(Integer plnInitValue) {
        this.plnInitValue = plnInitValue;
    }

    public float getPlnCashBalance() {
        return plnCashBalance;
    }

    public void setPlnCashBalance(float plnCashBalance) {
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

    public Integer getPlnMarketValue() {
        return plnMarketValue;
    }

    public void setPlnMarketValue(Integer plnMarketValue) {
        this.plnMarketValue = plnMarketValue;
    }

    /**
     * Returns 0.0 when unset, the same as a zero rate.
     */
    public float getPlnRor() {
        return plnRor;
    }

    public void setPlnRor(float plnRor) {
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

    public float getPlnTargetRor() {
        return plnTargetRor;
    }

    public void setPlnTargetRor(float plnTargetRor) {
        this.plnTargetRor = plnTargetRor;
    }

    public float getPlnStopLoss() {
        return plnStopLoss;
    }

    public void setPlnStopLoss(float plnStopLoss) {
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

    public Double getPlnTotalTurnoverAmt() {
        return plnTotalTurnoverAmt;
    }

    public void setPlnTotalTurnoverAmt(Double plnTotalTurnoverAmt) {
        this.plnTotalTurnoverAmt = plnTotalTurnoverAmt;
    }

    public Double getPlnTotalExpectedTxnAmt() {
        return plnTotalExpectedTxnAmt;
    }

    public void setPlnTotalExpectedTxnAmt(Double plnTotalExpectedTxnAmt) {
        this.plnTotalExpectedTxnAmt = plnTotalExpectedTxnAmt;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public String getFunder() {
        return funder;
    }

    public void setFunder(String funder) {
        this.funder = funder;
    }

    public Double getPosition() {
        return position;
    }

    public void setPosition(Double position) {
        this.position = position;
    }

    public Double getRor() {
        return ror;
    }

    public void setRor(Double ror) {
        this.ror = ror;
    }

    public Integer getCanFollow() {
        return canFollow;
    }

    public void setCanFollow(Integer canFollow) {
        this.canFollow = canFollow;
    }

    public String getAccImageUrl() {
        return accImageUrl;
    }

    public void setAccImageUrl(String accImageUrl) {
        this.accImageUrl = accImageUrl;
    }

    /**
     * Returns the live list, which is empty on a new instance; callers that add positions through
     * it change this object.
     */
    public List<PlanPosSec> getAssets() {
        return assets;
    }

    /**
     * Behaves like getAssets: the result is the stored list, empty until replaced.
     */
    public List<ProtfoPlanDao> getOpenAssets() {
        return openAssets;
    }

    /**
     * Stores the caller's list by reference and drops the previous one; passing null here makes
     * getOpenAssets return null.
     */
    public void setOpenAssets(List<ProtfoPlanDao> openAssets) {
        this.openAssets = openAssets;
    }

    /**
     * Replaces the assets list the same way setOpenAssets replaces openAssets, keeping the
     * caller's reference.
     */
    public void setAssets(List<PlanPosSec> assets) {
        this.assets = assets;
    }

    /**
     * Returns the stored map, so entries put into the result stay on this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * Swaps in the caller's map whole; entries from the earlier map are not carried over.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public String getRblRebalanceMode() {
        return rblRebalanceMode;
    }

    public void setRblRebalanceMode(String rblRebalanceMode) {
        this.rblRebalanceMode = rblRebalanceMode;
    }
}
