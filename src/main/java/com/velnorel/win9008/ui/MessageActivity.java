/*
 * Shows the server's message list and lets the user expand each message and mark it read. onCreate
 * builds one loading dialog, then initViews looks up the views, wires the row click handler and
 * starts the first GetMessageList load, and initEvents wires the back, reload and refresh buttons.
 * GetMessageList fills messageList, which the click handler reads by row position, and ReadMessage
 * reports the first opening of a message to the server. Both tasks show and cancel the same
 * mLoadingDialog.
 */
package com.velnorel.win9008.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MessageListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息通知
 * 
 */
public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener{
	private LinearLayout backBtn;
	private LinearLayout refreshBtn;
	private ListView messageListView;
	/**
	 * Holds one map per message, parsed from the server JSON. It stays null until the first load
	 * succeeds, and list view row positions index straight into it.
	 */
	private List<Map> messageList = null;
	private FlippingLoadingDialog mLoadingDialog;
	/**
	 * Kept so the refresh button can check whether the last load is still running before it starts
	 * another.
	 */
	private GetMessageList getMessageTask = null;
	private LinearLayout ll_reload_btn;
	private LinearLayout layoutHint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		mLoadingDialog = new FlippingLoadingDialog(this, getString(R.string.request_server_label));
		mLoadingDialog.setCancelable(true);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		ll_reload_btn=(LinearLayout)findViewById(R.id.ll_reload_btn);
		refreshBtn = (LinearLayout)findViewById(R.id.refreshBtn);
		layoutHint=(LinearLayout)findViewById(R.id.layout_hint);
		messageListView = (ListView)findViewById(R.id.messageListView);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView msgContentText = (TextView)view.findViewById(R.id.msgContentTxt);
				int contentHeight = msgContentText.getLineHeight() * msgContentText.getLineCount();
				// Each tap flips the message body between shown and GONE, so the same row opens
				// and closes in turn.
				if(msgContentText.getVisibility() == View.GONE){
					msgContentText.setVisibility(View.VISIBLE);
				}else{
					msgContentText.setVisibility(View.GONE);
				}
				
				// Concatenating with an empty string turns whatever object the map holds into text
				// before parsing, so a numeric 0 and a string "0" both give 0, meaning unread.
				int msgIsRead = Integer.valueOf(""+messageList.get(position).get("msgIsRead"));
				if(msgIsRead == 0){
					TextView msgTitleTxt = (TextView)view.findViewById(R.id.msgTitleTxt);
					TextView msgCreateDateTxt = (TextView)view.findViewById(R.id.msgCreateDateTxt);
					
					msgTitleTxt.getPaint().setFakeBoldText(false);
					int readMsgTextColor = getResources().getColor(R.color.gray);
					msgTitleTxt.setTextColor(readMsgTextColor);
					
					msgCreateDateTxt.getPaint().setFakeBoldText(false);
					msgCreateDateTxt.setTextColor(readMsgTextColor);
					
					// Marking the map entry read before the request is sent means a second tap on
					// the same row skips this branch and sends no second read request, even while
					// the first is still running.
					messageList.get(position).put("msgIsRead", 1);
					
					ReadMessage readTask = new ReadMessage();
					readTask.execute(""+messageList.get(position).get("msgId"));
				}
			}
		});
		
		getMessageTask = new GetMessageList();
		getMessageTask.execute();
	}

	@Override
	protected void initEvents() {
		this.backBtn.setOnClickListener(this);
		this.ll_reload_btn.setOnClickListener(this);
		this.refreshBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.backBtn:
				finish();
				break;
			case R.id.ll_reload_btn:
				// The reload button appears only after a failed load. It hides itself and retries
				// without the refresh button's running-task check.
				ll_reload_btn.setVisibility(View.GONE);
				getMessageTask = new GetMessageList();
				getMessageTask.execute();
				break;
			case R.id.refreshBtn:
				// A new load starts only when the previous task has FINISHED, so taps on refresh
				// while a request runs do nothing.
				if(getMessageTask.getStatus() == AsyncTask.Status.FINISHED){
					mLoadingDialog.show();
					getMessageTask = new GetMessageList();
					getMessageTask.execute();
				}
				break;
		}
	}
	
	/**
	 * Fetches the full message list in the background with no request parameters. On the main
	 * thread it then shows the list, an empty hint or the reload button, depending on the outcome.
	 */
	public class GetMessageList extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String url = AppConfig.SERVER_HOST + "message!getNewMessageList.do";
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			try {
				result = HttpClientHelper.getDataFromServer(MessageActivity.this, url, paramsList);
				Logger.w("系统通知》：", result);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if(mLoadingDialog != null){
				mLoadingDialog.cancel();
			}
			
			// The raw response goes through jsonUtils first. A null return hides the list and
			// shows the reload button instead.
			String resultJson = HttpClientHelper.jsonUtils(MessageActivity.this, result);
			if(resultJson != null){
				try{
					// Each array element becomes one Map, and an empty array shows the hint
					// instead of the list. A parse error leaves the previous list and views
					// untouched and only shows a toast.
					messageList = JSONArray.parseArray(resultJson,Map.class);
					if(messageList.size() == 0){
						messageListView.setVisibility(View.GONE);
						layoutHint.setVisibility(View.VISIBLE);
					}else{
						messageListView.setVisibility(View.VISIBLE);
						layoutHint.setVisibility(View.GONE);
						messageListView.setAdapter(new MessageListAdapter(MessageActivity.this, messageList));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
				}
			}else{
				messageListView.setVisibility(View.GONE);
				ll_reload_btn.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Sends the id of a newly opened message to the server, so params[0] must hold that id as
	 * text. A failure only shows a toast; the local read mark set by the click handler stays.
	 */
	public class ReadMessage extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String url = AppConfig.SERVER_HOST + "message!readMsg.do";
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			try {
				paramsList.add(new BasicNameValuePair("msgId", params[0]));
				result = HttpClientHelper.getDataFromServer(MessageActivity.this, url, paramsList);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if(mLoadingDialog != null){
				mLoadingDialog.cancel();
			}
			
			if(result != null){
				try{
					JSONObject jsonObject = JSONObject.parseObject(result);
					// getIntValue yields 0 when errorCode is absent, so only a present, non-zero
					// code shows the server's errorMessage.
					int errorCode = jsonObject.getIntValue("errorCode");
					if(errorCode != 0){
						Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
				}
			}else{
				// A null result means no response reached this point, whether the request threw or
				// returned nothing.
				Toast.makeText(getApplicationContext(), R.string.connect_server_error, Toast.LENGTH_LONG).show();
			}
		}
		
	}

}
