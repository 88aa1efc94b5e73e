/*
 * Lists the plans fetched with keywords "active" and group "FOLLOWER", up to 100 in one request,
 * for the host MyFollowPlanActivity. Each request shows a modal loading dialog in addition to the
 * in-layout progress bar, and the callback dismisses both. onCreate prepares the dialog and starts
 * the first load, and a rebuilt view loads again. Each callback replaces the contents of the
 * shared mList. The adapter reports deletions through mHandler, and tapping a plan opens its
 * details marked as a followed plan.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyFollowPlanActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.adapter.MyFollowGoingAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.MyFollowExample;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFollowGoingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private Activity mActivity;

	/**
	 * Shared with the adapter; each request callback clears and refills it, and mHandler removes
	 * items from it.
	 */
	public List<MyFollowResult> mList;

	private ListView mListview;

	private TextView hintText;

	private MyFollowGoingAdapter mAdapter;
	private ProgressBar loadingProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mList = new ArrayList<MyFollowResult>();
		// mLoadingDialog belongs to BaseFragment. It must exist before getPortfoList below, which
		// shows a loading dialog first.
		mLoadingDialog = new FlippingLoadingDialog(mActivity,mActivity.getString(R.string.request_server_label));
		mList.clear();
		getPortfoList();
		Log.d("ghcc","  1 onCreate");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("ghcc","  1 onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d("ghcc","  1 onPause");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.follow_going_fragment, container,
				false);
		mListview = (ListView) view.findViewById(R.id.mListview);
		hintText = (TextView) view.findViewById(R.id.hint_over);
		loadingProgressBar = (ProgressBar) view.findViewById(R.id.prograss_loading);
		// A non-null adapter means the view is being rebuilt, so the plans are fetched again.
		// mList needs no clearing here because the callback clears it.
		boolean viewRebuilt = mAdapter != null;
		mAdapter = new MyFollowGoingAdapter((FragmentActivity) mActivity, mList,0,mHandler);
		mListview.setAdapter(mAdapter);
		initEvents();
		if (viewRebuilt) {
			getPortfoList();
		}
		return view;
	}

	private void initEvents() {
		mListview.setOnItemClickListener(this);
		loadingProgressBar.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);
	}
	
	/**
	 * Handles removal messages from the adapter on the Looper of the thread that created the
	 * fragment; arg1 is the removed index.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // the adapter removed the plan at position arg1
				mList.remove(msg.arg1);
				// An emptied list turns off edit mode on MyFollowPlanActivity and shows the
				// "going" hint. The host's getNum runs in both branches.
				if (mList != null && mList.size() > 0) {
					mAdapter.setData(mList);
				} else {
					((MyFollowPlanActivity)getActivity()).notifaEdit(0);
					mListview.setVisibility(View.GONE);
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(R.string.follow_plan_going_hit);
				}
				((MyFollowPlanActivity)getActivity()).getNum();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postion,
			long index) {
		Intent intent = new Intent();
		MyFollowResult myFollowResult = (MyFollowResult) adapterView
				.getItemAtPosition(postion);
		// Edit mode is cleared on all plans before navigating away from an item tapped in edit
		// mode.
		if(myFollowResult != null && myFollowResult.isEdit()){
			setStates(false);
		}
		intent.setClass(mActivity, PortfoDetailsActivity.class);
		intent.putExtra("plnId", String.valueOf(myFollowResult.getPlnId()));
		// The extra "type" = "follow" is sent only from this list, not from the two created-plan
		// lists.
		intent.putExtra("type", "follow");
		// The activity is started only when plnId is non-null.
		if (myFollowResult.getPlnId() != null) {
			startActivity(intent);
			((MyFollowPlanActivity)getActivity()).notifaEdit(0);
		}
	}

	public void getPortfoList() {
		// The dialog is shown on every call, and the callback dismisses it on both the data and
		// no-data paths.
		showLoadingDialog(mActivity.getString(R.string.request_server_label));
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("keywords", "active"));
		requestparms.add(new BasicNameValuePair("plnGroupCode", "FOLLOWER"));
		requestparms.add(new BasicNameValuePair("pageSize", "100"));
		AsyncTaskMethodUtil.getInstances(mActivity).getFollowList(mActivity,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result,String errorMessage) {
						// The list is cleared before adding, so repeated loads never duplicate
						// entries; a null result leaves it empty.
						mList.clear();
						if (result != null) {
							MyFollowExample mExample = (MyFollowExample) result;
							mList.addAll(mExample.getObject().getPage()
									.getResult());
							mAdapter.setData(mList);
						}
						if(mList != null && mList.size() > 0){
							hintText.setVisibility(View.GONE);
							mListview.setVisibility(View.VISIBLE);
						}else {
							hintText.setVisibility(View.VISIBLE);
							mListview.setVisibility(View.GONE);
							hintText.setText(R.string.follow_plan_going_hit);
						}
						dismissLoadingDialog();
						loadingProgressBar.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * Applies one edit flag to every plan and redraws through the adapter.
	 */
	public void setStates(boolean isEdit){
		if(mList != null){
			for (MyFollowResult  myFollowResult : mList) {
				myFollowResult.setEdit(isEdit);
			}
			mAdapter.setData(mList);
		}
	}
	
}
