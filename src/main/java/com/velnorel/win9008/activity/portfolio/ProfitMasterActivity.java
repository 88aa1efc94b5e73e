/*
 * Shows a paged list of top-earning investor accounts and a grid of recommended accounts, and
 * sends taps on to ranking, search and personal pages. onCreate creates the two backing lists.
 * initViews hands those lists to the adapters and sends the first request for each, and initEvents
 * wires the listeners. getMasterPerson appends each returned page to persons and takes curPage
 * from the server's next-page value. onLoadMore and a scroll-to-bottom touch handler decide when
 * to ask for the next page. Follow-state changes made on a personal page come back through
 * onActivityResult and are copied onto matching rows.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.ReCommendAdapter;
import com.velnorel.win9008.adapter.RichListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.MasterPage;
import com.velnorel.win9008.entity.MasterPerson;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.RecommList;
import com.velnorel.win9008.entity.RecommPage;
import com.velnorel.win9008.entity.RecommResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackErrorMessageListener;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.UIReboundListViewScoView;
import com.velnorel.win9008.view.UIReboundListViewScoView.OnLoadMoreListener;
import com.velnorel.win9008.view.UIReboundListViewScoView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** @Description 赚钱高手主页面
 */
public class ProfitMasterActivity extends BaseFragmentActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private ScrollView mScrollView;

    private TextView tvRecommNoData, tvNoData, tvChange, tvHiProfit, tvWeekProfit, tvMonthProfit, tvPopularity;

    private UIReboundListViewScoView mlistview;

    private GridView mGridView;

    private ReCommendAdapter mCommendAdapter;

    private RichListAdapter richAdapter;

    /**
     * Recommended accounts shown in the grid; passed to ReCommendAdapter at creation and refilled
     * in place by getConsulantRecomm, so each successful page replaces the previous one instead of
     * adding to it.
     */
    private List<RecommResult> liInfos;

    /**
     * Master rows accumulated across loaded pages. onRefresh is the only method that clears it,
     * each successful getMasterPerson response appends to it, and onActivityResult scans it to
     * sync the follow state.
     */
    public List<MasterResult> persons;

    /** 当前页 */
    private int curPage = 1;

    /**
     * Page number for the recommendation grid, advanced by the change button and set back to 0 by
     * getConsulantRecomm after a last page.
     */
    private int curIndex = 1;

    /**
     * Total page count from the server; it stays 0 until the first successful response, so an
     * early onLoadMore does nothing because curPage (1) is greater than 0.
     */
    private int totalPage;

    private Context mContext;

    /**
     * Set when every master request starts and cleared at the end of its callback; only the
     * scroll-bottom touch path checks it.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_person);
        mContext = this;
        initTitle(R.string.profit_master_title, 0, R.drawable.bg_title_search_selector, -1);
        liInfos = new ArrayList<RecommResult>();
        persons = new ArrayList<MasterResult>();
        initViews();
        initEvents();
    }

    @Override
    public void onLoadMore() {
        // curPage already holds the server's next page number. With totalPage 3: after page 1
        // arrives curPage is 2, so this requests page 2. After that arrives curPage is 3, so this
        // requests page 3 and also turns load-more off because it is the last page.
        if (curPage <= totalPage) {
            getMasterPerson();
            if (curPage == totalPage) {
                mlistview.setCanLoadMore(false);
            }
        }
        // Runs right after getMasterPerson returns, whether or not a request was sent.
        mlistview.onLoadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 and clearing persons makes the next response replace the list
        // instead of appending to it; page 1 also makes getMasterPerson show the progress bar.
        curPage = 1;
        if (persons != null) {
            persons.clear();
        }
        getMasterPerson();
        mlistview.setCanLoadMore(true);
        mlistview.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves each tap; only the branch matching the clicked id gives it a target.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.win_right_icon:
                intent.setClass(this, SearchPersonActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_change:
                // Asks for the next recommendation page; once a last page has set curIndex to 0,
                // this step wraps it back to page 1.
                curIndex++;
                getConsulantRecomm();
                break;
            // The rankings screen reads the "index" extra as its starting page and uses 0 when it
            // is absent, which is the popularity page; 1, 2 and 3 below pick the high-profit,
            // month and week pages in that screen's order.
            case R.id.tv_hot_popularity:
                intent.setClass(mContext, ProfitRankingsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_month_profit:
                intent.setClass(mContext, ProfitRankingsActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            case R.id.tv_hi_profit:
                intent.setClass(mContext, ProfitRankingsActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.tv_week_profit:
                intent.setClass(mContext, ProfitRankingsActivity.class);
                intent.putExtra("index", 3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        mScrollView = (ScrollView) findViewById(R.id.scrollview_content);
        tvRecommNoData = (TextView) findViewById(R.id.tv_recomm_nodata);
        tvNoData = (TextView) findViewById(R.id.tv_nodata);
        tvChange = (TextView) findViewById(R.id.tv_change);
        tvHiProfit = (TextView) findViewById(R.id.tv_hi_profit);
        tvWeekProfit = (TextView) findViewById(R.id.tv_week_profit);
        tvMonthProfit = (TextView) findViewById(R.id.tv_month_profit);
        tvPopularity = (TextView) findViewById(R.id.tv_hot_popularity);
        mlistview = (UIReboundListViewScoView) findViewById(R.id.list_master);
        mGridView = (GridView) findViewById(R.id.gv_recommend_list);
        // Both adapters receive the lists that the request callbacks later fill.
        mCommendAdapter = new ReCommendAdapter(mContext, liInfos);
        richAdapter = new RichListAdapter(mContext, persons);
        // The first two requests are sent here, before the list adapter is attached and before
        // initEvents adds listeners; their results come back through callbacks.
        getMasterPerson();
        getConsulantRecomm();
        mlistview.setAdapter(richAdapter);
    }

    @Override
    protected void initEvents() {
        rightIconImg.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        tvHiProfit.setOnClickListener(this);
        tvMonthProfit.setOnClickListener(this);
        tvPopularity.setOnClickListener(this);
        tvWeekProfit.setOnClickListener(this);
        mGridView.setAdapter(mCommendAdapter);
        // Load-more starts enabled and pull-to-refresh is off; getMasterPerson resets both
        // load-more switches when page 1 is requested and again when the answer arrives.
        mlistview.setAutoLoadMore(true);
        mlistview.setCanLoadMore(true);
        mlistview.setCanRefresh(false);
        mlistview.setOnRefreshListener(this);
        mlistview.setOnLoadListener(this);
        mGridView.setOnItemClickListener(new ReCommendItemListener());
        mlistview.setOnItemClickListener(new ListItemListener());

        // Turns reaching the bottom of the outer ScrollView into a load-more request.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Bottom means the content child's measured height is no more than the
                        // visible height plus the scroll offset. For example, a child of 2000px
                        // with a view of 800px and scrollY 1200 gives 2000 <= 2000. The scrollY >
                        // 0 test skips content short enough to need no scrolling.
                        if (v.getScrollY() > 0) {
                            if (mScrollView.getChildAt(0).getMeasuredHeight() <= v.getHeight() + v.getScrollY()) {
                                Logger.w("xxx", "bottom");
                                // ACTION_MOVE fires many times in one gesture. isLoading blocks
                                // repeat requests until the callback clears it, and the
                                // can-load-more check stops them once paging is switched off.
                                if (!isLoading) {
                                    if (mlistview.isCanLoadMore()) {
                                        onLoadMore();
                                    }
                                }
                            }
                        }
                        break;
                }

                // Returning false lets the ScrollView still receive the touch and scroll normally.
                return false;
            }
        });
    }

    // 获取推荐大咖列表
    public void getConsulantRecomm() {
        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        // Asks for four recommended accounts on page curIndex.
        requestParams.add(new BasicNameValuePair("pageNo", "" + curIndex));
        requestParams.add(new BasicNameValuePair("pageSize", "4"));
        requestParams.add(new BasicNameValuePair("accType", "INVESTOR"));

        DataCallBackErrorMessageListener dataCallBackListener = new DataCallBackErrorMessageListener() {
            @Override
            public void dataCallBack(Object result, String errorMessage) {

                if (result != null) {
                    RecommList mRecommList = (RecommList) result;
                    RecommPage mRecommPage = mRecommList.getObject();

                    if (mRecommPage != null) {
                        // On a last page curIndex becomes 0, so the next change tap raises it to 1
                        // and the grid starts over from the first page.
                        if (!mRecommPage.getHasNext()) {
                            curIndex = 0;
                        }

                        List<RecommResult> mRecommResults = mRecommPage.getResult();
                        // An empty or missing result leaves the previous grid contents as they
                        // were.
                        if (mRecommResults != null && mRecommResults.size() > 0) {
                            liInfos.clear();
                            liInfos.addAll(mRecommResults);
                            if (mCommendAdapter != null) {
                                mCommendAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                // Runs after success and failure alike; liInfos is only ever replaced by a
                // non-empty page, so the no-data text shows only when no recommendation has loaded
                // yet.
                if (liInfos.size() > 0) {
                    tvRecommNoData.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                } else {
                    tvRecommNoData.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                }
            }

        };
        AsyncTaskMethodUtil.getInstances(mContext).consulantRecomm(mContext, requestParams, dataCallBackListener);
    }

    private void getMasterPerson() {
        isLoading = true;
        // Page 1, on first load or refresh, shows the progress bar, hides the search icon and
        // disables load-more until the answer comes back; the callback shows the icon and hides
        // the bar again.
        if (curPage == 1) {
            loadProgressBar.setVisibility(View.VISIBLE);
            rightIconImg.setVisibility(View.GONE);
            mlistview.setCanLoadMore(false);
            mlistview.setAutoLoadMore(false);
        }

        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("keywords", "accRor"));
        requestparms.add(new BasicNameValuePair("accType", "INVESTOR"));
        requestparms.add(new BasicNameValuePair("pageNo", "" + curPage));
        DataCallBackErrorMessageListener dataCallBackListener = new DataCallBackErrorMessageListener() {
            @Override
            public void dataCallBack(Object result, String errorMessage) {
                if (result != null) {
                    MasterPerson masterPerson = (MasterPerson) result;
                    if (masterPerson != null) {
                        if (masterPerson.getObject() != null) {
                            if (masterPerson.getObject().getPage() != null) {
                                MasterPage masterPage = masterPerson.getObject().getPage();
                                if (masterPage != null) {
                                    // curPage takes the server's next page number instead of being
                                    // incremented here, so the next request asks for whatever page
                                    // the server named.
                                    if (masterPage.getNextPage() != null) {
                                        curPage = masterPage.getNextPage();
                                        if (masterPage.getTotalPages() != null) {
                                            totalPage = masterPage.getTotalPages();
                                            // A single page turns load-more off outright;
                                            // otherwise the server's hasNext flag decides.
                                            if (totalPage == 1) {
                                                mlistview.setCanLoadMore(false);
                                                mlistview.setAutoLoadMore(false);
                                            } else {
                                                if (masterPage.getHasNext()) {
                                                    mlistview.setCanLoadMore(true);
                                                    mlistview.setAutoLoadMore(true);
                                                } else {
                                                    mlistview.setCanLoadMore(false);
                                                    mlistview.setAutoLoadMore(false);
                                                }
                                            }
                                        }
                                    }
                                    // Results are appended, so pages accumulate in persons;
                                    // setData then passes the whole list to the adapter even when
                                    // nothing new was added.
                                    if (masterPage.getResult() != null && masterPage.getResult().size() > 0) {
                                        persons.addAll(masterPage.getResult());
                                    }
                                    if (richAdapter != null) {
                                        richAdapter.setData(persons);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A failed request does not change curPage, so if pages remain, load-more is
                    // re-enabled to retry the same page; auto-load is turned on only when more
                    // than 9 rows are already shown.
                    if (curPage <= totalPage) {
                        mlistview.setCanLoadMore(true);
                    }
                    if (persons != null && persons.size() <= 9) {
                        mlistview.setAutoLoadMore(false);
                    } else {
                        mlistview.setAutoLoadMore(true);
                    }
                    // The error toast is skipped only when the message equals the empty string.
                    if (!"".equals(errorMessage)) {
                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                // These steps run after both outcomes: they restore what page 1 hid and clear
                // isLoading so the touch path can fire again.
                rightIconImg.setVisibility(View.VISIBLE);
                // An empty persons list swaps the list for the no-data text.
                if (persons.size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    mlistview.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    mlistview.setVisibility(View.GONE);
                }
                loadProgressBar.setVisibility(View.GONE);
                isLoading = false;
            }
        };
        AsyncTaskMethodUtil.getInstances(mContext).getMakeMoneyMaster(mContext, requestparms, dataCallBackListener);
    }

    /**
     * Opens the tapped row's personal page with request code 1000; the row passed back in
     * "person1" is handled by onActivityResult.
     */
    public class ListItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (persons != null && persons.size() > 0) {
                // The row is taken from the list view by position rather than read from persons
                // directly.
                MasterResult person = (MasterResult) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext, PersonalPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("person", person);
                intent.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(intent, 1000);
            }
        }

    }

    /**
     * Builds a MasterResult holding only the account id and starts the personal page without
     * asking for a result, so grid taps never come back through onActivityResult.
     */
    public class ReCommendItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (liInfos != null && liInfos.size() > 0) {
                RecommResult person = (RecommResult) parent.getItemAtPosition(position);
                MasterResult master = new MasterResult();
                if (person != null) {
                    master.setAccId(person.getAccId());
                    Intent intent = new Intent(mContext, PersonalPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("person", master);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1002 with data is handled; the request code is not checked.
        if (resultCode == 1002 && data != null) {
            MasterResult mResult = (MasterResult) data.getExtras().getSerializable("person1");
            if (persons != null) {
                int length = persons.size();
                // The loop does not stop at the first match, so every row with the returned
                // account id gets its focus flag; the adapter is refreshed once per matching row.
                for (int i = 0; i < length; i++) {
                    MasterResult mListResult = persons.get(i);
                    if (mListResult != null) {
                        if (mResult != null) {
                            if (mResult.getAccId().equals(mListResult.getAccId())) {
                                mListResult.setHasFocus(mResult.getHasFocus());
                                if (richAdapter != null) {
                                    richAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
