/*
 * Displays a forecast result from the raw JSON reply passed in the intent, along with the chosen
 * style name. It lets the user open a stock or go on to create a plan. onCreate reads the extras
 * before initViews, which parses the "rebalanced" array under "object" into listData and sums the
 * positions. Tapping any row but the last starts GetStockHttpUrlToSina for that stock, and the
 * create action passes cash and style to CreatePlanActivity and closes this screen.
 */
package com.velnorel.win9008.ui;

import com.velnorel.win9008.activity.portfolio.CreatePlanActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.ForecastResultAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForecastResultActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout foreacastDetailsListBox;
	private ListView forecastResultListView;
	private TextView doNotForecastLabel;
	private LinearLayout backBtn;

	public BaseAdapter forecastResultAdapter;
	public List<Map<String, Object>> listData;
	private String forecastResult;
	private String rblType;// 轮动方式
	private String cash;
	private TextView tv_rblType;
	private TextView tv_date;
	private LinearLayout ll_createMotif;
	/**
	 * Sum of dtlQtyAfter over every row except the last; zero means no position remains, and the
	 * no-forecast label is then shown.
	 */
	private float positionsSum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forecast_result);
		Intent intent = getIntent();
		forecastResult = intent.getStringExtra("forecastResult");
		rblType = intent.getStringExtra("rblType");
		cash = intent.getStringExtra("cash");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		ll_createMotif = (LinearLayout) findViewById(R.id.ll_createMotif);
		tv_rblType = (TextView) findViewById(R.id.tv_rblType);
		tv_rblType.setText(rblType);
		tv_date = (TextView) findViewById(R.id.tv_date);
		foreacastDetailsListBox = (LinearLayout) findViewById(R.id.foreacastDetailsListBox);
		forecastResultListView = (ListView) findViewById(R.id.forecastResultListView);
		forecastResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last row cannot be tapped, in line with its exclusion from positionsSum.
				if (position != listData.size() - 1) {
					String symbol = listData.get(position).get("secSymbol")
							.toString();
					String name = listData.get(position).get("secName")
							.toString();

					GetStockHttpUrlToSina stock = new GetStockHttpUrlToSina(
							symbol, name, ForecastResultActivity.this);
					stock.execute();

				}
			}
		});
		doNotForecastLabel = (TextView) findViewById(R.id.doNotForecastLabel);
		// The outer reply is parsed outside the try, while errors inside "rebalanced" are caught
		// and printed, leaving listData filled up to the failing row.
		JSONObject object = JSONObject.parseObject(forecastResult)
				.getJSONObject("object");
		try {
			if (object.getJSONArray("rebalanced") != null) {
				JSONArray _potentialList = object.getJSONArray("rebalanced");
				listData = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < _potentialList.size(); i++) {
					Map<String, Object> map = (Map<String, Object>) _potentialList
							.get(i);

					// For example, rows with dtlQtyAfter 100 and 0 plus a last row give a
					// positionsSum of 100, so the label is hidden.
					if (i < _potentialList.size() - 1) {
						positionsSum += Float.parseFloat(map.get("dtlQtyAfter")
								.toString());
					}
					listData.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listData != null && listData.size() > 0) {
			foreacastDetailsListBox.setVisibility(View.VISIBLE);

			forecastResultAdapter = new ForecastResultAdapter(
					ForecastResultActivity.this, listData);
			forecastResultListView.setAdapter(forecastResultAdapter);
		}
		// The label depends on positionsSum rather than on the list size, so it can appear above a
		// non-empty list.
		if (positionsSum == 0) {
			doNotForecastLabel.setVisibility(View.VISIBLE);
		} else {
			doNotForecastLabel.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		ll_createMotif.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.ll_createMotif:
			Intent intent = new Intent(ForecastResultActivity.this,
					CreatePlanActivity.class);
			intent.putExtra("cash", cash);
			intent.putExtra("rblType", rblType);
			startActivity(intent);
			// Because this screen finishes here, going back from plan creation skips it.
			finish();
			break;

		default:
			break;
		}

	}
}
