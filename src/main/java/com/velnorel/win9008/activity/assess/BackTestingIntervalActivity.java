/*
 * Fetches a list of back-test intervals from the server, shows each as a row, and returns the
 * tapped row's label to the calling activity through setResult before finishing. onCreate starts
 * the request before initViews builds the adapter. Both use the same descList instance, so rows
 * the callback adds appear once the adapter is set or refreshed. Tapping the top layout closes the
 * screen without setting a result.
 */
package com.velnorel.win9008.activity.assess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.BackTesingIntervalAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.BackTestingIntervalObject;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @ClassName BackTestingIntervalActivity
 * @Description 选择回测区间activity
 */
public class BackTestingIntervalActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Context mContext;
	private List<String> timeKey;
	private List<String> descList;
	private ListView backTestingIntervalListView;
	private TextView tvTopLayout;
	private BackTesingIntervalAdapter<String> btTermAdapter;
	private String testingIntervalText;
	
	/**
	 * Starts empty and is replaced wholesale by the list the request callback delivers.
	 */
	private List<BackTestingIntervalObject> backTestingList = new ArrayList<BackTestingIntervalObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_backtesting_interval);
		mContext = BackTestingIntervalActivity.this;
		// Created before both the request and initViews, because the callback appends to it and
		// the adapter is built over this same list.
		descList = new ArrayList<String>();
		
		// The request goes out before initViews runs. If its callback lands before the adapter
		// exists, setData is skipped, but the labels are already in descList when the adapter is
		// built over it.
		getBackTestingInterval();
		initViews();
		initEvents();
	}
	private void getBackTestingInterval(){
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		AsyncTaskMethodUtil.getInstances(mContext).getBackTestingIntervalData(mContext,requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void dataCallBack(Object datas, String reason) {
				if (datas != null) {
					backTestingList = (List<BackTestingIntervalObject>) datas;
					Logger.w("devtag", backTestingList.size()+"");
					if(backTestingList != null && backTestingList.size() > 0){
						for(BackTestingIntervalObject backTestingObject : backTestingList){
							// Each label is the interval's description with a fixed prefix, so a
							// desc of "X" is shown and later returned as "最近X".
							descList.add("最近"+backTestingObject.getDesc());
						}
					}
					if (btTermAdapter != null) {
						btTermAdapter.setData(descList);
					}
				} else {
					// With no data the user sees a short toast and the list stays empty.
					Toast.makeText(mContext, "请求数据异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void initViews() {
		tvTopLayout = (TextView) findViewById(R.id.top_layout);
		backTestingIntervalListView = (ListView) findViewById(R.id.backtesting_interval_listView);
		btTermAdapter = new BackTesingIntervalAdapter<String>(mContext,
				descList);
		backTestingIntervalListView.setAdapter(btTermAdapter);
		backTestingIntervalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						testingIntervalText = intent.getStringExtra("testingIntervalText");
						// The result is the displayed label, prefix included, taken by row
						// position from descList, whose order matches the rows shown.
						testingIntervalText = descList.get(position);
						Intent dataIntent = new Intent();
				        dataIntent.putExtra("testingIntervalText", testingIntervalText);
				        // GET_TESTING_INTERVAL is passed as the result code, so the caller must
				        // compare resultCode, not requestCode, to recognise this reply.
				        BackTestingIntervalActivity.this.setResult(BackTestingActivity.GET_TESTING_INTERVAL, dataIntent);
				        BackTestingIntervalActivity.this.finish();
					}
				});
	}

	@Override
	protected void initEvents() {
		tvTopLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_layout:
			finish();
			break;

		default:
			break;
		}
	}
	
}
