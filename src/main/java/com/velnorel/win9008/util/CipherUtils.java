/*
 * Hashes a string by delegating to Utils.MD5Code and returns its result unchanged.
 */
package com.velnorel.win9008.util;

/**
 * 加密工具
 */
public class CipherUtils {

	/** 32位小写MD5，密码提交前用它加密 */
	public static String encryptToMD5(String str) {
		return Utils.MD5Code(str);
	}
}
