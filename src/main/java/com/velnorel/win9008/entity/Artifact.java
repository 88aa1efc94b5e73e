/*
 * Serializable holder for one badge record: id, level, code, display and plain names, image
 * address, a visibility flag, a character-code value and a description. Values without a named
 * field go into additionalProperties through setAdditionalProperty, and getAdditionalProperties
 * returns that same map rather than a copy.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Artifact implements Serializable {
	private Integer unvId;
	private String rblCode;
	private String unvLevel;
	private String msg;
	private String unvCode;
	private String unvDisplayName;
	private String unvImgUrl;
	/**
	 * An Integer rather than a boolean, so it is null when no value was set; callers that compare
	 * it must handle null before unboxing.
	 */
	private Integer isShow;
	private String unvName;

	/**
	 * ****************勋章ID*******************
	 */
	public Integer getUnvId() {
		return unvId;
	}

	public void setUnvId(Integer unvId) {
		this.unvId = unvId;
	}

	/**
	 * ***************Unicode 编码字符值*****************************.
	 * 
	 * @return
	 */
	public String getRblCode() {
		return rblCode;
	}

	public void setRblCode(String rblCode) {
		this.rblCode = rblCode;
	}

	/**
	 * 勋章等级.
	 * 
	 * @return
	 */
	public String getUnvLevel() {
		return unvLevel;
	}

	public void setUnvLevel(String unvLevel) {
		this.unvLevel = unvLevel;
	}

	/**
	 * 得到勋章描述.
	 * 
	 * @return
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 得到勋章代号.
	 * 
	 * @return
	 */
	public String getUnvCode() {
		return unvCode;
	}

	public void setUnvCode(String unvCode) {
		this.unvCode = unvCode;
	}

	/**
	 * 勋章显示名称.
	 * 
	 * @return
	 */
	public String getUnvDisplayName() {
		return unvDisplayName;
	}

	public void setUnvDisplayName(String unvDisplayName) {
		this.unvDisplayName = unvDisplayName;
	}

	/**
	 * 勋章图片路径.
	 * 
	 * @return
	 */
	public String getUnvImgUrl() {
		return unvImgUrl;
	}

	public void setUnvImgUrl(String unvImgUrl) {
		this.unvImgUrl = unvImgUrl;
	}

	/**
	 * 是否可显示.
	 * 
	 * @return
	 */
	public Integer getIsShow() {
		return isShow;
	}

	public void setIsShow(Integer isShow) {
		this.isShow = isShow;
	}

	/**
	 * 勋章名称.
	 * 
	 * @return
	 */
	public String getUnvName() {
		return unvName;
	}

	public void setUnvName(String unvName) {
		this.unvName = unvName;
	}

	/**
	 * Created with the object and never replaced, so getAdditionalProperties never returns null.
	 * Setting an existing name replaces its value, and every stored value must itself be
	 * Serializable for the whole object to serialize.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
