/*
 * Lists the user's earlier feedback page by page in a pull-to-refresh list and lets the user post
 * a new entry from the edit box. curPage is the shared state: onRefresh and a successful submit
 * set it to 1 and clear mBackResults, onLoadMore raises it, and each getFindSuggestionPage task
 * reads it both when building the request and when merging the reply. A first-page reply rebuilds
 * the list with a tip row on top, and later pages append to it. The contact text opens
 * FeedbackActivity.
 */
package com.velnorel.win9008.activity.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.FeedBackAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.FeekBackResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListActivity extends BaseFragmentActivity implements View.OnClickListener,UIReboundListView.OnLoadMoreListener,UIReboundListView.OnRefreshListener{
	
	private Activity activity;
	private ImageView win_left_icon;//返回
	private Context mContext;
	private LinearLayout submit;//发送
	private EditText feedbackEdit;//意见消息
	/**
	 * The same list instance is handed to FeedBackAdapter in initViews, and onPostExecute pushes
	 * every change to the screen through setData.
	 */
	private List<FeekBackResult> mBackResults = new ArrayList<FeekBackResult>();
	private FeedBackAdapter mBackAdapter;
	private TextView headContact;//头部联系我们
	private UIReboundListView mListView;
	/**
	 * Starts at 1, so the first load from onCreate sends pageNo 1. Refresh and a successful submit
	 * reset it to 1.
	 */
	private int curPage = 1;
	private ProgressBar loadProgressBar;
	private FeekBackResult feekBackResult = null;
	private RelativeLayout relateSubmit,relativeSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_list);
		mContext = this;
		activity = this;
		initViews();
		initEvents();
		// The first page loads as soon as the views and listeners exist, with curPage still at 1.
		new getFindSuggestionPage().execute();
	}

	@Override
	protected void initViews() {
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		submit = (LinearLayout) findViewById(R.id.submit);
		feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		headContact = (TextView) findViewById(R.id.head_contact);
		mListView = (UIReboundListView) findViewById(R.id.list_content);
		loadProgressBar = (ProgressBar) findViewById(R.id.orderDetailLoadding);
		relateSubmit = (RelativeLayout) findViewById(R.id.relate_submit);
		mBackAdapter = new FeedBackAdapter(mContext, mBackResults,this);
		mListView.setAdapter(mBackAdapter);
		
	}

	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		headContact.setOnClickListener(this);
		submit.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setAutoLoadMore(true);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		relateSubmit.setOnClickListener(this);
		// Returns false so the list still scrolls and handles its own touches after the keyboard
		// is hidden on each touch event.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {//触摸listview时隐藏软键盘
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0); //强制隐藏键盘
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Created on every click, but only the contact branch uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.head_contact://联系我们
			intent.setClass(mContext,FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.list_content:
			mListView.setFocusable(true);//点击listview获取焦点
			mListView.setFocusableInTouchMode(true);
			mListView.requestFocus();
			mListView.requestFocusFromTouch();
			break;
		case R.id.submit://提交意见
			// Trimmed, so blank input shows a toast and sends nothing. Unlike FeedbackActivity, no
			// emoji check is made here.
			String getText = feedbackEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(getText)) {
				submitSuggestion(getText);
			}else {
				Toast.makeText(mContext, "发送内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	/*屏幕的触摸事件,用来隐藏软键盘*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN)
    	{
			Logger.w("dsadsa","点击了");
    		if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
    		{
    			InputMethodManager manager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
    		}
    	}
		return super.onTouchEvent(event);
	}
	@Override
	public void onRefresh() {
		// The list is cleared before the reload starts. onRefreshComplete is called right away, so
		// the pull indicator closes without waiting for the reply.
		curPage = 1;
		mBackResults.clear();
		new getFindSuggestionPage().execute();
		mListView.onRefreshComplete();
	}
	@Override
	public void onLoadMore() {
		// Each response after the first page appends that page's rows to mBackResults, so loading
		// more keeps the rows already shown.
		curPage++;
		new getFindSuggestionPage().execute();
		// Called at once, not when the page arrives. If that page fails, onPostExecute lowers
		// curPage again so the next load-more asks for the same page.
		mListView.onLoadMoreComplete();
	}
	
	private void submitSuggestion(String sgsContent) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Sent as the single form field sgsContent. The callback receives an Integer status in
		// which 0 means success.
		requestparms.add(new BasicNameValuePair("sgsContent",sgsContent));
		AsyncTaskMethodUtil.getInstances(mContext).submitSuggestion(mContext, requestparms,new AsyncTaskMethodUtil.DataCallBackListener() {
			
			@Override
			public void dataCallBack(Object result) {
				if (null != result) {
					Integer integer = (Integer)result;
					// On success the edit box is cleared, curPage returns to 1 and the list
					// reloads from the first page, so the reloaded first page replaces every row
					// shown. Any other status only shows a failure toast.
					if (result != null && integer == 0) {
						feedbackEdit.setText("");
						// Shown while the list reloads. onPostExecute hides it again.
						loadProgressBar.setVisibility(View.VISIBLE);
						curPage = 1;
						if (mBackResults != null) {
							mBackResults.clear();
							new getFindSuggestionPage().execute();
						}
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    			boolean isOpen = imm.isActive();
						if (isOpen) {
							imm.hideSoftInputFromWindow(feedbackEdit.getWindowToken(), 0); //强制隐藏键盘
						}
						// Scrolls to the top while the reload is still in flight.
						mListView.setSelection(0);
						Toast.makeText(mContext, "提交意见反馈成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mContext, "抱歉，提交意见反馈失败", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
	}
	/*初始化意见反馈类表*/
	class getFindSuggestionPage extends AsyncTask<String, Void, String> {

		/**
		 * Runs the request off the UI thread, with curPage as pageNo, against SERVER_HOST plus the
		 * findSuggestionPageV43 path, and returns the raw reply text.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			
			// Stays empty when the request throws AppException. onPostExecute then hides the
			// spinner and shows a failure toast, and the current list stays on screen.
			String resultData = "";
			
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			// curPage is read when the task runs, so a refresh or load-more that changes it before
			// this point changes which page is requested.
			requestparms.add(new BasicNameValuePair("pageNo",curPage+""));
			String url = AppConfig.SERVER_HOST+"api/suggestion/findSuggestionPageV43";
			try {
				resultData = HttpClientHelper.getDataFromServer(mContext, url, requestparms);
				Logger.w("意见回馈返数据", resultData);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// onPostExecute runs on the UI thread, so changing mBackResults, the adapter and the
			// views here is allowed.
			if (null != result && !TextUtils.isEmpty(result)) {
				
				try {
					// Expected shape: the top-level object key holds tip and page, and page holds
					// the result array and hasNext. A missing object, page or result key throws
					// before anything is cleared, leaving the list unchanged.
					JSONObject object = new JSONObject(result);
					JSONObject object2 = object.getJSONObject("object");
					JSONObject jsonObj = object2.getJSONObject("page");
					JSONArray jsoArr = jsonObj.getJSONArray("result");	
					// Example: after a refresh curPage is 1, so the list becomes the tip row plus
					// that page's rows. After two load-mores curPage is 3, and page 3's rows are
					// appended behind the earlier ones.
					if (curPage <= 1) {
						mBackResults.clear();
						// A local row with the server's "tip" as its reply and status CLOSED. It
						// is re-added at position 0 on every first-page response.
						feekBackResult = new FeekBackResult();
						feekBackResult.setSgsReply(object2.getString("tip"));
						feekBackResult.setSgsStatus("CLOSED");
						mBackResults.add(feekBackResult);
					}
					
					if (null != result && !TextUtils.isEmpty(result)) {
						
						// Every row needs all seven fields. If one is missing, the loop stops with
						// an exception, rows added so far stay in mBackResults, and setData is not
						// called.
						for(int i=0;i<jsoArr.length();i++){
							JSONObject jsonArrObj = jsoArr.getJSONObject(i);
							feekBackResult = new FeekBackResult();
							feekBackResult.setSgsId(jsonArrObj.getInt("sgsId"));
							feekBackResult.setSgsContent(jsonArrObj.getString("sgsContent"));
							feekBackResult.setSgsDate(jsonArrObj.getString("sgsDate"));
							feekBackResult.setSgsType(jsonArrObj.getString("sgsType"));
							feekBackResult.setSgsStatus(jsonArrObj.getString("sgsStatus"));
							feekBackResult.setSgsReply(jsonArrObj.getString("sgsReply"));
							feekBackResult.setSgsFollowUpDetail(jsonArrObj.getString("sgsFollowUpDetail"));
							mBackResults.add(feekBackResult);
						}
						mBackAdapter.setData(mBackResults);
						// The server's hasNext turns automatic load-more on or off, and each fully
						// parsed reply sets it again.
						mListView.setCanLoadMore(jsonObj.getBoolean("hasNext"));

						// Of the responses that arrive, only a fully parsed one hides the spinner. A
						// parse error or missing field leaves it showing.
						if (loadProgressBar.getVisibility() == View.VISIBLE) {
							loadProgressBar.setVisibility(View.GONE);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// An empty reply means the request failed. The counter rolls back so paging
				// resumes at the same page: a failed page 3 returns curPage to 2, while page 1 is
				// never lowered.
				if (curPage > 1) {
					curPage--;
				}
				loadProgressBar.setVisibility(View.GONE);
				Toast.makeText(mContext, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
				
		}
	}

}
