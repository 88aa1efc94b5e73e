/*
 * Pairs a list of Goldern entries with the latest publish date string, through plain accessors
 * that store and return the same list reference.
 */
package com.velnorel.win9008.entity;

import java.util.List;

public class ListGoldern {
	
	private List<Goldern> list;
	//最新发布时间
	private String sptPublishDate;
	
	public List<Goldern> getList() {
		return list;
	}
	public void setList(List<Goldern> list) {
		this.list = list;
	}
	
	public String getSptPublishDate() {
		return sptPublishDate;
	}
	public void setSptPublishDate(String sptPublishDate) {
		this.sptPublishDate = sptPublishDate;
	}
	

}
