/*
 * Lists the comments on one news item, given by the newsId extra, and posts new comments or
 * replies. getCommentInfo fetches the page held in page and appends the rows to mCommentList.
 * pushComment sends text, plus cmmIdReplyTo when mCmmId is set, and reloads from page 1 on
 * success. mCmmId is set by a handler message from the adapter and cleared after a successful post
 * or any scroll-state change. Leaving through the back icon or back key returns result 1009 with a
 * "size" extra.
 */
package com.velnorel.win9008.activity.information;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.CommentInfomaTionAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.CommentDao;
import com.velnorel.win9008.entity.InfomaTionCommentExample;
import com.velnorel.win9008.entity.InfomaTionCommentResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.UIReboundListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 资讯评论
 * 
 */
public class InfomaTionCommentActivity extends BaseFragmentActivity implements View.OnClickListener, UIReboundListView.OnLoadMoreListener,
		UIReboundListView.OnRefreshListener,UIReboundListView.ListViewOnScrollListener{
	private UIReboundListView mList; // 评论列表
	private TextView dataTip;
	private EditText pushEdit;// 发表评论的edit
	private TextView pushBtn;// 发表评论的按钮
	private ImageView leftIcon;// 左边的返回图标
	private List<InfomaTionCommentResult> mCommentList;
	private InfomaTionCommentExample infomaTionCommentExample;
	private CommentInfomaTionAdapter mAdapter;
	private ProgressBar loadingProgressBar;
	private Context mContext;
	private int newsId;
	/**
	 * Id of the comment being replied to. A null or empty value posts a top-level comment.
	 */
	private String mCmmId;
	/**
	 * Next page to fetch. It is reset to 1 for a reload and then taken from the server's next-page
	 * value.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_comment);
		mContext = this;
		// A missing extra gives 0, which is sent as nwsId.
		newsId = getIntent().getIntExtra("newsId", 0);
		
		// 注册广播
		registerBoradcastReceiver();
		mCommentList = new ArrayList<InfomaTionCommentResult>();// 初始化评论列表
		initViews();
		initEvents();
		// The spinner stays visible until the first comment response arrives.
		loadingProgressBar.setVisibility(View.VISIBLE);
		getCommentInfo(newsId);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the post button, which pushComment disables until its callback runs.
		pushBtn.setClickable(true);
		pushBtn.setClickable(true);
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if (mCommentList != null) {
			mCommentList.clear();
			// Clears the rows and restarts at page 1; the list is only refilled when the response
			// callback appends to it.
			page = 1;
			getCommentInfo(newsId);
        	mList.onRefreshComplete();
		}
	}

	@Override
	public void onLoadMore() {
		// 加载更多更新
		if (infomaTionCommentExample != null) {
			getCommentInfo(newsId);
			mList.onLoadMoreComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			Intent intent = new Intent();
			// The back icon reports the number of rows currently loaded, while the back key
			// reports totalCount from the last non-empty response.
			totalCount = mCommentList.size();
			intent.putExtra("size", totalCount + "");
			setResult(1009, intent);
			finish();
			break;
		case R.id.push:
			String editText = pushEdit.getText().toString().trim();
			if ("".equals(editText)) {
				Toast.makeText(mContext, "发表内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				pushComment(editText, mCmmId);
			}
			break;
		}
	}
	private int totalPage;
	/**
	 * The server's total comment count. It stays 0 until a response with rows arrives.
	 */
	private Integer totalCount = 0;
	// 返回键时设置Activity返回值
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with result 1009 and returns false. Every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("size", totalCount + "");
			setResult(1009, intent);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void initViews() {
		leftIcon = (ImageView) findViewById(R.id.win_left_icon);
		TextView winTitle = (TextView) findViewById(R.id.win_title);
		winTitle.setText(mContext.getResources().getString(R.string.stock_detail_comment));
		loadingProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
		mList = (UIReboundListView) findViewById(R.id.comment_listview);
		pushEdit = (EditText) findViewById(R.id.edit_push);
		pushBtn = (TextView) findViewById(R.id.push);

		dataTip = (TextView) findViewById(R.id.data_tip);
		// The adapter gets this handler, so it can post the message that starts a reply.
		mAdapter = new CommentInfomaTionAdapter(mContext, mCommentList,handler);
		mList.setAdapter(mAdapter);
		
		mList.setVisibility(View.VISIBLE);
		dataTip.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		leftIcon.setOnClickListener(this);
		pushBtn.setOnClickListener(this);
		mList.setCanLoadMore(true);
		mList.setListViewOnScrollListener(this);
		mList.setCanRefresh(true);
		mList.setOnLoadListener(this);
		mList.setOnRefreshListener(this);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 42:
				// Message 42 carries the tapped comment, serialized under "comment". Its id
				// becomes the reply target, the input gets focus, the keyboard is toggled, and the
				// hint shows "回复" plus the author name at 13sp.
				InfomaTionCommentResult comment = (InfomaTionCommentResult) msg.getData().getSerializable("comment");
				mCmmId = comment.getCmmId(); 
				pushEdit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) pushEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				
				SpannableString ss = new SpannableString("回复"+comment.getAccDisplayName());//定义hint的值
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);//设置字体大小  true表示单位是sp
				ss.setSpan(ass, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				pushEdit.setHint(new SpannedString(ss));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 动态注册广播的方法
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Registered here and unregistered in onDestroy, so the receiver lives only as long as
		// this activity.
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消注册广播
		unregisterBoradcastReceiver();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refreshOrderListReceiverAction")) {
			}
		}
	};
	/**
	 * 发表评论内容
	 * @param str 评论内容
	 * @param mcmmId 回复的评论ID
	 */
	private void pushComment(String str,String mcmmId) {
		pushBtn.setClickable(false);
		// The button stays unclickable until the post callback runs, which stops a second post
		// being sent meanwhile.
		pushBtn.setClickable(false);
		loadingProgressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("nwsId", newsId+""));//资讯ID
		requestparms.add(new BasicNameValuePair("cmmContent", str));//评论内容
		requestparms.add(new BasicNameValuePair("cmmSourceDeviceType", "ANDROID"));//来源类型
		// The reply field is sent only when a reply target is set.
		if(null!= mcmmId && !TextUtils.isEmpty(mcmmId)){	
			requestparms.add(new BasicNameValuePair("cmmIdReplyTo", mcmmId+""));//跟帖评论
		}
		AsyncTaskMethodUtil.getInstances(mContext).pushInfomaTionComment(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			@Override
			public void dataCallBack(Object result,String errorMessage) {
				pushBtn.setClickable(true);
				pushBtn.setClickable(true);
				if (result != null) {
					CommentDao commentDao = (CommentDao) result;
					// An error code of 0 counts as success. The reply target and hint are reset,
					// the list reloads from page 1, the input is cleared, the keyboard is hidden,
					// and the list scrolls to the top.
					if ( result != null && commentDao.getErrorCode() == 0 ) {
						mCmmId = null;
						SpannableString ss = new SpannableString(mContext.getResources().getString(R.string.comment_text4));//定义hint的值
						AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);//设置字体大小  true表示单位是sp
						ss.setSpan(ass, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						pushEdit.setHint(new SpannedString(ss));
						page = 1;
						if (mCommentList != null) {
							mCommentList.clear();
							getCommentInfo(newsId);
						}
						pushEdit.setText("");
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						boolean isOpen = imm.isActive();
						if (isOpen) {
							imm.hideSoftInputFromWindow(pushEdit.getWindowToken(), 0);
						}
						mList.setSelection(0);
						Toast.makeText(mContext, "发表评论成功 ", Toast.LENGTH_SHORT).show();
					}else if(null != errorMessage && !TextUtils.isEmpty(errorMessage)){
					    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
				}
				loadingProgressBar.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 请求评论信息
	 */
	private void getCommentInfo(int stkCode) {
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		// The stkCode parameter carries the news id, sent as nwsId, together with the current
		// page.
		requestparms.add(new BasicNameValuePair("nwsId", stkCode + ""));
		requestparms.add(new BasicNameValuePair("pageNo", page + ""));
		AsyncTaskMethodUtil.getInstances(mContext).getInfoCommentList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
			
			@Override
			public void dataCallBack(Object result,String errorMessage) {
				if (result != null) {
					infomaTionCommentExample = (InfomaTionCommentExample) result;
					if (infomaTionCommentExample != null && infomaTionCommentExample.getObject() != null 
							&& infomaTionCommentExample.getObject().getResult() != null && infomaTionCommentExample.getObject().getResult().size()>0) {
						
						// page, totalPage and totalCount change only when the response has rows.
						// An empty page leaves them as they were and shows a toast.
						page = infomaTionCommentExample.getObject().getNextPage();
						int curpage = infomaTionCommentExample.getObject().getPageNo();
						totalPage = infomaTionCommentExample.getObject().getTotalPages();
						totalCount = infomaTionCommentExample.getObject().getTotalCount();
						// When the current page equals the total page count, load-more is turned
						// off.
						if(curpage == totalPage){
							mList.setCanLoadMore(false);
						}else{
							mList.setCanLoadMore(true);
						}
						
						mCommentList.addAll(infomaTionCommentExample.getObject().getResult());
						mAdapter.setData(mCommentList);
					}else{
						if(infomaTionCommentExample.getObject() != null && infomaTionCommentExample.getObject().getResult() != null
								&& infomaTionCommentExample.getObject().getResult().size() ==0 && "".equals(errorMessage)){
							Toast.makeText(mContext, "没有评论", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "抱歉，数据评论失败", Toast.LENGTH_SHORT).show();
						}
					}
					// Toggles the list and the empty-data tip on the total number of loaded rows,
					// not on this response alone.
					if(null!= mCommentList && mCommentList.size()>0){
						mList.setVisibility(View.VISIBLE);
						dataTip.setVisibility(View.GONE);
					}else{
						dataTip.setVisibility(View.VISIBLE);
						mList.setVisibility(View.GONE);
					}
				}
				loadingProgressBar.setVisibility(View.GONE);
			}
		});
	}
	//滑动的监听事件
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll-state change drops the draft text and the reply target, restores the default
		// hint and hides the keyboard.
		pushEdit.setText("");
		mCmmId = null;
		SpannableString ss = new SpannableString(mContext.getResources().getString(R.string.comment_text4));//定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);//设置字体大小  true表示单位是sp
		ss.setSpan(ass, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pushEdit.setHint(new SpannedString(ss));
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(pushEdit.getWindowToken(), 0);
		}
	}
	@Override
	public void onScroll(AbsListView view, int arg1, int arg2, int visibleItemCount) {
	}
}
