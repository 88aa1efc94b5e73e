/*
 * Wraps the outcome of a backtest: the list of backtest results, raw request details, a queue
 * index, a details timestamp, the request parameters used and a result type code, plus an extra
 * map. Everything is plain field access, so the lists and map handed out are the live ones.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 回测结果封装
 * </p>
 *
 */

public class RequestResultVO implements Serializable {
	private List<BackTestResult> backTestResults = new ArrayList<BackTestResult>();
	/**
	 * Typed as List<Object>, so entries of any kind are accepted and callers must cast when
	 * reading.
	 */
	private List<Object> requestDetails = new ArrayList<Object>();
	private Integer queueIndex;
	private Long requestDetailsTime;

	public List<BackTestResult> getBackTestResults() {
		return backTestResults;
	}

	public void setBackTestResults(List<BackTestResult> backTestResults) {
		this.backTestResults = backTestResults;
	}

	public Integer getQueueIndex() {
		return queueIndex;
	}

	public void setQueueIndex(Integer queueIndex) {
		this.queueIndex = queueIndex;
	}

	public Long getRequestDetailsTime() {
		return requestDetailsTime;
	}

	public void setRequestDetailsTime(Long requestDetailsTime) {
		this.requestDetailsTime = requestDetailsTime;
	}

	/**
	 * Replaces the whole map; passing null makes any later setAdditionalProperty call throw
	 * NullPointerException.
	 */
	public void setAdditionalProperties(
			Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

	public List<Object> getRequestDetails() {
		return requestDetails;
	}

	public void setRequestDetails(List<Object> requestDetails) {
		this.requestDetails = requestDetails;
	}

	/**
	 * requestPara and resultType start null; resultType is a wrapper, so unboxing it before it is
	 * set fails.
	 */
	private RequestPara requestPara;

	private Integer resultType;

	public RequestPara getRequestPara() {
		return requestPara;
	}

	public void setRequestPara(RequestPara requestPara) {
		this.requestPara = requestPara;
	}

	public Integer getResultType() {
		return resultType;
	}

	public void setResultType(Integer resultType) {
		this.resultType = resultType;
	}

	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
}
