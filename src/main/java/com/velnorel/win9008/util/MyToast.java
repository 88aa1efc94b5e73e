/*
 * Shows a text as a short or long Toast, with no other setup.
 */
package com.velnorel.win9008.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class MyToast {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
