/*
 * Shows a consultant's limited-time purchase card with a live countdown, a pair of recommended
 * consultants that the user can page through, and a weekly-return ranking list. onCreate allocates
 * the two backing lists, and onCreateView binds views, wraps those lists in adapters and starts
 * the ranking and recommendation requests. The purchase card is requested each time
 * setUserVisibleHint reports the fragment visible. Network callbacks fill mSnapping, liInfos and
 * persons in place, and the click handlers read them later. A Handler owned by the fragment
 * advances the countdown once a second until it reaches zero or the fragment is hidden or
 * destroyed.
 */
package com.velnorel.win9008.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.ProtfoFollowActivity;
import com.velnorel.win9008.adapter.ReConsulateAdapter;
import com.velnorel.win9008.adapter.WeekConsuListAdapter;
import com.velnorel.win9008.common.BaseFragment;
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
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.CircleImageView;
import com.velnorel.win9008.view.IndexVerticalScrollView;
import com.velnorel.win9008.view.MyListView;
import com.velnorel.win9008.view.UIReboundListViewScoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The refresh and load-more callbacks are registered on mlistview in initEvents, but their bodies
 * are empty and the list has both features switched off there.
 */
public class PortConsultantFragment extends BaseFragment implements
		View.OnClickListener, UIReboundListViewScoView.OnRefreshListener,
		UIReboundListViewScoView.OnLoadMoreListener {

	private ImageView imgConsLevel;
	private CircleImageView imgHead;
	private TextView tvChange, tvHot, tvConsuName, tvRecommNoData, tvNoData,
			tvBuyNow, tvDisCountMoney, tvInsName, tvPortName, tvInitMoney,
			tvSecond, tvMinute, tvHour;
	private LinearLayout linearLeft, linearButtom, linearDiscript, linearBuy;
	private TextView tvTargetRor, tvRunningDays, tvAvgRor, tvQuota, tvMore,
			tvResionContent, tvResionTitle;
	private MyListView mGridView;
	private UIReboundListViewScoView mlistview;
	private WeekConsuListAdapter richAdapter;
	private IndexVerticalScrollView mScrollView;
	private ReConsulateAdapter mCommendAdapter;

	private ImageView imgMore;

	// 推荐列表
	private List<RecommResult> liInfos;
	// 大咖列表
	private List<RankListResult> persons;

	private int totalPage;// 总页数
	/**
	 * Only read, in getMasterPerson, and never changed by the code here, so the first-page branch
	 * there runs on each call.
	 */
	private int curPage = 1;// 当前页
	/**
	 * Page number sent for the recommendation request. A tap on tv_change increments it, and the
	 * callback resets it to 0 when the server reports no next page, so the next tap asks for page
	 * 1 again.
	 */
	private int curIndex = 1;
	/**
	 * Lowered when a ranking request starts and raised when its callback finishes, including on
	 * error.
	 */
	private boolean isIdle = true;
	/**
	 * Latest purchase card from getSnappingAre. It stays null until the first successful response,
	 * and until then the header, buy and detail taps do nothing.
	 */
	private Snapping mSnapping;
	/**
	 * Remaining countdown. mHour holds whole days as hours too, so 1 day and 2 hours is stored as
	 * 26.
	 */
	private long mSecond, mMinute, mHour;

	/**
	 * The message code shared by every countdown tick, used both to post the ticks and to cancel
	 * them.
	 */
	private final int UPDATETIME = 1;
	private long endTime;// 限时抢购结束时间
	private Handler mHandler;
	/**
	 * The enclosing fragment. When it is set, the "more" tap switches its pager instead of looking
	 * up this view's parent.
	 */
	private InvestmentAdviserFragment mInvestmentAdviserFragment;
	
	/**
	 * The Handler binds to the Looper of the constructing thread, so build this fragment on the
	 * main thread because its ticks update views. The parent fragment stays null here, so the
	 * "more" click reaches the pager through this fragment's view.
	 */
	public PortConsultantFragment(){
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATETIME:
					// Counts down with borrowing. For example, 1:00:00 becomes 0:59:59, and
					// 0:05:00 becomes 0:04:59. The hour check keeps mHour from going below zero.
					if (mSecond == 0) {
						mSecond = 59;
						if (mMinute == 0) {
							mMinute = 59;
							if (mHour > 0)
								mHour--;
						} else
							mMinute--;
					} else
						mSecond--;
					// 小时
					if (mHour < 10)
						tvHour.setText("0" + mHour);
					else
						tvHour.setText("" + mHour);
					// 分钟
					if (mMinute < 10)
						tvMinute.setText("0" + mMinute);
					else
						tvMinute.setText(mMinute + "");
					// 秒
					if (mSecond < 10)
						tvSecond.setText("0" + mSecond);
					else
						tvSecond.setText("" + mSecond);

					// Reaching zero greys out and disables the buy button. Because no new message
					// is posted on this path, the tick chain ends here.
					if (mHour == 0 && mMinute == 0 && mSecond == 0) {
						tvBuyNow.setText("名额已满");
						linearBuy.setClickable(false);
						tvBuyNow.setTextColor(getResources().getColor(
								R.color.gray_text_two));
						tvBuyNow.setBackgroundResource(R.drawable.bg_buy_now_after);
					} else {

						// Each tick posts the next one a second later, so one message chain drives
						// the whole countdown. Hiding or destroying the fragment removes it.
						msg = mHandler.obtainMessage();
						msg.what = UPDATETIME;
						mHandler.sendMessageDelayed(msg, 1000);
					}
					break;

				}
				super.handleMessage(msg);
			}

		};
	}

	/**
	 * Builds the same self-reposting countdown Handler as the no-argument constructor and also
	 * keeps the parent fragment for the "more" navigation.
	 */
	public PortConsultantFragment(InvestmentAdviserFragment mFragment) {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATETIME:
					if (mSecond == 0) {
						mSecond = 59;
						if (mMinute == 0) {
							mMinute = 59;
							if (mHour > 0)
								mHour--;
						} else
							mMinute--;
					} else
						mSecond--;
					// 小时
					if (mHour < 10)
						tvHour.setText("0" + mHour);
					else
						tvHour.setText("" + mHour);
					// 分钟
					if (mMinute < 10)
						tvMinute.setText("0" + mMinute);
					else
						tvMinute.setText(mMinute + "");
					// 秒
					if (mSecond < 10)
						tvSecond.setText("0" + mSecond);
					else
						tvSecond.setText("" + mSecond);

					if (mHour == 0 && mMinute == 0 && mSecond == 0) {
						tvBuyNow.setText("名额已满");
						linearBuy.setClickable(false);
						tvBuyNow.setTextColor(getResources().getColor(
								R.color.gray_text_two));
						tvBuyNow.setBackgroundResource(R.drawable.bg_buy_now_after);
					} else {

						// Same one-message-per-second chain as in the other constructor.
						msg = mHandler.obtainMessage();
						msg.what = UPDATETIME;
						mHandler.sendMessageDelayed(msg, 1000);
					}
					break;

				}
				super.handleMessage(msg);
			}

		};
		this.mInvestmentAdviserFragment = mFragment;
	}

	/**
	 * The lists are created here and never reassigned, so the adapters built in onCreateView and
	 * the network callbacks always share the same instances. This requires onCreate to run before
	 * onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liInfos = new ArrayList<RecommResult>();
		persons = new ArrayList<RankListResult>();
	}

	@Override
	public void onDestroy() {
		// Drops any pending tick so the Handler stops updating this fragment's views after it is
		// destroyed.
		mHandler.removeMessages(UPDATETIME);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_port_consultant, null);
		imgConsLevel = (ImageView) view.findViewById(R.id.img_cons_level);
		linearLeft = (LinearLayout) view.findViewById(R.id.linear_left);
		linearButtom = (LinearLayout) view.findViewById(R.id.linear_bottom);
		linearDiscript = (LinearLayout) view.findViewById(R.id.linear_discrit);
		tvRecommNoData = (TextView) view.findViewById(R.id.tv_recomm_nodata);
		tvNoData = (TextView) view.findViewById(R.id.tv_nodata);
		tvChange = (TextView) view.findViewById(R.id.tv_change);
		tvHot = (TextView) view.findViewById(R.id.tv_hot);
		tvPortName = (TextView) view.findViewById(R.id.tv_portname);
		linearBuy = (LinearLayout) view.findViewById(R.id.linear_buy);
		mlistview = (UIReboundListViewScoView) view
				.findViewById(R.id.list_master);
		mGridView = (MyListView) view.findViewById(R.id.gv_recommend_list);
		imgHead = (CircleImageView) view.findViewById(R.id.img_head);
		tvBuyNow = (TextView) view.findViewById(R.id.tv_buynow);
		tvConsuName = (TextView) view.findViewById(R.id.tv_consuname);
		tvDisCountMoney = (TextView) view.findViewById(R.id.tv_discount_money);
		tvInitMoney = (TextView) view.findViewById(R.id.tv_init_money);
		// Strikes through the original price so that it reads as the price before the discount
		// shown in tvDisCountMoney.
		TextPaint mPaint = tvInitMoney.getPaint();
		mPaint.setAntiAlias(true);
		mPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvResionTitle = (TextView) view.findViewById(R.id.tv_consulte_title);
		tvResionContent = (TextView) view.findViewById(R.id.tv_resion);
		tvInsName = (TextView) view.findViewById(R.id.tv_insname);
		tvSecond = (TextView) view.findViewById(R.id.tv_second);
		tvMinute = (TextView) view.findViewById(R.id.tv_minute);
		tvHour = (TextView) view.findViewById(R.id.tv_hour);
		tvTargetRor = (TextView) view.findViewById(R.id.tv_target_ror);
		tvRunningDays = (TextView) view.findViewById(R.id.tv_running_days);
		tvAvgRor = (TextView) view.findViewById(R.id.tv_avgror);
		tvQuota = (TextView) view.findViewById(R.id.tv_quota);
		imgMore = (ImageView) view.findViewById(R.id.img_more_icon);
		tvMore = (TextView) view.findViewById(R.id.tv_more);

		// The adapters hold the lists directly, so callbacks only need to mutate the lists and
		// call notifyDataSetChanged.
		mCommendAdapter = new ReConsulateAdapter(mContext, liInfos);
		richAdapter = new WeekConsuListAdapter(mContext, persons);

		// getMasterPerson appends to persons, so clearing it first keeps a recreated view from
		// showing the same ranking rows twice.
		persons.clear();
		getMasterPerson();

		// Uses the current curIndex, so a recreated view asks for the recommendation page that was
		// last reached.
		getConsulantRecomm();
		mlistview.setAdapter(richAdapter);
		initEvents();
		return view;
	}

	private void initEvents() {
		tvHot.setText(Utils.setStyle(tvHot.getText().toString()));
		linearLeft.setOnClickListener(this);
		linearDiscript.setOnClickListener(this);
		linearButtom.setOnClickListener(this);
		linearBuy.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		imgMore.setOnClickListener(this);
		tvChange.setOnClickListener(this);
		mGridView.setAdapter(mCommendAdapter);
		// Refresh and load-more stay off, so the empty onRefresh and onLoadMore are not expected
		// to fire from this list.
		mlistview.setCanRefresh(false);
		mlistview.setAutoLoadMore(false);
		mlistview.setCanLoadMore(false);
		mlistview.setCanRefresh(false);
		mlistview.setOnRefreshListener(this);
		mlistview.setOnLoadListener(this);
		mGridView.setOnItemClickListener(new ReCommendItemListener());
	}

	/**
	 * Each time the fragment becomes visible, the purchase card is fetched again, so the countdown
	 * restarts from the server's remaining time. When the fragment is hidden, the pending tick is
	 * removed and the displayed time freezes.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			getSnappingAre();
		} else {
			if (mHandler != null)
				mHandler.removeMessages(UPDATETIME);
		}

	}

	@Override
	public void onClick(View v) {
		// One Intent is configured differently by each branch below.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linear_left:// 点击头部
		{
			// Opens the consultant's personal page with a MasterResult that carries only the
			// account id and the CONSULTANT type.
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
		}
			break;
		case R.id.linear_buy:// 限时拼购
		{
			// A null cookie store is treated as logged out. The user is sent to login with
			// isFinish set, and nothing else happens on this tap.
			if (HttpClientHelper.cookieStore == null) {
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("isFinish", true);
				mContext.startActivity(intent);
				return;
			}
			if (mSnapping != null) {
				if (mSnapping.getPlnID() != null) {
					// An empty balance is replaced with "0" so that the Double.valueOf comparison
					// below can parse it.
					HttpClientHelper.accYunbi = !TextUtils.isEmpty(HttpClientHelper.accYunbi) ? HttpClientHelper.accYunbi
							: "0";
					// 判断余额是否够用
					if (Double.valueOf(mSnapping.getSvcPrice()) <= Double
							.valueOf(HttpClientHelper.accYunbi)) {
						// The balance covers the price. For example, a price of 50 and a balance
						// of 80 open the follow screen with plnId and svcPrice passed as strings
						// and an empty rebalance mode.
						intent.setClass(mContext, ProtfoFollowActivity.class);
						intent.putExtra("rblRebalanceMode", "");
						intent.putExtra("plnId", String.valueOf(mSnapping.getPlnID()));
						intent.putExtra("svcPrice", String.valueOf(mSnapping.getSvcPrice()));
						mContext.startActivity(intent);
					} else {
						// Passes the shortfall, service price minus balance, rounded up. For
						// example, price 100 and balance 30 pass 70.
						chargeDialog((int) Math.ceil(mSnapping.getSvcPrice()
								- Double.valueOf(HttpClientHelper.accYunbi)));
					}
				} else {
					// The card has no plan id, so the user is only shown a message.
					Toast.makeText(mContext, "组合信息有误,无法跟随.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
			break;
		case R.id.linear_bottom:// 推荐理由
		// The description row and the reason row both open the portfolio detail screen for the
		// card's plan.
		case R.id.linear_discrit: {
			if (mSnapping != null) {
				intent.putExtra("plnId", "" + mSnapping.getPlnID());
				intent.setClass(mContext, PortfoDetailsActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.tv_change:// 换一换
		{
			// Moves to the next page of two recommendations. curIndex may have been reset to 0 by
			// the last response, in which case this requests page 1.
			curIndex++;
			getConsulantRecomm();
		}
			break;
		case R.id.tv_more:
		case R.id.img_more_icon:
			// Without a parent fragment, this branch assumes that the direct parent of this
			// fragment's view is a ViewPager and moves it to page 1.
			if (mInvestmentAdviserFragment != null)
				mInvestmentAdviserFragment.mViewPager.setCurrentItem(1);
			else
				((ViewPager) getView().getParent()).setCurrentItem(1);
			break;
		}
	}

	/** 余额不足提示充值 */

	private void chargeDialog(int money) {
		// Shows the shortfall through the profit_follow_text10 format string. "去充值" closes the
		// dialog and opens RechargeActivity, and "知道了" only closes it.
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(String.format(
				mContext.getResources().getString(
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

	/** 获取组合信息 */

	private void getSnappingAre() {
		// The purchase-card request sends no parameters.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {

				// A null result or a null object leaves mSnapping and every view as they were.
				if (result != null) {
					SnappingInfo mInfo = (SnappingInfo) result;
					if (mInfo != null) {
						if (mInfo.getObject() != null) {
							mSnapping = mInfo.getObject();
							if (!TextUtils.isEmpty(mSnapping.getAccImageURL())) {
								ImageLoader.getInstance().displayImage(
										mSnapping.getAccImageURL(), imgHead,
										options);
							}
							tvConsuName.setText(mSnapping.getAccDisplayName());
							// Both prices use the same format string: the original cost goes in
							// the struck-through view and the service price in the discount view.
							tvInitMoney.setText(String.format(getResources()
									.getString(R.string.consultan_init_money),
									mSnapping.getPriceCost()));
							tvDisCountMoney.setText(String.format(getResources()
									.getString(R.string.consultan_init_money),
									mSnapping.getSvcPrice()));
							tvInsName.setText(mSnapping.getInsName());
							tvPortName.setText(mSnapping.getPlnDisplayName());
							tvResionTitle.setText(mSnapping.getPlnDisplayName());
							PortfoDetail mDetail = mSnapping.getPlnDetail();

							tvQuota.setText("限额"
									+ mSnapping.getPlnRestrictFollowCount()
									+ "名");
							tvResionContent.setText("推荐理由："
									+ mSnapping.getRecReason());
							// Formats fractions as whole percentages, so 0.15 becomes "15%".
							NumberFormat nf = NumberFormat
									.getPercentInstance();
							nf.setMinimumFractionDigits(0);
							tvTargetRor.setText(nf.format(mSnapping
									.getPlnTargetRor()));
							tvAvgRor.setText(nf.format(mSnapping
									.getAccAverageRorA()));
							// Maps the running-period code to a label. An unrecognised code leaves
							// the previous text in place.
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
							// Levels 1 to 3 get their own badge, and any other value falls back to
							// the level 1 badge.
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
							default:
								imgConsLevel
										.setBackgroundResource(R.drawable.con_level1);
								break;
							}

							// The value is treated as the remaining milliseconds. For example,
							// 93,784,000 gives days 1, hour 2, mHour 26, mMinute 1563 − 1440 − 120
							// = 3 and mSecond 93784 − 86400 − 7200 − 180 = 4, shown as 26:03:04.
							long diff = mSnapping.getEndTimeMillSec();
							if (diff > 0) {
								long days = 0;
								days = diff / (1000 * 60 * 60 * 24);
								long hour = (diff / (1000 * 60 * 60) - (days * 24));
								// 总小时数包含天数
								mHour = days * 24 + hour;
								mMinute = ((diff / (60 * 1000)) - days * 24
										* 60 - hour * 60);
								mSecond = (diff / 1000 - days * 24 * 60 * 60
										- hour * 60 * 60 - mMinute * 60);
								if (mHour < 10)
									tvHour.setText("0" + mHour);
								else
									tvHour.setText(mHour + "");
								if (mMinute < 10)
									tvMinute.setText("0" + mMinute);
								else
									tvMinute.setText(mMinute + "");
								if (mSecond < 10)
									tvSecond.setText("0" + mSecond);
								else
									tvSecond.setText(mSecond + "");

								// Clears any tick already queued before starting a new chain, so
								// repeated visibility changes do not run two chains that would
								// count down twice a second.
								mHandler.removeMessages(UPDATETIME);
								Message msg = mHandler.obtainMessage();
								msg.what = UPDATETIME;
								mHandler.sendMessageDelayed(msg, 1000);
								Logger.e("black", (24 * days) + "小时" + mMinute
										+ "分" + mSecond + "秒");
								// The button is disabled for an item already bought. The countdown
								// keeps running because its first tick was posted above.
								if (mSnapping.getIsBuy() == 1) {
									tvBuyNow.setText("已抢购");
									linearBuy.setClickable(false);
									tvBuyNow.setTextColor(getResources()
											.getColor(R.color.gray_text_two));
									tvBuyNow.setBackgroundResource(R.drawable.bg_buy_now_after);
									return;
								} else if (mDetail != null) {
									// The remaining quota is the follow limit minus the current
									// followers. For example, 50 and 50 give 0, which marks the
									// quota as full and disables the button.
									int mLeft = Integer.valueOf(mSnapping
											.getPlnRestrictFollowCount()
											- mDetail.getFollowerCount());
									if (mLeft <= 0) {
										tvBuyNow.setText("名额已满");
										linearBuy.setClickable(false);
										tvBuyNow.setTextColor(getResources()
												.getColor(R.color.gray_text_two));
										tvBuyNow.setBackgroundResource(R.drawable.bg_buy_now_after);
										return;
									}
								}
							} else {
								// No time is left, so the fields show zeros, the button is
								// disabled and no tick is scheduled.
								tvHour.setText("00");
								tvMinute.setText("00");
								tvSecond.setText("00");
								tvBuyNow.setText("名额已满");
								linearBuy.setClickable(false);
								tvBuyNow.setTextColor(getResources().getColor(
										R.color.gray_text_two));
								tvBuyNow.setBackgroundResource(R.drawable.bg_buy_now_after);
							}
						}
					}
				}
			}
		};

		AsyncTaskMethodUtil.getInstances(mContext).getSnappingArea(mContext,
				requestparms, dataCallBackListener);
	}

	/** 获取大咖推荐 */

	public void getConsulantRecomm() {
		// Requests two recommended consultants per page, at page curIndex.
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("pageNo", curIndex + ""));
		requestParams.add(new BasicNameValuePair("accType", "CONSULTANT"));
		requestParams.add(new BasicNameValuePair("pageSize", "2"));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {

				if (result != null) {
					RecommList mRecommList = (RecommList) result;
					RecommPage mRecommPage = mRecommList.getObject();
					if (mRecommPage != null) {
						// On the last page, curIndex is reset so that the next increment wraps
						// back to page 1. For example, with pages 1 to 3, page 3 resets it to 0,
						// and the next tap asks for page 1.
						if (!mRecommPage.getHasNext()) {
							curIndex = 0;
						}
						List<RecommResult> mRecommResults = mRecommPage
								.getResult();
						// An empty or missing page keeps the previously shown recommendations
						// instead of blanking the grid.
						if (mRecommResults != null
								&& mRecommResults.size() > 0) {
							liInfos.clear();
							liInfos.addAll(mRecommResults);
							if (mCommendAdapter != null)
								mCommendAdapter.notifyDataSetChanged();
						}
					}
				}
				// Runs for failures too, so the grid or the no-data text always reflects whatever
				// liInfos still holds.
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
	 * Opens the personal page of the tapped recommended consultant, passing a MasterResult that
	 * carries only the account id and the CONSULTANT type.
	 */
	public class ReCommendItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			if (liInfos != null && liInfos.size() > 0) {
				RecommResult person = (RecommResult) parent
						.getItemAtPosition(index);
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
	 * Fetches the weekly-return ranking three at a time and appends to persons. isIdle is false
	 * while the request is in flight and true once the callback finishes.
	 */
	public void getMasterPerson() {
		isIdle = false;
		if (curPage == 1) {
			mlistview.setCanLoadMore(false);
			mlistview.setAutoLoadMore(false); 
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Asks for the weekly-return ranking of consultants, three per response. No page number is
		// sent.
		requestparms.add(new BasicNameValuePair("keyWords", "WEEK_ROR"));
		requestparms.add(new BasicNameValuePair("accType", "consultant"));
		requestparms.add(new BasicNameValuePair("pageSize", "3"));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					RankList masterPerson = (RankList) result;
					if (masterPerson != null) {
						if (masterPerson.getObject() != null) {
							RankListPage masterPage = masterPerson.getObject();
							if (masterPage != null
									&& masterPage.getResult() != null
									&& masterPage.getResult().size() > 0) {
								// Results are appended. persons is cleared only in onCreateView,
								// so each call adds rows to what is already there.
								persons.addAll(masterPage.getResult());
								richAdapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					// On failure, auto-load is enabled only when more than nine rows are held. For
					// example, 12 rows turn it on and 9 leave it off.
					if (persons != null && persons.size() <= 9) {
						mlistview.setAutoLoadMore(false);
					} else {
						mlistview.setAutoLoadMore(true);
					}
					// Only a non-empty error message is shown as a toast.
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on both success and failure, switching between the list and the no-data
				// text based on persons.
				if (persons.size() > 0) {
					tvNoData.setVisibility(View.GONE);
					mlistview.setVisibility(View.VISIBLE);
				} else {
					tvNoData.setVisibility(View.VISIBLE);
					mlistview.setVisibility(View.GONE);
				}
				isIdle = true;
			}
		};

		AsyncTaskMethodUtil.getInstances(mContext).getRankList(mContext,
				requestparms, dataCallBackListener);
	}

	/**
	 * Intentionally empty, because refresh is disabled on mlistview.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * Intentionally empty, because load-more is disabled on mlistview.
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * Treats the tapped item as a MasterResult, marks it as CONSULTANT and opens its personal page
	 * with request code 1000. mContext must be an Activity for the cast to succeed.
	 */
	public class ListItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			if (persons != null && persons.size() > 0) {
				MasterResult person = (MasterResult) parent
						.getItemAtPosition(index);
				person.setAccType("CONSULTANT");
				Intent intent = new Intent(mContext, PersonalPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("person", person);
				intent.putExtras(bundle);
				((Activity) mContext)
						.startActivityForResult(intent, 1000);
			}
		}

	}

}
