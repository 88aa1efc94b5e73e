/*
 * Edits the user's signature inside PersonInfoActivity. A text watcher shows a warning toast on
 * each change while the text is longer than 30 characters, but does not cut the text. Confirm
 * sends the trimmed text through UpdateSignatureTask, then closes the panel and calls the
 * activity's updateSignature without waiting. On errorCode 0 the task caches the signature,
 * broadcasts refreshMyoddsListReceiverAction and reports any reward.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.PersonInfoActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人签名
 */
public class UpdatePersonSignatureFragment extends BaseFragment implements
		View.OnClickListener {

	private PersonInfoActivity mActivity;

	private TextView next;

	private LinearLayout win_left_icon;

	public EditText inputSignature;

	private boolean isOk;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host to PersonInfoActivity; a different host throws ClassCastException here.
		mActivity = (PersonInfoActivity) getActivity();
	}

	/**
	 * Created in onCreateView from mActivity, so it is null until the view is built.
	 */
	private SharePreferenceUtil share;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.update_person_signature, null);
		share = new SharePreferenceUtil(mActivity, "win9008LocalCache");
		win_left_icon = (LinearLayout) view.findViewById(R.id.win_left_icon);
		next = (TextView) view.findViewById(R.id.next);
		inputSignature = (EditText) view.findViewById(R.id.update_signature);
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		inputSignature.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every edit, so each key typed past 30 characters repeats the toast; the
				// count is in chars, whatever the script.
				if (s != null && s.toString().length() > 30) {
					Toast.makeText(mActivity, R.string.update_sign_redminer,
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	public String updateSignature;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.win_left_icon:
			updateSignature();
			break;
		case R.id.next:
			// No check runs here, so an empty box sends an empty accSlogan.
			updateSignature = inputSignature.getText().toString().trim();
			new UpdateSignatureTask(updateSignature).execute();
			// Closes the panel and calls the activity's updateSignature right away; the cache
			// changes only when onPostExecute sees errorCode 0.
			updateSignature();
			mActivity.updateSignature();
			break;
		}
	}

	/**
	 * Hides rather than removes the fragment, with a slide animation, and dismisses the keyboard
	 * from both views' windows.
	 */
	public void updateSignature() {
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
				.hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
	}

	/**
	 * Takes the signature through the constructor, so the execute() arguments are not read.
	 */
	class UpdateSignatureTask extends AsyncTask<String, Void, String> {

		private String signature;

		public UpdateSignatureTask(String signature) {
			this.signature = signature;
		}

		@Override
		protected String doInBackground(String... arg0) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("accSlogan", signature));
			// column tells savePernInf to update accSlogan from the parameter of the same name.
			params.add(new BasicNameValuePair("column", "accSlogan"));

			String url = AppConfig.SERVER_HOST + "api/user/savePernInf";
			String resultData = null;
			try {
				resultData = HttpClientHelper.getDataFromServer(mActivity,
						url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the request threw AppException, and a failure toast is shown.
			if (null != result && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The cached signature is replaced only when errorCode is 0, so a failure
					// keeps the previous one.
					if (jsonObject.getInt("errorCode") == 0) {
						share.setAccSlogan(signature);
						// object is read as a reward count: 3 shows the success text with 3
						// appended, and 0 or less shows plain success. The broadcast goes out
						// before either toast.
						int money = jsonObject.getInt("object");
						mActivity.sendBroadcast(new Intent(
								"refreshMyoddsListReceiverAction"));

						if (money > 0) {
							Toast.makeText(mActivity,
									"修改成功,又赚到" + money + "云豆", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(mActivity, "修改成功",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(mActivity, "修改失败", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					// Malformed JSON, or a missing errorCode or object, only prints the trace,
					// with no toast.
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mActivity, "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
