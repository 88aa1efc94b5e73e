/*
 * Lets the user search stocks with a custom on-screen keyboard, browse a history list, and add or
 * remove stocks from a watch list. Two lists drive the screen: the static MyWatchFragment.mList,
 * which mAdapter shows and which is saved as history JSON on every pause, and mWatchList, the
 * watched stocks. share.getFirstOpen() picks the store behind the watch list. When it is true,
 * symbols live as JSON in preferences and full entries are fetched by symbol in onResume. When it
 * is false, the server list loads in onResume (only with a cookie store) and on a refresh
 * broadcast, and add or delete changes the lists only after the server returns 0.
 */
package com.velnorel.win9008.activity.mywatch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.AddSecCursorAdpter;
import com.velnorel.win9008.adapter.SelectStockAdapter;
import com.velnorel.win9008.adapter.SelectStockAdapterTwo;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.entity.WhactStocktListEntiy;
import com.velnorel.win9008.entity.WhactStocktListEntiyUnLogin;
import com.velnorel.win9008.fragment.MyWatchFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles clicks on the clear icon and the title bar's left icon, and row clicks on the history
 * list.
 */
public class SelectStockActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Watched stocks; new entries go in at index 0, and loads replace the whole list only when
	 * they bring a non-empty result.
	 */
	private List<Security> mWatchList;
	/**
	 * Either its own empty list or, when the intent carried "mList", the very same object as
	 * mWatchList.
	 */
	private List<Security> mQueryList;
	/**
	 * Latest search result from the local stock table; it also gates isSysbolAriseTwo, which
	 * returns false while this list is empty.
	 */
	private List<Security> mQueryListTwo;
	/**
	 * Scratch list that is cleared and refilled each time watch symbols are turned into JSON.
	 */
	private List<SysbolMeg> sysbolList;
	private LinearLayout select_layout;
	
	private ImageView clearTextView;
	private EditText addSecTxt;
	
	private ListView mStockListView;
	private ListView listViewTwo;

	private Context mContext;
	private Activity mActivity;
	public SelectStockAdapter mAdapter;
	public SelectStockAdapterTwo mAdapterTwo;
	public AddSecCursorAdpter addSecCursorAdpter;
	/**
	 * Set true after a server add or delete returns 0, false after any other code; a null result
	 * or local mode leaves it unchanged.
	 */
	public boolean UpDateUi = false;
	private SharePreferenceUtil share;
	// 自定义键盘弹出
	private KeyboardUtil keyboardUtil = null;
	private Security security;
	public int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initEvents must run after initViews, because it attaches listeners to the views that
		// initViews looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_plan);
		mContext = this;
		mActivity = this;
		mQueryListTwo =	new ArrayList<Security>();
		sysbolList = new ArrayList<SysbolMeg>();
		// This one preference file holds both the watch-symbol JSON and the history JSON.
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		registerBoradcastReceiver();
		initTitleByString(mContext.getResources().getString(R.string.watch_select_stock), NO_STRING, 0, -1, -1);
		initViews();
		initData();
		initEvents();
	}
	@Override
	public void onResume() {
		super.onResume();
		// In local mode the stored symbols are the only source of the watch list, so an empty or
		// missing store clears what is shown.
		if (share.getFirstOpen()) {
			List<SysbolMeg> sysList = new ArrayList<SysbolMeg>();
			List<SysbolMeg> sList = getWatchData();
			if(sList!=null&&sList.size()>0){
				sysList.addAll(sList);
				getLocalData(sysList);
			}else{
				mWatchList.clear();
				mAdapter.notifyDataSetChanged();
			}
			
		} else {
			// A null cookie store means there is no server session, so the current list is kept.
			if (HttpClientHelper.cookieStore != null) {
				getWatchList();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// History is saved on every pause and watch symbols only in local mode, so changes persist
		// when the user leaves the screen.
		saveOldData();
		if (share.getFirstOpen()) {
			saveWatchData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBoradcastReceiver();
	}

	private void initData() {
		mQueryList = new ArrayList<Security>();
		mWatchList = new ArrayList<Security>();
		mWatchList.clear();

		Serializable object = getIntent()
				.getSerializableExtra("mList");
		if (null != object) {
			// Unchecked cast: the extra must be a Collection of Security.
			mWatchList.addAll((Collection<? extends Security>) object);
			mQueryList = mWatchList;
		}
		// Stored history replaces the static list only when it is non-empty; otherwise the static
		// list keeps what it already held. getOldData parses the preference a second time on the
		// next line.
		List<Security> oldShareList = getOldData();
		if (oldShareList != null && oldShareList.size() > 0) {
			MyWatchFragment.mList.clear();
			MyWatchFragment.mList.addAll(getOldData());
		}
		// Marks history entries that are already watched before the adapter gets the list.
		isSysbolArise();
		mAdapter.setDate(MyWatchFragment.mList);
	}

	private void getLocalData(List<SysbolMeg> sysList) {
		// The separator depends on whether the text built so far is empty: symbols "A" and "B"
		// give "A,B".
		String symbol = "";
		for (SysbolMeg security : sysList) {
			if ("".equals(symbol)) {
				symbol = security.getSysbol();
			} else {
				symbol = symbol + "," + security.getSysbol();
			}
		}
		List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
		requestParms.add(new BasicNameValuePair("symbol", symbol.trim()));
		AsyncTaskMethodUtil.getInstances(mContext).getLocalData(mContext,
				requestParms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result,String errorMessage) {
						if (null != result) {
							WhactStocktListEntiyUnLogin whactStocktListEntiy = (WhactStocktListEntiyUnLogin) result;
							whactStocktListEntiy.getObject();
							// A null or empty reply leaves mWatchList as it was.
							if(whactStocktListEntiy != null&&whactStocktListEntiy.getObject()!=null&& whactStocktListEntiy.getObject().size()>0){
								mWatchList.clear();
								mWatchList.addAll(whactStocktListEntiy.getObject());
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				});	
	}

	@Override
	protected void initViews() {
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		listViewTwo =(ListView)findViewById(R.id.listViewTwo);
		mStockListView = (ListView) findViewById(R.id.createRblAssetsList);
		mStockListView.setAdapter(mAdapter);

		clearTextView = (ImageView)findViewById(R.id.textview_clear);
		addSecTxt = (EditText)findViewById(R.id.addSecTxt);
		
		keyboardUtil = new KeyboardUtil(this, this, addSecTxt);
		// 如果API高于10，那么通过反射来禁用系统键盘
		if (Build.VERSION.SDK_INT <= 10) {
			// With no input type, tapping the field raises no system keyboard on these old
			// versions.
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {
			mActivity.getWindow().setSoftInputMode(
					LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Any failure of the reflective call is printed and ignored, so the window's
			// always-hidden soft input mode is then the only thing that keeps the system keyboard
			// away.
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(addSecTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 根据输入内容查询股票
		addSecTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A new SecurityDB is built on every text change.
				SecurityDB secDb = new SecurityDB(mActivity);
				String str = addSecTxt.getText().toString();
				// Empty text switches back to the history panel and hides the result list.
				if (str == null || str.equals("")) {
					select_layout.setVisibility(View.VISIBLE);
					listViewTwo.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				} else {
					select_layout.setVisibility(View.GONE);
					listViewTwo.setVisibility(View.VISIBLE);
					// Looks up the typed text by symbol and keys, passing 0 and 10.
					mQueryListTwo = secDb.getSecListPageBySymbolAndKeys(str, 0,
							10);
					listViewTwo.setAdapter(mAdapterTwo);
					mAdapterTwo.notifyDataSetChanged();
					mAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}	
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		addSecTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 显示自定义键盘
				keyboardUtil.showKeyboard();
				// Returning false lets the EditText still handle the touch itself, for focus and
				// cursor placement.
				return false;
			}
		});
	}

	/**
	 * Finds the first history entry with this symbol; with isNeddUpdate set it moves that entry to
	 * index 0, so with history [X, A, Y] a lookup of A gives [A, X, Y].
	 */
	public Boolean isSymbalExists(String symbol, boolean isNeddUpdate) {

		for (int i = 0; i < MyWatchFragment.mList.size(); i++) {
			if (MyWatchFragment.mList.get(i).getSymbol().equals(symbol)) {
				if (isNeddUpdate) {
					Security sec = MyWatchFragment.mList.get(i);
					MyWatchFragment.mList.remove(i);
					MyWatchFragment.mList.add(0, sec);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Nested scan that sets isShow to 1 on every history entry whose symbol is also watched; it
	 * never resets isShow to 0.
	 */
	public void isSysbolArise() {
		if (mWatchList != null && mWatchList.size() > 0) {
			if (null != MyWatchFragment.mList
					&& MyWatchFragment.mList.size() > 0) {
				for (int i = 0; i < MyWatchFragment.mList.size(); i++) {
					for (int j = 0; j < mWatchList.size(); j++) {
						if (MyWatchFragment.mList.get(i).getSymbol()
								.equals(mWatchList.get(j).getSymbol())) {
							MyWatchFragment.mList.get(i).setIsShow(1);
						}

					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The outer loop only gates the check: the result is true when the symbol is watched and
	 * mQueryListTwo is non-empty.
	 */
	public boolean isSysbolAriseTwo(String sysbol) {
		if (mWatchList != null && mWatchList.size() > 0) {
			for (int i = 0; i < mQueryListTwo.size(); i++) {
				for (int j = 0; j < mWatchList.size(); j++) {
					if (sysbol.equals(mWatchList.get(j).getSymbol())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Gson gives null for a missing or empty preference, which onResume checks before use.
	 */
	private List<SysbolMeg> getWatchData() {
		Gson gson = new Gson();
		return gson.fromJson(share.getWatchList(),
				new TypeToken<List<SysbolMeg>>() {
				}.getType());
	}

	/**
	 * Stores only the symbols of mWatchList; full entries are fetched again by symbol in onResume.
	 */
	private void saveWatchData() throws NullPointerException {
		Gson mGson = new Gson();
		sysbolList.clear();
		for (Security security : mWatchList) {
			SysbolMeg sysbolMeg = new SysbolMeg();
			sysbolMeg.setSysbol(security.getSymbol());
			sysbolList.add(sysbolMeg);
		}
		String olddata = mGson.toJson(sysbolList);
		Logger.w("保存在本地的数据", olddata);
		share.setWatchList(olddata);

	}

	private List<Security> getOldData() {
		Gson gson = new Gson();
		return gson.fromJson(
				share.getWatchHistoryList(),
				new TypeToken<List<Security>>() {
				}.getType());
	}

	/**
	 * Saves at most the first 50 history entries, the newest because additions go to the front: 73
	 * entries save 50, and 12 save all 12.
	 */
	private void saveOldData() throws NullPointerException {
		int saveSize = 50;
		List<Security> saveList = new ArrayList<Security>();
		if (MyWatchFragment.mList.size() < 50) {
			saveSize = MyWatchFragment.mList.size();
		}
		for (int i = 0; i < saveSize; i++) {
			saveList.add(MyWatchFragment.mList.get(i));
		}
		Gson mGson = new Gson();
		share.setWatchHistoryList(mGson.toJson(saveList));
	}

	/**
	 * Same move-to-front lookup as isSymbalExists, but over mWatchList and skipping null entries.
	 */
	public Boolean isSymbalExistsForSelect(String symbol, boolean isNeddUpdate) {
		if (mWatchList != null && mWatchList.size() > 0) {
			for (int i = 0; i < mWatchList.size(); i++) {
				Security security = mWatchList.get(i);
				if (security != null && security.getSymbol().equals(symbol)) {
					if (isNeddUpdate) {
						Security sec = security;
						mWatchList.remove(i);
						mWatchList.add(0, sec);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same lookup over mQueryList.
	 */
	public Boolean isSymbalExistsForSelectTwo(String symbol, boolean isNeddUpdate) {
		if (mQueryList != null && mQueryList.size() > 0) {
			for (int i = 0; i < mQueryList.size(); i++) {
				Security security = mQueryList.get(i);
				if (security != null && security.getSymbol().equals(symbol)) {
					if (isNeddUpdate) {
						Security sec = security;
						mQueryList.remove(i);
						mQueryList.add(0, sec);
					}
					return true;
				}
			}
		}
		return false;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}

	/**
	 * In local mode the stock is only added to the lists here; onPause writes it to preferences.
	 */
	public void addWatchList(final Security security) {
		if (!share.getFirstOpen()) {
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("symbol", security
					.getSymbol()));
			AsyncTaskMethodUtil.getInstances(mContext).addSingleWatch(
					mContext, requestparms,
					new AsyncTaskMethodUtil.DataCallBackListener() {
						@Override
						public void dataCallBack(Object result) {
							// A null result does nothing: no toast and no list change.
							if (null != result) {

								Integer integer = (Integer) result;
								if (null != result && integer == 0) {
									addStockForUI(security);
									UpDateUi = true;
									Toast.makeText(mContext, "添加成功",
											Toast.LENGTH_SHORT).show();
								} else {
									UpDateUi = false;
									Toast.makeText(mContext, "添加失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		} else {
			addStockForUI(security);
		}

	}

	// 删除自选板块之下的股票数据
	public void delWatchList(final Security security) {
		// Server mode removes locally only after the server returns 0; local mode removes right
		// away.
		if (!share.getFirstOpen()) {
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("symbol", security
					.getSymbol()));
			AsyncTaskMethodUtil.getInstances(mContext).deleteWatch(mContext,
					requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
						@Override
						public void dataCallBack(Object result) {
							if (null != result) {
								Integer integer = (Integer) result;
								if (null != result && integer == 0) {
									delStockForUI(security);
									UpDateUi = true;
									Toast.makeText(mContext, "删除成功",
											Toast.LENGTH_SHORT).show();
									mAdapter.notifyDataSetChanged();
								} else {
									UpDateUi = false;
									Toast.makeText(mContext, "删除失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		} else {
			delStockForUI(security);
		}
	}

	/**
	 * Sends no parameters; a reply with an empty list leaves mWatchList unchanged.
	 */
	public void getWatchList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(mContext).getWatchList(mContext,
				requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result,String errorMessage) {
						if (null != result) {
							WhactStocktListEntiy whactStocktListEntiy = (WhactStocktListEntiy) result;
							if (whactStocktListEntiy != null && whactStocktListEntiy.getObject()!=null
									&& whactStocktListEntiy.getObject().getList().size() > 0) {
								mWatchList.clear();
								mWatchList.addAll(whactStocktListEntiy.getObject().getList());
								mAdapter.notifyDataSetChanged();

							}
						}
					}
				});
	}

	private void addStockForUI(Security security) {

		// For a stock not yet watched, it is brought to the front of history, either by moving its
		// existing entry or by removing any equal object and inserting it at index 0.
		if (isSymbalExistsForSelect(security.getSymbol(), false) == false) {
			if (isSymbalExists(security.getSymbol(), true) == false) {
				MyWatchFragment.mList.remove(security);
				MyWatchFragment.mList.add(0, security);
			}
		} else {
			// An already watched stock is pushed onto history again, without removing its earlier
			// entry.
			MyWatchFragment.mList.add(0, security);
		}
		security.setIsShow(1);
		// Inserted at the front even when the symbol is already present.
		mWatchList.add(0, security);
		// With a list from the intent both names point to the same list, which takes it only once.
		if (mQueryList != mWatchList) {
			mQueryList.add(0, security);
		}
		mAdapter.notifyDataSetChanged();
		if(mAdapterTwo!=null){
			mAdapterTwo.notifyDataSetChanged();
		}
	}

	private void delStockForUI(final Security security) {
		// security is read afresh from the stock table, so its entry is found by symbol, which
		// moves it to the front, and removed there.
		if (isSymbalExistsForSelect(security.getSymbol(), true)) {
			mWatchList.remove(0);
		}
		// Local mode rewrites the stored symbols at once rather than waiting for onPause.
		if (share.getFirstOpen()) {
			List<Security> list = mWatchList;
			Gson mGson = new Gson();
			sysbolList.clear();
			for (Security sec : list) {
				SysbolMeg sysbolMeg = new SysbolMeg();
				sysbolMeg.setSysbol(sec.getSymbol());
				sysbolList.add(sysbolMeg);
			}
			String olddata = mGson.toJson(sysbolList);
			Logger.w("保存在本地的数据", olddata);
			share.setWatchList(olddata);
		}

		security.setIsAdd(1);
		// When mQueryList is mWatchList, the entry is already gone, so this finds a match only if
		// the symbol was in the list twice.
		if (isSymbalExistsForSelectTwo(security.getSymbol(), true)) {
			mQueryList.remove(0);
		}
		mAdapter.notifyDataSetChanged();
		if(mAdapterTwo!=null){
			mAdapterTwo.notifyDataSetChanged();
		}
	}

	/**
	 * True only for a history entry with this symbol whose isShow is 1; each entry scanned is
	 * logged.
	 */
	public boolean lookData(String sys) {
		for (int i = 0; i < MyWatchFragment.mList.size(); i++) {
			Security sec = MyWatchFragment.mList.get(i);
			Logger.w("sec", sec.getName() + " +" + sec.getIsShow());
			if (sec.getIsShow() == 1 && sec.getSymbol().equals(sys)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends the symbol under "symbols", unlike addWatchList, and on success updates only
	 * mWatchList.
	 */
	private void addStock(String symbol, final Security security) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("symbols", symbol));
		AsyncTaskMethodUtil.getInstances(mContext).addSingleWatch(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						if (null != result) {
							Integer integer = (Integer) result;
							if (null != result && integer == 0) {
								mWatchList.add(0, security);
								mAdapter.notifyDataSetChanged();
								Toast.makeText(mContext, "添加自选股成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "抱歉，添加自选股失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
	}

	/**
	 * Back first closes the custom keyboard if it is showing and only otherwise finishes; other
	 * keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardUtil.isShowing()) {
				keyboardUtil.hideKeyboard();
			} else {
				finish();
			}
			System.out.println("按下了back键   onKeyDown()");
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void returnLogin() {
		// A null cookie store is taken as no session, the same test onResume uses.
		if (HttpClientHelper.cookieStore == null) {
			Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
			Intent gointent = new Intent(mActivity, LoginActivity.class);
			startActivity(gointent);
		}
	}

	@Override
	protected void initEvents() {
		mStockListView.setOnItemClickListener(this);
		clearTextView.setOnClickListener(this);
		// The left icon comes from the base activity and is null-checked before use.
		if (null != leftIconImg) {
			leftIconImg.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_clear:
			// The clear icon empties the history list, not the search text; the next onPause then
			// saves an empty history.
			MyWatchFragment.mList.clear();
			mAdapter.notifyDataSetChanged();
			break;
		
		case R.id.win_left_icon:
			finish();
			break;

		default:
			break;
		}
	}

	// 列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mAdapter's history list; no row listener is set on the search
		// result list here.
		Security security = mAdapter.getItem(position);
		startDetailsAcitivity(security);
	}

	private void startDetailsAcitivity(Security security) {
		Intent intent = new Intent();
		intent.setClass(mActivity, StockDetailsActivity.class);
		Bundle bundle = new Bundle();
		// The whole Security object travels under the key "symbol".
		bundle.putSerializable("symbol", security);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		// Registered in onCreate and unregistered in onDestroy, so refresh broadcasts reload the
		// watch list even while the screen is paused.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Set when the activity is constructed, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refreshOrderListReceiverAction")) {
				getWatchList();
			}
		}
	};

	/**
	 * 取消注册的广播
	 */
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}
}
