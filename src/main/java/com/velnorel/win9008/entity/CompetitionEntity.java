/*
 * Holds a competition's ids, cutoff, start and end dates, title, member count and plnId, plus a
 * map for any extra named values; each accessor only stores or returns its field.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class CompetitionEntity {

    /**
     * cmpId and accId are Integer here, whereas Competition keeps cmpId as a String, so copying
     * between the two needs a conversion.
     */
    private Integer cmpId;
    private Integer accId;
    /**
     * Spelled cmpCutoffDate here, while Competition uses cmpCutOffDate; tools that match bean
     * properties by name treat these as different properties.
     */
    private String cmpCutoffDate;
    private String plnId;
    private String cmpStartDate;
    private String cmpEndDate;
    private String cmpTitle;
    private Integer memberCnt;
    private Map<String, Object>  additionalProperties = new HashMap<String, Object>();

    public Integer getCmpId() {
        return cmpId;
    }

    public void setCmpId(Integer cmpId) {
        this.cmpId = cmpId;
    }

    public Integer getAccId() {
        return accId;
    }

    public void setAccId(Integer accId) {
        this.accId = accId;
    }

    public String getCmpCutoffDate() {
        return cmpCutoffDate;
    }

    public void setCmpCutoffDate(String cmpCutoffDate) {
        this.cmpCutoffDate = cmpCutoffDate;
    }

    public String getPlnId() {
        return plnId;
    }

    public void setPlnId(String plnId) {
        this.plnId = plnId;
    }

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

    public Integer getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(Integer memberCnt) {
        this.memberCnt = memberCnt;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Writes into the map created with the object; repeating a name replaces the earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
