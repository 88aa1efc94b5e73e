/*
 * Shows a summary screen that loads one featured motif and a set of banner images from the server
 * in the background, then fills the header views and an image carousel with them. onCreate starts
 * GetAdvancedSync before wiring up the views. This works because onPostExecute runs on the main
 * thread only after onCreate has returned. onPostExecute parses the JSON into the motif field and
 * the listsummary list, then ChangeUi fills the text and image views and UpdateImage builds the
 * page indicators and ViewPager pages. onClick and the carousel pages route taps to other screens,
 * passing the loaded motif where needed.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.entity.Summary;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.imageLoader.ImageLoader;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdvancedActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Holds the activity itself as a Context for the toast and JSON helper used in the async
	 * task's callbacks.
	 */
	private Context mActivity;
	private LinearLayout     backBtn ,ad_theme_two ,ad_theme,ad_viewGroup,ad_linealayout_two;
	private Button faqBtn;
	private FlippingLoadingDialog mLoadingDialog;
	private LinearLayout  buttomLinearLayout;
	
	private TextView motifTitleLabel;  
	private RelativeLayout advan_relative;
	private TextView mtfRunningDaysLabel; 
	private TextView motifRorValueLabel,ad_tv_motifRorLabel;
	private LinearLayout ad_advertising;
	
	private	ImageView ad_image_view,  ad_image_activity;
	private ViewGroup group; // 页卡指示器容器
	private ViewPager mViewPager;
	/**
	 * Replaced with a fresh list on each successful parse; UpdateImage sizes both image arrays
	 * from it.
	 */
	private List<Summary> listsummary = new ArrayList<Summary>(); // 广告集合,关联产品的集合
	/**
	 * One page view per banner, created in UpdateImage; MyAdapter and the page listener index into
	 * it.
	 */
	private ImageView[] mImageViews;
	/**
	 * Indicator dots, one per banner, kept parallel to mImageViews so the same index marks the
	 * current page.
	 */
	private ImageView[] mTips;
	private ImageLoader imageDownloader;
	private SharePreferenceUtil sharePreferenceUtil = null;
	
	/**
	 * Stays null until the server response is parsed; ChangeUi and the motif-related clicks read
	 * it.
	 */
	private Motif motif = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advanced);
		mActivity = this;
		sharePreferenceUtil = new SharePreferenceUtil(this, "win9008LocalCache");
		mLoadingDialog = new FlippingLoadingDialog(this, this.getString(R.string.request_server_label));
		// Only onPreExecute runs now, showing the dialog created on the line before. The parsed
		// result reaches the views later on this same thread, after initViews has run.
		execute();
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		  buttomLinearLayout = (LinearLayout) findViewById(R.id.buttom_linearlayout);
		  motifTitleLabel = (TextView) findViewById(R.id.ad_motifTitleLabel);
		  advan_relative = (RelativeLayout)findViewById(R.id.advan_relative);
		  mtfRunningDaysLabel = (TextView) findViewById(R.id.ad_mtfRunningDaysLabel);
		  // This field and ad_tv_motifRorLabel below look up the same id, so both refer to one
		  // view.
		  motifRorValueLabel = (TextView) findViewById(R.id.ad_tv_motifRorLabel);
		  faqBtn = (Button) findViewById(R.id.faqBtn);
		  ad_image_activity = (ImageView)findViewById(R.id.ad_image_activity);
		  ad_theme =(LinearLayout)findViewById(R.id.ad_theme);
		  ad_linealayout_two = (LinearLayout)findViewById(R.id.ad_lineayout_two);
		  ad_theme_two = (LinearLayout)findViewById(R.id.ad_theme_two);
		  backBtn = (LinearLayout) findViewById(R.id.backBtn);
		  group = (ViewGroup) findViewById(R.id.ad_viewGroup); //轮播图
		  mViewPager = (ViewPager) findViewById(R.id.ad_viewPager);
		  ad_tv_motifRorLabel = (TextView) findViewById(R.id.ad_tv_motifRorLabel);
		  ad_advertising=(LinearLayout)findViewById(R.id.ad_advertising);
		  // Shared loader used by ChangeUi and UpdateImage to fetch images into views.
		  imageDownloader = ImageLoader.getgetInstance(this);
	}
	  /**
		 * 初始化事件处理
		 */
		@Override
		protected void initEvents() {
			 motifRorValueLabel.setOnClickListener(this);
			 advan_relative .setOnClickListener(this);
			 faqBtn.setOnClickListener(this);
			 backBtn.setOnClickListener(this);
			 ad_theme.setOnClickListener(this);
			 ad_tv_motifRorLabel.setOnClickListener(this);  
			 ad_theme_two.setOnClickListener(this);
			 buttomLinearLayout.setOnClickListener(this);
			 ad_advertising.setOnClickListener(this);
			 ad_linealayout_two.setOnClickListener(this);
			 ad_linealayout_two.setFocusable(true);
			 
		}
		/**
		 * 修改动态ui
		 */
		private void ChangeUi(){
			motifTitleLabel.setText(motif.getPlnDisplayName());
			String showString = "<font color='#252525'>[推荐理由]:</font>";
			// The reason text is cut to its first 30 characters plus an ellipsis. For example, a
			// 45-character reason shows 30 characters and "...". An empty or missing reason leaves
			// only the grey label.
			if (motif!=null && motif.getMtfShortDescr()!=null && !motif.getMtfShortDescr().equals("")) {
				if(motif.getMtfShortDescr().length()>30){   // 过长时截取前30个字符
					showString+=motif.getMtfShortDescr().substring(0,30)+"...";
				}else{
					showString+=motif.getMtfShortDescr();
				}
			} 
			// 处理推荐理由
			motifRorValueLabel.setText(Html.fromHtml(showString));
			
			if((motif!=null && motif.getMtfHeaderImageUrl()!=null) || (motif.getMtfListImageUrl()!=null)){
				imageDownloader.displayImage(motif.getMtfListImageUrl(), this, ad_image_activity, 0);
			}
			// 处理活跃天数
			if (motif!=null && motif.getLifeCycle()!=null&&!"".equals(motif.getLifeCycle())) {
				// Appends the day unit to the server's lifeCycle text, e.g. "20" shows as 20天.
				// When that text is missing or empty, the label falls back to 5天.
				mtfRunningDaysLabel.setText(motif.getLifeCycle()+"天");
			}else{
				mtfRunningDaysLabel.setText("5天");
			}
			
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			// Two pairs of views share a target each. Both motif blocks open the motif detail
			// screen with the loaded motif, and both dark-horse areas open the same screen with
			// demo set to two.
			switch (v.getId()) {
			case R.id.backBtn:
				this.finish();
				break;
			case R.id.faqBtn:
				intent = new Intent(this, CustomWebViewActivity.class);
				intent.putExtra("title", this.getString(R.string.plan_faq_label));
				// The FAQ page address comes from the local preference cache, not from the server
				// call made by this screen.
				intent.putExtra("url", sharePreferenceUtil.getReleaseFaq());
				intent.putExtra("gone", "gone");
				startActivity(intent);
				break;
			case R.id.ad_advertising:
				intent = new Intent(this, AdvancedWebActivity.class);
				intent.putExtra("title", "高端决策详情");
				intent.putExtra("gone", "gone");
				startActivity(intent);
				break;
			case R.id.ad_theme:
				intent = new Intent(this, MotifMainActivity.class);
				intent.putExtra("index2", "1");
				startActivity(intent);
				break;
			case R.id.ad_lineayout_two:
				intent = new Intent(this, MotifNearestActivity.class);
				intent.putExtra("motif", motif);
				intent.putExtra("isMyMotif", false);
				startActivity(intent);
				break;
			case R.id.ad_tv_motifRorLabel:
				intent = new Intent(this, MotifNearestActivity.class);
				intent.putExtra("motif", motif);
				intent.putExtra("isMyMotif", false);
				startActivity(intent);
				break;
			case R.id.advan_relative:
				intent = new Intent(this, EveryStockDarkHorseActivity.class);
				intent.putExtra("demo", "two");
				startActivity(intent);
				break;
			case R.id.buttom_linearlayout:
				intent = new Intent(this, EveryStockDarkHorseActivity.class);
				intent.putExtra("demo", "two");
				startActivity(intent);
				break;
			default:
				break;
			}			
		}
		private void execute(){
			// A new task instance is created per call because an AsyncTask can be executed only
			// once.
			new GetAdvancedSync().execute();
		}
		
		/**
		 * 后台获取数据
		 */
		class GetAdvancedSync extends AsyncTask<String, Void, String> {  

			@Override
			protected void onPreExecute() {  
				super.onPreExecute();
				// The check keeps the dialog from being shown again while it is already visible.
				if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
					mLoadingDialog.show();
				}
			}  
			
			@Override
			protected String doInBackground(String... params) {  
				// Stays null when the request throws AppException, and that null is handed to
				// onPostExecute.
				String returnData=null;     	
				// No request parameters are sent; the endpoint is fixed by its path.
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				String url1 = AppConfig.SERVER_HOST+ "motif!getZZSummary.do" ;  //中证汇总页
				try {			
					String data = HttpClientHelper.getDataFromServer(AdvancedActivity.this, url1, params1);
					Logger.w("中证汇总页返回数据：" , data+"");
					returnData=data;
				} catch (AppException e) {
					e.printStackTrace();
				}  
				return returnData; 
			}  

			@Override
			protected void onPostExecute(String result) {  
				// The dialog is dismissed before any parsing, so it closes on failure as well as
				// on success.
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// The raw response, possibly null, goes through HttpClientHelper.jsonUtils. Only a
				// non-null result is parsed; otherwise the screen keeps its initial contents.
				String data = HttpClientHelper.jsonUtils(mActivity, result);
				try {
					if (data != null) {
						//先清空，后解析	
						listsummary.clear();
						JSONObject  objson= new JSONObject(data);
						// 主卖场
						JSONObject item = objson.getJSONObject("motif");			
						// Every field is read with getString, which throws if a key is missing.
						// The exception is caught below and a decode-error toast is shown, and
						// ChangeUi and UpdateImage are skipped.
						motif = new Motif();
						motif.setPlnId(item.getString("plnId"));
						motif.setMtfId(item.getString("mtfId")); //对应主卖场ID
						motif.setPlnDisplayName(item.getString("plnDisplayName"));
						motif.setPosition(item.getString("position"));
						// createDays feeds both RunningDays here and CreateDays further down.
						motif.setRunningDays(item.getString("createDays")); // 创立天数
						motif.setMtfGalleryImageUrl(item.getString("mtfGalleryImageUrl")); // 卖场大图
						motif.setMtfHeaderImageUrl(item.getString("mtfHeaderImageUrl")); // 单一图大图
						motif.setMtfListImageUrl(item.getString("mtfListImageUrl")); 
						motif.setMonthlyRor(item.getString("plnMonthlyChngPercent")); // 月涨幅
						motif.setDailyRor(item.getString("plnDailyChngPercent")); // 日涨幅
						motif.setQuarterlyRor(item.getString("plnQuarterlyChngPercent"));  // 季涨幅
						motif.setWeeklyRor(item.getString("plnWeeklyChngPercent"));  // 周涨幅
						motif.setMtfShortDescr(item.getString("mtfShortDescr")); // 理由
						motif.setCreateDays(item.getString("createDays")); // 活跃天数
						motif.setSvcPrice(item.getString("svcPrice")); // 价格
						motif.setSvcPriceDisplay(item.getString("svcPriceDisplay")); // 价格
						motif.setMotifType(item.getString("mtfFollowMode")); // 类型
						motif.setClosedDay(item.getString("motifPeriod")); // 跟踪期限
						motif.setTargetROR(item.getString("mtfTargetRor")); //目标
						motif.setClosedMotifCreateDate(item.getString("plnStartDate"));
						motif.setLifeCycle(item.getString("lifeCycle")); //投资生命周期（天）

						// 关联产品 解析
						JSONArray array = objson.getJSONArray("spotImage");
						// Each spotImage entry becomes one Summary in server order. The list
						// length decides how many carousel pages and dots UpdateImage builds.
						listsummary = new ArrayList<Summary>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							Summary sum = new Summary();
							sum.setAdsActionLink(json.getString("adsActionLink"));
							sum.setAdsActionType(json.getString("adsActionType")); // 动作类型
							sum.setAdsDeviceType(json.getString("adsDeviceType")); // 类型
							sum.setAdsId(json.getString("adsId")); // ID
							sum.setAdsImageUrl(json.getString("adsImageUrl")); // 图片地址
							sum.setAdsSortIndex(json.getString("adsSortIndex")); // 顺序
							sum.setAdsTitle(json.getString("adsTitle")); // 标题
							sum.setAdsType(json.getString("adsType"));
							listsummary.add(sum);
							Logger.w("数据", sum.getAdsImageUrl());
						} 
						Logger.w("数据", motif.getMtfHeaderImageUrl()+motif.getMtfListImageUrl());
						// The text is filled first, then the carousel. Both run on the main thread
						// inside the try, so a failure in either also ends in the decode-error
						// toast.
						ChangeUi(); //修改主卖场ui
						UpdateImage(listsummary);
					}
				}catch (Exception e) {  
					e.printStackTrace();  
					Toast.makeText(mActivity, R.string.json_decode_error,
							Toast.LENGTH_LONG).show();
				}
			}

		} 
		private void UpdateImage(List<Summary> list) {
			// One dot per banner is appended to group. The first starts focused because the
			// ViewPager opens on page 0.
			mTips = new ImageView[listsummary.size()];

			for (int i = 0; i < mTips.length; i++) {
				ImageView image = new ImageView(this);
				image.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
				mTips[i] = image;
				if (i == 0) {
					mTips[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					mTips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				
				// Passing these wrap-content params with 5-pixel side margins to addView replaces
				// the 10x10 params set on the image above.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				param.leftMargin = 5;
				param.rightMargin = 5;
				group.addView(image, param);
			}

			mImageViews = new ImageView[listsummary.size()];

			for (int i = 0; i < mImageViews.length; i++) {
				ImageView imageView = new ImageView(this);
				mImageViews[i] = imageView;
				// FIT_XY stretches each banner to fill the page regardless of its aspect ratio.
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageDownloader.displayImage(listsummary.get(i).getAdsImageUrl(),
						this, mImageViews[i], 0);
			}
			mViewPager.setAdapter(new MyAdapter());
			// Keeps one page on each side of the current one attached, so neighbours are not
			// removed and re-added on every swipe.
			mViewPager.setOffscreenPageLimit(1);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Exactly one dot is focused at a time: the one whose index equals the
					// selected page. For example, selecting page 2 of 4 focuses dot 2 and
					// unfocuses dots 0, 1 and 3.
					for (int i = 0; i < mImageViews.length; i++) {
						if (i == position) {
							mTips[i].setBackgroundResource(R.drawable.page_indicator_focused);
						} else {
							mTips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
						}
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
		}
		/**
		 * Serves the prebuilt banner views as pages, adding and removing the same ImageView
		 * instances instead of creating new ones.
		 */
		public class MyAdapter extends PagerAdapter {
			@Override
			public int getCount() {
				// The page count equals the banner count, so positions run from 0 to length-1 and
				// the modulo below leaves them unchanged. For example, position 2 of 3 maps to
				// index 2.
				return mImageViews.length;
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison is enough.
				return (arg0 == arg1);
			}
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(mImageViews[position
				                                               % mImageViews.length]);
			}
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(mImageViews[position
				                                            % mImageViews.length], 0);
				// Each banner tap opens the dark-horse screen with demo set to two, the same
				// target as the bottom areas. The listener is set again each time the page is
				// re-added.
				mImageViews[position % mImageViews.length]
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AdvancedActivity.this, EveryStockDarkHorseActivity.class);
								intent.putExtra("demo", "two");
								startActivity(intent);
							}
						});
				return mImageViews[position % mImageViews.length];
			}
		}



}
