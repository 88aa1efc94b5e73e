/*
 * Lets the user type a target return as a whole percent, checks it and stores it in value as a
 * fraction. On confirm, updateData validates the text. When the host activity's static plnId is
 * set, it posts the new rate through AsyncTaskMethodUtil and closes the panel only after the
 * server replies with errorCode 0; otherwise it closes at once. Closing, from the back icon or a
 * save, hides the fragment, dismisses the keyboard and calls the activity's updateTarget. setValue
 * goes the other way, from value to the percent shown.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *自定义目标收益率
 */
public class TargetFragment extends BaseFragment implements View.OnClickListener {

	private EditText target_edit;

	private TextView next;

	private LinearLayout win_left_icon;

	private CombinationChangSetActivity mActivity;

	public String targetKey = "";

	// 目标收益率
	public Float value = 0f;

	/**
	 * Spinner shown in place of next while the server update runs; every callback branch swaps the
	 * two back.
	 */
	private ProgressBar combina_lodding;

	/**
	 * Casts the host to CombinationChangSetActivity, so a different host throws ClassCastException
	 * here; every later toast and the close step use this reference.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (CombinationChangSetActivity) getActivity();
	}

	// 设置默认的目标收益率
	public void setValue() {

		// Must run after onCreateView, since target_edit is bound there. The fraction is shown as
		// a rounded whole percent: value 0.15 gives "15".
		target_edit.setText(String.format("%.0f", value * 100));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false so the fragment manager adds the view to container itself.
		View view = inflater.inflate(R.layout.fragment_target_earnings,
				container, false);
		target_edit = (EditText) view.findViewById(R.id.target_edit);
		next = (TextView) view.findViewById(R.id.next);
		win_left_icon = (LinearLayout) view.findViewById(R.id.win_left_icon);
		combina_lodding = (ProgressBar) view.findViewById(R.id.combina_lodding);
		next.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			update();
			break;
		case R.id.next:
			updateData();
			break;
		default:
			break;
		}
	}

	public void updateData() {
		String str = target_edit.getText().toString().trim();
		if (str != null && !str.equals("")) {
			Double targetValue = Double.valueOf(str);
			int tarNum = targetValue.intValue();
			// The typed percent is truncated to a whole number, then stored as a fraction: "15.7"
			// gives tarNum 15 and value 0.15. Only input that passes the range checks changes value.
			if (tarNum <= 0) {
				// Text such as "0.9" truncates to 0 and gets the same refusal as a negative
				// number.
				Toast.makeText(mActivity, "目标收益必须大于0", Toast.LENGTH_LONG)
						.show();
			} else if (tarNum > 1000000) {
				Toast.makeText(mActivity, "目标收益必须小于1000000",
						Toast.LENGTH_LONG).show();
			} else {
				// The upper check lets 1000000 through, which gives value 10000.
				value = tarNum / 100f;
				// plnId is a static field on the activity; when it is null or empty only the local
				// value changes and the panel closes without a request.
				String plnId = CombinationChangSetActivity.plnId;
				// The fraction is sent, for example "0.15", not the typed percent.
				String target = String.valueOf(value);
				if (plnId != null && !"".equals(plnId)) {
					// Hiding next while the request runs stops a second press until the callback
					// restores it.
					next.setVisibility(View.GONE);
					combina_lodding.setVisibility(View.VISIBLE);
					updateTargetAsync(target, plnId);
				} else {
					update();
				}
			}
		}
	}

	/**
	 * Shared close step for the back icon, the no-plan path and a successful save. hide() keeps
	 * the fragment in the manager so it can be shown again, and both views' window tokens are used
	 * to drop the keyboard before updateTarget runs.
	 */
	private void update() {
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
				.hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
		mActivity.updateTarget();
	}

	// 更新草稿对应的目标收益率
	private void updateTargetAsync(final String target, final String plnId) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// keywords names the field to change, and the same name carries the new rate in the next
		// parameter.
		requestparms.add(new BasicNameValuePair("keywords", "plnTargetRor"));
		requestparms.add(new BasicNameValuePair("plnTargetRor", target));

		AsyncTaskMethodUtil.getInstances(mActivity).getPlanUpdate(mActivity,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

					@Override
					public void dataCallBack(Object result) {
						// A null result leaves the new value set locally but the panel open, with
						// the button restored and no toast.
						if (result != null) {
							String resultJson = (String) result;
							try {
								JSONObject jsonObject = new JSONObject(resultJson);
								// Only errorCode 0 closes the panel; any other code shows the
								// server's errorMessage and keeps the user here to retry. If
								// errorMessage is absent, getString throws and the catch shows the
								// generic failure toast.
								if (jsonObject.getInt("errorCode") == 0) {
									next.setVisibility(View.VISIBLE);
									combina_lodding.setVisibility(View.GONE);
									Toast.makeText(mActivity, "修改成功",
											Toast.LENGTH_SHORT).show();
									update();
								} else {
									next.setVisibility(View.VISIBLE);
									combina_lodding.setVisibility(View.GONE);
									Toast.makeText(mActivity,
											jsonObject.getString("errorMessage"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								next.setVisibility(View.VISIBLE);
								combina_lodding.setVisibility(View.GONE);
								Toast.makeText(mActivity, "修改失败",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							next.setVisibility(View.VISIBLE);
							combina_lodding.setVisibility(View.GONE);
						}
					}

				});
	}
}
