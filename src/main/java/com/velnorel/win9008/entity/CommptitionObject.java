/*
 * Holds a pending-order count, its display message and an integer plnId, plus a map of extra named
 * values; it is Serializable and does no computation.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommptitionObject implements Serializable{

    /**
     * The count and the message are set separately, and nothing here keeps the message in step
     * with the count.
     */
    private Integer pendingOrderCount;
    private String pendingOrderMsg;
    private Integer plnId;
    private Map<java.lang.String, Object>  additionalProperties = new HashMap<java.lang.String, Object>();

    /**
     * 未处理订单数量
     *
     */
    public Integer getPendingOrderCount() {
        return pendingOrderCount;
    }

    /**
     * 未处理订单数量
     *
     */
    public void setPendingOrderCount(Integer pendingOrderCount) {
        this.pendingOrderCount = pendingOrderCount;
    }

    /**
     * 未处理订单提示信息（如：1份订单未处理）
     *
     */
    public String getPendingOrderMsg() {
        return pendingOrderMsg;
    }

    /**
     * 未处理订单提示信息（如：1份订单未处理）
     *
     */
    public void setPendingOrderMsg(String pendingOrderMsg) {
        this.pendingOrderMsg = pendingOrderMsg;
    }

    public Integer getPlnId() {
        return plnId;
    }

    public void setPlnId(Integer plnId) {
        this.plnId = plnId;
    }

    public Map<java.lang.String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Adds to the existing map; a name already present has its value overwritten, as HashMap.put
     * does.
     */
    public void setAdditionalProperty(java.lang.String name, java.lang.Object value) {
        this.additionalProperties.put(name, value);
    }

}
