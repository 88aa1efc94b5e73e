/*
 * Serializable bean for a news headline entry: an id, headline, type, publish date as a string and
 * comment count, with extra name-value pairs kept in a map.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NewsResult implements Serializable{
	/**
	 * Typed Object, so callers must check or cast whatever value it holds.
	 */
	private Object nwsRedirectUrl;
	private String nwsHeadline;
	private String nwsType;
	private String nwsPublishDate;
	private Integer nwsId;
	private Integer nwsCommentCount;
	/**
	 * The getter returns this map itself, and setAdditionalProperty replaces any value already
	 * stored under the same name.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Object getNwsRedirectUrl() {
		return nwsRedirectUrl;
	}

	public void setNwsRedirectUrl(Object nwsRedirectUrl) {
		this.nwsRedirectUrl = nwsRedirectUrl;
	}

	public String getNwsHeadline() {
		return nwsHeadline;
	}

	public void setNwsHeadline(String nwsHeadline) {
		this.nwsHeadline = nwsHeadline;
	}

	public String getNwsType() {
		return nwsType;
	}

	public void setNwsType(String nwsType) {
		this.nwsType = nwsType;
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

	public Integer getNwsCommentCount() {
		return nwsCommentCount;
	}

	public void setNwsCommentCount(Integer nwsCommentCount) {
		this.nwsCommentCount = nwsCommentCount;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
