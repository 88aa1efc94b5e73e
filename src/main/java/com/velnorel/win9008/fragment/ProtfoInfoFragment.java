/*
 * Shows one portfolio's summary figures and its return curve. setValue must run after
 * onCreateView, because it writes straight into the TextViews bound there. setValue stores the
 * PortfoDetail, starts GetChartIncomeAsyncTask and then fills the text fields on the calling
 * thread. The task reads the plnId from the stored detail on a background thread and posts it to
 * the history endpoint. onPostExecute then parses the reply into incomeList and either hands it to
 * the chart or hides the chart behind a tip.
 */
package com.velnorel.win9008.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.PortfoDetail;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.RorLineChartView;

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
 * 组合详情->组合资料（数据展示类）
 */
public class ProtfoInfoFragment extends BaseFragment {

	private RorLineChartView rorLineChartView;// 收益曲线
	
	/**
	 * Set by setValue; the background task reads its plnId, so it must be assigned before the task
	 * starts.
	 */
	private PortfoDetail portfoDetail;

	private TextView tvTip;
	private TextView tvAddupIncome;// 累计收益
	private TextView tvMarketValue;// 市场价值
	private TextView tvInitValue;// 初始价值
	private TextView tvCurPositions;// 当前仓位
	private TextView tvBalanceMoney;// 现金
	private TextView tvTradCount;// 交易频率
	private TextView tvIncomeDay;// 日收益率
	private TextView tvIncomeWeek;// 周
	private TextView tvIncomeMonth;// 月

	/**
	 * One map per curve point, with the keys "date", "ror" and "benchmarkPerformance". It is
	 * rebuilt from scratch on each reply that holds a non-empty point array.
	 */
	private ArrayList<Map<String, String>> incomeList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_protfo_info, container,
				false);
		rorLineChartView = (RorLineChartView) view
				.findViewById(R.id.ringChartView_profit);
		tvTip = (TextView) view.findViewById(R.id.ring_tip);
		tvAddupIncome = (TextView) view.findViewById(R.id.tv_add_up_income);
		tvMarketValue = (TextView) view.findViewById(R.id.tv_market_value);
		tvInitValue = (TextView) view.findViewById(R.id.tv_init_value);
		tvCurPositions = (TextView) view.findViewById(R.id.tv_cur_positions);
		tvBalanceMoney = (TextView) view.findViewById(R.id.tv_balance_money);
		tvTradCount = (TextView) view.findViewById(R.id.tv_trad_count);
		tvIncomeDay = (TextView) view.findViewById(R.id.tv_income_day);
		tvIncomeMonth = (TextView) view.findViewById(R.id.tv_income_month);
		tvIncomeWeek = (TextView) view.findViewById(R.id.tv_income_week);
		return view;
	}

	public void setValue(PortfoDetail portfoDetail) {

		this.portfoDetail = portfoDetail;
		
		// Started before the text is filled, so the request overlaps the UI work; it depends on
		// the assignment just above.
		new GetChartIncomeAsyncTask().execute();
		
		String runningState = portfoDetail.getPlnStatus();
		
		tvAddupIncome.setText("累计收益: "
				+ Utils.decimal2percent("" + portfoDetail.getPlnRor()));
		// intValue() / 10000 is integer division, so the value is cut to whole units of ten
		// thousand before formatting: 1,234,567 becomes 123.
		tvMarketValue.setText("当前资产: "
				+ Utils.decimal2B(portfoDetail.getPlnMarketValue().intValue() / 10000 + "")
				+ "万");
		tvInitValue.setText("初始资产: "
				+ Utils.decimal2B(portfoDetail.getPlnInitValue().intValue() / 10000 + "")
				+ "万");
		// Divides by the float 10000.0F, so the fraction is kept, unlike the asset lines: 15000
		// gives 1.5.
		tvBalanceMoney.setText("可用资金: "
				+ Utils.decimal2B(portfoDetail.getPlnCashBalance() / 10000.0F
						+ "") + "万");
		tvTradCount.setText("交易频率: " + portfoDetail.getOrderFrequency());

		// A PENDING portfolio shows dashes for position and for the daily, weekly and monthly
		// change instead of numbers.
		if ("PENDING".equals(runningState)) {
			tvCurPositions.setText("仓位: -- ");
			tvIncomeDay.setText("日： -- ");
			tvIncomeWeek.setText("周：  -- ");
			tvIncomeMonth.setText("月： -- ");
		} else {
			
			if (portfoDetail.getPosition() != null) {

				// A position above 1 is clamped to 1.0 and written back into the shared detail
				// object, so any other holder of it sees the clamped value too.
				if(portfoDetail.getPosition() > 1) {
					portfoDetail.setPosition(1.0);
				}
				tvCurPositions.setText("仓位: "
						+ Utils.decimal2percent(portfoDetail.getPosition() + ""));
			} else {
				tvCurPositions.setText("仓位: -- ");
			}

			if (portfoDetail.getPlnWeeklyChngPercent()!= null) {
				if (portfoDetail.getPlnDailyChngPercent() >= 0) {
					tvIncomeDay.setText("日： +"
							+ Utils.decimal2percent(portfoDetail
									.getPlnDailyChngPercent() + ""));
				} else {
					tvIncomeDay.setText("日： -"
							+ Utils.decimal2percent(portfoDetail
									.getPlnDailyChngPercent() + ""));
				}
			} else {
				tvIncomeDay.setText("日： -- ");
			}
			// A null change percent means the figure is absent and shows "--". Otherwise the sign
			// of the value picks the "+" or "-" prefix.
			if (portfoDetail.getPlnWeeklyChngPercent() != null) {
				if (portfoDetail.getPlnWeeklyChngPercent() >= 0) {
					tvIncomeWeek.setText("周： +"
							+ Utils.decimal2percent(portfoDetail
									.getPlnWeeklyChngPercent() + ""));
				} else {
					tvIncomeWeek.setText("周： -"
							+ Utils.decimal2percent(portfoDetail
									.getPlnWeeklyChngPercent() + ""));
				}
			} else {
				tvIncomeWeek.setText("周：  -- ");
			}

			if (portfoDetail.getPlnMonthlyChngPercent() != null) {
				if (portfoDetail.getPlnMonthlyChngPercent() >= 0) {
					tvIncomeMonth.setText("月： +"
							+ Utils.decimal2percent(portfoDetail
									.getPlnMonthlyChngPercent() + ""));
				} else {
					tvIncomeMonth.setText("月： -"
							+ Utils.decimal2percent(portfoDetail
									.getPlnMonthlyChngPercent() + ""));
				}
			} else {
				tvIncomeMonth.setText("月： -- ");
			}
		}
	}

	/**
	 * The Integer params are not read. The result is the raw response text, or null or "" when
	 * nothing usable came back.
	 */
	class GetChartIncomeAsyncTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {

			String data = "";
			// Posts a single form field, plnId, to the portfolio history-performance path under
			// SERVER_HOST.
			String url = AppConfig.SERVER_HOST + "api/plan/getHisPerformance";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("plnId", ""
					+ portfoDetail.getPlnId()));
			try {
				Map<String, Object> map = HttpClientHelper
						.GetContentFromUrlByPostParams(url, requestparms);
				// The body is taken from the helper's "data" entry. On AppException, data stays
				// "", so onPostExecute takes its no-income branch.
				data = (String) map.get("data");

				if (data == null) {
					data = null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			// Null and empty replies both fall to the final else, which shows the
			// portfo_detail_no_income2 tip.
			if (data != null && !TextUtils.isEmpty(data)) {
				Logger.w("ghc", "组合收益曲线     " + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					// "object" is read as text and parsed again. getString yields the value's JSON
					// text whether it was sent as a string or as a nested object.
					String objectStr = jsonObject.getString("object");

					{
						jsonObject = new JSONObject(objectStr);
						// getString throws if any of "data", "benchmarkName" or "benchmarkCode" is
						// missing. The whole parse is then abandoned in the catch below.
						String dataStr = jsonObject.getString("data");
						String incomName = jsonObject
								.getString("benchmarkName");
						String incomCode = jsonObject
								.getString("benchmarkCode");
						if (TextUtils.isEmpty(incomName)) {
						}
						JSONArray risejson = new JSONArray(dataStr);

						if (risejson != null && risejson.length() > 0) {
							incomeList = new ArrayList<Map<String, String>>();
							for (int i = 0; i < risejson.length(); i++) {
								// Each element must be an object with all three keys. One missing
								// key throws and stops the loop, so the chart and tip visibility
								// stay as they were.
								JSONObject jsonItem = (JSONObject) risejson
										.get(i);
								HashMap<String, String> incomeMap = new HashMap<String, String>();
								incomeMap.put("date",
										jsonItem.getString("date"));
								incomeMap.put("ror", jsonItem.getString("ror"));
								incomeMap.put(
										"benchmarkPerformance",
										jsonItem.getString("benchmarkPerformance"));
								incomeList.add(incomeMap);

							}
							
							if (incomeList.size() <= 0) {
								rorLineChartView.setVisibility(View.GONE);
								tvTip.setVisibility(View.VISIBLE);
								// The tip text is set only while the fragment is attached, since
								// the reply can arrive after it has been removed.
								if (isAdded()) {
									tvTip.setText("等待入市时机");
								}
							} else {
								rorLineChartView.setVisibility(View.VISIBLE);
								tvTip.setVisibility(View.GONE);
							}
							
							// The chart gets the same list object the fragment keeps in
							// incomeList.
							rorLineChartView.setValue(incomeList);
							
							
						} else {
							// An empty point array is treated like "no data yet": the chart is
							// hidden and the waiting tip is shown.
							rorLineChartView.setVisibility(View.GONE);
							tvTip.setVisibility(View.VISIBLE);
							if (isAdded()) {
								tvTip.setText("等待入市时机");
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				rorLineChartView.setVisibility(View.GONE);
				tvTip.setVisibility(View.VISIBLE);
				if (isAdded()) {
					// Reading the string resource needs an attached fragment, which the isAdded
					// check ensures.
					tvTip.setText(getResources().getString(R.string.portfo_detail_no_income2));
				}
			}

		}
	}
}
