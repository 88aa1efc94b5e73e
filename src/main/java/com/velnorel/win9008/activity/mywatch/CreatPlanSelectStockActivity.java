/*
 * Lets the user search for stocks and pick them, keeping a search history and a watch list that is
 * handed back to the caller. The caller passes securityList in the intent, and the back key or
 * left icon returns it with RESULTCODE. The history is stored as JSON in shared preferences: it is
 * loaded in initData and saved on every pause, up to 50 entries. Typing into addSecTxt uses a
 * custom KeyboardUtil keyboard and queries SecurityDB. Matches show in a second list, which
 * replaces the history block while the text is non-empty.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.CreatPlanSelectStockAdapter;
import com.velnorel.win9008.adapter.CreatPlanSelectStockAdapterTwo;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CreatPlanSelectStockActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Watch list received from the caller and returned to it on exit; addWatchList and
	 * delWatchList change it.
	 */
	private List<Security> securityList;
	private ListView HistoryListView, listViewDao;
	/**
	 * Search history shown in HistoryListView, newest first. saveOldData persists it and initData
	 * restores it.
	 */
	private List<Security> listHistory = new ArrayList<Security>();
	private List<Security> mListForDao = new ArrayList<Security>();
	private CreatPlanSelectStockAdapter mAdapter;
	private CreatPlanSelectStockAdapterTwo mAdapterForDao;
	private LinearLayout select_layout;
	private ImageView clearImageView;
	private Activity mActivity;
	private Context mContext;
	/**
	 * Result code set on the intent that carries securityList back to the caller.
	 */
	public static int RESULTCODE = 0;
	private EditText addSecTxt;
	private KeyboardUtil keyboardUtil = null;
	private SharePreferenceUtil share;
	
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
		securityList = new ArrayList<Security>();
		// The empty list is replaced by the extra, and if the extra is absent securityList becomes
		// null. initViews must run before initData, because initData uses the mAdapter created
		// there.
		securityList = (List<Security>) getIntent().getSerializableExtra(
				"securityList");
		initViews();
		initData();
		initEvents();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_clear:
			listHistory.clear();
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.win_left_icon:
			Intent intent = new Intent();
			intent.putExtra("securityList", (Serializable) securityList);
			setResult(RESULTCODE, intent);
			finish();
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// History is written on every pause, so it is kept even if the activity is destroyed
		// later.
		saveOldData();
	}
	
	private void saveOldData() throws NullPointerException {
		// At most the first 50 history entries are saved. With 70 entries the 50 at the front are
		// kept; with 12 entries all 12 are kept.
		int saveSize = 50;
		List<Security> saveList = new ArrayList<Security>();
		if (listHistory.size() < 50)
			saveSize = listHistory.size();
		for (int i = 0; i < saveSize; i++) {
			saveList.add(listHistory.get(i));
		}
		Gson mGson = new Gson();
		share.setSerchListList(mGson.toJson(saveList));
	}
	
	private void initData() {
		List<Security> oldShareList = getOldData();
		// A null or empty stored list leaves listHistory untouched.
		if (oldShareList != null && oldShareList.size() > 0) {
			listHistory.clear();
			listHistory.addAll(getOldData());
		}
		mAdapter.setDate(listHistory);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private List<Security> getOldData() {
		Gson gson = new Gson();
		return gson.fromJson(share.getSerchList(),
				new TypeToken<List<Security>>() {
				}.getType());
	}
	
	@Override
	protected void initViews() {
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		listViewDao = (ListView) findViewById(R.id.listViewTwo);
		HistoryListView = (ListView) findViewById(R.id.createRblAssetsList);
		mAdapter = new CreatPlanSelectStockAdapter(mContext, listHistory, this);
		HistoryListView.setAdapter(mAdapter);
		clearImageView = (ImageView) findViewById(R.id.textview_clear);
		
		addSecTxt = (EditText) findViewById(R.id.addSecTxt);
		
		keyboardUtil = new KeyboardUtil(mActivity, CreatPlanSelectStockActivity.this, addSecTxt);
		
		// 关闭软键盘
		if (Build.VERSION.SDK_INT <= 10) {
			// On API level 10 and below the field gets no input type, so the soft keyboard does
			// not open for it.
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {
			// Newer versions hide the soft keyboard and call setShowSoftInputOnFocus(false)
			// reflectively, so only the KeyboardUtil keyboard is used. If that call fails, the
			// exception is only printed.
			mActivity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
		addSecTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change queries SecurityDB with arguments 0 and 15 and installs a new
				// adapter for the matches. Empty text hides the results and shows the history
				// block again.
				SecurityDB secDb = new SecurityDB(mActivity);
				
				String text = addSecTxt.getText().toString();
				if (text != null && !text.equals("")) {
					select_layout.setVisibility(View.GONE);
					listViewDao.setVisibility(View.VISIBLE);
					mListForDao = secDb.getSecListPageBySymbolAndKeys(text, 0,15);
					
					mAdapterForDao = new CreatPlanSelectStockAdapterTwo(
							mActivity, mListForDao, CreatPlanSelectStockActivity.this);
					listViewDao.setAdapter(mAdapterForDao);
					if (mAdapterForDao != null) {
						mAdapterForDao.notifyDataSetChanged();
					}
					mAdapter.notifyDataSetChanged();
				} else {
					select_layout.setVisibility(View.VISIBLE);
					listViewDao.setVisibility(View.GONE);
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
				keyboardUtil.showKeyboard();
				// Returning false lets the EditText still handle the touch after the custom
				// keyboard is shown.
				return false;
			}
		});
	}
	
	@Override
	protected void initEvents() {
		HistoryListView.setOnItemClickListener(this);
		clearImageView.setOnClickListener(this);
		// Tapping the left icon returns securityList the same way the back key does in onKeyDown.
		if (leftIconImg != null) {
			leftIconImg.setOnClickListener(this);
		}
		listViewDao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A search hit is recorded in history, or moved to the front if it is already
				// there, before its details open. Tapping a history row in onItemClick only opens
				// details.
				Security security = mAdapterForDao.getItem(position);
				addStock(security);
				startDetailsAcitivity(security);
			}
			
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Security security = (Security) parent.getItemAtPosition(position);
		startDetailsAcitivity(security);
	}
	
	public void addWatchList(Security security) {
		addStockForUI(security);
	}
	
	public void delWatchList(Security security) {
		// Only the first entry with the same symbol is removed. The break also matters because the
		// for-each iterator must not advance after the list has been changed.
		for (Security mSecurity : securityList) {
			if (mSecurity.getSymbol().equals(security.getSymbol())) {
				securityList.remove(mSecurity);
				break;
			}
		}
		delStockForUI(security);
	}
	
	private void delStockForUI(Security security) {
		// Both adapters are refreshed. The search adapter exists only after the first search,
		// hence the null check.
		mAdapter.notifyDataSetChanged();
		if (mAdapterForDao != null) {
			mAdapterForDao.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns whether symbol is in securityList; a null or empty list gives false. With
	 * isNeddUpdate the match is removed and put back at the same index, so the order does not
	 * change.
	 */
	public Boolean isSymbalExistsForSelect(String symbol, boolean isNeddUpdate) {
		
		if (securityList != null && securityList.size() > 0) {
			for (int i = 0; i < securityList.size(); i++) {
				Security security = securityList.get(i);
				if (security != null && security.getSymbol().equals(symbol)) {
					if (isNeddUpdate) {
						Security sec = securityList.get(i);
						securityList.remove(i);
						securityList.add(i, sec);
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
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes the custom keyboard if it is showing. Only the next back returns
			// securityList with RESULTCODE and finishes. The back key always reports false, and
			// other keys go to the superclass.
			if (keyboardUtil.isShowing()) {
				keyboardUtil.hideKeyboard();
			} else {
				Intent intent = new Intent();
				intent.putExtra("securityList", (Serializable) securityList);
				setResult(RESULTCODE, intent);
				finish();
			}
			flag = false;
			System.out.println("按下了back键   onKeyDown()");
			break;
		
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	
	}
	
	private void addStockForUI(Security security) {
		// Example: with history [A, B, C], adding B moves B to the front, giving [B, A, C]. Adding
		// D instead inserts it, giving [D, A, B, C]. The security is appended to securityList in
		// either case.
		if (!isSymbalExists(security.getSymbol(), true)) {
			listHistory.remove(security);
			listHistory.add(0, security);
		}
		
		securityList.add(security);
		// 更新视图
		mAdapter.notifyDataSetChanged();
		if (mAdapterForDao != null) {
			mAdapterForDao.notifyDataSetChanged();
		}
	}
	
	private void addStock(Security security) {
		if (!isSymbalExists(security.getSymbol(), true)) {
			listHistory.add(0, security);
		}
	}
	
	public Boolean isSymbalExists(String symbol, boolean isNeddUpdate) {
		
		// Linear search by symbol. With isNeddUpdate a match moves to index 0, which is how
		// repeated picks reach the top of the history.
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
	
	private void startDetailsAcitivity(Security security) {
		Intent intent = new Intent();
		intent.setClass(mActivity, StockDetailsActivity.class);
		Bundle bundle = new Bundle();
		// The whole Security object is passed under the key symbol.
		bundle.putSerializable("symbol", security);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
