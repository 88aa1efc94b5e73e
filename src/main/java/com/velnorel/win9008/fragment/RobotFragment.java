/*
 * A screen that shows an auto-advancing advertisement banner above a paged list of the newest
 * plans, both loaded from the server. onCreateView binds the views, starts the list request (the
 * GetRobotList task) and the banner request, then wires the click, item and pull-to-refresh
 * listeners. The plan list uses nextPage and hasNext for paging, and portfoList is the data behind
 * RobotAdapter. The banner state (advertisements, adviImageViews, tipsImageViews, currentItem,
 * isScrollEnable) is shared by the ads callback, myHandler, onPageChangeListener and MyAdapter.
 * The banner holds N+2 pages, with a copy of the last ad at the front and a copy of the first ad
 * at the end, so it can wrap around.
 */
package com.velnorel.win9008.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyCenterAty;
import com.velnorel.win9008.activity.portfolio.CreateCombinaIsChargeActivity;
import com.velnorel.win9008.activity.portfolio.CreateCombinationActivity;
import com.velnorel.win9008.activity.portfolio.MyPortActivity;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.RobotInTrodAct;
import com.velnorel.win9008.adapter.RobotAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.InforAdsAppAd;
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the avatar, the right icon, the robot image, the detail row and the start button all
 * go to onClick below.
 */
public class RobotFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SharePreferenceUtil sp;
    public ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView ivRobot;
    private RelativeLayout rlRobotDetail;
    private TextView ivRobotStart;
    private MyListView mLvRobot;
    private PullToRefreshScrollViewExtend pullScrollview;
    private ViewPager mViewPager;
    //小圆点的容器
    private ViewGroup mViewGroup;
    //广告轮播
    private final int IMAGE_WHAT_FLAG = 0;
    /**
     * Set to false while the user drags the banner and back to true when it settles; myHandler
     * only advances the banner while it is true.
     */
    private boolean isScrollEnable = true;
    /**
     * Delay in milliseconds between automatic banner steps, and also before the first step after
     * the ads arrive.
     */
    private final int VIEW_LOOP_TIME = 3000;
    /**
     * Banner pager position, starting at 1 because position 0 is the copy of the last ad.
     */
    private int currentItem = 1;
    //存放广告轮播图的集合
    private ArrayList<InforAdsAppAd> advertisements;
    //存放小圆点ImageView控件的集合
    protected ImageView[] tipsImageViews;
    /**
     * Banner pages, ads+2 long: index 0 shows the last ad, the last index shows the first ad, and
     * index i shows ad i-1.
     */
    private ImageView[] adviImageViews;
    private ProgressBar pbRobot;
    /**
     * The list given to RobotAdapter; it is cleared and refilled in place, never replaced.
     */
    private List<PortfoList> portfoList = new ArrayList<PortfoList>();
    private RobotAdapter robotAdapter;
    /**
     * Sent as pageNo; "1" means a fresh load that replaces the list, and after each load it takes
     * the value the server returns.
     */
    private String nextPage="1";
    /**
     * Kept as the server's string and compared with "true" before loading the next page on
     * pull-up.
     */
    private String hasNext="false";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs once per fragment instance, while onCreateView may run
        // again for a new view.
        advertisements = new ArrayList<InforAdsAppAd>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmet_robot, container, false);
        // The local cache supplies the cached avatar URL for the left icon.
        sp = new SharePreferenceUtil(getActivity(), "win9008LocalCache");
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mViewGroup = (ViewGroup) view.findViewById(R.id.viewGroup);
        mLvRobot = (MyListView) view.findViewById(R.id.lv_robot);
        rightIcon = (ImageView) view.findViewById(R.id.right_icon);
        leftIcon = (ImageView) view.findViewById(R.id.left_icon);
        ivRobot = (ImageView) view.findViewById(R.id.iv_robot);
        rlRobotDetail = (RelativeLayout) view.findViewById(R.id.rl_robot_detail);
        ivRobotStart = (TextView) view.findViewById(R.id.iv_robot_start);
        pbRobot = (ProgressBar) view.findViewById(R.id.pb_robot);
        pullScrollview = (PullToRefreshScrollViewExtend) view.findViewById(R.id.prsv_robot);
        // With no cached avatar URL the left icon falls back to a built-in drawable; otherwise the
        // image loader fetches the URL.
        if (TextUtils.isEmpty(sp.getAccImageUrl())) {
            leftIcon.setBackgroundResource(R.drawable.robot_header);
        } else {
            ImageLoader.getInstance().displayImage(sp.getAccImageUrl(), leftIcon);
        }
        // The list request runs as an AsyncTask, and its onPostExecute cannot run until this
        // main-thread method returns, so the listeners set up in dealLogic are in place before
        // list results arrive.
        getRobotList();
        getAdsList();
        dealLogic();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Each banner message posts the next one, so removing pending messages here is the only
        // thing that stops the loop from moving a pager whose view is gone.
        myHandler.removeMessages(IMAGE_WHAT_FLAG);
        super.onDestroyView();
    }

    private void dealLogic() {
        mLvRobot.setFocusable(false);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        ivRobot.setOnClickListener(this);
        ivRobotStart.setOnClickListener(this);
        rlRobotDetail.setOnClickListener(this);
        mLvRobot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PUBLIC plans open their detail screen with plnId passed as a string; any other
                // scope opens the funder's personal page, built from a MasterResult that carries
                // only the account id and display name.
                PortfoList portfolist = portfoList.get(position);
                if (portfoList.get(position).getPlnScope().equals("PUBLIC")) {
                    Intent intent = new Intent(getActivity(), PortfoDetailsActivity.class);
                    intent.putExtra("plnId", portfoList.get(position).getPlnId() + "");
                    getActivity().startActivity(intent);
                } else {
                    MasterResult person = new MasterResult();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    person.setAccId(portfolist.getAccId());
                    person.setAccDisplayName(portfolist.getFunder());
                    intent.setClass(getActivity(), PersonalPageActivity.class);
                    bundle.putSerializable("person", person);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });

        pullScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Going back to page 1 and clearing right away makes the refreshed result replace
                // the list instead of adding to it; onPostExecute also clears when nextPage is
                // "1".
                nextPage="1";
                if (portfoList != null){
                    portfoList.clear();
                    if (robotAdapter != null){
                        robotAdapter.notifyDataSetChanged();
                    }
                }
                getRobotList();
            }

            //上拉刷新
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With no further page, the refresh indicator is ended here, because no request
                // runs to end it in onPostExecute.
                if ("true".equals(hasNext)) {
                    getRobotList();
                } else {
                    pullScrollview.onRefreshComplete();
                }
            }
        });
    }

    public void getAdsList() {
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("adsType", "PLAN_IX"));
        AsyncTaskMethodUtil.getInstances(mContext).getAdsList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
            @Override
            public void dataCallBack(Object result, String errorMessage) {
                // A result means ads were fetched; the first auto-advance message is posted now
                // and fires after VIEW_LOOP_TIME, by which time the pages below are built.
                if (result != null) {//说明获取到了广告轮播图资源
                    Message message = myHandler.obtainMessage();
                    message.what = IMAGE_WHAT_FLAG;
                    myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
                    InforAdsExample inforAdsExample = (InforAdsExample) result;
                    advertisements.clear();
                    advertisements.addAll(inforAdsExample.getObject().getAppAds());
                    //创建底部小圆点的容器
                    tipsImageViews = new ImageView[advertisements.size() + 2];
                    // Old dots are removed so that a repeated load does not stack a second set.
                    while (mViewGroup.getChildCount() > 0) {
                        mViewGroup.removeViewAt(0);
                    }
                    for (int i = 0; i < tipsImageViews.length; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                        tipsImageViews[i] = imageView;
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
                    adviImageViews = new ImageView[advertisements.size() + 2];
                    // The banner is as wide as the screen and a third as tall; for example a
                    // 1080-pixel width gives a height of 360.
                    int window_width = Utils.getDisplayWidth(getActivity());

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                    layoutParams.height = window_width / 3;
                    mViewPager.setLayoutParams(layoutParams);
                    //广告位加载
                    for (int i = 0; i < adviImageViews.length; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
                        Log.d("cc", "layoutParams  :  " + layoutParams1);
                        layoutParams1.width = window_width;
                        layoutParams1.height = window_width / 3;
                        adviImageViews[i] = imageView;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    ImageLoader mImageLoader = ImageLoader.getInstance();
                    for (int i = 0; i < adviImageViews.length; i++) {
                        try {
                            // Wrap-around mapping: with 3 ads, pages 0..4 show ads 2, 0, 1, 2, 0.
                            // With no ads there are 2 pages, the lookup of ad 0 fails and is
                            // caught, and both pages stay blank.
                            if (i == 0) {
                                if (advertisements.size() > 0) {
                                    mImageLoader.displayImage(advertisements.get(advertisements.size() - 1).getAdsImageUrl(), adviImageViews[i], options);
                                }
                            } else if (i == adviImageViews.length - 1) {
                                mImageLoader.displayImage(advertisements.get(0).getAdsImageUrl(), adviImageViews[i], options);
                            } else {
                                mImageLoader.displayImage(advertisements.get(i - 1).getAdsImageUrl(), adviImageViews[i], options);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // A new adapter is set on each load, and the pager opens at currentItem, which
                    // is 1 on the first load.
                    mViewPager.setAdapter(new MyAdapter());
                    mViewPager.setCurrentItem(currentItem);
                    mViewPager.setOnPageChangeListener(onPageChangeListener);
                }
            }
        });
    }
    /**
     * Each IMAGE_WHAT_FLAG message moves the pager to currentItem and then advances it by one. For
     * example, with 3 ads, currentItem 3 becomes 4, the copy of the first ad. Selecting page 4
     * makes onPageSelected map currentItem back to 1 and jump there without animation.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMAGE_WHAT_FLAG:
                    if (isScrollEnable) {
                        mViewPager.setCurrentItem(currentItem);
                        if (currentItem == advertisements.size()) {
                            currentItem = advertisements.size() + 1;
                        } else {
                            currentItem++;
                        }
                    }
                    // The next message is posted whether or not the banner advanced, so a drag
                    // only pauses the loop and never ends it.
                    msg = myHandler.obtainMessage();
                    msg.what = IMAGE_WHAT_FLAG;
                    myHandler.sendMessageDelayed(msg, VIEW_LOOP_TIME);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // 首尾两页为循环用的副本，跳回对应的真实页
            int pageIndex = position;
            // The copy pages map to real pages: with 3 ads, position 0 becomes 3 and position 4
            // becomes 1. The jump without animation hides the switch, and the dot with the same
            // index as currentItem is focused.
            if (position == 0) {
                pageIndex = advertisements.size();
            } else if (position == advertisements.size() + 1) {
                pageIndex = 1;
            }
            if (position != pageIndex) {
                currentItem = pageIndex;
            } else {
                currentItem = position;
            }
            mViewPager.setCurrentItem(currentItem, false);
            for (int i = 0; i < tipsImageViews.length; i++) {
                if (i == currentItem) {
                    tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Dragging pauses the auto-advance. Settling resumes it and takes the page the pager
            // is settling on as currentItem, so the next tick continues from there.
            if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                isScrollEnable = false;
            } else if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
                isScrollEnable = true;
                currentItem = mViewPager.getCurrentItem();
            }
        }
    };

    /**
     * Pages come from the fixed adviImageViews array. instantiateItem returns the view itself as
     * its key, which isViewFromObject compares by identity. Positions are always below the array
     * length, so the modulo leaves them unchanged.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return adviImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(adviImageViews[position
                    % adviImageViews.length]);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            try {
                ((ViewPager) container).addView(adviImageViews[position
                        % adviImageViews.length], 0);
                adviImageViews[position % adviImageViews.length].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        try {
                            StatService.onEvent(mContext, "index_bottom_adv", "加号广告", 1);
                            // Maps the clicked page back to its ad in the same way the images were
                            // loaded: page 0 is the last ad, the last page is ad 0, and any other
                            // page is position-1.
                            int index = position;
                            if (position == 0) {
                                index = advertisements.size() - 1;
                            } else {
                                if (position == adviImageViews.length - 1) {
                                    index = 0;
                                } else {
                                    index = position - 1;
                                }
                            }
                            // For "MUI" actions the link is JSON: actionName is a class loaded by
                            // name and opened, and every key in actionParams is passed as a string
                            // extra. Any other action type opens the link in the web view with the
                            // ad title. Bad JSON or an unknown class is printed and the click does
                            // nothing.
                            if (advertisements.get(index).getAdsActionType().equalsIgnoreCase(
                                    "MUI")) {
                                JSONObject object = new JSONObject(advertisements.get(index).getAdsActionLink());
                                String className = object.getString("actionName");
                                Object itemObj = Class.forName(className);
                                Class<?> getClass = (Class<?>) itemObj;
                                String actionParams = object.getString("actionParams");
                                JSONObject object1 = new JSONObject(actionParams);
                                if (!TextUtils.isEmpty(className)) {
                                    intent = new Intent(mContext, getClass);
                                    Iterator localIterator = object1.keys();
                                    while (localIterator.hasNext()) {
                                        String key = "" + localIterator.next();
                                        intent.putExtra(key, "" + object1.get(key));
                                    }
                                    intent.addFlags(
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            } else {
                                intent = new Intent(mContext,
                                        CustomWebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("url",
                                        advertisements.get(index).getAdsActionLink());
                                intent.putExtra("gone", "gone");
                                intent.putExtra("title", advertisements.get(index).getAdsTitle());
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
            return adviImageViews[position % adviImageViews.length];
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // Each case reuses this one intent to start a different screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.left_icon://头像
                intent.setClass(mContext, MyCenterAty.class);
                startActivity(intent);
                break;
            case R.id.right_icon://我的组合
                intent.setClass(mContext, MyPortActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_robot:
                intent.setClass(mContext, RobotInTrodAct.class);
                startActivity(intent);
                break;
            case R.id.rl_robot_detail://详情页
                intent.setClass(mContext, RobotInTrodAct.class);
                startActivity(intent);
                break;
            case R.id.iv_robot_start://创建模拟组合，一键开启
                // A non-null cookie store is taken as logged in, and users without one go to
                // login. canCrtTollPlan 0 opens the plain creation screen with ischarge
                // "uncharge"; any other value opens the charged-creation screen.
                if (HttpClientHelper.cookieStore != null) {
                    if (HttpClientHelper.canCrtTollPlan == 0) {
                        intent.putExtra("ischarge", "uncharge");
                        intent.setClass(mContext, CreateCombinationActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(mContext, CreateCombinaIsChargeActivity.class);
                        startActivity(intent);
                    }
                } else {
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获取最新开启的机器人组合
     */
    private void getRobotList() {
        // The spinner is shown for each request and hidden again in onPostExecute.
        pbRobot.setVisibility(View.VISIBLE);
        new GetRobotList().execute();
    }

    class GetRobotList extends AsyncTask<String, Void, String> {
        private String errorMessage;

        @Override
        protected String doInBackground(String... arg0) {
            // pageNo is read from nextPage when the background work runs.
            String url = AppConfig.SERVER_HOST + "api/plan/findNewestPlanList";
            List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
            requestparms.add(new BasicNameValuePair("pageNo", nextPage));
            // A failed request returns "", which makes new JSONObject throw in onPostExecute; that
            // is caught, so the list stays as it was.
            String data = "";
            try {
                data = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            // The refresh indicator and spinner are ended before parsing, so they stop even when
            // the response is an error or cannot be parsed.
            pullScrollview.onRefreshComplete();
            pbRobot.setVisibility(View.GONE);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        Gson gson = new Gson();
                        JSONObject jsonObject2 = jsonObject.getJSONObject("object");
                        // A totalCount of "0" leaves the list untouched, but hasNext and nextPage
                        // are still updated below.
                        if (!jsonObject2.getString("totalCount").equals("0")){
                            List<PortfoList> portfoList2 = gson.fromJson(jsonObject2.getString("result"), new TypeToken<List<PortfoList>>() {
                            }.getType());
                            // Page 1 replaces the contents and later pages are appended. The
                            // adapter is built once on the first data and is only notified on
                            // later loads.
                            if (nextPage.equals("1")){
                                portfoList.clear();
                                portfoList.addAll(portfoList2);
                            }else {
                                portfoList.addAll(portfoList2);
                            }
                            if (robotAdapter == null){
                                robotAdapter = new RobotAdapter(portfoList,getActivity());
                                mLvRobot.setAdapter(robotAdapter);
                            }else {
                                robotAdapter.notifyDataSetChanged();
                            }
                        }
                        // The server's paging values decide whether the next pull-up loads more
                        // and which page it asks for.
                        hasNext = jsonObject2.getString("hasNext");
                        nextPage = jsonObject2.getString("nextPage");
                    } else {
                        // A non-zero errorCode shows the server's errorMessage as a toast, and the
                        // list is left unchanged.
                        errorMessage = jsonObject.getString("errorMessage");
                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
