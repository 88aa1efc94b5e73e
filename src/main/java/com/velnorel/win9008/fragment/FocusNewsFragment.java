/*
 * Shows a pull-to-refresh feed of general news items with an auto-cycling ad banner above it. Page
 * requests go through AsyncTaskMethodUtil. Each response advances pageNo and hasNext, marks items
 * already read using MyWatchDB, flags the first item of each day via the shared date string, and
 * moves a top-flagged item to the head of lists. The banner pads its ads with one extra page at
 * each end, and onPageSelected jumps from those pages back to real ones so swipes and the 3-second
 * handler timer loop around. Taps record the item as read and open the detail screen, whose result
 * updates counts here and in the watch fragment's list.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.news.FocusNewsDetailActivity;
import com.velnorel.win9008.adapter.NewsFocusAdapter;
import com.velnorel.win9008.adapter.WatchNewsAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.dao.MyWatchDB;
import com.velnorel.win9008.entity.InforAdsAppAd;
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.entity.InformaTionExample;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.WatchNewsResult;
import com.velnorel.win9008.fragment.WatchImformateFragment.GetWatchFragmentDate;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackErrorMessageListener;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.ChildViewPager;
import com.velnorel.win9008.view.ChildViewPager.OnSingleTouchListener;
import com.velnorel.win9008.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Lists news items in mListview and handles taps on them itself through onItemClick.
 */
public class FocusNewsFragment extends BaseFragment implements
		OnItemClickListener {

	private Context mContext;

	private MyListView mListview;
	private PullToRefreshScrollView pullScrollview;

	private NewsFocusAdapter mAdapter;
	private InformaTionExample informaTionExample;
	/**
	 * The same instance backs mAdapter and is handed out by setCallBack, so it is only mutated in
	 * place, never replaced.
	 */
	private List<InformaTionResult> lists;

	/**
	 * Day part of the last item that received a date header; it carries over between pages so a
	 * day split across two pages gets one header, and it is reset to "" whenever loading restarts
	 * from page 1.
	 */
	private String date = "";
	/**
	 * Next page to request; starts at 1 and is replaced by the server's nextPage after each
	 * successful response.
	 */
	private int pageNo = 1;
	private boolean hasNext;
	private TextView tvTips;
	private MyOddsFragment myOddsFragment;
	private WatchImformateFragment mImformateFragment;
	/**
	 * Set by getListData so that the next response also resets the pull-to-refresh header.
	 */
	private boolean isClick;
	private FrameLayout imgLayout;

	private List<InforAdsAppAd> advertisements;
	private ViewGroup mViewGroup;
	private ChildViewPager mViewPager;
	/**
	 * Indicator dots, one per banner page including the two padding pages; the first and last
	 * slots are hidden so only real ads show a dot.
	 */
	private ImageView[] tipsImageViews;
	/**
	 * Banner pages: index 0 shows the last ad, the last index shows the first ad, and index i in
	 * between shows ad i-1. For 3 ads that gives 5 pages: ad2, ad0, ad1, ad2, ad0.
	 */
	private ImageView[] adviImageViews;
	/**
	 * The timer only advances the banner while this is true; in this class it is only ever set to
	 * true.
	 */
	private boolean isScrollEnable = true;
	private final int VIEW_LOOP_TIME = 3000;
	private final int IMAGE_WHAT_FLAG = 0;
	/**
	 * Pager position; it starts at 1, the first real ad, because position 0 is a padding page.
	 */
	private int currentItem = 1;
	private DisplayImageOptions options;

	public FocusNewsFragment() {
	}

	/**
	 * The watch fragment is read from the parent here, so onActivityResult can update its list as
	 * well; if the parent's field is null at construction it stays null.
	 */
	public FocusNewsFragment(MyOddsFragment myOddsFragment) {
		this.myOddsFragment = myOddsFragment;
		mImformateFragment = myOddsFragment.mWatchFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		lists = new ArrayList<InformaTionResult>();
		advertisements = new ArrayList<InforAdsAppAd>();

		// Memory and disk caching options shared by every banner image load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Public reload from page 1. The list is cleared before the request so the response replaces
	 * the old content instead of appending to it.
	 */
	public void getListData() {
		isClick = true;
		date = "";
		pageNo = 1;
		if (lists != null) {
			lists.clear();
		}

		getJJNCPageList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_informate_focus, null);

		mListview = (MyListView) view.findViewById(R.id.lv_news_flash);
		pullScrollview = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);

		imgLayout = (FrameLayout) view.findViewById(R.id.img_layout);
		mViewPager = (ChildViewPager) view.findViewById(R.id.viewPager);
		mViewGroup = (ViewGroup) view.findViewById(R.id.viewGroup);
		tvTips = (TextView) view.findViewById(R.id.tv_nodata);

		// The adapter is bound to the same lists instance that the page callback fills.
		mAdapter = new NewsFocusAdapter(mContext, lists);
		mListview.setAdapter(mAdapter);
		mListview.setFocusable(false);

		// Both network requests start on every view creation; dealLogic only wires the refresh
		// listener.
		getAdsList();
		getJJNCPageList();
		dealLogic();

		mListview.setOnItemClickListener(this);

		return view;
	}

	private void dealLogic() {
		pullScrollview
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down restarts paging, and resetting date lets date headers be
						// recomputed for the new first page.
						date = "";
						pageNo = 1;

						if (myOddsFragment != null) {
							myOddsFragment.tvFocus.setVisibility(View.GONE);
						}

						if (lists != null) {
							lists.clear();
						}

						// Ads are fetched again only when the previous load produced none.
						if (advertisements != null
								&& advertisements.size() <= 0) {
							getAdsList();
						}

						getJJNCPageList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Without a next page no request is made; the refresh indicator is ended
						// after 500 ms and a short toast is shown.
						if (hasNext) {
							getJJNCPageList();
						} else {
							pullScrollview.postDelayed(new Runnable() {

								@Override
								public void run() {
									pullScrollview.onRefreshComplete();
									Toast.makeText(mContext, "没有更多数据了",
											Toast.LENGTH_SHORT).show();
								}
							}, 500);
						}

					}
				});

	}

	/**
	 * Requests page pageNo of 10 GENERAL news items; the callback appends them to lists and
	 * updates the paging state.
	 */
	private void getJJNCPageList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("pageSize", "10"));
		requestparms.add(new BasicNameValuePair("pageNo", pageNo + ""));
		requestparms.add(new BasicNameValuePair("nwsType", "GENERAL"));
		AsyncTaskMethodUtil.getInstances(mContext).getNewsPageList(mContext,
				requestparms, new DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// The refresh indicator is ended on every response, whether it succeeded
						// or failed.
						pullScrollview.onRefreshComplete();

						if (pageNo == 1) {
							if (myOddsFragment != null) {
								myOddsFragment.tvFocus.setVisibility(View.GONE);
							}
						}

						if (isClick) {
							isClick = false;
							// Reset the pull-to-refresh header through the library's private onReset
							try {
								Class<?> superclass = pullScrollview.getClass()
										.getSuperclass();
								Method m1 = superclass
										.getDeclaredMethod("onReset");
								m1.setAccessible(true);
								m1.invoke(pullScrollview);

							} catch (Throwable e) {
								Logger.e("black", e.getMessage());
								System.err.println(e);
							}
						}

						if (result != null) {
							informaTionExample = (InformaTionExample) result;
							int errorCode = informaTionExample.getErrorCode();
							// An error code of 0 means success.
							if (result != null && errorCode == 0) {
								pageNo = informaTionExample.getObject()
										.getNextPage();
								hasNext = informaTionExample.getObject()
										.getHasNext();
								List<InformaTionResult> results = informaTionExample
										.getObject().getResult();
								if ((results != null && results.size() > 0)) {
									int length = results.size();
									InformaTionResult mmResult;
									InformaTionResult topResult = null;

									// Read news ids are stored under key "0", the same key
									// onItemClick writes.
									List<Integer> dList = new MyWatchDB(mContext)
											.getNewsIdList("0");
									int size = 0;
									if (dList != null) {
										size = dList.size();
									}

									for (int i = 0; i < length; i++) {
										mmResult = results.get(i);

										if (mmResult != null) {
											// If several items on a page have nwsTop 1, the last
											// one wins.
											if (mmResult.getNwsTop() == 1) {
												topResult = mmResult;
											}

											// Only the first item of each new day is flagged. For
											// items on days A, A, B, the first and third get
											// showTime and date ends as B.
											if (!date.equals(getTime(mmResult
													.getCreatedOn()))) {
												mmResult.setShowTime(true);
												date = getTime(mmResult
														.getCreatedOn());
											}


											for (int j = 0; j < size; j++) {
												// An item is marked read when its id matches any
												// stored id.
												if (mmResult.getNwsId().equals(
														dList.get(j))) {
													mmResult.setRead(true);
												}
											}

										}
									}

									lists.addAll(results);
									if (topResult != null) {
										// The top item is removed from wherever it was appended
										// and reinserted at index 0, so a top item on a later page
										// also moves to the head of the whole list.
										lists.remove(topResult);
										lists.add(0, topResult);
									}

									if (lists != null && lists.size() > 0) {
										tvTips.setVisibility(View.GONE);
									} else {
										tvTips.setText("暂无快讯");
										tvTips.setVisibility(View.VISIBLE);
									}
								} else if (lists == null || lists.size() <= 0) {
									tvTips.setText("暂无快讯");
									tvTips.setVisibility(View.VISIBLE);
								}
								if (mAdapter != null)
									mAdapter.notifyDataSetChanged();
							} else if (errorCode != -2
									&& !TextUtils
											.isEmpty(informaTionExample
													.getErrorMessage())) {
								Toast.makeText(mContext,
										informaTionExample.getErrorMessage(),
										Toast.LENGTH_SHORT).show();
								if (lists == null || lists.size() <= 0) {
									tvTips.setText("暂无快讯");
									tvTips.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// A null result carries only errorMessage; the toast and empty tip
							// appear only when that message is non-empty.
							if (!TextUtils.isEmpty(errorMessage)) {
								Toast.makeText(mContext, errorMessage,
										Toast.LENGTH_SHORT).show();
								if (lists == null || lists.size() <= 0) {
									tvTips.setText("暂无要闻");
									tvTips.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});
	}

	/**
	 * Keeps the first 10 characters, the date part of a longer timestamp; null, empty or strings
	 * of 10 characters or fewer are returned unchanged, e.g. "abcdefghijkl" becomes "abcdefghij".
	 */
	private String getTime(String date) {
		if (!TextUtils.isEmpty(date) && date.length() > 10) {
			return date.substring(0, 10);
		}

		return date;
	}

	/**
	 * Fetches YAOWEN ads, then rebuilds the indicator dots, the banner pages and the pager adapter
	 * from them.
	 */
	private void getAdsList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("adsType", "YAOWEN"));
		AsyncTaskMethodUtil.getInstances(mContext).getAdsList(mContext,
				requestparms, new DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (result != null) {
							// Any pending timer message is removed before a new one is scheduled,
							// so a refetch leaves only one loop running.
							myHandler.removeMessages(IMAGE_WHAT_FLAG);

							InforAdsExample inforAdsExample = (InforAdsExample) result;
							advertisements.clear();
							advertisements.addAll(inforAdsExample.getObject()
									.getAppAds());
							// An empty ad list hides the banner and returns before the timer is
							// started.
							if (advertisements.isEmpty()) {
								imgLayout.setVisibility(View.GONE);
								return;
							}
							imgLayout.setVisibility(View.VISIBLE);

							Message message = myHandler.obtainMessage();
							message.what = IMAGE_WHAT_FLAG;
							myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
							// Two extra pages at both ends let the banner wrap around
							tipsImageViews = new ImageView[advertisements
									.size() + 2];

							// Old dots are removed so that a refetch does not duplicate them.
							while (mViewGroup.getChildCount() > 0) {
								mViewGroup.removeViewAt(0);
							}

							// For 3 ads this builds 5 dots: 0 and 4 hidden, 1 focused, 2 and 3
							// unfocused.
							for (int i = 0; i < tipsImageViews.length; i++) {
								ImageView imageView = new ImageView(mContext);
								imageView
										.setLayoutParams(new LayoutParams(10, 10));
								tipsImageViews[i] = imageView;
								if (i == 0) {
									tipsImageViews[i]
											.setVisibility(View.GONE);
								} else if (i == 1) {
									tipsImageViews[i].setVisibility(View.VISIBLE);
									tipsImageViews[i]
											.setBackgroundResource(R.drawable.page_indicator_focused);
								} else if (i>1&&i < tipsImageViews.length - 1) {
									tipsImageViews[i].setVisibility(View.VISIBLE);
									tipsImageViews[i]
											.setBackgroundResource(R.drawable.page_indicator_unfocused);
								} else {
									tipsImageViews[i]
											.setVisibility(View.GONE);
								}
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT));
								layoutParams.leftMargin = 5;
								layoutParams.rightMargin = 5;
								mViewGroup.addView(imageView, layoutParams);
							}

							adviImageViews = new ImageView[advertisements
									.size() + 2];
							for (int i = 0; i < adviImageViews.length; i++) {
								ImageView imageView = new ImageView(mContext);
								imageView
										.setLayoutParams(new LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT));
								adviImageViews[i] = imageView;
								imageView.setScaleType(ScaleType.FIT_XY);
							}

							ImageLoader imageDownloader = ImageLoader
									.getInstance();

							// An exception while loading any single page's image is swallowed, and
							// the remaining pages still load.
							for (int i = 0; i < adviImageViews.length; i++) {
								try {
									if (i == 0) {
										if (advertisements.size() > 0) {
											imageDownloader
													.displayImage(
															advertisements
																	.get(advertisements
																			.size() - 1)
																	.getAdsImageUrl(),
															adviImageViews[i],
															options);
										}
									} else if (i == adviImageViews.length - 1) {
										imageDownloader.displayImage(
												advertisements.get(0)
														.getAdsImageUrl(),
												adviImageViews[i], options);
									} else {
										imageDownloader
												.displayImage(
														advertisements.get(
																i - 1)
																.getAdsImageUrl(),
														adviImageViews[i],
														options);
									}
								} catch (Exception e) {
								}
							}

							// A new adapter is set on every load, and the pager starts at
							// currentItem, which is 1 on the first load.
							mViewPager.setAdapter(new MyAdapter());
							mViewPager.setCurrentItem(currentItem);
							mViewPager.setOnPageChangeListener(onPageChangeListener);
						}
					}
				});
	}

	/**
	 * One page per banner image; since the count equals the array length, position modulo length
	 * is the position itself.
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
				// The tap listener is set again each time a page is created; it reads the pager's
				// current page at tap time, not the page passed in here.
				mViewPager
						.setOnSingleTouchListener(new OnSingleTouchListener() {

							@Override
							public void onSingleTouch() {
								Intent intent = new Intent();
								try {

									StatService.onEvent(
											mContext, "index_bottom_adv", "加号广告", 1);

									// Page p maps to ad p-1 and page 0 maps to ad 0; for example,
									// page 2 opens ad 1.
									int page = mViewPager.getCurrentItem();
									int index = 0;
									if (page == 0) {
										index = 0;
									} else {
										index = page - 1;
									}

									// For "MUI" ads the link is JSON giving a class name in
									// actionName and a JSON object in actionParams, each of whose
									// entries becomes a string extra; any other type opens the
									// link in CustomWebViewActivity.
									if (advertisements.get(index)
											.getAdsActionType()
											.equalsIgnoreCase("MUI")) {
										JSONObject object = new JSONObject(
												advertisements.get(index)
														.getAdsActionLink());
										String className = object
												.getString("actionName");
										Class<?> actionClass = Class
												.forName(className);
										String actionParams = object
												.getString("actionParams");
										JSONObject object1 = new JSONObject(
												actionParams);
										if (!TextUtils.isEmpty(className)) {
											intent = new Intent(mContext,
													actionClass);
											Iterator<?> mIterator = object1
													.keys();
											while (mIterator.hasNext()) {
												String key = ""
														+ mIterator.next();
												intent.putExtra(key, ""
														+ object1.get(key));
											}
											intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivity(intent);
										}
									} else {
										intent = new Intent(mContext,
												CustomWebViewActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent.putExtra("url", advertisements
												.get(index).getAdsActionLink());
										intent.putExtra("gone", "gone");
										intent.putExtra("title",
												advertisements.get(index)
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
			return adviImageViews[position % adviImageViews.length];
		}
	}

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		// Handles the wrap-around: with 3 ads, position 0 becomes 3, position 4 becomes 1, and
		// other positions stay as they are. The jump is made without animation, and the dot at
		// currentItem is highlighted.
		public void onPageSelected(int position) {
			int index = position;
			if (position == 0) {
				index = advertisements.size();
			} else if (position == advertisements.size() + 1) {
				index = 1;
			}

			if (position != index) {
				currentItem = index;
			} else {
				currentItem = position;
			}

			mViewPager.setCurrentItem(currentItem, false);

			for (int i = 0; i < tipsImageViews.length; i++) {
				if (i == currentItem) {
					tipsImageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					tipsImageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				break;
			// On settling after a swipe, currentItem is synced with the pager so the timer
			// continues from where the user left off.
			case ViewPager.SCROLL_STATE_SETTLING:
				isScrollEnable = true;
				currentItem = mViewPager.getCurrentItem();
				break;
			case ViewPager.SCROLL_STATE_IDLE:

				break;
			}
		}

	};

	/**
	 * Each tick shows currentItem and then advances it by one, so after the last real ad it
	 * targets the padding page, whose selection makes onPageSelected jump back to the first ad.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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

				// The tick reschedules itself every 3000 ms until onDestroyView removes the
				// pending message.
				Message message = myHandler.obtainMessage();
				message.what = IMAGE_WHAT_FLAG;
				myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroyView() {
		// Stops the banner timer when the view goes away, because each tick touches mViewPager.
		myHandler.removeMessages(IMAGE_WHAT_FLAG);
		super.onDestroyView();
	}

	/**
	 * Uses the row position directly as an index into lists. The item is stored as read under key
	 * "0" only if it is not already stored, and the detail screen opens with request code 1000.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (lists != null && lists.size() > 0) {

			InformaTionResult mResult = lists.get(position);
			Intent intent = new Intent();
			intent.setClass(mContext, FocusNewsDetailActivity.class);
			intent.putExtra("news", mResult);
			intent.putExtra("informaType", 1);

			MyWatchDB mDb = new MyWatchDB(mContext);
			if (!mDb.getNewsId("0", mResult.getNwsId() + "")) {
				mDb.addNewsId(mResult.getNwsId() + "", 0);
				
				mResult.setRead(true);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}

			startActivityForResult(intent, 1000);
		}
	}

	/**
	 * For any non-null result, finds the item by nwsId (default 0), sets its comment count and
	 * adds one to its view count locally.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {

			int nID = data.getIntExtra("nwsId", 0);
			int count = data.getIntExtra("commCount", 0);
			int length = lists.size();

			for (int i = 0; i < length; i++) {
				InformaTionResult mTionResult = lists.get(i);
				if (mTionResult != null) {
					if (nID == mTionResult.getNwsId()) {
						mTionResult.setNwsCommentCount(count);
						mTionResult.setNwsViewCount(mTionResult
								.getNwsViewCount() + 1);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
			}

			// The watch fragment's list is updated through its callback, which receives that list
			// and its adapter.
			if (mImformateFragment != null) {
				mImformateFragment.setCallBack(new GetWatchFragmentDate() {

					@Override
					public void updateData(List<WatchNewsResult> mList,
							WatchNewsAdapter mNewsAdapter) {
						if (mList != null) {
							int length = mList.size();
							for (int i = 0; i < length; i++) {
								WatchNewsResult mTionResult = mList.get(i);
								if (mTionResult != null) {
									if (nID == mTionResult.getNwsId()) {
										mTionResult
												.setNwsCommentCount(count);
										mTionResult
												.setNwsViewCount(mTionResult
														.getNwsViewCount() + 1);

										if (mNewsAdapter != null) {
											mNewsAdapter
													.notifyDataSetChanged();
										}
										break;
									}
								}
							}
						}
					}

				});
			}
		}
	}

	/**
	 * Hands this fragment's list and adapter to another component so it can edit items and refresh
	 * the list.
	 */
	public interface GetFocusFragmentDate {
		void updateLists(List<InformaTionResult> lists, NewsFocusAdapter mAdapter);
	}

	GetFocusFragmentDate mGetFragmentDate;

	/**
	 * The callback is invoked at once with the current lists and mAdapter; mAdapter is still null
	 * before onCreateView runs.
	 */
	public void setCallBack(GetFocusFragmentDate mFragmentDate) {
		this.mGetFragmentDate = mFragmentDate;
		mGetFragmentDate.updateLists(lists, mAdapter);
	}

}
