/*
 * Holds one order as display and calculation values: dates, position and cash before and after,
 * their deltas, and expected and actual transaction amounts. Almost every value is a string, and
 * only ordActualTxnAmt is an Integer. The class does no arithmetic, so before, after and delta
 * values are stored independently and nothing keeps them consistent. Callers must parse the
 * strings before calculating with them.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

public class Order implements Serializable {

	/**
	 * Explicit serialization id. Keep it unchanged while the field layout stays compatible,
	 * because a different value makes previously serialized orders fail to deserialize.
	 */
	private static final long serialVersionUID = -4331095853561469259L;
	private String ordCreateDate;// 订单生成日期
	private String ordSubmitDate;// 订单提交日期
	private String listNo;
	private String ordExecuteDate;// 订单执行日期
	private String deltaPosition;// 委买仓位增减字段
	private String plnDisplayName;// 策略名称 显示用
	private String positionBefore;// 操作前仓位 显示用
	private String positionAfter;// 操作后仓位 显示用
	private String ordCashBalanceBefore;// 操作前现金
	private String ordCashBalanceAfter;// 委买后 不需显示 用于计算
	private String deltaCash;
	/**
	 * The one amount typed as Integer, and it is null until set. The expected amount in
	 * ordExpectedTxnAmt is a String, so comparing the two needs a parse and a null check.
	 */
	private Integer ordActualTxnAmt;// 成交金额
	private String ordNo;
	private String ordId;
	private String ordStatus;
	/**
	 * plnId and ordId are strings here, while OrderDetaillist keeps ordId as an Integer, so
	 * matching an order to its detail rows needs a conversion.
	 */
	private String plnId;
	private String ordExpectedTxnAmt;

	public String getOrdId() {
		return ordId;
	}

	public void setOrdId(String ordId) {
		this.ordId = ordId;
	}

	public String getPlnId() {
		return plnId;
	}

	public void setPlnId(String plnId) {
		this.plnId = plnId;
	}

	public String getOrdNo() {
		return ordNo;
	}

	public void setOrdNo(String ordNo) {
		this.ordNo = ordNo;
	}

	public String getOrdCreateDate() {
		return ordCreateDate;
	}

	public void setOrdCreateDate(String ordCreateDate) {
		this.ordCreateDate = ordCreateDate;
	}

	public String getOrdSubmitDate() {
		return ordSubmitDate;
	}

	public void setOrdSubmitDate(String ordSubmitDate) {
		this.ordSubmitDate = ordSubmitDate;
	}

	public Integer getOrdActualTxnAmt() {
		return ordActualTxnAmt;
	}

	public void setOrdActualTxnAmt(Integer ordActualTxnAmt) {
		this.ordActualTxnAmt = ordActualTxnAmt;
	}

	public String getListNo() {
		return listNo;
	}

	public void setListNo(String listNo) {
		this.listNo = listNo;
	}

	public String getOrdExecuteDate() {
		return ordExecuteDate;
	}

	public void setOrdExecuteDate(String ordExecuteDate) {
		this.ordExecuteDate = ordExecuteDate;
	}

	public String getDeltaPosition() {
		return deltaPosition;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in deltaPosition
	 * unchanged.
	 */
	public void setDeltaPosition(String txnPercent) {
		this.deltaPosition = txnPercent;
	}

	public String getPlnDisplayName() {
		return plnDisplayName;
	}

	public void setPlnDisplayName(String plnDisplayName) {
		this.plnDisplayName = plnDisplayName;
	}

	public String getPositionBefore() {
		return positionBefore;
	}

	public void setPositionBefore(String positionBefore) {
		this.positionBefore = positionBefore;
	}

	public String getPositionAfter() {
		return positionAfter;
	}

	public void setPositionAfter(String positionAfter) {
		this.positionAfter = positionAfter;
	}

	public String getOrdCashBalanceBefore() {
		return ordCashBalanceBefore;
	}

	public void setOrdCashBalanceBefore(String cashBalanceBefore) {
		this.ordCashBalanceBefore = cashBalanceBefore;
	}

	public String getOrdCashBalanceAfter() {
		return ordCashBalanceAfter;
	}

	public void setOrdCashBalanceAfter(String cashBalanceAfter) {
		this.ordCashBalanceAfter = cashBalanceAfter;
	}

	public String getDeltaCash() {
		return deltaCash;
	}

	public void setDeltaCash(String deltaCash) {
		this.deltaCash = deltaCash;
	}

	public String getOrdExpectedTxnAmt() {
		return ordExpectedTxnAmt;
	}

	public void setOrdExpectedTxnAmt(String ordExpectedTxnAmt) {
		this.ordExpectedTxnAmt = ordExpectedTxnAmt;
	}

	public String getOrdStatus() {
		return ordStatus;
	}

	public void setOrdStatus(String ordStatus) {
		this.ordStatus = ordStatus;
	}

}
