/*
 * Lists the plan orders of the motif shown by MotifDetailActivity and opens the detail of the one
 * the user taps. refreshView starts GetOrdersTask only while no orders are loaded. The task parses
 * the JSON array into Order objects and stores them in orderListData and orderListAdapter. Because
 * the instance is retained, onCreateView reattaches that adapter when the view is created again,
 * so the list appears without a new request.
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
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.PlanOrderListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *主题计划单列表 
 */
public class MotifDetailOrdersFragment extends BaseFragment {
	/**
	 * Null until the first successful parse, and replaced as a whole each time; item clicks index
	 * into it by position.
	 */
	public List<Order> orderListData;
	/**
	 * Built from orderListData, so list positions and indexes in orderListData match.
	 */
	public BaseAdapter orderListAdapter;
	private LinearLayout motifOrdersListBox;
	private MotifDetailActivity mActivity = null;
	private ListView motifOrdersList;
	private ProgressBar motifListLoadding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps orderListData and orderListAdapter across configuration changes, which is what
		// lets onCreateView restore the list.
		this.setRetainInstance(true);
		this.mActivity = (MotifDetailActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mActivity = (MotifDetailActivity) getActivity();
		View view = inflater.inflate(R.layout.motif_detail_orders_fragment,
				container, false);
		motifOrdersListBox = (LinearLayout) view
				.findViewById(R.id.motifOrdersListBox);
		motifListLoadding = (ProgressBar) view
				.findViewById(R.id.motifListLoadding);
		motifOrdersList = (ListView) view.findViewById(R.id.motifOrdersList);
		motifOrdersList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position maps straight to orderListData because the adapter was
						// built from that same list.
						Order order = orderListData.get(position);
						gotoOrderDetailsView(order);
					}
				});
		if (orderListAdapter != null) {
			motifOrdersList.setVisibility(View.VISIBLE);
			motifOrdersList.setAdapter(orderListAdapter);
		}
		return view;
	}

	private void gotoOrderDetailsView(Order order) {
		Intent i = new Intent(getActivity(), OrderDetailActivity.class);
		// Passing the Order as an extra compiles only because Order is Serializable or Parcelable.
		i.putExtra("order", order);
		i.putExtra("isMyMotif", mActivity.isMyMotif);
		startActivity(i);
	}

	/*
	 * 刷新数据
	 */
	public void refreshView() {
		if (mActivity != null) {
			// 防止重复请求数据
			if (orderListData == null || orderListData.size() == 0) {
				// A load that returned no orders leaves the list empty, so the next refresh asks
				// the server again.
				new GetOrdersTask(mActivity.motif.getPlnId()).execute();
			}
		}
	}

	public class GetOrdersTask extends AsyncTask<String, String, String> {
		private String plnId;

		public GetOrdersTask(String _plnId) {
			this.plnId = _plnId;
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("plnId", this.plnId));
			String url = AppConfig.SERVER_HOST
					+ "motif!getHisPlanOrderList.do";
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
		protected void onPreExecute() {
			// The spinner replaces the list box until onPostExecute, which reverses this for every
			// result, including null.
			motifListLoadding.setVisibility(View.VISIBLE);
			motifOrdersListBox.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(String result) {
			motifListLoadding.setVisibility(View.GONE);
			motifOrdersListBox.setVisibility(View.VISIBLE);
			// 隐藏加载动画

			String jsonResult = HttpClientHelper.jsonUtils(mActivity, result);
			// On a null result the box is shown again with whatever list state already existed.
			if (jsonResult != null) {
				try {
					JSONArray objectArr = new JSONArray(jsonResult);
					// Items are collected in a local list and kept only once all of them are parsed.
					List<Order> orders = new ArrayList<Order>();
					for (int i = 0; i < objectArr.length(); i++) {
						JSONObject object = objectArr.getJSONObject(i);
						Order order = new Order();
						order.setOrdId(object.getString("ordId"));
						order.setOrdExecuteDate(object
								.getString("ordExecuteDate"));
						order.setOrdStatus(object.getString("ordStatus"));
						order.setOrdExpectedTxnAmt(object
								.getString("ordExpectedTxnAmt"));
						// The display name comes from the activity's motif, because the response
						// items do not carry it.
						order.setPlnDisplayName(mActivity.motif.getPlnDisplayName());

						orders.add(order);
					}
					// Assigned only after the whole loop, so a parse error part way through keeps
					// the previous list.
					orderListData = orders;
					//计划单列表为空
					if (orderListData.size() == 0) {
						// An empty result hides the list but keeps the old adapter.
						motifOrdersList.setVisibility(View.GONE);
					} else {
						//订单列表不为空
						motifOrdersList.setVisibility(View.VISIBLE);
						orderListAdapter = new PlanOrderListAdapter(getActivity(), orderListData);
						motifOrdersList.setAdapter(orderListAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity.getApplicationContext(),
							R.string.json_decode_error, Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					// Any other exception is only printed, and the list stays as it was when the
					// exception was thrown.
					e.printStackTrace();
				}
			}
		}

	} // End of GetOrdersTask
}
