/*
 * Shows a paged list of view points fetched from the server, with pull-down to reload from page
 * one and pull-up to append the next page. Every load runs a ViewPointListTask that posts the
 * current nextPage, then appends the parsed items to the shared viewPoints list and stores the
 * server's nextPage and hasNext for the following pull-up. The adapter gets the same list and the
 * handler, so it can ask the fragment to delete a row by sending a del message. Tapping a row
 * opens its detail screen, and the returned comment count is written back into the matching item.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.viewpoint.PublishViewPointAty;
import com.velnorel.win9008.activity.viewpoint.ViewPointDetaiActivity;
import com.velnorel.win9008.adapter.NewsPointAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.ViewPoint;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPointFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView viewPointListView;
	private ArrayList<ViewPoint> viewPoints;
	private NewsPointAdapter viewPointAdapter;
	private ProgressBar prograssLoading;
	private Context mContext;
	private TextView publishViewpoint, hint_over;
	private MyOddsFragment myOddsFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}
	public ViewPointFragment(){
		
	}
	/**
	 * Used when the list sits inside a MyOddsFragment; that fragment's tvPoint is hidden after
	 * each first-page load.
	 */
	public ViewPointFragment(MyOddsFragment myOddsF){
		this.myOddsFragment=myOddsF;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from a container are not applied.
		View view = inflater.inflate(R.layout.fragment_informate_viewpoint,
				null);
		viewPointListView = (PullToRefreshListView) view
				.findViewById(R.id.view_point_list);
		prograssLoading = (ProgressBar) view
				.findViewById(R.id.prograss_loading);
		publishViewpoint = (TextView) view
				.findViewById(R.id.btn_publish_viewpoint);
		hint_over = (TextView) view.findViewById(R.id.hint_over);

		initEvents();
		dealLogic();
		return view;
	}

	private boolean isClick = false;

	/**
	 * Reloads from scratch: it resets paging to page 1 and empties the list before fetching, so
	 * the adapter, which holds the same list object, starts empty too.
	 */
	public void getLisetsData() {
		isClick = true;
		nextPage = "1";
		if (viewPoints != null) {
			viewPoints.clear();
		}
		new ViewPointListTask().execute();
	}
	/**
	 * Page number sent as pageNo; it starts at "1" and is replaced by the server's nextPage after
	 * each successful load.
	 */
	private String nextPage = "1";
	/**
	 * Set from the server's hasNext; it gates pull-up loading.
	 */
	private boolean hasNext;
	/**
	 * Must run after the views are found, since it uses the list view and progress bar; it starts
	 * the first page load and wires both pull gestures.
	 */
	private void dealLogic() {

		viewPoints = new ArrayList<ViewPoint>();
		// The progress bar is hidden again once the request ends.
		prograssLoading.setVisibility(View.VISIBLE);
		new ViewPointListTask().execute();
		viewPointListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing before the request means items from the fresh page 1 replace
						// the old rows instead of being appended after them.
						if (viewPoints != null) {
							viewPoints.clear();
						}
						
						nextPage = "1";

						new ViewPointListTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// When hasNext is true, nextPage already holds the server's next page (for
						// example "2" after page 1), so the task fetches and appends it.
						if (hasNext) {
							new ViewPointListTask().execute();
						} else {

							// With nothing left to fetch, the gesture is ended after 500 ms and a
							// toast is shown instead of a request.
							viewPointListView.postDelayed(new Runnable() {

								@Override
								public void run() {
									viewPointListView.onRefreshComplete();
									Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
								}
							}, 500);

						}
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_publish_viewpoint:
			// 发布观点
			startActivity(new Intent(mContext, PublishViewPointAty.class));
			break;

		default:
			break;
		}

	}

	private void initEvents() {
		publishViewpoint.setOnClickListener(this);
		viewPointListView.setOnItemClickListener(this);
	}
	
	/**
	 * What code the adapter sends in a message to remove the row at index arg1.
	 */
	public static final int del=1;
	
	public static final int GETNETDATA=2;
	
	/**
	 * Only del is acted on; any other what value falls to default and is ignored.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case del:
				// Removes by int index, so arg1 must be a valid position in viewPoints.
				viewPoints.remove(msg.arg1);
				// When the last item is removed, the list is swapped for the no-data hint;
				// otherwise the adapter is given the shortened list.
				if(viewPoints==null||viewPoints.size()<=0){
					viewPointListView.setVisibility(View.GONE);
					hint_over.setVisibility(View.VISIBLE);
					hint_over.setText(mContext.getResources().getString(R.string.view_point_nodata));
				}else{
					viewPointAdapter.setData(viewPoints);
				}
				break;

			default:break;
			}
		};
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (viewPoints != null && viewPoints.size() > 0) {
			// Positions in this list run one ahead of the data index, so position 1 maps to
			// viewPoints[0].
			ViewPoint mPoint = viewPoints.get(position - 1);
			Intent intent = new Intent();
			intent.setClass(mContext, ViewPointDetaiActivity.class);
			intent.putExtra("opnId", mPoint.opnId);
			// Request code 1002; the detail screen's result comes back through onActivityResult.
			startActivityForResult(intent, 1002);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String pointId = data.getStringExtra("opnId");
			int commCountNum = data.getIntExtra("commCountNum", 0);
			// Only the first item whose opnId matches gets the new comment count, stored as text
			// (for example 5 becomes "5").
			for (int i = 0; i < viewPoints.size(); i++) {
				ViewPoint mViewPoint = viewPoints.get(i);
				if (pointId != null && mViewPoint != null) {
					if (pointId.equals(mViewPoint.opnId)) {
						mViewPoint.cmmCount = commCountNum + "";
						break;
					}
				}
			}

			if (viewPointAdapter != null) {
				viewPointAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs one page request per execute; the fields it reads and writes (nextPage, hasNext,
	 * viewPoints) are shared with the gesture callbacks.
	 */
	class ViewPointListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("pageNo", nextPage));
			String url = AppConfig.SERVER_HOST + "api/opinion/findListByAccId";
			try {
				resultData = HttpClientHelper.getDataFromServer(mContext, url,
						requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			// nextPage is checked before this response updates it, so this fires only for loads
			// that asked for page 1.
			if("1".equals(nextPage)&&myOddsFragment!=null){
				myOddsFragment.tvPoint.setVisibility(View.GONE);
			}
			// A failed request returns the initial "", and ends the loading and the pull gesture too.
			prograssLoading.setVisibility(View.GONE);
			viewPointListView.onRefreshComplete();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					Log.d("cc", "result : "+ result);
				
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("errorCode").equals("0")) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("object");
						// Stored for the next pull-up; a page-1 response with nextPage "2" and
						// hasNext true makes the next pull-up request pageNo=2.
						nextPage = jsonObject2.getString("nextPage");
						hasNext = jsonObject2.getBoolean("hasNext");
						
						JSONArray jsonArray = jsonObject2.getJSONArray("result");
						// Items are appended, not replacing existing rows; any missing key throws
						// into the catch, and items added before it stay in the list.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject3 = jsonArray.getJSONObject(i);
							ViewPoint viewPoint = new ViewPoint(
									jsonObject3.getString("accDisplayName"),
									jsonObject3.getString("accId"),
									jsonObject3.getString("accImgUrl"),
									jsonObject3.getString("opnId"),
									jsonObject3.getString("opnContent"),
									jsonObject3.getString("opnPublishDate"),
									jsonObject3.getString("opnStatus"),
									jsonObject3.getString("opnTitle"),
									jsonObject3.getString("viewCount"),
									jsonObject3.getString("viewCount"),
									jsonObject3.getString("viewCount"));
							 viewPoint.opnSupports = jsonObject3.getString("opnSupports");
							 viewPoint.cmmCount = jsonObject3.getString("cmmCount");
							viewPoints.add(viewPoint);
						}
						// The adapter is created on the first successful load with the shared list
						// and handler; later loads only notify it of the change.
						if (viewPointAdapter == null) {
							viewPointAdapter = new NewsPointAdapter(
									mContext, viewPoints,handler);
							viewPointListView.setAdapter(viewPointAdapter);
						} else {
							if (viewPointAdapter!=null) {
								viewPointAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
