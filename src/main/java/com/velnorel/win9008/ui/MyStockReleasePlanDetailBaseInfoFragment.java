/*
 * Shows the summary and return chart for the plan held by MyStockRelesePlanDetailActivity.
 * onCreateView fills every label at once from the activity's plan strings, formatting them as
 * percentages or whole currency amounts, and picks wording and color from the plan status. The
 * chart is loaded separately: reRefreshChart starts GetChartDataTask, whose onPostExecute turns
 * the reply rows into maps, shows the no-data box when there are none, and otherwise puts a fresh
 * MyStockReleaseRorChartView into planRorChartBox. The share button calls ShareUtils with no
 * arguments.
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
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.ShareUtils;
import com.velnorel.win9008.view.MyStockReleaseRorChartView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afree.data.xy.XYSeries;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStockReleasePlanDetailBaseInfoFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Taken from getActivity in both onCreate and onCreateView, so a retained instance follows the
	 * current activity.
	 */
	private MyStockRelesePlanDetailActivity mActivity=null;
	//初始化页面TextView
	private TextView todayLabel;
	private TextView dailyRorLabel;
	private TextView marketValueLabel;
	private TextView initValueLabel;
	private TextView createDayLabel;
	private TextView runningDaysLabel;
	private TextView rblStyleTypeLabel;
	private TextView positionLabel;
	
	// 收益率图表
	private MyStockReleaseRorChartView chart;
	private LinearLayout rorChartBox; // 收益图标体
	private LinearLayout rorChartNoDataBox; // 无数据时显示
	private LinearLayout planRorChartBox; //收益率 图表容器
	private LinearLayout shareBtn;
	private ShareUtils shareUtils;
	
	private TextView tv_rorLabel;
	private TextView tv_rorCase;
	private TextView tv_ror_tilte;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);//设置后, fragment释放时还存在,重新赋值原来的参数
		mActivity = (MyStockRelesePlanDetailActivity) this.getActivity();
		shareUtils = new ShareUtils(mActivity);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (MyStockRelesePlanDetailActivity) this.getActivity();
		shareUtils = new ShareUtils(mActivity);
		View view = inflater.inflate(R.layout.my_stock_release_detail_base_info_fragment, container, false);
		//格式化数字
		NumberFormat nf = NumberFormat.getPercentInstance(); // 百分比格式
		// With at least two fraction digits a rate string of "0.0123" is shown as "1.23%".
		nf.setMinimumFractionDigits(2);                      // 精度保留2位 
		@SuppressWarnings("unused")
		NumberFormat nf3 = NumberFormat.getPercentInstance(); // 百分比格式
		DecimalFormat decFormat = new DecimalFormat("#,##0"); // 整数千分位
		
		// 基本信息表
		todayLabel = (TextView) view.findViewById(R.id.todayLabel);
		todayLabel.setText(mActivity.plan.getLastMarketCloseDate());
		
		dailyRorLabel = (TextView) view.findViewById(R.id.dailyRorLabel);
		// Each plan value is parsed with Float.parseFloat, so a non-numeric or null string throws
		// here and the view is not created.
		dailyRorLabel.setText(nf.format(Float.parseFloat(mActivity.plan.getDailyRor())));
		
		tv_ror_tilte = (TextView) view.findViewById(R.id.tv_ror_tilte);
		tv_rorCase = (TextView) view.findViewById(R.id.tv_rorCase);
		tv_rorLabel = (TextView) view.findViewById(R.id.tv_rorLabel);
		tv_rorLabel.setText("(" + nf.format(Float.parseFloat(mActivity.plan.getRor())) + ")");
		float case_my_ror = 0;
		int color = 0;
		
		// With status true the amount is the gain (market minus initial); otherwise the title
		// changes and the amount still needed to recover is initial minus market, e.g. initial
		// 10000 and market 8500 give 1500.
		if(mActivity.plan.getPlnStatus()){
			case_my_ror = Float.parseFloat(mActivity.plan.getPlnMarketValue()) - Float.parseFloat(mActivity.plan.getPlnInitValue());
			color = 0xFFFF4200;
		}else{
			tv_ror_tilte.setText("离解套还有：");
			case_my_ror = Float.parseFloat(mActivity.plan.getPlnInitValue()) - Float.parseFloat(mActivity.plan.getPlnMarketValue());
			color = 0xFF018633;
		}
		
		
		tv_rorLabel.setTextColor(color);
		
		tv_rorCase.setTextColor(color);
		// decFormat rounds to whole units with grouping, so 1500.0 shows as "￥1,500".
		tv_rorCase.setText("￥" + decFormat.format(case_my_ror));
		
		marketValueLabel = (TextView) view.findViewById(R.id.marketValueLabel);
		marketValueLabel.setText("￥" + decFormat.format(Float.parseFloat(mActivity.plan.getPlnMarketValue())));
		
		runningDaysLabel = (TextView) view.findViewById(R.id.runningDaysLabel);
		runningDaysLabel.setText(mActivity.plan.getRunningDays());
		
		initValueLabel = (TextView) view.findViewById(R.id.initValueLabel);
		initValueLabel.setText("￥" +decFormat.format(Float.parseFloat(mActivity.plan.getPlnInitValue())));
		
		createDayLabel = (TextView) view.findViewById(R.id.createDayLabel);
		createDayLabel.setText(mActivity.plan.getPlnStartDate());
		
		rblStyleTypeLabel = (TextView) view.findViewById(R.id.rblStyleTypeLabel);
		rblStyleTypeLabel.setText(mActivity.plan.getRblDisplayName());
		
		positionLabel = (TextView) view.findViewById(R.id.positionLabel);
		positionLabel.setText(nf.format(Float.parseFloat(mActivity.plan.getPosition())));
			
		planRorChartBox = (LinearLayout) view.findViewById(R.id.planRorChartBox);//收益率 图表容器
		rorChartNoDataBox = (LinearLayout) view.findViewById(R.id.rorChartNoDataBox);// 无数据不显示外部的线框
		rorChartBox = (LinearLayout) view.findViewById(R.id.rorChartBox);
		rorChartBox.setDrawingCacheEnabled(true);
		
		shareBtn = (LinearLayout) view.findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		
		return view;
	}	
	
	//加载曲线图
	public void reRefreshChart(){
		// Each call starts a new request and, once data returns, replaces the chart view in
		// planRorChartBox.
		new GetChartDataTask(mActivity.plan.getPlnId()).execute();
	}
	
	//获取图表的数据
	public class GetChartDataTask extends AsyncTask<String, Void, String> {

		private String plnId;

		public GetChartDataTask(String _plnId) {
			plnId = _plnId;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String returnData = null;
			String url = AppConfig.SERVER_HOST + "investment-plan!getRevivalHisPerformance.do";
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("plnId", plnId));
			try {
				returnData = HttpClientHelper.getDataFromServer(mActivity, url,parameters);
				Logger.w("ray","收益图表数据："+returnData);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(String data) {
			

			XYSeries planSeries = new XYSeries(mActivity.getString(R.string.rbl_ror_label)); // 方案收益率系列
			XYSeries hs300Series = new XYSeries(mActivity.getString(R.string.hs300_ror_label)); // 大盘收益率系列

			// 图表所需数据
			List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();

			JSONArray jsonArray = null;
			JSONObject jsonObject;
			// The converted reply decides the branch: null leads to the connection-error toast,
			// otherwise it is parsed as a JSON array.
			data = HttpClientHelper.jsonUtils(mActivity, data);
			if (data != null) {
				try {
					jsonArray = new JSONArray(data);

					// An empty array swaps in the no-data box and returns before any chart is
					// built.
					if (jsonArray.length() == 0) { // 数据为空,不显示图表
						rorChartNoDataBox.setVisibility(View.VISIBLE);
						rorChartBox.setVisibility(View.GONE);
						return;
					} else {
					
						// 图表数据
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("date", jsonObject.getString("date"));
							map.put("ror", jsonObject.getString("ror"));
							map.put("oldRor", jsonObject.getString("oldRor"));
							mapList.add(map);
						}
					}

				} catch (JSONException e) {
					// After this toast the method goes on and builds the chart from whatever rows
					// were parsed before the error.
					e.printStackTrace();
					Toast.makeText(mActivity.getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_SHORT).show();
				}
			} else {
				// With no reply, the toast and no-data box are shown and no chart is built.
				Toast.makeText(mActivity.getApplicationContext(),R.string.connect_server_error, Toast.LENGTH_SHORT).show();
				rorChartNoDataBox.setVisibility(View.VISIBLE);
				rorChartBox.setVisibility(View.GONE);
				return;
			}

			// 新建收益图表并设置数据
			if(chart != null){
				planRorChartBox.removeView(chart);
			}
			chart = new MyStockReleaseRorChartView(mActivity);
			chart.createChart(mapList);

			planRorChartBox.addView(chart);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareBtn:
			// The share call passes no text or link; what is shared is decided inside ShareUtils.
			shareUtils.shareWeixinToURL();
			break;
		}
	}
}
