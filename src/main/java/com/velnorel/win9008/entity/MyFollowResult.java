package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable with no declared serialVersionUID, so the stream id is computed from the class
 * shape. Adding or changing members makes earlier serialized forms unreadable.
 */
@SuppressWarnings("serial")
public class MyFollowResult implements Serializable {
	private Integer accId;
	private String accType;
	private Integer followerCount;
	private String funder;
	/**
	 * Held as an Integer, not a boolean, and no range is enforced, so any value or null can be
	 * stored.
	 */
	private Integer hasReachTarget;
	private String insName;
	/**
	 * The accessors isEdit/setEdit give bean tools a property named edit, not isEdit.
	 */
	private boolean isEdit;
	private String lastMarketCloseDate;
	private Integer newestRebl;
	private String plnDisplayName;
	private Integer plnId;
	private Integer plnInitValue;
	private Integer plnLevel;
	private Integer plnMarketValue;
	private String plnMsg;
	private String plnRunningMode;
	private String plnRunningPeriod;
	private String plnScope;
	private String plnStartDate;
	private String plnStatus;
	private float ror;
	private Integer runningDays;
	/**
	 * Primitive, so an unset price reads 0, unlike the Integer fields, which read null.
	 */
	private int svcPrice;
	/**
	 * Double wrapper, so this is null when unset, unlike the primitive ror.
	 */
	private Double tartgetRor;

	/**
	 * Serialized with the object, so every value put here must be Serializable, or writing throws
	 * NotSerializableException.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * @return the plnLevel
	 */
	public Integer getPlnLevel() {
		return plnLevel;
	}

	/**
	 * @param plnLevel
	 *            the plnLevel to set
	 */
	public void setPlnLevel(Integer plnLevel) {
		this.plnLevel = plnLevel;
	}

	/**
	 * @return the plnMsg
	 */
	public String getPlnMsg() {
		return plnMsg;
	}

	/**
	 * @param plnMsg
	 *            the plnMsg to set
	 */
	public void setPlnMsg(String plnMsg) {
		this.plnMsg = plnMsg;
	}

	/**
	 * @return the svcPrice
	 */
	public int getSvcPrice() {
		return svcPrice;
	}

	/**
	 * @param svcPrice
	 *            the svcPrice to set
	 */
	public void setSvcPrice(int svcPrice) {
		this.svcPrice = svcPrice;
	}

	/**
	 * @return the insName
	 */
	public String getInsName() {
		return insName;
	}

	/**
	 * @param insName
	 *            the insName to set
	 */
	public void setInsName(String insName) {
		this.insName = insName;
	}

	/**
	 * @return the accType
	 */
	public String getAccType() {
		return accType;
	}

	/**
	 * @param accType
	 *            the accType to set
	 */
	public void setAccType(String accType) {
		this.accType = accType;
	}

	/**
	 * @return the newestRebl
	 */
	public Integer getNewestRebl() {
		return newestRebl;
	}

	/**
	 * @param newestRebl
	 *            the newestRebl to set
	 */
	public void setNewestRebl(Integer newestRebl) {
		this.newestRebl = newestRebl;
	}

	/**
	 * @return the isEdit
	 */
	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * @param isEdit
	 *            the isEdit to set
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * @param ror
	 *            the ror to set
	 */
	public void setRor(float ror) {
		// An int argument selects this float overload, because widening is tried before boxing.
		// Only an Integer object reaches setRor(Integer).
		this.ror = ror;
	}

	/**
	 * @return the plnId
	 */
	public Integer getPlnId() {
		return plnId;
	}

	/**
	 * @param plnId
	 *            the plnId to set
	 */
	public void setPlnId(Integer plnId) {
		this.plnId = plnId;
	}

	/**
	 * @return the plnDisplayName
	 */
	public String getPlnDisplayName() {
		return plnDisplayName;
	}

	/**
	 * @param plnDisplayName
	 *            the plnDisplayName to set
	 */
	public void setPlnDisplayName(String plnDisplayName) {
		this.plnDisplayName = plnDisplayName;
	}

	/**
	 * @return the accId
	 */
	public Integer getAccId() {
		return accId;
	}

	/**
	 * @param accId
	 *            the accId to set
	 */
	public void setAccId(Integer accId) {
		this.accId = accId;
	}

	/**
	 * @return the plnRunningPeriod
	 */
	public String getPlnRunningPeriod() {
		return plnRunningPeriod;
	}

	/**
	 * @param plnRunningPeriod
	 *            the plnRunningPeriod to set
	 */
	public void setPlnRunningPeriod(String plnRunningPeriod) {
		this.plnRunningPeriod = plnRunningPeriod;
	}

	/**
	 * @return the tartgetRor
	 */
	public Double getTartgetRor() {
		return tartgetRor;
	}

	/**
	 * @param tartgetRor
	 *            the tartgetRor to set
	 */
	public void setTartgetRor(Double tartgetRor) {
		this.tartgetRor = tartgetRor;
	}

	/**
	 * @return the plnStartDate
	 */
	public String getPlnStartDate() {
		return plnStartDate;
	}

	/**
	 * @param plnStartDate
	 *            the plnStartDate to set
	 */
	public void setPlnStartDate(String plnStartDate) {
		this.plnStartDate = plnStartDate;
	}

	/**
	 * @return the plnInitValue
	 */
	public Integer getPlnInitValue() {
		return plnInitValue;
	}

	/**
	 * @param plnInitValue
	 *            the plnInitValue to set
	 */
	public void setPlnInitValue(Integer plnInitValue) {
		this.plnInitValue = plnInitValue;
	}

	/**
	 * @return the plnMarketValue
	 */
	public Integer getPlnMarketValue() {
		return plnMarketValue;
	}

	/**
	 * @param plnMarketValue
	 *            the plnMarketValue to set
	 */
	public void setPlnMarketValue(Integer plnMarketValue) {
		this.plnMarketValue = plnMarketValue;
	}

	/**
	 * @return the plnStatus
	 */
	public String getPlnStatus() {
		return plnStatus;
	}

	/**
	 * @param plnStatus
	 *            the plnStatus to set
	 */
	public void setPlnStatus(String plnStatus) {
		this.plnStatus = plnStatus;
	}

	/**
	 * @return the plnScope
	 */
	public String getPlnScope() {
		return plnScope;
	}

	/**
	 * @param plnScope
	 *            the plnScope to set
	 */
	public void setPlnScope(String plnScope) {
		this.plnScope = plnScope;
	}

	/**
	 * @return the plnRunningMode
	 */
	public String getPlnRunningMode() {
		return plnRunningMode;
	}

	/**
	 * @param plnRunningMode
	 *            the plnRunningMode to set
	 */
	public void setPlnRunningMode(String plnRunningMode) {
		this.plnRunningMode = plnRunningMode;
	}

	/**
	 * @return the runningDays
	 */
	public Integer getRunningDays() {
		return runningDays;
	}

	/**
	 * @param runningDays
	 *            the runningDays to set
	 */
	public void setRunningDays(Integer runningDays) {
		this.runningDays = runningDays;
	}

	/**
	 * @return the lastMarketCloseDate
	 */
	public String getLastMarketCloseDate() {
		return lastMarketCloseDate;
	}

	/**
	 * @param lastMarketCloseDate
	 *            the lastMarketCloseDate to set
	 */
	public void setLastMarketCloseDate(String lastMarketCloseDate) {
		this.lastMarketCloseDate = lastMarketCloseDate;
	}

	/**
	 * @return the ror
	 */
	public float getRor() {
		return ror;
	}

	/**
	 * @param ror
	 *            the ror to set
	 */
	public void setRor(Integer ror) {
		// A null argument throws NullPointerException. The int is widened to float, so values
		// above 16,777,216 can round. For example, 16,777,217 is stored as 16,777,216.
		this.ror = ror.intValue();
	}

	/**
	 * @return the funder
	 */
	public String getFunder() {
		return funder;
	}

	/**
	 * @param funder
	 *            the funder to set
	 */
	public void setFunder(String funder) {
		this.funder = funder;
	}

	/**
	 * @return the followerCount
	 */
	public Integer getFollowerCount() {
		return followerCount;
	}

	/**
	 * @param followerCount
	 *            the followerCount to set
	 */
	public void setFollowerCount(Integer followerCount) {
		this.followerCount = followerCount;
	}

	/**
	 * @return the hasReachTarget
	 */
	public Integer getHasReachTarget() {
		return hasReachTarget;
	}

	/**
	 * @param hasReachTarget
	 *            the hasReachTarget to set
	 */
	public void setHasReachTarget(Integer hasReachTarget) {
		this.hasReachTarget = hasReachTarget;
	}

	/**
	 * Returns the live map, not a copy. It returns null if setAdditionalProperties was given null.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Keeps the given map itself, not a copy, so later changes by the caller show up here. A null
	 * argument is accepted.
	 */
	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

}
