/*
 * Carries one record as flat fields: a tip string, an Integer id and six more strings, each
 * reached by a plain getter and setter, plus a map for extra named values. Setters store what they
 * get without checks, so every field stays null until it is set.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class FeekBackResult {
	private String tip;
	private String sgsFollowUpDetail;// 跟进详情
	private Integer sgsId;// 反馈ID
	private String sgsContent;// 反馈标题
	private String sgsDate;// 反馈日期
	private String sgsType;// 反馈类型
	private String sgsStatus;// 反馈状态
	private String sgsReply;// 反馈回复内容
	/**
	 * Built empty with each instance and never reassigned, so the getter never returns null.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getSgsFollowUpDetail() {
		return sgsFollowUpDetail;
	}

	public void setSgsFollowUpDetail(String sgsFollowUpDetail) {
		this.sgsFollowUpDetail = sgsFollowUpDetail;
	}

	public Integer getSgsId() {
		return sgsId;
	}

	public void setSgsId(Integer sgsId) {
		this.sgsId = sgsId;
	}

	public String getSgsContent() {
		return sgsContent;
	}

	public void setSgsContent(String sgsContent) {
		this.sgsContent = sgsContent;
	}

	public String getSgsDate() {
		return sgsDate;
	}

	public void setSgsDate(String sgsDate) {
		this.sgsDate = sgsDate;
	}

	public String getSgsType() {
		return sgsType;
	}

	public void setSgsType(String sgsType) {
		this.sgsType = sgsType;
	}

	public String getSgsStatus() {
		return sgsStatus;
	}

	public void setSgsStatus(String sgsStatus) {
		this.sgsStatus = sgsStatus;
	}

	public String getSgsReply() {
		return sgsReply;
	}

	public void setSgsReply(String sgsReply) {
		this.sgsReply = sgsReply;
	}

	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	/**
	 * HashMap.put replaces any value already stored under the same name, and it accepts null names
	 * and null values.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
}
