/*
 * Shows a paged list of Change records through AsyncTaskMethodUtil.tranFindAccPay, ten per page,
 * with pull-to-refresh and automatic load-more on a UIReboundListView. curPage and changeDetail
 * are the shared state. onRefresh resets the page to 1 and clears the rows, and onLoadMore
 * advances the page. The callback appends each returned page to changeDetail, the same list the
 * adapter displays. An empty first page hides the list and shows a reminder text instead.
 */
package com.velnorel.win9008.activity.myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.ShouldChangeAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Change;
import com.velnorel.win9008.entity.ChangeObject;
import com.velnorel.win9008.entity.ChangePerson;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShouldChargeMoneyActivity extends BaseFragmentActivity implements
		View.OnClickListener, UIReboundListView.OnRefreshListener, UIReboundListView.OnLoadMoreListener {
	
	private ImageView win_left_icon;
	private UIReboundListView mListView;
	private ShouldChangeAdapter mAdapter;
	/**
	 * 1-based page number sent as pageNo; only onRefresh and onLoadMore change it, each time just
	 * before a request.
	 */
	private int curPage = 1;
	private List<Change> changeDetail = new ArrayList<Change>();
	private ProgressBar loadProgressBar;
    private TextView tvReminder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.should_change_money);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		tranFindAccPay();
		mAdapter = new ShouldChangeAdapter(this, changeDetail);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		tvReminder = (TextView) findViewById(R.id.tv_reminder_str);
		mListView = (UIReboundListView) findViewById(R.id.lv_detail);
		loadProgressBar = (ProgressBar) findViewById(R.id.orderDetailLoadding);
	}

	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setAutoLoadMore(true);// 设置可以自動加载更多
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		}
	}
	
	private void tranFindAccPay() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("pageNo", curPage+""));
		requestparms.add(new BasicNameValuePair("pageSize", "10"));
		AsyncTaskMethodUtil.getInstances(this).tranFindAccPay(this, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// Load-more is marked complete before the result is examined, so this happens on
				// success and on failure alike.
				mListView.onLoadMoreComplete();
				if (result != null) {
					loadProgressBar.setVisibility(View.GONE);
					ChangePerson changePerson = (ChangePerson) result;
					if (changePerson.getObject() != null) {
						ChangeObject changObject = changePerson.getObject();
						// Example: a page with 10 rows and hasNext true is appended and load-more
						// stays on. An empty page after 20 loaded rows only turns load-more off.
						// An empty first page hides the list and shows tvReminder.
						if (changObject.getResult() != null&& changObject.getResult().size() > 0) {
							changeDetail.addAll(changObject.getResult());
							mAdapter.setData(changeDetail);
							mListView.setCanLoadMore(changObject.getHasNext());
						}else if (!changeDetail.isEmpty()) {
							mListView.setCanLoadMore(false);
						}else {
							mListView.setVisibility(View.GONE);
			   				tvReminder.setVisibility(View.VISIBLE);
						}
					}else {
						mListView.setVisibility(View.GONE);
						tvReminder.setVisibility(View.VISIBLE);
					}
				} else {
					// On failure the progress bar keeps its visibility, and a toast appears only
					// when a non-empty error message came back.
					if (!TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(ShouldChargeMoneyActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request so tranFindAccPay sends the next page number,
		// e.g. 1 becomes 2.
		curPage++;
		if (changeDetail != null) {
			tranFindAccPay();
		}
	}

	@Override
	public void onRefresh() {
		curPage = 1;
		if (changeDetail != null) {
			// Rows are cleared before the request so the new page 1 is not appended after the old
			// rows. onRefreshComplete runs right after the request starts, not when its result
			// arrives.
			changeDetail.clear();
			tranFindAccPay();
			mListView.onRefreshComplete();
		}
	}
}
