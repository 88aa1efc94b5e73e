/*
 * Shows the follow plans requested with keyword "ended", one page at a time, in a rebound list
 * with pull-to-refresh and automatic load-more. page holds the page number to ask for: onLoadMore
 * advances it, onRefresh resets it to 1 and clears the list, and each response appends its rows
 * and sets hasNextPage. mLoadingMore stops load-more from sending a second request while one is
 * out, and mRequestNo lets an answer to an older request be dropped. Tapping a row turns edit mode
 * off and opens the plan details. Adapter message 1 removes a row and makes the host
 * MyFollowPlanActivity recount.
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
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyFollowPlanActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.adapter.MyFollowOverAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.MyFollowExample;
import com.velnorel.win9008.entity.MyFollowResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFollowOverFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, UIReboundListView.OnLoadMoreListener,
		UIReboundListView.OnRefreshListener {
	private Activity mActivity;
	private MyFollowOverAdapter mAdapter;
	private TextView hintText;
	public List<MyFollowResult> mList;
	/**
	 * 1-based page number sent as pageNo; stepped back by one when a later page fails.
	 */
	private int page = 1;
	private UIReboundListView mListview;
	/**
	 * False until the first response, so onLoadMore asks for nothing before a page has arrived.
	 */
	private boolean hasNextPage;
	/** True while a page request is out; onLoadMore asks for no further page until it answers. */
	private boolean mLoadingMore = false;
	/** Number of the latest page request; an answer to an earlier one, overtaken by a refresh, is dropped. */
	private int mRequestNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mList = new ArrayList<MyFollowResult>();
		mList.clear();
		// The first page is requested here; its callback touches the views, so it relies on
		// onCreateView having run first.
		getPortfoList();
		Log.d("ghcc", "  3 onCreate");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("ghcc", "  3 onResume");

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("ghcc", "  3 onPause");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.follow_over_fragment, container,
				false);
		mListview = (UIReboundListView) view.findViewById(R.id.listview);
		hintText = (TextView) view.findViewById(R.id.hint_over);
		mAdapter = new MyFollowOverAdapter((FragmentActivity) mActivity, mList,
				mHandler);
		mListview.setAdapter(mAdapter);
		initEvents();
		return view;
	}

	private void initEvents() {
		// Load-more starts out enabled; each response then turns it on or off from the server's
		// next-page flag.
		mListview.setAutoLoadMore(true);
		mListview.setCanLoadMore(true);
		mListview.setCanRefresh(true);
		mListview.setOnRefreshListener(this);
		mListview.setOnLoadListener(this);
		mListview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long index) {
		Intent intent = new Intent();
		MyFollowResult myFollowResult = (MyFollowResult) parent
				.getItemAtPosition(postion);
		// A tap on a row in edit mode switches every row out of edit mode before the details
		// screen opens.
		if (myFollowResult != null && myFollowResult.isEdit()) {
			setStates(false);
		}
		intent.setClass(mActivity, PortfoDetailsActivity.class);
		intent.putExtra("plnId", String.valueOf(myFollowResult.getPlnId()));
		intent.putExtra("type", "follow");
		// Only a non-null plan id starts the details screen and the host's notifaEdit(0); the cast
		// requires a MyFollowPlanActivity host.
		if (myFollowResult.getPlnId() != null) {

			startActivity(intent);

			((MyFollowPlanActivity) getActivity()).notifaEdit(0);
		}

	}

	// Loads one page of the ended follow plans and appends it to the list
	public void getPortfoList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("keywords", "ended"));
		requestparms.add(new BasicNameValuePair("plnGroupCode", "FOLLOWER"));
		requestparms.add(new BasicNameValuePair("pageNo", page + ""));
		// Set before sending, so a load-more arriving while this request is out leaves page
		// unchanged.
		mLoadingMore = true;
		// Example: a refresh while page 3 (request 4) is pending takes number 5, so the page-3
		// answer is ignored and page stays 1.
		final int requestNo = ++mRequestNo;
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// A stale answer returns before clearing mLoadingMore, which the newer request has
				// set and will clear itself.
				if (requestNo != mRequestNo) {
					return;
				}
				mLoadingMore = false;
				if (result != null) {
					MyFollowExample MyFollowExample = (MyFollowExample) result;
					// hasNextPage drives both onLoadMore's guard and whether the list view still
					// offers load-more.
					hasNextPage = MyFollowExample.getObject().getPage()
							.getHasNext();
					if (hasNextPage) {
						mListview.setCanLoadMore(true);
					} else {
						mListview.setCanLoadMore(false);
					}
					// Rows are appended, not replaced; only onRefresh empties the list first.
					mList.addAll(MyFollowExample.getObject().getPage()
							.getResult());
					mAdapter.setData(mList);
				} else if (page > 1) {
					// Example: page 2 loaded, load-more sets 3, the request fails, page drops back
					// to 2, so the next load-more asks for 3 again.
					page--;
				}

				if (mList == null || mList.size() <= 0) {
					hintText.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					hintText.setText(R.string.follow_plan_ending_hit);
				} else {
					hintText.setVisibility(View.GONE);
					mListview.setVisibility(View.VISIBLE);

				}
			}

		};
		AsyncTaskMethodUtil.getInstances(mActivity).getFollowList(mActivity,
				requestparms, dataCallBackListener);

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// an item was deleted by the adapter; arg1 is its position
			case 1:
				// arg1 is an int, so this removes by position; an index outside the list throws
				// IndexOutOfBoundsException.
				mList.remove(msg.arg1);
				// When the last row goes, the host gets notifaEdit(0) and the hint replaces the
				// list; host getNum runs after every deletion.
				if (mList == null || mList.size() <= 0) {
					((MyFollowPlanActivity) getActivity()).notifaEdit(0);
					mListview.setVisibility(View.GONE);
					hintText.setVisibility(View.VISIBLE);
					hintText.setText(R.string.follow_plan_ending_hit);
				} else {
					mAdapter.setData(mList);
				}
				((MyFollowPlanActivity) getActivity()).getNum();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onRefresh() {
		// The list is cleared and page reset before sending, so the answer fills an empty list
		// starting from page 1.
		mList.clear();
		page = 1;
		getPortfoList();
		// The refresh indicator is closed right after sending, not when the answer arrives.
		mListview.onRefreshComplete();
	}

	@Override
	public void onLoadMore() {
		// With no next page, or with a request still out, nothing is sent.
		if (hasNextPage && !mLoadingMore) {
			page++;
			getPortfoList();
		}
		// The load-more indicator is closed whether or not a request was sent.
		mListview.onLoadMoreComplete();
	}

	/**
	 * Sets the edit flag on every row and rebinds the adapter so the rows redraw.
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
