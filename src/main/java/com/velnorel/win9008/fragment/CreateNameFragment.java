/*
 * Collects a portfolio name, filters it, checks its length, and then either passes it straight to
 * CombinationChangSetActivity or, when the activity's static plnId is set, first sends it to the
 * server through AsyncTaskMethodUtil.getPlanUpdate. The next button drives updateName; the back
 * area and the success paths call backFinsh, which hides the fragment and the keyboard. While a
 * request runs, the next button is swapped for the progress bar, and every callback branch
 * restores them. The public createName holds the accepted name for the host to read once
 * updateCreateName is called.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.CombinationChangSetActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入组合名称Fragment
 * 
 * 
 */
public class CreateNameFragment extends BaseFragment implements View.OnClickListener {

	private TextView next;
	private LinearLayout win_left_icon;
	private CombinationChangSetActivity mActivity;
	public EditText editText_create_name;
	public String createName = "";
	/**
	 * Bound to the looper of the thread that constructs the fragment; showInput posts its delayed
	 * task here.
	 */
	private Handler mHandler = new Handler();
	private ProgressBar combina_lodding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (CombinationChangSetActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout parameters of the XML root element are not
		// applied.
		View view = inflater.inflate(R.layout.combina_create_name, null);
		next = (TextView) view.findViewById(R.id.next);
		editText_create_name = (EditText) view.findViewById(R.id.editText_create_name);
		win_left_icon = (LinearLayout) view.findViewById(R.id.win_left_icon);
		combina_lodding = (ProgressBar) view.findViewById(R.id.combina_lodding);
		next.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
		return view;
	}

	/**
	 * Must be called after onCreateView, because the runnable reads editText_create_name.
	 * toggleSoftInput flips the keyboard's state, so it only shows the keyboard if it is hidden
	 * when the 200 ms delay ends.
	 */
	public void showInput() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				editText_create_name.requestFocus();
				((InputMethodManager) editText_create_name.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			backFinsh();
			break;
		case R.id.next:
			updateName();
			break;
		default:
			break;
		}
	}

	public void updateName() {
		createName = editText_create_name.getText().toString().trim();
		if(createName==null||createName.equals("")){
			Toast.makeText(mActivity, "请输入组合名称", Toast.LENGTH_LONG).show();
			return;
		}
		// Keeps only ASCII letters, digits, the underscore, and CJK ideographs from U+4E00 to
		// U+9FA5; for example, "My Fund!" becomes "MyFund".
		String reg = "[^a-zA-Z0-9\u4E00-\u9FA5_]";
		createName = createName.replaceAll(reg, "");
		// The filtered text is written back so the user sees exactly what will be saved.
		editText_create_name.setText(createName);
		// Input made only of removed characters, such as "!!!", ends up empty and gets the same
		// prompt.
		if(createName.equals("")){
			Toast.makeText(mActivity, "请输入组合名称", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// Length is counted in GBK bytes: each kept Chinese character takes 2 bytes and each
			// ASCII character 1. So 8 Chinese characters fit, and 6 Chinese characters plus 4
			// letters make 16 and pass.
			int length = createName.getBytes("gbk").length;
			if(length>16){
				Toast.makeText(mActivity, "组合名称长度过长", Toast.LENGTH_LONG).show();
				return;
			}else{
				// With no plnId the name goes to the activity without a network call; otherwise
				// the server is updated first.
				String  plnId = CombinationChangSetActivity.plnId;
				if(plnId==null||"".equals(plnId)){
					backFinsh();
					mActivity.updateCreateName();
				}else{
					// Swapping the button for the spinner prevents repeat taps until the callback
					// restores them.
					next.setVisibility(View.GONE);
					combina_lodding.setVisibility(View.VISIBLE);
					updateNameAsync(createName, plnId);
				}
			}
		} catch (UnsupportedEncodingException e) {
			// If GBK is unavailable, only the stack trace is printed; the name is neither saved
			// nor rejected.
			e.printStackTrace();
		}
	}

	private void backFinsh() {
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
				.hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(
				win_left_icon.getWindowToken(), 0);
	}

	/**
	 * 网络访问 修改组合名称
	 */
	private void updateNameAsync(String createName, String plnId) {
		// The keywords value names the plan field to update, and the parameter with that name
		// carries the new value.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		requestparms.add(new BasicNameValuePair("keywords", "plnDisplayName"));
		requestparms.add(new BasicNameValuePair("plnDisplayName", createName));
		AsyncTaskMethodUtil.getInstances(mActivity).getPlanUpdate(mActivity, requestparms,
				new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						// A null result restores the button without any message.
						if (result != null) {
							String resultJson = (String) result;
							try {
								JSONObject jsonObject = new JSONObject(resultJson);
								int errorCode = jsonObject.getInt("errorCode");
								// An errorCode of 0 means success: the fragment closes, and the
								// activity can then read createName.
								if(errorCode == 0){
									next.setVisibility(View.VISIBLE);
									combina_lodding.setVisibility(View.GONE);
									Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show();
									backFinsh();
									mActivity.updateCreateName();
								}else{
									next.setVisibility(View.VISIBLE);
									combina_lodding.setVisibility(View.GONE);
									// Any other code shows the server's errorMessage; if that key
									// is absent, getString throws and control passes to the catch
									// below.
									String errorMessage = jsonObject.getString("errorMessage");
									Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// Malformed JSON or a missing errorCode ends here with a generic
								// failure toast.
								e.printStackTrace();
								next.setVisibility(View.VISIBLE);
								combina_lodding.setVisibility(View.GONE);
								Toast.makeText(mActivity, "修改失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							next.setVisibility(View.VISIBLE);
							combina_lodding.setVisibility(View.GONE);
						}
					}
				});
	}

}
