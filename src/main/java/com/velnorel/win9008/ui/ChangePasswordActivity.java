/*
 * Changes the logged-in user's password. check runs the input rules in order and stops at the
 * first failure. Only after every rule passes does ChangePasswordTask post the user name from the
 * local cache and both passwords, each passed through CipherUtils.encryptToMD5. The server's
 * errorCode then decides between closing the screen and showing its message.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.CipherUtils;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout backBtn;
	private Button changePasswordBtn;

	private EditText oldPasswordTxt;
	private EditText newPasswordTxt;
	private EditText redoPasswordTxt;

	/**
	 * Opened on the "win9008LocalCache" store in onCreate; the task reads the user name from it,
	 * so it must exist before any submit.
	 */
	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_settings);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		// initViews must come first, because initEvents attaches listeners to the fields it looks
		// up.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		changePasswordBtn = (Button) findViewById(R.id.changePasswordBtn);
		oldPasswordTxt = (EditText) findViewById(R.id.oldPasswordTxt);
		newPasswordTxt = (EditText) findViewById(R.id.newPasswordTxt);
		redoPasswordTxt = (EditText) findViewById(R.id.redoPasswordTxt);
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		changePasswordBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.changePasswordBtn:
			if (check()) {
				new ChangePasswordTask().execute();
			}
			break;

		default:
			break;
		}
	}

	// 校验数据
	private boolean check() {
		// Rules in order: old password not blank after trimming, new password not empty, at least
		// 6 characters, and equal to the repeat field. Only the first failing rule is toasted. The
		// new password is not trimmed, so spaces count toward the six, and "abc12" fails on length
		// even when repeated correctly.
		boolean flag = false;
		if (oldPasswordTxt.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(),
					R.string.old_password_cannot_be_null_label,
					Toast.LENGTH_SHORT).show();
		} else {
			if (newPasswordTxt.getText() == null
					|| newPasswordTxt.getText().toString().equals("")) {
				// Focus goes to the field that broke the rule; the old-password rule shows a toast
				// without moving focus.
				newPasswordTxt.requestFocus();
				Toast.makeText(getApplicationContext(),
						R.string.password_input_hint, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (newPasswordTxt.getText().toString().length() < 6) {
					newPasswordTxt.requestFocus();
					Toast.makeText(getApplicationContext(),
							R.string.password_length_input_hint,
							Toast.LENGTH_SHORT).show();
				} else {
					if (!newPasswordTxt.getText().toString()
							.equals(redoPasswordTxt.getText().toString())) {
						redoPasswordTxt.requestFocus();
						Toast.makeText(getApplicationContext(),
								R.string.password_check_error_str,
								Toast.LENGTH_SHORT).show();
					} else {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	// 修改密码
	class ChangePasswordTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String url = AppConfig.SERVER_HOST + "user!changePassword.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userName", share.getName()));
			// The raw, untrimmed text of each field is hashed, so it must match exactly what was
			// used when the password was set.
			params.add(new BasicNameValuePair("password", CipherUtils
					.encryptToMD5(oldPasswordTxt.getText().toString())));
			params.add(new BasicNameValuePair("newPassword", CipherUtils
					.encryptToMD5(newPasswordTxt.getText().toString())));
			String string = null;
			try {
				// An AppException leaves the result null, which onPostExecute turns into the
				// connection-error toast.
				string = HttpClientHelper.getDataFromServer(
						ChangePasswordActivity.this, url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return string;
		}

		
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				JSONObject jsonObject;
				int errorCode;
				try {
					jsonObject = new JSONObject(result);
					// errorCode 0 means the password changed: a success toast is shown and the
					// screen closes. Otherwise the server's errorMessage is shown. Unparseable
					// JSON or missing keys show the decode-error toast.
					errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.profile_save_success_label,
								Toast.LENGTH_LONG).show();
						ChangePasswordActivity.this.finish();
					} else {
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("errorMessage"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							R.string.json_decode_error, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.connect_server_error, Toast.LENGTH_LONG)
						.show();
			}
		}

	}
}
