/*
 * Carries one comment record as a plain bean: each private field is read and written only through
 * its matching getter and setter, with no validation, conversion or derived values. Reply-related
 * fields (the account replied to, its display name and the replied-to content) sit beside the
 * author's own fields. A per-instance map holds any extra named values. The class implements
 * Serializable, so instances can be written with Java object streams.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Comment implements Serializable {

    /**
     * Boxed Integer, so an id that was never set reads back as null rather than 0.
     */
    private Integer id;
    private String secSymbol;
    private String secName;
    private String plnName;
    private String cmmContent;
    /**
     * Integer rather than int, so null means the count was never supplied, which is distinct from
     * zero.
     */
    private Integer cmmSupports;
    private String cmmId;
    private String cmmStatus;
    private String cmmType;
    /**
     * cmmCreateDate and cmmCreateDateStr are independent fields; setting one never updates the
     * other, so a caller that needs both must set both.
     */
    private String cmmCreateDate;
    private String cmmCreateDateStr;
    private String accIdReplyTo;
    private String accDisplayName;
    private String accReplyToDisplayName;
    private String accImageUrl;
    private String accId;
    private String cmmContentReplyTo;

    public void setCmmCreateDateStr(String cmmCreateDateStr) {
        this.cmmCreateDateStr = cmmCreateDateStr;
    }

    public String getCmmCreateDate() {
        return cmmCreateDate;
    }

    private String cmmSourceDeviceType;

    /**
     * Starts false for every new instance and changes only through setClicked; nothing else in the
     * class reads it.
     */
    private boolean isClicked = false;

    public String getCmmContentReplyTo() {
        return cmmContentReplyTo;
    }

    public void setCmmContentReplyTo(String cmmContentReplyTo) {
        this.cmmContentReplyTo = cmmContentReplyTo;
    }

    public String getAccReplyToDisplayName() {
        return accReplyToDisplayName;
    }

    public void setAccReplyToDisplayName(String accReplyToDisplayName) {
        this.accReplyToDisplayName = accReplyToDisplayName;
    }

    /**
     * Under JavaBeans naming, the isClicked/setClicked pair makes this a boolean property called
     * clicked, not isClicked.
     */
    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public String getAccDisplayName() {
        return accDisplayName;
    }

    public void setAccDisplayName(String accDisplayName) {
        this.accDisplayName = accDisplayName;
    }

    public String getCmmSourceDeviceType() {
        return cmmSourceDeviceType;
    }

    public void setCmmSourceDeviceType(String cmmSourceDeviceType) {
        this.cmmSourceDeviceType = cmmSourceDeviceType;
    }

    public String getCmmId() {
        return cmmId;
    }

    public void setCmmId(String cmmId) {
        this.cmmId = cmmId;
    }

    public String getCmmContent() {
        return cmmContent;
    }

    public void setCmmContent(String cmmContents) {
        this.cmmContent = cmmContents;
    }

    public Integer getCmmSupports() {
        return cmmSupports;
    }

    public void setCmmSupports(Integer cmmSupports) {
        this.cmmSupports = cmmSupports;
    }

    public String getCmmCreateDateStr() {
        return cmmCreateDateStr;
    }

    public void setCmmCreateDate(String cmmCreateDate) {
        this.cmmCreateDate = cmmCreateDate;
    }

    public String getAccImageUrl() {
        return accImageUrl;
    }

    public void setAccImageUrl(String accImageUrl) {
        this.accImageUrl = accImageUrl;
    }

    /**
     * Created empty for each instance; the getter hands out this same map, so changes a caller
     * makes to it are seen by the object.
     */
    private Map<java.lang.String, Object>  additionalProperties = new HashMap<java.lang.String, Object>();

    public Map<java.lang.String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Replaces the whole map rather than merging into it: afterwards the getter returns the
     * caller's map itself, and passing null makes the getter return null.
     */
    public void setAdditionalProperties(Map<java.lang.String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }


    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getCmmStatus() {
        return cmmStatus;
    }

    public void setCmmStatus(String cmmStatus) {
        this.cmmStatus = cmmStatus;
    }

    public String getCmmType() {
        return cmmType;
    }

    public void setCmmType(String cmmType) {
        this.cmmType = cmmType;
    }

    public String getSecSymbol() {
        return secSymbol;
    }

    public void setSecSymbol(String secSymbol) {
        this.secSymbol = secSymbol;
    }

    public String getSecName() {
        return secName;
    }

    public void setSecName(String secName) {
        this.secName = secName;
    }

    public String getPlnName() {
        return plnName;
    }

    public void setPlnName(String plnName) {
        this.plnName = plnName;
    }
    public String getAccIdReplyTo() {
        return accIdReplyTo;
    }

    public void setAccIdReplyTo(String accIdReplyTo) {
        this.accIdReplyTo = accIdReplyTo;
    }

}
