/*
 * Holds one news item's comment count, headline, publish date and id as a serializable bean with
 * plain accessors, plus a map of extra properties.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProtfoNewsResult  implements Serializable {

	private Integer nwsCommentCount;
	private String nwsHeadline;
	private String nwsPublishDate;
	private Integer nwsId;
	/**
	 * Starts empty; the getter hands out this live map and the setter swaps in the caller's map,
	 * dropping earlier entries.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	public Integer getNwsCommentCount() {
		return nwsCommentCount;
	}
	public void setNwsCommentCount(Integer nwsCommentCount) {
		this.nwsCommentCount = nwsCommentCount;
	}
	public String getNwsHeadline() {
		return nwsHeadline;
	}
	public void setNwsHeadline(String nwsHeadline) {
		this.nwsHeadline = nwsHeadline;
	}
	public String getNwsPublishDate() {
		return nwsPublishDate;
	}
	public void setNwsPublishDate(String nwsPublishDate) {
		this.nwsPublishDate = nwsPublishDate;
	}
	public Integer getNwsId() {
		return nwsId;
	}
	public void setNwsId(Integer nwsId) {
		this.nwsId = nwsId;
	}
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}
	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}
}
