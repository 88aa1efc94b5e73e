/*
 * Parses a result string made of key={value} parts joined by "};" into the status, result and memo
 * fields. Unknown keys are ignored, and an empty input leaves all three fields null.
 */
package com.velnorel.win9008.util;

import android.text.TextUtils;

/**
 * 支付宝支付结果：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// 各项以 "};" 分隔，值本身可含 ";"
		for (String resultParam : rawResult.split("\\};")) {
			// Parts without "={" are skipped. The key is everything before that marker, and the
			// value is everything after it.
			int start = resultParam.indexOf("={");
			if (start < 0) {
				continue;
			}
			String key = resultParam.substring(0, start);
			String value = resultParam.substring(start + 2);
			// The last part keeps its closing brace, because the split removes only braces
			// followed by ";". For example, memo={ok} becomes ok.
			if (value.endsWith("}")) {
				value = value.substring(0, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
		}
	}

	/**
	 * 结果码：9000 成功，8000 确认中，4000 系统异常，其他为失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
