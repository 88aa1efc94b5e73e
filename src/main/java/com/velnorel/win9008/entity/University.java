/*
 * Holds one institution record whose fields use upper-case, underscore-separated names, plus an
 * open map for extra named values. That map is filled through setAdditionalProperty or directly
 * through the live map that getAdditionalProperties returns.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

/**
 *  机构机探
 * 
 *
 */
public class University {
	
	//机构id
	private Integer CHL_ID;
	//机构名称
	private String CHL_NAME;
	/**
	 * Typed as Object, so callers must cast whatever value it holds.
	 */
	private Object CHL_CODE;
	private Integer CHL_IS_PAY;
	
	private Integer CHL_STATUS;
	//创建时间
	private String CREATE_DATE;
	
	private Integer CHL_TYPE;
	
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Integer getCHL_ID() {
		return CHL_ID;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare
	 * assignment reaches the field; every other setter here follows the same pattern.
	 */
	public void setCHL_ID(Integer cHL_ID) {
		CHL_ID = cHL_ID;
	}

	public String getCHL_NAME() {
		return CHL_NAME;
	}

	public void setCHL_NAME(String cHL_NAME) {
		CHL_NAME = cHL_NAME;
	}

	public Object getCHL_CODE() {
		return CHL_CODE;
	}

	public void setCHL_CODE(Object cHL_CODE) {
		CHL_CODE = cHL_CODE;
	}

	public Integer getCHL_IS_PAY() {
		return CHL_IS_PAY;
	}

	public void setCHL_IS_PAY(Integer cHL_IS_PAY) {
		CHL_IS_PAY = cHL_IS_PAY;
	}

	public Integer getCHL_STATUS() {
		return CHL_STATUS;
	}

	public void setCHL_STATUS(Integer cHL_STATUS) {
		CHL_STATUS = cHL_STATUS;
	}

	public String getCREATE_DATE() {
		return CREATE_DATE;
	}

	public void setCREATE_DATE(String cREATE_DATE) {
		CREATE_DATE = cREATE_DATE;
	}

	public Integer getCHL_TYPE() {
		return CHL_TYPE;
	}

	public void setCHL_TYPE(Integer cHL_TYPE) {
		CHL_TYPE = cHL_TYPE;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A repeated name replaces the earlier value stored under it.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
