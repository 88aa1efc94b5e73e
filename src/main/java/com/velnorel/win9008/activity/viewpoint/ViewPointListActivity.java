/*
 * Shows a paged, pull-to-refresh list of opinion posts fetched from the server, narrowed to one
 * account when the launching intent carries an accId. onCreate binds views and click listeners,
 * then dealLogic starts the first ViewPointListTask. Pull-down clears the shared viewPoints list
 * and resets nextPage to "1"; pull-up requests whatever page the server last reported as next.
 * Each task appends parsed items to viewPoints and creates the adapter on its first success,
 * handing it the handler so del messages can remove rows. Results from returning activities write
 * an updated comment count into the matching items.
 */
package com.velnorel.win9008.activity.viewpoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.ViewPointListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.ViewPoint;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPointListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private PullToRefreshListView	viewPointListView;
	private ViewPointListAdapter	viewPointAdapter;
	private ImageView				win_left_icon;
	private TextView				publishViewpoint;

	private String accId;
	private String type;
	
	/**
	 * Message code handled by the handler below; arg1 carries the list position to remove.
	 */
	public static final int del = 1;
	public static final int GETNETDATA = 2;

	private ArrayList<ViewPoint> viewPoints;
	/**
	 * Page number sent as pageNo, kept as a string; every successful response overwrites it with
	 * the server's nextPage.
	 */
	private String nextPage = "1";
	/**
	 * Set from the server's hasNext; while false, pull-up only ends the refresh and shows a toast.
	 */
	private boolean hasNext = true;
	private ProgressBar prograssLoading;
	private TextView hint_over;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case del:
				// arg1 is an int, so this removes by index, e.g. arg1 = 2 drops the third item; an
				// empty result hides the list and shows the empty hint instead.
				viewPoints.remove(msg.arg1);
				if (viewPoints!=null&&viewPoints.size()>0) {
					viewPointAdapter.setData(viewPoints);
				} else {
					viewPointListView.setVisibility(View.GONE);
					hint_over.setVisibility(View.VISIBLE);
					hint_over.setText("暂无观点");
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_point_list);
		accId = getIntent().getStringExtra("accId");
		type = getIntent().getStringExtra("type");
		// Only "self" gives the personal title; any other value, including null, gives the square
		// title.
		if ("self".equals(type)) {
			initTitleByString("投资观点", null, 0, 0, 0);
		} else {
			initTitleByString("观点广场", null, 0, 0, 0);
		}
		initViews();
		initEvents();
		dealLogic();
	}

	private void dealLogic() {
		// Must exist before the task runs, because onPostExecute appends into this same list.
		viewPoints = new ArrayList<ViewPoint>();
		prograssLoading.setVisibility(View.VISIBLE);
		new ViewPointListTask().execute();
		
		viewPointListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Clearing first makes the page 1 result replace the list instead of being
				// appended after old rows.
				if (viewPoints!=null) {
					viewPoints.clear();
					if (viewPointAdapter != null) {
						viewPointAdapter.notifyDataSetChanged();
					}
				}
				nextPage = "1";
				new ViewPointListTask().execute();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				if(hasNext){
					new ViewPointListTask().execute();
				}else{
					// Ends the refresh indicator after half a second and shows the no-more-data
					// toast.
					viewPointListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							viewPointListView.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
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
		case R.id.btn_publish_viewpoint://跳转到发布观点页面
			startActivity(new Intent(this, PublishViewPointAty.class));
			break;

		default:
			break;
		}

	}

	@Override
	protected void initViews() {
		viewPointListView = (PullToRefreshListView) findViewById(R.id.view_point_list);
		win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
		prograssLoading = (ProgressBar) findViewById(R.id.prograss_loading);
		publishViewpoint = (TextView) findViewById(R.id.btn_publish_viewpoint);
		win_left_icon.setImageResource(R.drawable.icon_back_selector);
		hint_over = (TextView) findViewById(R.id.hint_over);
	}

	@Override
	protected void initEvents() {
		win_left_icon.setOnClickListener(this);
		publishViewpoint.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning without a result (e.g. back pressed) delivers no data
		if (data == null) {
			return;
		}
		
		String opnId = data.getStringExtra("opnId");
		// Defaults to 0 when the extra is absent, so the item then shows "0".
		int commCountNum = data.getIntExtra("commCountNum", 0);
		// Every item whose opnId matches gets the new count as a string, e.g. 5 becomes "5".
		for(int i = 0;i<viewPoints.size();i++) {
			if(viewPoints.get(i).opnId.equals(opnId)) {
				viewPoints.get(i).cmmCount = commCountNum+"";
			}
		}
		
		viewPointAdapter.notifyDataSetChanged();
	}

	class ViewPointListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			// An empty or null accId omits the filter, so the server is asked without an account.
			if (!TextUtils.isEmpty(accId)) {
				requestparms.add(new BasicNameValuePair("accId", accId));
			}
			requestparms.add(new BasicNameValuePair("pageNo", nextPage));
			String url = AppConfig.SERVER_HOST+"api/opinion/findListByAccId";
			try {
				resultData = HttpClientHelper.getDataFromServer(ViewPointListActivity.this,
						url, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on both success and failure, so the spinner and pull indicator always stop.
			prograssLoading.setVisibility(View.GONE);
			viewPointListView.onRefreshComplete();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					Log.d("cc", "result : " + result);
					JSONObject jsonObject = new JSONObject(result);
					// Responses with any other errorCode are dropped without a message.
					if (jsonObject.getString("errorCode").equals("0")) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("object");
						// Updated before the items are read, so the next pull-up asks for the
						// following page.
						nextPage = jsonObject2.getString("nextPage");
						hasNext = jsonObject2.getBoolean("hasNext");
						JSONArray jsonArray = jsonObject2.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject3 = jsonArray.getJSONObject(i);
								ViewPoint viewPoint = new ViewPoint(jsonObject3.getString("accDisplayName"), jsonObject3
										.getString("accId"), jsonObject3.getString("accImgUrl"), jsonObject3
										.getString("opnId"), jsonObject3.getString("opnContent"), jsonObject3
										.getString("opnPublishDate"), jsonObject3.getString("opnStatus"), jsonObject3
										.getString("opnTitle"), jsonObject3.getString("viewCount"), jsonObject3
										.getString("viewCount"), jsonObject3.getString("viewCount"));

								viewPoint.cmmCount = jsonObject3.getString("cmmCount");
								viewPoints.add(viewPoint);
						}//end for
						// The adapter is created once with the same list reference, so later loads
						// only need a notify.
						if(viewPointAdapter == null) {
							viewPointAdapter = new ViewPointListAdapter(ViewPointListActivity.this,handler,viewPoints);
							viewPointListView.setAdapter(viewPointAdapter);
						} else {
							viewPointAdapter.notifyDataSetChanged();
						}
					}//end if
				} catch (Exception e) {
					// A missing key or malformed JSON stops parsing; items added before the
					// failure stay in viewPoints.
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
