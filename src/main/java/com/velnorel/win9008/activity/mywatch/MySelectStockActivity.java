/*
 * Runs a stock search screen with two lists: a search history kept in preferences as JSON, capped
 * at 50 entries, and a result list filled from a local security database as the user types on a
 * custom keyboard. mWatchList holds the user's watch list. For logged-in users it comes from the
 * server; for guests it is rebuilt on resume from the symbols stored in preferences. Add and
 * delete go through the server when logged in, or change the lists in memory for guests. The guest
 * list is written back to preferences on pause. Tapping either list opens the details screen.
 */
package com.velnorel.win9008.activity.mywatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.SelectStockAdapter;
import com.velnorel.win9008.adapter.SelectStockAdapterTwo;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.entity.WhactStocktListEntiy;
import com.velnorel.win9008.entity.WhactStocktListEntiyUnLogin;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的自选股搜索页面
 */
public class MySelectStockActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView HistoryListView;
	private ImageView clearImageView;
	private LinearLayout select_layout;
	private ImageView win_right_middle_icon;
	private ImageView win_right_middletwo;
	private SelectStockAdapter mAdapter;
	private SelectStockAdapterTwo mAdapterForDao;
	private EditText addSecTxt;
	private Activity mActivity;
	private ListView listViewDao;
	/**
	 * Search history, newest first; it is the data set that mAdapter shows.
	 */
	private List<Security> listHistory = new ArrayList<Security>();
	/**
	 * Replaced with a fresh query result on every text change that leaves the box non-empty.
	 */
	private List<Security> mListForDao = new ArrayList<Security>();
	private SharePreferenceUtil share;
	/**
	 * Guest symbols read from preferences; addStockForUI appends to it, but saveWatchData builds
	 * its output from mWatchList, not from this list.
	 */
	private List<SysbolMeg> sysList;
	/**
	 * Stays false until the guest watch list has been loaded, so onPause does not overwrite the
	 * stored symbols with an empty mWatchList while the request is still running.
	 */
	private boolean guestWatchLoaded = false;
	/**
	 * Scratch list that saveWatchData clears and refills on each call.
	 */
	private List<SysbolMeg> sysbolList = new ArrayList<SysbolMeg>();
	private Context mContext;
	public List<Security> mWatchList = new ArrayList<Security>();
	private KeyboardUtil keyboardUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_plan);
		mContext = this;
		mActivity = this;
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		initTitleByString(
				mContext.getResources().getString(R.string.watch_select_stock),
				NO_STRING, 0, -1, -1);
		// initViews must run first because it creates mAdapter, which initData then fills.
		initViews();
		initData();
		initEvents();
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.win_left_icon:// 关闭页面
			finish();
			break;
		case R.id.textview_clear:// 清空数据
			// The emptied history is written back by saveOldData on the next pause.
			listHistory.clear();
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		saveOldData();
		// getFirstOpen() marks a guest. Guest watch lists live only in preferences as a JSON list
		// of symbols, so they are written on pause once the watch list has loaded.
		if (share.getFirstOpen() && guestWatchLoaded) {
			saveWatchData();
		}
	}

	private void saveOldData() throws NullPointerException {

		List<Security> saveList = new ArrayList<Security>();
		// Keeps at most 50 entries; with 73 in the history, only indices 0 to 49 are saved, which
		// are the most recent because new entries go to index 0.
		int saveSize = 50;
		if (listHistory.size() < 50) {
			saveSize = listHistory.size();
		}
		for (int i = 0; i < saveSize; i++) {
			saveList.add(listHistory.get(i));
		}
		Gson mGson = new Gson();
		share.setWatchHistoryList(mGson.toJson(saveList));
	}

	private void initData() {
		List<Security> oldShareList = getOldData();
		// The null and size check keeps the empty history when nothing is stored; the stored JSON
		// is parsed a second time on the next line.
		if (oldShareList != null && oldShareList.size() > 0) {
			listHistory.clear();
			listHistory.addAll(getOldData());
		}
		mAdapter.setDate(listHistory);
	}

	@Override
	public void onResume() {
		super.onResume();
		// For guests, getLocalData sets guestWatchLoaded only when its request returns rows; with
		// no stored symbols the flag is set here directly, so an empty list may be saved.
		if (share.getFirstOpen()) {
			List<SysbolMeg> sList = getWatchData();
			if (sList != null && sList.size() > 0) {
				sysList.clear();
				sysList.addAll(sList);
				getLocalData(sysList);
			} else {
				guestWatchLoaded = true;
				mWatchList.clear();
				mAdapter.notifyDataSetChanged();
			}
		} else {
			getWatchList();
		}
	}

	private List<Security> getOldData() {

		Gson gson = new Gson();

		return gson.fromJson(share.getWatchHistoryList(),
				new TypeToken<List<Security>>() {
				}.getType());
	}

	/**
	 * Joins the symbols into one comma-separated parameter, for example 600000 and 000001 become
	 * "600000,000001", and asks for their quote rows. In the callback, mWatchList is replaced only
	 * when the result is non-empty, so an empty or failed reply keeps the previous list and flag.
	 */
	private void getLocalData(List<SysbolMeg> sysList) {
		String symbol = "";
		for (SysbolMeg security : sysList) {
			if ("".equals(symbol)) {
				symbol = security.getSysbol();
			} else {
				symbol = symbol + "," + security.getSysbol();
			}
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("symbol", symbol.trim()));
		AsyncTaskMethodUtil.getInstances(mContext).getLocalData(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					public void dataCallBack(Object result,
							String errorMessage) {
						if (result != null) {
							WhactStocktListEntiyUnLogin whactStocktListEntiy = (WhactStocktListEntiyUnLogin) result;
							if (whactStocktListEntiy != null) {
								whactStocktListEntiy.getObject();
								if (whactStocktListEntiy != null
										&& whactStocktListEntiy.getObject() != null
										&& whactStocktListEntiy.getObject()
												.size() > 0) {
									mWatchList.clear();
									mWatchList.addAll(whactStocktListEntiy
											.getObject());
									guestWatchLoaded = true;
									mAdapter.notifyDataSetChanged();
									if (mAdapterForDao != null) {
										mAdapterForDao.notifyDataSetChanged();
									}
								}
							}
						}

					}
				});

	}

	private List<SysbolMeg> getWatchData() {
		Gson gson = new Gson();

		return gson.fromJson(share.getWatchList(),
				new TypeToken<List<SysbolMeg>>() {
				}.getType());
	}

	protected void initViews() {
		sysList = new ArrayList<SysbolMeg>();

		win_right_middletwo = (ImageView) findViewById(R.id.win_right_middletwo);
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		listViewDao = (ListView) findViewById(R.id.listViewTwo);
		// 搜索历史控件
		HistoryListView = (ListView) findViewById(R.id.createRblAssetsList);
		mAdapter = new SelectStockAdapter(mContext, listHistory, this);
		HistoryListView.setAdapter(mAdapter);
		win_right_middle_icon = (ImageView) findViewById(R.id.win_right_middle_icon);
		clearImageView = (ImageView) findViewById(R.id.textview_clear);
		addSecTxt = (EditText) findViewById(R.id.addSecTxt);
		keyboardUtil = new KeyboardUtil(this, this, addSecTxt);
		// 屏蔽系统软键盘，使用自定义键盘
		if (Build.VERSION.SDK_INT <= 10) {
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {
			mActivity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				// Looked up by reflection, so a platform without the method throws, and the
				// exception is only printed.
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(addSecTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		addSecTxt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Each change opens a SecurityDB and builds a new SelectStockAdapterTwo, so
				// mAdapterForDao always points at the latest result list.
				SecurityDB secDb = new SecurityDB(mActivity);
				String str = addSecTxt.getText().toString();
				if (str != null && !str.equals("")) {
					select_layout.setVisibility(View.GONE);
					listViewDao.setVisibility(View.VISIBLE);
					// Matches the text by symbol and keys, with arguments 0 and 15.
					mListForDao = secDb.getSecListPageBySymbolAndKeys(str, 0,
							15);
					mAdapterForDao = new SelectStockAdapterTwo(mActivity,
							mListForDao, MySelectStockActivity.this);
					listViewDao.setAdapter(mAdapterForDao);
					if (mAdapterForDao != null)
						mAdapterForDao.notifyDataSetChanged();
					mAdapter.notifyDataSetChanged();
				} else {
					// Empty text switches back from the results list to the history layout.
					select_layout.setVisibility(View.VISIBLE);
					listViewDao.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}

			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {

			}
		});
		addSecTxt.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				keyboardUtil.showKeyboard();
				// Returning false lets the EditText still handle the touch itself, for focus and
				// cursor placement.
				return false;
			}
		});

	}

	@Override
	protected void initEvents() {

		HistoryListView.setOnItemClickListener(this);

		clearImageView.setOnClickListener(this);
		if (leftIconImg != null)
			leftIconImg.setOnClickListener(this);
		// A tap on a search result moves it to the top of the history and opens its details; it
		// does not add it to the watch list.
		listViewDao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Security security = mAdapterForDao.getItem(arg2);
				addStock(security);
				startDetailsAcitivity(security);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A tap on a history entry opens the details screen but leaves the history order as it is.
		Security security = (Security) arg0.getItemAtPosition(arg2);
		startDetailsAcitivity(security);
	}

	/**
	 * 获取自选股
	 */
	public void getWatchList() {
		// Sent with no parameters. A reply whose list is empty leaves mWatchList unchanged;
		// otherwise the list is replaced and each symbol is logged.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(mContext).getWatchList(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					public void dataCallBack(Object result,
							String errorMessage) {
						if (result != null) {
							WhactStocktListEntiy whactStocktListEntiy = (WhactStocktListEntiy) result;
							if (whactStocktListEntiy != null) {
								if (whactStocktListEntiy.getObject() != null
										&& whactStocktListEntiy.getObject()
												.getList().size() > 0) {
									mWatchList.clear();
									mWatchList
											.addAll(whactStocktListEntiy
													.getObject().getList());
									for (int i = 0; i < mWatchList.size(); i++) {
										Logger.w("mWatchList", mWatchList
												.get(i).getSymbol());

									}
									mAdapter.notifyDataSetChanged();
									if (mAdapterForDao != null) {
										mAdapterForDao
												.notifyDataSetChanged();
									}
								}
							}

						}

					}
				});
	}

	/**
	 * 添加自选股
	 * 
	 * @param security
	 */
	public void addWatchList(final Security security) {

		// Guests change only local state; logged-in users call the server first and update the UI
		// only when the reply code is 0.
		if (share.getFirstOpen()) {
			// 游客
			addStockForUI(security);

		} else {

			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("symbol", security
					.getSymbol()));
			AsyncTaskMethodUtil.getInstances(mContext).addSingleWatch(
					mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

						public void dataCallBack(Object result) {
							if (result != null) {
								Integer integer = (Integer) result;
								// A null result shows no toast; any non-zero code shows the
								// failure toast.
								if (result != null && integer == 0) {
									addStockForUI(security);
									Toast.makeText(mContext, "添加成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "添加失败",
											Toast.LENGTH_SHORT).show();
								}
							}

						}

					});
		}
	}

	/**
	 * 删除自选股
	 * 
	 * @param security
	 */
	public void delWatchList(final Security security) {
		// Same pattern as addWatchList: a local change for guests, and for logged-in users a
		// server call whose code 0 means success.
		if (share.getFirstOpen()) {
			delStockForUI(security);
		} else {
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("symbol", security
					.getSymbol()));
			AsyncTaskMethodUtil.getInstances(mContext).deleteWatch(mContext,
					requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
						public void dataCallBack(Object result) {
							if (result != null) {
								Integer integer = (Integer) result;
								if (result != null && integer == 0) {
									delStockForUI(security);
									Toast.makeText(mContext, "删除成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "删除失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
	}

	/**
	 * 更改UI以及本地标识
	 */
	private void delStockForUI(Security security) {

		if (share.getFirstOpen()) {
			// Removes the entry by Security equality; the stored symbols are then filtered by
			// symbol string separately.
			mWatchList.remove(security);
			List<SysbolMeg> sysList = new ArrayList<SysbolMeg>();
			List<SysbolMeg> sList = getWatchData();
			if (sList != null && sList.size() > 0) {
				for (int i = 0; i < sList.size(); i++) {
					// i-- makes the loop recheck the current index after a removal, so repeated
					// copies of the same symbol are all dropped.
					if (security.getSymbol().equals(sList.get(i).getSysbol())) {
						sList.remove(i);
						i--;
					}
				}
				sysList.addAll(sList);
				// Requests quotes for the remaining symbols to rebuild mWatchList; preferences are
				// written only later, by saveWatchData on pause.
				getLocalData(sysList);

			}

		} else {
			// Logged-in users reload the whole watch list from the server rather than editing it
			// locally.
			getWatchList();
		}
		mAdapter.notifyDataSetChanged();
		if (mAdapterForDao != null) {
			mAdapterForDao.notifyDataSetChanged();
		}

	}

	private void saveWatchData() throws NullPointerException {
		Gson mGson = new Gson();
		sysbolList.clear();
		// Only the symbol of each watch-list entry is stored, and onResume rebuilds the full rows
		// from these symbols through getLocalData.
		for (final Security security : mWatchList) {
			SysbolMeg sysbolMeg = new SysbolMeg();
			sysbolMeg.setSysbol(security.getSymbol());
			sysbolList.add(sysbolMeg);
		}
		String olddata = mGson.toJson(sysbolList);
		Logger.w("保存在本地的数据", olddata);
		share.setWatchList(olddata);
	}

	/**
	 * 判断是否存在于自选股集合内
	 * 
	 * @param symbol
	 * @param isNeddUpdate
	 * @return 存在 true 不存在 false
	 */
	public Boolean isSymbalExistsForSelect(String symbol, boolean isNeddUpdate) {
		// Linear search by symbol. When isNeddUpdate is set, the match is removed and inserted
		// again at the same index, so the order stays the same.
		if (mWatchList != null && mWatchList.size() > 0) {
			for (int i = 0; i < mWatchList.size(); i++) {
				Security security = mWatchList.get(i);
				if (null != security && security.getSymbol().equals(symbol)) {
					if (isNeddUpdate) {
						Security sec = security;
						mWatchList.remove(i);
						mWatchList.add(i, sec);
					}
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back first hides the custom keyboard if it is open, and only a second press closes the
		// screen; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardUtil.isShowing()) {
				keyboardUtil.hideKeyboard();
			} else {
				finish();
			}
			System.out.println("按下了back键   onKeyDown()");
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 刷新UI：更新搜索历史并添加到自选股
	 * 
	 * @param security
	 */
	private void addStockForUI(Security security) {
		// If the symbol is already in the history, isSymbalExists moves it to the top; if it is
		// not, the stock is inserted at index 0.
		if (!isSymbalExists(security.getSymbol(), true)) {
			listHistory.remove(security);
			listHistory.add(0, security);
		}
		// Appended with no duplicate check. Logged-in users then reload the list from the server,
		// while guests also record the symbol in sysList.
		mWatchList.add(security);
		if (!share.getFirstOpen()) {
			getWatchList();
		} else {
			SysbolMeg sysbolMeg = new SysbolMeg();
			sysbolMeg.setSysbol(security.getSymbol());
			sysList.add(sysbolMeg);
		}

		mAdapter.notifyDataSetChanged();
		if (mAdapterForDao != null) {
			mAdapterForDao.notifyDataSetChanged();
		}
	}

	/**
	 * 添加到搜索历史（置顶）
	 * 
	 * @param security
	 */
	private void addStock(Security security) {
		if (!isSymbalExists(security.getSymbol(), true)) {
			listHistory.remove(security);
			listHistory.add(0, security);
		}
	}

	/**
	 * Matches by symbol string. With isNeddUpdate, a match moves to index 0: history A, B, C with
	 * symbol C becomes C, A, B.
	 */
	public Boolean isSymbalExists(String symbol, boolean isNeddUpdate) {
		for (int i = 0; i < listHistory.size(); i++) {
			if (listHistory.get(i).getSymbol().equals(symbol)) {
				if (isNeddUpdate) {
					Security sec = listHistory.get(i);
					listHistory.remove(i);
					listHistory.add(0, sec);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 跳转到个股详情页
	 * 
	 * @param security
	 */
	private void startDetailsAcitivity(Security security) {
		Intent intent = new Intent();
		intent.setClass(mActivity, StockDetailsActivity.class);
		Bundle bundle = new Bundle();
		// The whole Security goes into the bundle as a Serializable under the key "symbol", so
		// Security must stay serializable for this to work.
		bundle.putSerializable("symbol", security);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
