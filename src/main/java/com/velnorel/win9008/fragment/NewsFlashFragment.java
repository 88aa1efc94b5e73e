/*
 * Shows a paged, pull-to-refresh list of flash news items, ten per request. getJJNCPageList asks
 * for page pageNo; its callback appends the items to lists, which the adapter shares, marks items
 * already read using ids stored in the local database, flags the first item of each day, and moves
 * any pinned item to the front. Pull-down and getListData reset the paging and clear the list
 * before reloading, while pull-up loads the next page only when the server reported more.
 * onActivityResult copies the returned comment count and a view increment onto the matching item,
 * both here and in the watch fragment's list through a callback.
 */
package com.velnorel.win9008.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.NewsFlashAdapter;
import com.velnorel.win9008.adapter.WatchNewsAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.dao.MyWatchDB;
import com.velnorel.win9008.entity.InformaTionExample;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.WatchNewsResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 要闻 快讯
 */
public class NewsFlashFragment extends BaseFragment implements View.OnClickListener {
	
	private MyOddsFragment myOddsFragment;
	private ProgressBar loadingBar;
	private Context mContext;
	private PullToRefreshListView mListView;
	private TextView tvTips;
	private NewsFlashAdapter mAdapter;
	private List<InformaTionResult> lists;
	private boolean isClick;
	/**
	 * Page to request next. It resets to 1 on refresh and is then replaced by the server's
	 * next-page value after each successful response.
	 */
	private int pageNo = 1;
	/**
	 * Day (the first ten characters of createdOn) of the last item given a header, carried across
	 * pages so a new page only shows a header when its day differs.
	 */
	private String date = "";
	private InformaTionExample informaTionExample;
	/**
	 * The server's flag for whether another page exists; pull-up loads only when it is true.
	 */
	private boolean hasNext;
	private WatchImformateFragment mImformateFragment;



	public NewsFlashFragment() {

	}

	public NewsFlashFragment(MyOddsFragment myOddsFragment) {
		this.myOddsFragment = myOddsFragment;
		// Reads the parent's watch fragment once, at construction, so that field must already be
		// set on the parent by then.
		this.mImformateFragment = myOddsFragment.mWatchFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		lists = new ArrayList<InformaTionResult>();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_informate_news, null);

		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_news_flash);
		tvTips = (TextView) view.findViewById(R.id.tv_tips);
		loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
		// The adapter wraps the same lists instance that the callback fills, so changing lists and
		// calling notifyDataSetChanged is how the view updates.
		mAdapter = new NewsFlashAdapter(mContext, lists, this);
		mListView.setAdapter(mAdapter);
		loadingBar.setVisibility(View.VISIBLE);

		getJJNCPageList();
		dealLogic();

		return view;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Reloads from page 1 with an empty list and a cleared day marker, so the first item of the
	 * new data gets a header again.
	 */
	public void getListData() {
		isClick = true;
		pageNo = 1;
		date = "";
		if (lists != null)
			lists.clear();
		getJJNCPageList();

	}

	private void dealLogic() {

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				pageNo = 1;
				date = "";
				if (lists != null)
					lists.clear();
				getJJNCPageList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				if(hasNext){
					getJJNCPageList();
				}else{
					// With no next page, the refresh is completed after a 500 ms delay, and a "no
					// more data" toast is shown.
					mListView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mListView.onRefreshComplete();
							Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}

		});

	}

	/**
	 * 获取快讯列表
	 */
	private void getJJNCPageList() {

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("pageSize", "10"));
		requestparms.add(new BasicNameValuePair("pageNo", pageNo + ""));
		requestparms.add(new BasicNameValuePair("nwsType", "NWS_FLASH"));

		AsyncTaskMethodUtil.getInstances(mContext).getNewsPageList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {

				// Every response hides the initial loading bar and ends the pull-to-refresh state,
				// whether it succeeded or failed.
				if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
					loadingBar.setVisibility(View.GONE);
				}

				// pageNo still holds the page just requested here, because it is updated further
				// down, so the parent's flash indicator is hidden only for first-page responses.
				if(pageNo==1 && myOddsFragment!=null){
					myOddsFragment.tvFlash.setVisibility(View.GONE);
				}
				mListView.onRefreshComplete();
				if (result != null) {
					informaTionExample = (InformaTionExample) result;
					int errorCode = informaTionExample.getErrorCode();
					if (result != null && errorCode == 0) {
						pageNo = informaTionExample.getObject().getNextPage();
						hasNext = informaTionExample.getObject().getHasNext();
						List<InformaTionResult> results = informaTionExample.getObject().getResult();
						if (results != null && results.size() > 0) {

							int length = results.size(), size;

							// Ids of news already read, loaded from the local database. Each
							// item's id is compared with every stored id, so with n items and m
							// ids this makes n times m comparisons.
							List<Integer> dList = new MyWatchDB(mContext).getNewsIdList("1");

							if (dList == null) {
								size = 0;
							} else {
								size = dList.size();
							}
							InformaTionResult topResult = null;
							for (int i = 0; i < length; i++) {
								InformaTionResult mmResult = results.get(i);
								if (mmResult == null)
									continue;

								// If a page has more than one pinned item, the last one wins,
								// because each match overwrites topResult.
								if(mmResult.getNwsTop()==1)
									topResult = mmResult;
								// For example, with items on days D1, D1 and D2 and date empty,
								// the first and third items get headers and date ends as D2.
								if (!date.equals(getTime(mmResult.getCreatedOn()))) {
									mmResult.setShowTime(true);
									date = getTime(mmResult.getCreatedOn());
								}
								for (int j = 0; j < size; j++) {
									if (mmResult.getNwsId().equals(dList.get(j))) {
										mmResult.setRead(true);
									}
								}

							}
							lists.addAll(results);
							// The top item is moved to the front of the whole list. Day headers
							// are then set again over the whole list, so each shows only on the
							// first item of its day.
							if(topResult!=null){
								// remove takes out the first equal element before the item is
								// reinserted at index 0. Headers are then recomputed because
								// moving the item can break the day order: a pinned D1 item placed
								// before D2 items needs a header on the next D2 item too.
								lists.remove(topResult);
								lists.add(0,topResult);
								boolean first = true;
								String day = null;
								for (InformaTionResult item : lists) {
									if (item == null)
										continue;
									String itemDay = getTime(item.getCreatedOn());
									item.setShowTime(first || !TextUtils.equals(day, itemDay));
									first = false;
									day = itemDay;
								}
								// Keeps the page-to-page day marker in line with the last item of
								// the reordered list.
								date = day;
							}

							if (lists != null && lists.size() > 0) {
								tvTips.setVisibility(View.GONE);
							} else {
								tvTips.setText("暂无快讯");
								tvTips.setVisibility(View.VISIBLE);
							}

							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							// Returns early so the empty-result hint below applies only when the
							// page came back with no items.
							return;
						}

						if (lists == null || lists.size() <= 0) {
							tvTips.setText("暂无快讯");
							tvTips.setVisibility(View.VISIBLE);
						}
					} else {
						// 请求失败提示
						if (!TextUtils.isEmpty(informaTionExample.getErrorMessage())) {
							Toast.makeText(mContext, informaTionExample.getErrorMessage(), Toast.LENGTH_SHORT).show();
							if (lists == null || lists.size() <= 0) {
								tvTips.setText("暂无快讯");
								tvTips.setVisibility(View.VISIBLE);
							}
						}
					}

				} else {
					if (!TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
						if (lists == null || lists.size() <= 0) {
							tvTips.setText("暂无快讯");
							tvTips.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	private String getTime(String date) {
		// Returns the first ten characters of a longer string: a 19-character timestamp becomes
		// its 10-character day part. Strings of ten characters or fewer, empty strings and null
		// are returned unchanged.
		return !TextUtils.isEmpty(date) ? date.length() > 10 ? date.substring(0, 10) : date : date;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data==null)
			return;

		// A result without "nwsId" gives 0, which updates only an item whose id is 0.
		final int nId = data.getIntExtra("nwsId", 0);
		final int count = data.getIntExtra("commCount", 0);

		int length = lists.size();

		for (int i = 0; i < length; i++) {
			InformaTionResult mTionResult = lists.get(i);

			if (mTionResult == null)
				continue;

			if (nId == mTionResult.getNwsId()) {
				mTionResult.setNwsCommentCount(count);
				// Sets the comment count from the returned value and counts one more view. Only
				// the first matching item is changed.
				mTionResult.setNwsViewCount(mTionResult.getNwsViewCount()+1);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
		
		if(mImformateFragment != null){
			// The same update is passed to the watch fragment as a callback. It is applied when
			// that fragment invokes the callback with its own list and adapter.
			mImformateFragment.setCallBack(new WatchImformateFragment.GetWatchFragmentDate() {

				@Override
				public void updateData(List<WatchNewsResult> mList, WatchNewsAdapter mNewsAdapter) {
					if(mList!=null){
						int length = mList.size();
						for (int i = 0; i < length; i++) {
							WatchNewsResult mTionResult = mList.get(i);

							if (mTionResult == null)
								continue;

							if (nId == mTionResult.getNwsId()) {
								mTionResult.setNwsCommentCount(count);
								mTionResult.setNwsViewCount(mTionResult.getNwsViewCount()+1);
								if (mNewsAdapter != null) {
									mNewsAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}

			});

		}
		
	}
	                
	/**
	 * 实现自定义回调
	 */
	GetFlashFragmentDate mGetFragmentDate;

	/**
	 * Stores the caller's callback and calls it at once with the current list and adapter. Called
	 * before onCreateView, the adapter is still null, and before onCreate, the list is too.
	 */
	public void setCallBack(GetFlashFragmentDate mFragmentDate) {
		this.mGetFragmentDate = mFragmentDate;
		mFragmentDate.updateLists(lists, mAdapter);
	}

	/**
	 * 给调用者传值
	 */
	public void Update(GetFlashFragmentDate mFragmentDate) {
		// Hands the current list and adapter to the given callback without storing it.
		mFragmentDate.updateLists(lists, mAdapter);
	}

	public interface GetFlashFragmentDate {
		public void updateLists(List<InformaTionResult> mList, NewsFlashAdapter mNewsAdapter);
	}
}
