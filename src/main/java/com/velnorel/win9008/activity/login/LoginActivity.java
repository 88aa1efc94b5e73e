/*
 * Signs the user in by name and password, or starts a WeChat authorization, and links to password
 * recovery and registration. A password login hashes the password with CipherUtils.encryptToMD5,
 * runs LoginTask, and waits for myHandler to receive message 1. The "isFinish" extra read in
 * onCreate then decides whether the screen returns a result to its caller or opens MainActivity.
 * The WeChat path finishes this screen once sendReq accepts the request.
 */
package com.velnorel.win9008.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.LoginTask;
import com.velnorel.win9008.ui.RegisterActivity;
import com.velnorel.win9008.util.CipherUtils;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 登录页面：用户名密码登录、微信登录，找回密码和注册的入口。
 * isFinish为true(默认)时登录成功返回原页面(结果码1000)，否则进入主界面。
 */
public class LoginActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private EditText etUserName;
	private EditText etPassword;
	private Button btnLogin;
	private TextView tvFindPwd;
	private TextView tvRegister;
	private TextView tvWeixinLogin;

	private SharePreferenceUtil share;
	/**
	 * True unless the caller passes "isFinish" as false; myHandler reads it after a successful
	 * login.
	 */
	private boolean isFinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		isFinish = getIntent().getBooleanExtra("isFinish", true);

		// 标题栏
		this.initTitle("登录", 0, -1, -1);

		this.initViews();

		this.initEvents();
	}

	@Override
	protected void initViews() {
		etUserName = (EditText) findViewById(R.id.et_login_username);
		etPassword = (EditText) findViewById(R.id.et_login_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvFindPwd = (TextView) findViewById(R.id.tv_login_findpwd);
		tvRegister = (TextView) findViewById(R.id.tv_login_register);
		tvWeixinLogin = (TextView) findViewById(R.id.tv_login_weixin);
		// Prefills the user name last kept in the shared preferences.
		etUserName.setText(share.getName());
	}

	@Override
	protected void initEvents() {
		btnLogin.setOnClickListener(this);
		tvFindPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvWeixinLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front and is given a target only by the find-password and
		// register branches.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_login: // 登录
			String userName = etUserName.getText().toString().trim();
			String password = etPassword.getText().toString();
			// The user name is trimmed but the password is not, so any spaces in a password are
			// kept and hashed as typed.
			if (userName.equals("")) {
				etUserName.requestFocus();
				Toast.makeText(this, R.string.user_name_input_hint,
						Toast.LENGTH_SHORT).show();
			} else if (password.equals("")) {
				etPassword.requestFocus();
				Toast.makeText(this, R.string.password_input_hint,
						Toast.LENGTH_SHORT).show();
			} else {
				// Only the MD5 hash of the password is handed to LoginTask, which reports back
				// through myHandler.
				new LoginTask(userName, CipherUtils.encryptToMD5(password),
						this, myHandler).execute();
			}
			break;
		case R.id.tv_login_findpwd: // 找回密码
			intent.setClass(this, FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login_register: // 注册
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login_weixin: // 微信登录，结果由WXEntryActivity接收
			IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
			// The app id is registered before the request is built; if sendReq returns false, this
			// screen stays open and shows an error toast.
			api.registerApp(WX_APP_ID);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state string goes out with the request, and the "snsapi_userinfo" scope asks for
			// the user's profile.
			req.state = "win9008_login";
			if (api.sendReq(req)) {
				finish();
			} else {
				Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 登录成功后返回原页面或进入主界面
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 is the only case handled; it sets the isOtherLogin preference to 0
				// before leaving.
				share.setIsOtherLogin(0);
				Toast.makeText(LoginActivity.this, R.string.login_suss,
						Toast.LENGTH_SHORT).show();
				if (isFinish) {
					// 4: 主界面停留在当前页并刷新我的页面
					Intent data = new Intent();
					data.putExtra("toPlan", 4);
					// Result code 1000 is what a caller receives when it opened this screen for a
					// result.
					setResult(1000, data);
				} else {
					startActivity(new Intent(LoginActivity.this,
							MainActivity.class));
				}
				finish();
				break;
			}
			super.handleMessage(msg);
		}

	};
}
