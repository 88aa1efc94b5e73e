/*
 * Bean for a subscribed service: id, code, name, image and link URLs, remark, price and display
 * price, billing cycle, an expiry date string and an expiry flag, plus extra pairs in a map.
 * Unlike the other entities in this package it does not implement Serializable. It therefore
 * cannot be passed where a Serializable is required, such as an Intent extra.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class VipResult {
//	svcId	int	服务id
//	svcCode	string	服务代码
//	svcName	string	服务名称
//	svcImgUrl	string	服务图片url
//	svcUrl	string	服务连接
//	svcRemark	object	服务备注
//	svcPrice	int	服务价格
//	svcPriceDisplay	string	服务显示价格
//	svcBillingCycle	int	服务计费周期
//	isExpire	int	是否过期
//	cntServiceExpireDate	string	过期时间
	
	private Integer svcId;
	private String svcCode;
	private String svcName;
	private String svcImgUrl;
	private String svcUrl;
	/**
	 * Typed Object, so the remark may be of any type and must be checked before use.
	 */
	private Object svcRemark;
	private Integer svcPrice;
	private String svcPriceDisplay;
	private Integer svcBillingCycle;
	/**
	 * A plain string; comparing or parsing it is left to callers.
	 */
	private String cntServiceExpireDate;
	/**
	 * A primitive int, so an unset flag reads as 0 rather than null, unlike the boxed fields
	 * above.
	 */
	private int isExpire;
	/**
	 * The getter returns this live map, and setAdditionalProperty overwrites an existing name.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Integer getSvcId() {
		return svcId;
	}

	public void setSvcId(Integer svcId) {
		this.svcId = svcId;
	}

	public String getSvcCode() {
		return svcCode;
	}

	public void setSvcCode(String svcCode) {
		this.svcCode = svcCode;
	}

	public String getSvcName() {
		return svcName;
	}

	public void setSvcName(String svcName) {
		this.svcName = svcName;
	}

	public String getSvcImgUrl() {
		return svcImgUrl;
	}

	public void setSvcImgUrl(String svcImgUrl) {
		this.svcImgUrl = svcImgUrl;
	}

	public String getSvcUrl() {
		return svcUrl;
	}

	public void setSvcUrl(String svcUrl) {
		this.svcUrl = svcUrl;
	}

	public Object getSvcRemark() {
		return svcRemark;
	}

	public void setSvcRemark(Object svcRemark) {
		this.svcRemark = svcRemark;
	}

	public Integer getSvcPrice() {
		return svcPrice;
	}

	public void setSvcPrice(Integer svcPrice) {
		this.svcPrice = svcPrice;
	}

	public String getSvcPriceDisplay() {
		return svcPriceDisplay;
	}

	public void setSvcPriceDisplay(String svcPriceDisplay) {
		this.svcPriceDisplay = svcPriceDisplay;
	}

	public Integer getSvcBillingCycle() {
		return svcBillingCycle;
	}

	public void setSvcBillingCycle(Integer svcBillingCycle) {
		this.svcBillingCycle = svcBillingCycle;
	}

	public String getCntServiceExpireDate() {
		return cntServiceExpireDate;
	}

	public void setCntServiceExpireDate(String cntServiceExpireDate) {
		this.cntServiceExpireDate = cntServiceExpireDate;
	}

	public int getIsExpire() {
		return isExpire;
	}

	public void setIsExpire(int isExpire) {
		this.isExpire = isExpire;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
}
