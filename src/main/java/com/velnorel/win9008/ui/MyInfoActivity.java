/*
 * Shows the signed-in user's profile from the local preference cache and lets the user edit the
 * display name, gender and email, then submit them to the server. onCreate opens the cache before
 * initViews fills every widget from it and before initEvents routes clicks to onClick. Save runs
 * UpdateProfileTask. That task posts the edited fields together with the remaining profile values
 * read from the cache. On success it writes the edits back to the cache, sets result code 10 and
 * finishes; the phone and password rows open their own screens instead.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	private LinearLayout backBtn;
	private LinearLayout ll_nicename;
	private LinearLayout ll_gender;
	private LinearLayout ll_email;
	private LinearLayout ll_changePassword;
	private LinearLayout ll_phone;
	private TextView tv_save;
	private EditText et_nicename;
	private TextView tv_account;
	private Spinner spinner_gender;
	private EditText et_email;
	private TextView tv_phone;
	private ArrayAdapter<String> adapter;

	/**
	 * Spinner entries. The selected index doubles as flag: index 0 is sent as accSex M and index 1
	 * as F, and after a successful save the entry at flag is cached as the sex.
	 */
	private final String gender[] = { "男", "女" };
	private SharePreferenceUtil share;
	/**
	 * Position of the selected gender entry, 0 or 1, kept in step by the spinner listener and read
	 * by UpdateProfileTask; it starts at 0.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_activity);
		// The cache must exist before initViews runs, because initViews reads every prefilled
		// value from it.
		share = new SharePreferenceUtil(this, "win9008LocalCache");

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		backBtn = (LinearLayout)findViewById(R.id.ly_goback);
		ll_nicename = (LinearLayout)findViewById(R.id.ll_nicename);
		ll_gender = (LinearLayout)findViewById(R.id.ll_gender);
		ll_email = (LinearLayout)findViewById(R.id.ll_email);
		ll_changePassword = (LinearLayout)findViewById(R.id.ll_changePassword);
		ll_phone = (LinearLayout)findViewById(R.id.ll_phone);
		et_nicename = (EditText)findViewById(R.id.et_nicename);
		et_nicename.setText(share.getAccDisplayName());
		tv_account = (TextView)findViewById(R.id.tv_account);
		tv_account.setText(share.getName());
		spinner_gender = (Spinner)findViewById(R.id.spinner_gender);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, gender);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_gender.setAdapter(adapter);
		// Any cached sex other than the first gender entry selects the second entry; otherwise the
		// spinner keeps its default first entry.
		if(!share.getSex().equals("男")){
			spinner_gender.setSelection(1,true);
		}
		spinner_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				flag = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		et_email = (EditText)findViewById(R.id.et_email);
		et_email.setText(share.getEmail());
		tv_save = (TextView)findViewById(R.id.tv_save);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_phone.setText(share.getCellPhoneNo());
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		ll_nicename.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_gender.setOnClickListener(this);
		ll_email.setOnClickListener(this);
		ll_changePassword.setOnClickListener(this);
	}
	
	private class UpdateProfileTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute
			// dismisses it.
			mLoadingDialog.setText("提交中...");
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			// Sends the edited name, email and gender along with fields copied unchanged from the
			// cache; accBirthYear is always sent as 0.
			String url = AppConfig.SERVER_HOST + "user!updateUserProfile.do";
			String returnData = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("brkId", share.getBrkId()));
			params.add(new BasicNameValuePair("email", et_email.getText()
					.toString()));
			params.add(new BasicNameValuePair("accDisplayName", et_nicename
					.getText().toString()));
			if(flag == 0){
				params.add(new BasicNameValuePair("accSex", "M"));
			}else{
				params.add(new BasicNameValuePair("accSex", "F"));
			}
			params.add(new BasicNameValuePair("userName", share.getName()));
			params.add(new BasicNameValuePair("accBirthYear", "0"));
			params.add(new BasicNameValuePair("accInvestmentStartYear", share
					.getAccInvestmentStartYear()));
			params.add(new BasicNameValuePair("accInvestmentStyle", share
					.getAccInvestmentStyle()));
			params.add(new BasicNameValuePair("accWeiXinNo", share
					.getWeiXinNo()));
			
			// A failed request leaves returnData null, which onPostExecute reports as a connection
			// error.
			try {
				returnData = HttpClientHelper.getDataFromServer(MyInfoActivity.this, url,
						params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(String data) {
			mLoadingDialog.dismiss();
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// errorCode 0 means success. Any other code shows the server's errorMessage
					// and keeps the screen open so the user can try again.
					if (jsonObject.getInt("errorCode") == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.profile_save_success_label,
								Toast.LENGTH_LONG).show();
						// The cache is updated only after the server accepts the change, and with
						// the same values that were sent.
						share.setAccDisplayName(et_nicename.getText()
								.toString());
						share.setSex(gender[flag]);
						share.setEmail(et_email.getText().toString());
						// The back button sets the same result code 10, so the caller receives it
						// whether or not anything was saved.
						setResult(10, new Intent());
						MyInfoActivity.this.finish();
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
				Toast.makeText(getApplicationContext(), R.string.connect_server_error,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// ll_nicename, ll_gender and ll_email are registered but fall through to default and do
		// nothing; their values are edited in the widgets themselves.
		switch (v.getId()) {
		case R.id.ly_goback:
			setResult(10, new Intent());
			MyInfoActivity.this.finish();
			break;
		case R.id.tv_save:
			UpdateProfileTask updateProfileTask = new UpdateProfileTask();
			updateProfileTask.execute();
			break;
		case R.id.ll_phone:
			Intent intent = new Intent(MyInfoActivity.this,
					ChangePhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_changePassword:
			Intent intent2 = new Intent(MyInfoActivity.this,
					ChangePasswordActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

}
