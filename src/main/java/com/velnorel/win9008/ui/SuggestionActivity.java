/*
 * Lists the user's earlier suggestions fetched from the server and opens SubmitSuggestionActivity
 * to write a new one. A GetSuggestionList task runs once from initViews. It runs again whenever
 * the submit screen returns result code 20. The response is passed through
 * HttpClientHelper.jsonUtils and parsed into a list of maps. That list either fills the list view
 * or, when empty, shows the placeholder text and opens the submit screen automatically.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.SuggestionListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class SuggestionActivity extends BaseFragmentActivity implements View.OnClickListener{

	private LinearLayout backBtn;
	private Button sgsBtn;
	private ListView suggestionListView;
   private TextView tv_no_suggestion;
	/**
	 * Holds the most recently parsed list; each load replaces it.
	 */
	private List<Map> suggestionList;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_suggestion);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		sgsBtn = (Button) this.findViewById(R.id.sgsBtn);
		suggestionListView = (ListView) this.findViewById(R.id.suggestionListView);
		tv_no_suggestion = (TextView) this.findViewById(R.id.tv_no_suggestion);
		// The task starts before initEvents sets the listeners. This is fine because onPostExecute
		// runs later on the main thread, after onCreate has returned, so sgsBtn already has its
		// listener when it may be clicked.
		GetSuggestionList suggestionList = new GetSuggestionList();
		suggestionList.execute();
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(this);
		sgsBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.sgsBtn:		
			Intent suggestionIntent = new Intent(this,SubmitSuggestionActivity.class);
			// Request code 100 is not checked on return; onActivityResult reacts to the result
			// code alone.
			this.startActivityForResult(suggestionIntent, 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The submit screen sets 20 only after a successful save. Backing out of it gives a
		// different result code and so does not trigger a reload.
		if(20 == resultCode){
			GetSuggestionList suggestionList = new GetSuggestionList();
			
			suggestionList.execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取建议和反馈列表
	 * 
	 */
	public class GetSuggestionList extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog(getString(R.string.request_server_label));
		}

		@Override
		protected String doInBackground(String... arg0) {
			String url = AppConfig.SERVER_HOST + "suggestion!getSuggestionList.do";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String returnState = null;			
			try {
				
				returnState = HttpClientHelper.getDataFromServer(SuggestionActivity.this, url, params);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnState;
		}

		protected void onPostExecute(String result) {
			dismissLoadingDialog();
			// jsonUtils receives the raw response, which is null when the request failed. Only a
			// non-null return from it is parsed and shown.
			String jsonStr = HttpClientHelper.jsonUtils(SuggestionActivity.this, result);
			
			Logger.w("意见反馈", jsonStr+"");

			if(jsonStr != null){

				suggestionList = JSONArray.parseArray(jsonStr,Map.class);
				
				// An empty list sends the user straight to the submit screen through the button's
				// own click handler. The flow is therefore the same as tapping the button.
				if(suggestionList.size() == 0){
					tv_no_suggestion.setVisibility(View.VISIBLE);
					suggestionListView.setVisibility(View.GONE);
					//跳转到反馈界面
					sgsBtn.performClick();
					
				}else{
					tv_no_suggestion.setVisibility(View.GONE);
					suggestionListView.setVisibility(View.VISIBLE);
					suggestionListView.setAdapter(new SuggestionListAdapter(SuggestionActivity.this, suggestionList));			
				}
			}
		}
	}

	
}
