/*
 * Drives account sign-up. It collects a user name, password, confirmation, email and, when the
 * cached setting asks for one, a registration code, then validates them and posts them to the
 * server on a background task. The register button and the Done key on the confirmation field run
 * the same path. Each first swaps the channel value for the typed registration code when that code
 * is required and non-blank. A reply with errorCode 0 starts a login with the same credentials,
 * and the handler opens the main screen once login posts message 1.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.DisclaimerActivity;
import com.velnorel.win9008.activity.MainActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.LoginTask;
import com.velnorel.win9008.util.CipherUtils;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;
import com.velnorel.win9008.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面，对应activity_register.xml
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout backBtn;	
	private LinearLayout ll_registerNumber;
	private Button btn_register;
	private EditText userNameTxt;	
	private EditText passWordTxt;
	private EditText passwordCheckTxt;
	private EditText emailTxt;			
	private CheckBox serverContractCB;		
	/** 免责声明 */
	private TextView gotoContrackPageBtn;
	/** 注册码 */
	private EditText et_registerNumber;
	/**
	 * Local cache opened in onCreate; its needRegCode value "1" decides whether the registration
	 * code row is shown and used.
	 */
	private SharePreferenceUtil share;
	/**
	 * Sent to the server as accRegisterChannel; starts as the app's channel name, and once
	 * replaced by a typed registration code it stays replaced for later attempts in this activity.
	 */
	private String channelName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must be created before initViews, which reads the code hint and the needRegCode flag
		// from it.
		share = new SharePreferenceUtil(this,"win9008LocalCache");
		channelName = Utils.getChannelName(this);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews(){		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		ll_registerNumber = (LinearLayout) findViewById(R.id.ll_registerNumber);
		btn_register = (Button) findViewById(R.id.btn_register);
		userNameTxt = (EditText) findViewById(R.id.userNameTxt);
		userNameTxt.addTextChangedListener(new TextWatcher() {
					
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rewrites the field with its filtered text; the setText call re-enters this
				// callback, but the second pass finds the text already filtered, so it stops
				// there.
				String editable = userNameTxt.getText().toString();
				String str = StringUtils.stringFilter(editable);
				if(!editable.equals(str)){
					userNameTxt.setText(str);
				}
				// Moves the cursor to the end after every change, including after a filtered
				// replacement.
				userNameTxt.setSelection(userNameTxt.length());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		emailTxt = (EditText)findViewById(R.id.emailTxt);
		passWordTxt = (EditText)findViewById(R.id.passwordTxt);
		passwordCheckTxt = (EditText)findViewById(R.id.passwordCheckTxt);
		// Gives the last field a Done action, which the listener in initEvents turns into a
		// register attempt.
		passwordCheckTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		serverContractCB = (CheckBox)findViewById(R.id.serverContractCB);
		gotoContrackPageBtn = (TextView)findViewById(R.id.gotoContrackPageBtn);	
		
		et_registerNumber = (EditText)findViewById(R.id.et_registerNumber);
		et_registerNumber.setHint(share.getRegCodeHint());
		// Only the exact value "1" shows the row; any other value leaves it as the layout defines.
		if (share.getNeedRegCode().equals("1")) {
			ll_registerNumber.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化监听器
	 */
	@Override
	protected void initEvents(){
		backBtn.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		gotoContrackPageBtn.setOnClickListener(this);
		passwordCheckTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Only the Done action is consumed; other actions return false and get default
				// handling.
				boolean ret = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before validation, so any toast from registerClickHandle
					// is not covered.
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					if (et_registerNumber.getText()!=null && et_registerNumber.getText().toString().trim().length()>0
							&& share.getNeedRegCode().equals("1")) {
						channelName = et_registerNumber.getText().toString();
					}
					registerClickHandle();
					ret = true;
				}
				return ret;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.gotoContrackPageBtn://免责声明
			Intent i = new Intent(this,DisclaimerActivity.class);
			// Passes the integer 1 under "url" to the disclaimer screen.
			i.putExtra("url", 1);
			startActivity(i);
			break;
		case R.id.btn_register:
			// The check trims, but the stored value does not: " AB12 " passes and is sent with its
			// spaces, while "   " is ignored.
			if (et_registerNumber.getText()!=null && et_registerNumber.getText().toString().trim().length()>0
					&& share.getNeedRegCode().equals("1")) {
				channelName = et_registerNumber.getText().toString();
			}
			registerClickHandle();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 注册按钮处理方法
	 */
	private void registerClickHandle(){
		// Checks run in order and stop at the first failure, focusing the offending field: empty
		// name, empty password, password under six characters (e.g. "abc12", length 5), mismatched
		// confirmation, then the unchecked agreement box.
		if(userNameTxt.getText() == null|| userNameTxt.getText().toString().equals("")){
			userNameTxt.requestFocus();
			Toast.makeText(this.getApplicationContext(), R.string.user_name_input_hint,Toast.LENGTH_SHORT).show();
		}else if(passWordTxt.getText() == null|| passWordTxt.getText().toString().equals("")){
			passWordTxt.requestFocus();
			Toast.makeText(this.getApplicationContext(), R.string.password_input_hint,Toast.LENGTH_SHORT).show();
		}else if(passWordTxt.getText().toString().length() < 6){
			passWordTxt.requestFocus();
			Toast.makeText(this.getApplicationContext(), R.string.password_length_input_hint, Toast.LENGTH_SHORT).show();
		}else if(!passWordTxt.getText().toString().equals(passwordCheckTxt.getText().toString())){
			passwordCheckTxt.requestFocus();
			Toast.makeText(this.getApplicationContext(), R.string.password_check_error_str, Toast.LENGTH_SHORT).show();
		}else if(!serverContractCB.isChecked()){
			Toast.makeText(this.getApplicationContext(), R.string.server_contract_notice_str, Toast.LENGTH_SHORT).show();
		}else{
			// Reached only when every check passes; the task gets plain strings, so the background
			// thread reads no views.
			new RegisterTask(userNameTxt.getText().toString(),passWordTxt.getText().toString(),emailTxt.getText().toString()+"").execute();
		}
	}
	
	/**
	 * 注册异步任务类
	 */
	public class RegisterTask extends AsyncTask<String, Void, String>{
		private String userName;
		private String password;
		private String email;
		
		public RegisterTask(String _userName,String _password,String _email){
			userName = _userName;
			password = _password;
			email = _email;
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			// The password travels as its MD5 digest, and channelName is read from the activity
			// when the task runs.
			String requestURL = AppConfig.SERVER_HOST+"login!register.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userName",userName));
			params.add(new BasicNameValuePair("password", CipherUtils.encryptToMD5(password)));
			params.add(new BasicNameValuePair("email", email));
			String data = null;
			params.add(new BasicNameValuePair("accRegisterChannel", channelName));
			try {
				// On AppException the trace is printed and data stays null, which onPostExecute
				// reports as a connection error.
				data = HttpClientHelper.getDataFromServer(RegisterActivity.this,requestURL,params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(String data) {
			// Closes the dialog opened in onPreExecute before any outcome is shown.
			dismissLoadingDialog();
			if(data != null){
				try {
					JSONObject jsonObject = new JSONObject(data);
					// getInt throws JSONException if errorCode is missing or not numeric, which
					// ends in the decode-error toast.
					if(jsonObject.getInt("errorCode") == 0){
						userNameTxt.setText(userName);
						// The value is unused, but this throws JSONException when "object" is
						// absent, so such a success reply shows the decode-error toast and starts
						// no login.
						jsonObject.getJSONObject("object");
						// Login gets the same MD5 digest that registration sent and reports its
						// result through myHandler.
						new LoginTask(userName,CipherUtils.encryptToMD5(password),RegisterActivity.this,myHandler).execute();
					}else{
						// Any non-zero code shows the server's own errorMessage text.
						Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),R.string.json_decode_error,Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getApplicationContext(),R.string.connect_server_error,Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(getString(R.string.request_server_label));
		}
	}
	
	/**
	 * Created with the activity, so messages are handled on the looper of the thread that built
	 * it.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			// Message 1 opens the main screen and finishes this one, so Back does not return to
			// sign-up; every other code is ignored.
			case 1://登录
				Intent intent =new Intent(getApplication(),MainActivity.class);
		        startActivity(intent);
		        finish();
				Toast.makeText(getApplicationContext(),R.string.login_suss,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
