/*
 * Lets the user set a plan's stop-loss percentage and sends it to the server. updateData reads a
 * whole percentage, checks that it lies between 5 and 50, and stores it as a fraction in value.
 * Without a plan id it closes the page at once; otherwise it posts the value through
 * AsyncTaskMethodUtil and closes on success. goneFragment hides this fragment, closes the keyboard
 * and calls the activity's updateLoss. onCreate must run first so that mActivity is set.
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
 * 止损控制
 * 
 * */
public class LossFragment extends BaseFragment implements View.OnClickListener {

	private CombinationChangSetActivity mActivity;
	private EditText combination_stopLoss_text;// 输入框
	private TextView next;
	private LinearLayout win_left_icon;// 返回键
	private ProgressBar combina_lodding;

	public String lossNameKey = "";
	/**
	 * Stop-loss as a fraction of one; updateData writes it and setValue shows it back as a
	 * percentage.
	 */
	public Float value = 0.0F;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (CombinationChangSetActivity) getActivity();
	}

	/**
	 * Needs onCreateView to have run, since it writes to the input field; value 0.1F shows as
	 * "10", and the %.0f format rounds away any fraction.
	 */
	public void setValue() {
		combination_stopLoss_text
				.setText(String.format("%.0f", (value * 100.f)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stop_loss, container,
				false);
		combination_stopLoss_text = (EditText) view
				.findViewById(R.id.combination_stopLoss_text);
		next = (TextView) view.findViewById(R.id.next);
		win_left_icon = (LinearLayout) view.findViewById(R.id.win_left_icon);
		combina_lodding = (ProgressBar) view.findViewById(R.id.combina_lodding);
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			goneFragment();
			break;
		case R.id.next:
			updateData();
			break;
		}
	}

	// 修改数据
	public void updateData() {
		String inputText = combination_stopLoss_text.getText().toString()
				.trim();
		// Blank input does nothing: no toast and no request.
		if (inputText != null && !inputText.equals("")) {
			double lossValue;
			try {
				lossValue = Double.valueOf(inputText);
			} catch (NumberFormatException e) {
				// Text that is not a number becomes 0, which then fails the range check and shows
				// the warning toast.
				lossValue = 0;
			}
			// The cast drops the fraction, so "12.7" becomes 12; both bounds, 5 and 50, are
			// accepted.
			int lossNum = (int) lossValue;
			if (lossNum > 50 || lossNum < 5) {
				Toast.makeText(mActivity, "止损控制必须在50%和5%之间", Toast.LENGTH_LONG)
						.show();
			} else {
				// For 12 this gives 0.12F, sent as the string "0.12".
				value = ((float) lossNum) / (100.f);
				String plnId = CombinationChangSetActivity.plnId;
				String loss = String.valueOf(value);
				// Without a plan id there is nothing to update on the server, so the page closes
				// and the activity is told through updateLoss.
				if (plnId == null || "".equals(plnId)) {
					goneFragment();
				} else {
					// Swapping the button for the spinner stops a second tap from sending another
					// request while one is pending.
					next.setVisibility(View.GONE);
					combina_lodding.setVisibility(View.VISIBLE);
					updateLossAsync(loss, plnId);
				}
			}
		}
	}

	private void goneFragment() {
		// hide keeps the fragment attached, so the same instance and its fields are reused when it
		// is shown again.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
				.hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
		// Runs after every close, whether from the back button, the no-plan path or a successful
		// save.
		mActivity.updateLoss();
	}

	// 修改数据
	private void updateLossAsync(final String loss, final String plnId) {
		// Only the plnStopLoss value is sent; the keywords parameter carries that same parameter
		// name.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		requestparms.add(new BasicNameValuePair("keywords", "plnStopLoss"));
		requestparms.add(new BasicNameValuePair("plnStopLoss", loss));
		AsyncTaskMethodUtil.getInstances(mActivity).getPlanUpdate(mActivity,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						// the request has finished, so the button comes back whatever the outcome
						next.setVisibility(View.VISIBLE);
						combina_lodding.setVisibility(View.GONE);
						// A null result only restores the button; the page stays open so the user
						// can retry.
						if (result != null) {
							String resultJson = (String) result;
							try {
								JSONObject jsonObject = new JSONObject(resultJson);
								// Only errorCode 0 closes the page. Any other code leaves it open
								// and shows the server's errorMessage, and a body that is not
								// valid JSON or lacks these keys shows the generic failure toast.
								if (jsonObject.getInt("errorCode") == 0) {
									Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show();
									goneFragment();
								} else {
									Toast.makeText(mActivity,
											jsonObject.getString("errorMessage"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mActivity, "修改失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
}
