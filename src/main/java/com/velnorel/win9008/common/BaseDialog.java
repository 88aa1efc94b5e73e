/*
 * Builds a dialog view in code: an optional title, a content frame filled from a layout, and a row
 * of up to two buttons. The title, the button row and both buttons start hidden and appear only
 * once set. A click goes through onClick to that button's listener, and the dialog is not
 * dismissed, so a listener must call dismiss itself.
 */
package com.velnorel.win9008.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用对话框：标题、内容区和两个按钮。按钮只回调各自的监听，是否关闭由调用方决定。
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

	private TextView mTitleTxt;
	private FrameLayout mContentLayout;
	private LinearLayout mButtonLayout;
	private Button mButton1;
	private Button mButton2;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 12 dp to pixels; at a density of 2.0 the padding is 24 px.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		mTitleTxt = new TextView(context);
		mTitleTxt.setTextSize(18);
		mTitleTxt.setPadding(0, 0, 0, padding);
		mTitleTxt.setVisibility(View.GONE);
		root.addView(mTitleTxt);

		mContentLayout = new FrameLayout(context);
		root.addView(mContentLayout);

		mButtonLayout = new LinearLayout(context);
		mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		mButtonLayout.setVisibility(View.GONE);
		// The buttons are made after mButtonLayout exists, because createButton adds them to it.
		// Zero width with weight 1 makes the visible buttons share the row equally.
		mButton1 = createButton(context);
		mButton2 = createButton(context);
		root.addView(mButtonLayout);

		setContentView(root);
	}

	private Button createButton(Context context) {
		Button button = new Button(context);
		button.setVisibility(View.GONE);
		button.setOnClickListener(this);
		mButtonLayout.addView(button, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleTxt.setText(title);
		mTitleTxt.setVisibility(View.VISIBLE);
	}

	/** 把布局填入内容区 */
	public void setDialogContentView(int layoutResId) {
		// Clearing first means a second call replaces the content rather than stacking a new
		// layout on top.
		mContentLayout.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mContentLayout, true);
	}

	/** 第一个按钮 */
	public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		mOnClickListener1 = listener;
		showButton(mButton1, text);
	}

	/** 第二个按钮 */
	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		mOnClickListener2 = listener;
		showButton(mButton2, text);
	}

	private void showButton(Button button, CharSequence text) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		mButtonLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// A click on a button that has no listener does nothing.
		if (v == mButton1 && mOnClickListener1 != null) {
			mOnClickListener1.onClick(this, DialogInterface.BUTTON1);
		} else if (v == mButton2 && mOnClickListener2 != null) {
			mOnClickListener2.onClick(this, DialogInterface.BUTTON2);
		}
	}
}
