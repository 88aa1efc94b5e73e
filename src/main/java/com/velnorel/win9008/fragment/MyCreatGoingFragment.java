/*
 * Lists the user's active custom plans, fetching up to 100 of them each time the fragment resumes.
 * The adapter and this fragment share one mList. When the adapter sends a message through
 * mHandler, the handler removes the given row and updates the empty hint and the host's counts.
 * Tapping a row leaves edit mode and opens the plan's details. getActivity() is cast to
 * MyCreatPlanActivity, so the fragment assumes that host.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyCreatPlanActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.adapter.MyCreateGoingAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.MyFollowExample;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackErrorMessageListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的投资组合页面
 */
public class MyCreatGoingFragment extends BaseFragment implements
		OnItemClickListener {

	private ListView mListview;

	private Activity mActivity;
	private MyCreateGoingAdapter mAdapter;
	private TextView hintText;
	/**
	 * 数据源
	 */
	public List<MyFollowResult> mList;
	private ProgressBar loadingProgressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();

		mLoadingDialog = new FlippingLoadingDialog(mActivity,
				mActivity.getString(R.string.request_server_label));

		mList = new ArrayList<MyFollowResult>();
		mList.clear();
		Log.d("ghcc", "  1 onCreate");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Fetching in onResume reloads the list after returning from a detail screen, so the
		// changes made there are shown.
		getPortfoList();
		Log.d("ghcc", "  1 onResume");
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.d("ghcc", "  1 onPause");
	}

	/*
	 * All Listener
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// 删除list的数据
				mList.remove(msg.arg1);
				if (mList != null && mList.size() > 0) {

					mAdapter.setData(mList);
				} else {
					((MyCreatPlanActivity) getActivity()).notifaEdit(0);

					mListview.setVisibility(View.GONE);
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(R.string.follow_plan_going_hit);
				}
				((MyCreatPlanActivity) getActivity()).getNum();
				break;
			}

			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.follow_going_fragment, container,
				false);
		mListview = (ListView) view.findViewById(R.id.mListview);
		hintText = (TextView) view.findViewById(R.id.hint_over);
		loadingProgressBar = (ProgressBar) view.findViewById(R.id.prograss_loading);

		// The adapter gets mList and mHandler itself, so its row actions reach the handler above.
		mAdapter = new MyCreateGoingAdapter((FragmentActivity) mActivity,
				mList, 1, mHandler);
		mListview.setAdapter(mAdapter);

		initEvents();

		return view;
	}

	private void initEvents() {
		
		mListview.setOnItemClickListener(this);
		// The list stays hidden behind the progress bar until the first response arrives.
		loadingProgressBar.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postion,
			long index) {
		
		Intent intent = new Intent();
		MyFollowResult  myFollowResult =(MyFollowResult) adapterView
				.getItemAtPosition(postion);
		// Tapping a row while in edit mode clears the edit flag on every row before navigating.
		if (myFollowResult != null && myFollowResult.isEdit()) {
			setStates(false);
		}
		intent.setClass(mActivity, PortfoDetailsActivity.class);
		intent.putExtra("plnId", String.valueOf(myFollowResult.getPlnId()));

		// Details open only for rows with a plan id, and the host's edit mode is then reset to 0.
		if (myFollowResult.getPlnId() != null) {
			startActivity(intent);
			((MyCreatPlanActivity) getActivity()).notifaEdit(0);
		}
	}

	/*
	 * init data
	 */
	
	public void getPortfoList() {

		showLoadingDialog(mActivity.getString(R.string.request_server_label));

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Requests active plans of group CUSTOM in a single page of 100, so no further pages are
		// loaded.
		requestparms.add(new BasicNameValuePair("keywords", "active"));
		requestparms.add(new BasicNameValuePair("plnGroupCode", "CUSTOM"));
		requestparms.add(new BasicNameValuePair("pageSize", "100"));

		AsyncTaskMethodUtil.getInstances(mActivity).getFollowList(mActivity,
				requestparms, new DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// Clearing first stops repeated resumes from adding duplicate rows. A null
						// result leaves the list empty and shows the hint.
						mList.clear();
						if(result != null ){
							
							MyFollowExample myFollowExample = (MyFollowExample) result;

							mList.addAll(myFollowExample.getObject().getPage().getResult());
							mAdapter.setData(mList);
						}

						if (mList != null && mList.size() > 0) {
							hintText.setVisibility(View.GONE);
							mListview.setVisibility(View.VISIBLE);
						} else {
							hintText.setVisibility(View.VISIBLE);
							mListview.setVisibility(View.GONE);
							hintText.setText(R.string.follow_plan_going_hit);
						}
						// Both the inline progress bar and the loading dialog are closed on every
						// response, including failures.
						loadingProgressBar.setVisibility(View.GONE);
						mLoadingDialog.dismiss();
					}
				});

	}

	/**
	 * Sets the same edit flag on every plan and pushes the list to the adapter so the rows redraw.
	 */
	public void setStates(boolean isEdit) {

		if (mList != null) {

			for (MyFollowResult myFollowResult : mList) {

				myFollowResult.setEdit(isEdit);
			}
			mAdapter.setData(mList);

		}

	}

}
