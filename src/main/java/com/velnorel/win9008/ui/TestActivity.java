/*
 * Shows a list of OrderDetail rows parsed from the JSON string in the "json" intent extra. Above
 * it sits a heading filled with the last market close date kept in the "win9008LocalCache"
 * preferences. All data is read once in onCreate, and the back button is the only event handled.
 */
package com.velnorel.win9008.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.TestListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.OrderDetail;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.List;

public class TestActivity extends BaseFragmentActivity implements View.OnClickListener{

	private LinearLayout backBtn;
	private ListView testResultListView;
	
	private SharePreferenceUtil share;
	private List<OrderDetail> testListData; 
	public BaseAdapter listAdapter;
	private TextView planTestDescrLabel;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_test);
		
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		String json = this.getIntent().getStringExtra("json");
		
		initViews();
		initEvents();
		
		planTestDescrLabel = (TextView) this.findViewById(R.id.planTestDescrLabel);
		// The string resource takes the stored last market close date as its format argument.
		planTestDescrLabel.setText(getString(R.string.plan_test_descr_label,share.getLastMarketCloseDate()));
	
		
		
		//预测结果
		testListData = JSONArray.parseArray(json, OrderDetail.class);
		// The list is fixed for the life of this screen; nothing refreshes the data after this
		// adapter is set.
		testResultListView = (ListView)findViewById(R.id.testResultList);
		listAdapter = new TestListAdapter(TestActivity.this,
					testListData);				
		testResultListView.setAdapter(listAdapter);

	}

	@Override
	protected void initViews() {
		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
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
	
	

	
}
