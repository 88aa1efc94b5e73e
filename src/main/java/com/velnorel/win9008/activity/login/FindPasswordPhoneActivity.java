/*
 * Second step of phone password recovery: it shows the number passed in, runs a countdown before
 * the code can be resent, and sends the verification code and new password to the server. The
 * countdown lives in handler, which reschedules a REFLESH message every second while the timer
 * field counts down, and shares the timer and message fields with getVerifyCode. The confirm
 * button checks the password length, replaces pwd with its MD5 hash, reads the code into a field
 * and starts GetPwdByPhoneAysncTask, whose background step reads phoneno, code and pwd from the
 * activity. A server errorCode of "0" opens ResetPwdResultActivity and closes this screen; any
 * other code shows the server message.
 */
package com.velnorel.win9008.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.CipherUtils;
import com.velnorel.win9008.util.CustomerHttpClient;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.EditTextWithClearButon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindPasswordPhoneActivity extends BaseFragmentActivity {

	private RelativeLayout sureBtn;
	private LinearLayout linearPwd;
	private EditTextWithClearButon etPhoneTxt;
	private EditTextWithClearButon etNewPwd;
	private ImageView ivPwdCanSee;
	private TextView sendIdentifying;
	private TextView phoneNumber;
	private Context mContext;
	/**
	 * Holds the most recently obtained countdown message; it is reassigned each time a new one is
	 * scheduled.
	 */
	private Message message;
	/** 剩余时间 */
	private int timer = 119;

	/**
	 * Counts taps on the visibility icon: odd means the next tap shows plain text, even means it
	 * masks again, so starting at 1 makes the first tap reveal the password.
	 */
	private int clickTotal = 1;

	/**
	 * Set on the UI thread before the task starts and read later by doInBackground.
	 */
	private String code;
	/**
	 * Holds the MD5 hash of the new password once the confirm checks pass, not the typed text.
	 */
	private String pwd;
	/**
	 * The number from the intent extra; every request on this screen sends it.
	 */
	private String phoneno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_password);

		// 标题栏
		this.initTitle(R.string.password_find, 0, -1, -1);

		mContext = this;
		this.initViews();

		this.initEvents();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown messages so the handler stops updating views after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initViews() {

		linearPwd = (LinearLayout) findViewById(R.id.linear_pwd);
		sureBtn = (RelativeLayout) findViewById(R.id.sure_password);
		etPhoneTxt = (EditTextWithClearButon) findViewById(R.id.input_identifying_code);
		etNewPwd = (EditTextWithClearButon) findViewById(R.id.input_new_password1);
		ivPwdCanSee = (ImageView) findViewById(R.id.img_newpwd_cansee);
		sendIdentifying = (TextView) findViewById(R.id.send_identifying);
		phoneNumber = (TextView) findViewById(R.id.phone_number);

		// Only a number that passes the same 11-digit check as the first screen starts the
		// countdown and shows the formatted number; any other value leaves both untouched.
		phoneno = getIntent().getStringExtra("phoneno");
		// 手机号码正则表达式
		if (phoneno != null && !"".equals(phoneno) && !"null".equals(phoneno)
				&& phoneno.matches("^[1]\\d{10}$")) {
			// 显示开始计时
			sendIdentifying.setText(getResources().getText(
					R.string.regpage_et_remider_sended));
			sendIdentifying.setClickable(false);
			sendIdentifying.setBackgroundColor(getResources().getColor(
					R.color.bg_regpage_waiting_getidentify));

			// 发送验证码成功后开始倒计时
			message = handler.obtainMessage();
			// The countdown starts at once because the first screen already had the code sent; the
			// first tick arrives after one second.
			message.what = REFLESH;
			handler.sendMessageDelayed(message, 1000);
			sendIdentifying.setClickable(false);
			sendIdentifying.setBackgroundColor(getResources().getColor(
					R.color.bg_regpage_waiting_getidentify));
			// Splits the number 3-4-4, so "13800138000" shows as "138-0013-8000"; the earlier
			// pattern match guarantees the 11 characters these substrings need.
			String phone = phoneno.substring(0, 3) + "-"
					+ phoneno.substring(3, 7) + "-" + phoneno.substring(7, 11);
			phoneNumber.setText(phone);
		}
	}

	/** 获取验证码 */
	private void getVerifyCode() {
		// 获取验证码
		Map<String, String> rawParams = new HashMap<String, String>();
		// Same request as the first screen, using the number received in the intent.
		rawParams.put("cellPhoneNo", phoneno);
		rawParams.put("sendMsgType", "RESET_PWD");
		rawParams.put("encryptStr", Utils.MD5Code(phoneno + "FhU0mz5/cwg="));

		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorCode) {

				// On -1 the resend button is enabled again so the user can retry; any other code
				// starts a new countdown.
				if (Integer.parseInt(errorCode) == -1) {
					Toast.makeText(FindPasswordPhoneActivity.this, (String) result,
							Toast.LENGTH_LONG).show();
					// 可以再次发送验证码
					sendIdentifying.setClickable(true);
					sendIdentifying.setBackgroundColor(getResources().getColor(
							R.color.bg_regpage_getidentifying));
				} else {
					// 显示开始计时
					sendIdentifying.setText(getResources().getText(
							R.string.regpage_et_remider_sended));
					sendIdentifying.setClickable(false);
					sendIdentifying.setBackgroundColor(getResources().getColor(
							R.color.bg_regpage_waiting_getidentify));

					// 发送验证码成功后开始倒计时
					message = handler.obtainMessage();
					message.what = REFLESH;
					handler.sendMessageDelayed(message, 1000);
				}
			}
		};
		
		// The callback above runs once the request finishes and sets the resend button's state.
		AsyncTaskMethodUtil.getInstances(this).getVerifyCode(this, rawParams, dataCallBackListener);
	}

	@Override
	protected void initEvents() {
		sureBtn.setOnClickListener(clickListener);
		sendIdentifying.setOnClickListener(clickListener);
		ivPwdCanSee.setOnClickListener(clickListener);

		// 增加焦点背景
		etNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					linearPwd.setBackground(getResources().getDrawable(
							R.drawable.bg_update_focus_pwd));
				} else {
					// 此处为失去焦点时的处理内容
					linearPwd.setBackground(getResources().getDrawable(
							R.drawable.bg_update_pwd));
				}
			}

		});

	}

	// 点击事件集合
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			// 重新发送验证码
			case R.id.send_identifying:

				// Disabled before the request so it cannot be tapped again while the code is being
				// sent; the callback enables it again on failure.
				sendIdentifying.setClickable(false);
				sendIdentifying.setBackgroundColor(getResources().getColor(
						R.color.bg_regpage_waiting_getidentify));

				// 获取验证码远程数据
				getVerifyCode();
				
				break;

			// 新密码是否可见
			case R.id.img_newpwd_cansee:

				// 点击一次以后 标识改变，如果是奇数则显示明文，偶数则显示密文
				if (clickTotal % 2 != 0) {

					// Shows the password as plain text and switches the icon to the one for
					// masking it again.
					etNewPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					ivPwdCanSee.setImageResource(R.drawable.cipherpwd);

				} else {

					etNewPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					ivPwdCanSee.setImageResource(R.drawable.plainpwd);

				}

				// Advancing the count flips which branch the next tap takes.
				clickTotal++;

				break;

			// 确认修改密码
			case R.id.sure_password:

				// First check uses the trimmed length, so "  abcd  " counts as 4 and is rejected.
				int lenght = etNewPwd.getText().toString().trim().length();

				if (lenght < 6 || lenght > 16) {
					Toast.makeText(mContext,
							R.string.find_pwd_byphone_ruleremi,
							Toast.LENGTH_SHORT).show();
				} else {

					// The password is taken untrimmed, so the check below looks at the raw length,
					// including spaces, against the same 6 to 16 range.
					pwd = etNewPwd.getText().toString();

					if (pwd == null || pwd.length() < 6 || pwd.length() > 16) {

						Toast.makeText(FindPasswordPhoneActivity.this,
								R.string.find_pwd_byphone_ruleremi,
								Toast.LENGTH_LONG).show();

					} else {

						// 进行MD5加密
						pwd = CipherUtils.encryptToMD5(pwd);

						// 获取添写的手机验证码
						code = etPhoneTxt.getText().toString().trim();

						// The task reads phoneno, code and pwd from this activity, so they must be
						// set before this call.
						new GetPwdByPhoneAysncTask().execute();

					}
				}

				break;

			default:
				break;
			}
		}
	};

	/** 刷新倒计时消息 */
	private static final int REFLESH = 1;

	/** 更新 */
	private Handler handler = new Handler() {
		// Each REFLESH tick shows the current timer value, then decrements it and schedules the
		// next tick one second later. When the value shown is 1 the decrement reaches 0, and that
		// same tick replaces the text with the send-again label, so the visible count runs from
		// 119 down to 2. The timer is then reset for the next round.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			/** 发送验证码成功后的发送 */
			case REFLESH:
				sendIdentifying.setText("已发送(" + timer + ")");
				timer = timer - 1;
				if (timer != 0) {

					// 已经发送，还剩几秒
					message = handler.obtainMessage();
					message.what = REFLESH;
					handler.sendMessageDelayed(message, 1000);

				} else {

					// 可以再次发送验证码
					sendIdentifying.setText(R.string.regpage_phone_sendagain);
					sendIdentifying.setClickable(true);
					sendIdentifying.setBackgroundColor(getResources().getColor(
							R.color.bg_regpage_getidentifying));
					// Restored so a later resend counts down from 119 again.
					timer = 119;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runnable form of the same countdown, using postDelayed on handler and the same timer field
	 * and button updates as the REFLESH case.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			sendIdentifying.setText("已发送(" + timer + ")");
			timer = timer - 1;
			if (timer != 0) {
				handler.postDelayed(this, 1000);
			} else {
				// 可以再次发送验证码
				sendIdentifying.setText(R.string.regpage_phone_sendagain);
				sendIdentifying.setClickable(true);
				sendIdentifying.setBackgroundColor(getResources().getColor(
						R.color.bg_regpage_getidentifying));
				timer = 119;
			}
		}
	};

	/**
	 * 根据手机号码找回密码
	 * 
	 */
	class GetPwdByPhoneAysncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// 手机端修改密码 api/getPwdByPhone
			String url = AppConfig.SERVER_HOST + "api/getPwdByPhone";

			// Stays empty if the request throws, which onPostExecute treats the same as a null
			// reply.
			String data = "";
			try {
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("cellPhoneNo", phoneno);
				rawParams.put("regCode", code);
				// pwd already holds the MD5 hash, so only the hash is sent.
				rawParams.put("newPassword", pwd);

				data = CustomerHttpClient.getInstance().doPost(url, rawParams);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);

			// A missing, empty or literal "null" reply counts as a failed send.
			if (data == null || "null".equals(data) || "".equals(data)) {
				Logger.w("&&&", "data返回为null");
				Toast.makeText(FindPasswordPhoneActivity.this,
						R.string.find_pwd_byphone_sendfail,
						Toast.LENGTH_LONG).show();
			} else {
				try {
					Logger.w("&&&", "result返回为" + data);

					JSONObject obj = new JSONObject(data);
					// getString throws if the key is absent; the catch below then shows the
					// generic failure toast.
					String errorCode = obj.getString("errorCode");

					// A blank or "null" error code falls through with no message shown.
					if (errorCode != null && !"".equals(errorCode)
							&& !"null".equals(errorCode)) {
						// 重键成功
						if ("0".equals(errorCode)) {

							Logger.w("&&&", "修改成功！");

							Intent intent = new Intent();
							intent.setClass(mContext,
									ResetPwdResultActivity.class);
							// Tells the result screen that the reset came from phone recovery.
							intent.putExtra("classType",
									"FindPasswordPhoneActivity");
							startActivity(intent);

							FindPasswordPhoneActivity.this.finish();
							// 重键失败
						} else {

							Logger.w("&&&", "修改失败！");

							// Shown only when the server's message is neither empty nor the
							// literal "null".
							String errorMessage = obj
									.getString("errorMessage");

							if (!TextUtils.isEmpty(errorMessage)
									&& !"null".equals(errorMessage)) {
								Toast.makeText(
										FindPasswordPhoneActivity.this,
										errorMessage, Toast.LENGTH_LONG)
										.show();
							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.w("&&&", "修改失败！");
					Toast.makeText(FindPasswordPhoneActivity.this,
							R.string.find_pwd_byphone_sendfail,
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

}
