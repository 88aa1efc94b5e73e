/*
 * Lists an account's plans ten at a time in a pull-to-refresh list, with accId taken from the
 * fragment arguments. Pull-down clears the list and requests page 1. Pull-up requests curPage,
 * which each response overwrites, and only while the server last reported a further page. Each
 * response appends its rows, hides the progress bar, and shows either the list or the reminder
 * text. Tapping a row opens the plan's details for a result; changed fields that come back update
 * the matching row, which is removed if its scope is now PRIVATE. The host must be a
 * PersonalPageActivity.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.adapter.NewListAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.MorePortObject;
import com.velnorel.win9008.entity.MorePortfolio;
import com.velnorel.win9008.entity.PortfoDetail;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 交易员的盈亏
 */
public class PersonProfitFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private Context mContext;
	private PullToRefreshListView mlistview;
	/**
	 * Shared with newAdapter; created in onCreateView, so a recreated view starts from an empty
	 * list.
	 */
	private ArrayList<PortfoList> portfoLists;
	private NewListAdapter newAdapter;

	private ProgressBar orderDetailLoadding;
	private boolean isLoading;
	private String accId;
	private TextView tvRemind;

	/**
	 * Page to request next, taken from the server's nextPage after each response.
	 */
	private Integer curPage = 1;
	/**
	 * Set from the server's hasNext on each successful response.
	 */
	private boolean hasNext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Requires arguments to be set; getArguments() returns null otherwise and this line
		// throws.
		accId = getArguments().getString("accId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_profit, null);
		mlistview = (PullToRefreshListView) view.findViewById(R.id.listview);
		orderDetailLoadding = (ProgressBar) view
				.findViewById(R.id.orderDetailLoadding);
		tvRemind = (TextView) view.findViewById(R.id.tv_reminder_str);
		portfoLists = new ArrayList<PortfoList>();

		// The progress bar stays visible until the first response's callback hides it.
		orderDetailLoadding.setVisibility(View.VISIBLE);
		mlistview.setVisibility(View.VISIBLE);
		// The cast requires the host activity to be a PersonalPageActivity.
		newAdapter = new NewListAdapter((PersonalPageActivity) mContext,
				portfoLists);
		mlistview.setAdapter(newAdapter);
		mlistview.setOnRefreshListener(this);
		mlistview.setOnItemClickListener(this);
		getPersonPortfolio();
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	// 交易员的盈亏列表
	private void getPersonPortfolio() {
		isLoading = true;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// With an empty accId no request is sent, so no callback runs to hide the progress bar or
		// end a pull refresh.
		if (TextUtils.isEmpty(accId)) {
			return;
		}
		requestparms.add(new BasicNameValuePair("accId", accId));
		requestparms.add(new BasicNameValuePair("pageNo", "" + curPage));
		// Fixed page size of 10; curPage picks which page.
		requestparms.add(new BasicNameValuePair("pageSize", "10"));

		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// The pull indicator is closed on every response, successful or not.
				mlistview.onRefreshComplete();
				isLoading = false;
				if (result != null) {
					MorePortfolio morePortfolio = (MorePortfolio) result;
					if (morePortfolio.getObject() != null) {
						MorePortObject morePortObject = morePortfolio
								.getObject();
						// For example, after page 1 of 3 the server's nextPage of 2 is requested
						// next. onPullUpToRefresh stops once the server reports no next page.
						curPage = morePortObject.getNextPage();
						hasNext = morePortObject.getHasNext();
						// Only a non-empty page is appended; an empty page leaves the list and the
						// adapter as they were.
						if (portfoLists != null
								&& morePortObject.getResult() != null
								&& morePortObject.getResult().size() > 0) {
							portfoLists.addAll(morePortObject.getResult());
							newAdapter.setData(portfoLists);
						}
					}
				} else {
					// A failure with an empty message shows no toast.
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				}

				// After every response the list is shown if it holds any row, and the reminder
				// text otherwise.
				if (orderDetailLoadding != null && mlistview != null) {
					orderDetailLoadding.setVisibility(View.GONE);
					if (portfoLists != null && portfoLists.size() > 0) {
						tvRemind.setVisibility(View.GONE);
						mlistview.setVisibility(View.VISIBLE);
						if (newAdapter != null) {
							newAdapter.notifyDataSetChanged();
						}
					} else {
						tvRemind.setVisibility(View.VISIBLE);
						mlistview.setVisibility(View.GONE);
					}
				}

			}

		};
		AsyncTaskMethodUtil.getInstances(mContext).getPersonPlanPage(mContext,
				requestparms, dataCallBackListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored while the list is empty.
		if (portfoLists != null && portfoLists.size() > 0) {
			PortfoList portfoList = (PortfoList) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(mContext, PortfoDetailsActivity.class);
			intent.putExtra("plnId", String.valueOf(portfoList.getPlnId()));
			intent.putExtra("type", 8);
			Logger.w("&&&", "" + portfoList.getPlnId());
			// Request code 1001 is the one onActivityResult matches to apply the returned plan
			// changes.
			startActivityForResult(intent, 1001);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (portfoLists != null) {
			portfoLists.clear();
		}
		// Together with the clear above, this makes pull-down reload from the first page into an
		// empty list.
		curPage = 1;
		getPersonPortfolio();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// hasNext stays false until a page has been loaded
		if (hasNext) {
			getPersonPortfolio();
		} else {
			// With no further page, the indicator is closed and a short toast is shown after a 500
			// ms delay.
			mlistview.postDelayed(new Runnable() {
				@Override
				public void run() {
					mlistview.onRefreshComplete();
					Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
				}
			}, 500);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// Only an OK result carrying data is applied; anything else leaves the list as it is.
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The details screen is expected to put a Serializable PortfoDetail under the
					// key "data".
					PortfoDetail portfoDetail = (PortfoDetail) bundle
							.getSerializable("data");
					if (portfoLists != null && portfoDetail != null) {
						int size = portfoLists.size();
						// Linear search by plnId; only the first matching row is updated, then the
						// loop stops.
						for (int i = 0; i < size; i++) {
							PortfoList mOne = portfoLists.get(i);
							if (mOne != null && mOne.getPlnId() != null
									&& mOne.getPlnId().equals(portfoDetail.getPlnId())) {
								mOne.setPlnStatus(portfoDetail.getPlnStatus());
								mOne.setSvcPrice(portfoDetail.getSvcPrice());
								mOne.setFollowerCount(portfoDetail.getFollowerCount());
								mOne.setCanFollow(portfoDetail.getCanFollow());
								mOne.setPlnScope(portfoDetail.getPlnScope());
								mOne.setRor(portfoDetail.getRor());
								// A row now PRIVATE is removed; the break right after keeps the
								// loop from reading past the shortened list with a stale size. The
								// adapter is only notified in this removal branch.
								if ("PRIVATE".equals(mOne.getPlnScope())) {
									// 计划公开范围为私有，直接从当前集合里面移除
									portfoLists.remove(mOne);
									if (newAdapter != null) {
										newAdapter.notifyDataSetChanged();
									}
								}
								break;
							}
						}
					}
				}

			}
			break;
		}
	}

}
