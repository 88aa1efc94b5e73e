/*
 * Shows the account's money-detail entries in a pull-to-refresh list, fetched through
 * AsyncTaskMethodUtil.findJournalAcc eleven rows per page. curPage, isLoading and isRefresh are
 * shared between the list callbacks and the reply callback. findJournalAcc sets isLoading, the
 * reply clears it, and the flags keep requests from overlapping. Each page's rows are appended to
 * moneyDetails, the list the adapter also holds. When nothing has loaded, the list is hidden and a
 * reminder text is shown.
 */
package com.velnorel.win9008.activity.myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MoneyDetailAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MoneyDetail;
import com.velnorel.win9008.entity.MoneyDetailList;
import com.velnorel.win9008.entity.MoneyObject;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMoneyDetailActivity extends BaseFragmentActivity implements View.OnClickListener, UIReboundListView.OnRefreshListener,UIReboundListView.OnLoadMoreListener {
	
	private MoneyDetailAdapter moneyDetailAdapter;
	private UIReboundListView mListView;
	private List<MoneyDetail> moneyDetails = new ArrayList<MoneyDetail>();
	/**
	 * True from the start of findJournalAcc until its callback runs. While it is set, onLoadMore
	 * and onRefresh start no request.
	 */
	private boolean isLoading;
	private boolean isRefresh;
	private int curPage = 1;
	private ProgressBar loadProgressBar;
	private TextView tvReminder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_detail);
		initTitle(R.string.myodds_mymoney_detail, 0, -1, -1);
		initViews();
		initEvents();
		// Shown only for this first load. The callback hides it.
		loadProgressBar.setVisibility(View.VISIBLE);
		findJournalAcc();
	}

	@Override
	public void onClick(View v) {

	}

	
	
	public void findJournalAcc() {
		isLoading = true;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("pageNo",curPage+""));
		requestparms.add(new BasicNameValuePair("pageSize","11"));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				isLoading = false;
				// A failed page is rolled back: a failed page 3 sets curPage to 2, so the next
				// load-more asks for page 3 again. Page 1 is never lowered.
				if (result == null && curPage > 1) {
					curPage -= 1;
				}
				
				if (result != null) {
					MoneyDetailList moneyDetailList = (MoneyDetailList)result;
					if (moneyDetailList.getObject() != null) {
						MoneyObject moneyObject = moneyDetailList.getObject();
						// An empty or missing result hides the list and shows the reminder text
						// only when no rows are loaded yet.
						if (moneyObject.getResult() != null && moneyObject.getResult().size() > 0) {
							// Appends, so a refresh must clear moneyDetails first, as onRefresh
							// does.
							moneyDetails.addAll(moneyObject.getResult());
							moneyDetailAdapter.setData(moneyDetails);
							mListView.setCanLoadMore(moneyObject.getHasNext());
						} else if (moneyDetails.isEmpty()) {
							mListView.setVisibility(View.GONE);
							tvReminder.setVisibility(View.VISIBLE);
						} else {
							// A page with no rows after earlier rows have loaded stops further
							// load-more.
							mListView.setCanLoadMore(false);
						}
						
					} else {
						mListView.setVisibility(View.GONE);
						tvReminder.setVisibility(View.VISIBLE);
					}
					
				} else if (!TextUtils.isEmpty(errorMessage)) {
					Toast.makeText(GetMoneyDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
				}
				
				if (loadProgressBar.getVisibility() == View.VISIBLE) {
					loadProgressBar.setVisibility(View.GONE);
				}
				
				// Clears the flag set by onRefresh once any reply, success or failure, arrives.
				if (isRefresh) {
					isRefresh = false;
				}
				
			}
		};
		
		AsyncTaskMethodUtil.getInstances(this).findJournalAcc(this, requestparms, dataCallBackListener);
	}
	
	
	
	@Override
	protected void initViews() {
		moneyDetailAdapter = new MoneyDetailAdapter(this, moneyDetails);
		mListView = (UIReboundListView) findViewById(R.id.lv_detail);
		loadProgressBar = (ProgressBar) findViewById(R.id.orderDetailLoadding);
		tvReminder = (TextView) findViewById(R.id.tv_reminder_str);
	}

	@Override
	protected void initEvents() {
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setAutoLoadMore(true);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setAdapter(moneyDetailAdapter);
	}

	@Override
	public void onLoadMore() {
		// Skipped while a refresh or another page is in flight. onLoadMoreComplete still runs
		// either way.
		if (!isRefresh && !isLoading) {
			// The page number is raised before the request and is rolled back in the callback if
			// the request fails.
			curPage += 1;
			if (moneyDetails != null ) {
				findJournalAcc();
			}

		}
		mListView.onLoadMoreComplete();
	}

	@Override
	public void onRefresh() {
		// Set even when a load is running. In that case no new request starts, the running
		// request's callback clears the flag, and the list keeps its rows.
		isRefresh = true;
		if (!isLoading) {
			curPage = 1;
			if (moneyDetails != null ) {
				moneyDetails.clear();
				findJournalAcc();
			}
		}
		mListView.onRefreshComplete();
	}

}
