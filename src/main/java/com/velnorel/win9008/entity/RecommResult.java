/*
 * Ranking entry for one recommended account with its level, field, return figures, success ratio
 * and image, plus a map of extra named values.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 推荐排行榜
 * 
 */
public class RecommResult implements Serializable {
	/**
	 * Fixed at 1 so serialized forms stay loadable across compatible field changes while this
	 * value is kept.
	 */
	private static final long serialVersionUID = 1L;

	private String accDisplayName;
	private String insName;
	/**
	 * accId is a primitive int, so an entry never given an id reads 0 rather than null.
	 */
	private int accId;
	private int crtLevel;//精英等级
	private String crtField;//领域
	private float accAverageRor;//平均收益率
	private float accSuccessRatio;//胜算率
	private float accAverageRorA;//平均年化收益率
	private String accImageUrl;//头像
	
	public int getAccId() {
		return accId;
	}

	public void setAccId(int accId) {
		this.accId = accId;
	}

	public float getAccAverageRorA() {
		return accAverageRorA;
	}

	public void setAccAverageRorA(float accAverageRorA) {
		this.accAverageRorA = accAverageRorA;
	}

	public int getCrtLevel() {
		return crtLevel;
	}

	public void setCrtLevel(int crtLevel) {
		this.crtLevel = crtLevel;
	}
	
	/**
	 * Alias over crtLevel: getAccSkillLevel and setAccSkillLevel read and write the same field as
	 * getCrtLevel and setCrtLevel, so setting 3 through either pair makes both getters return 3.
	 */
	public int getAccSkillLevel() {
		return crtLevel;
	}

	public void setAccSkillLevel(int crtLevel) {
		this.crtLevel = crtLevel;
	}

	public String getCrtField() {
		return crtField;
	}

	public void setCrtField(String crtField) {
		this.crtField = crtField;
	}

	public String getInsName() {
		return insName;
	}

	public void setInsName(String insName) {
		this.insName = insName;
	}

	public float getAccAverageRor() {
		return accAverageRor;
	}

	public void setAccAverageRor(float accAverageRor) {
		this.accAverageRor = accAverageRor;
	}

	public float getAccSuccessRatio() {
		return accSuccessRatio;
	}

	public void setAccSuccessRatio(float accSuccessRatio) {
		this.accSuccessRatio = accSuccessRatio;
	}

	public String getAccDisplayName() {
		return accDisplayName;
	}

	public void setAccDisplayName(String accDisplayName) {
		this.accDisplayName = accDisplayName;
	}

	public String getAccImageUrl() {
		return accImageUrl;
	}

	public void setAccImageUrl(String accImageUrl) {
		this.accImageUrl = accImageUrl;
	}

	/**
	 * Every call of the getter returns this same live HashMap; setAdditionalProperty overwrites an
	 * existing name.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
