/*
 * Shows a paged list of fund account entries, fetched ten at a time from the server into
 * moneyDetails, the list the adapter displays. findJournalAcc requests page curPage; its callback
 * appends results, advances curPage and updates footer and load-more state through initMotifList.
 * Pull-to-refresh resets curPage to 1 and sets isRefesh so the callback clears the list before
 * appending, while load-more keeps the list and asks for the next page. isLoadingMore keeps
 * onLoadMore from starting a second request while one is still in flight.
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
import com.velnorel.win9008.adapter.CloudCurrencyAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MoneyDetail;
import com.velnorel.win9008.entity.MoneyDetailList;
import com.velnorel.win9008.entity.MoneyObject;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCloudCurrencyActivity extends BaseFragmentActivity implements View.OnClickListener,
        XListView.IXListViewListener {

    private ImageView winLeftIcon;

    private TextView tvReminder;

    private XListView mListView;
    private CloudCurrencyAdapter mAdapter;

    /**
     * Next page to request, starting at 1; it advances only when a page returns at least one
     * entry.
     */
    private int curPage = 1;
    /**
     * When true, the next response replaces the list rather than extending it; onRefresh sets it
     * and onLoadMore clears it.
     */
    private boolean isRefesh = false;
    private List<MoneyDetail> moneyDetails = new ArrayList<MoneyDetail>();

    /**
     * Page number and page count from the last response; equal values mean the last page is
     * loaded.
     */
    private int pageNow, totalPage;

    private boolean isLoadingMore = false;

    private ProgressBar loadProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_currency);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // Starts fetching page 1 as the screen opens.
        findJournalAcc();
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        tvReminder = (TextView) findViewById(R.id.tv_reminder_str);
        mListView = (XListView) findViewById(R.id.lv_plate_detail);
        loadProgressBar = (ProgressBar) findViewById(R.id.orderDetailLoadding);
    }

    @Override
    protected void initEvents() {
        winLeftIcon.setOnClickListener(this);
        mListView.setXListViewListener(this);
        // The adapter gets the same list the callback fills, so appended rows appear after
        // notifyDataSetChanged.
        mAdapter = new CloudCurrencyAdapter(this, moneyDetails);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.win_left_icon:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 资金动账明细接口
     */
    private void findJournalAcc() {
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        // For example, after two pages have loaded curPage is 3, so the request sends pageNo=3
        // with pageSize=10.
        requestparms.add(new BasicNameValuePair("pageNo", curPage + ""));
        requestparms.add(new BasicNameValuePair("pageSize", "10"));
        AsyncTaskMethodUtil.getInstances(this).tranFindJournalAcc(this, requestparms,
                new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
                    @Override
                    public void dataCallBack(Object result, String errorMessage) {
                        // Cleared on every reply, success or failure, so another load-more can
                        // start.
                        isLoadingMore = false;
                        loadProgressBar.setVisibility(View.GONE);
                        if (result != null) {
                            MoneyDetailList moneyDetailList = (MoneyDetailList) result;
                            // Clearing here rather than in onRefresh keeps the old rows on screen
                            // until the new data arrives.
                            if (isRefesh && moneyDetails != null) {
                                moneyDetails.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            if (null != moneyDetailList.getObject()) {
                                MoneyObject moneyObject = moneyDetailList.getObject();
                                pageNow = moneyObject.getPageNo();
                                totalPage = moneyObject.getTotalPages();
                                // An empty page leaves curPage unchanged and skips initMotifList,
                                // so the footer keeps its previous state.
                                if (moneyObject.getResult() != null && moneyObject.getResult().size() > 0) {
                                    moneyDetails.addAll(moneyObject.getResult());
                                    mAdapter.setData(moneyDetails);
                                    curPage++;
                                    initMotifList();
                                }
                            } else {
                                // A response with no object swaps the list for the empty-state
                                // reminder.
                                mListView.setVisibility(View.GONE);
                                tvReminder.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A null result with an empty message shows nothing.
                            if (!TextUtils.isEmpty(errorMessage)) {
                                Toast.makeText(MyCloudCurrencyActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        if (mListView != null) {
            isRefesh = false;
            if (curPage != 0) {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    findJournalAcc();
                }
                // Called right after the request starts, not when its reply arrives.
                mListView.stopLoadMore();
            } else {
                mListView.hideFooter();
            }
        }
    }

    private void initMotifList() {
        mListView.stopRefresh();// 结束加载
        mListView.stopLoadMore();
        mListView.setRefreshTime(getString(R.string.default_updete_time));
        // For example, pageNow 3 of totalPage 3 hides the footer and disables load-more, while
        // page 2 of 3 keeps them enabled.
        if (moneyDetails == null || moneyDetails.size() == 0 || pageNow == totalPage) {
            mListView.hideFooter();
            mListView.setPullLoadEnable(false); // 加载更多不可用
        } else {
            mListView.showFooter();
            mListView.setPullLoadEnable(true); // 加载更多可用
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        if (mListView != null) {
            isRefesh = true;
            // Back to page 1; isRefesh makes the callback drop the old rows before adding the new
            // ones.
            curPage = 1;
            findJournalAcc();
            mListView.stopRefresh();// 结束刷新
        }
    }
}
