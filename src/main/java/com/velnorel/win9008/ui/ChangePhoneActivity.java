/*
 * Binds or replaces the user's mobile number through an SMS code. initViews shows any cached
 * number as the old one. The code link validates the new number and runs GetVerifyCodeTask. The
 * verify button runs VerifyPhoneTask with the code and the new number. Both tasks show
 * mLoadingDialog and treat a non-null HttpClientHelper.jsonUtils result as success. A successful
 * verification writes the new number to the local cache and closes the screen.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: ChangePhoneActivity
 * @Description: 修改手机号
 */
public class ChangePhoneActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout backBtn;
	private Button btn_verify;
	private TextView tv_no_phone_hint, tv_get_verify_number, tv_new_phone;
	private EditText et_new_phone, et_old_phone, et_verify_number;
	private LinearLayout ll_old_phone;

	/**
	 * Opened on the same "win9008LocalCache" store, both to read the current number and to save
	 * the verified one.
	 */
	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_settings);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		ll_old_phone = (LinearLayout) findViewById(R.id.ll_old_phone);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		et_new_phone = (EditText) findViewById(R.id.et_new_phone);
		et_old_phone = (EditText) findViewById(R.id.et_old_phone);
		et_verify_number = (EditText) findViewById(R.id.et_verify_number);
		tv_get_verify_number = (TextView) findViewById(R.id.tv_get_verify_number);
		tv_no_phone_hint = (TextView) findViewById(R.id.tv_no_phone_hint);
		tv_new_phone = (TextView) findViewById(R.id.tv_new_phone);
		// A cached number longer than one character counts as an existing phone. The old-number
		// row then shows it, the new-number label is changed and the no-phone hint is hidden.
		if (share.getCellPhoneNo().length() > 1) {
			et_old_phone.setText(share.getCellPhoneNo());
			ll_old_phone.setVisibility(View.VISIBLE);
			tv_new_phone.setText("新手机：");
			tv_no_phone_hint.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		btn_verify.setOnClickListener(this);
		tv_get_verify_number.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.tv_get_verify_number:
			if (check()) {
				new GetVerifyCodeTask().execute();
			}
			break;
		case R.id.btn_verify:
			// Not gated by check(): the code and the number are sent as the fields hold them.
			new VerifyPhoneTask().execute();
			break;
		default:
			break;
		}
	}

	// 校验数据
	private boolean check() {
		boolean flag = false;
		// The blank test trims, but the format test gets the untrimmed text, so a number with a
		// leading space passes here yet fails the pattern.
		if (et_new_phone.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!isMobileNO(et_new_phone.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请输入的手机号格式有误！",
						Toast.LENGTH_SHORT).show();
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 验证手机号
	 */
	private boolean isMobileNO(String mobiles) {
		// Eleven digits, starting with 1 and then a digit from 3 to 9, with matches() applied to
		// the whole string; "13000000000" passes and "12000000000" fails on its second digit.
		String telRegex = "[1][3-9]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 获取验证码
	 */
	class GetVerifyCodeTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String url = AppConfig.SERVER_HOST + "user!getVerifyCode.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The code is requested for the number typed as the new phone, which VerifyPhoneTask
			// sends again with the code.
			params.add(new BasicNameValuePair("cellPhoneNo", et_new_phone
					.getText().toString()));
			String string = null;
			try {
				string = HttpClientHelper.getDataFromServer(
						ChangePhoneActivity.this, url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return string;
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// Only a non-null parse result from jsonUtils leads to the "check your SMS" toast.
			if (HttpClientHelper.jsonUtils(ChangePhoneActivity.this, result) != null) {
				Toast.makeText(getApplicationContext(), "稍后请查收短信！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 验证手机号
	 */
	class VerifyPhoneTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String url = AppConfig.SERVER_HOST + "user!verifyPhoneNo.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("regCode", et_verify_number
					.getText().toString()));
			params.add(new BasicNameValuePair("cellPhoneNo", et_new_phone
					.getText().toString()));
			String string = null;
			try {
				string = HttpClientHelper.getDataFromServer(
						ChangePhoneActivity.this, url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return string;
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (HttpClientHelper.jsonUtils(ChangePhoneActivity.this, result) != null) {
				// Saved before finishing, so the next time this screen opens the number appears as
				// the old phone.
				share.setCellPhoneNo(et_new_phone.getText().toString());
				Toast.makeText(getApplicationContext(), "验证成功！",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}
}
