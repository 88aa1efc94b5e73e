/*
 * Groups a competition's identifiers, dates, title and description with score, percentage,
 * balance, market-value, rank and plnId fields, plus a flag marking one entry as current. Every
 * value, including numbers and dates, is held as a String, so parsing and formatting happen in
 * calling code. Unlike several sibling entities, it has no extra-properties map and is not
 * Serializable.
 */
package com.velnorel.win9008.entity;

/**
 * 比赛类
 *
 */
public class Competition {

	private String cmpNo;
	private String cmpId;
	private String cmpTitle;
	private String cmpStartDate;
	private String cmpEndDate;
	private String cmpCutOffDate;
	private String cmpDescr;
	/**
	 * Stored as text, so a caller comparing scores must parse them first: in string order "10"
	 * sorts before "9".
	 */
	private String cntScore;//获得的总积分】。
	private String plnDailyChngPercent;//【当日涨跌幅】
	private String plnRorSinceCreation;//【从创建以来收益】
	private String plnCashBalance;//【现金结余】
	private String plnMarketValue;//【市值】
	private String position;//当前排名
	/**
	 * A String here, while CommptitionObject and ContestantResult keep plnId as an Integer, so
	 * moving values between them needs a parse or a toString.
	 */
	private String plnId;//现在参加比赛的模拟组合id
	private String rblRebalanceMode;
	/**
	 * Defaults to false, so isCurrent() reports true only for instances on which setCurrent(true)
	 * was called.
	 */
	private boolean isCurrent=false;//用于标示该比赛是否为参加的比赛
	
	
	
	public String getPlnId() {
		return plnId;
	}
	public void setPlnId(String plnId) {
		this.plnId = plnId;
	}
	public String getRblRebalanceMode() {
		return rblRebalanceMode;
	}
	public void setRblRebalanceMode(String rblRebalanceMode) {
		this.rblRebalanceMode = rblRebalanceMode;
	}
	/**
	 * Under JavaBeans naming, this getter and setCurrent form a boolean property called current.
	 */
	public boolean isCurrent() {
		return isCurrent;
	}
	public void setCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}
	public String getCmpNo() {
		return cmpNo;
	}
	public void setCmpNo(String cmpNo) {
		this.cmpNo = cmpNo;
	}
	public String getCmpId() {
		return cmpId;
	}
	public void setCmpId(String cmpId) {
		this.cmpId = cmpId;
	}
	public String getCmpTitle() {
		return cmpTitle;
	}
	public void setCmpTitle(String cmpTitle) {
		this.cmpTitle = cmpTitle;
	}
	public String getCmpStartDate() {
		return cmpStartDate;
	}
	public void setCmpStartDate(String cmpStartDate) {
		this.cmpStartDate = cmpStartDate;
	}
	public String getCmpEndDate() {
		return cmpEndDate;
	}
	public void setCmpEndDate(String cmpEndDate) {
		this.cmpEndDate = cmpEndDate;
	}
	public String getCmpCutOffDate() {
		return cmpCutOffDate;
	}
	public void setCmpCutOffDate(String cmpCutOffDate) {
		this.cmpCutOffDate = cmpCutOffDate;
	}
	public String getCmpDescr() {
		return cmpDescr;
	}
	public void setCmpDescr(String cmpDescr) {
		this.cmpDescr = cmpDescr;
	}
	public String getCntScore() {
		return cntScore;
	}
	public void setCntScore(String cntScore) {
		this.cntScore = cntScore;
	}
	public String getPlnDailyChngPercent() {
		return plnDailyChngPercent;
	}
	public void setPlnDailyChngPercent(String plnDailyChngPercent) {
		this.plnDailyChngPercent = plnDailyChngPercent;
	}
	public String getPlnRorSinceCreation() {
		return plnRorSinceCreation;
	}
	public void setPlnRorSinceCreation(String plnRorSinceCreation) {
		this.plnRorSinceCreation = plnRorSinceCreation;
	}
	public String getPlnCashBalance() {
		return plnCashBalance;
	}
	public void setPlnCashBalance(String plnCashBalance) {
		this.plnCashBalance = plnCashBalance;
	}
	public String getPlnMarketValue() {
		return plnMarketValue;
	}
	public void setPlnMarketValue(String plnMarketValue) {
		this.plnMarketValue = plnMarketValue;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
}
