/*
 * Drives the consultant area screen: a looping ad banner, a featured time-limited portfolio offer
 * with a countdown and a buy button, a two-card recommendation grid that pages on demand, and a
 * weekly-return ranking list. onCreate builds the shared lists and image options. initViews then
 * finds the views, creates the adapters over those same lists and fires the ads, ranking and
 * recommendation requests through AsyncTaskMethodUtil, and initEvents wires clicks and list
 * behaviour. Each onResume refetches the featured offer, whose callback starts the countdown on
 * mHandler, while myHandler drives the banner auto-scroll; onPause and onDestroy clear their
 * queued messages.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.adapter.ReConsulateAdapter;
import com.velnorel.win9008.adapter.WeekConsuListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.InforAdsAppAd;
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PortfoDetail;
import com.velnorel.win9008.entity.RankList;
import com.velnorel.win9008.entity.RankListPage;
import com.velnorel.win9008.entity.RankListResult;
import com.velnorel.win9008.entity.RecommList;
import com.velnorel.win9008.entity.RecommPage;
import com.velnorel.win9008.entity.RecommResult;
import com.velnorel.win9008.entity.Snapping;
import com.velnorel.win9008.entity.SnappingInfo;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackErrorMessageListener;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.CircleImageView;
import com.velnorel.win9008.view.IndexVerticalScrollView;
import com.velnorel.win9008.view.MyListView;
import com.velnorel.win9008.view.UIReboundListViewScoView;
import com.velnorel.win9008.view.UIReboundListViewScoView.OnLoadMoreListener;
import com.velnorel.win9008.view.UIReboundListViewScoView.OnRefreshListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PortConsultantActivity extends BaseFragmentActivity implements
		OnClickListener, OnRefreshListener, OnLoadMoreListener {
	/**
	 * Page of the ranking list; onRefresh resets it to 1, and on page 1 getMasterPerson shows the
	 * progress bar and disables load-more.
	 */
	private int curPage = 1; // 当前页
	/**
	 * Page number sent as pageNo for the recommendation request. Each tap on the change button
	 * adds one; when the server reports no next page the callback sets it to 0, so the following
	 * tap asks for page 1 again.
	 */
	private int curIndex = 1;
	private TextView tvDisCountMoney, tvTargetRor, tvRunningDays, tvAvgRor,
			tvQuota;;
	/**
	 * Ranking rows shown by richAdapter; the adapter wraps this same list, so appending here and
	 * calling notifyDataSetChanged is how new rows appear.
	 */
	public List<RankListResult> persons;
	/**
	 * False while a ranking request is pending, set back to true in its callback.
	 */
	private boolean isLoading = true;
	/**
	 * Last ranking page, compared against curPage by onLoadMore.
	 */
	private int totalPage;
	private WeekConsuListAdapter richAdapter;
	private ReConsulateAdapter mCommendAdapter;
	private Context mContext;
	private UIReboundListViewScoView mlistview;
	private MyListView mGridView;
	private TextView tvHot, tvRecommond, tvChange, tvConsultan, tvPortName,
			tvConsuName, tvInitMoney, tvBuyNow;
	private TextView tvResionTitle, tvResionContent, tvInsName, tvSecond,
			tvMinute, tvHour, tvMore;
	private TextView tvNoData, tvRecommNoData;
	private LinearLayout linearBuy, linearButtom, linearDiscript, linearLeft;
	private DisplayImageOptions options;
	private CircleImageView imgHead;
	/**
	 * Featured offer from the latest getSnappingAre response; null until it arrives, and the
	 * consultant, buy and detail click cases do nothing while it is null, apart from the login
	 * redirect.
	 */
	private Snapping mSnapping;
	private IndexVerticalScrollView mScrollView;
	/**
	 * Recommendation cards shown by mCommendAdapter; replaced as a whole only when a response
	 * brings at least one item.
	 */
	private List<RecommResult> liInfos;
	private ImageView imgMore, imgConsLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hiprofit_person);
		mContext = this;
		initTitle(R.string.consultan_area_title, 0,
				R.drawable.bg_title_search_selector, -1);
		// The lists are created before initViews because the adapters made there wrap these exact
		// instances and the request callbacks write into them.
		liInfos = new ArrayList<RecommResult>();
		persons = new ArrayList<RankListResult>();
		advertisements = new ArrayList<InforAdsAppAd>();
		// Avatar and banner images are cached in memory and on disk and are rotated by their EXIF
		// orientation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// initViews must run before initEvents, which sets the grid adapter and listeners on views
		// and adapters that initViews creates.
		initViews();
		initEvents();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetched on every resume so the countdown restarts from the server's remaining time;
		// onPause has already dropped the old tick chain.
		getSnappingAre();

	}

	/**
	 * 下拉加载更多数据
	 * 
	 * @see UIReboundListViewScoView.OnLoadMoreListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// Fetches only while curPage has not passed totalPage, and turns load-more off once the
		// last page is reached. Example: with totalPage 3 and curPage 3 it fetches once more and
		// then disables the footer.
		if (curPage <= totalPage) {
			getMasterPerson();
			if (curPage == totalPage) {
				mlistview.setCanLoadMore(false);
			}

		}
		// Called in every case so the list footer leaves its loading state even when nothing is
		// fetched.
		mlistview.onLoadMoreComplete();
	}

	/**
	 * 下拉刷新
	 * 
	 * @see UIReboundListViewScoView.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Starts over from page 1 and empties the rows first, because getMasterPerson appends
		// results rather than replacing them.
		curPage = 1;
		if (persons != null) {
			persons.clear();
		}
		getMasterPerson();
		// Re-enables load-more, which getMasterPerson turns off for page 1 requests.
		mlistview.setCanLoadMore(true);
		mlistview.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by every case; each case sets its own target and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_right_icon:
			// 跳转到搜索
			intent.setClass(this, SearchPersonActivity.class);
			intent.putExtra("type", "consultant");
			startActivity(intent);
			break;
		case R.id.linear_left:
			// Opens the featured consultant's personal page, passing only the account id and the
			// CONSULTANT type.
			if (mSnapping != null) {
				MasterResult master = new MasterResult();
				master.setAccId(mSnapping.getAccId());
				master.setAccType("CONSULTANT");
				intent.setClass(mContext, PersonalPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("person", master);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
			break;
		case R.id.linear_buy:
			// No cookie store means no logged-in session, so the user is sent to log in first,
			// with isFinish passed to the login screen.
			if (HttpClientHelper.cookieStore == null) {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);
			} else {
				if (mSnapping != null) {
					// Utils.comparisonAuthority decides from the plan level and the user's VIP
					// level whether the user may follow; when it returns false the tap does
					// nothing.
					if (Utils.comparisonAuthority(mSnapping.getPlnLevel(),
							HttpClientHelper.accVipLevel)) {
						if (mSnapping.getPlnID() != null) {
							// An empty balance is treated as 0 and written back to the shared
							// field, so the numeric parse below has a value.
							HttpClientHelper.accYunbi = TextUtils
									.isEmpty(HttpClientHelper.accYunbi) ? "0"
									: HttpClientHelper.accYunbi;
							// Compares the service price with the coin balance; Double.valueOf
							// throws NumberFormatException if the balance text is not numeric.
							if (Double.valueOf(mSnapping.getSvcPrice()) <= Double
									.valueOf(HttpClientHelper.accYunbi)) {
								intent.setClass(mContext,
										ProtfoFollowActivity.class);
								intent.putExtra("rblRebalanceMode", "");
								intent.putExtra("plnId",
										String.valueOf(mSnapping.getPlnID()));
								intent.putExtra("svcPrice",
										String.valueOf(mSnapping.getSvcPrice()));
								mContext.startActivity(intent);
							} else {
								// The shortfall is rounded up to whole coins for the recharge
								// prompt. Example: price 12.5 and balance "10" give ceil(2.5) = 3.
								chargeDialog((int) Math.ceil(mSnapping.getSvcPrice()
										- Double.valueOf(
												HttpClientHelper.accYunbi)
												.doubleValue()));
							}
						} else {
							Toast.makeText(mContext, "组合信息有误,无法跟随.", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}
			break;
		case R.id.linear_bottom:
		case R.id.linear_discrit:
			if (mSnapping != null) {
				// Both the bottom strip and the description open the plan detail, keyed by the
				// plan id as a string.
				intent.putExtra("plnId", mSnapping.getPlnID() + "");
				intent.setClass(mContext, PortfoDetailsActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_change:
			// Asks for the next recommendation page; the callback wraps back to page 1 after the
			// last one.
			curIndex++;
			getConsulantRecomm();
			break;
		case R.id.img_more_icon:
		case R.id.tv_more:
			intent.setClass(mContext, PortfolioListActivity.class);
			intent.putExtra("name", "投顾组合");
			intent.putExtra("type", 7);
			mContext.startActivity(intent);
			break;
		case R.id.tv_consultan:
			// 申请成为投顾老师
			intent.setClass(mContext, ApplyConsultanActivity.class);
			startActivity(intent);

			break;
		case R.id.tv_recommond:
			// 分享推荐
			intent.setClass(PortConsultantActivity.this, ShareActivity.class);
			// The share link carries the current user's account id as a query parameter.
			String url = AppConfig.SERVER_HOST + "share/tougu/index.html"
					+ "?accId=" + HttpClientHelper.accId;
			intent.putExtra("url", url);
			intent.putExtra("title", "结算灵活，股民多，入驻胜算，成就梦想");
			intent.putExtra("type", "group");
			intent.putExtra("description", "做投顾经纪人，财富爆发的大机会，就在眼前!");
			startActivity(intent);
			break;
		default:
			break;
		}
	};

	// 余额不足时提示充值
	private void chargeDialog(int money) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);// 创建AlertDialog对象.
		// The shortfall is inserted into the profit_follow_text10 format; the positive button
		// opens RechargeActivity and the negative button only closes the dialog.
		builder.setMessage(String.format(mContext
				.getResources().getString(
						R.string.profit_follow_text10), money));
		builder.setTitle("提示");
		builder.setNegativeButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("去充值",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(mContext, RechargeActivity.class);
						mContext.startActivity(intent);
					}
				});
		builder.create().show();
	}

	@Override
	protected void initViews() {
		// The pager and the dot container are looked up before getAdsList because its callback
		// builds pages and dots into them.
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		linearLeft = (LinearLayout) findViewById(R.id.linear_left);

		getAdsList();
		imgConsLevel = (ImageView) findViewById(R.id.img_cons_level);
		linearButtom = (LinearLayout) findViewById(R.id.linear_bottom);
		linearDiscript = (LinearLayout) findViewById(R.id.linear_discrit);
		mScrollView = (IndexVerticalScrollView) findViewById(R.id.scrollview_content);
		tvRecommNoData = (TextView) findViewById(R.id.tv_recomm_nodata);
		tvNoData = (TextView) findViewById(R.id.tv_nodata);
		tvConsultan = (TextView) findViewById(R.id.tv_consultan);
		tvRecommond = (TextView) findViewById(R.id.tv_recommond);
		tvChange = (TextView) findViewById(R.id.tv_change);
		tvHot = (TextView) findViewById(R.id.tv_hot);
		tvPortName = (TextView) findViewById(R.id.tv_portname);
		linearBuy = (LinearLayout) findViewById(R.id.linear_buy);
		mlistview = (UIReboundListViewScoView) findViewById(R.id.list_master);
		mGridView = (MyListView) findViewById(R.id.gv_recommend_list);
		imgHead = (CircleImageView) findViewById(R.id.img_head);
		tvBuyNow = (TextView) findViewById(R.id.tv_buynow);
		tvConsuName = (TextView) findViewById(R.id.tv_consuname);
		tvDisCountMoney = (TextView) findViewById(R.id.tv_discount_money);

		tvInitMoney = (TextView) findViewById(R.id.tv_init_money);
		// Draws the original price with a strike-through beside the discounted price shown in
		// tvDisCountMoney.
		TextPaint mPaint = tvInitMoney.getPaint();
		mPaint.setAntiAlias(true);
		mPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		tvResionTitle = (TextView) findViewById(R.id.tv_consulte_title);
		tvResionContent = (TextView) findViewById(R.id.tv_resion);
		tvInsName = (TextView) findViewById(R.id.tv_insname);
		tvSecond = (TextView) findViewById(R.id.tv_second);
		tvMinute = (TextView) findViewById(R.id.tv_minute);
		tvHour = (TextView) findViewById(R.id.tv_hour);
		tvTargetRor = (TextView) findViewById(R.id.tv_target_ror);
		tvRunningDays = (TextView) findViewById(R.id.tv_running_days);
		tvAvgRor = (TextView) findViewById(R.id.tv_avgror);
		tvQuota = (TextView) findViewById(R.id.tv_quota);
		imgMore = (ImageView) findViewById(R.id.img_more_icon);
		tvMore = (TextView) findViewById(R.id.tv_more);
		// Both adapters wrap the shared lists and are created before the requests below, since the
		// ranking callback calls richAdapter.notifyDataSetChanged without a null check.
		mCommendAdapter = new ReConsulateAdapter(mContext, liInfos);
		richAdapter = new WeekConsuListAdapter(mContext, persons);
		// Initial loads: the ranking with curPage 1 and the recommendation page held in curIndex.
		getMasterPerson();
		getConsulantRecomm();
		mlistview.setAdapter(richAdapter);
	}

	@Override
	protected void initEvents() {
		// Restyles the label's existing text through Utils.setStyle.
		tvHot.setText(Utils.setStyle(tvHot.getText().toString()));
		linearLeft.setOnClickListener(this);
		linearDiscript.setOnClickListener(this);
		linearButtom.setOnClickListener(this);
		linearBuy.setOnClickListener(this);
		rightIconImg.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		imgMore.setOnClickListener(this);
		// Consultant accounts get the apply button and view1 hidden; every other account sees the
		// apply button.
		if (!TextUtils.isEmpty(HttpClientHelper.accType)
				&& HttpClientHelper.accType.equals("CONSULTANT")) {
			tvConsultan.setVisibility(View.GONE);
			tvRecommond.setBackground(getResources().getDrawable(
					R.drawable.bg_recomm_border));
			findViewById(R.id.view1).setVisibility(View.GONE);
		} else {
			tvConsultan.setVisibility(View.VISIBLE);
			tvRecommond.setBackground(getResources().getDrawable(
					R.drawable.bg_recomm_border));
		}

		tvChange.setOnClickListener(this);
		tvConsultan.setOnClickListener(this);
		tvRecommond.setOnClickListener(this);
		mGridView.setAdapter(mCommendAdapter);
		// Pull-to-refresh and load-more start off; the listeners are still registered so they work
		// once those modes are enabled.
		mlistview.setCanRefresh(false);
		mlistview.setAutoLoadMore(false);
		mlistview.setCanLoadMore(false);
		mlistview.setCanRefresh(false);
		mlistview.setOnRefreshListener(this);
		mlistview.setOnLoadListener(this);
		// Grid taps go to ReCommendItemListener, which opens the tapped consultant's page.
		mGridView.setOnItemClickListener(new ReCommendItemListener());
	}

	/**
	 * 推荐容标资格列表
	 */
	public class ReCommendItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the tapped item through the adapter view and builds a MasterResult carrying
			// only its account id and the CONSULTANT type for PersonalPageActivity; a null item
			// does nothing.
			if (liInfos != null && liInfos.size() > 0) {
				RecommResult person = (RecommResult) parent
						.getItemAtPosition(position);
				MasterResult master = new MasterResult();
				if (person != null) {
					master.setAccId(person.getAccId());
					master.setAccType("CONSULTANT");
					Intent intent = new Intent(mContext,
							PersonalPageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("person", master);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Opens the personal page for a tapped ranking row: the item is cast to MasterResult, marked
	 * CONSULTANT and passed whole, and the page is started with request code 1000;
	 * onActivityResult here only hands results to the superclass.
	 */
	public class ListItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (persons != null && persons.size() > 0) {
				MasterResult person = (MasterResult) parent
						.getItemAtPosition(position);
				person.setAccType("CONSULTANT");
				Intent intent = new Intent(mContext, PersonalPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("person", person);
				intent.putExtras(bundle);
				((Activity) mContext).startActivityForResult(intent, 1000);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the countdown tick while paused; without this the next onResume would post a
		// second chain and the clock would drop two seconds per second.
		if (mHandler != null) {
			mHandler.removeMessages(UPDATETIME);
		}
	}

	/**
	 * Remaining countdown time as total hours (which may exceed 23), minutes and seconds, filled
	 * by the offer callback and decremented by mHandler.
	 */
	private long mHour, mMinute, mSecond, endTime;

	/**
	 * Message code for countdown ticks on mHandler.
	 */
	private final int UPDATETIME = 1;

	/**
	 * Created on the activity's thread, so each tick runs where the text views may be updated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATETIME:
				// Decrements with borrow: at 0 seconds the seconds become 59 and a minute is
				// taken, and at 0 minutes an hour is taken if one is left. Example: 01:00:00
				// becomes 00:59:59.
				if (mSecond == 0) {
					mSecond = 59;
					if (mMinute == 0) {
						mMinute = 59;
						if (mHour > 0) {
							mHour--;
						}
					} else {
						mMinute--;
					}
				} else {
					mSecond--;
				}
				// Each part is zero-padded to two digits, so 7 shows as "07".
				if (mHour < 10) {
					tvHour.setText("0" + mHour);
				} else {
					tvHour.setText("" + mHour);
				}
				if (mMinute < 10) {
					tvMinute.setText("0" + mMinute);
				} else {
					tvMinute.setText("" + mMinute);
				}
				if (mSecond < 10) {
					tvSecond.setText("0" + mSecond);
				} else {
					tvSecond.setText("" + mSecond);
				}
				// At 00:00:00 the offer is shown as full, the button is made unclickable and no
				// further tick is posted, which ends the chain; otherwise the next tick is queued
				// one second later.
				if (mHour == 0 && mMinute == 0 && mSecond == 0) {
					tvBuyNow.setText("名额已满");
					linearBuy.setClickable(false);
					tvBuyNow.setTextColor(getResources().getColor(
							R.color.gray_text_two));
					tvBuyNow.setBackground(getResources().getDrawable(
							R.drawable.bg_buy_now_after));
				} else {
					msg = mHandler.obtainMessage();
					msg.what = UPDATETIME;
					mHandler.sendMessageDelayed(msg, 1000);
				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	private void getSnappingAre() {
		// Sends no parameters; the callback fills the featured offer card and starts the
		// countdown.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		DataCallBackErrorMessageListener dataCallBackListener = new DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object obj, String msg) {
				if (obj != null) {
					SnappingInfo mInfo = (SnappingInfo) obj;
					if (mInfo != null) {
						if (mInfo.getObject() != null) {
							mSnapping = mInfo.getObject();
							// The avatar is loaded only when a URL is present; otherwise the view
							// keeps its current image.
							if (!TextUtils.isEmpty(mSnapping.getAccImageURL())) {
								ImageLoader.getInstance().displayImage(
										mSnapping.getAccImageURL(), imgHead,
										options);
							}
							tvConsuName.setText(mSnapping.getAccDisplayName());
							// The original price and the service price use the same
							// consultan_init_money format; the original is the struck-through one.
							tvInitMoney
									.setText(String.format(
											getResources()
													.getString(
															R.string.consultan_init_money),
											mSnapping.getPriceCost()));
							tvDisCountMoney
									.setText(String.format(
											getResources()
													.getString(
															R.string.consultan_init_money),
											mSnapping.getSvcPrice()));
							tvInsName.setText(mSnapping.getInsName());
							tvPortName.setText(mSnapping.getPlnDisplayName());
							tvResionTitle.setText(mSnapping
									.getPlnDisplayName());

							PortfoDetail mDetail = mSnapping.getPlnDetail();
							// The follower limit is shown as the quota and is used again below to
							// decide whether places are left.
							int countMax = mSnapping.getPlnRestrictFollowCount();
							tvQuota.setText("限额" + countMax + "名");
							tvResionContent.setText("推荐理由："
									+ mSnapping.getRecReason());
							// Percent format of the default locale with no forced decimals, so a
							// rate of 0.15 shows as "15%".
							NumberFormat nf = NumberFormat.getPercentInstance();
							nf.setMinimumFractionDigits(0);

							tvTargetRor.setText(nf.format(mSnapping
									.getPlnTargetRor()));

							tvAvgRor.setText(nf.format(mSnapping
									.getAccAverageRorA()));
							// Maps the period code to a label; an unknown code leaves the previous
							// text in place.
							if ("FOREVER".equals(mSnapping
									.getPlnRunningPeriod())) {
								tvRunningDays.setText("无期限");
							} else if ("2W".equals(mSnapping
									.getPlnRunningPeriod())) {
								tvRunningDays.setText("两周");
							} else if ("1M".equals(mSnapping
									.getPlnRunningPeriod())) {
								tvRunningDays.setText("一个月");
							} else if ("2M".equals(mSnapping
									.getPlnRunningPeriod())) {
								tvRunningDays.setText("两个月");
							} else if ("3M".equals(mSnapping
									.getPlnRunningPeriod())) {
								tvRunningDays.setText("三个月");
							} else if ("6M".equals(mSnapping
									.getPlnRunningPeriod())) {
								tvRunningDays.setText("六个月");
							}
							// 根据投顾等级设置对应图片
							switch (mSnapping.getAccSkillLevel()) {
							case 1:
								imgConsLevel
										.setBackgroundResource(R.drawable.con_level1);
								break;
							case 2:
								imgConsLevel
										.setBackgroundResource(R.drawable.con_level2);
								break;
							case 3:
								imgConsLevel
										.setBackgroundResource(R.drawable.con_level3);
								break;
							// Levels other than 1 to 3 fall back to the level 1 badge.
							default:
								imgConsLevel
										.setBackgroundResource(R.drawable.con_level1);
								break;
							}
							// Remaining time in milliseconds; zero or a negative value means the
							// offer has ended.
							long diff = mSnapping.getEndTimeMillSec();
							if (diff > 0) {
								// Splits the time into total hours, minutes within the hour and
								// seconds within the minute, folding days back into hours.
								// Example: 90,061,000 ms gives day 1, hour 1, mHour 25, min 1 and
								// s 1, shown as 25:01:01.
								long day = diff / (24 * 60 * 60 * 1000);
								long hour = (diff / (60 * 60 * 1000) - day * 24);
								mHour = (diff / (60 * 60 * 1000) - day * 24)
										+ day * 24;
								long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
								mMinute = min;
								long s = (diff / 1000 - day * 24 * 60 * 60
										- hour * 60 * 60 - min * 60);
								mSecond = s;
								if (mHour < 10) {
									tvHour.setText("0" + mHour);
								} else {
									tvHour.setText(mHour + "");
								}
								if (mMinute < 10) {
									tvMinute.setText("0" + mMinute);
								} else {
									tvMinute.setText("" + mMinute);
								}
								if (mSecond < 10) {
									tvSecond.setText("0" + mSecond);
								} else {
									tvSecond.setText("" + mSecond);
								}
								// Starts the one-second tick chain that mHandler keeps reposting.
								Message message = mHandler.obtainMessage();
								message.what = UPDATETIME;
								mHandler.sendMessageDelayed(message, 1000);
								Logger.e("black", day * 24 + "小时" + min + "分" + s
										+ "秒");
								// An earlier purchase takes precedence over a full quota; in both
								// cases the button is greyed and made unclickable.
								if (mSnapping.getIsBuy() == 1) {
									// 已经购买过此投顾的组合
									tvBuyNow.setText("已抢购");
									linearBuy.setClickable(false);
									tvBuyNow.setTextColor(getResources()
											.getColor(R.color.gray_text_two));
									tvBuyNow.setBackground(getResources()
											.getDrawable(
													R.drawable.bg_buy_now_after));
								} else if (mDetail != null
										&& ((mSnapping
												.getPlnRestrictFollowCount() - mDetail
												.getFollowerCount()) <= 0)) {
									// Full when the followers have reached the limit. Example: a
									// limit of 50 with 50 followers leaves 0 places. Without plan
									// detail this check is skipped and the button stays as laid
									// out.
									tvBuyNow.setText("名额已满");
									linearBuy.setClickable(false);
									tvBuyNow.setTextColor(getResources()
											.getColor(R.color.gray_text_two));
									tvBuyNow.setBackground(getResources()
											.getDrawable(
													R.drawable.bg_buy_now_after));
								}
							} else {
								// The offer has already ended: the clock shows zeros, the button
								// is shown as full and disabled, and no tick is posted.
								tvHour.setText("00");
								tvMinute.setText("00");
								tvSecond.setText("00");
								tvBuyNow.setText("名额已满");
								linearBuy.setClickable(false);
								tvBuyNow.setTextColor(getResources().getColor(
										R.color.gray_text_two));
								tvBuyNow.setBackground(getResources()
										.getDrawable(
												R.drawable.bg_buy_now_after));
							}
						}
					}
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getSnappingArea(mContext,
				requestparms, dataCallBackListener);

	}

	/**
	 * 查询投顾推荐组合
	 */
	public void getConsulantRecomm() {
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// Requests two recommendations per page for the page held in curIndex.
		requestParams.add(new BasicNameValuePair("pageNo", "" + curIndex));
		requestParams.add(new BasicNameValuePair("accType", "CONSULTANT"));
		requestParams.add(new BasicNameValuePair("pageSize", "2"));
		DataCallBackErrorMessageListener dataCallBackListener = new DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object obj, String msg) {
				if (obj != null) {
					RecommList mRecommList = (RecommList) obj;
					RecommPage mRecommPage = mRecommList.getObject();
					if (mRecommPage != null) {
						// With no next page the index is set to 0, so the next change tap, which
						// adds one first, asks for page 1. Example with three pages: 1, 2, 3, then
						// 1 again.
						if (!mRecommPage.getHasNext()) {
							curIndex = 0;
						}
						List<RecommResult> mRecommResults = mRecommPage
								.getResult();

						// An empty or missing result keeps the cards already shown instead of
						// blanking the grid.
						if (mRecommResults != null && mRecommResults.size() > 0) {
							liInfos.clear();
							liInfos.addAll(mRecommResults);
							if (mCommendAdapter != null) {
								mCommendAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				// Runs on every response, failures included, so the empty-state text matches what
				// the list now holds.
				if (liInfos.size() > 0) {
					tvRecommNoData.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
				} else {
					tvRecommNoData.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				}

			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).consulantRecomm(mContext,
				requestParams, dataCallBackListener);
	}

	/**
	 * 查询投顾名家
	 */
	public void getMasterPerson() {
		isLoading = false;
		// Only the first page shows the progress bar, hides the search icon and turns load-more
		// off; the callback restores the icon and hides the bar.
		if (curPage == 1) {
			loadProgressBar.setVisibility(View.VISIBLE);
			rightIconImg.setVisibility(View.GONE);
			mlistview.setCanLoadMore(false);
			mlistview.setAutoLoadMore(false);
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Asks for consultants ranked by weekly return, three per page; no page number is sent.
		requestparms.add(new BasicNameValuePair("keyWords", "WEEK_ROR"));
		requestparms.add(new BasicNameValuePair("accType", "consultant"));
		requestparms.add(new BasicNameValuePair("pageSize", "3"));
		DataCallBackErrorMessageListener dataCallBackListener = new DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object obj, String msg) {
				if (obj != null) {
					RankList masterPerson = (RankList) obj;
					if ((masterPerson != null)
							&& (masterPerson.getObject() != null)) {
						RankListPage masterPage = masterPerson.getObject();
						if (masterPage != null && masterPage.getResult() != null
								&& masterPage.getResult().size() > 0) {
							// Results are appended, so a caller that wants a fresh list must clear
							// persons first, as onRefresh does.
							persons.addAll(masterPage.getResult());
							richAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// On a failed request, auto-load is turned off while there are at most 9 rows
					// and on beyond that; a non-empty error message is shown as a toast.
					if (persons != null && persons.size() <= 9) {
						mlistview.setAutoLoadMore(false);
					} else {
						mlistview.setAutoLoadMore(true);
					}
					if (!"".equals(msg)) {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
				rightIconImg.setVisibility(View.VISIBLE);
				// The empty-state text replaces the list whenever no rows are held, after success
				// or failure.
				if (persons.size() > 0) {
					tvNoData.setVisibility(View.GONE);
					mlistview.setVisibility(View.VISIBLE);
				} else {
					tvNoData.setVisibility(View.VISIBLE);
					mlistview.setVisibility(View.GONE);
				}
				isLoading = true;
				loadProgressBar.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getRankList(mContext,
				requestparms, dataCallBackListener);
	}

	/**
	 * 获取图片列表
	 */
	private void getAdsList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms
				.add(new BasicNameValuePair("adsType", "CONSULTANT"));
		AsyncTaskMethodUtil.getInstances(mContext).getAdsList(mContext,
				requestparms, new DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object obj, String msg) {
						if (null != obj) {
							// The first auto-scroll tick is queued 3000 ms after the ads arrive;
							// myHandler reposts it from then on.
							Message message = myHandler.obtainMessage();
							message.what = IMAGE_WHAT_FLAG;
							myHandler.sendMessageDelayed(message, VIEW_LOOP_TIME);
							InforAdsExample inforAdsExample = (InforAdsExample) obj;
							// Ads are replaced, not appended.
							advertisements.clear();
							advertisements.addAll(inforAdsExample.getObject()
									.getAppAds());
							// 初始化小圆点
							tipsImageViews = new ImageView[advertisements
									.size() + 2];
							// Builds n+2 dots to match the n+2 pages after removing any dots from
							// an earlier load. Dots 0 and n+1 stand for the copy pages and stay
							// hidden, and dot 1 starts focused.
							while (mViewGroup.getChildCount() > 0) {
								mViewGroup.removeViewAt(0);
							}
							for (int i = 0; i < tipsImageViews.length; i++) {
								ImageView imageView = new ImageView(mContext);
								imageView.setLayoutParams(new ViewGroup.LayoutParams(
										10, 10));
								tipsImageViews[i] = imageView;
								if (i == 0) {
									tipsImageViews[i].setVisibility(View.GONE);
								} else if (i == 1) {
									tipsImageViews[i]
											.setVisibility(View.VISIBLE);
									tipsImageViews[i]
											.setBackgroundResource(R.drawable.page_indicator_focused);
								} else if (i > 1
										&& i < tipsImageViews.length - 1) {
									tipsImageViews[i]
											.setVisibility(View.VISIBLE);
									tipsImageViews[i]
											.setBackgroundResource(R.drawable.page_indicator_unfocused);
								} else {
									tipsImageViews[i].setVisibility(View.GONE);
								}
								LayoutParams layoutParams = new LayoutParams(
										new ViewGroup.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT));
								// The dot is added with wrap-content size and 5 pixel side
								// margins; these params take the place of those set on the view
								// above.
								layoutParams.leftMargin = 5;
								layoutParams.rightMargin = 5;
								mViewGroup.addView(imageView, layoutParams);
							}

							// 将图片装载到数组中
							adviImageViews = new ImageView[advertisements
									.size() + 2];
							// One page view is made for each of the same n+2 pages, each scaled to
							// fill its bounds.
							for (int i = 0; i < adviImageViews.length; i++) {
								ImageView imageView = new ImageView(mContext);
								imageView.setLayoutParams(new ViewGroup.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
								adviImageViews[i] = imageView;
								imageView.setScaleType(ScaleType.FIT_XY);
							}
							ImageLoader mImageLoader = ImageLoader
									.getInstance();
							// Fills the pages so the ends wrap: page 0 shows the last ad, page n+1
							// the first, and page i the ad at i-1. Example with three ads A, B, C:
							// C, A, B, C, A. A failure for any page, such as having no ads at all,
							// is swallowed and that page stays blank.
							for (int i = 0; i < adviImageViews.length; i++) {
								try {
									if (i == 0) {
										// With a single ad, page 0 mirrors it.
										if (advertisements.size() > 0) {
											mImageLoader
													.displayImage(
															advertisements
																	.get(advertisements
																			.size() - 1)
																	.getAdsImageUrl(),
															adviImageViews[i],
															options);
										}
									} else if (i == adviImageViews.length - 1) {
										mImageLoader
												.displayImage(
														advertisements.get(0)
																.getAdsImageUrl(),
														adviImageViews[i],
														options);
									} else {
										mImageLoader
												.displayImage(
														advertisements
																.get(i - 1)
																.getAdsImageUrl(),
														adviImageViews[i],
														options);
									}
								} catch (Exception e) {

								}
							}
							// The current page is set right after the adapter so the pager starts
							// on the first real ad rather than on copy page 0.
							mViewPager.setAdapter(new MyAdapter());
							mViewPager.setCurrentItem(currentItem);// 设置当前页 防止页码混乱
							mViewPager
									.setOnPageChangeListener(onPageChangeListener);
						}
					}
				});
	}

	private ViewPager mViewPager;
	/**
	 * Indicator dots, one per page, including the two hidden ones for the copy pages.
	 */
	private ImageView[] tipsImageViews;
	/**
	 * One view per pager page, n+2 in all for n ads.
	 */
	private ImageView[] adviImageViews;
	/**
	 * Ads behind the banner; page i maps to ad i-1, with wrap-around at both ends.
	 */
	private List<InforAdsAppAd> advertisements;
	/**
	 * Message code for banner ticks on myHandler.
	 */
	private final int IMAGE_WHAT_FLAG = 0;
	private ViewGroup mViewGroup;// 手机适配时,用代码在viewgroup上添加imageview
	private boolean isScrollEnable = true;// 是否自动滚动viewpager
	private final int VIEW_LOOP_TIME = 3000;// ViewPager自动播放时间
	/**
	 * The page auto-scroll shows next. It is kept in the range 1 to the ad count plus one, the
	 * copy of the first ad.
	 */
	private int currentItem = 1;

	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IMAGE_WHAT_FLAG:
				// Pages 1 to n are shown in turn. After n comes the copy page n+1, from which
				// onPageSelected jumps to page 1. The message is posted again even while
				// scrolling is paused, so the loop never stops once started.
				if (isScrollEnable) {
					mViewPager.setCurrentItem(currentItem);
					if (currentItem == advertisements.size()) {
						currentItem = advertisements.size() + 1;
					} else {
						currentItem++;
					}
				}
				msg = obtainMessage();// 发送消息 更新View
				msg.what = IMAGE_WHAT_FLAG;
				sendMessageDelayed(msg, VIEW_LOOP_TIME);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 图片滚动监听.
	 * 
	 */
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			int pages = position;
			// Landing on a copy page jumps to the real page with the same image: page 0 goes to
			// page n and page n+1 to page 1. Example with three ads: selecting page 4 moves to
			// page 1.
			if (!(position != 0)) {
				// 如果是 第一页,则 新值为倒数第一页个数.
				position = advertisements.size();
			} else if (!(position != advertisements.size() + 1)) {
				position = 1;
			}
			if (pages != position) {
				currentItem = position;
			} else {
				currentItem = pages;
			}
			// The jump is made without animation so the switch between a copy page and its real
			// page, which show the same image, is not seen; for a real page it stays where it is.
			mViewPager.setCurrentItem(currentItem, false);
			// Focuses the dot whose index is the mapped page, so a hidden copy-page dot is never
			// left focused.
			for (int i = 0; i < tipsImageViews.length; i++) {
				// 如果当前为,设置为选中.
				if (position == i) {
					tipsImageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					tipsImageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Dragging pauses auto-scroll. When the page starts settling, auto-scroll resumes and
			// takes the pager's target page as the next item. The idle state changes nothing.
			if (!(arg0 != ViewPager.SCROLL_STATE_DRAGGING)) {
				isScrollEnable = false;
			} else if (!(arg0 != ViewPager.SCROLL_STATE_SETTLING)) {
				// 滚动 结束后 恢复自动滚动
				isScrollEnable = true;
				currentItem = mViewPager.getCurrentItem();
			}
		}
	};

	/**
	 * 适配器.
	 * 
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// n+2 pages: n ads plus a copy at each end.
			return adviImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		/**
		 * Removes the page's view; the modulo leaves the index unchanged because positions stay
		 * below the page count.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(adviImageViews[arg1
					% adviImageViews.length]);
		}

		@Override
		public Object instantiateItem(View arg0, final int position) {
			// Pages reuse the views built in getAdsList; a click listener capturing the page
			// position is attached each time the page is instantiated.
			try {
				((ViewPager) arg0).addView(
						adviImageViews[position % adviImageViews.length], 0);
				adviImageViews[position % adviImageViews.length]
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intentActivity = new Intent();
								try {
									// Records a tap event with the statistics service before
									// acting.
									StatService
											.onEvent(mContext,
													"index_bottom_adv",
													"加号广告", 1);
									int index;
									// Maps the page back to its ad with the same wrap as the
									// images: page 0 is the last ad, page n+1 the first, and page
									// i the ad at i-1.
									if (position == 0) {
										index = advertisements.size() - 1;
									} else if (position == (adviImageViews.length - 1)) {
										index = 0;
									} else {
										index = position - 1;
									}
									// For an action type of MUI, ignoring case, the action link is
									// JSON naming an activity class in actionName and its extras,
									// as a JSON string, in actionParams. Any other type opens the
									// link in CustomWebViewActivity.
									if (advertisements
											.get(index)
											.getAdsActionType()
											.equalsIgnoreCase("MUI")) {
										JSONObject object = null;
										try {
											object = new JSONObject(
													advertisements
															.get(index)
															.getAdsActionLink());

											String className = object
													.getString("actionName");
											// Class.forName throws for an unknown class name; the
											// exception is caught below and nothing is started.
											Class<?> actionClass = Class
													.forName(className);
											String actionParams = object
													.getString("actionParams");
											object = new JSONObject(
													actionParams);
											if (!TextUtils.isEmpty(className)) {
												intentActivity = new Intent(
														mContext, actionClass);
												Iterator mIterator = object
														.keys();
												// Every extra is passed as a String whatever its
												// JSON type, so 5 becomes "5".
												while (mIterator.hasNext()) {
													String key = ""
															+ mIterator.next();
													intentActivity
															.putExtra(
																	key,
																	""
																			+ object.get(key));
												}
												// SINGLE_TOP reuses the target when it is already on
												// top of the task instead of stacking a second copy.
												intentActivity
														.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
												startActivity(intentActivity);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										intentActivity = new Intent(
												mContext,
												CustomWebViewActivity.class);

										intentActivity
												.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intentActivity
												.putExtra(
														"url",
														advertisements
																.get(index)
																.getAdsActionLink());
										// Passes the gone extra and the ad title to the web page
										// screen along with the URL.
										intentActivity.putExtra("gone",
												"gone");

										intentActivity
												.putExtra(
														"title",
														advertisements
																.get(index)
																.getAdsTitle());

										startActivity(intentActivity);
									}
								} catch (Exception e) {
									// Any failure, such as a null action type or a missing ad, is
									// printed and the tap does nothing.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No result handling happens here; all results, including those for request code 1000, go
		// to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Clears both handlers' queues so no banner or countdown tick touches views after destroy,
		// since both handlers keep reposting themselves.
		myHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
