/*
 * Shows a paged ranking by weekly return for investors or, for any other argument value,
 * consultants. The first page loads when the fragment becomes visible, pull-to-refresh restarts
 * from page 1, and reaching the end requests the next page. Each reply appends its rows, moves
 * curPage to the server's next page and updates the load-more switches. isLoading is set before
 * each request and cleared in the callback, so refresh, load-more and the visibility trigger never
 * overlap.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.adapter.RankListAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.RankList;
import com.velnorel.win9008.entity.RankListPage;
import com.velnorel.win9008.entity.RankListResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackErrorMessageListener;
import com.velnorel.win9008.view.UIReboundListView;
import com.velnorel.win9008.view.UIReboundListView.OnLoadMoreListener;
import com.velnorel.win9008.view.UIReboundListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeekProfitFragment extends BaseFragment implements
		OnClickListener, OnRefreshListener, OnLoadMoreListener,
		OnItemClickListener {
	private Context mContext;
	private UIReboundListView uListView;
	public List<RankListResult> persons;
	public RankListAdapter richAdapter;
	/**
	 * The page to request next; it starts at 1 and is replaced by the server's next-page number
	 * after each reply.
	 */
	private int curPage = 1;
	/**
	 * Zero until the first reply supplies the total page count.
	 */
	private int totalPage;
	private ProgressBar mBar;
	private boolean isLoading;
	private TextView tvNoData;
	private String accType;
	private final int type = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		persons = new ArrayList<RankListResult>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ranking, null);
		uListView = (UIReboundListView) v.findViewById(R.id.ulv_ranking);
		mBar = (ProgressBar) v.findViewById(R.id.progress_load);
		tvNoData = (TextView) v.findViewById(R.id.tv_nodata);
		// The spinner stays up and the list hidden until the first reply arrives.
		mBar.setVisibility(View.VISIBLE);
		uListView.setVisibility(View.GONE);

		uListView.setAutoLoadMore(true);
		uListView.setCanLoadMore(true);
		uListView.setCanRefresh(true);
		uListView.setOnRefreshListener(this);
		uListView.setOnLoadListener(this);
		richAdapter = new RankListAdapter(mContext, persons);
		uListView.setAdapter(richAdapter);
		uListView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (getArguments() != null) {
			accType = getArguments().getString("key");
		}
		// Any visible moment while curPage is still 1 and nothing is loading starts a fresh load
		// from an emptied list. Once a reply moves curPage on, returning to this page keeps the
		// loaded rows.
		if (isVisibleToUser && curPage == 1 && totalPage != -1 && !isLoading) {
			/**
			 * 初始化触发刷新行为
			 */
			if (persons != null) {
				persons.clear();
			}
			getRankList();

		}
		if (richAdapter != null) {
			richAdapter.notifyDataSetChanged();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onLoadMore() {
		// With totalPage 3 and curPage 3, the last page is requested and load-more is switched off
		// at once, before the reply arrives.
		if (curPage <= totalPage && !isLoading) {
			getRankList();
			if (curPage == totalPage) {
				uListView.setCanLoadMore(false);
			}
		}
		// Completion is signalled immediately, while the request continues in the background.
		uListView.onLoadMoreComplete();
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			// Rows are cleared and redrawn before the request, so page 1 is not appended after the
			// old rows.
			curPage = 1;
			if (persons != null) {
				persons.clear();
				richAdapter.notifyDataSetChanged();
			}
			getRankList();
			uListView.setCanLoadMore(true);
		}
		uListView.onRefreshComplete();
	}

	public void getRankList() {
		isLoading = true;

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		if ("INVESTOR".equals(accType)) {
			requestparms.add(new BasicNameValuePair("accType", "INVESTOR"));
		} else {
			requestparms.add(new BasicNameValuePair("accType", "CONSULTANT"));
		}
		requestparms.add(new BasicNameValuePair("keyWords", "WEEK_ROR"));
		requestparms.add(new BasicNameValuePair("pageNo", curPage + ""));

		DataCallBackErrorMessageListener dataCallBackListener = new DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// Cleared first so that a failed or empty reply still allows the next refresh or
				// load-more.
				isLoading = false;
				mBar.setVisibility(View.GONE);
				if (result != null) {
					RankList masterPerson = (RankList) result;
					if (masterPerson != null && masterPerson.getObject() != null) {
						uListView.setVisibility(View.VISIBLE);
						RankListPage masterPage = masterPerson.getObject();
						if (masterPage != null
								&& masterPage.getNextPage() != null) {
							curPage = masterPage.getNextPage();
							if (masterPage.getTotalPages() != null) {
								totalPage = masterPage.getTotalPages();
								// A single page turns loading off; otherwise the server's hasNext
								// flag decides both manual and automatic load-more.
								if (totalPage == 1) {
									uListView.setCanLoadMore(false);
									uListView.setAutoLoadMore(false);
								} else {
									if (masterPage.getHasNext()) {
										uListView.setCanLoadMore(true);
										uListView.setAutoLoadMore(true);
									} else {
										uListView.setCanLoadMore(false);
										uListView.setAutoLoadMore(false);
									}
								}
							}
						}
						if (masterPage.getResult() != null
								&& masterPage.getResult().size() > 0) {
							// 请求下来后填入数据
							persons.addAll(masterPage.getResult());
							// 给每项设置榜单类型
							int length = persons.size();
							// The whole list is tagged again each time, earlier pages included.
							for (int i = 0; i < length; i++) {
								persons.get(i).setType(type);
							}
							richAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// On a failed reply, 9 rows or fewer turn automatic loading off and more turn
					// it on: 5 rows stop it and 20 keep it.
					if (persons != null && persons.size() <= 9) {
						uListView.setAutoLoadMore(false);
					} else {
						uListView.setAutoLoadMore(true);
					}
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT)
								.show();
					}

				}
				mBar.setVisibility(View.GONE);
				// Runs for every reply, so an empty first page or a failure with no rows shows the
				// no-data text instead of the list.
				if (persons == null || persons.size() <= 0) {
					uListView.setVisibility(View.GONE);
					tvNoData.setVisibility(View.VISIBLE);
				} else {
					tvNoData.setVisibility(View.GONE);
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getRankList(mContext,
				requestparms, dataCallBackListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (persons == null || persons.size() <= 0) {
			return;
		}
		RankListResult mListResult = (RankListResult) parent
				.getItemAtPosition(position);
		// Only the row's account id is copied; the account type comes from the fragment's own
		// argument.
		MasterResult master = new MasterResult();
		if (mListResult != null) {
			master.setAccId(mListResult.getAccId());
			master.setAccType(accType);
			// The activity starts it with request code 1000, so the result reaches the activity's
			// onActivityResult rather than this fragment's.
			Intent intent = new Intent(mContext,
					PersonalPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("person", master);
			intent.putExtras(bundle);
			((Activity) mContext).startActivityForResult(intent,
					1000);
		}
	}
}
