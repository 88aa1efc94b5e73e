/*
 * Shows the paged history of event decisions. onCreate fetches page 1; each
 * GetDecisionDetailListTask sends nextPage, appends the returned rows to decisionEvents, and
 * stores the hasNext and nextPage values from the response. Pulling down clears the list and
 * restarts from page "1". Pulling up fetches more only when hasNext is set. Tapping a row opens
 * the detail screen with showHistory false and closes this screen.
 */
package com.velnorel.win9008.activity.decision;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.DecisionEventAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.DecisionEvent;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecisionEventListAty extends BaseFragmentActivity {

	private PullToRefreshListView decisionList;
	/**
	 * The adapter is built over this same list, so appending to it and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private List<DecisionEvent> decisionEvents;
	private DecisionEventAdapter decisionEventAdapter;
	private String tag = "DecisionEventListAty";
	/**
	 * False until the first response arrives, so pulling up before then only shows the
	 * no-more-data toast.
	 */
	private boolean hasNext;//是否有下一页
	/**
	 * Page number sent by the next task; after each response it holds the server's "nextPage"
	 * value.
	 */
	private String nextPage = "1";//当前页+1
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decision_event_list);
		initViews();
		initEvents();
		initTitle("历史事件",0,-1,-1);
		decisionEvents = new ArrayList<DecisionEvent>();
		GetDecisionDetailListTask decisionDetailListTask = new GetDecisionDetailListTask();
		decisionDetailListTask.execute();
	}
	
	@Override
	protected void initViews() {
		decisionList = (PullToRefreshListView)findViewById(R.id.decision_event_list);
	}

	@Override
	protected void initEvents() {
		decisionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (decisionEvents!=null) {
					// The rows are emptied and the adapter is notified before the page-1 request,
					// so stale rows are not shown while it runs.
					decisionEvents.clear();
				}
				if (decisionEventAdapter != null) {
					decisionEventAdapter.notifyDataSetChanged();
				}
				nextPage="1";
				GetDecisionDetailListTask decisionDetailListTask = new GetDecisionDetailListTask();
				decisionDetailListTask.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasNext) {
					GetDecisionDetailListTask decisionDetailListTask = new GetDecisionDetailListTask();
					decisionDetailListTask.execute();
				} else {
					// Without a next page, the pull-up indicator is closed after 500 ms and a
					// no-more-data toast is shown.
					decisionList.postDelayed(new Runnable() {
						@Override
						public void run() {
							decisionList.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
				
			}
		});
		
		decisionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// 列表带有下拉刷新头部，位置需减一
				startActivity(new Intent(DecisionEventListAty.this,
						DecisionEventDetailAty.class).putExtra("nwsId", decisionEvents.get(position - 1).nwsId).putExtra("showHistory", false));
				// This screen is closed, and the detail screen opened here hides its history
				// button, so the two screens do not stack.
				finish();
			}
		});
	}
	
	//事件详情列表
	class GetDecisionDetailListTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("pageNo", nextPage));
			String url = AppConfig.SERVER_HOST + "api/news/findEventDecisionList";
			try {
				resultData = HttpClientHelper.getDataFromServer(DecisionEventListAty.this, url, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			Logger.d(tag, "result : "+result);
			// The indicator is stopped before parsing, so it also stops when the parse fails.
			decisionList.onRefreshComplete();
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jsonObject2 = jsonObject.getJSONObject("object");
				// On a parse failure these keep their previous values, and a load-failure toast is
				// shown.
				hasNext = jsonObject2.getBoolean("hasNext");
				nextPage = jsonObject2.getString("nextPage");
				JSONArray jsonArray = jsonObject2.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject3 = jsonArray.getJSONObject(i);
					String nwsContent = jsonObject3.getString("nwsBrief");
					String createdOn = jsonObject3.getString("createdOn");
					String nwsId = jsonObject3.getString("nwsId");
					decisionEvents.add(new DecisionEvent(nwsContent, createdOn, nwsId));
				}
				// The adapter is created on the first successful response; later responses only
				// notify it.
				if(decisionEventAdapter == null){
					decisionEventAdapter = new DecisionEventAdapter(DecisionEventListAty.this, decisionEvents);
					decisionList.setAdapter(decisionEventAdapter);
				}else{
					decisionEventAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
