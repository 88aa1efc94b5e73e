/*
 * Shows a list of industry sector groups fetched over HTTP and keeps it current with a five-second
 * poll while the page is visible. A PlateGroupAysncTask turns the reply into raw comma-separated
 * records in the background. On the UI thread it swaps those records into allGroups, parses them
 * into plateGroups (the list the adapter was built with) and, on success, posts REFASHGETSYMOL to
 * handler, which starts the next task. Visibility changes, pull-to-refresh and a tap on the retry
 * layout can each start a fetch, and showLoad chooses between the list and the retry layout.
 * Polling stops when the page is hidden, the fragment is destroyed or a fetch yields nothing
 * usable.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.PlateDetailsActivity;
import com.velnorel.win9008.adapter.PlateGroupAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.PlateGroup;
import com.velnorel.win9008.util.CustomerHttpClient;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 版块行业 行业板块分类Fragment
 */
public class IndustryGroupFragment extends BaseFragment implements View.OnClickListener,
        UIReboundListView.OnLoadMoreListener, UIReboundListView.OnRefreshListener {
    /**
     * Captured in onCreate; used as the context for network checks, the adapter, item-click
     * intents and toasts.
     */
    private Activity mActivity;

    /**
     * Last message queued for the periodic refresh; it is written just before being sent and not
     * read elsewhere.
     */
    private Message message;

    /**
     * 行业列表
     */
    private UIReboundListView mUiReboundListView;

    /**
     * 网路加载失败时的布局，点击刷新行业
     */
    private LinearLayout loadAgainLayout;

    /**
     * Raw comma-separated records from the last finished fetch. Each task fills its own list in the
     * background and swaps it in here on the UI thread.
     */
    private List<String> allGroups = new ArrayList<String>(); // 所有行业

    /**
     * Built in initEvents over plateGroups, so after plateGroups changes the view is refreshed
     * through notifyDataSetChanged.
     */
    private PlateGroupAdapter plateGroupAdapter;

    /**
     * Parsed rows shown by the list; each successful fetch clears and refills this list in place,
     * and item clicks index it with a one-position offset.
     */
    private List<PlateGroup> plateGroups = new ArrayList<PlateGroup>();

    /**
     * 进度条
     */
    private ProgressBar loadBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Log.d("ghcccc", "2 onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ghcccc", "2 onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("ghcccc", "2 onPause");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plategroup, container, false);
        loadAgainLayout = (LinearLayout) view.findViewById(R.id.linear_load_fail);
        mUiReboundListView = (UIReboundListView) view.findViewById(R.id.lv_stocklist);
        loadBar = (ProgressBar) view.findViewById(R.id.progress_loading);
        initEvents();
        // Replays the visible hint once the views exist, because a hint delivered earlier found
        // loadBar null and started no fetch.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The bar is shown on every hint change, hidden or shown; only onPostExecute hides it
        // again, so a call that starts no fetch leaves it showing.
        if (loadBar != null) {
            loadBar.setVisibility(View.VISIBLE);
        }
        // Hiding the page cancels the pending periodic refresh. Showing it fetches again, or shows
        // the retry layout when there is no network; before the view exists, onCreateView does it.
        if (!isVisibleToUser && handler != null) {
            handler.removeMessages(REFASHGETSYMOL);
        } else if (loadBar != null) {
            if (Utils.checkNetWork(mActivity)) {
                if (allGroups != null) {
                    allGroups.clear();
                }
                new PlateGroupAysncTask().execute();
            } else {
                showLoad(allGroups, plateGroups);
            }
        }
    }

    /**
     * Sets the list up for pull-to-refresh only, with load-more off and this fragment as the
     * listener, and binds the adapter to plateGroups; it runs once from onCreateView after the
     * views are found.
     */
    private void initEvents() {
        mUiReboundListView.setOnItemClickListener(new StockListOnItemListener());
        mUiReboundListView.setCanLoadMore(false);
        mUiReboundListView.setCanRefresh(true);
        mUiReboundListView.setAutoLoadMore(false);
        mUiReboundListView.setOnRefreshListener(this);
        mUiReboundListView.setOnLoadListener(this);

        loadAgainLayout.setOnClickListener(this);
        plateGroupAdapter = new PlateGroupAdapter(plateGroups, mActivity);
        mUiReboundListView.setAdapter(plateGroupAdapter);
    }

    /**
     * 定时刷新消息
     */
    private final int REFASHGETSYMOL = 1;
    /**
     * Each REFASHGETSYMOL starts a fresh fetch, and that fetch's onPostExecute queues the next
     * message, so one poll follows about five seconds after the previous fetch ends.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFASHGETSYMOL:
                    allGroups.clear();
                    new PlateGroupAysncTask().execute();
                    break;
            }
        }

        ;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a queued poll so none fires after destruction; a task already running still
        // finishes, but it queues nothing once the fragment is no longer added.
        if (handler != null) {
            handler.removeMessages(REFASHGETSYMOL);
        }
    }

    /**
     * Description:行业_ 板块分类 ListView item 跳转
     */
    class StockListOnItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int location,
                                long id) {
            // List positions run one ahead of plateGroups indexes, so position 1 opens
            // plateGroups.get(0) and the upper bound is size rather than size minus one.
            if (plateGroups != null && plateGroups.size() > 0 && location <= plateGroups.size()) {
                Intent intent = new Intent(mActivity, PlateDetailsActivity.class);
                intent.putExtra("platenode", plateGroups.get(location - 1).getPlateNode());// 传递板块号
                intent.putExtra("title", plateGroups.get(location - 1).getPlateName());
                startActivity(intent);
            }
        }
    }

    /**
     * Left empty because initEvents turns load-more off.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        if (allGroups != null) {
            allGroups.clear();
        }
        // The pull's fetch queues the next poll, so it takes the place of the one already queued.
        handler.removeMessages(REFASHGETSYMOL);
        new PlateGroupAysncTask().execute();
        // The list's refresh indicator is reset right away, before the task just started has
        // returned.
        mUiReboundListView.onRefreshComplete();
        mUiReboundListView.setCanRefresh(true);
    }

    /**
     * Shows the list only when both the raw records and the parsed groups are non-empty. Otherwise
     * it shows the retry layout and cancels any queued poll, so an empty or failed result stops
     * polling until a retry or a new visible hint. Callers pass the fields themselves.
     */
    private void showLoad(List<String> allGroups, List<PlateGroup> plateGroups) {
        if (allGroups != null && allGroups.size() > 0 && plateGroups != null && plateGroups.size() > 0) {
            loadAgainLayout.setVisibility(View.GONE);
            mUiReboundListView.setVisibility(View.VISIBLE);
        } else {
            loadAgainLayout.setVisibility(View.VISIBLE);
            mUiReboundListView.setVisibility(View.GONE);
            if (handler != null) {
                handler.removeMessages(REFASHGETSYMOL);
            }
        }
    }

    /**
     * 获取行业列表task
     */
    class PlateGroupAysncTask extends AsyncTask<String, Void, String> {
        /**
         * Filled on the background thread and handed to allGroups only in onPostExecute, so this
         * task reads and writes allGroups only on the UI thread.
         */
        private List<String> records = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {
            // 新浪分类板块分类接口
            String loadUrl = "http://vip.stock.finance.sina.com.cn/q/view/newSinaHy.php";
            Logger.w("&&&", "行业板块刷新中。。。。");
            try {
                String data = CustomerHttpClient.getInstance().doPost(loadUrl, new HashMap<String, String>());
                // Everything up to and including the first '=' is dropped, e.g. v={"k":"r"}
                // becomes {"k":"r"}; with no '=' indexOf gives -1, so the whole reply is kept.
                data = data.substring(data.indexOf("=") + 1, data.length());
                if (!TextUtils.isEmpty(data) && data != null) {
                    JSONObject object = new JSONObject(data);
                    // Only the values are kept as records; the keys themselves are dropped, and an
                    // entry under an empty key is skipped.
                    Iterator keys = object.keys();
                    while (keys.hasNext()) {
                        String title = (String) keys.next();
                        if (!"".equals(title)) {
                            records.add(object.getString(title));
                        }
                    }
                }
                // Returns the stripped text even when it held no keys; onPostExecute treats null,
                // empty or the literal text null as failure.
                return data;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    return null;
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Replaces the field with this task's list even on failure, so allGroups then holds
            // only what this fetch collected.
            allGroups = records;
            try {
                if (TextUtils.isEmpty(result) || result == null || "null".equals(result)) {
                    showLoad(allGroups, plateGroups);
                } else {
                    if (allGroups != null && allGroups.size() > 0) {
                        if (plateGroups != null) {
                            // Cleared and refilled in place because this is the list the adapter
                            // was given.
                            plateGroups.clear();
                        }
                        for (int i = 0; i < allGroups.size(); i++) {
                            String[] data = allGroups.get(i).split(",");
                            // Only records with at least 13 fields are used, since index 12 is
                            // read; shorter ones are skipped without error.
                            if (data.length > 12) {
                                PlateGroup group = new PlateGroup();
                                String strName;
                                // The text is turned back into its ISO-8859-1 bytes and decoded as
                                // GBK, so characters that arrived decoded as Latin-1 come out as
                                // the GBK text those bytes encode.
                                strName = new String(data[1].getBytes("ISO-8859-1"), "GBK");
                                group.setPlateName(strName);
                                strName = new String(data[12].getBytes("ISO-8859-1"), "GBK");
                                group.setLeaderStock(strName);
                                // The first two characters are dropped, e.g. ab1234 becomes 1234;
                                // a field of two characters or fewer leaves the stock number
                                // unset.
                                if (data[8].length() > 2) {
                                    group.setStockNo(data[8].substring(2, data[8].length()));
                                }
                                group.setPlateNode(data[0]);
                                group.setRiseRange(data[5]);
                                if (plateGroups != null) {
                                    plateGroups.add(group);
                                }
                            }
                        }
                        // The next poll is scheduled only on this path, with a parsed, non-empty
                        // response, and only while the fragment is added and shown: a fetch that
                        // finishes after onDestroy, or after the page was hidden, ends the polling.
                        if (isAdded() && getUserVisibleHint()) {
                            message = handler.obtainMessage();
                            message.what = REFASHGETSYMOL;
                            handler.sendMessageDelayed(message, 5 * 1000);
                        }
                        if (plateGroupAdapter != null) {
                            plateGroupAdapter.notifyDataSetChanged();
                        }
                        showLoad(allGroups, plateGroups);
                    } else {
                        showLoad(allGroups, plateGroups);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showLoad(allGroups, plateGroups);
            }
            // Runs on every path, failures included, and hides the bar shown by
            // setUserVisibleHint.
            if (loadBar != null) {
                if (loadBar.getVisibility() == View.VISIBLE) {
                    loadBar.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_load_fail:
                // Cleared first so that without a network the retry layout shows, not stale records.
                if (allGroups != null) {
                    allGroups.clear();
                }

                if (Utils.checkNetWork(mActivity)) {
                    new PlateGroupAysncTask().execute();
                } else {
                    Toast.makeText(mActivity, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    showLoad(allGroups, plateGroups);
                }
                break;

            default:
                break;
        }
    }

}
