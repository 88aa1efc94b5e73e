/*
 * Edits the user's display name inside PersonInfoActivity. On confirm, the trimmed input is
 * stripped to letters, digits, underscores and common Chinese ideographs and written back into the
 * box. It is refused if it ends up empty or longer than 16 bytes in GBK, and a refusal leaves the
 * panel open. An accepted name starts UpdateNameTask, then closes the panel and calls the
 * activity's updateName at once. On errorCode 0 the task caches the name, broadcasts
 * refreshMyoddsListReceiverAction and reports any reward.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class UpdatePersonNameFragment extends BaseFragment implements
		View.OnClickListener {

	private PersonInfoActivity mActivity;

	private TextView next;

	private LinearLayout win_left_icon;

	private SharePreferenceUtil share;

	public EditText updateName;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host to PersonInfoActivity; a different host throws ClassCastException here.
		mActivity = (PersonInfoActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needs mActivity, which onCreate has already set by the time this runs.
		share = new SharePreferenceUtil(mActivity, "win9008LocalCache");
		View view = inflater.inflate(R.layout.update_person_name, null);
		updateName = (EditText) view.findViewById(R.id.update_name);
		win_left_icon = (LinearLayout) view.findViewById(R.id.win_left_icon);
		next = (TextView) view.findViewById(R.id.next);
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		return view;
	}

	/**
	 * Last entry after stripping; it is set even when the length check later refuses it.
	 */
	public String updatePerName;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.win_left_icon:
			updateName();
			break;
		case R.id.next:
			updatePerName = updateName.getText().toString().trim();
			// Input of only symbols, such as "@@", becomes "" once stripped and is refused too.
			if ("".equals(updatePerName)) {
				// Whitespace-only input is empty after trim and stops here.
				Toast.makeText(mActivity, "昵称不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else {
				// 去除特殊符号
				String reg = "[^a-zA-Z0-9\u4E00-\u9FA5_]";
				// Keeps ASCII letters, digits, underscore and U+4E00 to U+9FA5; spaces,
				// punctuation and emoji are dropped, so "ab c!" becomes "abc".
				updatePerName = updatePerName.replaceAll(reg, "");
				// Writing back shows the user exactly what will be sent.
				updateName.setText(updatePerName);
				if ("".equals(updatePerName)) {
					Toast.makeText(mActivity, "昵称不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				// 限制昵称长度(GBK编码不超过16字节)
				try {
					// GBK uses two bytes per Chinese character and one per ASCII character, so the
					// limit allows 8 Chinese characters or 16 letters; "张三abc" is 7 bytes and
					// passes.
					if (updatePerName.getBytes("gbk").length > 16) {
						Toast.makeText(mActivity, "昵称长度过长", Toast.LENGTH_LONG)
								.show();
						break;
					}
					new UpdateNameTask(updatePerName).execute();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// If GBK is unavailable, the click ends here without saving or closing.
					break;
				}
			}
			// Runs before the task returns, so the panel closes and the activity's updateName is
			// called while the request is still pending.
			updateName();
			mActivity.updateName();
			break;
		}
	}

	// 判断汉字
	public boolean isChinese(char c) {
		// Counts more than ideographs: general punctuation, CJK symbols and full-width forms also
		// return true, so a full-width comma counts.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	// 检测用户输入的姓名是否只含中文字符
	public boolean checkNameChese(String name) {
		// An empty name has no character to fail, so it returns true.
		boolean res = true;
		char[] cTemp = name.toCharArray();
		for (int i = 0; i < name.length(); i++) {
			if (!isChinese(cTemp[i])) {
				res = false;
				break;
			}
		}
		return res;
	}

	/**
	 * Hides the fragment with a slide animation and drops the keyboard; used by the back icon and
	 * after an accepted name.
	 */
	public void updateName() {
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
				.hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
	}

	class UpdateNameTask extends AsyncTask<String, Void, String> {

		private String name;

		public UpdateNameTask(String name) {
			this.name = name;
		}

		@Override
		protected String doInBackground(String... arg0) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The parameter key matches column, which tells savePernInf to update accDisplayName.
			params.add(new BasicNameValuePair("accDisplayName", name));
			params.add(new BasicNameValuePair("column", "accDisplayName"));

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
			if (null != result && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The cached name is replaced only when errorCode is 0.
					if (jsonObject.getInt("errorCode") == 0) {
						share.setAccDisplayName(name);
						// object is read as a reward count; a value above 0 is shown in the
						// success toast.
						int money = jsonObject.getInt("object");
						// Sent only on success and after the cache holds the new name.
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
					// A reply that is not JSON, or that lacks errorCode or object, only prints the
					// trace and shows no toast.
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mActivity, "修改失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
