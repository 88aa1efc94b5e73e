/*
 * Carries a competition entry result: an account string id, a position and a plan id, with a map
 * for extra values.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

//是否参赛
public class RetCompetitant{

    private String accUnvId;
    /**
     * myPos and plnId are Integer and stay null when absent, so callers must null-check before
     * unboxing.
     */
    private Integer myPos;
    private Integer plnId;
    /**
     * The getter returns this map itself, and setAdditionalProperty overwrites a repeated name.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getAccUnvId() {
        return accUnvId;
    }

    public void setAccUnvId(String accUnvId) {
        this.accUnvId = accUnvId;
    }

    public Integer getMyPos() {
        return myPos;
    }

    public void setMyPos(Integer myPos) {
        this.myPos = myPos;
    }

    public Integer getPlnId() {
        return plnId;
    }

    public void setPlnId(Integer plnId) {
        this.plnId = plnId;
    }


    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
