/*
 * Shows the securities of one past order, split into a buy list and a sell list. onCreate reads
 * the Order from the "order" extra, builds both lists through initViews, and then requests the
 * order's details with getOrderDetail if an order was passed. The request's callback copies the
 * rows into allOrderlists. It then moves each row into buyListData or sellListData, which the two
 * adapters were built over, and refreshes them. Empty-list labels and the progress bar are settled
 * at the end of every callback, and tapping a row in either list opens StockDetailsActivity for
 * that security.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.adapter.HistoryDetailsSecListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.DetailObject;
import com.velnorel.win9008.entity.HistoryDetailList;
import com.velnorel.win9008.entity.HistoryOrderDetail;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.ListViewHeightUtility;
import com.velnorel.win9008.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 名称：HistoryDetailActivity.java
 * 描述：历史操作详情，按买入和卖出分别列出
 */
public class HistoryDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout backBtn;
	private ProgressBar orderDetailLoadding;
	private ScrollView orderDetailContentView;
	private TextView orderDetailTitleLabel;
	private TextView sellHistoryTextView,buyHistoryTextView;

	private String flag = null;
	private Intent intent = null;
	private boolean isMyMotif = true;
	public HistoryDetailsSecListAdapter buyListAdapter;
	private MyListView buyListView;
	/**
	 * Filled only by the detail callback with rows whose rebalance quantity is positive;
	 * buyListAdapter was constructed over this same list and is notified after each add.
	 */
	private List<DetailObject> buyListData;
	public HistoryDetailsSecListAdapter sellListAdapter;
	private MyListView sellListView;
	/**
	 * Filled by the detail callback with every row whose rebalance quantity is zero or negative;
	 * shown through sellListAdapter.
	 */
	private List<DetailObject> sellListData;
	private Order order;
	private TextView tv_goPlanDetail;
	/**
	 * Holds every detail row received so far; the split loop walks this list and routes its rows
	 * into the buy and sell lists.
	 */
	private List<DetailObject> allOrderlists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_detail);

		// Read before initViews so that initViews can put the order's execute date in the label
		// before the server answers.
		order = (Order) this.getIntent().getSerializableExtra("order");
		initViews();
		initEvents();
		if (order != null) {
			getOrderDetail(order.getOrdId() + "");
		}
	}

	@Override
	protected void initViews() {
		orderDetailLoadding = (ProgressBar) this
				.findViewById(R.id.orderDetailLoadding);
		orderDetailContentView = (ScrollView) this
				.findViewById(R.id.orderDetailContentView);
		sellHistoryTextView=(TextView)findViewById(R.id.tv_sell_history);
		buyHistoryTextView=(TextView)findViewById(R.id.tv_buy_history);
		allOrderlists = new ArrayList<DetailObject>();
		tv_goPlanDetail=(TextView)findViewById(R.id.tv_goPlanDetail);
		// The label set here is overwritten by the server's execute date once a non-empty detail
		// list arrives.
		if (order != null) {
			tv_goPlanDetail.setText(order.getOrdExecuteDate()+"操作");
		}
		buyListView = (MyListView)this.findViewById(R.id.buyListView);
		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		buyListData = new ArrayList<DetailObject>();
		buyListAdapter = new HistoryDetailsSecListAdapter(this,
				buyListData);
		buyListView.setAdapter(buyListAdapter);
		buyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View arg1,
							int position, long arg3) {
						// The tapped row is taken from the adapter through getItemAtPosition; the
						// size check only keeps taps from acting while the list is still empty.
						if (buyListData != null && buyListData.size() > 0) {
							DetailObject detailObject = (DetailObject) (parent
									.getItemAtPosition(position));
							Intent intent = new Intent();
							Security security = new Security();
							security.setSymbol(detailObject.getSecurity()
									.getSecSymbol());
							security.setName(detailObject.getSecurity()
									.getSecName());
							// The secId is turned into a String by appending "", because the
							// Security passed to StockDetailsActivity stores its id as text.
							security.setSecId(detailObject.getSecurity()
									.getSecId()+"");
							Bundle bundle = new Bundle();
							bundle.putSerializable("symbol", security);
							intent.putExtras(bundle);
							intent.setClass(HistoryDetailActivity.this,
									StockDetailsActivity.class);
							startActivity(intent);
						}
					}
				});

		sellListView = (MyListView)this.findViewById(R.id.sellListView);
		sellListData = new ArrayList<DetailObject>();
		sellListAdapter = new HistoryDetailsSecListAdapter(HistoryDetailActivity.this,
				sellListData);
		sellListView.setAdapter(sellListAdapter);
		
		ListViewHeightUtility.setListViewHeightBasedOnChildren(buyListView);
		ListViewHeightUtility.setListViewHeightBasedOnChildren(sellListView);
		sellListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View arg1,
							int position, long arg3) {
						// Same flow as the buy list: a Security built from the tapped row goes
						// under the "symbol" extra to StockDetailsActivity.
						if (sellListData != null && sellListData.size() > 0) {
							DetailObject detailObject = (DetailObject) (parent
									.getItemAtPosition(position));
							Intent intent = new Intent();
							Security security = new Security();
							security.setSymbol(detailObject.getSecurity()
									.getSecSymbol());
							security.setName(detailObject.getSecurity()
									.getSecName());
							security.setSecId(detailObject.getSecurity()
									.getSecId()+"");
							Bundle bundle = new Bundle();
							bundle.putSerializable("symbol", security);
							intent.putExtras(bundle);
							intent.setClass(HistoryDetailActivity.this,
									StockDetailsActivity.class);
							HistoryDetailActivity.this.startActivity(intent);
						}
					}
				});

		
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
	}

	/**
	 * Sends a single "ordId" parameter. On success the callback sorts the returned rows into the
	 * two lists; on failure it shows the error text.
	 */
	private void getOrderDetail(String ordId) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("ordId", ordId));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					HistoryOrderDetail mHistoryOrderDetail = (HistoryOrderDetail)result;
					if (mHistoryOrderDetail.getObject() != null) {
						HistoryDetailList mHistoryDetailList = mHistoryOrderDetail.getObject();
						// Rows are added only when the returned detail list exists and is
						// non-empty; otherwise both lists stay empty and their empty-labels become
						// visible below.
						if (mHistoryDetailList.getOrderDetaillist() != null && mHistoryDetailList.getOrderDetaillist().size()>0) {
							tv_goPlanDetail.setText(mHistoryDetailList.getOrdExecuteDate()+"操作");
							allOrderlists.addAll(mHistoryDetailList.getOrderDetaillist());
							
							// positive rebalance quantity means a buy, otherwise a sell
							for (int i = 0; i < allOrderlists.size(); i++) {
								DetailObject mDetailObject = allOrderlists.get(i);
								// intValue() drops any fraction, so a quantity such as 0.5 counts
								// as 0. For example, quantities 300, -200 and 0 put one row in the
								// buy list and two in the sell list.
								if (mDetailObject.getRebalQt().intValue() > 0) {
									buyListData.add(mDetailObject);
								}else{
									sellListData.add(mDetailObject);
								}
								 // Both adapters are notified on every pass of the loop, so the
								 // views refresh once per row rather than once per response.
								 if (buyListAdapter!=null) {
									 buyListAdapter.notifyDataSetChanged();
								}
								if (sellListAdapter!=null){
									sellListAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}else{
					// A null result is the failure case; a toast appears unless the message is
					// exactly the empty string.
					if (!"".equals(errorMessage)) {
						Toast.makeText(HistoryDetailActivity.this,
								errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				
				// Runs after both success and failure, so a list left empty by an error also shows
				// its "no records" label.
				if (buyListData == null || buyListData.size() <= 0) {
					buyHistoryTextView.setVisibility(View.VISIBLE);
				}
				if (sellListData == null || sellListData.size() <= 0) {
					sellHistoryTextView.setVisibility(View.VISIBLE);
				}
				// Hidden in every outcome of the callback. If no order was passed, no request is
				// sent and this line never runs.
				orderDetailLoadding.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(this).getOrderDetail(HistoryDetailActivity.this,
				requestparms, dataCallBackListener);
	}

}
