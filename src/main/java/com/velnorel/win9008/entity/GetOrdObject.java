/*
 * Serializable holder for an execution date, a display name and a list of OrderDetaillist entries,
 * with a map for extra values.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetOrdObject implements Serializable {
	private String ordExecuteDate;
	private String plnDisplayName;
	/**
	 * Starts as an empty list, but the setter replaces the reference, so passing null makes the
	 * getter return null.
	 */
	private List<OrderDetaillist> orderDetaillist = new ArrayList<OrderDetaillist>();
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public String getOrdExecuteDate() {
		return ordExecuteDate;
	}

	public void setOrdExecuteDate(String ordExecuteDate) {
		this.ordExecuteDate = ordExecuteDate;
	}

	public List<OrderDetaillist> getOrderDetaillist() {
		return orderDetaillist;
	}

	public void setOrderDetaillist(List<OrderDetaillist> orderDetaillist) {
		this.orderDetaillist = orderDetaillist;
	}

	public String getPlnDisplayName() {
		return plnDisplayName;
	}

	public void setPlnDisplayName(String plnDisplayName) {
		this.plnDisplayName = plnDisplayName;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Stores the caller's map itself, so later changes by either side show up in both.
	 */
	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}
}
