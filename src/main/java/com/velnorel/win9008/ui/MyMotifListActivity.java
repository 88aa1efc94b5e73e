/*
 * Lists the motifs the account follows, fetched from the server, and lets the user open one,
 * delete one by long-press, or go to the full motif list to add more. GetMotifTask loads the list
 * and toggles the list box, the empty-state box and the reload button. It is started from
 * initViews, the reload button, pull-to-refresh, onActivityResult with RESULT_OK, and onResume
 * after onPause cancelled it. DeleteMyFollowMotifTask removes one motif on the server and then
 * locally. motifDataList is shared by the adapter, the click handlers, onResume and both tasks,
 * and list positions are offset by one from its indices.
 */
package com.velnorel.win9008.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MyMotifListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的主题界面
 */
public class MyMotifListActivity extends BaseFragmentActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private LinearLayout ll_goback;
	private LinearLayout myMotifListBox;
	private LinearLayout ll_addMyFollowMotif;
	private LinearLayout noAccMotifBox;
	private LinearLayout ll_reload_btn;
	private XListView motifListView;
	private Button gotoMotifListBtn;

	/**
	 * Backs the adapter and the click handlers. GetMotifTask replaces it with a new list, which is
	 * why that task also builds a new adapter.
	 */
	private List<Motif> motifDataList = new ArrayList<Motif>();
	private MyMotifListAdapter myMotifListAdapter = null;
	/**
	 * Holds the latest load so onRefresh, onPause and onResume can check its status; every run
	 * needs a fresh instance because an AsyncTask can execute only once.
	 */
	private GetMotifTask getMotifTask = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_motif_list_fragment);
		mLoadingDialog = new FlippingLoadingDialog(MyMotifListActivity.this, getString(R.string.request_server_label));

		setContentView(R.layout.my_motif_list_fragment);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		ll_goback = (LinearLayout)findViewById(R.id.ll_goback);
		myMotifListBox = (LinearLayout)findViewById(R.id.myMotifListBox);
		ll_addMyFollowMotif = (LinearLayout)findViewById(R.id.ll_addMyFollowMotif);
		noAccMotifBox = (LinearLayout)findViewById(R.id.noAccMotifBox);
		ll_reload_btn = (LinearLayout)findViewById(R.id.ll_reload_btn);
		motifListView = (XListView)findViewById(R.id.myMotifListView);
		//隐藏下拉到底部时显示的"...加载中"
		motifListView.hideFooter();

		gotoMotifListBtn = (Button)findViewById(R.id.gotoMotifListBtn);

		// 添加底部间隔线
		LinearLayout listViewFooterLine = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_motif_listview_footer_line, null);
		// The separator becomes the last footer, so its position is one past the last motif and
		// the click handlers reject it.
		motifListView.addFooterView(listViewFooterLine);
		motifListView.setXListViewListener(this);
		motifListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so motif i sits at position i+1. With 3 motifs,
				// positions 1 to 3 map to indices 0 to 2, and any other position is ignored.
				if(position <= motifDataList.size() && position >= 1) {
					Intent i = new Intent(MyMotifListActivity.this, MotifDetailActivity.class);
					Motif _motif = motifDataList.get(position-1);
					i.putExtra("motif", _motif);
					i.putExtra("isMyMotif", true);
					startActivity(i);
				}
			}
		});

		motifListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				// 头部和底部间隔线不对应任何主题
				if(position > motifDataList.size() || position < 1) {
					// Returning false leaves the long-press unconsumed for the header and footer.
					return false;
				}
				final Motif _motif = motifDataList.get(position-1);
					String alertStr = "你确定要删除\""
							+ _motif.getPlnDisplayName() + "\"跟随主题吗？";
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyMotifListActivity.this);
					alertDialog.setTitle("删除跟随主题");
					alertDialog.setMessage(alertStr);
					alertDialog.setPositiveButton(R.string.ok_label,
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {

							// The motif was captured when the dialog was built, so this deletes
							// that motif's id even if the list reloads before the user confirms.
							new DeleteMyFollowMotifTask(_motif.getMtfId()).execute();
						}
					});
					alertDialog.setNegativeButton(R.string.cancel_label,
							null);
					alertDialog.show();
				return true;
			}
		});
		
		// The first load starts here, after the adapter is attached, so once initViews has run,
		// onRefresh and onPause always find getMotifTask set.
		myMotifListAdapter = new MyMotifListAdapter(this, motifDataList);
		motifListView.setAdapter(myMotifListAdapter);
		getMotifTask = new GetMotifTask();
		getMotifTask.execute();
	}

	@Override
	protected void initEvents() {
		ll_goback.setOnClickListener(this);
		ll_reload_btn.setOnClickListener(this);
		gotoMotifListBtn.setOnClickListener(this);
		ll_addMyFollowMotif.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_reload_btn:
			// The reload button stays hidden while the new load runs; GetMotifTask shows it again
			// only if this load also yields no data.
			ll_reload_btn.setVisibility(View.GONE);
			getMotifTask = new GetMotifTask();
			getMotifTask.execute();
			break;
		case R.id.ll_goback:
			MyMotifListActivity.this.finish();
			break;
		case R.id.gotoMotifListBtn:
			Intent intent = new Intent();
			intent.setClass(MyMotifListActivity.this, MotifMainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromMyMotif", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			MyMotifListActivity.this.finish();
			break;
		case R.id.ll_addMyFollowMotif:
			// Adding a motif reuses exactly the navigation of gotoMotifListBtn.
			gotoMotifListBtn.performClick();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 暂停时被取消的加载在恢复时重新开始
		if (getMotifTask != null && getMotifTask.isCancelled()) {
			getMotifTask = new GetMotifTask();
			getMotifTask.execute();
		}

		// 标记当前主题
		if (motifDataList != null && motifDataList.size() > 0) {
			// For each row i, the current-motif marker is found by the tag
			// isCurrentMotifImageViewTag plus i and hidden. It is shown again only when an entry
			// of AppConfig.accountMotifList has the same mtfId and isCurrent equal to 1, and the
			// break stops later entries from hiding it again. Rows whose view is not found by that
			// tag are left untouched.
			for (int i = 0; i < motifDataList.size(); i++) {
				for (int j = 0; j < AppConfig.accountMotifList.size(); j++) {
					ImageView isCurrentMotifImageView = (ImageView) motifListView
							.findViewWithTag("isCurrentMotifImageViewTag" + i);
					if (isCurrentMotifImageView != null) {
						isCurrentMotifImageView.setVisibility(View.GONE);
						if (AppConfig.accountMotifList.get(j).get("mtfId")
								.toString()
								.equals(motifDataList.get(i).getMtfId())
								&& AppConfig.accountMotifList.get(j)
										.get("isCurrent").toString()
										.equals("1")) {
							isCurrentMotifImageView
									.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}
		}
	}

	public class GetMotifTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST
					+ "motif-investing!getAccountMotifList.do";
			String returnData = null;
			try {
				returnData = HttpClientHelper.getDataFromServer(MyMotifListActivity.this, url, params);
				Logger.w("我的主题数据返回：", returnData);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}

		@Override
		protected void onCancelled() {
			// Cancellation skips onPostExecute, so the dialog and the list's refresh and load-more
			// indicators have to be stopped here as well.
			if(mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (motifListView != null) {
				motifListView.stopRefresh();
				motifListView.stopLoadMore();
			}
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(getString(R.string.request_server_label));
			mLoadingDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if(mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			if (motifListView != null) {
				motifListView.stopRefresh();
				motifListView.stopLoadMore();
				motifListView.setRefreshTime(getString(R.string.default_updete_time));
			}

			// A null result from jsonUtils, which includes the case where the request failed,
			// hides the list and shows the reload button instead.
			String data = HttpClientHelper.jsonUtils(MyMotifListActivity.this, result);
			if (data != null) {
				try {
					// 主题列表
					JSONArray jsonArray = new JSONArray(data);
					motifDataList = new ArrayList<Motif>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						Motif motifData = new Motif();
						motifData
								.setPlnId(jsonObj.getString("plnId"));
						motifData
								.setMtfId(jsonObj.getString("mtfId"));
						motifData.setPlnDisplayName(jsonObj
								.getString("plnDisplayName"));
						motifData.setPosition(jsonObj
								.getString("position"));
						motifData.setRunningDays(jsonObj
								.getString("runningDays"));
						motifData.setMtfGalleryImageUrl(jsonObj
								.getString("mtfGalleryImageUrl"));
						motifData.setMtfHeaderImageUrl(jsonObj
								.getString("mtfHeaderImageUrl"));
						motifData.setMtfListImageUrl(jsonObj
								.getString("mtfListImageUrl"));
						motifData.setRor(jsonObj
								.getString("ror"));
						motifData
								.setCreateDays(jsonObj
										.getString("mtfCreateDate"));
						motifData
								.setPlnMarketValue(jsonObj
										.getString("plnMarketValue"));
						motifData
								.setPlnInitValue(jsonObj
										.getString("plnInitValue"));
						motifData
								.setSvcPriceDisplay(jsonObj
										.getString("svcPriceDisplay"));
						motifDataList.add(motifData);
					}
					// A non-empty array shows the list with the add row. An empty one shows the
					// empty-state box and hides the add row.
					if (motifDataList != null && motifDataList.size() > 0) {
						myMotifListAdapter = new MyMotifListAdapter(
								MyMotifListActivity.this, motifDataList);
						motifListView.setAdapter(myMotifListAdapter);
						myMotifListBox.setVisibility(View.VISIBLE);
						noAccMotifBox.setVisibility(View.GONE);
						ll_addMyFollowMotif.setVisibility(View.VISIBLE);
					} else {
						myMotifListBox.setVisibility(View.GONE);
						noAccMotifBox.setVisibility(View.VISIBLE);
						ll_addMyFollowMotif.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.json_decode_error, Toast.LENGTH_LONG).show();
				}
			} else {
				myMotifListBox.setVisibility(View.GONE);
				ll_reload_btn.setVisibility(View.VISIBLE);
				noAccMotifBox.setVisibility(View.GONE);
			}
		}
	}
	
	public class DeleteMyFollowMotifTask extends AsyncTask<String, String, String> {

		private String motifId;

		public DeleteMyFollowMotifTask(String motifId) {
			this.motifId = motifId;
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST
					+ "motif-investing!delete.do";
			String returnData = null;
			params.add(new BasicNameValuePair("mtfId", motifId));
			try {
				returnData = HttpClientHelper.getDataFromServer(MyMotifListActivity.this, url, params);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return returnData;
		}

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setText(getString(R.string.request_server_label));
			mLoadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			
			String data = HttpClientHelper.jsonUtils(MyMotifListActivity.this, result);
			if(data != null) {
				// Only the first local entry with the deleted id is removed, and the list is not
				// fetched again; notifyDataSetChanged then redraws the rows from the adapter's
				// list.
				for (int i = 0; i < motifDataList.size(); i++) {
					if(motifId != null && motifId.equals(motifDataList.get(i).getMtfId())) {
						motifDataList.remove(i);
						break;
					}
				}
				myMotifListAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_LONG).show();
				// Broadcasts refreshOrderListReceiverAction so any receiver registered for that
				// action can react to the deletion.
				Intent mIntent = new Intent("refreshOrderListReceiverAction");
				MyMotifListActivity.this.sendBroadcast(mIntent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// -1 is Activity.RESULT_OK; any other result code leaves the list as it is.
		case -1:
			getMotifTask = new GetMotifTask();
			getMotifTask.execute();
			break;
		}
	}

	@Override
	public void onRefresh() {

		// A new load starts only when the current one is not running, so repeated pulls never
		// start two loads. A running load's onPostExecute also ends the refresh indicator.
		if(!getMotifTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			getMotifTask = new GetMotifTask();
			getMotifTask.execute();
		}
	}

	@Override
	public void onLoadMore() {

	}

    @Override
    public void onPause() {
        // cancel(true) makes onCancelled run instead of onPostExecute. onResume then sees
        // isCancelled and reloads.
        if(getMotifTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            getMotifTask.cancel(true);
        }

        super.onPause();
    }
}
