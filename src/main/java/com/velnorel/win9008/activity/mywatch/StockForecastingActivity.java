/*
 * Lets the user find a stock and open ForecastDetailsActivity for it, either by searching or from
 * a history of stocks opened before. Typing into addSecTxt queries SecurityDB on each change and
 * fills a second list. Picking a search result opens the details and appends the stock to the
 * history list. Picking a history entry only opens the details. The history is read from
 * SharePreferenceUtil as JSON in initData and written back in onPause and onResume, and
 * KeyboardUtil supplies an in-app keyboard in place of the system one.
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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.StockForecastingAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 预测 主控制器类
 */
public class StockForecastingActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Context mContext;

	private Activity mActivity;

	private ImageView win_right_middle_icon;

	private ImageView win_right_middle_two;

	private ImageView textview_clear;

	private EditText addSecTxt;

	private ListView listViewDao;

	/**
	 * Current search results. Each text change replaces this list and builds a new adapter over
	 * it.
	 */
	private List<Security> mListForDao = new ArrayList<Security>();

	private ListView listView;

	/**
	 * Viewed-stock history, persisted as JSON. At most the last 50 entries are saved.
	 */
	private List<Security> listHistory = new ArrayList<Security>();

	private StockForecastingAdapter mAdapter;

	private StockForecastingAdapter mAdapterForDao;

	private SharePreferenceUtil share;

	// 显示和隐藏键盘类
	private KeyboardUtil keyboardUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_foreceting);
		mContext = this;
		mActivity = this;
		// Both the history read and the history write go through this store, named
		// "win9008LocalCache".
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		initTitleByString(mContext.getResources().getString(R.string.stock_fore_title), NO_STRING, 0, -1,
				-1);
		initViews();
		initEvents();

		initData();
	}

	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.textview_clear:
			// Clears only the in-memory history. The stored copy is overwritten with the empty
			// list at the next saveOldData call.
			listHistory.clear();
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}


	public void onPause() {
		super.onPause();
		// The history is saved each time the screen leaves the foreground, so additions and clears
		// persist.
		saveOldData();
	};


	public void onResume() {
		super.onResume();
		// Saving on resume as well writes the current in-memory history, which initData has
		// already loaded.
		saveOldData();
	}


	protected void initViews() {
		textview_clear = (ImageView) findViewById(R.id.textview_clear);

		listView = (ListView) findViewById(R.id.listView);

		win_right_middle_two = (ImageView) findViewById(R.id.win_right_middle_two);

		listViewDao = (ListView) findViewById(R.id.listViewTwo);

		mAdapter = new StockForecastingAdapter(mActivity, listHistory, this);
		listView.setAdapter(mAdapter);

		addSecTxt = (EditText) findViewById(R.id.addSecTxt);

		win_right_middle_icon = (ImageView) findViewById(R.id.win_right_middle_icon);

		keyboardUtil = new KeyboardUtil(StockForecastingActivity.this, this, addSecTxt);

		// Keeps the system soft keyboard from appearing for the field. On API 10 and below the
		// input type is set to TYPE_NULL. On newer versions soft input is hidden and
		// setShowSoftInputOnFocus(false) is invoked by reflection.
		if (Build.VERSION.SDK_INT <= 10) {
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {
			mActivity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(addSecTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		addSecTxt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every text change. An empty field hides the results list, and any other
				// text runs a new database query and a new adapter.
				SecurityDB secDb = new SecurityDB(mActivity);
				String str = addSecTxt.getText().toString();
				if (str == null || str.equals("")) {
					listViewDao.setVisibility(View.GONE);
				} else {
					listViewDao.setVisibility(View.VISIBLE);

					// Looks up matches for the typed text with the arguments 0 and 15.
					mListForDao = secDb.getSecListPageBySymbolAndKeys(str, 0, 15);

					mAdapterForDao = new StockForecastingAdapter(mActivity, mListForDao, StockForecastingActivity.this);
					listViewDao.setAdapter(mAdapterForDao);
					mAdapterForDao.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// 软键盘触摸监听事件
		addSecTxt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still handle the touch itself (focus, cursor)
				// after the custom keyboard is shown.
				keyboardUtil.showKeyboard();
				return false;
			}
		});

	}

	
	protected void initEvents() {
		textview_clear.setOnClickListener(this);
		if (leftIconImg != null) {
			leftIconImg.setOnClickListener(this);
		}
		listViewDao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A search hit opens the details, is added to history if its symbol is new, and
				// the custom keyboard is closed.
				Security security = mAdapterForDao.getItem(position);
				startDetailsAcitivity(security);
				addStock(security);
				keyboardUtil.hideKeyboard();
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Security security = mAdapter.getItem(position);
				startDetailsAcitivity(security);
			}
		});
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes the custom keyboard when it is showing, and only finishes the screen
		// otherwise. Both cases return false, and all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardUtil.isShowing()) {
				keyboardUtil.hideKeyboard();
			} else {
				finish();// 关闭Activity
			}
			flag = false;
			System.out.println("按下了back键   onKeyDown()");
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	};

	/**
	 * 启动详细页面
	 * */
	private void startDetailsAcitivity(Security security) {
		Intent intent = new Intent();
		intent.setClass(mActivity, ForecastDetailsActivity.class);
		Bundle bundle = new Bundle();
		// The whole Security object travels as a Serializable under the key "symbol".
		bundle.putSerializable("symbol", security);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 更新历史数据
	 * */
	private void saveOldData() throws NullPointerException {
		// Saves only the last 50 entries. addStock appends at the end, so with 70 entries the
		// oldest 20 are not saved.
		List<Security> saveList = new ArrayList<Security>();
		int saveSize = 50;
		// With 30 entries saveSize becomes 30 and the loop copies indexes 0 to 29, so all are
		// saved.
		if (listHistory.size() < 50) {
			saveSize = listHistory.size();
		}
		for (int i = listHistory.size() - saveSize; i < listHistory.size(); i++) {
			saveList.add(listHistory.get(i));
		}
		Gson mGson = new Gson();
		share.setForeHistoryList(mGson.toJson(saveList));
	}

	/**
	* 判断是否存在
	* */
	public Boolean isSymbalExists(String symbol) {
		for (int i = 0; i < listHistory.size(); i++) {
			if (listHistory.get(i).getSymbol().equals(symbol)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 加入历史记录
	 * */
	private void addStock(Security security) {
		// Matching is by symbol only. A stock already in the history keeps its old position and is
		// not moved to the end.
		if (!isSymbalExists(security.getSymbol())) {
			listHistory.add(security);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取历史数据
	 * */
	@SuppressWarnings("serial")
	private List<Security> getOldData() {
		Gson gson = new Gson();
		// The stored JSON is turned back into a list of Security through a TypeToken so Gson keeps
		// the element type.
		return gson.fromJson(share.getForeHistoryList(), new TypeToken<List<Security>>() {
		}.getType());
	}

	/**
	 * 初使化数据
	 * */
	private void initData() {
		List<Security> oldShareList = getOldData();
		// Stored data replaces the history only when it holds at least one entry. Otherwise the
		// history stays as it is before the adapter is given the list.
		if (oldShareList != null && oldShareList.size() > 0) {
			listHistory.clear();
			listHistory.addAll(getOldData());
		}
		mAdapter.setDate(listHistory);
	}

}
