/*
 * Shows an auto-scrolling ad carousel above a pull-to-refresh news list that loads ten items per
 * page. Ads and the first page are requested when the view is created. The ad callback rebuilds
 * the pager pages and dot indicators, and the list callback appends items and decides whether more
 * pages can load. A Handler message loop advances the carousel every three seconds and pauses
 * while the user drags. The pager keeps one padding page at each end so that wrapping between last
 * and first ad can jump without animation.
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.InformaTionAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.InforAdsAppAd;
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.entity.InformaTionExample;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.UIReboundListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InformaTTKBFragment extends BaseFragment implements  View.OnClickListener,AdapterView.OnItemClickListener, UIReboundListView.OnLoadMoreListener,UIReboundListView.OnRefreshListener{
	private UIReboundListView mListview;
	private InformaTionAdapter mAdapter;
	private List<InformaTionResult> mNewsList;
	private Context mContext;
	private ImageView[] mImageViews;
	private ImageView[] mTips;
	private FrameLayout imgLayout;
	private InformaTionExample informaTionExample;
	/**
	 * Page number sent with the next list request; reset to 1 on refresh and replaced by the
	 * server's nextPage after each successful response.
	 */
	private int pageNo = 1;
	private TextView dataTip;
	/**
	 * Cleared while the user drags the pager and set again when it settles, so the timer keeps
	 * rescheduling but leaves the page alone meanwhile.
	 */
	private boolean isScrollEnable = true;
	/**
	 * True from a load-more request until its callback runs, so repeated load-more events cannot
	 * request the same page twice.
	 */
	private boolean isLoadingMore = false;
	private ViewPager mViewPager;
	// 滑动广告轮播的参数
	private final int VIEW_LOOP_TIME = 3000;
	private final int IMAGE_WHAT_FLAG = 0;
	private ViewGroup mViewGroup;
	/**
	 * One dot per pager page (ad count plus two); the dots at both ends belong to the padding
	 * pages and stay hidden.
	 */
	private ImageView[] tipsImageViews;
	/**
	 * Pager pages: index 0 shows the last ad, the last index shows the first ad, and each index i
	 * between shows ad i-1; with 3 ads the five pages show ads 2, 0, 1, 2, 0.
	 */
	private ImageView[] adviImageViews;
	private List<InforAdsAppAd> advertisements;
	/**
	 * Pager page the timer shows next; starts at 1 because page 0 is the padding copy of the last
	 * ad.
	 */
	private int currentItem = 1;
	private DisplayImageOptions options;
	/**
	 * 设置一个Handler发送post延迟消息
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMAGE_WHAT_FLAG:
				if (isScrollEnable) {
					mViewPager.setCurrentItem(currentItem);
					// At the last real page (index equal to the ad count) the next value is the
					// trailing padding page; selecting it makes onPageSelected jump back to page
					// 1.
					if (currentItem == advertisements.size()) {
						currentItem = advertisements.size() + 1;
					} else {
						currentItem++;
					}
				}
				msg = myHandler.obtainMessage();
				msg.what = IMAGE_WHAT_FLAG;
				myHandler.sendMessageDelayed(msg, VIEW_LOOP_TIME);
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		mNewsList=new ArrayList<InformaTionResult>();
		advertisements = new ArrayList<InforAdsAppAd>();
		// Ad images are cached in memory and on disk and rotated according to their EXIF data.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
				build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.information_activity, container, false);
		mListview=(UIReboundListView) convertView.findViewById(R.id.listview);
		imgLayout=(FrameLayout) convertView.findViewById(R.id.img_layout);
		dataTip=(TextView) convertView.findViewById(R.id.data_tip);
		mAdapter=new InformaTionAdapter(mContext,mNewsList, true,0);
		mListview.setAdapter(mAdapter);
		mViewPager = (ViewPager) convertView.findViewById(R.id.viewPager);
		mViewGroup = (ViewGroup) convertView.findViewById(R.id.viewGroup);
		initEvents();
		initData();
		return convertView;
	}

	private void initData() {
		getAdsList();
		getTTKBPageList(false);
	}

	protected void initEvents() {
		mListview.setAutoLoadMore(true);
		mListview.setCanLoadMore(true);
		mListview.setCanRefresh(true);
		mListview.setOnRefreshListener(this);
		mListview.setOnLoadListener(this);
		mListview.setOnItemClickListener(this);
	}
	@Override
	public void onRefresh() {
		// Starts over from page 1; the list is cleared here, so the request passes needClear false
		// and the results simply append to an empty list.
		pageNo=1;
		if(mNewsList!=null){
			mNewsList.clear();
		}
		getTTKBPageList(false);
		// The refresh indicator is closed right after the request is started, not in its callback.
		mListview.onRefreshComplete();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		System.out.println("TTKB");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("TTKB");
	}

	@Override
	public void onDestroyView() {
		// Stops the timer loop so no message touches the pager after its view is gone.
		myHandler.removeMessages(IMAGE_WHAT_FLAG);
		super.onDestroyView();
	}

	@Override
	public void onLoadMore() {
		if (!isLoadingMore) {
			isLoadingMore = true;
			getTTKBPageList(false);
		}
		// The load-more footer is closed at once, even while a request is still pending.
		mListview.onLoadMoreComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		InformaTionResult informaTionResult=(InformaTionResult) adapterView.getItemAtPosition(postion);
		if(informaTionResult!=null){
			bundle.putSerializable("news", informaTionResult);
			intent.putExtras(bundle);
			intent.putExtra("informaType", 0);
			intent.setClass(mContext, InformaTionDetailActivity.class);
			// Request code 1001 is matched in onActivityResult to reload the list when the detail
			// screen returns 1009.
			startActivityForResult(intent, 1001);
		}else{
			Toast.makeText(mContext, "当前资讯信息不全，无法查看资讯详情", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1009 for request 1001 or 1002 reloads from page 1; notifyDataSetChanged empties
		// the visible list before the new page arrives.
		if (resultCode == 1009 && (requestCode == 1001 || requestCode == 1002)) {
			pageNo = 1;
			if (mNewsList != null) {
				mNewsList.clear();
				mAdapter.notifyDataSetChanged();
			}
			getTTKBPageList(false);
			mListview.onRefreshComplete();
		}
	}
	/**
	 * 获取轮播广告列表
	 */
	public void getAdsList(){
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(mContext).getAdsList(mContext,requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object entityData, String errorMessage) {
				// A null result leaves the existing carousel and timer as they were.
				if(entityData!=null){
					Message msg;
					// Pending timer messages are removed before posting a new one, so loading ads
					// again still leaves a single loop running.
					myHandler.removeMessages(IMAGE_WHAT_FLAG);
					msg = myHandler.obtainMessage();
					msg.what = IMAGE_WHAT_FLAG;
					myHandler.sendMessageDelayed(msg, VIEW_LOOP_TIME);
					InforAdsExample inforAdsExample = (InforAdsExample) entityData;
					advertisements.clear();
					advertisements.addAll(inforAdsExample.getObject().getAppAds());
					/* 设置轮播小圆圈 */
					tipsImageViews = new ImageView[advertisements.size() + 2];
					while (mViewGroup.getChildCount() > 0) {
						mViewGroup.removeViewAt(0);
					}
					for (int i = 0; i < tipsImageViews.length; i++) {
						ImageView imageView = new ImageView(mContext);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
						tipsImageViews[i] = imageView;
						// Dot 1, the first real ad, starts focused to match the initial
						// currentItem of 1; the padding dots at index 0 and the last index are
						// hidden.
						if (i == 0) {
							tipsImageViews[i].setVisibility(View.GONE);
						} else if (i == 1) {
							tipsImageViews[i].setVisibility(View.VISIBLE);
							tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
						} else if (i > 1 && i < (tipsImageViews.length) - 1) {
							tipsImageViews[i].setVisibility(View.VISIBLE);
							tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
						} else {
							tipsImageViews[i].setVisibility(View.GONE);
						}
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						layoutParams.leftMargin = 5;
						layoutParams.rightMargin = 5;
						mViewGroup.addView(imageView, layoutParams);
					}
					/*设置轮播的广告图片*/
					adviImageViews = new ImageView[advertisements.size() + 2];
					for (int i = 0; i < adviImageViews.length; i++) {
						ImageView imageView = new ImageView(mContext);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						adviImageViews[i] = imageView;
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					ImageLoader imageDownloader = ImageLoader.getInstance();
					for (int i = 0; i < adviImageViews.length; i++) {
						try {
							if (i == 0) {
								// With an empty ad list the first page gets no image, and the
								// lookup for the last page throws and is caught below, leaving
								// that page blank.
								if (advertisements.size() > 0) {
									imageDownloader.displayImage(advertisements.get(advertisements.size() - 1).getAdsImageUrl(),
											adviImageViews[i], options);
								}
							} else if (i == adviImageViews.length - 1) {
								imageDownloader.displayImage(advertisements.get(0).getAdsImageUrl(), adviImageViews[i] , options);
							} else {
								imageDownloader.displayImage(advertisements.get(i - 1).getAdsImageUrl(), adviImageViews[i], options);
							}
						} catch (Exception e) {
						}
					}
					// A fresh adapter is set on every load and the pager is moved to currentItem,
					// which may be left over from the earlier carousel.
					mViewPager.setAdapter(new MyAdapter());
					mViewPager.setCurrentItem(currentItem);
					mViewPager.setOnPageChangeListener(onPageChangeListener);
				}
			}
		});
	}
	/**
	 * 分页获取资讯列表
	 *  请求参数:
		 * pageNo：页码 pageSize:页大小
		 * nwsType：资讯类型
		 * GENERAL：TTKB独家解读
		 */
	public void getTTKBPageList(final boolean needClear){
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Ten items per page; nwsType GENERAL selects the kind of news requested.
		requestparms.add(new BasicNameValuePair("pageSize", 10 + ""));
		requestparms.add(new BasicNameValuePair("pageNo", pageNo + ""));
		requestparms.add(new BasicNameValuePair("pageNo", pageNo + ""));
		requestparms.add(new BasicNameValuePair("nwsType", "GENERAL"));
		AsyncTaskMethodUtil.getInstances(mContext).getNewsPageList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object entityData, String errorMessage) {
				// Reset first, on every outcome, so a later load-more can start again.
				isLoadingMore = false;
				if (needClear && mNewsList != null) {
					mNewsList.clear();
				}
				if (entityData != null) {
					informaTionExample = (InformaTionExample) entityData;
					int errorCode = informaTionExample.getErrorCode();
					if (entityData != null && errorCode == 0) {
						// The server's nextPage becomes the next request's page number; when the
						// returned page equals the total page count, for example page 3 of 3,
						// load-more is turned off.
						pageNo = informaTionExample.getObject().getNextPage();
						int curpage = informaTionExample.getObject().getPageNo();
						int totalPage = informaTionExample.getObject().getTotalPages();
						if (curpage == totalPage) {
							if (null != mListview) {
								mListview.setCanLoadMore(false);
							}
						} else {
							if (null != mListview) {
								mListview.setCanLoadMore(true);
							}
						}
						// Results are appended, so any caller that wants a fresh list must clear
						// it or pass needClear true.
						mNewsList.addAll(informaTionExample.getObject().getResult());
						mAdapter.setData(mNewsList);
					} else {
						// A non-zero error code shows the server's message, if it sent one.
						if (!TextUtils.isEmpty(informaTionExample.getErrorMessage())) {
							Toast.makeText(mContext, informaTionExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// No entity at all: the callback's own errorMessage is shown instead.
					if (!TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after every outcome so the empty-data tip reflects the current list.
				setVisibility();
			}
		});
	}

	/**
	 * Shows the list when it holds items; otherwise hides it and shows dataTip.
	 */
	private void setVisibility() {
		if (mNewsList != null && mNewsList.size() > 0) {
			mListview.setVisibility(View.VISIBLE);
			dataTip.setVisibility(View.GONE);
		} else {
			dataTip.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
	/**
	 * Serves the prebuilt adviImageViews as pages, so the page count is the ad count plus the two
	 * padding pages.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adviImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(adviImageViews[position % adviImageViews.length]);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			try {
				((ViewPager) container).addView(adviImageViews[position % adviImageViews.length], 0);
				adviImageViews[position % adviImageViews.length].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						try {
							// The click is recorded as a StatService event before navigating.
							StatService.onEvent(mContext, "index_bottom_adv", "加号广告", 1);
							int index = 0;
							// Padding pages map to the ad they copy; with 3 ads, page 0 opens ad
							// 2, page 4 opens ad 0 and page 2 opens ad 1.
							if (position == 0) {
								index = advertisements.size() - 1;
							} else if (position == adviImageViews.length - 1) {
								index = 0;
							} else {
								index = position - 1;
							}
							// For type MUI, compared case-insensitively, actionLink is a JSON
							// object whose actionName names the activity class and whose
							// actionParams is a JSON string; each of its keys becomes a string
							// extra. A missing key, unknown class or malformed JSON throws and is
							// caught below, so nothing opens.
							if (advertisements.get(index).getAdsActionType().equalsIgnoreCase("MUI")) {
								JSONObject object = new JSONObject(advertisements.get(index).getAdsActionLink());
								String className = object.getString("actionName");
								Class getClass = Class.forName(className);
								String actionParams = object.getString("actionParams");
								JSONObject object1 = new JSONObject(actionParams);
								if (!TextUtils.isEmpty(className)) {
									intent = new Intent(mContext, getClass);
									Iterator mIterator = object1.keys();
									while (mIterator.hasNext()) {
										String key = mIterator.next() + "";
										intent.putExtra(key, object1.get(key) + "");
									}
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								}
							} else {
								// Any other action type opens actionLink in CustomWebViewActivity,
								// titled with the ad title.
								intent = new Intent(mContext, CustomWebViewActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("url", advertisements.get(index).getAdsActionLink());
								intent.putExtra("gone", "gone");
								intent.putExtra("title", advertisements.get(index).getAdsTitle());
								startActivity(intent);
							}
						} catch (Exception mE) {
							mE.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The view itself is the page key, which isViewFromObject matches by identity.
			return adviImageViews[position % adviImageViews.length];
		}
	}
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < mTips.length; i++) {
			if (i == selectItems) {
				mTips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mTips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	/**
	 * Selecting padding page 0 jumps without animation to the last real page, and selecting the
	 * trailing padding page jumps to page 1; with 3 ads, page 4 becomes page 1 and page 0 becomes
	 * page 3. The dot with the resulting page index is then highlighted.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int pos) {
			int newPos = pos;
			if (pos == 0) {
				newPos = advertisements.size();
			} else if (pos == advertisements.size() + 1) {
				newPos = 1;
			}
			if (pos != newPos) {
				currentItem = newPos;
			} else {
				currentItem = pos;
			}
			mViewPager.setCurrentItem(currentItem, false);
			for (int i = 0; i < tipsImageViews.length; i++) {
				if (i == currentItem) {
					tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					tipsImageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}

		public void onPageScrollStateChanged(int arg0) {
			// Dragging pauses the timer; settling resumes it and copies the pager's current page
			// into currentItem so the auto-scroll continues from where the user left it.
			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
				isScrollEnable = false;
			} else if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
				isScrollEnable = true;
				currentItem = mViewPager.getCurrentItem();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	};
}
