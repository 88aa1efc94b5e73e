/*
 * Shows the details of one portfolio plan, chosen by the plnId extra or by a plnId in a
 * push-notification payload, and routes the user to follow, comment, share, rebalance and stock
 * screens. Every onResume calls initData, which starts the plan-detail request and the
 * return-curve task side by side. The detail callback fills the views, sets nowStates (which
 * decides what the follow button does) and refills playList, planList, mPlanList and openAssets.
 * It then starts quote tasks that fill allMap, update prices on the shared list items and
 * recompute the plan's value. A Handler ticks the pending-start countdown once a minute.
 * portfoDetail stays null until the first successful detail response, so the click handlers read
 * whatever the latest response left.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.information.InformaTionDetailActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.message.WareHouseActivity;
import com.velnorel.win9008.activity.myself.MyCreatPlanActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.adapter.ProtfoDeatilsAssetsAdapter;
import com.velnorel.win9008.adapter.ProtfoDeatilsPlandapter;
import com.velnorel.win9008.adapter.ProtfoNewsAdapter;
import com.velnorel.win9008.adapter.ProtfoPlayAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PlanPosSec;
import com.velnorel.win9008.entity.PortfoDetail;
import com.velnorel.win9008.entity.PortfoDetailExample;
import com.velnorel.win9008.entity.ProtfoNewsResult;
import com.velnorel.win9008.entity.ProtfoPlanDao;
import com.velnorel.win9008.entity.ProtfoPlayDao;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.ShareStatus;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;
import com.velnorel.win9008.util.UtilDialog;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.CircleImageView;
import com.velnorel.win9008.view.ListViewForScrollView;
import com.velnorel.win9008.view.RorLineChartView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合详情
 */
public class PortfoDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The three values nowStates can take. The follow button's click handler opens the follow flow
     * only in FOLLOW and the plan settings screen only in SETTING. In NONE it does nothing, so the
     * button stays inert until the detail callback picks a state.
     */
    private final static String FOLLOW = "FOLLOW";
    private final static String SETTING = "SETTING";
    private final static String NONE = "NONE";

    /**
     * Holds this activity. It is used as the Context for intents, dialogs, toasts, adapters and
     * the broadcast receiver, so every screen this activity starts runs from the activity's own
     * task.
     */
    private Context mContext;
    private RelativeLayout playLayout, rightToplayout;
    private LinearLayout laseLayout;
    private LinearLayout warehouseLayout;
    private LinearLayout lastDayLayout;
    private LinearLayout restrictFollowLayout;
    private LinearLayout noAuthorityLayout;
    private ImageView shareLayout;
    private ImageView leftIcon, typeMeberImg, leverImg;
    private TextView winText, nameText, laseTime, lvExchangeTip,
            incomeText, targetIncome, stopControl, totalAssets, initialOutlay, runDays,
            shipSpace, dailyReturn, weeklyYield, monthlyReturn, describeText, followBtn,
            noRunDays, followPeople, restrictFollow, deadlineStartTime, historyLayout,
            premiumTip, upgradePremium, remaiText;
    private TextView mubiaoText, textChicang, textMode, listviewTip;
    /**
     * These lists sit inside a scrolling page. initViews makes them non-focusable, so a list does
     * not take focus and move the page when its data changes.
     */
    private ListViewForScrollView exchangeList, mListView, mNewsListView;
    private TextView ccmBtn, moreNews;
    private RorLineChartView rorLineChartView;
    private TextView ringTip, textPaly;
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * The latest rebalance orders from the last detail response, backing mPlayAdapter. The detail
     * callback clears it and adds to it instead of replacing it, because the adapter holds this
     * exact list. GetSymbolForPlayPrice sets startPrice on its items from a background thread.
     */
    private List<ProtfoPlayDao> playList;
    /**
     * Backs mNewsAdapter. Returning from the news detail screen with result 1009 for request 1001
     * clears it and refreshes the adapter.
     */
    private List<ProtfoNewsResult> mNewsListData;
    /**
     * Only the positions with quantity above zero, filtered out of planList in the detail
     * callback. It backs mAdapter, and getSecCode, getMPlanListMoney and GetSymbolPrice read it,
     * so its order decides how quote entries line up with items.
     */
    private List<PlanPosSec> mPlanList;
    /**
     * All assets exactly as the last detail response returned them, including zero-quantity ones.
     * The rebalance click passes it to the automatic or manual adjustment screen. initData clears
     * it on each load.
     */
    private List<PlanPosSec> planList;
    /**
     * Assets the list falls back to when there are no held positions or the plan is still pending.
     * They are shown through a separate ProtfoDeatilsPlandapter created at that moment.
     */
    private List<ProtfoPlanDao> openAssets;
    private ProtfoPlayAdapter mPlayAdapter;
    private ProtfoDeatilsAssetsAdapter mAdapter;
    private ProtfoNewsAdapter mNewsAdapter;
    private SharePreferenceUtil share;
    private DisplayImageOptions options;
    private ProgressBar combina_lodding;
    private CircleImageView groupIcon;
    /**
     * Null until the detail callback gets a result, and replaced on every later response. Several
     * click branches check it for null. The back paths hand it to the caller even when it is still
     * null.
     */
    private PortfoDetail portfoDetail;
    /**
     * Starts at NONE, so a tap on the follow button before the first detail response has no
     * effect.
     */
    private String nowStates = NONE;
    private int i = 10;
    /**
     * type comes from the intent, and "follow" makes an avatar tap open the parent account's page.
     * level is set only when the follow permission check fails. setting holds the "urlCom" extra
     * and decides where back navigation goes.
     */
    private String type = "", level, schoolName, setting = "";
    /**
     * Rebuilt on each curve response as one map per point, with the string keys date, ror and
     * benchmarkPerformance, and passed to the chart view.
     */
    private List<Map<String, String>> incomeList;
    /**
     * The plan id as a string. It comes from the intent and can be replaced by the plnId in a push
     * payload in onResume. Both background tasks read this field at the time they run.
     */
    private String plnId;
    private ShareUtils shareUtil;
    /**
     * The cancel-forced-share click dismisses this dialog and reports the share status only while
     * it is showing.
     */
    private AlertDialog dialog;
    /**
     * Reset to an empty ShareStatus on every detail response, then replaced by the plan's own
     * share state when there is one. A sharingStatus of 1 opens the share screen at once.
     */
    private ShareStatus mShareState;
    /**
     * Keyed by security symbol; each value is one quote entry's body split on commas. Both quote
     * tasks write it from background threads. Nothing in this file removes entries, so a symbol
     * keeps its latest fields across refreshes.
     */
    private Map<String, String[]> allMap = new HashMap<String, String[]>();//存放所有股票的和价格对应的Map
    /**
     * Absolute milliseconds left until a pending plan starts. The detail callback sets it and the
     * Handler lowers it by one minute per tick.
     */
    private Long plnMilSecStart;

    /**
     * Sets up helpers, reads the extras and wires the views. Loading is left to onResume, so the
     * plan is fetched again every time the screen comes back to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_portf_details_list);

        mContext = this;
        share = new SharePreferenceUtil(this, "win9008LocalCache");
        shareUtil = new ShareUtils(this);
        mNewsListData = new ArrayList<ProtfoNewsResult>();
        mPlanList = new ArrayList<PlanPosSec>();
        playList = new ArrayList<ProtfoPlayDao>();
        openAssets = new ArrayList<ProtfoPlanDao>();
        planList = new ArrayList<PlanPosSec>();
        // The same placeholder drawable is used while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk, and these options are used when the creator's
        // avatar is loaded.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mm).showImageForEmptyUri(R.drawable.mm)
                .showImageOnFail(R.drawable.mm).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        // Each of these extras may be absent and then reads as null. Later code tests type with
        // TextUtils.isEmpty, setting with null checks and plnId in initData.
        type = getIntent().getStringExtra("type");
        setting = getIntent().getStringExtra("urlCom");//跳转来源标识
        schoolName = getIntent().getStringExtra("schoolName");
        plnId = getIntent().getStringExtra("plnId");

        // initViews must run first: it finds the views and builds the adapters over the list
        // fields created above, and initEvents then attaches listeners to those same views.
        initViews();
        initEvents();

        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerBoradcastReceiver();

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
    }

    /**
     * Clears planList so the rebalance screens cannot get stale assets. It then starts the detail
     * request and a new curve task side by side; a new task object is needed each time because an
     * AsyncTask can run only once. With no plan id it only shows the no-income tip in place of the
     * chart.
     */
    private void initData() {
        planList.clear();
        if (plnId != null && !"".equals(plnId)) {
            // The spinner is shown and the share icon hidden until the detail callback ends, which
            // hides the spinner and shows the icon again whether or not the request succeeded.
            combina_lodding.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
            getPortfoDetails(plnId);

            GetChartIncomeAsyncTask getIncomeTask = new GetChartIncomeAsyncTask();
            getIncomeTask.execute();
        } else {
            rorLineChartView.setVisibility(View.GONE);
            ringTip.setVisibility(View.VISIBLE);
            ringTip.setText(getResources().getString(R.string.portfo_detail_no_income2));
        }
    }

    /**
     * Dispatches on the id of the list that was tapped. The stock branches copy symbol and name
     * into a Security and open StockDetailsActivity under the "symbol" key. The news branch opens
     * the detail screen with a request code so the result can be handled.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.lv_exchange:
                // Items of the latest-operations list are ProtfoPlayDao from playList. Only symbol
                // and name are copied here; the holdings branches also copy secId.
                ProtfoPlayDao protfoPlayDao = (ProtfoPlayDao) parent.getItemAtPosition(position);
                intent.setClass(mContext, StockDetailsActivity.class);
                Security security = new Security();
                security.setSymbol(protfoPlayDao.getSecSymbol());
                security.setName(protfoPlayDao.getSecName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("symbol", security);//传入证券政券值
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // The item type is chosen by which backing list has data: PlanPosSec when held
            // positions exist, otherwise ProtfoPlanDao from openAssets. When both are empty the
            // tap does nothing.
            case R.id.lv_rise_stocklist:
                if (mPlanList != null && mPlanList.size() > 0) {
                    PlanPosSec planPosSec = (PlanPosSec) parent.getItemAtPosition(position);
                    intent.setClass(mContext, StockDetailsActivity.class);
                    Security sec = new Security();
                    sec.setSymbol(planPosSec.getSecSymbol());
                    sec.setName(planPosSec.getSecName());
                    // secId is concatenated with an empty string to turn it into the String that
                    // Security.setSecId takes.
                    sec.setSecId(planPosSec.getSecId() + "");
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("symbol", sec);//传入证券政券值
                    intent.putExtras(bundles);
                    startActivity(intent);
                } else {
                    if (openAssets != null && openAssets.size() > 0) {
                        ProtfoPlanDao protfoPlanDao = (ProtfoPlanDao) parent.getItemAtPosition(position);
                        intent.setClass(mContext, StockDetailsActivity.class);
                        Security sec = new Security();
                        sec.setSymbol(protfoPlanDao.getSecSymbol());
                        sec.setName(protfoPlanDao.getSecName());
                        sec.setSecId(protfoPlanDao.getSecId() + "");
                        Bundle bundles = new Bundle();
                        bundles.putSerializable("symbol", sec);//传入证券政券值
                        intent.putExtras(bundles);
                        startActivity(intent);
                    }
                }
                break;
            // Builds an InformaTionResult from the news row: the headline goes into the content
            // field, along with the comment count and news id. It passes informaType 0 and starts
            // with request code 1001 so onActivityResult can tell this return apart.
            case R.id.about_news_list:
                Bundle bu = new Bundle();
                InformaTionResult result = new InformaTionResult();
                ProtfoNewsResult dao = (ProtfoNewsResult) parent.getItemAtPosition(position);
                result.setNwsContent(dao.getNwsHeadline());
                result.setNwsCommentCount(dao.getNwsCommentCount());
                result.setNwsId(dao.getNwsId());
                bu.putSerializable("news", result);
                intent.putExtras(bu);
                intent.putExtra("informaType", 0);
                intent.setClass(mContext, InformaTionDetailActivity.class);
                startActivityForResult(intent, 1001);
                break;

            default:
                break;
        }
    }

    /**
     * Acts only when the news screen started with 1001 returns 1009. It then empties the news list
     * and refreshes its adapter; any other request or result code leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1009 && requestCode == 1001) {
            if (mNewsListData != null) {
                mNewsListData.clear();
                mNewsAdapter.notifyDataSetChanged();
            }
        }
    }

    //余额不足提示
    private void chargeDialog(int differencePrice) {
        // Shows the shortfall in the profit_follow_text10 message, filled in with the integer
        // passed. "知道了" only closes the dialog; "去充值" closes it and opens RechargeActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(String.format(mContext.getResources().getString(R.string.profit_follow_text10), differencePrice));
        builder.setTitle("提示");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(mContext, RechargeActivity.class);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * 更新组合的分享状态（不强制分享）
     */
    private void updateStatus(String stsId, String isShared) {
        // Sends stsId and the 1/0 flag to the share-status update. The callback ignores its
        // result, so a failed update is not shown to the user. The only caller here passes "0"
        // after the forced-share dialog is cancelled.
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("stsId", stsId));
        requestparms.add(new BasicNameValuePair("isShared", isShared));//1:分享，0:不分享

        AsyncTaskMethodUtil.DataCallBackListener dataCallBackListene = new AsyncTaskMethodUtil.DataCallBackListener() {
            @Override
            public void dataCallBack(Object result) {
            }
        };
        AsyncTaskMethodUtil.getInstances(mContext).updateShareStatus(mContext, requestparms, dataCallBackListene);
    }

    /**
     * One handler for every registered view, switched on view id. The intent and bundle created
     * here are used only by the branch that ends up starting something.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Opens the comment screen with the plan id passed as SecSymbol and the plan name as
            // SecName; before details arrive it shows a toast.
            case R.id.cancal://评论
                if (portfoDetail != null) {
                    intent.setClass(mContext, PortfoCommentNewActivity.class);
                    intent.putExtra("type", "PortfoDetailsActivity");
                    intent.putExtra("SecSymbol", portfoDetail.getPlnId() + "");
                    intent.putExtra("SecName", portfoDetail.getPlnDisplayName());
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "当前组合信息有误，无法点评", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.follow_btn://设置组合设置,Setting
                // The action comes from nowStates, which the detail callback set. SETTING opens
                // the settings screen. FOLLOW needs loaded details and then checks login,
                // permission level and balance in that order.
                if (nowStates.equals(SETTING)) {
                    intent.putExtra("plnId", plnId);
                    intent.putExtra("set", "setting");
                    intent.setClass(this, CombinationChangSetActivity.class);
                    startActivity(intent);
                } else if (nowStates.equals(FOLLOW) && portfoDetail != null) {
                    //未登录
                    if (HttpClientHelper.cookieStore == null) {
                        intent.setClass(mContext, LoginActivity.class);
                        intent.putExtra("isFinish", true);
                        mContext.startActivity(intent);
                    } else {
                        // Utils.comparisonAuthority compares the plan's level with the account's
                        // VIP level. A false result leads to the upgrade dialog below instead of
                        // the follow flow.
                        boolean boo = Utils.comparisonAuthority(portfoDetail.getPlnLevel(), HttpClientHelper.accVipLevel);
                        if (boo) {
                            if (portfoDetail != null && portfoDetail.getPlnId() != null) {
                                // An empty or literal "null" balance is rewritten as "0" in the
                                // static field, so the Double.valueOf on the next lines always
                                // gets a number string.
                                HttpClientHelper.accYunbi = TextUtils.isEmpty(HttpClientHelper.accYunbi)
                                        || "null".equals(HttpClientHelper.accYunbi) ? "0" : HttpClientHelper.accYunbi;
                                // A null service price counts as 0, so a free plan passes the
                                // balance check with any non-negative balance.
                                Double money = Double.valueOf(portfoDetail.getSvcPrice() != null ? portfoDetail.getSvcPrice() : 0);
                                Double account = Double.valueOf(HttpClientHelper.accYunbi);
                                // With enough balance, the follow screen gets the rebalance mode,
                                // plan id and price as strings. String.valueOf on a null price
                                // gives the text "null".
                                if (money <= account) {
                                    intent.setClass(mContext, ProtfoFollowActivity.class);
                                    intent.putExtra("rblRebalanceMode", portfoDetail.getRblRebalanceMode());
                                    intent.putExtra("plnId", String.valueOf(portfoDetail.getPlnId()));
                                    intent.putExtra("svcPrice", String.valueOf(portfoDetail.getSvcPrice()));
                                    mContext.startActivity(intent);
                                } else {
                                    // The shortfall is the price minus the balance, rounded up, so a
                                    // price of 100 with a balance of 30 gives 70.
                                    int dif = (int) Math.ceil(money - account);
                                    chargeDialog(dif);
                                }
                            } else {
                                Toast.makeText(mContext, "组合信息有误,无法跟随.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Level 1 reads gold and level 2 diamond for the permission prompt. A
                            // null level is treated as 0 and matches neither case.
                            switch (portfoDetail.getPlnLevel() != null ? portfoDetail.getPlnLevel() : 0) {
                                case 1:
                                    level = "金牌";
                                    break;
                                case 2:
                                    level = "钻石";
                                    break;
                                default:
                                    break;
                            }
                            //权限不足提示信息
                            UtilDialog.getInstances(mContext).authorityDialog(String.format(mContext.getResources().getString(R.string.portfolio_tip_follow), level), portfoDetail.getPlnLevel());
                        }
                    }
                }
                break;
            // A non-empty urlCom decides the destination: "toCreatPln" opens MyCreatPlanActivity
            // with toMain 1, "toMain" opens MainActivity with toMain 0, and any other value opens
            // MainActivity with toPlan 2. None of these finish this activity.
            case R.id.win_left_icon:
                if (setting != null && !setting.equals("")) {//有跳转来源时回到对应页面
                    if (setting != null && "toCreatPln".equals(setting)) {
                        intent.putExtra("toMain", 1);
                        intent.setClass(mContext, MyCreatPlanActivity.class);
                        mContext.startActivity(intent);
                    } else if (setting != null && "toMain".equals(setting)) {
                        intent.putExtra("toMain", 0);
                        intent.setClass(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        intent.putExtra("toPlan", 2);
                        intent.setClass(this, MainActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // With no source, the activity returns RESULT_OK with portfoDetail under
                    // "data" and finishes. The caller gets null if details never loaded.
                    bundle.putSerializable("data", portfoDetail);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            // Passes the plan's required level to the membership screen, 0 when it is null, so the
            // screen knows which tier the user needs.
            case R.id.upgrade_premium://升级会员
                intent.putExtra("level", portfoDetail.getPlnLevel() != null ? portfoDetail.getPlnLevel() : 0);
                intent.setClass(mContext, MyMemberActivity.class);
                mContext.startActivity(intent);
                break;
            // Avatar and name taps open the creator's personal page. When type is "follow" the
            // parent account id is used, otherwise the plan's own account id; account type and
            // display name are copied in both cases.
            case R.id.group_img:
            case R.id.name_title_text:
                MasterResult master = new MasterResult();
                if (portfoDetail != null) {
                    if (!TextUtils.isEmpty(type) && type.equals("follow")) {
                        master.setAccId(portfoDetail.getParentAccId());
                    } else {
                        master.setAccId(portfoDetail.getAccId());
                    }
                    master.setAccType(portfoDetail.getAccType());//达人类型 (投顾、牛人)
                    master.setAccDisplayName(portfoDetail.getFunder());
                    intent.setClass(mContext, PersonalPageActivity.class);
                    bundle.putSerializable("person", master);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
                }
                break;
            // With an order id, opens WareHouseActivity for the buy and sell details. Without one,
            // it shows the plan message as a toast only if that message is non-empty.
            case R.id.protfo_text:
                if (!TextUtils.isEmpty(portfoDetail.getOrdId())) {
                    intent.putExtra("secName", portfoDetail.getPlnDisplayName());
                    intent.putExtra("ordId", String.valueOf(portfoDetail.getOrdId()));
                    intent.setClass(mContext, WareHouseActivity.class);//转到普通的仓位买卖详情界面
                    mContext.startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(portfoDetail.getPlnMsg())) {
                        Toast.makeText(mContext, portfoDetail.getPlnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Needs both loaded details and a plan id. The history screen also gets the plan
            // level, 0 when null.
            case R.id.tv_history_opration://历史操盘
                if (portfoDetail == null || plnId == null || "".equals(plnId)) {
                    return;
                }
                intent.setClass(this, HistoryOperationActivity.class);
                intent.putExtra("plnId", plnId);
                intent.putExtra("plnLevel", portfoDetail.getPlnLevel() != null ? portfoDetail.getPlnLevel() : 0);
                mContext.startActivity(intent);
                break;
            // Only the plan's owner may rebalance: the logged-in account id must equal the string
            // form of the plan's accId. Otherwise the tap is ignored.
            case R.id.layout_2://判断账户id与组合accId是否一致,一致可以操作
                if (HttpClientHelper.accId == null) {
                    return;
                }
                if (portfoDetail == null || !(portfoDetail.getAccId() + "").equals(HttpClientHelper.accId)) {
                    return;
                }//调仓-换股
                // AUTO plans go to the automatic stock-swap screen with the full planList. MANUAL
                // plans go to the manual adjustment screen only when ACTIVE and with a plan id,
                // with cash balance added. Any other mode or state does nothing, which matches
                // when the detail callback makes this layout visible.
                if (portfoDetail.getRblRebalanceMode() != null && portfoDetail.getRblRebalanceMode().equals("AUTO")) {
                    intent.setClass(mContext, PortfoIntelligenceFristActivity.class);
                    bundle.putSerializable("planList", (Serializable) planList);
                    bundle.putInt("plnId", portfoDetail.getPlnId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (portfoDetail.getRblRebalanceMode() != null && portfoDetail.getRblRebalanceMode().equals("MANUAL") && "ACTIVE".equals(portfoDetail.getPlnStatus())) {
                    intent.setClass(mContext, PostionAdjustActivity.class);
                    bundle.putSerializable("planList", (Serializable) planList);
                    if (portfoDetail.getPlnId() != null) {
                        bundle.putFloat("plnCashBalance", portfoDetail.getPlnCashBalance());
                        bundle.putInt("plnId", portfoDetail.getPlnId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
                break;
            // Builds the share screen's title and description from the loaded plan. The link
            // carries the plan id, and the text depends on ownership, group, account type, status,
            // running mode and gain or loss.
            case R.id.share_layout:
                if (portfoDetail != null) {
                    intent.setClass(mContext, ShareActivity.class);
                    intent.putExtra("type", "group");
                    intent.putExtra("url", AppConfig.SERVER_HOST + "share/plan/share.html" + "?plnId=" + portfoDetail.getPlnId());
                    intent.putExtras(bundle);

                    // Percent format with at least two fraction digits, so a stop loss of 0.1
                    // prints as "10.00%" in the description.
                    NumberFormat nf = NumberFormat.getPercentInstance();
                    nf.setMinimumFractionDigits(2);
                    Logger.w("black", portfoDetail.getAccId() + HttpClientHelper.accId);
                    // The owner's CUSTOM or CONTESTANT plan is titled "我的…组合". An owner's plan in
                    // other groups reads as following the consultant or the expert. For other
                    // viewers, canFollow 0 reads as following and any other value as watching.
                    if (HttpClientHelper.accId != null && HttpClientHelper.accId.equals(portfoDetail.getAccId() + "")) {
                        if ("CUSTOM".equals(portfoDetail.getPlnGroupCode()) || "CONTESTANT".equals(portfoDetail.getPlnGroupCode())) {
                            intent.putExtra("title", "我的" + portfoDetail.getPlnDisplayName() + "组合");
                        } else {
                            if ("CONSULTANT".equals(portfoDetail.getAccType())) {
                                intent.putExtra("title", "我跟随投顾" + portfoDetail.getFunder() + "的" + portfoDetail.getPlnDisplayName() + "组合");
                            } else {
                                intent.putExtra("title", "我跟随牛人" + portfoDetail.getFunder() + "的" + portfoDetail.getPlnDisplayName() + "组合");
                            }
                        }
                    } else {
                        if ("CONSULTANT".equals(portfoDetail.getAccType())) {
                            if (portfoDetail.getCanFollow() == 0) {
                                intent.putExtra("title", "我跟随投顾" + portfoDetail.getFunder() + "的" + portfoDetail.getPlnDisplayName() + "组合");
                            } else {
                                intent.putExtra("title", "我围观投顾" + portfoDetail.getFunder() + "的" + portfoDetail.getPlnDisplayName() + "组合");
                            }
                        } else {
                            if (portfoDetail.getCanFollow() == 0) {
                                intent.putExtra("title", "我跟随牛人" + portfoDetail.getFunder() + "的" + portfoDetail.getPlnDisplayName() + "组合");
                            } else {
                                intent.putExtra("title", "我围观牛人" + portfoDetail.getFunder() + "的" + portfoDetail.getPlnDisplayName() + "组合");
                            }
                        }
                    }

                    String planStatusUnOpen = "组合待运行";
                    String planStatusOpen = "组合运行中";
                    String planStatusEnd = "组合已结束";
                    String sb1 = "，目标收益%1$s，止损控制-%2$s，计划运行时间%3$s";
                    String sb2 = "，止损控制-%1$s";
                    String sb3_1 = "，该组合未达标";
                    String sb3_2 = "，该组合已达标";
                    String sb4_1 = "，赚了%1$s";
                    String sb4_2 = "，亏了%1$s";
                    String sb5_1 = "，专业投顾就是牛";
                    String sb5_2 = "，胜算在握牛人多";
                    String sb6 = "，机器人投顾的建议不错，快来围观吧。";
                    // The description is the status text, then the terms, then for running or
                    // ended plans the outcome, praise and closing. Example: ACTIVE, CLOSE, target
                    // 0.2, stop 0.1, period "1M", market 110000 against initial 100000,
                    // CONSULTANT, MANUAL gives
                    // "组合运行中，目标收益20.00%，止损控制-10.00%，计划运行时间1M，赚了10000.0，专业投顾就是牛。".
                    StringBuffer sb = new StringBuffer();
                    // Gain or loss in money terms. Its sign picks the earned or lost text, and a
                    // loss is printed negated, so a change of -500 reads "亏了500.0".
                    float changeMoney = portfoDetail.getPlnMarketValue() - portfoDetail.getPlnInitValue();
                    // A pending plan gets only the status and terms, with nothing about results.
                    // CLOSE includes target and period; other modes include only the stop loss.
                    if ("PENDING".equals(portfoDetail.getPlnStatus())) {
                        sb.append(planStatusUnOpen);
                        if ("CLOSE".equals(portfoDetail.getPlnRunningMode())) {
                            // The period is the raw running-period code from the plan, not the
                            // readable name setDescription would give.
                            sb.append(String.format(sb1,
                                    nf.format(portfoDetail.getPlnTargetRor()),
                                    nf.format(portfoDetail.getPlnStopLoss()),
                                    portfoDetail.getPlnRunningPeriodValue()));
                        } else {
                            sb.append(String.format(sb2, nf.format(portfoDetail.getPlnStopLoss())));
                        }
                    } else if ("ACTIVE".equals(portfoDetail.getPlnStatus())) {
                        sb.append(planStatusOpen);
                        if ("CLOSE".equals(portfoDetail.getPlnRunningMode())) {
                            sb.append(String.format(sb1,
                                    nf.format(portfoDetail.getPlnTargetRor()),
                                    nf.format(portfoDetail.getPlnStopLoss()),
                                    portfoDetail.getPlnRunningPeriodValue()));
                            if (changeMoney > 0) {
                                sb.append(String.format(sb4_1, changeMoney));
                                if ("CONSULTANT".equals(portfoDetail.getAccType())) {
                                    sb.append(sb5_1);
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                } else {
                                    sb.append(sb5_2);
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                }
                            } else if (changeMoney < 0) {
                                sb.append(String.format(sb4_2, -changeMoney));
                                sb.append("。");
                            } else {
                                if ("CONSULTANT".equals(portfoDetail.getAccType())) {
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                } else {
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                }
                            }
                        } else {
                            sb.append(String.format(sb2, nf.format(portfoDetail.getPlnStopLoss())));
                            if (changeMoney > 0) {
                                sb.append(String.format(sb4_1, changeMoney));
                                if ("CONSULTANT".equals(portfoDetail.getAccType())) {
                                    sb.append(sb5_1);
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                } else {
                                    sb.append(sb5_2);
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                }
                            } else if (changeMoney < 0) {
                                sb.append(String.format(sb4_2, -changeMoney));
                                sb.append("。");
                            } else {
                                if ("CONSULTANT".equals(portfoDetail.getAccType())) {
                                    sb.append(sb5_1);
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                } else {
                                    sb.append(sb5_2);
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                }
                            }
                        }
                    } else {
                        sb.append(planStatusEnd);
                        if ("CLOSE".equals(portfoDetail.getPlnRunningMode())) {
                            sb.append(String.format(sb1,
                                    nf.format(portfoDetail.getPlnTargetRor()),
                                    nf.format(portfoDetail.getPlnStopLoss()),
                                    portfoDetail.getPlnRunningPeriodValue()));
                            if ("STOPGAIN".equals(portfoDetail.getPlnRorStatus())) {
                                sb.append(sb3_2);
                                sb.append(String.format(sb4_1, changeMoney));
                                if ("CONSULTANT".equals(portfoDetail.getAccType())) {
                                    sb.append(sb5_1);
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                } else {
                                    sb.append(sb5_2);
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                }
                            } else {
                                sb.append(sb3_1);
                                sb.append(String.format(sb4_2, -changeMoney));
                                sb.append("。");
                            }
                        } else {
                            sb.append(String.format(sb2, nf.format(portfoDetail.getPlnStopLoss())));
                            if ("STOPGAIN".equals(portfoDetail.getPlnRorStatus())) {
                                sb.append(sb3_2);
                                sb.append(String.format(sb4_1, changeMoney));
                                if ("CONSULTANT".equals(portfoDetail.getAccType())) {
                                    sb.append(sb5_1);
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                } else {
                                    sb.append(sb5_2);
                                    if ("AUTO".equals(portfoDetail.getRblRebalanceMode())) {
                                        sb.append(sb6);
                                    } else {
                                        sb.append("。");
                                    }
                                }
                            } else {
                                sb.append(sb3_1);
                                sb.append(String.format(sb4_2, -changeMoney));
                                sb.append("。");
                            }
                        }
                    }
                    // Both the title and the description go to the share screen as extras; the
                    // bundle put in above is empty.
                    intent.putExtra("description", sb.toString());
                    Logger.w("black", sb.toString());
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "当前组合信息有误，无法分享", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.more_news:
                if (!TextUtils.isEmpty(plnId)) {
                    intent.setClass(this, PortfoNewsActivity.class);
                    intent.putExtra("plnId", plnId);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "组合信息有误，无法跳转", Toast.LENGTH_SHORT).show();
                }
                break;
            // Acts only while the forced-share dialog is showing. It closes the dialog, then
            // reports the current share record as not shared.
            case R.id.linear_cancel_share_force://取消强制分享
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    updateStatus(mShareState.getStsId() + "", "0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns a running-period code into its Chinese name: FOREVER, 2W, 1M, 2M, 3M and 6M. Any other
     * value, including null, gives an empty string.
     */
    private String setDescription(String plnRunningPeriodValue) {
        String periodName = "";
        if ("FOREVER".equals(plnRunningPeriodValue)) {
            periodName = "无期限";
        } else if ("2W".equals(plnRunningPeriodValue)) {
            periodName = "两周";
        } else if ("1M".equals(plnRunningPeriodValue)) {
            periodName = "一个月";
        } else if ("2M".equals(plnRunningPeriodValue)) {
            periodName = "两个月";
        } else if ("3M".equals(plnRunningPeriodValue)) {
            periodName = "三个月";
        } else if ("6M".equals(plnRunningPeriodValue)) {
            periodName = "六个月";
        }
        return periodName;
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here instead of by the default. With a source set it always opens
        // MainActivity with toPlan 2, whatever the source value, and does not finish. Without one
        // it returns portfoDetail as RESULT_OK and finishes, the same as the left icon. Other keys
        // go to the superclass.
        boolean isBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (setting != null && !setting.equals("")) {//有跳转来源时回到首页
                Intent mainIntent = new Intent();
                mainIntent.putExtra("toPlan", 2);
                mainIntent.setClass(this, MainActivity.class);
                startActivity(mainIntent);
                isBack = false;
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", portfoDetail);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                isBack = false;
            }
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * Finds every view and hides the countdown and creator-level views until the detail callback
     * decides about them. It binds the three adapters to the field lists, so later code refreshes
     * them by changing those same lists and calling notifyDataSetChanged.
     */
    @Override
    protected void initViews() {
        mubiaoText = (TextView) findViewById(R.id.mubiao_text);
        rightToplayout = (RelativeLayout) findViewById(R.id.right_top_layout);
        textChicang = (TextView) findViewById(R.id.text_3);
        playLayout = (RelativeLayout) findViewById(R.id.play_layout);//仓位操作
        laseLayout = (LinearLayout) findViewById(R.id.lase_layout);//运行剩余时间布局
        laseLayout.setVisibility(View.GONE);
        laseTime = (TextView) findViewById(R.id.lase_time);//运行剩余时间
        exchangeList = (ListViewForScrollView) findViewById(R.id.lv_exchange);//最新操作listview
        exchangeList.setFocusable(false);
        // The adapter keeps this exact playList, so the list must be cleared and refilled rather
        // than replaced, or the adapter would keep showing the old list.
        mPlayAdapter = new ProtfoPlayAdapter(mContext, playList);
        exchangeList.setAdapter(mPlayAdapter);

        textPaly = (TextView) findViewById(R.id.text_paly);
        lvExchangeTip = (TextView) findViewById(R.id.lv_exchange_tip);
        restrictFollowLayout = (LinearLayout) findViewById(R.id.restrict_follow_layout);
        restrictFollow = (TextView) findViewById(R.id.restrict_follow);
        typeMeberImg = (ImageView) findViewById(R.id.type_meber);
        lastDayLayout = (LinearLayout) findViewById(R.id.last_day_layout);//剩余时间布局
        noRunDays = (TextView) findViewById(R.id.no_run_days);
        followBtn = (TextView) findViewById(R.id.follow_btn);
        followBtn.setAlpha(25.0f);
        runDays = (TextView) findViewById(R.id.run_days);//运行期限
        remaiText = (TextView) findViewById(R.id.days_remai_text);//剩余天数
        ccmBtn = (TextView) findViewById(R.id.cancal);//点评
        ccmBtn.setAlpha(25.0f);
        rorLineChartView = (RorLineChartView) findViewById(R.id.ringChartView_profit);
        ringTip = (TextView) findViewById(R.id.ring_tip);
        textMode = (TextView) findViewById(R.id.text_mode);
        listviewTip = (TextView) findViewById(R.id.listview_tip);
        leftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winText = (TextView) findViewById(R.id.win_title);
        noAuthorityLayout = (LinearLayout) findViewById(R.id.no_authority);
        premiumTip = (TextView) findViewById(R.id.premium_tip);
        upgradePremium = (TextView) findViewById(R.id.upgrade_premium);
        combina_lodding = (ProgressBar) findViewById(R.id.combina_lodding);//进度条
        nameText = (TextView) findViewById(R.id.name_title_text);//创建者名
        groupIcon = (CircleImageView) findViewById(R.id.group_img);
        followPeople = (TextView) findViewById(R.id.follow_people);
        stopControl = (TextView) findViewById(R.id.stop_control);//止损
        incomeText = (TextView) findViewById(R.id.income_text);//组合收益
        targetIncome = (TextView) findViewById(R.id.target_income_text);//目标收益
        deadlineStartTime = (TextView) findViewById(R.id.deadline_start_time);//计划开始
        initialOutlay = (TextView) findViewById(R.id.initial_outlay);//初始投入
        totalAssets = (TextView) findViewById(R.id.total_assets);//当前价值
        shipSpace = (TextView) findViewById(R.id.ship_space);//仓位
        dailyReturn = (TextView) findViewById(R.id.daily_return);
        weeklyYield = (TextView) findViewById(R.id.weekly_yield);
        monthlyReturn = (TextView) findViewById(R.id.monthly_return);
        describeText = (TextView) findViewById(R.id.describe_text);//描述
        warehouseLayout = (LinearLayout) findViewById(R.id.layout_2);
        historyLayout = (TextView) findViewById(R.id.tv_history_opration);
        shareLayout = (ImageView) findViewById(R.id.share_layout);
        leverImg = (ImageView) findViewById(R.id.lever_img);
        leverImg.setVisibility(View.GONE);
        mListView = (ListViewForScrollView) findViewById(R.id.lv_rise_stocklist);//持仓listview
        mNewsListView = (ListViewForScrollView) findViewById(R.id.about_news_list);//组合动态listview
        moreNews = (TextView) findViewById(R.id.more_news);//更多组合动态

        // Holdings start visible with their tip hidden; the detail callback later switches between
        // list, tip and no-permission layout according to the plan's state.
        mNewsListView.setFocusable(false);
        mListView.setFocusable(false);
        mListView.setVisibility(View.VISIBLE);
        listviewTip.setVisibility(View.GONE);
        mNewsAdapter = new ProtfoNewsAdapter(mContext, mNewsListData, 40);
        mNewsListView.setAdapter(mNewsAdapter);
        mAdapter = new ProtfoDeatilsAssetsAdapter(mContext, mPlanList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Routes clicks and item clicks to this activity's two dispatch methods. A view missing from
     * this list never reaches its case in onClick.
     */
    @Override
    protected void initEvents() {
        moreNews.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        ccmBtn.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        nameText.setOnClickListener(this);
        warehouseLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        exchangeList.setOnItemClickListener(this);
        groupIcon.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mNewsListView.setOnItemClickListener(this);
        upgradePremium.setOnClickListener(this);
    }

    /**
     * The new intent is not stored with setIntent, so the extras read in onCreate stay as they
     * were and the plan is not switched through this path.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Removes pending countdown ticks so the Handler stops updating views after destruction, and
     * releases the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(1);
        unregisterBoradcastReceiver();
    }

    /**
     * Listens for the "refreshOrderListReceiverAction" broadcast using this activity as the
     * Context.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refreshOrderListReceiverAction");
        //注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * On receipt it only reads the action; no data is reloaded and no view changes.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };

    /**
     * Unregisters through the same Context used for registration. onDestroy is the only caller
     * here.
     */
    private void unregisterBoradcastReceiver() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Reloads the plan on every resume. If the activity was opened from a push notification whose
     * custom JSON has a plnId, that id replaces the current one and initData runs again for it. A
     * payload that is not valid JSON is logged and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();

        // XGPushManager.onActivityStarted returns the click result when the activity was opened
        // from a notification, and null otherwise.
        XGPushClickedResult message = XGPushManager.onActivityStarted(this);
        if (message != null) {
            //通知内容
            String customContent = message.getCustomContent();
            String planId = "";
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(customContent);
                    if (!obj.isNull("plnId")) {
                        planId = obj.getString("plnId");
                        plnId = planId;//赋值plnId
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取组合收益曲线
     */
    class GetChartIncomeAsyncTask extends AsyncTask<Integer, Integer, String> {

        /**
         * Does nothing beyond the default; the chart area keeps its current state until the
         * response arrives.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the current plnId to the performance endpoint and takes the "data" entry of the
         * result map as the raw JSON text. On AppException it returns the initial empty string,
         * which onPostExecute treats as a failure and answers by showing the no-income tip.
         */
        @Override
        protected String doInBackground(Integer... params) {
            String returnData = "";
            String url = AppConfig.SERVER_HOST + "api/plan/getHisPerformance";//组合收益率曲线查询
            List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
            requestparms.add(new BasicNameValuePair("plnId", plnId));
            try {
                returnData = (String) HttpClientHelper.GetContentFromUrlByPostParams(url, requestparms).get("data");
                if (returnData == null) {
                    returnData = null;
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            return returnData;
        }

        /**
         * Runs on the UI thread. The response nests a JSON string under "object"; that object
         * holds the "data" array of points plus the benchmark name and code. A missing key or bad
         * JSON throws JSONException, which is logged, and the chart is left unchanged.
         */
        @Override
        protected void onPostExecute(final String returnData) {
            super.onPostExecute(returnData);
            if (returnData != null && !TextUtils.isEmpty(returnData)) {
                Logger.w("ghc", "组合收益曲线     " + returnData);
                try {
                    JSONObject ret = new JSONObject(returnData);
                    String data = ret.getString("object");
                    JSONObject jsonObject = new JSONObject(data);
                    String data2 = jsonObject.getString("data");
                    String incomName = jsonObject.getString("benchmarkName");
                    String incomCode = jsonObject.getString("benchmarkCode");
                    if (!TextUtils.isEmpty(incomName)) {
                    }
                    JSONArray risejson = new JSONArray(data2);
                    if (risejson != null && risejson.length() > 0) {
                        // A new list for each response, so the chart never receives points from an
                        // earlier plan. Each value is kept as the string the server sent.
                        incomeList = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < risejson.length(); i++) {
                            JSONObject jsono = (JSONObject) risejson.get(i);
                            Map<String, String> incomeMap = new HashMap<String, String>();
                            incomeMap.put("date", jsono.getString("date"));
                            incomeMap.put("ror", jsono.getString("ror"));
                            incomeMap.put("benchmarkPerformance", jsono.getString("benchmarkPerformance"));
                            incomeList.add(incomeMap);
                        }
                        if (incomeList.size() <= 0) {//返回数据正常,但是没有收益曲线数据
                            rorLineChartView.setVisibility(View.GONE);
                            ringTip.setVisibility(View.VISIBLE);
                            ringTip.setText(getResources()
                                    .getString(R.string.portfo_detail_no_income2));
                        } else {
                            rorLineChartView.setVisibility(View.VISIBLE);
                            ringTip.setVisibility(View.GONE);
                        }
                        // The chart gets the new points whether or not they are shown. An empty
                        // "data" array takes the else branch, which shows the tip instead.
                        rorLineChartView.setValue(incomeList);//设置曲线图
                    } else {//返回数据正常,但是没有收益曲线数据
                        rorLineChartView.setVisibility(View.GONE);
                        ringTip.setVisibility(View.VISIBLE);
                        ringTip.setText(getResources()
                                .getString(R.string.portfo_detail_no_income2));
                    }
                } catch (JSONException e) {//数据解析失败
                    e.printStackTrace();
                }
            } else {//返回数据失败
                // A null or empty response means the request failed, so the chart is hidden and
                // the no-income tip shown.
                rorLineChartView.setVisibility(View.GONE);
                ringTip.setVisibility(View.VISIBLE);
                ringTip.setText(getResources().getString(R.string.portfo_detail_no_income2));
            }
        }
    }

    /**
     * Requests the plan details for one id. The callback gets either a PortfoDetailExample or null
     * with an error message. It fills the whole screen and can run again on each resume or push,
     * so every branch sets its views again instead of relying on their defaults.
     */
    private void getPortfoDetails(String plnId) {
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("plnId", plnId));

        AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
            @Override
            public void dataCallBack(Object result, String errorMessage) {
                // A null result shows the error message as a toast unless it is the empty string.
                // The spinner and share icon are still reset at the end.
                if (result != null) {
                    PortfoDetailExample portfoDetailExample = (PortfoDetailExample) result;
                    portfoDetail = portfoDetailExample.getObject();
                    // Starts from an empty share state, so a plan without its own share record
                    // never opens the forced share screen.
                    mShareState = new ShareStatus();//默认空的分享状态

                    if (portfoDetail != null) {
                        // Level 2 shows the diamond badge and level 1 the gold badge; other levels,
                        // or none, leave the badge as it was.
                        if (Integer.valueOf(2).equals(portfoDetail.getPlnLevel())) {
                            typeMeberImg.setVisibility(View.VISIBLE);
                            typeMeberImg.setImageResource(R.drawable.protfo_details_zuanshi);
                        } else if (Integer.valueOf(1).equals(portfoDetail.getPlnLevel())) {
                            typeMeberImg.setVisibility(View.VISIBLE);
                            typeMeberImg.setImageResource(R.drawable.protfo_details_jinpai);
                        }
                        if (portfoDetail.getShare() != null) {
                            mShareState = portfoDetail.getShare();
                        }

                        String counselorText = "";
                        // Consultant plans show the follow limit with "名", plus the institution
                        // and follower count. Other plans show the institution for CONTESTANT,
                        // nothing for SS100, and the follower count for the rest.
                        if ("CONSULTANT".equals(portfoDetail.getAccType()) && portfoDetail.getAccType() != null) {
                            restrictFollowLayout.setVisibility(View.VISIBLE);
                            restrictFollow.setText(portfoDetail.getPlnRestrictFollowCount() + "名");
                            counselorText = portfoDetail.getAccInsName() + "/" + String.format(getResources().getString(R.string.stock_detail_people_text), portfoDetail.getFollowerCount() + "");
                        } else {
                            restrictFollowLayout.setVisibility(View.GONE);
                            if ("CONTESTANT".equals(portfoDetail.getPlnGroupCode())) {
                                counselorText = portfoDetail.getAccInsName();
                            } else if ("SS100".equals(portfoDetail.getPlnGroupCode())) {
                                counselorText = "";
                            } else {
                                counselorText = String.format(getResources().getString(R.string.stock_detail_people_text), portfoDetail.getFollowerCount() + "");
                            }
                        }

                        // Any mode other than MANUAL is labelled as robot-operated. For SS100
                        // plans, whose text starts empty, the label begins with " / ".
                        if (portfoDetail.getRblRebalanceMode().equals("MANUAL")) {
                            counselorText += " / 手动操盘";
                        } else {
                            counselorText += " / 机器人操盘";
                        }
                        followPeople.setText(counselorText);

                        //判断联系人图标等级
                        if (!TextUtils.isEmpty(portfoDetail.getCrtLevel()) && !"null".equals(portfoDetail.getCrtLevel())) {
                            leverImg.setVisibility(View.VISIBLE);
                            if ("1".equals(portfoDetail.getCrtLevel())) {
                                leverImg.setImageResource(R.drawable.con_level1);
                            } else if ("2".equals(portfoDetail.getCrtLevel())) {
                                leverImg.setImageResource(R.drawable.con_level2);
                            } else if ("3".equals(portfoDetail.getCrtLevel())) {
                                leverImg.setImageResource(R.drawable.con_level3);
                            } else {
                                leverImg.setVisibility(View.GONE);
                            }
                        } else {
                            leverImg.setVisibility(View.GONE);
                        }

                        //强制分享
                        if (mShareState != null && mShareState.getSharingStatus() != null && mShareState.getSharingStatus() == 1) {
                            Intent intent = new Intent(PortfoDetailsActivity.this.mContext, ShareActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("type", "group");
                            intent.putExtra("url", AppConfig.SERVER_HOST + "share/plan/share.html" + "?plnId=" + portfoDetail.getPlnId());
                            intent.putExtra("title", "分享一下链接：");
                            intent.putExtra("description", MessageFormat.format(mShareState.getSharingPrompt(),
                                    (mShareState == null ? "" : portfoDetail.getPlnDisplayName()), (mShareState == null ? "0" : portfoDetail.getFollowerCount() + "")));
                            intent.putExtra("isForced", mShareState.getSharingStatus());
                            intent.putExtra("stsId", mShareState.getStsId() + "");
                            intent.putExtras(bundle);
                            PortfoDetailsActivity.this.startActivity(intent);
                        }
                        // Loads the creator's avatar with the placeholder options from onCreate;
                        // with no URL the placeholder is set directly.
                        if (portfoDetail.getAccImageUrl() != null) {
                            ImageLoader.getInstance().displayImage(portfoDetail.getAccImageUrl(), groupIcon, options);
                        } else {
                            groupIcon.setImageResource(R.drawable.mm);
                        }

                        // Account ids are compared as strings. String.valueOf on a null Integer
                        // gives "null", which can never equal a logged-in account id.
                        String planAccID = String.valueOf(portfoDetail.getAccId());
                        String parentAccId = String.valueOf(portfoDetail.getParentAccId());
                        String rblRebalanceMode = portfoDetail.getRblRebalanceMode();
                        String accId = HttpClientHelper.accId;//登录帐户的accId
                        String runningState = portfoDetail.getPlnStatus();
                        if (portfoDetail.getCmmCount() != null) {
                            ccmBtn.setText(String.format(getResources().getString(R.string.stock_detail_comment_times), portfoDetail.getCmmCount() + ""));//评论次数
                        } else {
                            ccmBtn.setText(getResources().getString(R.string.stock_detail_comment));//评论
                        }

                        String runningMode = portfoDetail.getPlnRunningMode();
                        // A CLOSE plan labels the target with its running period, such as "1M目标".
                        // Other modes use the plain target-income label.
                        if (runningMode != null && "CLOSE".equals(runningMode)) {
                            mubiaoText.setText(portfoDetail.getPlnRunningPeriodValue() + "目标");
                        } else {
                            mubiaoText.setText("目标收益");
                        }

                        if ("SS100".equals(portfoDetail.getPlnGroupCode())) {
                            textChicang.setText("部分持仓");
                        } else {
                            textChicang.setText("持仓股票");
                        }

                        // CONTESTANT and SS100 plans hide the follow button. The logged-in user's
                        // own CUSTOM plan, matched on parentAccId, gets SETTING while still
                        // running and NONE once COMPLETE or ENDED. All other plans are set from
                        // canFollow.
                        if ("CONTESTANT".equals(portfoDetail.getPlnGroupCode()) || "SS100".equals(portfoDetail.getPlnGroupCode())) {
                            followBtn.setVisibility(View.GONE);
                        } else {
                            followBtn.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(accId) && accId.equals(parentAccId) && "CUSTOM".equals(portfoDetail.getPlnGroupCode())) { //已登录且为本人的自建组合
                                if ("COMPLETE".equalsIgnoreCase(portfoDetail.getPlnStatus()) || "ENDED".equalsIgnoreCase(portfoDetail.getPlnStatus())) {//已结束
                                    nowStates = NONE;
                                    followBtn.setText("自建组合");
                                    followBtn.setBackgroundColor(getResources().getColor(R.color.watch_fall_no_value));
                                } else {
                                    nowStates = SETTING;
                                    followBtn.setText(getResources().getString(R.string.portfolio_setting_title));
                                    followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_follow_btn));
                                }
                            } else {//canFollow 1:可以跟随 0:已跟随 2:已封闭 3:已达标 4:已结束
                                // Only canFollow 1 enables following. A positive service price
                                // appears in the label, e.g. price 30 reads "跟随 (30云币)"; 0 or null
                                // gives the plain label.
                                if (portfoDetail.getCanFollow() == 1) {
                                    nowStates = FOLLOW;
                                    if (portfoDetail.getSvcPrice() != null && portfoDetail.getSvcPrice() > 0) {
                                        followBtn.setText("跟随 (" + portfoDetail.getSvcPrice() + "云币)");
                                    } else {
                                        followBtn.setText("跟随");
                                    }
                                    followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_follow_btn));
                                } else if (portfoDetail.getCanFollow() == 0) {
                                    nowStates = NONE;
                                    followBtn.setText("已跟随");
                                    followBtn.setBackgroundColor(getResources().getColor(R.color.watch_fall_no_value));
                                } else if (portfoDetail.getCanFollow() == 2) {
                                    nowStates = NONE;
                                    followBtn.setText("已封闭");
                                    followBtn.setBackgroundColor(getResources().getColor(R.color.watch_fall_no_value));
                                } else if (portfoDetail.getCanFollow() == 3) {
                                    nowStates = NONE;
                                    followBtn.setText("已达标");
                                    followBtn.setBackgroundColor(getResources().getColor(R.color.watch_fall_no_value));
                                } else if (portfoDetail.getCanFollow() == 4) {
                                    nowStates = NONE;
                                    followBtn.setText("已结束");
                                    followBtn.setBackgroundColor(getResources().getColor(R.color.watch_fall_no_value));
                                }
                            }
                        }

                        NumberFormat nf = NumberFormat.getPercentInstance();
                        nf.setMinimumFractionDigits(0);//百分比小数位数

                        // nf2 is the two-decimal percent format used for return, stop loss,
                        // target, position and change figures; 0.0523 prints as "5.23%".
                        NumberFormat nf2 = NumberFormat.getPercentInstance();
                        nf2.setMinimumFractionDigits(2);//百分比小数位数

                        DecimalFormat decimalFormat = new DecimalFormat("#0%");
                        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);//四舍五入
                        // A null return leaves the income text as it was; the quote task can
                        // overwrite it later through getNowMoney.
                        if (portfoDetail.getRor() != null)
                            incomeText.setText(nf2.format(portfoDetail.getRor()));
                        // The stop loss is always shown with a minus sign in front of its absolute
                        // value, so 0.08 and -0.08 both read "-8.00%".
                        stopControl.setText("-" + nf2.format(Math.abs(portfoDetail.getPlnStopLoss())));
                        targetIncome.setText(nf2.format(portfoDetail.getPlnTargetRor()));

                        String startDay = portfoDetail.getPlnStartDate();//开始日期
                        // runningMode must be non-null here. OPEN means no fixed end: the target
                        // reads 无封顶 and the no-run-days text replaces the remaining-days layout.
                        if (runningMode.equals("OPEN")) {
                            targetIncome.setText("无封顶");
                            noRunDays.setVisibility(View.VISIBLE);
                            lastDayLayout.setVisibility(View.GONE);
                        } else {
                            lastDayLayout.setVisibility(View.VISIBLE);
                            noRunDays.setVisibility(View.GONE);
                            remaiText.setText(portfoDetail.getPlnRemainDays() != null ? portfoDetail.getPlnRemainDays() + "" : 0 + "");
                        }
                        // A pending plan hides operations and the chart and shows a start
                        // countdown. If the start offset is non-zero its absolute value is stored,
                        // earlier ticks are removed and a tick is posted at once. That tick
                        // subtracts a minute before displaying, so 3,600,000 ms shows as 3,540,000
                        // straight away.
                        if ("PENDING".equals(runningState)) {
                            playLayout.setVisibility(View.GONE);
                            laseLayout.setVisibility(View.VISIBLE);
                            if (Math.abs(Long.valueOf(portfoDetail.getPlnMilSecStart())) > 0) {
                                laseTime.setText(Utils.formatDuring(Math.abs(Long.valueOf(portfoDetail.getPlnMilSecStart()))));
                                plnMilSecStart = Math.abs(Long.valueOf(portfoDetail.getPlnMilSecStart()));
                                mHandler.removeMessages(1);
                                Message msg = mHandler.obtainMessage(1);
                                // The Handler reads plnMilSecStart, not msg.obj, so the field is
                                // what drives the countdown.
                                msg.obj = portfoDetail.getPlnMilSecStart();
                                mHandler.sendMessageDelayed(msg, 0);
                            }
                            runDays.setText("待运行");
                            incomeText.setText(" -- ");
                            rorLineChartView.setVisibility(View.GONE);
                            ringTip.setVisibility(View.VISIBLE);
                            ringTip.setText(getResources().getString(R.string.portfo_detail_no_income1));
                        } else {
                            playLayout.setVisibility(View.VISIBLE);
                            laseLayout.setVisibility(View.GONE);
                        }

                        // The rebalance entry is hidden when not logged in, or for groups other
                        // than CUSTOM and CONTESTANT. Otherwise it shows only for the owner
                        // (matched on accId) when the plan is ACTIVE, or AUTO and PENDING. MANUAL
                        // plans are labelled as rebalancing and others as swapping stocks.
                        if (TextUtils.isEmpty(accId) || (!"CUSTOM".equals(portfoDetail.getPlnGroupCode()) && !"CONTESTANT".equals(portfoDetail.getPlnGroupCode()))) {
                            warehouseLayout.setVisibility(View.GONE);
                        } else {
                            if (accId.equals(planAccID) && ("ACTIVE".equals(runningState)//运行中，或待运行的自动调仓组合
                                    || ("AUTO".equals(rblRebalanceMode) && "PENDING".equals(runningState)))) {
                                warehouseLayout.setVisibility(View.VISIBLE);
                                if (portfoDetail.getRblRebalanceMode().equals("MANUAL")) {
                                    textMode.setText("调仓换股");
                                } else {
                                    textMode.setText("更换股票");
                                }
                            } else {
                                warehouseLayout.setVisibility(View.GONE);
                            }
                        }

                        //开始时间
                        if (startDay != null && !TextUtils.isEmpty(startDay)) {
                            deadlineStartTime.setVisibility(View.VISIBLE);
                            deadlineStartTime.setText(startDay + "开始");
                        } else {
                            deadlineStartTime.setVisibility(View.GONE);
                        }

                        //运行时长
                        if (runningMode.equals("OPEN")) {
                            if ("PENDING".equals(runningState)) {//无期限待运行
                                runDays.setText("待运行,无运行期限");
                            } else {//“已运行30天”
                                runDays.setText(String.format(getResources().getString(R.string.portfo_start_time), portfoDetail.getRunningDays() + ""));
                            }
                        }
                        winText.setText(portfoDetail.getPlnDisplayName());//组合名称
                        nameText.setText(portfoDetail.getFunder());//牛人
                        //组合概览：以万为单位，保留两位小数
                        DecimalFormat df = new DecimalFormat("#,##0.00");
                        initialOutlay.setText(df.format(Float.valueOf(portfoDetail.getPlnInitValue()).floatValue() / 10000) + "");
                        totalAssets.setText(df.format(Float.valueOf(portfoDetail.getPlnMarketValue()).floatValue() / 10000) + "");

                        // A pending plan shows dashes for position and daily, weekly and monthly
                        // change. A running plan prints non-negative changes with "+" and negative
                        // ones with "- " and the absolute value.
                        if ("PENDING".equals(runningState)) {
                            shipSpace.setText(" -- ");
                            dailyReturn.setText(" -- ");
                            weeklyYield.setText(" -- ");
                            monthlyReturn.setText(" -- ");
                        } else {
                            //仓位:数字保留两位小数
                            if (portfoDetail.getPosition() != null) {
                                shipSpace.setText(nf2.format(Math.abs(portfoDetail.getPosition())));
                            } else {
                                shipSpace.setText(" -- ");
                            }
                            //日涨跌幅：
                            if (portfoDetail.getPlnWeeklyChngPercent() != null) {
                                if (portfoDetail.getPlnDailyChngPercent() >= 0) {
                                    dailyReturn.setText(String.format(getResources().getString(R.string.stock_detail_day), "+" + nf2.format(portfoDetail.getPlnDailyChngPercent())));
                                } else {
                                    dailyReturn.setText(String.format(getResources().getString(R.string.stock_detail_day), "- " + nf2.format(Math.abs(portfoDetail.getPlnDailyChngPercent()))));
                                }
                            } else {
                                dailyReturn.setText(" -- ");
                            }
                            //周涨跌幅：
                            if (portfoDetail.getPlnWeeklyChngPercent() != null) {
                                if (portfoDetail.getPlnWeeklyChngPercent() >= 0) {
                                    weeklyYield.setText(String.format(getResources().getString(R.string.stock_detail_week), "+" + nf2.format(portfoDetail.getPlnWeeklyChngPercent())));
                                } else {
                                    weeklyYield.setText(String.format(getResources().getString(R.string.stock_detail_week), "- " + nf2.format(Math.abs(portfoDetail.getPlnWeeklyChngPercent()))));
                                }
                            } else {
                                weeklyYield.setText(" -- ");
                            }
                            //月涨跌幅：
                            if (portfoDetail.getPlnMonthlyChngPercent() != null) {
                                if (portfoDetail.getPlnMonthlyChngPercent() >= 0) {
                                    monthlyReturn.setText(String.format(getResources().getString(R.string.stock_detail_month), "+" + nf2.format(portfoDetail.getPlnMonthlyChngPercent())));
                                } else {
                                    monthlyReturn.setText(String.format(getResources().getString(R.string.stock_detail_month), "- " + nf2.format(Math.abs(portfoDetail.getPlnMonthlyChngPercent()))));
                                }
                            } else {
                                monthlyReturn.setText(" -- ");
                            }
                        }
                        describeText.setText(portfoDetail.getPlnDescr());

                        // Refills playList for the operations list and titles it with the first
                        // order's execution date. needSinaPrice becomes true when any order has an
                        // empty or zero reference price. The quote task starts in both cases, but
                        // only when all prices are present is the list shown at once; otherwise it
                        // waits for the task.
                        playList.clear();
                        if (portfoDetail.getLatestRblOrd() != null && portfoDetail.getLatestRblOrd().size() > 0) {
                            textPaly.setText("最新操作 (" + portfoDetail.getLatestRblOrd().get(0).getOrdExecutrDate() + ")");
                            playList.addAll(portfoDetail.getLatestRblOrd());
                            boolean needSinaPrice = false;
                            for (ProtfoPlayDao playItem : portfoDetail.getLatestRblOrd()) {//一般不会小于1
                                if (TextUtils.isEmpty(playItem.getDtlRefPrice()) || Float.valueOf(playItem.getDtlRefPrice()) == 0) {//代表StartPrice  参考价格有一个为空,就需要从新浪拿价格
                                    needSinaPrice = true;
                                    break;
                                }
                            }
                            new GetSymbolForPlayPrice().execute();
                            if (!needSinaPrice) {
                                Logger.d("ghcc", "needSinaPrice  false");
                                lvExchangeTip.setVisibility(View.GONE);
                                exchangeList.setVisibility(View.VISIBLE);
                                mPlayAdapter.notifyDataSetChanged();
                            } else {
                                Logger.d("ghcc", "needSinaPrice  true");
                            }
                        } else {
                            lvExchangeTip.setVisibility(View.VISIBLE);
                            lvExchangeTip.setText("没有最新操作");
                            exchangeList.setVisibility(View.GONE);
                            Logger.d("ghcc", "portfoDetail.getLatestRblOrd().size() <= 0");
                            textPaly.setText("最新操作");
                        }

                        // Refills all three asset lists in place so their adapters stay bound.
                        // Only positions with quantity above zero reach mPlanList, so only those
                        // are priced and counted in the plan's value.
                        planList.clear();
                        mPlanList.clear();
                        planList.addAll(portfoDetail.getAssets());
                        openAssets.clear();
                        openAssets.addAll(portfoDetail.getOpenAssets());
                        for (PlanPosSec planPosSec : planList) {
                            if (planPosSec.getQuantity() > 0) {
                                mPlanList.add(planPosSec);
                            }
                        }
                        mListView.setVisibility(View.VISIBLE);
                        listviewTip.setVisibility(View.GONE);
                        noAuthorityLayout.setVisibility(View.GONE);

                        // A running plan with held positions shows mAdapter. Otherwise the list
                        // falls back to openAssets through a new adapter, and if that is empty too
                        // the list is hidden and a tip for pending or not-yet-holding is shown.
                        if (!"PENDING".equals(runningState) && mPlanList.size() > 0) {
                            mListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } else {//没有持仓或待运行时，显示openAssets
                            if (openAssets != null && openAssets.size() > 0) {
                                ProtfoDeatilsPlandapter mPlandapter = new ProtfoDeatilsPlandapter(mContext, openAssets);
                                mListView.setAdapter(mPlandapter);
                            } else {//没有持仓股待开始
                                mListView.setVisibility(View.GONE);
                                noAuthorityLayout.setVisibility(View.GONE);
                                if ("PENDING".equals(runningState)) {
                                    listviewTip.setText(getResources().getString(R.string.portfo_detail_no_start));
                                } else {
                                    listviewTip.setText(getResources().getString(R.string.portfo_detail_no_start2));
                                }
                                listviewTip.setVisibility(View.VISIBLE);
                            }
                        }

                        // An ended plan shows the days between start and end dates and the end
                        // date, and hides holdings behind the completion tip. This overrides the
                        // list choice made above.
                        if ("COMPLETE".equalsIgnoreCase(runningState) || "ENDED".equalsIgnoreCase(runningState)) {//已结束
                            if (!TextUtils.isEmpty(portfoDetail.getPlnStartDate()) && !TextUtils.isEmpty(portfoDetail.getPlnEndDate())) {
                                runDays.setText(String.format(getResources().getString(R.string.portfo_actual_time), String.valueOf(Utils.daysOfTwo(Utils.StrToDate(portfoDetail.getPlnStartDate()), Utils.StrToDate(portfoDetail.getPlnEndDate())))));//已实际运行天数
                                noRunDays.setText(String.format(getResources().getString(R.string.portfolio_over_date), portfoDetail.getPlnEndDate()));//结束日期
                            }
                            noRunDays.setVisibility(View.VISIBLE);//结束时间
                            lastDayLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.GONE);
                            noAuthorityLayout.setVisibility(View.GONE);
                            listviewTip.setVisibility(View.VISIBLE);
                            listviewTip.setText(mContext.getString(R.string.portfo_detail_end_complete));
                        } else {//未结束
                            // Live prices are fetched only for running plans outside SS100. Plans
                            // the user may view show holdings and history; others show the
                            // no-permission layout with the server's message.
                            if (!"SS100".equals(portfoDetail.getPlnGroupCode()) && "ACTIVE".equalsIgnoreCase(runningState)) {
                                new GetSymbolPrice().execute();
                            }

                            if (portfoDetail.getIsVisit() == 1) {
                                historyLayout.setVisibility(View.VISIBLE);
                                noAuthorityLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                upgradePremium.setVisibility(View.GONE);
                            } else {
                                noAuthorityLayout.setVisibility(View.VISIBLE);
                                listviewTip.setVisibility(View.GONE);
                                mListView.setVisibility(View.GONE);
                                premiumTip.setText(portfoDetail.getMsg());
                                historyLayout.setVisibility(View.GONE);

                            }
                        }

                        // INVISIBLE rather than GONE keeps the top-right block's space in the
                        // layout while the plan is not running.
                        if (!"ACTIVE".equals(runningState)) {
                            rightToplayout.setVisibility(View.INVISIBLE);
                        } else {
                            rightToplayout.setVisibility(RelativeLayout.VISIBLE);
                        }

                        // A null or "null" follow limit counts as 0. When followers equal a
                        // positive limit the button becomes unclickable and reads "名额已满": a limit
                        // of 50 with 50 followers disables it, while a limit of 0 with 0 followers
                        // changes nothing.
                        String res = portfoDetail.getPlnRestrictFollowCount();
                        if (portfoDetail.getFollowerCount() == Integer.valueOf(res != null && !res.equals("null") ? res : "0").intValue()) {
                            res = res == null || res.equals("null") ? "0" : res;
                            if (Integer.valueOf(res) > 0) {
                                followBtn.setClickable(false);
                                followBtn.setText("名额已满");
                            }
                        }

                        //无访问权限、已封闭的付费组合在运行中时不显示持仓
                        if (portfoDetail.getIsVisit() == 0 && portfoDetail.getCanFollow() == 2) {
                            if (portfoDetail.getSvcPrice() != null && portfoDetail.getSvcPrice() > 0) {//有价格 需要判断状态
                                if (runningState.equals("ACTIVE")) {//运行中
                                    listviewTip.setVisibility(View.VISIBLE);
                                    listviewTip.setText(getResources().getString(R.string.portfo_detail_no_start3));
                                    noAuthorityLayout.setVisibility(View.GONE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    listviewTip.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                            } else {//免费组合
                                listviewTip.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                        } else if (mListView.getVisibility() == View.VISIBLE) {
                            listviewTip.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (!"".equals(errorMessage)) {
                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after both success and failure, ending the loading state that initData
                // started.
                combina_lodding.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
            }
        };

        AsyncTaskMethodUtil.getInstances(mContext).getPortfoDetails(mContext, requestparms, dataCallBackListener);
    }

    /**
     * 获取持仓的证券代码
     */
    private String getSecCode() {
        // Builds the comma-separated quote code list from mPlanList in list order: symbols
        // starting with '6' get "sh" and all others get "sz". For example 600000 and 000001 give
        // "sh600000,sz000001". The order must match mPlanList, because the quote task pairs
        // response entries with items by index.
        StringBuffer secBuffer = new StringBuffer();
        if (mPlanList != null) {
            for (int i = 0; i < mPlanList.size(); i++) {
                PlanPosSec planPosSec = mPlanList.get(i);
                if (planPosSec != null) {
                    String symbol = planPosSec.getSecSymbol();
                    if (symbol != null && symbol.indexOf('6') == 0) {
                        if (i == 0) {
                            secBuffer.append("sh" + planPosSec.getSecSymbol());
                        } else {
                            secBuffer.append(",sh" + planPosSec.getSecSymbol());
                        }

                    } else {
                        if (i == 0) {
                            secBuffer.append("sz" + planPosSec.getSecSymbol());
                        } else {
                            secBuffer.append(",sz" + planPosSec.getSecSymbol());
                        }

                    }
                }
            }
        }

        return secBuffer.toString();
    }

    /**
     * 获取最新操作的证券代码
     */
    private String getPlaySecCode() {
        // Same rule as getSecCode but over playList, so GetSymbolForPlayPrice can pair each
        // response entry with the play item at the same index.
        StringBuffer secBuffer = new StringBuffer();
        if (playList != null) {
            for (int i = 0; i < playList.size(); i++) {
                ProtfoPlayDao playDao = playList.get(i);
                if (playDao != null) {
                    String symbol = playDao.getSecSymbol();
                    if (symbol != null && symbol.indexOf('6') == 0) {
                        if (i == 0) {
                            secBuffer.append("sh" + playDao.getSecSymbol());
                        } else {
                            secBuffer.append(",sh" + playDao.getSecSymbol());
                        }

                    } else {
                        if (i == 0) {
                            secBuffer.append("sz" + playDao.getSecSymbol());
                        } else {
                            secBuffer.append(",sz" + playDao.getSecSymbol());
                        }

                    }
                }
            }
        }

        return secBuffer.toString();
    }

    /**
     * Fetches quotes for the latest operations. Entries with more than 32 fields set each item's
     * startPrice from field 1 on the background thread, and onPostExecute refreshes the list. On
     * AppException the empty string is returned, and because it is not null the adapter is still
     * refreshed.
     */
    class GetSymbolForPlayPrice extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Logger.d("ghcc", "doInBackground");
            String returnData = "";
            String url = "http://hq.sinajs.cn/list=";
            // The code list is built on the background thread from the live playList, so it
            // reflects that list at the moment the task runs.
            url += getPlaySecCode();
            Logger.w("black", "<<<<<<<<<<<新浪价格：" + url);
            try {
                returnData = (String) HttpClientHelper.GetContentFromUrlByPostParams(url, new ArrayList<NameValuePair>()).get("data");
                if (returnData == null) {
                    returnData = null;
                } else {
                    // The response is split on ';' into one entry per requested code. An index
                    // past the end of the array throws inside the per-entry try and that item is
                    // skipped.
                    String[] list = returnData.split(";");
                    int listSize = playList.size();
                    for (int i = 0; i < listSize; i++) {
                        ProtfoPlayDao playDao = playList.get(i);
                        if (playDao == null) continue;
                        try {
                            if (!TextUtils.isEmpty(list[i])) {
                                // Each quote entry is matched to the play item at the same index,
                                // so getPlaySecCode must list codes in playList order. The substring
                                // skips the two characters after the first '=' and drops the last
                                // character before splitting on commas. For an entry x="a,b,c" the
                                // fields are a, b and c.
                                allMap.put(playDao.getSecSymbol(), list[i].substring(list[i].indexOf("=") + 2, list[i].length() - 1).split(","));
                            }
                        } catch (Exception e) {

                        }
                    }

                    for (int i = 0; i < listSize; i++) {
                        ProtfoPlayDao playDao = playList.get(i);
                        if (playDao == null) continue;
                        String[] str = allMap.get(playDao.getSecSymbol());
                        // Only entries with more than 32 fields count as complete; shorter ones
                        // leave the order's startPrice unchanged.
                        if (str != null && str.length > 32) {
                            String startPrice = str[1];
                            playDao.setStartPrice(startPrice);
                        }
                    }
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            return returnData;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result leaves the list as it is. Otherwise the no-operations tip is hidden
            // and the adapter redrawn with any new start prices.
            if (result != null) {
                if (mPlayAdapter != null) {
                    Logger.d("ghcc", "onPostExecute  +  playList.size()" + playList.size());
                    lvExchangeTip.setVisibility(View.GONE);
                    mPlayAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fetches live prices for held positions, then sets each position's current price and profit
     * and recomputes the plan's value. The snapshot and code list are taken together on the UI
     * thread, so their indices match even if the detail callback refills mPlanList while the
     * request runs.
     */
    class GetSymbolPrice extends AsyncTask<String, Void, String> {
        private List<PlanPosSec> planSnapshot;
        private String secCode;

        @Override
        protected void onPreExecute() {
            // A copy of the list but not of its items, so prices written in the background land on
            // the same PlanPosSec objects that mAdapter shows.
            planSnapshot = new ArrayList<PlanPosSec>(mPlanList);
            secCode = getSecCode();
        }

        @Override
        protected String doInBackground(String... params) {
            // This local shadows the field on purpose, so every read below uses the snapshot.
            List<PlanPosSec> mPlanList = planSnapshot;
            String returnData = "";
            String url = "http://hq.sinajs.cn/list=";
            url += secCode;
            Logger.w("black", "<<<<<<<<<<<新浪价格：" + url);
            try {
                returnData = (String) HttpClientHelper.GetContentFromUrlByPostParams(url, new ArrayList<NameValuePair>()).get("data");
                if (returnData == null) {
                    returnData = null;
                } else {
                    String[] list = returnData.split(";");
                    int listSize = mPlanList.size();
                    for (int i = 0; i < listSize; i++) {
                        PlanPosSec planPosSec = mPlanList.get(i);
                        try {
                            if (planPosSec == null || TextUtils.isEmpty(list[i])) continue;
                            // Entry i belongs to mPlanList item i, the same positional matching as the
                            // play-price task, which is why getSecCode walks mPlanList in order.
                            // As in that task, a per-entry try skips a short or malformed entry.
                            allMap.put(planPosSec.getSecSymbol(), list[i].substring(list[i].indexOf("=") + 2, list[i].length() - 1).split(","));
                        } catch (Exception e) {

                        }
                    }

                    for (int i = 0; i < listSize; i++) {
                        PlanPosSec planPosSec = mPlanList.get(i);
                        if (planPosSec == null) continue;
                        String[] str = allMap.get(planPosSec.getSecSymbol());
                        // Field 3 is taken as the price and must look numeric. A positive price
                        // sets the current price and a profit from Utils.sub and Utils.div against
                        // average cost. A zero price falls back to the last close. When the price
                        // equals the average cost, profit is exactly 0.
                        if (str != null && str.length > 32) {
                            String price = str[3];
                            Float profit = 0.0f;
                            if (!TextUtils.isEmpty(price) && price.matches("\\d+(.\\d+)?")) {
                                Float curprice = Float.valueOf(price);
                                if (curprice > 0) {
                                    if (curprice != mPlanList.get(i).getAstAvgCost()) {
                                        profit = Utils.div(Utils.sub(curprice, mPlanList.get(i).getAstAvgCost()), mPlanList.get(i).getAstAvgCost());
                                        planPosSec.setProfit(profit);
                                    } else {
                                        planPosSec.setProfit(0.0f);
                                    }
                                    planPosSec.setcPrice(curprice);
                                } else {
                                    if (mPlanList.get(i).getLastClosePrice() != mPlanList.get(i).getAstAvgCost()) {
                                        profit = Utils.div(Utils.sub(mPlanList.get(i).getLastClosePrice(), mPlanList.get(i).getAstAvgCost()), mPlanList.get(i).getAstAvgCost());
                                        planPosSec.setProfit(profit);
                                    } else {
                                        planPosSec.setProfit(0.0f);
                                    }
                                    planPosSec.setcPrice(mPlanList.get(i).getLastClosePrice());
                                }
                            }
                        }
                    }
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            return returnData;
        }

        /**
         * Refreshes the holdings list, then recomputes total value and return from the new prices.
         * It also runs on the empty string an AppException leaves.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                getNowMoney();
            }
        }
    }

    /**
     * 当前可用资金+资产值
     */
    private float getNowMoney() {
        // Total value is cash balance plus holdings value, shown in units of ten thousand with two
        // decimals. The income text is (total - initial) / initial as a two-decimal percent. It
        // runs only after GetSymbolPrice, which starts only once portfoDetail has loaded. The
        // caller ignores the returned total.
        float allMoney = Utils.add(portfoDetail.getPlnCashBalance(), getMPlanListMoney());
        DecimalFormat df = new DecimalFormat("#,##0.00");
        totalAssets.setText(df.format(Float.valueOf(allMoney).floatValue() / 10000) + "");//当前资金
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);//百分比小数位数
        incomeText.setText(nf.format(Utils.div(Utils.sub(allMoney, portfoDetail.getPlnInitValue()), portfoDetail.getPlnInitValue())));//组合收益
        return allMoney;
    }

    /**
     * 计算所有持仓股票的市值
     */
    private float getMPlanListMoney() {
        // Adds up price times quantity over the current mPlanList on the UI thread, using the live
        // price when above zero and the last close otherwise. Quantity goes through String to
        // Float so the multiplication takes floats. An empty or null list gives 0.
        if (mPlanList != null && mPlanList.size() > 0) {
            float allMoney = 0;
            for (PlanPosSec planPosSec : mPlanList) {
                if (planPosSec != null) {
                    allMoney = Utils.add(Utils.mul(planPosSec.getcPrice() > 0 ? planPosSec.getcPrice() : planPosSec.getLastClosePrice(), Float.valueOf(String.valueOf(planPosSec.getQuantity()))), allMoney);
                }
            }
            return allMoney;
        }
        return 0;
    }

    /**
     * Counts down the pending start time. Each tick subtracts one minute and shows the absolute
     * remainder, then re-posts itself after a minute until the value reaches zero or below.
     * Starting from 150,000 ms the ticks show 90,000 and 30,000, then 30,000 again for -30,000,
     * and stop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    plnMilSecStart -= 60000;//1分钟
                    laseTime.setText(Utils.formatDuring(Math.abs(plnMilSecStart)));
                    if (plnMilSecStart <= 0) {
                        mHandler.removeMessages(1);
                    } else {
                        Message msg2 = mHandler.obtainMessage(1);
                        mHandler.sendMessageDelayed(msg2, 60000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
