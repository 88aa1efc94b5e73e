/*
 * Shows the detail of one rebalance order, passed in the intent as "order". onCreate builds the
 * views and wires the clicks, then starts GetOrderDetailTask. The task posts the order id to the
 * server, parses the JSON reply, and fills the before/after position and cash bars, the two change
 * labels and the buy and sell lists. onPreExecute creates the list fields that onPostExecute fills
 * and that the row click listeners later index by position. The "flag" extra decides whether the
 * plan-detail link shows and where showDetail goes; isMyMotif, the order status and the list
 * contents decide whether the auto-order button appears.
 */
package com.velnorel.win9008.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.OrderDetailsSecListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.entity.OrderDetail;
import com.velnorel.win9008.task.GetCreatePlanInfoTask;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.ListViewHeightUtility;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.MyListView;
import com.velnorel.win9008.view.OrderPositionView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Order order;
	private MyListView sellListView;
	private MyListView buyListView;
	private TextView orderDetailTitleLabel;
	private ScrollView orderDetailContentView;
	private ProgressBar orderDetailLoadding;
	private OrderPositionView positionBeforeView;
	private OrderPositionView positionAfterView;
	private OrderPositionView cashBeforeView;
	private OrderPositionView cashAfterView;
	private TextView deltaCashLabel;
	private TextView deltaPositionLabel;
	private List<OrderDetail> sellListData;
	private List<OrderDetail> buyListData;
	public BaseAdapter sellListAdapter;
	public BaseAdapter buyListAdapter;
	private LinearLayout backBtn;
	private LinearLayout autoOrderBtn;
	private TextView tv_goPlanDetail;
	/**
	 * Stays null when the intent carries no "flag" extra; that keeps the plan-detail link at its
	 * layout visibility and makes showDetail just finish.
	 */
	private String flag = null;
	/**
	 * Only assigned in the followMotif branch of showDetail.
	 */
	private Intent intent = null;
	
	/**
	 * Defaults to true when the extra is absent; onPostExecute uses it as the last condition for
	 * showing the auto-order button.
	 */
	private boolean isMyMotif = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		// This local shadows the intent field.
		final Intent intent = getIntent();
		// initViews reads this order's display name straight away, so the extra must be present
		// before the views are built.
		this.order = (Order) intent.getSerializableExtra("order");
		
		isMyMotif = intent.getBooleanExtra("isMyMotif", true);
		flag = intent.getStringExtra("flag");
		// initViews must run first because initEvents uses the buttons it looks up. The task
		// starts last because its onPreExecute toggles views found here.
		initViews();
		initEvents();
		new GetOrderDetailTask().execute();
	}

	@Override
	protected void initViews() {
		this.orderDetailLoadding = (ProgressBar) this.findViewById(R.id.orderDetailLoadding);
		this.orderDetailContentView = (ScrollView) this.findViewById(R.id.orderDetailContentView);
		this.orderDetailTitleLabel = (TextView) this.findViewById(R.id.orderDetailTitleLabel);
		this.orderDetailTitleLabel.setText(order.getPlnDisplayName());
		this.tv_goPlanDetail = (TextView) findViewById(R.id.tv_goPlanDetail);
		this.tv_goPlanDetail.setOnClickListener(this);
		// The link is only forced visible when a flag was passed.
		if (null != flag) {
			this.tv_goPlanDetail.setVisibility(View.VISIBLE);
		}
		this.backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		this.autoOrderBtn = (LinearLayout) this.findViewById(R.id.autoOrderBtn);
		this.buyListView = (MyListView) this.findViewById(R.id.buyListView);
		this.buyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes buyListData directly. This lines up because the adapter
				// is built on that same list after rows with zero deltaQty were dropped.
				String secSymbol = buyListData.get(position).getSecSymbol();
				String secName = buyListData.get(position).getSecName();
				new GetStockHttpUrlToSina(secSymbol,secName, OrderDetailActivity.this).execute();
			}
		});
		this.sellListView = (MyListView) this.findViewById(R.id.sellListView);
		this.sellListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same lookup as the buy list, against sellListData.
				String secSymbol = sellListData.get(position).getSecSymbol();
				String secName = sellListData.get(position).getSecName();
				new GetStockHttpUrlToSina(secSymbol,secName, OrderDetailActivity.this).execute();
			}
		});
		this.positionBeforeView = (OrderPositionView) this.findViewById(R.id.positionBeforeView);
		this.positionAfterView = (OrderPositionView) this.findViewById(R.id.positionAfterView);
		this.cashAfterView = (OrderPositionView) this.findViewById(R.id.cashAfterView);
		// The cash bars get their own fillColor; the position bars keep OrderPositionView's
		// default.
		this.cashAfterView.fillColor = 0xffffd43f;
		this.cashBeforeView = (OrderPositionView) this.findViewById(R.id.cashBeforeView);
		this.cashBeforeView.fillColor = 0xffffd43f;
		this.deltaCashLabel = (TextView) this.findViewById(R.id.deltaCashLabel);
		this.deltaPositionLabel = (TextView) this.findViewById(R.id.deltaPositionLabel);
	}

	@Override
	protected void initEvents() {
		this.backBtn.setOnClickListener(this);
		this.autoOrderBtn.setOnClickListener(this);
		tv_goPlanDetail.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch(v.getId()) {
	        case R.id.backBtn:
	        	this.finish();
	        	break;
	        case R.id.tv_goPlanDetail:
	        	showDetail();
	        	break;
	        case R.id.autoOrderBtn:
	        	// The dialog is only a notice; the positive button has a null listener, so
	        	// pressing it just closes the dialog.
	        	final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        	alertDialog.setTitle(R.string.auto_order_label);
	        	alertDialog.setMessage(this.getString(R.string.auto_order_notice_label));
	        	alertDialog.setPositiveButton(R.string.ok_label, null);
	        	alertDialog.show();
	        	break;
	    }
	}
	
	private void showDetail() {
		// A null flag closes the screen. A flag matching none of the three values does nothing.
		if (null == flag) {
			finish();
		} else if (flag.equals("createMotif")) {
			// createMotif and stockRelease run the same task and differ only in the boolean
			// passed.
			new GetCreatePlanInfoTask(OrderDetailActivity.this,order.getPlnId(),true).execute();
		} else if (flag.equals("followMotif")) {
			// Builds a Motif holding just the plan id, the display name and an empty header image
			// url, and opens MotifDetailActivity as the user's own motif.
			Motif m = new Motif();
			m.setPlnId(order.getPlnId());
			m.setPlnDisplayName(order.getPlnDisplayName());
			m.setMtfHeaderImageUrl("");
			intent = new Intent(OrderDetailActivity.this, MotifDetailActivity.class);
			intent.putExtra("isMyMotif", true);
			intent.putExtra("motif", m);
			startActivity(intent);
		} else if (flag.equals("stockRelease")) {
			new GetCreatePlanInfoTask(OrderDetailActivity.this,order.getPlnId(),false).execute();
		}
	}
	
	/***********************************************************************************************
	 * 获取交易单详情
	 *
	 */ 
	public class GetOrderDetailTask extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... urls) {
			// Stays null if the request throws AppException, so onPostExecute then receives null.
			String response = null;
			final List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("ordId", OrderDetailActivity.this.order.getOrdId()));
			final String orderDetailUrl = AppConfig.SERVER_HOST + "rebalance-order!getOrderDetailsList.do";
			try {
				response = HttpClientHelper.getDataFromServer(OrderDetailActivity.this, orderDetailUrl, paramsList);
				Logger.w("订单详情：", response);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The spinner is swapped for the content before parsing, so this happens even when the
			// reply is null or bad.
			orderDetailLoadding.setVisibility(View.GONE);
			orderDetailContentView.setVisibility(View.VISIBLE);
			// Parsing only proceeds if what jsonUtils returns is non-null.
			result = HttpClientHelper.jsonUtils(OrderDetailActivity.this,result);
			try {
				if (result != null) {
					final JSONObject json = new JSONObject(result);
					// Two minimum fraction digits, so a fraction of 0.1234 formats as 12.34%, with
					// the symbol placement depending on locale.
					final NumberFormat percentFmt = NumberFormat.getPercentInstance();
					percentFmt.setMinimumFractionDigits(2);
					// Amounts are divided by 10000 before formatting. For example, 1234567 becomes
					// 123.4567 and shows as "123.46".
					final DecimalFormat numberFmt = new DecimalFormat("#,##0.00");
					Float deltaCash = Float.parseFloat(json.getString("deltaCash"));
					// Zero counts as non-negative and shows "+0.00". Negatives get their minus
					// sign from the formatter, so -25000 shows as "-2.50".
					if (deltaCash >= 0) {
						OrderDetailActivity.this.deltaCashLabel.setText("+" + numberFmt.format(deltaCash / 10000));
					} else {
						OrderDetailActivity.this.deltaCashLabel.setText(numberFmt.format(deltaCash / 10000));
					}
					OrderDetailActivity.this.deltaCashLabel.setTextColor(0xffeab706);
					// deltaPosition is a fraction: 0.05 shows as "+5.00%" and -0.05 as "-5.00%".
					Float deltaPosition = Float.parseFloat(json.getString("deltaPosition"));
					if (deltaPosition >= 0) {
						OrderDetailActivity.this.deltaPositionLabel.setText("+" + percentFmt.format(deltaPosition));
					} else {
						OrderDetailActivity.this.deltaPositionLabel.setText(percentFmt.format(deltaPosition));
					}
					OrderDetailActivity.this.deltaPositionLabel.setTextColor(0xff6ac9ff);
					// The fraction is scaled to 0–100 for the bar. The label caps at 100%:
					// positionBefore 1.2 gives percent 120 but the label "100.00%", while 0.35
					// gives 35 and "35.00%".
					OrderDetailActivity.this.positionBeforeView.percent = Float.parseFloat(json.getString("positionBefore")) * 100;
					OrderDetailActivity.this.positionBeforeView.displayLabel = percentFmt.format(OrderDetailActivity.this.positionBeforeView.percent > 100 ? 1 : OrderDetailActivity.this.positionBeforeView.percent / 100);
					OrderDetailActivity.this.positionAfterView.percent = Float.parseFloat(json.getString("positionAfter")) * 100;
					OrderDetailActivity.this.positionAfterView.displayLabel = percentFmt.format(OrderDetailActivity.this.positionAfterView.percent > 100 ? 1 : OrderDetailActivity.this.positionAfterView.percent / 100);
					// The cash bar is the complement of the position bar, so position 35 gives
					// cash 65. Its label is the cash balance divided by 10000, not a percent.
					OrderDetailActivity.this.cashAfterView.percent = 100 - OrderDetailActivity.this.positionAfterView.percent;
					OrderDetailActivity.this.cashAfterView.displayLabel = numberFmt.format(Float.parseFloat(json.getString("cashBalanceAfter")) / 10000);
					OrderDetailActivity.this.cashBeforeView.percent = 100 - OrderDetailActivity.this.positionBeforeView.percent;
					OrderDetailActivity.this.cashBeforeView.displayLabel = numberFmt.format(Float.parseFloat(json.getString("cashBalanceBefore"))/10000);
					// The bars are redrawn only after both percent and label are set on all four.
					OrderDetailActivity.this.positionBeforeView.refreshView();
					OrderDetailActivity.this.positionAfterView.refreshView();
					OrderDetailActivity.this.cashAfterView.refreshView();
					OrderDetailActivity.this.cashBeforeView.refreshView();
					// getJSONArray throws JSONException when the key is missing. The catch below
					// then shows the toast, leaving the sell list and the auto-order button
					// untouched.
					final JSONArray buyListArray = json.getJSONArray("buyList");
					if (buyListArray != null && buyListArray.length() > 0) {
						 for(int i=0;i<buyListArray.length();i++){
							 final	 JSONObject object=buyListArray.getJSONObject(i);
							 // Rows whose deltaQty parses to zero, such as "0" or "0.0", are
							 // skipped, so the list shows only securities whose quantity changes.
							 if (Float.parseFloat(object.getString("deltaQty")) != 0) {
				                final OrderDetail orderDetailData = new OrderDetail();
				                orderDetailData.setDeltaQty(object.getString("deltaQty"));
				                orderDetailData.setDtlQtyAfter(object.getString("dtlQtyAfter"));
				                orderDetailData.setDtlQtyBefore(object.getString("dtlQtyBefore"));
				                orderDetailData.setSecName(object.getString("secName"));
				                orderDetailData.setSecSymbol(object.getString("secSymbol"));
				                orderDetailData.setDtlWgtAfter(object.getString("dtlWgtAfter"));
				                OrderDetailActivity.this.buyListData.add(orderDetailData);
							 } 
						 }
						 // The adapter is only built for a non-empty array. If every row was
						 // filtered out, it wraps an empty list.
						 OrderDetailActivity.this.buyListAdapter = new OrderDetailsSecListAdapter(OrderDetailActivity.this, OrderDetailActivity.this.buyListData);
						 OrderDetailActivity.this.buyListView.setAdapter(OrderDetailActivity.this.buyListAdapter);
						 // Called after setAdapter so the utility sees the final rows.
						 ListViewHeightUtility.setListViewHeightBasedOnChildren(OrderDetailActivity.this.buyListView);
					}
					// The sell list goes through the same filter, adapter and height steps as the
					// buy list.
					final JSONArray sellListArray = json.getJSONArray("sellList");
					if (sellListArray != null && sellListArray.length() > 0) {
						 for(int i=0;i<sellListArray.length();i++){
							 final JSONObject object = sellListArray.getJSONObject(i);
							 if (Float.parseFloat(object.getString("deltaQty")) != 0) {
				                 final OrderDetail orderDetailData = new OrderDetail();
				                 orderDetailData.setDeltaQty(object.getString("deltaQty"));
				                 orderDetailData.setDtlQtyAfter(object.getString("dtlQtyAfter"));
				                 orderDetailData.setDtlQtyBefore(object.getString("dtlQtyBefore"));
				                 orderDetailData.setSecName(object.getString("secName"));
				                 orderDetailData.setSecSymbol(object.getString("secSymbol"));
				                 orderDetailData.setDtlWgtAfter(object.getString("dtlWgtAfter"));
				                 OrderDetailActivity.this.sellListData.add(orderDetailData);
							 }
						 }
						OrderDetailActivity.this.sellListAdapter = new OrderDetailsSecListAdapter(OrderDetailActivity.this, OrderDetailActivity.this.sellListData);
						OrderDetailActivity.this.sellListView.setAdapter(OrderDetailActivity.this.sellListAdapter);
						ListViewHeightUtility.setListViewHeightBasedOnChildren(OrderDetailActivity.this.sellListView);
					}
					// The button appears only for an OPEN order that kept at least one buy or sell
					// row and belongs to the user's own motif. In every other case it is hidden.
					if (OrderDetailActivity.this.order != null && OrderDetailActivity.this.order.getOrdStatus().equals("OPEN") &&
							(OrderDetailActivity.this.sellListData.size() > 0 || OrderDetailActivity.this.buyListData.size() > 0) && isMyMotif) {
						OrderDetailActivity.this.autoOrderBtn.setVisibility(View.VISIBLE);
					} else {
						OrderDetailActivity.this.autoOrderBtn.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				// The content view is already visible at this point, so only the toast signals the
				// failure.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			// New lists on every run, so a repeated run never appends to old rows, and
			// onPostExecute and the click listeners never see null lists.
			OrderDetailActivity.this.sellListData = new ArrayList<OrderDetail>();
			OrderDetailActivity.this.buyListData = new ArrayList<OrderDetail>();	
			// The spinner stays up until onPostExecute hides it.
			OrderDetailActivity.this.orderDetailLoadding.setVisibility(View.VISIBLE);
			OrderDetailActivity.this.orderDetailContentView.setVisibility(View.GONE);
		}
	}
	
}
