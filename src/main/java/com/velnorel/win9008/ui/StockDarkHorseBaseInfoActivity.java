/*
 * Shows the stocks of one dark-horse period, chosen by the title, startDate and endDate extras,
 * and then fills in their live prices. onCreate starts GetDarkHorseDetails before binding views.
 * Its onPostExecute is posted to the main thread and so runs after onCreate returns, when lv_list
 * is already set. That task parses the server JSON into a fresh dataList, attaches a new adapter
 * and then chains a GetSymbolPrice task. GetSymbolPrice requests quotes for five fixed index
 * symbols plus each listed stock and writes the price, halt flag and gain back into the same
 * entries. It then refreshes the adapter.
 */
package com.velnorel.win9008.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.DarkHorseBaseInfoListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.StockDarkHorse;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StockDarkHorseBaseInfoActivity extends BaseFragmentActivity
		implements View.OnClickListener, XListView.IXListViewListener {
	private LinearLayout mLy_goback;
	private TextView tv_title_date;
	private TextView tv_title;
	/**
	 * These come from the launching intent and are expected as yyyy-MM-dd strings. startDate is
	 * also the request key for every reload.
	 */
	private String title;
	private String startDate;
	private String endDate;
	private XListView lv_list;
	private LinearLayout ll_connect_err;
	private DarkHorseBaseInfoListAdapter adapter;
	/**
	 * A new list replaces this one at the start of each load, and the adapter is rebuilt over that
	 * new list on success.
	 */
	private List<StockDarkHorse> dataList = new ArrayList<StockDarkHorse>();
	private StockDarkHorse stockDarkHorse = null;
	private Context mActivity;
	private GetDarkHorseDetails getData = null;
	private Intent intent;
	private LinearLayout ll_createMotif;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_dark_horse_baseinfo_ativity);
		mActivity = this;
		intent = getIntent();
		title = intent.getStringExtra("title");
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		getData = new GetDarkHorseDetails(startDate);
		getData.execute();
		
		initViews();
		 
		initEvents();
	}

	protected void initViews() {
		mActivity = this;
		mLy_goback = (LinearLayout) findViewById(R.id.ly_goback);
		ll_connect_err = (LinearLayout) findViewById(R.id.ll_connect_err);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_title_date = (TextView) findViewById(R.id.tv_title_date);
		// Both extras must be present and contain at least two dashes, otherwise changeFormatDate
		// throws here and onCreate fails.
		tv_title_date.setText(changeFormatDate(startDate, endDate));
		
		lv_list = (XListView) findViewById(R.id.lv_list);
		LayoutInflater inflater = LayoutInflater
				.from(mActivity);
		View footView = inflater.inflate(
				R.layout.my_watch_listview_footer_line, null);
		// A divider line is added below the rows. The XListView footer is hidden because
		// onLoadMore is empty.
		lv_list.addFooterView(footView);
		lv_list.setXListViewListener(this);
		lv_list.hideFooter();
		 
	}

	protected void initEvents() {
		mLy_goback.setOnClickListener(this);
		ll_connect_err.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_createMotif:
			intent = new Intent(StockDarkHorseBaseInfoActivity.this,
					CreateDarkHorseMotifActivity.class);
			intent.putExtra("secListData",(Serializable) dataList);
			startActivity(intent);
			break;
		case R.id.ly_goback:
			if (getData.getStatus().equals(
					AsyncTask.Status.RUNNING)) {
				getData.cancel(true);
			}
			finish();
			break;
		case R.id.ll_connect_err:
			ll_connect_err.setVisibility(View.GONE);
			// A new task instance is needed because a finished AsyncTask cannot run again. It
			// reuses the same startDate.
			if (!getData.getStatus().equals(
					AsyncTask.Status.RUNNING)) {
				getData = new GetDarkHorseDetails(startDate);
				getData.execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the comma-separated symbol string for the quote request. It starts from five fixed
	 * index codes and appends each stock's symbol with an exchange prefix. A symbol where
	 * indexOf(54) is 0 gets sh, and any other symbol gets sz. With an empty list, only the fixed
	 * part is returned.
	 */
	private String GetSymbolListForPrice(){
		String symbolStr = "sh000001,sh000300,sz399001,sz399101,sz399006";
		if(dataList != null){
			for(int i = 0;i < dataList.size(); i++){
					StockDarkHorse sec = dataList.get(i);
					String tempSymbol = sec.getSecSymbol();
					//以6开头的证券代码按沪市形式，其余按深市形式
					if(tempSymbol.indexOf(54) == 0){
						symbolStr += ",sh"+tempSymbol;
					}else{
						symbolStr += ",sz"+tempSymbol;
					}
			}
			return symbolStr;
		}else{
			return symbolStr;
		}
	}
	
	/**
	 * Quote task. onPreExecute captures the list and its symbol string on the main thread.
	 * doInBackground fetches the quotes and changes the matching entries in place. onPostExecute
	 * refreshes the adapter only when the status is 1.
	 */
	public class  GetSymbolPrice extends AsyncTask<String, Void, Integer> {
		private List<StockDarkHorse> list;
		private String symbols;
		@Override
		protected Integer doInBackground(String... arg0) {
			Integer returnStatus = null;
			// The symbol string is appended to the quote endpoint as its list parameter.
			String url = "http://hq.sinajs.cn/list=";
			//获取证券对应的价格
			url += symbols;
			try {
				Map<String, Object> map = HttpClientHelper
						.GetContentFromUrlByPostParams(url,
								new ArrayList<NameValuePair>());
				String data = (String) map.get("data");
				Logger.w("获取价格：",data+"");
				if (data != null) {
					// The response is split into one segment per symbol on ';'. The length-1 bound
					// skips the final piece that follows the last ';'.
					String[] secStrList = data.split(";");
					for(int i = 0; i < secStrList.length-1; i++){
						String itemStr = secStrList[i];
						String[] itemArr = itemStr.split(",");
						String _symbol = "";
						try {
							// The eight characters before '=' are taken as the prefixed symbol: a
							// segment whose text before '=' ends in sh600000 yields sh600000. A
							// segment without '=' throws here. The whole task then returns null,
							// so later segments are not applied and the adapter is not refreshed.
							_symbol = itemStr.substring(itemStr.indexOf("=") - 8, itemStr.indexOf("="));
						} catch (Exception e) {
							return returnStatus;
						}
						Float _currPrice = 0f;// 最新价格
						Float _yestodayPrice = 0f;// 昨天价格
						boolean _stop = false;
						try {
							// Index 3 is read as the current price and index 2 as the previous
							// price. Index 32, when present, sets the halt flag if it equals "00".
							// A value that fails the numeric pattern falls back to 0.
							if (itemArr != null&&itemArr.length>4) {
								if(itemArr.length>=33)
									if(itemArr[32].equals("00"))
										_stop = true;
									else
										_stop = false;
								else
									_stop = false;

								if(itemArr[3]!=null&&!"".equals(itemArr[3])&&itemArr[3].matches("\\d+(.\\d+)?"))
									_currPrice = Float.parseFloat(itemArr[3]);
								else _currPrice = 0f;
								if(itemArr[2]!=null&&!"".equals(itemArr[2])&&itemArr[2].matches("\\d+(.\\d+)?"))
									_yestodayPrice = Float.parseFloat(itemArr[2]);
								else _yestodayPrice = 0f;

							}
							else{
								_stop = false;
							}

						} catch (Exception e) {
							Logger.e("com.velnorel.win9008.ui.IndexFragment", "主页面获取新浪数据返回异常");
							_yestodayPrice = 0f;
							_currPrice = 0f;
						}

						// Matching tests whether the plain symbol is contained in the prefixed
						// one. Every entry with that symbol, including duplicates, gets the same
						// values, and entries no segment matches keep their defaults.
						for(int j = 0; j < list.size(); j++){
							StockDarkHorse security = list.get(j);
							// 根据证券代码匹配
							if (_symbol != null &&
									(!"".equals(_symbol)) &&
									_symbol.indexOf(security
											.getSecSymbol()) >= 0) {
									security.setCueeryPrice(_currPrice);
									security.setStop(_stop);
									
									//涨幅
									Float priceChange = _currPrice - _yestodayPrice;
									// The gain is computed before the guard below. Float division
									// by zero gives Infinity or NaN without throwing, and the
									// guard then stores 0 instead. Example: a current price of 11
									// and a previous price of 10 give (11-10)/10 = 0.1.
									Float gain = priceChange/_yestodayPrice;
									Logger.w("涨幅",""+gain);
									//最新价格为0时涨幅记为0
									if(_currPrice>0f && _yestodayPrice>0f)
										security.setGain(gain);
									else
										security.setGain(0f);
									security.setYestodayPrice(_yestodayPrice);
							}
						}
					}
					// Status 1 means the response was processed, even when no entry matched.
					return (returnStatus = 1);
				} else {
					return returnStatus;
				}
			} catch (AppException e) {
				e.printStackTrace();

			}
			// Null is returned for a missing payload or an AppException; onPostExecute then leaves
			// the list untouched.
			return returnStatus;
		}

		@Override
		protected void onPostExecute(Integer data) {
			if (data != null) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is captured here, on the main thread, before doInBackground reads it.
			list = dataList;
			symbols = GetSymbolListForPrice();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first back press acts. A running detail load is cancelled, and false is
			// always returned.
			if (getData.getStatus().equals(AsyncTask.Status.RUNNING)) {
				getData.cancel(true);
			}
			finish();
		}
		return false;
	}
	
	@Override  
	public void onRefresh() {  
		// The reload reuses startDate and is skipped while a load is still running.
		if (!getData.getStatus()
				.equals(AsyncTask.Status.RUNNING)) {
			getData = new GetDarkHorseDetails(startDate);
			getData.execute();
		}
	}  
	  
	@Override  
	public void onLoadMore() {  
		
	}
	
	
	private class GetDarkHorseDetails extends AsyncTask<String, String, String>{
		
		
		/**
		 * Sent as the lstStartDate request parameter. Every caller passes startDate.
		 */
		private String date = "";
		public GetDarkHorseDetails(String date){
			this.date=date;
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
			// dataList is replaced before the request so each load replaces the previous entries.
			// A running quote task keeps the list object it started with.
			dataList = new ArrayList<StockDarkHorse>();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String returnData = null;
			String url = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			url = AppConfig.SERVER_HOST + "winner-list!getWinnerDetail.do";
			params.add(new BasicNameValuePair("lstStartDate",date));
			try {
				returnData = HttpClientHelper.getDataFromServer(
						mActivity, url, params);
				Logger.w("tester 黑马数据具体股票信息返回：" ,returnData);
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
			
			if (lv_list != null) {
				// Here the refresh animation stops when the response arrives, whatever its
				// outcome.
				lv_list.stopRefresh();
				lv_list.stopLoadMore();
				lv_list.setRefreshTime(getString(R.string.default_updete_time));
			}
			// A null payload shows the error view. A parse error keeps the entries added so far
			// but attaches no new adapter.
			String mData = HttpClientHelper.jsonUtils(mActivity, data);
			if (mData != null) {
				try {
					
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
						dataList.add(stockDarkHorse);
					}
					
					
					lv_list.setVisibility(View.VISIBLE);
					// A new adapter is built on each load because dataList is a new object each
					// time.
					adapter = new DarkHorseBaseInfoListAdapter(
							mActivity, dataList);
					lv_list.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				lv_list.setVisibility(View.GONE);
				ll_connect_err.setVisibility(View.VISIBLE);
			}

			// Quotes are requested after every completed detail load, even a failed one. With an
			// empty list, only the index symbols are requested and no entry is updated.
			new GetSymbolPrice().execute();
			
		}
		
	}

	/**
	 * 将yyyy-MM-dd形式的起止日期转化为MM月dd日买入，MM月dd日收盘前卖出格式
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	private String changeFormatDate(String date1, String date2) {
		// Index 1 and index 2 of each split are taken as month and day. A date with fewer than two
		// dashes throws ArrayIndexOutOfBoundsException.
		String[] startDate = date1.split("-");
		String[] endDate = date2.split("-");
		return startDate[1] + "月" + startDate[2] + "日" + "买入，" + endDate[1] + "月"
				+ endDate[2] + "日" + "收盘前卖出";
	}

}
