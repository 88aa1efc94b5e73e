/*
 * Shows a paged news list for the "PZML" news type above an auto-advancing ad carousel, or only an
 * upgrade prompt when the account level is "MEM_BASIC". For other levels, onCreateView calls
 * initData, which starts getAdsList and getPZMLPageList; each hands a callback to
 * AsyncTaskMethodUtil, and that callback fills the views. pageNo is shared by refresh, load-more,
 * the activity-result path and the response callback, and holds the page to request next. The
 * carousel wraps n ads in n+2 pages with a copy at each end. myHandler advances the page on a
 * timer, onPageSelected maps the end copies back to real pages and moves the dots, and MyAdapter
 * opens an ad's target when it is tapped.
 */
package com.velnorel.win9008.activity.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.adapter.InformaTionAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.InforAdsAppAd;
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.entity.InformaTionExample;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.UIReboundListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as its own listener for button clicks, list item taps, pull-to-refresh and load-more, so
 * all of those events land in methods of this class.
 */
public class InformaPZMLFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, UIReboundListView.OnLoadMoreListener, UIReboundListView.OnRefreshListener {

    private UIReboundListView mListview;
    private List<InformaTionResult> mNewsList;
    private InformaTionAdapter mAdapter;
    /**
     * Page to request next: it starts at 1, goes back to 1 on refresh or on a 1009 activity
     * result, and otherwise takes the server's next-page value after each successful response.
     */
    private int pageNo = 1;
    private InformaTionExample informaTionExample;
    private TextView dataTip;
    private LinearLayout llNovip;
    private LinearLayout noAuthorityLayout;
    private FrameLayout imgLayout;
    private TextView premiumTip;
    private TextView vipTip;
    private TextView upgradePremium;
    private TextView actionBuy;
    private RelativeLayout rlHasvip;
    private Context mContext;

    /**
     * Ads from the latest ad response; the carousel has advertisements.size() + 2 pages, and this
     * order decides which ad each page shows.
     */
    private List<InforAdsAppAd> advertisements;
    private ViewPager mViewPager;
    private ViewGroup mViewGroup;
    private DisplayImageOptions options;

    private ImageView[] mTips;
    private ImageView[] mImageViews;
    private ImageView[] tipsImageViews; // 装点点的ImageView数组
    private ImageView[] adviImageViews; // 装ImageView数组

    /**
     * Cleared while the user drags the pager and set again when it settles; while it is cleared,
     * the timer keeps reposting itself but does not move the pager.
     */
    private boolean isScrollEnable = true;
    /**
     * Set when a load-more request starts and cleared in the response callback, so load-more
     * events that arrive before a response send only one request.
     */
    private boolean isLoadingMore = false;
    /**
     * Milliseconds before the first auto-advance tick and between later ticks.
     */
    private final int VIEW_LOOP_TIME = 3000;
    private final int IMAGE_WHAT_FLAG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mNewsList = new ArrayList<InformaTionResult>();
        advertisements = new ArrayList<InforAdsAppAd>();
        // Shared by every carousel image load: images are cached in memory and on disk, and EXIF
        // orientation is applied.
        options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.information_no_top_activity, container, false);
        mListview = (UIReboundListView) view.findViewById(R.id.listview);
        dataTip = (TextView) view.findViewById(R.id.data_tip);
        noAuthorityLayout = (LinearLayout) view.findViewById(R.id.no_authority);
        imgLayout = (FrameLayout) view.findViewById(R.id.img_layout);
        premiumTip = (TextView) view.findViewById(R.id.premium_tip);
        upgradePremium = (TextView) view.findViewById(R.id.upgrade_premium);
        llNovip = (LinearLayout) view.findViewById(R.id.ll_novip);
        vipTip = (TextView) view.findViewById(R.id.tv_vip_tip);
        actionBuy = (TextView) view.findViewById(R.id.action_buy);
        rlHasvip = (RelativeLayout) view.findViewById(R.id.rl_hasvip);

        // The adapter is built over mNewsList, the same list that the response callback appends
        // to.
        mAdapter = new InformaTionAdapter(mContext, mNewsList, true, 2);

        mListview.setAdapter(mAdapter);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mViewGroup = (ViewGroup) view.findViewById(R.id.viewGroup);
        // Basic-level accounts get the upgrade prompt and no network requests; any other level
        // shows the content area and starts both loads.
        if(HttpClientHelper.accVipLevel.equals("MEM_BASIC")) {
            vipTip.setText(getResources().getString(R.string.pzml_stock_tip));
            llNovip.setVisibility(View.VISIBLE);
            rlHasvip.setVisibility(View.GONE);
        } else {
            llNovip.setVisibility(View.GONE);
            rlHasvip.setVisibility(View.VISIBLE);
            initData();
        }

        // Listeners are wired in both branches, so the list and both buttons respond even when no
        // data was requested.
        initEvents();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("PZML");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("PZML");
    }

    @Override
    public void onDestroyView() {
        // Drops the pending auto-advance message; without this the handler would keep reposting
        // itself and driving mViewPager after its view is gone.
        myHandler.removeMessages(IMAGE_WHAT_FLAG);
        super.onDestroyView();
    }

    /**
     * Ads and the first news page are requested independently, and their callbacks may arrive in
     * either order.
     */
    private void initData() {
        getAdsList();
        getPZMLPageList(false);
    }

    protected void initEvents() {
        // Load-more starts as enabled; the response callback turns it off once the last page has
        // arrived.
        mListview.setAutoLoadMore(true);
        mListview.setCanLoadMore(true);
        mListview.setCanRefresh(true);
        mListview.setOnRefreshListener(this);
        mListview.setOnLoadListener(this);
        mListview.setOnItemClickListener(this);
        upgradePremium.setOnClickListener(this);
        actionBuy.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Restarts paging from the first page and empties the list, so the response replaces the
        // rows instead of adding to them.
        pageNo = 1;
        if (mNewsList != null) {
            mNewsList.clear();
        }
        getPZMLPageList(false);
        // Closes the refresh indicator right away rather than in the response callback.
        mListview.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        // The guard lets only one load-more request be in flight; the callback clears the flag.
        if (!isLoadingMore) {
            isLoadingMore = true;
            getPZMLPageList(false);
        }
        mListview.onLoadMoreComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int postion, long arg3) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A null item (for example, a non-data row) gets the toast instead of opening the detail
        // screen.
        InformaTionResult informaTionResult = (InformaTionResult) adapterView.getItemAtPosition(postion);
        if (informaTionResult != null) {
            bundle.putSerializable("news", informaTionResult);
            intent.putExtras(bundle);
            intent.putExtra("informaType", 2);
            intent.setClass(mContext, InformaTionDetailActivity.class);
            // Request code 1001 ties the detail screen to onActivityResult, which reloads the list
            // when it returns 1009.
            startActivityForResult(intent, 1001);
        } else {
            Toast.makeText(mContext, "当前资讯信息不全，无法查看资讯详情", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1009 result from either request code resets to page 1, clears the rows and notifies
        // the adapter at once, then fetches again.
        if (resultCode == 1009 && (requestCode == 1001 || requestCode == 1002)) {
            pageNo = 1;
            if (mNewsList != null) {
                mNewsList.clear();
                mAdapter.notifyDataSetChanged();
            }
            getPZMLPageList(false);
            mListview.onRefreshComplete();
        }
    }

    /**
     * Requests one page of ten "PZML" news items at pageNo. The callback appends them, updates
     * load-more, or shows an error state. needClear empties the list inside the callback, just
     * before the new rows are added.
     */
    public void getPZMLPageList(final boolean needClear) {
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("pageSize", "10"));
        requestparms.add(new BasicNameValuePair("pageNo", "" + pageNo));
        requestparms.add(new BasicNameValuePair("pageNo", "" + pageNo));
        requestparms.add(new BasicNameValuePair("nwsType", "PZML"));
        AsyncTaskMethodUtil.getInstances(mContext).getNewsPageList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
            @Override
            public void dataCallBack(Object result, String errorMessage) {
                // Cleared before any branch so that every outcome, including errors, lets the next
                // load-more run.
                isLoadingMore = false;
                if (needClear) {
                    mNewsList.clear();
                }
                if (result != null) {
                    informaTionExample = (InformaTionExample) result;
                    int errorCode = informaTionExample.getErrorCode();
                    if (result != null && errorCode == 0) {
                        // The next request uses the page the server names as next, not pageNo + 1
                        // computed here.
                        pageNo = informaTionExample.getObject().getNextPage();
                        int curpage = informaTionExample.getObject().getPageNo();
                        int totalPage = informaTionExample.getObject().getTotalPages();
                        // For example, a response for page 3 of 3 disables load-more, while page 2
                        // of 3 keeps it enabled.
                        if (curpage == totalPage) {
                            mListview.setCanLoadMore(false);
                        } else {
                            mListview.setCanLoadMore(true);
                        }
                        mNewsList.addAll(informaTionExample.getObject().getResult());
                        mAdapter.setData(mNewsList);

                    } else {
                        // Error code -2 swaps the list, the empty tip and the image area for the
                        // no-authority panel with the server's message. The return skips
                        // setVisibility, which would otherwise show the list or the tip again.
                        if (errorCode == -2) {
                            premiumTip.setText(errorMessage);
                            dataTip.setVisibility(View.GONE);
                            mListview.setVisibility(View.GONE);
                            imgLayout.setVisibility(View.GONE);
                            noAuthorityLayout.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            if (!TextUtils.isEmpty(informaTionExample.getErrorMessage())) {
                                Toast.makeText(mContext, informaTionExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Reached after success or after an error other than -2, so the list or the
                    // empty tip matches the current rows.
                    setVisibility();
                } else {
                    // With no result, the visibility is only updated when there is a message to
                    // show.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                        setVisibility();
                    }
                }
            }
        });
    }

    /**
     * Shows the list when it has at least one row; otherwise it shows the empty-data tip.
     */
    private void setVisibility() {
        if (mNewsList != null && (mNewsList != null && mNewsList.size() > 0)) {
            mListview.setVisibility(View.VISIBLE);
            dataTip.setVisibility(View.GONE);
        } else {
            dataTip.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Both buttons open MyMemberActivity. The upgrade button passes "level" as the int 2,
        // while the buy button passes the current level string and flag 5. Both start through the
        // context, so no result comes back here.
        switch (view.getId()) {
            case R.id.upgrade_premium:
                intent.putExtra("level", 2);
                intent.setClass(mContext, MyMemberActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.action_buy:
                Intent intent2 = new Intent(mContext, MyMemberActivity.class);
                intent2.putExtra("level", HttpClientHelper.accVipLevel);
                intent2.putExtra("flag", 5);
                mContext.startActivity(intent2);
                break;
        }
    }

    /**
     * Requests "PZML" ads and rebuilds the carousel: first the dot row, then n+2 page image views,
     * then a new adapter. It also restarts the auto-advance timer.
     */
    public void getAdsList() {
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("adsType", "PZML"));
        AsyncTaskMethodUtil.getInstances(mContext).getAdsList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
            @Override
            public void dataCallBack(Object result, String errorMessage) {
                if (result != null) {
                    // Pending ticks are removed before a new one is posted, so reloading ads never
                    // runs two timer chains at once.
                    myHandler.removeMessages(IMAGE_WHAT_FLAG);
                    Message message = myHandler.obtainMessage();
                    message.what = IMAGE_WHAT_FLAG;
                    myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);

                    InforAdsExample inforAdsExample = (InforAdsExample) result;
                    advertisements.clear();
                    advertisements.addAll(inforAdsExample.getObject().getAppAds());
                    // One dot per pager page; dot index equals page index, so onPageSelected can
                    // focus dot currentItem directly.
                    tipsImageViews = new ImageView[(advertisements.size() + 2)];
                    // Empties the dot container first; otherwise each reload would add another row
                    // of dots after the old one.
                    while (mViewGroup.getChildCount() > 0) {
                        mViewGroup.removeViewAt(0);
                    }
                    for (int i = 0; i < tipsImageViews.length; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                        tipsImageViews[i] = imageView;
                        // For 3 ads there are 5 dots: dots 0 and 4, which belong to the copy
                        // pages, are hidden, dot 1 starts focused, and dots 2 and 3 are unfocused.
                        if (i == 0) {
                            tipsImageViews[i].setVisibility(View.GONE);
                        } else if (i == 1) {
                            tipsImageViews[i].setVisibility(View.VISIBLE);
                            tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                        } else if (i > 1 && i < tipsImageViews.length - 1) {
                            tipsImageViews[i].setVisibility(View.VISIBLE);
                            tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                        } else {
                            tipsImageViews[i].setVisibility(View.GONE);
                        }

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        layoutParams.leftMargin = 5;
                        layoutParams.rightMargin = 5;
                        mViewGroup.addView(imageView, layoutParams);
                    }
                    adviImageViews = new ImageView[(advertisements.size() + 2)];
                    for (int i = 0; i < adviImageViews.length; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        adviImageViews[i] = imageView;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    ImageLoader imageDownloader = ImageLoader.getInstance();
                    // For 3 ads, pages 0 to 4 show ads 2, 0, 1, 2, 0: page 0 copies the last ad
                    // and the last page copies the first. Any exception from a lookup or load is
                    // swallowed, and that page's view then has no image.
                    for (int i = 0; i < adviImageViews.length; i++) {
                        try {
                            // With a single ad, page 0 mirrors it. The pager then has 3 pages:
                            // ad 0, ad 0, ad 0.
                            if (i == 0) {
                                if (advertisements.size() > 0) {
                                    imageDownloader.displayImage(advertisements.get(advertisements.size() - 1).getAdsImageUrl(), adviImageViews[i], options);
                                }
                            } else if (i == adviImageViews.length - 1) {
                                imageDownloader.displayImage(advertisements.get(0).getAdsImageUrl(), adviImageViews[i], options);
                            } else {
                                imageDownloader.displayImage(advertisements.get(i - 1).getAdsImageUrl(), adviImageViews[i], options);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // The pager opens on page 1, the first real ad, which matches the initial
                    // currentItem and the focused dot.
                    mViewPager.setAdapter(new MyAdapter());
                    mViewPager.setCurrentItem(currentItem);
                    mViewPager.setOnPageChangeListener(onPageChangeListener);
                }
            }
        });
    }

    private void setImageBackground(int selectItems) {
        for (int i = 0; i < mTips.length; i++) {
            if (i == selectItems) {
                mTips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                mTips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Auto-advance pauses while the user drags and resumes once the page settles, taking over
            // the position the user left.
            if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                isScrollEnable = false;
            } else if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
                isScrollEnable = true;
                currentItem = mViewPager.getCurrentItem();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Landing on a copy page jumps to the real page with the same ad. For 3 ads, page 0
            // maps to 3 and page 4 maps to 1; pages 1 to 3 keep their own index.
            int newPosition = position;
            if (position == 0) {
                newPosition = advertisements.size();
            } else if (position == advertisements.size() + 1) {
                newPosition = 1;
            }

            if (position != newPosition) {
                currentItem = newPosition;
            } else {
                currentItem = position;
            }
            // The jump is made without animation so the switch from a copy to the real page does
            // not visibly scroll.
            mViewPager.setCurrentItem(currentItem, false);

            // currentItem is always a real page here, so the focused dot is one of the visible
            // ones.
            for (int i = 0; i < tipsImageViews.length; i++) {
                if (i == currentItem) {
                    tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    };

    /**
     * Drives the carousel timer: each IMAGE_WHAT_FLAG message may move the pager, then posts the
     * next message VIEW_LOOP_TIME later.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case IMAGE_WHAT_FLAG:
                    // Auto-advance moves to the precomputed currentItem and then picks the next
                    // one. After the last real ad it goes on to the trailing copy page, from which
                    // onPageSelected jumps back to page 1.
                    if (isScrollEnable) {
                        mViewPager.setCurrentItem(currentItem);
                        if (currentItem == advertisements.size()) {
                            currentItem = advertisements.size() + 1;
                        } else {
                            currentItem++;
                        }
                    }
                    // The repost happens even when isScrollEnable is false, so the loop survives a
                    // drag and resumes after it.
                    message = myHandler.obtainMessage();
                    message.what = IMAGE_WHAT_FLAG;
                    myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * Pager page that the next tick shows. It starts at 1, so the first tick leaves the pager on
     * page 1 and only sets up page 2. Settling after a drag and onPageSelected both overwrite it.
     */
    private int currentItem = 1;

    /**
     * Serves the prebuilt views in adviImageViews as pages; it adds a view when its page is
     * created and removes it when the page is destroyed.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // n ads give n + 2 pages, including the two copy pages.
            return adviImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(adviImageViews[position % adviImageViews.length]);
        }

        /**
         * 载入图片进去，用当前的position 除以 图片数组长度取余数是关键
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            // Positions run from 0 to getCount() - 1, so the modulo leaves the index unchanged.
            try {
                ((ViewPager) container).addView(adviImageViews[position % adviImageViews.length], 0);
                // The listener captures this page's position and replaces any listener set on the
                // view when the page was created earlier.
                adviImageViews[position % adviImageViews.length].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        try {
                            // Records a click event with the stats service before the ad's target
                            // is opened.
                            StatService.onEvent(mContext, "index_bottom_adv", "加号广告", 1);
                            int currentIndex;
                            // Maps the page back to its ad the same way the images were assigned:
                            // page 0 is the last ad, the last page is the first ad, and page p is
                            // ad p - 1.
                            if (position == 0) {
                                currentIndex = advertisements.size() - 1;
                            } else if (position == (adviImageViews.length - 1)) {
                                currentIndex = 0;
                            } else {
                                currentIndex = position - 1;
                            }
                            // A "MUI" ad's link holds JSON with a class name and a JSON string of
                            // parameters; any other action type is treated as a URL for the web
                            // view.
                            if (advertisements.get(currentIndex).getAdsActionType().equalsIgnoreCase("MUI")) {
                                JSONObject jobj = new JSONObject(advertisements.get(currentIndex).getAdsActionLink());

                                String actionName = jobj.getString("actionName");
                                // The class is loaded from the name in the link; a missing key,
                                // bad JSON or an unknown class throws and lands in the catch
                                // below, so no screen opens.
                                Class<?> getClass = Class.forName(actionName);
                                String actionParams = jobj.getString("actionParams");
                                JSONObject jobj2 = new JSONObject(actionParams);

                                if (!TextUtils.isEmpty(actionName)) {
                                    intent = new Intent(mContext, getClass);
                                    // Each parameter is added as a string extra, so a number in
                                    // the JSON arrives as its text.
                                    Iterator mIterator = jobj2.keys();
                                    while (mIterator.hasNext()) {
                                        String key = "" + mIterator.next();
                                        String value = "" + jobj2.get(key);
                                        intent.putExtra(key, value);
                                    }
                                    // With SINGLE_TOP, an instance of the target already at the
                                    // top of the stack is reused instead of started again.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            } else {
                                // Opens the link in CustomWebViewActivity and passes the ad title
                                // and a "gone" extra.
                                intent = new Intent(mContext, CustomWebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("url", advertisements.get(currentIndex).getAdsActionLink());
                                intent.putExtra("gone", "gone");
                                intent.putExtra("title", advertisements.get(currentIndex).getAdsTitle());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same view that was added to the container is returned as the page key, which
            // isViewFromObject relies on.
            return adviImageViews[position % adviImageViews.length];
        }
    }
}
