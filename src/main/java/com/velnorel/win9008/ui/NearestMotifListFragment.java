/*
 * Shows a paged list of motifs fetched from the server, together with a header card for the single
 * "newMotif" object in the same reply. onCreateView builds the views, binds MotifListAdapter to
 * the shared motifDataList and calls refreshList. That runs GetNearestMotifTask for page 1, which
 * clears the list, while pulling up requests pageNow + 1 and appends. Each reply updates pageNow
 * and pageTotal, and initMotifList uses them to decide whether pull-to-load stays on. The adapter
 * holds this exact list instance, so the code mutates the list in place and then calls
 * notifyDataSetChanged rather than replacing it.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MotifListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.imageLoader.ImageLoader;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 最近的策略列表
 */
public class NearestMotifListFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private ImageLoader imageDownloader;

	private ImageView ad_image_view,ad_image_activity;

	/**
	 * Owned by this fragment but read by the adapter, so it must only be cleared or appended to,
	 * never reassigned.
	 */
	public List<Motif> motifDataList = new ArrayList<Motif>();

	/**
	 * Updated from each reply's page object; when they are equal there are no more pages to load.
	 */
	private int pageNow = 1;
	private int pageTotal = 1;

	private Motif newMotif;
	private MotifMainActivity activity;

	private BaseAdapter motifListAdapter;

	private XListView motifListView;

	private TextView motifTitleLabel, motifRorValueLabel,runningdates,tvcurrDate;

	private LinearLayout ad_linyout_one;
	private TextView tv_empty_hint;

	private FlippingLoadingDialog mLoadingDialog;

	/**
	 * Ten items per request, lowered to five in onCreate when Utils.is2GNETWORK reports a 2G
	 * connection.
	 */
	private int PAGE_SIZE = 10;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MotifMainActivity, otherwise this cast throws.
		activity = (MotifMainActivity) getActivity();
		imageDownloader = ImageLoader.getgetInstance(activity);
		mLoadingDialog = new FlippingLoadingDialog(activity,activity.getString(R.string.request_server_label));
		if(Utils.is2GNETWORK(activity)){PAGE_SIZE = 5;}
	}

	/**
	 * 刷新最近的策略
	 */
	public void refreshList() {
		// Page 1 with isRefreash true, so the reply replaces the list rather than extending it.
		new GetNearestMotifTask(1, true).execute();
	}

	private void ChangeUi(Motif motif) {
		motifTitleLabel.setText(motif.getPlnDisplayName());
		String str = "<font color='#252525'>[推荐理由]:</font>"; 
		if(motif.getMtfShortDescr()!=null&&!motif.getMtfShortDescr().equals("")){
			// Descriptions over 30 characters are cut to 30 and get "...", and a null or empty
			// description shows only the label.
			if(motif.getMtfShortDescr().length()>30){
				str = "<font color='#252525'>[推荐理由]:</font>"+motif.getMtfShortDescr().substring(0, 30)+"...";
			}else{
				str = "<font color='#252525'>[推荐理由]:</font>"+motif.getMtfShortDescr();
			}
		}
		motifRorValueLabel.setText(Html.fromHtml(str));
		// The image is shown from the list URL whenever either the header or the list URL is
		// non-null.
		if (motif.getMtfHeaderImageUrl() != null || motif.getMtfListImageUrl() != null) {
			imageDownloader.displayImage(motif.getMtfListImageUrl(), activity,
					ad_image_activity, 0);
		}
		
		// Label text is the motif's start date (plnStartDate in getMotif) followed by an update
		// suffix; the next line shows the life cycle with a days suffix.
		tvcurrDate.setText(motif.getClosedMotifCreateDate()+"  更新");
		runningdates.setText(motif.getLifeCycle()+"天");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.nearest_motif_list_fragment,
				container, false);
		motifTitleLabel = (TextView) view
				.findViewById(R.id.ad_motifTitleLabel);
		motifRorValueLabel = (TextView) view
				.findViewById(R.id.ad_tv_motifRorLabel);
		runningdates=(TextView) view.findViewById(R.id.ad_mtfRunningDaysLabel);
		ad_linyout_one=(LinearLayout) view.findViewById(R.id.ad_linyout_one);
		
		tvcurrDate=(TextView) view.findViewById(R.id.currtitledate);
		tv_empty_hint = (TextView) view.findViewById(R.id.tv_empty_hint);
		ad_image_activity=(ImageView)view.findViewById(R.id.ad_image_activity);
		motifListView = (XListView) view
				.findViewById(R.id.motifListView);
		// Load-more starts off and is turned on only by initMotifList once a reply shows further
		// pages.
		motifListView.hideFooter();
		motifListView.setPullLoadEnable(false);
		motifListView.setXListViewListener(this);

		ad_linyout_one.setFocusable(true);
		ad_linyout_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						MotifNearestActivity.class);
				// newMotif stays null until a reply with a parsable newMotif arrives, so a click
				// before that passes a null extra.
				intent.putExtra("motif", newMotif);
				intent.putExtra("isMyMotif", false);
				startActivity(intent);
			}
		});

		motifListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击最后一行，不做处理
				if (position <= motifDataList.size() && position >= 1) {
					Intent i = new Intent(activity, MotifNearestActivity.class);
					Motif _motif = motifDataList.get(position - 1);
					i.putExtra("motif", _motif);
					i.putExtra("isMyMotif", false);
					startActivity(i);
				}
			}
		});

		// Gets the same list instance that the task fills, which is why notifyDataSetChanged alone
		// is enough to redraw.
		motifListAdapter = new MotifListAdapter(activity, motifDataList,
				4);
		motifListView.setAdapter(motifListAdapter);
		refreshList();
		return view;
	}

	/**
	 * Any missing or unreadable key throws inside the try and makes this return null, so callers
	 * skip that motif instead of failing the whole reply.
	 */
	private Motif getMotif(JSONObject object) throws JSONException {
		Motif motif = new Motif();
		try {
			motif.setPlnId(object.getString("plnId"));
			motif.setMtfId(object.getString("mtfId"));
			motif.setPlnDisplayName(object.getString("plnDisplayName"));
			motif.setPosition(object.getString("position"));
			// The same "createDays" value fills both the running-days and the create-days field.
			motif.setRunningDays(object.getString("createDays"));
			motif.setMtfGalleryImageUrl(object.getString("mtfGalleryImageUrl"));
			motif.setMtfHeaderImageUrl(object.getString("mtfHeaderImageUrl"));
			motif.setMtfListImageUrl(object.getString("mtfListImageUrl"));
			motif.setMonthlyRor(object.getString("plnMonthlyChngPercent"));
			motif.setPlnRorSinceCreation(object.getString("plnRorSinceCreation"));
			motif.setDailyRor(object.getString("plnDailyChngPercent"));
			motif.setQuarterlyRor(object.getString("plnQuarterlyChngPercent"));
			motif.setWeeklyRor(object.getString("plnWeeklyChngPercent"));
			motif.setMtfShortDescr(object.getString("mtfShortDescr"));
			motif.setCreateDays(object.getString("createDays"));
			motif.setSvcPrice(object.getString("svcPrice"));
			motif.setSvcPriceDisplay(object.getString("svcPriceDisplay"));
			motif.setLifeCycle(object.getString("lifeCycle"));
			motif.setMotifType(object.getString("mtfFollowMode"));
			motif.setClosedDay(object.getString("motifPeriod"));
			motif.setTargetROR(object.getString("mtfTargetRor"));
			motif.setClosedMotifCreateDate(object.getString("plnStartDate"));
			
		} catch (Exception e) {
			e.printStackTrace();
			motif = null;
		}
		return motif;
	}

	private void initMotifList() {
		motifListView.stopRefresh();
		motifListView.stopLoadMore();
		motifListView.setRefreshTime(activity.getString(R.string.default_updete_time));
		// Load-more is disabled on an empty list or on the last page; for example pageNow 2 of 5
		// shows the footer, while 5 of 5 or 0 items hides it.
		if (motifDataList.size() == 0 || pageTotal == pageNow) {
			motifListView.hideFooter();
			motifListView.setPullLoadEnable(false);
		} else {
			motifListView.showFooter();
			motifListView.setPullLoadEnable(true);
		}
		motifListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// The null check skips refreshes requested before onCreateView has built the list view.
		if (motifListView != null) {
			refreshList();
		}
	}

	@Override
	public void onLoadMore() {
		if (motifListView != null) {
			// Asks for the page after the last one received, with isRefreash false so the results
			// are appended.
			new GetNearestMotifTask(pageNow + 1, false).execute();
		}
	}

	/**
	 * 
	 * 获取最新策略的异步任务.
	 */
	public class GetNearestMotifTask extends AsyncTask<String, String, String> {

		private int page = 1;
		private boolean isRefreash = true;

		/**
		 * 发送异步任务的构造函数
		 * 
		 * @param page
		 *            请求的页码，从1开始
		 * @param isRefreash
		 *            true初始化listView，false不初始化listView
		 */
		public GetNearestMotifTask(int page, boolean isRefreash) {
			this.page = page;
			this.isRefreash = isRefreash;
		}

		/**
		 * 执行异步任务，获取list列表
		 */
		@Override
		protected String doInBackground(String... args) {
			String returnData;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends pageSize and the 1-based pageNo to the motif list endpoint; the reply is null
			// on AppException.
			String url = AppConfig.SERVER_HOST+ "motif!getfundamentalMotifList.do";

			params.add(new BasicNameValuePair("pageSize", PAGE_SIZE + ""));
			params.add(new BasicNameValuePair("pageNo", page + ""));

			try {
				returnData = HttpClientHelper.getDataFromServer(activity, url,
						params);
			} catch (AppException e) {
				e.printStackTrace();
				returnData = null;
			}
			return returnData;
		}

		/**
		 * 处理服务器的返回数据
		 */
		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			String jsonData = HttpClientHelper.jsonUtils(activity, data);

			Logger.w("nearest motif数据返回：", jsonData + "");

			if (jsonData != null) {
				try {
					JSONObject supperObject = new JSONObject(jsonData);

					// 获取页码数
					JSONObject pageObject = supperObject.getJSONObject("page");
					// Page numbers are stored before the rest is parsed, so they take the new
					// values even if a later key is missing.
					pageNow = pageObject.getInt("pageNo");
					pageTotal = pageObject.getInt("totalPages");
					
					// 获取最近的策略
					 JSONObject newMotifObject = supperObject.getJSONObject("newMotif");
					
					 // A reply without "newMotif" throws before the list is cleared, so the list
					 // keeps its old items; an unparsable motif leaves the previous card and
					 // newMotif in place.
					 Motif parsedMotif = getMotif(newMotifObject);

					if (parsedMotif != null) {
						newMotif = parsedMotif;
						ChangeUi(newMotif);
					}

					// 判断是否要重新显示内容，isRefreash为true的时候，需要重新显示，若手指上拉加载则为false，则不需要重新初始化列表项
					if (isRefreash) {
						motifDataList.clear();
					}

					// 获取页码里面的列表数据
					JSONArray objectArr = pageObject.getJSONArray("result");
					// Items whose fields fail to parse are dropped one by one, so a page of 10
					// with one bad item adds 9.
					for (int i = 0; i < objectArr.length(); i++) {
						JSONObject item = objectArr.getJSONObject(i);
						Motif motif = getMotif(item);
						if (motif != null) {
							motifDataList.add(motif);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, R.string.json_decode_error,
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, R.string.json_decode_error,
							Toast.LENGTH_LONG).show();
				}
				// The empty hint depends on the whole list, not just this page, and is left
				// untouched when jsonUtils returned null.
				if (motifDataList.size() <= 0) {
					tv_empty_hint.setVisibility(View.VISIBLE);
					motifListView.stopRefresh();
				} else {
					tv_empty_hint.setVisibility(View.GONE);
				}
			}
			// Runs for every reply, including a null one, so the refresh spinner always stops and
			// the footer state is recomputed.
			initMotifList();
		}

		@Override
		protected void onPreExecute() {
			// The pull header is shown only for first-page requests and only while the loading
			// dialog is not already visible.
			if (page <= 1 && !mLoadingDialog.isShowing()) {
				// 显示头部刷新旋转的按钮
				motifListView.showHeader();
			}
		}
	}
}
