/*
 * Lists the plans fetched with keywords "pending" and group "CUSTOM", up to 100 in a single
 * request. onCreate creates the shared mList and starts the request, and onCreateView binds an
 * adapter to that same list instance. The list stays hidden behind a progress bar until the
 * callback refills mList and shows either the list or an empty hint. The adapter reports deletions
 * through mHandler, which updates the list and the host MyCreatPlanActivity; setStates switches
 * every item into or out of edit mode.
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
import com.velnorel.win9008.activity.myself.MyCreatPlanActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.adapter.MyCreateNeedAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.MyFollowExample;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCreatNeedGoFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Set once in onCreate and used as the context for the request, the adapter and the details
	 * intent.
	 */
	private Activity mActivity;

	/**
	 * The same instance is held by the adapter, cleared and refilled by the request callback, and
	 * shrunk by mHandler.
	 */
	public List<MyFollowResult> mList;

	private ListView mListview;

	private TextView hintText;

	private MyCreateNeedAdapter mAdapter;
	private ProgressBar loadingProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Created here, before onCreateView runs, so the adapter built there receives this exact
		// list object.
		mList = new ArrayList<MyFollowResult>();
		mList.clear();
		// The request is issued only from onCreate; onCreateView does not repeat it when the view
		// is rebuilt.
		getPortfoList();
		Log.d("ghcc","  2 onCreate");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("ghcc","  2 onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d("ghcc","  2 onPause");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.follow_need_go_fragment, container,
				false);
		mListview = (ListView) view.findViewById(R.id.mListview);
		hintText = (TextView) view.findViewById(R.id.hint_over);
		loadingProgressBar = (ProgressBar) view.findViewById(R.id.prograss_loading);
		// mHandler is passed so the adapter can post removal messages back to this fragment.
		mAdapter = new MyCreateNeedAdapter((FragmentActivity) mActivity, mList,mHandler);
		mListview.setAdapter(mAdapter);
		initEvents();
		return view;
	}

	private void initEvents() {
		mListview.setOnItemClickListener(this);
		// The list stays hidden and the spinner visible until the request callback chooses what to
		// show.
		mListview.setVisibility(View.GONE);
		loadingProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructed the
	 * fragment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // the adapter removed the plan at position arg1
				// arg1 is an index, so remove(int) shifts later items down; removing arg1 = 1 from
				// three plans moves the former third plan to index 1.
				mList.remove(msg.arg1);
				// A non-empty list is pushed back to the adapter; an empty one turns off edit mode
				// on the host and shows the empty hint. In both cases the host's getNum runs
				// afterwards.
				if (mList != null && mList.size() > 0) {
					mAdapter.setData(mList);
				} else {
					((MyCreatPlanActivity)getActivity()).notifaEdit(0);
					mListview.setVisibility(View.GONE);
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(R.string.follow_plan_nostart_hit);
				}
				((MyCreatPlanActivity)getActivity()).getNum();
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
		// Tapping a plan while in edit mode clears the edit flag on every item before the details
		// screen opens.
		if(myFollowResult != null && myFollowResult.isEdit()){
			setStates(false);
		}
		intent.setClass(mActivity, PortfoDetailsActivity.class);
		// The details screen is started only when plnId is non-null.
		intent.putExtra("plnId", String.valueOf(myFollowResult.getPlnId()));
		if (myFollowResult.getPlnId() != null) {
			startActivity(intent);
			((MyCreatPlanActivity)getActivity()).notifaEdit(0);
		}
	}

	public void getPortfoList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("keywords", "pending"));
		requestparms.add(new BasicNameValuePair("plnGroupCode", "CUSTOM"));
		requestparms.add(new BasicNameValuePair("pageSize", "100"));
		AsyncTaskMethodUtil.getInstances(mActivity).getFollowList(mActivity,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result,
							String errorMessage) {
						// Clearing first makes each call replace the list; when the result is null
						// it stays empty and the hint is shown.
						mList.clear();
						if (result != null) {
							MyFollowExample mExample = (MyFollowExample) result;
							mList.addAll(mExample.getObject().getPage().getResult());
							mAdapter.setData(mList);
						} 
						if(mList != null && mList.size() > 0){
							hintText.setVisibility(View.GONE);
							mListview.setVisibility(View.VISIBLE);
						}else {
							hintText.setVisibility(View.VISIBLE);
							mListview.setVisibility(View.GONE);
							hintText.setText(R.string.follow_plan_nostart_hit);
						}
						// The spinner is hidden whether the request returned data or not.
						loadingProgressBar.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * Sets the same edit flag on every plan and pushes the list to the adapter so rows redraw.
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
