/*
 * Represents one news item as a serializable bean. It holds audit strings for creation and last
 * update, the headline, brief, body and counters, plus three booleans for read, time display and
 * open state. Getters and setters only copy values, with no checks or derived fields. nwsTop and
 * nwsHot have getters only and nothing in this class assigns them, so read through this class
 * alone they are null.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 资讯实体
 *
 */
public class InformaTionResult  implements Serializable {

    private String createdBy;
    /**
     * createdOn, lastUpdateOn and nwsPublishDate are held as unparsed strings, so ordering or
     * comparing them is textual only.
     */
    private String createdOn;
    private String lastUpdateBy;
    private String lastUpdateOn;
    private String nwsBrief;
    /**
     * The comment and view counters are boxed Integer. An unset count is null, and unboxing it
     * throws NullPointerException.
     */
    private Integer nwsCommentCount;
    private String nwsContent;
    /**
     * Both ids are plain strings and are not checked against any format.
     */
    private String nwsCsvPlnId;
    private String nwsCsvSecId;
    private String nwsHeadline;
    private Integer nwsId;
    private String nwsPublishDate;
    private String nwsRedirectUrl;
    private String nwsSource;
    private String nwsStatus;
    private String nwsType;
    private Integer nwsViewCount;
    private Integer nwsTop;//1为置顶
    private Integer nwsHot;//1为热点
    /**
     * The three booleans are primitives that start false. Their accessors are named
     * isRead/setRead, isShowTime/setShowTime and isOpen/setOpen, so bean tools expose them as
     * read, showTime and open.
     */
    private boolean isRead;
    private boolean isShowTime;
    private boolean isOpen;
    /**
     * Initialised per instance as an empty HashMap. Its values must be serializable for the whole
     * object to serialize.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getCreatedBy() {
        return createdBy;
    }
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
    public String getCreatedOn() {
        return createdOn;
    }
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }
    public String getLastUpdateBy() {
        return lastUpdateBy;
    }
    public void setLastUpdateBy(String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }
    public String getLastUpdateOn() {
        return lastUpdateOn;
    }
    public void setLastUpdateOn(String lastUpdateOn) {
        this.lastUpdateOn = lastUpdateOn;
    }
    public String getNwsBrief() {
        return nwsBrief;
    }
    public void setNwsBrief(String nwsBrief) {
        this.nwsBrief = nwsBrief;
    }
    public Integer getNwsCommentCount() {
        return nwsCommentCount;
    }
    public void setNwsCommentCount(Integer nwsCommentCount) {
        this.nwsCommentCount = nwsCommentCount;
    }
    public String getNwsContent() {
        return nwsContent;
    }
    public void setNwsContent(String nwsContent) {
        this.nwsContent = nwsContent;
    }
    public String getNwsCsvPlnId() {
        return nwsCsvPlnId;
    }
    public void setNwsCsvPlnId(String nwsCsvPlnId) {
        this.nwsCsvPlnId = nwsCsvPlnId;
    }
    public String getNwsCsvSecId() {
        return nwsCsvSecId;
    }
    public void setNwsCsvSecId(String nwsCsvSecId) {
        this.nwsCsvSecId = nwsCsvSecId;
    }
    public String getNwsHeadline() {
        return nwsHeadline;
    }
    public void setNwsHeadline(String nwsHeadline) {
        this.nwsHeadline = nwsHeadline;
    }
    public Integer getNwsId() {
        return nwsId;
    }
    public void setNwsId(Integer nwsId) {
        this.nwsId = nwsId;
    }
    public String getNwsPublishDate() {
        return nwsPublishDate;
    }
    public void setNwsPublishDate(String nwsPublishDate) {
        this.nwsPublishDate = nwsPublishDate;
    }
    public String getNwsRedirectUrl() {
        return nwsRedirectUrl;
    }
    public void setNwsRedirectUrl(String nwsRedirectUrl) {
        this.nwsRedirectUrl = nwsRedirectUrl;
    }
    public String getNwsSource() {
        return nwsSource;
    }
    public void setNwsSource(String nwsSource) {
        this.nwsSource = nwsSource;
    }
    public String getNwsStatus() {
        return nwsStatus;
    }
    public void setNwsStatus(String nwsStatus) {
        this.nwsStatus = nwsStatus;
    }
    public String getNwsType() {
        return nwsType;
    }
    public void setNwsType(String nwsType) {
        this.nwsType = nwsType;
    }
    public Integer getNwsViewCount() {
        return nwsViewCount;
    }
    public void setNwsViewCount(Integer nwsViewCount) {
        this.nwsViewCount = nwsViewCount;
    }
    /**
     * Returns null when nwsTop was never assigned, so check for null or compare with equals before
     * unboxing.
     */
    public Integer getNwsTop() {
        return nwsTop;
    }
    /**
     * Like getNwsTop, this may return null, so unboxing it directly can throw
     * NullPointerException.
     */
    public Integer getNwsHot() {
        return nwsHot;
    }
    public boolean isRead() {
        return isRead;
    }
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
    public boolean isShowTime() {
        return isShowTime;
    }
    public void setShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }
    public boolean isOpen() {
        return isOpen;
    }
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
   
    
}
