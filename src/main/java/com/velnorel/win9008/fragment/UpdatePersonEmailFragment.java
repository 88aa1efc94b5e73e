/*
 * Edits the user's email address inside PersonInfoActivity. On confirm, the trimmed text is
 * checked against an address pattern; a failing entry shows a notice and the panel stays open. A
 * passing entry starts UpdateEmailTask, then hides the panel and calls the activity's updateEmail
 * at once, without waiting for the reply. The task posts the address to savePernInf on a
 * background thread and, on errorCode 0, writes it to the win9008LocalCache store and reports any
 * reward the server returns.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 修改个人邮箱
 */
public class UpdatePersonEmailFragment extends BaseFragment implements
		View.OnClickListener {

	private PersonInfoActivity mActivity;

	private RelativeLayout next;

	private ImageView win_left_icon;

	public EditText update_email;

	private SharePreferenceUtil share;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host to PersonInfoActivity; a different host throws ClassCastException here.
		mActivity = (PersonInfoActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null parent means the root's layout_ attributes are not applied.
		View view = inflater.inflate(R.layout.update_person_email, null);
		// Built here rather than in onCreate; it needs mActivity, which is set because onCreate
		// runs before onCreateView.
		share = new SharePreferenceUtil(mActivity, "win9008LocalCache");
		win_left_icon = (ImageView) view.findViewById(R.id.win_left_icon);
		next = (RelativeLayout) view.findViewById(R.id.next);
		update_email = (EditText) view.findViewById(R.id.update_email);
		next.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
		return view;
	}

	/**
	 * Holds the last trimmed entry from the confirm button, whether or not it passed the check.
	 */
	public String updateEmail;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.win_left_icon:
			updateEmail();
			break;
		case R.id.next:
			updateEmail = update_email.getText().toString().trim();
			String reg = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
			if (updateEmail.matches(reg) && !TextUtils.isEmpty(updateEmail))
				new UpdateEmailTask(updateEmail).execute();
			else {
				Toast.makeText(mActivity, R.string.email_input_error_notice,
						Toast.LENGTH_LONG).show();
				break;
			}
			// Runs right after the task starts, so the panel closes and the activity's updateEmail
			// is called before the server answers; the cached email changes only later, in
			// onPostExecute.
			updateEmail();
			mActivity.updateEmail();
			break;
		}
	}

	/**
	 * Close step for the back icon and a valid submission: hides rather than removes the fragment,
	 * with a slide animation, then dismisses the keyboard.
	 */
	public void updateEmail() {
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
				.hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
	}

	/**
	 * The address arrives through the constructor, so the execute() arguments are not read.
	 */
	class UpdateEmailTask extends AsyncTask<String, Void, String> {

		private String email;

		public UpdateEmailTask(String email) {
			this.email = email;
		}

		@Override
		protected String doInBackground(String... arg0) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			// column tells savePernInf which profile field to set from the parameter of the same
			// name; the name and signature tasks use the same endpoint with their own key.
			params.add(new BasicNameValuePair("column", "email"));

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
			// A null result means the request threw AppException, and a failure notice is shown.
			if (null != result && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The cached email is replaced only when errorCode is 0, so a rejected
					// change keeps the previous address.
					if (jsonObject.getInt("errorCode") == 0) {
						share.setEmail(email);
						// object is read as a reward count: 5 shows the success text with 5
						// appended, while 0 or less shows plain success. If object is absent,
						// getInt throws and only the trace is printed, with no toast, though the
						// email is already cached.
						int money = jsonObject.getInt("object");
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
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mActivity, "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
