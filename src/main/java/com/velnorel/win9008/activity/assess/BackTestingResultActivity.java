/*
 * Displays the outcome of a back test handed over in the launching intent under "backResult",
 * using only the list's first element. Its history points become a line chart of returns against a
 * benchmark. Its date list feeds an order list whose rows open BackTestWareHouseActivity for the
 * tapped date. initViews must run before initEvents, because the latter wires listeners on views
 * the former looks up.
 */
package com.velnorel.win9008.activity.assess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.message.BackTestWareHouseActivity;
import com.velnorel.win9008.adapter.BackTestPlanOrderListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.BackTestResult;
import com.velnorel.win9008.entity.Date;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.view.RorLineChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName BackTestingResultActivity
 * @Description 回测分析结果
 */
public class BackTestingResultActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Context mContext;
	private RorLineChartView rorLineChartView;
	private List<Map<String,String>> dataList = null;
	private LinearLayout motifOrdersListBox;
	private LinearLayout noAuthorityLayout;
	private TextView hintTextView;
	private ProgressBar motifListLoadding;
	private ListView motifOrdersList;
	public BackTestPlanOrderListAdapter orderListAdapter;
	private ImageView win_left_icon;
	private List<BackTestResult> backList;
	private TextView premiumTip;
    private TextView upgradePremium;
	private SharePreferenceUtil share;
	private Date date;
	private float quantityAfter;
	private float quantityBefore;
	private Double weightAfter;
	private Double weightBefore;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backtesting_result);
		mContext = this;
		share  = new SharePreferenceUtil(this,"win9008LocalCache");
		backList = new ArrayList<BackTestResult>();
		// The extra must be a non-empty list. A missing extra makes addAll throw
		// NullPointerException, and an empty one makes every get(0) below throw
		// IndexOutOfBoundsException.
		backList.addAll((List<BackTestResult>)getIntent().getSerializableExtra("backResult"));
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		win_left_icon.setImageResource(R.drawable.icon_back_selector);
		TextView winTitle = (TextView) findViewById(R.id.win_title);
		winTitle.setText(R.string.backtesting_result);
		rorLineChartView = (RorLineChartView) findViewById(R.id.ringChartView_profit);
		motifOrdersListBox = (LinearLayout) findViewById(R.id.motifOrdersListBox);
        motifListLoadding = (ProgressBar) findViewById(R.id.motifListLoadding);
        motifOrdersList = (ListView) findViewById(R.id.motifOrdersList);
        hintTextView = (TextView)findViewById(R.id.hint_over);
        noAuthorityLayout = (LinearLayout)findViewById(R.id.no_authority);
        premiumTip = (TextView) findViewById(R.id.premium_tip);
        upgradePremium = (TextView) findViewById(R.id.upgrade_premium);
		// The chart is filled during initViews, so it already holds data when the screen first
		// draws.
		setRorLineChartView();
	}
	
	/**
	 * Turns each history point into a map of strings under the keys "date", "ror" and
	 * "benchmarkPerformance", keeping the history order. Numbers become text by string
	 * concatenation, so an ror of 0.05 is stored as "0.05".
	 */
	private void setRorLineChartView(){
		dataList = new ArrayList<Map<String,String>>();
		for(int i =0;i<backList.get(0).getHistory().getData().size();i++){
			Map<String,String> incomeMap = new HashMap<String,String>();
			incomeMap.put("date", backList.get(0).getHistory().getData().get(i).getDate());
			incomeMap.put("ror", ""+backList.get(0).getHistory().getData().get(i).getRor());
			incomeMap.put("benchmarkPerformance", ""+backList.get(0).getHistory().getData().get(i).getBenchmarkPerformance());
			dataList.add(incomeMap);
		}
		// The chart receives the whole series at once, after the loop has built it.
		rorLineChartView.setValue(dataList);
	}
	
	@Override
	protected void initEvents() {    
		win_left_icon.setOnClickListener(this);
		upgradePremium.setOnClickListener(this);
		// The adapter and the click handler both read backList.get(0).getDate(), so a row position
		// indexes the same entry in both.
		orderListAdapter = new BackTestPlanOrderListAdapter(this,backList.get(0).getDate());
		motifOrdersList.setAdapter(orderListAdapter);
		motifOrdersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped entry is kept in a field, overwriting the previous tap.
				date = backList.get(0).getDate().get(position);
				Intent intent = new Intent();
				Bundle bd = new Bundle();
				// Sent as a serializable extra under the key "date". Here Date is the app's own
				// entity type, not java.util.Date.
				bd.putSerializable("date", date);
				intent.putExtras(bd);
				intent.setClass(mContext, BackTestWareHouseActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the back icon's id is acted on, closing the screen; any other registered view that
		// reaches here does nothing.
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		}
	}
	
}
