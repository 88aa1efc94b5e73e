/*
 * Shows a market forecast for one of four indices and keeps their prices refreshed while the page
 * is visible. setUserVisibleHint rebuilds the shared allSecurities list, which the adapter also
 * displays. When the view exists, it starts one price poll and a forecast fetch for the first
 * symbol. Picking a radio button fetches the forecast for another symbol, which sets the risk and
 * volatility highlights, the position bar, the percentage text and the history chart. Each
 * GetSymbolPrice run updates the Security objects in place and posts a message that starts the
 * next run five seconds later. priceTask marks the one run allowed to schedule the next.
 */
package com.velnorel.win9008.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MarketAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.CustomerHttpClient;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.StringUtils;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.BestPositionBarView;
import com.velnorel.win9008.view.ListViewForScrollView;
import com.velnorel.win9008.view.PositionChartView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketAnalysiFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private BaseFragmentActivity mActivity;
	private RadioGroup mRadioGroup;
	private ListViewForScrollView mListView;

	private TextView tvRiskLow;// 低风险
	private TextView tvRiskMid;// 中风险
	private TextView tvRiskHigh;// 高风险

	private TextView tvIncomeLow;// 低收益
	private TextView tvIncomeMid;// 中收益
	private TextView tvIncomeHigh;// 高收益

	private TextView tvPosition;// 建议仓位

	private MarketAdapter mAdapter;

	private PositionChartView positionChartView;
	private BestPositionBarView bestPositionBarView;

	/**
	 * History rows from the last forecast, one map per entry with date, position size and
	 * benchmark fields; cleared and refilled on each successful parse.
	 */
	private List<Map<String, String>> stockPositionLists = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> symbols = new ArrayList<Map<String, String>>();

	/**
	 * Message code for the five-second price poll; removing messages with this code stops the
	 * chain.
	 */
	private final int REFASHGETSYMOL = 0X01;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseFragmentActivity) getActivity();
		mContext = getActivity();
		Log.d("ghcccc", "3 onCreate");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("ghcccc", "3 onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("ghcccc", "3 onPause");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_marketanaly, container,
				false);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_market_menu);
		mListView = (ListViewForScrollView) view.findViewById(R.id.lv_market);

		tvRiskLow = (TextView) view.findViewById(R.id.tv_market_shang_risklow);
		tvRiskMid = (TextView) view
				.findViewById(R.id.tv_market_shang_riskmiddle);
		tvRiskHigh = (TextView) view.findViewById(R.id.tv_market_shang_riskhige);

		tvIncomeLow = (TextView) view
				.findViewById(R.id.tv_market_shang_incomelow);
		tvIncomeMid = (TextView) view
				.findViewById(R.id.tv_market_shang_incomemiddle);
		tvIncomeHigh = (TextView) view
				.findViewById(R.id.tv_market_shang_incomehigh);

		tvPosition = (TextView) view.findViewById(R.id.tv_position_percent);

		positionChartView = (PositionChartView) view
				.findViewById(R.id.positionChartView);
		// The chart is sized from the screen width, with a height of 42% of that width; for a 1080
		// px screen the height is 453.6.
		positionChartView.mWidth = mActivity.mScreenWidth;
		positionChartView.mHeight = mActivity.mScreenWidth * 0.42f;

		bestPositionBarView = (BestPositionBarView) view
				.findViewById(R.id.bestPositionBarView);
		bestPositionBarView.mWidth = mActivity.mScreenWidth;

		initEvent();
		// Visibility can be reported before the view exists, and then mAdapter is still null and
		// nothing is fetched; repeating the call here starts the fetches once the adapter is
		// ready.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
		return view;
	}

	private void initEvent() {
		// The adapter gets the same list instance that setUserVisibleHint clears and refills, so
		// its rows follow those changes after notifyDataSetChanged.
		mAdapter = new MarketAdapter(mContext, allSecurities);
		mListView.setAdapter(mAdapter);
		mRadioGroup
				.setOnCheckedChangeListener(new MarketOnCheckedChangeListener());
	}

	/**
	 * Each checked button starts a new forecast request for its index; tasks are not cancelled, so
	 * results are applied in the order they arrive.
	 */
	class MarketOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup view, int checkedId) {
			switch (checkedId) {
			case R.id.rb_lookquat_market_shang:
				Logger.w("&&&", "shang");
				new GetMarketAsycnTask("sh000001").execute();
				break;
			case R.id.rb_lookquat_market_shen:
				Logger.w("&&&", "shen");
				new GetMarketAsycnTask("sz399001").execute();
				break;
			case R.id.rb_lookquat_market_startup:
				Logger.w("&&&", "创业");
				new GetMarketAsycnTask("sz399006").execute();
				break;
			case R.id.rb_lookquat_market_middle:
				Logger.w("&&&", "中小");
				new GetMarketAsycnTask("sz399005").execute();
				break;
			}
		}
	}

	private List<Security> allSecurities = new ArrayList<Security>();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The list is rebuilt on every call, hidden or visible. Its order must match the symbol
		// order in the price request, because GetSymbolPrice pairs the i-th response entry with
		// the i-th Security.
		allSecurities.clear();

		Security mSecurity = new Security();
		mSecurity.setSymbol("sh000001");
		mSecurity.setSecName("上证指数");
		allSecurities.add(mSecurity);

		Security mSecurity1 = new Security();
		mSecurity1.setSymbol("sz399001");
		mSecurity1.setSecName("深证成指");
		allSecurities.add(mSecurity1);

		Security mSecurity2 = new Security();
		mSecurity2.setSymbol("sz399005");
		mSecurity2.setSecName("中小板指");
		allSecurities.add(mSecurity2);

		Security mSecurity3 = new Security();
		mSecurity3.setSymbol("sz399006");
		mSecurity3.setSecName("创业板指");
		allSecurities.add(mSecurity3);
		// When the page is hidden, the pending poll is dropped. When it is visible and its view
		// exists, one price fetch starts and keeps rescheduling itself.
		if (!isVisibleToUser&&handler!=null) {
			handler.removeMessages(REFASHGETSYMOL);
			priceTask = null;
		} else if (mAdapter != null) {
			handler.removeMessages(REFASHGETSYMOL);
			priceTask = new GetSymbolPrice();
			priceTask.execute();
			// The price poll starts even without a network; only the forecast request depends on
			// this check.
			if (Utils.checkNetWork(mActivity)) {
				new GetMarketAsycnTask("sh000001").execute();
			} else {
				Toast.makeText(mActivity, R.string.connect_server_error,
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(REFASHGETSYMOL);
		}
		// Clearing priceTask makes a run still in flight skip its rescheduling, so no poll
		// outlives the fragment.
		priceTask = null;
	}

	class GetMarketAsycnTask extends AsyncTask<String, Void, String> {
		private String secSymbol = "";

		public GetMarketAsycnTask(String secSymbol) {
			this.secSymbol = secSymbol;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = AppConfig.SERVER_HOST + "api/forecast/getMarketForecast";
			Map<String, String> rawParams = null;
			String data = "";
			try {
				rawParams = new HashMap<String, String>();
				rawParams.put("secSymbol", secSymbol);
				data = CustomerHttpClient.getInstance().doPost(url, rawParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logger.w("", result);
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject object = new JSONObject(result)
							.getJSONObject("object");
					String frcLevel = object.getString("frcLevel");
					// A missing or "null" level leaves the current highlight unchanged.
					if (frcLevel != null && !"".equals(frcLevel)
							&& !"null".equals(frcLevel)) {
						int level = Integer.parseInt(frcLevel);
						setRiskColor(level);
					}
					String frcPositionSize = object.getString("frcPositionSize");// 百分比

					// The percent format multiplies by 100, so a frcPositionSize of 0.6 shows as
					// "60%".
					NumberFormat nf = NumberFormat.getPercentInstance();
					nf.setMinimumFractionDigits(0);
					Float perent = StringUtils.getStringToFloat(frcPositionSize);
					DecimalFormat df = new DecimalFormat("###");
					Logger.w("&&&", String.valueOf(Integer.parseInt(df.format(perent))));
					bestPositionBarView.setValaue(perent);
					tvPosition.setText(nf.format(perent));

					String frcVolatility = object.getString("frcVolatility");
					if (frcVolatility != null && !"".equals(frcVolatility)
							&& !"null".equals(frcVolatility)) {
						int level = Integer.parseInt(frcVolatility);
						setIncomeColor(level);
					}
					JSONArray hiarray = object.getJSONArray("hisList");
					stockPositionLists.clear();
					for (int i = 0; i < hiarray.length(); i++) {
						JSONObject position = hiarray.getJSONObject(i);
						Map<String, String> postinMap = new HashMap<String, String>();
						postinMap.put("frcForecastDate",
								position.getString("frcForecastDate"));
						postinMap.put("frcPositionSize",
								position.getString("frcPositionSize"));
						postinMap.put("benchmarkPerformance",
								position.getString("benchmarkPerformance"));

						stockPositionLists.add(postinMap);

					}
					// An empty history leaves the chart with its earlier data.
					if (stockPositionLists.size() > 0) {
						positionChartView.setValue(stockPositionLists);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "数据异常", Toast.LENGTH_LONG).show();
				}

			}

		}
	}

	/**
	 * Split quote fields per symbol. Entries persist between polls, so a symbol with an empty
	 * entry keeps its last fields.
	 */
	private Map<String, String[]> allMap = new HashMap<String, String[]>();
	private Message message;
	private GetSymbolPrice priceTask;
	/**
	 * Each poll message starts a fresh GetSymbolPrice and makes it the current run, so only that
	 * run can schedule the next one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFASHGETSYMOL:// 轮询
				priceTask = new GetSymbolPrice();
				priceTask.execute();
				break;
			}
		}
	};

	public class GetSymbolPrice extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			Integer returnStatus = null;
			String url = "http://hq.sinajs.cn/list=sh000001,sz399001,sz399005,sz399006";
			symbols.clear();
			try {
				String data = CustomerHttpClient.getInstance().doPost(url,
						new HashMap<String, String>());
				Logger.w("&&&", data);
				if (data == null) {
					returnStatus = null;
				} else {
					// The body is split on ";", and the i-th piece belongs to the i-th Security.
					String[] secStrList = data.split(";");
					int length = allSecurities.size();
					for (int i = 0; i < length; i++) {
						Security mineObject = allSecurities.get(i);
						if (mineObject != null
								&& !TextUtils.isEmpty(secStrList[i])) {
							// Keeps the text between the character after "=" and the last
							// character; for v="1,2,3" this gives 1,2,3, which is then split on
							// commas.
							String mSecValue = secStrList[i].substring(secStrList[i]
									.indexOf("=") + 2,
									secStrList[i].length() - 1);
							allMap.put(mineObject.getSymbol(),
									mSecValue.split(","));
						}
					}
					Security mineObject;
					for (int i = 0; i < length; i++) {
						mineObject = allSecurities.get(i);
						if (mineObject == null) {
							continue;
						}
						String[] info = allMap.get(mineObject.getSymbol());
						// Only entries with more than 32 fields update a Security; shorter ones
						// leave it as it was.
						if (info.length > 32) {
							String curPrice = info[3];
							float cPrice = 0f;
							// Field 3 and field 2 are parsed only when they match the digit
							// pattern; otherwise each stays 0.
							if (!TextUtils.isEmpty(curPrice)
									&& curPrice.matches("\\d+(.\\d+)?")) {
								cPrice = Float.parseFloat(curPrice);
							}
							String yersPrice = info[2];
							float yPrice = 0f;
							if (!TextUtils.isEmpty(yersPrice)
									&& yersPrice.matches("\\d+(.\\d+)?")) {
								yPrice = Float.parseFloat(yersPrice);
							}
							// When field 3 is 0, field 2 is used for both prices, so the gain and
							// the change are both 0.
							if (cPrice == 0) {
								cPrice = yPrice;
								mineObject.setCurrPrice(yPrice);
							} else {
								mineObject.setCurrPrice(cPrice);
							}
							// With 3100 against 3000, the gain is 100 / 3000, about 0.0333, and
							// the change is 100.
							mineObject.setGain((cPrice - yPrice) / yPrice);
							mineObject.setGainValue(cPrice - yPrice);
						}
					}
					// The status is 1 once the body has been parsed; any exception leaves it null.
					returnStatus = 1;
				}
			} catch (AppException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			// Only the current run may act; a run replaced through setUserVisibleHint, or cleared
			// in onDestroy, stops here, and this ends the old chain.
			if (priceTask != this) {
				return;
			}
			// Both outcomes schedule the next poll in 5000 ms, so polling continues through
			// failures; only success refreshes the list.
			if (data == null) {
				message = handler.obtainMessage();
				message.what = REFASHGETSYMOL;
				handler.sendMessageDelayed(message, 5 * 1000);
			} else {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				message = handler.obtainMessage();
				message.what = REFASHGETSYMOL;
				handler.sendMessageDelayed(message, 5 * 1000);
			}
		}
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Levels 1, 2 and 3 highlight the low, middle or high label with bg_risk_level and reset the
	 * other two; any other value changes nothing.
	 */
	private void setRiskColor(int key) {
		switch (key) {
		case 1:
			tvRiskLow
					.setTextColor(mActivity.getResources().getColor(
							R.color.bg_risk_level));
			tvRiskMid.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			tvRiskHigh.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			break;
		case 2:
			tvRiskLow.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			tvRiskMid.setTextColor(mActivity.getResources().getColor(
					R.color.bg_risk_level));
			tvRiskHigh.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			break;
		case 3:
			tvRiskLow.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			tvRiskMid.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			tvRiskHigh.setTextColor(mActivity.getResources().getColor(
					R.color.bg_risk_level));
			break;
		}

	}

	/**
	 * Same scheme as setRiskColor, applied to the three income labels by volatility level.
	 */
	private void setIncomeColor(int key) {
		switch (key) {
		case 1:
			tvIncomeLow.setTextColor(mActivity.getResources().getColor(
					R.color.bg_risk_level));
			tvIncomeMid.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			tvIncomeHigh.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			break;
		case 2:
			tvIncomeLow.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			tvIncomeMid.setTextColor(mActivity.getResources().getColor(
					R.color.bg_risk_level));
			tvIncomeHigh.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			break;
		case 3:
			tvIncomeLow.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			tvIncomeMid.setTextColor(mActivity.getResources().getColor(
					R.color.bg_riskincome_color));
			tvIncomeHigh.setTextColor(mActivity.getResources().getColor(
					R.color.bg_risk_level));
			break;
		}

	}
}
