/*
 * Binds a mobile number to the account in two steps. onClick validates the number, and
 * getVerifyCode asks AsyncTaskMethodUtil to send an SMS code, starting a countdown on success.
 * VerifyPhoneTask then posts the number and code to user!verifyPhoneNo.do. A successful bind
 * stores the number in the shared preferences and HttpClientHelper, then either opens MainActivity
 * or returns result code 1000. The countdown runnable shares the timer field and the send-code
 * view with the click handler, and onDestroy removes it.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定手机：获取验证码后验证并保存。goMain为true时绑定后进入主界面，
 * 否则返回结果码1000和phone。
 */
public class BandingPhoneActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private EditText etPhone;
	private EditText etCode;
	private TextView tvSendCode;
	private Button btnSave;

	private SharePreferenceUtil share;
	private boolean goMain;
	/**
	 * Refreshed from the input on each click before checkPhone or getVerifyCode reads it.
	 */
	private String phone;
	/** 剩余时间 */
	private int timer = 59;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banding_phone);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		goMain = getIntent().getBooleanExtra("goMain", false);

		// 标题栏
		this.initTitle("绑定手机", 0, -1, -1);

		this.initViews();

		this.initEvents();
	}

	@Override
	protected void initViews() {
		etPhone = (EditText) findViewById(R.id.et_banding_phone);
		etCode = (EditText) findViewById(R.id.et_banding_code);
		tvSendCode = (TextView) findViewById(R.id.tv_banding_send_code);
		btnSave = (Button) findViewById(R.id.btn_banding_save);
		// Prefills any number the caller passed in the "phone" extra.
		etPhone.setText(getIntent().getStringExtra("phone"));
	}

	@Override
	protected void initEvents() {
		tvSendCode.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_banding_send_code: // 获取验证码
			phone = etPhone.getText().toString().trim();
			if (checkPhone()) {
				// The send-code view stays unclickable until the request fails or the countdown
				// ends.
				tvSendCode.setClickable(false);
				tvSendCode.setBackgroundColor(getResources().getColor(
						R.color.bg_regpage_waiting_getidentify));
				getVerifyCode();
			}
			break;
		case R.id.btn_banding_save: // 绑定
			phone = etPhone.getText().toString().trim();
			if (!checkPhone()) {
				break;
			}
			if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				new VerifyPhoneTask(phone, etCode.getText().toString().trim())
						.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the phone field rather than a parameter, so callers set it first. It accepts exactly
	 * 11 digits starting with 1: "12345678901" passes, while "1234567890" or "22345678901" fails
	 * with the format toast.
	 */
	private boolean checkPhone() {
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.regpage_phone_format,
					Toast.LENGTH_LONG).show();
			return false;
		} else if (!phone.matches("^[1]\\d{10}$")) {
			Toast.makeText(this, R.string.regpage_txtremider_phone,
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private void getVerifyCode() {
		Map<String, String> rawParams = new HashMap<String, String>();
		rawParams.put("cellPhoneNo", phone);

		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorCode) {
				// An error code of -1 means failure, with result holding the message, and the view
				// is made clickable again so the user can retry. Any other code is treated as
				// sent.
				if (Integer.parseInt(errorCode) == -1) {
					Toast.makeText(BandingPhoneActivity.this, (String) result,
							Toast.LENGTH_LONG).show();
					tvSendCode.setClickable(true);
					tvSendCode.setBackgroundColor(getResources().getColor(
							R.color.bg_regpage_getidentifying));
				} else {
					// The first countdown tick runs one second after success.
					tvSendCode.setText(R.string.regpage_et_remider_sended);
					// 发送验证码成功后开始倒计时
					handler.postDelayed(runnable, 1000);
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(this).getVerifyCode(this, rawParams,
				dataCallBackListener);
	}

	private Handler handler = new Handler();

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The first run shows 59 and leaves 58. The run that shows 1 drops timer to 0 and at
			// once replaces the text with the send-again label, about 59 seconds after the send.
			// So the visible count runs from 59 down to 2.
			tvSendCode.setText("已发送(" + timer + ")");
			timer--;
			if (timer != 0) {
				handler.postDelayed(this, 1000);
			} else {
				// 可以再次发送验证码
				tvSendCode.setText(R.string.regpage_phone_sendagain);
				tvSendCode.setClickable(true);
				tvSendCode.setBackgroundColor(getResources().getColor(
						R.color.bg_regpage_getidentifying));
				// Reset so the next send starts a fresh 59-second count.
				timer = 59;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops a pending tick from touching the views after the screen is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * 验证并绑定手机号
	 */
	class VerifyPhoneTask extends AsyncTask<String, Void, String> {
		private String cellPhoneNo;
		private String regCode;

		public VerifyPhoneTask(String cellPhoneNo, String regCode) {
			this.cellPhoneNo = cellPhoneNo;
			this.regCode = regCode;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String url = AppConfig.SERVER_HOST + "user!verifyPhoneNo.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("regCode", regCode));
			params.add(new BasicNameValuePair("cellPhoneNo", cellPhoneNo));
			String data = null;
			try {
				data = HttpClientHelper.getDataFromServer(
						BandingPhoneActivity.this, url, params);
			} catch (AppException e) {
				// A failed request leaves data null, which onPostExecute passes on to jsonUtils.
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissLoadingDialog();
			// Success is judged by jsonUtils returning non-null; on null, nothing happens here
			// beyond hiding the dialog.
			if (HttpClientHelper.jsonUtils(BandingPhoneActivity.this, result) != null) {
				// The number is saved and marked as validated in the preferences, and copied into
				// HttpClientHelper.cellPhoneNo.
				share.setCellPhoneNo(cellPhoneNo);
				share.setAccValidPhoneNo(1);
				HttpClientHelper.cellPhoneNo = cellPhoneNo;
				Toast.makeText(BandingPhoneActivity.this, "绑定成功",
						Toast.LENGTH_SHORT).show();
				if (goMain) {
					startActivity(new Intent(BandingPhoneActivity.this,
							MainActivity.class));
				} else {
					Intent data = new Intent();
					data.putExtra("phone", cellPhoneNo);
					// A caller that opened this screen for a result gets code 1000 with the bound
					// number in "phone".
					setResult(1000, data);
				}
				finish();
			}
		}
	}
}
