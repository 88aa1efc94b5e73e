/*
 * Holds an Integer id, a message string and an Integer count, all null until set, plus a map for
 * extra named values.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class FollowObject {
	private Integer plnId;
	private String pendingOrderMsg;
	private Integer pendingOrderCount;
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Integer getPlnId() {
		return plnId;
	}

	public void setPlnId(Integer plnId) {
		this.plnId = plnId;
	}

	public String getPendingOrderMsg() {
		return pendingOrderMsg;
	}

	public void setPendingOrderMsg(String pendingOrderMsg) {
		this.pendingOrderMsg = pendingOrderMsg;
	}

	public Integer getPendingOrderCount() {
		return pendingOrderCount;
	}

	public void setPendingOrderCount(Integer pendingOrderCount) {
		this.pendingOrderCount = pendingOrderCount;
	}

	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	/**
	 * Writes into the one map made at construction; the getter hands back that same map, so
	 * callers can also change it directly.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
}
