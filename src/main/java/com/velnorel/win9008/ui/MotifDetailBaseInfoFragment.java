/*
 * Loads and shows the detail of one motif or of the user's own plan, and draws its performance
 * history as a chart. onCreate sets up the loading dialog and ShareUtils, and onCreateView binds
 * the labels. refreshView starts GetMotifDetailsTask, which fills the labels, the host's header
 * image and its stop button. It then starts GetChartDataTask with the plnId from that response,
 * and that task rebuilds the chart. Both tasks write to this fragment's view fields and read
 * mActivity, so the view must exist before either onPostExecute runs.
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
 * 主题详细页面<br/>
 * 主题获取数据<br/>
 * 主题图标 <br/>
 * 业绩表现<br/>
 * 分享<br/>
 * 
 */
public class MotifDetailBaseInfoFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Host activity cast to MotifDetailActivity; the tasks read isMyMotif, motif, motifStopbtn,
	 * headerImageDownloader and motifHeaderImageView from it.
	 */
	private MotifDetailActivity mActivity;
	private TextView motifDetailIntroLabel, dailyRorLabel, rorLabel,
			mtfTargetRorLabel, rblDisplayNameLabel, mtfTargetAnnualLabel,
			mtfstopLossLabel, createDayLabel, plnEndDateLabel, todayLabel,
			tv_runningDay_label, tv_rorCase, tv_rorTitle, tv_isclose;
	/**
	 * rorChartBox and rorChartNoDataBox are toggled as a pair so that only one of them is visible;
	 * motifRorChartBox is the parent that holds the chart view.
	 */
	private LinearLayout ll_open, motifRorChartBox, rorChartNoDataBox,
			rorChartBox, shareBtn;
	/**
	 * The chart view added most recently, kept so that the next successful load can remove it
	 * before adding a new one.
	 */
	private RorChartView chart;
	private ShareUtils shareUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance across configuration changes, so onCreate, and with it the
		// dialog and ShareUtils setup, runs once per instance. mActivity is also set again in
		// onCreateView.
		this.setRetainInstance(true);
		this.mActivity = (MotifDetailActivity) getActivity();
		// Creates the inherited mLoadingDialog; GetMotifDetailsTask dismisses it when the result
		// arrives, if it is showing.
		mLoadingDialog = new FlippingLoadingDialog(mActivity,
				mActivity.getString(R.string.request_server_label));

		shareUtils = new ShareUtils(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mActivity = (MotifDetailActivity) getActivity();
		View view = inflater.inflate(R.layout.motif_detail_base_info_fragment,
				container, false);

		// setup view components
		motifDetailIntroLabel = (TextView) view
				.findViewById(R.id.motifDetailIntroLabel);
		ll_open = (LinearLayout) view.findViewById(R.id.ll_open);
		dailyRorLabel = (TextView) view.findViewById(R.id.dailyRorLabel);
		rorLabel = (TextView) view.findViewById(R.id.rorLabel);
		mtfTargetRorLabel = (TextView) view.findViewById(R.id.marketValueLabel);
		tv_runningDay_label = (TextView) view
				.findViewById(R.id.tv_runningDay_label);
		rblDisplayNameLabel = (TextView) view
				.findViewById(R.id.rblDisplayNameLabel);
		mtfTargetAnnualLabel = (TextView) view
				.findViewById(R.id.initValueLabel);
		mtfstopLossLabel = (TextView) view.findViewById(R.id.mtfstopLossLabel);
		tv_rorCase = (TextView) view.findViewById(R.id.tv_rorCase);
		createDayLabel = (TextView) view.findViewById(R.id.createDayLabel);
		plnEndDateLabel = (TextView) view.findViewById(R.id.plnEndDateLabel);
		tv_rorTitle = (TextView) view.findViewById(R.id.tv_rorTitle);
		todayLabel = (TextView) view.findViewById(R.id.todayLabel);
		// For the user's own plan only the section title changes here; onPostExecute also leaves
		// the intro label untouched in that case.
		if (mActivity.isMyMotif) {
			tv_rorTitle.setText("我的收益");
		}
		tv_isclose = (TextView) view.findViewById(R.id.tv_isclose);
		motifRorChartBox = (LinearLayout) view
				.findViewById(R.id.motifRorChartBox);
		rorChartNoDataBox = (LinearLayout) view
				.findViewById(R.id.rorChartNoDataBox);
		rorChartBox = (LinearLayout) view.findViewById(R.id.rorChartBox);
		// Enables the drawing cache so the rendered chart area can be read through
		// getDrawingCache.
		rorChartBox.setDrawingCacheEnabled(true);
		shareBtn = (LinearLayout) view.findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		return view;
	}

	/**
	 * 刷新现实数据
	 */
	public void refreshView() {
		// mActivity is null until onCreate runs, so earlier calls do nothing; each later call
		// starts a new request.
		if (mActivity != null) {
			new GetMotifDetailsTask().execute();
		}
	}

	/**
	 * 获取主题详细
	 * 
	 * */
	public class GetMotifDetailsTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			// isMyMotif picks the request: the motif endpoint with mtfId, or the investing
			// endpoint with the plan's plnId.
			String url = AppConfig.SERVER_HOST + "motif!getMotifDetail.do";
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			if (!mActivity.isMyMotif) {
				nvps.add(new BasicNameValuePair("mtfId", mActivity.motif
						.getMtfId()));
			} else {
				url = AppConfig.SERVER_HOST
						+ "motif-investing!getAccountMotifDetail.do";
				nvps.add(new BasicNameValuePair("plnId", mActivity.motif
						.getPlnId()));
			}
			String returnData = null;
			// If an AppException is thrown, returnData stays null and is still handed to
			// onPostExecute.
			try {
				returnData = HttpClientHelper.getDataFromServer(mActivity, url,
						nvps);
				Logger.w("主题基础信息：", returnData);
			} catch (AppException e) {
				e.printStackTrace();
			}

			return returnData;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			// When jsonUtils returns null, the labels, the stop button and the chart are all left
			// as they were, and no chart request is made.
			String jsonResult = HttpClientHelper.jsonUtils(mActivity, result);

			try {
				if (jsonResult != null) {
					JSONObject object = new JSONObject(jsonResult);
					Logger.w("<<<<<<<<<<<<<<<<<<<base", jsonResult);
					// The percent format multiplies by 100 and keeps at least two decimals, so in
					// a locale such as en-US a value of 0.0123 becomes 1.23%.
					NumberFormat nf = NumberFormat.getPercentInstance();
					nf.setMinimumFractionDigits(2);
					DecimalFormat decFormat = new DecimalFormat("#,##0");

					if (!mActivity.isMyMotif) {
						motifDetailIntroLabel.setText(object
								.getString("plnDescr"));
					}
					dailyRorLabel.setText(nf.format(Float.parseFloat(object
							.getString("dailyRor"))) + "");

					// red for gains
					int textColor = 0xFFFF4200;
					// The sign of ror picks both the prefix and the colour: 0.05 shows as (+5.00%)
					// and -0.05 shows as (-5.00%), because the formatter supplies the minus sign
					// itself.
					if (Float.parseFloat(object.getString("ror")) >= 0) {
						rorLabel.setText("(+"
								+ nf.format(Float.parseFloat(object
										.getString("ror"))) + ")");
					} else {
						// green for losses
						textColor = 0xFF018633;
						rorLabel.setText("("
								+ nf.format(Float.parseFloat(object
										.getString("ror"))) + ")");
					}
					rorLabel.setTextColor(textColor);
					// Profit or loss in currency is market value minus initial value. For example,
					// 9500 - 10000 = -500 is shown as -￥500 in green, and a gain in red.
					float agencyValue = Float.parseFloat(object
							.getString("plnMarketValue"))
							- Float.parseFloat(object.getString("plnInitValue"));
					if (agencyValue < 0) {
						tv_rorCase.setText("-￥"
								+ decFormat.format(Math.abs(agencyValue)));
						tv_rorCase
								.setTextColor(0xFF018633);
					} else {
						tv_rorCase.setText("￥" + decFormat.format(agencyValue));
						tv_rorCase.setTextColor(0xFFFF4200);
					}
					// Any mode other than open, compared after trimming and ignoring case, shows
					// tv_isclose; this code only ever makes it visible and never hides it.
					if (!object.getString("mtfFollowMode").toString().trim()
							.equalsIgnoreCase("open")) {
						tv_isclose.setVisibility(View.VISIBLE);
					}

					mtfTargetRorLabel.setText(nf.format(Float.parseFloat(object
							.getString("mtfTargetRor"))) + "");
					rblDisplayNameLabel.setText(object
							.getString("rblDisplayName"));
					mtfTargetAnnualLabel.setText(nf.format(Float
							.parseFloat(object.getString("mtfTargetAnnual")))
							+ "");
					Float floatText = Float.parseFloat(object
							.getString("mtfStopLoss"));
					// A stop loss of 0 shows as 0.00%, while any other value gets a minus sign, so
					// 0.1 shows as -10.00%; both cases are drawn in green.
					if (floatText == 0) {
						mtfstopLossLabel.setText(nf.format(floatText));
					} else {
						mtfstopLossLabel.setText("-" + nf.format(floatText));
					}
					mtfstopLossLabel
							.setTextColor(0xFF018633);
					createDayLabel.setText(object.getString("plnStartDate")
							+ "");
					plnEndDateLabel
							.setText(object.getString("plnEndDate") + "");
					todayLabel.setText(object
							.getString("lastMarketCloseDate") + "");

					// The follow button is hidden for the user's own plan or an already ordered
					// motif. Otherwise it is shown, and when canFollow parses to 0 it gets the
					// reminder text and stops taking clicks; neither change is undone on a later
					// refresh.
					if (mActivity.isMyMotif || mActivity.motif.getHasOrdered()) {
						mActivity.motifStopbtn.setVisibility(View.GONE);
					} else {
						if (StringUtils.getStringToFloat(object
								.getString("canFollow")) == 0) {
							mActivity.motifStopbtn
									.setText(R.string.tv_title_remider);
							mActivity.motifStopbtn.setClickable(false);
						}

						mActivity.motifStopbtn.setVisibility(View.VISIBLE);
					}
					mActivity.headerImageDownloader.displayImage(
							object.getString("mtfHeaderImageUrl"), mActivity,
							mActivity.motifHeaderImageView, 0);
					// The chart request is chained here and uses the plnId from this response, not
					// the one held by the activity's motif.
					new GetChartDataTask(object.getString("plnId")).execute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Labels set before the failing key keep their new values, and the chart is not
				// requested.
				Toast.makeText(mActivity.getApplicationContext(),
						R.string.json_decode_error, Toast.LENGTH_LONG).show();
			}
		}

	} // End of GetMotifDetailsTask

	/**
	 * 根据计划Id获取历史表现数据
	 */
	public class GetChartDataTask extends AsyncTask<String, Void, String> {
		/**
		 * Plan id sent as the only parameter of the history request.
		 */
		private String plnId;

		public GetChartDataTask(String _plnId) {
			this.plnId = _plnId;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = AppConfig.SERVER_HOST + "motif!getHisPerformance.do";
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("plnId", this.plnId));
			String returnData = null;
			try {
				returnData = HttpClientHelper.getDataFromServer(mActivity, url,
						nvps);

			} catch (AppException e) {
				e.printStackTrace();
			}

			return returnData;
		}

		@Override
		protected void onPostExecute(String result) {
			List<Map<String, String>> chartDatas = new ArrayList<Map<String, String>>();
			String jsonResult = HttpClientHelper.jsonUtils(mActivity, result);
			// A null result, whether from a failed request or from jsonUtils, shows the no-data
			// box.
			if (jsonResult != null) {
				try {
					JSONArray objectArr = new JSONArray(jsonResult);
					// An empty array shows the no-data box; any earlier chart stays inside the
					// hidden rorChartBox.
					if (objectArr.length() == 0) {
						rorChartNoDataBox.setVisibility(View.VISIBLE);
						rorChartBox.setVisibility(View.GONE);
						return;
					}
					for (int i = 0; i < objectArr.length(); i++) {
						JSONObject object = objectArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();

						// Each point keeps date, ror and benchmarkPerformance as raw strings for
						// RorChartView.createChart to interpret.
						map.put("date", object.getString("date"));
						map.put("ror", object.getString("ror"));
						map.put("benchmarkPerformance",
								object.getString("benchmarkPerformance"));

						chartDatas.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity.getApplicationContext(),
							R.string.json_decode_error, Toast.LENGTH_LONG)
							.show();

					// On a parse error the points collected so far are dropped and the no-data box
					// is shown.
					rorChartNoDataBox.setVisibility(View.VISIBLE);
					rorChartBox.setVisibility(View.GONE);
					return;
				}

				// A new chart view is added on each successful load and replaces the previous one.
				rorChartNoDataBox.setVisibility(View.GONE);
				rorChartBox.setVisibility(View.VISIBLE);
				if (chart != null) {
					motifRorChartBox.removeView(chart);
				}
				chart = new RorChartView(mActivity);
				chart.createChart(chartDatas);
				motifRorChartBox.addView(chart);

			} else {
				rorChartNoDataBox.setVisibility(View.VISIBLE);
				rorChartBox.setVisibility(View.GONE);
			}
		}
	} // End of GetChartDataTask

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The share button is the only view registered with this listener.
		case R.id.shareBtn:
			shareUtils.shareWeixinToURL();
			break;
		}

	}
}
