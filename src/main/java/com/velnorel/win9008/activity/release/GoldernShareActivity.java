/*
 * Shows a pull-to-refresh list of securities loaded from the server and marks the ones already on
 * the user's watch list. `onResume` and pull-to-refresh each start a `GoldernTask`. The task
 * fetches the page on a background thread. Its `onPostExecute` then switches between the member
 * and non-member panels by `errorCode`, rebuilds `goldernlist` from the JSON and requests the
 * watch list. The watch-list callback flags matching entries and refreshes the adapter.
 * `goldernlist` is the same list object the adapter holds, so it is cleared and refilled in place
 * rather than replaced.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.adapter.GoldrenAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Goldern;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.WhactStocktListEntiy;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 中证金股
 */
public class GoldernShareActivity extends BaseFragmentActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Handed to `GoldrenAdapter` in `initViews` and again through `setData`, so every change here
     * must be followed by a notify or a rebind to reach the screen.
     */
    private List<Goldern> goldernlist = new ArrayList<Goldern>();
    /**
     * Replaced only when a fetched watch list is non-empty; otherwise it keeps its previous
     * contents.
     */
    private List<Security> myWatchList = new ArrayList<Security>();
    private XListView motifListView;
    private GoldrenAdapter goldernListAdapter;
    private Context mContext;
    private FlippingLoadingDialog mLoadingDialog;//对话框

    private TextView tvHint;
    private ProgressBar loadingBar;
    private RelativeLayout subscriptionLayout,updateMemberLayout;//定阅状态
    private RelativeLayout relateMember,relateUmMember;//定阅状态


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goldenshares_list);

        initTitle(R.string.more_fragment_refence_stock, 0, -1, -1);
        mContext = this;

        mLoadingDialog = new FlippingLoadingDialog(mContext, mContext.getString(R.string.request_server_label));

        // Order matters: `initViews` creates the adapter and finds the layouts that `initEvents`
        // and `initMotifList` use, so calling either of them first would dereference null fields.
        initViews();
        initEvents();
        initMotifList();

    }

    /**
     * 动态调整解读话题的列表
     */
    private void initMotifList() {
        // Also called after every successful parse: it ends both pull indicators and rebinds
        // `goldernlist` to the adapter.
        motifListView.setDividerHeight(0);
        motifListView.stopRefresh();
        motifListView.stopLoadMore();
        motifListView.setRefreshTime(getString(R.string.default_updete_time));//在刷新的时候显示当前时间
        goldernListAdapter.setData(goldernlist);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // `motifListView` is set in `onCreate`, so the list is fetched on first display and again
        // each time the screen returns to the foreground.
        if (motifListView != null) {
            refreshList();
        }
    }

    private void getWatchList() {

        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();

        // The callback acts only on a non-null result with a non-empty list; an empty watch list
        // leaves the current flags and `myWatchList` untouched.
        AsyncTaskMethodUtil.getInstances(mContext).getWatchList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
            @Override
            public void dataCallBack(Object result, String errorMessage) {
                if (result != null) {
                    WhactStocktListEntiy watchListEntity = (WhactStocktListEntiy) result;
                    if (watchListEntity != null && watchListEntity.getObject() != null && watchListEntity.getObject().getList().size() > 0) {

                        myWatchList.clear();
                        myWatchList.addAll(watchListEntity.getObject().getList());

                        // 标记已加入自选的股票
                        for (Security security : myWatchList) {
                            for (int i = 0; i < goldernlist.size(); i++) {
                                Goldern goldern = goldernlist.get(i);
                                if (security.getSymbol().equals(goldern.getSecSymbol())) {
                                    goldern.setIsAdd(1);
                                    break;
                                }
                            }
                        }

                        goldernListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Every call starts a new task, so a pull while a fetch is running issues a second
        // request.
        new GoldernTask().execute();
    }

    @Override
    public void onRefresh() {
        if (motifListView != null) {
            refreshList();
        }
    }

    /**
     * Paging is not used: the footer is hidden in `initViews`, and the whole list comes from one
     * request.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * 中证金股
     */
    public class GoldernTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            String url = AppConfig.SERVER_HOST + "api/hotspot/findHotSpotPageList";

            String datas = null;
            // Any exception leaves `datas` null, which `onPostExecute` treats as no data.
            try {
                datas = HttpClientHelper.getDataFromServer(mContext, url, params2);
                Logger.w("中证金股显示的数据：", datas + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return datas;
        }

        @Override
        protected void onPreExecute() {  //执行前显示提示
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            if (loadingBar.getVisibility() == View.VISIBLE) {
                loadingBar.setVisibility(View.GONE);
            }
            try {
                // A null body, for example after a failed request, leaves the screen unchanged
                // apart from the spinner and the pull indicator.
                if (result != null && !TextUtils.isEmpty(result)) {
                    JSONObject object;

                    object = new JSONObject(result);

                    // A missing `errorCode` throws `JSONException`, which is caught below, and the
                    // finally block still ends the refresh.
                    int errorCode = object.getInt("errorCode");
                    // 0 shows the member content and -2 shows the non-member panel; any other code
                    // changes neither panel nor list.
                    if (errorCode == 0) {

                        relateMember.setVisibility(View.VISIBLE);
                        relateUmMember.setVisibility(View.GONE);
                        // The panel is switched before extraction, so a null payload leaves the
                        // member view showing with the old list.
                        String payload = HttpClientHelper.jsonUtils(mContext, result);

                        if (payload != null) {

                            JSONObject jsonbject = new JSONObject(payload);
                            JSONArray groupArray = jsonbject.getJSONArray("result");
                            // Cleared before the loops, so a `JSONException` partway through
                            // leaves only the items parsed so far.
                            goldernlist.clear();
                            for (int i = 0; i < groupArray.length(); i++) {
                                JSONObject jsonObject = groupArray.getJSONObject(i);

                                JSONArray jarray = jsonObject.getJSONArray("list");
                                // Each group's `createdOn` and `sptPublishDate` are copied onto
                                // every item in its `list`, so a group of 3 items yields 3 entries
                                // with the same dates.
                                for (int i1 = 0; i1 < jarray.length(); i1++) {
                                    Goldern goldern = new Goldern();
                                    JSONObject jdataobject = jarray.getJSONObject(i1);
                                    goldern.setCreatOn(jsonObject.getString("createdOn"));
                                    goldern.setSptPublishDate(jsonObject.getString("sptPublishDate"));

                                    goldern.setSecId(jdataobject.getString("secId"));
                                    goldern.setSecName(jdataobject.getString("secName"));
                                    goldern.setSecSymbol(jdataobject.getString("secSymbol"));
                                    goldern.setDtlDescr(jdataobject.getString("dtlDescr"));
                                    goldernlist.add(goldern);

                                }

                            }

                            // Requested after the rebuild so the symbol matching runs against the
                            // new objects; the flags appear only when that callback later notifies
                            // the adapter.
                            getWatchList();
                            initMotifList();

                            // An empty result hides the list and shows the hint text instead.
                            if(goldernlist.size() <=0){
                                motifListView.setVisibility(View.GONE);
                                tvHint.setVisibility(View.VISIBLE);
                            } else {
                                motifListView.setVisibility(View.VISIBLE);
                                tvHint.setVisibility(View.GONE);
                            }
                        }
                    }
                    else if(errorCode == -2){
                        relateMember.setVisibility(View.GONE);
                        relateUmMember.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success, on a parse error and when no data arrived, so the pull
                // indicator never stays spinning.
                motifListView.stopRefresh();
            }
        }
    }

    @Override
    protected void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.progress_loading);
        tvHint = (TextView) findViewById(R.id.golden_tv_empty_hint);
        motifListView = (XListView) findViewById(R.id.golden_ListView);
        relateMember = (RelativeLayout) findViewById(R.id.relate_member_content);
        relateUmMember = (RelativeLayout) findViewById(R.id.relate_unmember_content);
        subscriptionLayout = (RelativeLayout) findViewById(R.id.relate_buy_subscription);
        updateMemberLayout = (RelativeLayout) findViewById(R.id.relate_update_member);
        motifListView.setDividerHeight(0);
        motifListView.setXListViewListener(this);
        motifListView.hideFooter();
        motifListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The adapter receives the same list instance that `GoldernTask` refills.
        goldernListAdapter = new GoldrenAdapter(mContext, goldernlist);
        motifListView.setAdapter(goldernListAdapter);

    }

    @Override
    protected void initEvents() {
        subscriptionLayout.setOnClickListener(this);
        updateMemberLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.relate_buy_subscription://定阅订阅
                intent.setClass(mContext, SubscriptionActivity.class);
                startActivity(intent);
                break;

            case R.id.relate_update_member://升级为会员

                // `MEM_GOLD` and `MEM_DIAMOND` both map to 2; any other value, including null,
                // maps to 1. The result is passed to `MyMemberActivity` as the `level` extra.
                int level;
                if (HttpClientHelper.accVipLevel != null && HttpClientHelper.accVipLevel.equals("MEM_GOLD")) {
                    level = 2;

                } else if (HttpClientHelper.accVipLevel != null && HttpClientHelper.accVipLevel.equals("MEM_DIAMOND")) {
                    level = 2;

                } else {
                    level = 1;

                }

                intent.setClass(mContext, MyMemberActivity.class);
                intent.putExtra("level", level);
                startActivity(intent);
                break;
        }
    }
}
