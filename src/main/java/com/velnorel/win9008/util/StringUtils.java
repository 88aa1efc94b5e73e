/*
 * Converts loosely formatted text to Float and strips unwanted characters, using two independent
 * stateless static helpers.
 */
package com.velnorel.win9008.util;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 字符串转Float，空串、"null"或非数字时为0 */
	public static Float getStringToFloat(String str) {
		if (TextUtils.isEmpty(str) || "null".equals(str)) {
			return 0f;
		}
		try {
			// Trims first, so " 3.5 " gives 3.5; "abc" falls into the catch and gives 0.
			return Float.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/** 只保留字母、数字、下划线和汉字 */
	public static String stringFilter(String str) {
		// Everything else is removed, spaces and punctuation included: "a-b 中" becomes "ab中".
		return str.replaceAll("[^a-zA-Z0-9_\u4E00-\u9FA5]", "");
	}
}
