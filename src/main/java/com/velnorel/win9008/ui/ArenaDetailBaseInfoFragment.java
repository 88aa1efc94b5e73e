/*
 * Shows one plan's summary figures and its return chart, and offers a share button. reRefreshChart
 * starts GetChartDataTask with the activity's planId, and the task sends plnId to
 * getPlanDetails.do on a background thread. Back on the UI thread, initViewData fills the labels
 * from the "details" object, and the "performance" array becomes the date, ror and
 * benchmarkPerformance points of a new RorChartView. The label and box fields are bound in
 * onCreateView, so that must have run before a task finishes.
 */
package com.velnorel.win9008.ui;

import android.graphics.Color;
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

public class  ArenaDetailBaseInfoFragment extends BaseFragment implements View.OnClickListener{
	
	private ShareUtils shareUtils;
	private MyArenaDetailActivity mActivity = null;
	private LinearLayout shareBtn,planRorChartBox,rorChartNoDataBox,rorChartBox;
	/**
	 * Holds the chart now shown, so the next completed refresh can remove it before adding its
	 * replacement.
	 */
	private RorChartView chart;
	private TextView todayLabel,dailyRorLabel,rorLabel,marketValueLabel,runningDaysLabel,initValueLabel,tv_rorCash,positionLabel,
					createDayLabel,rblStyleTypeLabel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment keeps its fields when the activity is recreated, and onCreate does
		// not run again for it.
		setRetainInstance(true);
		this.mActivity = (MyArenaDetailActivity) getActivity();
		shareUtils = new ShareUtils(mActivity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This is read again here because a retained fragment can be attached to a new activity
		// instance after recreation. Only onCreateView runs for each new view.
		this.mActivity = (MyArenaDetailActivity) getActivity();
		shareUtils = new ShareUtils(mActivity);
		View baseInfoView = inflater.inflate(R.layout.rbl_detail_base_info_fragment, container,false);
		todayLabel = (TextView) baseInfoView.findViewById(R.id.todayLabel);
		dailyRorLabel = (TextView) baseInfoView.findViewById(R.id.dailyRorLabel);
		rorLabel = (TextView) baseInfoView.findViewById(R.id.rorLabel);
		marketValueLabel = (TextView) baseInfoView.findViewById(R.id.marketValueLabel);
		runningDaysLabel = (TextView) baseInfoView.findViewById(R.id.runningDaysLabel);
		initValueLabel = (TextView) baseInfoView.findViewById(R.id.initValueLabel);
		tv_rorCash= (TextView) baseInfoView.findViewById(R.id.tv_rorCash);
		positionLabel  = (TextView) baseInfoView.findViewById(R.id.positionLabel);
		createDayLabel = (TextView) baseInfoView.findViewById(R.id.createDayLabel);
		rblStyleTypeLabel = (TextView) baseInfoView.findViewById(R.id.rblStyleTypeLabel);
		planRorChartBox = (LinearLayout) baseInfoView.findViewById(R.id.planRorChartBox);
		rorChartNoDataBox = (LinearLayout) baseInfoView.findViewById(R.id.rorChartNoDataBox);
		rorChartBox = (LinearLayout) baseInfoView.findViewById(R.id.rorChartBox);
		rorChartBox.setDrawingCacheEnabled(true);	//开启缓存
		
		shareBtn = (LinearLayout) baseInfoView.findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		return baseInfoView;
	}
	
	/**
	 * Each call starts a new request. Each completed request replaces the RorChartView in
	 * planRorChartBox with a new one.
	 */
	public void reRefreshChart(){
		// planId is read from the activity when the call is made, not when the fragment is
		// created.
		new GetChartDataTask(mActivity.planId).execute();
	}

	public class GetChartDataTask extends AsyncTask<String, Void, String>{
		
		private String plnId;
		
		public GetChartDataTask(String plnId){
			this.plnId = plnId;
		}
		
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String returnData = null;
			// The endpoint path is appended to AppConfig.SERVER_HOST, and plnId is the only
			// request parameter.
			String url = new StringBuilder().append(AppConfig.SERVER_HOST).append("investment-plan!getPlanDetails.do").toString();
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("plnId", plnId));
			try {
				returnData = HttpClientHelper.getDataFromServer(mActivity, url, requestParams);
				Logger.w("我的擂台数据：", returnData);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(String result) {
			List<Map<String, String>> chartDatas = new ArrayList<Map<String, String>>();
			// The raw response passes through HttpClientHelper.jsonUtils first. A null from it
			// leads to the connect-error toast and the no-data box.
			result = HttpClientHelper.jsonUtils(mActivity, result);
				if(null != result){
					try {
						
						JSONObject objectRoot = new JSONObject(result);
						
						// The details are applied before performance is checked, so the labels
						// update even when there is no chart data.
						JSONObject objectRoot2 = new JSONObject(objectRoot.getString("details"));
						initViewData(objectRoot2);
						
						JSONArray objectArr = new JSONArray(objectRoot.getString("performance"));
						// An empty array returns before the chart is touched, so any earlier chart
						// stays inside the now hidden rorChartBox.
						if(objectArr.length() == 0){
							rorChartNoDataBox.setVisibility(View.VISIBLE);
							rorChartBox.setVisibility(View.GONE);
							return;
						}
						for (int i = 0; i < objectArr.length(); i++) {
							JSONObject object = objectArr.getJSONObject(i);

							Map<String, String> map = new HashMap<String, String>();

							map.put("date", object.getString("date"));
							map.put("ror", object.getString("ror"));
							map.put("benchmarkPerformance", object.getString("benchmarkPerformance"));

							chartDatas.add(map);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mActivity.getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mActivity.getApplicationContext(), R.string.connect_server_error, Toast.LENGTH_SHORT).show();
					rorChartNoDataBox.setVisibility(View.VISIBLE);
					rorChartBox.setVisibility(View.GONE);
					return;
				}
				// This also runs after a JSON error. The chart is then built from an empty or
				// partly filled list.
				if(chart != null){
					planRorChartBox.removeView(chart);
				}
				chart = new RorChartView(mActivity);
				chart.createChart(chartDatas);
				planRorChartBox.addView(chart);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareBtn://分享
			shareUtils.shareWeixinToURL();
			break;

		default:
			break;
		}
	}
	
	/**初始化视图数据*/
	private void initViewData(JSONObject data){
		try {
			// Setting the minimum to 2 also raises the maximum fraction digits to 2, so 0.01234
			// formats as "1.23%".
			NumberFormat nf= NumberFormat.getPercentInstance(); //转换成百分比  
			nf.setMinimumFractionDigits(2); //精确到两位小数
			// Whole numbers with grouping, e.g. 1234567.8 becomes "1,234,568".
			DecimalFormat decFormat = new DecimalFormat("#,##0");
			// ARGB values: red marks a return of zero or more, green a loss. The same tempColor
			// colours both rorLabel and tv_rorCash.
			int red = 0xFFFF4200;
			int green = 0xFF018633;
			todayLabel.setText(data.getString("lastMarketCloseDate"));//最新数据日
			dailyRorLabel.setText(nf.format(Float.parseFloat(data.getString("dailyRor"))));//日收益率
			// This text is overwritten just below by the signed, bracketed form, e.g. ror "0.05"
			// becomes "(+5.00%)" and "-0.031" becomes "(-3.10%)".
			rorLabel.setText(nf.format(Float.parseFloat(data.getString("ror"))));//收益率
			int tempColor;
			if(Float.parseFloat(data.getString("ror"))>=0){
				tempColor = red;//红色 盈利
				rorLabel.setText("(+"+nf.format(Float.parseFloat(data.getString("ror")))+")");//收益率
				marketValueLabel.setTextColor(Color.RED);
			}else{
				tempColor = green;//绿色 亏损
				rorLabel.setText("("+nf.format(Float.parseFloat(data.getString("ror")))+")");//收益率
				marketValueLabel.setTextColor(mActivity.getResources().getColor(R.color.listview_item_greed));			
			}
			rorLabel.setTextColor(tempColor);//收益率
			marketValueLabel.setText("￥"+decFormat.format(Float.parseFloat(data.getString("plnMarketValue")))); //市值
			runningDaysLabel.setText(data.getString("runningDays")); //建仓天数
			initValueLabel.setText("￥"+decFormat.format(Float.parseFloat(data.getString("plnInitValue"))));//初始资金	
			// The colour of the profit amount follows the sign of ror, not the sign of rorCash
			// computed next.
			tv_rorCash.setTextColor(tempColor);//收益额
	        // Example: market value 105000 and initial value 100000 give 5000, shown as "￥5,000".
	        // A value of -2500 is shown as "-￥2,500".
	        float rorCash = Float.parseFloat(data.getString("plnMarketValue")) - Float.parseFloat(data.getString("plnInitValue"));
			 if(rorCash>=0){
				 tv_rorCash.setText("￥"+decFormat.format(rorCash));//收益额
			 }else{
				 tv_rorCash.setText("-￥"+decFormat.format(Math.abs(rorCash)));//收益额,负号加绝对值显示
			 }
			positionLabel.setText(nf.format(Float.parseFloat(data.getString("position"))));//当前仓位
			createDayLabel.setText(data.getString("plnStartDate"));//创建日期
			rblStyleTypeLabel.setText(data.getString("rblDisplayName"));//风格标签
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	}
}
