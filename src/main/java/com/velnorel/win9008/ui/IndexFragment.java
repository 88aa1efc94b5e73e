/*
 * Shows a home screen with a flipping header of four market index quotes, an auto-advancing
 * advertisement pager and a grid of tiles that open other screens. One handler drives two
 * self-rescheduling loops, told apart by message code. The image loop moves the pager every 3
 * seconds. The quote loop calls showData every 10 seconds, which starts a GetSymbolPrice
 * background task; that task fills the shared symbols list and then writes it into the two header
 * views. onPause stops the quote loop, onResume restarts it, and onDestroy stops the image loop.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.LazyStocksActivity;
import com.velnorel.win9008.activity.assess.SingleForecastActivity;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.portfolio.CreatePlanActivity;
import com.velnorel.win9008.activity.release.StockReleaseActivity;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Advertisement;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.imageLoader.ImageLoader;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own page-change listener, to keep the dot indicators and auto-advance state in step
 * with the pager, and as the click listener for every tile.
 */
public class IndexFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewFlipper viewFlipper;
	private View view1;
	private View view0;
	private LinearLayout mLy_measurement;// 个股测评
	private LinearLayout mLy_portfolioAssessment;// 倉位評估
	private LinearLayout mLy_dailyDarkHorse;// 每日黑马
	private LinearLayout mLy_supermarket;// 跟随炒股
	private LinearLayout mLy_selfBuiltTheme;// 自助炒股
	private LinearLayout mLy_unstack;// 解套
	private LinearLayout ly_golden_shares_two;// 炒题材
	private LinearLayout mLy_lazy;// 懒人
	private LinearLayout mLy_arena; // 擂台
	private LinearLayout ly_Internal_theme;// 挖金股
	private RelativeLayout ly_advanced;// 高端决策
	private LinearLayout ly_stock_release;// 股市舆情
	private FragmentActivity mfragmentActivity;
	/**
	 * Holds the most recent quote task; showData reads its status so a new task starts only when
	 * the previous one is no longer running.
	 */
	private GetSymbolPrice getSymbolPrice;
	private LinearLayout index_ly_information;// 看資訊
	private ViewPager mViewPager;// 滑动部件
	private ImageLoader imageDownloader;// 下载图片工具
	/**
	 * Each array has one entry per parsed advertisement, at the same position, so a pager
	 * position, an image and a dot all share one index.
	 */
	private ImageView[] mImageViews;// 图片组
	private ImageView[] mTips;// 点组
	private Intent intent;
	// ------------消息队列---------------
	private Message message;

	/**
	 * Written by the background task and read by onPostExecute; entries 0 to 3 feed the four
	 * header slots in order.
	 */
	private List<Map<String, String>> symbols = new ArrayList<Map<String, String>>();
	private SharePreferenceUtil sharePreferenceUtil = null;
	private List<Advertisement> advertisements = new ArrayList<Advertisement>();
	private Advertisement releaseAdvertisement = new Advertisement();
	/**
	 * The next pager position for auto-advance; it wraps to 0 when it reaches the advertisement
	 * count.
	 */
	private int index = 0;
	/**
	 * False while the user is dragging the pager, so the timer does not move the page under their
	 * finger.
	 */
	private boolean isScrollEnable = true;
	private final int VIEW_LOOP_TIME = 3000; // 3秒
	private final int GET_STOCK_LOOP_TIME = 10000; // 10秒
	private final int IMAGE_WHAT_FLAG = 0;
	private final int STOCK_WHAT_FLAG = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so onCreate is not run again and the
		// image loop is not started twice.
		setRetainInstance(true);
		// Starts the image loop; each later tick is posted by handleMessage itself.
		message = myHandler.obtainMessage();
		message.what = IMAGE_WHAT_FLAG;
		myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_fragment, container, false);
		mfragmentActivity = getActivity();
		imageDownloader = ImageLoader.getgetInstance(mfragmentActivity);
		sharePreferenceUtil = new SharePreferenceUtil(mfragmentActivity, "win9008LocalCache");
		try {
			// Rebuilds the advertisement list from the cached JSON array, and every entry must
			// carry all four keys. A missing key throws a JSONException that ends the loop,
			// leaving only the ads parsed before it. Unparseable JSON leaves the list empty, so no
			// dots or pages are created.
			JSONArray jsonArray = new JSONArray(sharePreferenceUtil.getAdvertisementArraryJson());
			advertisements = new ArrayList<Advertisement>();
			Logger.w("底部广告解析前", jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) { // 遍历普通广告
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Advertisement advertisement = new Advertisement();
				advertisement.setAdsAction(jsonObject.getString("adsActionType"));
				advertisement.setAdsActionAndroid(jsonObject.getString("adsActionLink"));
				advertisement.setAdsImageUrl(jsonObject.getString("adsImageUrl"));
				advertisement.setAdsTitle(jsonObject.getString("adsTitle"));
				advertisements.add(advertisement);
			}
		} catch (JSONException e) {
			// The error is only printed, so the screen still builds with whatever advertisements
			// were read.
			e.printStackTrace();
		}
		// 加载大盘行情轮播
		viewFlipper = (ViewFlipper) view.findViewById(R.id.vf_viewFlipper);
		// Both header pages use the same layout. view0 later shows symbols 0 and 1, and view1
		// shows symbols 2 and 3.
		view0 = LayoutInflater.from(mfragmentActivity).inflate(R.layout.index_header_item, null);
		view1 = LayoutInflater.from(mfragmentActivity).inflate(R.layout.index_header_item, null);
		viewFlipper.addView(view0, 0);
		viewFlipper.addView(view1, 1);
		// Starts the first quote fetch and the 10-second quote loop before the header begins
		// flipping.
		showData();
		viewFlipper.setInAnimation(mfragmentActivity, R.anim.push_up_in);// 进入
		viewFlipper.setOutAnimation(mfragmentActivity, R.anim.push_up_out);// 出去
		viewFlipper.setFlipInterval(VIEW_LOOP_TIME);// 时间间隔
		viewFlipper.startFlipping();

		mLy_measurement = (LinearLayout) view.findViewById(R.id.ly_measurement);
		mLy_measurement.setOnClickListener(this);
		ly_advanced = (RelativeLayout) view.findViewById(R.id.index_ly_advanced);
		ly_advanced.setOnClickListener(this);
		mLy_portfolioAssessment = (LinearLayout) view.findViewById(R.id.ly_portfolio_assessment);
		mLy_portfolioAssessment.setOnClickListener(this);
		mLy_dailyDarkHorse = (LinearLayout) view.findViewById(R.id.ly_daily_dark_horse);
		mLy_dailyDarkHorse.setOnClickListener(this);
		mLy_supermarket = (LinearLayout) view.findViewById(R.id.ly_supermarket);
		mLy_supermarket.setOnClickListener(this);
		mLy_selfBuiltTheme = (LinearLayout) view.findViewById(R.id.ly_self_built_theme);
		mLy_selfBuiltTheme.setOnClickListener(this);
		mLy_unstack = (LinearLayout) view.findViewById(R.id.ly_unstack);
		mLy_unstack.setOnClickListener(this);
		ly_golden_shares_two = (LinearLayout) view.findViewById(R.id.ly_golden_shares_two);
		ly_golden_shares_two.setOnClickListener(this);
		mLy_lazy = (LinearLayout) view.findViewById(R.id.ly_lazy);
		mLy_lazy.setOnClickListener(this);
		mLy_arena = (LinearLayout) view.findViewById(R.id.ly_arena);
		mLy_arena.setOnClickListener(this);
		// 《看資訊》
		index_ly_information = (LinearLayout) view.findViewById(R.id.index_ly_information);
		index_ly_information.setOnClickListener(this);
		// 《挖金股》
		ly_Internal_theme = (LinearLayout) view.findViewById(R.id.ly_Internal_theme);
		ly_Internal_theme.setOnClickListener(this);
		// 《解套專家》
		ly_stock_release = (LinearLayout) view.findViewById(R.id.two_ly_stock_release);
		ly_stock_release.setOnClickListener(this);
		final ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// One 10 by 10 dot per advertisement; dot 0 starts focused to match the pager's first
		// page.
		mTips = new ImageView[advertisements.size()];
		for (int i = 0; i < mTips.length; i++) {
			ImageView imageView = new ImageView(mfragmentActivity);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			mTips[i] = imageView;
			if (i == 0) {
				mTips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mTips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
		}

		// 将图片装载到数组中
		mImageViews = new ImageView[advertisements.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(mfragmentActivity);
			mImageViews[i] = imageView;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The image is loaded asynchronously into its view, so pages may show blank until the
			// download finishes.
			imageDownloader.displayImage(advertisements.get(i).getAdsImageUrl(), mfragmentActivity, mImageViews[i], 0);
		}
		// 设置Adapter
		mViewPager.setAdapter(new MyAdapter());
		// 设置监听，主要是设置点点的背景
		mViewPager.setOnPageChangeListener(this);

		return view;
	}

	/**
	 * 实现OnPageChangeListener接口,监听滑动状态变化
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Dragging pauses auto-advance. Settling turns it back on and copies the settled page into
		// index, so the timer resumes from where the user left the pager instead of jumping back.
		if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
			isScrollEnable = false;
		} else if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
			isScrollEnable = true;
			index = mViewPager.getCurrentItem();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Because getCount equals the array length, positions are already in range and the modulo
		// leaves them unchanged; it only guards the dot lookup.
		setImageBackground(arg0 % mImageViews.length);
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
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
	 * 循环更新图片,启动子线程获取数据并完成显示
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both loops share this handler and are told apart only by msg.what. For example,
			// IMAGE_WHAT_FLAG with 3 ads and index 2 shows page 2, and index becomes 3, which
			// wraps to 0.
			switch (msg.what) {
			case IMAGE_WHAT_FLAG:
				if (isScrollEnable) {
					mViewPager.setCurrentItem(index);
					index++;
					if (index == advertisements.size()) {
						index = 0;
					}
				}
				// Reposted on every tick, even while dragging, so the loop never stops until
				// onDestroy removes it.
				message = myHandler.obtainMessage();
				message.what = IMAGE_WHAT_FLAG;
				myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
				break;
			case STOCK_WHAT_FLAG:
				// showData posts the next quote message itself, so this case needs no reposting
				// here.
				showData();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 网络广告图片初始化
	public class MyAdapter extends PagerAdapter {

		// 获得要显示到ViewPage的数据列表
		@Override
		public int getCount() {
			// The pager has exactly one page per advertisement and does not scroll endlessly.
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mImageViews[arg1 % mImageViews.length]);
		}

		/**
		 * 载入图片进去，用当前的position 除以 图片数组长度取余数是关键
		 */
		@Override
		public Object instantiateItem(View arg0, final int position) {
			// Each page's view is reused. The click listener is set again each time the page is
			// instantiated, so it always captures the current position.
			try {
				((ViewPager) arg0).addView(mImageViews[position % mImageViews.length], 0);
				mImageViews[position % mImageViews.length].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							StatService.onEvent(mfragmentActivity, "index_bottom_adv", "底部广告", 1);
							// For action type "MUI", adsActionAndroid holds JSON naming an
							// activity class by its full name in actionName, plus an actionParams
							// JSON string. Any other type treats adsActionAndroid as a URL for the
							// web view.
							if (advertisements.get(position).getAdsAction().equalsIgnoreCase("MUI")) {
								JSONObject jsonObject = new JSONObject(advertisements.get(position).getAdsActionAndroid());
								String className = jsonObject.getString("actionName");
								Class<?> getClass;
								getClass = Class.forName(className);
								String actionParams = jsonObject.getString("actionParams");
								JSONObject jsonObjectTemp = new JSONObject(actionParams);
								// When the params carry plnId, the target screen receives a Motif
								// built from motifId, plnId, imageUrl and name, marked as not the
								// user's own. Without plnId the class is opened with no extras.
								if (!jsonObjectTemp.isNull("plnId")) {
									Motif motif = new Motif();
									motif.setMtfId(jsonObjectTemp.getString("motifId"));
									motif.setPlnId(jsonObjectTemp.getString("plnId"));
									motif.setMtfHeaderImageUrl(jsonObjectTemp.getString("imageUrl"));
									motif.setPlnDisplayName(jsonObjectTemp.getString("name"));
									intent = new Intent(mfragmentActivity, getClass);
									intent.putExtra("motif", motif);
									intent.putExtra("isMyMotif", false);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									mfragmentActivity.startActivity(intent);
								} else {
									startIntent(getClass);
								}
							} else {
								// The "gone" extra and the ad title are passed along with the URL
								// to the web view screen.
								intent = new Intent(mfragmentActivity, CustomWebViewActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("url", advertisements.get(position).getAdsActionAndroid());
								intent.putExtra("gone", "gone");
								intent.putExtra("title", advertisements.get(position).getAdsTitle());
								mfragmentActivity.startActivity(intent);
							}
						} catch (Exception e) {
							// Bad JSON, a missing key or an unknown class name makes the click do
							// nothing beyond printing the error.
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

	// 观察按钮的界面跳转
	@Override
	public void onClick(View v) {
		// Each tile sends a StatService event with its own event id before opening its screen.
		// Most targets go through startIntent, which adds the single-top flag.
		switch (v.getId()) {
		case R.id.ly_supermarket:
			StatService.onEvent(mfragmentActivity, "index_follow_motif", "跟随炒股", 1);
			startIntent(MotifMainActivity.class);
			break;
		case R.id.ly_self_built_theme:
			StatService.onEvent(mfragmentActivity, "index_create_motif", "自助炒股", 1);
			startIntent(CreatePlanActivity.class);
			break;
		case R.id.ly_unstack:
		// Two different tiles lead to the same screen and share one event id.
		case R.id.two_ly_stock_release:
			StatService.onEvent(mfragmentActivity, "index_release", "解套专家", 1);
			startIntent(StockReleaseActivity.class);
			break;
		case R.id.ly_lazy:
			StatService.onEvent(mfragmentActivity, "index_lazy", "懒人炒股", 1);
			startIntent(LazyStocksActivity.class);
			break;
		case R.id.ly_measurement:
			StatService.onEvent(mfragmentActivity, "index_measurement", "个股测评", 1);
			startIntent(SingleForecastActivity.class);
			break;
		case R.id.ly_portfolio_assessment:
			StatService.onEvent(mfragmentActivity, "index_optimize", "仓位优化", 1);
			startIntent(ForecastActivity.class);
			break;
		case R.id.ly_daily_dark_horse:
			StatService.onEvent(mfragmentActivity, "index_horse", "黑马股票", 1);
			startIntent(EveryStockDarkHorseActivity.class);
			break;
		// 其它
		case R.id.ly_arena:
			StatService.onEvent(mfragmentActivity, "index_other", "其它", 1);
			// This case, and the two cases below it that add extras, use the fragment's own
			// startActivity without the single-top flag.
			Intent in = new Intent();
			in.setClass(mfragmentActivity, MoreActivity.class);
			startActivity(in);
			break;
		// 高端决策
		case R.id.index_ly_advanced:
			StatService.onEvent(mfragmentActivity, "index_summary", "高端决策", 1);
			startIntent(AdvancedActivity.class);
			break;
		// 《看資訊》
		case R.id.index_ly_information:
			StatService.onEvent(mfragmentActivity, "index_news", "看资讯", 1);
			startIntent(NewsActivity.class);
			break;
		case R.id.ly_golden_shares_two:
			// 《炒题材》
			StatService.onEvent(mfragmentActivity, "index_internal_theme", "炒题材", 1);
			in = new Intent();
			in.setClass(mfragmentActivity, MotifMainActivity.class);
			// The same activity as the ly_supermarket tile, but opened with index2 set to "1".
			in.putExtra("index2", "1");
			startActivity(in);
			break;
		case R.id.ly_Internal_theme:
			// 《挖金股》
			StatService.onEvent(mfragmentActivity, "index_gold", "挖金股", 1);
			Intent intent = new Intent();
			intent.setClass(mfragmentActivity, EveryStockDarkHorseActivity.class);
			// The same screen as the ly_daily_dark_horse tile, but with demo set to "two".
			intent.putExtra("demo", "two");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 启动意图
	 * 
	 * @param fragment 二级界面类
	 */
	private void startIntent(Class<?> fragment) {
		// Replaces the shared intent field on each call and starts the screen with the single-top
		// flag.
		intent = new Intent(mfragmentActivity, fragment);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mfragmentActivity.startActivity(intent);

	}

	/**
	 * 获取大盘数据
	 */
	private void showData() {
		// The first call always starts a task. Later calls start one only when the previous task
		// is not running, the app is in the foreground and this fragment is visible. Otherwise
		// this tick is skipped and the loop keeps going.
		if (getSymbolPrice == null) {
			getSymbolPrice = new GetSymbolPrice();
			getSymbolPrice.execute();
			Logger.w("indexFragment", "0，获取新浪大盘数据....");
		} else {
			if (!getSymbolPrice.getStatus().equals(AsyncTask.Status.RUNNING)
					// 判断程序是否在后台运行
					&& Utils.isAppOnForeground(mfragmentActivity) && isVisible()) {
				getSymbolPrice = new GetSymbolPrice();
				getSymbolPrice.execute();
				Logger.w("indexFragment", "1，获取新浪大盘数据....");
			}
		}
		// The next quote tick is always rescheduled, whether or not a task started, so the loop
		// only stops when onPause removes the message.
		message = myHandler.obtainMessage();
		message.what = STOCK_WHAT_FLAG;
		myHandler.sendMessageDelayed(message, GET_STOCK_LOOP_TIME);
	}

	public class GetSymbolPrice extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			Integer returnStatus = null;
			// Requests four index codes in one call. The response holds one record per code,
			// separated by semicolons, with comma-separated fields.
			String url = "http://hq.sinajs.cn/list=sh000001,sh000300,sz399001,sz399006";
			// The list is cleared on the worker thread before the request, so a failed request
			// leaves it empty and onPostExecute skips the update.
			symbols.clear();
			String data = null;
			try {
				data = (String) HttpClientHelper.GetContentFromUrlByPostParams(url, new ArrayList<>()).get("data");
				if (data != null) {
					String[] secStrList = data.split(";");
					Map<String, String> symbol = null;
					// The piece after the last semicolon is skipped, so 4 records produce 4 symbol
					// maps.
					for (int i = 0; i < secStrList.length - 1; i++) {
						String[] itemArr = secStrList[i].split(",");
						Float _yestodayPrice = 0f;
						Float _currPrice = 0f;
						if (itemArr != null) {
							try {
								if (itemArr.length > 4) {

									// Field 3 becomes the current price and field 2 the previous
									// price. A value is parsed only when it matches a
									// digits-with-optional-fraction pattern; otherwise it stays 0.
									if (itemArr[3] != null && !"".equals(itemArr[3]) && itemArr[3].matches("\\d+(.\\d+)?")) {
										_currPrice = Float.parseFloat(itemArr[3]);
									} else {
										_currPrice = 0f;
									}
									if (itemArr[2] != null && !"".equals(itemArr[2]) && itemArr[2].matches("\\d+(.\\d+)?")) {
										_yestodayPrice = Float.parseFloat(itemArr[2]);
									} else {
										_yestodayPrice = 0f;
									}
								}
							} catch (Exception e) {
								Logger.e(IndexFragment.class.getName(), "主页面获取新浪数据返回异常");
								_currPrice = 0f;
								_yestodayPrice = 0f;

							}
						}

						// The change ratio is stored as a string. For example, current 3050 and
						// previous 3000 give (3050 - 3000) / 3000 ≈ 0.016667.
						String rise = (_currPrice - _yestodayPrice) / _yestodayPrice + "";
						symbol = new HashMap<String, String>();
						// Shows the previous price when the current one is 0 or missing.
						if (_currPrice > 0) {
							symbol.put("index", "" + _currPrice);
						} else {
							symbol.put("index", "" + _yestodayPrice);
						}
						symbol.put("rise", rise);
						symbols.add(symbol);
					}
					// A non-null status tells onPostExecute the request returned data. It stays
					// null on a null response or an AppException.
					returnStatus = Integer.parseInt("1");
				} else {
					returnStatus = null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			// Updates the header only with a result and at least four symbols, since indexes 0 to
			// 3 are read below.
			if (data != null && symbols.size() >= 4) {
				// The percent format multiplies by 100 and keeps at least two decimals, so a ratio
				// of 0.016667 prints as "1.67%" and a price of 3050 prints as "3050.00".
				NumberFormat nf1 = NumberFormat.getPercentInstance();
				// 此句会保存两位小数 即0.01这样的数值
				nf1.setMinimumFractionDigits(2);
				TextView tv_one_name_one = (TextView) view0.findViewById(R.id.tv_one_name);
				tv_one_name_one.setText("上证: ");
				TextView tv_one_price_one = (TextView) view0.findViewById(R.id.tv_one);
				TextView tv_two_price_one = (TextView) view0.findViewById(R.id.tv_two);
				// A ratio of 0 or more gets an up arrow and the first color. A negative ratio gets
				// a down arrow and the second color. An empty ratio shows 0.00 with an up arrow.
				if (!"".equals(symbols.get(0).get("rise"))) {
					if (Float.parseFloat(symbols.get(0).get("rise")) >= 0) {
						tv_one_price_one.setText(String.format("%.2f ", Float.parseFloat(symbols.get(0).get("index"))) + "↑  "
								+ nf1.format(Float.parseFloat(symbols.get(0).get("rise"))));
						tv_one_price_one.setTextColor(0xffff4200);
					} else {
						tv_one_price_one.setText(String.format("%.2f ", Float.parseFloat(symbols.get(0).get("index"))) + "↓  "
								+ nf1.format(Float.parseFloat(symbols.get(0).get("rise"))));
						tv_one_price_one.setTextColor(0xff018633);

					}
				} else {
					tv_one_price_one.setText(String.format("%.2f ", 0.00f) + "↑  " + nf1.format(0.0));
					tv_one_price_one.setTextColor(0xffff4200);
				}

				TextView tv_two_name_one = (TextView) view0.findViewById(R.id.tv_two_name);
				tv_two_name_one.setText("沪深 : ");

				if (!"".equals(symbols.get(1).get("rise"))) {
					if (Float.parseFloat(symbols.get(1).get("rise")) >= 0) {
						tv_two_price_one.setText(String.format("%.2f ", Float.parseFloat(symbols.get(1).get("index"))) + "↑  "
								+ nf1.format(Float.parseFloat(symbols.get(1).get("rise"))));
						tv_two_price_one.setTextColor(0xffff4200);
					} else {
						tv_two_price_one.setText(String.format("%.2f ", Float.parseFloat(symbols.get(1).get("index"))) + "↓  "
								+ nf1.format(Float.parseFloat(symbols.get(1).get("rise"))));
						tv_two_price_one.setTextColor(0xff018633);
					}
				} else {
					tv_two_price_one.setText(String.format("%.2f ", 0.00f) + "↑  " + nf1.format(0.0));
					tv_two_price_one.setTextColor(0xffff4200);
				}

				// The second flipper page repeats the same formatting for symbols 2 and 3.
				TextView tv_one_name_two = (TextView) view1.findViewById(R.id.tv_one_name);
				tv_one_name_two.setText("深证: ");
				TextView tv_one_price_two = (TextView) view1.findViewById(R.id.tv_one);
				TextView tv_two_price_two = (TextView) view1.findViewById(R.id.tv_two);
				if (!"".equals(symbols.get(2).get("rise"))) {
					if (Float.parseFloat(symbols.get(2).get("rise")) >= 0) {
						tv_one_price_two.setText(String.format("%.2f ", Float.parseFloat(symbols.get(2).get("index"))) + "↑  "
								+ nf1.format(Float.parseFloat(symbols.get(2).get("rise"))));
						tv_one_price_two.setTextColor(0xffff4200);
					} else {
						tv_one_price_two.setText(String.format("%.2f ", Float.parseFloat(symbols.get(2).get("index"))) + "↓  "
								+ nf1.format(Float.parseFloat(symbols.get(2).get("rise"))));
						tv_one_price_two.setTextColor(0xff018633);
					}
				} else {
					tv_one_price_two.setText(String.format("%.2f ", 0.00f) + "↑  " + nf1.format(0.0));
					tv_one_price_two.setTextColor(0xffff4200);
				}
				TextView tv_two_name_two = (TextView) view1.findViewById(R.id.tv_two_name);
				tv_two_name_two.setText("创业: ");
				if (!"".equals(symbols.get(3).get("rise"))) {
					if (Float.parseFloat(symbols.get(3).get("rise")) >= 0) {
						tv_two_price_two.setText(String.format("%.2f ", Float.parseFloat(symbols.get(3).get("index"))) + "↑  "
								+ nf1.format(Float.parseFloat(symbols.get(3).get("rise"))));
						tv_two_price_two.setTextColor(0xffff4200);
					} else {
						tv_two_price_two.setText(String.format("%.2f ", Float.parseFloat(symbols.get(3).get("index"))) + "↓  "
								+ nf1.format(Float.parseFloat(symbols.get(3).get("rise"))));
						tv_two_price_two.setTextColor(0xff018633);
					}
				} else {
					tv_two_price_two.setText(String.format("%.2f ", 0.00f) + "↑  " + nf1.format(0.0));
					tv_two_price_two.setTextColor(0xffff4200);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.w("looper", "暂停刷新");
		// Only the quote loop is stopped here; the image loop keeps ticking while the fragment is
		// paused.
		myHandler.removeMessages(STOCK_WHAT_FLAG);
	}

	/*
	 * 开始执行
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.w("looper", "开始刷新");
		// Restarts the quote loop removed in onPause and fetches fresh quotes right away.
		showData();
	}

	@Override
	public void onDestroy() {
		// Stops the image loop, whose ticks would otherwise keep reposting and keep referencing
		// this fragment's pager.
		myHandler.removeMessages(IMAGE_WHAT_FLAG);
		super.onDestroy();
	}
}
