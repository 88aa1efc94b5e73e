/*
 * Collects a phone number for password recovery, asks the server to send a reset verification code
 * to it, and on success hands the number to FindPasswordPhoneActivity. onCreate sets the title and
 * calls initViews, which finds the views, underlines the email-recovery link and opens the
 * keyboard on the number field; initEvents then wires both buttons to onClick. The next button
 * checks that the number is present and well formed, disables itself while the request runs, and
 * the callback either re-enables it or moves on to the next screen.
 */
package com.velnorel.win9008.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.EditTextWithClearButon;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private RelativeLayout nextBtn;
	private TextView fromEmailBtn;
	/**
	 * True while the next button may start a request; set false when a request starts and back to
	 * true by the failure callback.
	 */
	private boolean canClick = true;
	private EditTextWithClearButon phoneNumberEdit;
	private String phoneTxt;

	/**
	 * Used by the async callback and the email link to build intents.
	 */
	private Context mContext;

	/** 剩余时间 */
	private int timer = 119;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpasswork);

		// 标题栏
		this.initTitle(R.string.password_find, 0, -1, -1);

		this.initViews();

		this.initEvents();
	}

	@Override
	protected void initViews() {

		nextBtn = (RelativeLayout) findViewById(R.id.nextBtn);
		fromEmailBtn = (TextView) findViewById(R.id.find_from_email);
		// 下划线
		fromEmailBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fromEmailBtn.getPaint().setAntiAlias(true);

		phoneNumberEdit = (EditTextWithClearButon) findViewById(R.id.input_phone_number);
		phoneNumberEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		// 延迟获取焦点并弹出软键盘
		Handler mHandler = new Handler();
		// Posted 100 ms later rather than run at once, so focus and the forced keyboard happen
		// after initViews and onCreate have returned.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				phoneNumberEdit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) phoneNumberEdit
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		}, 100);

		initEvents();
	}

	@Override
	protected void initEvents() {
		nextBtn.setOnClickListener(this);
		fromEmailBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();

		switch (v.getId()) {
		
		case R.id.win_left_icon: // 返回
			this.finish();
			break;
		case R.id.nextBtn: // 下一步

			phoneTxt = phoneNumberEdit.getText().toString().trim();

			// The text is trimmed first, so input of only spaces counts as empty and gets the
			// format toast.
			if (phoneTxt == null || phoneTxt.equals("")) {

				Toast.makeText(
						this,
						R.string.regpage_phone_format,
						Toast.LENGTH_LONG).show();

			} else if (!phoneTxt.matches("^[1]\\d{10}$")) {

				// The pattern accepts exactly 11 digits starting with 1: "13800138000" passes,
				// while "23800138000" or the 10-digit "1380013800" reach this toast.
				Toast.makeText(
						this,
						R.string.regpage_txtremider_phone,
						Toast.LENGTH_LONG).show();

			} else {

				
				// Blocks repeated taps so no second code request is sent while one is in flight.
				if (canClick) {
					nextBtn.setClickable(false);
					canClick = false;
				}

				// 获取验证码
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("cellPhoneNo", phoneTxt);
				rawParams.put("sendMsgType", "RESET_PWD");
				// The check value is the MD5 of the number joined to a fixed suffix;
				// FindPasswordPhoneActivity builds the same value when the code is resent.
				rawParams.put("encryptStr", Utils.MD5Code(phoneTxt + "FhU0mz5/cwg="));

				AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorCode) {

						// An error code of -1 means failure, with result holding the message to
						// show; a code that is not an integer makes parseInt throw.
						if (Integer.parseInt(errorCode) == -1) {
							Toast.makeText(FindPasswordActivity.this, (String) result,
									Toast.LENGTH_LONG).show();
							canClick = true;
							nextBtn.setClickable(true);
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, FindPasswordPhoneActivity.class);
							// The next screen reads the number back under the "phoneno" key and
							// checks it again.
							intent.putExtra("phoneno", phoneTxt);
							startActivity(intent);
							// Finishing removes this screen, so going back from the next step
							// skips it.
							FindPasswordActivity.this.finish();
						}
					}
				};
				
				AsyncTaskMethodUtil.getInstances(this).getVerifyCode(this, rawParams, dataCallBackListener);
			}

			break;

		case R.id.find_from_email: // 邮箱找回密码
			// Switching to email recovery leaves this screen on the back stack.
			intent.setClass(mContext, FindPwdEmailActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
