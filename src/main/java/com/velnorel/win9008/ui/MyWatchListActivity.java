/*
 * Keeps a watch list in sync with the app server and shows live quotes for it. GetMyWatchList
 * replaces myWatchListData from the server. An autocomplete pick is saved through AddMyWatchList
 * and inserted at the top. Every refresh source (the DO_REFRESH message, pull-to-refresh, a
 * finished list load, a finished add) launches a GetSymbolPrice task. That task copies the list on
 * the UI thread, writes prices into the shared Security objects and the index string fields in the
 * background, then formats the index labels and redraws the adapter on the UI thread.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.portfolio.CreatePlanActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.adapter.TradeSecCursorAdpter;
import com.velnorel.win9008.adapter.MyWatchListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.XListView;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.NumberFormat;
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
 * Watch-list screen. It loads the user's list from the server, lets the user add securities
 * through the autocomplete field, and refreshes quotes for five indices plus every listed symbol
 * every 10 seconds; onPause removes the callback and onResume posts it again.
 */
public class MyWatchListActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private LinearLayout backBtn;
	private LinearLayout ll_reload_btn;
	public TextView appTitle;
	private LinearLayout ll_createPlan;
	/**
	 * Created in onCreate before initViews runs, because AddMyWatchList shows and dismisses it
	 * from its own callbacks.
	 */
	protected FlippingLoadingDialog mLoadingDialog;
	private XListView myWatchListView;
	private BaseAdapter myWatchListAdapter;
	private ProgressBar myWatchListLoadding;
	private AutoCompleteTextView addSecTxt;
	private TradeSecCursorAdpter addSecCursorAdpter;

	/**
	 * Drives the in-app keyboard bound to addSecTxt; the system soft keyboard is suppressed for
	 * that field in initViews.
	 */
	private KeyboardUtil keyboardUtil = null;
	private static final int DO_REFRESH = 1;
	/**
	 * Despite its type, after its first start it is used only as a Runnable that the handler
	 * re-posts every 10 seconds; removeCallbacks and post in the lifecycle methods key on this
	 * exact object.
	 */
	private Thread currentThread = null;
	/**
	 * Set only by onPause, so onResume restarts the refresh chain only after a pause that actually
	 * removed it.
	 */
	private boolean refreshPaused = false;
	Message message = null;
	/**
	 * Shared by the adapter, the add and reload paths and GetSymbolPrice; it is mutated only on
	 * the UI thread, and background work reads a copy.
	 */
	private List<Security> myWatchListData = new ArrayList<Security>();

	/**
	 * For each index, the value label shows the current price and the point label shows the
	 * percent and absolute change.
	 */
	private TextView shPointValueLabel, shValueLabel, szPointValueLabel,
			szValueLabel, hs300PointValueLabel, hs300ValueLabel,
			sz399101ValueLabel, sz399101PointValueLabel, sz399006ValueLabel,
			sz399006PointValueLabel;

	/**
	 * Text forms of floats written by GetSymbolPrice.doInBackground and parsed back with
	 * Float.parseFloat in onPostExecute; null until the first quote pass that includes that index.
	 */
	private String shValue, shGain, shGainValue;
	private String szValue, szGain, szGainValue;
	private String hs300Value, hs300Gain, hs300GainValue;
	private String sz399101Value, sz399101Gain, sz399101GainValue;
	private String sz399006Value, sz399006Gain, sz399006GainValue;

	/**
	 * Bound to the looper of the thread that constructs the activity (the main thread), so
	 * handleMessage and the re-posted refresh Runnable both run on it, where AsyncTask.execute
	 * must be called.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_REFRESH:
				Logger.w("MyWachListActivity", "获取价格线程-----------");
				new GetSymbolPrice().execute();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before initViews, because initViews can already start tasks that use this dialog.
		mLoadingDialog = new FlippingLoadingDialog(MyWatchListActivity.this,
				getString(R.string.request_server_label));
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.my_portfolio_fragment);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		ll_reload_btn = (LinearLayout) findViewById(R.id.ll_reload_btn);
		ll_createPlan = (LinearLayout) findViewById(R.id.ll_createPlan);
		myWatchListLoadding = (ProgressBar) findViewById(R.id.myWatchListLoadding);
		myWatchListView = (XListView) findViewById(R.id.myWatchListView);
		// Pull-to-refresh on the list calls onRefresh, which only refetches prices.
		myWatchListView.setXListViewListener(this);

		View lineView = LayoutInflater.from(this).inflate(
				R.layout.my_watch_listview_footer_line, null);
		myWatchListView.addFooterView(lineView);
		myWatchListView.hideFooter();
		myWatchListAdapter = new MyWatchListAdapter(this, myWatchListData);
		myWatchListView.setAdapter(myWatchListAdapter);

		addSecTxt = (AutoCompleteTextView) findViewById(R.id.addSecTxt);
		keyboardUtil = new KeyboardUtil(MyWatchListActivity.this,
				MyWatchListActivity.this, addSecTxt);

		// On API 10 and lower, TYPE_NULL stops the system keyboard; newer versions keep normal
		// input but hide the system keyboard through the window flag and
		// setShowSoftInputOnFocus(false), so only keyboardUtil's keyboard appears.
		if (Build.VERSION.SDK_INT <= 10) {
			addSecTxt.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				// Looked up by reflection; if the method is missing or the call fails, the
				// exception is printed and the field keeps the default soft-input behaviour.
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(addSecTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Suggestions start after a single typed character.
		addSecTxt.setThreshold(1);
		addSecCursorAdpter = new TradeSecCursorAdpter(this, null, 2);
		addSecTxt.setAdapter(addSecCursorAdpter);
		addSecTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Without a login, returnLogin opens the login screen and the add does not go ahead.
				if (HttpClientHelper.cookieStore == null) {
					returnLogin();
					return;
				}
				// Reads the text the field holds after the selection and clears it at once, so the
				// next search starts empty.
				String symbol = addSecTxt.getText().toString();
				addSecTxt.setText("");
				// isSymbalExists also moves an existing entry to the front; the else branch only
				// redraws and scrolls to that front row, with no server call.
				if (!isSymbalExists(symbol)) {
					SecurityDB secDb = new SecurityDB(MyWatchListActivity.this);
					Security sec = secDb.getSecBySymbol(symbol);
					new AddMyWatchList(sec).execute();
				} else {
					myWatchListAdapter.notifyDataSetChanged();
					myWatchListView.setSelection(0);
				}
				keyboardUtil.hideKeyboard();
			}
		});

		// Returning false lets the default touch handling (focus, cursor placement) still run
		// after the custom keyboard is shown.
		addSecTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardUtil.showKeyboard();
				return false;
			}
		});

		shValueLabel = (TextView) findViewById(R.id.shValueLabel);
		shPointValueLabel = (TextView) findViewById(R.id.shPointValueLabel);

		szValueLabel = (TextView) findViewById(R.id.szValueLabel);
		szPointValueLabel = (TextView) findViewById(R.id.szPointValueLabel);

		hs300ValueLabel = (TextView) findViewById(R.id.hs300ValueLabel);
		hs300PointValueLabel = (TextView) findViewById(R.id.hs300PointValueLabel);

		sz399101ValueLabel = (TextView) findViewById(R.id.sz399101ValueLabel);
		sz399101PointValueLabel = (TextView) findViewById(R.id.sz399101PointValueLabel);

		sz399006ValueLabel = (TextView) findViewById(R.id.sz399006ValueLabel);
		sz399006PointValueLabel = (TextView) findViewById(R.id.sz399006PointValueLabel);
		
		// The list load and the refresh loop start together; until the list arrives, refreshes
		// request only the five index symbols.
		new GetMyWatchList().execute();
		if(currentThread!=null){
			handler.postDelayed(currentThread, 10000);
		}else{
			// start() runs run() once on a new background thread; from then on postDelayed(this)
			// makes the handler run the same object on the main thread every 10 seconds, each run
			// sending DO_REFRESH.
			currentThread = new Thread() {
				public void run() {
					Map<String, Object> params = new HashMap<String, Object>();
					message = handler.obtainMessage(DO_REFRESH, params);
					handler.sendMessage(message);
					handler.postDelayed(this, 10000);
				}
			};
			currentThread.start();
		}
	}

	/**
	 * With no cookie store it shows a toast and opens LoginActivity with request code 100.
	 */
	private void returnLogin() {
		// Checked again here because AddMyWatchList also calls this on any failure; with a cookie
		// store present nothing happens.
		if (HttpClientHelper.cookieStore == null) {
			Toast.makeText(MyWatchListActivity.this, "请先登录", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(MyWatchListActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		ll_reload_btn.setOnClickListener(this);
		ll_createPlan.setOnClickListener(this);
	}

	/**
	 * Removes the pending refresh without setting refreshPaused, so a later onResume will not
	 * restart the chain.
	 */
	public void pause() {
		if (currentThread != null) {
			Logger.w("MyWachListActivity", "移除刷新线程-----------");
			handler.removeCallbacks(currentThread);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (currentThread != null) {
			Logger.w("MyWachListActivity", "移除刷新线程-----------");
			handler.removeCallbacks(currentThread);
			refreshPaused = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (refreshPaused && currentThread != null) {
			refreshPaused = false;
			// Removing first ensures only one refresh chain is queued; post then refreshes
			// immediately instead of waiting 10 seconds.
			handler.removeCallbacks(currentThread);
			handler.post(currentThread);
		}
	}

	/**
	 * Linear search by exact symbol; on a hit the entry is moved to index 0, e.g. [A, B, C] with
	 * symbol C becomes [C, A, B] and true is returned.
	 */
	private Boolean isSymbalExists(String symbol) {
		Boolean result = false;
		for (int i = 0; i < myWatchListData.size(); i++) {
			if (myWatchListData.get(i).getSymbol().equals(symbol)) {
				Security sec = myWatchListData.get(i);
				myWatchListData.remove(i);
				myWatchListData.add(0, sec);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Starts with the five fixed index codes and appends each listed symbol with a market prefix
	 * chosen by its first character: "600000" gives ",sh600000", and "000001" gives ",sz000001".
	 */
	private String GetSymbolListForPrice() {
		String symbolList = "sh000001,sh000300,sz399001,sz399101,sz399006";
		if (myWatchListData != null) {
			for (int i = 0; i < myWatchListData.size(); i++) {
				String symbol = myWatchListData.get(i).getSymbol();
				if (symbol.indexOf('6') == 0) {
					symbolList += ",sh" + symbol;
				} else {
					symbolList += ",sz" + symbol;
				}
			}
		}
		return symbolList;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh refetches prices only; the list itself is reloaded only by the reload
		// button.
		new GetSymbolPrice().execute();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.ll_reload_btn:
			// Reload button shown when the list load failed; it repeats the full load, which then
			// fetches prices.
			new GetMyWatchList().execute();
			break;
		case R.id.ll_createPlan:
			// An empty list only shows a toast; otherwise the list is handed to CreatePlanActivity
			// as a Serializable extra and this screen finishes.
			if (myWatchListData == null || myWatchListData.size() == 0) {
				Toast.makeText(MyWatchListActivity.this, "请先添加自选股！",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(MyWatchListActivity.this,
						CreatePlanActivity.class);
				intent.putExtra("secListData",
						(Serializable) (myWatchListData));
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Saves one security to the server watch list; only an errorCode of 0 yields status 1, and a
	 * JSON error or AppException yields null.
	 */
	public class AddMyWatchList extends AsyncTask<String, Void, Integer> {

		Security security;

		public AddMyWatchList(Security _security) {
			this.security = _security;
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			Integer returnStatus = null;
			String data = null;
			// The server is sent only the security id.
			String url = AppConfig.SERVER_HOST + "watch-list!save.do";
			JSONObject jsonObject;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("secId", security
					.getId().toString()));
			try {
				data = HttpClientHelper.getDataFromServer(
						MyWatchListActivity.this, url, params);
				jsonObject = new JSONObject(data);
				if (jsonObject.getInt("errorCode") == 0) {
					returnStatus = 1;// 成功
				}
			} catch (JSONException e) {
				
			}catch (AppException e) {
				returnStatus = null;
				e.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (data != null && data == 1) {
				Toast.makeText(MyWatchListActivity.this, R.string.add_suss_label,
						Toast.LENGTH_SHORT).show();

				// Old price fields are cleared so the new row renders without prices until the
				// GetSymbolPrice started below fills them in.
				security.setCurrPrice(null);
				security.setGain(null);
				security.setGainValue(null);
				myWatchListData.add(0, security);
				myWatchListAdapter.notifyDataSetChanged();
				new GetSymbolPrice().execute();
			} else {
				Toast.makeText(MyWatchListActivity.this, R.string.add_error_label,
						Toast.LENGTH_SHORT).show();
				// Any failure, including a non-zero errorCode, leads here; returnLogin acts only
				// when no cookie store exists.
				returnLogin();
			}
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(getString(R.string.add_label));
			mLoadingDialog.show();
		}
	}

	/**
	 * Fetches the raw watch-list response in the background; onPostExecute unwraps it with
	 * HttpClientHelper.jsonUtils and rebuilds myWatchListData.
	 */
	public class GetMyWatchList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String data = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST + "watch-list!getWatchlist.do";
			try {
				data = HttpClientHelper.getDataFromServer(
						MyWatchListActivity.this, url, params);
				Logger.w("我的自选列表：", data);
			} catch (AppException e) {
				data = null;
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			// A null jsonData hides the list and shows the reload button, and no price fetch
			// starts.
			myWatchListLoadding.setVisibility(View.GONE);
			String jsonData = HttpClientHelper.jsonUtils(
					MyWatchListActivity.this, data);
			if (jsonData != null) {
				try {
					JSONArray objectArr = new JSONArray(jsonData);
					// Cleared before parsing, so a parse error partway leaves only the entries
					// read so far; in that case the list view stays hidden from onPreExecute and
					// the reload button is shown.
					myWatchListData.clear();
					for (int i = 0; i < objectArr.length(); i++) {
						JSONObject item = objectArr.getJSONObject(i);
						Security security = new Security();
						security.setSymbol(item.getString("secSymbol"));
						security.setName(item.getString("secName"));
						security.setId(item.getInt("secId"));
						myWatchListData.add(security);
					}
					ll_reload_btn.setVisibility(View.GONE);
					myWatchListView.setVisibility(View.VISIBLE);
					myWatchListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					myWatchListAdapter.notifyDataSetChanged();
					ll_reload_btn.setVisibility(View.VISIBLE);
				}
				// Runs after success and after a parse error alike.
				new GetSymbolPrice().execute();
			} else {
				myWatchListView.setVisibility(View.GONE);
				ll_reload_btn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			myWatchListLoadding.setVisibility(View.VISIBLE);
			myWatchListView.setVisibility(View.GONE);
		}
	}

	/**
	 * One quote pass: the request lists the five indices plus each watch-list symbol, the response
	 * is split into entries on ';', and each entry updates either an index's string fields or the
	 * matching Security objects.
	 */
	public class GetSymbolPrice extends AsyncTask<String, Void, Integer> {

		/**
		 * A copy of the list holding the same Security objects, so price updates here show in the
		 * adapter while the UI thread may still change the live list.
		 */
		private List<Security> watchListSnapshot;
		private String symbolListForPrice;

		@Override
		protected Integer doInBackground(String... arg0) {
			Integer returnStatus = null;
			String url = "http://hq.sinajs.cn/list=";
			url += symbolListForPrice;
			try {
				String data = (String) HttpClientHelper.GetContentFromUrlByPostParams(url,
						new ArrayList<NameValuePair>()).get("data");
				if (data != null) {
					String[] secStrList = data.split(";");
					// The text after the last ';' is skipped; each earlier entry is split on ','
					// and its fields 3 and 2 are taken as current and previous price.
					for (int i = 0; i < secStrList.length - 1; i++) {
						String itemStr = secStrList[i];
						String[] itemArr = itemStr.split(",");
						String _symbol;
						Float _currPrice = 0f;
						Float _yestodayPrice = 0f;
						try {
							// The symbol is the eight characters just before the first '=', e.g.
							// an entry containing "sh600000=" yields "sh600000".
							_symbol = itemStr.substring(
									itemStr.indexOf("=") - 8,
									itemStr.indexOf("="));
							if (itemArr != null && itemArr.length > 4) {
								// Values failing the pattern, such as an empty or a negative
								// field, stay 0.
								if (itemArr[3] != null && !"".equals(itemArr[3])
										&& itemArr[3].matches("\\d+(.\\d+)?")) {
									_currPrice = Float.parseFloat(itemArr[3]);
								} else {
									_currPrice = 0f;
								}
								if (itemArr[2] != null && !"".equals(itemArr[2])
										&& itemArr[2].matches("\\d+(.\\d+)?")) {
									_yestodayPrice = Float
											.parseFloat(itemArr[2]);
								} else {
									_yestodayPrice = 0f;
								}
							}

						} catch (Exception ex) {
							// Any exception here (e.g. no '=' in the entry) ends the whole pass
							// with null, so no labels are redrawn for this tick.
							return returnStatus;
						}

						if (_symbol.equals("sh000001")) {
							shValue = _currPrice.toString();
							// Relative change as a fraction: 3100 now and 3000 before gives
							// (3100-3000)/3000 = 0.0333 and a point change of 100; a previous
							// price of 0 gives Infinity or NaN under float division.
							shGain = ((_currPrice - _yestodayPrice) / _yestodayPrice)
									+ "";
							shGainValue = (_currPrice - _yestodayPrice) + "";
						} else if (_symbol.equals("sh000300")) {
							hs300Value = _currPrice.toString();
							hs300Gain = ((_currPrice - _yestodayPrice) / _yestodayPrice)
									+ "";
							hs300GainValue = (_currPrice - _yestodayPrice) + "";
						} else if (_symbol.equals("sz399001")) {
							szValue = _currPrice.toString();
							szGain = ((_currPrice - _yestodayPrice) / _yestodayPrice)
									+ "";
							szGainValue = (_currPrice - _yestodayPrice) + "";
						} else if (_symbol.equals("sz399101")) {
							sz399101Value = _currPrice.toString();
							sz399101Gain = ((_currPrice - _yestodayPrice) / _yestodayPrice)
									+ "";
							sz399101GainValue = (_currPrice - _yestodayPrice)
									+ "";
						} else if (_symbol.equals("sz399006")) {
							sz399006Value = _currPrice.toString();
							sz399006Gain = ((_currPrice - _yestodayPrice) / _yestodayPrice)
									+ "";
							sz399006GainValue = (_currPrice - _yestodayPrice)
									+ "";
						} else {
							for (int j = 0; j < watchListSnapshot.size(); j++) {
								Security security = watchListSnapshot.get(j);
								// Substring test, so every snapshot security whose symbol occurs
								// within the eight-character code is updated, e.g. "600000" inside
								// "sh600000".
								if (_symbol.indexOf(security.getSymbol()) >= 0) {
									security.setCurrPrice(_currPrice);
									security.setGain((_currPrice - _yestodayPrice) / _yestodayPrice);
									security.setGainValue(_currPrice - _yestodayPrice);
									security.setLastPrice(_yestodayPrice);
								}
							}
						}
					}
					// Status 1 leads onPostExecute to parse all five index strings, so it is
					// returned only once each has been set by this pass or an earlier one.
					if (shGainValue != null && szGainValue != null && hs300GainValue != null
							&& sz399101GainValue != null && sz399006GainValue != null) {
						returnStatus = 1;
					}
				}

			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			if (myWatchListView != null) {
				// Ends the pull-to-refresh animation whatever the outcome.
				myWatchListView.stopRefresh();
				myWatchListView.stopLoadMore();
				myWatchListView
						.setRefreshTime(getString(R.string.default_updete_time));
			}

			if (data != null) {

				// Percent format with two fraction digits, e.g. 0.0123 becomes 1.23% (digits and
				// sign depend on the device locale).
				NumberFormat nf1 = NumberFormat.getPercentInstance();
				nf1.setMinimumFractionDigits(2);
				// Positive change prefixes both texts with '+', shows the up arrow and uses the
				// rise colour; negative relies on the number's own minus sign; zero recolours both
				// labels but leaves the point label's previous text.
				if (Float.parseFloat(shGainValue) > 0) {
					shPointValueLabel.setText("+"
							+ nf1.format(Float.parseFloat(shGain)) + "  +"
							+ String.format("%.2f ",
									Float.parseFloat(shGainValue)));
					shPointValueLabel.setTextColor(0xffff4200);
					shValueLabel.setTextColor(0xffff4200);
					shValueLabel.setText("↑ "
							+ String.format("%.2f ",
									Float.parseFloat(shValue)));
				} else if (Float.parseFloat(shGainValue) < 0) {
					shPointValueLabel.setText(nf1.format(Float
							.parseFloat(shGain))
							+ "  "
							+ String.format("%.2f ",
									Float.parseFloat(shGainValue)));
					shPointValueLabel.setTextColor(0xff018633);
					shValueLabel.setTextColor(0xff018633);
					shValueLabel.setText("↓ "
							+ String.format("%.2f ",
									Float.parseFloat(shValue)));
				} else {
					shPointValueLabel.setTextColor(0xff434343);
					shValueLabel.setTextColor(0xff434343);
					shValueLabel.setText(String.format("%.2f ",
							Float.parseFloat(shValue)));
				}

				if (Float.parseFloat(szGainValue) > 0) {
					szPointValueLabel.setText("+"
							+ nf1.format(Float.parseFloat(szGain)) + "  +"
							+ String.format("%.2f ",
									Float.parseFloat(szGainValue)));
					szPointValueLabel.setTextColor(0xffff4200);
					szValueLabel.setTextColor(0xffff4200);
					szValueLabel.setText("↑ "
							+ String.format("%.2f ",
									Float.parseFloat(szValue)));
				} else if (Float.parseFloat(szGainValue) < 0) {
					szPointValueLabel.setText(nf1.format(Float
							.parseFloat(szGain))
							+ "  "
							+ String.format("%.2f ",
									Float.parseFloat(szGainValue)));
					szPointValueLabel.setTextColor(0xff018633);
					szValueLabel.setTextColor(0xff018633);
					szValueLabel.setText("↓ "
							+ String.format("%.2f ",
									Float.parseFloat(szValue)));
				} else {
					szPointValueLabel.setTextColor(0xff434343);
					szValueLabel.setTextColor(0xff434343);
					szValueLabel.setText(String.format("%.2f ",
							Float.parseFloat(szValue)));
				}

				if (Float.parseFloat(hs300GainValue) > 0) {
					hs300PointValueLabel.setText("+"
							+ nf1.format(Float.parseFloat(hs300Gain)) + "  +"
							+ String.format("%.2f ",
									Float.parseFloat(hs300GainValue)));
					hs300PointValueLabel.setTextColor(0xffff4200);
					hs300ValueLabel.setTextColor(0xffff4200);
					hs300ValueLabel.setText("↑ "
							+ String.format("%.2f ",
									Float.parseFloat(hs300Value)));
				} else if (Float.parseFloat(hs300GainValue) < 0) {
					hs300PointValueLabel.setText(nf1.format(Float
							.parseFloat(hs300Gain))
							+ "  "
							+ String.format("%.2f ",
									Float.parseFloat(hs300GainValue)));
					hs300PointValueLabel.setTextColor(0xff018633);
					hs300ValueLabel.setTextColor(0xff018633);
					hs300ValueLabel.setText("↓ "
							+ String.format("%.2f ",
									Float.parseFloat(hs300Value)));
				} else {
					hs300PointValueLabel.setTextColor(0xff434343);
					hs300ValueLabel.setTextColor(0xff434343);
					hs300ValueLabel.setText(String.format("%.2f ",
							Float.parseFloat(hs300Value)));
				}

				if (Float.parseFloat(sz399101GainValue) > 0) {
					sz399101PointValueLabel.setText("+"
							+ nf1.format(Float.parseFloat(sz399101Gain))
							+ "  +"
							+ String.format("%.2f ",
									Float.parseFloat(sz399101GainValue)));
					sz399101PointValueLabel.setTextColor(0xffff4200);
					sz399101ValueLabel.setTextColor(0xffff4200);
					sz399101ValueLabel.setText("↑ "
							+ String.format("%.2f ",
									Float.parseFloat(sz399101Value)));
				} else if (Float.parseFloat(sz399101GainValue) < 0) {
					sz399101PointValueLabel.setText(nf1.format(Float
							.parseFloat(sz399101Gain))
							+ "  "
							+ String.format("%.2f ",
									Float.parseFloat(sz399101GainValue)));
					sz399101PointValueLabel.setTextColor(0xff018633);
					sz399101ValueLabel.setTextColor(0xff018633);
					sz399101ValueLabel.setText("↓ "
							+ String.format("%.2f ",
									Float.parseFloat(sz399101Value)));
				} else {
					sz399101PointValueLabel.setTextColor(0xff434343);
					sz399101ValueLabel.setTextColor(0xff434343);
					sz399101ValueLabel.setText(String.format("%.2f ",
							Float.parseFloat(sz399101Value)));
				}

				if (Float.parseFloat(sz399006GainValue) > 0) {
					sz399006PointValueLabel.setText("+"
							+ nf1.format(Float.parseFloat(sz399006Gain))
							+ "  +"
							+ String.format("%.2f ",
									Float.parseFloat(sz399006GainValue)));
					sz399006PointValueLabel.setTextColor(0xffff4200);
					sz399006ValueLabel.setTextColor(0xffff4200);
					sz399006ValueLabel.setText("↑ "
							+ String.format("%.2f ",
									Float.parseFloat(sz399006Value)));
				} else if (Float.parseFloat(sz399006GainValue) < 0) {
					sz399006PointValueLabel.setText(nf1.format(Float
							.parseFloat(sz399006Gain))
							+ "  "
							+ String.format("%.2f ",
									Float.parseFloat(sz399006GainValue)));
					sz399006PointValueLabel.setTextColor(0xff018633);
					sz399006ValueLabel.setTextColor(0xff018633);
					sz399006ValueLabel.setText("↓ "
							+ String.format("%.2f ",
									Float.parseFloat(sz399006Value)));
				} else {
					sz399006PointValueLabel.setTextColor(0xff434343);
					sz399006ValueLabel.setTextColor(0xff434343);
					sz399006ValueLabel.setText(String.format("%.2f ",
							Float.parseFloat(sz399006Value)));
				}

				// Redraws the watch-list rows after their Security objects were updated in the
				// background.
				if (myWatchListAdapter != null) {
					myWatchListAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Taken on the UI thread before the background step, so the symbol list and the
			// objects to update come from one consistent state of the list.
			watchListSnapshot = new ArrayList<Security>(myWatchListData);
			symbolListForPrice = GetSymbolListForPrice();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press with the custom keyboard visible only hides the keyboard and consumes
		// the event; any other key, or Back with the keyboard hidden, goes to the default
		// handling.
		boolean flag = false;
		// 隐藏软键盘
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& keyboardUtil.getKeyboardVisibility() == View.VISIBLE) {
			keyboardUtil.hideKeyboard();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
