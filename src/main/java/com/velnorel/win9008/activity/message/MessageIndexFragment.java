/*
 * Shows the message home screen: four clickable rows, each opening its own activity and showing
 * its latest date, a brief text and an unread count. Every onResume starts getMessageIndexCount,
 * which fetches one summary from the server on a background thread and fills all four rows in
 * onPostExecute. The views bound in onCreateView are read there, so the fetch relies on the view
 * having been created first.
 */
package com.velnorel.win9008.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息首页
 */
public class MessageIndexFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Host activity captured in onCreate; used as the context for navigation and for the server
	 * request.
	 */
	private Activity mContext;
	private RelativeLayout action_plan;
	private RelativeLayout action_information;//智投顾问
	private RelativeLayout action_sign;
	private RelativeLayout action_dynamic;
	
	private TextView message_count;//行动计划提示条数
	private TextView sign_count;//通知提示条数
	private TextView plan_date;//行动计划日期
	private TextView information_date;//智投顾问时间
	private TextView notice_date;//通知提示
	private TextView dynamic_date;//个股动态
	private TextView plan_brief;//行动计划通知
	private TextView information_count;//智投顾问提示条数
	private TextView dynamic_count;//个股动态提示
	private TextView information_brief;//智投顾问推送的消息
	private TextView notice_brief;//通知提示内容
	private TextView dynamic_brief;//个股动态推送的具体内容
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The four rows bound below are the click targets that onClick dispatches on.
		View view = inflater.inflate(R.layout.message_index, null);
		action_plan = (RelativeLayout) view.findViewById(R.id.action_plan);
		action_information = (RelativeLayout) view.findViewById(R.id.action_information);
		action_sign = (RelativeLayout) view.findViewById(R.id.action_sign);
		action_dynamic = (RelativeLayout) view.findViewById(R.id.action_dynamic);
		
		message_count = (TextView) view.findViewById(R.id.message_count);//行动计划提示条数
		sign_count = (TextView) view.findViewById(R.id.sign_count);//通知提示条数
		plan_date = (TextView) view.findViewById(R.id.plan_date);//行动计划日期
		information_date = (TextView) view.findViewById(R.id.information_date);//智投顾问时间
		notice_date = (TextView) view.findViewById(R.id.notice_date);//通知提示
		dynamic_date = (TextView) view.findViewById(R.id.dynamic_date);//个股动态
		plan_brief = (TextView) view.findViewById(R.id.plan_brief);//行动计划通知
		information_count = (TextView) view.findViewById(R.id.information_count);//智投顾问提示条数
		dynamic_count = (TextView) view.findViewById(R.id.dynamic_count);//个股动态提示
		information_brief = (TextView) view.findViewById(R.id.information_brief);//智投顾问推送的消息
		notice_brief = (TextView) view.findViewById(R.id.notice_brief);//通知提示内容
		dynamic_brief = (TextView) view.findViewById(R.id.dynamic_brief);//个股动态推送的具体内容
		
		action_plan.setOnClickListener(this);
		action_information.setOnClickListener(this);
		action_sign.setOnClickListener(this);
		action_dynamic.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// One intent serves every row, and only its target class differs; other ids do nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.action_plan:
			intent.setClass(mContext, ActionPlanActivity.class);//行动计划
			startActivity(intent);
			break;
		case R.id.action_information:
			intent.setClass(mContext, PushInformationActivity.class);//智投顾问
			startActivity(intent);
			break;
		case R.id.action_sign:
			intent.setClass(mContext, NoticeActivity.class);//通知
			startActivity(intent);
			break;
		case R.id.action_dynamic:
			intent.setClass(mContext, ActionDynamicActivity.class);//个股动态
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Counts are fetched each time the fragment resumes, so returning from a row's activity
		// brings fresh values.
		getCount();
	}
	
	public void getCount() {
		// Each call creates a new task instance, since an AsyncTask can run only once.
		new getMessageIndexCount().execute();
	}
	
	/**
	 * 获取消息首页各栏目的最新内容和未读数
	 */
	class getMessageIndexCount extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Starts empty, so a failed request returns an empty string, which onPostExecute
			// skips.
			String resultData = "";
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			// The request carries no parameters; getDataFromServer receives the context along with
			// the URL.
			String url = AppConfig.SERVER_HOST + "api/msg/getMsgIndex";
			try {
				resultData = HttpClientHelper.getDataFromServer(mContext,url, params2);
				Logger.w("我的消息列表", resultData);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String data) {
			if (data != null && !"".equals(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Only errorCode 0 updates the views; any other code leaves them as they were.
					int code = jsonObject.getInt("errorCode");
					if (code == 0) {
						JSONObject json = jsonObject.getJSONObject("object");
						//最近的行动计划
						JSONObject object = json.getJSONObject("rbl");
						if (!object.getString("dateStr").equals("")) {
							plan_date.setText(object.getString("dateStr"));
							plan_date.setVisibility(View.VISIBLE);
						} else {
							plan_date.setVisibility(View.GONE);
						}
						// The brief is always set, even when the date is empty.
						plan_brief.setText(object.getString("brief"));
						if (object.getInt("cntUnRead") > 0) {
							message_count.setText(object.getString("cntUnRead"));
							message_count.setVisibility(View.VISIBLE);
						} else {
							message_count.setVisibility(View.GONE);
						}
						//最近的智投提示
						JSONObject objectNews = json.getJSONObject("news");
						if (!objectNews.getString("dateStr").equals("")) {
							information_date.setText(objectNews.getString("dateStr"));
							information_date.setVisibility(View.VISIBLE);
						} else {
							information_date.setVisibility(View.GONE);
						}
						information_brief.setText(objectNews.getString("brief"));
						if (objectNews.getInt("cntUnRead") > 0) {
							information_count.setText(objectNews.getString("cntUnRead"));
							information_count.setVisibility(View.VISIBLE);
						} else {
							information_count.setVisibility(View.GONE);
						}
						//最近的提示
						JSONObject objectNotice = json.getJSONObject("notice");
						if (!objectNotice.getString("dateStr").equals("")) {
							notice_date.setText(objectNotice.getString("dateStr"));
							notice_date.setVisibility(View.VISIBLE);
						} else {
							notice_date.setVisibility(View.GONE);
						}
						notice_brief.setText(objectNotice.getString("brief"));
						if (objectNotice.getInt("cntUnRead") > 0) {
							sign_count.setText(objectNotice.getString("cntUnRead"));
							sign_count.setVisibility(View.VISIBLE);
						} else {
							sign_count.setVisibility(View.GONE);
						}
						//最近个股动态
						JSONObject objectMovement = json.getJSONObject("movement");
						if (!objectMovement.getString("dateStr").equals("")) {
							dynamic_date.setText(objectMovement.getString("dateStr"));
							dynamic_date.setVisibility(View.VISIBLE);
						} else {
							dynamic_date.setVisibility(View.GONE);
						}
						dynamic_brief.setText(objectMovement.getString("brief"));
						if (objectMovement.getInt("cntUnRead") > 0) {
							dynamic_count.setText(objectMovement.getString("cntUnRead"));
							dynamic_count.setVisibility(View.VISIBLE);
						} else {
							dynamic_count.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					// A missing key throws partway through, so sections already applied keep their
					// new values while the rest keep their old text.
					e.printStackTrace();
				}
			}
		}
	}

}
