/*
 * Lets the user pick a plan start date: once the view and adapter exist, the date options are
 * fetched from the server and a default is chosen based on the account type. The chosen entry gets
 * index 1 and all others index 2, matched by date key. When the host activity's static plnId is
 * set, a tap sends the new start date to the server and closes the fragment only on success;
 * otherwise it closes at once. Closing hides the fragment, dismisses the soft keyboard and tells
 * the activity to refresh its start day.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.CombinationChangSetActivity;
import com.velnorel.win9008.adapter.StartDayAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.PlanDay;
import com.velnorel.win9008.entity.WhactStartDayListEntiy;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StartDayFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Cast in onCreate, so the host must be CombinationChangSetActivity or a ClassCastException
	 * follows.
	 */
	private CombinationChangSetActivity mActivity;
	/**
	 * Holds the selected date key, not a display text; it is set by the default pick and by each
	 * tap.
	 */
	public String startDay = "";
	private ImageView win_left_icon;
	private ListView startDay_listView;
	private StartDayAdapter adapter;
	private List<PlanDay> dayList = new ArrayList<PlanDay>();
	private String str = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (CombinationChangSetActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.select_start_date, container,
				false);
		win_left_icon = (ImageView) view.findViewById(R.id.win_left_icon);
		startDay_listView = (ListView) view
				.findViewById(R.id.startDay_listView);

		win_left_icon.setOnClickListener(this);
		adapter = new StartDayAdapter(dayList, mActivity);
		startDay_listView.setAdapter(adapter);

		// Called after the adapter is set on the list, so the callback's notify and setData calls
		// always find an adapter.
		getStartDay();

		startDay_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startDay = dayList.get(position).getPlnStartDateKey();

				updateListView(startDay);
				String plnId = CombinationChangSetActivity.plnId;
				// A null or empty plnId skips the server call and closes immediately, passing the
				// choice through startDay.
				if (plnId != null && !"".equals(plnId)) {
					Logger.w("startDay",startDay);
					updateStartDayAsync(startDay, plnId);
				}else {
					updateData();
				}
			}
		});
		return view;
	}

	// 设置默认起始日期：投资顾问默认第三个，其他默认第一个
	private void getDefaultData() {
		// Each branch breaks on its first pass, so at most one entry is marked. For a consultant
		// with only one or two dates the loop finds no match, nothing is marked and startDay keeps
		// its earlier value. For a consultant with five dates, entry 2 is marked.
		if (dayList != null) {
			if (dayList.size() > 0) {
				int l = dayList.size();
				for (int i = 0; i < l; i++) {
					if (!"CONSULTANT".equals(HttpClientHelper.accType)) {
						dayList.get(0).setIndex(1);
						startDay = dayList.get(0).getPlnStartDateKey();
						break;
					} else {
						if (l > 2) {
							dayList.get(2).setIndex(1);
							startDay = dayList.get(2).getPlnStartDateKey();
							break;
						}
					}
				}
			}

		}
		adapter.notifyDataSetChanged();
	}

	public void updateListView(String time) {
		// Compares keys, so entries sharing a key are all marked 1. For example, keys K1, K2, K3
		// with time "K3" give 2, 2, 1.
		for (int i = 0; i < dayList.size(); i++) {
			if (time.equals(dayList.get(i).getPlnStartDateKey())) {
				dayList.get(i).setIndex(1);
			} else {
				dayList.get(i).setIndex(2);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			updateData();
			break;
		case R.id.next:
			updateData();
			break;
		}
	}

	public void updateData() {
		getFragmentManager().beginTransaction()
		.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).hide(this).commit();
		// The keyboard is hidden using the back icon's window token, so this must run while the
		// fragment's view is attached.
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
		// The activity refresh runs after the hide transaction is committed, in the same call.
		mActivity.updateStartDay();
	}

	private void getStartDay() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(mActivity).getStartDays(mActivity,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// A null result is ignored; an empty or missing list keeps the current
						// dates but still refreshes the activity and rebinds the adapter.
						if (result != null) {
							final WhactStartDayListEntiy startDayList = (WhactStartDayListEntiy) result;
							if (startDayList != null) {
								if (startDayList.getObject() != null) {
									if (startDayList.getObject().size() > 0) {
										dayList.clear();
										dayList.addAll(startDayList.getObject());
										getDefaultData();
									}
								}
							}
							mActivity.updateDefultData();
							adapter.setData(dayList);
						}

					}
				});
	}
	
	private void updateStartDayAsync(String startDay , String plnId) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		// The value travels under the parameter named by "keywords", the same scheme used for the
		// run-day update.
		requestparms.add(new BasicNameValuePair("keywords", "plnStartDateStr"));
		requestparms.add(new BasicNameValuePair("plnStartDateStr", startDay));
		AsyncTaskMethodUtil.getInstances(mActivity).getPlanUpdate(mActivity,requestparms,
				new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						if (result != null) {
							String resultJson = (String)result;
							try {
								JSONObject jsonObject = new JSONObject(resultJson);
								// Only errorCode 0 closes the fragment. Any other code shows the
								// server's errorMessage and leaves the list open for another
								// choice, and a JSON error shows a failure toast.
								if (jsonObject.getInt("errorCode") == 0) {
									Toast.makeText(mActivity, "修改成功",
											Toast.LENGTH_SHORT).show();
									updateData();
								}else {
									Toast.makeText(mActivity, jsonObject.getString("errorMessage"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mActivity, "修改失败",
										Toast.LENGTH_SHORT).show();
							}
							
						}
					}
				});
	}
}
