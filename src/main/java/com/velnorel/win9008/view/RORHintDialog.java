/*
 * Builds the hint dialog's whole layout in code: a white vertical panel with a centered title, a
 * grey message and a row of two equal-width text buttons. Callers fill in the title, title colour
 * and message through the setters after construction. Any button click dismisses the dialog.
 * "不再提示" first writes false to one flag in the win9008LocalCache preferences, and isFollow picks
 * which flag.
 */
package com.velnorel.win9008.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.util.SharePreferenceUtil;

/**
 * 收益提示框：标题、说明，以及「不再提示」和「知道了」两个按钮。
 * 「不再提示」关掉跟进主题(isFollow 为 true)或自建方案的收益提示。
 */
public class RORHintDialog extends Dialog implements View.OnClickListener {

	private boolean isFollow;
	private TextView mTitle;
	private TextView mMessage;
	private TextView mNoMoreBtn;
	private TextView mOkBtn;

	public RORHintDialog(Context context, boolean isFollow) {
		super(context);
		this.isFollow = isFollow;
		// requestWindowFeature must be called before setContentView, so it comes first in the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp converted to pixels; for example, at density 2.0 the padding is 32px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setGravity(Gravity.CENTER);
		root.addView(mTitle);
		mMessage = new TextView(context);
		mMessage.setTextColor(Color.DKGRAY);
		mMessage.setPadding(0, pad, 0, pad);
		root.addView(mMessage);
		LinearLayout buttons = new LinearLayout(context);
		mNoMoreBtn = newButton(context, "不再提示");
		mOkBtn = newButton(context, "知道了");
		// Width 0 with weight 1 on both buttons splits the row evenly, whatever the label lengths.
		buttons.addView(mNoMoreBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mOkBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	private TextView newButton(Context context, String text) {
		TextView btn = new TextView(context);
		btn.setText(text);
		btn.setTextColor(0xff1067cb);
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(0, 20, 0, 20);
		btn.setOnClickListener(this);
		return btn;
	}

	/**
	 * Overrides Dialog.setTitle to write into the custom title view, because the window title bar
	 * was removed in the constructor.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setTitleColor(int color) {
		mTitle.setTextColor(color);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener. Only the first button saves a preference, and both
		// then dismiss.
		if (v == mNoMoreBtn) {
			SharePreferenceUtil share = new SharePreferenceUtil(getContext(), "win9008LocalCache");
			if (isFollow) {
				share.setFollowMotifHint(false);
			} else {
				share.setCreateMotifHint(false);
			}
		}
		dismiss();
	}
}
