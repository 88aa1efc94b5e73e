/*
 * Shows pushed news messages (msgType NEWS) with the same open and clear actions as the notice
 * screen, but reloads them on every onResume. The getgetNewMsgList task fetches from getNewMsgList
 * in the background, then on the UI thread rebuilds noticeList, the list handed to
 * PushInformationAdapter. Each item's headline and brief are pulled from a nested JSON string in
 * msgIosOnClickLink. Row taps read noticeList by position and open a web page or an activity named
 * by reflection. The clear button empties the list locally and asks the server to delete all NEWS
 * messages.
 */
package com.velnorel.win9008.activity.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.PushInformationAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.Notice;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushInformationActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ListView action_listView;

	private TextView next;
	private ImageView win_left_icon;
	private PushInformationAdapter mAdapter;// 适配器
	private ProgressBar stock_houseLoadding;
	private TextView text_null;
	// 信息列表
	private List<Notice> noticeList = new ArrayList<Notice>();
	private Notice notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_information_list);
		// Only views and listeners are set up here; loading is left to onResume, which also runs
		// right after the first onCreate.
		initViews();
		initEvents();

	}

	@Override
	protected void initViews() {
		stock_houseLoadding = (ProgressBar) findViewById(R.id.stock_houseLoadding);
		action_listView = (ListView) findViewById(R.id.action_listView);
		next = (TextView) findViewById(R.id.next);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		text_null = (TextView) findViewById(R.id.text_null);
	}

	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		next.setOnClickListener(this);
		// Taps index noticeList by position, so the adapter must show rows in noticeList's order.
		mAdapter = new PushInformationAdapter(this, noticeList);
		action_listView.setAdapter(mAdapter);
		action_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 在listview的item上添加点击监听事件
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position,
					long id) {
				Notice clickedNotice = noticeList.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// HREF opens NoticeWebActivity with the whole Notice under "notice", and MUI opens
				// a news screen; any other type does nothing.
				if (clickedNotice.getMsgOnClickActionType().equals("HREF")) {

					intent.setClass(PushInformationActivity.this,
							NoticeWebActivity.class);
					bundle.putSerializable("notice", clickedNotice);
					intent.putExtras(bundle);
					startActivity(intent);

				} else if (clickedNotice.getMsgOnClickActionType().equals("MUI")) {

					try {
						// The Android link is a JSON object holding newsId, nwsCommentCount and
						// actionName, where actionName is a fully qualified class loaded with
						// Class.forName. Headline and content come from the values parsed out of
						// the iOS link, not from msgTitle and msgContent. A bad link or an unknown
						// class is caught and printed, and no screen opens.
						JSONObject obj = new JSONObject(clickedNotice.getMsgAndroidOnClickLink());
						InformaTionResult entity = new InformaTionResult();
						entity.setNwsId(obj.getInt("newsId"));
						entity.setNwsCommentCount(obj.getInt("nwsCommentCount"));
						entity.setNwsHeadline(clickedNotice.getNwsHeadline());
						entity.setNwsContent(clickedNotice.getNwsBrief());
						String actionName = obj.getString("actionName");
						Class<?> rectActivity = Class.forName(actionName);
						bundle.putSerializable("news", entity);
						intent.putExtras(bundle);
						intent.setClass(PushInformationActivity.this, rectActivity);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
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
			// The rows vanish before the server replies. A failed delete is shown only by the
			// toast, and the rows return at the next fetch on resume.
			noticeList.clear();
			delMsgByType();
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new task is created on every return to the screen because an AsyncTask instance can
		// execute only once.
		new getgetNewMsgList().execute();
	}

	// 删除指定类型消息
	private void delMsgByType() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("msgType", "NEWS"));
		AsyncTaskMethodUtil.getInstances(this).delMsgByType(this,
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

					@Override
					public void dataCallBack(Object data) {
						// data is an Integer status, 0 for success; null gives no feedback.
						if (null != data) {
							Integer code = (Integer) data;
							if (null != data && code == 0) {
								Toast.makeText(PushInformationActivity.this, "删除成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PushInformationActivity.this, "删除失败",
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});

	}

	class getgetNewMsgList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Stays empty if the request throws, and onPostExecute then only hides the spinner.
			String result = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("msgType", "NEWS"));
			String url = AppConfig.SERVER_HOST
					+ "api/msg/getNewMsgList";
			try {
				result = HttpClientHelper.getDataFromServer(
						PushInformationActivity.this, url, params);

				Logger.w("我的新闻资讯列表", result);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			// The spinner is hidden whether or not a response arrived.
			stock_houseLoadding.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(result)) {
				
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray objArr = obj.getJSONArray("object");
					noticeList.clear();
					for (int i = 0; i < objArr.length(); i++) {
						JSONObject object = objArr.getJSONObject(i);
						notice = new Notice();
						notice.setMsgContent(object.getString("msgContent"));
						notice.setMsgTitle(object.getString("msgTitle"));
						// msgIosOnClickLink holds a JSON string whose actionParams is another JSON
						// string whose dic is a third. Each level is stored as text and must be
						// parsed again before its keys can be read, and a missing level throws.
						JSONObject nwsBrief = new JSONObject(object
								.getString("msgIosOnClickLink"));
						JSONObject nwsBriefObj = new JSONObject(nwsBrief
								.getString("actionParams"));
						JSONObject dic = new JSONObject(
								nwsBriefObj.getString("dic"));
						String nwsBr = dic.getString("nwsBrief");
						notice.setNwsBrief(nwsBr);
						// The same chain is parsed a second time to read nwsHeadline from the same
						// innermost dic.
						JSONObject nwsHeadlineObj = new JSONObject(object
								.getString("msgIosOnClickLink"));
						JSONObject nwsHead = new JSONObject(nwsHeadlineObj
								.getString("actionParams"));
						JSONObject dic1 = new JSONObject(nwsHead
								.getString("dic"));
						String nwsHe = dic1.getString("nwsHeadline");
						notice.setNwsHeadline(nwsHe);
						notice.setMsgCreateDate(object
								.getString("msgCreateDate"));
						notice.setMsgAndroidOnClickLink(object.getString("msgAndroidOnClickLink"));
						notice.setMsgOnClickActionType(object.getString("msgOnClickActionType"));
						noticeList.add(notice);
					}

					// Both branches set every visibility because this task reruns on each resume,
					// so the screen can switch between the empty state and the list in either
					// direction.
					if (noticeList != null && noticeList.size() > 0) {
						text_null.setVisibility(View.GONE);
						next.setVisibility(View.VISIBLE);
						action_listView.setVisibility(View.VISIBLE);
						mAdapter.setData(noticeList);
					} else {
						text_null.setVisibility(View.VISIBLE);
						next.setVisibility(View.GONE); 
						action_listView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mAdapter.notifyDataSetChanged();
				}
			}

		}

	}
}
