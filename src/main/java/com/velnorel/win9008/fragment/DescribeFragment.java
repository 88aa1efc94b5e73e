/*
 * Edits a portfolio description. On next, the trimmed text is stored in detailed and either passed
 * straight to CombinationChangSetActivity or, when the activity's static plnId is set, sent to the
 * server through getPlanUpdate first. The flow is the same as the name editor's, but no filtering,
 * emptiness check or length check is applied, so an empty description is accepted. While a request
 * runs, the next button is replaced by the progress bar, and every callback branch restores it.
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
 * 输入组合描述Fragment
 * 
 * 
 */
public class DescribeFragment extends BaseFragment implements View.OnClickListener {

	private TextView next;
	private LinearLayout win_left_icon;
	private CombinationChangSetActivity mActivity;
	/**
	 * Public so the host can read the text field directly.
	 */
	public EditText edittext;
	/**
	 * Updated each time next is pressed; the host reads it after updateDescribe.
	 */
	public String detailed = "";
	private ProgressBar combina_lodding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the host is CombinationChangSetActivity.
		mActivity = (CombinationChangSetActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detailed, container, false);
		edittext = (EditText) view.findViewById(R.id.edit_editDescribe);
		win_left_icon = (LinearLayout) view.findViewById(R.id.win_left_icon);
		next = (TextView) view.findViewById(R.id.next);
		combina_lodding = (ProgressBar) view.findViewById(R.id.combina_lodding);
		next.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			updateData();
			break;
		case R.id.next:
				// The text is only trimmed, so an empty string is a valid description here.
				detailed = edittext.getText().toString().trim();
				String  plnId = CombinationChangSetActivity.plnId;
				// Without a plnId no request is made and the activity takes the text locally.
				if(plnId==null||"".equals(plnId)){
					updateData();
					mActivity.updateDescribe();
				}else{
					// The spinner replaces the button until the callback runs, which blocks a
					// second request.
					next.setVisibility(View.GONE);
					combina_lodding.setVisibility(View.VISIBLE);
					updateDescriAsync(detailed, plnId);
				}
			break;
		default:
			break;
		}
	}

	/** 更新Show出的Data **/
	public void updateData() {
		// Hides the fragment rather than removing it, so detailed and edittext remain available to
		// the host.
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
				.hide(this).commit();
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(
				win_left_icon.getWindowToken(), 0);
	}

	/**
	 * 网络访问 修改组合描述
	 */
	private void updateDescriAsync(String detailed, String plnId) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// The keywords value names the field being updated, and the parameter of the same name
		// holds its value.
		requestparms.add(new BasicNameValuePair("keywords", "plnDescr"));
		requestparms.add(new BasicNameValuePair("plnDescr", detailed));
		AsyncTaskMethodUtil.getInstances(mActivity).getPlanUpdate(mActivity, requestparms,
				new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						// A null result restores the button without a message.
						if (result != null) {
							String resultJson = (String) result;
							try {
								JSONObject jsonObject = new JSONObject(resultJson);
								int errorCode = jsonObject.getInt("errorCode");
								// Code 0 closes the fragment and lets the activity pick up
								// detailed.
								if(errorCode == 0){
									next.setVisibility(View.VISIBLE);
									combina_lodding.setVisibility(View.GONE);
									Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show();
									updateData();
									mActivity.updateDescribe();
								}else{
									next.setVisibility(View.VISIBLE);
									combina_lodding.setVisibility(View.GONE);
									// If errorMessage is missing, getString throws and the catch
									// shows the generic failure toast.
									String errorMessage = jsonObject.getString("errorMessage");
									Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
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
