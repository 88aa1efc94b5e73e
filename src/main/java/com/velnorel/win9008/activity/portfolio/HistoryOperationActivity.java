/*
 * Lists the past orders of one plan, identified by the "plnId" extra, and opens WareHouseActivity
 * for a tapped order. onCreate finds the views and starts getHistotyData when plnId is present,
 * then initEvents creates orderListData and the adapter. The callback fills that shared list, or
 * for error code -2 swaps the list for an upgrade prompt whose button opens MyMemberActivity with
 * the plan's level. setViewVisibility shows a hint in place of the list when nothing was loaded.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.message.WareHouseActivity;
import com.velnorel.win9008.activity.myself.MyMemberActivity;
import com.velnorel.win9008.adapter.PlanOrderListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.HistoryOrder;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 名称：HistoryOperationActivity.java
 * 描述：历史操作
 */
public class HistoryOperationActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Context mContext;
	
	private ProgressBar motifListLoadding;
	private ListView motifOrdersList;
	public PlanOrderListAdapter orderListAdapter;
	public List<Order> orderListData;
	private LinearLayout motifOrdersListBox ;
	private String plnId;
	private int plnLevel;
	private TextView premiumTip;
	private TextView upgradePremium;
	private LinearLayout noAuthorityLayout;
	private SharePreferenceUtil share;
	private TextView hintTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_port_history_operat);
		
		mContext = this ;
		share = new SharePreferenceUtil(this,
				"win9008LocalCache");
		initTitle(R.string.history_opration_do2, 0, -1, -1);
		plnId = this.getIntent().getStringExtra("plnId");
			// The plan level defaults to 0 when the extra is absent and is only forwarded to
			// MyMemberActivity as "level".
			plnLevel = this.getIntent().getIntExtra("plnLevel",0);
		
		initViews();
		if (plnId!=null) {
			motifListLoadding.setVisibility(View.VISIBLE);
			// The request starts before initEvents creates orderListData and the adapter, and the
			// callback dereferences both, so it depends on being delivered after onCreate has
			// returned.
			getHistotyData();
		}
		initEvents() ;
		
	}

		@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upgrade_premium://升级高级会员
			Intent intent =  new Intent();
			intent.putExtra("level", plnLevel);
			intent.setClass(mContext, MyMemberActivity.class);
			mContext.startActivity(intent);
			break;
			
		default:
			break;
		}

		
	}
	
	@Override
	protected void initViews() {
		motifOrdersListBox = (LinearLayout)this.findViewById(R.id.motifOrdersListBox);
		motifListLoadding = (ProgressBar)this.findViewById(R.id.motifListLoadding);
		motifOrdersList =(ListView)this.findViewById(R.id.motifOrdersList);
		hintTextView = (TextView) findViewById(R.id.hint_over);
		noAuthorityLayout = (LinearLayout) findViewById(R.id.no_authority);
		premiumTip = (TextView) findViewById(R.id.premium_tip);
		upgradePremium = (TextView) findViewById(R.id.upgrade_premium);
	}
	
	public void getHistotyData() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));

		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// The spinner is hidden first so that every outcome, including the early return
				// for -2, leaves it gone.
				if (motifListLoadding!=null) {
					motifListLoadding.setVisibility(View.GONE);
				}
				
				if (result != null) {
					HistoryOrder mHistoryOrder = (HistoryOrder) result;
					// Code 0 appends the orders; code -2 shows the no-permission layout. Any other
					// code adds nothing and falls through to setViewVisibility.
					int errorCode = mHistoryOrder.getErrorCode();
					
					if (result!=null && errorCode==0) {
						if (mHistoryOrder.getObject()!=null && mHistoryOrder.getObject().size()>0) {
							orderListData.addAll(mHistoryOrder.getObject());
							orderListAdapter.setData(orderListData);
							orderListAdapter.notifyDataSetChanged();
						}
					}else if (errorCode == -2) {
						// no permission: show the upgrade hint instead of the list
						premiumTip.setText(errorMessage);
						hintTextView.setVisibility(View.GONE);
						motifOrdersList.setVisibility(View.GONE);
						noAuthorityLayout.setVisibility(View.VISIBLE);
						// Returning skips setViewVisibility, which would otherwise make the hint
						// visible again on top of the no-permission layout, because the list is
						// still empty.
						return;
					}
					setViewVisibility();
				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(HistoryOperationActivity.this,
								errorMessage, Toast.LENGTH_SHORT).show();
					}
					setViewVisibility();
				}

			}
		};
		AsyncTaskMethodUtil.getInstances(HistoryOperationActivity.this).getHistoryOpra(HistoryOperationActivity.this, requestparms,
				dataCallBackListener);

	}
	
	/**
	 * Only hides the list and shows the hint when no orders are loaded; it never makes the list
	 * visible again.
	 */
	private void setViewVisibility() {
		if (orderListData == null || orderListData.size() <= 0) {
			motifOrdersList.setVisibility(View.GONE);
			hintTextView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override   
	protected void initEvents() {
		upgradePremium.setOnClickListener(this);
		orderListData = new ArrayList<Order>();
		orderListAdapter = new PlanOrderListAdapter(this, orderListData);
		motifOrdersList.setAdapter(orderListAdapter);
		motifOrdersList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes orderListData directly, which holds the same orders the
				// adapter was given through setData.
				Order order = orderListData.get(position);
								Intent intent = new Intent();
								intent.putExtra("date", order.getOrdExecuteDate());
								intent.putExtra("secName", order.getPlnDisplayName());
								// The order id is passed as a String, and the plan's display name
								// travels under the "secName" key.
								intent.putExtra("ordId", String.valueOf(order.getOrdId()));
								intent.setClass(mContext, WareHouseActivity.class);
								mContext.startActivity(intent);
 				

			}     
			

		}); 
		
	}

	
}
