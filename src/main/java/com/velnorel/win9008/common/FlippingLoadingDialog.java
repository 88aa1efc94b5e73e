/*
 * Builds a dialog with no title bar whose content is a horizontal row holding a default-style
 * ProgressBar and a text label. The constructor lays this out in code, and setText can replace the
 * label text at any later time.
 */
package com.velnorel.win9008.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转动的进度圈和一行提示文字
 */
public class FlippingLoadingDialog extends Dialog {

	private TextView mLoadingTxt;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		// This must run before setContentView below, because the platform rejects window features
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(context));
		mLoadingTxt = new TextView(context);
		// A left padding of 24 pixels keeps the text clear of the spinner.
		mLoadingTxt.setPadding(24, 0, 0, 0);
		layout.addView(mLoadingTxt);
		setContentView(layout);
		setText(text);
	}

	public void setText(String text) {
		mLoadingTxt.setText(text);
	}
}
