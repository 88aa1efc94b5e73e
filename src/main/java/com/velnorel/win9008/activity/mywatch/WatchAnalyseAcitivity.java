/*
 * Shows two lists for watch-list securities, an analysis list and a consult list, with the deploy
 * image switching between them and a header button that moves each list through ascending,
 * descending and load order. On each resume the consult rows are reloaded. The analysis rows are
 * then fetched by a comma-joined symbol string. That string comes from the locally cached watch
 * JSON when share.getFirstOpen() is true; otherwise getWatchList fetches the server watch list and
 * chains into getSharesList. sList is shared state: it starts as the intent extra "mList", is
 * handed to WatchConsultAdapter, and is rebuilt from each analysis response.
 */
package com.velnorel.win9008.activity.mywatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.WatchAnalyseAdapter;
import com.velnorel.win9008.adapter.WatchConsultAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.entity.WhactAnalyse;
import com.velnorel.win9008.entity.WhactAnalyseListEntiy;
import com.velnorel.win9008.entity.WhactConsul;
import com.velnorel.win9008.entity.WhactConsultList;
import com.velnorel.win9008.entity.WhactStocktListEntiy;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 自选模型的展开合并
 */
public class WatchAnalyseAcitivity extends BaseFragmentActivity implements View.OnClickListener {
	private Context mContext;
	private ImageView soreImage;
	/**
	 * mList holds the analysis rows that are shown and sorted in place; autoList is a copy of them
	 * in load order, refilled after each successful getSharesList and copied back into mList on
	 * the third sort click.
	 */
	private List<WhactAnalyse> mList,autoList;
	private WatchAnalyseAdapter mWatchAnalyseAdapter;
	private ImageView mDeployImg;
	/**
	 * consulList and autoConsulList play the same roles for the consult list, with autoConsulList
	 * refilled in getWatchConsultList.
	 */
	private List<WhactConsul> consulList, autoConsulList;
	private LinearLayout consultLayout;
	private LinearLayout analyseLayout;
	private RelativeLayout probabilisticSort;
	/**
	 * Stays null when the intent has no "mList" extra, and then onResume loads no analysis rows.
	 * The same list object goes to WatchConsultAdapter, so it is only changed in place with
	 * clear/addAll, followed by notifyDataSetChanged.
	 */
	private List<Security> sList;
	private SharePreferenceUtil share;
	private RelativeLayout loadLayout;
	/**
	 * Sort step for the analysis list: 0 is load order, 1 is ascending by WhactAnalyse's natural
	 * order, 2 is descending; each people_up click moves to the next step and wraps from 2 back to
	 * 0.
	 */
	private int sortState = 0;

	private ListView mWatchList;
	private ListView mConsultList;
	
	private RelativeLayout referenceBtn;
	private ImageView referenceImg;
	/**
	 * The same three-step cycle for the consult list, driven by reference_btn; referenceImg is
	 * visible only in steps 1 and 2.
	 */
	private int forYouSortState = 0;
	
	private WatchConsultAdapter mWatchConsultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_analyse);
		mContext = this;
		mList = new ArrayList<WhactAnalyse>();
		autoList = new ArrayList<WhactAnalyse>();
		consulList = new ArrayList<WhactConsul>();
		autoConsulList = new ArrayList<WhactConsul>();
		share = new SharePreferenceUtil(this,
				"win9008LocalCache");
		initTitleByString(getResources().getString(R.string.watch_analyse),
				NO_STRING, 0, -1, -1);
		initViews();
		initEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
		// isNeedClean is true here, so returning to the screen replaces the consult rows instead
		// of appending a second copy.
		getWatchConsultList(true);
		if (sList != null) {
			// When the first-open flag is set, the symbols come from the cached JSON. Otherwise
			// the loading view is shown and the server watch list is fetched; getWatchList or
			// getSharesList hides the loading view again.
			if (share.getFirstOpen()) {
				List<SysbolMeg> ssList = new ArrayList<SysbolMeg>();
				if (getWatchData() != null) {
					ssList.addAll(getWatchData());
					// Removes later duplicates by symbol and keeps the first occurrence. j runs
					// downward so a removal never shifts an index still to be checked; e.g.
					// A,B,A,C,B becomes A,B,C.
					for (int i = 0; i < ssList.size() - 1; i++) {
						for (int j = ssList.size() - 1; j > i; j--) {
							if (ssList.get(j).getSysbol()
									.equals(ssList.get(i).getSysbol())) {
								ssList.remove(j);
							}
						}
					}
				}
				if (ssList != null && ssList.size() > 0) {
					// Joins the deduplicated symbols with commas, e.g. A,B,C gives "A,B,C". The
					// request is skipped if nothing was joined.
					String symbol = "";
					if (ssList != null) {
						for (SysbolMeg sysbolMeg : ssList) {
							if ("".equals(symbol)) {
								symbol = sysbolMeg.getSysbol();
							} else {
								symbol = symbol + "," + sysbolMeg.getSysbol();
							}
						}
					}
					if (!"".equals(symbol))
						getSharesList(symbol, true, false);
				}
			} else {
				loadLayout.setVisibility(View.VISIBLE);
				mWatchList.setVisibility(View.GONE);
				getWatchList();
			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews() {
		// This cast trusts the sender to have put a List of Security under "mList".
		sList = (List<Security>) getIntent().getSerializableExtra("mList");
		loadLayout = (RelativeLayout) findViewById(R.id.progress_load);
		probabilisticSort = (RelativeLayout) findViewById(R.id.people_up);
		referenceBtn = (RelativeLayout) findViewById(R.id.reference_btn);
		soreImage = (ImageView) findViewById(R.id.people_up_image);
		referenceImg = (ImageView) findViewById(R.id.reference_img);
		referenceImg.setVisibility(View.GONE);
		mWatchList = (ListView) findViewById(R.id.watch_analyse_list);
		mConsultList = (ListView) findViewById(R.id.watch_youself_list);
		// Both lists share one listener, which tells them apart by the parent view's id.
		mWatchList.setOnItemClickListener(itemClickListener);
		mConsultList.setOnItemClickListener(itemClickListener);
		mDeployImg = (ImageView) findViewById(R.id.deploy_img);
		consultLayout = (LinearLayout) findViewById(R.id.consult_title_layout);
		analyseLayout = (LinearLayout) findViewById(R.id.title_layout);
		mWatchAnalyseAdapter = new WatchAnalyseAdapter(mContext, mList);
		// The consult adapter receives sList and this activity as well as its own rows.
		mWatchConsultAdapter = new WatchConsultAdapter(mContext, consulList,
				sList, WatchAnalyseAcitivity.this);
		mWatchList.setAdapter(mWatchAnalyseAdapter);
		mConsultList.setAdapter(mWatchConsultAdapter);
	}

	@Override
	protected void initEvents() {
		mDeployImg.setOnClickListener(this);
		probabilisticSort.setOnClickListener(this);
		referenceBtn.setOnClickListener(this);
	}

	/**
	 * 获取本地自选股数据
	 * */
	public List<SysbolMeg> getWatchData() {
		// Parses the JSON string kept by SharePreferenceUtil into SysbolMeg objects. Gson returns
		// null for a null string, which the caller in onResume checks before use.
		Gson gson = new Gson();
		return gson.fromJson(share.getWatchList(),
				new TypeToken<List<SysbolMeg>>() {
				}.getType());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.people_up:
			// A click on an empty analysis list does nothing and leaves sortState as it was.
			if (mList != null && mList.size() > 0) {
				if (sortState == 0) {
					Collections.sort(mList);
					soreImage
							.setBackgroundResource(R.drawable.sort_arrow_down_icon);
					sortState = 1;
				} else if (sortState == 1) {
					// The list is sorted again before reversing, since a reload may have restored
					// the server order after state 0.
					Collections.sort(mList);
					Collections.reverse(mList);
					soreImage
							.setBackgroundResource(R.drawable.sort_arrow_up_icon);
					sortState = 2;
				} else if (sortState == 2) {
					// Step 2 restores the load order from autoList instead of sorting again.
					soreImage.setBackgroundResource(R.drawable.watch_bottom);
					sortState = 0;
					mList.clear();
					mList.addAll(autoList);
				}
				mWatchAnalyseAdapter.setData(mList);
			}
			break;
		case R.id.deploy_img:
			// Toggles between the two lists: exactly one list and its title row are visible at a
			// time, and the deploy image shows which way the next click goes.
			if (mConsultList != null) {
				if (mConsultList.getVisibility() == View.GONE) {
					mConsultList.setVisibility(View.VISIBLE);
					consultLayout.setVisibility(View.VISIBLE);
					mWatchList.setVisibility(View.GONE);
					analyseLayout.setVisibility(View.GONE);
					mDeployImg.setBackgroundResource(R.drawable.list_shrink);
				} else {
					mConsultList.setVisibility(View.GONE);
					consultLayout.setVisibility(View.GONE);
					mWatchList.setVisibility(View.VISIBLE);
					analyseLayout.setVisibility(View.VISIBLE);
					mDeployImg.setBackgroundResource(R.drawable.list_spread);
				}
			}
			break;
		case R.id.reference_btn:
			// A click on an empty consult list does nothing and leaves forYouSortState as it was.
			if (consulList != null && consulList.size() > 0) {
				if (forYouSortState == 0) {
					Collections.sort(consulList);
					referenceImg.setVisibility(View.VISIBLE);
					referenceImg
							.setBackgroundResource(R.drawable.sort_arrow_down_icon);
					forYouSortState = 1;
				} else if (forYouSortState == 1) {
					Collections.sort(consulList);
					Collections.reverse(consulList);
					referenceImg
							.setBackgroundResource(R.drawable.sort_arrow_up_icon);
					forYouSortState = 2;
				} else if (forYouSortState == 2) {
					referenceImg.setVisibility(View.GONE);
					forYouSortState = 0;
					consulList.clear();
					consulList.addAll(autoConsulList);
				}
				mWatchConsultAdapter.setData(consulList);
			}
			break;
		default:
			break;
		}
	}

	public void getWatchConsultList(final boolean isNeedClean) {
		// The consult request is sent with an empty parameter map.
		Map<String, String> requestparms = new HashMap<String, String>();
		AsyncTaskMethodUtil.getInstances(mContext).getWatchConsultList(
				requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {
					@Override
					public void dataCallBack(Object result) {
						if (result != null) {
							WhactConsultList whactConsultList = (WhactConsultList) result;

							List<WhactConsul> records = whactConsultList
									.getObject();
							// An empty or missing response leaves the current consult rows and
							// their snapshot untouched.
							if (records != null && records.size() > 0) {
								if (isNeedClean) {
									consulList.clear();
								}
								consulList.addAll(records);
								// The snapshot is taken after the merge, so step 2 of the
								// reference cycle restores exactly the merged list in loaded
								// order.
								autoConsulList.clear();
								autoConsulList.addAll(consulList);
								mWatchConsultAdapter.setData(consulList);
							}
						}
					}
				});
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.watch_analyse_list:
				WhactAnalyse whactAnalyse = mWatchAnalyseAdapter
						.getItem(position);
				// Analysis rows map their code and display name onto a Security for the details
				// screen; consult rows below use their own symbol and name fields.
				Security security1 = new Security();
				security1.setSymbol(whactAnalyse.getFrcCode());
				security1.setName(whactAnalyse.getSctDisplayName());
				startDetailsAcitivity(security1);
				break;
			case R.id.watch_youself_list:
				WhactConsul whactConsul = mWatchConsultAdapter
						.getItem(position);
				Security security = new Security();
				security.setSymbol(whactConsul.getSecSymbol());
				security.setName(whactConsul.getSecName());
				startDetailsAcitivity(security);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Joins the symbols of sList with commas, e.g. A, B and C give "A,B,C". A null or empty sList
	 * gives an empty string.
	 */
	private String getSysbols() {
		String symbol = "";
		if (sList != null) {
			for (Security security : sList) {
				if ("".equals(symbol)) {
					symbol = security.getSymbol();
				} else {
					symbol = symbol + "," + security.getSymbol();
				}
			}
			return symbol;
		}

		return symbol;
	}

	/**
	 * Only called from onResume after sList has been checked to be non-null, because the callback
	 * clears and refills it.
	 */
	private void getWatchList() {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		
		AsyncTaskMethodUtil.getInstances(mContext).getWatchList(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result,
							String errorMessage) {
						if (result != null) {
							WhactStocktListEntiy whactStocktListEntiy = (WhactStocktListEntiy) result;
							// A non-empty server list replaces sList and starts the analysis
							// request for those symbols. Any other outcome ends the loading state
							// with the current rows.
							if (whactStocktListEntiy != null
									&& whactStocktListEntiy.getObject() != null
									&& whactStocktListEntiy.getObject()
											.getList().size() > 0) {
								sList.clear();
								sList.addAll(whactStocktListEntiy.getObject()
										.getList());
								mWatchConsultAdapter.notifyDataSetChanged();
								getSharesList(getSysbols(), true, false);
							} else {
								loadLayout.setVisibility(View.GONE);
								mWatchList.setVisibility(View.VISIBLE);
							}
						} else {
							loadLayout.setVisibility(View.GONE);
							mWatchList.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * isNeedClean clears mList before adding new rows. isFirst inserts only the first returned row
	 * at the top instead of appending the whole result.
	 */
	public void getSharesList(String symbol, final boolean isNeedClean,
			final boolean isFirst) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// The symbols go out as one comma-separated "symbols" parameter, trimmed of surrounding
		// spaces.
		requestparms.add(new BasicNameValuePair("symbols", symbol.trim()));
		AsyncTaskMethodUtil.getInstances(mContext).getSharesList(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (result != null) {
							WhactAnalyseListEntiy whactAnalyseListEntiy = (WhactAnalyseListEntiy) result;
							if (whactAnalyseListEntiy != null
									&& whactAnalyseListEntiy.getObject() != null
									&& whactAnalyseListEntiy.getObject()
											.getRetList() != null
									&& whactAnalyseListEntiy.getObject()
											.getRetList().size() > 0) {
								if (isNeedClean) {
									mList.clear();
								}
								if (isFirst) {
									mList.add(
											0,
											whactAnalyseListEntiy.getObject()
													.getRetList().get(0));
								} else {
									mList.addAll(whactAnalyseListEntiy
											.getObject().getRetList());
								}
								// sList is rebuilt from all of mList, not just the new rows, so
								// the consult adapter and later getSysbols calls match the
								// analysis list. autoList is refreshed at the same time for the
								// sort reset.
								sList.clear();
								autoList.clear();
								autoList.addAll(mList);
								for (WhactAnalyse whactAnalyse : mList) {
									Security Security1 = new Security();
									Security1.setSymbol(whactAnalyse.getFrcCode());
									Security1.setName(whactAnalyse.getSctDisplayName());
									sList.add(Security1);
								}
								mWatchConsultAdapter.notifyDataSetChanged();
								mWatchAnalyseAdapter.setData(mList);
								// The title becomes the next trade date from the response followed
								// by the watch-analyse label.
								String time = whactAnalyseListEntiy.getObject().getNextTradeDate();
								initTitleByString(time+ getResources().getString(R.string.watch_analyse), NO_STRING,0,-1,-1);
							}
						} else {
							// An error toast appears only when no result came back and the message
							// is not empty.
							if (!"".equals(errorMessage))
								Toast.makeText(mContext, errorMessage,Toast.LENGTH_SHORT).show();
						}
						// The loading view is hidden after every response, with or without data.
						loadLayout.setVisibility(View.GONE);
						mWatchList.setVisibility(View.VISIBLE);
					}
				});
	}

	private void startDetailsAcitivity(Security security) {
		Intent intent = new Intent();
		intent.setClass(mContext, StockDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("symbol", security);
		intent.putExtras(bundle);
		// The details screen opens only when the symbol is not empty; otherwise a short toast says
		// the stock information is incomplete.
		if (!"".equals(security.getSymbol()))
			startActivity(intent);
		else
			Toast.makeText(mContext, "抱歉，股票信息不全，无法跳转详情页面",
					Toast.LENGTH_SHORT).show();
	}

}
