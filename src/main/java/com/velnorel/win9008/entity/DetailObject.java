/*
 * Describes one line of an order: the detail, order and security ids, the OrderSecurity itself,
 * commission amount and rate, quantities and weights before and after, a reference price, a change
 * value and actual quantity figures, plus a map of extra named values. Every field is only stored
 * and returned, and no amount is computed from the others, so callers must keep related values
 * consistent themselves.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单明细类
 *
 */
public class DetailObject {

    /**
     * Every numeric field is an Integer, so each value held is a whole number or null; a
     * fractional rate, price or weight has to be scaled or rounded by the caller before it is set.
     */
    private Integer dtlId;
    /**
     * Stored as given by setDtlCommissionAmt; nothing here recomputes it from dtlCommissionRate,
     * so changing the rate later leaves this amount as it was.
     */
    private Integer dtlCommissionAmt;
    private Integer rebalQt;
    private Integer ordId;
    private Integer dtlCommissionRate;
    private OrderSecurity security;
    /**
     * dtlQtyBefore and dtlQtyAfter are independent: for a holding that goes from 100 to 300, the
     * caller sets both, and no change of 200 is derived from them.
     */
    private Integer dtlQtyBefore;
    private Integer dtlQtyAfter;
    private Integer dtlRefPrice;
    /**
     * secId and security are set separately, so nothing ensures that secId matches the security
     * object.
     */
    private Integer secId;
    private Integer dtlWgtBefore;
    private Integer dtlWgtAfter;
    private Integer dtlChangeValue;
    /**
     * The actual quantity after and the actual change are separate from the target quantities
     * above, and they are never derived from them either.
     */
    private Integer dtlActualQtyAfter;
    private Integer dtlActualQtyChange;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Integer getDtlActualQtyAfter() {
        return dtlActualQtyAfter;
    }

    public void setDtlActualQtyAfter(Integer dtlActualQtyAfter) {
        this.dtlActualQtyAfter = dtlActualQtyAfter;
    }

    public Integer getDtlActualQtyChange() {
        return dtlActualQtyChange;
    }

    public void setDtlActualQtyChange(Integer dtlActualQtyChange) {
        this.dtlActualQtyChange = dtlActualQtyChange;
    }

    public Integer getDtlChangeValue() {
        return dtlChangeValue;
    }

    public void setDtlChangeValue(Integer dtlChangeValue) {
        this.dtlChangeValue = dtlChangeValue;
    }

    public Integer getDtlCommissionAmt() {
        return dtlCommissionAmt;
    }

    /**
     * 目标：交易佣金金额（调仓金额 * 调仓比例）
     */
    public void setDtlCommissionAmt(Integer dtlCommissionAmt) {
        this.dtlCommissionAmt = dtlCommissionAmt;
    }

    public Integer getDtlCommissionRate() {
        return dtlCommissionRate;
    }

    /**
     * 目标：交易佣金费率
     */
    public void setDtlCommissionRate(Integer dtlCommissionRate) {
        this.dtlCommissionRate = dtlCommissionRate;
    }


    public Integer getDtlId() {
        return dtlId;
    }

    public void setDtlId(Integer dtlId) {
        this.dtlId = dtlId;
    }

    public Integer getDtlQtyAfter() {
        return dtlQtyAfter;
    }

    /**
     * 目标：目标调仓后的股票持仓数
     */
    public void setDtlQtyAfter(Integer dtlQtyAfter) {
        this.dtlQtyAfter = dtlQtyAfter;
    }

    public Integer getDtlQtyBefore() {
        return dtlQtyBefore;
    }

    /**
     * 目标：目标调仓前的股票持仓数
     */
    public void setDtlQtyBefore(Integer dtlQtyBefore) {
        this.dtlQtyBefore = dtlQtyBefore;
    }

    public Integer getDtlRefPrice() {
        return dtlRefPrice;
    }

    /**
     * 目标：调仓参考价格
     */
    public void setDtlRefPrice(Integer dtlRefPrice) {
        this.dtlRefPrice = dtlRefPrice;
    }

    public Integer getDtlWgtAfter() {
        return dtlWgtAfter;
    }

    /**
     * 目标：目标调仓后的股票权重
     */
    public void setDtlWgtAfter(Integer dtlWgtAfter) {
        this.dtlWgtAfter = dtlWgtAfter;
    }

    public Integer getDtlWgtBefore() {
        return dtlWgtBefore;
    }

    /**
     * 目标：目标调仓前的股票权重
     */
    public void setDtlWgtBefore(Integer dtlWgtBefore) {
        this.dtlWgtBefore = dtlWgtBefore;
    }

    public Integer getOrdId() {
        return ordId;
    }

    public void setOrdId(Integer ordId) {
        this.ordId = ordId;
    }

    public Integer getRebalQt() {
        return rebalQt;
    }

    public void setRebalQt(Integer rebalQt) {
        this.rebalQt = rebalQt;
    }

    public Integer getSecId() {
        return secId;
    }

    public void setSecId(Integer secId) {
        this.secId = secId;
    }

    public OrderSecurity getSecurity() {
        return security;
    }

    public void setSecurity(OrderSecurity security) {
        this.security = security;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
