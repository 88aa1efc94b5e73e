/*
 * Fetches the current orders from the server and splits the open ones into three ListViews, one
 * per plan category, while also refilling the static sNoOrderData list with plans that have no
 * order. GetOrderListTask makes the network call off the main thread. Its onPostExecute parses the
 * JSON and updates the lists, adapters, section headers, divider lines, the empty-state image and
 * the order count shown by MainActivity. A fetch starts from initView, from tapping the
 * empty-state image, or from the "refreshOrderListReceiverAction" broadcast registered in onCreate
 * and unregistered in onDestroy.
 */
package com.velnorel.win9008.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.OrderListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment {

	private ListView lv_privateCreateMotif;
	private ListView lv_stockRelease;
	private ListView lv_followMotif;
	private TextView tv_privateCreateMotif;
	private TextView tv_stockRelease;
	private TextView tv_followMotif;
	private ImageView noOrderNoticeBg;
	private View view_privateCreateMotif_line;
	private View view_followMotif_line;
	private View view_stockRelease_line;

	private ProgressBar orderListLoadding;
	/**
	 * These backing lists are handed to the adapters by reference in onCreateView. They are
	 * cleared and refilled in place, so the adapters show the new rows after notifyDataSetChanged.
	 */
	private List<Order> privateCreateMotifOrderListData = new ArrayList<Order>();
	private List<Order> followMotifOrderListData = new ArrayList<Order>();
	private List<Order> stockReleaseOrderListData = new ArrayList<Order>();

	/**
	 * Static, so it is shared by every instance and outlives this fragment. Each parse refills it
	 * with entries that carry only a display name, an id and a category string ("followMotif",
	 * "createMotif" or "stockRelease") stored in the status field.
	 */
	public static List<Order> sNoOrderData = new ArrayList<Order>();
	private BaseAdapter privateMotifAdapter;
	private BaseAdapter stockReleaseAdapter;
	private BaseAdapter followMotifAdapter;

	private MainActivity mActivity = null;
	/**
	 * Starts true so that the first initView call fetches; initView then clears it, and from then
	 * on onPreExecute shows the spinner for later fetches.
	 */
	public boolean isRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be MainActivity, and the receiver registration on the next
		// line uses this reference, so the assignment must come first.
		mActivity = (MainActivity) getActivity();
		registerBoradcastReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.plan_order_list_fragment,
				container, false);
		orderListLoadding = (ProgressBar) view
				.findViewById(R.id.orderListLoadding);
		noOrderNoticeBg = (ImageView) view.findViewById(R.id.noOrderNoticeBg);
		// Tapping the empty-state image retries the fetch.
		noOrderNoticeBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new GetOrderListTask().execute();
			}
		});
		tv_privateCreateMotif = (TextView) view
				.findViewById(R.id.tv_privateCreateMotif);
		tv_followMotif = (TextView) view.findViewById(R.id.tv_followMotif);
		tv_stockRelease = (TextView) view.findViewById(R.id.tv_stockRelease);
		lv_privateCreateMotif = (MyListView) view
				.findViewById(R.id.lv_privateCreateMotif);
		lv_followMotif = (MyListView) view.findViewById(R.id.lv_followMotif);
		lv_stockRelease = (MyListView) view.findViewById(R.id.lv_stockRelease);
		view_privateCreateMotif_line = view
				.findViewById(R.id.view_privateCreateMotif_line);
		view_followMotif_line = view.findViewById(R.id.view_followMotif_line);
		view_stockRelease_line = view.findViewById(R.id.view_stockRelease_line);

		privateMotifAdapter = new OrderListAdapter(mActivity,
				privateCreateMotifOrderListData);
		lv_privateCreateMotif.setAdapter(privateMotifAdapter);
		followMotifAdapter = new OrderListAdapter(mActivity,
				followMotifOrderListData);
		lv_followMotif.setAdapter(followMotifAdapter);
		stockReleaseAdapter = new OrderListAdapter(mActivity,
				stockReleaseOrderListData);
		lv_stockRelease.setAdapter(stockReleaseAdapter);

		// The click position indexes straight into the list behind this ListView's adapter; the
		// tag passed along tells the detail screen which section the order came from.
		lv_privateCreateMotif.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Order order = privateCreateMotifOrderListData.get(position);
				gotoOrderDetailView(order, "createMotif");
			}
		});
		lv_followMotif.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Order order = followMotifOrderListData.get(position);
				gotoOrderDetailView(order, "followMotif");
			}
		});
		lv_stockRelease.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Order order = stockReleaseOrderListData.get(position);
				gotoOrderDetailView(order, "stockRelease");
			}
		});
		return view;
	}

	public void initView() {
		// Fetches only when the activity is known and isRefresh is still set, then clears the flag
		// so later calls do nothing until isRefresh is set back to true.
		if (mActivity != null && isRefresh) {
			new GetOrderListTask().execute();
			isRefresh = false;
		}
	}

	/**
	 * putExtra accepts the Order object only because Order is Serializable or Parcelable; flag is
	 * one of "createMotif", "followMotif" or "stockRelease".
	 */
	private void gotoOrderDetailView(Order order, String flag) {

		Intent i = new Intent(mActivity, OrderDetailActivity.class);
		i.putExtra("order", order);
		i.putExtra("flag", flag);
		startActivity(i);
	}

	public void registerBoradcastReceiver() { // 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshOrderListReceiverAction"); // 只有持有相同的action的接受者才能接收此广播
		// 注册自定义动态广播消息
		mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		// Unregisters from the same activity that registered the receiver in onCreate, matching
		// the fragment's lifecycle.
		mActivity.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) { // 重写onReceive方法
			// Besides fetching again, this asks MainActivity to update its register button.
			if (intent.getAction().equals("refreshOrderListReceiverAction")) {
				new GetOrderListTask().execute();
				mActivity.showOrHideRegisterBtn();
			}
		}
	};

	public class GetOrderListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {

			// Sends an empty parameter list. An AppException is printed and null is returned,
			// which onPostExecute treats as a failed load.
			String url = AppConfig.SERVER_HOST
					+ "rebalance-order!findCurrOrderList.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String returnData = null;
			try {
				returnData = HttpClientHelper.getDataFromServer(mActivity, url,
						params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(String data) {
			Logger.w("leo", "操作计划数据：" + data);
			orderListLoadding.setVisibility(View.GONE);
			// A null result from jsonUtils falls through to the final else branch, which hides the
			// spinner and shows the empty-state image.
			String s = HttpClientHelper.jsonUtils(mActivity, data);
			if (s != null) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					// Cleared before the loop so that it holds only this response's plans; if
					// parsing throws midway, it keeps the entries added so far.
					sNoOrderData.clear();
					JSONArray objectArr = jsonObject
							.getJSONArray("noOrderList");
					for (int i = 0; i < objectArr.length(); i++) {
						JSONObject item = objectArr.getJSONObject(i);
						Order order = new Order();
						order.setPlnDisplayName(item
								.getString("plnDisplayName"));
						order.setPlnId(item.getString("plnId"));
						// plnType "LONG" (any case) with a plnParent other than the text "null"
						// becomes followMotif, any other LONG plan becomes createMotif, and every
						// other type becomes stockRelease. For example, type "long" with parent
						// "P7" gives followMotif.
						if (item.getString("plnType").equalsIgnoreCase("LONG")) {
							if (item.getString("plnParent") != null
									&& !item.getString("plnParent").equals(
											"null")) {
								order.setOrdStatus("followMotif");
							} else {
								order.setOrdStatus("createMotif");
							}
						} else {
							order.setOrdStatus("stockRelease");
						}

						sNoOrderData.add(order);
					}

					// The three lists are emptied, their adapters told and their headers hidden
					// before they are refilled. When "orderList" is empty, the method returns early
					// after showing an order count of 0.
					objectArr = jsonObject.getJSONArray("orderList");
					privateCreateMotifOrderListData.clear();
					followMotifOrderListData.clear();
					stockReleaseOrderListData.clear();
					privateMotifAdapter.notifyDataSetChanged();
					followMotifAdapter.notifyDataSetChanged();
					stockReleaseAdapter.notifyDataSetChanged();
					tv_privateCreateMotif.setVisibility(View.GONE);
					tv_followMotif.setVisibility(View.GONE);
					tv_stockRelease.setVisibility(View.GONE);

					if (objectArr.length() == 0) {
						orderListLoadding.setVisibility(View.GONE);
						noOrderNoticeBg.setVisibility(View.VISIBLE);
						view_privateCreateMotif_line.setVisibility(View.GONE);
						view_followMotif_line.setVisibility(View.GONE);
						view_stockRelease_line.setVisibility(View.GONE);
						mActivity.showOrderTip("0");
						return;
					}
					// Each open order is copied field by field. A missing key makes getString
					// throw, which jumps to the catch below and skips the header and count
					// updates.
					for (int i = 0; i < objectArr.length(); i++) {
						JSONObject item = objectArr.getJSONObject(i);
						Order order = new Order();
						order.setOrdId(item.getString("ordId"));
						order.setOrdStatus("OPEN");
						order.setOrdCashBalanceAfter(item
								.getString("ordCashBalanceAfter"));
						order.setOrdCashBalanceBefore(item
								.getString("ordCashBalanceBefore"));
						order.setDeltaPosition(item.getString("deltaPosition"));
						order.setOrdExecuteDate(item
								.getString("ordExecuteDate"));
						order.setOrdExpectedTxnAmt(item
								.getString("ordExpectedTxnAmt"));
						order.setPlnDisplayName(item
								.getString("plnDisplayName"));
						order.setPlnId(item.getString("plnId"));
						// Unlike the loop above, an empty plnParent here counts as no parent. So a
						// LONG item with plnParent "" is followMotif in sNoOrderData but a
						// private-create row here.
						if (item.getString("plnType").equalsIgnoreCase("LONG")) {
							if (item.getString("plnParent") != null
									&& !item.getString("plnParent").equals(
											"null")
									&& !"".equals(item.getString("plnParent"))) {
								followMotifOrderListData.add(order);
							} else {
								privateCreateMotifOrderListData.add(order);
							}
						} else {
							stockReleaseOrderListData.add(order);
						}
					}

					orderListLoadding.setVisibility(View.GONE);
					if (privateCreateMotifOrderListData.size() <= 0
							&& followMotifOrderListData.size() <= 0
							&& stockReleaseOrderListData.size() <= 0) {
						noOrderNoticeBg.setVisibility(View.VISIBLE);
					} else {
						noOrderNoticeBg.setVisibility(View.GONE);
					}

					// A section's header appears only when that section has rows.
					if (privateCreateMotifOrderListData.size() > 0) {
						tv_privateCreateMotif.setVisibility(View.VISIBLE);
						privateMotifAdapter.notifyDataSetChanged();
					}
					// This code only ever hides divider lines and never shows them again. Follow
					// rows hide the private-create line, stock rows hide the follow line, and no
					// stock rows hide the stock line. For example, with only private-create rows,
					// only the stock line is hidden.
					if (followMotifOrderListData.size() > 0) {
						tv_followMotif.setVisibility(View.VISIBLE);
						view_privateCreateMotif_line.setVisibility(View.GONE);
						followMotifAdapter.notifyDataSetChanged();
					}

					if (stockReleaseOrderListData.size() > 0) {
						tv_stockRelease.setVisibility(View.VISIBLE);
						stockReleaseAdapter.notifyDataSetChanged();
						view_followMotif_line.setVisibility(View.GONE);
					} else {
						view_stockRelease_line.setVisibility(View.GONE);
					}

					// For example, 2 private-create, 1 follow and 0 stock orders give "3", which
					// is passed to showOrderTip as a string.
					int count = stockReleaseOrderListData.size()
							+ privateCreateMotifOrderListData.size()
							+ followMotifOrderListData.size();
					mActivity.showOrderTip(count + "");

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity.getApplicationContext(),
							R.string.json_decode_error, Toast.LENGTH_LONG)
							.show();
					orderListLoadding.setVisibility(View.GONE);
					noOrderNoticeBg.setVisibility(View.VISIBLE);
				}
			} else {
				orderListLoadding.setVisibility(View.GONE);
				noOrderNoticeBg.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			// During initView's own fetch, execute runs this before initView clears isRefresh, so
			// that first load shows no spinner.
			if (!isRefresh) {
				orderListLoadding.setVisibility(View.VISIBLE);
				noOrderNoticeBg.setVisibility(View.GONE);
			}
		}
	}
}
