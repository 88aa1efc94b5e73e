/*
 * Runs the back-test screen. The user picks capital, candidate stocks, trading style, held-stock
 * count and test period, submits a back-test request, watches an elapsed timer while the server
 * works, then views the result or turns it into a portfolio. getResultType asks the server for the
 * request state (-1 none, 0 running, 1 finished) and switches which panels are visible, while
 * setBackTestText copies the returned parameters into SharePreferenceUtil, the labels and the
 * editor fragments. startBackTesting reads those stored inputs back, validates them, and posts
 * them through getBackTestingTask. While a test runs, a Timer ticks each second to update the
 * elapsed label from the start time kept in preferences, and it re-polls the state every 30 ticks.
 */
package com.velnorel.win9008.activity.assess;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.GetStocksActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.BackTestResult;
import com.velnorel.win9008.entity.RequestPara;
import com.velnorel.win9008.entity.Requests;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.fragment.AvailableCapitalFragment;
import com.velnorel.win9008.fragment.BackTestingInvestmentFragment;
import com.velnorel.win9008.fragment.BackTestingStockNumFragment;
import com.velnorel.win9008.fragment.WareAlternativeFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.GifView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回测
 * 
 */
public class BackTestingActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Context mContext;
	private List<Security> securityList = new ArrayList<Security>();

	private ImageView win_left_icon;
	private RadioButton rbRetesting; // 重新测试
	private RadioButton rbReatePortfolio; // 组建组合
	private RadioGroup testingCreateBtn;
	private LinearLayout availableCapital; // 可用资金
	private LinearLayout stockOptions; // 备选个股(备选股票)只数
	private LinearLayout backtestingInvestment; // 回测操作风格
	private LinearLayout backtestingStockNum; // 回测持股只数
	private LinearLayout testingInterval; // 回测区间
	private TextView availableCapitalText; // 可用金额
	private TextView stockOptionsText; // 备选只数
	private TextView backtestingInvestmentText; // 操作风格
	private TextView backtestingStockNumText; // 回测持股只数
	private TextView testingIntervalText; // 测试区间
	private GifView gif;
	private RelativeLayout backtestingResult; // 回测成功
	private TextView showBacktestingTime; // 回测耗时
	private RelativeLayout lookDetail; // 查看回测详情
	private RelativeLayout requesTing; // 请求中视图
	private TextView testingTimeNum; // 回测数字
	private RelativeLayout rlStartTesting; // 开始测试
	private TextView startTesting; // 开始测试
	private TextView intervalProfitValue; // 区间盈利率
	private TextView showBacktestingDetail; // 查看回测详情
	private LinearLayout llInput;
	private ListView btTermListView; // 回测区间列表

	private BackTestingInvestmentFragment backtestingInvestmentFragment; // 操作风格
	private BackTestingStockNumFragment backtestingStockNumFragment; // 回测持股数
	private AvailableCapitalFragment availableCapitalFragment;// 可用资金

	private String startDate;

	private Intent intent;

	/**
	 * Compared against the result code in onActivityResult; 0 is also the request code used to
	 * open the interval picker.
	 */
	public static int GET_TESTING_INTERVAL = 0; // 区间
	public static int GET_STOCK_NUM = 1; // 持股数

	/**
	 * Values of the server's request state held in resultType: -1 no back test yet, 0 running, 1
	 * finished. getResultType and onResume branch on them.
	 */
	public static int NO_REQUEST = -1;
	public static int IS_REQUESTING = 0;
	public static int REQUESTED = 1;

	private Requests requests;
	/**
	 * Last state reported by the server, or set after a successful submit. It is null until the
	 * first status reply, so onResume cannot start the timer before then.
	 */
	private Integer resultType;
	private WareAlternativeFragment wareAlternativeFragment; // 备选个股
	RequestPara requestPara;
	private SharePreferenceUtil share;
	private NumberFormat nf;
	/**
	 * Results from the last finished test. When non-null, it is handed to
	 * BackTestingResultActivity as a Serializable extra.
	 */
	private List<BackTestResult> backTestResultList;
	private BackTestResult backResult;

	private DecimalFormat df;// 格式化十进制格式

	// 创建组合方式参数

	private String describe; // 组合描述
	private String describeText = "";
	private String money; // 组合金钱
	private String moneyShare; // 储存可用金额 字符串
	private int errCode; // 创建成功返回码
	private String message; // 返回信息
	private String createList = ""; // 创建组合更新列表值
	private String rblDisplayName; // 操作风格显示值

	private String target; // 目标收益
	private String loss; // 止损额
	private String investment; // 操作风格
	private String stockNum; // 只数
	private String running = ""; // 运行时间
	private String privacy; // 作用空间
	private String jsonData; // 获取备选个股

	private String yunbi; // 是否适用云币
	private String hasStockNum; // 是否输入 持股数

	/**
	 * Ticks once per second while a test is running. createTime replaces it; onPause and the
	 * not-running and finished branches cancel it.
	 */
	private Timer timer = null;
	private TimerTask timeTk = null;
	/**
	 * Created during field initialisation on the main thread, so its posts run on the UI thread.
	 */
	private Handler handler = new Handler();
	private Message msg = null;
	private boolean isExist = false;

	/**
	 * Written by the timer thread in changeTime and read by the runnable it posts to the UI
	 * thread.
	 */
	private int seconds = 0; // 秒
	private int minutes = 0; // 分
	/**
	 * Tick count since the last createTime; every 30th tick triggers a status re-query.
	 */
	private long mlCount = 0; // 计时次数
	private String createdPlnId = ""; // 重新获取值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_testing);
		mContext = this;
		// All back-test inputs and the test start time live in this preferences store, so they
		// survive leaving and reopening the screen.
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		// Percent format with at least two decimals: 0.0523 becomes 5.23%.
		nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		// Grouped two-decimal format for amounts shown in units of ten thousand: 150000 / 10000
		// gives 15.00.
		df = new DecimalFormat("#,##0.00");
		// Views and fragments are bound before getResultType, because its callback writes to them.
		initViews();

		getResultType();
		initEvents();

	}

	/**
	 * 获取回测请求状态
	 */
	private void getResultType() {
		// Sent with no parameters; the reply carries the current request state, the parameters of
		// the last back test and its results.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(mContext).getRequetResultType(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// A null result means the request failed; the else branch locks the inputs
						// and shows a network toast.
						if (result != null) {
							requests = (Requests) result;
							if (requests != null
									&& requests.getRequestResultVO() != null
									&& requests.getRequestResultVO()
											.getResultType() != null) {

								resultType = requests.getRequestResultVO()
										.getResultType();
								// The time and detail labels are made visible first; the branches
								// below hide them again where needed.
								showBacktestingTime.setVisibility(View.VISIBLE);
								showBacktestingDetail
										.setVisibility(View.VISIBLE);

								if (resultType != null) {
									// 根据请求状态对应显示
									// 还没回测
									if (NO_REQUEST == resultType) {
										// Cancelling and replacing the timer stops ticking left
										// over from an earlier running state.
										if (timer != null) {
											timer.cancel();
											timer = new Timer();
										}
										rlStartTesting.setVisibility(View.VISIBLE);
										requesTing
												.setVisibility(View.GONE);
										lookDetail
												.setVisibility(View.GONE);
										testingCreateBtn
												.setVisibility(View.GONE);
										backtestingResult
												.setVisibility(View.GONE);
										showBacktestingTime
												.setVisibility(View.GONE);

										// With no saved parameters, the preferences are reset
										// instead of keeping values from an earlier session.
										if (requests.getRequestResultVO()
												.getRequestPara() != null) {
											setBackTestText();
										} else {
											setShareValue();
										}

										setSubControlsEnabled(true);
										// 正在请求中显示界面
									} else if (IS_REQUESTING == resultType) {
										requesTing
												.setVisibility(View.VISIBLE);
										rlStartTesting
												.setVisibility(View.GONE);
										lookDetail
												.setVisibility(View.GONE);
										testingCreateBtn
												.setVisibility(View.GONE);
										backtestingResult
												.setVisibility(View.GONE);
										showBacktestingTime
												.setVisibility(View.GONE);
										gif.setMovieResource(R.drawable.gif);
										setBackTestText();
										setSubControlsEnabled(false);
										createTime();

										// 已完成回测界面
									} else if (REQUESTED == resultType) {
										if (timer != null) {
											timer.cancel();
											timer = new Timer();
										}
										requesTing
												.setVisibility(View.GONE);
										rlStartTesting
												.setVisibility(View.GONE);
										testingCreateBtn
												.setVisibility(View.VISIBLE);
										testingCreateBtn
												.setFocusable(true);
										lookDetail
												.setVisibility(View.VISIBLE);
										backtestingResult
												.setVisibility(View.VISIBLE);
										showBacktestingTime
												.setVisibility(View.VISIBLE);
										setBackTestText();
										setSubControlsEnabled(true);

										// Only the first entry of the result list is shown on this
										// screen; the whole list goes to the detail screen.
										if (requests != null
												&& requests.getRequestResultVO() != null
												&& requests
														.getRequestResultVO()
														.getBackTestResults() != null
												&& requests
														.getRequestResultVO()
														.getBackTestResults()
														.size() > 0) {
											backTestResultList = requests
													.getRequestResultVO()
													.getBackTestResults();
											backResult = backTestResultList
													.get(0);
											showBacktestingDetail
													.setClickable(true);
											lookDetail.setClickable(true);
											if (backResult != null
													&& backResult.getNeedTime() > 0) {
												// needTime is in milliseconds, and hours drop out in
												// the modulo. Example: 125000 ms gives 125000 %
												// 3600000 / 60000 = 2 minutes and 125000 % 60000 /
												// 1000 = 5 seconds, shown as 2分5秒.
												int minutes = (int) (backResult
														.getNeedTime() % (3600 * 1000L) / (60 * 1000L));
												int seconds = (int) (backResult
														.getNeedTime() % (60 * 1000L) / 1000L);

												// Under one minute, only seconds are shown: 45000 ms
												// gives 45秒.
												if (seconds < 60
														&& minutes == 0) {
													showBacktestingTime
															.setText("测试完成，耗时"
																	+ seconds
																	+ "秒");
												} else {
													showBacktestingTime
															.setText("测试完成，耗时"
																	+ minutes
																	+ "分"
																	+ seconds
																	+ "秒");
												}

												backResult.getDate();

												// A negative return uses the fall colour with nf's
												// own minus sign. A positive return gets an explicit
												// + and the rise colour, and zero uses the rise
												// colour with no sign. A missing value shows -- in
												// grey.
												if (backResult.getMarkRor() != null) {
													if (backResult
															.getMarkRor() < 0) {
														intervalProfitValue
																.setText(nf
																		.format(backResult
																				.getMarkRor()));
														intervalProfitValue
																.setTextColor(mContext
																		.getResources()
																		.getColor(
																				R.color.watch_fall));
													} else if (backResult
															.getMarkRor() > 0) {
														// Example: 0.0523 is shown as +5.23%.
														intervalProfitValue
																.setText("+"
																		+ nf.format(backResult
																				.getMarkRor()));
														intervalProfitValue
																.setTextColor(mContext
																		.getResources()
																		.getColor(
																				R.color.watch_rise));
													} else {
														intervalProfitValue
																.setText(nf
																		.format(backResult
																				.getMarkRor()));
														intervalProfitValue
																.setTextColor(mContext
																		.getResources()
																		.getColor(
																				R.color.watch_rise));
													}
												} else {
													intervalProfitValue
															.setText("--");
													intervalProfitValue
															.setTextColor(mContext
																	.getResources()
																	.getColor(
																			R.color.bg_unmember_color));
												}
											}
										} else {
											// Finished but with no result list: the finished
											// layout stays, but the time and detail link are
											// hidden and both detail entries stop responding to
											// clicks.
											Toast
													.makeText(
															mContext,
															"请求数据异常,点击进行重新测试或者调整数据测试",
															Toast.LENGTH_SHORT)
													.show();
											intervalProfitValue.setText("--");
											showBacktestingTime
													.setVisibility(View.INVISIBLE);
											showBacktestingDetail
													.setVisibility(View.INVISIBLE);

											showBacktestingDetail
													.setClickable(false);
											lookDetail.setClickable(false);
										}
									} else {
										// Any other state code only shows a toast and leaves the
										// panels as they were.
										Toast.makeText(mContext, "无此类请求类型",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(mContext, "请求数据异常",
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							setSubControlsEnabled(false);
							Toast.makeText(mContext,
									"网络异常,暂无数据,请检查网络情况和连接网络",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	// 初始化控件
	@Override
	protected void initViews() {
		win_left_icon = (ImageView) this.findViewById(R.id.win_left_icon);
		win_left_icon.setImageResource(R.drawable.icon_back_selector);
		TextView win_title = (TextView) this.findViewById(R.id.win_title);
		win_title.setText(R.string.more_fragment_evaluate_symbol);
		btTermListView = (ListView) this.findViewById(R.id.lv_bt_term);

		llInput = (LinearLayout) this.findViewById(R.id.ll_input);

		availableCapital = (LinearLayout) this
				.findViewById(R.id.available_capital);
		availableCapitalText = (TextView) this
				.findViewById(R.id.available_capital_text);
		stockOptions = (LinearLayout) this.findViewById(R.id.stock_options);
		stockOptionsText = (TextView) this
				.findViewById(R.id.stock_options_text);
		backtestingInvestment = (LinearLayout) this
				.findViewById(R.id.backtesting_investment);
		backtestingInvestmentText = (TextView) this
				.findViewById(R.id.backtesting_investment_text);
		backtestingStockNum = (LinearLayout) this
				.findViewById(R.id.backtesting_stock_num);
		backtestingStockNumText = (TextView) this
				.findViewById(R.id.backtesting_stock_num_text);
		testingInterval = (LinearLayout) this
				.findViewById(R.id.testing_interval);
		testingIntervalText = (TextView) this
				.findViewById(R.id.testing_interval_text);

		gif = (GifView) this.findViewById(R.id.gif);
		// 回测结果控制
		backtestingResult = (RelativeLayout) this
				.findViewById(R.id.backtesting_result);
		showBacktestingTime = (TextView) this
				.findViewById(R.id.show_backtesting_time);
		lookDetail = (RelativeLayout) this.findViewById(R.id.look_detail);
		requesTing = (RelativeLayout) this.findViewById(R.id.requesting);
		testingTimeNum = (TextView) this.findViewById(R.id.testing_time_num);
		rlStartTesting = (RelativeLayout) this
				.findViewById(R.id.rl_start_testing);
		startTesting = (TextView) this.findViewById(R.id.tv_start_testing);
		testingCreateBtn = (RadioGroup) this
				.findViewById(R.id.testing_create_btn);
		rbRetesting = (RadioButton) this.findViewById(R.id.rb_retesting);
		rbReatePortfolio = (RadioButton) this
				.findViewById(R.id.rb_create_portfolio);
		intervalProfitValue = (TextView) this
				.findViewById(R.id.interval_profit_value);
		showBacktestingDetail = (TextView) this
				.findViewById(R.id.show_backtesting_detail);

		testingCreateBtn.setFocusable(true);

		// 得到各fragment的实例
		availableCapitalFragment = (AvailableCapitalFragment) getSupportFragmentManager()
				.findFragmentById(R.id.backtestMoneyFragment);
		backtestingInvestmentFragment = (BackTestingInvestmentFragment) getSupportFragmentManager()
				.findFragmentById(R.id.backtestOperatingStyleFragment);
		backtestingStockNumFragment = (BackTestingStockNumFragment) getSupportFragmentManager()
				.findFragmentById(R.id.backtestStockNumFeagment);

		// 初始时隐藏各fragment
		getSupportFragmentManager().beginTransaction().hide(
				availableCapitalFragment).commit();
		getSupportFragmentManager().beginTransaction().hide(
				backtestingInvestmentFragment).commit();
		getSupportFragmentManager().beginTransaction().hide(
				backtestingStockNumFragment).commit();

		ScrollView scrollView = (ScrollView) this.findViewById(R.id.scrollview_content);
		// Posted so the scroll runs after layout, when the content height is known.
		handler.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	// 设置按钮等的监听
	@Override
	protected void initEvents() {
		// Every click is routed to onClick, which dispatches on the view id.
		win_left_icon.setOnClickListener(this);
		availableCapital.setOnClickListener(this);
		rbRetesting.setOnClickListener(this); // 点击重新测试
		rbReatePortfolio.setOnClickListener(this); // 点击创建组合
		stockOptions.setOnClickListener(this);
		backtestingInvestment.setOnClickListener(this);
		backtestingStockNum.setOnClickListener(this);
		testingInterval.setOnClickListener(this);
		gif.setOnClickListener(this);
		startTesting.setOnClickListener(this);
		showBacktestingDetail.setOnClickListener(this);
		lookDetail.setOnClickListener(this);
	}

	/**
	 * 控制 所有操作是否可用
	 * 
	 * @param enabled
	 *            是否可用
	 */
	private void setSubControlsEnabled(boolean enabled) {
		// Only the five input rows are toggled; the start, retest and detail controls keep their
		// own state.
		availableCapital.setFocusable(enabled);
		availableCapital.setClickable(enabled);
		stockOptions.setFocusable(enabled);
		stockOptions.setClickable(enabled);
		backtestingInvestment.setFocusable(enabled);
		backtestingInvestment.setClickable(enabled);
		backtestingStockNum.setFocusable(enabled);
		backtestingStockNum.setClickable(enabled);
		testingInterval.setFocusable(enabled);
		testingInterval.setClickable(enabled);
	}

	/**
	 * 正在回测中
	 */
	private void setGif() {
	}

	/**
	 * 记录测试开始时间
	 */
	private void beginTestTime() {
		// The start time goes into preferences, so changeTime can compute the elapsed time even
		// after the activity is recreated.
		long time = System.currentTimeMillis();
		share.setCurrenTime(time);
	}

	/**
	 * 开始每秒计时,每30次重新获取请求状态
	 */
	private void createTime() {
		// Resetting the count means the first status poll comes 30 ticks after each start.
		mlCount = 0;
		// An existing timer is cancelled before the new one is scheduled, so repeated calls do not
		// leave two timers ticking.
		if (timer != null) {
			timer.cancel();
			timer = new Timer();
		} else {
			timer = new Timer();
		}

		// The first tick fires at once, then every 1000 ms on the Timer's own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				changeTime();
			}
		}, 0, 1000);
	}

	/**
	 * 改变当前时间
	 */
	private void changeTime() {
		// Elapsed time comes from the stored start time, not from the tick count, so it stays
		// correct across pauses. Example: 95000 ms gives 1 minute and 35 seconds.
		long oldTime = share.getCurrenTime();
		long nowTime = System.currentTimeMillis();
		long runingTime = nowTime - oldTime;
		minutes = (int) (runingTime % (3600 * 1000L) / (60 * 1000L));
		seconds = (int) (runingTime % (60 * 1000L) / 1000L);
		mlCount++;
		// About every 30 seconds the state is re-queried; a finished reply switches the screen and
		// cancels this timer.
		if (mlCount % 30 == 0) {
			getResultType();
		}

		// The label may only be changed on the UI thread, so the text update is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (seconds < 60 && minutes == 0) {
					testingTimeNum.setText(seconds + "秒");
				} else {
					testingTimeNum.setText(minutes + "分" + seconds + "秒");
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// This stops the ticking and polling while the screen is paused. onResume restarts it
		// while a back test is running.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 根据回测请求参数设置显示值
	 */
	private void setBackTestText() {

		// Copies the last request parameters from the server into preferences, labels and
		// fragments, so the screen shows what was tested and a retest reuses it.
		if (requests != null && requests.getRequestResultVO() != null
				&& requests.getRequestResultVO().getRequestPara() != null) {
			requestPara = requests.getRequestResultVO().getRequestPara();
			if (requestPara != null) {
				// The cash balance is stored as text; for example 150000.0 is shown as 15.00万.
				share.setBackTestMoney(requestPara.getPlnCashBalance() + "");
				availableCapitalText.setText(df.format(Double
						.parseDouble(share.getBackTestMoney()) / 10000.0)
						+ "万");
				// Only the integer part of the stored money is passed to the fragment, so
				// "100000.0" becomes "100000".
				availableCapitalFragment.setBackAvilableText(String.valueOf(
						(long) Double.parseDouble(share.getBackTestMoney())));
				share.setBackTestList(requestPara.getAssetJson());
				share.setBackTestListCache(requestPara.getAssetJson());
				// assetJson is split on commas, and every three parts count as one stock: six
				// parts give 2 stocks, while an empty string (one part) gives 0.
				String[] assetParts = share.getBackTestList().split(",");
				share.setStockNum(assetParts.length / 3);
				stockOptionsText.setText(share.getStockNum() + "只");
				// The style id string is stored, handed to the style fragment, and turned into a
				// display name by setStyle.
				share.setRbIds(requestPara.getRblIds());

				String rblIds = share.getRbIds();
				backtestingInvestmentFragment.setInvestment(rblIds);

				rblDisplayName = setStyle(rblIds);
				backtestingInvestmentText.setText(rblDisplayName);

				share.setPlnEffectivePortfolioSize(requestPara
						.getPlnEffectivePortfolioSize());

				// A portfolio size of 0 shows the fragment's default label instead of a number.
				if (requestPara.getPlnEffectivePortfolioSize() == 0) {
					backtestingStockNumText
							.setText(backtestingStockNumFragment.stockName);
				} else {
					backtestingStockNumText.setText(share
							.getPlnEffectivePortfolioSize()
							+ "");
				}
				backtestingStockNumFragment.setStockNum(share
						.getPlnEffectivePortfolioSize());

				// getMonth reads requestPara, which was assigned just above.
				getMonth();
			}
		}

	}

	/**
	 * 设置操作风格显示值
	 * 
	 */
	private String setStyle(String rblIds) {
		// Maps exactly four id strings, each with a trailing comma, to display names; any other
		// value, including empty, returns null.
		String rblDisplayName = null;
		if (!TextUtils.isEmpty(rblIds) && "45994216,".equals(rblIds)) {
			rblDisplayName = "智能型";
		} else if (!TextUtils.isEmpty(rblIds) && "45994218,".equals(rblIds)) {
			rblDisplayName = "强势型";
		} else if (!TextUtils.isEmpty(rblIds) && "45994219,".equals(rblIds)) {
			rblDisplayName = "抄底型";
		} else if (!TextUtils.isEmpty(rblIds) && "45994217,".equals(rblIds)) {
			rblDisplayName = "小赚快跑型";
		}
		return rblDisplayName;
	}

	/**
	 * 设置获取时间间隔
	 * 
	 */
	private int setTimeFlag() {
		// Turns the interval label back into months: 最近三个月 gives 3 and 最近一年 gives 12. Any other
		// text, including empty, keeps the default 1.
		int timeFlag = 1;
		if (!TextUtils.isEmpty(testingIntervalText.getText())
				&& "最近一个月".equals(testingIntervalText.getText())) {
			timeFlag = 1;
		} else if (!TextUtils.isEmpty(testingIntervalText.getText())
				&& "最近三个月".equals(testingIntervalText.getText())) {
			timeFlag = 3;
		} else if (!TextUtils.isEmpty(testingIntervalText.getText())
				&& "最近六个月".equals(testingIntervalText.getText())) {
			timeFlag = 6;
		} else if (!TextUtils.isEmpty(testingIntervalText.getText())
				&& "最近一年".equals(testingIntervalText.getText())) {
			timeFlag = 12;
		}
		return timeFlag;
	}

	/**
	 * 设置时间间隔
	 * 
	 */
	private void getMonth() {
		// Inverse of setTimeFlag: a month count of 1, 3, 6 or 12 sets the matching label; any
		// other value leaves the label unchanged.
		if ("1".equals(requestPara.getTimeFlag() + "")) {
			testingIntervalText.setText("最近一个月");
		} else if ("3".equals(requestPara.getTimeFlag() + "")) {
			testingIntervalText.setText("最近三个月");
		} else if ("6".equals(requestPara.getTimeFlag() + "")) {
			testingIntervalText.setText("最近六个月");
		} else if ("12".equals(requestPara.getTimeFlag() + "")) {
			testingIntervalText.setText("最近一年");
		}
	}

	/**
	 * 获取备选个股缓存的值
	 */
	private List<Security> getHistoryData() {
		List<Security> securityList;
		// Reads the cached candidate list as a JSON array of Security using Gson's generic type
		// token.
		Gson gson = new Gson();
		securityList = gson.fromJson(share.getBackTestListCache(),
				new TypeToken<List<Security>>() {
				}.getType());
		return securityList;
	}

	/**
	 * 设置缓存值
	 */
	private void setShareValue() {
		// Defaults used when the server has no earlier parameters: zero money, an empty candidate
		// list, the style id that setStyle shows as 智能型, and zero counts.
		share.setBackTestMoney("0.00");
		share.setBackTestList("");
		share.setBackTestListCache(""); // 缓存
		share.setRbIds(45994216 + ",");
		share.setStockNum(0); // 只数
		share.setPlnEffectivePortfolioSize(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check uses the last state seen before the pause; a test that finished meanwhile is
		// noticed at the next poll.
		if (resultType != null && IS_REQUESTING == resultType) {
			createTime();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回按钮
		case R.id.win_left_icon:
			finish();
			break;

		// 可用资金
		case R.id.available_capital:
			// The capital editor slides in; its value comes back through updateBackTesthouseMoney.
			getSupportFragmentManager().beginTransaction().setCustomAnimations(
					R.anim.slide_in_left, R.anim.slide_out_right).show(
					availableCapitalFragment).commit();
			break;
		// 备选只数
		case R.id.stock_options:
			// Opens the stock picker with request code 1; the count it returns is handled in
			// onActivityResult.
			intent = new Intent();
			intent.setClass(this, GetStocksActivity.class);
			intent.putExtra("type", "backTest");
			intent.putExtra("number", "stockNum");
			startActivityForResult(intent, 1);
			break;

		// 操作风格
		case R.id.backtesting_investment:
			getSupportFragmentManager().beginTransaction().setCustomAnimations(
					R.anim.slide_in_left, R.anim.slide_out_right).show(
					backtestingInvestmentFragment).commit();
			break;

		// 回测持股只数
		case R.id.backtesting_stock_num:
			// The fragment is put into one of two states, depending on whether the current label
			// starts with a digit (e.g. "5") or is non-numeric text.
			String stockNumText = backtestingStockNumText.getText().toString().trim();

			if (!isNum(stockNumText)) {
				backtestingStockNumFragment.updateStateTwo();
			} else {
				backtestingStockNumFragment.updateState();
			}
			getSupportFragmentManager().beginTransaction().setCustomAnimations(
					R.anim.slide_in_left, R.anim.slide_out_right).show(
					backtestingStockNumFragment).commit();
			break;

		// 回测区间
		case R.id.testing_interval:
			// Opens the interval picker with request code GET_TESTING_INTERVAL; the chosen text
			// comes back in the extra of the same name.
			intent = new Intent();
			intent.putExtra("testingIntervalText", "testingIntervalText");
			intent.setClass(this, BackTestingIntervalActivity.class);
			startActivityForResult(intent, GET_TESTING_INTERVAL);
			break;

		// 开始回测
		case R.id.tv_start_testing:
			// The start time is saved before the request and saved again when the server accepts
			// it.
			beginTestTime(); // 开启时间
			startBackTesting();

			break;

		// 重新回测,点击进入到请求数据操作
		case R.id.rb_retesting:
			beginTestTime(); // 开启时间
			startBackTesting();
			break;

		// 组建组合
		case R.id.rb_create_portfolio:
			// The create button is made visible only in the finished state, after setBackTestText
			// has set requestPara.
			createBacktestProfitCombination();
			break;

		// 查看回测详情
		case R.id.look_detail:
			intent = new Intent();
			// The list is passed only when a finished result was loaded; otherwise the detail
			// screen gets no extra.
			if (backTestResultList != null) {
				intent.putExtra("backResult",
						(Serializable) backTestResultList);
			}
			intent.setClass(this, BackTestingResultActivity.class);
			startActivity(intent);
			break;

		// 查看回测详情
		case R.id.show_backtesting_detail:
			intent = new Intent();
			if (backTestResultList != null) {
				intent.putExtra("backResult",
						(Serializable) backTestResultList);
			}
			intent.setClass(this, BackTestingResultActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 创建组合
	 */
	private void createBacktestProfitCombination() {
		// Builds a private, open-ended portfolio from the last tested parameters: the tested cash,
		// held count, first style id and candidate list. It uses a 0.1 stop loss, an empty target,
		// a zero price, and the next trade date from preferences as the start.
		privacy = "PRIVATE";// 作用空间PUBLIC 公开PRIVATE 保密
		money = requestPara.getPlnCashBalance() + ""; // 可用额度
		describe = "无"; // 描述
		startDate = share.getNextTradeDate(); // 启动日期
		running = "FOREVER"; // 运行时间

		stockNum = requestPara.getPlnEffectivePortfolioSize() + ""; // 只数
		target = ""; // 目标额度
		loss = "0.1"; // 止损位
		// rblIds holds ids with a trailing comma, such as "id,", so the first split part is the
		// single style id.
		investment = requestPara.getRblIds().split(",")[0]; // 操作风格
		createList = share.getBackTestList();
		yunbi = "0";
		new GetPlanCreatePlan(running, describe, money, startDate, target,
				loss, investment, stockNum, privacy, createList, yunbi)
				.execute();
	}

	/**
	 * 进行获取开始回测的参数 请求数据
	 * 
	 */
	private void startBackTesting() {
		// Inputs come from preferences, except the interval and held count, which are read from
		// their labels.
		String rblIds = share.getRbIds(); // 操作风格
		String assetJson = share.getBackTestList(); // 测试个股列表
		int timeFlag = setTimeFlag(); // 测试区间
		double plnInitValue = 0.0; // 初始值

		String money = share.getBackTestMoney(); // 得到可用金额

		// A null or empty stored amount is treated as 0, which then fails the money check below.
		double plnCashBalance = Double
				.parseDouble((money == null || money.equals("")) ? "0.00"
						: share.getBackTestMoney());
		// 总持股数
		int num = share.getStockNum();

		// 拿到持股数字符串
		String hasStockNum = backtestingStockNumText.getText().toString().trim();
		// A label that does not start with a digit counts as 0 held stocks.
		if (!isNum(hasStockNum)) {
			hasStockNum = "0";
		}
		// 将持股数转为int型
		int plnEffectivePortfolioSize = Integer.parseInt(hasStockNum);

		// Submits only when style, interval, candidates and money are all set and the held count
		// does not exceed the candidate count. Example: num=3 with size 5 fails, and the next
		// branch shows 持股只数不能大于3只.
		if (!TextUtils.isEmpty(rblIds) && timeFlag > 0 && num > 0
				&& plnCashBalance > 0 && num >= plnEffectivePortfolioSize) {
			new getBackTestingTask(plnInitValue, assetJson, timeFlag, rblIds,
					plnCashBalance, plnEffectivePortfolioSize).execute();
		} else if (num < plnEffectivePortfolioSize) { // 持股数大于总持股数
			Toast.makeText(this, "持股只数不能大于" + num + "只", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(rblIds)) {
			Toast.makeText(this, "操作风格不可为空", Toast.LENGTH_SHORT).show();
		} else if (timeFlag <= 0) {
			Toast.makeText(this, "测试区间不能为空", Toast.LENGTH_SHORT).show();
		} else if (plnCashBalance <= 0) {
			Toast.makeText(this, "可用金额不能为空或者为负数", Toast.LENGTH_SHORT).show();
		} else if (num <= 0) {
			Toast.makeText(this, "备选股票必须大于0", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "请输入数据进行测试", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 组合创建成功 对话框
	 * 
	 * @param message
	 *            提示信息
	 * @param errCode
	 *            返回值
	 * @param plnid
	 *            plan的Id
	 */
	private void createDialog(String message, final int errCode,
			final String plnid) {

		// The dialog cannot be cancelled, so it closes only through its button. When errCode is 0,
		// that button also opens the new portfolio's details using its plnId.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (errCode == 0) {
					Intent intent = new Intent();
					intent.putExtra("plnId", plnid);
					intent.putExtra("urlCom", "setting");
					intent.setClass(BackTestingActivity.this,
							PortfoDetailsActivity.class);
					startActivity(intent);
					dialog.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * 判断字符串是否以数字开头
	 * 
	 */
	public boolean isNum(String msg) {

		// Checks only the first character: "12" and "3只" return true, while "" and "abc" return
		// false.
		return !TextUtils.isEmpty(msg) && Character.isDigit(msg.charAt(0));
	}

	/**
	 * 接收fragment传过来的值,更新 操作风格
	 */
	public void updateData() {
		// Copies the style fragment's chosen name into the label; updateInvestment does the same.
		backtestingInvestmentText
				.setText(backtestingInvestmentFragment.investmentName);
	}

	/**
	 * 更新可用金额
	 */
	public void updateBackTesthouseMoney() {
		// The fragment's money text is shown in ten-thousands, so "50000" shows 5.00万; moneyShare
		// keeps the raw text.
		availableCapitalText.setText(df.format(Double
				.valueOf(availableCapitalFragment.money) / 10000.0)
				+ "万");
		moneyShare = availableCapitalFragment.money;
	}

	/**
	 * 更新操作风格
	 */
	public void updateInvestment() {
		backtestingInvestmentText
				.setText(backtestingInvestmentFragment.investmentName);
	}

	/**
	 * 更新智能型估计备选只数
	 */
	public void updateStockTypeAuto() {
		// Both held-count updates copy the fragment's label text, which startBackTesting later
		// parses.
		backtestingStockNumText.setText(backtestingStockNumFragment.stockName);
	}

	/**
	 * 更新保存持股只数按钮
	 */
	public void updateStockType() {
		backtestingStockNumText.setText(backtestingStockNumFragment.stockName);
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides whichever editor fragment is visible, checked in a fixed order, and
		// finishes the activity only when none is. The back key is always consumed; other keys
		// return false.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (availableCapitalFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left,
								R.anim.slide_out_right).hide(
								availableCapitalFragment).commit();
			} else if (backtestingInvestmentFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left,
								R.anim.slide_out_right).hide(
								backtestingInvestmentFragment).commit();
			} else if (backtestingStockNumFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left,
								R.anim.slide_out_right).hide(
								backtestingStockNumFragment).commit();
			} else {
				finish();
			}

			handled = true;
			break;

		default:
			break;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Branches on the result code set by the child, not on the request code: 0 carries the
			// interval text and 1 the candidate count. A missing data intent raises an exception
			// that the catch only logs.
			if (resultCode == GET_TESTING_INTERVAL) {
				String content = data.getStringExtra("testingIntervalText");
				testingIntervalText.setText(content);
			} else if (resultCode == GET_STOCK_NUM) {
				// Writes the outer stockNum field and the label only.
				stockNum = data.getStringExtra("number");
				stockOptionsText.setText(stockNum + "只");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建组合 任务
	 */
	class GetPlanCreatePlan extends AsyncTask<String, Void, String> {

		/**
		 * The task's own copies of the create parameters; they shadow the activity's fields of the
		 * same names.
		 */
		private String target, describe, loss, investment, stockNum, privacy,
				money, running, startDate, jsonData, yunbi;

		public GetPlanCreatePlan(String running, String describe, String money,
				String startDate, String target, String loss,
				String investment, String stockNum, String privacy,
				String jsonData, String yunbi) {
			this.running = running;
			this.describe = describe;
			this.money = money;
			this.startDate = startDate;
			this.target = target;
			this.loss = loss;
			this.investment = investment;
			this.stockNum = stockNum;
			this.privacy = privacy;
			this.jsonData = jsonData;
			this.yunbi = yunbi;
		}

		@Override
		protected String doInBackground(String... args) {
			// Posts the plan as form parameters to api/plan/save on the background thread; an
			// AppException leaves data null.
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("plnCashBalance", money)); // 初始金
			params.add(new BasicNameValuePair("plnDescr", describe)); // 描述
			params.add(new BasicNameValuePair("plnStartDateStr", startDate)); // 启动日期
																				// 必填
			params.add(new BasicNameValuePair("plnRunningPeriod", running));// 运行时间
			params.add(new BasicNameValuePair("plnScope", privacy));// 作用范围//隐私权限
			params.add(new BasicNameValuePair("svcPrice", yunbi));// 服务价格//云币
			params.add(new BasicNameValuePair("plnStopLoss", loss));// 止损额度
			params.add(new BasicNameValuePair("plnEffectivePortfolioSize",stockNum));// 有效股票数
			params.add(new BasicNameValuePair("assetJson", jsonData));
			params.add(new BasicNameValuePair("rblId", investment));// 操作风格

			String url = AppConfig.SERVER_HOST + "api/plan/save";
			String data = null;
			try {
				data = HttpClientHelper.getDataFromServer(
						BackTestingActivity.this, url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;

		}

		@Override
		protected void onPostExecute(String data) {
			// errorCode 0 reads plnId and pendingOrderMsg from object and shows them. Any other
			// code shows errorMessage with a null id, and malformed JSON is only logged. The
			// loading dialog is dismissed in every case.
			if (data != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					if (jsonObject.getInt("errorCode") == 0) {
						JSONObject object = jsonObject.getJSONObject("object");
						createdPlnId = object.getString("plnId");
						Logger.w("新建之后的plnid", createdPlnId);
						message = object.getString("pendingOrderMsg");
						errCode = jsonObject.getInt("errorCode");
						createDialog(message, errCode, createdPlnId); // 创建对话框
					} else {

						createDialog(jsonObject.getString("errorMessage"),
								jsonObject.getInt("errorCode"), null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(BackTestingActivity.this, "网络请求异常",
						Toast.LENGTH_SHORT).show();
			}
			dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * Submits a back-test request and, once the server accepts it, moves the screen into the
	 * running state.
	 */
	class getBackTestingTask extends AsyncTask<String, Void, String> {
		private double plnInitValue;
		private String assetJson;
		private int timeFlag;
		private String rblIds;
		private double plnCashBalance;
		private int plnEffectivePortfolioSize;

		public getBackTestingTask(double plnInitValue, String assetJson,
				int timeFlag, String rblIds, double plnCashBalance,
				int plnEffectivePortfolioSize) {
			this.plnInitValue = plnInitValue;
			this.assetJson = assetJson;
			this.timeFlag = timeFlag;
			this.rblIds = rblIds;
			this.plnCashBalance = plnCashBalance;
			this.plnEffectivePortfolioSize = plnEffectivePortfolioSize;

		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// startBackTesting passes 0.0 for the initial value.
			params.add(new BasicNameValuePair("plnInitValue", plnInitValue + "")); // 初始金额
			params.add(new BasicNameValuePair("assetJson", assetJson));
			params.add(new BasicNameValuePair("timeFlag", timeFlag + "")); // 测试区间
			params.add(new BasicNameValuePair("rblIds", rblIds)); // 操作风格
			params.add(new BasicNameValuePair("plnCashBalance", plnCashBalance+ "")); // 可用金额

			// 有效股票数
			params.add(new BasicNameValuePair("plnEffectivePortfolioSize",
					plnEffectivePortfolioSize + ""));

			// Server path for saving a back-test request; an AppException during the call leaves
			// data null.
			String url = AppConfig.SERVER_HOST + "api/backTest/saveRequest";
			String data = null;
			try {
				data = HttpClientHelper.getDataFromServer(
						BackTestingActivity.this, url, params);
				Logger.w("测试结束返回", data);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;

		}

		@Override
		protected void onPostExecute(String data) {
			if (data != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					// Accepted: reset the start time so the elapsed label starts at 0, mark the
					// state as running, and start the timer that polls getResultType.
					if (jsonObject.getInt("errorCode") == 0) {
						beginTestTime();
						resultType = IS_REQUESTING;
						requesTing.setVisibility(View.VISIBLE);
						rlStartTesting.setVisibility(View.GONE);
						lookDetail.setVisibility(View.GONE);
						testingCreateBtn.setVisibility(View.GONE);
						backtestingResult.setVisibility(View.GONE);
						showBacktestingTime.setVisibility(View.GONE);
						gif.setMovieResource(R.drawable.gif);
						createTime();
						setSubControlsEnabled(false);

					} else {

						// A rejected request shows the generic network toast; a null response
						// shows nothing.
						Toast.makeText(BackTestingActivity.this, "网络请求异常",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
