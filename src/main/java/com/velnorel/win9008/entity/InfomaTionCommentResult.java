/*
 * Carries one comment as a serializable bean, and in the replyTo fields it also carries the
 * comment and account it answers. Getters and setters copy values directly, and a map holds keys
 * that have no field. The click flag starts false.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 资讯评论实体
 *
 */
public class InfomaTionCommentResult  implements Serializable{

	private String cmmContentReplyTo;
	
	private String accReplyToDisplayName;
	
	/**
	 * Reply-target ids are Strings and are stored unchanged with no validation.
	 */
	private String accIdReplyTo;
	
	private String accId;
	
	/**
	 * A primitive boolean exposed as isClicked/setClicked, so bean tools see a property named
	 * clicked. It starts false until setClicked(true) is called.
	 */
	private boolean isClicked=false;
	
    private String cmmId;
    private String cmmContent;
    /**
     * A boxed Integer, so it is null when unset, and unboxing it then throws NullPointerException.
     */
    private Integer cmmSupports;
    private String cmmSourceDeviceType;
    private String cmmTimestamp;
    /**
     * A primitive long, so it reads 0 rather than null until a value is assigned.
     */
    private long cmmCreateDateStr;//距今毫秒数
    private String accImageUrl;
    private String accDisplayName;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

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
	public String getAccIdReplyTo() {
		return accIdReplyTo;
	}
	public void setAccIdReplyTo(String accIdReplyTo) {
		this.accIdReplyTo = accIdReplyTo;
	}
    public String getAccId() {
		return accId;
	}
	public void setAccId(String accId) {
		this.accId = accId;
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
    public Integer getCmmSupports() {
        return cmmSupports;
    }
    public void setCmmSupports(Integer cmmSupports) {
        this.cmmSupports = cmmSupports;
    }
    public String getCmmSourceDeviceType() {
        return cmmSourceDeviceType;
    }
    public void setCmmSourceDeviceType(String cmmSourceDeviceType) {
        this.cmmSourceDeviceType = cmmSourceDeviceType;
    }
    public String getCmmTimestamp() {
        return cmmTimestamp;
    }
    public void setCmmTimestamp(String cmmTimestamp) {
        this.cmmTimestamp = cmmTimestamp;
    }
    public long getCmmCreateDateStr() {
        return cmmCreateDateStr;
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

    /**
     * Hands back the same HashMap held in the field, not a copy, so edits made through it change
     * this comment.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
    
    /**
     * A repeated name overwrites the value stored earlier under it.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
