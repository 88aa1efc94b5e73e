/*
 * Describes one basket product as a serializable bean. Limits, risk level, display names and codes
 * sit in private fields with plain getters and setters, and a map holds keys that have no field.
 * The setters store values exactly as given, with no checks between related fields such as a
 * minimum and its maximum.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 智能篮产品实体类
 *
 */
public class Investment  implements Serializable{
	/**
	 * Every numeric field is a primitive int, so an unset value reads 0, never null. Amounts are
	 * whole numbers capped at Integer.MAX_VALUE.
	 */
	private int index;
	private int isShow;
	private int level; //智能篮风险等级
	private String rblDescr;
	private String rblDisplayName;
	private int rblId;
	private int rblMaxInvestmentAmt; //最大投资金额
	private int rblMaxPortfolioSize; //最多的智能篮可以包含的股票个数
	private int rblMinInvestmentAmt; //最小投资金额
	private int rblMinPortfolioSize; //最少的智能篮可以包含的股票个数
	/**
	 * Rebalance mode and type code are free strings, and no set of allowed values is enforced
	 * here.
	 */
	private String rblRebalanceMode; 
	private String rblShortName;
	private String rblTypeCode;
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
	public int getIsShow() {
		return isShow;
	}
	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getRblDescr() {
		return rblDescr;
	}
	public void setRblDescr(String rblDescr) {
		this.rblDescr = rblDescr;
	}
	public String getRblRebalanceMode() {
		return rblRebalanceMode;
	}
	public void setRblRebalanceMode(String rblRebalanceMode) {
		this.rblRebalanceMode = rblRebalanceMode;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getRblId() {
		return rblId;
	}
	public void setRblId(int rblId) {
		this.rblId = rblId;
	}
	public String getRblTypeCode() {
		return rblTypeCode;
	}
	public void setRblTypeCode(String rblTypeCode) {
		this.rblTypeCode = rblTypeCode;
	}
	public String getRblDisplayName() {
		return rblDisplayName;
	}
	public void setRblDisplayName(String rblDisplayName) {
		this.rblDisplayName = rblDisplayName;
	}
	public String getRblShortName() {
		return rblShortName;
	}
	public void setRblShortName(String rblShortName) {
		this.rblShortName = rblShortName;
	}
	public int getRblMinInvestmentAmt() {
		return rblMinInvestmentAmt;
	}
	public void setRblMinInvestmentAmt(int rblMinInvestmentAmt) {
		this.rblMinInvestmentAmt = rblMinInvestmentAmt;
	}
	public int getRblMaxInvestmentAmt() {
		return rblMaxInvestmentAmt;
	}
	public void setRblMaxInvestmentAmt(int rblMaxInvestmentAmt) {
		this.rblMaxInvestmentAmt = rblMaxInvestmentAmt;
	}
	public int getRblMinPortfolioSize() {
		return rblMinPortfolioSize;
	}
	public void setRblMinPortfolioSize(int rblMinPortfolioSize) {
		this.rblMinPortfolioSize = rblMinPortfolioSize;
	}
	public int getRblMaxPortfolioSize() {
		return rblMaxPortfolioSize;
	}
	public void setRblMaxPortfolioSize(int rblMaxPortfolioSize) {
		this.rblMaxPortfolioSize = rblMaxPortfolioSize;
	}
    /**
     * Returns the live map, so changes made through it persist in this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
    
    /**
     * Repeating a name replaces its stored value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
	
	
}
