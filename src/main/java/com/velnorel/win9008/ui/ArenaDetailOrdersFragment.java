/*
 * Loads the historic orders of the activity's plan and shows them in a list, with a spinner while
 * loading and a label when there are none. refreshView starts GetOrdersTask only while
 * orderListData is null. The task sends plnId to getHisPlanOrderList.do, parses the JSON array
 * into Order objects, and installs a new PlanOrderListAdapter over that list. Tapping a row opens
 * OrderDetailActivity for the Order at that position.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.PlanOrderListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArenaDetailOrdersFragment extends BaseFragment{
	
	/**
	 * Kept across view recreation because the fragment is retained. A new view gets this adapter
	 * back without a reload, since refreshView will not fetch again once data exists.
	 */
	public BaseAdapter orderListAdapter;
	private MyArenaDetailActivity mActivity = null;
	private List<Order> orderListData;
	//ui
	private ProgressBar rblListLoadding;
	private LinearLayout rblOrdersListBox;
	private TextView noOrdersLabel;
	private ListView rblOrdersList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		this.mActivity = (MyArenaDetailActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mActivity = (MyArenaDetailActivity) getActivity();
		View orderView = inflater.inflate(R.layout.rbl_detail_orders_fragment, container,false);
		noOrdersLabel = (TextView) orderView.findViewById(R.id.noOrdersLabel);
		rblOrdersListBox = (LinearLayout) orderView.findViewById(R.id.rblOrdersListBox);
		rblListLoadding = (ProgressBar) orderView.findViewById(R.id.rblListLoadding);
		rblOrdersList = (ListView) orderView.findViewById(R.id.rblOrdersList);
		
		rblOrdersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes orderListData directly, which matches the adapter because
				// the adapter is built from the same list.
				Order order = orderListData.get(position);
				gotoOrderDetailsView(order);
			}
		});
		rblOrdersList.setAdapter(orderListAdapter);
		return orderView;
	}
	
	/**订单详情*/
	private void gotoOrderDetailsView(Order order){
		Intent i = new Intent(getActivity(),OrderDetailActivity.class);
		// The whole Order goes to the detail screen under the extra key "order".
		i.putExtra("order", order);
		startActivity(i);
	}
	
	public void refreshView(){
		// Orders load once. orderListData is kept once a non-empty response parses, so later calls
		// do nothing. A null or "{}" response or a parse error leaves it null, so the next call
		// tries again.
		if(orderListData == null){
			new GetOrdersTask(mActivity.planId).execute();
		}
	}
	
	public class GetOrdersTask extends AsyncTask<String, String, String>{
		
		private String plnId;
		
		public GetOrdersTask(String plnId){
			this.plnId = plnId;
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("plnId", plnId));
			String returnData = null;
			String url = new StringBuilder().append(AppConfig.SERVER_HOST).append("rebalance-order!getHisPlanOrderList.do").toString();
			
			try {
				returnData = HttpClientHelper.getDataFromServer(mActivity, url,requestParams);
			} catch (AppException e) {
				e.printStackTrace();
			}	
			return returnData;
		}
		
		@Override
		protected void onPreExecute() {
			// The spinner replaces the list box until a response arrives.
			rblListLoadding.setVisibility(View.VISIBLE);
			rblOrdersListBox.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(String result) {
			// The spinner is hidden on every outcome, including null, "{}" and parse failures.
			rblListLoadding.setVisibility(View.GONE);
			result = HttpClientHelper.jsonUtils(mActivity, result);
			Logger.w("我的擂台详情： ", result+"");
			// An empty object "{}" counts as no orders.
			if ("{}".equals(result)) {
				noOrdersLabel.setVisibility(View.VISIBLE);
				rblOrdersList.setVisibility(View.GONE);
				rblOrdersListBox.setVisibility(View.VISIBLE);
				return;
			}

				try {
					// A null response only hides the spinner; the list box stays hidden.
					if(null != result && !result.equals("{}")){
						// The response must be a JSON array. Each element needs ordId,
						// ordExecuteDate, ordStatus and ordExpectedTxnAmt, and a missing key
						// throws into the catch below.
						JSONArray data = new JSONArray(result);
						// The list is assigned before the loop, so the catch resets it to null if
						// an element fails part way through.
						orderListData =  new ArrayList<Order>();
						Order order;
						for (int i = 0; i < data.length(); i++) {
							JSONObject object = data.getJSONObject(i);
							order = new Order();
							order.setOrdId(object.getString("ordId"));
							order.setOrdExecuteDate(object.getString("ordExecuteDate"));
							order.setOrdStatus(object.getString("ordStatus"));
							order.setOrdExpectedTxnAmt(object.getString("ordExpectedTxnAmt"));
							orderListData.add(order);
						}
						// An empty array "[]" shows the no-orders label but leaves a non-null
						// list, so refreshView will not fetch again.
						if(orderListData.size() == 0){
							noOrdersLabel.setVisibility(View.VISIBLE);
							rblOrdersList.setVisibility(View.GONE);
						}else{
							noOrdersLabel.setVisibility(View.GONE);
							rblOrdersList.setVisibility(View.VISIBLE);
						}
						rblOrdersListBox.setVisibility(View.VISIBLE);
						// A fresh adapter is built on each successful load and set on the list.
						orderListAdapter = new PlanOrderListAdapter(getActivity(), orderListData);
						rblOrdersList.setAdapter(orderListAdapter);
					}
			} catch (Exception e) {
				orderListData = null;
				e.printStackTrace();
			}
		}
	}

}
