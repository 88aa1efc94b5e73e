/*
 * Shows one news flash whose text, time and related stocks arrive as intent extras, and pages its
 * comments from the server into a list below it. onCreate reads the extras and fetches the first
 * comment page through initViews, then wires the listeners in initEvents; pull-down restarts at
 * page 1 and pull-up asks for the page the last response named. The list field lists is passed to
 * the comment adapter and changed by the delete handler and both request callbacks, while mCmmId
 * holds the comment being replied to. commCountNum follows posts and deletes and is handed back
 * with result code 1002 when the screen is left.
 */
package com.velnorel.win9008.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.adapter.NewsFlashCommentAdapter;
import com.velnorel.win9008.adapter.RelevantStockAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.CommentDao;
import com.velnorel.win9008.entity.InfomaTionCommentExample;
import com.velnorel.win9008.entity.InfomaTionCommentResult;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsFlashDetailActivity extends BaseFragmentActivity implements View.OnClickListener{

	private ImageView imgShare;
	
	private PullToRefreshScrollView mScrollView;
	
	private GridView mGridView;
	private MyListView mListView;
	private LinearLayout linearStock;
	private LinearLayout linearComment;
	private TextView tvCommentNum;	
	
	/**
	 * 观点内容
	 */
	private TextView tvContent;
	
	/**
	 * 发表时间
	 */
	private TextView tvTime; 
	
	/**
	 * 发表观点
	 */
	private TextView tvPush;
	
	private EditText etPush;
	
	private Context mContext;
	
	/**
	 * Id of the comment the next post replies to; null means a top-level comment. Set by handler
	 * message 42, cleared by a successful post or by any scroll-state change of the list.
	 */
	private String mCmmId;
	
	
	/**
	 * 快讯Id
	 */
	private int nwsId;

	/**
	 * 评论列表
	 */
	private NewsFlashCommentAdapter mAdapter;
	
	/**
	 * Starts from the "commCount" extra, rises by one per successful post and falls by one per
	 * delete, never below 0.
	 */
	private int commCountNum;
	
	private List<InfomaTionCommentResult> lists;
	
	private InfomaTionCommentExample infomaTionCommentExample;

	/**
	 * Page number for the next request: 1 after any reset, otherwise the nextPage value of the
	 * last non-empty response.
	 */
	private int page = 1;

	/**
	 * Only changed by responses that carry at least one comment, so an empty page keeps the
	 * previous value.
	 */
	private boolean hasNext;

	private ProgressBar progressLoading;

	private List<Security> securities;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_flash_detail);
		
		mContext = this;
		initTitle("快讯详情", View.VISIBLE, -1, -1);

		lists = new ArrayList<InfomaTionCommentResult>();
		securities = new ArrayList<Security>();
		
		// initViews must run first: it reads nwsId and commCountNum from the intent, which
		// getFlashDetail and initEvents then use.
		initViews();
		getFlashDetail();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		  Intent intent = new Intent();
		  switch (v.getId()) {
		  	// Same result as the hardware back key in onKeyDown, so the caller gets the current
		  	// count either way.
		  	case R.id.win_left_icon:
			  	// 返回评论个数
				intent.putExtra("nwsId", nwsId);
				intent.putExtra("commCount", commCountNum);
				setResult(1002, intent);
				finish();
		    break;
		  	case R.id.win_right_icon:
			  	intent.setClass(this, ShareActivity.class);
			  	intent.putExtra("type", "group");
				intent.putExtra("url",
						AppConfig.SERVER_HOST + "news/share" + "?nwsId=" + nwsId);
				intent.putExtra("title", "要闻");
				intent.putExtra("description", tvContent.getText().toString()
						.trim());
				startActivity(intent);
		    break;
		  	case R.id.push_viewpoint:
				String content = etPush.getText().toString().trim();
				// Text is trimmed first, so input of only spaces is rejected here too.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this, "发表内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					pushComment(content, mCmmId);
				}
		    break;
		  	default:
			break;
		  }
		
	}
	
	/**
	 * 获取快讯详情
	 */
	private void getFlashDetail() {
		// Sends nwsId in the query string with an empty parameter list, off the main thread; an
		// AppException is only printed.
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... args) {

				String url = AppConfig.SERVER_HOST + "api/" + "news/getNewsDetail?nwsId="+nwsId;

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				try {
					HttpClientHelper.getDataFromServer(mContext, url,
							params);

				} catch (AppException e) {
					e.printStackTrace();
				}
				return null;
			}


		}.execute();
		
	}
	
	@Override
	protected void initViews() {
		progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
		
		linearStock = (LinearLayout) findViewById(R.id.linear_stock);
		
		imgShare = (ImageView) findViewById(R.id.win_right_icon);
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		
		mGridView = (GridView) findViewById(R.id.gv_stock);

		tvContent = (TextView) findViewById(R.id.tv_content_viewpoint);
		tvTime = (TextView) findViewById(R.id.tv_push_time);
		mListView = (MyListView) findViewById(R.id.comment_listview);

		tvCommentNum = (TextView) findViewById(R.id.tv_comment_count);
		etPush = (EditText) findViewById(R.id.edit_push);
		tvPush = (TextView) findViewById(R.id.push_viewpoint);
		linearComment = (LinearLayout) findViewById(R.id.ll_comment);

		Intent intent = getIntent();
		// Falls back to 0 when the extra is absent, and that 0 is then used in every request.
		nwsId = intent.getIntExtra("nwsId", 0);
		commCountNum = intent.getIntExtra("commCount", 0);
		
		tvContent.setText(intent.getStringExtra("nwsContent"));
		tvTime.setText(intent.getStringExtra("pushTime"));
		// Replaces the empty list made in onCreate and may be null, hence the null check before
		// the size test.
		securities = (List<Security>) intent.getSerializableExtra("lists");
		if (securities != null && securities.size() >0) {
			linearStock.setVisibility(View.VISIBLE);
			mGridView.setAdapter(new RelevantStockAdapter(mContext, securities));
		}else {
			linearStock.setVisibility(View.GONE);
		}
		
		// The handler field is created when the activity object is built, so it is already
		// non-null here; reply (42) and delete (DEL) messages are handled through it.
		mAdapter = new NewsFlashCommentAdapter(mContext, handler, lists);
		mListView.setAdapter(mAdapter);

		// page is still 1 here, so this loads the first page of comments.
		getCommentInfo(nwsId);
		
		mListView.setFocusable(false);
	}

	@Override
	protected void initEvents() {
		
		imgShare.setOnClickListener(this);
		
		tvPush.setOnClickListener(this);
		leftIconImg.setOnClickListener(this);
		
		/**
		 * 评论个数
		 */
		tvCommentNum.setText(commCountNum + "条评论");
		
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// Resets paging and drops the loaded comments so the refetch rebuilds the list
				// from page 1.
				page = 1;
				if (lists != null) {
					lists.clear();
				}
				getCommentInfo(nwsId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// page already holds the next page number from the last response, so no increment
				// is needed here.
				if (hasNext) {

					getCommentInfo(nwsId);
				} else {
					// Ends the pull-up indicator after 500 ms and tells the user nothing more is
					// left to load.
					mScrollView.postDelayed(new Runnable() {
						@Override
						public void run() {

							mScrollView.onRefreshComplete();
							Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
		
		//发表评论 提示 语句
		SpannableString spa5 = new SpannableString(mContext.getResources()
				.getString(R.string.comment_text4));
		// 设置字体大小 绝对值,true表示单位是sp
		AbsoluteSizeSpan ass5 = new AbsoluteSizeSpan(13, true);
		// 附加字体到指定字符串
		spa5.setSpan(ass5, 0, spa5.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		etPush.setHint(new SpannedString(spa5));
		
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change cancels a pending reply: input text, reply target and
				// hint all return to the defaults.
				etPush.setText("");
				mCmmId = null;
				// 发表评论 提示 语句
				SpannableString spa5 = new SpannableString(mContext
						.getResources().getString(R.string.comment_text4));
				// 设置字体大小 绝对值,true表示单位是sp
				AbsoluteSizeSpan ass5 = new AbsoluteSizeSpan(13, true);
				// 附加字体到指定字符串
				spa5.setSpan(ass5, 0, spa5.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				etPush.setHint(new SpannedString(spa5));

				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// isActive() with no argument reports whether any view is active for input, not
				// only etPush.
				boolean isOpen = imm.isActive();
				if (isOpen) {
						imm.hideSoftInputFromWindow(etPush.getWindowToken(), 0); // 强制隐藏键盘
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

	}
	
	public static final int DEL = 1;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply request: focuses the input, forces the keyboard open and makes the commenter's
			// name the hint, e.g. "回复" followed by the display name.
			case 42:
				InfomaTionCommentResult infomaTionCommentResult = (InfomaTionCommentResult) msg
						.getData().getSerializable("comment");
				etPush.requestFocus();

				InputMethodManager imm = (InputMethodManager)  etPush.getContext().getSystemService(  
			            Context.INPUT_METHOD_SERVICE);  
			    imm.showSoftInput(etPush, InputMethodManager.SHOW_FORCED);  
			    
			    SpannableString spa = new SpannableString("回复"+infomaTionCommentResult.getAccDisplayName());
				
				// Stored so the next pushComment sends it as cmmIdReplyTo.
				mCmmId = infomaTionCommentResult.getCmmId();
				Logger.d("cc", "msg.arg1" + msg.arg1);

				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
				spa.setSpan(ass, 0, spa.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				etPush.setHint(new SpannedString(spa));

				break;
			case DEL:
				if (lists.size() > 0 ) {
					// remove(int) removes by position, so msg.arg1 must be a valid index into
					// lists.
					lists.remove(msg.arg1);
				}
				
				if (lists != null && lists.size() > 0) {
					mAdapter.setData(lists);
					linearComment.setVisibility(View.VISIBLE);
				} else {
					// When the last comment is removed, only the list view is hidden;
					// linearComment keeps its current visibility.
					mListView.setVisibility(View.GONE);
				}
				
				
				
				// Clamped so a delete at count 0 shows 0 and not -1.
				commCountNum = commCountNum - 1;
				if (commCountNum < 0) {
					commCountNum = 0;
				}
				
				tvCommentNum.setText(commCountNum + "条评论");

				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 发表评论
	 * 
	 * 
	 * @param cmmContent
	 * @param cmmId
	 */
	private void pushComment(String cmmContent, String cmmId) {
		// Both disabled until the callback runs, which blocks a second post of the same text.
		tvPush.setClickable(false);
		tvPush.setEnabled(false);
		progressLoading.setVisibility(View.VISIBLE);

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("nwsId", nwsId + ""));
		requestparms.add(new BasicNameValuePair("cmmContent", cmmContent));
		requestparms.add(new BasicNameValuePair("cmmSourceDeviceType",
				"ANDROID"));

		// cmmIdReplyTo is sent only for a reply. mCmmId is cleared after a successful post or when
		// the comment list is scrolled, so after a failure the retry still replies to the same comment.
		if (cmmId != null && !TextUtils.isEmpty(cmmId)) {
			// 该评论是对某条已有评的回复，如果是一级评论此字段为空，如果是二级评论，此字段对应一级评论的ID
			requestparms.add(new BasicNameValuePair("cmmIdReplyTo", cmmId
					+ ""));
		}
		AsyncTaskMethodUtil.getInstances(mContext).pushInfomaTionComment(
				mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result,
							String errorMessage) {
						// Re-enabled first, so every outcome below leaves the button usable again.
						tvPush.setClickable(true);
						tvPush.setEnabled(true);
						if (result != null) {
							CommentDao commentDao = (CommentDao) result;
							if (result != null
									&& commentDao.getErrorCode() == 0) {
								mCmmId = null;
								
								// 发表评论 提示 语句
								SpannableString spa5 = new SpannableString(
										mContext.getResources().getString(
												R.string.comment_text4));
								// 设置字体大小 绝对值,true表示单位是sp
								AbsoluteSizeSpan ass5 = new AbsoluteSizeSpan(
										13, true);
								// 附加字体到指定字符串
								spa5.setSpan(ass5, 0, spa5.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								etPush.setHint(new SpannedString(spa5));

								// The new comment shows up by reloading from page 1 instead of
								// inserting it locally.
								page = 1;
								if (lists != null) {
									lists.clear();
									getCommentInfo(nwsId);
								}

								etPush.setText("");

								InputMethodManager imm = (InputMethodManager) getSystemService(
										Context.INPUT_METHOD_SERVICE);
								boolean isOpen = imm.isActive();
								if (isOpen) {
										imm.hideSoftInputFromWindow(etPush
												.getWindowToken(), 0); // 强制隐藏键盘
								}

								mListView.setSelection(0);

								// Counted locally; the reload above does not update the count.
								commCountNum = commCountNum + 1;
								tvCommentNum.setText(commCountNum + "条评论");

								Toast.makeText(mContext, "发表评论成功 ", Toast.LENGTH_SHORT).show();
							} else if (errorMessage != null
									&& !TextUtils.isEmpty(errorMessage)) {
								Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(mContext, "抱歉，发表评论失败", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(mContext, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
						}

						// Reached on every path, so the spinner shown at the start is always
						// hidden again.
						progressLoading.setVisibility(View.GONE);

					}

				});

	}
	
	/**
	 * 获取情报评论
	 * 
	 * 
	 * @param infomationId
	 * 
	 */
	private void getCommentInfo(int infomationId) {

		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("nwsId", infomationId + ""));
		// pageNo is read when the request is built, so the caller must set page beforehand.
		requestparms.add(new BasicNameValuePair("pageNo", page + ""));
		AsyncTaskMethodUtil.getInstances(mContext).getInfoCommentList(mContext,
				requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result,
							String errorMessage) {
						// Called before any checks so the pull indicator also stops on a failed or
						// empty response.
						mScrollView.onRefreshComplete();
						if (result != null) {
							infomaTionCommentExample = (InfomaTionCommentExample) result;
							if (infomaTionCommentExample != null
									&& infomaTionCommentExample.getObject() != null
									&& infomaTionCommentExample.getObject()
											.getResult() != null
									&& infomaTionCommentExample.getObject()
											.getResult().size() > 0) {
								// Worked case: page 1 answers nextPage 2 and hasNext true, so the
								// next pull-up requests pageNo=2.
								page = infomaTionCommentExample.getObject()
										.getNextPage();
								hasNext = infomaTionCommentExample.getObject()
										.getHasNext();

								lists.addAll(infomaTionCommentExample
										.getObject().getResult());

								mAdapter.setData(lists);
							} else if (infomaTionCommentExample.getObject() != null
									&& infomaTionCommentExample.getObject()
											.getResult() != null
									&& infomaTionCommentExample.getObject()
											.getResult().size() == 0
									&& "".equals(errorMessage)) {
								Toast.makeText(NewsFlashDetailActivity.this,
										"没有评论", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "抱歉，数据评论失败", Toast.LENGTH_SHORT)
										.show();
							}

							// Visibility follows the whole accumulated list, so an empty later
							// page still leaves earlier comments visible.
							if (lists != null && lists.size() > 0) {
								mListView.setVisibility(View.VISIBLE);
								linearComment.setVisibility(View.VISIBLE);

								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
								}
							} else {
								mListView.setVisibility(View.GONE);
							}
						}
					}

				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sends the same nwsId and commCount result as the left title icon before the
		// activity finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// 返回评论个数
			Intent intent = new Intent();
			intent.putExtra("nwsId", nwsId);
			intent.putExtra("commCount", commCountNum);
			setResult(1002, intent);
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}

}
