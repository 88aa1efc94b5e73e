/*
 * Shows a list of event ads fetched from the server and opens the tapped ad. onCreate sets the
 * layout and title, then creates the shared ad list and context before initViews, because
 * initViews hands that list to the adapter and starts the request. The request callback refills
 * the same list in place and tells the adapter to redraw. onItemClick either starts an activity
 * named in the ad's JSON link or opens the link in a web view.
 */
package com.velnorel.win9008.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.CustomWebViewActivity;
import com.velnorel.win9008.adapter.PreferenteAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.InforAdsAppAd;
import com.velnorel.win9008.entity.InforAdsExample;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PreferentialAreaActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/*主界面*/
	private Context mContext;
	private ProgressBar loadingProgressBar;
	private ListView mList;
	private TextView dataTip;
	
	private PreferenteAdapter mAdapter;
	/**
	 * The adapter reads this list, so it is refilled in place and never replaced.
	 */
	private List<InforAdsAppAd> advertisements;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferent_area);
		
		initTitle(R.string.fragment_myodds_discount_area, 0, -1, -1);
		// Must exist before initViews runs, since the adapter is built around this list.
		this.advertisements = new ArrayList<InforAdsAppAd>();
		this.mContext = this;
		
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initViews() {
		//注册组件
		this.loadingProgressBar = (ProgressBar)findViewById(R.id.orderDetailLoadding);
		this.mList = (ListView)findViewById(R.id.listview);
		this.dataTip = (TextView)findViewById(R.id.tv_reminder_str);
		
		
		this.mAdapter = new PreferenteAdapter(advertisements, mContext);
		mList.setAdapter(this.mAdapter);
		
		// The request starts only after the adapter is attached, so the callback always has an
		// adapter to notify.
		this.getAdsList();
	}
	
	@Override
	protected void initEvents(){
		mList.setOnItemClickListener(this);
	}
	
	/**
	 * 获取活动的list
	 */
	private void getAdsList(){
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Asks the server for ads of type EVENT only.
		requestparms.add(new BasicNameValuePair("adsType", "EVENT"));
		AsyncTaskMethodUtil.getInstances(mContext).getAdsList(mContext, requestparms, 
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (result != null) {
							InforAdsExample inforAdsExample = (InforAdsExample) result;
							// If the response has no inner object, the old list is kept and only
							// the progress bar is hidden.
							if (PreferentialAreaActivity.this.advertisements != null && inforAdsExample.getObject()!= null) {
								PreferentialAreaActivity.this.advertisements.clear();
								PreferentialAreaActivity.this.advertisements.addAll(inforAdsExample.getObject().getAppAds());
							}
							if (PreferentialAreaActivity.this.mAdapter != null) {
								PreferentialAreaActivity.this.mAdapter.notifyDataSetChanged();
							}
						}
						
						loadingProgressBar.setVisibility(View.GONE);
						// The empty tip also appears when the request fails, because a null result
						// leaves the list empty.
						if (advertisements == null || advertisements.size() <= 0) {
							dataTip.setVisibility(View.VISIBLE);
							dataTip.setText("暂无活动");
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.advertisements != null && this.advertisements.size() > 0) {
			// Takes the ad from the adapter at the tapped position.
			InforAdsAppAd mAppAd = (InforAdsAppAd)parent.getItemAtPosition(position);
			if (mAppAd != null) {
				Intent intent = new Intent();
				// A "MUI" link is JSON holding "actionName", a fully qualified activity class, and
				// "actionParams", a JSON object; any other type is treated as a web URL.
				if ("MUI".equalsIgnoreCase(mAppAd.getAdsActionType())) {
					//拼接跳转界面和参数
					try {
						JSONObject object = new JSONObject(mAppAd.getAdsActionLink());
						String className = object.getString("actionName");
						// The class lookup runs before the empty check, so an empty or unknown
						// name throws and ends in the catch block, and nothing opens.
						Class getClass = Class.forName(className);
						String actionParams = object.getString("actionParams");
						JSONObject object1 = new JSONObject(actionParams);
						if (!TextUtils.isEmpty(className)) {
							intent = new Intent(mContext, getClass);
							@SuppressWarnings("unchecked")
							Iterator<String> mIterator = object1.keys();
							while(mIterator.hasNext()){
								String key = mIterator.next()+"";
								// Each value is passed as a String, so {"id":5} gives the extra
								// "id" = "5".
								intent.putExtra(key, (object1.get(key)+""));
							}
							
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// Opens the link in the web view, passing the ad title for display.
					intent = new Intent(mContext, CustomWebViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("url", mAppAd.getAdsActionLink());
					intent.putExtra("gone", "gone");
					intent.putExtra("title", mAppAd.getAdsTitle());
					startActivity(intent);
				}
			}
		}
	}
}
