/*
 * Shows one of several list screens, chosen by the int "type" extra. Type 4 lists people through
 * RichListAdapter and getMakeMoneyMaster, while types 5 to 10 list plans through NewListAdapter
 * and getPortfoList, each with its own request keyword. Type 7 also shows a filter bar of three
 * dropdowns (status, sort, broker), and addpar turns those choices into extra request parameters.
 * Pull-to-refresh resets the page counters and load-more re-issues the current type's request
 * through setStates, gated by isCanGetList while a request is in flight. A broadcast refills
 * followdList, which canFollowPlan checks, and a push click seen in onResume can switch the type
 * and rebuild the screen.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.NewListAdapter;
import com.velnorel.win9008.adapter.PortTouGuSearchAdapter;
import com.velnorel.win9008.adapter.RichListAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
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
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list view reports pull-to-refresh, load-more and row taps back to this activity through the
 * interfaces it implements, and the filter headers report through onClick.
 */
public class PortfolioListActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		UIReboundListView.OnLoadMoreListener,
		UIReboundListView.OnRefreshListener {

	private UIReboundListView mlistview;
	private List<PortfoList> portfoList;
	private RichListAdapter richAdapter;
	/**
	 * Backs richAdapter for type 4. Responses append to it, so a refresh has to clear it first.
	 */
	public List<MasterResult> persons;
	private NewListAdapter newsAdapter;
	/**
	 * Read once from the "type" extra, defaulting to -1, and possibly replaced by a push payload
	 * in onResume. Any value outside 4 to 10 gets no adapter and no request.
	 */
	private int portfolioType;
	private Context mContext;
	private LinearLayout touguList ,llStates, llSort, llDealer;
	private TextView tvStates, tvSort, tvDealer,tv_nodata;
	private ImageView ivStates, ivSort, ivDealer;
	private PortTouGuSearchAdapter simpleAdapter;
	private ListView popListView;
	private ArrayList<String> listems;
	/** 全部券商*/
	private LinkedList<OrganizationVO> organizationVOs;
	/**
	 * The label order matters: index 0 is sent as KGS, 1 as ACTIVE and 2 as COMPLETE, because
	 * addpar matches on the header text.
	 */
	private String[] statesName = new String[] { "可跟随", "运行中", "已达标" };
	/** 卷商选择*/
	public static int pos = 0;
	/** 可跟随 选择*/
	public static int statespos = 0;
	/** 排序*/
	public static int sortpos = 0;
	/**
	 * Holds the last position picked in whichever dropdown was open, whatever that dropdown was.
	 */
	public static int cur_pos = 0;
	/**
	 * Index 0 is sent as ROR, 1 as MONTH and 2 as WEEK, matched by header text in addpar.
	 */
	private String[] sortName = new String[] { "累计最高", "本月最高", "本周最高" };
	private View vMatte;
	/**
	 * Any value other than 0 or 1 is handled as the broker dropdown by every branch that reads it.
	 */
	private int flag = 0; // 0:状态 ； 1：排序 ；2：券商
	private LinearLayout searchCond;
	/**
	 * For the people list this is the page number actually sent. For plan lists it only counts
	 * loads, and being 1 marks the first-page UI (full progress bar, load-more off).
	 */
	private int curPage = 1; // 当前页码

	/**
	 * Only set from a people-list response; until then it is 0, so setStates requests nothing more
	 * for type 4.
	 */
	private int totalPage; // 总页码
	private List<FollowdPlanObject> followdList;
	/**
	 * The page number sent for plan lists, replaced by the server's nextPage after each successful
	 * response.
	 */
	private int pageNo = 1;
	/**
	 * False while getMasterPerson or getPortfoList waits for a response, so onLoadMore does not
	 * fire duplicate requests. getPorList leaves it alone.
	 */
	private boolean isCanGetList;
	private View v_bg;
	private ProgressBar loadProgressBar;

	/**
	 * The lists are created before initViews because initViews builds the adapters around them and
	 * starts the first requests.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portfolio_list);
		mContext = this;
		portfolioType = getIntent().getIntExtra("type", -1);
		isCanGetList = true;
		portfoList = new ArrayList<PortfoList>();
		persons = new ArrayList<MasterResult>();
		followdList = new ArrayList<FollowdPlanObject>();
		registerBoradcastReceiver();
		initViews();
		initEvents();
	}

	/**
	 * Toggles the popup: it closes if showing (arrow down, dimming view hidden) or opens 20 pixels
	 * below v (arrow up). flag picks which header's arrow changes.
	 */
	protected void dissmisPopu(View v, PopupWindow popup) {
		if (popup.isShowing()) {
			if (flag == 0) {
				ivStates.setImageResource(R.drawable.xia);
			} else if (flag == 1) {
				ivSort.setImageResource(R.drawable.xia);
			} else {
				ivDealer.setImageResource(R.drawable.xia);
			}
			v_bg.setVisibility(View.GONE);
			popup.dismiss();
		} else {
			popup.showAsDropDown(v, 0, 20);
			if (flag == 0) {
				ivStates.setImageResource(R.drawable.shang);
			} else if (flag == 1) {
				ivSort.setImageResource(R.drawable.shang);
			} else {
				ivDealer.setImageResource(R.drawable.shang);
			}
		}
	}

	/**
	 * Type 4 opens the person page with request code 1001. Other types open plan details with
	 * request code 1000, passing plnId as a string, and a row whose plnId is 0 opens nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int potion,
			long arg3) {
		if (portfolioType == 4 && persons != null && persons.size() > 0) {
			MasterResult person = (MasterResult) adapterView.getItemAtPosition(potion);
			Intent intent = new Intent(mContext, PersonalPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("person", person);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1001);
		}
		if (portfolioType != 4) {
			Intent intent = new Intent();
			intent.setClass(mContext, PortfoDetailsActivity.class);
			PortfoList bean = (PortfoList) adapterView.getItemAtPosition(potion);
			intent.putExtra("plnId", String.valueOf(bean.getPlnId()));
			if (bean.getPlnId() != 0) {
				startActivityForResult(intent,1000);
			}
		}
	}

	/**
	 * The switch is on resultCode. RESULT_OK with request 1000 copies canFollow back into the plan
	 * with the same plnId. Result code 1002 from the person page copies its focus state into the
	 * person with the same accId.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 1000) {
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
		case 1002:
			MasterResult masterResult = (MasterResult) data.getSerializableExtra("person1");
			if (masterResult != null) {
				for (int i = 0; i < persons.size(); i++) {
					if (persons.get(i).getAccId().equals(masterResult.getAccId())) {
						// hasFocus 1 gives ok -1, and any other value gives ok 0. For example,
						// unfollowing sends hasFocus 0, so ok becomes 0.
						if (masterResult.getHasFocus() == 1) {
							persons.get(i).setOk(-1);
						}else {
							persons.get(i).setOk(0);
						}
						Log.d("ghcc", "HasFocus="+masterResult.getHasFocus()+"                i="+i+"                   ok="+persons.get(i).getOk());
						persons.get(i).setHasFocus(masterResult.getHasFocus());
					}
				}
			}
			richAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * The three filter headers set flag before showView so that it fills the dropdown from the
	 * right source. The matte hides the dropdown panel.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_right_icon:
			// The right title icon opens the plan search only for type 7, and the person search
			// for every other type.
			if (portfolioType == 7) {
				intent.setClass(mContext, SearchPortfolioActivity.class);
			}else {
				intent.setClass(this, SearchPersonActivity.class);
			}
			startActivity(intent);
			break;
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
		case R.id.v_matte:
			touguList.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds the dropdown items from the status labels, the sort labels or the broker names,
	 * depending on flag, with a new adapter each time. Picking an item stores its index in the
	 * matching static field, updates the header and reloads the plan list from page 1.
	 */
	private void showView() {
		touguList.setVisibility(View.VISIBLE);
		listems.clear();
		if (flag == 0) { // 可跟随的下拉列表内容
			for (int i = 0; i < statesName.length; i++) {
				listems.add(statesName[i]);
			}
		} else if (flag == 1) {
			for (int i = 0; i < sortName.length; i++) {
				listems.add(sortName[i]);
			}
		} else { // 券商的下拉菜单
			for (int i = 0; i < organizationVOs.size(); i++) {
				listems.add(organizationVOs.get(i).insName);
			}
		}
		popListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		simpleAdapter = new PortTouGuSearchAdapter(this, listems, flag);
		popListView.setAdapter(simpleAdapter);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				touguList.setVisibility(View.GONE);
				cur_pos = position;
				if (flag == 0) { // 可跟随
					statespos = position;
					newsAdapter.setStatespos(statespos);
					tvStates.setText(statesName[position]);
					ivStates.setImageResource(R.drawable.xia);
				} else if (flag == 1) {// 排序
					sortpos = position;
					newsAdapter.setSort(sortpos);
					tvSort.setText(sortName[position]);
					ivSort.setImageResource(R.drawable.xia);
				} else {// 券商
					pos = position;
					tvDealer.setText(organizationVOs.get(pos).insName);
					ivDealer.setImageResource(R.drawable.xia);
				}
				// The header text must be set before this request, because addpar reads the
				// filters from the label text and not from the stored indices.
				pageNo = 1;
				portfoList.clear();
				getPortfoList("consultanPlan");
			}
		});
	}

	/**
	 * Also re-run from onResume after a push click. It resets the broker list to just the
	 * placeholder, starts the broker fetch, then sets the title, starts the first request and
	 * creates the adapter for the current type.
	 */
	@Override
	protected void initViews() {
		llStates = (LinearLayout) findViewById(R.id.ll_states);
		llSort = (LinearLayout) findViewById(R.id.ll_sort);
		llDealer = (LinearLayout) findViewById(R.id.ll_dealer);
		tv_nodata= (TextView) findViewById(R.id.tv_nodata);

		tvStates = (TextView) findViewById(R.id.tv_states);
		tvSort = (TextView) findViewById(R.id.tv_sort);
		tvDealer = (TextView) findViewById(R.id.tv_dealer);

		ivStates = (ImageView) findViewById(R.id.iv_states_icon);
		ivSort = (ImageView) findViewById(R.id.iv_sort_icon);
		ivDealer = (ImageView) findViewById(R.id.iv_dealer);

		v_bg = findViewById(R.id.v_bg);
		loadProgressBar = (ProgressBar) findViewById(R.id.progress_load);
		mlistview = (UIReboundListView) findViewById(R.id.listview);
		vMatte = findViewById(R.id.v_matte);
		searchCond = (LinearLayout) findViewById(R.id.ll_search_cond);
		touguList = (LinearLayout) findViewById(R.id.ll_tougu_list);
		popListView = (ListView) findViewById(R.id.lv_tougu_pop);
		listems = new ArrayList<String>();
		organizationVOs = new LinkedList<OrganizationVO>();
		// The placeholder takes index 0, so the brokers from GetOrgTask start at index 1 and pos 0
		// means no broker filter.
		organizationVOs.addFirst(new OrganizationVO("", "", "全部券商", ""));
		getOrganization();
		if (portfolioType == 4) {
			initTitleByString("赚钱达人", NO_STRING, 0, R.drawable.bg_search_person, -1);
			richAdapter = new RichListAdapter(mContext, persons);
			getMasterPerson();
			mlistview.setAdapter(richAdapter);
		} else {
			// The type-to-keyword mapping here is repeated in setStates, so a new type needs both
			// places changed.
			if (portfolioType == 5) {
				searchCond.setVisibility(View.GONE);
				initTitleByString("收益最高", NO_STRING, 0, -1, -1);
				getPortfoList("planRor");
				newsAdapter = new NewListAdapter(this, portfoList);
			} else if (portfolioType == 7) {
				// The type 7 adapter starts from the static sort and status indices, which survive
				// from an earlier instance until onDestroy resets them.
				newsAdapter = new NewListAdapter(this, portfoList,"consultanPlan", sortpos, statespos);
				initTitleByString("投顾组合", NO_STRING, 0, R.drawable.seach_pro, -1);
				searchCond.setVisibility(View.VISIBLE);
				getPortfoList("consultanPlan");
			} else if (portfolioType == 9) {
				searchCond.setVisibility(View.GONE);
				initTitleByString("市场热点", NO_STRING, 0, -1, -1);
				getPortfoList("csiiPlan");
				newsAdapter = new NewListAdapter(this, portfoList);
			} else if (portfolioType == 8) {
				searchCond.setVisibility(View.GONE);
				initTitleByString("最新发布", NO_STRING, 0, -1, -1);
				getPortfoList("newPlan");
				newsAdapter = new NewListAdapter(this, portfoList);
			} else if (portfolioType == 10) {
				searchCond.setVisibility(View.GONE);
				initTitleByString("胜算独家", NO_STRING, 0, -1, -1);
				getPortfoList("velnorelPlan");
				newsAdapter = new NewListAdapter(this, portfoList);
			} else if (portfolioType == 6) {
				searchCond.setVisibility(View.GONE);
				initTitleByString("人气最旺", NO_STRING, 0, -1, -1);
				getPortfoList("hotPlan");
				newsAdapter = new NewListAdapter(this, portfoList);
			}
			mlistview.setAdapter(newsAdapter);
		}
	}

	/*
	 * 获取券商列表
	 */
	private void getOrganization() {
		// Loads the brokers on a background thread. They are appended after the placeholder when
		// the result arrives.
		new GetOrgTask().execute();
	}
	
	/**
	 * 功能：获取投顾信息---接口
	 */
	public void getMasterPerson() {
		// Marks a request in flight and shows the loading dialog. On the first page, load-more
		// stays off until the response decides.
		isCanGetList = false;
		showLoadingDialog();
		if (curPage == 1) {
			loadProgressBar.setVisibility(View.VISIBLE);
			mlistview.setCanLoadMore(false);
			mlistview.setAutoLoadMore(false);
		}
		
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// Asks for the people list with the fixed keyword "accRor" and the page held in curPage.
		requestparms.add(new BasicNameValuePair("keywords", "accRor"));
		requestparms.add(new BasicNameValuePair("pageNo", curPage +""));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					MasterPerson PmasterPerson = (MasterPerson) result;
					if (PmasterPerson != null) {
						if (PmasterPerson.getObject() != null && PmasterPerson.getObject().getPage() != null) {
							MasterPage data = PmasterPerson.getObject().getPage();
							if (data != null) {
								if (data.getNextPage() != null) {
									// For this list curPage itself is the page sent, taken from
									// the server's nextPage. A single total page, or a page with
									// no next one (the last), disables load-more.
									curPage = data.getNextPage();
									if (data.getTotalPages() != null) {
										totalPage = data.getTotalPages();
										// For example, totalPages 3 with hasNext false turns
										// load-more off, and totalPages 3 with hasNext true turns
										// it on.
										if (totalPage == 1 || !data.getHasNext()) {
											mlistview.setCanLoadMore(false);
											mlistview.setAutoLoadMore(false);
										} else {
											mlistview.setCanLoadMore(true);
											mlistview.setAutoLoadMore(true);
										}
									}
								}
								// Results are appended and not replaced, so onRefresh clears
								// persons before asking for page 1 again.
								if (data.getResult() != null && data.getResult().size() > 0) {
									persons.addAll(data.getResult());
								}
								richAdapter.setData(persons);
							}
						}
					}
				} else {
					// On failure, auto load stays on only when more than 9 people are already
					// shown. For example, 9 people turn it off and 10 leave it on.
					if (persons != null && persons.size() <= 9) {
						mlistview.setAutoLoadMore(false);
					}else {
						mlistview.setAutoLoadMore(true);
					}
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT)
								.show();
					}
				}
				// Reset on both success and failure, so a failed page does not block later
				// load-more calls.
				isCanGetList = true;
				dismissLoadingDialog();
				loadProgressBar.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getMakeMoneyMaster(mContext, requestparms,
				dataCallBackListener);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.win_right_icon).setOnClickListener(this);
		// 分页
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

	/*
	 * 获取目标投顾组合列表
	 */
	private void getPortfoList(String reqType) {
		// Sends the type's keyword with pageNo, plus the filter parameters for type 7. The
		// callback appends the page, advances pageNo and switches between the list and the no-data
		// text.
		isCanGetList = false;
		showLoadingDialog();
		if (curPage == 1) {
			loadProgressBar.setVisibility(View.VISIBLE);
			mlistview.setCanLoadMore(false);
			mlistview.setAutoLoadMore(false);
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		if (portfolioType == 7) {
			requestparms.add(new BasicNameValuePair("keywords", reqType));
			requestparms.add(new BasicNameValuePair("pageNo", ""+pageNo));
			addpar(requestparms);
		}else {
			requestparms.add(new BasicNameValuePair("keywords", reqType));
			requestparms.add(new BasicNameValuePair("pageNo", ""+pageNo));
		}
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					PortfoExample pe =(PortfoExample) result;
					if (pe != null) {
						if (pe.getObject() != null && pe.getObject().getPage() != null) {
							Page mPage = pe.getObject().getPage();
							pageNo = mPage.getNextPage();
							Log.d("ghcccccc", "2222222222       " + pageNo);
							curPage = curPage + 1;
							// The server repeats the current page as nextPage on the last page.
							// For example, page 3 of 3 returns nextPage 3 and load-more turns off,
							// while page 2 returns 3 and stays on.
							if (pageNo == mPage.getPageNo()) {
								mlistview.setCanLoadMore(false);
								mlistview.setAutoLoadMore(false);
							}else {
								mlistview.setCanLoadMore(true);
								mlistview.setAutoLoadMore(true);
							}
							if (mPage.getResult() != null && mPage.getResult().size() > 0) {
								portfoList.addAll(mPage.getResult());
							}
							// Checks the whole accumulated list, so an empty later page still
							// leaves earlier rows visible.
							if (portfoList != null && portfoList.size()>0) {
								mlistview.setVisibility(View.VISIBLE);
								tv_nodata.setVisibility(View.GONE);
							}else {
								mlistview.setVisibility(View.GONE);
								tv_nodata.setVisibility(View.VISIBLE);
							}
							notifiChange();
						}
					}
				} else {
					// pageNo is only advanced on success, so the next request asks for the same page.
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT)
								.show();
					}
				}
				isCanGetList = true;
				dismissLoadingDialog();
				loadProgressBar.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getPortfoList(mContext, requestparms,
				dataCallBackListener);
	}

	/**
	 * Maps the header labels to searchStatus and searchRank. A label that matches neither named
	 * case falls through to COMPLETE or ROR. insId is added only when a real broker is chosen.
	 */
	private void addpar(List<NameValuePair> requestparms) {
		String States = tvStates.getText().toString();
		String sort = tvSort.getText().toString();
		if (States.equals("可跟随")) {
			requestparms.add(new BasicNameValuePair("searchStatus","KGS"));
		} else if (States.equals("运行中")) {
			requestparms.add(new BasicNameValuePair("searchStatus","ACTIVE"));
		} else {
			requestparms.add(new BasicNameValuePair("searchStatus", "COMPLETE"));
		}
		if (sort.equals("本周最高")) {
			requestparms.add(new BasicNameValuePair("searchRank", "WEEK"));
		} else if (sort.equals("本月最高")) {
			requestparms.add(new BasicNameValuePair("searchRank", "MONTH"));
		} else {
			requestparms.add(new BasicNameValuePair("searchRank", "ROR"));
		}
		if (pos != 0) {
			requestparms.add(new BasicNameValuePair("insId",organizationVOs.get(pos).insId));
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// A push click returns custom JSON. If that JSON has a "type", the screen switches to that
		// list: page and lists are reset and initViews rebuilds adapters and starts fresh
		// requests. Bad JSON is only logged.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String json = click.getCustomContent();
			if (null != json && json.length() != 0) {
				try {
					JSONObject obj = new JSONObject(json);

					if (!obj.isNull("type")) {
						portfolioType = obj.getInt("type");

						pageNo = 1;
						portfoList.clear();
						persons.clear();
						initViews();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Resets the static filter indices so that the next instance starts with the default
		// filters, and unregisters the receiver registered in onCreate.
		super.onDestroy();
		unregisterBoradcastReceiver();
		pos = 0;
		statespos = 0;
		sortpos = 0;
	}

	@Override
	public void onRefresh() {
		// For type 4, page 1 is requested directly. For plan types, the plans are cleared and
		// pageNo reset before setStates sends the type's request.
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
		// Completes the refresh UI right away and not when the response arrives.
		mlistview.onRefreshComplete();
	}

	@Override
	public void onLoadMore() {
		Log.d("ghcccccc", "onLoadMore    ");
		// Skipped while a request is in flight. The load-more UI is completed immediately either
		// way.
		if (isCanGetList) {
			setStates();
		}
		mlistview.onLoadMoreComplete();
	}

	private void setStates() {
		if (portfolioType == 4) {
			// For example, with curPage 3 and totalPage 3 the last page is requested and load-more
			// turns off. Before any response, totalPage is 0, so nothing is sent.
			if (curPage <= totalPage) {
				getMasterPerson();
				if (curPage == totalPage) {
					mlistview.setCanLoadMore(false);
				}
			}
		} else if (portfolioType == 5) {
			getPortfoList("planRor");
		} else if (portfolioType == 7) {
			getPortfoList("consultanPlan");
		} else if (portfolioType == 9) {
			getPortfoList("csiiPlan");
		} else if (portfolioType == 8) {
			getPortfoList("newPlan");
		} else if (portfolioType == 10) {
			getPortfoList("velnorelPlan");
		} else if (portfolioType == 6) {
			getPortfoList("hotPlan");
		}
	}

	/**
	 * Pushes the current list into the adapter for the current type. A missing adapter is skipped.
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
	
	/**
	 * 功能：注册broadcast
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Must be matched by the unregister in onDestroy, since the receiver is registered on this
		// activity.
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 功能：解绑broadcast
	 */
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	/**
	 * Created as a field initializer, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refreshOrderListReceiverAction")) {
				getPorList();
			}
		}
	};
	
	private void getPorList() {
		// Loads the signed-in account's followed plans into followdList. It sends no request
		// without an account id.
		loadProgressBar.setVisibility(View.VISIBLE);
		if (curPage == 1) {
			loadProgressBar.setVisibility(View.VISIBLE);
			mlistview.setCanLoadMore(false);
			mlistview.setAutoLoadMore(false);
		}
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// An empty account id, or the text "null", means nobody is signed in.
		if (!TextUtils.isEmpty(HttpClientHelper.accId)&&!"null".equals(HttpClientHelper.accId)) {
			requestparms.add(new BasicNameValuePair("accId", HttpClientHelper.accId));
		}else {
			return;
		}
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				if (result != null) {
					GetFollowdPlanExample followdPlanExample = (GetFollowdPlanExample) result;
					// The followed plans are replaced on every response, not appended.
					followdList.clear();
					// For the people list (type 4) curPage is the page it asks for next, so it stays.
					if (portfolioType != 4) {
						curPage = curPage + 1;
					}
					followdList.addAll(followdPlanExample.getObject());
					notifiChange();
				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT)
								.show();
					}
				}
				loadProgressBar.setVisibility(View.GONE);
				mlistview.setVisibility(View.VISIBLE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getPortfoListForLogin(mContext, requestparms,
				dataCallBackListener);
	}
	
	/**
	 * Returns false when a followed plan's pln_id, as text, equals planID, and true otherwise,
	 * including when followdList is empty. For example, planID "123" against pln_id 123 gives
	 * false.
	 */
	public boolean canFollowPlan(String planID){
		for (FollowdPlanObject object : followdList) {
			if (object != null && planID.equals(String.valueOf(object.getPln_id()))){
				return false;
		}
		}
		return true;
	}

	/**
	 * Shows the dimming view, which dissmisPopu hides again when a popup closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		v_bg.setVisibility(View.VISIBLE);
		
	}
	/**
	 * 获取券商列表的异步task
	 */
	class GetOrgTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the request throws AppException, and onPostExecute ignores an empty
			// result.
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			// Requests the broker list with no parameters.
			String url = AppConfig.SERVER_HOST + "api/inititu/findList";
			try {
				resultData = HttpClientHelper.getDataFromServer(
						PortfolioListActivity.this, url, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so organizationVOs is only changed there, the same thread
			// showView reads it on.
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only errorCode "0" appends brokers. Any other code, or a parse error, shows
					// a failure toast and leaves only the placeholder added so far.
					if (jsonObject.getString("errorCode").equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("object");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							organizationVOs.add(new OrganizationVO(jsonObject2
									.getString("brkId"), jsonObject2
									.getString("insId"), jsonObject2
									.getString("insName"), jsonObject2
									.getString("insURL")));
						}
					} else {
						MyToast.showShort(PortfolioListActivity.this, "获得券商失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.showShort(PortfolioListActivity.this, "获得券商失败");
				}
			}
		}
	}

}
