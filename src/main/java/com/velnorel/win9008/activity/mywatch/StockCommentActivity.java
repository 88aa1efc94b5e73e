/*
 * Shows the comments for one stock, taken from the "secSymbol" and "secName" extras, and lets the
 * user post a new comment or a reply. getCommentInfo pages through the list from the server, and
 * the refresh and load-more callbacks of UIReboundListView drive it. CommentAdapter gets the
 * handler, and the handler's message 42 turns the input box into a reply to one comment by setting
 * mCmmId. pushComment sends the text, plus cmmIdReplyTo when mCmmId is set. On success it resets
 * paging and reloads from page 1, and mLoadGeneration drops list responses that were still in
 * flight.
 */
package com.velnorel.win9008.activity.mywatch;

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
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.CommentAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.CommentDao;
import com.velnorel.win9008.entity.CommentListEntiy;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个股评论 活动类 
 * 备注：用于评论列表的显示 、刷新、加载更多 
 */
public class StockCommentActivity extends BaseFragmentActivity implements View.OnClickListener,
		UIReboundListView.OnLoadMoreListener, UIReboundListView.OnRefreshListener,
		UIReboundListView.ListViewOnScrollListener {
	
	/** 上下文对象 . */
	private Context mContext;

	/** 评论ListView */
	private UIReboundListView mList;

	/** 发表按钮*/
	private TextView pushBtn;

	/** 输入框 */
	private EditText pushEdit;

	/** 评论信息集合 */
	private List<Comment> mCommentList;

	/** 评论Adapter */
	private CommentAdapter mAdapter;

	/** 数据加载时候的，进度条. */
	private ProgressBar loadingProgressBar;

	/** 无数据提示 */
	private TextView dataTip;

	/** 分页请求需要用 */
	private int page = 1;

	/** 股票代码。 */
	private String secSymbol;

	/** 股票名称。 */
	private String secName;

	/**
	 * ID of the comment being replied to. The handler sets it, pushComment sends it as
	 * cmmIdReplyTo, and a successful post or any scroll-state change clears it back to null.
	 */
	private String mCmmId;

	/** 总页数。 */
	private int totalPage;

	/** 返回按钮 */
	private ImageView leftIcon;

	/** Incremented on refresh and after a post; list responses from an earlier generation are ignored. */
	private int mLoadGeneration;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_comment);
		mContext = StockCommentActivity.this;

		secSymbol = getIntent().getStringExtra("secSymbol");
		secName = getIntent().getStringExtra("secName");

		registerBoradcastReceiver();
		mCommentList = new ArrayList<Comment>();
		initViews();
		initEvents();

		// Without a symbol no request is made, so the list stays empty and the progress bar is
		// never shown.
		if (secSymbol != null && !TextUtils.isEmpty(secSymbol)) {
			loadingProgressBar.setVisibility(View.VISIBLE);
			getCommentInfo(secSymbol);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// pushComment disables the button until its callback runs, and resuming always re-enables
		// it.
		pushBtn.setClickable(true);
		pushBtn.setEnabled(true);		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/** 刷新评论事件。 */
	public void onRefresh() {
		// Clearing the shared list and restarting at page 1 before the request makes the reply
		// rebuild the list from scratch. The generation bump makes any pending load-more reply be
		// ignored instead of appended.
		if (mCommentList != null && secSymbol != null && !TextUtils.isEmpty(secSymbol)) {
			mCommentList.clear();
			page = 1;
			mLoadGeneration++;
			getCommentInfo(secSymbol);
			// The refresh indicator is closed as soon as the request is issued, not when the data
			// arrives.
			mList.onRefreshComplete();
		}
	}

	/** 加载更多。 */
	public void onLoadMore() {
		// Load-more keeps the generation and the list, so the reply is appended, using the page
		// number that the previous response stored.
		if (secSymbol != null && !TextUtils.isEmpty(secSymbol)) {
			getCommentInfo(secSymbol);
			mList.onLoadMoreComplete();
		}
	}

	/**点击事件集合*/
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.push:// 发表
			String editText = pushEdit.getText().toString().trim();
			// Text is trimmed first, so input made only of whitespace is also rejected.
			if ("".equals(editText)) {
				Toast.makeText(mContext, "发表内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// With mCmmId null the post becomes a top-level comment rather than a reply.
				pushComment(editText, mCmmId);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void initViews() {
		leftIcon=(ImageView) findViewById(R.id.win_left_icon);
		
		TextView winTitle=(TextView) findViewById(R.id.win_title);
		winTitle.setText(mContext.getResources().getString(R.string.stock_detail_comment));

		loadingProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
		mList = (UIReboundListView) findViewById(R.id.comment_listview);
		pushEdit = (EditText) findViewById(R.id.edit_push);
		pushBtn = (TextView) findViewById(R.id.push);
		
		dataTip = (TextView) findViewById(R.id.data_tip);

		SpannableString ss = new SpannableString(mContext.getResources().getString(R.string.comment_text4));
		// Sizes the whole hint at 13 density-independent pixels. The same span is rebuilt wherever
		// the hint is reset.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pushEdit.setHint(new SpannedString(ss));

		// The adapter is built over mCommentList itself, which the load paths clear and append to.
		// It also gets the handler that receives reply requests.
		mAdapter = new CommentAdapter(mContext, mCommentList, secSymbol, secName, handler);
		mList.setAdapter(mAdapter);
		mList.setVisibility(View.VISIBLE);
		dataTip.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		leftIcon.setOnClickListener(this);
		pushBtn.setOnClickListener(this);
		
		// Both gestures start enabled, and getCommentInfo later switches load-more off on the last
		// page.
		mList.setCanLoadMore(true);
		mList.setListViewOnScrollListener(this);
		mList.setCanRefresh(true);
		mList.setOnLoadListener(this);
		mList.setOnRefreshListener(this);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refreshOrderListReceiverAction")) {

			}
		}
	};

	/** 注册广播事件。 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/** 卸载广播事件。 */
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBoradcastReceiver();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 42: // 回复评论
				// The message must carry a Serializable Comment under "comment". Its display name
				// goes into the hint and its cmmId becomes the reply target.
				Comment comment = (Comment) msg.getData().getSerializable("comment");
				pushEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) pushEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);// 打开软键盘
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				SpannableString ss = new SpannableString("回复" + comment.getAccDisplayName());
				mCmmId = comment.getCmmId();
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				pushEdit.setHint(new SpannedString(ss));
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * 发送评论.
	 * @param commentContent 输入内容。
	 * @param parms 被回复评论的ID。
	 */
	private void pushComment(String commentContent, final String parms) {
		// The button is disabled so a second tap can't send the same text while the request is
		// pending. The callback re-enables it on every outcome.
		pushBtn.setClickable(false);
		pushBtn.setEnabled(false);

		loadingProgressBar.setVisibility(View.VISIBLE);

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("secSymbol", secSymbol + ""));
		requestparms.add(new BasicNameValuePair("cmmContent", commentContent));
		requestparms.add(new BasicNameValuePair("cmmSourceDeviceType", "ANDROID"));

		// The reply field is added only for a non-empty target, so the server sees a plain comment
		// otherwise.
		if (parms != null && !TextUtils.isEmpty(parms)) {
			requestparms.add(new BasicNameValuePair("cmmIdReplyTo", parms + ""));
		}

		AsyncTaskMethodUtil.getInstances(mContext).pushComment(secSymbol, mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			public void dataCallBack(Object result, String errorMessage) {
				pushBtn.setClickable(true);
				pushBtn.setEnabled(true);
				loadingProgressBar.setVisibility(View.GONE);
				if (result != null) {
					CommentDao commentDao = (CommentDao) result;
					// An error code of 0 counts as success. The code then drops the reply target,
					// restores the default hint, and restarts paging at 1 with a new generation so
					// older list replies are discarded. After that it reloads, then clears the
					// input and hides the keyboard.
					if (result != null && commentDao.getErrorCode().intValue() == 0) {
						mCmmId = null;
						SpannableString ss = new SpannableString(mContext.getResources().getString(R.string.comment_text4));
						AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
						ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						pushEdit.setHint(new SpannedString(ss));
						page = 1; 
						mLoadGeneration++;
						if (mCommentList != null) {
							mCommentList.clear();
							getCommentInfo(secSymbol);
						}
						pushEdit.setText("");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						boolean isOpen = imm.isActive();
						if (isOpen) {
							imm.hideSoftInputFromWindow(pushEdit.getWindowToken(), 0);
						}
						mList.setSelection(0);
						Toast.makeText(mContext, "发表评论成功 ", Toast.LENGTH_SHORT).show();
					} else {
						// A non-empty message from the callback is shown. Otherwise, like a null
						// result, it falls back to a generic failure toast.
						if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
							Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(mContext, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private void getCommentInfo(String secSymbol) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("secSymbol", secSymbol + ""));
		requestparms.add(new BasicNameValuePair("pageNo", page + ""));
		// Captures the generation in effect when the request starts, so the callback can tell
		// whether a refresh or post happened meanwhile.
		final int generation = mLoadGeneration;

		AsyncTaskMethodUtil.getInstances(mContext).getCommentList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			public void dataCallBack(Object result, String errorMessage) {
				// A stale reply returns before touching the list or the progress bar. The newer
				// request will hide the bar.
				if (generation != mLoadGeneration) {
					return;
				}
				if (result != null) {
					CommentListEntiy commentListEntiy = (CommentListEntiy) result;
					if (commentListEntiy != null && commentListEntiy.getObject() != null
							&& commentListEntiy.getObject().getResult() != null
							&& commentListEntiy.getObject().getResult().size() > 0) {
						// The next request uses the server's nextPage. If the reply has pageNo 2,
						// totalPages 3 and nextPage 3, the next load asks for page 3 and load-more
						// stays on. At pageNo 3 it is turned off.
						page = commentListEntiy.getObject().getNextPage();
						int curpage = commentListEntiy.getObject().getPageNo();
						totalPage = commentListEntiy.getObject().getTotalPages();
						if (curpage == totalPage) {
							mList.setCanLoadMore(false);
						} else {
							mList.setCanLoadMore(true);
						}
					
						// Results are appended, so page 2 follows page 1. The adapter is handed
						// the same list object it already holds.
						mCommentList.addAll(commentListEntiy.getObject().getResult());	
						mAdapter.setData(mCommentList);
					} else if (commentListEntiy.getObject() != null && commentListEntiy.getObject().getResult() != null
							&& commentListEntiy.getObject().getResult().size() == 0 && "".equals(errorMessage)) {
						Toast.makeText(mContext, "没有评论", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "抱歉，数据评论失败", Toast.LENGTH_SHORT).show();
					}
					// With a non-null result, the list shows whenever items exist, and the
					// empty-data tip takes its place only when the list is empty.
					if (mCommentList != null && mCommentList.size() > 0) {
						mList.setVisibility(View.VISIBLE);
						dataTip.setVisibility(View.GONE);
					} else {
						dataTip.setVisibility(View.VISIBLE);
						mList.setVisibility(View.GONE);
					}
				}
				// The bar is hidden for every reply of the current generation, including a null
				// result.
				loadingProgressBar.setVisibility(View.GONE);
			}
		});
	}

	

	/**
	 * Any scroll-state change discards the typed text and the reply target, restores the default
	 * hint and hides the keyboard. Scrolling therefore cancels a pending reply.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		pushEdit.setText("");
		mCmmId = null;

		SpannableString ss = new SpannableString(mContext.getResources().getString(R.string.comment_text4));
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pushEdit.setHint(new SpannedString(ss));

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(pushEdit.getWindowToken(), 0);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
