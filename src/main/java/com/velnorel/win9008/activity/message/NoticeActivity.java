/*
 * Shows the user's notice messages (msgType NOTICE) in a list and lets them open or clear them.
 * onCreate starts the getMsgList task, which fetches the list from the getNewMsgList endpoint in
 * the background; its onPostExecute, back on the UI thread, parses the JSON into noticeList, the
 * list handed to NoticeAdapter. Tapping a row opens either a web page or an activity whose class
 * name comes from the notice itself. The clear button empties the list at once and asks the server
 * to delete all NOTICE messages.
 */
package com.velnorel.win9008.activity.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.NoticeAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.Notice;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ListView mListView;

	private TextView next;
	private ImageView win_left_image;

	private TextView cleateList;
	private TextView message_null; 
	private ProgressBar message_houseLoadding;
	// 通知列表
	private List<Notice> noticeList = new ArrayList<Notice>();
	private NoticeAdapter adapter;
	private Notice notice;
	private String actionName, title;
	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_notice_list);
		share = new SharePreferenceUtil(this, "win9008LocalCache");
		// The task starts before initViews, but onPostExecute is posted to the main thread and so
		// runs only after onCreate returns, by which time the views and adapter exist.
		new getMsgList().execute(); 
		initViews();
	}

	@Override
	protected void initViews() {
		next = (TextView) findViewById(R.id.next);
		win_left_image = (ImageView) findViewById(R.id.win_left_icon);
		cleateList = (TextView) findViewById(R.id.next);
		mListView = (ListView) findViewById(R.id.notice_listView);
		message_null = (TextView) findViewById(R.id.message_null);
		message_houseLoadding = (ProgressBar) findViewById(R.id.message_houseLoadding);

		initEvents();

	}

	@Override
	protected void initEvents() {
		next.setOnClickListener(this);
		win_left_image.setOnClickListener(this);
		cleateList.setOnClickListener(this);
		// The click handler reads noticeList by row position, so it relies on the adapter showing
		// entries in the same order as noticeList.
		adapter = new NoticeAdapter(noticeList, NoticeActivity.this);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Notice noticeTwo = noticeList.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// An action type of HREF passes the whole Notice to NoticeWebActivity under
				// "notice", and MUI builds a news entry instead; any other type makes the tap do
				// nothing.
				if(noticeTwo.getMsgOnClickActionType().equals("HREF")){
					Logger.w("点击的type", noticeTwo.getMsgOnClickActionType());
					intent.setClass(NoticeActivity.this,
							NoticeWebActivity.class);
					bundle.putSerializable("notice", noticeTwo);
					intent.putExtras(bundle);
					startActivity(intent);

				}else if(noticeTwo.getMsgOnClickActionType().equals("MUI")){
					try {
						// For MUI the Android link is itself a JSON object holding newsId,
						// nwsCommentCount and actionName. actionName is a fully qualified activity
						// class loaded by reflection, so the server data picks the target screen.
						// A missing key or an unknown class lands in the catch, and no screen
						// opens.
						JSONObject obj = new JSONObject(noticeTwo.getMsgAndroidOnClickLink());
						InformaTionResult entity = new InformaTionResult();
						entity.setNwsId(obj.getInt("newsId"));
						entity.setNwsCommentCount(obj.getInt("nwsCommentCount"));
						entity.setNwsHeadline(noticeTwo.getMsgTitle());
						entity.setNwsContent(noticeTwo.getMsgContent());
						String actionName = obj.getString("actionName");
						Class<?> rectActivity = Class.forName(actionName);
						bundle.putSerializable("news", entity);
						intent.putExtras(bundle);
						intent.setClass(NoticeActivity.this, rectActivity);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.next:
			// The rows are emptied and redrawn before the server answers; the toast from
			// delMsgByType only reports the outcome, and the rows are not restored on failure.
			noticeList.clear();
			delMsgByType();
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}

	}

	// 删除指定类型消息
	private void delMsgByType() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("msgType", "NOTICE"));
		AsyncTaskMethodUtil.getInstances(this).delMsgByType(this,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

					@Override
					public void dataCallBack(Object data) {
						// The callback receives an Integer status where 0 means success; a null
						// result shows no toast.
						if (null != data) {
							Integer code = (Integer) data;
							if (null != data && code == 0) {
								Toast.makeText(NoticeActivity.this, "删除成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(NoticeActivity.this, "删除失败",
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});

	}

	class getMsgList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// An AppException leaves this empty, which onPostExecute treats as no data.
			String result = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("msgType", "NOTICE"));
			String url = AppConfig.SERVER_HOST
					+ "api/msg/getNewMsgList";
			try {
				result = HttpClientHelper.getDataFromServer(
						NoticeActivity.this, url, params);

				Logger.w("我的消息列表", result);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			message_houseLoadding.setVisibility(View.GONE);
			// The response must be an object whose "object" array holds one entry per message.
			// Every key read below must be present, or JSONException ends the loop and noticeList
			// keeps only the entries added before the bad one.
			if (result != null && !"".equals(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray objArr = obj.getJSONArray("object");
					noticeList.clear();
					for (int i = 0; i < objArr.length(); i++) {
						JSONObject object = objArr.getJSONObject(i);
						notice = new Notice();
						notice.setMsgAndroidOnClickLink(object
								.getString("msgAndroidOnClickLink"));
						notice.setMsgContent(object.getString("msgContent"));
						notice.setMsgCreateDate(object
								.getString("msgCreateDate"));
						notice.setMsgExpDate(object.getString("msgExpDate"));
						notice.setMsgId(object.getInt("msgId"));
						notice.setMsgIsRead(object.getInt("msgIsRead"));
						notice.setMsgOnClickActionType(object
								.getString("msgOnClickActionType"));
						notice.setMsgTitle(object.getString("msgTitle"));
						noticeList.add(notice);
					}
					// The empty branch hides the list and the clear button; because the list is
					// fetched only once per onCreate, nothing switches them back.
					if (noticeList != null && noticeList.size() > 0) {
						adapter.setData(noticeList);
					} else {
						message_null.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						next.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
