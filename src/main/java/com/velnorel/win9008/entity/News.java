/*
 * Holds one news item as plain strings and can be serialized. Setters store values as given, with
 * no parsing or format checks, so dates such as nwsPublishDate and createdOn keep whatever text
 * the caller supplies.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * 资讯实体类
 * 
 *
 */
public class News implements Serializable{
	
	/**
	 * Fixed serialization id. Changing it makes News objects serialized before the change fail to
	 * deserialize, even if no field changed.
	 */
	private static final long serialVersionUID = 1L;
	private String nwsId;
	private String nwsPublishDate;
	private String nwsHeadline;
	private String nwsBrief;
	private String createdOn;
	private String createdBy;
	private String nwsSource; //新闻链接
	public String getNwsId() {
		return nwsId;
	}
	public void setNwsId(String nwsId) {
		this.nwsId = nwsId;
	}
	public String getNwsPublishDate() {
		return nwsPublishDate;
	}
	public void setNwsPublishDate(String nwsPublishDate) {
		this.nwsPublishDate = nwsPublishDate;
	}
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
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getNwsSource() {
		return nwsSource;
	}
	public void setNwsSource(String nwsSource) {
		this.nwsSource = nwsSource;
	}
	

}
