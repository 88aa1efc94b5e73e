/*
 * Lists a plan's historical orders and opens a detail screen for the tapped order. refreshView
 * starts GetOrdersTask only while orderListData is null, and onCreateView does not call it. The
 * task fetches in the background, then on the UI thread turns the JSON array into Order objects,
 * sets the visibility of the empty label and list, and installs a new PlanOrderListAdapter.
 * setRetainInstance keeps the loaded list and adapter across activity recreation.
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

public class RblDetailOrdersFragment extends BaseFragment {

	private List<Order> orderListData;// 调仓方案交易订单列表数据
	private ListView rblOrdersList;// 调仓方案交易订单列表
	public BaseAdapter orderListAdapter;
	private TextView noOrdersLabel;
	private ProgressBar rblListLoadding;
	private LinearLayout rblOrdersListBox;
	private PlanDetailActivity mActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		mActivity = (PlanDetailActivity) getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// This is set again because a retained fragment can be attached to a new activity
		// instance.
		mActivity = (PlanDetailActivity) getActivity();
		View ordersFragment = inflater.inflate( R.layout.rbl_detail_orders_fragment, container, false);
		
		// 无调仓方案交易订单信息的提示文字
		noOrdersLabel = (TextView) ordersFragment.findViewById(R.id.noOrdersLabel);
		// 调仓方案交易订单列表
		rblOrdersListBox = (LinearLayout) ordersFragment.findViewById(R.id.rblOrdersListBox);
		rblListLoadding = (ProgressBar) ordersFragment.findViewById(R.id.rblListLoadding);
		rblOrdersList = (ListView) ordersFragment.findViewById(R.id.rblOrdersList);
		rblOrdersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes orderListData directly, so the adapter must keep
						// the same order.
						Order order = orderListData.get(position);
						gotoOrderDetailsView(order);

					}

				});
		// This is null on first creation. After recreation it reattaches the adapter from the last
		// load.
		rblOrdersList.setAdapter(orderListAdapter);
		
		return ordersFragment;
	}

	private void gotoOrderDetailsView(Order order) {
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		// putExtra with an object value requires Order to be Serializable or Parcelable.
		intent.putExtra("order", order);
		startActivity(intent);
	}

	public void refreshView() {
		if(orderListData==null){
			new GetOrdersTask(mActivity.plan.getPlnId()).execute();
		}
	}
	
	// 获取调仓方案交易订单信息
	public class GetOrdersTask extends AsyncTask<String, String, String> {

		private String plnId;

		public GetOrdersTask(String plnId) {
			this.plnId = plnId;
		}

		@Override
		protected String doInBackground(String... params) {

			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("plnId", plnId));
			
			String url = AppConfig.SERVER_HOST + "rebalance-order!getHisPlanOrderList.do";

			String data = null;
			try {
				// On AppException data stays null, and onPostExecute then leaves the list box
				// hidden.
				data = HttpClientHelper.getDataFromServer(mActivity, url,paramList);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			rblListLoadding.setVisibility(View.GONE);
			data = HttpClientHelper.jsonUtils(mActivity, data);
			Logger.w("RbLDetailOrdersFragment ", data + "");
			// A literal "{}" is treated as no orders. orderListData stays null here, so a later
			// refreshView requests again.
			if ("{}".equals(data)) {
				noOrdersLabel.setVisibility(View.VISIBLE);
				rblOrdersList.setVisibility(View.GONE);
				rblOrdersListBox.setVisibility(View.VISIBLE);
				return;
			}
			if (data != null && !data.equals("{}")) {// 成功获取交易订单数据
				JSONArray jsonArr;
				try {
					jsonArr = new JSONArray(data);
					orderListData = new ArrayList<Order>();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						Order order = new Order();
						order.setOrdId(jsonObj.getString("ordId"));
						order.setOrdExecuteDate(jsonObj.getString("ordExecuteDate"));
						order.setOrdStatus(jsonObj.getString("ordStatus"));
						order.setOrdExpectedTxnAmt(jsonObj.getString("ordExpectedTxnAmt"));
						// The display name comes from the activity's plan rather than from the
						// response, so every order in this list carries the same name.
						order.setPlnDisplayName(mActivity.plan.getPlnDisplayName());
						orderListData.add(order);
					}
					// An empty array "[]" reaches this check and shows the label. orderListData is
					// then an empty list rather than null, so refreshView will not fetch again.
					if (orderListData.size() == 0) {
						noOrdersLabel.setVisibility(View.VISIBLE);
						rblOrdersList.setVisibility(View.GONE);
					} else {
						noOrdersLabel.setVisibility(View.GONE);
						rblOrdersList.setVisibility(View.VISIBLE);
					}
					rblOrdersListBox.setVisibility(View.VISIBLE);
					orderListAdapter = new PlanOrderListAdapter(getActivity(), orderListData);
					rblOrdersList.setAdapter(orderListAdapter);
					// Failure paths fall through with rblOrdersListBox still hidden from
					// onPreExecute. orderListData stays null if the request or the parse failed, so
					// a later refreshView fetches again.
					return;
				} catch (Exception e) {
					// Any exception, including a missing JSON key, resets the list so the next
					// refreshView retries.
					orderListData = null;
					e.printStackTrace();
				}
			}

		}

		@Override
		protected void onPreExecute() {
			// This hides the list box before the request. It is shown again only on the "{}" path
			// or after a successful parse.
			rblListLoadding.setVisibility(View.VISIBLE);
			rblOrdersListBox.setVisibility(View.GONE);
		}

	}
}
