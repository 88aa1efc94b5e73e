/*
 * Describes one security held in a plan: identifiers, symbol and name, quantity, prices, weights,
 * values, returns and profit. Only field access happens here. No field is derived from another;
 * for example, currValue is not recomputed when quantity or currPrice change, so callers must keep
 * related figures consistent. A free-form map is exposed, and setAdditionalProperties can replace
 * it wholesale.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 组合详情
 *
 */
public class PlanPosSec implements Serializable{
    
    /*字段*/
    /**
     * 组合id ,
     **/
    private float plnId;
    
    /**
     * 最近交易日期 ,
     */
    private Object astLastTxnDate;
    
    /**
     * (Number, optional): 最近交易价格 YUAN ,
     * Yuan
     */
    private float astLastTxnPrice;
    /**
     * (Number, optional): Plan添加时价格 YUAN ,
     * Yuan
     */
    private float initPrice;
    /*初始权重*/
    private float astWgtAfter ;
    /*当前权重*/
    private float astWgtCurrent ;
    
    /**
     * 当前收益率 ,astCurrRorProfitLoss
     */
    private float currRor;
    
    /**
     * 当前价格 ,
     */
    private float currPrice;
    
    /**
     * 票的代码
     */
    private String secSymbol;
    
    /**
     * (String): Symbol ,
     */
    private String displayName;
    
    /**
     * 浮动盈亏 ,astFloatProfitLoss
     */
    private float floatProLoss;
    
    /**
     * 当前价值 ,
     */
    private float currValue;
    
    /**
     * (String, optional): 是否为Short ,
     */
    private String astSource;
    /**
     * Separate from lastClosePrice further down; the two close-price fields are set and read
     * independently.
     */
    private float astLastClosePrice;
    
    private Integer astId;
    
    /**
     * 票代号 ,secId
     */
    private Integer secId;
    
    /**
     * (String, optional): 票名称 ,
     */
    private String secName;
    
    /**
     * 票数量 ,
     */
    private Integer quantity = 0;
    
    /**
     * Explicitly 0.0F, which is also the default for a float field, so an unset close price reads
     * as zero rather than as missing.
     */
    private float lastClosePrice = 0.0F;
    
    /**
     * 权重
     */
    private float weight;
    
    /**
     * 初始价值 ,
     */
    private float initValue;
    
    private float astAvgCost;// : 成本
    private Integer astAvailable;// : 可用的仓位大小 - 切割时使用
    
    /*自定义*/
    private Float cPrice = 0.0F;// : 附属现在价格 - 切割时使用
    /**
     * A boxed Double with no initializer, so it stays null until set, unlike cPrice, which starts
     * at 0.0F.
     */
    private Double lastTxnPrice;// : 附属最后交易价格 - 切割时使用
    private String lastTxnDate;// : 附属最后交易日期 - 切割时使用
    private float profit;// : 持有盈利

    /*Map class*/
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    /*getter setter*/

    public float getLastClosePrice() {
        return lastClosePrice;
    }

    public void setLastClosePrice(float lastClosePrice) {
        this.lastClosePrice = lastClosePrice;
    }

    public Float getcPrice() {
        // Returns a Float. cPrice starts at 0.0F, but after setcPrice(null) this returns null and
        // unboxing it throws NullPointerException.
        return cPrice;
    }

    public void setcPrice(Float cPrice) {
        this.cPrice = cPrice;
    }

    public Double getLastTxnPrice() {
        return lastTxnPrice;
    }

    public void setLastTxnPrice(Double lastTxnPrice) {
        this.lastTxnPrice = lastTxnPrice;
    }

    public String getLastTxnDate() {
        return lastTxnDate;
    }

    public void setLastTxnDate(String lastTxnDate) {
        this.lastTxnDate = lastTxnDate;
    }

    public float getProfit() {
        return profit;
    }

    public void setProfit(float profit) {
        this.profit = profit;
    }

    public Integer getAstAvailable() {
        return astAvailable;
    }

    public void setAstAvailable(Integer astAvailable) {
        this.astAvailable = astAvailable;
    }

    public float getAstAvgCost() {
        return astAvgCost;
    }

    public void setAstAvgCost(float astAvgCost) {
        this.astAvgCost = astAvgCost;
    }

    public Integer getAstId() {
        return astId;
    }

    public void setAstId(Integer astId) {
        this.astId = astId;
    }
    
    public float getAstLastClosePrice() {
        return astLastClosePrice;
    }

    public void setAstLastClosePrice(float astLastClosePrice) {
        this.astLastClosePrice = astLastClosePrice;
    }

    public Object getAstLastTxnDate() {
        // Typed as Object, so the stored date keeps whatever type the setter was given; callers
        // must check or cast it.
        return astLastTxnDate;
    }

    public void setAstLastTxnDate(Object astLastTxnDate) {
        this.astLastTxnDate = astLastTxnDate;
    }

    public float getAstLastTxnPrice() {
        return astLastTxnPrice;
    }

    public void setAstLastTxnPrice(float astLastTxnPrice) {
        this.astLastTxnPrice = astLastTxnPrice;
    }

    public String getAstSource() {
        return astSource;
    }

    public void setAstSource(String astSource) {
        this.astSource = astSource;
    }

    public float getAstWgtAfter() {
        return astWgtAfter;
    }

    public void setAstWgtAfter(float astWgtAfter) {
        this.astWgtAfter = astWgtAfter;
    }

    public float getAstWgtCurrent() {
        return astWgtCurrent;
    }

    public void setAstWgtCurrent(float astWgtCurrent) {
        this.astWgtCurrent = astWgtCurrent;
    }

    public float getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(float currPrice) {
        this.currPrice = currPrice;
    }

    public float getCurrRor() {
        return currRor;
    }

    public void setCurrRor(float currRor) {
        this.currRor = currRor;
    }

    public float getCurrValue() {
        return currValue;
    }

    public void setCurrValue(float currValue) {
        this.currValue = currValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public float getFloatProLoss() {
        return floatProLoss;
    }

    public void setFloatProLoss(float floatProLoss) {
        this.floatProLoss = floatProLoss;
    }

    public float getInitPrice() {
        return initPrice;
    }

    public void setInitPrice(float initPrice) {
        this.initPrice = initPrice;
    }

    public float getInitValue() {
        return initValue;
    }

    public void setInitValue(float initValue) {
        this.initValue = initValue;
    }

    public float getPlnId() {
        return plnId;
    }

    public void setPlnId(float plnId) {
        this.plnId = plnId;
    }

    public Integer getSecId() {
        return secId;
    }

    public void setSecId(Integer secId) {
        this.secId = secId;
    }

    public String getSecName() {
        return secName;
    }

    public void setSecName(String secName) {
        this.secName = secName;
    }

    public Integer getQuantity() {
        // Starts at 0 rather than null, so a fresh position reports zero quantity;
        // setQuantity(null) still stores null.
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getSecSymbol() {
        return secSymbol;
    }

    public void setSecSymbol(String secSymbol) {
        this.secSymbol = secSymbol;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map; after setAdditionalProperties it is the caller's map object
        // itself.
        return additionalProperties;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        // Replaces the map reference instead of copying entries, so passing null makes
        // getAdditionalProperties return null.
        this.additionalProperties = additionalProperties;
    }

}
