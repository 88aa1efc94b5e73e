/*
 * Lets the user pick a run-day option for a plan: the options are fetched from the server as soon
 * as the fragment is created and shown in a list. The first entry becomes the default, and the
 * chosen entry is marked with index 1 while all others get index 2. When the host activity's
 * static plnId is set, a tap sends the new run period to the server and the fragment hides only
 * after the server accepts it. Without a plnId the fragment hides and refreshes the activity at
 * once. listRunningDay is shared with the adapter and is refilled in place.
 */
package com.velnorel.win9008.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.CombinationChangSetActivity;
import com.velnorel.win9008.adapter.RunningDayAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.RunningDay;
import com.velnorel.win9008.entity.WhactRunningDay;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningDayFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Cast in onCreate, so this fragment only works inside CombinationChangSetActivity; any other
	 * host throws ClassCastException.
	 */
	private CombinationChangSetActivity mActivity;
	private SharePreferenceUtil share;
	private ImageView win_left_icon;
	private ListView running_listView;
	/**
	 * RunningName and runDayKey hold the current selection (display name and server key), set by
	 * the default pick and by each tap.
	 */
	public String RunningName = "";// 跑日
	public String runDayKey;
	/**
	 * The adapter keeps this same list object, so it is cleared and refilled rather than replaced.
	 */
	public List<RunningDay> listRunningDay = new ArrayList<RunningDay>();
	private RunningDayAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (CombinationChangSetActivity) getActivity();
		// The request starts before onCreateView builds the adapter, and its callback uses
		// adapter, so the view must exist by the time the response arrives.
		getRunDay();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_running_day, container,
				false);
		share = new SharePreferenceUtil(mActivity,
				"win9008LocalCache");

		win_left_icon = (ImageView) view.findViewById(R.id.win_left_icon);
		running_listView = (ListView) view.findViewById(R.id.running_listView);
		adapter = new RunningDayAdapter(listRunningDay, mActivity);
		running_listView.setAdapter(adapter);

		win_left_icon.setOnClickListener(this);
		
		running_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RunningName = listRunningDay.get(position).getPlanRunDay();
				runDayKey = listRunningDay.get(position).getPlanRunDayKey();
				updateListView(RunningName);
				
				// A null or empty plnId skips the server call, and the selection only lives in
				// this fragment's fields.
				String plnId = CombinationChangSetActivity.plnId;
				if (plnId != null && !"".equals(plnId)) {
					updateRunDayAsync(runDayKey, plnId);
				}else {
					updateData();
					mActivity.update();
				}
			}
		});
		return view;
	}

	/**
	 * Matches by display name, not key. For example, with entries A, B, C and name "B" the indices
	 * become 2, 1, 2, and if two entries share a name both get 1.
	 */
	public void updateListView(String name) {
		int length = listRunningDay.size();
		for (int i = 0; i < length; i++) {
			RunningDay mRunningDay = listRunningDay.get(i);
			// Null entries are left untouched, so their index is unchanged.
			if (mRunningDay != null) {
				if (name.equals(listRunningDay.get(i).getPlanRunDay())) {
					listRunningDay.get(i).setIndex(1);
				} else {
					listRunningDay.get(i).setIndex(2);
				}

			}
		}
		adapter.notifyDataSetChanged();
	}

	/*
	 * 得到默认设置
	 */
	private void getMorenData() {
		// Runs only after a non-empty refill; it marks entry 0 and copies its name and key, while
		// other entries keep the index they arrived with.
		if (listRunningDay != null) {
			if (listRunningDay.size() > 0) {
				for (int i = 0; i < listRunningDay.size(); i++) {
					listRunningDay.get(0).setIndex(1);
					RunningName = listRunningDay.get(0).getPlanRunDay();
					runDayKey = listRunningDay.get(0).getPlanRunDayKey();
				}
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

	/**
	 * Hides rather than removes, so this instance and its selection fields survive until the
	 * fragment is shown again.
	 */
	public void updateData() {
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).hide(this).commit();
	}

	private void getRunDay() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(mActivity).getPlanRunDay(mActivity,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result,
							String errorMessage) {
						// A null result does nothing; an empty or missing list keeps the old
						// entries but still notifies the activity and rebinds the adapter.
						if (result != null) {
							final WhactRunningDay runningDayList = (WhactRunningDay) result;
							if (runningDayList != null) {
								if (runningDayList.getObject() != null) {
									if (runningDayList.getObject().size() > 0) {
										listRunningDay.clear();
										listRunningDay.addAll(runningDayList.getObject());
										getMorenData();
									}
								}
							}
							mActivity.updateDefultData();
							adapter.setData(listRunningDay);
						}
					}
				});
	}
	
	private void updateRunDayAsync(String runDayKey , String plnId) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// "keywords" names the plan field being changed, and a parameter of that same name carries
		// the new value.
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		requestparms.add(new BasicNameValuePair("keywords", "plnRunningPeriod"));
		requestparms.add(new BasicNameValuePair("plnRunningPeriod", runDayKey));
		AsyncTaskMethodUtil.getInstances(mActivity).getPlanUpdate(mActivity,requestparms,
				new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						if (result != null) {
							String resultJson = (String)result;
							try {
								JSONObject jsonObject = new JSONObject(resultJson);
								// Any non-zero errorCode shows the server's errorMessage and
								// leaves the fragment open; a missing errorCode or bad JSON lands
								// in the catch instead.
								if (jsonObject.getInt("errorCode") == 0) {
									Toast.makeText(mActivity, "修改成功",
											Toast.LENGTH_SHORT).show();
									updateData();
									mActivity.update();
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
