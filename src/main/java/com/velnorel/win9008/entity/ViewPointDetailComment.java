/*
 * Holds one comment under an opinion: the commenter's details, content, source device, support
 * count, status, timestamp, the id it replies to, and a liked flag. It can be built empty or
 * through a twelve-argument constructor. Neither path sets the reply-to display name, id and
 * content fields, which stay null until assigned.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 观点内的评论
 * 
 *
 */
public class ViewPointDetailComment implements Serializable{

	private static final long serialVersionUID = 1L;
	public String cmmId;
	public String accDisplayName;
	public String accImgUrl;
	public String opnId;
	//评论人ID
	public String accId;
	public String cmmContent;
	//来源设备类型
	public String cmmSourceDeviceType;
	//支持个数
	public String cmmSupports;
	/**
	 * 评论状态
	 */
	public String cmmStatus;
	public String cmmTimestamp;
	public String cmmReplyTo;
	public String accDisplayNameReplyTo;
	public String accIdReplyTo;
	public String cmmContentReplyTo;
	//是否点过赞
	public Boolean isClicked=false;

	/**
	 * Leaves every string field null and isClicked at its false default.
	 */
	public ViewPointDetailComment() {
		super();
	}

	/**
	 * Passing null for isClicked overrides the false default, and unboxing that null in a
	 * condition throws NullPointerException.
	 */
	public ViewPointDetailComment(String cmmId, String accDisplayName, String accImgUrl, String opnId, String accId,
			String cmmContent, String cmmSourceDeviceType, String cmmSupports, String cmmStatus, String cmmTimestamp,
		String cmmReplyTo,Boolean isClicked) {
		super();
		this.cmmId = cmmId;
		this.accDisplayName = accDisplayName;
		this.accImgUrl = accImgUrl;
		this.opnId = opnId;
		this.accId = accId;
		this.cmmContent = cmmContent;
		this.cmmSourceDeviceType = cmmSourceDeviceType;
		this.cmmSupports = cmmSupports;
		this.cmmStatus = cmmStatus;
		this.cmmTimestamp = cmmTimestamp;
		this.cmmReplyTo = cmmReplyTo;
		this.isClicked = isClicked;
	}

	@Override
	public String toString() {
		return "ViewPointDetailComment [cmmId=" + cmmId + ", accDisplayName=" + accDisplayName + ", accImgUrl="
				+ accImgUrl + ", opnId=" + opnId + ", accId=" + accId + ", cmmContent=" + cmmContent
				+ ", cmmSourceDeviceType=" + cmmSourceDeviceType + ", cmmSupports=" + cmmSupports + ", cmmStatus="
				+ cmmStatus + ", cmmTimestamp=" + cmmTimestamp + ", cmmReplyTo=" + cmmReplyTo + ", isClicked="
				+ isClicked + "]";
	}

}
