/*
 * Shows a plan's summary figures and its return chart. onCreateView fills the labels straight from
 * mActivity.plan and parses its string fields with Float.parseFloat, so those fields must hold
 * numbers. reRefreshChart starts GetChartDataTask, which fetches the plan's history in the
 * background. The task's onPostExecute either swaps a new RorChartView into planRorChartBox or
 * shows the no-data box. The chart is loaded only through reRefreshChart, never from onCreateView.
 * The share button calls shareUtils.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.ShareUtils;
import com.velnorel.win9008.view.RorChartView;

import java.text.DecimalFormat;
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

public class RblDetailBaseInfoFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout planRorChartBox;// 调仓方案表现百分比图表的区块
	private RorChartView chart;// 调仓方案表现百分比图表
	private TextView todayLabel;// 计算日期
	private TextView dailyRorLabel;// 昨日,即前一交易日收益率
	private TextView rorLabel;// 累计收益率
	private TextView marketValueLabel;// 总市值,即总资产
	private TextView runningDaysLabel;// 运行天数
	private TextView initValueLabel;// 初始投资价值
	private TextView tv_rorCash;//投资盈亏
	private TextView positionLabel;// 持仓比例
	private TextView createDayLabel;// 创建时间
	private TextView rblStyleTypeLabel;// 调仓方案类型（风格类型）
	private LinearLayout rorChartBox;
	private LinearLayout rorChartNoDataBox;
	//分享给微信好友
	private ShareUtils shareUtils;
	private LinearLayout shareBtn;
	private PlanDetailActivity mActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps chart and shareUtils when the activity is recreated.
		// onCreateView still rebuilds every label.
		setRetainInstance(true);
		mActivity = (PlanDetailActivity) getActivity();
		//分享到微信初始化数据
		shareUtils = new ShareUtils(mActivity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// A retained fragment may be attached to a new activity instance, so the activity and the
		// activity-bound ShareUtils are renewed on every view creation.
		mActivity = (PlanDetailActivity) getActivity();
		shareUtils = new ShareUtils(mActivity);
		View rblDetailBaseInfoFragment = inflater.inflate(R.layout.rbl_detail_base_info_fragment,container, false);

		// A percent format multiplies by 100 and keeps at least two decimals. In an English
		// locale, 0.0123 becomes "1.23%".
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		// Groups thousands and rounds to whole units. For example, 1234567.8 becomes "1,234,568".
		DecimalFormat decFormat = new DecimalFormat("#,##0");

		todayLabel = (TextView) rblDetailBaseInfoFragment.findViewById(R.id.todayLabel);
		todayLabel.setText(mActivity.plan.getLastMarketCloseDate());

		dailyRorLabel = (TextView) rblDetailBaseInfoFragment.findViewById(R.id.dailyRorLabel);
		dailyRorLabel.setText(nf.format((Float.parseFloat(mActivity.plan.getDailyRor()))));

		rorLabel = (TextView) rblDetailBaseInfoFragment.findViewById(R.id.rorLabel);
		// This text is immediately replaced by the bracketed, signed version below.
		rorLabel.setText(nf.format((Float.parseFloat(mActivity.plan.getRor()))));
		int colorID;
		// Zero counts as a gain. A ror of "0.05" shows "(+5.00%)" in red, and "-0.031" shows
		// "(-3.10%)" in green. colorID is reused for tv_rorCash.
		if(Float.parseFloat(mActivity.plan.getRor())>=0){
			rorLabel.setText("(+" + nf.format((Float.parseFloat(mActivity.plan.getRor()))) + ")");
			colorID = 0xFFFF4200;//红色
		}else{
			rorLabel.setText("(" + nf.format((Float.parseFloat(mActivity.plan.getRor()))) + ")");
			colorID = 0xFF018633;//绿色
		}
		rorLabel.setTextColor(colorID);

		marketValueLabel = (TextView) rblDetailBaseInfoFragment.findViewById(R.id.marketValueLabel);
		marketValueLabel.setText("￥"+ decFormat.format(Float.parseFloat(mActivity.plan.getPlnMarketValue())));

		runningDaysLabel = (TextView) rblDetailBaseInfoFragment.findViewById(R.id.runningDaysLabel);
		runningDaysLabel.setText(mActivity.plan.getRunningDays());

		initValueLabel = (TextView) rblDetailBaseInfoFragment.findViewById(R.id.initValueLabel);
		initValueLabel.setText("￥"+ decFormat.format(Float.parseFloat(mActivity.plan.getPlnInitValue())));
		
		tv_rorCash = (TextView) rblDetailBaseInfoFragment.findViewById(R.id.tv_rorCash);
		tv_rorCash.setTextColor(colorID);
		// Profit or loss is market value minus initial value. For example, 105000 − 100000 = 5000
		// shows "￥5,000", and 98000 − 100000 = −2000 shows "-￥2,000" with the sign moved before
		// the currency mark.
		float rorCash = Float.parseFloat(mActivity.plan.getPlnMarketValue())-Float.parseFloat(mActivity.plan.getPlnInitValue());
		if(rorCash>=0){
			tv_rorCash.setText("￥"+ decFormat.format(rorCash));
		}else{
			tv_rorCash.setText("-￥"+ decFormat.format((Math.abs(rorCash))));
		}

		positionLabel = (TextView) rblDetailBaseInfoFragment.findViewById(R.id.positionLabel);
		positionLabel.setText(nf.format(Float.parseFloat(mActivity.plan.getPosition())));

		createDayLabel = (TextView) rblDetailBaseInfoFragment.findViewById(R.id.createDayLabel);
		createDayLabel.setText(mActivity.plan.getPlnStartDate());

		rblStyleTypeLabel = (TextView) rblDetailBaseInfoFragment.findViewById(R.id.rblStyleTypeLabel);
		rblStyleTypeLabel.setText(mActivity.plan.getRblDisplayName());

		planRorChartBox = (LinearLayout) rblDetailBaseInfoFragment.findViewById(R.id.planRorChartBox);
		rorChartNoDataBox = (LinearLayout) rblDetailBaseInfoFragment.findViewById(R.id.rorChartNoDataBox);
		rorChartBox = (LinearLayout) rblDetailBaseInfoFragment.findViewById(R.id.rorChartBox);
		// Enables the View drawing cache on the chart container, so its rendered bitmap can be
		// read back with getDrawingCache.
		rorChartBox.setDrawingCacheEnabled(true);
		
		shareBtn = (LinearLayout) rblDetailBaseInfoFragment.findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);

		return rblDetailBaseInfoFragment;
	}
	
	/**
	 * Each call starts a new request and replaces the RorChartView in planRorChartBox.
	 */
	public void reRefreshChart(){
		// The plan id is read from the activity at call time, so the chart always follows the
		// activity's current plan.
		new GetChartDataTask(mActivity.plan.getPlnId()).execute();
	}

	public class GetChartDataTask extends AsyncTask<String, Void, String> {

		private String plnId;

		public GetChartDataTask(String plnId) {
			this.plnId = plnId;
		}

		@Override
		protected String doInBackground(String... params) {
			
			String url = AppConfig.SERVER_HOST+ "investment-plan!getHisPerformance.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("plnId", plnId));
			String jsonDatas = null;
			try {
				// On AppException this returns null, which onPostExecute handles as a connection
				// error.
				jsonDatas = HttpClientHelper.getDataFromServer(mActivity, url, param);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return jsonDatas;
		}

		@Override
		protected void onPostExecute(String data) {
			
			List<Map<String, String>> chartDatas = new ArrayList<Map<String, String>>();
			// A non-null result from jsonUtils is parsed as a JSON array. A null result takes the
			// connection-error branch below.
			data = HttpClientHelper.jsonUtils(mActivity, data);
			if (data != null) {
				JSONArray jsonArr = null;
				try {
					jsonArr = new JSONArray(data);
					//判断从服务器获取数据是否为空
					if(jsonArr.length()==0){
						rorChartNoDataBox.setVisibility(View.VISIBLE);
						rorChartBox.setVisibility(View.GONE);
						return; 
					}else{
						// Each point becomes a map of strings with the keys date, ror and
						// benchmarkPerformance, which is the form passed to createChart.
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject planRorData = jsonArr.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("date", planRorData.getString("date"));
							map.put("ror", planRorData.getString("ror"));
							map.put("benchmarkPerformance",planRorData.getString("benchmarkPerformance"));
							chartDatas.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity.getApplicationContext(),R.string.json_decode_error, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mActivity.getApplicationContext(),R.string.connect_server_error, Toast.LENGTH_SHORT).show();
				rorChartNoDataBox.setVisibility(View.VISIBLE);
				rorChartBox.setVisibility(View.GONE);
				return;
			}
			// Also reached after a parse error. The chart is then built from whatever points
			// were read, possibly none.
			if(chart != null){
				// Without this removal, each refresh would add one more chart to the box instead
				// of replacing it.
				planRorChartBox.removeView(chart);
			}
			// A new view is made for every load, and createChart is called on it before it is
			// added to the layout.
			chart = new RorChartView(mActivity);
			chart.createChart(chartDatas);
			planRorChartBox.addView(chart);
		}

		@Override
		protected void onPreExecute() {
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// shareBtn is the only view registered with this listener, so other ids do nothing.
		case R.id.shareBtn:
			shareUtils.shareWeixinToURL();
			break;
		}
	}
}
