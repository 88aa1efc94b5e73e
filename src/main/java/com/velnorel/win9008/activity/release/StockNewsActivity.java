/*
 * Lists news for the symbol passed in the "symbol" intent extra, in a pull-to-refresh list that
 * loads page by page. onCreate reads the symbol and calls initViews, which wires the refresh
 * handlers and the adapter over listData, hides the list and then either shows the empty tip or
 * requests page 1. getNewData sends secSymbol and pageNo, and its callback appends the results,
 * takes hasNext and the next page number from the response, and switches between list and tip.
 * Pulling down restarts at page 1, pulling up fetches the next page while hasNext holds, and
 * tapping a row opens the detail screen.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.InformaTionDetailActivity;
import com.velnorel.win9008.adapter.StocNewsAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.NewsExample;
import com.velnorel.win9008.entity.NewsResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StockNewsActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read once from the intent; if null or empty, no request is ever sent.
	 */
	private String symbol;// 股票代码或基金代码
	private PullToRefreshListView mListView;
	private StocNewsAdapter mNewsAdapter;
	private Context mContext;
	private List<NewsResult> listData;
	//是否有下一页数据
	private boolean hasNext = false;
	//当前数据列表请求到了第几页数据
	private int pageNo = 1;
	private TextView tipNews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_news);
		mContext = this;
		// Must exist before initViews, because the adapter is built over this same list and the
		// refresh handlers clear it.
		listData = new ArrayList<NewsResult>();
		symbol = getIntent().getStringExtra("symbol");
		initTitleByString(getResources().getString(R.string.news_text), NO_STRING, 0, -1, -1);
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initViews() {
		tipNews = (TextView)findViewById(R.id.tip_news);
		
		mListView = (PullToRefreshListView) findViewById(R.id.about_news_list);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets to page 1 and empties the list before fetching, so the reply replaces the
				// old rows instead of being appended to them.
				pageNo = 1;
				if (listData != null) {
					listData.clear();
				}
				if (mNewsAdapter != null) {
					mNewsAdapter.notifyDataSetChanged();
				}
				if(!TextUtils.isEmpty(symbol) && !"".equals(symbol)){
					getNewData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasNext) {
					if (symbol != null && !TextUtils.isEmpty(symbol)) {
						getNewData();
					}
				} else {
					// With no further page, the refresh indicator is finished 500 ms later and a
					// toast says there is no more data.
					mListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							mListView.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了",
									Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
		mNewsAdapter = new StocNewsAdapter(mContext, listData);
		mListView.setAdapter(mNewsAdapter);
		// The list stays hidden until a response with rows arrives.
		mListView.setVisibility(View.GONE);
		
		if(TextUtils.isEmpty(symbol) || "".equals(symbol)){
			tipNews.setVisibility(View.VISIBLE);
		}else{
			if (listData != null) {
				listData.clear();
			}
			getNewData();
		}
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
	}

	private void getNewData() {
		if (TextUtils.isEmpty(symbol) || "".equals(symbol))
			return;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("secSymbol", symbol));
		requestparms.add(new BasicNameValuePair("pageNo", pageNo + ""));
		AsyncTaskMethodUtil.getInstances(mContext).getNewData(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// The refresh indicator is ended first, whatever the outcome.
						mListView.onRefreshComplete();
						if(result != null){
							NewsExample info = (NewsExample) result;
							if (info.getObject() != null) {
								// The paging state comes from the server. For example, a page 1
								// reply with nextPage 2 makes the next pull up send pageNo=2.
								hasNext = info.getObject().getHasNext();
								pageNo = info.getObject().getNextPage();
								// Rows are appended; only a pull down clears them beforehand.
								listData.addAll(info.getObject().getResult());
								if (listData != null && listData.size() > 0) {
									tipNews.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
									mNewsAdapter.setData(listData);
								} else {
									tipNews.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}
								return;
							}
						}
						// A null result or a missing object shows the tip and hides the list,
						// including rows loaded earlier.
						tipNews.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		InformaTionResult news = new InformaTionResult();
		// The row is taken from the list's own adapter, so position is resolved there, header rows
		// included.
		NewsResult nvr = (NewsResult) parent.getItemAtPosition(position);
		news.setNwsCommentCount(nvr.getNwsCommentCount());
		// The headline is passed in the content field of the detail object.
		news.setNwsContent(nvr.getNwsHeadline());
		news.setNwsId(nvr.getNwsId());
		bundle.putSerializable("news", news);
		intent.putExtras(bundle);
		//表示访问的是资讯信息,0表示新闻
		intent.putExtra("informaType", 0);
		intent.setClass(mContext, InformaTionDetailActivity.class);
		startActivityForResult(intent, 1001);
	}
}
