/*
 * Same shape as GetOrdObject, with an execution date, a display name and a list, but here the list
 * holds DetailObject entries, the class is not Serializable, and extras are added one at a time.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryDetailList {
	private String ordExecuteDate;
	private String plnDisplayName;
	/**
	 * Empty list at construction; setOrderDetaillist stores the caller's list reference and
	 * accepts null.
	 */
	private List<DetailObject> orderDetaillist = new ArrayList<DetailObject>();
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public String getOrdExecuteDate() {
		return ordExecuteDate;
	}

	public void setOrdExecuteDate(String ordExecuteDate) {
		this.ordExecuteDate = ordExecuteDate;
	}

	public List<DetailObject> getOrderDetaillist() {
		return orderDetaillist;
	}

	public void setOrderDetaillist(List<DetailObject> orderDetaillist) {
		this.orderDetaillist = orderDetaillist;
	}

	public String getPlnDisplayName() {
		return plnDisplayName;
	}

	public void setPlnDisplayName(String plnDisplayName) {
		this.plnDisplayName = plnDisplayName;
	}

	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	/**
	 * A repeated name overwrites the earlier value.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
}
