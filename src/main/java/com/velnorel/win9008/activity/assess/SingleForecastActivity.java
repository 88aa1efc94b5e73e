/*
 * Evaluates a single stock. A six-character symbol comes from an input driven by a custom
 * keyboard, is resolved against the local SecurityDB, and the server's forecast for it is drawn on
 * one of three pager fragments. Watch-list membership is held in isAdded and shown by the title
 * bar's middle-right icon. When getFirstOpen() is true, that list lives in sysList and is written
 * to preferences as JSON on pause and read back on resume; otherwise it is read and changed
 * through AsyncTaskMethodUtil callbacks. Hot stocks load once at creation into three tappable
 * labels, and share flows hand off to ShareActivity.
 */
package com.velnorel.win9008.activity.assess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.adapter.SingleForecastAdpter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.ShareStatus;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.entity.WhactStocktListEntiy;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.ShareUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个股测评
 */
public class SingleForecastActivity extends BaseFragmentActivity implements View.OnClickListener, IWeiboHandler.Response{

	/**
	 * Pager pages in fixed order: 0 is gain potential, 1 is gain value, 2 is best position. The
	 * same indexes drive setBtnState, rendererView and the switch buttons in onClick.
	 */
	private GainPotentialFragment gainPotentialFragment;
	private GainValueFragment gainValueFragment;
	private BestPositionFragment bestPositionFragment;
	private ViewPager viewPager;
	private AutoCompleteTextView singleForecastSecInput;
	private Button singleForecastSubmitBtn;
	private Button gainPotentialSwitchBtn;
	private Button bestPositionSwitchBtn;
	private Button gainValueSwitchBtn;
	/**
	 * Resolved from secDb whenever forecastSubmit or the watch toggle accepts a symbol. It stays
	 * null until one is found, and notifTitle, the share button and the market button all depend
	 * on it.
	 */
	private Security currentSec;
	SecurityDB secDb;
	/**
	 * Last symbol accepted from the input. SingleForecastTask reads it in the background, so its
	 * value at that moment is what gets requested. The refresh receiver also uses it for the
	 * membership check.
	 */
	private String symbol;
	public KeyboardView keyboardView;
	private KeyboardUtil keyboard;
	private List<Fragment> fragmentList;
	private FragmentManager fragmentManager;
	private SingleForecastViewPagerAdapter viewPagerAdapter;
	private TextView titleLabel;
	/**
	 * Filled from the latest SingleForecastTask result and null before the first one. rendererView
	 * draws nothing while any of frcGainProb, closePrice, position or frcPrice is still null;
	 * highPrice, lowPrice and frcVolatility are not part of that check.
	 */
	private Float closePrice, frcGainProb, position, frcVolatility, frcPrice,
			highPrice, lowPrice;
	private String nextTradeDate;
	private Button btn_realTimeMarket;
	private ShareUtils shareUtil;
	private AlertDialog shareList;
	private SingleForecastAdpter addSecCursorAdpter;
	/**
	 * Whether symbol is currently in the watch list. It picks the delete or add icon in notifTitle
	 * and decides whether a middle-icon tap removes or adds. Each membership check resets it to
	 * false before searching.
	 */
	private boolean isAdded;
	private SharePreferenceUtil share;
	private Context mContext;
	/**
	 * Copy of the server watch list. It is replaced only when a response carries a non-empty list.
	 */
	private List<Security> securityList;
	/**
	 * Local watch list used while getFirstOpen() is true. Toggles change it in memory, and onPause
	 * serializes it into preferences.
	 */
	private List<SysbolMeg> sysList;
	/**
	 * 分享状态的实例
	 */
	private ShareStatus shareStatus;
	
	/**
	 * 个股预测结果中的分享字段得到的数据
	 */
	private JSONObject shareObject;
	
	/**
	 * Share prompt dialog. The cancel button closes it and reports status "0" for the current
	 * shareStatus id.
	 */
	private AlertDialog dialog;
	
	/**
	 * Symbol handed in by the launching intent. A non-empty value triggers a forecast straight
	 * away from onCreate.
	 */
	private String secSymbol = "";

	// 微博分享
	// IWeiboShareAPI 的实例
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * One map per hot stock with keys "secName" and "secSymbol", appended in server order. Entries
	 * 0 to 2 back the three labels.
	 */
	private List<Map<String, String>> hotList = new ArrayList<Map<String, String>>();
	private TextView tv_hot_stock_one, tv_hot_stock_two, tv_hot_stock_three;
	private int index = 0;
	
	/**
	 * The order of steps matters. initViews must run before initEvents, which attaches listeners
	 * to the views it finds, and before forecastSubmit, which reads the input field and the
	 * keyboard helper.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_forecast);
		mContext = this;
		secDb = new SecurityDB(this);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		shareUtil = new ShareUtils(this);
		securityList = new ArrayList<Security>();
		sysList = new ArrayList<SysbolMeg>();
		// Registered here and removed only in onDestroy, so refresh broadcasts are handled for the
		// whole lifetime, including while paused.
		registerBoradcastReceiver();
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();
		// 当 Activity 被重新初始化时，需要调用
		// {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		if (savedInstanceState != null) {

			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		
		secSymbol = getIntent().getStringExtra("secSymbol");
		// The extra may be absent, in which case null is logged and the branch below is skipped.
		Logger.w("secSymbol", secSymbol);
		
		initTitleByString(getResources().getString(R.string.single_forecast),
				NO_STRING, 0, R.drawable.share_btn, R.drawable.details_add_img);
		
		initViews();
		
		initEvents();
		
		// forecastSubmit still checks the length and the database, so an unknown symbol passed in
		// only produces a toast.
		if(secSymbol != null && secSymbol.length() > 0){
			//设置输入框不能获得焦点
			singleForecastSecInput.setFocusable(false);
			singleForecastSecInput.setText(secSymbol);
			forecastSubmit();
		}
		// Runs once per creation, independently of any forecast. Its labels stay untappable until
		// the result arrives.
		GetHotStockTask task = new GetHotStockTask();
		task.execute();
	}

    /**
     * Validates the input, resolves it, refreshes membership and the title, then starts the
     * forecast. Empty text or any length other than six gives a toast; for example "60051" (five
     * characters) is rejected, while "600519" passes if secDb knows it. A symbol missing from
     * secDb gives a different toast, and in both cases no request is sent.
     */
    private void forecastSubmit() {
        if (singleForecastSecInput.getText().toString().equals("") || singleForecastSecInput.getText().toString().length() != 6) {
            Toast.makeText(getApplicationContext(), "\u8bf7\u5148\u8f93\u5165\u8981\u6d4b\u8bc4\u7684\u80a1\u7968", Toast.LENGTH_LONG).show();
        } else {
            symbol = singleForecastSecInput.getText().toString();
            currentSec = secDb.getSecBySymbol(symbol);
            if (currentSec == null) {
                Toast.makeText(getApplicationContext(), "\u8be5\u80a1\u7968\u4e0d\u5b58\u5728\uff0c\u8bf7\u8f93\u5165\u5176\u4ed6\u80a1\u7968\u6d4b\u8bc4", Toast.LENGTH_LONG).show();
            } else {
                isAdded = false;
                // When getFirstOpen() is true the watch list is the local sysList, unsaved changes
                // included. Otherwise it is fetched from the server.
                if (share.getFirstOpen()) {// 如果用户现在没有登录的话
                    // The local sysList shadows the field. The copy is searched but never written
                    // back, so the field stays unchanged. Null entries or null symbols are
                    // skipped.
                    List<SysbolMeg> sList = this.sysList;
                    List<SysbolMeg> sysList = new ArrayList<SysbolMeg>();
                    if (sList != null && sList.size() > 0) {
                        sysList.addAll(sList);
                        for (SysbolMeg sysbolMeg : sysList) {
                            if (sysbolMeg != null && sysbolMeg.getSysbol() != null) {
                                if (sysbolMeg.getSysbol().equals(symbol)) {
                                    isAdded = true;
                                    break;
                                }
                            }
                        }
                    }
                } else {// 如果登录了就发送请求，加载数据
                    // The server check completes asynchronously. The notifTitle call just below
                    // therefore first shows the add icon (isAdded is false), and the callback
                    // redraws the title once the list arrives.
                    getWatchList(symbol);
                }
                notifTitle();
                // A fresh task is created for each submission. The submit button stays disabled
                // while it runs.
                SingleForecastTask task = new SingleForecastTask();
                task.execute();
                keyboard.hideKeyboard();
            }
        }
    }
	
	/**
	 * Any touch not consumed by a child view hides the custom keyboard and is reported as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		keyboard.hideKeyboard();
		return true;
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The refresh checks the symbol currently evaluated.
			if (intent.getAction().equals("refreshOrderListReceiverAction")) {
				// If nothing has been submitted yet, symbol is null. No entry then matches and the
				// title shows the add icon.
				getWatchList(symbol);

			}
		}

	};

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);

		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterBoradcastReceiver();

	}
	/**
	 * Recomputes membership every time the screen returns, since another screen may have changed
	 * the watch list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isAdded = false;
		// In the logged-out state the title is only refreshed when the stored list is non-empty.
		// Membership is checked against the symbol currently evaluated.
		if (share.getFirstOpen()) {// 未登录状态的话
			// A null or empty stored list leaves both sysList and the title as they were.
			List<SysbolMeg> sList = getWatchData();
			if (sList != null && sList.size() > 0) {
				// 用本地保存的自选股替换当前列表，避免重复添加
				sysList.clear();
				sysList.addAll(sList);
				for (SysbolMeg sysbolMeg : sysList) {
					if (sysbolMeg.getSysbol().equals(symbol)) {
						isAdded = true;
						break;
					}
				}
				 notifTitle();
			}
		} else {
			getWatchList(symbol);

		}
	}
	/**
	 * This is the only place local watch-list changes are persisted. Adds or removes made with the
	 * middle icon reach preferences only once the activity pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (share.getFirstOpen()) {// 未登录状态的话
			saveWatchData();
		}
	}
	/**
	 * Gson writes the whole list, so an empty list is stored as "[]". That value fails the size
	 * check in onResume, which then keeps the in-memory list.
	 */
	private void saveWatchData() throws NullPointerException {
		Gson mGson = new Gson();
		String olddata = mGson.toJson(sysList);
		Logger.w("\u4fdd\u5b58\u5728\u672c\u5730\u7684\u6570\u636e", olddata);
		share.setWatchList(olddata);
	}
	
	/**
	 * Sends an empty parameter list and compares every returned Security against the secSymbol
	 * argument. A null result, a null object or an empty list leaves isAdded false (it is reset
	 * first) and securityList untouched. notifTitle runs in every case.
	 */
	private void getWatchList(final String secSymbol) {

		isAdded = false;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();

		AsyncTaskMethodUtil.getInstances(mContext).getWatchList(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (null != result) {
							WhactStocktListEntiy whactStocktListEntiy = (WhactStocktListEntiy) result;
							if (null != whactStocktListEntiy
									&& whactStocktListEntiy.getObject() != null) {
								if (whactStocktListEntiy.getObject().getList()
										.size() > 0) {
									securityList.clear();
									securityList.addAll(whactStocktListEntiy
											.getObject().getList());

									for (Security security : securityList) {

										if (security.getSymbol().equals(
												secSymbol)) {
											isAdded = true;
											break;
										}
									}
								}
							}
						}
						notifTitle();
					}

				});
	}


	/**
	 * Title text is the single_forecast string, plus " - " and the security name once currentSec
	 * is set. The right icon is always share; the middle-right icon is delete when isAdded is true
	 * and add otherwise.
	 */
	private void notifTitle() {

		if (isAdded) {
			initTitleByString(getString(R.string.single_forecast)
					+ (currentSec != null ? " - " + currentSec.getName() : ""),
					NO_STRING, 0, R.drawable.share_btn,
					R.drawable.details_delete_img);
		} else {
			initTitleByString(getString(R.string.single_forecast)
					+ (currentSec != null ? " - " + currentSec.getName() : ""),
					NO_STRING, 0, R.drawable.share_btn,
					R.drawable.details_add_img);
		}
	}


	/**
	 * The anonymous TypeToken subclass carries List<SysbolMeg> as the generic type, so Gson builds
	 * SysbolMeg elements instead of generic maps.
	 */
	private List<SysbolMeg> getWatchData() {
		Gson gson = new Gson();
		return gson.fromJson(share.getWatchList(),
				new TypeToken<List<SysbolMeg>>() {
				}.getType());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon://标题栏左边按钮返回
			finish();
			break;
		// The share link prefixes the symbol by its first character: "6" gives "sh" and anything
		// else gives "sz". For example, "600519" becomes "sh600519" and "000001" becomes
		// "sz000001"; a null symbol leaves the prefix part empty.
		case R.id.win_right_icon://首标题栏右边按钮分享
			if(currentSec!=null){
				Intent intent = new Intent(this, ShareActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("type", "single");
				String shareSymbol="";
				if(currentSec.getSymbol()!=null){
					if(currentSec.getSymbol().indexOf('6')==0){
						shareSymbol="sh"+currentSec.getSymbol();
						
					}else{
						shareSymbol="sz"+currentSec.getSymbol();
					}
				}
				intent.putExtra("url", AppConfig.SERVER_HOST +"share/sharestock.html"+ "?symbol="+shareSymbol);
				intent.putExtra("title", currentSec.getSymbol() + "   (" + currentSec.getName() + ")");
				intent.putExtra("description", "\u8c08\u8c08\u4f60\u5bf9\u8fd9\u53ea\u80a1\u7968\u7684\u770b\u6cd5");
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "\u8bf7\u5148\u9009\u62e9\u80a1\u7968\u3002", Toast.LENGTH_LONG).show();
			}
			break;
		// Repeats forecastSubmit's validation and updates symbol and currentSec. It does not
		// recompute isAdded, which still holds the result of the last membership check.
		case R.id.win_right_middle_icon://首标题栏右边按钮加入自选
			if (singleForecastSecInput.getText().toString().equals("") || singleForecastSecInput.getText().toString().length() != 6) {
				Toast.makeText(getApplicationContext(), "\u8bf7\u5148\u8f93\u5165\u8981\u6d4b\u8bc4\u7684\u80a1\u7968", Toast.LENGTH_LONG).show();
			} else {
				symbol = singleForecastSecInput.getText().toString();
				currentSec = secDb.getSecBySymbol(symbol);
				if (currentSec == null) {
					Toast.makeText(getApplicationContext(), "\u8be5\u80a1\u7968\u4e0d\u5b58\u5728\uff0c\u8bf7\u8f93\u5165\u5176\u4ed6\u80a1\u7968\u6d4b\u8bc4", Toast.LENGTH_LONG).show();
					return ;
				}
				if (share.getFirstOpen()) {// 未登录状态的话
					// Rebuilds the list without every entry equal to symbol, so duplicates go
					// together. For example, [600519, 000001] with symbol 600519 leaves [000001].
					// isAdded turns false only if at least one entry matched.
					if (isAdded) {
						if (sysList != null && sysList.size() > 0) {
							List<SysbolMeg> remainingList = new ArrayList<SysbolMeg>();
							for (SysbolMeg sm : sysList) {
								if (symbol.equals(sm.getSysbol())) {
									isAdded = false;
								} else {
									remainingList.add(sm);
								}
							}
							sysList.clear();
							sysList.addAll(remainingList);
						}
					} else {
						// The new entry carries only the symbol. It is held in memory until
						// onPause saves it.
						SysbolMeg sysbolMeg = new SysbolMeg();
						sysbolMeg.setSysbol(symbol);
						sysList.add(sysbolMeg);
						isAdded = true;
					}
					notifTitle();
				} else {
					// On the server path, the title changes only in deleteStock or addStock
					// callbacks after a result of 0. Any other result keeps isAdded as it was.
					if (isAdded) {
						if (!"".equals(symbol.trim())) {
							deleteStock(symbol);
						} else {
							isAdded = false;
							notifTitle();
						}
					} else {
						if (!"".equals(symbol.trim())) {
							addStock(symbol);
						} else {
							isAdded = false;
							notifTitle();
						}
					}
				}
			}
			break;

		case R.id.tv_hot_stock_one:
			if (hotList.size() < 1) {
				break;
			}
			// The hot-label branches write the symbol into the input and submit it. The size
			// checks guard each index, and the input's touch listener later restores focusability.
			singleForecastSecInput.setFocusable(false);
			// hotList is filled by GetHotStockTask, which runs asynchronously from onCreate; a tap
			// on a label without its entry does nothing.
			singleForecastSecInput.setText(hotList.get(0).get("secSymbol").toString());
			forecastSubmit();
			break;
		case R.id.tv_hot_stock_two:
			if (hotList.size() < 2) {
				break;
			}
			singleForecastSecInput.setFocusable(false);
			singleForecastSecInput.setText(hotList.get(1).get("secSymbol").toString());
			forecastSubmit();
			break;
		case R.id.tv_hot_stock_three:
			if (hotList.size() < 3) {
				break;
			}
			singleForecastSecInput.setFocusable(false);
			singleForecastSecInput.setText(hotList.get(2).get("secSymbol").toString());
			forecastSubmit();
			break;
		case R.id.singleForecastSubmitBtn: 
			forecastSubmit();
			break;
		// setBtnState runs here and may run again through onPageChangeListener. Repeating it only
		// re-selects the same button and re-renders the same page.
		case R.id.gainPotentialSwitchBtn:
			viewPager.setCurrentItem(0);
			setBtnState(0);
			break;
		case R.id.gainValueSwitchBtn: 
			viewPager.setCurrentItem(1);
			setBtnState(1);
			break;
		case R.id.bestPositionSwitchBtn:
			viewPager.setCurrentItem(2);
			setBtnState(2);
			break;
		// Opens details only if the input is non-blank and currentSec has been resolved. The
		// Security object is passed as a Serializable under the key "symbol".
		case R.id.btn_realTimeMarket:
			if (singleForecastSecInput.getText() == null || singleForecastSecInput.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "\u8bf7\u8f93\u5165\u80a1\u7968", Toast.LENGTH_SHORT).show();
			} else {
				if (currentSec != null) {
					Intent intent = new Intent(this,StockDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("symbol", currentSec);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			break;
		// Sends the trimmed input text to addSingleWatch. The Integer result 0 means success. This
		// branch only shows a toast and does not touch isAdded or the title.
		case R.id.iv_add_stock: // 添加股票
			if (singleForecastSecInput.getText() == null || singleForecastSecInput.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "\u8bf7\u8f93\u5165\u80a1\u7968", Toast.LENGTH_SHORT).show();
			} else {
				if (currentSec != null) {
					List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
					requestparms.add(new BasicNameValuePair("symbol", singleForecastSecInput.getText().toString().trim()));
					AsyncTaskMethodUtil.getInstances(this).addSingleWatch(this, requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

						@Override
						public void dataCallBack(Object result) {
							if (null != result) {
								Integer integer = (Integer) result;
								if (result != null&& integer == 0) {
									Toast.makeText(SingleForecastActivity.this, "\u6dfb\u52a0\u81ea\u9009\u80a1\u6210\u529f", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SingleForecastActivity.this, "\u62b1\u6b49\uff0c\u6dfb\u52a0\u81ea\u9009\u80a1\u5931\u8d25", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			}
			break;
		// Reports the status id with isShared "0". shareStatus is created by SingleForecastTask's
		// result handling.
		case R.id.linear_cancel_share_force://取消分享动态按钮
			if(dialog!=null && dialog.isShowing() ){
				dialog.dismiss();
				updateStatus("" + shareStatus.getStsId(),"0");
			}
			break;
		}
		
	}
	
	/**
	 * The callback parses the result as JSON. errorCode 0 is success and shows nothing. -999 opens
	 * LoginActivity for a result with request code 1001 and isFinish set. Any other code shows
	 * errorMessage when it is non-empty. A parse failure is only printed, and a null result shows
	 * a fixed toast.
	 */
	private void updateStatus(String stsId,String isShared){
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("stsId", stsId));
		requestparms.add(new BasicNameValuePair("isShared", isShared));

		AsyncTaskMethodUtil.DataCallBackListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackListener() {

			@Override
			public void dataCallBack(Object result) {
				if (null != result) {
					try {
						JSONObject jsonObject = new JSONObject(result + "");
						int code = jsonObject
								.getInt("errorCode");
						/*
						 * errorCode为0 表示成功
						 */
						if (code != 0) {
							if (code == -999) {
								Intent intent = new Intent();
								intent.setClass(mContext,LoginActivity.class);
								intent.putExtra("isFinish", true);
								((Activity) mContext).startActivityForResult(
										intent, 1001);
							} else {
								String errorMessage = jsonObject
										.getString("errorMessage");
								if (!"".equals(errorMessage))
									Toast.makeText(
											mContext,
											jsonObject
													.getString("errorMessage"),
											Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				} else {
					Toast.makeText(mContext, "\u8fde\u63a5\u6570\u636e\u5f02\u5e38",Toast.LENGTH_SHORT).show();
				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).updateShareStatus(mContext,
				requestparms, dataCallBackListener);
	}
	private void craetShareListe() {
		View layout = getLayoutInflater().inflate(R.layout.share_list_dialog,
				null);
		LinearLayout shareWechat = (LinearLayout) layout
				.findViewById(R.id.wechat);

		LinearLayout shareSina = (LinearLayout) layout
				.findViewById(R.id.sina_share);
		LinearLayout shareWecrie = (LinearLayout) layout
				.findViewById(R.id.wechat_wecrie);
		RelativeLayout shareCanal = (RelativeLayout) layout
				.findViewById(R.id.share_cancal);

		shareWechat.setOnClickListener(this);
		shareSina.setOnClickListener(this);
		shareWecrie.setOnClickListener(this);
		shareCanal.setOnClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(layout);
		shareList = builder.create();
		shareList.getWindow().setGravity(Gravity.BOTTOM);
		shareList.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = shareList.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		shareList.getWindow().setAttributes(p); // 设置生效
	}


	/**
	 * A result of 0 clears isAdded, redraws the title and shows a toast. Any other Integer shows a
	 * different toast and keeps the state. A null result does nothing.
	 */
	private void deleteStock(String symbol) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("symbol", symbol));
		AsyncTaskMethodUtil.getInstances(mContext).deleteWatch(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

					@Override
					public void dataCallBack(Object result) {
						if (null != result) {
							Integer integer = (Integer) result;
							if (result != null && integer == 0) {
								isAdded = false;
								notifTitle();
								Toast.makeText(mContext, "\u5220\u9664\u81ea\u9009\u80a1\u6210\u529f", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "\u62b1\u6b49\uff0c\u5220\u9664\u81ea\u9009\u80a1\u5931\u8d25", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
	/**
	 * Mirror of deleteStock: a result of 0 sets isAdded and redraws the title, while other values
	 * only show a toast.
	 */
	private void addStock(String symbol) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("symbol", symbol));
		AsyncTaskMethodUtil.getInstances(mContext).addSingleWatch(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

					@Override
					public void dataCallBack(Object result) {
						if (null != result) {
							Integer integer = (Integer) result;
							if (result != null && integer == 0) {
								isAdded = true;
								notifTitle();
								Toast.makeText(mContext, "\u6dfb\u52a0\u81ea\u9009\u80a1\u6210\u529f", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "\u62b1\u6b49\uff0c\u6dfb\u52a0\u81ea\u9009\u80a1\u5931\u8d25", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
	@Override
	protected void initViews() {
		tv_hot_stock_one = (TextView) findViewById(R.id.tv_hot_stock_one);
		//设置下划线
		tv_hot_stock_one.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_hot_stock_two = (TextView) findViewById(R.id.tv_hot_stock_two);
		//设置下划线
		tv_hot_stock_two.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_hot_stock_three = (TextView) findViewById(R.id.tv_hot_stock_three);
		//设置下划线
		tv_hot_stock_three.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		singleForecastSubmitBtn = (Button) findViewById(R.id.singleForecastSubmitBtn);
		gainPotentialSwitchBtn = (Button) findViewById(R.id.gainPotentialSwitchBtn);
		bestPositionSwitchBtn = (Button) findViewById(R.id.bestPositionSwitchBtn);
		gainValueSwitchBtn = (Button) findViewById(R.id.gainValueSwitchBtn);
		btn_realTimeMarket = (Button) findViewById(R.id.btn_realTimeMarket);
		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		singleForecastSecInput = (AutoCompleteTextView) findViewById(R.id.singleForecastSecInput);
		keyboard = new KeyboardUtil(this, this, singleForecastSecInput);

		// 屏蔽系统软键盘，改用自定义键盘
		if (Build.VERSION.SDK_INT <= 10) {
			singleForecastSecInput.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(singleForecastSecInput, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Suggestions appear after the first character. The cursor adapter starts with a null
		// cursor and registers a content observer.
		singleForecastSecInput.setThreshold(1);
		addSecCursorAdpter = new SingleForecastAdpter(SingleForecastActivity.this,null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		singleForecastSecInput.setAdapter(addSecCursorAdpter);
		// Choosing a suggestion submits immediately, using whatever text the adapter placed in the
		// field.
		singleForecastSecInput
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						keyboard.hideKeyboard();
						forecastSubmit();
					}

				});
		// Every touch clears the field and opens the custom keyboard. Returning false lets the
		// view still process the touch. setFocusableInTouchMode(true) undoes setFocusable(false)
		// from the intent and hot-label paths.
		singleForecastSecInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				singleForecastSecInput.setFocusableInTouchMode(true);
				singleForecastSecInput.setText("");
				keyboard.showKeyboard();
				return false;
			}
		});
		fragmentManager = getSupportFragmentManager();
		viewPager = (ViewPager) findViewById(R.id.singleForecastViewPager);
		fragmentList = new ArrayList<Fragment>();
		gainPotentialFragment = new GainPotentialFragment();
		gainValueFragment = new GainValueFragment();
		bestPositionFragment = new BestPositionFragment();
		fragmentList.add(gainPotentialFragment);
		fragmentList.add(gainValueFragment);
		fragmentList.add(bestPositionFragment);
		viewPagerAdapter = new SingleForecastViewPagerAdapter(fragmentManager,
				fragmentList);
		// 禁止手势滑动切换页面
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(0);
		// A limit of 2 keeps all three fragments alive alongside the current page, so rendering
		// into any of them stays possible.
		viewPager.setOffscreenPageLimit(2);
		// This also calls rendererView, which draws nothing yet because the forecast fields are
		// still null.
		setBtnState(0);
	}

	/**
	 * Exactly one switch button ends up selected for indexes 0 to 2. Any other index changes no
	 * selection but still triggers a render.
	 */
	private void setBtnState(int index) {
		switch (index) {
		case 0:
			gainPotentialSwitchBtn.setSelected(true);
			bestPositionSwitchBtn.setSelected(false);
			gainValueSwitchBtn.setSelected(false);
			break;
		case 1:
			gainPotentialSwitchBtn.setSelected(false);
			bestPositionSwitchBtn.setSelected(false);
			gainValueSwitchBtn.setSelected(true);
			break;
		case 2:
			gainPotentialSwitchBtn.setSelected(false);
			bestPositionSwitchBtn.setSelected(true);
			gainValueSwitchBtn.setSelected(false);
			break;
		}
		rendererView();
	}
	/**
	 * The three title-bar images come from the base class and share this activity's onClick
	 * dispatcher.
	 */
	@Override
	protected void initEvents() {
		tv_hot_stock_one.setOnClickListener(this);
		tv_hot_stock_two.setOnClickListener(this);
		tv_hot_stock_three.setOnClickListener(this);
		singleForecastSubmitBtn.setOnClickListener(this);
		gainPotentialSwitchBtn.setOnClickListener(this);
		bestPositionSwitchBtn.setOnClickListener(this);
		gainValueSwitchBtn.setOnClickListener(this);
		btn_realTimeMarket.setOnClickListener(this);
		rightIconImg.setOnClickListener(this);
		middleRightIconImg.setOnClickListener(this);
		leftIconImg.setOnClickListener(this);
		viewPager.setOnPageChangeListener(onPageChangeListener);
	}

    /**
     * Keeps the switch buttons and the rendered page in step with the page the pager reports.
     */
    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setBtnState(position);
        }
    };
    
    private void createDialog(ShareStatus shareStatus) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        LinearLayout linearLayoutCancel = (LinearLayout) view.findViewById(R.id.linear_cancel_share_force);
        LinearLayout wechatLayout = (LinearLayout) view.findViewById(R.id.wechat_force);
        LinearLayout sinaLayout = (LinearLayout) view.findViewById(R.id.sina_share_force);
        LinearLayout wecrieLayout = (LinearLayout) view.findViewById(R.id.wechat_wecrie_force);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_share_title);
        TextView tvResion = (TextView) view.findViewById(R.id.tv_input_resion);
        tvResion.setText(MessageFormat.format(shareStatus.getSharingPrompt(), currentSec == null ? "" : currentSec.getSymbol() + "(" + currentSec.getName() + ")"));
        tvTitle.setText("\u4e2a\u80a1\u6d4b\u8bc4\u5206\u4eab");
        wechatLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        wecrieLayout.setOnClickListener(this);
        linearLayoutCancel.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }
	/**
	 * Renders only the visible page, so switching pages is what draws the others. Page 1 receives
	 * closePrice, lowPrice and highPrice through setPrice before its own render call.
	 */
	private void rendererView() {
		if (frcGainProb != null && closePrice != null && position != null && frcPrice != null) {
			switch (viewPager.getCurrentItem()) {
			case 0:
				gainPotentialFragment.rendererView(nextTradeDate, frcGainProb);
				break;
			case 1:
				gainValueFragment.setPrice(closePrice, lowPrice, highPrice);
				gainValueFragment.rendererView(nextTradeDate, frcVolatility,
						frcGainProb);
				break;
			case 2:
				bestPositionFragment.rendererView(nextTradeDate, position);
				break;
			}
		}
	}

    /**
     * Flow: onPreExecute disables submit, and doInBackground posts "symbols" to
     * api/forecast/selfAnalyse, returning null on AppException. onPostExecute then re-enables
     * submit and updates the fields and pages.
     */
    public class SingleForecastTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            singleForecastSubmitBtn.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = AppConfig.SERVER_HOST + "api/forecast/selfAnalyse";
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("symbols", symbol));
            try {
                String data = HttpClientHelper.getDataFromServer(SingleForecastActivity.this, url, parameters);
                Logger.i("\u4e2a\u80a1\u6d4b\u8bc4\uff1a", data);
                return data;
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            singleForecastSubmitBtn.setEnabled(true);
            Logger.w("SingleForecast", "\u4e2a\u80a1:" + data);
            // The response passes through jsonUtils. A null result or "{}" leaves every field and
            // page unchanged.
            data = HttpClientHelper.jsonUtils(SingleForecastActivity.this, data);
            if (data != null && !data.equals("{}")) {
                try {
                    JSONObject singleForecastResult = new JSONObject(data);
                    JSONArray singleForecastArray = singleForecastResult.getJSONArray("retList");
                    // Each array element overwrites the same fields, so the values from the last
                    // element are the ones kept.
                    for (int i = 0; i < singleForecastArray.length(); i++) {
                        JSONObject jsondata = singleForecastArray.getJSONObject(i);
                        frcGainProb = (float) jsondata.getDouble("frcGainProb");
                        closePrice = (float) jsondata.getDouble("closePrice");
                        position = (float) jsondata.getDouble("position");
                        frcVolatility = (float) jsondata.getDouble("frcVolatility");
                        // Derived price target: for example, closePrice 10.0 with frcVolatility
                        // 0.05 gives 10.0 × 1.05 = 10.5.
                        frcPrice = (float) (closePrice * (1 + frcVolatility));
                        lowPrice = (float) jsondata.getDouble("lowPrice");
                        highPrice = (float) jsondata.getDouble("highPrice");
                    }
                    nextTradeDate = singleForecastResult.getString("nextTradeDate");
                    // The gain-value fragment gets the symbol before rendering, so its page draws
                    // with the current stock.
                    gainValueFragment.symbol = symbol;
                    rendererView();
                    // Parsing "share" happens after the render. A missing key throws to the outer
                    // catch, but the forecast is already on screen by then.
                    shareObject = singleForecastResult.getJSONObject("share");
                    shareStatus = new ShareStatus();
                    // With no accId in HttpClientHelper, share handling stops here and shareStatus
                    // stays an empty instance.
                    if (shareObject == null || HttpClientHelper.accId == null) {
                        return;
                    }
                    try {
                        shareStatus.setStsId(shareObject.getInt("stsId"));
                        shareStatus.setContentUrl(shareObject.getString("contentUrl"));
                        shareStatus.setParams(shareObject.getString("params"));
                        shareStatus.setSharingDescr(shareObject.getString("sharingDescr"));
                        shareStatus.setContentType(shareObject.getString("contentType"));
                        shareStatus.setSharingStatus(shareObject.getInt("sharingStatus"));
                        shareStatus.setSharingPrompt(shareObject.getString("sharingPrompt"));
                        // 强制分享时直接打开分享页面
                        if (shareStatus.getSharingStatus() == 1) {
                        	Intent intent = new Intent(mContext,ShareActivity.class);
    						Bundle bundle = new Bundle();
    						intent.putExtra("type", "single");
    						String shareSymbol="";
    						if(currentSec.getSymbol()!=null){
    							if(currentSec.getSymbol().indexOf('6')==0){
    								shareSymbol="sh"+currentSec.getSymbol();
    							}else{
    								shareSymbol="sz"+currentSec.getSymbol();
    							}
    						}
    						intent.putExtra("url", AppConfig.SERVER_HOST +"share/sharestock.html"+ "?symbol="+shareSymbol);
    						intent.putExtra("title", currentSec.getSymbol() + "   (" + currentSec.getName() + ")");
    						intent.putExtra("description", shareStatus.getSharingDescr() + "...");
    						intent.putExtra("isForced", shareStatus.getSharingStatus());
    						intent.putExtra("stsId", shareStatus.getStsId() + "");
    						intent.putExtras(bundle);
    						startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
	/**
	 * Serves pages from the list given to the two-argument constructor. It holds that same list
	 * object, so its order defines the page indexes.
	 */
	public class SingleForecastViewPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments = new ArrayList<Fragment>();

		public SingleForecastViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public SingleForecastViewPagerAdapter(FragmentManager fm,
				List<Fragment> _fragments) {
			super(fm);
			this.fragments = _fragments;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

	}

	/**
	 * Back first closes the custom keyboard if it is showing, and only a second press finishes the
	 * screen. Every key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardView.getVisibility() == View.VISIBLE) {
				keyboard.hideKeyboard();
			} else {
				finish();
			}
		}
		return false;
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从微博分享返回到当前应用时，接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	//微博回调的方法。
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps the Weibo client's result code to a toast. Codes other than OK, cancel and fail are
		// ignored.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK: // 成功
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL: // 取消
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL: // 失败
			Toast.makeText(this,
					getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}
	/**
	 * Loads the hot-stock list with no parameters. On completion it dismisses the base class's
	 * loading dialog if it is showing, then fills hotList and the labels.
	 */
	public class GetHotStockTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			String url = "http://mapi2.example/security!getHotSecurityList.do";
			String data;
			try {
				data = HttpClientHelper.getDataFromServer(SingleForecastActivity.this, url, parameters);
				Logger.w("hot stock\u6570\u636e\u8fd4\u56de\uff1a", data + "");
				return data;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			data = HttpClientHelper.jsonUtils(SingleForecastActivity.this, data);
			if (data != null) {
				try {
					JSONArray hotStock = new JSONArray(data);
					// Each element needs both "secName" and "secSymbol". A missing key stops the
					// loop, and the entries already added remain in hotList.
					for (int i = 0; i < hotStock.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("secName", hotStock.getJSONObject(i)
								.getString("secName").toString());
						map.put("secSymbol", hotStock.getJSONObject(i)
								.getString("secSymbol").toString());
						// Only the first three entries are shown on the labels. hotList keeps
						// every entry, but only the first three can be clicked.
						if(i == 0){
							tv_hot_stock_one.setText(hotStock.getJSONObject(i)
								.getString("secName").toString());
						}else if(i==1){
							tv_hot_stock_two.setText(hotStock.getJSONObject(i)
								.getString("secName").toString());
						}else if(i==2){
							tv_hot_stock_three.setText(hotStock.getJSONObject(i)
								.getString("secName").toString());
						}
						// hotList is appended to and never cleared, which works because the task
						// runs only from onCreate.
						hotList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
