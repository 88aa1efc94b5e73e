/*
 * Lets the user build a list of held stocks by picking symbols from an autocomplete field that a
 * custom on-screen keyboard types into, then sends them with an optional cash amount to the
 * server's tryRevival endpoint. Each picked symbol is looked up in SecurityDB and inserted as a
 * PlanDetail row into stockListData. That list is what checkValue validates and what
 * GetStockReleaseTask serializes. The task makes the HTTP call off the UI thread, parses the
 * returned JSON array into StockReleaseResult objects, and opens StockReleaseResultActivity with
 * both the results and the original holdings. A reply of "{}" shows a toast instead of navigating.
 */
package com.velnorel.win9008.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.AddSecCursorAdpter;
import com.velnorel.win9008.adapter.StockReleaseListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.StockReleaseResult;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.KeyboardUtil;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Stock Release Actrivity
 * 
 */
public class StockReleaseActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Button btn_help;
	private EditText et_asset;

	private Button btn_asset_help;
	private Context mActivity;
	/**
	 * Shared holdings list: the autocomplete handler adds to it, checkValue validates it and
	 * GetStockReleaseTask reads it on a background thread; new rows start with quantity and price
	 * "0", so they must be set to positive values before checkValue lets a submit through.
	 */
	public List<PlanDetail> stockListData = new ArrayList<PlanDetail>();
	private KeyboardUtil keyBoard = null;
	private SharePreferenceUtil sharePreferenceUtil=null;

	private AutoCompleteTextView portfolioForecastTxt;

	private BaseAdapter stockReleaseListAdapter;
	private AddSecCursorAdpter addSecCursorAdpter;
	private ListView stockListView;
	private RelativeLayout rl_diagnose_submit;

	private LinearLayout mLy_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_release_activity);
		initViews();
		initEvents();
		// Created after initViews and initEvents; it is read only from click handlers and
		// checkValue, which cannot run until onCreate has returned.
		sharePreferenceUtil = new SharePreferenceUtil(this, "win9008LocalCache");
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see com.velnorel.win9008.common.BaseFragmentActivity#initViews()
	 */
	@Override
	protected void initViews() {
		mActivity = this;

		mLy_goback = (LinearLayout) findViewById(R.id.ly_goback);
		btn_help = (Button) findViewById(R.id.btn_help);
		btn_asset_help = (Button) findViewById(R.id.btn_asset_help);
		portfolioForecastTxt = (AutoCompleteTextView) findViewById(R.id.portfolioForecastTxt);
		stockListView = (ListView) findViewById(R.id.lv_stock);
		et_asset = (EditText) findViewById(R.id.et_asset);
		stockReleaseListAdapter = new StockReleaseListAdapter(this, mActivity);
		stockListView.setAdapter(stockReleaseListAdapter);

		rl_diagnose_submit = (RelativeLayout) findViewById(R.id.rl_diagnose_submit);
		// The custom keyboard types into portfolioForecastTxt, which is why the system soft
		// keyboard is suppressed below.
		keyBoard = new KeyboardUtil(this, mActivity, portfolioForecastTxt);

		// 关闭系统自带的键盘
		if (Build.VERSION.SDK_INT <= 10) {
			portfolioForecastTxt.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				@SuppressWarnings("rawtypes")
				Class<EditText> cls = EditText.class;
				@SuppressWarnings("unchecked")
				Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(portfolioForecastTxt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A threshold of 1 shows suggestions as soon as one character is typed.
		portfolioForecastTxt.setThreshold(1);
		// Starts with a null cursor; content changes are observed through
		// FLAG_REGISTER_CONTENT_OBSERVER.
		addSecCursorAdpter = new AddSecCursorAdpter(mActivity, null, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		portfolioForecastTxt.setAdapter(addSecCursorAdpter);

		portfolioForecastTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The field's text at this point is taken as the symbol, and the field is cleared
				// so the next search starts empty.
				String symbol = portfolioForecastTxt.getText().toString();
				portfolioForecastTxt.setText("");
				// A symbol already in stockListData is ignored, so each symbol appears at most
				// once; the keyboard is hidden either way.
				if (!isSymbalExists(symbol)) {

					SecurityDB secDb = new SecurityDB(mActivity);
					Security sec = secDb.getSecBySymbol(symbol);
					PlanDetail planDetail = new PlanDetail();
					planDetail.setSymbol(sec.getSymbol());
					planDetail.setDisplayName(sec.getName());
					planDetail.setQuantity(("0").toString());
					planDetail.setPrice(("0").toString());
					planDetail.setId(sec.getId().toString());
					// Inserted at index 0 so the newest pick appears at the top;
					// notifyDataSetChanged redraws the list.
					stockListData.add(0, planDetail);
					stockReleaseListAdapter.notifyDataSetChanged();
				}

				keyBoard.hideKeyboard();
			}

		});

		portfolioForecastTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyBoard.showKeyboard();
				// Returning false lets the field still handle the touch normally after the custom
				// keyboard is shown.
				return false;
			}
		});

		// Opens the custom keyboard automatically 500 ms after the screen is built.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (keyBoard != null) keyBoard.showKeyboard();
			}
		}, 500);
	};

	/**
	 * check the symbol is exists?
	 */
	private Boolean isSymbalExists(String symbol) {
		// Linear scan comparing symbols with equals; returns false for an empty list.
		for (int i = 0; i < stockListData.size(); ++i) {
			if (stockListData.get(i).getSymbol().equals(symbol)) { return true; }
		}
		return false;
	}

	public void hideKeyBoard() {
		if (keyBoard != null) {
			keyBoard.hideKeyboard();
		}
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see com.velnorel.win9008.common.BaseFragmentActivity#initEvents()
	 */
	@Override
	protected void initEvents() {
		mLy_goback.setOnClickListener(this);
		rl_diagnose_submit.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		btn_asset_help.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_goback:
				finish();
				break;
			// Submission goes through execute, so nothing is sent unless checkValue passes.
			case R.id.rl_diagnose_submit:
				execute();
				break;
			case R.id.btn_help:
				Intent intent = new Intent(this, CustomWebViewActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", sharePreferenceUtil.getReleaseFaq());
				startActivity(intent);
				break;
			case R.id.btn_asset_help:
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("温馨提示");
				alertDialog.setMessage("在解套的过程中，\n系统如发现有加仓的机会,\n将会使用此资金以缩短解套时间。");
				alertDialog.setPositiveButton("我知道了", null);
				alertDialog.show();
				break;
			default:
				break;
		}
	}

	private void execute() {
		// Validate the stock list before submitting
		if (checkValue())
			new GetStockReleaseTask().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The first back press while the custom keyboard is visible only hides it and consumes the
		// event; otherwise the default handling, such as finishing the screen, applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (this.keyBoard != null) && (this.keyBoard.getKeyboardVisibility() == View.VISIBLE)) {
			hideKeyBoard();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private boolean checkValue() {

		// Both bounds come from SharePreferenceUtil; with a minimum of 2, a single stock shows the
		// toast and returns false.
		if (stockListData.size() < sharePreferenceUtil.getMinRevivePortfolioSize()) {
			Toast.makeText(this, "至少输入"+sharePreferenceUtil.getMinRevivePortfolioSize()+"只解套的股票", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (stockListData.size() > sharePreferenceUtil.getMaxRevivePortfolioSize()) {
			Toast.makeText(this, "最多输入"+sharePreferenceUtil.getMaxRevivePortfolioSize()+"只被套的股票!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Each row must have a quantity and a price that parse as floats greater than 0; the first
		// failing row stops the check with a toast.
		for (int i = 0; i < stockListData.size(); i++) {
			if (stockListData.get(i).getQuantity() == null || Float.parseFloat(stockListData.get(i).getQuantity()) <= 0) {
				Toast.makeText(this, "股数不能为0", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (stockListData.get(i).getPrice() == null || Float.parseFloat(stockListData.get(i).getPrice()) <= 0) {
				Toast.makeText(this, "成本价不能为0", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		return true;

	}

	public class GetStockReleaseTask extends AsyncTask<String, String, String> {

		private String assetText;

		@Override
		protected void onPreExecute() {
			// The asset text is read here on the UI thread so that doInBackground does not touch
			// the view.
			assetText = et_asset.getText().toString();
			mLoadingDialog.setText(mActivity.getString(R.string.request_server_label));
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			String url = AppConfig.SERVER_HOST + "investment-plan!tryRevival.do";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Each holding becomes a map of symbol, quantity and avgCost, serialized with fastjson
			// into the assetJson parameter.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < stockListData.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("symbol", stockListData.get(i).getSymbol());
				map.put("quantity", stockListData.get(i).getQuantity());
				map.put("avgCost", stockListData.get(i).getPrice());
				list.add(map);
			}
			final String assetJson = JSONArray.toJSONString(list);
			Float asset = 0f;
			if (assetText != null && !(assetText.equals(""))) asset = StringUtils.getStringToFloat(assetText);
			// The asset field is in units of ten thousand, so entering 1.5 sends "15000.0" and an
			// empty or unparsable field sends "0.0".
			params.add(new BasicNameValuePair("plnCashBalance", String.valueOf(asset * 10000)));
			params.add(new BasicNameValuePair("assetJson", assetJson));

			String data = null;
			try {
				data = HttpClientHelper.getDataFromServer(mActivity, url, params);
				Logger.w("解套返回：", data);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {

			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// The reply goes through jsonUtils; a null result does nothing, "{}" means keep the
			// current positions, and anything else is parsed as a JSON array of result objects.
			String data = HttpClientHelper.jsonUtils(mActivity, result);
			if (data != null) {
				if (data.equals("{}")) {
					Toast.makeText(mActivity, "保持当前仓位不变!", Toast.LENGTH_SHORT).show();
				} else {
					try {
						org.json.JSONArray jsonArray = new org.json.JSONArray(data);
						List<StockReleaseResult> stockReleaseResultList = new ArrayList<StockReleaseResult>();
						JSONObject jsonObject;
						StockReleaseResult stockReleaseResult;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							stockReleaseResult = new StockReleaseResult();
							// Every field is read with getString, so a missing key throws, is
							// caught below, and no screen is opened.
							stockReleaseResult.setSecSymbol(jsonObject.getString("secSymbol"));
							stockReleaseResult.setSecName(jsonObject.getString("secName"));
							stockReleaseResult.setDtlQtyAfter(jsonObject.getString("dtlQtyAfter"));
							stockReleaseResult.setDtlQtyBefore(jsonObject.getString("dtlQtyBefore"));
							stockReleaseResult.setDeltaQty(jsonObject.getString("deltaQty"));
							stockReleaseResult.setDtlWgtAfter(jsonObject.getString("dtlWgtAfter"));
							stockReleaseResult.setDtlWgtBefore(jsonObject.getString("dtlWgtBefore"));
							stockReleaseResultList.add(stockReleaseResult);

						}
						Intent intent = new Intent(mActivity, StockReleaseResultActivity.class);
						// Both lists are passed as Serializable extras under the keys
						// StockReleaseResultActivity reads; the holdings are needed there to
						// resubmit the same plan.
						intent.putExtra("stockReleaseResultList", (Serializable)stockReleaseResultList);
						intent.putExtra("stockListData", (Serializable)stockListData);
						mActivity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

}
