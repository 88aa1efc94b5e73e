/*
 * Shows a paged news list for one security and opens a detail screen for a tapped item. The id
 * arrives in the "plnId" extra and is sent as "secId". initViews builds the adapter over a list
 * the activity keeps and issues the first request. Each response appends its page, moves pageNo to
 * the server's next page and turns load-more on or off. Refresh, and a return from the detail
 * screen with result 1009, clear the list and restart at page 1. mLoadingMore stops a second
 * load-more request from starting while one is still pending.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.InformaTionDetailActivity;
import com.velnorel.win9008.adapter.ProtfoNewsAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.ProtfoNewsExample;
import com.velnorel.win9008.entity.ProtfoNewsObject;
import com.velnorel.win9008.entity.ProtfoNewsResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PortfoNewsActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		UIReboundListView.OnLoadMoreListener, UIReboundListView.OnRefreshListener {

	private UIReboundListView mListView;
	private ProtfoNewsAdapter mNewsAdapter;
	/**
	 * The adapter is built with this same list instance, so clearing or appending here and then
	 * notifying is enough to update the rows.
	 */
	private List<ProtfoNewsResult> mNewsListData;
	private Context mContext;
	private String secId;
	private ProgressBar progressLoad;
	private TextView hintText;
	/**
	 * The page number sent with each request; it starts at 1 and is replaced by the server's next
	 * page after every successful response.
	 */
	private int pageNo = 1;
	/**
	 * Set when a load-more request starts and cleared at the top of every callback, whether the
	 * request succeeded or failed.
	 */
	private boolean mLoadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portfolio_news);
		mContext = this;
		mNewsListData = new ArrayList<ProtfoNewsResult>();
		// If this id is empty, getNewsList sends no request at all.
		secId = getIntent().getStringExtra("plnId");
		initTitleByString(
				getResources().getString(R.string.news_text), NO_STRING,0,-1,
				-1);
		initViews();
		initEvents();
	}

	@Override
	public void onRefresh() {
		// The list is emptied and the page reset before fetching, so the response replaces the old
		// rows instead of being appended to them.
		pageNo = 1;
		mNewsListData.clear();
		mNewsAdapter.notifyDataSetChanged();
		getNewsList();
		mListView.onRefreshComplete();
		
	}
	@Override
	public void onLoadMore() {
		// A load-more that arrives while another is pending only closes the footer, so the same
		// pageNo is never requested twice at once.
		if (mLoadingMore) {
			mListView.onLoadMoreComplete();
			return;
		}
		mLoadingMore = true;
		getNewsList();
		mListView.onLoadMoreComplete();
	}
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initViews() {
	 hintText = (TextView) findViewById(R.id.hint_text);
		mListView = (UIReboundListView) findViewById(R.id.listview);
		progressLoad = (ProgressBar) findViewById(R.id.progress_load);
		mNewsAdapter = new ProtfoNewsAdapter(mContext,mNewsListData,41);
		mListView.setAdapter(mNewsAdapter);
		// Until the first response arrives only the progress bar is visible; the callback then
		// shows either the list or the hint text.
		progressLoad.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		getNewsList();
	}

	@Override
	protected void initEvents() {
		mListView.setAutoLoadMore(true);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		InformaTionResult informaTionResult = new InformaTionResult();
		// Only the comment count, id and headline are copied across, and the headline is stored as
		// the content.
		ProtfoNewsResult newsResult = (ProtfoNewsResult) parent.getItemAtPosition(position);
		informaTionResult.setNwsCommentCount(newsResult.getNwsCommentCount());
		informaTionResult.setNwsContent(newsResult.getNwsHeadline());
		informaTionResult.setNwsId(newsResult.getNwsId());
		bundle.putSerializable("news", informaTionResult);
		intent.putExtras(bundle);
		intent.putExtra("informaType", 0);
		intent.setClass(mContext, InformaTionDetailActivity.class);
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 when the detail screen launched with request 1001 returns result
		// code 1009.
		if(resultCode == 1009 && requestCode == 1001){
			pageNo = 1;
			if(mNewsListData != null){
				mNewsListData.clear();
				mNewsAdapter.notifyDataSetChanged();
			}
			getNewsList();
			mListView.onRefreshComplete();
		}
	}
	
	private void getNewsList() {
		if (!TextUtils.isEmpty(secId)) {
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("secId", secId));
			requestparms.add(new BasicNameValuePair("pageNo", pageNo + ""));
			AsyncTaskMethodUtil
					.getInstances(mContext)
					.getNewsListForSysmbol(
							mContext,
							requestparms,
							new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

								@Override
								public void dataCallBack(Object result,
										String errorMessage) {
									// Runs for every response, so the spinner disappears and
									// load-more is unblocked even when the request failed.
									mLoadingMore = false;
									progressLoad.setVisibility(View.GONE);
									if (result != null) {
										ProtfoNewsExample protfoNewsExample = (ProtfoNewsExample) result;
										if (protfoNewsExample != null
												&& protfoNewsExample
														.getObject() != null
												&& protfoNewsExample
														.getObject()
														.getResult() != null) {
											ProtfoNewsObject protfoNewsObject = protfoNewsExample
													.getObject();
											// For example, a response for page 3 with next page 4
											// sets pageNo to 4 and keeps loading enabled. A next
											// page of 3 matches the current page, so load-more is
											// switched off.
											pageNo = protfoNewsObject
													.getNextPage();

											// Next page equal to the current one means the last page was reached
											if (pageNo == protfoNewsObject
													.getPageNo().intValue()) {
												mListView
														.setCanLoadMore(false);
												mListView
														.setAutoLoadMore(false);
											} else {
												mListView
														.setCanLoadMore(true);
												mListView
														.setAutoLoadMore(true);
											}

											if (protfoNewsObject.getResult() != null
													&& protfoNewsObject
															.getResult().size() > 0) {
												// Pages are appended in the order they arrive, so
												// the list grows across load-more calls.
												mNewsListData
														.addAll(protfoNewsExample
																.getObject()
																.getResult());
											}
										
											// The hint text shows only when the accumulated list,
											// not just this page, is empty.
											if(mNewsListData != null && mNewsListData.size() > 0){
												mListView.setVisibility(View.VISIBLE);
												hintText.setVisibility(View.GONE);
											}else{
												mListView.setVisibility(View.GONE);
												hintText.setVisibility(View.VISIBLE);
											}
											mNewsAdapter.setData(mNewsListData);
										}
									} else if(errorMessage!=null&&!"".equals(errorMessage)){
										Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
									}
								}
							});
		}
	}

}
