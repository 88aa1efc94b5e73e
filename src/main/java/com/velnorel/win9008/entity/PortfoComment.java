/*
 * Holds one post in a plan's comment thread: id, content, quoted reply content, like count, source
 * device, creation date, author avatar and display name, plan name, a clicked flag, and the id and
 * name of the replied-to account. Every member is a plain field accessor with no validation.
 * Counts and ids are kept as Strings, so numeric handling happens outside this class.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 评论
 *
 */
public class PortfoComment implements Serializable{
    private String cmmId;// (String): Post id ,
    private String cmmContent;// (String, optional): Post 内容 ,
    private String cmmContentReplyTo;// (String, optional): 引用内容 ,
    /**
     * The like count is a String, so incrementing it requires parsing and reformatting outside
     * this class.
     */
    private String cmmSupports;// (String, optional): 赞的数目 ,
    private String cmmSourceDeviceType;// (String, optional): Post 来源 ,
    private String cmmCreateDate;
    private String cmmCreateDateStr;// 创建日期
    private String accImageUrl;// (String, optional): 发评论人头像 ,
    private String accDisplayName;// (String, optional): 发评论人display ,
    private String plnName;// (String, optional): Plan名称 ,
    /**
     * Defaults to false. isClicked() and setClicked() follow the JavaBean boolean pattern, so
     * bean-based tools see this property as "clicked", not "isClicked".
     */
    private boolean isClicked;
    private String accId;
    /**
     * accReplyToDisplayName and accIdReplyTo both start null and are set separately; nothing here
     * requires them to be set together or to match cmmContentReplyTo.
     */
    private String accReplyToDisplayName;
    private String accIdReplyTo;
    
    public String getCmmContentReplyTo() {
        return cmmContentReplyTo;
    }

    public void setCmmContentReplyTo(String cmmContentReplyTo) {
        this.cmmContentReplyTo = cmmContentReplyTo;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getAccReplyToDisplayName() {
        return accReplyToDisplayName;
    }

    public void setAccReplyToDisplayName(String accReplyToDisplayName) {
        this.accReplyToDisplayName = accReplyToDisplayName;
    }

    public String getAccIdReplyTo() {
        return accIdReplyTo;
    }

    public void setAccIdReplyTo(String accIdReplyTo) {
        this.accIdReplyTo = accIdReplyTo;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean isClicked) {
        this.isClicked = isClicked;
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

    public void setCmmContent(String cmmContent) {
        this.cmmContent = cmmContent;
    }

    public String getCmmSupports() {
        return cmmSupports;
    }

    public void setCmmSupports(String cmmSupports) {
        this.cmmSupports = cmmSupports;
    }

    public String getCmmSourceDeviceType() {
        return cmmSourceDeviceType;
    }

    public void setCmmSourceDeviceType(String cmmSourceDeviceType) {
        this.cmmSourceDeviceType = cmmSourceDeviceType;
    }

    public String getCmmCreateDateStr() {
        return cmmCreateDateStr;
    }

    public void setCmmCreateDate(String cmmCreateDateStr) {
        this.cmmCreateDateStr = cmmCreateDateStr;
    }

    public String getAccImageUrl() {
        return accImageUrl;
    }

    public void setAccImageUrl(String accImageUrl) {
        this.accImageUrl = accImageUrl;
    }

    public String getAccDisplayName() {
        return accDisplayName;
    }

    public void setAccDisplayName(String accDisplayName) {
        this.accDisplayName = accDisplayName;
    }

    public String getPlnName() {
        return plnName;
    }

    public void setPlnName(String plnName) {
        this.plnName = plnName;
    }

    public void setCmmCreateDateStr(String cmmCreateDateStr) {
        this.cmmCreateDateStr = cmmCreateDateStr;
    }

}
