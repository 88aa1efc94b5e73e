/*
 * Shows a paged list of portfolio plans that three header dropdowns filter by status, ranking and
 * broker, and keeps the related follow state in step. Each dropdown choice sets a header label and
 * a static index. addpar turns these into request parameters, and getPortfoList appends each
 * returned page to portfoList, which NewListAdapter displays. Paging state lives in pageNo, the
 * page to request; in curPage, which drives the first-page UI; and in isCanGetList, which allows
 * one plan request at a time. A broadcast receiver reloads the user's followed plans into
 * followdList for canFollowPlan, and results from detail screens update list items in place.
 */
package com.velnorel.win9008.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.activity.portfolio.SearchPortfolioActivity;
import com.velnorel.win9008.adapter.NewListAdapter;
import com.velnorel.win9008.adapter.PortTouGuSearchAdapter;
import com.velnorel.win9008.adapter.RichListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.FollowdPlanObject;
import com.velnorel.win9008.entity.GetFollowdPlanExample;
import com.velnorel.win9008.entity.MasterPage;
import com.velnorel.win9008.entity.MasterPerson;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.OrganizationVO;
import com.velnorel.win9008.entity.Page;
import com.velnorel.win9008.entity.PortfoDetail;
import com.velnorel.win9008.entity.PortfoExample;
import com.velnorel.win9008.entity.PortfoList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.MyToast;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合投资列表
 * 
 */
public class CombinationFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		UIReboundListView.OnLoadMoreListener,
		UIReboundListView.OnRefreshListener {

	private LinearLayout llStates, llSort, llDealer;
	private ImageView ivStates, ivSort, ivDealer;
	private TextView tvStates, tvSort, tvDealer;
	private TextView tv_nodata;
	private LinearLayout touguList;
	private View v_bg;
	private View vMatte;
	/**
	 * Shared dropdown list: showView refills it with status labels, sort labels or broker names,
	 * depending on which header was tapped.
	 */
	private ListView popListView;
	private NewListAdapter newsAdapter;
	private RichListAdapter richAdapter;
	private PortTouGuSearchAdapter simpleAdapter;

	private Context mContext;
	private ArrayList<String> listems;

	private ProgressBar loadProgressBar;
	private UIReboundListView mlistview;
	
	/**
	 * These indexes are static, so every instance of the fragment shares them. onDestroy resets
	 * pos, statespos and sortpos but not cur_pos.
	 */
	public static int cur_pos = 0;
	/**
	 * Index into organizationVOs of the chosen broker. 0 is the placeholder entry, and addpar then
	 * sends no insId.
	 */
	public static int pos = 0; 
	public static int statespos = 0;
	public static int sortpos = 0;
	/**
	 * Stays -1 here, which selects the plan path. A value of 4 switches item clicks, refresh and
	 * notifiChange to the master list in persons.
	 */
	private int portfolioType = -1;
	/**
	 * Which dropdown showView fills and its click handler applies: 0 is status, 1 is sort, and any
	 * other value is treated as the broker list.
	 */
	private int flag = 0;
	/**
	 * These labels double as filter values. addpar compares the header text against these exact
	 * strings to choose searchStatus and searchRank, so editing one changes the request that is
	 * sent.
	 */
	private String[] statesName = { "可跟随", "运行中", "已达标" };
	private String[] sortName = { "累计最高", "本月最高", "本周最高" };

	private List<PortfoList> portfoList; // 组合方案实体
	private List<MasterResult> persons; // 战法大师实体
	private List<FollowdPlanObject> followdList; //跟随方案列表

	/**
	 * Page number sent by getPortfoList. After each successful response it takes the server's
	 * nextPage, and a filter change or refresh resets it to 1. As an int field it starts at 0, so
	 * the first request from initAdapter sends pageNo=0.
	 */
	private int pageNo;
	private int totalPage;

	/**
	 * Cleared when a plan or master request starts and set again in its callback. onLoadMore
	 * checks it so scrolling cannot start a second request while one is in flight.
	 */
	private boolean isCanGetList = true;
	private int curPage = 1;
	private LinearLayout searchCond;
	/**
	 * Broker choices for the dealer dropdown. Index 0 is always the "all brokers" placeholder, so
	 * a dropdown position can be used directly as an index here.
	 */
	private LinkedList<OrganizationVO> organizationVOs;
	/**
	 * Same value as Activity.RESULT_OK, which onActivityResult compares resultCode against.
	 */
	private static final int RESULT_OK = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActivity = getActivity();
		portfoList = new ArrayList<PortfoList>();
		persons = new ArrayList<MasterResult>();
		followdList = new ArrayList<FollowdPlanObject>();
		// Registered once for the fragment's whole life and removed in onDestroy.
		// mBroadcastReceiver is a field initializer, so it is already set when this runs.
		registerBoradcastReceiver();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_combination, null);
		llStates = (LinearLayout) view.findViewById(R.id.ll_states);
		llSort = (LinearLayout) view.findViewById(R.id.ll_sort);
		llDealer = (LinearLayout) view.findViewById(R.id.ll_dealer);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		tvStates = (TextView) view.findViewById(R.id.tv_states);
		tvSort = (TextView) view.findViewById(R.id.tv_sort);
		tvDealer = (TextView) view.findViewById(R.id.tv_dealer);

		ivStates = (ImageView) view.findViewById(R.id.iv_states_icon);
		ivSort = (ImageView) view.findViewById(R.id.iv_sort_icon);
		ivDealer = (ImageView) view.findViewById(R.id.iv_dealer);
		v_bg = view.findViewById(R.id.v_bg);
		loadProgressBar = (ProgressBar) view.findViewById(R.id.progress_load);
		mlistview = (UIReboundListView) view.findViewById(R.id.listview);
		vMatte = view.findViewById(R.id.v_matte);
		searchCond = (LinearLayout) view.findViewById(R.id.ll_search_cond);
		touguList = (LinearLayout) view.findViewById(R.id.ll_tougu_list);
		popListView = (ListView) view.findViewById(R.id.lv_tougu_pop);
		listems = new ArrayList<String>();
		organizationVOs = new LinkedList<OrganizationVO>();
		// The placeholder goes in before GetOrgTask can append anything, which keeps index 0
		// meaning "no broker filter".
		organizationVOs.addFirst(new OrganizationVO("","","全部券商",""));
		// Resets the static broker index because the new organizationVOs holds only the
		// placeholder, so an index left by an earlier view would not match it.
		pos = 0;
		// The steps run in order. The broker fetch is asynchronous; initAdapter then sends the
		// first plan request; initEvents runs before that response arrives and turns load-more on.
		// The callback later decides from the page data whether load-more stays on.
		getOrganization();
		initAdapter();
		initEvents();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hides an open dropdown when the fragment is swiped away. The null check covers a
		// visibility hint that arrives before onCreateView has bound the views.
		if (!isVisibleToUser && touguList != null) {
			touguList.setVisibility(View.GONE);
		}
	}

	private void initAdapter() {
			// The adapter wraps portfoList itself, so later addAll and clear calls on that list,
			// followed by setData, are what refresh the rows.
			newsAdapter = new NewListAdapter(mActivity, portfoList, "consultanPlan", sortpos, statespos);
			searchCond.setVisibility(View.VISIBLE);
			getPortfoList("consultanPlan");
		
		mlistview.setAdapter(newsAdapter);
	}


	/**
	 * @category 获取券商列表
	 */
	private void getOrganization (){
		new GetOrgTask().execute();
	}
	

	/**
	 * Loads the broker list. The HTTP call runs in doInBackground and the JSON is parsed in
	 * onPostExecute on the UI thread, where entries are appended to organizationVOs after the
	 * placeholder.
	 */
	class GetOrgTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			String url = AppConfig.SERVER_HOST + "api/inititu/findList";
			try {
				// If an AppException occurs, resultData stays "", and onPostExecute then does
				// nothing, with no toast.
				resultData = HttpClientHelper.getDataFromServer(mContext, url,requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errorCode = jsonObject.getString("errorCode");
					if (errorCode.equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("object");
						// Each item needs brkId, insId, insName and insURL. A missing key throws
						// JSONException and stops the loop, but the items already added stay in
						// organizationVOs.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							OrganizationVO organizationVO = new OrganizationVO(jsonObject2.getString("brkId"), jsonObject2.getString("insId"), jsonObject2.getString("insName"), jsonObject2.getString("insURL"));
							organizationVOs.add(organizationVO);
						}
					} else {
						MyToast.showShort(mContext, "获得券商失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.showShort(mContext, "获得券商失败");
				}
			}
		}

	}

	/**
	 * @category大师列表
	 */
	public void getMasterPerson() {
		// Fetches page curPage of the master list with keywords=accRor. On success it takes
		// curPage from the server's nextPage rather than incrementing it, and it turns load-more
		// off when totalPages is 1. Persons are appended, never replaced, so onRefresh clears them
		// first.
		isCanGetList = false;
		if (curPage == 1) {
			loadProgressBar.setVisibility(View.VISIBLE);
			mlistview.setCanLoadMore(false);
			mlistview.setAutoLoadMore(false);
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("keywords", "accRor"));
		requestparms.add(new BasicNameValuePair("pageNo", curPage + ""));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					MasterPerson masterPerson = (MasterPerson) result;
					if (masterPerson != null
							&& masterPerson.getObject() != null
							&& masterPerson.getObject().getPage() != null) {
						MasterPage masterPage = masterPerson.getObject()
								.getPage();
						if (masterPage != null
								&& masterPage.getNextPage() != null) {
							curPage = masterPage.getNextPage();
							if (masterPage.getTotalPages() != null) {
								totalPage = masterPage.getTotalPages();
								if (totalPage == 1) {
									mlistview.setCanLoadMore(false);
									mlistview.setAutoLoadMore(false);
								} else {
									mlistview.setCanLoadMore(true);
									mlistview.setAutoLoadMore(true);
								}
							}
						}
						// masterPage is non-null here because the outer condition checked
						// getPage().
						if (masterPage.getResult() != null
								&& masterPage.getResult().size() > 0) {
							persons.addAll(masterPage.getResult());
						}
						richAdapter.setData(persons);
					}
				} else {
					// On failure, a list of 9 or fewer masters turns auto-load off, so a short
					// list does not keep re-triggering the failing request; 10 or more leaves it
					// on.
					if (persons != null && persons.size() <= 9) {
						mlistview.setAutoLoadMore(false);
					} else {
						mlistview.setAutoLoadMore(true);
					}
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on success and on failure alike, so a failed page never leaves loading
				// blocked or the progress bar showing.
				isCanGetList = true;
				dismissLoadingDialog();
				loadProgressBar.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getMakeMoneyMaster(mContext,
				requestparms, dataCallBackListener);
	}

	/**
	 * @category事件
	 */
	private void initEvents() {
		mlistview.setAutoLoadMore(true);
		mlistview.setCanLoadMore(true);
		mlistview.setCanRefresh(true);
		mlistview.setOnRefreshListener(this);
		mlistview.setOnLoadListener(this);
		mlistview.setOnItemClickListener(this);
		llStates.setOnClickListener(this);
		llSort.setOnClickListener(this);
		llDealer.setOnClickListener(this);
		vMatte.setOnClickListener(this);
	}

	/**
	 * @category组合方案列表
	 */
	private void getPortfoList(String reqType) {
		// Requests one page of plans with keywords=reqType, the current pageNo, and the filters
		// from addpar. The response page is appended to portfoList. A response whose nextPage
		// equals its own pageNo is treated as the last page: for example, page 3 returning
		// nextPage 3 disables load-more, while page 2 returning nextPage 3 keeps it on.
		isCanGetList = false;
		if (curPage == 1) {
			loadProgressBar.setVisibility(View.VISIBLE);
			mlistview.setCanLoadMore(false);
			mlistview.setAutoLoadMore(false);
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("keywords", reqType));
		requestparms.add(new BasicNameValuePair("pageNo", pageNo + ""));
		addpar(requestparms);
		AsyncTaskMethodUtil.getInstances(mContext).getPortfoList(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						if (result != null) {
							PortfoExample portfoExample = (PortfoExample) result;
							if (portfoExample != null
									&& portfoExample.getObject() != null
									&& portfoExample.getObject().getPage() != null) {
								Page mPage = portfoExample.getObject()
										.getPage();
								pageNo = mPage.getNextPage();
								Log.d("ghcccccc", "2222222222       " + pageNo);
								// After the first success curPage is above 1, so later requests
								// skip the first-page progress bar and do not switch load-more
								// off.
								curPage++;
								if (pageNo == mPage.getPageNo()) {
									mlistview.setCanLoadMore(false);
									mlistview.setAutoLoadMore(false);
								} else {
									mlistview.setCanLoadMore(true);
									mlistview.setAutoLoadMore(true);
								}
								if (mPage.getResult() != null
										&& mPage.getResult().size() > 0) {
									// Appends rather than replaces. Callers that need a fresh list
									// clear portfoList and set pageNo to 1 before calling.
									portfoList.addAll(mPage.getResult());
								}

								// Toggles between the list and the no-data text based on
								// everything loaded so far, not just this page.
								if (portfoList != null && portfoList.size() > 0) {
									mlistview.setVisibility(View.VISIBLE);
									tv_nodata.setVisibility(View.GONE);
								} else {
									mlistview.setVisibility(View.GONE);
									tv_nodata.setVisibility(View.VISIBLE);
								}

								notifiChange();
							}
						} else {
							// A failed request keeps pageNo, so the next load asks for the same page again.
							if (!"".equals(errorMessage)) {
								Toast.makeText(mContext, errorMessage,
										Toast.LENGTH_SHORT).show();
							}
						}
						isCanGetList = true;
						dismissLoadingDialog();
						loadProgressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Builds the filter parameters from the header texts. A status text other than the first two
	 * maps to COMPLETE, and a sort text other than week or month maps to ROR. For example, "运行中",
	 * "本月最高" and pos 2 produce searchStatus=ACTIVE, searchRank=MONTH and the insId of
	 * organizationVOs[2].
	 */
	private void addpar(List<NameValuePair> requestparms) {
		String States = tvStates.getText().toString();
		String sort = tvSort.getText().toString();
		if (States.equals("可跟随")) {
			requestparms.add(new BasicNameValuePair("searchStatus", "KGS"));
		} else {
			if (States.equals("运行中"))
				requestparms
						.add(new BasicNameValuePair("searchStatus", "ACTIVE"));
			else
				requestparms.add(new BasicNameValuePair("searchStatus",
						"COMPLETE"));
		}

		if (sort.equals("本周最高")) {
			requestparms.add(new BasicNameValuePair("searchRank", "WEEK"));
		} else {
			if (sort.equals("本月最高"))
				requestparms.add(new BasicNameValuePair("searchRank", "MONTH"));
			else
				requestparms.add(new BasicNameValuePair("searchRank", "ROR"));

		}

		// pos 0 is the placeholder, so no insId is sent and all brokers are included.
		if (pos != 0) {
			requestparms.add(new BasicNameValuePair("insId",organizationVOs.get(pos).insId));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterBoradcastReceiver();
		// Resets the static selections so the next instance of the fragment starts from the
		// default filters.
		pos = 0;
		statespos = 0;
		sortpos = 0;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_right_icon:
			intent.setClass(mContext, SearchPortfolioActivity.class);
			startActivity(intent);
			break;
		// The tapped header gets R.drawable.shang and the other two get R.drawable.xia. flag must
		// be set before showView, because showView reads it.
		case R.id.ll_states:
			ivStates.setImageResource(R.drawable.shang);
			ivSort.setImageResource(R.drawable.xia);
			ivDealer.setImageResource(R.drawable.xia);
			flag = 0;
			showView();
			break;
		case R.id.ll_sort:
			flag = 1;
			showView();
			ivStates.setImageResource(R.drawable.xia);
			ivSort.setImageResource(R.drawable.shang);
			ivDealer.setImageResource(R.drawable.xia);
			break;
		case R.id.ll_dealer:
			flag = 2;
			showView();
			ivStates.setImageResource(R.drawable.xia);
			ivSort.setImageResource(R.drawable.xia);
			ivDealer.setImageResource(R.drawable.shang);
			break;
		// Tapping the matte closes the dropdown without changing any filter.
		case R.id.v_matte:
			touguList.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}


	/**
	 * Opens the dropdown and rebuilds both its items and its adapter each time. The broker list
	 * shows whatever GetOrgTask has appended so far, which may be only the placeholder.
	 */
	private void showView() {
		touguList.setVisibility(View.VISIBLE);
		listems.clear();
		if (flag == 0) {
			for (int i = 0; i < statesName.length; i++) {
				listems.add(statesName[i]);
			}
		} else if (flag == 1) {
			for (int i = 0; i < sortName.length; i++) {
				listems.add(sortName[i]);
			}
		} else {
			for (int i = 0; i < organizationVOs.size(); i++) {
				listems.add(organizationVOs.get(i).insName);
			}
		}
		popListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		simpleAdapter = new PortTouGuSearchAdapter(mContext, listems, flag);
		popListView.setAdapter(simpleAdapter);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				touguList.setVisibility(View.GONE);
				cur_pos = position;
				// flag still holds the dropdown that was opened, so position indexes the same
				// array that was shown. For example, status position 1 sets tvStates to "运行中", and
				// the next request sends searchStatus=ACTIVE.
				if (flag == 0) {
					statespos = position;
					newsAdapter.setStatespos(statespos);
					tvStates.setText(statesName[position]);
					ivStates.setImageResource(R.drawable.xia);
				} else if (flag == 1) {
					sortpos = position;
					newsAdapter.setSort(sortpos);
					tvSort.setText(sortName[position]);
					ivSort.setImageResource(R.drawable.xia);
				} else {
					pos = position;
					tvDealer.setText(organizationVOs.get(position).insName);
					ivDealer.setImageResource(R.drawable.xia);
				}

				// The list is cleared and the page reset before the request, because the callback
				// appends to portfoList.
				pageNo = 1;
				portfoList.clear();
				getPortfoList("consultanPlan");
			}
		});

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// curPage=1 makes the request show the progress bar and keep load-more off until its
		// response arrives.
		curPage = 1;
		if (portfolioType == 4) {
			if (persons != null) {
				persons.clear();
			}
			getMasterPerson();
			mlistview.setCanLoadMore(true);
		} else {
			portfoList.clear();
			pageNo = 1;
			setStates();
		}
		// Completes the pull gesture at once while the request is still running; the progress bar
		// covers the wait.
		mlistview.onRefreshComplete();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		Log.d("ghcccccc", "onLoadMore    ");
		// A load-more trigger that arrives while a request is in flight is dropped, though the
		// footer state is still completed. The next page is whatever pageNo the last response set.
		if (isCanGetList) {
			setStates();
		}
		mlistview.onLoadMoreComplete();
	}

	/**
	 * Always reloads the plan list, whatever portfolioType holds.
	 */
	private void setStates() {
			getPortfoList("consultanPlan");
	}

	/**
	 * Pushes the current list into whichever adapter matches portfolioType, skipping an adapter
	 * that is null.
	 */
	private void notifiChange() {
		if (portfolioType == 4 && richAdapter != null) {
			richAdapter.setData(persons);
		} else {
			if (newsAdapter != null) {
				newsAdapter.setData(portfoList);
			}
		}
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 刷新已跟随的组合列表
			if (action.equals("refreshOrderListReceiverAction")) {
				getPorList();
			}
		}

	};

	/**
	 * Reloads the logged-in user's followed plans. It returns early when accId is empty or the
	 * literal string "null".
	 */
	private void getPorList() {
		if (TextUtils.isEmpty(HttpClientHelper.accId)
				|| "null".equals(HttpClientHelper.accId)) {
			return;
		}
		loadProgressBar.setVisibility(View.VISIBLE);
		if (curPage == 1) {
			loadProgressBar.setVisibility(View.VISIBLE);
			mlistview.setCanLoadMore(false);
			mlistview.setAutoLoadMore(false);
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// 请求参数
		if (!TextUtils.isEmpty(HttpClientHelper.accId)
				&& !"null".equals(HttpClientHelper.accId)) {
			requestparms
					.add(new BasicNameValuePair("accId", HttpClientHelper.accId));
			AsyncTaskMethodUtil.getInstances(mContext).getPortfoListForLogin(
					mContext, requestparms,
					new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
						@Override
						public void dataCallBack(Object result,
								String errorMessage) {


							if (result != null) {
								GetFollowdPlanExample getFollowdPlanExample = (GetFollowdPlanExample) result;
								
								// Replaces followdList entirely, so it mirrors the latest server
								// answer. The curPage++ below shares the counter that
								// getPortfoList uses.
								followdList.clear();
								curPage++;
								followdList.addAll(getFollowdPlanExample
										.getObject());
										
								notifiChange();
							} else {
								if (!"".equals(errorMessage)) {
									Toast.makeText(mContext, errorMessage,
											Toast.LENGTH_SHORT).show();
								}
							}

							// Runs on success and on failure, so the progress bar never stays
							// visible.
							loadProgressBar.setVisibility(View.GONE);
							mlistview.setVisibility(View.VISIBLE);
						}
					});
		}

	}

	/**
	 * Returns false when planID matches the pln_id of any followed plan, compared as strings, and
	 * true on an empty list, which is the case before any refresh broadcast. planID must be
	 * non-null, because equals is called on it.
	 */
	public boolean canFollowPlan(String planID) {
		for (FollowdPlanObject planObject : followdList) {

			if (planObject != null
					&& planID.equals(String.valueOf(planObject.getPln_id()))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Master items open the personal page with request code 1001. Plan items open the details
		// page with request code 1000, but only when the plan has a non-empty plnId.
		if (portfolioType == 4 && persons != null && persons.size() > 0) {
			MasterResult person = (MasterResult) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(mContext, PersonalPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("person", person);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1001);
		}
		if (portfolioType != 4) {
			Intent intent = new Intent();
			intent.setClass(mContext, PortfoDetailsActivity.class);
			PortfoList portfoList = (PortfoList) parent
					.getItemAtPosition(position);
			if (portfoList != null && portfoList.getPlnId() != null
					&& !"".equals(portfoList.getPlnId())) {
				intent.putExtra("plnId", String.valueOf(portfoList.getPlnId()));
				startActivityForResult(intent,1000);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode. RESULT_OK is then split by request code, while 1002 is
		// handled whatever the request code was.
		switch (resultCode) {
		case RESULT_OK:  // 接收PortfoDetailsActivity  和  PersonalPageActivity业务
			if(requestCode == 1001){//PersonalPageActivity
				
			}else if(requestCode == 1000){//PortfoDetailsActivity
				// RESULT_OK from the details page must carry an Intent, since data is read without
				// a null check. The returned canFollow flag is copied onto every plan with the
				// same plnId.
				PortfoDetail portfoDetail = (PortfoDetail) data.getSerializableExtra("data");
				if (portfoDetail != null) {
					for (PortfoList portfo : portfoList) {
						if (portfo.getPlnId().equals(portfoDetail.getPlnId())) {
							portfo.setCanFollow(portfoDetail.getCanFollow());
						}
					}
				}
				notifiChange();
			}
			break;
			


			// Every master with the same accId gets the returned hasFocus, and ok is set from it:
			// hasFocus 1 gives ok -1, and any other value gives ok 0.
			case 1002:		// 接收PersonalPageActivity业务
			MasterResult person1 = (MasterResult) data.getSerializableExtra("person1");
			if (person1 != null) {
				for (int i = 0; i < persons.size(); i++) {
					if (persons.get(i).getAccId().equals(person1.getAccId())) {
						if(person1.getHasFocus()==1){
							persons.get(i).setOk(-1);
						}else{
							persons.get(i).setOk(0);
						}
						Log.d("ghcc", "HasFocus="+person1.getHasFocus()+"                i="+i+"                   ok="+persons.get(i).getOk());
						persons.get(i).setHasFocus(person1.getHasFocus());
					}
				}
			}
			richAdapter.notifyDataSetChanged();
			break;
		}
	}

}
