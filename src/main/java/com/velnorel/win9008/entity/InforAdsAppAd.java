package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One app advertisement entry. equals and hashCode are not overridden, so objects compare by
 * identity and two entries with the same adsId stay distinct in a Set.
 */
public class InforAdsAppAd implements Serializable{
	
    /**
     * Stored as given, with no URL parsing or check. adsActionType is likewise free text.
     */
    private String adsActionLink;
    private String adsActionType;
    private String adsDeviceType;
    private Integer adsId;
    private String adsImageUrl;
    /**
     * Integer, so an entry with no sort position reads null. Any ordering by this value must
     * handle null, or Integer.compareTo throws NullPointerException.
     */
    private Integer adsSortIndex;
    private String adsSummary;
    private String adsTitle;
    private String adsType;
    /**
     * Unmatched keys go here. The getter hands out this same map, and each value must be
     * Serializable for the object to serialize.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    /**
     * Gets the adsActionLink value for this InforAdsAppAd.
     * 
     * @return adsActionLink
     */
    public String getAdsActionLink() {
        return adsActionLink;
    }
    /**
     * Sets the adsActionLink value for this InforAdsAppAd.
     * 
     * @param adsActionLink
     */
    public void setAdsActionLink(String adsActionLink) {
        this.adsActionLink = adsActionLink;
    }
    /**
     * Gets the adsActionType value for this InforAdsAppAd.
     * 
     * @return adsActionType
     */
    public String getAdsActionType() {
        return adsActionType;
    }
    /**
     * Sets the adsActionType value for this InforAdsAppAd.
     * 
     * @param adsActionType
     */
    public void setAdsActionType(String adsActionType) {
        this.adsActionType = adsActionType;
    }
    /**
     * Gets the adsDeviceType value for this InforAdsAppAd.
     * 
     * @return adsDeviceType
     */
    public String getAdsDeviceType() {
        return adsDeviceType;
    }
    /**
     * Sets the adsDeviceType value for this InforAdsAppAd.
     * 
     * @param adsDeviceType
     */
    public void setAdsDeviceType(String adsDeviceType) {
        this.adsDeviceType = adsDeviceType;
    }
    /**
     * Gets the adsId value for this InforAdsAppAd.
     * 
     * @return adsId
     */
    public Integer getAdsId() {
        return adsId;
    }
    /**
     * Sets the adsId value for this InforAdsAppAd.
     * 
     * @param adsId
     */
    public void setAdsId(Integer adsId) {
        this.adsId = adsId;
    }
    /**
     * Gets the adsImageUrl value for this InforAdsAppAd.
     * 
     * @return adsImageUrl
     */
    public String getAdsImageUrl() {
        return adsImageUrl;
    }
    /**
     * Sets the adsImageUrl value for this InforAdsAppAd.
     * 
     * @param adsImageUrl
     */
    public void setAdsImageUrl(String adsImageUrl) {
        this.adsImageUrl = adsImageUrl;
    }
    /**
     * Gets the adsSortIndex value for this InforAdsAppAd.
     * 
     * @return adsSortIndex
     */
    public Integer getAdsSortIndex() {
        return adsSortIndex;
    }
    /**
     * Sets the adsSortIndex value for this InforAdsAppAd.
     * 
     * @param adsSortIndex
     */
    public void setAdsSortIndex(Integer adsSortIndex) {
        this.adsSortIndex = adsSortIndex;
    }
    /**
     * Gets the adsSummary value for this InforAdsAppAd.
     * 
     * @return adsSummary
     */
    public String getAdsSummary() {
        return adsSummary;
    }
    /**
     * Sets the adsSummary value for this InforAdsAppAd.
     * 
     * @param adsSummary
     */
    public void setAdsSummary(String adsSummary) {
        this.adsSummary = adsSummary;
    }
    /**
     * Gets the adsTitle value for this InforAdsAppAd.
     * 
     * @return adsTitle
     */
    public String getAdsTitle() {
        return adsTitle;
    }
    /**
     * Sets the adsTitle value for this InforAdsAppAd.
     * 
     * @param adsTitle
     */
    public void setAdsTitle(String adsTitle) {
        this.adsTitle = adsTitle;
    }
    /**
     * Gets the adsType value for this InforAdsAppAd.
     * 
     * @return adsType
     */
    public String getAdsType() {
        return adsType;
    }
    /**
     * Sets the adsType value for this InforAdsAppAd.
     * 
     * @param adsType
     */
    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }
   
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
    
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
