/*
 * Shows a paged list of hot motifs from the server under a description that can be collapsed and
 * expanded. onCreateView wires the XListView and adapter over the shared motifDataList, then loads
 * page 1 through refreshList. Pull-to-refresh reloads page 1, and load-more asks for pageNow + 1.
 * GetHotMotifTask sends pageSize and pageNo, parses the "page" object, updates pageNow and
 * pageTotal, and replaces or appends items. It then calls initMotifList, which stops the list's
 * animations and decides whether load-more stays enabled.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.HotMotifListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.util.HttpClientHelper;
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

public class HotMotifListFragment extends BaseFragment implements
		XListView.IXListViewListener{
	
	/**
	 * Cast from getActivity() in onCreate, so the host must be a MotifMainActivity or the cast
	 * throws ClassCastException.
	 */
	private MotifMainActivity activity;
	
	/**
	 * The adapter holds this same list, so items added in onPostExecute show up after
	 * notifyDataSetChanged; item clicks also read from it by position.
	 */
	public List<Motif> motifDataList = new ArrayList<Motif>();

	private TextView tv_empty_hint;

	private XListView motifListView;
	private HotMotifListAdapter motifListAdapter;

	private TextView desTextView;
	private TextView expandTextView;
	private TextView retractTextView;

	private FlippingLoadingDialog mLoadingDialog;

	/**
	 * Full line count of the description, read once on the first pre-draw; ExpandListener restores
	 * it and MAX is the collapsed limit.
	 */
	private int maxLines;
	private static final int MAX = 2;
	private boolean hasMesure = false;

	/**
	 * Page numbers from the last parsed response; initMotifList compares them, e.g. pageNo 2 of
	 * totalPages 3 keeps load-more on.
	 */
	private int pageNow = 1;

	private int pageTotal = 1;

	/**
	 * Sent as pageSize on every request; onCreate lowers it to 5 on a 2G network.
	 */
	private int PAGE_SIZE = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = ((MotifMainActivity) getActivity());

		mLoadingDialog = new FlippingLoadingDialog(activity,
				activity.getString(R.string.request_server_label));

		if (Utils.is2GNETWORK(activity)) {
			PAGE_SIZE = 5;
		}
	}

	/**
	 * Page 1 with the refresh flag set, so the result replaces the list instead of appending to
	 * it.
	 */
	public void refreshList() {
		new GetHotMotifTask(1, true).execute();
	}

	private void initViews(View view) {

		tv_empty_hint = (TextView) view.findViewById(R.id.tv_empty_hint);

		desTextView = (TextView) view.findViewById(R.id.tv_hot_motif_topdes);
		loadDesTextView();

		expandTextView = (TextView) view.findViewById(R.id.tv_hot_motif_expand);
		retractTextView = (TextView) view
				.findViewById(R.id.tv_hot_motif_retract);

		setListener();
	}

	private void setListener() {
		expandTextView.setOnClickListener(new ExpandListener());
		retractTextView.setOnClickListener(new RetractListener());
	}

	/**
	 * The pre-draw listener runs before every draw, so hasMesure limits the work to the first
	 * pass, while no line limit is set yet and getLineCount gives the full count; returning true
	 * lets each draw go ahead.
	 */
	private void loadDesTextView() {
		ViewTreeObserver viewTreeObserver = desTextView
				.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					// Measure the full line count once, then collapse the description
					public boolean onPreDraw() {
						if (!hasMesure) {
							maxLines = desTextView.getLineCount();
							Logger.w(">>>>>>>>>>>>", maxLines + "");
							desTextView.setMaxLines(MAX);

							hasMesure = true;
						}
						return true;
					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.hot_motif_list_fragment, container,
				false);
		// Binds the description views and their click listeners before the list is set up.
		initViews(view);

		motifListView = (XListView) view.findViewById(R.id.motifListView);

		motifListView.setXListViewListener(this);
		// The footer stays hidden until a response reports more pages.
		motifListView.hideFooter();
		motifListView.setPullLoadEnable(false);

		motifListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 and positions past the data are ignored; data row n sits at position
				// n + 1, so position 1 opens motifDataList.get(0).
				if (position <= motifDataList.size() && position >= 1) {

					Intent i = new Intent(activity, MotifDetailActivity.class);
					Motif _motif = motifDataList.get(position - 1);
					i.putExtra("motif", _motif);
					i.putExtra("isMyMotif", false);

					startActivity(i);
				}
			}

		});

		motifListAdapter = new HotMotifListAdapter(activity, motifDataList);
		motifListView.setAdapter(motifListAdapter);

		// Runs after the adapter is set, because onPostExecute calls notifyDataSetChanged on
		// motifListAdapter.
		refreshList();
		return view;
	}

	/**
	 * Ends both refresh and load-more animations and sets the refresh label; e.g. pageNow 3 equal
	 * to pageTotal 3 hides the footer and disables load-more.
	 */
	private void initMotifList() {
		motifListView.stopRefresh();
		motifListView.stopLoadMore();
		motifListView.setRefreshTime(activity.getString(R.string.default_updete_time));

		// 设置底部是否加载更多
		if (motifDataList.size() == 0 || pageTotal == pageNow) {// 没有更多数据
			motifListView.hideFooter();
			motifListView.setPullLoadEnable(false);
		} else {// 还有更多数据
			motifListView.showFooter();
			motifListView.setPullLoadEnable(true);
		}
		motifListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Skipped while the list view has not been created.
		if (motifListView != null) {
			refreshList();
		}
	}

	@Override
	public void onLoadMore() {

		if (motifListView != null) {
			// Passes false as the refresh flag, so the next page is appended to the current items.
			new GetHotMotifTask(pageNow + 1, false).execute();
		}
	}
	
	class ExpandListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			desTextView.setMaxLines(maxLines);
			desTextView.postInvalidate();
			expandTextView.setVisibility(View.GONE);
			retractTextView.setVisibility(View.VISIBLE);
		}
	}

	class RetractListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			desTextView.setMaxLines(MAX);
			desTextView.postInvalidate();
			retractTextView.setVisibility(View.GONE);
			expandTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Carries the page to fetch and whether the result replaces the list or is appended to it.
	 */
	public class GetHotMotifTask extends AsyncTask<String, String, String> {
		private int page = 1;
		private boolean isRefreash = true;

		public GetHotMotifTask(int page, boolean isRefreash) {
			this.page = page;
			this.isRefreash = isRefreash;
		}

		@Override
		protected String doInBackground(String... args) {
			String returnData = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			String url = AppConfig.SERVER_HOST + "motif!getQuantMotifList.do";

			params.add(new BasicNameValuePair("pageSize", "" + PAGE_SIZE));
			params.add(new BasicNameValuePair("pageNo", page + ""));

			try {
				returnData = HttpClientHelper.getDataFromServer(activity, url,
						params);

			} catch (AppException e) {
				e.printStackTrace();
			}

			return returnData;
		}

		@Override
		protected void onPreExecute() {
			// Only first-page loads show the list header, and only when the loading dialog is not
			// already showing.
			if (page <= 1) {
				if (!mLoadingDialog.isShowing()) {
					motifListView.showHeader();
				}
			}
		}

		@Override
		protected void onPostExecute(String data) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			// A null result goes to the else branch, which only stops the animations and leaves
			// the items and the empty hint as they are.
			String jsonData = HttpClientHelper.jsonUtils(activity, data);
			Logger.w("hot motif数据返回：", jsonData + "");
			if (jsonData != null) {
				try {
					JSONObject pageObject = new JSONObject(jsonData)
							.getJSONObject("page");

					// pageNow and pageTotal are stored before any item is parsed, so they already
					// hold the server's values even when a later item fails.
					pageNow = pageObject.getInt("pageNo");
					pageTotal = pageObject.getInt("totalPages");

					// The list is cleared only after "page" parses. A response without it keeps
					// the old items. If an item fails mid-loop, the list keeps the items already
					// added and is redisplayed as it stands.
					if (isRefreash) {
						motifDataList.clear();
					}
					JSONArray objectArr = pageObject.getJSONArray("result");
					int objCount = objectArr.length();
					for (int i = 0; i < objCount; i++) {
						JSONObject item = objectArr.getJSONObject(i);
						Motif motif = new Motif();
						motif.setPlnId(item.getString("plnId"));
						motif.setMtfId(item.getString("mtfId"));
						motif.setPlnDisplayName(item
								.getString("plnDisplayName"));
						motif.setPosition(item.getString("position"));
						// The same createDays value also fills createDays further down, and
						// mtfTargetRor fills both MtfTargetRor and TargetROR.
						motif.setRunningDays(item.getString("createDays"));
						motif.setMtfGalleryImageUrl(item
								.getString("mtfGalleryImageUrl"));
						motif.setMtfHeaderImageUrl(item
								.getString("mtfHeaderImageUrl"));
						motif.setMtfListImageUrl(item
								.getString("mtfListImageUrl"));
						motif.setMonthlyRor(item.getString("plnMonthlyChngPercent"));
                        motif.setPlnRorSinceCreation(item.getString("plnRorSinceCreation"));//自创建以来涨跌幅
						motif.setDailyRor(item
								.getString("plnDailyChngPercent"));
						motif.setQuarterlyRor(item
								.getString("plnQuarterlyChngPercent"));
						motif.setWeeklyRor(item
								.getString("plnWeeklyChngPercent"));
						motif.setMtfShortDescr(item
								.getString("mtfShortDescr"));
						motif.setCreateDays(item.getString("createDays"));
						motif.setSvcPrice(item.getString("svcPrice"));
						motif.setSvcPriceDisplay(item
								.getString("svcPriceDisplay"));
						motif.setMtfTargetRor(item.getString("mtfTargetRor"));
                        motif.setMtfTargetAnnual(item.getString("mtfTargetAnnual"));
						motif.setMtfStopLoss(item
								.getString("mtfStopLoss"));
						
						
						motif.setLifeCycle(item.getString("lifeCycle"));
						motif.setMotifType(item.getString("mtfFollowMode"));
						motif.setClosedDay(item.getString("motifPeriod"));
						motif.setTargetROR(item.getString("mtfTargetRor"));
						motif.setClosedMotifCreateDate(item.getString("plnStartDate"));

						motifDataList.add(motif);
					}

					// initMotifList also runs in each catch, so the animations stop on both
					// success and failure.
					initMotifList();

				} catch (JSONException e) {
					e.printStackTrace();
					initMotifList();
					Toast.makeText(activity, R.string.json_decode_error,
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					initMotifList();
					Toast.makeText(activity, R.string.json_decode_error,
							Toast.LENGTH_LONG).show();
				}
				// Based on the list after parsing, so a failed refresh that kept the old items
				// still hides the hint.
				if (motifDataList.size() <= 0) {
					tv_empty_hint.setVisibility(View.VISIBLE);
				} else {
					tv_empty_hint.setVisibility(View.GONE);
				}
			} else {
				motifListView.stopRefresh();
				motifListView.stopLoadMore();
			}
		}
	}
}
