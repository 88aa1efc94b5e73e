/*
 * Wraps one EditText from input_release_dialog_layout in a BaseDialog, letting callers set
 * buttons, a length limit, the input type and a hint, then read back the trimmed text. The field
 * is looked up once in the constructor and every other method works on it, so replacing it through
 * setFollowPlnCashBalanceTxt redirects all of them.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseDialog;

/**
 * 输入框对话框
 * 
 */
public class ReleaseInputTextDialog extends BaseDialog {
	private EditText followPlnCashBalanceTxt;

	public ReleaseInputTextDialog(Context context) {
		super(context);
		this.setDialogContentView(R.layout.input_release_dialog_layout);
		followPlnCashBalanceTxt = (EditText) findViewById(R.id.followPlnCashBalanceTxt);
	}

	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	public void setButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		super.setButton1(text, listener);
	}
	public void setInputLength(int value) {
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(value) };
		// This replaces all existing filters on the field with the single length limit.
		followPlnCashBalanceTxt.setFilters(filters);
	}
	public void setInputType(int value) {
		// 单行输入并设置输入类型
		followPlnCashBalanceTxt.setSingleLine();
		// setInputType runs after setSingleLine, so the caller's type is the one left set.
		followPlnCashBalanceTxt.setInputType(value);
	}

	public void setButton(CharSequence text1,
			DialogInterface.OnClickListener listener1,
			CharSequence text2,
			DialogInterface.OnClickListener listener2) {
		super.setButton1(text1, listener1);
		super.setButton2(text2, listener2);
	}

	/**
	 * 取得输入框内容
	 */
	public String getText() {
		// Blank or whitespace-only input gives null rather than an empty string; other input comes
		// back trimmed.
		return this.isNull(followPlnCashBalanceTxt) ? null
				: followPlnCashBalanceTxt.getText().toString().trim();
	}
	/**
	 * 设置输入框内容
	 */
	public void setText(String value) {
		 followPlnCashBalanceTxt.setText(value);
	}
	public void setHint(String value) {
		followPlnCashBalanceTxt.setHint(value);
	}
	public void setHint(String value, int wsize) {
		SpannableString ss = new SpannableString(value); // 定义hint的值
		// Only the hint is sized, at wsize sp; the typed text keeps its own size.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(wsize, true);// 设置字体大小
																// true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The size span covers the whole hint, from 0 to its length.
		followPlnCashBalanceTxt.setHint(new SpannedString(ss));
	}


	/**
	 * 判断输入项内容是否为空
	 */
	private boolean isNull(EditText editText) {
		String value = editText.getText().toString().trim();
		return value == null || value.length() <= 0;
	}

	public void requestFocus() {
		followPlnCashBalanceTxt.requestFocus();
		// 显示软键盘
		InputMethodManager im = (InputMethodManager) followPlnCashBalanceTxt
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles the keyboard, so if it is already showing, the call hides it.
		im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public EditText getFollowPlnCashBalanceTxt() {
		return followPlnCashBalanceTxt;
	}

	public void setFollowPlnCashBalanceTxt(EditText followPlnCashBalanceTxt) {
		this.followPlnCashBalanceTxt = followPlnCashBalanceTxt;
	}
}
