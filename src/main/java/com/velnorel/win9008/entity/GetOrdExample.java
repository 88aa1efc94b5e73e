/*
 * Latest rebalancing order response: an integer error code plus a GetOrdObject payload.
 */
package com.velnorel.win9008.entity;

/**
 * 最新调仓订单的返回结果.
 */
public class GetOrdExample {

	private Integer errorCode;
	private GetOrdObject object;

	public Integer getErrorCode() {
		return errorCode;
	}

	public GetOrdObject getObject() {
		return object;
	}
}
