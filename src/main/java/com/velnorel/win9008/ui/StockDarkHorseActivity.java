/*
 * Shows a list of dark-horse stock entries fetched from the server. onCreate binds the views and
 * listeners, then starts a GetDarkHorseData task. That task shows the loading dialog and requests
 * the list in the background. It then parses the JSON array into darkHorseList and attaches the
 * shared adapter, or shows the connection-error view when no payload comes back. Tapping the error
 * view or pulling to refresh starts a new task only when the current one is not running, because
 * an AsyncTask instance can be executed only once. Going back cancels a running task before
 * finishing.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.DarkHorseMenuListAdaptertwo;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.CustomApplication;
import com.velnorel.win9008.entity.StockDarkHorse;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StockDarkHorseActivity extends BaseFragmentActivity implements
		View.OnClickListener ,XListView.IXListViewListener{
	/**
	 * Context handed to the HTTP and JSON helpers from inside the background task.
	 */
	private Context mActivity;

	private LinearLayout mLy_goback;
	private Button btn_help;
	private XListView lv_list;
	private LinearLayout ll_connect_err;
	private LinearLayout ll_guide;
	private DarkHorseMenuListAdaptertwo menuAdapter;
	private SharePreferenceUtil sharePreferenceUtil;
	private GetDarkHorseData getDarkHorseData = null;
	/**
	 * menuAdapter is built once over this same list object, so each load clears and refills it
	 * instead of replacing it.
	 */
	private List<StockDarkHorse> darkHorseList = new ArrayList<StockDarkHorse>();
	private StockDarkHorse stockDarkHorse = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_dark_horse_ativity);
		mActivity = this;
		// Local preference cache, read in onClick to get the help page address.
		sharePreferenceUtil = new SharePreferenceUtil(this,
				"win9008LocalCache");
		initViews();
		initEvents();
		getDarkHorseData = new GetDarkHorseData();
		getDarkHorseData.execute();
	}

	protected void initViews() {
		ll_guide = (LinearLayout) findViewById(R.id.ll_guide);
		// The guide overlay shows only while the application-wide flag is set. Tapping the overlay
		// clears the flag, so later openings of this screen during the same run skip it.
		if(((CustomApplication) getApplication()).isFirstRunHorse){
			ll_guide.setVisibility(View.VISIBLE);
		}
		mActivity = this;
		mLy_goback = (LinearLayout) findViewById(R.id.ly_goback);
		btn_help = (Button)findViewById(R.id.btn_help);

		lv_list = (XListView) findViewById(R.id.lv_list);
		lv_list.setDividerHeight(0);
		lv_list.setXListViewListener(this);
		// The footer stays hidden because onLoadMore does nothing; only pull-to-refresh reloads.
		lv_list.hideFooter();
		// The adapter is created here but is attached to the list only after the first successful
		// parse.
		menuAdapter = new DarkHorseMenuListAdaptertwo(this, this, darkHorseList);
		ll_connect_err = (LinearLayout) findViewById(R.id.ll_connect_err);


	}

	protected void initEvents() {
		mLy_goback.setOnClickListener(this);
		ll_connect_err.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		ll_guide.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_help:
			Intent intent = new Intent(StockDarkHorseActivity.this,
					CustomWebViewActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("url", sharePreferenceUtil.getDarkhorseFaq());
			startActivity(intent);
			break;
		case R.id.ll_guide:
			((CustomApplication) getApplication()).isFirstRunHorse = false;
			ll_guide.setVisibility(View.GONE);
			break;
		case R.id.ly_goback:
			// getDarkHorseData is assigned in onCreate before any click can be delivered, so it is
			// set here.
			if (getDarkHorseData.getStatus().equals(
					AsyncTask.Status.RUNNING)) {
				getDarkHorseData.cancel(true);
			}
			finish();
			break;
		case R.id.ll_connect_err:
			ll_connect_err.setVisibility(View.GONE);
			// A finished task cannot be re-executed, so a new instance replaces it. While a load
			// is running, the tap only hides the error view.
			if (!getDarkHorseData.getStatus().equals(
					AsyncTask.Status.RUNNING)) {

				getDarkHorseData = new GetDarkHorseData();
				getDarkHorseData.execute();

			}
			break;
		default:
			break;
		}
	}
	
	@Override  
	public void onRefresh() {  
		// Same guard as the error-view tap: at most one load runs at a time.
		if (!getDarkHorseData.getStatus()
				.equals(AsyncTask.Status.RUNNING)) {
			getDarkHorseData = new GetDarkHorseData();
			getDarkHorseData.execute();
		}
	}  
	  
	@Override  
	public void onLoadMore() {  
		
	}
	
	/**
	 * The result string is the raw server response, or null when the request throws AppException.
	 */
	private class GetDarkHorseData extends AsyncTask<String, String, String> {
		
		public GetDarkHorseData(){
		}
		
		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
            if(lv_list!=null){
                // Any refresh animation is ended as soon as a new load starts, not when the
                // response arrives.
                lv_list.stopRefresh();
                lv_list.stopLoadMore();
                lv_list.setRefreshTime(getString(R.string.default_updete_time));
            }
			
		}
		@Override
		protected String doInBackground(String... arg0) {
			String returnData = null;
			String url = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			url = AppConfig.SERVER_HOST + "winner-list!getWinnerList.do";

			try {
				returnData = HttpClientHelper.getDataFromServer(
						mActivity, url, params);
				Logger.w("tester 黑马数据返回：" ,returnData);
			} catch (AppException e) {
				e.printStackTrace();
			}

			return returnData;

		}

		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// The list is cleared before parsing so that rows from the previous load do not
			// survive. A null result from jsonUtils takes the error branch below.
			darkHorseList.clear();
			String mData = HttpClientHelper.jsonUtils(mActivity, data);
			if (mData != null) {
				try {
					// Each element must hold all six keys. A missing key throws, which leaves the
					// entries parsed so far in the list; the catch then only notifies the adapter
					// and does not attach it.
					JSONArray array = new JSONArray(mData);
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.getJSONObject(i);
						stockDarkHorse = new StockDarkHorse();
						stockDarkHorse.setDtlMaxRor(temp
								.getString("dtlMaxRor"));
						stockDarkHorse.setDtlOpenPrice((float) temp
								.getDouble("dtlOpenPrice"));
						stockDarkHorse.setLstEndDate(temp
								.getString("lstEndDate"));
						stockDarkHorse.setLstStartDate(temp
								.getString("lstStartDate"));
						stockDarkHorse.setSecName(temp.getString("secName"));
						stockDarkHorse.setSecSymbol(temp
								.getString("secSymbol"));
						darkHorseList.add(stockDarkHorse);
					}
					// The adapter is set again on every successful load. It still wraps the same
					// darkHorseList.
					lv_list.setVisibility(View.VISIBLE);
					lv_list.setAdapter(menuAdapter);
				} catch (Exception e) {
					menuAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			} else {
				// No usable payload hides the list and shows the error view, whose tap starts a
				// new load.
				lv_list.setVisibility(View.GONE);
				ll_connect_err.setVisibility(View.VISIBLE);
			}
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts. The method returns false in every case, so the key event
		// is not reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (getDarkHorseData.getStatus().equals(AsyncTask.Status.RUNNING)) {
				getDarkHorseData.cancel(true);
			}
			finish();
		}
		return false;
	}

	

}
