/*
 * Holds one entry of a recommendation ranking: the account behind it, its plan id, title, display
 * names, skill level, rate of return, follower count and focus flag, plus a free-form map for
 * extra named values. Accessors only read or write the matching field; nothing is computed or
 * validated.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐排行榜
 * 
 */
public class RankListResult {


    /**
     * Primitive fields (accSkillLevel, plnRor, type) read 0 until set, while wrapper fields such
     * as accId, accFollowerCount and hasFocus stay null, so callers unboxing those must check for
     * null first.
     */
    private Consultant consultant;
    private Integer accId;
    private String plnId;
    private String title;
    private String insName;
    private int accSkillLevel;
    private float plnRor;
    private String accDisplayName;
    private String accImageUrl;
    private String plnDisplayName;
    /**
     * Nothing here limits type to the noted values; an entry never assigned reads 0.
     */
    private int type;// 1是推荐  2是组合 
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPlnId() {
		return plnId;
	}

	public void setPlnId(String plnId) {
		this.plnId = plnId;
	}

	public int getAccSkillLevel() {
		return accSkillLevel;
	}

	public void setAccSkillLevel(int accSkillLevel) {
		this.accSkillLevel = accSkillLevel;
	}

	public Consultant getConsultant() {
        return consultant;
    }

    public void setConsultant(Consultant consultant) {
        this.consultant = consultant;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getPlnRor() {
        return plnRor;
    }

    public void setPlnRor(float plnRor) {
        this.plnRor = plnRor;
    }

    public String getPlnDisplayName() {
        return plnDisplayName;
    }

    public void setPlnDisplayName(String plnDisplayName) {
        this.plnDisplayName = plnDisplayName;
    }

    private Integer accFollowerCount;
    private Integer hasFocus;

    public Integer getAccFollowerCount() {
        return accFollowerCount;
    }

    public void setAccFollowerCount(Integer accFollowerCount) {
        this.accFollowerCount = accFollowerCount;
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

    public Integer getHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(Integer hasFocus) {
        this.hasFocus = hasFocus;
    }

    public String getInsName() {
        return insName;
    }

    public void setInsName(String insName) {
        this.insName = insName;
    }

    public Integer getAccId() {
        return accId;
    }

    public void setAccId(Integer accId) {
        this.accId = accId;
    }

    /**
     * Created empty with each instance; getAdditionalProperties hands out this same map, so
     * changes made through it show up in the object.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Adds the pair, or replaces the value when the name is already present, as HashMap.put does;
     * a null name or value is accepted.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
