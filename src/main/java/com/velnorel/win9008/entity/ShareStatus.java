/*
 * Serializable holder for a share setting. It keeps an id, a sharing status flag, mode and params
 * strings, and texts for description, prompt, content type and content URL. Most fields have a
 * getter and a setter, but contentType and contentUrl have only setters in this class.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 分享状态.
 */
public class ShareStatus implements Serializable {

	private Integer stsId;
	/**
	 * This field is boxed, so it can be null when unset. Check for null or use equals before
	 * comparing it with a number.
	 */
	private Integer sharingStatus;// 1为强制分享
	private String mode;
	private String params;
	private String sharingDescr;
	private String sharingPrompt;
	private String contentType;
	private String contentUrl;

	public Integer getStsId() {
		return stsId;
	}

	public void setStsId(Integer stsId) {
		this.stsId = stsId;
	}

	public Integer getSharingStatus() {
		return sharingStatus;
	}

	public void setSharingStatus(Integer sharingStatus) {
		this.sharingStatus = sharingStatus;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getSharingDescr() {
		return sharingDescr;
	}

	public void setSharingDescr(String sharingDescr) {
		this.sharingDescr = sharingDescr;
	}

	public String getSharingPrompt() {
		return sharingPrompt;
	}

	public void setSharingPrompt(String sharingPrompt) {
		this.sharingPrompt = sharingPrompt;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
