/*
 * Shows the notices of message type "MOVEMENT", reloaded from the server in a background task each
 * time the screen resumes, and lets the user clear them or open the screen a notice points to.
 * onResume starts getgetNewMsgList, whose onPostExecute rebuilds noticeList (the list the adapter
 * was built on in initEvents) and switches between the list and the empty-state text. A tap parses
 * the notice's Android link JSON and routes by its action type or "actionName" to another
 * activity. Clearing empties the local list, then asks the server to delete the same message type
 * and reports its answer in a toast.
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
import com.velnorel.win9008.activity.MessageStockCommentActivity;
import com.velnorel.win9008.activity.portfolio.PortfoCommentNewActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.viewpoint.ViewPointDetaiActivity;
import com.velnorel.win9008.adapter.PushInformationAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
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

public class ActionDynamicActivity extends BaseFragmentActivity implements View.OnClickListener {

	private PushInformationAdapter mADapter;
	private ListView action_listView;
	/**
	 * Both the loader and the clear action change this list in place, and the loader also hands
	 * this same instance back to the adapter through setData.
	 */
	private List<Notice> noticeList = new ArrayList<Notice>();
	/**
	 * Holds only the last Notice built by the loader; the click handler reads the tapped item into
	 * its own local instead.
	 */
	private Notice notice = null;
	private ImageView win_left_icon;
	private TextView text_clear,text_null;
	private ProgressBar stock_houseLoadding;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_dynamic);
		// initViews has to run first, because initEvents attaches listeners and the adapter to the
		// views it looks up.
		initViews();
		initEvents();

	}

	@Override
	protected void initViews() {
		win_left_icon = (ImageView) this.findViewById(R.id.win_left_icon);
		text_clear = (TextView) this.findViewById(R.id.next);
		stock_houseLoadding = (ProgressBar) this
				.findViewById(R.id.stock_houseLoadding);
		action_listView = (ListView) this.findViewById(R.id.action_listView);
		text_null = (TextView) this.findViewById(R.id.text_null);

	}

	@Override
	protected void initEvents() {
		text_clear.setOnClickListener(this);
		win_left_icon.setOnClickListener(this);
		mADapter = new PushInformationAdapter(this, noticeList);
		action_listView.setAdapter(mADapter);
		action_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Notice notice = noticeList.get(position);
				try {
					// The link is parsed before the action type is checked, so a link that is not
					// valid JSON or lacks "actionName" throws, is only logged, and opens nothing,
					// even for a "HERF" notice.
					JSONObject object = new JSONObject(notice.getMsgAndroidOnClickLink());
					String className = object.getString("actionName");
					// A "HERF" action type takes priority over actionName, and the whole Notice is
					// passed on as a serializable extra under "notice".
					if(notice.getMsgOnClickActionType().equals("HERF")){
						intent.setClass(ActionDynamicActivity.this, NoticeWebActivity.class);
						bundle.putSerializable("notice", notice);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if(className.equals("com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity")){        //组合详情
						String plnId = object.getString("plnId");
						intent.putExtra("plnId",plnId);
						intent.putExtra("type","follow");
						intent.setClass(ActionDynamicActivity.this, PortfoDetailsActivity.class);
						startActivity(intent);
					}else if(className.equals("com.velnorel.win9008.activity.portfolio.PortfoCommentActivity")){       //组合评论
						String plnId = object.getString("plnId");
						intent.putExtra("SecSymbol", plnId);
						intent.putExtra("type", "PortfoDetailsActivity");
						intent.setClass(ActionDynamicActivity.this,PortfoCommentNewActivity.class);
						startActivity(intent);
					}else if(className.equals("com.velnorel.win9008.activity.mywatch.StockCommentActivity")){    //股票评论
						String secSymbol = object.getString("secSymbol");
						String secName = object.getString("secName");
						intent.putExtra("secSymbol",secSymbol);
						intent.putExtra("secName",secName);
						intent.setClass(ActionDynamicActivity.this, MessageStockCommentActivity.class);
						startActivity(intent);
					}else if(className.equals("com.velnorel.win9008.activity.information.InfomaTionCommentActivity")){   //咨讯评论
						int newsId = object.getInt("newsId");
						intent.putExtra("newsId",newsId);
						intent.setClass(ActionDynamicActivity.this,MessageStockCommentActivity.class);
						startActivity(intent);
					}else if(className.equals("com.velnorel.win9008.activity.viewpoint.ViewPointDetaiActivity")){  //观点详情
						String opnId = object.getString("opnId");
						intent.putExtra("opnId", opnId);
						intent.setClass(ActionDynamicActivity.this,ViewPointDetaiActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
			// The local list is emptied and the view refreshed at once, without waiting for the
			// server's answer to the delete request.
			if(null != noticeList && noticeList.size()>0){
				noticeList.clear();
				delMsgByType();
				mADapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new task is created on every resume, since an AsyncTask instance can be executed only
		// once; coming back from a detail screen therefore reloads the list.
		new getgetNewMsgList().execute();
	}

	class getgetNewMsgList extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// Stays empty when the request throws AppException, which onPostExecute treats as a
			// failed load.
			String resultData = "";
			//接口地址
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("msgType", "MOVEMENT"));


			String url = AppConfig.SERVER_HOST + "api/msg/getNewMsgList";
			try {
				resultData=HttpClientHelper.getDataFromServer(ActionDynamicActivity.this, url, params);
				Logger.w("我的动态消息列表", resultData);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}
		@Override
		protected void onPostExecute(String result) {
			// With an empty result, the progress bar is hidden, a failure toast is shown and the
			// current list is left untouched.
			stock_houseLoadding.setVisibility(View.GONE);
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(ActionDynamicActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			if (!TextUtils.isEmpty(result)) {
				stock_houseLoadding.setVisibility(View.GONE);
				try {
					JSONObject obj = new JSONObject(result);
					// If "object" is missing, this throws before the list is cleared, so the old
					// contents stay. If instead the third record lacks "msgTitle", the list is
					// left holding the first two records, with no setData call and no change to
					// what is visible.
					JSONArray jsonArray = obj.getJSONArray("object");
					noticeList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObj = jsonArray.getJSONObject(i);
						notice = new Notice();
						notice.setAccId(jObj.getInt("accId"));
						notice.setMsgContent(jObj.getString("msgContent"));
						notice.setMsgCreateDate(jObj.getString("msgCreateDate"));
						notice.setMsgAndroidOnClickLink(jObj.getString("msgAndroidOnClickLink"));
						notice.setMsgOnClickActionType(jObj.getString("msgOnClickActionType"));
						notice.setMsgTitle(jObj.getString("msgTitle"));
						noticeList.add(notice);
					}

					if (null != noticeList && noticeList.size() > 0) {
						mADapter.setData(noticeList);
						text_null.setVisibility(View.GONE);
						action_listView.setVisibility(View.VISIBLE);
						text_clear.setVisibility(View.VISIBLE);
					}else{
						text_null.setVisibility(View.VISIBLE);
						action_listView.setVisibility(View.GONE);
						text_clear.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
						e.printStackTrace();
				}

			}
		}
	}


	private void delMsgByType() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("msgType", "MOVEMENT"));
		AsyncTaskMethodUtil.getInstances(ActionDynamicActivity.this).delMsgByType(ActionDynamicActivity.this,requestparms,
				new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						// The code defaults to 1, so anything but an Integer 0 counts as a failed
						// delete; a null result shows no toast at all.
						Integer code = 1;
						if(result != null){
							code = (Integer)result;
							if (null != result && code == 0) {
								Toast.makeText(ActionDynamicActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(ActionDynamicActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

}
