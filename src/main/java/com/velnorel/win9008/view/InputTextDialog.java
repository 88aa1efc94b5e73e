/*
 * A dialog that wraps one text field in BaseDialog's frame, with helpers to set its hint, length
 * limit, input type and one or two buttons, and to read the trimmed text back.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseDialog;

public class InputTextDialog extends BaseDialog {

    private EditText followPlnCashBalanceTxt; //输入框

    public InputTextDialog(Context context) {
	super(context);
	// The field is looked up only after the content view is set, and every other method relies on
	// this constructor having found it.
	setDialogContentView(R.layout.input_edittext_dialog_layout);
	//绑定控件
	followPlnCashBalanceTxt = (EditText) findViewById(R.id.followPlnCashBalanceTxt);
    }

    /**设置标题
     * @param title  标题内容
     */
    @Override
    public void setTitle(CharSequence title) {
	super.setTitle(title);
    }

    //确认按钮事件
    public void setButton(CharSequence text, final DialogInterface.OnClickListener listener) {
	super.setButton1(text, listener);
    }

    public void setInputLength(int maxLength) {
	// Replaces any filters already on the field with one that caps the text at maxLength
	// characters.
	InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
	followPlnCashBalanceTxt.setFilters(filters);
    }

    public void setInputType(int typ) {
	followPlnCashBalanceTxt.setSingleLine();
	followPlnCashBalanceTxt.setInputType(typ);
    }

    //设置两个按钮事件
    public void setButton(CharSequence pText, final DialogInterface.OnClickListener pListener1, CharSequence pText2, final DialogInterface.OnClickListener pListener2) {
	super.setButton1(pText, pListener1);
	super.setButton2(pText2, pListener2);
    }

    public String getText() {
	// Returns null, not an empty string, when the field is empty or holds only whitespace;
	// otherwise it returns the trimmed text.
	return isNull(followPlnCashBalanceTxt) ? null : followPlnCashBalanceTxt.getText().toString().trim();
    }

    public void setText(String v) {
	followPlnCashBalanceTxt.setText(v);
    }

    public void setHint(String v) {
	followPlnCashBalanceTxt.setHint(v);
    }

    public void setHint(String v, int wsize) {
	SpannableString ss = new SpannableString(v);
	// The hint size is wsize sp.
	AbsoluteSizeSpan ass = new AbsoluteSizeSpan(wsize, true);
	// The span covers the whole hint, so only the hint is resized and typed text keeps the field's
	// own size.
	ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	followPlnCashBalanceTxt.setHint(new SpannedString(ss));
    }

    private boolean isNull(EditText editText) {
	String text = editText.getText().toString().trim();
	if (text == null || text.length() <= 0) {
	    return true;
	} else {
	    return false;
	}
    }

    public void requestFocus() {
	followPlnCashBalanceTxt.requestFocus();
	InputMethodManager inputManager = (InputMethodManager) followPlnCashBalanceTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so calling
	// this while the keyboard is up closes it.
	inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
