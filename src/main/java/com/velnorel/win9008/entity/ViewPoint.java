/*
 * Holds one opinion post with its author's display details, counts and paging values, all as
 * public string fields. The only constructor takes eleven of them, so accType, cmmCount and
 * opnSupports stay null until assigned directly.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 观点
 * 
 *
 */
public class ViewPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	public String accDisplayName;
    public String accId;
    public String accType;
    public String accImgUrl;
    /**
     * Counts such as cmmCount and viewCount are strings, so any arithmetic on them needs parsing
     * first.
     */
    public String cmmCount;
    public String opnId;
    public String opnContent;
    public String opnPublishDate;
    /**
     * 观点状态
     */
    public String opnStatus;
    /**
     * 标题
     */
    public String opnTitle;
    public String pageNo;
    public String pageSize;
    /**
     * 支持个数
     */
    public String opnSupports;
    /**
     * 阅读量
     */
    public String viewCount;
	public ViewPoint(String accDisplayName, String accId, String accImgUrl, String opnId, String opnContent,
			String opnPublishDate, String opnStatus, String opnTitle, String pageNo, String pageSize, String viewCount) {
		super();
		this.accDisplayName = accDisplayName;
		this.accId = accId;
		this.accImgUrl = accImgUrl;
		this.opnId = opnId;
		this.opnContent = opnContent;
		this.opnPublishDate = opnPublishDate;
		this.opnStatus = opnStatus;
		this.opnTitle = opnTitle;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.viewCount = viewCount;
	}
	
	@Override
	public String toString() {
		// Concatenates field values into one bracketed line; any unset field prints as the text
		// null.
		return "ViewPoint [accDisplayName=" + accDisplayName + ", accId=" + accId + ", accImgUrl=" + accImgUrl
				+ ", opnContent=" + opnContent + ", opnPublishDate=" + opnPublishDate + ", opnStatus=" + opnStatus
				+ ", opnTitle=" + opnTitle + ", pageNo=" + pageNo + ", pageSize=" + pageSize + ", viewCount="
				+ viewCount + accType + "]";
	}

}
