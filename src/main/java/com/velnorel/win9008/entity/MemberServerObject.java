/*
 * Serializable bean for a service entry with integer ids, quantity, two price fields, a billing
 * cycle, an image URL and pmoDesc, plus an open map of extra name-value pairs, all reached through
 * plain getters and setters.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemberServerObject implements Serializable {

	private Integer svcId;
	private String svcImgUrl;
	private Integer pmoId;
	private Integer quantity;
	/**
	 * Both svcPrice and price are kept, and nothing here derives one from the other.
	 */
	private Integer svcPrice;
	private Integer svcBillingCycle;
	private String pmoDesc;
	private Integer price;
	/**
	 * setAdditionalProperty overwrites a repeated name, and the getter hands out this live map, so
	 * changes made through it show up here.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Integer getSvcId() {
		return svcId;
	}

	public void setSvcId(Integer svcId) {
		this.svcId = svcId;
	}

	public Integer getPmoId() {
		return pmoId;
	}

	public void setPmoId(Integer pmoId) {
		this.pmoId = pmoId;
	}

	public String getPmoDesc() {
		return pmoDesc;
	}

	public void setPmoDesc(String pmoDesc) {
		this.pmoDesc = pmoDesc;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public String getSvcImgUrl() {
		return svcImgUrl;
	}

	public void setSvcImgUrl(String svcImgUrl) {
		this.svcImgUrl = svcImgUrl;
	}

	public Integer getSvcPrice() {
		return svcPrice;
	}

	public void setSvcPrice(Integer svcPrice) {
		this.svcPrice = svcPrice;
	}

	public Integer getSvcBillingCycle() {
		return svcBillingCycle;
	}

	public void setSvcBillingCycle(Integer svcBillingCycle) {
		this.svcBillingCycle = svcBillingCycle;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
