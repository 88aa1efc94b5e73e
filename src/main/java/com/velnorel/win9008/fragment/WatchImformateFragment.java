/*
 * Shows a paged, pull-to-refresh list of news about the user's watched stocks, marks items already
 * read from a local database, and keeps their stock prices current by polling a quote service. A
 * page request goes through getWatchNewsList to a shared async helper. Its callback appends
 * results to lists, moves a pinned item to the top, flags day boundaries, and on the first page
 * starts a GetSymbolPrice task. That task fetches quotes into the items and posts a DO_REFRESH
 * message that runs it again ten seconds later, until stopPricePolling breaks the loop. Opening an
 * item records it as read and, on return, updates counts here and in a sibling fragment.
 */
package com.velnorel.win9008.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.velnorel.win9008.activity.news.FocusNewsDetailActivity;
import com.velnorel.win9008.activity.news.NewsFlashDetailActivity;
import com.velnorel.win9008.adapter.NewsFlashAdapter;
import com.velnorel.win9008.adapter.NewsFocusAdapter;
import com.velnorel.win9008.adapter.WatchNewsAdapter;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.dao.MyWatchDB;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.MyWatchNewsList;
import com.velnorel.win9008.entity.WatchListPage;
import com.velnorel.win9008.entity.WatchNewsResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 自选股资讯列表
 */
public class WatchImformateFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	/**
	 * Holds the page to request next. Reset to 1 to start over, and replaced by the server's next
	 * page after each successful load, so elsewhere pageNo == 1 is read as "the list is starting
	 * from scratch".
	 */
	public int pageNo = 1;
	/**
	 * Message code that ties the handler to GetSymbolPrice: each such message starts a quote
	 * fetch, and each finished fetch posts another.
	 */
	private final int DO_REFRESH = 3;
	private PullToRefreshListView mListView;
	/** loading进度条 */
	private ProgressBar loadingBar;
	/** 是否还有下一页 */
	private boolean hasNext;
	private List<WatchNewsResult> lists;
	private WatchNewsAdapter mAdapter;
	/** 用于获取最新行情数据 */
	private Map<String, String[]> allMap;
	/**
	 * The running quote task, kept so stopPricePolling can cancel it.
	 */
	private GetSymbolPrice getSymbolPrice;
	private MyOddsFragment myOddsFragment;
	FocusNewsFragment mFocusNewsFragment;
	NewsFlashFragment mFlashFragment;
	private boolean isFlashNews;
	GetWatchFragmentDate mGetFragmentDate;
	private TextView tvTips;
	/**
	 * The day (first ten characters of createdOn) of the last item processed. It carries across
	 * pages, so a day header appears only when the day changes, even at a page boundary. It must
	 * be cleared together with lists.
	 */
	private String date = "";
	/**
	 * On the "refreshNewsWatch" broadcast the list is rebuilt from page one, the same way as a
	 * pull-down.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refreshNewsWatch")) {
				pageNo = 1;
				date = "";
				lists.clear();
				// Polling stops before the reload; the load callback restarts it because pageNo is
				// 1 again.
				stopPricePolling();
				// myOddsFragment is null when the no-argument constructor was used.
				if (myOddsFragment != null)
					myOddsFragment.tvWatch.setVisibility(View.GONE);
				getWatchNewsList();
			}
		}
	};

	/**
	 * 更新价格
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		// Each DO_REFRESH builds a new GetSymbolPrice, because an AsyncTask instance can be
		// executed only once.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_REFRESH:
				getSymbolPrice = new GetSymbolPrice();
				getSymbolPrice.execute();
				break;
			default:
				break;
			}
		}
	};

	public WatchImformateFragment() {

	}

	/**
	 * Reads the sibling fragments from the parent at construction, so the parent must be non-null
	 * and already hold them.
	 */
	@SuppressLint("ValidFragment")
	public WatchImformateFragment(MyOddsFragment myOddsFragment) {
		this.myOddsFragment = myOddsFragment;
		mFocusNewsFragment = this.myOddsFragment.mFocusFragment;
		mFlashFragment = this.myOddsFragment.mFlashFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Receiver registration uses the activity context, and onDestroy unregisters on the same
		// context.
		mContext = getActivity();
		lists = new ArrayList<WatchNewsResult>();
		allMap = new HashMap<String, String[]>();
		registerBoradcastReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_informate_news, null);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_news_flash);
		tvTips = (TextView) view.findViewById(R.id.tv_tips);
		loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
		// The adapter is given the same list instance, so in-place changes plus
		// notifyDataSetChanged reach the screen. lists is never reassigned after onCreate.
		mAdapter = new WatchNewsAdapter(mContext, lists);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadingBar.setVisibility(View.VISIBLE);
		dealLogic();
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the price loop first, so no delayed message fires after the fragment is gone.
		stopPricePolling();
		unregisterBoradcastReceiver();
	}

	/**
	 * Removes any pending DO_REFRESH and cancels the task. Cancelling lets a running
	 * doInBackground finish, but AsyncTask then skips onPostExecute, so no further message is
	 * posted and the loop ends.
	 */
	private void stopPricePolling() {
		myHandler.removeMessages(DO_REFRESH);
		if (getSymbolPrice != null) {
			getSymbolPrice.cancel(false);
			getSymbolPrice = null;
		}
	}

	public void getListData(boolean isReflesh) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On page one the list is loaded fresh. Otherwise data is already shown and only price
		// polling resumes, starting ten seconds later.
		if (isVisibleToUser) { // 加载当前页
			if (pageNo == 1) {
				date = "";
				if (lists != null) {
					lists.clear();
				}
				if (myHandler != null) {
					stopPricePolling();
				}
				getWatchNewsList();
			} else {
				if (myHandler != null) {
					Message message = myHandler.obtainMessage();
					message.what = DO_REFRESH;
					myHandler.sendMessageDelayed(message, 10000L);
				}
			}
		} else { // 不可见
			// Hidden fragments stop polling, so no quote requests run while off screen.
			if (myHandler != null)
				stopPricePolling();
		}
	}

	/***
	 * 事件处理
	 */
	private void dealLogic() {
		// Pull-down resets paging and reloads. Pull-up loads the next page only when the last
		// response said there is one. If not, the refresh indicator is closed 500 ms later with a
		// toast.
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNo = 1;
						date = "";
						if (lists != null) {
							lists.clear();
						}
						if (myHandler != null) {
							stopPricePolling();
						}
						loadingBar.setVisibility(View.VISIBLE);
						getWatchNewsList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (hasNext) {
							getWatchNewsList();
						} else {
							mListView.postDelayed(new Runnable() {

								@Override
								public void run() {
									mListView.onRefreshComplete();
									Toast.makeText(mContext, "没有更多数据了",
											Toast.LENGTH_SHORT).show();
								}
							}, 500);
						}
					}
				});
	}

	/***
	 * 获取自选股资讯数据
	 */
	public void getWatchNewsList() {
		tvTips.setVisibility(View.GONE);
		List<NameValuePair> requestPairs = new ArrayList<NameValuePair>();
		// Requests pageNo at a fixed size of 10 items.
		requestPairs.add(new BasicNameValuePair("pageNo", pageNo + ""));
		requestPairs.add(new BasicNameValuePair("pageSize", "10"));// 每页10条数据
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener callBackErrorMessageListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// Runs on both success and failure: hides the loading bar and closes the pull
				// indicator before examining the result.
				if (loadingBar != null
						&& loadingBar.getVisibility() == View.VISIBLE) {
					loadingBar.setVisibility(View.GONE);
				}
				if (pageNo == 1 && myOddsFragment != null) {
					myOddsFragment.tvWatch.setVisibility(View.GONE);
				}
				mListView.onRefreshComplete();
				// The result is used only if it is non-null and its string form is neither empty
				// nor "null". Only then is it cast.
				if (result != null && !TextUtils.isEmpty("" + result)
						&& !"null".equals("" + result)) {
					MyWatchNewsList myWatchNewsList = (MyWatchNewsList) result;

					if (myWatchNewsList != null) {
						WatchListPage mNewsResult = myWatchNewsList.getObject();
						List<WatchNewsResult> mResults = mNewsResult != null ? mNewsResult
								.getResult() : null;
						if (mNewsResult != null) {
							if (mResults != null && mResults.size() > 0) {
								int length = mResults.size();
								MyWatchDB mDb = new MyWatchDB(mContext);
								// Ids stored when items were opened. Each new item is compared
								// with every stored id to set its read flag.
								List<Integer> dList = mDb.getNewsIdList();
								int size = 0;
								if (dList == null) {
									size = 0;
								} else {
									size = dList.size();
								}
								WatchNewsResult topResult = null;
								for (int i = 0; i < length; i++) {
									WatchNewsResult mWatchNewsResult = mResults
											.get(i);
									// If several items are pinned, the last one wins. After addAll
									// it is moved to the front of the whole list. For example,
									// page [A, B(pinned), C] appended to [X, Y] gives [X, Y, A, B,
									// C], then [B, X, Y, A, C].
									if (mWatchNewsResult.getNwsTop().intValue() == 1) {
										topResult = mWatchNewsResult;
									}

									// With days D1, D1, D2 for three items, the first and third
									// get the header flag and the second does not.
									if (!date.equals(getTime(mWatchNewsResult
											.getCreatedOn()))) {
										mWatchNewsResult.setShowTime(true);
										date = getTime(mWatchNewsResult
												.getCreatedOn());
									}

									for (int j = 0; j < size; j++) {
										if (mWatchNewsResult.getNwsId().equals(
												dList.get(j))) {
											mWatchNewsResult.setRead(true);
										}
									}
								}
								lists.addAll(mResults);
								if (topResult != null) {
									lists.remove(topResult);
									lists.add(0, topResult);
								}
							}
							// Checked before pageNo advances, so only the first page starts the
							// price loop. Later pages are picked up by the running loop, which
							// snapshots lists on every run.
							if (pageNo == 1) {
								getSymbolPrice = new GetSymbolPrice();
								getSymbolPrice.execute();
							}
							// The server decides the next page number and whether pull-up may load
							// more.
							pageNo = mNewsResult.getNextPage();
							hasNext = mNewsResult.getHasNext();
						}
					}
				} else {
					// On failure the existing list is kept, and a toast appears only if a message
					// was supplied.
					if (!TextUtils.isEmpty(errorMessage))
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_LONG).show();
				}
				// The empty-state tip is shown whenever the list ends up empty, after success or
				// failure.
				if (lists != null && lists.size() > 0) {
					tvTips.setVisibility(View.GONE);
				} else {
					tvTips.setVisibility(View.VISIBLE);
				}
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).findByWatchList(mContext,
				requestPairs, callBackErrorMessageListener);
	}

	/**
	 * Returns the first ten characters. Values of ten characters or fewer, empty or null, are
	 * returned unchanged.
	 */
	private String getTime(String date) {
		if (!TextUtils.isEmpty(date)) {
			if (date.length() > 10) {
				return date.substring(0, 10);
			}
		}
		return date;
	}

	/**
	 * 获取选股列表代码，用于获取最新行情数据
	 * 
	 * @return
	 */
	private String GetSymbolListForPrice() {
		// Builds a comma-separated code list in the same order as lists. Symbols starting with '6'
		// get "sh", all others "sz". For example, 600000 and 000001 give "sh600000,sz000001". The
		// order matters because the response is matched back to items by position.
		String code = "";
		if (lists != null) {
			StringBuffer sb = new StringBuffer();
			WatchNewsResult mSecurity;
			if (lists == null)
				return "";
			for (int i = 0; i < lists.size(); i++) {
				mSecurity = lists.get(i);
				if (mSecurity == null)
					continue;
				String symbol = mSecurity.getSecSymbol();
				if (symbol != null && symbol.indexOf('6') == 0) {
					if (i == 0) {
						sb.append("sh" + symbol);
					} else {
						sb.append(",sh" + symbol);
					}
				} else {
					if (i == 0) {
						sb.append("sz" + symbol);
					} else {
						sb.append(",sz" + symbol);
					}
				}
			}
			code = sb.toString();
		}
		return code;
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshNewsWatch");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 取消广播注册
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * 获取最新行情数据
	 */
	class GetSymbolPrice extends AsyncTask<String, Void, String> {

		private Message message;
		private List<WatchNewsResult> items;
		private String codes;

		public GetSymbolPrice() {
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread. It copies lists and builds the codes at the same moment, so
			// the background step works on an index-aligned snapshot while lists may keep
			// changing. The copy is shallow, so price updates land on the same item objects the
			// adapter shows.
			items = new ArrayList<WatchNewsResult>(lists);
			codes = GetSymbolListForPrice();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = "";
			StringBuffer url = new StringBuffer("http://hq.sinajs.cn/list=");
			url.append(codes);
			try {
				data = (String) HttpClientHelper.GetContentFromUrlByPostParams(
						url.toString(), new ArrayList<NameValuePair>()).get("data");
				if (data != null) {
					// The response is split on ';' into one entry per requested code, and entry i
					// is paired with items[i]. The substring drops everything up to '=' plus one
					// more character, and the final character. For example, k="a,b" becomes a,b.
					String[] secStrList = data.split(";");

					String[] secStrInfo = null;
					String secStr;
					WatchNewsResult mSecurity;
					int length = items.size();
					for (int i = 0; i < length && i < secStrList.length; i++) {
						mSecurity = items.get(i);
						secStr = secStrList[i];
						if (mSecurity == null || TextUtils.isEmpty(secStr)
								|| secStr.indexOf("=") <= 0) {
							continue;
						}
						secStr = secStr.substring(secStr.indexOf("=") + 2,
								secStr.length() - 1);
						// allMap persists across runs and is keyed by symbol, so a symbol with no
						// usable entry this time keeps its previous fields.
						allMap.put(mSecurity.getSecSymbol(), secStr.split(","));
					}
					for (int i = 0; i < length; i++) {
						mSecurity = items.get(i);
						if (mSecurity != null) {
							secStrInfo = allMap.get(mSecurity.getSecSymbol());
						} else {
							continue;
						}
						// Needs more than 32 fields. Field 3 is read as the current price, field 2
						// as the last price, and field 32 decides the stop flag (anything other
						// than "00" means stopped).
						if (secStrInfo != null && secStrInfo.length > 32) {

							float cPrice = 0;
							String stcurPrice = secStrInfo[3];

							// A field that does not look like a number leaves the price at 0.
							if (!TextUtils.isEmpty(stcurPrice)
									&& stcurPrice.matches("\\d+(.\\d+)?")) {
								cPrice = Float.parseFloat(stcurPrice);
							}

							float yPrice = 0;
							String stLastPrice = secStrInfo[2];
							if (!TextUtils.isEmpty(stLastPrice)
									&& stLastPrice.matches("\\d+(.\\d+)?")) {
								yPrice = Float.parseFloat(stLastPrice);
							}

							// A zero current price falls back to the last price, making gain 0.
							// With current 10.5 and last 10, gainValue is 0.5 and gain is 0.05.
							// Float division means a last price of 0 yields NaN or infinity rather
							// than an exception.
							if (cPrice == 0) {
								cPrice = yPrice;
								mSecurity.setCurrPrice(yPrice);
							} else {
								mSecurity.setCurrPrice(cPrice);
							}
							if (!secStrInfo[32].equals("00")) {
								mSecurity.setStop(true);
							} else {
								mSecurity.setStop(false);
							}
							mSecurity.setGain((cPrice - yPrice) / yPrice);
							mSecurity.setGainValue(cPrice - yPrice);
							mSecurity.setLastPrice(yPrice);
						}
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			// Returns null if the helper's map has no "data" value, and the empty initial string
			// if the request threw.
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			// Any non-null result rebinds the adapter to the live list. The next fetch is
			// scheduled whatever the result, so a failed fetch is retried in ten seconds.
			if (result != null) {
				if (mAdapter != null) {
					mAdapter.setData(lists);
				}
			}
			Logger.w("black", "选股详情列表获取新浪价格中");
			message = myHandler.obtainMessage();
			message.what = DO_REFRESH;
			myHandler.sendMessageDelayed(message, 10000L);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the item read in memory and in the database (type 1 for flash, 0 otherwise, added
		// only if not already stored). It then opens the matching detail screen. Focus news passes
		// only the id inside an InformaTionResult. isFlashNews is remembered for onActivityResult.
		if (lists != null && lists.size() > 0) {
			WatchNewsResult mNewsResult = (WatchNewsResult) parent
					.getItemAtPosition(position);
			mNewsResult.setRead(true);
			Intent intent = new Intent();
			MyWatchDB mDb = new MyWatchDB(mContext);

			if ("NWS_FLASH".equals(mNewsResult.getNwsType())) {
				isFlashNews = true;
				intent.setClass(mContext, NewsFlashDetailActivity.class);
				intent.putExtra("nwsId", mNewsResult.getNwsId());
				intent.putExtra("nwsContent", mNewsResult.getNwsContent());
				intent.putExtra("pushTime", mNewsResult.getCreatedOn());
				intent.putExtra("commCount", mNewsResult.getNwsCommentCount());
				if (!mDb.getNewsId("1", "" + mNewsResult.getNwsId())) {
					mDb.addNewsId("" + mNewsResult.getNwsId(), 1);
				}
			} else {
				isFlashNews = false;
				intent.setClass(mContext, FocusNewsDetailActivity.class);
				InformaTionResult mResult = new InformaTionResult();
				mResult.setNwsId(mNewsResult.getNwsId());
				intent.putExtra("news", mResult);
				intent.putExtra("informaType", 1);
				if (!mDb.getNewsId("0", "" + mNewsResult.getNwsId())) {
					mDb.addNewsId("" + mNewsResult.getNwsId(), 0);
				}
			}

			startActivityForResult(intent, 1000);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.w("black", "requestCode:" + requestCode);
		// Results carrying nwsId and commCount update the first matching item: the comment count
		// is replaced and the view count goes up by one. Missing extras default to 0.
		if (data != null) {
			final int nID = data.getIntExtra("nwsId", 0);
			final int count = data.getIntExtra("commCount", 0);
			WatchNewsResult mTionResult;
			int length = lists.size();
			for (int i = 0; i < length; i++) {
				mTionResult = lists.get(i);
				if (mTionResult == null)
					continue;
				if (nID == mTionResult.getNwsId().intValue()) {
					mTionResult.setNwsCommentCount(count);
					mTionResult.setNwsViewCount(mTionResult.getNwsViewCount() + 1);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
			
			// The same update is handed to the sibling flash or focus fragment as a callback over
			// its own list and adapter. nID and count are final so the callback can capture them.
			if (isFlashNews) {
				if (mFlashFragment != null)
				mFlashFragment.setCallBack(new NewsFlashFragment.GetFlashFragmentDate() {

					@Override
					public void updateLists(List<InformaTionResult> mList,
							NewsFlashAdapter mFlashAdapter) {
						if (mList == null) {
							return;
						}

						int length = mList.size();
						for (int i = 0; i < length; i++) {
							InformaTionResult mTionResult = mList.get(i);
							if (mTionResult == null)
								continue;
							if (nID == mTionResult.getNwsId()) {
								mTionResult.setNwsCommentCount(count);
								mTionResult.setNwsViewCount(mTionResult.getNwsViewCount() + 1);
								if (mFlashAdapter != null) {
									mFlashAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				});
			} else if (mFocusNewsFragment != null) {
				mFocusNewsFragment.setCallBack(new FocusNewsFragment.GetFocusFragmentDate() {

					@Override
					public void updateLists(List<InformaTionResult> mList,
							NewsFocusAdapter mFocusAdapter) {
						if (mList == null) {
							return;
						}

						int length = mList.size();
						for (int i = 0; i < length; i++) {
							InformaTionResult mTionResult = mList.get(i);
							if (mTionResult == null)
								continue;
							if (nID == mTionResult.getNwsId()) {
								mTionResult.setNwsCommentCount(count);
								mTionResult.setNwsViewCount(mTionResult.getNwsViewCount() + 1);
								if (mFocusAdapter != null) {
									mFocusAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Stores the callback and calls it at once with the current list and adapter, so the argument
	 * must be non-null.
	 */
	public void setCallBack(GetWatchFragmentDate mFragmentDate) {
		this.mGetFragmentDate = mFragmentDate;
		mGetFragmentDate.updateData(lists, mAdapter);
	}

	/**
	 * Callback shape for sibling fragments that need this fragment's list and adapter.
	 */
	public interface GetWatchFragmentDate {

		void updateData(List<WatchNewsResult> lists, WatchNewsAdapter adapter);
	}
}
