/*
 * Groups a list of MineObject entries with a creation date and a map of extra named values, all
 * reached through plain accessors.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class MineListDetail {
	
	/**
	 * Starts as an empty list, so getBearishList returns no null until setBearishList passes one
	 * in.
	 */
	private List<MineObject> bearishList=new ArrayList<MineObject>();
	private String frcCreateDate;
	
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	

	public String getFrcCreateDate() {
		return frcCreateDate;
	}

	public void setFrcCreateDate(String frcCreateDate) {
		this.frcCreateDate = frcCreateDate;
	}

	public List<MineObject> getBearishList() {
		return bearishList;
	}

	public void setBearishList(List<MineObject> bearishList) {
		this.bearishList = bearishList;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A repeated name replaces the earlier value in the map.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	

	
	
}
