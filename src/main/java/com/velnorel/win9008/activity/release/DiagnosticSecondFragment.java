/*
 * Shows a price forecast chart for one security. A caller passes the symbol to initData, which
 * runs SecurityForecastInfo. Its background step posts the symbol to findPriceForecast under
 * AppConfig.SERVER_HOST. Its UI step parses the JSON reply into maps and hands them to
 * PriceForecastLineChartView, together with the last market close date from the local cache. Data,
 * empty and error panels are switched by visibility, and initData touches views, so onCreateView
 * must have run first.
 */
package com.velnorel.win9008.activity.release;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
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
 * 股票预报
 */
public class DiagnosticSecondFragment extends BaseFragment {
	private PriceForecastLineChartView charView;
	private LinearLayout noNullData;
	private LinearLayout nullText;
	private TextView textNull;
	private TextView textRelave;
	private RelativeLayout textRelavelayout;

	private Activity mActivity;
	private SharePreferenceUtil share;
	private List<Map<String, String>> chartViewList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_diagnostic_second, container,
				false);
		// Supplies the last market close date that onPostExecute passes to the chart.
		share = new SharePreferenceUtil(mActivity, "win9008LocalCache");
		noNullData=(LinearLayout) view.findViewById(R.id.no_null_data);
		textRelavelayout=(RelativeLayout)view.findViewById(R.id.text_relavelayout);
		textRelave=(TextView)view.findViewById(R.id.text_relave);
		textNull=(TextView)view.findViewById(R.id.text_null);
		nullText=(LinearLayout)view.findViewById(R.id.null_text);
		charView=(PriceForecastLineChartView)view.findViewById(R.id.chartView);
		initEvents();
		return view;
	}

	private void initEvents() {
		
	}
	
	/**
	 * A null or empty symbol shows the null_text panel at once instead of starting a request.
	 */
	public void initData(String mSymbol){
		//走势预测
		if(!TextUtils.isEmpty(mSymbol)&&!"".equals(mSymbol)){
				new SecurityForecastInfo(mSymbol).execute();
		}else{
			nullText.setVisibility(View.VISIBLE);
			noNullData.setVisibility(View.GONE);
		}
	}
	
	class SecurityForecastInfo extends AsyncTask<String, Void, String>{
		/**
		 * Taken through the constructor; the execute arguments are ignored.
		 */
		String mSymbol;
		public SecurityForecastInfo(String mSymbol) {
			this.mSymbol = mSymbol;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Starts as an empty string, so an AppException yields an empty result, which
			// onPostExecute handles like a missing one.
			String resultData = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("secSymbol", mSymbol));
	        String url = new StringBuilder().append(AppConfig.SERVER_HOST).append("api/security/findPriceForecast").toString();
	        try {
				// The body is taken from the data entry of the map returned by HttpClientHelper
				// and cast to String.
				resultData = (String) HttpClientHelper.GetContentFromUrlByPostParams(url, params).get("data");
				if(resultData==null){
					resultData=null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String data) {
			Logger.w("股票预报的数据", data);
			// A null or empty reply only hides the chart parts; nullText and noNullData keep
			// whatever visibility they had.
			if(data!=null && !TextUtils.isEmpty(data)){
				chartViewList=new ArrayList<Map<String, String>>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
	                // Only errorCode 0 counts as success; any other value puts the top-level
	                // errorMessage field into text_null.
	                int errorCode =jsonObject.getInt("errorCode");
	                if (errorCode==0){
	                	JSONArray jsonArray = jsonObject.getJSONArray("object");
	                	// Each element must carry frcActualPrice, frcForecastedPrice and
	                	// frcMarketate, kept as strings under the same keys. If one is missing,
	                	// getString throws and the whole reply is dropped after the stack trace.
	                	for (int i = 0; i < jsonArray.length(); i++) {
	                		jsonObject=jsonArray.getJSONObject(i);
	                		Map<String,String> chartViewMap=new HashMap<String, String>();
		                	chartViewMap.put("frcActualPrice",jsonObject.getString("frcActualPrice"));
		                	chartViewMap.put("frcForecastedPrice",jsonObject.getString("frcForecastedPrice"));
		                	chartViewMap.put("frcMarketate",jsonObject.getString("frcMarketate"));
		                	chartViewList.add(chartViewMap);
	                	}
	                	// Three elements give three maps and a visible chart. Zero give an empty
	                	// list that hides the chart and labels, yet setValue still runs and the
	                	// data panel is still shown.
	                	if(chartViewList.size()<=0){
	                		charView.setVisibility(View.GONE);
	                		textRelavelayout.setVisibility(View.GONE);
	                		textRelave.setVisibility(View.GONE);
	                	}else{
	                		charView.setVisibility(View.VISIBLE);
	                		textRelavelayout.setVisibility(View.VISIBLE);
	                		textRelave.setVisibility(View.VISIBLE);
	                	}
	                	charView.setValue(chartViewList, share.getLastMarketCloseDate());
	    				nullText.setVisibility(View.GONE);
	    				noNullData.setVisibility(View.VISIBLE);
	                }else{
	                	nullText.setVisibility(View.VISIBLE);
	    				noNullData.setVisibility(View.GONE);
	    				textNull.setText(jsonObject.getString("errorMessage"));
	                }
				} catch (JSONException e) {
					// A malformed reply leaves every panel as it was.
					e.printStackTrace();
				}
			}else{
				textRelavelayout.setVisibility(View.GONE);
            		charView.setVisibility(View.GONE);
            		textRelave.setVisibility(View.GONE);
			}
		}
	}
}
