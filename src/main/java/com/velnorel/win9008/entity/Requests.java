/*
 * Back-test request response holding one RequestResultVO.
 */
package com.velnorel.win9008.entity;

/**
 * 回测请求的返回结果.
 */
public class Requests {

	private RequestResultVO requestResultVO;

	public RequestResultVO getRequestResultVO() {
		return requestResultVO;
	}
}
