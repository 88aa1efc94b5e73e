/*
 * Shows one stock in a WebView page loaded from local assets and lets the user toggle it in the
 * watch list, vote rise or fall, share it, open its comments and go to buy or sell. onCreate takes
 * the symbol from a Security or StockDetail extra, and onResume then refreshes the StockDetail and
 * works out isAdded. When share.getFirstOpen() is true, the watch list lives in sysList and is
 * saved as JSON in the preference cache on pause. Otherwise it is read and changed through server
 * calls in AsyncTaskMethodUtil. The page calls back into the activity through AndroidToastForJs,
 * and a broadcast reloads the server watch list.
 */
package com.velnorel.win9008.activity.mywatch;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.MessageStockCommentActivity;
import com.velnorel.win9008.activity.information.InformaTionDetailActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfoNewsActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.activity.trade.BuyActivity;
import com.velnorel.win9008.activity.trade.SellActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.ForecastList;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.StockDetail;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.entity.WareHouse;
import com.velnorel.win9008.entity.WhactStocktListEntiy;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;
import com.velnorel.win9008.util.Utils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 股票详情
 */
public class StockDetailsActivity extends BaseFragmentActivity implements View.OnClickListener{
	private final static int DO_REFRESH = 1;
	private WebView mWebView;
	private LinearLayout bottom_layout;//交易、分享、评论布局
	private TextView tradingBtn;//交易
	private TextView shareBtn;//分享
	private TextView commentsBtn;//评论
	/**
	 * Set only when the activity is opened with a "symbol" extra; the page setup in onPageFinished
	 * and the trade hand-off in IsLoginSynctask both do nothing while it is null.
	 */
	private Security security;//传递过来的对象

	private AlertDialog alert;
	private AlertDialog shareList;
	private PopupWindow popupWindow;
	private TextView descendText;//看跌
	private TextView risesText;//看涨
	/**
	 * Filled from the "detail" extra when no Security was passed, and replaced by every successful
	 * getStockDetailInfo callback; the comments, share and popup counts read it.
	 */
	private StockDetail detail=null;
	private ShareUtils shareUtil;
	private SharePreferenceUtil share;
	/**
	 * Drives the right title text through notifTitle and picks the add or remove branch in
	 * onClick; onResume resets it to false before it is worked out again.
	 */
	private boolean isAdded=false;//是否自选
	/**
	 * Holds the local watch list when getFirstOpen() is true; onResume fills it from the cache,
	 * onClick edits it and onPause writes it back.
	 */
	private List<Security> securityList;//自选股列表
	private List<SysbolMeg> sysList;
	private WareHouse wareHouse;
	private String mSymbol;
	private String symbolName;
	private int shareType=28;//分享类型
    /**
     * 1 means buy and 0 means sell for IsLoginSynctask; the rise and fall handlers also set it to
     * 1 and 2.
     */
    private int index=0;//判断买卖操作
 	/**
 	 * Each flag starts true and is set to false after a successful vote in that direction, so
 	 * later taps show a warning instead of voting again while this activity lives.
 	 */
 	private boolean isRise=true,isFall = true;
 	private Context mContext;
 	private IWeiboShareAPI  mWeiboShareAPI;//新浪分享
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_detail);
		mContext = this;
		shareUtil = new ShareUtils(StockDetailsActivity.this);
		share=new SharePreferenceUtil(StockDetailsActivity.this, "win9008LocalCache");
		securityList = new ArrayList<Security>();
		sysList = new ArrayList<SysbolMeg>();
		// A Security extra wins; the StockDetail extra is read only when it is absent, and mSymbol
		// stays null if neither is present.
		security = (Security) getIntent().getSerializableExtra("symbol");
		wareHouse = (WareHouse) getIntent().getSerializableExtra("wareHouse");

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerBoradcastReceiver();
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
		if(security !=null){
			mSymbol = security.getSymbol();
			symbolName = security.getName();
		}else{
			detail = (StockDetail) getIntent().getExtras().getSerializable("detail");
			if(detail != null){
				mSymbol = detail.getSecSymbol();
				symbolName = detail.getSecName();
			}
		}
		// The title must exist before initViews and initEvents, because initEvents attaches
		// listeners to the base class title views.
		initTitleByString(symbolName,mSymbol,0,-1,-1);
		tvRightTxt.setVisibility(View.VISIBLE);
		initViews();
		initEvents();
	}

	/**
	 * Parses the JSON list kept by saveWatchData; callers check the result for null or empty
	 * before using it.
	 */
	private List<SysbolMeg> getWatchData(){
		Gson gson = new Gson();
	     //将json格式的字符串转成list的model
		return gson.fromJson(share.getWatchList(), new TypeToken<List<SysbolMeg>>() {}.getType());
	}

	/**
	 * Both branches rebuild the title the same way; only the right text changes, showing the
	 * remove label when the stock is in the list and the add label when it is not.
	 */
	private void notifTitle(){
		if(!isAdded){
			initTitleByString(symbolName,mSymbol,0,-1,-1);
			tvRightTxt.setText("+自选");
		}else{
			initTitleByString(symbolName,mSymbol,0,-1,-1);
			tvRightTxt.setText("-自选");
		}
	}

	@Override
	protected void initViews() {
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		tradingBtn = (TextView) findViewById(R.id.trading);
		shareBtn = (TextView) findViewById(R.id.share);
		commentsBtn = (TextView) findViewById(R.id.comments);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(wClient);
		// The cookie update runs only once a cookie store exists, which ties the page's session to
		// the app's HTTP login.
		if(HttpClientHelper.cookieStore!=null){
			Utils.setCookieUpdate(mContext);
		}
		
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setPluginsEnabled(true);// 可以使用插件 like flash
		setting.setAllowFileAccess(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setJavaScriptCanOpenWindowsAutomatically(true); // 可用js打开网页

		// The page calls the AndroidToastForJs methods through the name "JavaScriptInterface", so
		// renaming either side breaks those calls.
		mWebView.addJavascriptInterface(new AndroidToastForJs(), "JavaScriptInterface");
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setting.setJavaScriptEnabled(true);
		// 加载本地化网页资源
		mWebView.loadUrl("file:///android_asset/Quotation/sinastock.html");
	}
	
	/******************************************************************************************************
	 * 供JS调用的android方法
	 */
	private class AndroidToastForJs {
		@JavascriptInterface
		public void newsMore(String secId) {
			Logger.d("AndroidToastForJs", "newsMore");
			try {
				JSONObject jsonObject  = new JSONObject(secId);
				jsonObject.getString("secId");
				Logger.d("AndroidToastForJs", "newsMore"+jsonObject.getString("secId"));
				Intent intent = new Intent();
				intent.putExtra("plnId", jsonObject.getString("secId"));
				intent.setClass(mContext, PortfoNewsActivity.class);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public void newsDetails(String secId) {
			Logger.d("AndroidToastForJs", "newsMore");
			try {
				JSONObject jsonObject  = new JSONObject(secId);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(mContext, InformaTionDetailActivity.class);
				InformaTionResult informaTionResult = new InformaTionResult();
				informaTionResult.setNwsContent(jsonObject.getString("nwsHeadline"));
				// nwsId arrives as a string and is turned into an int here and again for the
				// "newsId" extra.
				informaTionResult.setNwsId(Integer.valueOf(jsonObject.getString("nwsId")));
				String informaType = jsonObject.getString("informaType");
				
				// Maps the page's type to an int: "JGNC" gives 1, "PZML" gives 2, and "GENERAL",
				// the string "null" or any other value keeps 0.
				int mInformaType = 0;
			    if(!"null".equals(informaType)){
			    	if("JGNC".equals(informaType)){
			    		mInformaType = 1;
			    	}else if("PZML".equals(informaType)){
			    		mInformaType = 2;
			    	}else if("GENERAL".equals(informaType)){
			    		mInformaType = 0;
			    	}
			    }
				bundle.putSerializable("news",informaTionResult);
				intent.putExtras(bundle);
				intent.putExtra("informaType", mInformaType);
				intent.putExtra("newsId", Integer.valueOf(jsonObject.getString("nwsId")));
				// Started for a result with request code 1001.
				startActivityForResult(intent, 1001);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.d("AndroidToastForJs", "newsDetails");
		}
		
		@JavascriptInterface
		public void loginStates(String states) {
			Logger.d("AndroidToastForJs", "loginStates");
			Intent intent = new Intent();
			// A state of "1" or "2" opens the member page with level 2 and flag 9; "null", empty
			// or any other number sends the user to login with isFinish set.
			if(!"null".equals(states) && !TextUtils.isEmpty(states) && (Integer.valueOf(states) == 1 || Integer.valueOf(states) == 2)){
				intent.putExtra("level", 2);
				intent.putExtra("flag", 9);
				intent.setClass(mContext, MyMemberActivity.class);
				mContext.startActivity(intent);
			}else{
				intent.setClass(mContext, LoginActivity.class);// 前往登录页面
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);
			}
		}
		
		@JavascriptInterface
		public void playDeails(String plnID) {
			try {
				JSONObject jsonObject  = new JSONObject(plnID);
				jsonObject.getString("playID");
				Logger.d("AndroidToastForJs", "playDeails"+jsonObject.getString("playID"));
				Intent intent = new Intent();
				intent.putExtra("plnId", jsonObject.getString("playID"));
				intent.setClass(mContext, PortfoDetailsActivity.class);
				mContext.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/************************************************************
	 * 注册监听广播
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Listens for the same action string that onReceive checks before reloading the watch
		// list.
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/** 取消注册广播 */
	private void unregisterBoradcastReceiver() {
		if(mBroadcastReceiver !=null)
		mContext.unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the current time as the cutoff, so every cache entry last modified before this
		// moment is deleted.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		// The WebView databases are removed before the WebView itself is torn down.
		this.deleteDatabase("webview.db");
		this.deleteDatabase("webviewCache.db");
	
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.destroy();
			Logger.w("AndyFan:", "webView已经销毁");
		}
		unregisterBoradcastReceiver();
		
	}
	
	//按时间清除文件夹内缓存
	private int clearCacheFolder(File dir, long numDays) {
	    int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
	        try {
	            // Recurses into subfolders first, so a folder's files are counted and removed
	            // before the folder's own delete is tried; a folder that still has files is not
	            // deleted.
	            for (File child:dir.listFiles()) {
	            	Logger.w("black", "child=========="+child.getName());
	            	if (child.isDirectory()) {
	                	deletedFiles += clearCacheFolder(child, numDays);
	                }
	                // numDays is compared directly against lastModified in milliseconds, so it
	                // acts as a timestamp cutoff and not as a day count.
	                if (child.lastModified() < numDays) {
	                    if (child.delete()) {
	                        deletedFiles++;
	                    }
	                }
	            }
	        }	catch(Exception e) {
	        	e.printStackTrace();
	        }
	    }
	    // The count includes files deleted in subfolders; an exception stops the loop but keeps
	    // the count reached so far.
	    return deletedFiles;
	}

	@Override
	//恢复
	public void onResume(){
		super.onResume();
		// Cleared before each refresh so a stale true from an earlier visit cannot carry over.
		isAdded =false;
	
		getStockDetailInfo();
		// In local mode isAdded comes from the cached list; when that cache is empty the title is
		// not refreshed at all.
		if(share.getFirstOpen()){
			List<SysbolMeg> sList = getWatchData();
			if(sList != null && sList.size()>0){
				sysList.clear();
				sysList.addAll(sList);
				for(SysbolMeg message : sysList){
					if(message.getSysbol().equals(mSymbol)){
						isAdded =true;
						break;
					}
				}
				notifTitle();
			}
		}else{
			// In server mode the list is fetched only when a cookie store exists, which skips the
			// call when there is no session.
			if(HttpClientHelper.cookieStore!=null){
				getWatchList();
			}
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(share.getFirstOpen()){
			// Saving on every pause writes back the local edits made by the title toggle before
			// the user leaves.
			saveWatchData();
		}
	}

	/**
	 * 
	 * @Description 保存自选数据到本地
	 */
	private void saveWatchData() throws NullPointerException{
		Gson mGson = new Gson();
		if(sysList !=null){
			// sysList is created in onCreate, so this branch always runs; an empty list is saved
			// as an empty JSON array.
			String olddata = mGson.toJson(sysList);
			Logger.w("保存在本地的数据", olddata);
			share.setWatchList(olddata);
		}
	}
	
	/**
	 * 
	 * @Description 获取自选列表
	 */
	private void getWatchList() {
		isAdded =false;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();	
		AsyncTaskMethodUtil.getInstances(mContext).getWatchList(StockDetailsActivity.this,requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result,String errorMessage) {
				if (result != null) {
					WhactStocktListEntiy whactStocktListEntiy = (WhactStocktListEntiy)result;
					if (whactStocktListEntiy != null && whactStocktListEntiy.getObject() != null ) {
						// isAdded becomes true only if some returned Security has the current
						// symbol; an empty list, missing object or null result leaves it false.
						if(whactStocktListEntiy.getObject().getList().size()>0){
							for(Security security : whactStocktListEntiy.getObject().getList()){
								if(security.getSymbol().equals(mSymbol)){
									isAdded =true;
									break;
								}
							}
						}else{
							isAdded =false;
						}
					}else{
						isAdded =false;
					}
				}else{
					isAdded =false;
				}
				// Runs on every path, so the title always matches the result of the last fetch.
				notifTitle();
			}
		});
	}

	/**
	 * @Description 股票详情接口，获取评论数
	 */
	private void getStockDetailInfo() {
		loadProgressBar.setVisibility(View.VISIBLE);
		// The right text is hidden while the request runs and shown again in the callback on
		// success or failure.
		tvRightTxt.setVisibility(View.GONE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();	
		requestparms.add(new BasicNameValuePair("symbol", mSymbol));
		AsyncTaskMethodUtil.getInstances(StockDetailsActivity.this).getStockSecDetailInfo(StockDetailsActivity.this,requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// Success needs a result and an error message that is exactly empty; a null
				// message counts as failure and shows a toast.
				if (result!=null&&"".equals(errorMessage)) {
					detail=(StockDetail) result;
					commentsBtn.setText(detail.getSecCommentCount()+"条评论");
				}else{
					Toast.makeText(mContext, "获取股票信息失败。", Toast.LENGTH_SHORT).show();
				}
				loadProgressBar.setVisibility(View.GONE);
				tvRightTxt.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void initEvents() {
		commentsBtn.setOnClickListener(this);
		tradingBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		rightIconImg.setOnClickListener(this);
		tvRightTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		 case R.id.win_left_icon:
				// Returns result code 102 to the caller before closing.
				setResult(102,new Intent(StockDetailsActivity.this, MainActivity.class));
				finish();
				break;
		 case R.id.win_right_icon:
		 case R.id.win_right_txt:
			//判断是自选还是新增
			if(share.getFirstOpen()){
				if(isAdded){
					// Rebuilds the list without every entry whose symbol matches, so duplicate
					// entries for this stock are all removed.
					if(sysList!=null && sysList.size()>0 ){
						List<SysbolMeg> remainingList = new ArrayList<SysbolMeg>();
						for(SysbolMeg sysbolMeg : sysList){
							if(mSymbol.equals(sysbolMeg.getSysbol())){
								isAdded =false;
							}else{
								remainingList.add(sysbolMeg);
							}
						}
						sysList.clear();
						sysList.addAll(remainingList);
					}
				}else{
					// Appends a bare SysbolMeg with only its symbol set; it reaches storage on the
					// next onPause.
					SysbolMeg sysbolMeg = new SysbolMeg();
					sysbolMeg.setSysbol(mSymbol);
					sysList.add(sysbolMeg);
					isAdded =true;
				}
				notifTitle();
			}else{
				if(isAdded){
					// A blank symbol skips the server call and only resets the title to the add
					// state.
					if(!"".equals(mSymbol.trim())){
						deleteStock(mSymbol);
					}else{
						isAdded =false;
						notifTitle();
					}
				}else{
					if(!"".equals(mSymbol.trim())){
						addStock(mSymbol);
					}else{
						isAdded =false;
						notifTitle();
					}
				}
			}
			break;
			
		case R.id.cancal:
			if(alert!=null && alert.isShowing()){
				alert.dismiss();
			}
			break;
		//分享
		case R.id.push:
			if(shareType!=28 && shareType!=29){
			}
			break;
			//股票评论
		case R.id.comments:
			intent.setClass(this, MessageStockCommentActivity.class);
			if(detail!=null && !TextUtils.isEmpty(detail.getSecSymbol())&& !TextUtils.isEmpty(detail.getSecName())){
				bundle.putSerializable("detail", detail);
				bundle.putString("secSymbol", detail.getSecSymbol());
				bundle.putString("secName", detail.getSecName());
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Toast.makeText(mContext, "当前信息有误！无法打开评论", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share:
			if(detail!=null){
				// The percent format scales by 100, so a gain probability of 0.5 prints as "50%";
				// the decimal format prints 1234.5 as "1,234.50".
				NumberFormat nf = NumberFormat.getPercentInstance();
				nf.setMinimumFractionDigits(0);
				DecimalFormat df = new DecimalFormat("#,##0.00");
				intent.setClass(this, ShareActivity.class);
				intent.putExtra("type", "single");
				String shareSymbol = "";
				if(detail.getSecSymbol()!=null){
					// 以6开头的为沪市股票，其余为深市
					if(detail.getSecSymbol().indexOf('6') == 0 ){
						shareSymbol = "sh" + detail.getSecSymbol();
					}else{
						shareSymbol = "sz" + detail.getSecSymbol();
					}
				}
				ForecastList mForecastList = null;
				// Only the first forecast fills the description and title; when there is none,
				// ShareActivity gets only the type and url.
				if(detail.getForecast() !=null && detail.getForecast().size() > 0){
					mForecastList = detail.getForecast().get(0);
					if(mForecastList != null){
						intent.putExtra("description", "上涨概率"+nf.format(mForecastList.getFrcGainProb())+"，预计最高价"+df.format(mForecastList.getHighPrice())+"、最低价"+df.format(mForecastList.getLowPrice())+"，仓位建议"+nf.format(mForecastList.getPosition()));
						intent.putExtra("title", detail.getSecName()+"（"+detail.getSecSymbol()+"）"+mForecastList.getForecastDate()+"预测");
					}
				}
				intent.putExtra("url", AppConfig.SERVER_HOST+"share/sharestock.html"+"?symbol="+shareSymbol);
				intent.putExtras(bundle);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "请先选择股票。", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.buy:
			index=1;
             // The buy and sell buttons first check the session on the server; IsLoginSynctask
             // reads index to pick the screen.
             new IsLoginSynctask().execute();
			break;
		case R.id.sell:
			index=0;
			new IsLoginSynctask().execute();
			break;
		case R.id.trading://显示PopuptWindow
			    initPopuptWindow();
			break;
		case R.id.rises:
			// zhd "1" records a rise vote and "0" a fall vote; the popup closes whether or not the
			// request is sent.
			if(isRise){
				index = 1;
				String zhd="1";
				new LookStockincreaseBullish(mSymbol, zhd).execute();
			}else{
				Toast.makeText(this, R.string.stock_detail_isrise, Toast.LENGTH_SHORT).show();
			}
			hidePopupWindow();
			break;
		case R.id.fall: 
			if(isFall){
				index = 2;
				String zhd="0";
				new LookStockincreaseBullish(mSymbol, zhd).execute();
			}else{
				Toast.makeText(this, R.string.stock_detail_isfall, Toast.LENGTH_SHORT).show();
			}
			hidePopupWindow();
			break;
		}
	}
	
	/**
	 * @description分享dialog
	 * @param isPush 是否传分享图片
	 * @param shareType 分享类型
	 */
	private void craetDialog(boolean isPush,int shareType){
		// Inflates the share dialog and routes its cancel and push buttons to onClick; isPush
		// hides the app image and name.
		View layout = getLayoutInflater().inflate(R.layout.push_dialog,null);
		TextView cancal = (TextView) layout.findViewById(R.id.cancal);
		TextView push = (TextView) layout.findViewById(R.id.push);
		ImageView apkImg = (ImageView) layout.findViewById(R.id.apk_img);
		TextView apkName = (TextView) layout.findViewById(R.id.apk_name);
		if(isPush){
			apkImg.setVisibility(View.GONE);
			apkName.setVisibility(View.GONE);
		}else{
			apkImg.setVisibility(View.VISIBLE);
			apkName.setVisibility(View.VISIBLE);
		}
		cancal.setOnClickListener(this);
		push.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		alert = builder.create();
		alert.show();
	}
	
	
	/*****
	 * 分享列表选择
	 ****/
	private void craetShareListe(){
		// Each share option and the cancel area route back to this activity's onClick.
		View layout = getLayoutInflater().inflate(R.layout.share_list_dialog,null);
		LinearLayout shareWechat = (LinearLayout) layout.findViewById(R.id.wechat);
		LinearLayout shareSina = (LinearLayout) layout.findViewById(R.id.sina_share);
		LinearLayout shareWecrie= (LinearLayout) layout.findViewById(R.id.wechat_wecrie);
		RelativeLayout shareCanal= (RelativeLayout) layout.findViewById(R.id.share_cancal);
		shareWechat.setOnClickListener(this);
		shareSina.setOnClickListener(this);
		shareWecrie.setOnClickListener(this);
		shareCanal.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		shareList = builder.create();
		shareList.getWindow().setGravity(Gravity.BOTTOM);
		shareList.show();
			 // The width is set after show(), stretching the bottom dialog to the full display
			 // width.
			 WindowManager m = getWindowManager();
			 Display d = m.getDefaultDisplay(); 
			 WindowManager.LayoutParams p = shareList.getWindow().getAttributes();
			 p.width = d.getWidth();
			 shareList.getWindow().setAttributes(p);
		}

	/**
	 * 显示PopupWindow
	 */
	
	private void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.stock_trading, null);
		// Builds the popup with a fixed width of 370 pixels and focus enabled.
		popupWindow = new PopupWindow(popupWindow_view,370, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the popup content closes it and drops the reference, so
				// hidePopupWindow later sees null and does nothing.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		popupWindow.showAsDropDown(tradingBtn);
	
			LinearLayout clickRises =(LinearLayout) popupWindow_view.findViewById(R.id.rises);
			LinearLayout clickFall = (LinearLayout) popupWindow_view.findViewById(R.id.fall);
			risesText = (TextView) popupWindow_view.findViewById(R.id.rose_num);
			descendText = (TextView) popupWindow_view.findViewById(R.id.fall_num);
			// The vote counts come from the latest detail; without one both counts show 0.
			if(detail!=null){
				descendText.setText(detail.getSecBearishViews()+"");//看跌
				risesText.setText(detail.getSecBullishViews()+"");//看涨
			}else{
				descendText.setText("0");//看跌
				risesText.setText("0");//看涨
			}
			clickRises.setOnClickListener(this);
			clickFall.setOnClickListener(this);
	}
	/**
	 * 删除自选股
	 **/
	private void deleteStock(String symbol) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();	
		requestparms.add(new BasicNameValuePair("symbol", symbol));
		AsyncTaskMethodUtil.getInstances(mContext).deleteWatch(StockDetailsActivity.this,requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				// The callback treats an Integer 0 as success; any other value shows a failure
				// toast, and a null result shows nothing.
				if (result != null) {
					Integer integer = (Integer)result;
					if (result != null && integer.intValue()==0) {
						isAdded =false;
						notifTitle();
						Toast.makeText(mContext, "删除自选股成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "抱歉，删除自选股失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * 新增自选股
	 **/
	private void addStock(String symbol) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("symbol", symbol));
		AsyncTaskMethodUtil.getInstances(mContext).addSingleWatch(StockDetailsActivity.this, requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				if (result != null) {
					Integer integer = (Integer)result;
					if (result != null && integer.intValue()==0) {
						// On success the title switches to the remove state with no refetch of the
						// list.
						isAdded =true;
						notifTitle();
						Toast.makeText(mContext, "添加自选股成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "抱歉，添加自选股失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/*************************************************************************************
	 * 刷新自选列表 广播监听
	 ************************************************************************************
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals(
					"refreshOrderListReceiverAction")) {
				// Always refetches from the server, even when the screen is in local mode.
				getWatchList();
			}
		}
	};
	
	/**
	 * 关闭 PopuptWindow
	 */
	private void hidePopupWindow() {
		// Checks for null because the popup touch listener can clear popupWindow.
		if ((null != popupWindow && popupWindow.isShowing())) {
			popupWindow.dismiss();
		}
	}
	
	private WebViewClient wClient = new WebViewClient() {
		
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// The page gets its data only when a Security was passed; entering with a StockDetail
			// extra loads the page but never calls setSymbol.
			if(security != null){
				String symbol = security.getSymbol();
				
				String reUrl = AppConfig.SERVER_HOST + "api/forecast/selfAnalyse";
				// Membership level code sent to the page: diamond 3, gold 2, basic 1, and 0 for an
				// empty or unknown level.
				int states = 0;
				if(!TextUtils.isEmpty(HttpClientHelper.accVipLevel)){
					if("MEM_DIAMOND".equals(HttpClientHelper.accVipLevel)){
						states = 3;
					}else if("MEM_GOLD".equals(HttpClientHelper.accVipLevel)){
						states = 2;
					}else if("MEM_BASIC".equals(HttpClientHelper.accVipLevel)){
						states = 1;
					}
				}
				// Calls the page function setSymbol with the symbol, the level code and the
				// forecast API URL, each as a quoted string.
				String setsymbol = "javascript:setSymbol('"+symbol+"','"+String.valueOf(states)+"','"+reUrl+"')";
				mWebView.loadUrl(setsymbol);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Stops the load after an error so the page does not keep trying.
			view.stopLoading();
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link inside this same WebView and returns true so no outside app takes
			// it.
			view.loadUrl(url);
			return true;
		}
	};
	
	class LookStockincreaseBullish extends AsyncTask<String, Void, String>{
		private String symbol;
		private String zhd;
		
		public LookStockincreaseBullish(String symbol,String zhd){
			this.symbol = symbol;
			this.zhd = zhd;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String resultData = null;
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("symbol", symbol));
			params1.add(new BasicNameValuePair("zhd", zhd));

			String url =AppConfig.SERVER_HOST + "api/security/increaseBullish";

			try {
				String data = HttpClientHelper.getDataFromServer(
						StockDetailsActivity.this, url, params1);
				resultData = data;
				Logger.w("点击看涨看跌返回数据:", resultData);
			} catch (Exception e) {
				e.printStackTrace();
				resultData = null;
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String data) {
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
                       int erroCode = jsonObject.getInt("errorCode");
                       // errorCode 0 is success: the details are fetched again to refresh counts,
                       // and the matching vote flag is turned off.
                       if(erroCode ==0){
                    	   getStockDetailInfo();
                    	   if(zhd != null && zhd.equals("0")){
                    		   Toast.makeText(StockDetailsActivity.this, R.string.stock_detail_success_fall, Toast.LENGTH_SHORT).show();
                    		   isFall = false;
                    	   }else if(zhd != null && zhd.equals("1")){
                    		   Toast.makeText(StockDetailsActivity.this, R.string.stock_detail_success_rise, Toast.LENGTH_SHORT).show();
                    		   isRise = false;
                    	   }
                       }else{
                    	   Toast.makeText(StockDetailsActivity.this, R.string.stock_detail_failure, Toast.LENGTH_SHORT).show();
                       }		
	                 } catch (Exception e) {
						e.printStackTrace();
					}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	
	/**
	 * Fetches the detail JSON for a symbol and builds a new StockDetail from the fields under
	 * "object".
	 */
	class StockSecDetailInfo extends AsyncTask<String, Void,String>{
		private String symbol;
		
		public StockSecDetailInfo(String symbol){
			this.symbol = symbol;
		}
		@Override
		protected String doInBackground(String... params) {
			String resultData = null;
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("symbol", symbol));
			String url = AppConfig.SERVER_HOST + "api/security/getSecDetail";
			try {
				String data = HttpClientHelper
						.getDataFromServer(StockDetailsActivity.this, url,params1);
				resultData = data;
				Logger.w("获取股票详情的信息:", data);
			} catch (Exception e) {
				e.printStackTrace();
				resultData = null;
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String data) {
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject jsonObject2 = jsonObject.getJSONObject("object");
					detail = new StockDetail();
					detail.setSecBearishViews(jsonObject2.getInt("secBearishViews"));
					detail.setSecBullishViews(jsonObject2.getInt("secBullishViews"));
					detail.setSecCommentCount(jsonObject2.getInt("secCommentCount"));
					detail.setSecId(jsonObject2.getInt("secId"));
					detail.setSecKeys(jsonObject2.getString("secKeys"));
					detail.setSecLastUpdate(jsonObject2.getString("secLastUpdate"));
					detail.setSecName(jsonObject2.getString("secName"));
					detail.setSecStatus(jsonObject2.getString("secStatus"));
					detail.setSecSymbol(jsonObject2.getString("secSymbol"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 // Writes the counts into the popup text views, which are only assigned once
			 // initPopuptWindow has run.
			 descendText.setText(detail.getSecBearishViews()+"");//看跌
			 risesText.setText( detail.getSecBullishViews()+"");//看涨
			 commentsBtn.setText( detail.getSecCommentCount()+"条评论");//评论
		}

		@Override
		protected void onPreExecute() {
		}
		
	}
	
	class IsLoginSynctask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String returnData = null;	
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			   
			// Sends no parameters; the session check depends only on the cookies HttpClientHelper
			// sends.
			String url =AppConfig.SERVER_HOST+ "api/checkLogin";
			
			try {
				returnData = HttpClientHelper.getDataFromServer(StockDetailsActivity.this,url, params1);
				Logger.w("login登陆返回", returnData + "");
			} catch (Exception e) {
				e.printStackTrace();
				returnData = null;
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(String data) {
			// Does nothing when the response is empty or the text "null", or when no Security was
			// passed in.
			if (data != null && security !=null && !"".equals(data) && !"null".equals(data) ) {

				try {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					JSONObject jsonObject = new JSONObject(data);
					int errorCode = jsonObject.getInt("errorCode");
					
					// errorCode -999 means the session is gone and leads to login; any other code
					// goes to trading.
					if(errorCode == -999){
						intent.putExtra("isFinish", true);
						intent.setClass(StockDetailsActivity.this, LoginActivity.class);
						startActivity(intent);
					}else{
						if(index==1){
							intent.putExtra("stkcode", mSymbol);
							// Buying passes the holding only when its quantity is a non-zero
							// multiple of 100, so 300 is passed and 250 is not.
							if(wareHouse != null &&  wareHouse.getRebalQt() != 0 && wareHouse.getRebalQt() % 100 ==0){
									bundle.putSerializable("wareHouse", wareHouse);
								}
							intent.putExtras(bundle);
							intent.setClass(StockDetailsActivity.this, BuyActivity.class);
							startActivity(intent);
						}else{
							intent.putExtra("stkcode", mSymbol);
							// Selling passes the holding for any non-zero quantity.
							if(wareHouse != null && wareHouse.getRebalQt() != 0){
								bundle.putSerializable("wareHouse", wareHouse);
							}
							intent.setClass(StockDetailsActivity.this, SellActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
}
