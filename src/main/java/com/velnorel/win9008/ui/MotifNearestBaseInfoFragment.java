/*
 * Loads a motif's summary figures and return chart and writes them into this fragment's labels and
 * some of the host activity's views. refreshView starts GetMotifDetailsTask, which calls one of
 * two endpoints depending on whether the motif is the user's own. It then formats the returned
 * fields and sets the activity's motifStopbtn state. It loads the header image and, last of all,
 * chains GetChartDataTask with the plnId from the response. GetChartDataTask turns the history
 * array into string maps and puts a freshly built RorChartView into the chart box. The fragment is
 * retained, so the activity, loading dialog and share helper are rebuilt for each new view.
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
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.ShareUtils;
import com.velnorel.win9008.util.StringUtils;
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

/**
 * 新主题详情基础信息页面
 * 
 */
public class MotifNearestBaseInfoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Supplies motif and isMyMotif, and owns motifStopbtn, motifHeaderImageView and
	 * headerImageDownloader, which the detail task writes to.
	 */
	private MotifNearestActivity mActivity;
	
	private LinearLayout motifRorChartBox;
	
	private LinearLayout rorChartNoDataBox;
	
	private LinearLayout rorChartBox;
	
	/**
	 * Holds the chart added last, so a later load can remove it before adding its replacement.
	 */
	private RorChartView chart;
	
	private TextView dailyRorLabel;
	
	private TextView rorLabel;
	
	private TextView marketValueLabel;
	
	private TextView runningDaysLabel;
	
	private TextView initValueLabel;
	
	private TextView positionLabel;
	
	private TextView tv_rorCase;
	
	private TextView createDayLabel;
	
	private TextView rblStyleTypeLabel;
	
	private TextView tv_rorTitle;
	
	private TextView todayLabel;
	
	private TextView tvcloseTextView;
	
	private TextView tv_close_createDate;
	
	private TextView tv_close_target_ror;
	
	private TextView tv_close_runningDaysLabel;
	
	private TextView tv_close_rblStyleTypeLabel;
	
	private TextView tv_runningDay_label;
	
	private LinearLayout shareBtn;
	
	private LinearLayout ll_open;
	
	private LinearLayout ll_close;
	
	private ShareUtils shareUtils;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes; the activity, loading dialog and share helper
		// are bound again in onCreateView for each new activity.
		setRetainInstance(true);
		mActivity = (MotifNearestActivity)getActivity();
		// mLoadingDialog isn't declared in this class, so it comes from BaseFragment.
		// GetMotifDetailsTask dismisses it only if it is showing.
		mLoadingDialog = new FlippingLoadingDialog(mActivity, mActivity.getString(R.string.request_server_label));
		shareUtils = new ShareUtils(mActivity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (MotifNearestActivity)getActivity();
		mLoadingDialog = new FlippingLoadingDialog(mActivity, mActivity.getString(R.string.request_server_label));
		shareUtils = new ShareUtils(mActivity);
		View layoutView = inflater.inflate(
				R.layout.motif_nearest_base_info_fragment, container, false);
		
		ll_open=(LinearLayout) layoutView.findViewById(R.id.ll_open);
		dailyRorLabel = (TextView) layoutView.findViewById(R.id.dailyRorLabel);
		rorLabel = (TextView) layoutView.findViewById(R.id.rorLabel);
		marketValueLabel = (TextView) layoutView.findViewById(R.id.marketValueLabel);
		tv_runningDay_label = (TextView)layoutView.findViewById(R.id.tv_runningDay_label);
		// For the user's own motif, the running-days caption uses the "my" wording.
		if(mActivity != null && mActivity.isMyMotif == true){
			tv_runningDay_label.setText(R.string.my_running_days_label);
		}
		runningDaysLabel = (TextView) layoutView.findViewById(R.id.runningDaysLabel);
		initValueLabel = (TextView) layoutView.findViewById(R.id.initValueLabel);
		positionLabel = (TextView) layoutView.findViewById(R.id.positionLabel);
		
		tv_rorCase = (TextView) layoutView.findViewById(R.id.tv_rorCase);
		createDayLabel = (TextView) layoutView.findViewById(R.id.createDayLabel);
		rblStyleTypeLabel = (TextView) layoutView.findViewById(R.id.rblStyleTypeLabel);
		
		tv_rorTitle = (TextView) layoutView.findViewById(R.id.tv_rorTitle);
		todayLabel = (TextView) layoutView.findViewById(R.id.todayLabel);
		if(mActivity != null && mActivity.isMyMotif == true){
			tv_rorTitle.setText("我的收益");
		}
		ll_close=(LinearLayout) layoutView.findViewById(R.id.ll_close);
		tvcloseTextView=(TextView) layoutView.findViewById(R.id.tv_isnearest_close);
		tv_close_createDate=(TextView) layoutView.findViewById(R.id.tv_close_createDate);
		tv_close_target_ror=(TextView) layoutView.findViewById(R.id.tv_close_target_ror);
		tv_close_runningDaysLabel=(TextView) layoutView.findViewById(R.id.tv_close_runningDaysLabel);
		tv_close_rblStyleTypeLabel=(TextView) layoutView.findViewById(R.id.tv_close_rblStyleTypeLabel);
		
		motifRorChartBox = (LinearLayout) layoutView.findViewById(R.id.motifRorChartBox);
		rorChartNoDataBox = (LinearLayout) layoutView.findViewById(R.id.rorChartNoDataBox);
		rorChartBox = (LinearLayout) layoutView.findViewById(R.id.rorChartBox);
		// Lets the chart box's rendered content be fetched as a bitmap through getDrawingCache.
		rorChartBox.setDrawingCacheEnabled(true);
		shareBtn = (LinearLayout)layoutView.findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		return layoutView;
	}

	public void refreshView() {
		// Both the activity and the motif must be set, because doInBackground reads ids from the
		// motif without checking.
		if(mActivity != null && mActivity.motif != null){
			new GetMotifDetailsTask().execute();
		}
	}
	
	public class GetMotifDetailsTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String detailUrlPath = AppConfig.SERVER_HOST+"motif!getMotifDetail.do";
			List<NameValuePair> detailPar = new ArrayList<NameValuePair>();
			//判断是否是我的组合，调用相应接口
			if(mActivity.isMyMotif == false){
				detailPar.add(new BasicNameValuePair("mtfId", mActivity.motif.getMtfId()));
			}else{
				detailUrlPath = AppConfig.SERVER_HOST+"motif-investing!getAccountMotifDetail.do";
				detailPar.add(new BasicNameValuePair("plnId", mActivity.motif.getPlnId()));
			}
			try {
				result = HttpClientHelper.getDataFromServer(mActivity, detailUrlPath, detailPar);
				Logger.w("主题基础信息：", result);
			} catch (AppException e) {
				// A failed request leaves result null, and onPostExecute still runs with it.
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (mLoadingDialog != null
					&& mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			result = HttpClientHelper.jsonUtils(mActivity, result);
			try {
				if(result != null){
					JSONObject dataJson = new JSONObject(result);
					Logger.w("base<<<<<<<<<<<<<<<<<<<", result);
					// This is a percent format with at least two decimals. In an en_US locale,
					// dailyRor "0.0523" shows as 5.23%, and ror "-0.012" shows as (-1.20%).
					NumberFormat nf = NumberFormat.getPercentInstance(); 
					nf.setMinimumFractionDigits(2);
					// This formats grouped whole numbers: 12345.6 becomes "12,346".
					DecimalFormat decFormat = new DecimalFormat("#,##0");
					dailyRorLabel.setText(nf.format(Float.parseFloat(dataJson.getString("dailyRor"))));
					int _color;
					// A return of exactly zero counts as a gain and gets a "+" prefix and the gain
					// color.
					if(Float.parseFloat(dataJson.getString("ror")) >= 0){
						rorLabel.setText("(+"+nf.format(Float.parseFloat(dataJson.getString("ror")))+")");
						_color = 0xFFFF4200;
						tv_close_rblStyleTypeLabel.setTextColor(Color.RED);
					}else{
						rorLabel.setText("("+nf.format(Float.parseFloat(dataJson.getString("ror")))+")");
						_color = 0xFF018633;
						tv_close_rblStyleTypeLabel.setTextColor(mActivity.getResources().
								getColor(R.color.listview_item_greed));
					}
					rorLabel.setTextColor(_color);
					// The gain amount is market value minus initial value. For 105000 and 100000
					// it shows ￥5,000. For 98000 and 100000, rorCase is -2000 and it shows
					// -￥2,000.
					float rorCase = Float.parseFloat(dataJson.getString("plnMarketValue"))-Float.parseFloat(dataJson.getString("plnInitValue"));
					if(rorCase < 0){
						tv_rorCase.setText("-￥"+decFormat.format(Math.abs(rorCase)));
						tv_rorCase.setTextColor(0xFF018633);
					}else{
						tv_rorCase.setText("￥"+decFormat.format(rorCase));
						tv_rorCase.setTextColor(0xFFFF4200);
					}
					// Any follow mode other than "open" (trimmed, any case) shows the closed
					// notice. Nothing here hides it again.
					if(!dataJson.getString("mtfFollowMode").toString().trim().equalsIgnoreCase("open")){
						tvcloseTextView.setVisibility(View.VISIBLE);
					}
					// The close-state labels get these fields: createDate gets plnStartDate,
					// target_ror gets plnInitValue, runningDays gets plnEndDate and rblStyleType
					// gets plnMarketValue.
					tv_close_createDate.setText(dataJson.getString("plnStartDate"));
					tv_close_target_ror.setText(dataJson.getString("plnInitValue"));
					tv_close_runningDaysLabel.setText(dataJson.getString("plnEndDate"));
					tv_close_rblStyleTypeLabel.setText(dataJson.getString("plnMarketValue"));
					todayLabel.setText(dataJson.getString("lastMarketCloseDate"));
					// The stop button appears only for someone else's motif that hasn't been
					// ordered. In every other case it is hidden.
					if(mActivity.motif != null){
						if(!mActivity.isMyMotif){
							if(!mActivity.motif.getHasOrdered()){
								/**
								 * 主题停跟已关闭，不允许再订阅
								 */
								if(StringUtils.getStringToFloat(dataJson.getString("canFollow")) == 0){
									mActivity.motifStopbtn.setText(R.string.tv_title_remider);
									mActivity.motifStopbtn.setClickable(false);
								}
								mActivity.motifStopbtn.setVisibility(View.VISIBLE);
							}else{
								mActivity.motifStopbtn.setVisibility(View.GONE);
							}
						}else{
							mActivity.motifStopbtn.setVisibility(View.GONE);
						}
					}
					mActivity.headerImageDownloader.
					displayImage(dataJson.getString("mtfHeaderImageUrl"), 
							mActivity, mActivity.motifHeaderImageView, 0);
					// The chart request uses the plnId from this response, so it runs only after
					// the detail fields have parsed without error.
					new GetChartDataTask(dataJson.getString("plnId")).execute();
				}
			} catch (JSONException e) {
				// Any missing key or bad JSON ends the update at that point with a toast, and no
				// chart request is made.
				e.printStackTrace();
				Toast.makeText(mActivity.getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * 获取走势图数据
	 */
	public class GetChartDataTask extends AsyncTask<String, Void, String> {
		
		private String plnId;
		
		public GetChartDataTask(String _plnId){
			plnId = _plnId;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String urlPath = AppConfig.SERVER_HOST + "motif!getHisPerformance.do";
			List<NameValuePair> par = new ArrayList<NameValuePair>();
			par.add(new BasicNameValuePair("plnId", plnId));
			try {
				result = HttpClientHelper.getDataFromServer(mActivity,
						urlPath, par);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			List<Map<String,String>> listData = new ArrayList<Map<String,String>>();
			result = HttpClientHelper.jsonUtils(mActivity, result);
			if(result != null){
				try {
					JSONArray dataJson = new JSONArray(result);
					// An empty history shows the no-data box and leaves any earlier chart in
					// place.
					if(dataJson.length() == 0){
						rorChartNoDataBox.setVisibility(View.VISIBLE);
						rorChartBox.setVisibility(View.GONE);
						return;
					}
					for(int i=0;i<dataJson.length();i++){
						JSONObject chartdata = dataJson.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						// Each point becomes a map with the string keys date, ror and
						// benchmarkPerformance, which is the shape passed to createChart.
						map.put("date", chartdata.getString("date"));
						map.put("ror", chartdata.getString("ror"));
						map.put("benchmarkPerformance", chartdata.getString("benchmarkPerformance"));
						listData.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity.getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
					rorChartNoDataBox.setVisibility(View.VISIBLE);
					rorChartBox.setVisibility(View.GONE);
					return;
				}
				// A new chart view replaces the previous one in motifRorChartBox each time this succeeds.
				rorChartNoDataBox.setVisibility(View.GONE);
				rorChartBox.setVisibility(View.VISIBLE);
				// Removing the old view first stops charts from stacking up when refreshView runs
				// more than once.
				if(chart != null){
					motifRorChartBox.removeView(chart);
				}
				chart = new RorChartView(mActivity);
				chart.createChart(listData);
				motifRorChartBox.addView(chart);
			}else{
				// A null response is treated the same as an empty history.
				rorChartNoDataBox.setVisibility(View.VISIBLE);
				rorChartBox.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Only shareBtn is registered with this listener. It shares through the helper that
			// was rebuilt for the current activity.
			case R.id.shareBtn:
				shareUtils.shareWeixinToURL();
				break;
		}
	}
}
