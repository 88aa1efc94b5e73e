/*
 * Lets the user change their phone number in two steps: request a verification code for the
 * number, then send the number and code to the server. A resend click checks the number's format
 * and asks for a code, and on success a Handler-driven runnable counts down on the resend control.
 * A next click reads both inputs into the fields updatePhone and code, which UpdatePhoneTask reads
 * in the background, so they must be set before the task runs. On success the number is saved to
 * local preferences, the fragment hides itself and the host activity is told to refresh.
 */
package com.velnorel.win9008.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.PersonInfoActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePersonPhoneFragment extends BaseFragment implements
		View.OnClickListener {
	
	/**
	 * Set in onCreate by casting the host, so the fragment must be attached to a
	 * PersonInfoActivity; used for toasts, preferences and the success callback.
	 */
	private PersonInfoActivity mActivity;
	public EditText et_reg_phoneno;
    private ImageView win_left_icon;
    private TextView identifying_code, next, tvSendAgain;
    private String code;
    /**
     * Refreshed from the input on every resend or next click; read by getVerifyCode and the task,
     * and stored on success.
     */
    public String updatePhone;
    /**
     * Seconds shown on the resend control; reset to 59 once the countdown reaches zero.
     */
    private int timer = 59;
    private SharePreferenceUtil share;
    private String verification;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (PersonInfoActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.update_person_phone, null);
		share = new SharePreferenceUtil(mActivity, "win9008LocalCache");

		et_reg_phoneno = (EditText) view.findViewById(R.id.et_reg_phoneno);

		win_left_icon = (ImageView) view.findViewById(R.id.win_left_icon);
		identifying_code = (TextView) view.findViewById(R.id.identifying_code);
		tvSendAgain = (TextView) view.findViewById(R.id.resend);
		next = (TextView) view.findViewById(R.id.next);

		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		tvSendAgain.setOnClickListener(this);
		return view;
	}
	
	/**
	 * Bound to the looper of the thread that builds the fragment, so the runnable touches views on
	 * that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Each run shows timer, decrements it and reposts itself one second later. For example, timer
	 * 59 shows "(59)" and becomes 58, and so on down to showing "(1)". At that point timer becomes
	 * 0, so resend is re-enabled and timer goes back to 59.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// handler自带方法实现定时器
			tvSendAgain.setText("已发送("+timer+")");
			timer--;
			if (timer != 0) {
				handler.postDelayed(this, 1000);
			} else {
				tvSendAgain.setText(R.string.regpage_phone_sendagain);
				tvSendAgain.setClickable(true);
				tvSendAgain.setBackgroundColor(getResources().getColor(
						R.color.bg_regpage_getidentifying));
				timer = 59;
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Drops any pending tick so the countdown cannot touch views after they are destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back just hides the fragment and saves nothing.
		case R.id.win_left_icon:
			updatePhone();
			break;
		case R.id.next:// 点击提交修改手机号码按钮
			updatePhone = et_reg_phoneno.getText().toString().trim();
			// The code is taken from identifying_code and only checked for emptiness before
			// sending.
			code = identifying_code.getText().toString().trim();
			if (code!=null&&!TextUtils.isEmpty(code)) {
				// 网络请求连接请求
				new UpdatePhoneTask().execute();
			}else {
				Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.resend:// 发送验证码，并且在60秒内不能再次点击
			updatePhone = et_reg_phoneno.getText().toString().trim();
			if (updatePhone.length()<0&&updatePhone.length()>11) {
				Toast.makeText(mActivity, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			
			
			// Accepts exactly 11 digits starting with 1 followed by 3 to 9. For example,
			// 17812345678 passes and 12812345678 is rejected.
			if (!updatePhone.matches("^[1][3-9]\\d{9}$")) {
				Toast.makeText(mActivity, R.string.regpage_txtremider_phone,
						Toast.LENGTH_LONG).show();
				break;
			}
			// Disabled before the request so repeated taps cannot send again; the callback
			// re-enables it on failure.
			tvSendAgain.setClickable(false);
			tvSendAgain.setBackgroundColor(getResources().getColor(
					R.color.bg_regpage_waiting_getidentify));
			getVerifyCode();// 获取验证码
			break;

		default:
			break;
		}
	}
	
	private void getVerifyCode() {
		
		Map<String, String> rawParams = new HashMap<String, String>();
		rawParams.put("cellPhoneNo", updatePhone);
		
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallbackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorCode) {
				// An errorCode of "-1" means failure: result is shown as the message and resend is
				// re-enabled. Any other code starts the countdown. A null or non-numeric errorCode
				// makes parseInt throw NumberFormatException.
				if (Integer.parseInt(errorCode) == -1) {
					Toast.makeText(mActivity, (String) result,
							Toast.LENGTH_LONG).show();
					tvSendAgain.setBackgroundColor(getResources().getColor(
							R.color.bg_regpage_getidentifying));
					tvSendAgain.setClickable(true);
				} else {
					tvSendAgain.setText(getResources().getText(
							R.string.regpage_et_remider_sended));
					tvSendAgain.setClickable(false);
					tvSendAgain.setBackgroundColor(getResources().getColor(
							R.color.bg_regpage_waiting_getidentify));
					// First tick comes one second after the "sent" label set above.
					handler.postDelayed(runnable, 1000);
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mActivity).getVerifyCode(mActivity, rawParams, dataCallbackListener);
	}
	
	/**
	 * Used both by the back icon and after a successful save. It hides the fragment with a slide
	 * animation, then closes the soft keyboard through two views' window tokens.
	 */
	public void updatePhone(){
		// 隐藏Fragment
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
				.hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(next
				.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
	}
	/**
	 * 提交修改手机号码请求
	 */
	class UpdatePhoneTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// 修改手机号码接口：/api/user/savePernInf
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("cellPhoneNo",
					updatePhone));
			nameValuePairs.add(new BasicNameValuePair("regCode", code));
			nameValuePairs.add(new BasicNameValuePair("column", "cellPhoneNo"));

			String url = AppConfig.SERVER_HOST + "api/user/savePernInf";
			String resultData = null;
			try {
				resultData = HttpClientHelper.getDataFromServer(mActivity, url,
						nameValuePairs);
			} catch (AppException e) {
				// On an AppException the task returns null, and onPostExecute then shows a failure message.
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
				// The cached number is replaced only when errorCode is 0.
				if (result != null && !TextUtils.isEmpty(result.toString())) {
					try {
						// Expects a JSON object with errorMessage and errorCode. A missing key
						// throws JSONException, which is only logged, so no toast appears.
						JSONObject jsonObject = new JSONObject(result.toString());
						String errorMessage = jsonObject.getString("errorMessage");
						int errorCode = jsonObject.getInt("errorCode");
						if (errorCode == 0) {
							// Saves locally first, then hides the fragment, lets the activity
							// refresh and clears the code input.
							share.setCellPhoneNo(updatePhone);
							updatePhone();
							mActivity.updatePhone();
							Toast.makeText(mActivity, "修改成功", Toast.LENGTH_LONG).show();
							identifying_code.setText("");
						} else if(errorMessage != null && !TextUtils.isEmpty(errorMessage)){
							
							Toast.makeText(mActivity, errorMessage, Toast.LENGTH_LONG).show();
						}
						else{
							Toast.makeText(mActivity, "修改失败", Toast.LENGTH_LONG).show();
						}
						 
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(mActivity, "修改失败", Toast.LENGTH_LONG).show();
				}
		}

	}

}
