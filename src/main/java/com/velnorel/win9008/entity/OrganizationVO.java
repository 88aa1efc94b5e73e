/*
 * Serializable value holder whose public fields are set either directly or all at once by the
 * four-argument constructor. The no-argument constructor leaves every field null.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

public class OrganizationVO  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public OrganizationVO(){}
	
	public OrganizationVO(String brkId, String insId, String insName,
			String insURL) {
		this.brkId = brkId;
		this.insId = insId;
		this.insName = insName;
		this.insURL = insURL;
	}
	public String brkId;
	public String insId;
	public String insName;
	public String insURL;
	/**
	 * Null fields print as the text null.
	 */
	public String toString() {
		return "OrganizationVO [brkId=" + brkId + ", insId=" + insId
				+ ", insName=" + insName + ", insURL=" + insURL + "]";
	}
}
