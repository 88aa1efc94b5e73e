/*
 * Builds the home grid screen: it inflates a layout of tiles and sends every tile click through
 * one onClick switch that opens an activity. Many tiles first check login state
 * (HttpClientHelper.cookieStore) and per-feature flags in HttpClientHelper.infoMap. On view
 * creation and on each resume it asks the server whether stock forecast is open and swaps that
 * entry's icon. When getAdsList is called, it fills a looping ad ViewPager, which a self-reposting
 * Handler advances every VIEW_LOOP_TIME ms until onPauseThread removes the pending message. The
 * loop depends on shared state: advertisements, adviImageViews, tipsImageViews, currentItem and
 * isScrollEnable.
 */
package com.velnorel.win9008.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.LazyStocksActivity;
import com.velnorel.win9008.activity.MarketNanalyzeActivity;
import com.velnorel.win9008.activity.assess.BackTestingActivity;
import com.velnorel.win9008.activity.darkhouse.GraspStocksActivity;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.information.InformaTionActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.FinancialActivity;
import com.velnorel.win9008.activity.myself.MyBusinessActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.activity.mywatch.ForecastUpgradeVip;
import com.velnorel.win9008.activity.portfolio.CampusInvestmentCompetitionActivity;
import com.velnorel.win9008.activity.portfolio.PortConsultantActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfolioListActivity;
import com.velnorel.win9008.activity.portfolio.ProfitMasterActivity;
import com.velnorel.win9008.activity.portfolio.VIPAuthorityActivity;
import com.velnorel.win9008.activity.release.GoldernShareActivity;
import com.velnorel.win9008.activity.release.StockMineActivity;
import com.velnorel.win9008.activity.release.StockReleaseActivity;
import com.velnorel.win9008.activity.viewpoint.ViewPointListActivity;
import com.velnorel.win9008.activity.viparea.StockArtifactActivity;
import com.velnorel.win9008.activity.warehouse.WareHouseOptActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.InforAdsAppAd;
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.entity.InformaTionExample;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.RorLineChartView;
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
 *首页宫格
 */
public class HomeMoreFragment extends BaseFragment implements View.OnClickListener{

	private LinearLayout linearNewMine;
	/**
	 * Host activity, set in onCreate; every Intent, dialog and preference helper in this class is
	 * built from it.
	 */
	private Context mContext;
	public RorLineChartView rorLineChartView;
	/**
	 * Delay in milliseconds between automatic ad page advances, also used for the first post made
	 * in getAdsList.
	 */
	private final int VIEW_LOOP_TIME = 3000;
	private TextView tvFinancial;
	private Dialog dialog;
	private List<InforAdsAppAd> advertisements; 
	private ViewGroup mViewGroup;
	private DisplayImageOptions options;
	/**
	 * Drives the ad carousel: each IMAGE_WHAT_FLAG message shows currentItem, moves it forward and
	 * posts the next message. One posted message therefore keeps the loop alive until
	 * onPauseThread removes it.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IMAGE_WHAT_FLAG:
				// isScrollEnable is false while the user drags, so the timer skips moving pages
				// but keeps ticking.
				if (isScrollEnable) {
					mViewPager.setCurrentItem(currentItem);
					// With 3 ads (pages 0 to 4), showing page 3 moves currentItem to 4, the
					// padding copy of the first ad; onPageSelected then maps page 4 back to page
					// 1.
					if(currentItem == advertisements.size()) {
						currentItem = advertisements.size() + 1;
					} else {
						currentItem++;
					}
					
				}
				// Reposted whether or not the page moved, so the loop survives a drag and resumes
				// once settling sets isScrollEnable again.
				Message message = myHandler.obtainMessage();
				message.what = IMAGE_WHAT_FLAG;
				myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * A final int with a constant initializer is a compile-time constant, which lets it serve as
	 * the case label in myHandler even though it is declared below it.
	 */
	private final int IMAGE_WHAT_FLAG = 0;
	private boolean isScrollEnable = true;
	private ViewPager mViewPager;
	/**
	 * Sized advertisements.size() + 2: index 0 and the last index are padding pages that repeat
	 * the last and first ads.
	 */
	private ImageView[] adviImageViews; // 广告图片
	/**
	 * Indicator dots, one per page including the two padding pages, which are hidden.
	 */
	private ImageView[] tipsImageViews; // 指示图
	private int index = 0; // 当前第一个可见图片得索引
	/**
	 * Starts at 1 because page 0 is the padding copy of the last ad, so 1 is the first real ad.
	 */
	private int currentItem = 1; // 当前显示得内容
	private LinearLayout linearVelnorel;
	private InformaTionExample informaTionExample;
	private LinearLayout morePageLayout;
	private LinearLayout linearStockForecast; 
	private ImageView forecastImg;
	/**
	 * Holds the "object" value of the forecast reply, not the reply's errorCode; 1 selects the
	 * alternate icon.
	 */
	private int errorCode;
	
	private LinearLayout cathLayout;
	private LinearLayout capitalLayout;
	private LinearLayout linearReference;
	private LinearLayout assessLayout;
	private LinearLayout newsLayout;
	private LinearLayout quotLayout;
	private LinearLayout lazyLayout;
	private LinearLayout fightLayout;
	private LinearLayout releaseLayout;
	private LinearLayout darkLayout;
	private LinearLayout memberNewsLayout;
	private LinearLayout hotNewsLayout;
	private LinearLayout selectStockLayout;
	private RelativeLayout investLayout;
	private RelativeLayout masterLayout;
	private TextView accountLayout;
	private SharePreferenceUtil share;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on mContext, which onCreate sets; the fragment lifecycle calls onCreate before
		// onCreateView.
		share = new SharePreferenceUtil(mContext, "win9008LocalCache");
		View view = inflater.inflate(R.layout.activity_home_more_page, null);
		linearNewMine = (LinearLayout) view.findViewById(R.id.linear_news_mine);//新闻 我的
		morePageLayout = (LinearLayout) view.findViewById(R.id.more_page_content);
		linearStockForecast = (LinearLayout) view.findViewById(R.id.linear_stock_forecast);
		forecastImg = (ImageView) view.findViewById(R.id.forecast_img);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		mViewGroup = (ViewGroup) view.findViewById(R.id.viewGroup);
		tvFinancial = (TextView) view.findViewById(R.id.tv_financial);
		rorLineChartView = (RorLineChartView) view.findViewById(R.id.ringChartView_profit);
		cathLayout = (LinearLayout) view.findViewById(R.id.linear_catch);//捕捉黑马
		capitalLayout = (LinearLayout) view.findViewById(R.id.linear_stock_capital);//股市资金
		linearReference = (LinearLayout) view.findViewById(R.id.linear_reference_stock);//参股牛股
		lazyLayout = (LinearLayout) view.findViewById(R.id.lazy_stocks_layout);//懒人选股
		assessLayout = (LinearLayout) view.findViewById(R.id.linear_assessment);//投资评测
		newsLayout = (LinearLayout) view.findViewById(R.id.linear_look_news);//资讯
		quotLayout = (LinearLayout) view.findViewById(R.id.linear_look_quotation);//行情
		fightLayout = (LinearLayout) view.findViewById(R.id.linear_fight);//交易大作战
		releaseLayout = (LinearLayout) view.findViewById(R.id.linear_release);//复盘
		darkLayout = (LinearLayout) view.findViewById(R.id.linear_dark_horset);//捕捉黑马
		memberNewsLayout = (LinearLayout) view.findViewById(R.id.linear_member_news); //会员观点
		hotNewsLayout = (LinearLayout) view.findViewById(R.id.linear_hot_news);//市场热点
		selectStockLayout = (LinearLayout) view.findViewById(R.id.linear_select_stock);//人工筛选
		investLayout = (RelativeLayout) view.findViewById(R.id.tougu_layout);//投顾
		masterLayout = (RelativeLayout) view.findViewById(R.id.shouyi_layout);//收益大师
		accountLayout = (TextView) view.findViewById(R.id.tv_transaction);//我的生意
		
		linearVelnorel = (LinearLayout) view.findViewById(R.id.linear_viewpager);
		
		// Listeners are wired before the forecast query, whose callback only touches forecastImg,
		// which is already found above.
		initEvents();
		isOpenStockFore();
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
		// Stays empty until a getAdsList reply fills it; the pager code indexes into it by page
		// position.
		advertisements = new ArrayList<InforAdsAppAd>();

		// Shared by every ad image load in getAdsList so that images are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		
		inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
		outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
	}
	
	/************************** 查询是否开通股票预测，并切换入口图标 ************************/
	private void isOpenStockFore(){
		// Sends no parameters. A reply like {"errorCode":0,"object":1} shows the second icon, and
		// any other "object" value shows the default one. A null or empty reply, or a nonzero
		// errorCode, leaves the icon unchanged; malformed JSON is only printed.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(mContext).isOpenStockFore(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				String data = (String) result;
				if(data != null && !"".equals(data)){
					try {
						JSONObject jsonObject = new JSONObject(data);
						int isSuccess = jsonObject.getInt("errorCode");
						if(isSuccess == 0){
							errorCode = jsonObject.getInt("object");
							if(errorCode == 1){
								forecastImg.setImageResource(R.drawable.stock_forecast_seletore_two);
							}else {
								forecastImg.setImageResource(R.drawable.stock_forecast_selector);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		// One Intent is shared by all cases and each branch sets its target class. A null
		// cookieStore is treated as logged out and leads to LoginActivity with isFinish true.
		// Gated features open only when infoMap holds 1 for their key; otherwise
		// VIPAuthorityActivity opens with a flag naming the feature (0 review, 1 selection, 2
		// fight, 3 assessment, 6 hot news, 7 reference stock).
		Intent intent = new Intent();
		int type = 0;
		switch (view.getId()) {
		case R.id.linear_viewpager:
			// Navigates only when a plan id is cached in preferences; with none, the tap does
			// nothing.
			if (!TextUtils.isEmpty(share.getVelnorelPlnId())) {
				intent.setClass(mContext,
						PortfoDetailsActivity.class);
				intent.putExtra("plnId", share.getVelnorelPlnId());
				mContext.startActivity(intent);
			}
			break;
			
		case R.id.tv_transaction:
			// Utils.setCookieUpdate runs before the business screen opens, and only for logged-in
			// users.
			if(HttpClientHelper.cookieStore != null) {
				Utils.setCookieUpdate(mContext);
				intent.setClass(mContext, MyBusinessActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				startActivity(intent);;
			}
			break;
		case R.id.tv_financial:
			intent.setClass(mContext, FinancialActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.tougu_layout: // 投顾
			intent.setClass(mContext, PortConsultantActivity.class);
			startActivity(intent);
			break;
		case R.id.shouyi_layout: // 收益大师
			intent.setClass(mContext, ProfitMasterActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_stock_capital:	//股市资金
			intent.setClass(mContext, MarketNanalyzeActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.linear_catch:	//捕捉黑马
			intent.putExtra("type", "every");
			intent.setClass(mContext, GraspStocksActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_news_mine: //我的
			if(HttpClientHelper.cookieStore != null) {
				intent.setClass(mContext, StockMineActivity.class);
				intent.putExtra("isFinish", true);
				startActivity(intent);
			} else {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);;
			}
			break;
		// This tile leads to the same business screen as tv_transaction, behind the same login
		// check.
		case R.id.linear_look_quotation:
			// 我的生意
			if(HttpClientHelper.cookieStore != null) {
				Utils.setCookieUpdate(mContext);
				intent.setClass(mContext, MyBusinessActivity.class);
				mContext.startActivity(intent);
			} else {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);;
			}
			break;
		case R.id.lazy_stocks_layout: //懒人选股
			intent.setClass(mContext, LazyStocksActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.linear_release:	//复盘
			if(HttpClientHelper.cookieStore == null) {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
			} else {
				// A null infoMap, or any value other than 1 for REVIVAL, sends the user to the VIP
				// page with flag 0.
				if(HttpClientHelper.infoMap != null && HttpClientHelper.infoMap.get("REVIVAL") == 1){
					intent.setClass(mContext, StockReleaseActivity.class);
				}else {
					intent.setClass(mContext, VIPAuthorityActivity.class);
					intent.putExtra("flag", 0);
				}
			}
			// Started after the branches so that whichever class was chosen (login, feature or VIP
			// page) is launched.
			mContext.startActivity(intent);
			break;
		case R.id.linear_select_stock: //人工筛选
			if(HttpClientHelper.cookieStore == null) {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
			} else {
				if(HttpClientHelper.infoMap != null && HttpClientHelper.infoMap.get("SELECTOR") == 1){
					intent.setClass(mContext, StockArtifactActivity.class);
				}else {
					intent.setClass(mContext, VIPAuthorityActivity.class);
					intent.putExtra("flag", 1);
				}
			}
			mContext.startActivity(intent);
			break;
		case R.id.linear_fight: //交易大作战
			if(HttpClientHelper.cookieStore == null) {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
			} else {
				if(HttpClientHelper.infoMap != null && HttpClientHelper.infoMap.get("OPTIMIZER") == 1){
					intent.setClass(mContext, WareHouseOptActivity.class);
				}else {
					intent.setClass(mContext, VIPAuthorityActivity.class);
					intent.putExtra("flag", 2);
				}
			}
			mContext.startActivity(intent);
			break;
		case R.id.linear_assessment: //投资评测
			if(HttpClientHelper.cookieStore != null) {
				
				if(HttpClientHelper.infoMap != null && HttpClientHelper.infoMap.get("BACKTEST") == 1){
					intent.setClass(mContext, BackTestingActivity.class);
				} else {
					intent.setClass(mContext, VIPAuthorityActivity.class);
					intent.putExtra("flag", 3);
				}
			} else {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
			}
			mContext.startActivity(intent);
			break;
		case R.id.linear_look_news: //资讯
			intent.setClass(mContext, InformaTionActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_dark_horset: //捕捉黑马
			// Logs the VIP level first; unlike the other gated tiles, this one checks only login
			// and not infoMap.
			Logger.w("会员等级", HttpClientHelper.accVipLevel);
			if(HttpClientHelper.cookieStore == null) {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);;
			} else {
				intent.setClass(mContext, GraspStocksActivity.class);
				mContext.startActivity(intent);
			}
			break;
		case R.id.linear_member_news: //会员观点
			Intent memberIntent = new Intent(mContext, ViewPointListActivity.class);
			mContext.startActivity(memberIntent);
			break;
		case R.id.linear_hot_news: //市场热点
			if(HttpClientHelper.cookieStore == null) {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
			} else {
				// Gated by VIP level string rather than infoMap: MEM_BASIC and MEM_GOLD see the
				// VIP page with flag 6, and every other level opens the portfolio list with type
				// 9.
				if(HttpClientHelper.accVipLevel.equals("MEM_BASIC") || HttpClientHelper.accVipLevel.equals("MEM_GOLD")){
					intent.setClass(mContext, VIPAuthorityActivity.class);
					intent.putExtra("flag", 6);
				}else {
					intent.setClass(mContext, PortfolioListActivity.class);
					intent.putExtra("name", "市场热点");
					intent.putExtra("type", 9);
				}
			}
			mContext.startActivity(intent);
			break;
		case R.id.linear_reference_stock: //参股牛股
			if(HttpClientHelper.cookieStore != null) {
				if(HttpClientHelper.infoMap != null && HttpClientHelper.infoMap.get("HOTSPOT") == 1){
					intent.setClass(mContext, GoldernShareActivity.class);
				}else {
					intent.setClass(mContext, VIPAuthorityActivity.class);
					intent.putExtra("flag", 7);
				}
				// Feature and VIP branches both launch from here; the logged-out branch launches
				// inside its own block.
				startActivity(intent);
			} else {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);;
			}
			break;
		case R.id.linear_stock_forecast:
			// Replaces the shared Intent with a fresh one before opening the competition screen,
			// so no extras carry over.
			intent = new Intent();
			intent.setClass(mContext, CampusInvestmentCompetitionActivity.class);
			startActivity(intent);
			break;
			
		// Comes from the cancel button that createDialog wires to this listener; dialog must
		// already have been built there.
		case R.id.tv_cancel_btn:
			dialog.dismiss();

			break;
		case R.id.tv_sure_btn:
			// Passes the local type, which this method never changes from 0, as the membership
			// level.
			intent.putExtra("level", type);
			intent.setClass(mContext, MyMemberActivity.class);
			startActivity(intent);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-queries on every resume so the forecast icon reflects any change made while another
		// screen was in front.
		isOpenStockFore();
	}

	/**
	 * Inflates a custom dialog layout and routes its two buttons to this fragment's onClick, which
	 * handles tv_cancel_btn and tv_sure_btn. The dialog is stored in the field so that those cases
	 * can dismiss it.
	 */
	private void createDialog(int type, String msg, boolean isShowTitle) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.common_dialog_general, null);
		builder.setView(view);
		TextView tvTitle = (TextView) view
				.findViewById(R.id.dialog_generic_htv_title);
		tvTitle.setText("提示");

		TextView tvHint = (TextView) view
				.findViewById(R.id.dialog_generic_htv_message);
		tvHint.setText(msg);

		TextView tvHnow = (TextView) view.findViewById(R.id.tv_cancel_btn);

		TextView tvUpdate = (TextView) view.findViewById(R.id.tv_sure_btn);
		tvUpdate.setOnClickListener(this);
		tvHnow.setOnClickListener(this);

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Uses a plain AlertDialog whose title appears only when isShowTitle is true. The positive
	 * button opens ForecastUpgradeVip, and the negative button only dismisses.
	 */
	private void createForecastDialog(String msg, boolean isShowTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		if (isShowTitle) {
			builder.setTitle("提示");
		}
		builder.setMessage(msg);
		builder.setPositiveButton("升级会员", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(mContext, ForecastUpgradeVip.class);
				startActivity(intent);
			}
		});

		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Stops auto-advance by removing queued loop messages; it restarts only when getAdsList posts
	 * again.
	 */
	public void onPauseThread(){
		Logger.w("black", "homemorefragment暂停轮循");
		if(myHandler != null){
			myHandler.removeMessages(IMAGE_WHAT_FLAG);
		}
	}
	
	/**
	 * 初始化相关Event
	 */
	private void initEvents() {
		// Every tile routes to this fragment's onClick, which tells them apart by view id.
		tvFinancial.setOnClickListener(this);
		linearVelnorel.setOnClickListener(this);
		linearNewMine.setOnClickListener(this);
		linearStockForecast.setOnClickListener(this);
		cathLayout.setOnClickListener(this);
		capitalLayout.setOnClickListener(this);
		linearReference.setOnClickListener(this);
		assessLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		quotLayout.setOnClickListener(this);
		lazyLayout.setOnClickListener(this);
		fightLayout.setOnClickListener(this);
		releaseLayout.setOnClickListener(this);
		darkLayout.setOnClickListener(this);
		memberNewsLayout.setOnClickListener(this);
		hotNewsLayout.setOnClickListener(this);
		selectStockLayout.setOnClickListener(this);
		investLayout.setOnClickListener(this);
		masterLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
	}

	public void getAdsList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Asks for the ads of type INDEX; the callback receives an InforAdsExample on success.
		requestparms.add(new BasicNameValuePair("adsType", "INDEX"));
		AsyncTaskMethodUtil.getInstances(mContext).getAdsList(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// A null result leaves the old pages and dots as they were and starts no
						// timer.
						if (result == null) {
							return ;
						}else {
							// The loop message is posted before the list is checked, so the timer
							// starts even if the reply holds no ads.
							Message message = myHandler.obtainMessage();
							message.what = IMAGE_WHAT_FLAG;
							myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
							InforAdsExample inforAdsExample = (InforAdsExample) result;
							// Replaces, rather than appends to, the previous list so that a reload
							// does not duplicate ads.
							advertisements.clear();
							advertisements.addAll(inforAdsExample.getObject().getAppAds());
							if (advertisements.isEmpty()) {
								return;
							}
							// With 3 ads this builds 5 dots: index 0 and 4 hidden for the padding
							// pages, index 1 focused, and 2 and 3 unfocused.
							tipsImageViews = new ImageView[advertisements.size() + 2];
							// Clears old dots first so that repeated loads do not stack extra
							// indicators.
							while (mViewGroup.getChildCount() > 0) {
								mViewGroup.removeViewAt(0);
							}
							for (int i = 0; i < tipsImageViews.length; i++) {
								ImageView imageView = new ImageView(mContext);
								imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
								tipsImageViews[i] = imageView;
								if (i == 0) {
									tipsImageViews[i].setVisibility(View.GONE);
								}else if (i == 1) {
									tipsImageViews[i].setVisibility(View.VISIBLE);
									tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
								} else if (i > 1 && i < tipsImageViews.length - 1){
									tipsImageViews[i].setVisibility(View.VISIBLE);
									tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
								}else {
									tipsImageViews[i].setVisibility(View.GONE);
								}
								// addView with these params replaces the 10x10 params set above,
								// adding 5 px margins on each side.
								LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
								margin.leftMargin = 5;
								margin.rightMargin = 5;
								mViewGroup.addView(imageView, margin);
							}
							// Page i shows ad i - 1, with index 0 showing the last ad and the last
							// index showing the first. With ads A, B, C the pages are C, A, B, C,
							// A.
							adviImageViews = new ImageView[advertisements.size()  + 2];
							for (int i = 0; i < adviImageViews.length  ; i++) {
								ImageView imageView = new ImageView(mContext);
								imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
								adviImageViews[i] = imageView;
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							}
							
							ImageLoader mImageLoader = ImageLoader.getInstance();
							for (int i = 0; i < adviImageViews.length; i++) {
								if (i == 0) {
									mImageLoader
											.displayImage(
													advertisements.get(advertisements.size()- 1).getAdsImageUrl(),
													adviImageViews[i], options);
								} else if (i == adviImageViews.length - 1) {
									mImageLoader.displayImage(advertisements.get(0).getAdsImageUrl(), adviImageViews[i], options);
								} else {
									mImageLoader.displayImage(advertisements.get(i - 1).getAdsImageUrl(), adviImageViews[i], options);
								}
							}
							// A new adapter is set on each load; the pager starts at currentItem,
							// which is 1 on the first load.
							mViewPager.setAdapter(new MyAdapter());
							mViewPager.setCurrentItem(currentItem);// 加了无限轮播，从第二个页面开始显示
							mViewPager.setOnPageChangeListener(onPageChangeListener);
						}
					}
				});

	}

	/**
	 * Serves the prebuilt adviImageViews as pages; each page object is the ImageView itself, which
	 * is what isViewFromObject compares.
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Positions range from 0 to length - 1, so the modulo used below leaves every position
			// unchanged.
			return adviImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(adviImageViews[position % adviImageViews.length]);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			try {
				((ViewPager) container).addView(adviImageViews[position % adviImageViews.length], 0);
				// The listener captures this page's position and maps it back to an ad when
				// tapped.
				adviImageViews[position % adviImageViews.length].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						try {
							// Records a statistics event on every ad tap before any navigation is
							// attempted.
							StatService.onEvent(mContext, "index_bottom_adv", "加号广告", 1);
							int index = 0;
							// Mirrors the page fill: with 3 ads, page 0 maps to ad 2, page 4 maps
							// to ad 0, and page 2 maps to ad 1.
							if (position == 0) {
								index = advertisements.size() - 1;
							} else if (position == adviImageViews.length - 1) {
								index = 0;
							} else {
								index = position - 1;
							}
							// For "MUI" actions the link is JSON: actionName is loaded as a class
							// by reflection, and each actionParams key becomes a string extra. Any
							// other action type opens the link in CustomWebViewActivity. Every
							// failure is caught and printed, so a bad link only does nothing.
							if (advertisements.get(index).getAdsActionType().equalsIgnoreCase("MUI") ) {
								
								JSONObject object = new JSONObject(advertisements.get(index).getAdsActionLink());
								String className = object.getString("actionName");
								Class<?> getClass = Class.forName(className);
								String actionParams = object.getString("actionParams");
								JSONObject object1 = new JSONObject(actionParams);
								if (!TextUtils.isEmpty(className)) {
									intent = new Intent(mContext, getClass);
									Iterator<String> mIterator = object1.keys();
									String string = null;
									while (mIterator.hasNext()) {
										string = mIterator.next() + "";
										intent.putExtra(string, object1.get(string) + "");
									}
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								}
							} else {
								intent.setClass(mContext, CustomWebViewActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("url", advertisements.get(index).getAdsActionLink());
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

	/**
	 * Focuses the dot at selectItems and unfocuses all the others, padding dots included.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tipsImageViews.length; i++) {
			if (i == selectItems) {
				tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	private Animation inAnimation ;
	
	private Animation outAnimation;
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int index) {
			
			int position= index;
			if (position == 0) {
				position = advertisements.size();
			} else if (position == advertisements.size() + 1) {
				position = 1;
			}
			if (index != position) {
				currentItem = position;
			}else {
				currentItem = index;
			}
			// The jump is made without animation so the swap is not visible; the nested
			// onPageSelected call lands on a real page, which maps to itself.
			mViewPager.setCurrentItem(currentItem , false);
			
			// Dot indexes match page indexes because both arrays are advertisements.size() + 2
			// long.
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
			
			// Dragging pauses auto-advance. Settling resumes it and copies the pager's page into
			// currentItem, so the timer continues from where the user left the carousel.
			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) { // viewPager正在被拖动
				isScrollEnable = false;
	        } else if (arg0 == ViewPager.SCROLL_STATE_SETTLING) { // 手指松开，viewPager滑向目标页
				isScrollEnable = true;
				currentItem = mViewPager.getCurrentItem(); // 记录当前显示的图片
			}
		}
	};
}
