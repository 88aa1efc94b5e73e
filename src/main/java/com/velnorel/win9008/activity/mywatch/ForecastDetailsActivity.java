/*
 * Shows the price-forecast chart for one security and lets the user add it to or remove it from
 * their watch list. The Security arrives in the "symbol" intent extra; onCreate binds the views
 * and listeners, and each onResume re-queries the watch list and starts SecurityForecastInfo.
 * SecurityForecastInfo posts the symbol to findPriceForecast, turns the JSON array into maps and
 * hands them to charView. The flag isAdded is written by the watch-list, add and delete callbacks
 * and read by the click handler, and notifTitle turns it into the button label.
 */
package com.velnorel.win9008.activity.mywatch;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.WhactStocktListEntiy;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.PriceForecastLineChartView;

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
 * 
 * @Description: 沪深预测点击事件
 * @FileName: ForecastDetailsActivity.java
 * @Package: com.velnorel.win9008.activity.mywatch
 */
public class ForecastDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private RelativeLayout detail_relativeLayout;
	private ImageView win_left_icon;
	private TextView dateil_title;
	private LinearLayout no_null_data, null_text;
	private TextView intoStockDail;
	private Context mContext;
	private Security security;
	private TextView text_null;
	private String mSymbol;
	private RelativeLayout text_relavelayout;
	private PriceForecastLineChartView charView;
	private TextView watch_more;
	/**
	 * True when mSymbol is in the user's watch list; notifTitle shows "+自选" for false and "-自选"
	 * for true.
	 */
	private boolean isAdded = false;
	private SharePreferenceUtil share;
	/**
	 * One map per forecast point, keyed frcActualPrice, frcForecastedPrice and frcMarketate,
	 * rebuilt on every successful response.
	 */
	private List<Map<String, String>> chartViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast_details);
		mContext = this;
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		// This cache supplies the last market close date that is passed to the chart together with
		// the points.
		share = new SharePreferenceUtil(mContext, "win9008LocalCache");
		no_null_data = (LinearLayout) findViewById(R.id.no_null_data);
		null_text = (LinearLayout) findViewById(R.id.null_text);
		text_null = (TextView) findViewById(R.id.text_null);
		intoStockDail = (TextView) findViewById(R.id.into_stock_dail);
		// The extra can be absent; security and mSymbol then stay null and initData shows the
		// empty-state layout instead of requesting data.
		security = (Security) getIntent().getSerializableExtra("symbol");
		detail_relativeLayout = (RelativeLayout) findViewById(R.id.detail_relativeLayout);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		dateil_title = (TextView) findViewById(R.id.dateil_title);
		watch_more = (TextView) findViewById(R.id.watch_more);
		text_relavelayout = (RelativeLayout) findViewById(R.id.text_relavelayout);
		charView = (PriceForecastLineChartView) findViewById(R.id.chartView);
		if (security != null) {
			mSymbol = security.getSymbol();
		}
	}

	@Override
	protected void initEvents() {
		detail_relativeLayout.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
		if (security != null) {
			dateil_title.setText(security.getName());
		}
		watch_more.setOnClickListener(this);
		intoStockDail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.watch_more:
			// The button toggles: when the symbol is listed it is deleted, otherwise it is added,
			// and a blank symbol sends no request and only resets the label to "+自选".
			if (isAdded) {
				if (!"".equals(mSymbol.trim())) {
					deleteStock(mSymbol);
				} else {
					isAdded = false;
					notifTitle();
				}
			} else {
				if (!"".equals(mSymbol.trim())) {
					addStock(mSymbol);
				} else {
					isAdded = false;
					notifTitle();
				}
			}
			break;
		case R.id.into_stock_dail:
			// Forwards the same Security under the same "symbol" key, so StockDetailsActivity
			// receives it the same way this activity did.
			if (security != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, StockDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("symbol", security);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(mContext, "股票信息有误", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests run only when the cookie store exists, and otherwise the label and chart
		// keep their last state; running them on each resume refreshes both after returning from
		// StockDetailsActivity.
		if (HttpClientHelper.cookieStore != null) {
			getWatchList();
			initData();
		}

	}

	private void getWatchList() {
		// Resetting first means the label falls back to "+自选" unless the reply contains a listed
		// symbol exactly equal to mSymbol.
		isAdded = false;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil
				.getInstances(mContext)
				.getWatchList(mContext, requestparms,
						new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
							@Override
							public void dataCallBack(Object result,
									String errorMessage) {
								// A null result, an empty list or no matching symbol all leave
								// isAdded false, and the label is redrawn in every branch.
								if (result != null) {
									WhactStocktListEntiy mListEntiy = (WhactStocktListEntiy) result;
									if (mListEntiy != null
											&& mListEntiy.getObject() != null
											&& mListEntiy.getObject().getList()
													.size() > 0) {
										for (Security mSecurity : mListEntiy
												.getObject().getList()) {
											if (mSecurity.getSymbol().equals(
													mSymbol)) {
												isAdded = true;
												break;
											}
										}
									} else {
										isAdded = false;
									}
								} else {
									isAdded = false;
								}
								notifTitle();
							}
						});
	}

	private void addStock(String symbol) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("symbol", symbol));
		AsyncTaskMethodUtil.getInstances(mContext).addSingleWatch(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						if (result != null) {
							// A result of 0 counts as success; any other value shows the failure
							// toast and leaves isAdded unchanged, and a null result shows nothing.
							Integer mInteger = ((Integer) result);
							if (result != null && mInteger == 0) {
								isAdded = true;
								notifTitle();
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

	private void notifTitle() {
		if (!isAdded) {
			watch_more.setText("+自选");
		} else {
			watch_more.setText("-自选");
		}
	}

	private void deleteStock(String symbol) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("symbol", symbol));
		AsyncTaskMethodUtil.getInstances(mContext).deleteWatch(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						if (result != null) {
							Integer mInteger = ((Integer) result);
							if (result != null && mInteger == 0) {
								isAdded = false;
								notifTitle();
								Toast.makeText(mContext, "删除自选股成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "抱歉，删除自选股失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * A null or empty symbol shows the empty-state text and hides the content without any network
	 * call.
	 */
	private void initData() {
		if (mSymbol != null && !"".equals(mSymbol)) {
			new SecurityForecastInfo().execute();
		} else {
			null_text.setVisibility(View.VISIBLE);
			no_null_data.setVisibility(View.GONE);
		}
	}

	// 预报图数据
	class SecurityForecastInfo extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Returns the response's "data" entry; on AppException the starting empty string is
			// returned, which onPostExecute treats as no data and hides the chart.
			String resultData = "";
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("secSymbol", mSymbol));
			String url = AppConfig.SERVER_HOST
					+ "api/security/findPriceForecast";
			try {
				resultData = (String) HttpClientHelper
						.GetContentFromUrlByPostParams(url, params2).get("data");
				if (resultData == null) {
					resultData = null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String data) {
			Logger.w("股票预报的数据", data);
			// Only errorCode 0 builds the chart, and a non-zero code shows the server's
			// errorMessage in text_null; a JSONException stops parsing and leaves the visibility
			// as it was.
			if (data != null && !TextUtils.isEmpty(data)) {
				chartViewList = new ArrayList<Map<String, String>>();
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("errorCode") == 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("object");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							Map<String, String> chartViewMap = new HashMap<String, String>();
							chartViewMap.put(
									"frcActualPrice",
									jsonObject1
											.getString("frcActualPrice"));
							chartViewMap.put(
									"frcForecastedPrice",
									jsonObject1
											.getString("frcForecastedPrice"));
							chartViewMap.put(
									"frcMarketate",
									jsonObject1
											.getString("frcMarketate"));
							chartViewList.add(chartViewMap);
						}
						// An empty array hides the chart and its legend, but the content container
						// is still shown and setValue still gets the empty list; for example, two
						// array entries give two maps and a visible chart.
						if (chartViewList.size() <= 0) {
							charView.setVisibility(View.GONE);
							text_relavelayout.setVisibility(View.GONE);
						} else {
							charView.setVisibility(View.VISIBLE);
							text_relavelayout.setVisibility(View.VISIBLE);
						}
						charView.setValue(chartViewList,
								share.getLastMarketCloseDate());
						null_text.setVisibility(View.GONE);
						no_null_data.setVisibility(View.VISIBLE);
					} else {
						null_text.setVisibility(View.VISIBLE);
						no_null_data.setVisibility(View.GONE);
						text_null
								.setText(jsonObject
										.getString("errorMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				text_relavelayout.setVisibility(View.GONE);
				charView.setVisibility(View.GONE);
			}
		}
	}
}
