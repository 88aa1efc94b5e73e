/*
 * Shows a campus investment competition screen with three parts: a header filled from a contestant
 * request, a looping advertisement carousel, and a WebView showing the competition rules page.
 * onCreate builds the views and the WebView, which also sends the title request, and then asks for
 * the COMPETITION ads. When the ads arrive, the carousel gets ads.size()+2 pages, with a copy of
 * the last ad in front and of the first ad at the end, so swiping wraps around. The page listener
 * and myHandler share moment and isContinue to auto-advance every three seconds unless the user is
 * dragging. Rules-host pages can call jsCall.viewDetail to open portfolio or security details.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.CompetitionEntity;
import com.velnorel.win9008.entity.Contestants;
import com.velnorel.win9008.entity.InforAdsAppAd;
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackErrorMessageListener;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 里面包含一个webView类,为加载web页面所用
 */
public class CampusInverstmentCompetitionMoreActivity extends BaseFragmentActivity implements OnClickListener{

    /**
     * Shows the rules page; the back key walks its history, and onDestroy tears it down.
     */
    private WebView helpWebView;
    private ProgressBar pbar;
	private Context mContext;
	private String symbol;
	private TextView winTitle;
	private TextView winTitleDate;//比赛时间
	private ImageView win_left_icon;

    // 广告位
    private List<InforAdsAppAd> ads;
    private ViewPager mViewPager;
    private ViewGroup mViewGroup;
    /**
     * One dot per carousel page, so a dot index equals a page index; the first and last dots
     * belong to the wrap copies and stay hidden.
     */
    private ImageView[] tips; // 图标
    /**
     * Carousel pages: index 0 holds the last ad, index ads.size()+1 holds the first ad, and each
     * index i in between holds ads.get(i-1).
     */
    private ImageView[] mImageViews; // 图象
    /**
     * Message code that myHandler's switch treats as an auto-scroll tick.
     */
    private final int what = 0;
    /**
     * Cleared while the user drags and set again when the pager settles; myHandler only advances
     * while it is true.
     */
    private boolean isContinue = true;
    /**
     * Delay in milliseconds between auto-scroll ticks.
     */
    private final int time = 3000;
    /**
     * Page the next tick shows; it starts at 1 because page 0 is the wrap copy of the last ad.
     */
    private int moment = 1;
    private DisplayImageOptions options;

    private static final String COMPETITION_RULE_URL = "http://mtest.competition.example/app/competition_rule/index.html";
    
	/**
	 * Created during field initialisation on the main thread, so JsObject can use it to move
	 * bridge calls off the JavaScript thread.
	 */
	Handler handler = new Handler();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_campus_competition_more);
	mContext = this;
	// initViews runs first because initEvents and the ads callback use the views it binds.
	initViews();
	initEvents();
    getAdsList();
    }
    
    /**
     * Sends an empty parameter list; the callback sets the title and the date range only when
     * title, start and end are all non-empty, otherwise the headers keep their layout text.
     * Example: start A and end B show as "A至B".
     */
    public void getCompetitionMsg(){
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        AsyncTaskMethodUtil.getInstances(mContext).getCampusInvestmentContestant(mContext, requestparms, new DataCallBackErrorMessageListener(){

            @Override
            public void dataCallBack(Object result, String errorMessage) {
                if(result != null){
                    Contestants contestants = (Contestants) result;
                    if(contestants != null && contestants.getObject() != null 
                            && contestants.getObject().getCompetition() != null){
                       CompetitionEntity competitionEntity = contestants.getObject().getCompetition();
                       if(!TextUtils.isEmpty(competitionEntity.getCmpTitle()) && !TextUtils.isEmpty(competitionEntity.getCmpStartDate()) && !TextUtils.isEmpty(competitionEntity.getCmpEndDate())){
                           winTitle.setText(competitionEntity.getCmpTitle());
                           winTitleDate.setText(competitionEntity.getCmpStartDate() + "至" + competitionEntity.getCmpEndDate());
                       }
                    }
                }
            }
        });
    }
    
    /**
     * 屏幕中如果有 webView，那么点击系统返回按钮的时候，曾返回浏览历史
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returns true only when a back press is used up by the WebView's history; a back press with
    // no history finishes the activity and returns false, and other keys also return false.
    boolean flag = false;
	if ((keyCode == KeyEvent.KEYCODE_BACK)
		&& helpWebView.canGoBack()) {
		helpWebView.goBack(); // goBack()表示返回webView的上一页面
		flag = true;
	} else if (keyCode == KeyEvent.KEYCODE_BACK) {
	    finish();
	}
	return flag;
    }

	@Override
	protected void initViews() {
		win_left_icon=(ImageView) findViewById(R.id.win_left_icon);
		winTitle=(TextView) findViewById(R.id.win_title);
		winTitleDate=(TextView) findViewById(R.id.win_title_date);
		ads = new ArrayList<InforAdsAppAd>();

		// Ad images are cached in memory and on disk and are turned according to their EXIF data.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
		    .cacheOnDisk(true).considerExifParams(true)
		    .build();

		mViewPager = (ViewPager) this
		    .findViewById(R.id.viewPager);
		mViewGroup = (ViewGroup) findViewById(R.id.viewGroup);
	
		pbar = (ProgressBar) findViewById(R.id.pbar);
	
		helpWebView = (WebView) findViewById(R.id.helpWebView);
	
		WebSettings webSettings = helpWebView.getSettings();
		// JavaScript is needed for the rules page and for the jsCall bridge added below.
		webSettings.setJavaScriptEnabled(true); // 允许webView执行js脚本
		webSettings.setPluginsEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		// Runs before loadUrl, so whatever setCookieUpdate sets is in place for the first request.
		if(HttpClientHelper.cookieStore != null){
			Utils.setCookieUpdate(mContext);
		}
		getCompetitionMsg();
		// The clients, download listener and bridge are set before loadUrl so that the first load
		// already goes through them; JavaScript reaches JsObject under the name jsCall.
		helpWebView.setWebChromeClient(wcClient);
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.addJavascriptInterface(new JsObject(), "jsCall");
		helpWebView.setWebViewClient(wClient);
		helpWebView.loadUrl(COMPETITION_RULE_URL);
	}

	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	/**
     * 获取广告条列表
     */
    public void getAdsList() {

	List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
	// Asks only for ads of the COMPETITION type.
	requestparms.add(new BasicNameValuePair("adsType", "COMPETITION"));
	AsyncTaskMethodUtil.getInstances(mContext).getAdsList(
	    mContext, requestparms,
	    new DataCallBackErrorMessageListener() {
		@Override
		public void dataCallBack(Object result,
			String errorMessage) {
		    if (result != null) {
        			// Queues the first auto-scroll tick three seconds ahead; by then this callback
        			// has finished and the adapter is set, and each tick queues the next, so this
        			// single message starts a loop that lasts until onDestroy clears the queue.
        			Message msg = myHandler.obtainMessage();
        			msg.what = what;
        			myHandler.sendMessageDelayed(msg, time); // 延时
        			
        			InforAdsExample adsEntity = (InforAdsExample) result;
        			
        			// Replaces the old list with the new ads instead of appending to it.
        			ads.clear();
        			ads.addAll(adsEntity.getObject().getAppAds());
        			
        			// 将图象已经圆点显示在首页上
        			tips = new ImageView[ads.size() + 2]; // 将点点加入到ViewGroup中
        			// Removes dots from an earlier response so they are not added twice.
        			while (mViewGroup.getChildCount() > 0) { // 判断是否第一次进行初使化，是则删除页面上所有的View
        			    mViewGroup.removeViewAt(0);
        			}
        			// Example with 3 ads: tips has 5 entries; index 0 and index 4 are hidden,
        			// index 1 is focused, and indexes 2 and 3 are unfocused.
        			for (int i = 0; i < tips.length; i++) { // 定义个数组记录圆点
        			    ImageView imageView = new ImageView(mContext);
        			    LayoutParams mLayoutParams = new ViewGroup.LayoutParams(10, 10);
        			    imageView.setLayoutParams(mLayoutParams);
        			    tips[i] = imageView;
        			    if (i == 0) {
        				tips[i].setVisibility(View.GONE);
        			    } else if (i == 1) {
        				tips[i].setVisibility(View.VISIBLE);
        				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
        			    } else if (i > 1 && i < tips.length - 1) {
        				tips[i].setVisibility(View.VISIBLE);
        				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
        			    } else {
        				tips[i].setVisibility(View.GONE);
        			    }
        				
        			    // addView below applies these WRAP_CONTENT params with 5-pixel side
        			    // margins, which replace the 10x10 params set above.
        			    LinearLayout.LayoutParams r_LayoutParams = new LinearLayout.LayoutParams(
        			    		new ViewGroup.LayoutParams(
        						ViewGroup.LayoutParams.WRAP_CONTENT,
        						ViewGroup.LayoutParams.WRAP_CONTENT));
        			    r_LayoutParams.leftMargin = 5;
        			    r_LayoutParams.rightMargin = 5;
        			    mViewGroup.addView(imageView, r_LayoutParams);
        			}
        
        			// Same length as tips, so a selected page index can be used directly to pick
        			// its dot.
        			mImageViews = new ImageView[ads.size() + 2];
        
        			for (int i = 0; i < mImageViews.length; i++) {
        			    ImageView imageView = new ImageView(mContext);
        			    mImageViews[i] = imageView;
        			    LayoutParams mParams = new LayoutParams(
        			            LayoutParams.WRAP_CONTENT,
        			            LayoutParams.WRAP_CONTENT);
        			    imageView.setLayoutParams(mParams);
        			    mImageViews[i].setScaleType(ScaleType.FIT_XY);
        			}
        
        			ImageLoader mImageLoader = ImageLoader.getInstance();
        			// 加载图片，首尾两张分别为最后一条和第一条广告
        			for (int i = 0; i < mImageViews.length; i++) {
        				try {
        					if (i == 0) {
        						if (ads.size() > 0) {
        							mImageLoader.displayImage(ads.get(ads.size() - 1)
        							    .getAdsImageUrl(), mImageViews[i],
        							    options);
        						}	
        					} else if (i == mImageViews.length - 1) {
        						mImageLoader.displayImage(
        						    ads.get(0).getAdsImageUrl(),
        						    mImageViews[i], options);
        					} else {
        						mImageLoader.displayImage(
        						    ads.get(i - 1).getAdsImageUrl(),
        						    mImageViews[i], options);
        					}
        				} catch (Exception e) {}
        			}
        			// Page 1 shows the first real ad; the listener is attached after
        			// setCurrentItem, so this first jump does not reach onPageSelected.
        			mViewPager.setAdapter(new MyAdapter());
        			// 设置当先第几張
        			mViewPager.setCurrentItem(moment);
        			mViewPager.setOnPageChangeListener(onPageChangeListener);
		    	}else{
		    		// Shown only when the request gives no result.
		    		Toast.makeText(mContext, "网络请求异常，请检查手机网络情况", Toast.LENGTH_SHORT).show();
		    	}
			}
	    });
    }

    /**
     * 实现分栏中滑动效果
     */
    public class MyAdapter extends PagerAdapter {

	/**
	 * Equals ads.size()+2, so every position is below the length and the modulo in the methods
	 * below returns the position itself.
	 */
	@Override
	public int getCount() {
	    return mImageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
	    return view == object;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
	    ((ViewPager) view).removeView(mImageViews[position
		    % mImageViews.length]);
	}

	@Override
	public Object instantiateItem(View view, final int position) {
	    try {
		((ViewPager) view).addView(mImageViews[position
			% mImageViews.length], 0);
		mImageViews[position % mImageViews.length]
			.setOnClickListener(new OnClickListener() {
	
			    @Override
			    public void onClick(View v) {
		
			    	Intent intent = new Intent();
			    	try {
						// Records a statistics event before the ad's action is handled.
						StatService.onEvent(mContext, "index_bottom_adv",
						    "加号广告", 1);
						// Maps wrap pages back to real ads. Example with 3 ads: page 0 maps to
						// ads[2], page 4 maps to ads[0], and page 2 maps to ads[1].
						int entityPosition = 0;
						if(position == 0){
							entityPosition = ads.size()-1;
						}else if(position == mImageViews.length - 1){
							entityPosition = 0;
						}else{
							entityPosition = position - 1;
						}
						// For the MUI type, the action link is JSON whose actionName is a class
						// name and whose actionParams is a JSON string; each of its keys becomes a
						// string extra, so {"id":5} gives extra id="5". A missing key or an
						// unknown class lands in the catch and opens nothing.
						if (ads.get(entityPosition).getAdsActionType().equalsIgnoreCase("MUI")) {
						    JSONObject actionParams = new JSONObject(ads.get(entityPosition).getAdsActionLink());
						    String actionName = actionParams.getString("actionName");
						    Class nextActionClass = Class.forName(actionName);
						    String jsonStr = actionParams.getString("actionParams");
						    JSONObject jsonObject = new JSONObject(jsonStr);
						    if (!TextUtils.isEmpty(actionName)) {
							intent = new Intent(mContext, nextActionClass);
							Iterator<?> mIterator = jsonObject.keys();
							while (mIterator.hasNext()) {
							    String key = mIterator.next()
								    + "";
							    intent.putExtra(
								    key,
								    jsonObject
									    .get(key)
									    + "");
							}
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						    }

						} else {
						    // Any other type opens the ad link in CustomWebViewActivity, along
						    // with the ad title and the "gone" extra.
						    intent = new Intent(
							    mContext,
							    CustomWebViewActivity.class);
						    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						    intent.putExtra(
							    "url",
							    ads.get(entityPosition)
								    .getAdsActionLink());
						    intent.putExtra("gone",
							    "gone");
						    intent.putExtra("title",
							    ads.get(entityPosition)
								    .getAdsTitle());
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

	    return mImageViews[position % mImageViews.length];
	}
    }

    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

	@Override
	public void onPageScrollStateChanged(int state) {
	    // Dragging pauses auto-advance; settling resumes it and syncs moment to the page the user
	    // reached.
	    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
		isContinue = false;
	    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
		isContinue = true;
		moment = mViewPager.getCurrentItem();
	    }
	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat,
		int paramInt2) {
	}

	@Override
	public void onPageSelected(int position) {

	    // Turns the wrap pages into real ones. Example with 3 ads: selecting page 0 jumps to page
	    // 3 (the last ad), and selecting page 4 jumps to page 1 (the first ad). In both branches
	    // moment ends up as pageIndex.
	    int pageIndex = position;
	    if (position == 0) {
		pageIndex = ads.size(); // 将上一条广告条加到了首条广告条，从第一条前往前一条应该接到最后一条广告条
	    } else if (position == ads.size() + 1) { // 最后一条广告位加到了首位，故应从第一条广告的位置接着滑动
		pageIndex = 1;
	    }

	    if (position != pageIndex) {
		moment = pageIndex;
	    } else {
		moment = position;
	    }
	    // Jumps without animation so the move from a wrap copy to its real page cannot be seen.
	    mViewPager.setCurrentItem(moment, false); // 通过判断获得结果重新返回初始位置，点中滑动不受影响
	    // Only the dot at moment is focused; since wrap pages are redirected, the hidden first and
	    // last dots end up unfocused.
	    for (int i = 0; i < tips.length; i++) {
		if (i == moment) {
		    tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
		} else {
		    tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
		}
	    }

	}

    };

    /**
     * 广告滚动器
     */
    private Handler myHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    // Each tick shows moment and then advances it, wrapping after the last real ad. Example
	    // with 3 ads: pages 1, 2, 3, 1, 2 and so on.
	    switch (msg.what) {
	    case what:
		if (isContinue) {
		    mViewPager.setCurrentItem(moment);
		    if (moment == ads.size()) {
			moment = 1;
		    } else {
			moment++;
		    }
		}
		// Queues the next tick even while paused, so the loop keeps running during a drag and
		// resumes as soon as isContinue is true.
		msg = myHandler.obtainMessage();
		msg.what = what;
		myHandler.sendMessageDelayed(msg, time);
		break;
	    }
	    super.handleMessage(msg);
	}

    };
    @Override
	public void onClick(View v) {
		SecurityDB secDb = new SecurityDB(this);
		Security currentSec = secDb.getSecBySymbol(symbol);
		int secId = 0;
		if(currentSec != null){
			secId = currentSec.getId();
		}
	}
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Clears every pending tick so the scroll loop stops and does not touch views after
    	// destruction.
    	myHandler.removeCallbacksAndMessages(null);
    	if(helpWebView != null){
    		// Stops the page, clears its cache and history, and destroys the WebView so that it
    		// releases its resources.
    		helpWebView.stopLoading();
    		helpWebView.removeAllViews();
    		helpWebView.clearCache(true);
    		helpWebView.clearHistory();
    		helpWebView.destroy();
    		Logger.w("tester", "webView已销毁");
    	}
    }
    /**
     * True only for http or https URLs whose host matches the rules page host, ignoring case; a
     * null or empty URL returns false, and so does a URL without a host.
     */
    private boolean isCompetitionPage(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri page = Uri.parse(url);
		String scheme = page.getScheme();
		String host = page.getHost();
		String homeHost = Uri.parse(COMPETITION_RULE_URL).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(homeHost);
	}

    private class JsObject{
		@JavascriptInterface
		public void viewDetail(final String value){
			// Bridge calls arrive on a WebView background thread, so the work is posted to the
			// main thread, where the WebView's URL can be read and activities started.
			handler.post(new Runnable() {
				 @Override
				 public void run() {
					// Acts only while the WebView is showing a page on the rules host.
					if (helpWebView == null || !isCompetitionPage(helpWebView.getUrl())) {
						return;
					}
					try {
						// The value must be JSON with a type: "portfolio" needs plnId, and
						// "security" needs a symbol, which is looked up in SecurityDB and passed
						// as the serializable "symbol" extra. Any other type is ignored, and
						// missing keys end in the JSONException catch.
						JSONObject jsonObject = new JSONObject(value);
						if("portfolio".equals(jsonObject.getString("type"))){//投资组合
							Intent intent = new Intent();
							intent.putExtra("plnId", jsonObject.getString("plnId"));
							intent.setClass(CampusInverstmentCompetitionMoreActivity.this, PortfoDetailsActivity.class);
							startActivity(intent);
						}else if("security".equals(jsonObject.getString("type"))){//资产
							Intent intent = new Intent();
							intent.setClass(CampusInverstmentCompetitionMoreActivity.this, StockDetailsActivity.class);
							Bundle bundle = new Bundle();
							SecurityDB secDb = new SecurityDB(CampusInverstmentCompetitionMoreActivity.this);
							Security security = secDb.getSecBySymbol(jsonObject.getString("symbol"));
							bundle.putSerializable("symbol", security);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
				}
			});
	
		}
	}
    
    private WebChromeClient wcClient
    = new WebChromeClient() {

    	@Override
    	public void onReceivedTitle(WebView view, String title) {
    		super.onReceivedTitle(view, title);
    	}

    	@Override
    	public void onProgressChanged(WebView view, int newProgress) {
    		super.onProgressChanged(view, newProgress);
    		// The bar follows load progress and is hidden once progress reaches 100.
    		pbar.setProgress(newProgress);
    		pbar.postInvalidate();
    		if (pbar != null) {
    			if (newProgress == 100) {
    				pbar.setVisibility(View.GONE);
    			}
    		}
    	}

    	@Override
    	public boolean onJsAlert(WebView view, String url, String message,
    			final JsResult result) {
    		// Alerts are confirmed at once without showing a dialog.
    		result.confirm();
    		return true;
    	}

    	@Override
    	public boolean onJsPrompt(WebView view, String url, String message,
    			String defaultValue, final JsPromptResult result) {
    		// Prompts and confirms are cancelled without a dialog, so prompt() gets null and
    		// confirm() gets false in the page.
    		result.cancel();
    		return true;
    	}

    	@Override
    	public boolean onJsConfirm(WebView view, String url, String message,
    			final JsResult result) {
    		result.cancel();
    		return true;
    	}

    };

    private WebViewClient wClient = new WebViewClient() {

    	@Override
    	public void onPageFinished(WebView view, final String url) {
    		super.onPageFinished(view, url);
    	}

    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		super.onPageStarted(view, url, favicon);
    	}

    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// Loads every link in this same WebView and returns true to show that the navigation
    		// was handled.
    		view.loadUrl(url);
    		return true;
    	}

    	@Override
    	public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) {
    		super.onReceivedError(view, errorCode, description, failingUrl);
    		// Stops loading once an error is reported.
    		view.stopLoading();
    	}

    	@Override
    	public void onReceivedSslError(WebView view,
    			SslErrorHandler handler, SslError error) {
    		// Cancels any load that has an SSL error.
    		handler.cancel();
    	}
    };
    /**
	 * 下载监听器
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			// Hands the download URL to whatever app handles ACTION_VIEW; if no app does,
			// startActivity throws ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
