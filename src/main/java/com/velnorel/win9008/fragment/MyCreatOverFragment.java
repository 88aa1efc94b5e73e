/*
 * Shows the plans fetched with keywords "ended" and group "CUSTOM", page by page, in a
 * UIReboundListView that supports pull-to-refresh and load-more. The field page is sent as pageNo.
 * Each response is appended to the shared mList, and hasNextPage from that response decides
 * whether more can be loaded. Refresh and view rebuild both clear mList and return to page 1
 * before requesting again. As in the other lists, the adapter posts removals to mHandler, which
 * updates the host MyCreatPlanActivity.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyCreatPlanActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.adapter.MyCreateOverAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.MyFollowExample;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCreatOverFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, UIReboundListView.OnLoadMoreListener, UIReboundListView.OnRefreshListener {

	private Activity mActivity;

	/**
	 * Accumulates every page loaded since the last reset; the adapter holds this same instance.
	 */
	public List<MyFollowResult> mList;

	private UIReboundListView mListview;

	private TextView hintText;

	private MyCreateOverAdapter mAdapter;
	private ProgressBar loadingProgressBar;
	/**
	 * 是否有下一页
	 */
	private boolean hasNextPage;
	/**
	 * 总页数
	 */
	private int totalPage;
	/** 当前页数 */
	private int curPage = 1;
	/**
	 * 1-based page number sent as pageNo. onLoadMore raises it, refresh and view rebuild reset it,
	 * and a failed later page lowers it again.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mList = new ArrayList<MyFollowResult>();
		mList.clear();
		getPortfoList();
		Log.d("ghcc","  3 onCreate");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("ghcc","  3 onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d("ghcc","  3 onPause");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.follow_over_fragment, container,
				false);
		mListview = (UIReboundListView) view.findViewById(R.id.listview);
		hintText = (TextView) view.findViewById(R.id.hint_over);
		loadingProgressBar = (ProgressBar) view.findViewById(R.id.prograss_loading);
		// A non-null adapter means onCreateView already ran for this instance. In that case the
		// list is reset and page 1 fetched again; on first creation, onCreate has already issued
		// the request.
		boolean viewRebuilt = mAdapter != null;
		mAdapter = new MyCreateOverAdapter((FragmentActivity) mActivity, mList,mHandler);
		mListview.setAdapter(mAdapter);
		initEvents();
		if (viewRebuilt) {
			mList.clear();
			page = 1;
			getPortfoList();
		}
		return view;
	}

	private void initEvents() {
		// Load-more starts enabled, and each response then turns it on or off.
		mListview.setAutoLoadMore(true);
		mListview.setCanLoadMore(true);
		mListview.setCanRefresh(true);
		mListview.setOnRefreshListener(this);
		mListview.setOnLoadListener(this);
		mListview.setOnItemClickListener(this);
		loadingProgressBar.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);
	}
	
	
	/**
	 * Bound to the Looper of the constructing thread; arg1 carries the index of the plan the
	 * adapter removed.
	 */
	private Handler mHandler  = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // the adapter removed the plan at position arg1
				mList.remove(msg.arg1);
				// When the last plan is gone, the host leaves edit mode and the "ended" empty hint
				// is shown. getNum on the host runs either way.
				if (mList != null && mList.size() > 0) {
					mAdapter.setData(mList);
				} else {
					((MyCreatPlanActivity)getActivity()).notifaEdit(0);
					mListview.setVisibility(View.GONE);
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(R.string.follow_plan_ending_hit);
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
		if(myFollowResult != null && myFollowResult.isEdit()){
			setStates(false);
		}
		intent.setClass(mActivity, PortfoDetailsActivity.class);
		// Unlike the pending list, the null check covers both the item and its plnId before the
		// intent is filled.
		if(myFollowResult != null && myFollowResult.getPlnId() != null){
			intent.putExtra("plnId", myFollowResult.getPlnId()+"");
			startActivity(intent);
			((MyCreatPlanActivity)getActivity()).notifaEdit(0);
		}
	}

	public void getPortfoList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("keywords", "ended"));
		requestparms.add(new BasicNameValuePair("plnGroupCode",
				"CUSTOM"));
		// No pageSize is sent here, unlike the other two lists.
		requestparms.add(new BasicNameValuePair("pageNo", page + ""));
		AsyncTaskMethodUtil.getInstances(mActivity).getFollowList(mActivity,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result,
							String errorMessage) {
						// Results are appended, not replaced, so callers that restart from page 1
						// must clear mList first.
						if (result != null) {
							MyFollowExample mExample = (MyFollowExample) result;
							hasNextPage = mExample.getObject().getPage()
									.getHasNext();
							if (hasNextPage) {
								mListview.setCanLoadMore(true);
							} else {
								mListview.setCanLoadMore(false);
							}
							mList.addAll(mExample.getObject().getPage().getResult());
							mAdapter.setData(mList);
						} else if (page > 1) {
							page--;
						}
						
						if(mList != null && mList.size() > 0){
							hintText.setVisibility(View.GONE);
							mListview.setVisibility(View.VISIBLE);
						}else {
							hintText.setVisibility(View.VISIBLE);
							mListview.setVisibility(View.GONE);
							hintText.setText(R.string.follow_plan_ending_hit);
						}
						loadingProgressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * onRefreshComplete is called right after the request is issued, not from the callback.
	 */
	@Override
	public void onRefresh() {
		mList.clear();
		page = 1;
		getPortfoList();
		mListview.onRefreshComplete();
	}

	@Override
	public void onLoadMore() {
		// The load-more footer is completed even when there is no next page to request.
		if (hasNextPage) {
			page++;
			getPortfoList();
		}
		mListview.onLoadMoreComplete();
	}
	
	/**
	 * Sets the same edit flag on every plan and refreshes the adapter.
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
