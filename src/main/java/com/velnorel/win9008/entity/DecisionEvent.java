/*
 * Serializable holder of a news item's content, creation time and id as public strings, filled by
 * the three-argument constructor or field by field after the no-argument one.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

public class DecisionEvent implements Serializable{
	private static final long serialVersionUID = 1L;
		public String nwsContent;
		public String createdOn;
		public String nwsId;
		
		public DecisionEvent(String nwsContent, String createdOn, String nwsId) {
			this.nwsContent = nwsContent;
			this.createdOn = createdOn;
			this.nwsId = nwsId;
		}
		
		public DecisionEvent(){}
}
