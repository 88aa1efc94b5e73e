/*
 * Describes one security with its id, symbol, name, status, keys, bullish and bearish view values
 * and update dates, plus an open map for properties that have no field. Values are stored as given
 * with no checks. Extra properties are added one at a time through setAdditionalProperty and read
 * back through the live map.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class OrderSecurity {
    private Integer secBearishViews;
    private Integer secBullishViews;
    private Integer secId;
    private String secKeys;
    private String secLastUpdate;
    private String secName;
    /**
     * Typed as Object, so any value type can be stored. Readers must check its runtime type before
     * using it as a date or a string.
     */
    private Object secRefreshDate;
    private String secStatus;
    private String secSymbol;
    private Map<java.lang.String, java.lang.Object> additionalProperties = new HashMap<java.lang.String, java.lang.Object>();

    public Integer getSecBearishViews() {
        return secBearishViews;
    }

    public void setSecBearishViews(Integer secBearishViews) {
        this.secBearishViews = secBearishViews;
    }

    public Integer getSecBullishViews() {
        return secBullishViews;
    }

    public void setSecBullishViews(Integer secBullishViews) {
        this.secBullishViews = secBullishViews;
    }

    public Integer getSecId() {
        return secId;
    }

    public void setSecId(Integer secId) {
        this.secId = secId;
    }

    public String getSecKeys() {
        return secKeys;
    }

    public void setSecKeys(String secKeys) {
        this.secKeys = secKeys;
    }

    public String getSecLastUpdate() {
        return secLastUpdate;
    }

    public void setSecLastUpdate(String secLastUpdate) {
        this.secLastUpdate = secLastUpdate;
    }

    public String getSecName() {
        return secName;
    }

    public void setSecName(String secName) {
        this.secName = secName;
    }

    public Object getSecRefreshDate() {
        return secRefreshDate;
    }

    public void setSecRefreshDate(Object secRefreshDate) {
        this.secRefreshDate = secRefreshDate;
    }

    public String getSecStatus() {
        return secStatus;
    }

    public void setSecStatus(String secStatus) {
        this.secStatus = secStatus;
    }

    public String getSecSymbol() {
        return secSymbol;
    }

    public void setSecSymbol(String secSymbol) {
        this.secSymbol = secSymbol;
    }

    public Map<java.lang.String, java.lang.Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Puts into the existing map, so a repeated name overwrites the earlier value. The map is a
     * HashMap, which also accepts a null name.
     */
    public void setAdditionalProperty(java.lang.String name, java.lang.Object value) {
        this.additionalProperties.put(name, value);
    }
}
