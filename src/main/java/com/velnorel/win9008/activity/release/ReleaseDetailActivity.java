/*
 * Shows one plan, chosen by the "plnId" intent extra, and reloads it on every resume through two
 * separate requests. One is a callback request through AsyncTaskMethodUtil that fills the header,
 * value and return text and passes the positions with positive quantity to the adapter. The other
 * is an AsyncTask that posts to the performance endpoint and turns the JSON it returns into
 * date/ror/benchmark maps for RorLineChartView. Both requests write to the chart and tip views,
 * and they can finish in either order, so the one that finishes last decides whether the chart
 * shows. Clicks use the loaded portfoDetail to open the share, history or stock screens.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.portfolio.HistoryOperationActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.adapter.AssetsAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.PlanPosSec;
import com.velnorel.win9008.entity.PortfoDetail;
import com.velnorel.win9008.entity.PortfoDetailExample;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.ShareStatus;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;
import com.velnorel.win9008.view.CircleImageView;
import com.velnorel.win9008.view.ListViewForScrollView;
import com.velnorel.win9008.view.RorLineChartView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.text.DecimalFormat;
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
 *
 * 功能介绍：解套计划详情
 */
public class ReleaseDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout historyLayout;
	private ImageView sinaShare,leftIcon,shareLayout;
	private TextView winText, tvStartTime, tvRunDays, counselorType,tvReleaseTitle;
	private ImageView wechatShare, wechatWecieShare;
	private TextView portfType, rangeMoney, tvTotalRor;
	private TextView tvName;
	private TextView incomeName, tvRangeDays, tvTotalProfit;
	private CircleImageView imgHead;
	private TextView initialOutlay, totalAssets, shipSpace, dailyReturn,
			weeklyYield, monthlyReturn;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Rebuilt from scratch on each chart run; each map holds "date", "ror" and
	 * "benchmarkPerformance" as strings.
	 */
	private List<Map<String, String>> incomeList;
	/**
	 * The same list instance is given to the adapter in initViews, cleared in initData and
	 * refilled from the detail's assets.
	 */
	private List<PlanPosSec> planList;// 解套列表
	/**
	 * Stays null until the first detail callback succeeds; onClick checks it before using plan
	 * data.
	 */
	private PortfoDetail portfoDetail;
	private ShareUtils shareUtil;
	private ShareStatus mShareState;
	private ListViewForScrollView mListView;
	private AssetsAdapter mAdapter;
	private TextView listviewTip;
	private DisplayImageOptions options;
	private SharePreferenceUtil share;
	private ProgressBar loadProgressBar;
	private Context mContext;
    /**
     * Read once from the intent in onCreate and may be null or empty, which initData treats as no
     * plan.
     */
    private String plnId;
    
    private RorLineChartView rorLineChartView;
	private TextView ringTip;
	private boolean isGoRelease;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_detail_list);
		// Read before any view setup because initData, run from onResume, needs it to decide
		// whether to load.
		plnId = getIntent().getStringExtra("plnId");
		mContext = this;
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		shareUtil = new ShareUtils(this);
		planList = new ArrayList<PlanPosSec>();
		mWeiboShareAPI =  WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mm)
		.showImageForEmptyUri(R.drawable.mm).showImageOnFail(R.drawable.mm)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.build();
		
		mWeiboShareAPI.registerApp(); 
		// Views must be found before initEvents attaches listeners to them; data loading waits
		// until onResume.
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		// One intent is created up front and only the branches that start a screen fill it in.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		// Only the back icon, the share icon and the history row do anything here; the other views
		// registered in initEvents fall through to the default branch.
		case R.id.share_layout:
			// A tap before the detail has loaded is ignored because the share link and title come
			// from portfoDetail.
			if(portfoDetail != null){
				Bundle bundle = new Bundle();
				intent.setClass(mContext, ShareActivity.class);
				intent.putExtra("type", "group");
				// For a plan id of 42 this gives SERVER_HOST + "share/plan/share.html?plnId=42".
				intent.putExtra("url", AppConfig.SERVER_HOST+"share/plan/share.html"+"?plnId="+portfoDetail.getPlnId());
				intent.putExtra("title", portfoDetail.getPlnDisplayName());
				intent.putExtra("description", "点背，炒股被套了，幸好有胜算...");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
			break;
		case R.id.layout_3:
			// History needs both the id and the plan level, so it opens only after a detail load
			// has succeeded.
			if(!TextUtils.isEmpty(plnId) && portfoDetail != null){
				intent.setClass(this, HistoryOperationActivity.class);
				intent.putExtra("plnId", plnId);
				intent.putExtra("plnLevel", portfoDetail.getPlnLevel());
				mContext.startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化view
	 */
	@Override
	protected void initViews() {
		rorLineChartView = (RorLineChartView) findViewById(R.id.ringChartView_profit);
		ringTip = (TextView) findViewById(R.id.ring_tip);
		listviewTip = (TextView) findViewById(R.id.listview_tip);
		leftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winText = (TextView) findViewById(R.id.win_title);
		tvStartTime = (TextView) findViewById(R.id.tv_release_start_time);
		tvRunDays = (TextView) findViewById(R.id.tv_release_total_day);
		counselorType = (TextView) findViewById(R.id.counselor_type);
		tvReleaseTitle = (TextView) findViewById(R.id.tv_total_ror_title);
		shareLayout = (ImageView) findViewById(R.id.share_layout);
		
		portfType = (TextView) findViewById(R.id.portf_type);
		rangeMoney = (TextView) findViewById(R.id.tv_range_release_money);
		tvTotalRor = (TextView) findViewById(R.id.tv_total_ror);
		tvName = (TextView) findViewById(R.id.name_title_text);
		imgHead = (CircleImageView) findViewById(R.id.group_img);
		
		initialOutlay = (TextView) findViewById(R.id.initial_outlay);
		totalAssets = (TextView) findViewById(R.id.total_assets);
		shipSpace = (TextView) findViewById(R.id.ship_space);
		dailyReturn = (TextView) findViewById(R.id.daily_return);
		weeklyYield = (TextView) findViewById(R.id.weekly_yield);
		monthlyReturn = (TextView) findViewById(R.id.monthly_return);
		historyLayout = (LinearLayout) findViewById(R.id.layout_3);
		
		wechatShare = (ImageView) findViewById(R.id.wechat);
		sinaShare = (ImageView) findViewById(R.id.sina_share);
		wechatWecieShare = (ImageView) findViewById(R.id.wechat_wecrie);

		loadProgressBar = (ProgressBar) findViewById(R.id.win_right_loading);
		mListView = (ListViewForScrollView) findViewById(R.id.lv_rise_stocklist);
		// Stops the nested list from taking focus inside its scrolling parent.
		mListView.setFocusable(false);
		mListView.setVisibility(View.VISIBLE);
		listviewTip.setVisibility(View.GONE);
		// The adapter starts out on the shared planList; the detail callback later replaces its
		// data with a filtered copy.
		mAdapter = new AssetsAdapter(this, planList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		leftIcon.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		wechatShare.setOnClickListener(this);
		sinaShare.setOnClickListener(this);
		wechatWecieShare.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(planList != null && planList.size() >0){
			// The item is read from the adapter, so the position matches the filtered list on
			// screen rather than an index into planList.
			PlanPosSec mPlanPosSec = (PlanPosSec) parent.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.setClass(this, StockDetailsActivity.class);
			// Only the symbol and name are set; StockDetailsActivity receives this object under
			// the "symbol" extra.
			Security security = new Security();
			security.setSymbol(mPlanPosSec.getSecSymbol());
			security.setName(mPlanPosSec.getSecName());
			intent.putExtra("symbol", security);
			startActivity(intent);
		}
	}


	/**
	 * 获取解套详情 ： 包括posSec
	 */
	private void getPortfoDetails(String plnId) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		AsyncTaskMethodUtil.getInstances(mContext).getPortfoDetails(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// A null result means the request failed, and control moves to the error
						// branch, which may show a toast.
						if (result != null) {
							PortfoDetailExample portfoDetailExample = (PortfoDetailExample) result;
							portfoDetail = portfoDetailExample.getObject();
							// Defaults to an empty ShareStatus so the field is set even when the
							// detail has no share data.
							mShareState = new ShareStatus();
							if (portfoDetail != null) {
								if (portfoDetail.getShare() != null) {
									mShareState = portfoDetail.getShare();
								}
								
								final String plnId = String.valueOf(portfoDetail.getPlnId());
								final String planAccID = String.valueOf(portfoDetail.getAccId());
								final String rblRebalanceMode = portfoDetail.getRblRebalanceMode();
								// The logged-in account id comes from a static field in
								// HttpClientHelper, not from the plan.
								final String accId = HttpClientHelper.accId;
								final String runningState = portfoDetail.getPlnStatus();
								final String runningPeriod = portfoDetail.getPlnRunningPeriod();
								final String runningMode = portfoDetail.getPlnRunningMode();
								
								// 用户头像没图片的兼容
								if (portfoDetail.getAccImageUrl() != null) {
									ImageLoader.getInstance().displayImage(
											portfoDetail.getAccImageUrl(), imgHead,
											options);
								} else {
									imgHead.setImageResource(R.drawable.mm);
								}

								if ("CONSULTANT".equals(portfoDetail.getAccType())) {
									counselorType.setVisibility(View.VISIBLE);
								} else {
									counselorType.setVisibility(View.GONE);
								}
								// True when the logged-in account owns a CUSTOM plan that is
								// ACTIVE, or PENDING with AUTO rebalance mode.
								if (!TextUtils.isEmpty(accId)
										&& "CUSTOM".equals(portfoDetail.getPlnGroupCode())
										&& accId.equals(planAccID)
										&& ("ACTIVE".equals(runningState) 
												|| ("AUTO".equals(rblRebalanceMode) && "PENDING".equals(runningState))) ) {
									portfType.setText("机器人操盘");
								} else {
									portfType.setText("机器人操盘");
								}
								NumberFormat nf2 = NumberFormat.getPercentInstance();
								nf2.setMinimumFractionDigits(0);

								// A percent format with at least two decimals, so -0.1234 is shown
								// as "-12.34%".
								NumberFormat nf = NumberFormat.getPercentInstance();
								nf.setMinimumFractionDigits(2);
								final String endTime = portfoDetail.getPlnEndDate();
								final String startTime = portfoDetail.getPlnStartDate();
								if (portfoDetail.getPlnStartDate() != null) {
									tvStartTime.setText(String.format(getResources().getString(R.string.start_time_2),
											portfoDetail.getPlnStartDate()));
								} else {
									tvStartTime.setVisibility(View.GONE);
								}

								// A negative ROR is shown as a rate; zero or above shows the fixed
								// text and hides both the remaining-amount line and its title.
								if(portfoDetail.getPlnRor() < 0){
									tvTotalRor.setText(nf.format(portfoDetail.getPlnRor()));
									tvReleaseTitle.setVisibility(View.VISIBLE);
								}else{
									tvTotalRor.setText("已解套");
									rangeMoney.setVisibility(View.GONE);
									tvReleaseTitle.setVisibility(View.GONE);
								}

								// Null boxed values become 0 so that the subtraction and division
								// below cannot fail on unboxing.
								int initValue,marketValue;
								if (portfoDetail.getPlnInitValue() == null) {
									initValue = 0;
								}else{
									initValue = portfoDetail.getPlnInitValue();
								}
								if (portfoDetail.getPlnMarketValue() == null) {
									marketValue = 0;
								}else{
									marketValue = portfoDetail.getPlnMarketValue();
								}
								
                                DecimalFormat decFormat = new DecimalFormat("#,##0");
                                DecimalFormat df = new DecimalFormat("#,##0.00");
								// Shows the gap still to recover: an initial 150000 and a market
								// value of 120000 give "30,000" in the release_isfinish string.
								rangeMoney.setText(String.format(getResources().getString(
										R.string.release_isfinish),decFormat.format(initValue - marketValue)));
								
								// 第 x 天
								tvRunDays.setText(String.format(
										getResources().getString(
												R.string.portfo_start_time),
										portfoDetail.getRunningDays() == null ? "0" : portfoDetail.getRunningDays()));

								// 待投入的组合，图表说明文字
								if("PENDING".equals(runningState)){
									rorLineChartView.setVisibility(View.GONE);
									ringTip.setVisibility(View.VISIBLE);
									ringTip.setText(getResources().getString(R.string.portfo_detail_no_income1));
								}
								
								winText.setText(portfoDetail.getPlnDisplayName());
								tvName.setText(portfoDetail.getFunder());
								// Converts the value to units of ten thousand with two decimals:
								// 123456 becomes "12.35".
								initialOutlay.setText(new StringBuilder(String.valueOf(df
										.format(Float.valueOf(initValue).floatValue()/10000)))
										.toString());
								totalAssets.setText(new StringBuilder(String.valueOf(df
										.format(Float.valueOf(marketValue).floatValue()/10000)))
										.toString());
								if (portfoDetail.getPosition() != null) {
									shipSpace.setText(nf.format(portfoDetail
											.getPosition()));
								} else {
									shipSpace.setText(" -- ");
								}

								// Non-negative rates get an explicit "+" because the percent
								// format only adds "-"; 0.0153 becomes "日: +1.53%".
								if (portfoDetail.getPlnDailyChngPercent() >= 0) {
									dailyReturn.setText("日: +"
											+ (nf.format(portfoDetail
													.getPlnDailyChngPercent())));
								} else {
									dailyReturn.setText("日: "
											+ nf.format(portfoDetail
													.getPlnDailyChngPercent()));
								}

								// Weekly and monthly rates can be null and then show " -- "; the
								// daily rate has no such check.
								if (portfoDetail.getPlnWeeklyChngPercent() != null) {
									if (portfoDetail.getPlnWeeklyChngPercent() >= 0) {
										weeklyYield.setText("周: +"
												+ nf.format(portfoDetail
														.getPlnWeeklyChngPercent()));
									} else {
										weeklyYield.setText("周: "
												+ nf.format(portfoDetail
														.getPlnWeeklyChngPercent()));
									}
								} else {
									weeklyYield.setText(" -- ");
								}

								if (portfoDetail.getPlnMonthlyChngPercent() != null) {
									if (portfoDetail.getPlnMonthlyChngPercent() >= 0) {
										monthlyReturn.setText("月: +"
												+ nf.format(portfoDetail
														.getPlnMonthlyChngPercent()));
									} else {
										monthlyReturn
												.setText("月: "
														+ nf.format(portfoDetail
																.getPlnMonthlyChngPercent()));
									}
								} else {
									monthlyReturn.setText(" -- ");
								}

								// Adding is safe on repeated resumes because initData cleared the
								// list before this request started.
								planList.addAll(portfoDetail.getAssets());
								
								// Positions with zero or negative quantity are left out of the
								// display, while planList keeps every asset.
								List<PlanPosSec> mPlanList = new ArrayList<PlanPosSec>();
								for (PlanPosSec planPosSec : planList) {
									int quantity = planPosSec.getQuantity();
									if(quantity > 0){
										mPlanList.add(planPosSec);
									}
								}
								// With no held positions, the list is hidden and the
								// portfo_detail_no_start2 tip is shown instead.
								if(mPlanList.size() >0){
									mListView.setVisibility(View.VISIBLE);
									listviewTip.setVisibility(View.GONE);
									mAdapter.setData(mPlanList);
								}else{
									mListView.setVisibility(View.GONE);
									listviewTip.setText(getResources().getString(R.string.portfo_detail_no_start2));
									listviewTip.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// Only a non-empty message is toasted.
							if (!"".equals(errorMessage)) {
								Toast.makeText(mContext, errorMessage,Toast.LENGTH_SHORT).show();
							}
						}
						// Reached on success and on failure, so the dialog shown in initData is
						// always dismissed.
						dismissLoadingDialog();
						loadProgressBar.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the data after returning from the history, stock or
		// share screens.
		initData();
	}

    private void initData(){
    	// Clearing first stops the detail callback's addAll from duplicating assets across
    	// resumes.
    	planList.clear();
        // Without an id no request is sent and no loading dialog is shown; only the no-income tip
        // appears.
        if( plnId == null || "".equals(plnId) ){
			rorLineChartView.setVisibility(View.GONE);
			ringTip.setVisibility(View.VISIBLE);
			ringTip.setText(getResources().getString(R.string.portfo_detail_no_income2)); 
        }else{
        	// This dialog is dismissed at the end of the detail callback.
        	showLoadingDialog();
        	getPortfoDetails(plnId);
        	// Runs at the same time as the detail request; neither waits for the other.
        	new GetChartIncomeAsyncTask().execute();
        }
    }

    // 异步获取收益曲线数据
 	class GetChartIncomeAsyncTask extends AsyncTask<Integer, Integer, String> {

 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 		}

 		
 		@SuppressWarnings("unchecked")
 		@Override
 		protected String doInBackground(Integer... params) {
 			// The endpoint is posted to with the single "plnId" parameter below, which is read
 			// from the outer activity.
 			String url = AppConfig.SERVER_HOST + "api/revival/getRevivalHisPerformance";
 			String data = "";
 			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
 			requestparms.add(new BasicNameValuePair("plnId", plnId));

 			try {
				// The raw response body is expected under the "data" key of the returned map.
				Map<String, Object> map = HttpClientHelper.GetContentFromUrlByPostParams(url, requestparms);
				data = (String) map.get("data");
				if(data == null){
					data = null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
 			return data;
 		}

 		@Override
 		protected void onPostExecute(String data) {
 			super.onPostExecute(data);
 			// Logs the raw response before any parsing.
 			Logger.w("black", "<><>(曲线)<><>"+data);

 			// An empty or null body hides the chart and shows the no-income tip.
 			if (data == null || TextUtils.isEmpty(data)) {
				rorLineChartView.setVisibility(View.GONE);
				ringTip.setVisibility(View.VISIBLE);
				ringTip.setText(getResources().getString(R.string.portfo_detail_no_income2));
			} else {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A fresh list each run, so points from an earlier resume are never mixed in.
					incomeList = new ArrayList<Map<String, String>>();

					// A non-zero errorCode leaves the list empty, which leads to the tip branch
					// below.
					if (jsonObject.getInt("errorCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("object");
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject object = jsonArray.getJSONObject(i);
							Map<String, String> incomeMap = new HashMap<String, String>();
							incomeMap.put("date", object.getString("date"));
							incomeMap.put("ror", object.getString("ror"));
							// The "oldRor" value from the server is stored under the
							// "benchmarkPerformance" key.
							incomeMap.put("benchmarkPerformance", object.getString("oldRor"));
							incomeList.add(incomeMap);
						}
					} 
					if(incomeList.size() <= 0){
						rorLineChartView.setVisibility(View.GONE);
						ringTip.setVisibility(View.VISIBLE);
						ringTip.setText(getResources().getString(R.string.portfo_detail_no_income2)); 
					}else{
						rorLineChartView.setVisibility(View.VISIBLE);
						ringTip.setVisibility(View.GONE);
						// The line color is set before setValue hands the points to the chart.
						rorLineChartView.perfColor = Color.BLACK;
		 				rorLineChartView.setValue(incomeList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
 			}
 		}
 	}
}
