/*
 * Gates android.util.Log calls on the fixed LOG_LEVEL: a call logs only when its level constant is
 * at most LOG_LEVEL.
 */
package com.velnorel.win9008.util;

import android.util.Log;

public class Logger {
	public static final int ERROR = -1;
	public static final int WARN = 2;
	public static final int INFO = 3;
	public static final int DEBUG = 4;
	public static final int VERBOS = 5;
	/**
	 * At 0 only ERROR (-1) passes. So e logs non-empty messages, while w, i, d and v (2 to 5)
	 * print nothing.
	 */
	public static final int LOG_LEVEL = 0;
	
	public static void e(String tag, String msg) {
			if (ERROR <= LOG_LEVEL) {				
				if(msg!=null && !"".equals(msg))
					Log.e(tag, msg);
			}
			
	}
	
	public static void w(String tag, String msg) {
		if (WARN <= LOG_LEVEL) {
			Log.w(tag, msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if (INFO <= LOG_LEVEL) {
			Log.i(tag, msg);
		}
	}
	
	public static void d(String tag, String msg) {
		if (DEBUG <= LOG_LEVEL) {
			Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (VERBOS <= LOG_LEVEL) {
			Log.v(tag, msg);
		}
	}
}
