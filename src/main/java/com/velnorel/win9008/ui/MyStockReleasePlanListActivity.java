/*
 * Lists the user's release plans from the server in a pull-to-refresh XListView. Tapping a row
 * opens the plan's detail screen, and a long press asks for confirmation and then deletes the
 * plan. GetMyStockReleasePlanList fills listData and the adapter. The load runs on create, on the
 * reload button, on pull-to-refresh, on resume after a cancelled load, and when a
 * "refreshMyReleaseReceiverAction" broadcast arrives. A delete removes the plan from listData,
 * refreshes the adapter and broadcasts "refreshOrderListReceiverAction". mLoadingDialog is created
 * by each list load and reused by the delete task, so a delete depends on a load having started
 * first. The receiver is registered in onCreate and unregistered just before finish() in the
 * back-key, go-back and release handlers.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.release.StockReleaseActivity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MyStockReleasePlanListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Plan;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onClick serves the buttons; onRefresh and onLoadMore are XListView callbacks.
 */
public class MyStockReleasePlanListActivity extends BaseFragmentActivity implements View.OnClickListener, XListView.IXListViewListener{

	private XListView lv_myStockReleasePlan;
	private LinearLayout ll_goback;
	private LinearLayout ll_no_list_hint;
	private LinearLayout ll_reload_btn;
	private LinearLayout ll_release_btn;
	private LinearLayout ll_addReleasePlan;
	/**
	 * Bound to listData. The delete task changes that list in place and then calls
	 * notifyDataSetChanged on this adapter.
	 */
	public BaseAdapter myStockReleasePlanListAdapter;
	//解套订单
	private List<Plan> listData;
	/**
	 * Only holds the last plan parsed. The row handlers use their own local plan.
	 */
	private Plan plan;
	/**
	 * Always the most recently started load, so onRefresh, onPause and onResume check and replace
	 * this one task.
	 */
	private GetMyStockReleasePlanList getMyStockReleasePlanList = null; 
	private FlippingLoadingDialog mLoadingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_stock_release__plan_list_activity);
		initViews();
		initEvents();
		
		// The first load starts before the broadcast receiver is registered.
		getMyStockReleasePlanList = new GetMyStockReleasePlanList();
		getMyStockReleasePlanList.execute(); 
		registerBoradcastReceiver();
	}

	@Override
	protected void initViews() {
		lv_myStockReleasePlan = (XListView) findViewById(R.id.lv_myStockReleasePlan);
		// The built-in footer is hidden, and a plain line layout is added as the footer instead.
		lv_myStockReleasePlan.hideFooter();
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.my_motif_listview_footer_line, null);
		lv_myStockReleasePlan.addFooterView(linearLayout);
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_no_list_hint = (LinearLayout) findViewById(R.id.ll_no_list_hint);
		ll_release_btn = (LinearLayout) findViewById(R.id.ll_release_btn);
		ll_reload_btn = (LinearLayout) findViewById(R.id.ll_reload_btn);
		ll_addReleasePlan = (LinearLayout) findViewById(R.id.ll_addReleasePlan);
	}

	@Override
	protected void initEvents() { 
		ll_goback.setOnClickListener(this);
		ll_reload_btn.setOnClickListener(this);
		ll_release_btn.setOnClickListener(this);
		lv_myStockReleasePlan.setXListViewListener(this);
		ll_addReleasePlan.setOnClickListener(this);

		lv_myStockReleasePlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions are shifted by one because row 0 is treated as the header. Position 1
				// is listData index 0, and position 3 is listData.get(2). Positions above
				// listData.size(), such as the footer, are ignored.
				if (position <= listData.size() && position >= 1) {
					Plan plan = listData.get(position - 1);
					gotoMyPlanDetailView(plan) ;
				}

			}
		}); 
		 //长按删除Item
		lv_myStockReleasePlan.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			  
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// header and footer rows have no plan behind them
				if (position > listData.size() || position < 1) {
					return false;
				}
				final Plan _plan = listData.get(position-1);

				// The confirmation message quotes the plan's display name.
				String alertStr = "你确定要删除\"" + _plan.getPlnDisplayName() +  "\"吗？";
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyStockReleasePlanListActivity.this);
				alertDialog.setTitle("删除解套");
				alertDialog.setMessage(alertStr);
			 
				// The captured _plan's id is sent only if the user confirms; cancelling just
				// closes the dialog.
				alertDialog.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {  
			      @Override
			      public void onClick(DialogInterface arg0, int arg1) {  
			    		//删除解套ID请求
			    		new DeleteMyStockReleasePlanTask(_plan.getPlnId()).execute();
			      }});  
			 
				alertDialog.setNegativeButton(R.string.cancel_label, null);  
				alertDialog.show();
			    return true;
			}
			
		});
	}

	//删除解套
	public class DeleteMyStockReleasePlanTask extends AsyncTask<String, String, String> {

		private String plnId;
		public DeleteMyStockReleasePlanTask(String _plnId){
			this.plnId = _plnId;
		}
		@Override
		protected String doInBackground(String... arg0) {
			// Posts the plan id to the delete endpoint; a failed request yields null.
			String url = AppConfig.SERVER_HOST
					+ "investment-plan!delete.do";
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 String returnData = null;
			 params.add(new BasicNameValuePair("plnId", plnId));
			 try {
				returnData = HttpClientHelper.getDataFromServer(MyStockReleasePlanListActivity.this,url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}  
			return returnData;
		}  

		@Override
		protected void onPostExecute(String data) {
			// This is the dialog from the last list load, so it only exists if a load has run.
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			String jsonData = HttpClientHelper.jsonUtils(MyStockReleasePlanListActivity.this,data);
			
			// Any non-null result counts as success. Only the first plan with a matching plnId is
			// removed, because the loop breaks there.
			if (jsonData != null) {
				 
				for(int i=0 ;i<listData.size();i++){
					if(plnId.equals(listData.get(i).getPlnId())){
						listData.remove(i);
						break;
					}
				}
				
				myStockReleasePlanListAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
				// Other screens are told to refresh their order lists. This activity listens for a
				// different action, so it does not reload itself.
				Intent mIntent = new Intent("refreshOrderListReceiverAction"); 
				sendBroadcast(mIntent);
				
			}
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(getString(R.string.request_server_label));
			mLoadingDialog.show();
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_reload_btn:
			// The reload button is hidden while retrying; onPostExecute shows it again if the
			// reply is null.
			ll_reload_btn.setVisibility(View.GONE);
			getMyStockReleasePlanList = new GetMyStockReleasePlanList();
			getMyStockReleasePlanList.execute();
			break;
		case R.id.ll_goback:
			// Unregistered here because the receiver was registered in onCreate and the activity
			// is about to finish.
			unregisterReceiver(mBroadcastReceiver);
			finish();
			break;
		case R.id.ll_release_btn:
			Intent intent = new Intent(MyStockReleasePlanListActivity.this,
					StockReleaseActivity.class);
			startActivity(intent); 
			unregisterReceiver(mBroadcastReceiver);
			finish();
			break;
		case R.id.ll_addReleasePlan:
			// performClick runs the ll_release_btn case, which opens StockReleaseActivity and
			// finishes this activity.
			ll_release_btn.performClick();// 模拟开启按钮点击
			break;
		default: 
			break;
		}
	}

	/**
     *  跳转到解套详细界面
     */
    private void gotoMyPlanDetailView(Plan plan){
    	// The whole Plan is passed as an extra; the detail activity's orders fragment reads the
    	// plan id and name from its host's plan.
    	Intent intent = new Intent(this,MyStockRelesePlanDetailActivity.class);  
    	intent.putExtra("plan", plan);
        startActivity(intent);
    }
    
    
	//加载我的解套列表
	private class GetMyStockReleasePlanList extends
			AsyncTask<String, String, String> {
 
		@Override
		protected void onPreExecute() {
			// A fresh dialog is created for every load and stored in the field the delete task
			// also uses.
			mLoadingDialog = new FlippingLoadingDialog(MyStockReleasePlanListActivity.this,
					getString(R.string.request_server_label));
			mLoadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The request carries no parameters.
			String url = AppConfig.SERVER_HOST + "investment-plan!getRevivalPlanList.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			
			String data = null;;
			try {
				data = HttpClientHelper.getDataFromServer(
						MyStockReleasePlanListActivity.this, url, param);
				Logger.w("我的解套返回：",data );
			}catch(Exception e){
				e.printStackTrace();
			} 
			return data;
		} 

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();

			// Ends the pull-to-refresh and load-more indicators whatever the outcome.
			if (lv_myStockReleasePlan != null) { 
				lv_myStockReleasePlan.stopRefresh();
				lv_myStockReleasePlan.stopLoadMore();
				lv_myStockReleasePlan.setRefreshTime(getString(R.string.default_updete_time));
			}
			
			try{
				String s = HttpClientHelper.jsonUtils(MyStockReleasePlanListActivity.this,result);
				// A null reply shows the reload button. An empty array shows the no-plans hint.
				// Otherwise the list is rebuilt.
				if (s != null) {
					JSONArray jsonArray = new JSONArray(s);
					if (jsonArray.length() != 0) { 
						// listData is replaced only for a non-empty reply. After an empty reply
						// the old list stays, but the view is hidden.
						listData = new ArrayList<Plan>();
						for (int i = 0; i < jsonArray.length(); i++) { 

							JSONObject item = (JSONObject) jsonArray.get(i);
							plan = new Plan();
							plan.setRor(item.getString("ror"));
							plan.setDailyRor(item.getString("dailyRor"));
							plan.setPlnDisplayName(item.getString("plnDisplayName"));
							plan.setPosition(item.getString("position"));
							plan.setPlnMarketValue(item.getString("plnMarketValue"));
							plan.setPlnInitValue(item.getString("plnInitValue"));
							plan.setPlnStartDate(item.getString("plnStartDate"));
							plan.setRblDisplayName(item.getString("rblDisplayName"));
							plan.setPlnId(item.getString("plnId"));
							plan.setPlnEffectivePortfolioSize(item.getString("plnEffectivePortfolioSize"));
							plan.setRunningDays(item.getString("runningDays"));
							plan.setRblTypeCode(item.getString("rblTypeCode"));
							plan.setRblId(item.getString("rblId"));
							plan.setPlnCashBalance(item.getString("plnCashBalance"));
							plan.setLastMarketCloseDate(item.getString("lastMarketCloseDate"));
							plan.setWinRatio(item.getString("winRatio"));
							// The case is ignored, so "complete" and "COMPLETE" both give true;
							// any other status, such as "RUNNING", gives false.
							if(item.getString("plnStatus").equalsIgnoreCase("COMPLETE")){
								plan.setPlnStatus(true);
							}else{
								plan.setPlnStatus(false);
							}
							listData.add(plan); 
						}
						lv_myStockReleasePlan.setVisibility(View.VISIBLE);
						ll_addReleasePlan.setVisibility(View.VISIBLE);
						
						myStockReleasePlanListAdapter = new MyStockReleasePlanListAdapter(
								MyStockReleasePlanListActivity.this, listData);  
						lv_myStockReleasePlan.setAdapter(myStockReleasePlanListAdapter);

					} else {   
						//没有任何解套
						lv_myStockReleasePlan.setVisibility(View.GONE);
						ll_no_list_hint.setVisibility(View.VISIBLE);
						ll_addReleasePlan.setVisibility(View.GONE);
					}
				} else { 
					ll_reload_btn.setVisibility(View.VISIBLE);
					lv_myStockReleasePlan.setVisibility(View.GONE);
				}
			}catch(Exception e){
				e.printStackTrace();
			} 
		}

	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh while a load is running is ignored, so two loads never overlap from
		// here.
		if (!getMyStockReleasePlanList.getStatus().equals(
				AsyncTask.Status.RUNNING)) {
			getMyStockReleasePlanList = new GetMyStockReleasePlanList();
			getMyStockReleasePlanList.execute();
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onPause() {
		// A running load is cancelled when the screen is paused, and its dialog and refresh
		// indicators are closed.
		if (getMyStockReleasePlanList.getStatus().equals(AsyncTask.Status.RUNNING)) {
			getMyStockReleasePlanList.cancel(true);
			mLoadingDialog.dismiss();
			if (lv_myStockReleasePlan != null) {
				lv_myStockReleasePlan.stopRefresh();
				lv_myStockReleasePlan.stopLoadMore();
			}
		} 
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A load cancelled in onPause is started again.
		if (getMyStockReleasePlanList.isCancelled()) {
			getMyStockReleasePlanList = new GetMyStockReleasePlanList();
			getMyStockReleasePlanList.execute();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a back key is handled here: it unregisters the receiver and
		// finishes. Repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			unregisterReceiver(mBroadcastReceiver);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	} 
	//广播初始化
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				 //刷新我的解套界面
				 if(intent.getAction().equals("refreshMyReleaseReceiverAction")){
					 // Reloads the whole list from the server; there is no check for a load
					 // already running.
					 getMyStockReleasePlanList = new GetMyStockReleasePlanList();
					 getMyStockReleasePlanList.execute();
		       	 }
			 }
		};
		//广播监听注册
		public void registerBoradcastReceiver(){ 
			IntentFilter myIntentFilter = new IntentFilter();  
			// Only this one action is registered, matching the check in onReceive.
			myIntentFilter.addAction("refreshMyReleaseReceiverAction"); 
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
}
