/*
 * Shows the plan the server proposed for the holdings chosen on the previous screen and lets the
 * user confirm it. Both the result rows and the original holdings arrive as intent extras in
 * onCreate. The list adapter shows the results, and tapping any row but the last starts
 * GetStockHttpUrlToSina for that stock. Confirming runs ExecuteStockReleaseTask, which posts the
 * holdings to saveRevival. A usable reply opens a non-cancelable dialog whose button opens
 * MyStockReleasePlanListActivity and finishes this screen.
 */
package com.velnorel.win9008.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.StockReleaseResultListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.entity.StockReleaseResult;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stock Release Result Activity
 * 
 */
public class StockReleaseResultActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Context mActivity;

	private LinearLayout mLy_goback;

	private ListView ly_data;

	private StockReleaseResultListAdapter adapter;

	private RelativeLayout relateveLayout;

	private List<StockReleaseResult> stockReleaseResultList = null;
	
	private List<PlanDetail> stockListData = null;

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.stock_release_result_activity);
			// Extras are read before initViews because the adapter and the row listener both use
			// these lists; the keys match the ones StockReleaseActivity puts.
			stockListData = (List<PlanDetail>) getIntent().getSerializableExtra("stockListData");
			stockReleaseResultList = (List<StockReleaseResult>) getIntent().getSerializableExtra("stockReleaseResultList");
			adapter = new StockReleaseResultListAdapter(this, stockReleaseResultList);
			initViews();
			initEvents();
	
		}
	
		/*
		 * (non Javadoc)
		 * 
		 * @see com.velnorel.win9008.common.BaseFragmentActivity#initViews()
		 */
		@Override
		protected void initViews() {
			mActivity = this;
			mLy_goback = (LinearLayout) findViewById(R.id.ly_goback);
			relateveLayout = (RelativeLayout) findViewById(R.id.rl_diagnose_submit);
			ly_data = (ListView) findViewById(R.id.lv_stock);
			ly_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					 // The last result row is not clickable; its dtlQtyBefore is what the submit
					 // task sends as the cash balance. With 4 rows, positions 0 to 2 open a quote
					 // and position 3 does nothing.
					 if(position<stockReleaseResultList.size()-1){
						 String symbol=stockReleaseResultList.get(position).getSecSymbol();
						 String name=stockReleaseResultList.get(position).getSecName();
	 					new GetStockHttpUrlToSina(symbol, name ,StockReleaseResultActivity.this).execute();	
					 }
				}
			});
			ly_data.setAdapter(adapter);
		}
	
		/*
		 * (non Javadoc)
		 * 
		 * @see com.velnorel.win9008.common.BaseFragmentActivity#initEvents()
		 */
		@Override
		protected void initEvents() {
			mLy_goback.setOnClickListener(this);
			relateveLayout.setOnClickListener(this);
		}
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ly_goback:
					finish();
					break;
				case R.id.rl_diagnose_submit:
					new ExecuteStockReleaseTask().execute();
					break;
				default:
					break;
			}
		}

	public class ExecuteStockReleaseTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(mActivity.getString(R.string.request_server_label));
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			String url = AppConfig.SERVER_HOST + "investment-plan!saveRevival.do";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// Rebuilds the same symbol, quantity and avgCost JSON as the trial request, from the
			// holdings passed in rather than from the results.
			for (int i = 0; i < stockListData.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("symbol", stockListData.get(i).getSymbol());
				map.put("quantity", stockListData.get(i).getQuantity());
				map.put("avgCost", stockListData.get(i).getPrice());
				list.add(map);
			}
			final String assetJson = JSONArray.toJSONString(list);
			// The cash balance comes from the last result row's dtlQtyBefore instead of user
			// input, so the server gets back the value it returned for that row.
			params.add(new BasicNameValuePair("plnCashBalance", stockReleaseResultList.get(stockReleaseResultList.size()-1).getDtlQtyBefore()));
			params.add(new BasicNameValuePair("assetJson", assetJson));
			String data = null;
			try {
				data = HttpClientHelper.getDataFromServer(mActivity, url, params);
				Logger.w("解套返回：", data);
			} catch (AppException e) {
				// On failure data stays null and onPostExecute shows nothing.
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {

			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			String data = HttpClientHelper.jsonUtils(mActivity, result);
			// Success needs a non-null string that is not the literal "null"; any other reply
			// leaves the screen as it is, with no message.
			if (data != null && !data.equals("null")) {
								showHint();
						
			}
		}
	}
		private void showHint(){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the only way out is the button, which opens the plan list and
			// finishes this screen so that back does not return to it.
			builder.setCancelable(false);
			builder.setMessage("最新解套操作计划会在下一交易日开盘前给出。")
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(StockReleaseResultActivity.this, MyStockReleasePlanListActivity.class);
		    				startActivity(intent);
							finish();
						}
					}).show();
		}

}
