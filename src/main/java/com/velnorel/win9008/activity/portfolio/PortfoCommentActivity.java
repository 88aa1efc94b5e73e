/*
 * Android activity that lists comments in one of two modes and, in the plan mode, lets the user
 * post a comment or a reply. Intent extras decide the mode: the plan feed is fetched page by page
 * with `page` and an optional funder-only filter, and the personal feed with `curPage` and
 * `totalPage`. Both go through AsyncTaskMethodUtil, whose callbacks append to the list object the
 * adapter already holds and then pick between the list and the empty tip. Refresh, the filter
 * toggle and a successful post reset paging and clear the list before refetching. A row's reply
 * request reaches `handler`, which stores `mCmmId` so the next post becomes a reply; scrolling or
 * a successful post clears it.
 */
package com.velnorel.win9008.activity.portfolio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MoreCommentAdapter;
import com.velnorel.win9008.adapter.PortfoCommentAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.CommentDao;
import com.velnorel.win9008.entity.MoreCommPage;
import com.velnorel.win9008.entity.MoreComment;
import com.velnorel.win9008.entity.PortfoComment;
import com.velnorel.win9008.entity.PortfoCommentExample;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as its own click listener and as the rebound list's refresh, load-more and scroll
 * listener, so every user action routes back into the methods below.
 */
public class PortfoCommentActivity extends BaseFragmentActivity implements
		View.OnClickListener, UIReboundListView.OnLoadMoreListener,
		UIReboundListView.OnRefreshListener,
		UIReboundListView.ListViewOnScrollListener {

	private ImageView leftIcon;
	private UIReboundListView mList;
	private Context mContext;
	private TextView rightTxt;
	/**
	 * Next page of the plan feed: starts at 1, is replaced by the server's nextPage after each
	 * response, and is set back to 1 on refresh, on the filter toggle and after a post.
	 */
	private int page = 1;
	private PortfoCommentAdapter mAdapter;
	private List<PortfoComment> mPortfoList;
	private RelativeLayout bottomLayout;
	private EditText pushEdit;
	private TextView pushBtn;
	private ProgressBar loadingProgressBar;
	/**
	 * Normalised in onCreate to either "PortfoDetails" or "PersonalPage".
	 */
	private String type;
	private String plnId;
	private String accId;
	/**
	 * Next page of the personal feed, sent as pageNo with a fixed page size of 10.
	 */
	private int curPage = 1;
	/**
	 * Total page count from whichever feed answered last; both callbacks write it.
	 */
	private int totalPage;
	private List<Comment> mCommentList;
	private MoreCommentAdapter moreCommentAdapter;
	private View dataTip;
	/**
	 * 1 makes the plan feed request funderOnly=1 and hides the post bar; 0 requests all comments
	 * and shows it.
	 */
	private int statesLook = 0;
	/**
	 * Comment being replied to; null means the next post is top-level.
	 */
	private String mCmmId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_comment);
		mContext = this;
		type = this.getIntent().getStringExtra("type");
		// For example, "PersonalPageActivity" becomes "PersonalPage", while a null or any other
		// extra falls back to "PortfoDetails".
		if (type != null && type.equals("PortfoDetailsActivity")) {
			type = "PortfoDetails";
		} else if (type != null && type.equals("PersonalPageActivity")) {
			type = "PersonalPage";
		} else {
			type = "PortfoDetails";
		}
		// plnId is read before the branch, so it is also set in PersonalPage mode when the caller
		// sent SecSymbol. Each mode creates only its own list and leaves the other null, which is
		// why later code null-checks the lists.
		plnId = (String) this.getIntent().getSerializableExtra("SecSymbol");
		if (!type.equals("PersonalPage")) {
			plnId = (String) this.getIntent().getSerializableExtra("SecSymbol");
			mPortfoList = new ArrayList<PortfoComment>();
		} else {
			accId = this.getIntent().getStringExtra("accId");
			mCommentList = new ArrayList<Comment>();
		}
		// initViews must run after the list is created, because the adapter is built around that
		// same list reference and later callbacks mutate it in place.
		initViews();
		initEvents();
		registerBoradcastReceiver();
		// Overrides the visibility set at the end of initViews; the first fetch callback decides
		// whether the list or dataTip shows.
		mList.setVisibility(View.GONE);
		loadingProgressBar.setVisibility(View.VISIBLE);
		// Which feed is fetched depends on whether plnId is present, not on type.
		if (plnId != null) {
			getPorlifComment(plnId);
		} else {
			getPersonComments();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// pushPorfolComment disables the button until its callback runs, so it is re-enabled
		// whenever the screen comes back.
		pushBtn.setClickable(true);
		pushBtn.setEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Both counters and the matching list are reset, so the callback's addAll starts from page
		// 1 instead of appending duplicates after the old rows.
		page = 1;
		curPage = 1;
		if (!type.equals("PersonalPage") && plnId != null) {
			if (mPortfoList != null) {
				mPortfoList.clear();
			}
			getPorlifComment(plnId);
		} else {
			if (mCommentList != null) {
				mCommentList.clear();
			}
			getPersonComments();
		}
		// Called right after the request starts, not in its callback; the progress bar is what
		// shows the pending fetch.
		mList.onRefreshComplete();
	}

	@Override
	public void onLoadMore() {
		// The plan feed fetches the stored `page`, and its callback turns load-more off. The
		// personal feed fetches while curPage <= totalPage; with totalPage 3 and curPage 3 it
		// fetches once more and disables load-more before the response arrives.
		if (!type.equals("PersonalPage") && plnId != null) {
			getPorlifComment(plnId);
		} else {
			if (curPage <= totalPage) {
				getPersonComments();
				if (curPage == totalPage) {
					mList.setCanLoadMore(false);
				}
			}

		}
		mList.onLoadMoreComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.win_right_txt:
			// Toggling needs a plan id. It flips statesLook, swaps the label and the post bar,
			// then clears the list and resets `page` so the refetch shows only the chosen filter.
			if (!TextUtils.isEmpty(plnId)) {
				if (statesLook == 1) {
					statesLook = 0;
					rightTxt.setText(mContext.getResources().getString(
							R.string.comment_text2));
					bottomLayout.setVisibility(View.VISIBLE);
				} else {
					statesLook = 1;
					rightTxt.setText(mContext.getResources().getString(
							R.string.comment_text3));
					bottomLayout.setVisibility(View.GONE);
				}
				if (mPortfoList != null) {
					mPortfoList.clear();
				}
				page = 1;
				getPorlifComment(plnId);
			} else {
				Toast.makeText(mContext, "抱歉，信息不全，无法查看",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.push:
			// The text is trimmed, so whitespace-only input counts as empty. mCmmId turns the post
			// into a reply when a comment was chosen.
			String editText = pushEdit.getText().toString().trim();
			if ("".equals(editText)) {
				Toast.makeText(mContext, "发表内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				pushPorfolComment(plnId, editText, mCmmId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		leftIcon = (ImageView) this.findViewById(R.id.win_left_icon);
		bottomLayout = (RelativeLayout) this.findViewById(R.id.bottom_layout);
		rightTxt = (TextView) this.findViewById(R.id.win_right_txt);
		loadingProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
		mList = (UIReboundListView) findViewById(R.id.comment_listview);
		pushEdit = (EditText) findViewById(R.id.edit_push);
		pushBtn = (TextView) findViewById(R.id.push);
		dataTip = (TextView) findViewById(R.id.data_tip);
		// Because type is always one of two values, the post bar shows only in PortfoDetails mode.
		if (type != null && type.equals("PortfoDetails")) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
		if (type != null && !type.equals("PersonalPage")) {
			// Only the plan adapter receives `handler`, so only its rows can start a reply.
			mAdapter = new PortfoCommentAdapter(mContext, mPortfoList, handler);
			mList.setAdapter(mAdapter);
		} else {
			moreCommentAdapter = new MoreCommentAdapter(mContext, mCommentList);
			mList.setAdapter(moreCommentAdapter);
		}

		if (!type.equals("PersonalPage")) {
			rightTxt.setVisibility(View.VISIBLE);
		} else {
			rightTxt.setVisibility(View.GONE);
		}
		// The default hint is sized 13 dip over its whole length; the handler, a successful post
		// and onScrollStateChanged rebuild the hint the same way.
		SpannableString ss = new SpannableString(mContext.getResources()
				.getString(R.string.comment_text4));// 底部提示框文字
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);// 设置字体大小
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pushEdit.setHint(new SpannedString(ss));

		mList.setVisibility(View.VISIBLE);
		dataTip.setVisibility(View.GONE);

	}

	@Override
	protected void initEvents() {
		rightTxt.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		pushBtn.setOnClickListener(this);

		mList.setCanLoadMore(true);
		mList.setListViewOnScrollListener(this);
		mList.setCanRefresh(true);
		mList.setOnLoadListener(this);
		mList.setOnRefreshListener(this);

	}

	/**
	 * Created without a Looper, so it binds to the thread that builds this activity and runs on
	 * that thread. Message 42 carries a PortfoComment under "comment". The handler focuses the
	 * input, toggles the keyboard, sets the hint to a reply prefix plus the author's display name,
	 * and stores the comment id for pushPorfolComment.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 42: {

				PortfoComment portfoComment = (PortfoComment) msg.getData()
						.getSerializable("comment");
				pushEdit.requestFocus();
				// 得到InputMethodManager的实例
				InputMethodManager imm = (InputMethodManager) pushEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so it opens when it is currently
				// hidden.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				SpannableString ss = new SpannableString("回复"
						+ portfoComment.getAccDisplayName());// 底部提示框文字

				mCmmId = portfoComment.getCmmId();// 回复时要使用的评论ID
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);// 设置字体大小
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				pushEdit.setHint(new SpannedString(ss));
			}
				break;
			}
		};
	};

	/**
	 * Registered in onCreate and paired with unregisterBoradcastReceiver in onDestroy.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 注销广播
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("refreshOrderListReceiverAction"))
				;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBoradcastReceiver();
	}

	/**
	 * Sends accId, curPage and a page size of 10.
	 */
	private void getPersonComments() {
		loadingProgressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("accId", accId));
		requestparms.add(new BasicNameValuePair("pageNo", curPage + ""));
		requestparms.add(new BasicNameValuePair("pageSize", "10"));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object object, String errorMessage) {
				if (object != null) {
					MoreComment moreComment = (MoreComment) object;
					if (moreComment.getObject() != null) {
						MoreCommPage moreCommPage = moreComment.getObject();
						// curPage takes the server's nextPage, so the next load-more asks for the
						// following page.
						curPage = moreCommPage.getNextPage();
						totalPage = moreCommPage.getTotalPages();
						// A single-page result turns off both manual and automatic load-more.
						if (totalPage == 1) {
							mList.setCanLoadMore(false);
							mList.setAutoLoadMore(false);
						}
						if (moreCommPage.getResult() != null
								&& moreCommPage.getResult().size() > 0) {
							mCommentList.addAll(moreCommPage.getResult());
							moreCommentAdapter.setData(mCommentList);
						}
					}
					// Whatever the result, a non-empty accumulated list shows the list and an
					// empty one shows dataTip.
					if (mCommentList != null && mCommentList.size() > 0) {
						mList.setVisibility(View.VISIBLE);
						dataTip.setVisibility(View.GONE);
					} else {
						dataTip.setVisibility(View.VISIBLE);
						mList.setVisibility(View.GONE);
					}
				} else {
					// With no result object, a toast appears only when the error message is not
					// empty; the spinner is hidden in both cases.
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				}
				loadingProgressBar.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getPersonCommPage(mContext,
				requestparms, dataCallBackListener);
	}

	/*
	 * 发表评论或回复评论
	 */
	private void pushPorfolComment(String plnId, String editTxt,
			String cmmId) {
		// The button stays disabled while the request is in flight, so a second tap cannot send
		// the same text again.
		pushBtn.setClickable(false);
		pushBtn.setEnabled(false);
		loadingProgressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		requestparms.add(new BasicNameValuePair("cmmContent", editTxt));
		// cmmIdReplyTo is added only when a reply target is set; without it the post is top-level.
		if (cmmId != null && !TextUtils.isEmpty(cmmId)) {
			requestparms.add(new BasicNameValuePair("cmmIdReplyTo", cmmId + ""));
		}
		requestparms.add(new BasicNameValuePair("cmmSourceDeviceType",
				"ANDROID"));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener pushPorfolCommentListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object object, String error) {
				pushBtn.setClickable(true);
				pushBtn.setEnabled(true);
				if (object != null)// object != null成功
				{
					CommentDao commentDao = (CommentDao) object;
					// errorCode 0 means success: the filter goes back to all comments, the reply
					// target and hint are reset, and only in plan mode (mPortfoList present) the
					// list is cleared and refetched from page 1.
					if (object != null && commentDao.getErrorCode() == 0) {
						statesLook = 0;
						rightTxt.setText(mContext.getResources().getString(
								R.string.comment_text2));
						mCmmId = null;
						SpannableString ss = new SpannableString(mContext
								.getResources().getString(
										R.string.comment_text4));
						AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);// 设置字体大小
						ss.setSpan(ass, 0, ss.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						pushEdit.setHint(new SpannedString(ss));
						page = 1;

						if (mPortfoList != null) {
							mPortfoList.clear();
							getPorlifComment(PortfoCommentActivity.this.plnId + "");
						}
						pushEdit.setText("");
						// isActive() with no argument reports whether any view is using the input
						// method; in that case the keyboard is hidden from the input's window.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						boolean isOpen = imm.isActive();
						if (isOpen) {
							imm.hideSoftInputFromWindow(
									pushEdit.getWindowToken(), 0);

						}
						// Jumps to the top, where the refetched first page starts.
						mList.setSelection(0);
						Toast.makeText(mContext, "发表评论成功 ",
								Toast.LENGTH_SHORT).show();
					} else if (error != null && !TextUtils.isEmpty(error)) {
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT)
								.show();

					} else {
						Toast.makeText(mContext, "抱歉，发表评论失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "抱歉，发表评论失败",
							Toast.LENGTH_SHORT).show();
				}
				loadingProgressBar.setVisibility(View.GONE);
			}

		};
		AsyncTaskMethodUtil.getInstances(mContext).pushPorfolComment(mContext,
				requestparms, pushPorfolCommentListener);
	}

	/**
	 * Sends plnId, `page` and funderOnly as "1" or "0" from statesLook; no page size is sent.
	 */
	private void getPorlifComment(String plnId) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		requestparms.add(new BasicNameValuePair("pageNo", page + ""));
		requestparms.add(new BasicNameValuePair("funderOnly", (statesLook == 1 ? 1
				: 0) + ""));

		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object object, String error) {
				if (object != null) {
					PortfoCommentExample portfoCommentExample = (PortfoCommentExample) object;
					// page takes the server's nextPage, while the response's pageNo is compared
					// with totalPages below.
					page = portfoCommentExample.getObject().getNextPage();
					int curpage = portfoCommentExample.getObject().getPageNo();
					totalPage = portfoCommentExample.getObject()
							.getTotalPages();
					// For example, pageNo 2 of 2 disables load-more and pageNo 1 of 2 enables it
					// again.
					if (curpage == totalPage) {
						mList.setCanLoadMore(false);
					} else {
						mList.setCanLoadMore(true);
					}
					// Results are appended to the list the adapter already holds, and setData
					// passes that list back to the adapter.
					mPortfoList
							.addAll(portfoCommentExample.getObject().getResult());
					mAdapter.setData(mPortfoList);
					if (mPortfoList != null && mPortfoList.size() > 0) {
						mList.setVisibility(View.VISIBLE);
						dataTip.setVisibility(View.GONE);
					} else {
						dataTip.setVisibility(View.VISIBLE);
						mList.setVisibility(View.GONE);
					}
				}
				// Runs whether or not a result came back; unlike the other fetch, this callback
				// shows no error toast.
				loadingProgressBar.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getPorlifComment(mContext,
				requestparms, dataCallBackListener);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Every scroll state change discards the draft and the reply target, restores the default hint
	 * and hides the keyboard, so a reply started on one row does not survive scrolling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		pushEdit.setText("");
		mCmmId = null;
		SpannableString ss = new SpannableString(mContext.getResources()
				.getString(R.string.comment_text4));// 底部提示框文字
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);// 设置字体大小
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pushEdit.setHint(new SpannedString(ss));

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(pushEdit.getWindowToken(), 0);
		}
	}
}
