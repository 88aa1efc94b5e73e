package com.velnorel.win9008.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.message.MessageIndexFragment;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.CustomApplication;
import com.velnorel.win9008.entity.IndexPageInfo;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.fragment.HomeMoreFragment;
import com.velnorel.win9008.fragment.MyOddsFragment;
import com.velnorel.win9008.fragment.MyWatchFragment;
import com.velnorel.win9008.fragment.PortfolioFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackErrorMessageListener;
import com.velnorel.win9008.task.AsyncTaskMethodUtil.DataCallBackListener;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述:首页
* 
 */
public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Context mContext;
	private Dialog dialog;

	private ImageView tab_rb_index, tab_rb_order,
			tab_rb_my, tab_rb_message;
	public ImageView tab_rb_market;
	private ImageView imgGuid;
	private int quitFlag = 0;
	public SharePreferenceUtil share;
	private XGPushClickedResult message;
	private FragmentTransaction fragmentTransaction;
	private TextView dot_orange;
	private int toPlan = 0;
	private IndexPageInfo indexPageInfo;
	// 添加子Tab的List
	public List<Fragment> fragmentList;

	private MyWatchFragment myWatchFragment;
	private PortfolioFragment portfolioFragment;
	private MyOddsFragment myOddsFragment;
	private MessageIndexFragment messageIndexFragment; // 消息中心
	// 更多
	public HomeMoreFragment mHomeMoreFragment;

	public TextView leftMenuNewOrderTip, tv_register;
	private TextView tv_mustRead, appTitle;
	public int click = 0;

	private boolean isLogin = false;
	
	public int clickNum = -1;
	public List<Security> securityList = new ArrayList<Security>();
	private List<Map<String, String>> incomeList; // 组合收益曲线list

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The receiver reads share, which is assigned below. A receiver registered this way gets
		// onReceive on the main thread, so it cannot run before onCreate returns.
		registerBoradcastReceiver();
		mContext = this;
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		// 获取push跳转参数----计划页面
		toPlan = getIntent().getIntExtra("toPlan", 0);
		getVelnorelInfo();
		// initViews calls switchFragment(toPlan), so toPlan must already be read from the intent.
		initViews();
		initEvents();
		Logger.w("设备屏幕参数：", mScreenWidth + " | " + mScreenHeight + " | "
				+ mDensity);
		// A non-null cookie store is taken as a logged-in session. Only then is the unread count
		// requested.
		if (HttpClientHelper.cookieStore != null) {
			getMsginfo();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// This saves the index last shown by switchFragment and replaces any value written by
		// onClick.
		share.setClickIndex(clickNum);
	}
	
	@Override
	public void onResume() {
		Logger.w("black", "onResume.....>>>>");
		super.onResume();
		click = 0;
		clickNum  = share.getClickIndex();
		// 获取push推送消息
		XGPushClickedResult message = XGPushManager.onActivityStarted(this);
		if (message != null) { // 消息不为空，需要做跳转
			String customContent = message.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					if (!obj.isNull("toPlan")) {
						toPlan = obj.getInt("toPlan");
						switchFragment(toPlan);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 广播接收
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refreshOrderListReceiverAction")) {
				// An empty name registers the device for push without an account. Otherwise the
				// lowercased name is used as the account.
				if (share.getName().equals("")) {
					XGPushManager.registerPush(getApplicationContext());
				} else {
					XGPushManager.registerPush(getApplicationContext(), share
							.getName().toLowerCase());
				}
				// The cached watch list is pushed only while the first-open flag is set.
				if (share.getFirstOpen()) {
					getWatchData();
				}
				if (HttpClientHelper.cookieStore != null) {
					myWatchFragment.startWacthData();
					getMsginfo();
				}
				// With no session, the new-order count is reset to "0".
				if (HttpClientHelper.cookieStore == null) {
					share.setNewOrdCount("0");
				}
			}
		};
	};

	private void getWatchData() {
		Gson gson = new Gson();
		List<SysbolMeg> securityList = gson.fromJson(share.getWatchList(),
				new TypeToken<List<SysbolMeg>>() {
				}.getType());
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		String symbol = "";
		String sys = "";
		if (securityList != null && securityList.size() > 0) {
			// Entries that compare equal under SysbolMeg.equals are dropped below. The first one
			// of each is kept, in list order.
			securityList.addAll(securityList);
			List<SysbolMeg> mSecurityList = new ArrayList<SysbolMeg>();
			Iterator<SysbolMeg> it = securityList.iterator();
			while (it.hasNext()) {
				SysbolMeg sysbolMeg = it.next();
				if (!mSecurityList.contains(sysbolMeg)) {
					mSecurityList.add(sysbolMeg);
				}
			}
			for (SysbolMeg security : mSecurityList) {
				sys = security.getSysbol();
				symbol += sys + ",";
			}
			Logger.w("添加多个自选股的名字", symbol);
			// trim removes only whitespace, so the trailing comma stays. Two symbols A and B are
			// sent as "A,B,".
			requestparms.add(new BasicNameValuePair("symbols", symbol.trim()));
			AsyncTaskMethodUtil.getInstances(mContext).addWatch(
					mContext,
					requestparms,
					new DataCallBackListener() {
						@Override
						public void dataCallBack(Object result) {
							// A result of 0 clears the cached list and firstOpen. Any other
							// non-null result keeps firstOpen true, so the next broadcast retries.
							// A null result leaves both unchanged.
							if (result != null) {
								Integer integer = (Integer) result;
								if (result != null && integer == 0) {
									myWatchFragment.startWacthData();
									share.setFirstOpen(false);
									share.setWatchList("");
								} else {
									share.setFirstOpen(true);
								}
							}
						}

					});
		} else {
			// With no cached list there is nothing to push, so the flag is cleared.
			share.setFirstOpen(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_rb_index: // 切换到组合
			share.setClickIndex(1);
			myWatchFragment.isClickMyWatch = false;
			click = 0;
			StatService.onEvent(this, "main_order", "组合", 1);
			tab_rb_index.setSelected(false);
			tab_rb_order.setSelected(true);
			tab_rb_my.setSelected(false);
			tab_rb_message.setSelected(false);
			tab_rb_market.setSelected(false);
			switchFragment(0);
			myWatchFragment.onPauseThread();
			mHomeMoreFragment.onPauseThread();			
			break;
		case R.id.tab_rb_order:
			myWatchFragment.isClickMyWatch = true;
			click = 0;
            share.setClickIndex(0);
            StatService.onEvent(this, "main_index", "自选", 1);
			tab_rb_index.setSelected(true);
			tab_rb_order.setSelected(false);
			tab_rb_my.setSelected(false);
			tab_rb_message.setSelected(false);
			tab_rb_market.setSelected(false);
			myWatchFragment.startWacthData();
			mHomeMoreFragment.onPauseThread();
			switchFragment(1);
			break;
		case R.id.tab_rb_market: // 切换到更多
			myWatchFragment.isClickMyWatch = false;
			click = 0;
	        StatService.onEvent(this, "main_more", "更多", 1);
			tab_rb_index.setSelected(false);
			tab_rb_order.setSelected(false);
			tab_rb_market.setSelected(true);
			tab_rb_my.setSelected(false);
			tab_rb_message.setSelected(false);
			switchFragment(2);
			myWatchFragment.onPauseThread();
			break;

		case R.id.tab_rb_message:
		    share.setClickIndex(3);
		    click = 0;
		    myWatchFragment.isClickMyWatch = false;
            StatService.onEvent(this, "main_message", "消息", 1);
			tab_rb_index.setSelected(false);
			tab_rb_order.setSelected(false);
			tab_rb_market.setSelected(false);
			tab_rb_my.setSelected(false);
			tab_rb_message.setSelected(true);
			myWatchFragment.onPauseThread();
			mHomeMoreFragment.onPauseThread();
			checkLogin();
			if (share.getNewMsgCount() != null
					&& !share.getNewMsgCount().equals("")) {
				share.setNewMsgCount("");
			}
			dot_orange.setVisibility(View.GONE);
			switchFragment(3);
			break;
		case R.id.tab_rb_my: // 切换到我的
		    share.setClickIndex(2);
		    myWatchFragment.isClickMyWatch = false;
            StatService.onEvent(this, "main_my", "我的", 1);
			tab_rb_index.setSelected(false);
			tab_rb_order.setSelected(false);
			tab_rb_market.setSelected(false);
			tab_rb_my.setSelected(true);
			tab_rb_message.setSelected(false);
			myOddsFragment.getIndexPageInfo();
			myWatchFragment.onPauseThread();
			mHomeMoreFragment.onPauseThread();
			checkLogin();
			switchFragment(4);
			break;

		case R.id.go_lanren:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				((CustomApplication) getApplication()).isFirstRunMotif = false;
				Intent intent = new Intent();
				intent.setClass(mContext, LazyStocksActivity.class);
				mContext.startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering here pairs with the registration in onCreate.
		unregisterBoradcastReceiver();
		super.onDestroy();
	}

	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null && mContext != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog != null && dialog.isShowing()) {
				((CustomApplication) getApplication()).isFirstOpenApp = false;
			}
			// The first back press shows a toast and consumes the key. A second press within 3000
			// ms calls exit(). After that, the background thread sets quitFlag back to 0.
			if (quitFlag == 0) {
				Toast.makeText(getApplicationContext(), R.string.exit_label, Toast.LENGTH_SHORT)
						.show();
				quitFlag = quitFlag + 1;
				new Thread() {
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						quitFlag = 0;
					};
				}.start();
				return true;
			} else {
				exit();
			}
		}
		return false;
	}

	@Override
	protected void initViews() {
		imgGuid = (ImageView) findViewById(R.id.img_guid);
		tab_rb_index = (ImageView) findViewById(R.id.tab_rb_index);
		tab_rb_index.setSelected(true);
		dot_orange = (TextView) findViewById(R.id.dot_orange);
		tab_rb_order = (ImageView) findViewById(R.id.tab_rb_order);
		tab_rb_market = (ImageView) findViewById(R.id.tab_rb_market);
		tab_rb_my = (ImageView) findViewById(R.id.tab_rb_my);
		tab_rb_message = (ImageView) findViewById(R.id.tab_rb_message);

		// All five fragments are added in one transaction and hidden or shown later.
		// switchFragment opens a new transaction for each switch. After a recreate the
		// restored fragments are taken back by their tags instead of adding five more.
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.findFragmentByTag("FRAGMENT_TAG_PORTFOLIO") != null) {
			portfolioFragment = (PortfolioFragment) fragmentManager.findFragmentByTag("FRAGMENT_TAG_PORTFOLIO");
			myWatchFragment = (MyWatchFragment) fragmentManager.findFragmentByTag("FRAGMENT_TAG_MYWATCH");
			mHomeMoreFragment = (HomeMoreFragment) fragmentManager.findFragmentByTag("FRAGMENT_TAG_MORE");
			myOddsFragment = (MyOddsFragment) fragmentManager.findFragmentByTag("FRAGMENT_TAG_MY");
			messageIndexFragment = (MessageIndexFragment) fragmentManager.findFragmentByTag("FRAGMENT_TAG_MYMESSAGE");
		} else {
			fragmentTransaction = fragmentManager.beginTransaction();

			myWatchFragment = new MyWatchFragment();
			portfolioFragment = new PortfolioFragment();
			myOddsFragment = new MyOddsFragment();
			messageIndexFragment = new MessageIndexFragment();
			mHomeMoreFragment = new HomeMoreFragment();

			fragmentTransaction.add(R.id.realtabcontent, portfolioFragment,
					"FRAGMENT_TAG_PORTFOLIO");
			fragmentTransaction.add(R.id.realtabcontent, myWatchFragment,
					"FRAGMENT_TAG_MYWATCH");
			fragmentTransaction.add(R.id.realtabcontent, mHomeMoreFragment,
					"FRAGMENT_TAG_MORE");
			fragmentTransaction.add(R.id.realtabcontent, myOddsFragment,
					"FRAGMENT_TAG_MY");
			fragmentTransaction.add(R.id.realtabcontent, messageIndexFragment,
					"FRAGMENT_TAG_MYMESSAGE");

			fragmentTransaction.commit();
		}

		// 把fragment添加到List集合里面方便切换
		fragmentList = new ArrayList<Fragment>();
		// The order of this list defines the index passed to switchFragment: 0 portfolio, 1 watch
		// list, 2 more, 3 messages, 4 my page. The order of the add calls above does not matter
		// for switching.
		fragmentList.add(portfolioFragment);
		fragmentList.add(myWatchFragment);
		fragmentList.add(mHomeMoreFragment);
		fragmentList.add(messageIndexFragment);
		fragmentList.add(myOddsFragment);

		switchFragment(toPlan);

		boolean isFirstRunMotif = ((CustomApplication) getApplication()).isFirstRunMotif;

	}

	@Override
	protected void initEvents() {
		tab_rb_index.setOnClickListener(this);
		tab_rb_order.setOnClickListener(this);
		tab_rb_market.setOnClickListener(this);
		tab_rb_my.setOnClickListener(this);
		tab_rb_message.setOnClickListener(this);

	}

	private void checkLogin() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		DataCallBackListener dataCallBackListener = new DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				if (result != null) {
					try {
						org.json.JSONObject obj = new JSONObject(result + "");
						// Any non-zero errorCode opens LoginActivity for request 1001, and
						// onActivityResult handles the outcome. An unparsable response is only
						// logged.
						if (obj.getInt("errorCode") != 0) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							intent.putExtra("isFinish", true);
							((Activity) mContext).startActivityForResult(intent,
									1001);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "连接数据异常", Toast.LENGTH_SHORT).show();
				}
				dismissLoadingDialog();
			}		
		};
		AsyncTaskMethodUtil.getInstances(this).checkLogin(this, requestparms,
				dataCallBackListener);
	}

	// 切换fragment
	public void switchFragment(int index) {
		// Every highlight is cleared here and the one for index is set below. Any highlight a
		// caller sets just before calling this is replaced. Index 0 lights tab_rb_index and index
		// 1 lights tab_rb_order.
		tab_rb_index.setSelected(false);
		tab_rb_order.setSelected(false);
		tab_rb_my.setSelected(false);
		tab_rb_message.setSelected(false);
		tab_rb_market.setSelected(false);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// 把fragment都隐藏起来，在显示上去
		for (int i = 0; i < fragmentList.size(); i++) {
			if (i == index) {
				fragmentTransaction.show(fragmentList.get(i));
				// clickNum holds the last shown index. onPause saves it, and onResume reads it
				// back.
				clickNum = index;
				switch (index) {
				case 0:
					portfolioFragment.getPortfoList("index", mContext);
					tab_rb_index.setSelected(true);
					break;
				case 1:
					tab_rb_order.setSelected(true);
					break;
				case 2:
					// The chart is fetched only while incomeList is null or empty. After one
					// non-empty load, returning to this tab does not fetch again.
					if(incomeList == null ||incomeList.size() <= 0){
						// 异步请求 更多页面 组合收益数据
						new GetChartIncomeAsyncTask().execute();
					}
		
					tab_rb_market.setSelected(true);
					break;
				case 3:
					messageIndexFragment.getCount();
					tab_rb_message.setSelected(true);
					break;
				case 4:
					myOddsFragment.getIndexPageInfo();
					tab_rb_my.setSelected(true);
					break;
				default:
					break;
				}
			} else {
				fragmentTransaction.hide(fragmentList.get(i));
			}
		}
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001
				&& resultCode == 1000) {// 登录成功
			// 刷新fragment
			if (data != null) {
				toPlan = data.getIntExtra("toPlan", 0);
			}

			// 0 opens the watch list (index 1). 4 refreshes the my page without switching. Any
			// other value opens the portfolio (index 0).
			if (toPlan == 0) {// 默认自选
				tab_rb_index.setSelected(true);
				tab_rb_order.setSelected(false);
				tab_rb_my.setSelected(false);
				tab_rb_message.setSelected(false);
				tab_rb_market.setSelected(false);
				switchFragment(1);
			} else if (toPlan == 4) {// 我的页面
				myOddsFragment.getIndexPageInfo();
			} else { // 组合页面
				myWatchFragment.isClickMyWatch = false;
				tab_rb_index.setSelected(false);
				tab_rb_order.setSelected(true);
				tab_rb_my.setSelected(false);
				tab_rb_message.setSelected(false);
				tab_rb_market.setSelected(false);
				switchFragment(0);
			}
		} else {
			// Every other result is passed to the watch fragment found by the tag given in
			// initViews. This includes request 1001 without result 1000.
			Fragment f = getSupportFragmentManager().findFragmentByTag(
					"FRAGMENT_TAG_MYWATCH");
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void createDialog() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_sign_in, null);

		RelativeLayout relateFirst = (RelativeLayout) view
				.findViewById(R.id.relate_first);
		relateFirst.setSelected(true);

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mContext);
		builder.setView(view);
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void getMsginfo() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(this).getMsgInfo(this, requestparms,
				new DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						String data = (String) result;
						if (data != null && !TextUtils.isEmpty(data)) {
							// The stored count is cleared before parsing, so a failed request does
							// not leave an old count behind.
							share.setNewMsgCount("");
							try {
								JSONObject jsonObject = new JSONObject(data);
								int code = jsonObject.getInt("errorCode");
								if (code == 0) {
									JSONObject object = jsonObject
											.getJSONObject("object");
									share.setNewMsgCount(object
											.getString("notReadCnt"));
									// The badge shows only for a count above 0.
									if (object.getInt("notReadCnt") > 0) {
										dot_orange.setText(object
												.getString("notReadCnt"));
										dot_orange.setVisibility(View.VISIBLE);
										share.setNewMsgCount(object
												.getString("notReadCnt"));
									} else {
										dot_orange.setVisibility(View.GONE);
									}
								} else if (code == -999) {
									Intent intent = new Intent();
									intent.setClass(mContext,
											LoginActivity.class);
									intent.putExtra("isFinish", true);
									((Activity) mContext)
											.startActivityForResult(intent,
													1001);
								} else {
									// Other codes show errorMessage, unless it is empty.
									if (!"".equals(jsonObject
											.getString("errorMessage"))) {
										Toast.makeText(
												mContext,
												jsonObject
														.getString("errorMessage"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void getIndexPageInfo() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		DataCallBackErrorMessageListener dataCallBackListener = new DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					// On failure indexPageInfo is set to null rather than left at the previous
					// value.
					indexPageInfo = (IndexPageInfo) result;
				} else {
					indexPageInfo = null;
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getIndexPage(mContext,
				requestparms, dataCallBackListener);
	}

	private void craetDialog() {
		Intent intent = new Intent();
		intent.setClass(mContext, FirstDialog.class);
		startActivity(intent);
	}

	private void getVelnorelInfo() { // 获取组合对应的plnId
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		DataCallBackListener dataCallBackListener = new DataCallBackListener() {
			@Override
			public void dataCallBack(Object result) {
				if (result != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(result.toString());
						if (obj.getInt("errorCode") == 0) {
							// The stored plnId is the parameter of GetChartIncomeAsyncTask. It
							// arrives asynchronously, so a chart request made before the reply
							// gets whatever value was stored earlier.
							share.setVelnorelPlnId(obj.getString("object"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getVelnorelInfo(mContext,
				requestparms, dataCallBackListener);
	}
	
	/**
	 * 异步请求 更多页面 组合收益数据
	 */
	public class GetChartIncomeAsyncTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// An AppException leaves the result as "", and onPostExecute returns early on that.
			String data = "";
			String url = AppConfig.SERVER_HOST + "api/plan/getHisPerformance";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("plnId", share.getVelnorelPlnId()));
			try {
				data = (String) HttpClientHelper.GetContentFromUrlByPostParams(
						url,
						requestparms).get("data");
			} catch (AppException e1) {
				e1.printStackTrace();
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			if (data == null || TextUtils.isEmpty(data)) {
				return;
			}
			Logger.w("ghc", "组合收益曲线     " + data);
			try {
				JSONObject jsonObject = new JSONObject(data);
				String object2 = jsonObject.getString("object");
				// "object" holds a JSON string that contains the fields "data", "benchmarkName"
				// and "benchmarkCode". "data" is in turn a JSON array string.
				JSONObject jsonObject2 = new JSONObject(object2);
				String object = jsonObject2.getString("data");
				// 基准名称
				String incomName = jsonObject2.getString("benchmarkName");
				// 基准代码
				String incomCode = jsonObject2.getString("benchmarkCode");

				// 是否切换基准
				boolean changeData = true;
				if (TextUtils.isEmpty(incomName)) {
					changeData = false;
				}

				JSONObject jsono = null;
				JSONArray risejson = new JSONArray(object);
				// An empty array leaves incomeList as it was. If it was still empty, the next
				// visit to tab 2 requests again.
				if (risejson != null && risejson.length() > 0) {
					incomeList = new ArrayList<Map<String, String>>();
					for (int i = 0; i < risejson.length(); i++) {
						jsono = (JSONObject) risejson.get(i);
						Map<String, String> incomeMap = new HashMap<String, String>();
						// Each point is kept as strings under the keys date, ror and
						// benchmarkPerformance. These are the keys the chart view receives.
						incomeMap.put("date", jsono.getString("date"));
						incomeMap.put("ror", jsono.getString("ror"));
						incomeMap.put("benchmarkPerformance", jsono
								.getString("benchmarkPerformance"));
						incomeList.add(incomeMap);
					}
					// onPostExecute runs on the main thread, so the chart view can be updated
					// here.
					mHomeMoreFragment.	rorLineChartView.setValue(incomeList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			
		}
	}
}
