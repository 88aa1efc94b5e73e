/*
 * Bundles a ContestantList, a RetCompetitant and a CompetitionEntity with an accUnvId, plnId,
 * position and join value, plus a map of extra named values. Each setter stores the reference it
 * receives and each getter returns that same reference, so changes made through a returned object
 * are visible to every holder of this one.
 */
package com.velnorel.win9008.entity;

import java.util.HashMap;
import java.util.Map;

public class ContestantsObject {

    private ContestantList contestantList;
    private String accUnvId;
    private String plnId;
    /**
     * Integer, so an absent position reads as null; check it before unboxing.
     */
    private Integer myPos;
    private RetCompetitant retCompetitant;
    /**
     * Held as an Integer rather than a boolean; the class gives no meaning to particular values,
     * and null means it was never set.
     */
    private Integer hasJoin;
    private CompetitionEntity competition;
    private Map<String, Object>  additionalProperties = new HashMap<String, Object>();

    public ContestantList getContestantList() {
        return contestantList;
    }

    public void setContestantList(ContestantList contestantList) {
        this.contestantList = contestantList;
    }

    public String getAccUnvId() {
        return accUnvId;
    }

    public void setAccUnvId(String accUnvId) {
        this.accUnvId = accUnvId;
    }

    public String getPlnId() {
        return plnId;
    }

    public void setPlnId(String plnId) {
        this.plnId = plnId;
    }

    public Integer getMyPos() {
        return myPos;
    }

    public void setMyPos(Integer myPos) {
        this.myPos = myPos;
    }

    public RetCompetitant getRetCompetitant() {
        return retCompetitant;
    }

    public void setRetCompetitant(RetCompetitant retCompetitant) {
        this.retCompetitant = retCompetitant;
    }

    public Integer getHasJoin() {
        return hasJoin;
    }

    public void setHasJoin(Integer hasJoin) {
        this.hasJoin = hasJoin;
    }

    public CompetitionEntity getCompetition() {
        return competition;
    }

    public void setCompetition(CompetitionEntity competition) {
        this.competition = competition;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
