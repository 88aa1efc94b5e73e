/*
 * Shows a paged, pull-to-refresh list of comments and lets the user post a new comment or reply to
 * one. onCreate reduces the "type" extra to "PortfoDetails" or "PersonalPage", and that choice
 * decides which list and adapter initViews wires up: PortfoComment rows filled by
 * getPorlifComment, or Comment rows filled by getPersonComments. The paging fields page, curPage,
 * totalPage and hasNext are shared between the fetch callbacks and the refresh listeners.
 * Callbacks store the server's next page, pull-down resets paging to 1, and pull-up continues from
 * the stored page. The adapter reports deletions and reply requests back through the Handler, and
 * a successful post clears the reply target and reloads the list from page 1.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.MoreCommentAdapter;
import com.velnorel.win9008.adapter.PortfoCommentNewAdapter;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.CommentDao;
import com.velnorel.win9008.entity.MoreCommPage;
import com.velnorel.win9008.entity.MoreComment;
import com.velnorel.win9008.entity.PortfoComment;
import com.velnorel.win9008.entity.PortfoCommentExample;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PortfoCommentNewActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Context mContext;
	private List<PortfoComment> mPortfoList;
	private List<Comment> mCommentList;
	private PullToRefreshListView mList;
	private PortfoCommentNewAdapter mAdapter;
	private MoreCommentAdapter moreCommentAdapter;
	private TextView dataTip;
	private String plnId;
	private ImageView leftIcon;
	private TextView rightTxt;
	/**
	 * Page number sent as pageNo for portfolio requests; each response overwrites it with the
	 * server's next page, and refresh, the filter toggle and a successful post set it back to 1.
	 */
	private int page = 1; //每次请求的页码
	/**
	 * Page number sent as pageNo for personal requests; the portfolio callback also overwrites it
	 * with the next page, so both counters move together.
	 */
	private int curPage = 1; //每次下滑加一
	private Boolean hasNext = true; //是否还有下页数据

	private ProgressBar loadingProgressBar;
	/**
	 * Sent to the server as funderOnly, "1" when statesLook is 1 and "0" otherwise.
	 */
	private int statesLook = 0;//0显示全部，1只看自己
	private EditText pushEdit;
	private TextView pushBtn;
	/**
	 * Set when the adapter asks to reply and cleared on scroll or after a successful post; when
	 * non-empty it is sent as cmmIdReplyTo.
	 */
	private String mCmmId;//回复评论的cmmId
	private String type; //从哪个页面进入本页面
	private RelativeLayout bottomLayout;
	private String accId;
	private int totalPage; //总页数
	/**
	 * Message code for removing a row: arg1 carries the list position to remove from mPortfoList.
	 */
	public static final int DEL = 1;
	/**
	 * Created with the looper of the thread building the activity, so messages posted by the
	 * adapter, which receives this handler, run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEL:
				// After the row is removed, an empty list hides the ListView and shows the "no
				// views" tip instead of an empty adapter.
				mPortfoList.remove(msg.arg1);
				if (mPortfoList != null && mPortfoList.size() > 0) {
					mAdapter.setData(mPortfoList);
				} else {
					mList.setVisibility(View.GONE);
					dataTip.setVisibility(View.VISIBLE);
					dataTip.setText("暂无观点");
				}
				break;
			// The Bundle carries the target PortfoComment under "comment"; its cmmId becomes the
			// reply target and its display name goes into the hint, so the next post is sent as a
			// reply.
			case 42:
				PortfoComment com = (PortfoComment) msg.getData().getSerializable("comment");
				pushEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) pushEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 显示输入法
				SpannableString ss = new SpannableString("回复" + com.getAccDisplayName());//定义hint的值  
				mCmmId = com.getCmmId();
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);//设置字体大小 true表示单位是sp  
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				pushEdit.setHint(new SpannedString(ss)); // 一定要进行转换,否则属性会消失  
				break;
			}

		}
	};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_stock_comment_new);
		this.mContext = this ;
		// Maps "PortfoDetailsActivity" to "PortfoDetails" and "PersonalPageActivity" to
		// "PersonalPage"; anything else, null included, becomes "PortfoDetails", so type is never
		// null afterwards.
		type = getIntent().getStringExtra("type");
		if (type != null && type.equals("PortfoDetailsActivity")) {
			type = "PortfoDetails";
		} else if (type != null && type.equals("PersonalPageActivity")) {
			type = "PersonalPage";
		} else {
			type = "PortfoDetails";
		}

		// plnId is read from the "SecSymbol" extra in both modes, so even a personal page can load
		// portfolio comments when the extra is present.
		plnId = (String) getIntent().getSerializableExtra("SecSymbol");
		// Only one list is created: portfolio mode gets mPortfoList, personal mode gets
		// mCommentList and accId, and the other list stays null, which is why later code checks
		// the lists for null.
		if (!type.equals("PersonalPage")) {
			plnId = (String) getIntent().getSerializableExtra("SecSymbol");
			mPortfoList = new ArrayList<PortfoComment>();
		} else {
			accId = getIntent().getStringExtra("accId");
			mCommentList = new ArrayList<Comment>();
		}

		// initViews must run after type and the list are set, because it reads type and hands the
		// list to the adapter it builds.
		initViews();
		initEvents();
		registerBoradcastReceiver();

		//初始化加载
		mList.setVisibility(View.GONE);
		loadingProgressBar.setVisibility(View.VISIBLE);
		// The request is chosen by whether plnId is present, not by type. Without a plnId,
		// the user's own comments are loaded by accId.
		if (plnId != null) {
			getPorlifComment(plnId);
		} else {
			getPersonComments();

		}

		// Any change in scroll state drops a started reply: the text, mCmmId and the default hint
		// are reset and the keyboard is hidden.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				pushEdit.setText("");
				mCmmId = null;
				SpannableString ss = new SpannableString(mContext.getResources().getString(R.string.comment_text4));//定义hint的值  
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);//设置字体大小 true表示单位是sp  
				ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				pushEdit.setHint(new SpannedString(ss)); // 一定要进行转换,否则属性会消失  

				//滚动列表时隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean isOpen = imm.isActive();
				if (isOpen) {
					imm.hideSoftInputFromWindow(pushEdit.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets both counters and clears the current list, so the reload starts
				// again from page 1; the branch test matches the one onCreate uses to pick the
				// first request.
				page = 1;
				curPage = 1;
				if (type.equals("PersonalPage") || plnId == null) {
					if (mCommentList != null) {
						mCommentList.clear();
					}
					getPersonComments();
				} else {
					if (mPortfoList != null) {
						mPortfoList.clear();
					}
					getPorlifComment(plnId);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (type.equals("PersonalPage") || plnId == null) {
					// In personal mode, paging continues once a page has come (totalPage is set) and
					// while the server reports a next page, as portfolio mode does with hasNext.
					if (curPage <= totalPage && hasNext) {
						getPersonComments();
					} else {
						// Even with nothing more to load, the pull indicator has to be closed, and
						// that happens 500 ms later through postDelayed.
						mList.postDelayed(new Runnable() {
							@Override
							public void run() {
								mList.onRefreshComplete();
							}
						}, 500);
					}
				} else {
					if (hasNext) {
						getPorlifComment(plnId);
					} else {
						mList.postDelayed(new Runnable() {
							@Override
							public void run() {
								mList.onRefreshComplete();
								Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();

							}
						}, 500);
					}
				}

			}
		});
	};

	@Override
	public void onResume() {
		super.onResume();
		// Turns the push button back on, since pushPorfolComment turns it off while a post is
		// pending.
		pushBtn.setClickable(true);
		pushBtn.setEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			this.finish();
			break;
		case R.id.win_right_txt:
			//只看自己，显示全部观点
			if (!TextUtils.isEmpty(plnId)) {
				if (statesLook == 1) {
					statesLook = 0;
					rightTxt.setText(mContext.getResources().getString(R.string.comment_text2));
					bottomLayout.setVisibility(View.VISIBLE);
				} else {
					statesLook = 1;
					rightTxt.setText(mContext.getResources().getString(R.string.comment_text3));
					bottomLayout.setVisibility(View.GONE);
				}
				if (mPortfoList != null) {
					mPortfoList.clear();
				}
				page = 1;
				getPorlifComment(plnId);
			} else {
				Toast.makeText(mContext, "抱歉，信息不全，无法查看", Toast.LENGTH_SHORT).show();

			}

			break;
		case R.id.push:
			// Input is trimmed first, so text made only of whitespace is rejected as empty.
			String editText = pushEdit.getText().toString().trim();
			if ("".equals(editText)) {
				Toast.makeText(mContext, "发表内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// When mCmmId is null, no reply target is sent and the post is a top-level
				// comment.
				pushPorfolComment(plnId, editText, mCmmId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		leftIcon = (ImageView) findViewById(R.id.win_left_icon);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		rightTxt = (TextView) findViewById(R.id.win_right_txt);
		loadingProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
		mList = (PullToRefreshListView) findViewById(R.id.comment_listview);
		dataTip = (TextView) findViewById(R.id.data_tip);
		pushEdit = (EditText) findViewById(R.id.edit_push);
		pushBtn = (TextView) findViewById(R.id.push);
		// The input bar is visible only in PortfoDetails mode, and the filter toggle is shown only
		// outside PersonalPage mode.
		if (type != null && type.equals("PortfoDetails")) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
		if (type != null && !type.equals("PersonalPage")) {
			mAdapter = new PortfoCommentNewAdapter(mContext, mPortfoList, handler);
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

		// The default hint is shown at 13sp; the same span setup is repeated wherever the hint is
		// reset.
		SpannableString ss = new SpannableString(mContext.getResources().getString(R.string.comment_text4));//定义hint的值  
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);//设置字体大小 true表示单位是sp  
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pushEdit.setHint(new SpannedString(ss)); // 一定要进行转换,否则属性会消失
		mList.setVisibility(View.VISIBLE);
		dataTip.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		rightTxt.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		pushBtn.setOnClickListener(this);
	}

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		// Registered with mContext in onCreate and removed through the same mContext in onDestroy,
		// so the two calls stay paired.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refreshOrderListReceiverAction");
		//注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 注销广播
	 */
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			//注销广播
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销广播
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
	 * 获取用户的评论 
	 */
	private void getPersonComments() {

		// Asks for pages of 10 comments for accId, with curPage as the page number.
		loadingProgressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> requestparms = new ArrayList<>();
		requestparms.add(new BasicNameValuePair("accId", accId));
		requestparms.add(new BasicNameValuePair("pageNo", curPage + ""));
		requestparms.add(new BasicNameValuePair("pageSize", "10"));
		AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

			@Override
			public void dataCallBack(Object result, String errorMessage) {
				// The pull indicator is closed first, so it stops on both success and failure.
				mList.onRefreshComplete();
				if (result != null) {
					MoreComment oResponse = (MoreComment) result;
					if (oResponse.getObject() != null) {
						MoreCommPage moreCommPage = oResponse.getObject();
						// curPage takes the server's next page; for example, after page 1 the next
						// page is 2, so the next pull-up asks for page 2.
						curPage = moreCommPage.getNextPage();
						totalPage = moreCommPage.getTotalPages();
						hasNext = moreCommPage.getHasNext();
						// An empty or missing result leaves the list as it is; the rows are
						// appended, not replaced.
						if (moreCommPage.getResult() != null && moreCommPage.getResult().size() > 0) {
							//给数据集合传递数据
							mCommentList.addAll(moreCommPage.getResult());
							//后台的数据更新到adapter上
							moreCommentAdapter.setData(mCommentList);
						}
					}
					//没有数据时显示提示
					if (mCommentList != null && mCommentList.size() > 0) {
						mList.setVisibility(View.VISIBLE);
						dataTip.setVisibility(View.GONE);
					} else {
						dataTip.setVisibility(View.VISIBLE);
						mList.setVisibility(View.GONE);
					}
				} else {
					if (!"".equals(errorMessage)) {
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				loadingProgressBar.setVisibility(View.GONE);
			}
		};
		AsyncTaskMethodUtil.getInstances(mContext).getPersonCommPage(mContext, requestparms, dataCallBackListener);
	}

	/** 
	 * 发表评论 
	 */
	private void pushPorfolComment(String plnId, String editTxt, String cmmId) {

		// The push button stays disabled until the callback re-enables it, so one comment can't be
		// submitted twice while the request is in flight.
		pushBtn.setClickable(false);
		pushBtn.setEnabled(false);
		loadingProgressBar.setVisibility(View.VISIBLE);
		//请求服务器
		List<NameValuePair> requestparms = new ArrayList<>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		requestparms.add(new BasicNameValuePair("cmmContent", editTxt));
		// cmmIdReplyTo is added only for a non-empty target, so a cleared mCmmId gives a top-level
		// comment.
		if (cmmId != null && !TextUtils.isEmpty(cmmId)) {
			requestparms.add(new BasicNameValuePair("cmmIdReplyTo", cmmId + ""));
		}
		requestparms.add(new BasicNameValuePair("cmmSourceDeviceType", "ANDROID"));
		AsyncTaskMethodUtil.getInstances(mContext).pushPorfolComment(mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result, String errorMessage) {
						pushBtn.setClickable(true);
						pushBtn.setEnabled(true);
						mList.onRefreshComplete();
						if (result != null) {
							CommentDao cretCommentDao = (CommentDao) result;
							//服务器数据更新到UI上
							if (result != null && cretCommentDao.getErrorCode() == 0) {
								statesLook = 0;
								rightTxt.setText(mContext.getResources().getString(R.string.comment_text2));
								mCmmId = null;
								SpannableString ss = new SpannableString(mContext.getResources()
										.getString(R.string.comment_text4));//定义hint的值
								AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);//设置字体大小 true表示单位是sp  
								ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								pushEdit.setHint(new SpannedString(ss)); // 一定要进行转换,否则属性会消失
								page = 1;
								if (mPortfoList != null) {
									mPortfoList.clear();
									// Reads the activity's plnId field, because the method
									// parameter of the same name hides it; the reload runs only in
									// portfolio mode, where mPortfoList exists.
									getPorlifComment(PortfoCommentNewActivity.this.plnId + "");
								}
								pushEdit.setText("");
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								boolean isOpen = imm.isActive();
								if (isOpen) {
									imm.hideSoftInputFromWindow(pushEdit.getWindowToken(), 0);
								}
								Toast.makeText(mContext, "发表评论成功 ", Toast.LENGTH_SHORT).show();
							} else if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
								Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
						}
						loadingProgressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Portfolio评论分页信息
	 */
	private void getPorlifComment(String plnId) {

		// The request carries the comment thread id, the current page and the own-only flag.
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
		requestparms.add(new BasicNameValuePair("plnId", plnId));
		requestparms.add(new BasicNameValuePair("pageNo", page + ""));
		requestparms.add(new BasicNameValuePair("funderOnly", statesLook == 1 ? 1 + "" : 0 + ""));

		AsyncTaskMethodUtil.getInstances(mContext).getPorlifComment(mContext, requestparms,
				new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

					@Override
					public void dataCallBack(Object result, String errorMessage) {

						mList.onRefreshComplete();
						if (result != null) {
							// A page-1 response replaces the list instead of adding to it, so a
							// reload never duplicates rows even if the list was not cleared
							// beforehand.
							if (page == 1) {
								if (mPortfoList != null) {
									mPortfoList.clear();
								}
							}
							PortfoCommentExample oResponse = (PortfoCommentExample) result;
							// page and curPage both take the next page number, and totalPage and
							// hasNext are kept for the pull-up check.
							page = oResponse.getObject().getNextPage();
							curPage = oResponse.getObject().getNextPage();
							totalPage = oResponse.getObject().getTotalPages();
							hasNext = oResponse.getObject().getHasNext();
							mPortfoList.addAll(oResponse.getObject().getResult());
							mAdapter.setData(mPortfoList);
							if (mPortfoList != null && mPortfoList.size() > 0) {
								mList.setVisibility(View.VISIBLE);
								dataTip.setVisibility(View.GONE);
							} else {
								dataTip.setVisibility(View.VISIBLE);
								mList.setVisibility(View.GONE);
							}
						}
						// The progress bar is hidden whether or not a result arrived; a null
						// result leaves the list and the tip as they were.
						loadingProgressBar.setVisibility(View.GONE);
					}
				});
	}
}
