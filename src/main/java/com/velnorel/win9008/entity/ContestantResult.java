/*
 * Holds one contestant's result in a competition: the competition's title and dates, the account's
 * id, display name and image URL, plus plnId, return, score and a count, with a map for extra
 * named values. Every member is plain storage, and nothing derives one value from another.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class ContestantResult {

    private Integer accId;
    private String cmpStartDate;
    private String cmpEndDate;
    private String cmpTitle;
    /**
     * Double, so a return that was never supplied reads as null; unboxing it into a double without
     * a check throws NullPointerException.
     */
    private Double plnRor;
    /**
     * An Integer here, unlike the String score kept by Competition.
     */
    private Integer cntScore;
    private Integer cmmCount;
    private String accDisplayName;
    private Integer plnId;

    private Map<java.lang.String, Object>  additionalProperties = new HashMap<java.lang.String, Object>();


    public String getCmpStartDate() {
        return cmpStartDate;
    }

    public void setCmpStartDate(String cmpStartDate) {
        this.cmpStartDate = cmpStartDate;
    }

    public String getCmpEndDate() {
        return cmpEndDate;
    }

    public void setCmpEndDate(String cmpEndDate) {
        this.cmpEndDate = cmpEndDate;
    }

    public String getCmpTitle() {
        return cmpTitle;
    }

    public void setCmpTitle(String cmpTitle) {
        this.cmpTitle = cmpTitle;
    }

    public Double getPlnRor() {
        return plnRor;
    }

    public void setPlnRor(Double plnRor) {
        this.plnRor = plnRor;
    }

    public Integer getCntScore() {
        return cntScore;
    }

    public void setCntScore(Integer cntScore) {
        this.cntScore = cntScore;
    }

    public Integer getCmmCount() {
        return cmmCount;
    }

    public void setCmmCount(Integer cmmCount) {
        this.cmmCount = cmmCount;
    }

    public Integer getAccId() {
        return accId;
    }

    public void setAccId(Integer accId) {
        this.accId = accId;
    }

    public String getAccDisplayName() {
        return accDisplayName;
    }

    public void setAccDisplayName(String accDisplayName) {
        this.accDisplayName = accDisplayName;
    }

    public Integer getPlnId() {
        return plnId;
    }

    public void setPlnId(Integer plnId) {
        this.plnId = plnId;
    }

    /**
     * Swaps in the caller's map, so setAdditionalProperty then writes into that map; after null is
     * passed here, setAdditionalProperty throws NullPointerException.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    /**
     * Declared among the methods but behaves like any other field: it is null until setAccImageUrl
     * is called.
     */
    private String accImageUrl;

    public String getAccImageUrl() {
        return accImageUrl;
    }
    public void setAccImageUrl(String accImageUrl) {
        this.accImageUrl = accImageUrl;
    }

    public Map<java.lang.String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(java.lang.String name, java.lang.Object value) {
        this.additionalProperties.put(name, value);
    }

}
