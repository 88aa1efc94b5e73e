/*
 * Shows one account's followers (type 1) or followed accounts (type 2) as a paged, pull-to-refresh
 * list, for the accId passed in the intent. When that id equals the logged-in id in
 * HttpClientHelper.accId, the own-list endpoints are used and rows can be dropped after a visit;
 * otherwise the other-person endpoints are used with accId as a parameter. Each of the four
 * loaders requests page curPage with size 10. Its callback appends to the shared results list,
 * stores nextPage and totalPages, turns load-more off when nothing is left, and swaps the list for
 * a hint text when the list is empty. Refresh and a broadcast clear the list and reload. Tapping a
 * row opens a profile for a result. Back returns result 1000 with toPlan 4.
 */
package com.velnorel.win9008.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.portfolio.SearchPersonActivity;
import com.velnorel.win9008.adapter.AttendListAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.AttendPage;
import com.velnorel.win9008.entity.GetAttendList;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PersonInfo;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 关注自己/他人关注列表
 * 
 */
public class PersonAttendActivity extends BaseFragmentActivity implements
		View.OnClickListener,UIReboundListView.OnRefreshListener,UIReboundListView.OnLoadMoreListener,AdapterView.OnItemClickListener {

	private UIReboundListView	mListView ;
	private AttendListAdapter	mAttendListAdapter ;
	/**
	 * The adapter is built on this same list, so clearing it and calling notifyDataSetChanged
	 * empties the screen without passing it again.
	 */
	private List<PersonInfo>	results				= new ArrayList<PersonInfo>() ;
	//关注类型  1粉丝 2 关注
	private int					type				= -1 ;
	/**
	 * The account whose list is shown; -1 when the extra is missing, in which case onLoadMore and
	 * onRefresh start no request.
	 */
	private int					accId				= -1 ;
	/**
	 * The page number sent as pageNo. The first load sends 0; each response overwrites it with the
	 * server's nextPage; refresh and the broadcast reset it to 1.
	 */
	private int					curPage				= 0 ;
	private int					totalPage			= 0 ;
	private ProgressBar			loadProgressBar ;
	/**
	 * True from the start of a request until its callback runs; onRefresh and onLoadMore skip new
	 * requests while it is set.
	 */
	private boolean				isLoading  ;
	/**
	 * Set only in initEvents when the viewer is looking at their own list; onActivityResult uses
	 * these flags to decide whether a row may be removed.
	 */
	private boolean 			         isMyAttend ;
	private boolean			         isMyFans ;
	private TextView			tvHint ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_attend_list) ;
		Intent intent = getIntent() ;
		accId = intent.getIntExtra("accId", -1) ;
		type = intent.getIntExtra("type", -1) ;
		initViews() ;
		initEvents() ;
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerBoradcastReceiver() ;
	}

	@Override
	public void onClick(View v) {
		// Only the search branch uses this intent; the back branch builds its own result intent.
		Intent intent = new Intent() ;
		switch (v.getId()) {
			case R.id.win_left_icon :
				Intent intent2 = new Intent() ;
				intent2.putExtra("toPlan", 4) ;
				// Same result code and extra as the back key in onKeyDown, so the caller sees one
				// outcome whichever way the user leaves.
				setResult(1000, intent2) ;
				finish() ;
				break ;
			case R.id.win_right_icon :
				intent.setClass(this, SearchPersonActivity.class) ;
				startActivity(intent) ;
				break ;
		}

	}

	@Override
	protected void initViews() {
		mListView = (UIReboundListView) findViewById(R.id.listview_attend) ;
		loadProgressBar = (ProgressBar) findViewById(R.id.progress_loading) ;
		tvHint = (TextView) findViewById(R.id.tv_hint_text) ;
		mAttendListAdapter = new AttendListAdapter(this, results) ;
		mListView.setAdapter(mAttendListAdapter) ;
	}

	@Override
	public void onDestroy() {
		unregisterBoradcastReceiver();
		super.onDestroy() ;
	}

	private BroadcastReceiver	mBroadcastReceiver	= new BroadcastReceiver() {

														@Override
														public void onReceive(Context context, Intent intent) {
															String action = intent.getAction() ;
															// Reacts only while the viewer's own followed list
															// is shown. The empty and "null" checks come first
															// so that parseInt never sees those values.
															if (action.equals("refreshMyAttendListReceiverAction") 
																	&& !TextUtils.isEmpty(HttpClientHelper.accId) && !"null".equals(HttpClientHelper.accId) && accId==Integer.parseInt(HttpClientHelper.accId) && type==2) {
																results.clear() ;
																if (mAttendListAdapter != null) {
																	mAttendListAdapter.notifyDataSetChanged() ;
																}
																// Clears first, then reloads from page 1 with
																// load-more re-enabled, so the reloaded pages are
																// not appended after stale rows.
																curPage =1;
																mListView.setCanLoadMore(true) ;
																mListView.setAutoLoadMore(true) ;
																getMyAttendList(accId) ;
															}

														}
													} ;

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter() ;
		myIntentFilter.addAction("refreshMyAttendListReceiverAction") ;
		registerReceiver(mBroadcastReceiver, myIntentFilter) ;
	}

	/**
	 * 解注册广播
	 */
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver) ;
		}
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.win_left_icon).setOnClickListener(this) ;
		findViewById(R.id.win_right_icon).setOnClickListener(this) ;
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setOnRefreshListener(this) ;
		mListView.setAutoLoadMore(true);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this) ;
		// The list stays hidden behind the progress bar until the first response decides between
		// list and hint.
		mListView.setVisibility(View.GONE) ;
		loadProgressBar.setVisibility(View.VISIBLE) ;
		// Own list versus someone else's is decided by comparing the intent's accId with the
		// logged-in id; any other type value leaves the title unset and loads nothing.
		if (!TextUtils.isEmpty(HttpClientHelper.accId) && !"null".equals(HttpClientHelper.accId) && accId==Integer.parseInt(HttpClientHelper.accId)) {
			if (type == 2) {//我的关注列表
				isMyAttend = true ;
				initTitle(R.string.attend_list_myattend, 0, R.drawable.bg_title_search_selector, -1) ;
				mAttendListAdapter.setIsAttend(true);
				getMyAttendList(accId) ;
			} else if (type == 1) {//我的粉丝列表
				isMyFans= true;
				initTitle(R.string.attend_list_myfans, 0, R.drawable.bg_title_search_selector, -1) ;
				getMyFansList(accId) ;
			}
		} else {
			if (type == 2) {//他人关注列表
				initTitle(R.string.attend_list_othersattend, 0, R.drawable.bg_title_search_selector, -1) ;
				mAttendListAdapter.setIsAttend(true);
				getOtherAttendList(accId) ;
			} else if (type == 1) {//他人粉丝列表
				initTitle(R.string.attend_list_othersfans, 0, R.drawable.bg_title_search_selector, -1) ;
				getOtherFansList(accId) ;
			}
		}
	}


	/**
	 * 我的粉丝
	 * 
	 * @param id
	 */
	private void getMyFansList(int id) {
		// Marks the request in flight before sending, so a pull or scroll during the call cannot
		// start a second page request.
		isLoading = true ;
		showLoadingDialog() ;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>() ;
		// Only paging is sent here; unlike the other-person loaders, no accId parameter is added.
		requestparms.add(new BasicNameValuePair("pageNo", curPage + "")) ;
		requestparms.add(new BasicNameValuePair("pageSize", "10")) ;
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				isLoading = false ;
				if (result != null) {
					GetAttendList getAttendList = (GetAttendList) result ;
					if (getAttendList.getObject() != null) {
						AttendPage attendPage = getAttendList.getObject() ;
						// Paging state comes from the server. For example, with totalPages 1 the
						// next two lines turn load-more off at once. With totalPages 3 and
						// nextPage 2, curPage becomes 2 and onLoadMore may fetch again.
						totalPage = attendPage.getTotalPages() ;
						curPage = attendPage.getNextPage() ;
						if (totalPage == 1) {
							mListView.setCanLoadMore(false) ;
							mListView.setAutoLoadMore(false) ;
						}
						// Rows are appended, not replaced, so pages pile up until a refresh clears
						// the list. An empty page is taken as the end and stops load-more.
						if (attendPage.getResult() != null && attendPage.getResult().size() > 0) {
							results.addAll(attendPage.getResult()) ;
							if (mAttendListAdapter != null) {
								mAttendListAdapter.setData(results) ;
							}
						} else {
							mListView.setCanLoadMore(false) ;
							mListView.setAutoLoadMore(false) ;
						}
					}

				} else {
					// A failed request leaves the list as it was and shows a toast unless the
					// message is empty.
					if (!"".equals(errorMessage)) {
						Toast.makeText(PersonAttendActivity.this, errorMessage, Toast.LENGTH_SHORT).show() ;
					}
				}
				// Runs after success and failure alike, so an empty result or a failed first load
				// shows the hint text instead of an empty list.
				if (results == null || results.size() <= 0) {
					mListView.setVisibility(View.GONE) ;
					tvHint.setVisibility(View.VISIBLE) ;
					tvHint.setText("你还没有粉丝") ;
				}else{
					mListView.setVisibility(View.VISIBLE) ;
					tvHint.setVisibility(View.GONE) ;
				}
				// The dialog and the initial progress bar are both hidden on every response,
				// including errors.
				dismissLoadingDialog() ;
				loadProgressBar.setVisibility(View.GONE) ;
			}
		} ;
		AsyncTaskMethodUtil.getInstances(this).findInvestorCirclePage(PersonAttendActivity.this, requestparms,
				dataCallBackListener) ;
	}

	/**
	 * 我的关注列表
	 * 
	 * @param id
	 */
	private void getMyAttendList(int id) {
		// Same flow as getMyFansList, but it fetches the accounts the viewer follows and uses its
		// own empty-list hint; the broadcast receiver calls this to reload.
		isLoading = true ;
		showLoadingDialog() ;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>() ;
		requestparms.add(new BasicNameValuePair("pageNo", curPage + "")) ;
		requestparms.add(new BasicNameValuePair("pageSize", "10")) ;
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				isLoading = false ;
				if (result != null) {
					GetAttendList getAttendList = (GetAttendList) result ;
					if (getAttendList.getObject() != null) {
						AttendPage attendPage = getAttendList.getObject() ;
						totalPage = attendPage.getTotalPages() ;
						curPage = attendPage.getNextPage() ;
						if (totalPage == 1) {
							mListView.setCanLoadMore(false) ;
							mListView.setAutoLoadMore(false) ;
						}
						if (attendPage.getResult() != null && attendPage.getResult().size() > 0) {
							results.addAll(attendPage.getResult()) ;
							if (mAttendListAdapter != null) {
								mAttendListAdapter.setData(results) ;
							}
						} else {
							mListView.setCanLoadMore(false) ;
							mListView.setAutoLoadMore(false) ;
						}
					}
				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(PersonAttendActivity.this, errorMessage, Toast.LENGTH_SHORT).show() ;
					}
				}
				if (results == null || results.size() <= 0) {
					mListView.setVisibility(View.GONE) ;
					tvHint.setVisibility(View.VISIBLE) ;
					tvHint.setText("你还没有关注的人") ;
				}else{
					mListView.setVisibility(View.VISIBLE) ;
					tvHint.setVisibility(View.GONE) ;
				}
				dismissLoadingDialog() ;
				loadProgressBar.setVisibility(View.GONE) ;
			}
		} ;
		AsyncTaskMethodUtil.getInstances(this).findOwnerCirclePage(PersonAttendActivity.this, requestparms,
				dataCallBackListener) ;
	}

	/**
	 * 他人粉丝
	 * 
	 * @param id
	 */
	private void getOtherFansList(int id) {

		// Same callback flow as the own-list loaders; here the viewed account is named by the
		// accId parameter because the list belongs to someone else.
		isLoading = true ;
		showLoadingDialog() ;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>() ;
		requestparms.add(new BasicNameValuePair("accId", id + "")) ;
		requestparms.add(new BasicNameValuePair("pageNo", curPage + "")) ;
		requestparms.add(new BasicNameValuePair("pageSize", "10")) ;
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				isLoading = false ;
				if (result != null) {
					GetAttendList getAttendList = (GetAttendList) result ;
					if (getAttendList.getObject() != null) {
						AttendPage attendPage = getAttendList.getObject() ;
						totalPage = attendPage.getTotalPages() ;
						curPage = attendPage.getNextPage() ;
						if (totalPage == 1) {
							mListView.setCanLoadMore(false) ;
							mListView.setAutoLoadMore(false) ;
						}
						if (attendPage.getResult() != null && attendPage.getResult().size() > 0) {
							results.addAll(attendPage.getResult()) ;
							if (mAttendListAdapter != null) {
								mAttendListAdapter.setData(results) ;
							}
						} else {
							mListView.setCanLoadMore(false) ;
							mListView.setAutoLoadMore(false) ;
						}
					}
				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(PersonAttendActivity.this, errorMessage, Toast.LENGTH_SHORT).show() ;
					}
				}
				if (results == null || results.size() <= 0) {
					mListView.setVisibility(View.GONE) ;
					tvHint.setVisibility(View.VISIBLE) ;
					tvHint.setText("ta还没有粉丝") ;
				}else{
					mListView.setVisibility(View.VISIBLE) ;
					tvHint.setVisibility(View.GONE) ;
				}
				dismissLoadingDialog() ;
				loadProgressBar.setVisibility(View.GONE) ;
			}
		} ;
		AsyncTaskMethodUtil.getInstances(this).findOtherBeconcernPage(PersonAttendActivity.this, requestparms,
				dataCallBackListener) ;
	}
	/**
	 *他人关注列表
	 * @param id
	 */
	private void getOtherAttendList(int id) {
		// The other-person counterpart of getMyAttendList, sending accId along with the paging
		// values.
		isLoading = true ;
		showLoadingDialog() ;
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>() ;
		requestparms.add(new BasicNameValuePair("accId", id + "")) ;
		requestparms.add(new BasicNameValuePair("pageNo", curPage + "")) ;
		requestparms.add(new BasicNameValuePair("pageSize", "10")) ;
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				isLoading = false ;
				if (result != null) {
					GetAttendList getAttendList = (GetAttendList) result ;
					if (getAttendList.getObject() != null) {
						AttendPage attendPage = getAttendList.getObject() ;
						totalPage = attendPage.getTotalPages() ;
						curPage = attendPage.getNextPage() ;
						if (totalPage == 1) {
							mListView.setCanLoadMore(false) ;
							mListView.setAutoLoadMore(false) ;
						}
						if (attendPage.getResult() != null && attendPage.getResult().size() > 0) {
							results.addAll(attendPage.getResult()) ;
							if (mAttendListAdapter != null) {
								mAttendListAdapter.setData(results) ;
							}
						} else {
							mListView.setCanLoadMore(false) ;
							mListView.setAutoLoadMore(false) ;
						}
					}
				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(PersonAttendActivity.this, errorMessage, Toast.LENGTH_SHORT).show() ;
					}
				}
				if (results == null || results.size() <= 0) {
					mListView.setVisibility(View.GONE) ;
					tvHint.setVisibility(View.VISIBLE) ;
					tvHint.setText("ta还没有关注的人") ;
				}else{
					mListView.setVisibility(View.VISIBLE) ;
					tvHint.setVisibility(View.GONE) ;
				}
				dismissLoadingDialog() ;
				loadProgressBar.setVisibility(View.GONE) ;
			}
		} ;
		AsyncTaskMethodUtil.getInstances(this).findOtherConcernPage(PersonAttendActivity.this, requestparms,
				dataCallBackListener) ;
	}
	/** 加载更多 */
	@Override
	public void onLoadMore() {
		// Fetches only while the next page does not pass totalPage. For example, curPage 3 with
		// totalPage 3 still loads, then the check below turns load-more off.
		if (curPage<=totalPage) {
			if (accId != -1) {
				if (type == 2 && !isLoading) {//加载更多关注
					// Own versus other list is decided again on each call, so this picks the same
					// endpoint that initEvents chose.
					if(!TextUtils.isEmpty(HttpClientHelper.accId) && !"null".equals(HttpClientHelper.accId) && !"null".equals(HttpClientHelper.accId) && accId==Integer.parseInt(HttpClientHelper.accId)){//加载更多我的关注
						getMyAttendList(accId) ;
					}else{
						getOtherAttendList(accId);//加载更多他人关注
					}
				} else if (type == 1 && !isLoading) {//加载更多粉丝
					if(!TextUtils.isEmpty(HttpClientHelper.accId) && !"null".equals(HttpClientHelper.accId) && accId==Integer.parseInt(HttpClientHelper.accId)){//加载更多我的粉丝
						getMyFansList(accId) ;
					}else{
						getOtherFansList(accId);//加载更多他人粉丝
					}
				}
			}
			// Compares curPage as it stands when the loader call returns; the callback also turns
			// load-more off when a page comes back empty.
			if (curPage == totalPage) {
				mListView.setCanLoadMore(false) ;
			}
		}
		// Called on every path, even when no request was started, so the list's loading footer
		// always resets.
		mListView.onLoadMoreComplete() ;
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// A request is already in flight, so only the pull animation is ended; clearing now would
		// mix the old request's page into the new list.
		if (isLoading) {
			mListView.onRefreshComplete() ;
			return ;
		}
		// Restarts at page 1 and empties the list before requesting, so the reloaded rows are not
		// appended after the old ones.
		curPage = 1 ;
		if(results != null){
			results.clear() ;
			if (mAttendListAdapter != null) {
				mAttendListAdapter.notifyDataSetChanged() ;
			}
		}
		if (accId != -1) {
			if (type == 2 && !isLoading) {//刷新我的关注 & 刷新他人关注
				if(!TextUtils.isEmpty(HttpClientHelper.accId)&& !"null".equals(HttpClientHelper.accId) && accId==Integer.parseInt(HttpClientHelper.accId)){//刷新我的关注
					getMyAttendList(accId) ;
				}else{
					getOtherAttendList(accId);
				}
			} else if (type == 1 && !isLoading) {//刷新我的粉丝 & 刷新他人粉丝
				if(!TextUtils.isEmpty(HttpClientHelper.accId) && !"null".equals(HttpClientHelper.accId) && accId==Integer.parseInt(HttpClientHelper.accId)){//刷新我的粉丝
					getMyFansList(accId) ;
				}else{
					getOtherFansList(accId);
				}
				
			}
		} 
		// Load-more is re-enabled on each refresh; the callback switches it off again if the first
		// page is the only one.
		mListView.setCanLoadMore(true) ;
		mListView.onRefreshComplete() ;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(results != null && results.size() > 0){
			// Builds a MasterResult from the row's fields, with the row's isCrc becoming hasFocus,
			// and passes it as "person". Request 1001 lets onActivityResult update the row when
			// the profile returns.
			PersonInfo personInfo = (PersonInfo) parent.getItemAtPosition(position) ;
			if (personInfo != null) {
				Intent intent = new Intent() ;
				intent.setClass(this, PersonalPageActivity.class) ;
				MasterResult result = new MasterResult() ;
				result.setAccType(personInfo.getAccType()) ;
				result.setAccId(personInfo.getAccId()) ;
				result.setAccDisplayName(personInfo.getAccDisplayName()) ;
				result.setHasFocus(personInfo.getIsCrc()) ;
				Bundle bundle = new Bundle() ;
				bundle.putSerializable("person", result) ;
				intent.putExtras(bundle) ;
				startActivityForResult(intent, 1001) ;
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data) ;
		// Only result code 1002 with data is handled; the returned person comes back under the key
		// "person1".
		if (resultCode == 1002 && data != null) {
			MasterResult mResult = (MasterResult) data.getExtras().getSerializable("person1") ;
			if (results != null) {
				int length = results.size() ;
				PersonInfo removeInfo = null ;
				for (int i = 0; i < length; i++) {
					PersonInfo mListResult = results.get(i) ;
					if (mListResult != null) {
						// Rows are matched by account id, and the loop stops at the first match.
						if (mResult!=null && mResult.getAccId().equals(mListResult.getAccId())) {// 更新数据
							// On the viewer's own followed list, a row whose stored isCrc differs
							// from the returned hasFocus is queued for removal. On the viewer's
							// own fans list, a returned isRemove of 0 queues it.
							if(isMyAttend && mListResult.getIsCrc() != mResult.getHasFocus()){
								removeInfo = mListResult;
							}else if(isMyFans && mResult.getIsRemove() == 0){
								removeInfo = mListResult;
							}
							// The row's follow flag is updated even when it is about to be
							// removed, so other lists keep the new state.
							mListResult.setIsCrc(mResult.getHasFocus()) ;
							break ;
						}
					}
				}
				if(isMyAttend || isMyFans){
					if(removeInfo != null){
						// Removal happens after the loop rather than inside it, so the list is not
						// changed while it is being indexed.
						results.remove(removeInfo);
					}
				}
				if(mAttendListAdapter != null){
					mAttendListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the left title icon, and the event still reaches
		// super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent2 = new Intent() ;
			intent2.putExtra("toPlan", 4) ;
			setResult(1000, intent2) ;
			finish() ;
		}
		return super.onKeyDown(keyCode, event) ;
	}
}
