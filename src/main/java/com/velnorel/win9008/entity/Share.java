/*
 * Serializable bean for sharing settings in which every field except sharingStatus is typed
 * Object. Callers must check or cast values such as contentUrl and sharingPrompt before use. Extra
 * pairs go to an open map.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Share implements Serializable{

	private Object stsId;
	private Object contentUrl;
	private Object params;
	private Object sharingDescr;
	private Object contentType;
	/**
	 * The only field with a specific type, a boxed Integer that may be null.
	 */
	private Integer sharingStatus;
	private Object sharingPrompt;
	private Object mode;
	/**
	 * Returned as the live map, and setAdditionalProperty overwrites a name that is already
	 * present.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Object getStsId() {
		return stsId;
	}

	public void setStsId(Object stsId) {
		this.stsId = stsId;
	}

	public Object getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(Object contentUrl) {
		this.contentUrl = contentUrl;
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	public Object getSharingDescr() {
		return sharingDescr;
	}

	public void setSharingDescr(Object sharingDescr) {
		this.sharingDescr = sharingDescr;
	}

	public Object getContentType() {
		return contentType;
	}

	public void setContentType(Object contentType) {
		this.contentType = contentType;
	}

	public Integer getSharingStatus() {
		return sharingStatus;
	}

	public void setSharingStatus(Integer sharingStatus) {
		this.sharingStatus = sharingStatus;
	}

	public Object getSharingPrompt() {
		return sharingPrompt;
	}

	public void setSharingPrompt(Object sharingPrompt) {
		this.sharingPrompt = sharingPrompt;
	}

	public Object getMode() {
		return mode;
	}

	public void setMode(Object mode) {
		this.mode = mode;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
