/*
 * Keeps a consultant's account and institution identifiers, number, level and several free-text
 * profile fields, plus a map of extra named values. It is Serializable, and every accessor is a
 * plain read or write.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 顾问信息类
 *
 */
public class Consultant implements  Serializable {

    /**
     * accId and insId are boxed Integers and read as null until they are set.
     */
    private Integer accId;
    /**
     * insName and insId are set independently; nothing here checks that the name belongs to the
     * id.
     */
    private String insName;
    private String crtNo;
    private Integer insId;
    private String crtAdvandge;
    private String crtExp;
    private String crtField;
    private String crtHonor;
    private String crtInvetmentIdea;
    /**
     * Primitive int, unlike the other numeric fields, so a consultant whose level was never set
     * reports 0, not null, and setCrtLevel cannot take null.
     */
    private int  crtLevel;

    private Map<String, Object>  additionalProperties = new HashMap<String, Object>();

    public Integer getAccId() {
        return accId;
    }

    public int getCrtLevel() {
        return crtLevel;
    }

    public void setCrtLevel(int crtLevel) {
        this.crtLevel = crtLevel;
    }

    public void setAccId(Integer accId) {
        this.accId = accId;
    }

    public String getInsName() {
        return insName;
    }

    public void setInsName(String insName) {
        this.insName = insName;
    }

    public String getCrtAdvandge() {
        return crtAdvandge;
    }

    public void setCrtAdvandge(String crtAdvandge) {
        this.crtAdvandge = crtAdvandge;
    }

    public String getCrtExp() {
        return crtExp;
    }

    public void setCrtExp(String crtExp) {
        this.crtExp = crtExp;
    }

    public String getCrtField() {
        return crtField;
    }

    public void setCrtField(String crtField) {
        this.crtField = crtField;
    }

    public String getCrtHonor() {
        return crtHonor;
    }

    public void setCrtHonor(String crtHonor) {
        this.crtHonor = crtHonor;
    }

    public String getCrtInvetmentIdea() {
        return crtInvetmentIdea;
    }

    public void setCrtInvetmentIdea(String crtInvetmentIdea) {
        this.crtInvetmentIdea = crtInvetmentIdea;
    }

    public String getCrtNo() {
        return crtNo;
    }

    public void setCrtNo(String crtNo) {
        this.crtNo = crtNo;
    }

    public Integer getInsId() {
        return insId;
    }

    public void setInsId(Integer insId) {
        this.insId = insId;
    }

    /**
     * Returns the live map itself, so entries a caller adds show up in later reads from this
     * object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
