/*
 * Holds one listed account's profile and performance figures as a serializable bean, with plain
 * getters and setters and a map for keys that have no field. The accessors for the crtLevel field
 * are named getAccSkillLevel and setAccSkillLevel, so bean tools expose that value as
 * accSkillLevel.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 在市场中，高手列表
 *
 */
public class MasterResult implements Serializable{

	/**
	 * is_remove
	 */
	private int isRemove;
	
	private String accType;
	
	public int getIsRemove() {
		return isRemove;
	}

	public void setIsRemove(int isRemove) {
		this.isRemove = isRemove;
	}

	/** vip or ins
	 * @return
	 */
	public String getAccType() {
		return accType;
	}

	public void setAccType(String accType) {
		this.accType = accType;
	}

	/**
	 * fans, hasFocus, ok and isRemove are primitive ints that read 0 until set. By contrast, accId
	 * and the public plan count are boxed and read null.
	 */
	private int fans;
	
	private String insName;
	
	private String accSign;
	
    private Integer accId;
    
    /**
     * This field is reachable only through getAccSkillLevel/setAccSkillLevel, since no accessor
     * uses the crtLevel name.
     */
    private int crtLevel;//判断会长
    
    private Integer accPublicPlanCount;
    /**
     * Both ratios are Double, so fractional values are kept. They are null when unset, and
     * unboxing them then throws NullPointerException.
     */
    private Double accAVerageRor;
    private Double accSuccessRatio;
    private String accDisplayName;
    private int hasFocus;
    private String accImageUrl;
    private int ok;

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public String getInsName() {
		return insName;
	}

	public void setInsName(String insName) {
		this.insName = insName;
	}

	public String getAccSign() {
		return accSign;
	}

	public void setAccSign(String accSign) {
		this.accSign = accSign;
	}

	public Integer getAccId() {
        return accId;
    }

    public void setAccId(Integer accId) {
        this.accId = accId;
    }

    public int getAccSkillLevel() {
		return crtLevel;
	}

	public void setAccSkillLevel(int crtLevel) {
		this.crtLevel = crtLevel;
	}

    public Integer getAccPublicPlanCount() {
        return accPublicPlanCount;
    }

    public void setAccPublicPlanCount(Integer accPublicPlanCount) {
        this.accPublicPlanCount = accPublicPlanCount;
    }

    public Double getAccAVerageRor() {
        return accAVerageRor;
    }

    public void setAccAVerageRor(Double accAVerageRor) {
        this.accAVerageRor = accAVerageRor;
    }

    public Double getAccSuccessRatio() {
        return accSuccessRatio;
    }

    public void setAccSuccessRatio(Double accSuccessRatio) {
        this.accSuccessRatio = accSuccessRatio;
    }

    public String getAccDisplayName() {
        return accDisplayName;
    }

    public void setAccDisplayName(String accDisplayName) {
        this.accDisplayName = accDisplayName;
    }

    /** 是否关注,1表示已关注，0表示未关注
     * @return
     */
    public int getHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(int hasFocus) {
        this.hasFocus = hasFocus;
    }

    public String getAccImageUrl() {
        return accImageUrl;
    }

    public void setAccImageUrl(String accImageUrl) {
        this.accImageUrl = accImageUrl;
    }

    public int getOk() {
        return ok;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

    /**
     * Returns the field's own HashMap, so callers share it and can change it.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
    
    /**
     * If the name is already stored, its value is overwritten.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
