/*
 * Builds the portfolio home screen: a looping ad banner, a rising counter, a message banner and a
 * portfolio list, with clicks routed to other screens. onCreateView wires the views and starts the
 * ad request. Its callback rebuilds the dot and page arrays, attaches MyAdapter and starts the
 * handler's three-second tick. The handler, the page listener and the drag state share currentItem
 * and isScrollEnable: the handler moves pages forward, the listener snaps padding pages back to
 * real ones and recolours the dots, and dragging pauses movement. getPortfoList fetches the
 * message banner and the list together, then fills the counter and the adapter from the reply.
 */
package com.velnorel.win9008.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.message.ActionPlanActivity;
import com.velnorel.win9008.activity.portfolio.CreateCombinaIsChargeActivity;
import com.velnorel.win9008.activity.portfolio.CreateCombinationActivity;
import com.velnorel.win9008.activity.portfolio.MorePortActivity;
import com.velnorel.win9008.activity.portfolio.MyPortActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.PortfolioListActivity;
import com.velnorel.win9008.activity.portfolio.SearchPortfolioActivity;
import com.velnorel.win9008.activity.portfolio.VIPAuthorityActivity;
import com.velnorel.win9008.adapter.PortfolioAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.InforAdsAppAd;
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.entity.Page;
import com.velnorel.win9008.entity.PortfoExample;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.entity.PortfoMsgExample;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.ListViewForScrollView;
import com.velnorel.win9008.view.RiseNumberTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 组合
 */
public class PortfolioFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


	// 「人人做组合」计数器
	private RiseNumberTextView rnTextView;

	private ViewPager mViewPager;
	private PortfolioAdapter mAdapter;
	private Context mContext;
	private ListViewForScrollView mListView;
	private List<PortfoList> portfoList;

	private ImageView aboutBtn, selectBtn,deleteBtn;
	private ProgressBar loadProgressBar;
	private DisplayImageOptions options;

	private LinearLayout popularityLayout,btnMyLayout,moreLayout,touguZuhe;
	private RelativeLayout rbLayout;
	private TextView lineText;
	private TextView protfoText,pointRed;

	/**
	 * Sent as pageNo; nothing in this class changes it from 1.
	 */
	private int page = 1;

	private ViewGroup mViewGroup;

	/**
	 * 轮播图片
	 */

	private ImageView[] tipsImageViews;
	/**
	 * Banner pages, sized ads + 2: index 0 mirrors the last ad and the last index mirrors the
	 * first, so wrapping around looks continuous.
	 */
	private ImageView[] adviImageViews;

	/**
	 * Cleared and refilled on each ads reply; its size N sets the valid page range 0..N+1.
	 */
	private List<InforAdsAppAd> advertisements;
	
	/**
	 * Message code for the banner tick, also used to cancel pending ticks.
	 */
	private final int IMAGE_WHAT_FLAG = 0x00;
	
	// 图片循环显示是否可滚动
	private boolean isScrollEnable = true;
	// 图片循环显示的周期
	private final int VIEW_LOOP_TIME = 3000;
	
	// 图片循环显示的计数
	private int currentItem = 1;
	/**
	 * 循环效果监听器
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// 复位
			int pageIndex=position;
			// Example with N = 3, pages 0..4: selecting page 0 gives pageIndex 3, selecting page 4
			// gives 1, and pages 1 to 3 keep their own position.
			if(position==0){
				pageIndex=advertisements.size();
			}
			else if(position==advertisements.size()+1){
				pageIndex=1;
			}
			if (position!=pageIndex) {
				currentItem = pageIndex;
			}else{
				currentItem = position;
			}

			// Jumps without animation, so moving from a padding page to its real twin is not
			// visible.
			mViewPager.setCurrentItem(currentItem,false);
		
			// Dot indices line up with page indices because the dot array also carries hidden
			// entries at 0 and N+1.
			for (int i = 0; i < tipsImageViews.length; i++) {
		
				if (i == (currentItem )) {
					tipsImageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					tipsImageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Auto-advance pauses while the finger is down. On release it resumes from the page the
			// user reached.
			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
				// 点击，触屏
				isScrollEnable = false;
			} else if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
				// 释放
				isScrollEnable = true;
				// 当前的Item
				currentItem = mViewPager.getCurrentItem();
			}
	
		}
	};	
	
	/**
	 * 广告轮播定时切换
	 */
	private Handler myHandler=new Handler(){
	

		// Each tick posts the next one, so a single posted message keeps the loop running until
		// removeMessages is called.
		public void handleMessage(Message msg) {
		
			switch (msg.what) {
			case IMAGE_WHAT_FLAG:
				// The page is moved first, then currentItem is advanced for the next tick. After
				// page N it goes on to the trailing padding page, from which onPageSelected jumps
				// back to page 1.
				if (isScrollEnable) {
					// 设置当前播放图片
					
					mViewPager.setCurrentItem(currentItem);
					// 判断界限
				
					if (currentItem == advertisements.size()) {
						// Example with N = 3: currentItem 3 shows page 3 and then becomes 4, the
						// padding page; the next tick scrolls there and onPageSelected resets
						// currentItem to 1.
						currentItem = advertisements.size() + 1;
					} else {
						currentItem++;
					}
				}
				// 循环
				msg = myHandler.obtainMessage();
				msg.what = IMAGE_WHAT_FLAG;
				myHandler.sendMessageDelayed(msg, VIEW_LOOP_TIME);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Context used by every intent and request in this class.
		mContext = getActivity();

		portfoList = new ArrayList<PortfoList>();
		advertisements = new ArrayList<InforAdsAppAd>();

		// Shared by each banner image load: memory and disk caching, with EXIF orientation
		// applied.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmet_portfolio, container,
				false);

		rnTextView = (RiseNumberTextView) view.findViewById(R.id.people_text);

		rnTextView.setOnEnd(new RiseNumberTextView.EndListener() {
			
			@Override
			public void onEndFinish() {
			}
		});
		
		loadProgressBar = (ProgressBar) view.findViewById(R.id.progress_load);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		mViewGroup = (ViewGroup) view.findViewById(R.id.viewGroup);

		mListView = (ListViewForScrollView) view.findViewById(R.id.group_list);
		mListView.setFocusable(false);
		// Hidden until the first list reply arrives; the callback shows it whether or not data
		// came back.
		mListView.setVisibility(View.GONE);
		selectBtn = (ImageView) view.findViewById(R.id.win_right_middle_icon);
		// mLoadingDialog is inherited from BaseFragment.
		mLoadingDialog = new FlippingLoadingDialog(mContext,
				mContext.getString(R.string.request_server_label));
		aboutBtn = (ImageView) view.findViewById(R.id.left_icon);
		popularityLayout=(LinearLayout)view.findViewById(R.id.btn_popularity_layout);
		btnMyLayout=(LinearLayout)view.findViewById(R.id.btn_my_layout);
		moreLayout=(LinearLayout)view.findViewById(R.id.btn_more_layout);
		rbLayout=(RelativeLayout)view.findViewById(R.id.rb_layout);
		protfoText=(TextView)view.findViewById(R.id.protfo_text);
		deleteBtn=(ImageView)view.findViewById(R.id.delete_btn);
		lineText=(TextView)view.findViewById(R.id.line);
		pointRed=(TextView)view.findViewById(R.id.point_red);
		view.findViewById(R.id.begin_text).setOnClickListener(this);
		touguZuhe=(LinearLayout)view.findViewById(R.id.tougu_zuhe);
		// The adapter receives the same portfoList instance that getPortfoList clears, refills and
		// passes to setData.
		mAdapter = new PortfolioAdapter(getActivity(), portfoList,
				"index",this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	
		view.findViewById(R.id.protfo_layout).setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		
	
		aboutBtn.setOnClickListener(this);
		btnMyLayout.setOnClickListener(this);
		selectBtn.setOnClickListener(this);
		view.findViewById(R.id.right_text).setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		popularityLayout.setOnClickListener(this);
		touguZuhe.setOnClickListener(this);
		// Starts the banner request each time the view is created; the tick begins only after a
		// non-null reply.
		getAdsList();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		XGPushClickedResult click = XGPushManager.onActivityStarted(this
				.getActivity());
		if (click != null) {
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {

			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Drops pending ticks so the handler stops driving mViewPager once the views are gone;
		// onDestroy does the same.
		myHandler.removeMessages(IMAGE_WHAT_FLAG);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		myHandler.removeMessages(IMAGE_WHAT_FLAG);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One intent per click; each case sets its target and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_right_middle_icon:
			intent.setClass(mContext, SearchPortfolioActivity.class);
			startActivity(intent);
			break;
		case R.id.left_icon:
			intent.setClass(mContext, MyPortActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_only_layout:
			intent.setClass(mContext, PortfolioListActivity.class);
			intent.putExtra("name", "胜算独家");
			intent.putExtra("type", 10);
			mContext.startActivity(intent);
			break;

		case R.id.delete_btn:
			// Closes the message banner and brings back the separator line, the reverse of what
			// getProtfoMsg shows.
			rbLayout.setVisibility(View.GONE);
			lineText.setVisibility(View.VISIBLE);
			break;
		case R.id.right_text:
		case R.id.begin_text:
			// A non-null cookieStore is the logged-in test here and in the popularity case.
			if(HttpClientHelper.cookieStore!=null ){
				
				// A value of 0 opens the free create screen with ischarge set to "uncharge"; any
				// other value opens the charged variant.
				if(HttpClientHelper.canCrtTollPlan==0){
					intent.putExtra("ischarge", "uncharge");
					intent.setClass(mContext, CreateCombinationActivity.class);
					startActivity(intent);
				}else{
					intent.setClass(mContext, CreateCombinaIsChargeActivity.class);
					startActivity(intent);
				}
			
			}else{
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
			
			case R.id.protfo_layout:
				intent.setClass(mContext,ActionPlanActivity.class);
				startActivity(intent);
				break;
				
				case R.id.btn_my_layout:
						intent.setClass(mContext,PortfolioListActivity.class);
						intent.putExtra("name", "收益最高");
						intent.putExtra("type", 5);
						mContext.startActivity(intent);
						break;
						
				case R.id.tougu_zuhe:
					intent.setClass(mContext,PortfolioListActivity.class);
					intent.putExtra("name", "投顾组合");
					intent.putExtra("type", 7);
					mContext.startActivity(intent);
					break;
						
					case R.id.btn_popularity_layout:
						// Each of the three branches only prepares the intent, and one start call
						// after the branch launches it.
						if(HttpClientHelper.cookieStore==null) {
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
						}else if(HttpClientHelper.accVipLevel.equals("MEM_BASIC") || 
								HttpClientHelper.accVipLevel.equals("MEM_GOLD")) {
							// Members at MEM_BASIC or MEM_GOLD get the authority screen with flag
							// 6 instead of the hot-market list.
							intent.setClass(mContext, VIPAuthorityActivity.class);
							intent.putExtra("flag", 6);
						}else{
							intent.setClass(mContext,PortfolioListActivity.class);
							intent.putExtra("name", "市场热点");
							intent.putExtra("type", 9);
						}
						mContext.startActivity(intent);
						break;
						
					case R.id.btn_more_layout:
						intent.setClass(mContext,MorePortActivity.class);
						startActivity(intent);
						break;
						
		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, PortfoDetailsActivity.class);
		// The tapped position is used directly as the adapter index, and plnId is passed as a
		// string.
		intent.putExtra("plnId", String.valueOf(mAdapter.getItem(position)
				.getPlnId()));
		mContext.startActivity(intent);
	}

	/**
	 * 获取组合列表
	 * 
	 * @param reqType
	 *            请求类型
	 * @param mContext
	 */
	public void getPortfoList(String reqType, final Context mContext) {
		// The message banner request is started alongside every list request.
		getProtfoMsg();
		if (loadProgressBar != null) {
			loadProgressBar.setVisibility(View.VISIBLE);
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("keywords", reqType));
		// keywords carries reqType.
		requestparms.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
		AsyncTaskMethodUtil.getInstances(mContext).getPortfoList(mContext,
				requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// Runs on any reply, including an error, so the list stops being hidden
						// after the first response.
						mListView.setVisibility(View.VISIBLE);
						if (result != null) {
							PortfoExample portfoExample = (PortfoExample) result;
							if (portfoExample != null
									&& portfoExample.getObject() != null) {
								if (portfoExample.getObject().getPage()!=null) {
									Page portfoPage = portfoExample.getObject()
											.getPage();
									
									// The counter animates up to makeMoneyCount over 2000 ms, and
									// only when the reply has a page.
									rnTextView.withNumber(portfoExample.getObject().getMakeMoneyCount().intValue());
									//设置动画时长
									rnTextView.setDuration(2000);
									//开始动画
									rnTextView.start();

									// Replaces the list rather than appending to it, so an empty
									// result clears what was shown.
									portfoList.clear();
									if (portfoPage.getResult() != null
											&& portfoPage.getResult().size() > 0) {
										portfoList.addAll(portfoPage
												.getResult());
									}
									mAdapter.setData(portfoList);
								}
							}
						} else {
							// Shows a toast only for a non-empty message; the progress bar below
							// is hidden after either branch.
							if (!"".equals(errorMessage)) {
								Toast.makeText(mContext, errorMessage,
										Toast.LENGTH_SHORT).show();
							}
						}
						if (loadProgressBar != null) {
							loadProgressBar.setVisibility(View.GONE);
						}
					}
				});
	}
	
	private void getProtfoMsg(){
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		
		AsyncTaskMethodUtil.getInstances(mContext).getProtfoMsg(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener(){
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if(result != null) {
					PortfoMsgExample portfoMsgExample = (PortfoMsgExample) result;
					// The banner, its text and the red dot appear only when rblMsg is non-empty.
					if(portfoMsgExample != null && !TextUtils.isEmpty(portfoMsgExample.getObject().getRblMsg())) {
						rbLayout.setVisibility(View.VISIBLE);
						lineText.setVisibility(View.GONE);
						protfoText.setText(portfoMsgExample.getObject().getRblMsg());
						pointRed.setVisibility(View.VISIBLE);
					}else{
						// Otherwise the current visibility stays unless the reply carries an error
						// message, which is shown and then hides the banner.
						if(!TextUtils.isEmpty(portfoMsgExample.getErrorMessage())) {
							Toast.makeText(mContext, portfoMsgExample.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
							rbLayout.setVisibility(View.GONE);
							lineText.setVisibility(View.VISIBLE);
							pointRed.setVisibility(View.GONE);
						}
					}
				}else{
					// A null reply hides the banner and the dot and shows the separator.
					rbLayout.setVisibility(View.GONE);
					lineText.setVisibility(View.VISIBLE);
					pointRed.setVisibility(View.GONE);
					
				}
			}
			
		});
	}
	

	public void getAdsList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("adsType", "PLAN_IX"));
		AsyncTaskMethodUtil.getInstances(mContext).getAdsList(mContext,
				requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
					
						if (result != null) {
							// 设置图片播放
							myHandler.removeMessages(IMAGE_WHAT_FLAG);
							Message msg = myHandler.obtainMessage();
							msg.what = IMAGE_WHAT_FLAG;
							myHandler.sendMessageDelayed(msg, VIEW_LOOP_TIME);
							InforAdsExample example = (InforAdsExample) result;
							advertisements.clear();
							advertisements.addAll(example.getObject()
									.getAppAds());
							// Dots are sized N + 2 to share indices with the pages; for example, N
							// = 3 gives 5 dots, with indices 0 and 4 hidden and 1 focused.
							tipsImageViews = new ImageView[advertisements.size() + 2];
							// Old dots are removed before the rebuild.
							while (mViewGroup.getChildCount() > 0) {
								mViewGroup.removeViewAt(0);
							}
							for (int i = 0; i < tipsImageViews.length; i++) {
								ImageView imageView = new ImageView(mContext);
								imageView.setLayoutParams(new ViewGroup.LayoutParams(10,
										10));
								tipsImageViews[i] = imageView;
								if (i == 0) {
									tipsImageViews[i].setVisibility(View.GONE);
								} else if (i == 1) {
									tipsImageViews[i].setVisibility(View.VISIBLE);
									tipsImageViews[i]
											.setBackgroundResource(R.drawable.page_indicator_focused);

								} else if (i > 1
										&& i < tipsImageViews.length - 1) {
									tipsImageViews[i].setVisibility(View.VISIBLE);
									tipsImageViews[i]
											.setBackgroundResource(R.drawable.page_indicator_unfocused);

								} else {
									tipsImageViews[i].setVisibility(View.GONE);
								}
								LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT)); // 设置圆形小点边距
								// Margins are in pixels, 5 on each side.
								llp.leftMargin = 5;
								llp.rightMargin = 5;
								mViewGroup.addView(imageView, llp);
								
							}
							
							// Page views are built fresh on each reply and stretched with FIT_XY.
							adviImageViews = new ImageView[advertisements
									.size() + 2];
							for(int i=0;i<adviImageViews.length;i++) {
								ImageView imageView=new ImageView(mContext);
								imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
								adviImageViews[i]=imageView;
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							}
							
							
							ImageLoader imageLoader = ImageLoader.getInstance();
							for (int i = 0; i < adviImageViews.length; i++) {
								try {
									if(i==0) {
										// With a single ad the leading padding page mirrors it.
										// With no ads, get(0) throws for the trailing page and the
										// catch leaves both pages empty.
										if(advertisements.size()>0) {
										imageLoader.displayImage(
												advertisements
														.get(advertisements.size() - 1)
														.getAdsImageUrl(),
												adviImageViews[i], options);
										}
									}
									
									else if(i==adviImageViews.length-1) {
										// The trailing padding page shows the first ad.
										imageLoader.displayImage(
												advertisements
														.get(0).getAdsImageUrl(),
												adviImageViews[i], options);
									}
									else{
										// A real page i shows ad i - 1.
										imageLoader.displayImage(
												advertisements.get(i-1).getAdsImageUrl(),
												adviImageViews[i], options);
									}
									
								} catch (Exception e) {
								}
							}
							// A new adapter is set on each reply; setCurrentItem(currentItem)
							// keeps the current position, which starts at 1, the first real ad.
							mViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
							mViewPager.setCurrentItem(currentItem);
							mViewPager.setOnPageChangeListener(onPageChangeListener);

						}
					}
				});

	   
	}
	
	
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Includes the two padding pages.
			return adviImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Because position is below the array length, the modulo returns position itself; the same
		 * ImageView is removed here and added again later instead of being recreated.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(adviImageViews[position
					% adviImageViews.length]);
		}

		/**
		 * 载入图片进去，用当前的position 除以 图片数组长度取余数是关键
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			try {
				((ViewPager) container).addView(adviImageViews[position
						% adviImageViews.length], 0);
				// The click listener is replaced on each instantiation and keeps this position for
				// the index mapping below.
				adviImageViews[position
						% adviImageViews.length].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						Intent intent = new Intent();	
						try {
							//百度统计
							StatService.onEvent(mContext, "index_bottom_adv", "加号广告", 1);
							int adIndex;
							// Uses the same mapping as image loading: 0 goes to the last ad, the
							// last page to ad 0, and any other page to position - 1. Example with
							// N = 3: page 4 opens ad 0 and page 2 opens ad 1.
							if (position==0) {
								adIndex=advertisements.size()-1;
							}
							else if (position==adviImageViews.length-1) {
								adIndex=0;
							}else{
									adIndex=position-1;
							}
							
							// For MUI, adsActionLink is parsed as JSON holding actionName, a class
							// name, and actionParams, a JSON object string.
							if(advertisements.get(adIndex).
									getAdsActionType().equalsIgnoreCase("MUI")) {
								
								 
								JSONObject json=new JSONObject(advertisements.get(adIndex).
										getAdsActionLink());
								String className=json.getString("actionName");
								// Class.forName throws for an unknown name; the catch below logs
								// it and nothing opens.
								Class<?> cls = Class.forName(className);
								String actionParams=json.getString("actionParams");
								JSONObject jsonparams= new JSONObject(actionParams);
								if(!TextUtils.isEmpty(className)){
								intent = new Intent(mContext, cls);
								// Each parameter is copied as a string extra, with non-string
								// values turned into text by concatenation.
								Iterator<?> keys = jsonparams.keys();
							     while(keys.hasNext()) {
							            String key = ""+keys.next();
							            String value = ""+jsonparams.get(key);
							            intent.putExtra(key, value);
							       }
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							    startActivity(intent);
								}
								
								}else{
									// Any other action type opens the link in the web view with
									// the ad's title.
									intent = new Intent(mContext, CustomWebViewActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("url", advertisements.get(adIndex).getAdsActionLink());
									intent.putExtra("gone", "gone");
									intent.putExtra("title",  advertisements.get(adIndex).getAdsTitle());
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

			// The view itself serves as the page key, which isViewFromObject matches by identity.
			return adviImageViews[position % adviImageViews.length];
		}

	}


}
