/*
 * Carries one message record for an account: title, content, create and expiry dates, a read flag
 * and separate Android and iOS click targets, plus a news headline and brief carried alongside.
 * Every field is a nullable wrapper or string with a plain getter and setter, so unset values stay
 * null and nothing is validated or derived.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/*
 *  消息表
 */
public class Notice implements Serializable {
	/**
	 * Explicit serialization id. Changing it breaks reading of instances serialized before the
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	private Integer accId;

	private String msgAndroidOnClickLink;

	private String msgContent;

	private String msgCreateDate;

	private String msgExpDate;

	private Integer msgId;

	private String msgIosOnClickLink;

	/**
	 * Integer rather than int, so a read state that was never set comes back as null instead of 0.
	 * Callers must check for null before unboxing.
	 */
	private Integer msgIsRead;

	/**
	 * Stored as free text; the class does not restrict it to any set of values.
	 */
	private String msgOnClickActionType;

	private String msgTitle;
	private String nwsBrief;
	private String nwsHeadline;
	
	public String getNwsHeadline() {
		return nwsHeadline;
	}

	public void setNwsHeadline(String nwsHeadline) {
		this.nwsHeadline = nwsHeadline;
	}

	public String getNwsBrief() {
		return nwsBrief;
	}

	public void setNwsBrief(String nwsBrief) {
		this.nwsBrief = nwsBrief;
	}

	public Integer getAccId() {
		return accId;
	}

	public void setAccId(Integer accId) {
		this.accId = accId;
	}

	public String getMsgAndroidOnClickLink() {
		return msgAndroidOnClickLink;
	}

	public void setMsgAndroidOnClickLink(String msgAndroidOnClickLink) {
		this.msgAndroidOnClickLink = msgAndroidOnClickLink;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgCreateDate() {
		return msgCreateDate;
	}

	public void setMsgCreateDate(String msgCreateDate) {
		this.msgCreateDate = msgCreateDate;
	}

	public String getMsgExpDate() {
		return msgExpDate;
	}

	public void setMsgExpDate(String msgExpDate) {
		this.msgExpDate = msgExpDate;
	}

	public Integer getMsgId() {
		return msgId;
	}

	public void setMsgId(Integer msgId) {
		this.msgId = msgId;
	}

	public String getMsgIosOnClickLink() {
		return msgIosOnClickLink;
	}

	public void setMsgIosOnClickLink(String msgIosOnClickLink) {
		this.msgIosOnClickLink = msgIosOnClickLink;
	}

	public Integer getMsgIsRead() {
		return msgIsRead;
	}

	public void setMsgIsRead(Integer msgIsRead) {
		this.msgIsRead = msgIsRead;
	}

	public String getMsgOnClickActionType() {
		return msgOnClickActionType;
	}

	public void setMsgOnClickActionType(String msgOnClickActionType) {
		this.msgOnClickActionType = msgOnClickActionType;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

}
