/*
 * Shows a pull-to-refresh list of comments for either a stock or a news item, and lets the user
 * post a comment or a reply. onCreate reads the intent extras and picks a mode: a non-empty
 * secSymbol selects stock mode (flag 0), otherwise newsId selects news mode (flag 1). Each fetch
 * callback appends one page to mCommentList, takes the next page number from the response and
 * switches between the list and the empty-data tip. Pulling down clears the list and restarts at
 * page 1; pulling up loads the next page only while hasNext is true. Posting sends the text plus
 * an optional reply target (mCmmId), which the adapter sets through the handler; a successful post
 * reloads from page 1.
 */
package com.velnorel.win9008.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.CommentNewAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.CommentDao;
import com.velnorel.win9008.entity.CommentListEntiy;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 股票观点更多
 */
public class MessageStockCommentActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Holds the activity itself; used for resources, toasts, receiver registration and
	 * AsyncTaskMethodUtil.
	 */
	private Context mContext;
	private PullToRefreshListView mList;
	/**
	 * Collects every loaded page. The adapter is built on this same list and setData is called
	 * after each append. It is cleared on pull-down and after a successful post.
	 */
	private List<Comment> mCommentList;
	private CommentNewAdapter mAdapter;
	/**
	 * When non-null and non-empty, selects stock mode; otherwise newsId is used. Every fetch, post
	 * and refresh branches on this same test.
	 */
	private String secSymbol;
	private String secName;
	private TextView pushBtn;
	/**
	 * Id of the comment being replied to; null means a top-level comment. It is set by handler
	 * message 42 and cleared when the scroll state changes or after a successful post.
	 */
	private String mCmmId;
	private EditText pushEdit;
	private TextView dataTip;
	private ImageView leftIcon;
	private ProgressBar loadingProgressBar;
	/**
	 * Next page to request. It is replaced by the response's nextPage after each non-empty page
	 * and reset to 1 before reloading. Example: page 1 loads and the response reports nextPage 2,
	 * so the next pull-up sends pageNo=2.
	 */
	private int page = 1;
	/**
	 * Taken from the last non-empty response; onPullUpToRefresh fetches only while it is true.
	 */
	protected Boolean hasNext = true;
	/**
	 * 0 for stock mode, 1 for news mode. It is passed to the adapter and decides whether
	 * pushComment hands secSymbol to the request helper.
	 */
	private int flag = 0;
	private int totalPage;
	/**
	 * Message code the adapter sends to delete the item whose position is in arg1.
	 */
	public static final int DEL = 0x01;
	protected Integer totalCount = 0;
	/**
	 * Defaults to 0 when the intent carries no newsId.
	 */
	private int newsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_msg_comment);
		mContext = this;
		secSymbol = getIntent().getStringExtra("secSymbol");
		secName = getIntent().getStringExtra("secName");
		newsId = getIntent().getIntExtra("newsId", 0);
		registerBoradcastReceiver();
		mCommentList = new ArrayList<Comment>();

		initViews();

		initEvents();
		// The progress bar is shown only here in stock mode; news mode starts loading without it.
		if (secSymbol != null && !TextUtils.isEmpty(secSymbol)) {
			flag = 0;
			loadingProgressBar.setVisibility(View.VISIBLE);
			getCommentInfo(secSymbol);
		} else {
			flag = 1;
			getCommentInfoNews(newsId);
		}

		// The adapter receives the handler so that it can post delete and reply messages back to
		// this activity.
		mAdapter = new CommentNewAdapter(mContext, mCommentList, handler, flag);
		mList.setAdapter(mAdapter);
		mList.setVisibility(View.VISIBLE);
		dataTip.setVisibility(View.GONE);

		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state abandons a pending reply: it clears the text and
				// mCmmId, restores the default 13 dp hint and hides the keyboard.
				pushEdit.setText("");
				mCmmId = null;
				SpannableString ss = new SpannableString(mContext
						.getResources().getString(R.string.comment_text4));
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				ss.setSpan(ass, 0, ss.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				pushEdit.setHint(new SpannedString(ss));
				InputMethodManager imm = (InputMethodManager) MessageStockCommentActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean isOpen = imm.isActive();
				if (isOpen) {
					imm.hideSoftInputFromWindow(pushEdit.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// 刷新、加载监听
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A refresh restarts from the first page, so old items are dropped before the
				// reload appends new ones.
				page = 1;
				if (mCommentList != null) {
					mCommentList.clear();
				}
				if (secSymbol != null && !TextUtils.isEmpty(secSymbol)) {

					getCommentInfo(secSymbol);
				} else {
					getCommentInfoNews(newsId);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (hasNext) {
					if (secSymbol != null && !TextUtils.isEmpty(secSymbol)) {
						getCommentInfo(secSymbol);
					} else {
						getCommentInfoNews(newsId);
					}

				} else {

					// With no next page, the refresh state is still ended, after 500 ms, so that
					// the pull-up indicator does not stay open; the user also gets a toast.
					mList.postDelayed(new Runnable() {
						@Override
						public void run() {
							mList.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT)
									.show();
						}
					}, 500);
				}
			}
		});
	}

	/**
	 * 获取资讯评论
	 * 
	 * @param newsId
	 */
	private void getCommentInfoNews(int newsId) {
		// Requests one page of news comments using newsId and the current page.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("nwsId", newsId + ""));
		requestparms.add(new BasicNameValuePair("pageNo", page + ""));
		AsyncTaskMethodUtil.getInstances(mContext).getInfoCommentListNew(
				mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// Called first on every response so that the pull indicator always closes,
						// whatever the outcome.
						mList.onRefreshComplete();
						CommentListEntiy commentListEntiy = (CommentListEntiy) result;
						if (commentListEntiy == null) {
							Toast.makeText(mContext, "抱歉，数据评论失败", Toast.LENGTH_SHORT).show();
						} else {
							// Only a non-empty page advances the paging state. An empty page with
							// an empty errorMessage counts as "no comments"; every other case
							// counts as a failure.
							if (commentListEntiy != null
									&& commentListEntiy.getObject() != null
									&& commentListEntiy.getObject().getResult() != null
									&& commentListEntiy.getObject().getResult()
											.size() > 0) {
								page = commentListEntiy.getObject()
										.getNextPage();
								totalCount = commentListEntiy.getObject()
										.getTotalCount();
								hasNext = commentListEntiy.getObject()
										.getHasNext();
								totalPage = commentListEntiy.getObject()
										.getTotalPages();
								// 保存评论列表
								mCommentList.addAll(commentListEntiy.getObject()
										.getResult());
								mAdapter.setData(mCommentList);
							} else {
								if (commentListEntiy.getObject() != null
										&& commentListEntiy.getObject().getResult() != null
										&& commentListEntiy.getObject().getResult()
												.size() == 0
										&& "".equals(errorMessage)) {
									Toast.makeText(mContext, "没有评论", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "抱歉，数据评论失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
							// Visibility depends on the accumulated list, not on this page. An
							// empty page 2 keeps the list visible because the page-1 items remain.
							if (mCommentList != null && mCommentList.size() > 0) {
								mList.setVisibility(View.VISIBLE);
								dataTip.setVisibility(View.GONE);
							} else {
								dataTip.setVisibility(View.VISIBLE);
								mList.setVisibility(View.GONE);
							}
							loadingProgressBar.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the send button, which pushComment disables while a post is in progress.
		pushBtn.setClickable(true);
		pushBtn.setEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.push:
			// Text is trimmed first, so input made only of whitespace is rejected as empty.
			String editText = pushEdit.getText().toString().trim();
			if ("".equals(editText)) {
				Toast.makeText(mContext, "发表内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				pushComment(editText, mCmmId);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化视图.
	 */
	@Override
	protected void initViews() {
		leftIcon = (ImageView) findViewById(R.id.win_left_icon);
		TextView winTitle = (TextView) findViewById(R.id.win_title);
		winTitle.setText(mContext.getResources().getString(
				R.string.stock_detail_comment));
		loadingProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
		mList = (PullToRefreshListView) findViewById(R.id.comment_listview);
		pushEdit = (EditText) findViewById(R.id.edit_push);
		pushBtn = (TextView) findViewById(R.id.push);
		dataTip = (TextView) findViewById(R.id.data_tip);
		// Builds the default hint with a 13 dp size span. The same construction is repeated after
		// scrolling and after a successful post.
		SpannableString ss = new SpannableString(mContext.getResources()
				.getString(R.string.comment_text4));
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pushEdit.setHint(new SpannedString(ss));
	}

	@Override
	protected void initEvents() {
		leftIcon.setOnClickListener(this);
		pushBtn.setOnClickListener(this);
	}

	/**
	 * 注册刷新广播.
	 */
	private void registerBoradcastReceiver() {
		// Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 卸载刷新广播
	 */
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * 监听广播的内部类.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refreshOrderListReceiverAction")) {
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBoradcastReceiver();
	}

	private void pushComment(String editText, String cmmId) {
		// The button stays disabled and the progress bar visible until the callback runs, which
		// blocks double submission.
		pushBtn.setClickable(false);
		pushBtn.setEnabled(false);
		loadingProgressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// The post targets the stock symbol or the news id, using the same mode test as fetching.
		if (secSymbol != null && !TextUtils.isEmpty(secSymbol)) {
			requestparms.add(new BasicNameValuePair("secSymbol", secSymbol + ""));
		} else { // 资讯评论
			requestparms.add(new BasicNameValuePair("nwsId", newsId + ""));
		}
		requestparms.add(new BasicNameValuePair("cmmContent", editText));
		requestparms.add(new BasicNameValuePair("cmmSourceDeviceType", "ANDROID"));
		// cmmIdReplyTo is added only when a reply target was chosen through handler message 42.
		if (cmmId != null && !TextUtils.isEmpty(cmmId)) {

			requestparms
					.add(new BasicNameValuePair("cmmIdReplyTo", cmmId + ""));
		}

		// Only stock mode passes the symbol to the helper; news mode passes null.
		AsyncTaskMethodUtil.getInstances(mContext).pushComment(flag == 0 ? secSymbol : null,
				mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						// The button is re-enabled and the progress bar hidden on every outcome,
						// including failure.
						pushBtn.setClickable(true);
						pushBtn.setEnabled(true);
						loadingProgressBar.setVisibility(View.GONE);
						if (result!= null) {
							CommentDao commentDao = (CommentDao) result;
							if (result != null
									&& commentDao.getErrorCode().intValue() == 0) {
								mCmmId = null;
								SpannableString ss = new SpannableString(
										mContext.getResources().getString(
												R.string.comment_text4));
								AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,
										true);
								ss.setSpan(ass, 0, ss.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								pushEdit.setHint(new SpannedString(ss));
							
								page = 1;
								if (mCommentList != null) {
									mCommentList.clear();
									if (secSymbol != null && !TextUtils.isEmpty(secSymbol)) {
										getCommentInfo(secSymbol);
									} else {
										getCommentInfoNews(newsId);
									}
								}
								pushEdit.setText("");
								InputMethodManager imm = (InputMethodManager) MessageStockCommentActivity.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								boolean isOpen = imm.isActive();
								if (isOpen) {
									imm.hideSoftInputFromWindow(
											pushEdit.getWindowToken(), 0);
								}
								Toast.makeText(mContext, "发表评论成功 ",Toast.LENGTH_SHORT).show();
							} else {
								// A non-empty server error message is preferred over the generic
								// failure toast.
								if(errorMessage!=null&&!TextUtils.isEmpty(errorMessage)){
									Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(mContext, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
								}
							}
						}else{
							Toast.makeText(mContext, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	/**
	 * 获取股票评论
	 * 
	 * @param secSymbol
	 */
	private void getCommentInfo(String secSymbol) {
		// Requests one page of stock comments. Unlike the news path, it does not store totalCount,
		// and it hides the progress bar even when result is null.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("secSymbol", secSymbol + ""));
		requestparms.add(new BasicNameValuePair("pageNo", page + ""));
		AsyncTaskMethodUtil.getInstances(mContext).getCommentList(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {
						mList.onRefreshComplete();
						if (result != null) {
							CommentListEntiy commentListEntiy = (CommentListEntiy) result;
							if (commentListEntiy != null
									&& commentListEntiy.getObject() != null
									&& commentListEntiy.getObject().getResult() != null
									&& commentListEntiy.getObject().getResult()
											.size() > 0) {
								// The paging state is advanced only when the page has at least one
								// comment, so a failed load leaves page and hasNext unchanged for
								// a retry.
								page = commentListEntiy.getObject()
										.getNextPage();
								hasNext = commentListEntiy.getObject()
										.getHasNext();
								totalPage = commentListEntiy.getObject()
										.getTotalPages();
								// 保存评论列表
								mCommentList.addAll(commentListEntiy.getObject()
										.getResult());
								mAdapter.setData(mCommentList);
							} else {
								if (commentListEntiy.getObject() != null
										&& commentListEntiy.getObject().getResult() != null
										&& commentListEntiy.getObject().getResult()
												.size() == 0
										&& "".equals(errorMessage)) {
									Toast.makeText(mContext, "没有评论", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "抱歉，数据评论失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
							if (mCommentList != null && mCommentList.size() > 0) {
								mList.setVisibility(View.VISIBLE);
								dataTip.setVisibility(View.GONE);
							} else {
								dataTip.setVisibility(View.VISIBLE);
								mList.setVisibility(View.GONE);
							}
						}
						loadingProgressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Receives messages that the adapter sends through the handler passed to it in onCreate.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEL:
				// Removes by position arg1. If the list becomes empty, the list view is swapped
				// for the no-opinions tip instead of refreshing the adapter.
				mCommentList.remove(msg.arg1);
				if (mCommentList != null && mCommentList.size() > 0) {
					mAdapter.setData(mCommentList);
				} else {
					mList.setVisibility(View.GONE);
					dataTip.setVisibility(View.VISIBLE);
					dataTip.setText("暂无观点");
				}
				break;
			// Message 42 carries a Comment under the "comment" key. It focuses the input, toggles
			// the keyboard, changes the hint to name the author and stores that comment's id so
			// the next post is sent as a reply.
			case 42:
				// 回复某条评论
				Comment comment = (Comment) msg.getData().getSerializable(
						"comment");
				pushEdit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) pushEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				SpannableString ss = new SpannableString("回复"
						+ comment.getAccDisplayName());
				mCmmId = comment.getCmmId();
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				ss.setSpan(ass, 0, ss.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				pushEdit.setHint(new SpannedString(ss));
				break;
			default:
				break;
			}
		}
	};
}
