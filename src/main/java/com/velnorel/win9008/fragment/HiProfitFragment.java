/*
 * Shows a paged ranking list requested with the MAX_ROR keyword, for investors or consultants
 * depending on the "key" argument. Loading starts when the fragment becomes visible, continues on
 * pull-up and restarts on pull-down; all three go through getRankList. Its callback moves curPage
 * to the server's nextPage, updates totalPage and the load-more flags, appends rows and toggles
 * the empty view. isLoading is shared by every path to stop requests from overlapping. Tapping a
 * row opens PersonalPageActivity for that account with request code 1000.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HiProfitFragment extends BaseFragment implements View.OnClickListener,
		UIReboundListView.OnRefreshListener, UIReboundListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	private UIReboundListView uListView;
	private int curPage = 1;// 当前页
	/**
	 * Stays 0 until a response carries totalPages.
	 */
	private int totalPage;// 总页数
	/**
	 * True from the start of getRankList until its callback runs; while it is set, refresh,
	 * load-more and visibility changes start no new request.
	 */
	private boolean isLoading;
	private ProgressBar mBar;
	public RankListAdapter richAdapter;
	/**
	 * Backing list shared with richAdapter. It is cleared and appended in place, so the adapter
	 * sees changes once notifyDataSetChanged is called.
	 */
	public List<RankListResult> persons;
	private Context mContext;
	private TextView tvNoData;
	private String accType;
	/**
	 * Stamped on every row after each load so the adapter can tell which ranking the rows belong
	 * to.
	 */
	private final int type = 1;// 1:最高收益
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
		persons = new ArrayList<RankListResult>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ranking, null);

		uListView = (UIReboundListView) view.findViewById(R.id.ulv_ranking);
		mBar = (ProgressBar) view.findViewById(R.id.progress_load);
		tvNoData = (TextView) view.findViewById(R.id.tv_nodata);
		// The spinner shows and the list stays hidden until the first callback.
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

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (getArguments() != null) {
			// Read on every visibility change. The null checks below let this run before onCreate
			// has built the list and the adapter.
			accType = getArguments().getString("key");
		}

		// Loads only while curPage is still 1, that is, until a response has moved it on, and no
		// request is in flight. The list is cleared first so a repeated first page does not
		// duplicate rows.
		if (isVisibleToUser && curPage == 1 && totalPage != -1 && !isLoading) {
			if (persons != null) {
				persons.clear();
			}
			getRankList();
		}
		// The adapter is refreshed even when no request was started.
		if (richAdapter != null) {
			richAdapter.notifyDataSetChanged();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 上提加载下一页
	 */
	@Override
	public void onLoadMore() {
		// curPage already holds the next page number from the last response. When it equals
		// totalPage, that is the final page, so load-more is switched off at once; for example,
		// with totalPage 3 and curPage 3, page 3 is requested and load-more is disabled.
		if (curPage <= totalPage && !isLoading) {
			getRankList();
			if (curPage == totalPage) {
				uListView.setCanLoadMore(false);
			}
		}
		// The footer is completed at once; the rows arrive later in the asynchronous callback.
		uListView.onLoadMoreComplete();
	}

	/**
	 * 下拉刷新页
	 */
	@Override
	public void onRefresh() {
		// Ignored while a request is in flight; otherwise the list restarts from page 1 with no
		// rows.
		if (!isLoading) {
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

	/**
	 * 网络请求－获取排行列表
	 */
	public void getRankList() {
		// Set before the request is sent so that overlapping triggers are refused.
		isLoading = true;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Any accType other than INVESTOR, including null, requests consultants.
		if ("INVESTOR".equals(accType)) {
			requestparms.add(new BasicNameValuePair("accType", "INVESTOR"));
		} else {
			requestparms.add(new BasicNameValuePair("accType", "CONSULTANT"));
		}
		requestparms.add(new BasicNameValuePair("keyWords", "MAX_ROR"));
		requestparms.add(new BasicNameValuePair("pageNo", "" + curPage));

		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				isLoading = false;
				mBar.setVisibility(View.GONE);
				if (result != null) {
					RankList masterPerson = (RankList) result;
					if (masterPerson != null && masterPerson.getObject() != null) {

						uListView.setVisibility(View.VISIBLE);
						RankListPage masterPage = masterPerson.getObject();

						if (masterPage != null
								&& masterPage.getNextPage() != null) {
							// The server's next page number becomes the pageNo sent by the
							// following call.
							curPage = masterPage.getNextPage();

							if (masterPage.getTotalPages() != null) {
								totalPage = masterPage.getTotalPages();

								// A single page turns load-more off; otherwise hasNext decides.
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

						// Rows are appended, so a fresh start must clear persons first, as
						// onRefresh does.
						if (masterPage.getResult() != null && masterPage.getResult().size() > 0) {
							persons.addAll(masterPage.getResult());
							// The type is stamped again on all rows, old and new.
							for (int i = 0, length = persons.size(); i < length; i++) {
								persons.get(i).setType(type);
							}
							richAdapter.notifyDataSetChanged();
						}

					}

				} else {
					// On failure, auto load-more stays on only if more than 9 rows are already
					// shown.
					if (persons == null || persons.size() > 9) {
						uListView.setAutoLoadMore(true);
					} else {
						uListView.setAutoLoadMore(false);

					}
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				mBar.setVisibility(View.GONE);
				// The empty view shows whenever no rows exist after the callback, whether the
				// request succeeded or failed.
				if (persons == null || persons.size() <= 0) {
					uListView.setVisibility(View.GONE);
					tvNoData.setVisibility(View.VISIBLE);
				} else {
					tvNoData.setVisibility(View.GONE);
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getRankList(mContext, requestparms,
				dataCallBackListener);

	}

	/**
	 * listview Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(persons != null && persons.size()>0){
			RankListResult mListResult = (RankListResult)parent.getItemAtPosition(position);
			
			// Only the account id and this fragment's accType are passed on, as a Serializable
			// under "person".
			MasterResult master = new MasterResult();
			if (mListResult != null) {
				master.setAccId(mListResult.getAccId());
				master.setAccType(accType);
				
				// mContext must be an Activity, because it is cast to one to call
				// startActivityForResult.
				Intent intent=new Intent(mContext,PersonalPageActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("person", master);
				intent.putExtras(bundle);
				((Activity) mContext).startActivityForResult(intent, 1000);
			}
		}
	}
}
