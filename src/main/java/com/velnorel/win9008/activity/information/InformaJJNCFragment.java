/*
 * Shows a paged list of news items of type "JGNC" with a looping advertisement carousel above it,
 * or an upgrade prompt instead when the account level is "MEM_BASIC". onCreateView wires the views
 * and, for other levels, calls initData, which requests the ads and the first page; the callbacks
 * fill mNewsList and the carousel's view arrays. Pull-to-refresh, load-more and a 1009 result from
 * the detail screen all call getJJNCPageList again, with pageNo either reset to 1 or taken from
 * the server's next page. The carousel pads the ads with a copy of the last ad in front and the
 * first ad at the end, and a Handler advances currentItem every 3000 ms; onPageSelected jumps from
 * a padding page to the matching real page.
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

public class InformaJJNCFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,UIReboundListView.OnLoadMoreListener, UIReboundListView.OnRefreshListener{

	/**
	 * premiumTip receives the server's error text when the list request answers errorCode -2;
	 * upgradePremium and actionBuy both open MyMemberActivity.
	 */
	private TextView premiumTip,//升级提示
	upgradePremium,
	vipTip,
	actionBuy;;
	/**
	 * llNovip is shown only for "MEM_BASIC" accounts, and rlHasvip for every other level.
	 */
	private LinearLayout llNovip;
	private RelativeLayout rlHasvip;
	private FrameLayout imgLayout;
	/**
	 * Page sent with the next list request; refresh and a 1009 result set it back to 1, and each
	 * successful response replaces it with the server's nextPage.
	 */
	private int pageNo = 1;
	private InformaTionExample informaTionExample;
	private InformaTionAdapter mAdapter;
	private Context mContext;
	private List<InformaTionResult> mNewsList; 
	private UIReboundListView mListview;
	private TextView dataTip;//为空的情况提示
	private LinearLayout noAuthorityLayout;
	/**
	 * 广告图   轮播图
	 */
	private ViewPager mViewPager;
	/**
	 * Indicator dots, sized ads + 2 so a dot's index equals the pager position it marks; the first
	 * and last dots stay hidden because those positions are padding pages.
	 */
	private ImageView[] tipsImageViews;
	private ViewGroup mViewGroup;
	/**
	 * One image per pager page, padding pages included, so position n of the pager shows
	 * adviImageViews[n].
	 */
	private ImageView[] adviImageViews;
	private List<InforAdsAppAd> advertisements;
	private DisplayImageOptions options;
	
	/**
	 * Cleared while the user drags the carousel so the handler does not move the pager under the
	 * finger.
	 */
	private boolean isScrollEnable = true;
	/**
	 * Keeps a second load-more from sending a request before the callback of the first clears it.
	 */
	private boolean isLoadingMore = false;
	private final int VIEW_LOOP_TIME = 3000;
	private final int IMAGE_WHAT_FLAG = 0;
	/**
	 * Starts at 1, the first real ad, because position 0 holds the copy of the last ad.
	 */
	private int currentItem = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
		// The adapter created in onCreateView keeps this list, so later responses are added into
		// the same instance.
		mNewsList = new ArrayList<InformaTionResult>();
		advertisements = new ArrayList<InforAdsAppAd>();
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.information_no_top_activity, container,false);
		mListview = (UIReboundListView)v.findViewById(R.id.listview);
		imgLayout = (FrameLayout) v.findViewById(R.id.img_layout);
		dataTip = (TextView)v.findViewById(R.id.data_tip);
		noAuthorityLayout = (LinearLayout) v.findViewById(R.id.no_authority);
		premiumTip = (TextView)v.findViewById(R.id.premium_tip);
		upgradePremium = (TextView)v.findViewById(R.id.upgrade_premium);
		llNovip = (LinearLayout) v.findViewById(R.id.ll_novip);
		vipTip = (TextView) v.findViewById(R.id.tv_vip_tip);
		actionBuy = (TextView) v.findViewById(R.id.action_buy);
		rlHasvip = (RelativeLayout) v.findViewById(R.id.rl_hasvip);
		// The adapter shares mNewsList; responses append to it and then call setData, so the list
		// is never replaced.
		mAdapter = new InformaTionAdapter(mContext, mNewsList, true,1);
		mListview.setAdapter(mAdapter);
		mViewPager = (ViewPager) v.findViewById(R.id.viewPager);
		mViewGroup = (ViewGroup) v.findViewById(R.id.viewGroup);
		// "MEM_BASIC" accounts get only the upgrade prompt and no request is sent; any other level
		// loads ads and the first page.
		if(HttpClientHelper.accVipLevel.equals("MEM_BASIC")){
			vipTip.setText(getResources().getString(R.string.jgnc_stock_tip));
			llNovip.setVisibility(View.VISIBLE);
			rlHasvip.setVisibility(View.GONE);
		}else{
			llNovip.setVisibility(View.GONE);
			rlHasvip.setVisibility(View.VISIBLE);
			initData();
		}
		// Runs for both branches so the upgrade buttons respond even when no data was loaded.
		initEvents();
		return v;
	}
	/**
	 * 加载数据
	 */
	private void initData() {
		getAdsList();
		getJJNCPageList(false);
	}
	/**
	 * 监听
	 */
	protected void initEvents() {
	
		// Auto load-more lets the list call onLoadMore when it scrolls to the end; the list
		// callback later switches setCanLoadMore off on the last page.
		mListview.setAutoLoadMore(true);
		mListview.setCanLoadMore(true);
		mListview.setCanRefresh(true);
		mListview.setOnRefreshListener(this);// 刷新数据
		mListview.setOnLoadListener(this);// 加载更多
		mListview.setOnItemClickListener(this);
		upgradePremium.setOnClickListener(this);
		actionBuy.setOnClickListener(this);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		System.out.println("JJNC");
	}
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("JJNC");
	}
	@Override
	public void onDestroyView() {
		myHandler.removeMessages(IMAGE_WHAT_FLAG);
		super.onDestroyView();
	}
	@Override
	public void onRefresh() {
		// Starting from page 1 with an empty list makes the response replace the old content
		// instead of adding to it.
		pageNo = 1;
		if(mNewsList != null){
			mNewsList.clear();
		}
		getJJNCPageList(false);
		mListview.onRefreshComplete();
	}
	@Override
	public void onLoadMore() {
		// The flag is set before the request and cleared at the start of its callback, whatever
		// the outcome.
		if (!isLoadingMore) {
			isLoadingMore = true;
			getJJNCPageList(false);
		}
		mListview.onLoadMoreComplete();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int postion, long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// A null item shows the toast instead of opening the detail screen.
		InformaTionResult informaTionResult = (InformaTionResult) parent.getItemAtPosition(postion);
		if(informaTionResult!=null){   
		bundle.putSerializable("news", informaTionResult);
		intent.putExtras(bundle);
		intent.putExtra("informaType", 1);
		intent.setClass(mContext, InformaTionDetailActivity.class);
		// Request code 1001 is one of the two codes onActivityResult reloads on.
		startActivityForResult(intent, 1001);
		}
		else{
			Toast.makeText(mContext, "当前资讯信息不全，无法查看资讯详情", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1009 from request 1001 or 1002 reloads from page 1; the list is emptied and the
		// adapter notified first, so stale items disappear until the response arrives.
		if (resultCode == 1009 && (requestCode == 1001 || requestCode == 1002)) {
			pageNo = 1;
			if(mNewsList != null){
				mNewsList.clear();
				mAdapter.notifyDataSetChanged();
			}
			getJJNCPageList(false);
			mListview.onRefreshComplete();
		}
	}
	
	/**
	 * 获取JGNC类型的资讯列表数据
	 * @param needClear 是否先清空当前列表
	 */
	public void getJJNCPageList(final boolean needClear){
		// The request asks for 10 items of type "JGNC" on page pageNo.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("pageSize", "10"));
		requestparms.add(new BasicNameValuePair("pageNo", pageNo+""));
		requestparms.add(new BasicNameValuePair("pageNo", pageNo+""));
		requestparms.add(new BasicNameValuePair("nwsType", "JGNC"));
		AsyncTaskMethodUtil.getInstances(mContext).getNewsPageList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object object, String errorString) {
				// Cleared first so the next load-more can run even after an error response.
				isLoadingMore = false;
				if(needClear){
					if(mNewsList != null){
						mNewsList.clear();
					}
				}
				if (object != null) {
					informaTionExample = (InformaTionExample) object;
					int errorCode = informaTionExample.getErrorCode();
					if(object != null && errorCode == 0){
						// The next request asks for the server's nextPage. Example: a response
						// with pageNo 3 and totalPages 3 turns load-more off; pageNo 2 of 3 keeps
						// it on.
						pageNo = informaTionExample.getObject().getNextPage();
						int curpage = informaTionExample.getObject().getPageNo();
						int totalPage = informaTionExample.getObject().getTotalPages();
						if(curpage == totalPage){
							mListview.setCanLoadMore(false);
						}else{
							mListview.setCanLoadMore(true);
						}
						// Pages accumulate in the list; only refresh, a 1009 result or needClear
						// empties it.
						mNewsList.addAll(informaTionExample.getObject().getResult());
						mAdapter.setData(mNewsList);
					}else{
						// Code -2 hides the list, empty tip and carousel and shows the no-access
						// layout; the return skips setVisibility, which would otherwise show the
						// list or empty tip again.
						if(errorCode == -2){
							premiumTip.setText(errorString);
							dataTip.setVisibility(View.GONE);
							mListview.setVisibility(View.GONE);
							noAuthorityLayout.setVisibility(View.VISIBLE);
							imgLayout.setVisibility(View.GONE);
							return ;//当前无权限直接走了
						}else{
							if(!TextUtils.isEmpty(informaTionExample.getErrorMessage())){//错误提示
								Toast.makeText(mContext, informaTionExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}
					setVisibility();
				}else{
					// A null result with an empty error string changes nothing on screen.
					if(!TextUtils.isEmpty(errorString)){//断网等的提示
						Toast.makeText(mContext, errorString, Toast.LENGTH_SHORT).show();
						setVisibility();
					}
				}
			}
		});
	}

	/**
	 * Shows the list when it holds at least one item, otherwise the empty-data tip.
	 */
	private void setVisibility(){
		if(mNewsList!=null&&mNewsList.size()>0){
			mListview.setVisibility(View.VISIBLE);
			dataTip.setVisibility(View.GONE);
		}else{
			dataTip.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		  case R.id.upgrade_premium:
			  Intent intent = new Intent();
				// This button sends "level" as the int 1, while action_buy sends the account's
				// level string; both send flag 4.
				intent.putExtra("level", 1);
				intent.putExtra("flag", 4);
			    intent.setClass(mContext, MyMemberActivity.class);
			    mContext.startActivity(intent);
			  break;
		  case R.id.action_buy:
			  Intent intent2 = new Intent(mContext, MyMemberActivity.class);
			  intent2.putExtra("level", HttpClientHelper.accVipLevel);
			  intent2.putExtra("flag", 4);
			  startActivity(intent2);
			  break;
		}
	}
	/**
	 * 获取广告列表
	 */
	public void getAdsList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("adsType","JGNC"));
		AsyncTaskMethodUtil.getInstances(mContext).getAdsList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object object, String errorString) {
				if(object != null){
					// Pending ticks are removed before one is scheduled, so a repeated ads
					// response does not start a second timer; after this the handler reschedules
					// itself.
					myHandler.removeMessages(IMAGE_WHAT_FLAG);
					myHandler.sendMessageDelayed(myHandler.obtainMessage(IMAGE_WHAT_FLAG), VIEW_LOOP_TIME);
					InforAdsExample inforAdsExample = (InforAdsExample)object;
					advertisements.clear();
					advertisements.addAll(inforAdsExample.getObject().getAppAds());
					// Example with 3 ads: 5 dots, where dot 0 and dot 4 are hidden, dot 1 is
					// focused and dots 2 and 3 are unfocused.
					tipsImageViews = new ImageView[advertisements.size()+2];
					// Old dots are removed so a second ads response does not add a second row.
					while(mViewGroup.getChildCount()>0){
						mViewGroup.removeViewAt(0);
					}
					for (int i = 0; i < tipsImageViews.length; i++) {
						ImageView imageView = new ImageView(mContext);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(10,10));
						tipsImageViews[i] = imageView;
						if (i == 0) {
							tipsImageViews[i]
									.setVisibility(View.GONE);
						} else if (i==1) {
							tipsImageViews[i]
									.setVisibility(View.VISIBLE);
							tipsImageViews[i]
									.setBackgroundResource(R.drawable.page_indicator_focused);
						} else if (i>1&&i<tipsImageViews.length-1) {
							tipsImageViews[i]
									.setVisibility(View.VISIBLE);
							tipsImageViews[i]
									.setBackgroundResource(R.drawable.page_indicator_unfocused);
						}else{
							tipsImageViews[i]
									.setVisibility(View.GONE);
						}
						
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						layoutParams.leftMargin = 5;
						layoutParams.rightMargin = 5;
						mViewGroup.addView(imageView, layoutParams);
					}

					// Example with 3 ads: page 0 shows ad 2, pages 1 to 3 show ads 0 to 2, and
					// page 4 shows ad 0 again.
					adviImageViews = new ImageView[advertisements.size()+2];
					for (int i = 0; i < adviImageViews.length; i++) {
						ImageView imageView = new ImageView(mContext);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						adviImageViews[i] = imageView;
						imageView.setScaleType( ImageView.ScaleType.FIT_XY);
					}
					// 图片下载器
					ImageLoader imageDownloader = ImageLoader
							.getInstance();
					for (int i = 0; i < adviImageViews.length; i++) {
						// A failure on one page is swallowed, leaving that page blank while the
						// other pages still load.
						try {
							if(i == 0){
								// With no ads the array has 2 pages; page 0 is skipped here and
								// page 1 takes the last branch, where get(0) throws and is
								// swallowed.
								if(advertisements.size() > 0){
									imageDownloader.displayImage(advertisements
											.get(advertisements.size()-1).getAdsImageUrl(),
											adviImageViews[i], options);
								}
							}else if(i == adviImageViews.length-1){
								imageDownloader.displayImage(advertisements
										.get(0).getAdsImageUrl(), adviImageViews[i],
										options);
							}else{
								imageDownloader.displayImage(advertisements
										.get(i-1).getAdsImageUrl(), adviImageViews[i],
										options);
							}
							
						} catch (Exception e) {
						}
					}
					// A new adapter is set on every ads response and the pager opens on
					// currentItem.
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
			// Counts the padding pages, so with n ads the pager has n + 2 pages.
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
				adviImageViews[position % adviImageViews.length]
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent();
								try {
									StatService.onEvent(mContext, "index_bottom_adv", "加号广告", 1);
									int index;
									// Page 0 is the last ad, the final page is ad 0, and any other
									// page is position - 1.
									if (position == 0) {
										index = advertisements.size()-1;
									} else if (position == adviImageViews.length-1) {
										index = 0;
									} else {
										index = position-1;
									}
									
									// "MUI" links are JSON holding a class name in actionName and
									// a JSON object in actionParams; every other type opens the
									// link in CustomWebViewActivity.
									if (advertisements.get(index).getAdsActionType()
											.equalsIgnoreCase("MUI")) {
										JSONObject jsonObject = new JSONObject(advertisements
												.get(index).getAdsActionLink());
										String actionName = jsonObject.getString("actionName");
										// If no class has this name an exception is thrown and the
										// catch below ignores the click.
										Class<?> getClass = Class.forName(actionName);
										String actionParams = jsonObject.getString("actionParams");
										JSONObject json = new JSONObject(actionParams);
										if (!TextUtils.isEmpty(actionName)) {
											intent.setClass(mContext, getClass);
											Iterator iterator = json.keys();
											while (iterator.hasNext()) {
												// Keys and values are turned into strings, so the
												// started activity reads every parameter as a String
												// extra.
												String key = iterator.next() + "";
												intent.putExtra(key, json.get(key) + "");
											}
											intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivity(intent);
										}
									} else {
										intent.setClass(mContext, CustomWebViewActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent.putExtra("url", advertisements.get(index).getAdsActionLink());
										// 是否显示标题栏
										intent.putExtra("gone", "gone");
										intent.putExtra("title", advertisements
												.get(index).getAdsTitle());
										startActivity(intent);
									}
								} catch (Exception e) {
									// JSON errors, a missing class or a bad index all end here,
									// and the click opens nothing.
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
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			int index;
			// Padding page 0 maps to the last real page and padding page n + 1 maps to 1. Example
			// with 3 ads: position 4 becomes 1, position 0 becomes 3, and 2 stays 2.
			if (position == 0) {
				index =  advertisements.size();
			}else if(position == advertisements.size()+1) {
				index =  1;
			}else{
				index = position;
			}
			
			if (position != index) {
				currentItem = index;
			}else{
				currentItem = position;
			}
			
			// The jump has no animation so the wrap looks continuous; it selects a real page,
			// which maps to itself on the next call.
			mViewPager.setCurrentItem(currentItem,false);
			// Dots are indexed like pager positions, so only the dot of the current page gets the
			// focused drawable.
			for (int i = 0; i < tipsImageViews.length; i++) {
				if(i == currentItem){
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
			// Dragging pauses auto-advance; settling resumes it and copies the page the user
			// landed on into currentItem.
			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
				isScrollEnable = false;
			} else if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
				isScrollEnable = true;
				currentItem = mViewPager.getCurrentItem();
			}

		}
	};
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMAGE_WHAT_FLAG:
				// Shows currentItem, then moves it one page on. Example with 3 ads: ticks show 1,
				// 2, 3, then 4, a padding page that onPageSelected turns into 1 before counting
				// on.
				if (isScrollEnable) {
					mViewPager.setCurrentItem(currentItem);
					if (currentItem == advertisements.size()) {
						currentItem = advertisements.size() + 1;
					} else {
						currentItem += 1;
					}
					
				}
				// Reschedules on every tick, including paused ones, so the loop runs until
				// onDestroyView or getAdsList removes the message.
				Message message = myHandler.obtainMessage();
				message.what = IMAGE_WHAT_FLAG;
				myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
