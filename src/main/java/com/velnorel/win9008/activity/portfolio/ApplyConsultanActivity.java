/*
 * Collects a consultant application with a name, a number, a phone and an optional email, and
 * submits it for the signed-in account. The finish button runs checkInput, which sends users
 * without an account id to the login screen and otherwise validates the fields. Only when it
 * passes does applyCons post the form through AsyncTaskMethodUtil. The server reply then shows a
 * dialog that closes the screen, redirects to login, or toasts the server's message. The title's
 * right text opens the agreement page, and touching the explanation area hides the keyboard.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.NewbieWebViewActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.EditTextWithClearButon;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 申请入驻名家
 */
public class ApplyConsultanActivity extends BaseFragmentActivity implements
	View.OnClickListener {
    private EditTextWithClearButon nameClearButon, noClearButon, phoneClearButon,
	    emailClearButon;
    private Context mContext;
    private RelativeLayout relateExplain, finishLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_apply_consultan);

	initTitle(R.string.apply_consultan_title, View.VISIBLE, -1, -1);
	mContext = this;
	initViews();
	initEvents();

    }

    @Override
    public void onClick(View v) {
	// Only the agreement case below uses this intent.
	Intent intent = new Intent();
	switch (v.getId()) {
	case R.id.relate_explain:
	    // Making the explanation area focusable and requesting focus pulls focus away from the
	    // text fields.
	    relateExplain.setFocusable(true);
	    relateExplain.setFocusableInTouchMode(true);
	    relateExplain.requestFocus();
	    relateExplain.requestFocusFromTouch();
	    break;
	case R.id.btn_finish:
	    if (checkInput()) {
		applyCons();
	    }
	    break;
	case R.id.win_right_txt:
	    intent.setClass(this, NewbieWebViewActivity.class);
	    final String url = AppConfig.SERVER_HOST
		    + "app/agreement/02.html";
	    intent.putExtra("url", url);
	    intent.putExtra("title", "入驻协议");
	    startActivity(intent);
	    break;
	default:
	    break;
	}

    }

    @Override
    protected void initViews() {
	relateExplain = (RelativeLayout) findViewById(R.id.relate_explain);
	nameClearButon = (EditTextWithClearButon) findViewById(R.id.et_username);
	noClearButon = (EditTextWithClearButon) findViewById(R.id.et_cunsutno);
	phoneClearButon = (EditTextWithClearButon) findViewById(R.id.et_phoneno);
	emailClearButon = (EditTextWithClearButon) findViewById(R.id.et_email_address);
	finishLayout = (RelativeLayout) findViewById(R.id.btn_finish);
	tvRightTxt.setText(R.string.apply_consultan_agreement);
    }

    @Override
    protected void initEvents() {
	tvRightTxt.setVisibility(View.VISIBLE);
	finishLayout.setOnClickListener(this);
	tvRightTxt.setOnClickListener(this);
	relateExplain.setOnClickListener(this);
	relateExplain.setOnTouchListener(new View.OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the focus handling in onClick still runs
		// after the keyboard is hidden.
		InputMethodManager imm = (InputMethodManager) mContext
			.getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
		imm.hideSoftInputFromWindow(relateExplain.getWindowToken(), 0);
		return false;
	    }
	});
    }

    /**
     * Returns true only when an account id exists and every check passes. Each failing check shows
     * its own toast and stops, so the user sees one message at a time, in the order name, phone,
     * phone format, number, email.
     */
    private boolean checkInput() {
	boolean result = false;
	if (TextUtils.isEmpty(HttpClientHelper.accId)) {
	    Intent intent = new Intent();
	    intent.setClass(mContext, LoginActivity.class);
	    intent.putExtra("isFinish", true);
	    mContext.startActivity(intent);

	} else {

	    String name = nameClearButon.getText().toString().trim();
	    String consNo = noClearButon.getText().toString().trim();
	    String phone = phoneClearButon.getText().toString().trim();
	    String email = emailClearButon.getText().toString().trim();
	    if (TextUtils.isEmpty(name)) {
		Toast.makeText(mContext,
			R.string.apply_consultan_name_reminder, Toast.LENGTH_SHORT)
			.show();
	    } else if (TextUtils.isEmpty(phone)) {
		Toast.makeText(mContext,
			R.string.password_hint_input_phonenumber, Toast.LENGTH_SHORT)
			.show();
	    } else if (!phone.matches("^[1]\\d{10}$")) {
		// Reached when the phone is not a leading 1 followed by exactly 10 digits, 11 in all, so a
		// 10-digit or 12-digit entry lands here.
		Toast.makeText(mContext, R.string.regpage_txtremider_phone,
			Toast.LENGTH_LONG).show();
	    } else if (TextUtils.isEmpty(consNo)) {
		Toast.makeText(mContext,
			R.string.apply_consultan_crtno_reminder, Toast.LENGTH_SHORT)
			.show();
	    } else if (!TextUtils.isEmpty(email)
		    && !email.matches("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$")) {
		Toast.makeText(mContext,
			R.string.email_input_error_notice, Toast.LENGTH_LONG)
			.show();
	    } else {
		result = true;
	    }
	}
	return result;

    }

    /**
     * Re-reads and trims the fields instead of taking checkInput's values, so it relies on
     * checkInput having just passed; an empty email is sent as an empty string.
     */
    private void applyCons() {

	String name = nameClearButon.getText().toString().trim();
	String consNo = noClearButon.getText().toString().trim();
	String phone = phoneClearButon.getText().toString().trim();
	String email = emailClearButon.getText().toString().trim();
	List<NameValuePair> requestParams = new ArrayList<NameValuePair>();

	requestParams.add(new BasicNameValuePair("accId",
		HttpClientHelper.accId));
	requestParams.add(new BasicNameValuePair("crtName", name));
	requestParams.add(new BasicNameValuePair("crtNo", consNo));
	requestParams.add(new BasicNameValuePair("crtCellphone", phone));
	requestParams.add(new BasicNameValuePair("crtEmail", email));

	AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

	    @Override
	    public void dataCallBack(Object result) {

		// A null result is dropped with no message to the user.
		if (result != null) {
		    JSONObject jsonObject;
		    try {
			jsonObject = new JSONObject(result.toString());
			// getInt here and getString below throw JSONException when the key is missing, which
			// lands in the catch and shows nothing.
			int errorCode = jsonObject.getInt("errorCode");
			if (errorCode == 0) {
			    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			    builder.setTitle(R.string.notice_title_label);
			    builder.setMessage(R.string.apply_consultan_suc);
			    builder.setPositiveButton(R.string.dialog_hnow,
				    new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
						DialogInterface dialog,
						int which) {
					    // The screen closes only when the user taps the dialog button.
					    finish();
					}
				    });
			    builder.create().show();

			} else if (errorCode == -999) {
			    // Error code -999 opens login with isFinish set, the same way checkInput does when
			    // there is no account id.
			    Intent intent = new Intent();
			    intent.setClass(mContext, LoginActivity.class);
			    intent.putExtra("isFinish", true);
			    mContext.startActivity(intent);
			} else {
			    String errorMessage = jsonObject
				    .getString("errorMessage");
			    if (!TextUtils.isEmpty(errorMessage)) {
				Toast.makeText(mContext, errorMessage,
					Toast.LENGTH_SHORT).show();
			    }

			}

		    } catch (JSONException e) {
			e.printStackTrace();
		    }

		}

	    }
	};

	AsyncTaskMethodUtil.getInstances(mContext).applyConsultan(mContext,
		requestParams, dataCallBackListener);
    }
}
