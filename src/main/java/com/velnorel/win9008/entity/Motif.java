/*
 * Carries one motif's description, lifecycle, service pricing and return figures as a plain data
 * holder that extends Plan. Every field is set and read through paired accessors with no checks or
 * conversion, so rates of return, prices, dates and identifiers all stay the text the caller
 * supplied. A few fields start with defaults, a price of "0" and four flags set to false, so their
 * getters return a value before any setter runs, while every other field stays null until set.
 */
package com.velnorel.win9008.entity;

import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class Motif extends Plan {

	/**
	 * Has an effect only if the class is serializable through Plan; keeping it fixed lets stored
	 * forms still match after edits to the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each entry maps string keys to string values; the list stays null until setAccountMotifList
	 * runs, so readers must handle null.
	 */
	private List<Map<String, String>> accountMotifList;
	private String annuallyRor;
	private String closedDay;
	private String closedMotifCreateDate;
	private String cntServiceExpireDate;
	private String createDays;
	private String lifeCycle;
	private String monthlyRor;
	private String motifType;
	private String mtfGalleryImageUrl;
	private String mtfHeaderImageUrl;
	private String mtfId;
	private String mtfListImageUrl;
	private String mtfShortDescr;
	private String mtfStatus;
	private String mtfStopLoss;
	private String mtfTargetAnnual;
	private String mtfTargetRor;
	private String mtfType;
	/**
	 * Declared here, so the overriding accessors below read and write this field rather than
	 * anything in Plan.
	 */
	private String plnId;
	private String plnRorSinceCreation;
	private String quantDescr;
	private String quarterlyRor;
	private String svcId;
	private String svcPriceDisplay;
	private String targetROR;
	private String weeklyRor;

	/**
	 * Starts as the text "0" rather than null, so a motif with no price set still reports one;
	 * setSvcPrice can put null back.
	 */
	private String svcPrice = "0";
	/**
	 * These four flags start false, not null; as Boolean wrappers they can still be set to null,
	 * which throws if later unboxed into a boolean.
	 */
	private Boolean isNew = false;
	private Boolean isCurrentMotif = false;
	private Boolean hasOrdered = false;
	private Boolean hasCancelButNotExpiry = false;

	/**
	 * @return the quantDescr
	 */
	public String getQuantDescr() {
		return quantDescr;
	}

	/**
	 * @param quantDescr
	 *            the quantDescr to set
	 */
	public void setQuantDescr(String quantDescr) {
		this.quantDescr = quantDescr;
	}

	/**
	 * @return the mtfType
	 */
	public String getMtfType() {
		return mtfType;
	}

	/**
	 * @param mtfType
	 *            the mtfType to set
	 */
	public void setMtfType(String mtfType) {
		this.mtfType = mtfType;
	}

	public String getClosedMotifCreateDate() {
		return closedMotifCreateDate;
	}

	public void setClosedMotifCreateDate(String closedMotifCreateDate) {
		this.closedMotifCreateDate = closedMotifCreateDate;
	}

	public String getMotifType() {
		return motifType;
	}

	public void setMotifType(String motifType) {
		this.motifType = motifType;
	}

	public String getTargetROR() {
		return targetROR;
	}

	public void setTargetROR(String targetROR) {
		this.targetROR = targetROR;
	}

	public String getClosedDay() {
		return closedDay;
	}

	public void setClosedDay(String closedDay) {
		this.closedDay = closedDay;
	}

	public String getMonthlyRor() {
		return monthlyRor;
	}

	public void setMonthlyRor(String monthlyRor) {
		this.monthlyRor = monthlyRor;
	}

	public String getMtfId() {
		return mtfId;
	}

	public void setMtfId(String mtfId) {
		this.mtfId = mtfId;
	}

	/**
	 * Overrides Plan's getter, so a call through a Plan reference to a Motif returns this class's
	 * plnId.
	 */
	@Override
	public String getPlnId() {
		return plnId;
	}

	/**
	 * Overrides Plan's setter, so a value set through a Plan reference lands in this class's
	 * field, stored as given with no parsing to a number.
	 */
	@Override
	public void setPlnId(String plnId) {
		this.plnId = plnId;
	}

	public String getSvcId() {
		return svcId;
	}

	public void setSvcId(String svcId) {
		this.svcId = svcId;
	}

	public String getMtfShortDescr() {
		return mtfShortDescr;
	}

	public void setMtfShortDescr(String mtfShortDescr) {
		this.mtfShortDescr = mtfShortDescr;
	}

	public String getMtfStatus() {
		return mtfStatus;
	}

	public void setMtfStatus(String mtfStatus) {
		this.mtfStatus = mtfStatus;
	}

	public String getMtfGalleryImageUrl() {
		return mtfGalleryImageUrl;
	}

	public void setMtfGalleryImageUrl(String mtfGalleryImageUrl) {
		this.mtfGalleryImageUrl = mtfGalleryImageUrl;
	}

	public String getMtfListImageUrl() {
		return mtfListImageUrl;
	}

	public void setMtfListImageUrl(String mtfListImageUrl) {
		this.mtfListImageUrl = mtfListImageUrl;
	}

	public String getMtfHeaderImageUrl() {
		return mtfHeaderImageUrl;
	}

	public void setMtfHeaderImageUrl(String mtfHeaderImageUrl) {
		this.mtfHeaderImageUrl = mtfHeaderImageUrl;
	}

	public String getWeeklyRor() {
		return weeklyRor;
	}

	public void setWeeklyRor(String weeklyRor) {
		this.weeklyRor = weeklyRor;
	}

	public String getQuarterlyRor() {
		return quarterlyRor;
	}

	public void setQuarterlyRor(String quarterlyRor) {
		this.quarterlyRor = quarterlyRor;
	}

	public String getAnnuallyRor() {
		return annuallyRor;
	}

	public void setAnnuallyRor(String annuallyRor) {
		this.annuallyRor = annuallyRor;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this motif.
	 */
	public List<Map<String, String>> getAccountMotifList() {
		return accountMotifList;
	}

	/**
	 * Keeps the caller's list reference; later changes to that list are seen here, and null is
	 * accepted.
	 */
	public void setAccountMotifList(List<Map<String, String>> accountMotifList) {
		this.accountMotifList = accountMotifList;
	}

	/**
	 * @return the isNew
	 */
	public Boolean getIsNew() {
		// Uses get rather than is because the type is the Boolean wrapper, so bean tools see a
		// property named isNew.
		return isNew;
	}

	/**
	 * @param isNew
	 *            the isNew to set
	 */
	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * @return the hasOrdered
	 */
	public Boolean getHasOrdered() {
		return hasOrdered;
	}

	/**
	 * @param hasOrdered
	 *            the hasOrdered to set
	 */
	public void setHasOrdered(Boolean hasOrdered) {
		this.hasOrdered = hasOrdered;
	}

	/**
	 * @return the createDays
	 */
	public String getCreateDays() {
		return createDays;
	}

	/**
	 * @param createDays
	 *            the createDays to set
	 */
	public void setCreateDays(String createDays) {
		this.createDays = createDays;
	}

	/**
	 * @return the svcPriceDisplay
	 */
	public String getSvcPriceDisplay() {
		return svcPriceDisplay;
	}

	/**
	 * @param svcPriceDisplay
	 *            the svcPriceDisplay to set
	 */
	public void setSvcPriceDisplay(String svcPriceDisplay) {
		this.svcPriceDisplay = svcPriceDisplay;
	}

	/**
	 * @return the svcPrice
	 */
	public String getSvcPrice() {
		// Returns "0" until a setter changes it, even while svcPriceDisplay is null; the two
		// values are not kept in step.
		return svcPrice;
	}

	/**
	 * @param svcPrice
	 *            the svcPrice to set
	 */
	public void setSvcPrice(String svcPrice) {
		this.svcPrice = svcPrice;
	}

	/**
	 * @return the hasCancelButNotExpiry
	 */
	public Boolean getHasCancelButNotExpiry() {
		// False on a fresh object; none of these flags is worked out from dates such as
		// cntServiceExpireDate, they are only set by callers.
		return hasCancelButNotExpiry;
	}

	/**
	 * @param hasCancelButNotExpiry
	 *            the hasCancelButNotExpiry to set
	 */
	public void setHasCancelButNotExpiry(Boolean hasCancelButNotExpiry) {
		this.hasCancelButNotExpiry = hasCancelButNotExpiry;
	}

	/**
	 * @return the cntServiceExpireDate
	 */
	public String getCntServiceExpireDate() {
		return cntServiceExpireDate;
	}

	/**
	 * @param cntServiceExpireDate
	 *            the cntServiceExpireDate to set
	 */
	public void setCntServiceExpireDate(String cntServiceExpireDate) {
		this.cntServiceExpireDate = cntServiceExpireDate;
	}

	/**
	 * @return the isCurrentMotif
	 */
	public Boolean getIsCurrentMotif() {
		return isCurrentMotif;
	}

	/**
	 * @param isCurrentMotif
	 *            the isCurrentMotif to set
	 */
	public void setIsCurrentMotif(Boolean isCurrentMotif) {
		this.isCurrentMotif = isCurrentMotif;
	}

	/**
	 * @return the plnRorSinceCreation
	 */
	public String getPlnRorSinceCreation() {
		return plnRorSinceCreation;
	}

	/**
	 * @param plnRorSinceCreation
	 *            the plnRorSinceCreation to set
	 */
	public void setPlnRorSinceCreation(String plnRorSinceCreation) {
		this.plnRorSinceCreation = plnRorSinceCreation;
	}

	/**
	 * @return the mtfTargetRor
	 */
	public String getMtfTargetRor() {
		// Stored apart from targetROR and plnRorSinceCreation; no code here links or compares
		// them.
		return mtfTargetRor;
	}

	/**
	 * @param mtfTargetRor
	 *            the mtfTargetRor to set
	 */
	public void setMtfTargetRor(String mtfTargetRor) {
		this.mtfTargetRor = mtfTargetRor;
	}

	/**
	 * @return the mtfTargetAnnual
	 */
	public String getMtfTargetAnnual() {
		return mtfTargetAnnual;
	}

	/**
	 * @param mtfTargetAnnual
	 *            the mtfTargetAnnual to set
	 */
	public void setMtfTargetAnnual(String mtfTargetAnnual) {
		this.mtfTargetAnnual = mtfTargetAnnual;
	}

	/**
	 * @return the mtfStopLoss
	 */
	public String getMtfStopLoss() {
		return mtfStopLoss;
	}

	/**
	 * @param mtfStopLoss
	 *            the mtfStopLoss to set
	 */
	public void setMtfStopLoss(String mtfStopLoss) {
		this.mtfStopLoss = mtfStopLoss;
	}

	/**
	 * @return the lifeCycle
	 */
	public String getLifeCycle() {
		// Returns the text last set, or null on a fresh object; nothing limits it to known stages.
		return lifeCycle;
	}

	/**
	 * @param lifeCycle
	 *            the lifeCycle to set
	 */
	public void setLifeCycle(String lifeCycle) {
		this.lifeCycle = lifeCycle;
	}

}
