/*
 * Shows the detail screen for one investment plan. A plan id, taken from the launching intent or
 * from a push payload, drives a details request whose callback fills the header figures, the
 * follow button state, the holdings list and the access panels, while a parallel task loads the
 * return curve for the chart. Once details arrive, a background task fetches live quotes for held
 * positions, writes each position's price and profit, and recomputes total assets and return from
 * them. onResume reloads everything, and a registered broadcast, the post-follow countdown and the
 * follow success dialog each trigger another details load.
 */
package com.velnorel.win9008.activity.portfolio;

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
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.FollowExample;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PlanPosSec;
import com.velnorel.win9008.entity.PortfoDetail;
import com.velnorel.win9008.entity.PortfoDetailExample;
import com.velnorel.win9008.entity.ProtfoNewsExample;
import com.velnorel.win9008.entity.ProtfoNewsObject;
import com.velnorel.win9008.entity.ProtfoNewsResult;
import com.velnorel.win9008.entity.ProtfoPlanDao;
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
 * The activity is its own click and item-click listener, so every button and both lists dispatch
 * through onClick and onItemClick by view id.
 */
public class PortfoDetailsActivityBAK extends BaseFragmentActivity  implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView leftIcon;
	private TextView winText;
	private TextView incomeName;
	private CircleImageView groupIcon;
	private TextView nameText;
	private TextView followPeople;
	private TextView describeText;
	private TextView stopControl;
	private TextView targetIncome;
	private TextView deadlineStartTime;
	private TextView initialOutlay;
	private TextView totalAssets;
	private TextView shipSpace;
	private TextView dailyReturn;
	private TextView weeklyYield;
	private TextView monthlyReturn;
	private TextView incomeText;
	private TextView ccmBtn;
	private TextView followBtn; 
	private TextView remaiText;
	private TextView aboutText;
	private LinearLayout noAuthorityLayout;
	private RorLineChartView rorLineChartView;
	private TextView ringTip,premiumTip;
	private ListViewForScrollView mListView,mNewsListView;
	private LinearLayout warehouseLayout,lastDayLayout;
	private ImageView wechatLayout,sinaLayout,wecrieLayout,shareLayout,deleteBtn,typeMeberImg;
	private TextView noRunDays,upgradePremium;
	private ProgressBar combina_lodding;
	private AlertDialog alert;
	private FragmentActivity mActivity;
	private AlertDialog dialog;
	private TextView runDays;
	private SharePreferenceUtil share;
	private ShareUtils shareUtil;
	private String level;
	private TextView num;
	/**
	 * Bound to mNewsAdapter in initViews and afterwards only cleared or appended to, so the
	 * adapter keeps seeing the same list object.
	 */
	private List<ProtfoNewsResult> mNewsListData;
	private ProtfoNewsAdapter mNewsAdapter;
	private Context mContext;
	/**
	 * mPlanList keeps only positions with quantity above zero and is the list bound to mAdapter
	 * and priced by GetSymbolPrice; planList holds every asset from the details response and is
	 * what the rebalance screens receive.
	 */
	private List<PlanPosSec> mPlanList;
	/**
	 * openAssets backs the alternate list adapter used when no held positions are shown.
	 */
	private List<ProtfoPlanDao> openAssets;
	private List<PlanPosSec> planList;
	private PortfoDetail portfoDetail;
	private ProtfoDeatilsAssetsAdapter mAdapter;
	private String plnId;
	private TextView aboutNews,portfType,textMode,listviewTip,tipNews;
	private RelativeLayout rbLayout;
	private DisplayImageOptions options;
	private TextView moreNews;
	/**
	 * nowStates holds one of these three values; getPortfoDetails sets it and the follow button
	 * click branches on it, NONE doing nothing.
	 */
	private static final String NONE="NONE";
	private static final String SETTING="SETTING";
	private static final String FOLLOW="FOLLOW";
	private String nowStates=NONE;
	private TextView protfoText,historyLayout;
	private ShareStatus mShareState;
	/**
	 * i is the countdown value decremented by mHandler, starting at 10; isOPenMember is set to 1
	 * for gold or diamond VIP levels and 0 otherwise.
	 */
	private int i=10,isOPenMember;
	/**
	 * Both are replaced from the launching intent in onCreate: type "follow" makes the profile
	 * link use the parent account, and setting (extra urlCom) decides where back navigation goes.
	 */
	private String type="",setting="";
	private TextView counselorType,counselorName;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Quote fields keyed by security symbol, filled by GetSymbolPrice; entries persist across
	 * refreshes and are overwritten per symbol.
	 */
	private Map<String, String[]> allMap = new HashMap<String, String[]>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_portf_details_list);
        mContext=this;
        mActivity = PortfoDetailsActivityBAK.this;
		share = new SharePreferenceUtil(this,"win9008LocalCache");
        shareUtil = new ShareUtils(this);
		// These lists must exist before initViews, which hands mNewsListData and mPlanList to
		// their adapters.
		mNewsListData=new ArrayList<ProtfoNewsResult>();
		mPlanList=new ArrayList<PlanPosSec>();
		openAssets=new ArrayList<ProtfoPlanDao>();
		planList=new ArrayList<PlanPosSec>();
		// The same placeholder drawable is shown while loading, for an empty URL and on failure of
		// the owner avatar.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mm)
		.showImageForEmptyUri(R.drawable.mm).showImageOnFail(R.drawable.mm)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.build();
		type =getIntent().getStringExtra("type");
		setting =getIntent().getStringExtra("urlCom");
		// plnId may be null here; initData then skips the network loads.
		plnId=getIntent().getStringExtra("plnId");
		// initViews must run before initEvents, which attaches listeners to the views it looks up;
		// data loading starts in onResume, not here.
		initViews();
		initEvents();
		// Paired with unregisterBoradcastReceiver in onDestroy.
		registerBoradcastReceiver();
		//注册到新浪微博
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
	} 
	 
	/**
	 * Starts both loads for the current plnId; it runs from onResume, so the loads repeat every
	 * time the screen returns to the foreground.
	 */
	private void initData() {
		// planList is refilled by the details callback.
		planList.clear();
		if (plnId != null && !"".equals(plnId)) {
			//从接口读数据
			combina_lodding.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.GONE);
			getPortfoDetails(plnId);
			// The chart task runs alongside the details request and only touches the chart and its
			// tip.
			new GetChartIncomeAsyncTask().execute();
		}else{
			// Without a plan id, only the no-income tip changes; the rest of the screen keeps its
			// layout defaults.
			rorLineChartView.setVisibility(View.GONE);
			ringTip.setVisibility(View.VISIBLE);
			ringTip.setText(getResources().getString(R.string.portfo_detail_no_income2));
		}
	}
    
    /*
	 * 
	 * 获取折线图数据
	 * 
	 * */
    class GetChartIncomeAsyncTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
        protected String doInBackground(Integer... params) {
          // An empty string is returned when the request throws, and onPostExecute treats that
          // like no data.
          String data = "";
          String url = AppConfig.SERVER_HOST + "api/plan/getHisPerformance";
          List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
  		  requestparms.add(new BasicNameValuePair("plnId",plnId));
          try {
  				// Posts plnId and takes the response body from the data entry of the helper's
  				// result map.
  				Map<String, Object> resultMap = HttpClientHelper.GetContentFromUrlByPostParams(url, requestparms);
  				data = (String) resultMap.get("data");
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
    		if(null != data && !TextUtils.isEmpty(data)) {
				Logger.w("chart", "组合收益曲线     "+data);
				JSONObject jsonObject;
				try {
					// The object field is read as a string and parsed again, and its data field
					// must hold the array of points.
					jsonObject = new JSONObject(data);
					String object2 = jsonObject.getString("object");
					JSONObject jsonObject2 = new JSONObject(object2);
					String object = jsonObject2.getString("data");
					// benchmarkName and benchmarkCode must be present; a missing key throws
					// JSONException, which is caught and leaves the chart as it was.
					String incomName = jsonObject2.getString("benchmarkName");
					jsonObject2.getString("benchmarkCode");
					
					if(!TextUtils.isEmpty(incomName)){
					}

					JSONArray risejson=  new JSONArray(object);
					if(risejson!=null&&risejson.length()>0){
						// Each point becomes a map of date, ror and benchmarkPerformance strings,
						// the shape setValue receives; incomeList is replaced on each run, not
						// appended to.
						incomeList = new ArrayList<Map<String, String>>();
						for (int i = 0; i < risejson.length(); i++) {
							JSONObject jsono = (JSONObject) risejson.get(i);
							Map<String, String> incomeMap = new HashMap<String, String>();
							incomeMap.put("date", jsono.getString("date"));
							incomeMap.put("ror", jsono.getString("ror"));
							incomeMap.put("benchmarkPerformance", jsono.getString("benchmarkPerformance"));
							incomeList.add(incomeMap);
						}
						if(incomeList.size()<=0){
							rorLineChartView.setVisibility(View.GONE);
                            ringTip.setVisibility(View.VISIBLE);
                            ringTip.setText(getResources().getString(R.string.portfo_detail_no_income2));
						}else{
							rorLineChartView.setVisibility(View.VISIBLE);
	                            ringTip.setVisibility(View.GONE);
						}
						rorLineChartView.setValue(incomeList);
					}else{
						rorLineChartView.setVisibility(View.GONE);
                        ringTip.setVisibility(View.VISIBLE);
                        ringTip.setText(getResources().getString(R.string.portfo_detail_no_income2));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				rorLineChartView.setVisibility(View.GONE);
                ringTip.setVisibility(View.VISIBLE);
                ringTip.setText(getResources().getString(R.string.portfo_detail_no_income2));
			}
		}
    }
	
    /**
     * Last return series handed to the chart, rebuilt by each GetChartIncomeAsyncTask run.
     */
    private List<Map<String, String>> incomeList;

	@Override
	protected void initEvents() {
		protfoText.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		moreNews.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		aboutNews.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		ccmBtn.setOnClickListener(this);
		followBtn.setOnClickListener(this);
		nameText.setOnClickListener(this);
		warehouseLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		wecrieLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		groupIcon.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mNewsListView.setOnItemClickListener(this);
		upgradePremium.setOnClickListener(this);
	}

	/**
	 * Fetches live quotes for the held positions, writes current price and profit into each
	 * PlanPosSec, then refreshes the list and the totals.
	 */
	class GetSymbolPrice extends AsyncTask<String, Void, String> {
		private List<PlanPosSec> planSnapshot;
		private String secCode;
		@Override
		protected void onPreExecute() {
			// The list copy and the query string are both taken on the UI thread before the
			// background work. Quote segments and positions therefore line up by index even if
			// getPortfoDetails clears mPlanList meanwhile.
			planSnapshot = new ArrayList<PlanPosSec>(mPlanList);
			secCode = getSecCode();
		}
	    @Override
	    protected String doInBackground(String... arg0) {
	    	List<PlanPosSec> mPlanList = planSnapshot;
	    	String data = "";
	      	String url = "http://hq.sinajs.cn/list=";
	      	// The query lists each symbol with the exchange prefix chosen by getSecCode, for
	      	// example sh600000,sz000001.
	      	url=url+secCode;
	      	Logger.w("price", "<<<<<<<<<<<新浪价格："+url);
	      	List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
	      try {
				Map<String, Object> resultMap = HttpClientHelper.GetContentFromUrlByPostParams(url, requestparms);
				data = (String) resultMap.get("data");
				if(data != null){
					// The response is split on semicolons into one segment per requested symbol,
					// and segment i is matched to position i of the snapshot.
					String[] secStrList = data.split(";");
					int length = mPlanList.size();
					for (int i = 0; i < length; i++) {
						PlanPosSec planPosSec = mPlanList.get(i);
						try {
							if(planPosSec != null && !TextUtils.isEmpty(secStrList[i])) {
								// Each segment is read as name="f1,f2,...": the substring starts two
								// characters after '=', skipping '=' and the opening quote, and drops
								// the last character. For v="1,2,3" the fields are {"1","2","3"}.
								// Fields are stored under the position's symbol. A short or missing
								// segment is skipped.
								allMap.put(planPosSec.getSecSymbol(), secStrList[i].substring(secStrList[i].indexOf("=") + 2, secStrList[i].length() - 1).split(","));
							}
						} catch (Exception e) {
						}
					}
					// In the second pass, a position is priced only when its cached entry has more
					// than 32 fields and the fourth field matches the numeric pattern.
					for (int i = 0; i < length; i++) {
						PlanPosSec planPosSec = mPlanList.get(i);
						if(planPosSec != null) {
							String[] info = allMap.get(planPosSec.getSecSymbol());
							if(info != null && info.length > 32) {
								String curPrice = info[3];
								Float cPrice =0.0f;
								if(!TextUtils.isEmpty(curPrice) && curPrice.matches("\\d+(.\\d+)?")) {
									cPrice = Float.valueOf(curPrice);
									// With a positive price, profit is (price - average cost) /
									// average cost; for example, cost 10 and price 12 give 0.2.
									// Equal values set 0 directly.
									if(cPrice>0){
		                            	if(cPrice!=mPlanList.get(i).getAstAvgCost()){
		                            		planPosSec.setProfit(Utils.div(Utils.sub(cPrice, (float)mPlanList.get(i).getAstAvgCost()), (float)mPlanList.get(i).getAstAvgCost()));
		                            	}else{
		                            		planPosSec.setProfit(0);
		                            	}
		                            	planPosSec.setcPrice(cPrice);
		                            }else{
		                            	if(mPlanList.get(i).getLastClosePrice()!=mPlanList.get(i).getAstAvgCost()){
		                            		planPosSec.setProfit(Utils.div(Utils.sub(mPlanList.get(i).getLastClosePrice(), (float)mPlanList.get(i).getAstAvgCost()), (float)mPlanList.get(i).getAstAvgCost()));
		                            	}else{
		                            		planPosSec.setProfit(0);
		                            	}
		                            	planPosSec.setcPrice(mPlanList.get(i).getLastClosePrice());
		                            }
								}
							}
						}
					}
				}else {
					// A missing body yields null, so onPostExecute skips the refresh.
					data = null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
	      return data;
	    }
		@Override
	    protected void onPostExecute(String result) {
	    	if(result!=null){
	    		if(mAdapter!=null){
	    			mAdapter.notifyDataSetChanged();
	    		}
	    		// Recomputes total assets and return from the new prices, replacing the server
	    		// figures that getPortfoDetails displayed.
	    		getNowMoney();
	    	}
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		switch (parent.getId()) {
		case R.id.lv_rise_stocklist:
			// The item type follows what getPortfoDetails filled: PlanPosSec items while held
			// positions exist, otherwise ProtfoPlanDao items from the open-assets adapter.
			if (mPlanList != null && mPlanList.size() > 0) {
				PlanPosSec planPosSec = (PlanPosSec) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(mContext, StockDetailsActivity.class);
				// The stock page receives a Security built from the item's symbol, name and id,
				// with the id converted to a string.
				Security security = new Security();
				security.setSymbol(planPosSec.getSecSymbol());
				security.setName(planPosSec.getSecName());
				security.setSecId(planPosSec.getSecId()+"");
				Bundle bundle = new Bundle();
				bundle.putSerializable("symbol", security);
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				if (openAssets != null && openAssets.size() > 0) {
					ProtfoPlanDao protfoPlanDao=(ProtfoPlanDao) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.setClass(mContext, StockDetailsActivity.class);
					Security security = new Security();
					security.setSymbol(protfoPlanDao.getSecSymbol());
					security.setName(protfoPlanDao.getSecName());
					security.setSecId(protfoPlanDao.getSecId()+"");
					Bundle bundle = new Bundle();
					bundle.putSerializable("symbol", security);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			break;
		case R.id.about_news_list:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The headline is passed as the news content; request code 1001 is the one
			// onActivityResult checks.
			InformaTionResult informaTionResult = new InformaTionResult();
			ProtfoNewsResult newsResult= (ProtfoNewsResult) parent.getItemAtPosition(position);
			informaTionResult.setNwsContent(newsResult.getNwsHeadline());
			informaTionResult.setNwsCommentCount(newsResult.getNwsCommentCount());
			informaTionResult.setNwsId(newsResult.getNwsId());
			bundle.putSerializable("news",informaTionResult);
			intent.putExtras(bundle);
			intent.putExtra("informaType", 0);
			intent.setClass(mContext, InformaTionDetailActivity.class);
			startActivityForResult(intent, 1001);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if(resultCode==1009&&requestCode==1001){
		if(mNewsListData!=null){
		    mNewsListData.clear();
		    mNewsAdapter.notifyDataSetChanged();
		}
	    getNewsList();
	    }
	}

	@Override
	public void onClick(View view) {
		// Intent and bundle are created up front and filled only by the branches that navigate.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.win_left_icon:
			// A non-empty urlCom opens a fixed screen without finishing this one: toCreatPln opens
			// the created-plans list with toMain 1, toMain opens the main screen with toMain 0,
			// and any other value opens it with toPlan 2.
			if(setting!=null&&!setting.equals("")){//判断是否原来返回上个页面。
				if(setting!=null&&"toCreatPln".equals(setting)){//判断是否从发起组合返回
					//查看组合详情后也返回原来组合开始页面
					  intent.putExtra("toMain", 1);
						intent.setClass(mContext, MyCreatPlanActivity.class);
						mContext.startActivity(intent);
				} else if (setting != null && "toMain".equals(setting)) {// 从跟投组合返回或者首页精选组合跟投返回
						 intent.putExtra("toMain", 0);
							intent.setClass(mContext, MainActivity.class);
							mContext.startActivity(intent);
				}else{//从跟投返回。
				  		intent.putExtra("toPlan", 2);
					   	intent.setClass(PortfoDetailsActivityBAK.this, MainActivity.class);
						startActivity(intent);
				}
			}else{
				// Without urlCom, the current plan detail goes back as the result and the screen
				// closes; portfoDetail is still null if no details response has arrived yet.
				bundle.putSerializable("data", portfoDetail);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				
			}
			
			break;
		case R.id.upgrade_premium:
			// A null plan level is sent as 0.
			intent.putExtra("level",portfoDetail.getPlnLevel()!=null?portfoDetail.getPlnLevel():0);
			intent.setClass(mContext, MyMemberActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.share_layout:
			if(portfoDetail!=null){
				intent.setClass(mContext, ShareActivity.class);
				intent.putExtra("type", "group");
				// The share link is the server host plus the plan share page, with the plan id as
				// query parameter; the same link is built for each share target below.
				intent.putExtra("url", AppConfig.SERVER_HOST+"share/plan/share.html"+"?plnId="+portfoDetail.getPlnId());
				intent.putExtra("title", portfoDetail.getPlnDisplayName());
				intent.putExtra("description", "这个股票组合不错，快来看看");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}else {
				Toast.makeText(mContext, "当前组合信息有误，无法分享", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cancal:
			if(portfoDetail!=null){
				// The comment screen receives the plan id under SecSymbol and the plan name under
				// SecName.
				intent.setClass(mContext, PortfoCommentNewActivity.class);
				intent.putExtra("type","PortfoDetailsActivity");
				intent.putExtra("SecSymbol", portfoDetail.getPlnId()+"");
				intent.putExtra("SecName", portfoDetail.getPlnDisplayName());
				mContext.startActivity(intent);
			}else{
				Toast.makeText(mContext, "当前组合信息有误，无法点评", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.follow_btn:
			// SETTING opens the plan settings screen, FOLLOW runs the login, level and balance
			// checks below, and NONE does nothing.
			if (nowStates.equals(SETTING)) {
				//组合详情---设置
				intent.putExtra("plnId", plnId);
				intent.putExtra("set", "setting");
				intent.setClass(this, CombinationChangSetActivity.class);
				startActivity(intent);
			}else if (nowStates.equals(FOLLOW)) {
				if (portfoDetail!=null) {
					// A null cookie store is taken as not logged in; the login screen opens and
					// this click ends there.
					if(HttpClientHelper.cookieStore==null){
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("isFinish", true);
						mContext.startActivity(intent);
						return;
					}
					//判断权限
					if(Utils.comparisonAuthority(portfoDetail.getPlnLevel(),HttpClientHelper.accVipLevel)){
						if (portfoDetail!=null&&portfoDetail.getPlnId()!=null) {
							// An empty balance is replaced by "0" and written back to the shared
							// static field before the comparison.
							HttpClientHelper.accYunbi=!TextUtils.isEmpty(HttpClientHelper.accYunbi)?HttpClientHelper.accYunbi:"0";
							if(Double.valueOf(portfoDetail.getSvcPrice())>Double.valueOf(HttpClientHelper.accYunbi)){
							    // The shortfall is rounded up to a whole number. Price 50 with
							    // balance "30" shows 20 in the dialog.
							    chargeDialog((int)Math.ceil(portfoDetail.getSvcPrice()-Double.valueOf(HttpClientHelper.accYunbi)));
							    return;
							}
							// When the price is within the balance, the follow screen gets the
							// rebalance mode, the plan id and the price as strings.
							intent.setClass(mContext, ProtfoFollowActivity.class);
					
							intent.putExtra("rblRebalanceMode", portfoDetail.getRblRebalanceMode());
							intent.putExtra("plnId", String.valueOf(portfoDetail.getPlnId()));
							intent.putExtra("svcPrice", String.valueOf(portfoDetail.getSvcPrice()));
							mContext.startActivity(intent);
						}else {
							Toast.makeText(mContext, "组合信息有误,无法跟随.", 0).show();
						}
					}else{
						// Levels 1 and 2 map to the two level labels; any other level keeps the
						// previous value of level, which is then formatted into the tip.
						switch (portfoDetail.getPlnLevel()!=null?portfoDetail.getPlnLevel():0) {
						case 1:
							level="金牌";
							break;
						case 2:
							level="钻石";
							break;
						default:
							break;
						}
						UtilDialog.getInstances(mContext).authorityDialog(String.format(mContext.getResources().getString(R.string.portfolio_tip_follow),level),portfoDetail.getPlnLevel());
					}
				}
			}
			break;
		case R.id.group_img:
		case R.id.name_title_text:
			MasterResult person= new MasterResult();
			if(portfoDetail!=null){
				// For a plan launched with type follow, the profile shown is the parent account's;
				// otherwise it is the plan's own account.
				if(!TextUtils.isEmpty(type)&&type.equals("follow")){
					person.setAccId(portfoDetail.getParentAccId());
				}else{
					person.setAccId(portfoDetail.getAccId());
				}
				person.setAccDisplayName(portfoDetail.getFunder());
				person.setAccType(portfoDetail.getAccType());
				intent.setClass(mContext, PersonalPageActivity.class);
				bundle.putSerializable("person",person);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}else{
				Toast.makeText(mContext, "抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.protfo_text:
			// With an order id, the warehouse screen opens for that order; otherwise the plan
			// message is toasted if present and the banner hides.
			if(!TextUtils.isEmpty(portfoDetail.getOrdId())){
				intent.putExtra("secName", portfoDetail.getPlnDisplayName());
				intent.putExtra("ordId", String.valueOf(portfoDetail.getOrdId()));
				intent.setClass(mContext, WareHouseActivity.class);
				mContext.startActivity(intent);
			}else{
				if(!TextUtils.isEmpty(portfoDetail.getPlnMsg())){
					Toast.makeText(mContext, portfoDetail.getPlnMsg(), Toast.LENGTH_SHORT).show();
				}
				rbLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.delete_btn:
			// Closes the plan message banner that getPortfoDetails shows.
			rbLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_history_opration:
			//历史仓位
			if(portfoDetail!=null&&plnId!=null&&!"".equals(plnId)){
					intent.setClass(this, HistoryOperationActivity.class);
					intent.putExtra("plnId", plnId);
					intent.putExtra("plnLevel", portfoDetail.getPlnLevel()!=null?portfoDetail.getPlnLevel():0);
					mContext.startActivity(intent);
			}	
			break;
		case R.id.layout_2:
			// Only the plan's owner can act here: the logged-in account id must equal the plan's
			// account id converted to a string.
			if(HttpClientHelper.accId!=null&& portfoDetail!=null&&(""+portfoDetail.getAccId()).equals(HttpClientHelper.accId)){
				// AUTO plans open the stock replacement screen with every asset in planList.
				// MANUAL plans open position adjustment only while ACTIVE and with a plan id, and
				// the cash balance is passed too.
				if (portfoDetail.getRblRebalanceMode()!=null&&portfoDetail.getRblRebalanceMode().equals("AUTO")) {
					//更换股票
					 intent.setClass(mContext, PortfoIntelligenceActivity.class);
					 bundle.putSerializable("planList",(Serializable) planList);
					 bundle.putInt("plnId", portfoDetail.getPlnId());
					 intent.putExtras(bundle);
					 mContext.startActivity(intent);
					 
				}else if (portfoDetail.getRblRebalanceMode()!=null&&portfoDetail.getRblRebalanceMode().equals("MANUAL")){
					//调整仓位(跟投状态)
					 if("ACTIVE".equals(portfoDetail.getPlnStatus())){
						 intent.setClass(mContext, PostionAdjustActivity.class); 
						 bundle.putSerializable("planList",(Serializable) planList); 
						 if(portfoDetail.getPlnId() != null){
							 bundle.putFloat("plnCashBalance", portfoDetail.getPlnCashBalance());
							 bundle.putInt("plnId", portfoDetail.getPlnId());
							 intent.putExtras(bundle); 
							 mContext.startActivity(intent); 
						 }
					 }
				} 
	 
			}
			break;
		case R.id.about_text:
			// The two tabs swap padding, text size and colours so the selected tab is larger on a
			// white background; this tab shows the description and hides the news views.
			aboutText.setPadding(20, 20, 20, 20);
			aboutNews.setPadding(20, 10, 20, 10);
			aboutText.setTextSize(16);
			aboutNews.setTextSize(14);
			mNewsListView.setVisibility(View.GONE);
			moreNews.setVisibility(View.GONE);
			describeText.setVisibility(View.VISIBLE);
			tipNews.setVisibility(View.GONE);
			aboutText.setTextColor(getResources().getColor(R.color.color_text_protfo_detials));
			aboutText.setBackgroundColor(getResources().getColor(R.color.white));
			aboutNews.setTextColor(getResources().getColor(R.color.white));
			aboutNews.setBackgroundColor(getResources().getColor(R.color.color_text_protfo_detials));
			break;
		case R.id.more_news:
			if(!TextUtils.isEmpty(plnId)){
				intent.setClass(this, PortfoNewsActivity.class);
				intent.putExtra("plnId", plnId);
				startActivity(intent);
			}else{
				Toast.makeText(mContext, "组合信息有误，无法跳转", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.about_news:
			// Selecting news clears the list before requesting the first page, because getNewsList
			// appends its results.
			aboutText.setPadding(20, 10, 20, 10);
			aboutNews.setPadding(20, 20, 20, 20);
			aboutText.setTextSize(14);
			aboutNews.setTextSize(16);
			describeText.setVisibility(View.GONE);
			mNewsListView.setVisibility(View.VISIBLE);
			moreNews.setVisibility(View.VISIBLE);
			tipNews.setVisibility(View.GONE);
			mNewsListData.clear();
			mNewsAdapter.notifyDataSetChanged();
			aboutNews.setTextColor(getResources().getColor(R.color.color_text_protfo_detials));
			aboutNews.setBackgroundColor(getResources().getColor(R.color.white));
			aboutText.setTextColor(getResources().getColor(R.color.white));
			aboutText.setBackgroundColor(getResources().getColor(R.color.color_text_protfo_detials));
			getNewsList();
			break;
		case R.id.wechat_wecrie://分享朋友圈
			// Each share target needs a plan id and a non-empty display name; otherwise a toast
			// says the plan cannot be shared.
			if(portfoDetail!=null&&portfoDetail.getPlnId()!=null&&!TextUtils.isEmpty(portfoDetail.getPlnDisplayName())){
				shareUtil.shareWeixinFriendUrl(AppConfig.SERVER_HOST+"share/plan/share.html"+"?plnId="+portfoDetail.getPlnId(),"分享一下链接：","("+portfoDetail.getPlnDisplayName()+"):说些什么...");
			}else{
				Toast.makeText(mContext, "当前组合信息有误，无法分享", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.wechat://分享微信好友
			if(portfoDetail!=null&&portfoDetail.getPlnId()!=null&&!TextUtils.isEmpty(portfoDetail.getPlnDisplayName())){
				shareUtil.shareWeixinUrl(AppConfig.SERVER_HOST+"share/plan/share.html"+"?plnId="+portfoDetail.getPlnId(),"分享一下链接：","("+portfoDetail.getPlnDisplayName()+"):说些什么...");
			}else{
				Toast.makeText(mContext, "当前组合信息有误，无法分享", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sina_share://分享新浪好友
			if(portfoDetail!=null&&portfoDetail.getPlnId()!=null&&!TextUtils.isEmpty(portfoDetail.getPlnDisplayName())){
				// Weibo sharing goes through mWeiboShareAPI, registered in onCreate.
				shareUtil.getWebpageObjUrl("分享一下链接：",AppConfig.SERVER_HOST+"share/plan/share.html"+"?plnId="+portfoDetail.getPlnId(),"("+portfoDetail.getPlnDisplayName()+"):说些什么...",mWeiboShareAPI,this);
			}else{

				Toast.makeText(mContext, "当前组合信息有误，无法分享", Toast.LENGTH_SHORT).show();
			}
			break;
			case R.id.linear_cancel_share_force:
				// Cancel in the share dialog built by createDialog closes it and reports isShared
				// 0 for the current share status id.
				if (dialog != null &&dialog.isShowing()){
               		 dialog.dismiss();
               		 updateStatus(mShareState.getStsId()+"", "0");
               	}
			break;
		}
	}

		/**
		 * 余额不足时提示充值的dialog
		 * @param money
		 */
		private void chargeDialog(int money) {
		    // Formats the shortfall into the profit_follow_text10 string. The positive button
		    // opens the recharge screen and the negative one only closes the dialog.
		    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        // 设置对话框消息    
	        builder.setMessage(String.format(mContext.getResources().getString(R.string.profit_follow_text10),money));        // 添加选择按钮并注册监听    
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
	            	Intent intent=new Intent();
	            	intent.setClass(mContext, RechargeActivity.class);
	            	startActivity(intent);
	            }       
	        });        // 创建对话框并显示    
	        builder.create().show();

		}

   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Unlike the title-bar back button, every non-empty urlCom goes to
		// MainActivity with toPlan=2. The key is reported as unhandled without calling super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(setting!=null&&!setting.equals("")){//判断是否原来返回上个页面。
				Intent mainIntent=new Intent();
				mainIntent.putExtra("toPlan", 2);
			   	mainIntent.setClass(PortfoDetailsActivityBAK.this, MainActivity.class);
				startActivity(mainIntent);
			}else{
				// Without urlCom, this matches the title-bar back path: the plan detail is
				// returned as the result and the screen finishes.
				Intent intent=new Intent();
		    	Bundle bundle = new Bundle();
				bundle.putSerializable("data", portfoDetail);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			result= false;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void initViews() {
		// Looks up every view in activity_portf_details_list; onCreate calls this after
		// setContentView and before initEvents.
		rbLayout=(RelativeLayout)findViewById(R.id.rb_layout);
		deleteBtn=(ImageView)findViewById(R.id.delete_btn);
		tipNews=(TextView)findViewById(R.id.tip_news);
		protfoText=(TextView)findViewById(R.id.protfo_text);
		typeMeberImg=(ImageView)findViewById(R.id.type_meber);
		aboutText=(TextView)findViewById(R.id.about_text);
		// The about tab starts in its selected styling, matching the about_text branch of onClick.
		aboutText.setPadding(20, 20, 20, 20);
		aboutText.setTextSize(16);
		aboutNews=(TextView)findViewById(R.id.about_news);
		aboutNews.setPadding(20, 10, 20, 10);
		aboutNews.setTextSize(14);
		lastDayLayout=(LinearLayout)findViewById(R.id.last_day_layout);
		noRunDays=(TextView)findViewById(R.id.no_run_days);
		followBtn = (TextView) findViewById(R.id.follow_btn);
		followBtn.setAlpha(25);
		runDays= (TextView) findViewById(R.id.run_days);
		remaiText=(TextView) findViewById(R.id.days_remai_text);
		portfType = (TextView) findViewById(R.id.portf_type);
		counselorType = (TextView) findViewById(R.id.counselor_type);
		counselorName = (TextView) findViewById(R.id.counselor_name);
		ccmBtn = (TextView) findViewById(R.id.cancal);
		ccmBtn.setAlpha(25);
		incomeName=(TextView) findViewById(R.id.income_name);
		rorLineChartView = (RorLineChartView) findViewById(R.id.ringChartView_profit);
		ringTip = (TextView) findViewById(R.id.ring_tip);
		textMode= (TextView) findViewById(R.id.text_mode);
		listviewTip=(TextView) findViewById(R.id.listview_tip);
		leftIcon = (ImageView)findViewById(R.id.win_left_icon);
		winText = (TextView)findViewById(R.id.win_title);
		noAuthorityLayout=(LinearLayout)findViewById(R.id.no_authority);
		premiumTip=(TextView)findViewById(R.id.premium_tip);
		upgradePremium=(TextView)findViewById(R.id.upgrade_premium);
		combina_lodding = (ProgressBar) findViewById(R.id.combina_lodding);
		nameText =(TextView) findViewById(R.id.name_title_text);
		groupIcon = (CircleImageView) findViewById(R.id.group_img);
		followPeople = (TextView) findViewById(R.id.follow_people);
		stopControl = (TextView) findViewById(R.id.stop_control);
		incomeText = (TextView) findViewById(R.id.income_text);
		targetIncome = (TextView) findViewById(R.id.target_income_text);
		deadlineStartTime = (TextView) findViewById(R.id.deadline_start_time);
		initialOutlay = (TextView) findViewById(R.id.initial_outlay);
		totalAssets = (TextView) findViewById(R.id.total_assets);
		shipSpace = (TextView) findViewById(R.id.ship_space);
		dailyReturn = (TextView) findViewById(R.id.daily_return);
		weeklyYield = (TextView) findViewById(R.id.weekly_yield);
		monthlyReturn = (TextView) findViewById(R.id.monthly_return);
		describeText = (TextView) findViewById(R.id.describe_text);
		warehouseLayout = (LinearLayout) findViewById(R.id.layout_2);
		historyLayout = (TextView) findViewById(R.id.tv_history_opration);
		wechatLayout=(ImageView) findViewById(R.id.wechat);
		sinaLayout=(ImageView) findViewById(R.id.sina_share);
		wecrieLayout=(ImageView) findViewById(R.id.wechat_wecrie);
		shareLayout=(ImageView) findViewById(R.id.share_layout);
		mListView = (ListViewForScrollView) findViewById(R.id.lv_rise_stocklist);
		mNewsListView = (ListViewForScrollView) findViewById(R.id.about_news_list);
		moreNews=(TextView) findViewById(R.id.more_news);
		mNewsListView.setFocusable(false);
		mListView.setFocusable(false);
		mListView.setVisibility(View.VISIBLE);
		listviewTip.setVisibility(View.GONE);
		// Both adapters hold the lists created in onCreate, which later code updates in place
		// before notifying the adapters.
		mNewsAdapter=new ProtfoNewsAdapter(mContext, mNewsListData,40);
		mNewsListView.setAdapter(mNewsAdapter);
		mAdapter = new ProtfoDeatilsAssetsAdapter(mContext, mPlanList);
		mListView.setAdapter(mAdapter);
	}
	
	//修改状态
	private void updateStatus(String stsId, String isShared) {
		// Reports a share status change for stsId; the callback ignores the result.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("stsId", stsId));
		requestparms.add(new BasicNameValuePair("isShared",isShared));
		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).updateShareStatus(mContext,
				requestparms, dataCallBackListener);
	}


	//最新资讯
	private void getNewsList(){
		// Requests the first page of six news items for plnId. Results are appended to
		// mNewsListData, so callers clear it first when refreshing.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		requestparms.add(new BasicNameValuePair("pageNo", "1"));
		requestparms.add(new BasicNameValuePair("pageSize", "6"));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener MessageListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					ProtfoNewsExample protoExmaple = (ProtfoNewsExample) result;
					if (protoExmaple != null && protoExmaple.getObject()!= null
							&& protoExmaple.getObject().getResult() != null) {
						ProtfoNewsObject newsObject= protoExmaple.getObject();
						// A non-empty page shows the list and the more link; an empty page shows
						// the no-news tip instead.
						if (newsObject.getResult()!=null&&newsObject.getResult().size() >0) {
							mNewsListData.addAll(protoExmaple.getObject().getResult());
							mNewsListView.setVisibility(View.VISIBLE);
							tipNews.setVisibility(View.GONE);
							moreNews.setVisibility(View.VISIBLE);
						} else {
							tipNews.setVisibility(View.VISIBLE);
							moreNews.setVisibility(View.GONE);
							mNewsListView.setVisibility(View.GONE);
						}
						// setData receives the same list object the adapter was built with.
						mNewsAdapter.setData(mNewsListData);
					}

				} else {
					// A null result shows the tip and toasts the error message unless it is empty.
					tipNews.setVisibility(View.VISIBLE);
					mNewsListView.setVisibility(View.GONE);
					moreNews.setVisibility(View.GONE);
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}

			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getNewsList(mContext,
				requestparms, MessageListener);
	
   }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the receiver registration made in onCreate.
		unregisterBoradcastReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads details, chart and prices on every resume.
		initData();
		 // When the screen was opened from a push notification whose custom content carries plnId,
		 // that id replaces the current one and the data loads again for it.
		 XGPushClickedResult message = XGPushManager.onActivityStarted(this);
		 if (message != null) {
	         String customContent = message.getCustomContent();
	        if (customContent != null && customContent.length() != 0) {
	       	 JSONObject obj;
				try {
					obj = new JSONObject(customContent);
		        	 if (!obj.isNull("plnId")) {
				          		plnId = obj.getString("plnId");
				        	    initData(); 
				          	} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
         }
	}
	
	private void craetDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// The accepted amount range is read from the local cache.
		final int MaxMoney = share.getMaxInitCashBalance();//最大
		final int MinMoney = share.getMinInitCashBalance();//最小
		
		View layout = inflater.inflate(R.layout.follow_plan_dialog,null);

		final EditText editText = (EditText)layout.findViewById(R.id.edit_text);
		// Only digits can be typed, so no sign or decimal point reaches the parser.
		editText.setKeyListener(new NumberKeyListener() {  
            public int getInputType() {  
                return InputType.TYPE_CLASS_NUMBER;
            }  
  
            @Override  
            protected char[] getAcceptedChars() {  
                char[] numberChars = {'1','2','3','4','5','6','7','8','9','0'};  
                return numberChars;  
            }  
        });  

		TextView sureBtn = (TextView)layout.findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String msg = editText.getText().toString().trim();
				
				try {
					// An empty field makes Float.valueOf throw, which lands in the catch and shows
					// the re-enter toast.
					Float moneyText = Float.valueOf(msg);
					if(msg != null && !msg.equals("")) {
						// Out-of-range amounts are refused with a toast naming the bound; with a
						// minimum of 10000, entering 5000 shows the minimum message. A valid
						// amount closes the dialog, shows the loading dialog and submits the
						// follow request.
						if (moneyText - MinMoney < 0) {
							Toast.makeText(mContext, "最小要输入"+share.getMinInitCashBalance(), Toast.LENGTH_LONG).show();
						} else if (moneyText > MaxMoney) {
							Toast.makeText(mContext, "不能超过"+share.getMaxInitCashBalance(), Toast.LENGTH_LONG).show();
						} else {
							// alert is assigned to this dialog further down, before any click can
							// reach this handler.
							if(alert != null) {
								alert.dismiss();
								showLoadingDialog();
								followProf(String.valueOf(portfoDetail.getPlnId()),portfoDetail,Float.valueOf(msg));
							}
						}
					}else {
						Toast.makeText(mContext, "请输入资金", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Logger.e("error", e.getMessage());
					Toast.makeText(mContext, "请重新输入", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		
		// Focus and the forced soft keyboard are delayed 100 ms so they happen after the dialog is
		// on screen.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				editText.requestFocus();// 获取焦点
				// 显示输入法
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}
	
	/**
	 * Submits plnId and the chosen cash amount; the loading dialog shown by craetDialog is
	 * dismissed at the end of the callback.
	 */
	private void followProf(String planId, final PortfoDetail portfoDetail, Float text) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", planId));
		requestparms.add(new BasicNameValuePair("plnCashBalance", text+""));
		AsyncTaskMethodUtil.getInstances(mActivity).followProf(mActivity, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if(result != null) {
							FollowExample followExample = (FollowExample) result;
							int errorCode = followExample.getErrorCode();
							// Error code 0 marks the plan as followed locally by setting canFollow
							// to 0.
							if (result!=null&&errorCode == 0) {
								//提示提交仓位单成功
								Toast.makeText(mActivity, "跟随成功", Toast.LENGTH_SHORT).show();
								portfoDetail.setCanFollow(0);
								String msg ="请在交易时段留意调仓换股消息";
								//判断跟随后是否有待成交订单
								Integer pId = followExample.getObject().getPlnId();
								
								//是否是手动跟投组合
								if(portfoDetail.getRblRebalanceMode() != null && portfoDetail.getRblRebalanceMode().equals("MANUAL")) {
									creatHand(msg, String.valueOf(pId));
								} else {
									//自动跟随
									if(followExample.getObject().getPendingOrderCount()>0){
										creatWaitDialog();
									}else{
									creatHand(followExample.getObject().getPendingOrderMsg(),String.valueOf(pId));
									}
								}
							}else if (errorCode == -2) {
									UtilDialog.getInstances(mContext).authorityDialog(followExample.getErrorMessage(),portfoDetail.getPlnLevel());
							}else if (!TextUtils.isEmpty(followExample.getErrorMessage())){
								Toast.makeText(mActivity, followExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(mActivity, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(mActivity, "抱歉，跟随失败", Toast.LENGTH_SHORT).show();
						}
						dismissLoadingDialog();
					}
				});
	}
		
	  /**
		 * 倒计时结束后刷新组合详情
		 */
		private void creatWaitDialog() {
			// The dialog cannot be dismissed by back or by an outside touch, so it stays until
			// mHandler finishes the countdown.
			View layout = mActivity.getLayoutInflater().inflate(R.layout.plan_dialog, null);
			// num must be set before the first handler tick, which writes to it.
			num=(TextView)layout.findViewById(R.id.num);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setView(layout);
    		builder.setCancelable(false);
			alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			// The first tick is posted with no delay, and mHandler reposts itself every second
			// after that.
			Message message = mHandler.obtainMessage(1);
			mHandler.sendMessageDelayed(message, 0);
		}
	    /**
	     * 跟随成功
	     * @param msg
	     */
	    private void creatHand(String msg,final String plnId) {
	        // The success dialog's only button reloads the details for the given plan id, showing
	        // the spinner and hiding share until the load returns.
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // 设置对话框消息    
	        builder.setTitle("跟随成功");
	        builder.setMessage(msg);        // 添加选择按钮并注册监听    
	        builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {        
	            public void onClick(DialogInterface dialog, int whichButton) {                 
	            	combina_lodding.setVisibility(View.VISIBLE);
	    			shareLayout.setVisibility(View.GONE);
	            	getPortfoDetails(plnId);
	                dialog.dismiss();
	            }   
	            
	        });        // 创建对话框并显示    
	        builder.create().show();

	    }
	
	private void createDialog() {
	  // Any previous share dialog is closed first so that dialog refers to the one now shown.
	  if(dialog != null && dialog.isShowing()) {
		  dialog.dismiss();
	  }        
	  
	  View view=LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
	   LinearLayout linearLayoutCancel=(LinearLayout)view.findViewById(R.id.linear_cancel_share_force);
	   LinearLayout wechatLayout=(LinearLayout)view.findViewById(R.id.wechat_force);
	   LinearLayout sinaLayout=(LinearLayout)view.findViewById(R.id.sina_share_force);
	   LinearLayout wecrieLayout=(LinearLayout)view.findViewById(R.id.wechat_wecrie_force);
	   TextView tvTitle = (TextView) view.findViewById(R.id.tv_share_title);
	   TextView tvResion = (TextView) view.findViewById(R.id.tv_input_resion);
	   // The server prompt is a MessageFormat pattern filled with the plan name and follower
	   // count; for example, the pattern "{0}: {1}" gives "Alpha: 12".
	   tvResion.setText(MessageFormat.format(portfoDetail.getShare().getSharingPrompt(),
				portfoDetail.getShare()==null?"":portfoDetail.getPlnDisplayName(),
			   portfoDetail.getShare()==null?"0":portfoDetail.getFollowerCount()+""));
	   tvTitle.setText("组合分享");
	  // Clicks on these dialog views reach this activity's onClick by view id.
	  wechatLayout.setOnClickListener(this);
	  sinaLayout.setOnClickListener(this);
	  wecrieLayout.setOnClickListener(this);
	  linearLayoutCancel.setOnClickListener(this);
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setView(view);
    dialog = builder.create();
    dialog.show();
	}
	
	/**
	 * 组合详情
	 */
	private void getPortfoDetails(String plnId) {
		// Requests the plan detail. On success the callback rebuilds nearly all screen state; on
		// failure it toasts the error.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener callBack = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					    PortfoDetailExample portfoDetailExample = (PortfoDetailExample)result;
					    // portfoDetail and mShareState are replaced on each response, and later
					    // clicks read them.
					    portfoDetail = portfoDetailExample.getObject();
					    mShareState=new ShareStatus();
					    if(portfoDetail!=null){
					    	// Levels 2 and 1 each show their own badge; other levels leave the
					    	// badge as it was.
					    	if(Integer.valueOf(2).equals(portfoDetail.getPlnLevel())){
					    		 typeMeberImg.setVisibility(View.VISIBLE);
									typeMeberImg.setImageResource(R.drawable.protfo_details_zuanshi);
								}else if (Integer.valueOf(1).equals(portfoDetail.getPlnLevel())){
									 typeMeberImg.setVisibility(View.VISIBLE);
									 typeMeberImg.setImageResource(R.drawable.protfo_details_jinpai);
								}
					    	if(portfoDetail.getShare()!=null){
					    		mShareState=portfoDetail.getShare();
					    	}
					    	if(portfoDetail.getAccType()!=null&&"CONSULTANT".equals(portfoDetail.getAccType())){
					    		counselorType.setVisibility(View.VISIBLE);
					    		counselorName.setVisibility(View.VISIBLE);
					    		counselorName.setText(portfoDetail.getAccInsName());
					    	}else{
					    		counselorType.setVisibility(View.GONE);
					    		counselorName.setVisibility(View.GONE);
					    	}
					    	// A sharing status of 1 immediately opens the share screen with
					    	// isForced and the status id, filling the server's prompt pattern with
					    	// the plan name and follower count.
					    	if(mShareState!=null&&mShareState.getSharingStatus()!=null&&mShareState.getSharingStatus()==1){
					    		Intent intent = new Intent(mContext, ShareActivity.class);
					    		Bundle bundle = new Bundle();
					    		intent.putExtra("type", "group");
					    		intent.putExtra("url", AppConfig.SERVER_HOST+"share/plan/share.html"+"?plnId="+portfoDetail.getPlnId());
					    		intent.putExtra("title", "分享一下链接：");
					    		intent.putExtra("description", MessageFormat.format(mShareState.getSharingPrompt(),
					    				mShareState==null?"":portfoDetail.getPlnDisplayName(),
							    				mShareState==null?"0":portfoDetail.getFollowerCount()+""));
					    		intent.putExtra("isForced", mShareState.getSharingStatus());
					    		intent.putExtra("stsId", mShareState.getStsId()+"");
					    		intent.putExtras(bundle);
					    		startActivity(intent);
					    	}
					    	
					    	// A null avatar URL falls back to the placeholder drawable.
					    	if(portfoDetail.getAccImageUrl()!=null){
					    		ImageLoader.getInstance().displayImage(portfoDetail.getAccImageUrl(),   groupIcon, options);
						    	}else{
						    		groupIcon.setImageResource(R.drawable.mm);
						    	}
						    	String planAccID=String.valueOf(portfoDetail.getAccId());
						    	String parentAccId=String.valueOf(portfoDetail.getParentAccId());
						    	String rblRebalanceMode=portfoDetail.getRblRebalanceMode();
						    	String accId=HttpClientHelper.accId;
						    	String runningState=portfoDetail.getPlnStatus();
						    	// The comment button shows the comment count when one is present.
						    	if(portfoDetail.getCmmCount()!=null){
						    		ccmBtn.setText(String.format(getResources().getString(R.string.stock_detail_comment_times),
											portfoDetail.getCmmCount()+""));
						    	}else{
						    		ccmBtn.setText(getResources().getString(R.string.stock_detail_comment));
						             }
						    	String runningMode=portfoDetail.getPlnRunningMode();
						    	//判断是，自建组合，还是跟投组合，还是公开组合
						    	if(!TextUtils.isEmpty(accId)&&accId.equals(parentAccId)&&"CUSTOM".equals(portfoDetail.getPlnGroupCode())){
						    		if(!("COMPLETE".equalsIgnoreCase(portfoDetail.getPlnStatus())||"ENDED".equalsIgnoreCase(portfoDetail.getPlnStatus()))){
						    			nowStates = SETTING;
						    			followBtn.setText(getResources().getString(R.string.portfolio_setting_title));
										followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_follow_btn));
						    		
						    		}else{
						    			nowStates = NONE;
						    			followBtn.setText("自建组合");
										followBtn.setBackgroundColor(getResources().getColor(R.color.watch_fall_no_value));
						    		}
						    	
									
								} else if(portfoDetail.getCanFollow() == 1){
									nowStates = FOLLOW;
									if (portfoDetail.getSvcPrice() != null && portfoDetail.getSvcPrice() > 0 ) {
										followBtn.setText("跟随"+" ("+portfoDetail.getSvcPrice()+"云币"+")"); 
									} else {
										followBtn.setText("跟随");
									}
									followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_follow_btn));
								}else if(portfoDetail.getCanFollow() == 0) {
									nowStates = NONE;
									followBtn.setText("已跟随");
									followBtn.setBackgroundColor(getResources().getColor(R.color.watch_fall_no_value));
								}else if(portfoDetail.getCanFollow() == 2) {
									nowStates = NONE;
									followBtn.setText("已封闭");
									followBtn.setBackgroundColor(getResources().getColor(R.color.watch_fall_no_value));
								}else if(portfoDetail.getCanFollow() == 3) {
									nowStates = NONE;
									followBtn.setText("已达标");
									followBtn.setBackgroundColor(getResources().getColor(R.color.watch_fall_no_value));
								}else if(portfoDetail.getCanFollow() == 4) {
									nowStates = NONE;
									followBtn.setText("已跟随");
									followBtn.setBackgroundColor(getResources().getColor(R.color.watch_fall_no_value));
								}
						    	
						    	
						    	NumberFormat nf2 = NumberFormat.getPercentInstance();
								nf2.setMinimumFractionDigits(0);
						    	
						    	// Two-decimal percent format shared by the figures below; 0.1234
						    	// formats as 12.34%.
						    	NumberFormat nf = NumberFormat.getPercentInstance();
								nf.setMinimumFractionDigits(2);// 保留两位小数
								
	                            DecimalFormat decimal = new DecimalFormat("#0%");
	                            decimal.setRoundingMode(RoundingMode.HALF_UP);
								
						    	if (portfoDetail.getRor() != null) {
						    		incomeText.setText(nf.format(portfoDetail.getRor()));
						    	}
						    	followPeople.setText(String.format(getResources().getString(R.string.stock_detail_people_text),
						    			portfoDetail.getFollowerCount()+""));
						    	//止损
						    	stopControl.setText("-"+nf.format(Math.abs(portfoDetail.getPlnStopLoss())));
						    	targetIncome.setText(nf.format(portfoDetail.getPlnTargetRor()));
						    	
						    	String startDay=portfoDetail.getPlnStartDate();
						    	// OPEN plans have no target cap and no remaining-day count; other
						    	// modes show the remaining days, or 0 when null.
						    	if(runningMode.equals("OPEN")){
						    		targetIncome.setText("无封顶");//目标收益
						    		noRunDays.setVisibility(View.VISIBLE);
						    		lastDayLayout.setVisibility(View.GONE);
						    	}else{
						    		lastDayLayout.setVisibility(View.VISIBLE);
						    		noRunDays.setVisibility(View.GONE);
						    		remaiText.setText(portfoDetail.getPlnRemainDays() != null ? portfoDetail.getPlnRemainDays() + "" : "0");
						    	}
						    	// PENDING plans show a waiting run state, no income and the
						    	// not-started chart tip.
						    	if("PENDING".equals(runningState)){//待运行
						    		runDays.setText("待运行");
						    		incomeText.setText(" -- ");
						    		rorLineChartView.setVisibility(View.GONE);
		     	                    ringTip.setVisibility(View.VISIBLE);
		     	                    ringTip.setText(getResources().getString(R.string.portfo_detail_no_income1));
						    	}
						    	// The rebalance entry appears only for the plan's own account
						    	// (matched here on accId, not parentAccId), for CUSTOM plans that
						    	// are ACTIVE, or AUTO and still PENDING.
						    	if(!TextUtils.isEmpty(accId)&&"CUSTOM".equals(portfoDetail.getPlnGroupCode())&&accId.equals(planAccID)&&("ACTIVE".equals(runningState)||("AUTO".equals(rblRebalanceMode)&&"PENDING".equals(runningState)))){
                            		warehouseLayout.setVisibility(View.VISIBLE);
                            		//根据组合仓位模式，动态改变按钮的设置
                                	if (portfoDetail.getRblRebalanceMode().equals("MANUAL")) {
                                		textMode.setText("调整仓位");
									}else{
										textMode.setText("更换股票");
									}
                            	
                            }else{
                            	warehouseLayout.setVisibility(View.GONE);
                            }
                            
                            portfType.setVisibility(View.VISIBLE);
                            //设置  组合类型
                            if(portfoDetail.getRblRebalanceMode().equals("MANUAL")){
                            	portfType.setText("手动操盘");
                            }else{
                            	portfType.setText("机器人操盘");
                            }
                            
						    if (startDay != null && !TextUtils.isEmpty(startDay) ) {
						    	//显示开始日期
						    	deadlineStartTime.setVisibility(View.VISIBLE);
						    	deadlineStartTime.setText(startDay+"开始");
	                        }else{
	                        	deadlineStartTime.setVisibility(View.GONE);
	                        }
						    	
						    	// OPEN plans show either a pending note or the running-day count.
						    	if(runningMode.equals("OPEN")){
			    					if("PENDING".equals(runningState)){//待运行
			    						runDays.setText("待运行,无运行期限");
							    	}else{
							    		runDays.setText(String.format(getResources().getString(R.string.portfo_start_time),portfoDetail.getRunningDays()+""));
							    	}
			                    }else{
			                    	if("PENDING".equals(runningState)){//待运行
			                    	}else if ("ACTIVE".equals(runningState)) {//运行中
			                    	}
			                    }
						    	
						    	winText.setText(portfoDetail.getPlnDisplayName());
								nameText.setText(portfoDetail.getFunder());
								DecimalFormat df=new DecimalFormat("#,##0.00");

								// Amounts are shown in units of 10000 with two decimals and
								// thousands separators, so 1234567 shows as 123.46.
								initialOutlay.setText(df.format((float)portfoDetail.getPlnInitValue()/10000)+"");
								totalAssets.setText(df.format((float)portfoDetail.getPlnMarketValue()/10000)+"");
								
								// A PENDING plan shows dashes for position and for the period
								// changes.
								if("PENDING".equals(runningState)){
									shipSpace.setText(" -- ");
									dailyReturn.setText(" -- ");
									weeklyYield.setText(" -- ");
									monthlyReturn.setText(" -- ");
								}else{
									//当前仓位
									if ( portfoDetail.getPosition() != null) {
										shipSpace.setText(nf.format(Math.abs(portfoDetail.getPosition())));
									}else{
										shipSpace.setText(" -- ");
									}
									//设置日涨跌幅
									if (portfoDetail.getPlnWeeklyChngPercent() != null ) {
										if(portfoDetail.getPlnDailyChngPercent() >= 0) {
											dailyReturn.setText(String.format(getResources().getString(R.string.stock_detail_day), "+"+nf.format(portfoDetail.getPlnDailyChngPercent())));
										}else{
											dailyReturn.setText(String.format(getResources().getString(R.string.stock_detail_day), "- "+nf.format(Math.abs(portfoDetail.getPlnDailyChngPercent()))));
										}
									}else{
										dailyReturn.setText(" -- ");
									}
									//周跌涨幅
									if (portfoDetail.getPlnWeeklyChngPercent() != null) {
										if(portfoDetail.getPlnWeeklyChngPercent().doubleValue()>=0) {
											weeklyYield.setText(String.format(getResources().getString(R.string.stock_detail_week), "+"+nf.format(portfoDetail.getPlnWeeklyChngPercent())));
										}else{
											weeklyYield.setText(String.format(getResources().getString(R.string.stock_detail_week), "- "+nf.format(Math.abs(portfoDetail.getPlnWeeklyChngPercent().doubleValue()))));
										}
									}else{
										weeklyYield.setText(" -- ");
									}
									//月涨跌幅
									if ( portfoDetail.getPlnMonthlyChngPercent() != null) {
										if(portfoDetail.getPlnMonthlyChngPercent() >= 0) {
											monthlyReturn.setText(String.format(getResources().getString(R.string.stock_detail_month), "+"+nf.format(portfoDetail.getPlnMonthlyChngPercent())));
										}else{
											monthlyReturn.setText(String.format(getResources().getString(R.string.stock_detail_month), "- "+nf.format(Math.abs(portfoDetail.getPlnMonthlyChngPercent()))));
										}
									}else{
										monthlyReturn.setText(" -- ");
									}
								}
								describeText.setText(portfoDetail.getPlnDescr());
						    	// mPlanList keeps only the positions with quantity above zero out
						    	// of all the assets in planList.
						    	planList.clear();
						    	mPlanList.clear();
						    	planList.addAll(portfoDetail.getAssets());
						    	//找出持仓数量大于0的股票
						    	openAssets.clear();
						    	openAssets.addAll(portfoDetail.getOpenAssets());
						    	for (PlanPosSec planPosSec: planList) {
						    		if(planPosSec.getQuantity() > 0){
						    			mPlanList.add(planPosSec);
						    		}
								}
						    	
						    	mListView.setVisibility(View.VISIBLE);
								listviewTip.setVisibility(View.GONE);
								noAuthorityLayout.setVisibility(View.GONE);
									// Held positions outside PENDING use mAdapter; otherwise open
									// assets use a new ProtfoDeatilsPlandapter. With neither, the
									// list hides and a tip says whether the plan has not started
									// yet.
									if(mPlanList.size()>0&&!"PENDING".equals(runningState)){
										mListView.setAdapter(mAdapter);
										mAdapter.notifyDataSetChanged();
									}else if(openAssets!=null&&openAssets.size() > 0){
										ProtfoDeatilsPlandapter mPlandapter=new ProtfoDeatilsPlandapter(mContext,openAssets);
										mListView.setAdapter(mPlandapter);
									}else{
										mListView.setVisibility(View.GONE);
								    	noAuthorityLayout.setVisibility(View.GONE);
								    	if("PENDING".equals(runningState)){
						                    listviewTip.setText(getResources().getString(R.string.portfo_detail_no_start));
						                }else{
						                	listviewTip.setText(getResources().getString(R.string.portfo_detail_no_start2));
						                }
								    	listviewTip.setVisibility(View.VISIBLE);
									}
									// Plans not COMPLETE or ENDED start quote pricing and then
									// apply access. isVisit 1 shows history, holdings and the
									// message banner; any other value shows the no-authority panel
									// with the server message.
									if(!"COMPLETE".equalsIgnoreCase(runningState)&&!"ENDED".equalsIgnoreCase(runningState)){
										new GetSymbolPrice().execute();
									if(portfoDetail.getIsVisit()==1){//权限处理
												historyLayout.setVisibility(View.VISIBLE);
												if(!TextUtils.isEmpty(portfoDetail.getPlnMsg())){
													rbLayout.setVisibility(View.VISIBLE);
													protfoText.setText(portfoDetail.getPlnMsg());
												}else{
													rbLayout.setVisibility(View.GONE);
												}
												noAuthorityLayout.setVisibility(View.GONE);
										    	mListView.setVisibility(View.VISIBLE);
										    	if(HttpClientHelper.accVipLevel!=null&&(HttpClientHelper.accVipLevel.equals("MEM_GOLD")||HttpClientHelper.accVipLevel.equals("MEM_DIAMOND"))){
										    		isOPenMember=1;
										    	}else{
										    		isOPenMember=0;
										    	}
										    	upgradePremium.setText(getResources().getString(R.string.want_upgrade));
									    	}else{
									    		noAuthorityLayout.setVisibility(View.VISIBLE);
									    		listviewTip.setVisibility(View.GONE);
									    		mListView.setVisibility(View.GONE);
									    		premiumTip.setText(portfoDetail.getMsg());
									    		rbLayout.setVisibility(View.GONE);
									    		historyLayout.setVisibility(View.GONE);
									    	}
									}else{
										// Finished plans show the actual run days between start
										// and end when both dates exist, plus the end date, and a
										// completion tip replaces the list.
										if(!TextUtils.isEmpty(portfoDetail.getPlnStartDate())&&!TextUtils.isEmpty(portfoDetail.getPlnEndDate())){
						                    runDays.setText(String.format(getResources().getString(R.string.portfo_actual_time), Utils.daysOfTwo(Utils.StrToDate(portfoDetail.getPlnStartDate()),Utils.StrToDate(portfoDetail.getPlnEndDate())) + ""));
						                    noRunDays.setText(String.format(getResources().getString(R.string.portfolio_over_date), portfoDetail.getPlnEndDate()));
						                }
                                        
										noRunDays.setVisibility(View.VISIBLE);
										lastDayLayout.setVisibility(View.GONE);
										mListView.setVisibility(View.GONE);
								    	noAuthorityLayout.setVisibility(View.GONE);
								    	listviewTip.setVisibility(View.VISIBLE);
										listviewTip.setText(mContext.getString(R.string.portfo_detail_end_complete));
									}
					    	}
					   
				}else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on success and failure alike, undoing the loading state set by initData or
				// creatHand.
				combina_lodding.setVisibility(View.GONE);
				shareLayout.setVisibility(View.VISIBLE);
			}
		};
		
		// The request runs through AsyncTaskMethodUtil, and the callback updates views directly.
		AsyncTaskMethodUtil.getInstances(mContext).getPortfoDetails(mContext, requestparms, callBack);
	}

	private String getSecCode() {
		// Builds the comma-separated quote query from mPlanList: symbols starting with 6 get the
		// sh prefix and all others sz, so 600000 and 000001 give sh600000,sz000001.
		StringBuffer sb = new StringBuffer();
		if(mPlanList!=null){
	       for (int i = 0; i < mPlanList.size(); i++) {
	    	   PlanPosSec planPosSec = mPlanList.get(i);
	    	   if(planPosSec!=null){
	    		   String symbol = planPosSec.getSecSymbol();
	    		   if(symbol!=null&&symbol.indexOf('6')==0) {
	    			   if(i==0){
	    				   sb.append("sh"+planPosSec.getSecSymbol());
	    			   }else{
	    				   sb.append(",sh"+planPosSec.getSecSymbol());
	    			   }
	   	       	   }else{
	   	       		if(i==0){
	   	       			sb.append("sz"+planPosSec.getSecSymbol());
	   	       		}else{
	   	       			sb.append(",sz"+planPosSec.getSecSymbol());
	   	       		}
	   	       	   }
	    	   }
	       }
		}
		return sb.toString();
	}
		private float getNowMoney(){
			// Total value is the plan's cash balance plus getMPlanListMoney. It replaces the total
			// assets figure (in units of 10000) and the return, computed as (total - initial
			// value) / initial value.
			float nowMoney = Utils.add(portfoDetail.getPlnCashBalance(), getMPlanListMoney());
			DecimalFormat df=new DecimalFormat("#,##0.00");
			totalAssets.setText(df.format((float)nowMoney/10000)+"");
	        NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);// 保留两位小数
			incomeText.setText(nf.format(Utils.div(Utils.sub(nowMoney,portfoDetail.getPlnInitValue()),portfoDetail.getPlnInitValue())));
			return nowMoney;
		}
		
		/**
		 * 循环出持仓股票的价钱并相加
		 */
		private float getMPlanListMoney() {
			float f = 0;
			if (mPlanList != null && mPlanList.size() > 0) {
				for (PlanPosSec planPosSec : mPlanList) {
					if(planPosSec!= null) {
						// Each position is valued at its current price, or at its last close when
						// the current price is not above zero, times its quantity; 1000 shares at
						// 12.5 add 12500.
						f = Utils.add(Utils.mul(planPosSec.getcPrice()>0?planPosSec.getcPrice():planPosSec.getLastClosePrice(), Float.valueOf(String.valueOf(planPosSec.getQuantity()))), f);
					}
				}
				return f;
			} else {
				// An empty position list contributes 0.
				return 0;
			}
		}
		
		/**
	     * 注册广播
	     */
		private void registerBoradcastReceiver() {
			// Listens for refreshOrderListReceiverAction on the activity context; each such
			// broadcast reloads the details.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("refreshOrderListReceiverAction");
			mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
		}

		/**
	     * 注销广播
	     */
		private void unregisterBoradcastReceiver() {
			if (mBroadcastReceiver != null) {
				mContext.unregisterReceiver(mBroadcastReceiver);
			}
		}
		
		/** 
	     * 广播接收者 
	     */ 
	    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { 
	              @Override 
	              public void onReceive(Context context, Intent intent) {
	                  String action = intent.getAction(); 
	                  // Reloads the details for the current plnId.
	                  if (action.equals("refreshOrderListReceiverAction")) {
	                	  getPortfoDetails(plnId);
	                  } 
	              } 
	    };
	    
	    /**
	     * Drives the creatWaitDialog countdown, decrementing the shared i field once per tick.
	     */
	    private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Starting from 10, the immediate first tick shows 9. Nine more ticks one
					// second apart reach 0, at which point the details reload and the dialog
					// closes.
					i--;
					num.setText(i+"");
					if (i <= 0) {
						// removeMessages drops any queued tick so the countdown stops at zero.
						mHandler.removeMessages(1);
						getPortfoDetails(plnId);
						if(alert!=null){
							alert.dismiss();
						}
					} else {
						Message message = mHandler.obtainMessage(1);
						mHandler.sendMessageDelayed(message, 1000);
					}
					break;
				}
			};
		};

}
