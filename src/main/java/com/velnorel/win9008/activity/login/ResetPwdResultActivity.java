/*
 * Shows the outcome of password recovery, chosen by the "classType" extra, and sends the user back
 * to the login screen.
 */
package com.velnorel.win9008.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;

/**
 * 找回密码结果：classType为FindPasswordPhoneActivity(短信重置成功)或FindPasswordEmailActivity(邮件已发送)。
 */
public class ResetPwdResultActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView tvResult;
	private Button btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd_result);

		// 标题栏
		this.initTitle(R.string.password_find, 0, -1, -1);

		this.initViews();

		this.initEvents();
	}

	@Override
	protected void initViews() {
		tvResult = (TextView) findViewById(R.id.tv_reset_result);
		btnLogin = (Button) findViewById(R.id.btn_reset_result_login);

		// Comparing from the constant side means a missing extra gives false rather than an
		// exception. Any value other than "FindPasswordEmailActivity", including none, shows the
		// reset-success text.
		if ("FindPasswordEmailActivity".equals(getIntent().getStringExtra(
				"classType"))) {
			tvResult.setText("重置密码的邮件已发送，请登录邮箱查收");
		} else {
			tvResult.setText("密码重置成功，请使用新密码登录");
		}
	}

	@Override
	protected void initEvents() {
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_result_login: // 回到登录页面，保留已打开的登录页
			Intent intent = new Intent(this, LoginActivity.class);
			// With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task has the screens
			// above it removed and receives this intent instead of being recreated. If none
			// exists, a new one starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
	}
}
