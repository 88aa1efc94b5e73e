/*
 * Shows one opinion post with its paged comment list, and lets the user praise the post, post a
 * comment or reply to a comment. The opinion id comes from the launching intent.
 * ViewPointDetailTask fetches the detail and one page of comments. Pull-down starts over at page
 * 1, pull-up loads the page in nextPage, and posting a comment triggers a page-1 refetch that only
 * prepends the newest entry. The adapter shares the viewPointDetailComments list and reports
 * deletions and reply requests back through the handler. Leaving through the back icon or the Back
 * key returns result code 102 with the opinion id and the current comment count.
 */
package com.velnorel.win9008.activity.viewpoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.login.LoginActivity;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.adapter.ViewPointDetailAdapter;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.entity.CommentDao;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.ViewPoint;
import com.velnorel.win9008.entity.ViewPointDetail;
import com.velnorel.win9008.entity.ViewPointDetailComment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.view.CircleImageView;
import com.velnorel.win9008.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

public class ViewPointDetaiActivity extends Activity implements View.OnClickListener {
	private TextView username, paiseNum, timeViewpoint, contentViewpoint, titleViewpoint, push,commentCount,nodataTip;
	private CircleImageView header;	
	private MyListView viewPointList;
	private ImageView win_left_icon,win_right_icon;
	private RelativeLayout iv_viewpoint_detail_paise,bottomLayout;
	private PullToRefreshScrollView pullScrollview;
	private ProgressBar progressLoading;
	private LinearLayout llComment;//评论列表布局，如果该帖子无评论时在该页面显示  ”暂无评论“字样
	public ViewPointDetailAdapter viewPointAdapter;
	public String commentCountNum;//评论数量
	/**
	 * Integer copy of the comment total, returned to the caller on exit. It is overwritten from
	 * every detail response, incremented after a successful post and decremented on a deletion
	 * message.
	 */
	private int commCountNum;
	/**发表评论相关*/
	private EditText edit_push;
	/**
	 * Id of the comment being replied to. Null means the next post is a top-level comment. Set by
	 * the reply message in the handler and cleared on scroll and after a successful post.
	 */
	private String mCmmId;
	/**
	 * Value of msg.what that the adapter sends when a comment at index msg.arg1 has been deleted.
	 */
	public static final int DEL = 1;
	private String opnId;
	/**
	 * While true, the next ViewPointDetailTask asks for page 1 and inserts only its first comment
	 * at the top instead of appending the page. It is reset once that insertion is done.
	 */
	private Boolean isAddComment = false;//是否评论
	/**
	 * Page number sent to the server, kept as the string the server returned in "nextPage".
	 */
	private String nextPage = "1";
	private boolean hasNext = true;  //是否有下一页
	/**
	 * The same list instance is handed to ViewPointDetailAdapter, so changes here show up after
	 * notifyDataSetChanged.
	 */
	LinkedList<ViewPointDetailComment> viewPointDetailComments;
	/**
	 * Its viewPoint is filled by each detail response that carries an "opinion" object. The share
	 * and header clicks read it.
	 */
	ViewPointDetail viewPointDetail = new ViewPointDetail();

	/*****************************
	 * 时间格式美化相关
	 */
	static PrettyTime PRETTY_TIME = new PrettyTime(new Date(0));
	static {
		// With JustNow, Second and Millisecond removed, minute is the smallest unit this formatter
		// reports.
		PRETTY_TIME.removeUnit(JustNow.class);
		PRETTY_TIME.removeUnit(Second.class);
		PRETTY_TIME.removeUnit(Millisecond.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_point_detail2);	
		// The views must be bound first, because initEvents and dealLogic use these fields.
		initUI();
		initEvents();
		dealLogic();
	}
	
	/**
	 * Wires pull-to-refresh, reads the opinion id, starts the first load, sets the input hint and
	 * hides the keyboard on list scroll.
	 */
	private void dealLogic() {
		pullScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts paging: it clears the shared list so the page-1 response that
				// follows is appended to an empty list.
				nextPage = "1";
				if (viewPointDetailComments != null  ) {
					viewPointDetailComments.clear();
					if (viewPointAdapter != null) {
						viewPointAdapter.notifyDataSetChanged();
					}
				}
				new ViewPointDetailTask().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up loads the page in nextPage only while the last response reported
				// hasNext.
				if (hasNext) {
					new ViewPointDetailTask().execute();
				} else {
					// With no further page, the refresh indicator is still released, after a short
					// delay, and a toast tells the user there is no more data.
					pullScrollview.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullScrollview.onRefreshComplete();
							Toast.makeText(getApplicationContext(),"没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
		// opnId must be set before the first task runs, because doInBackground reads it as a
		// request parameter.
		opnId = getIntent().getStringExtra("opnId");	
		// The list is created before the first task so that its onPostExecute has a list to append
		// to.
		viewPointDetailComments = new LinkedList<ViewPointDetailComment>();
		new ViewPointDetailTask().execute();
		
		SpannableString ss = new SpannableString(getResources().getString(R.string.comment_text4));
		//新建一个属性对象,设置文字的大小 
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
		
		//附加属性到文本
		ss.setSpan(ass, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The hint is rebuilt as a spanned string so it can use a 13dp text size independent of
		// the EditText's own size.
		edit_push.setHint(new SpannedString(ss));
		/**
		 * 监听listview的滚动事件，当开始滚动时，输入框置空，隐藏软键盘
		 */
		viewPointList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change discards the unsent draft and the reply target, restores
				// the default hint and hides the keyboard.
				edit_push.setText("");
				mCmmId = null;
				SpannableString ss = new SpannableString(getResources().getString(R.string.comment_text4));
				//新建一个属性对象,设置文字的大小 
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
				
				//附加属性到文本
				ss.setSpan(ass, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edit_push.setHint(new SpannedString(ss));
				// The keyboard is hidden only when the input method manager reports it is active.
				InputMethodManager imm = (InputMethodManager) ViewPointDetaiActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean isOpen=imm.isActive();
				if(isOpen){
					imm.hideSoftInputFromWindow(edit_push.getWindowToken(), 0);//强制隐藏键盘
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Each clickable view routes to onClick below, which switches on the view id.
	 */
	private void initEvents() {
		win_left_icon.setOnClickListener(this);
		win_right_icon.setOnClickListener(this);
		iv_viewpoint_detail_paise.setOnClickListener(this);
		push.setOnClickListener(this);
		header.setOnClickListener(this);
	}
	
	/**
	 * Binds all views from view_point_detail2 and sets the title bar icons and title.
	 */
	private void initUI() {
		header = (CircleImageView) findViewById(R.id.civ_header);
		username = (TextView) findViewById(R.id.tv_username_viewpoint);
		paiseNum = (TextView) findViewById(R.id.tv_viewpoint_detail_paise_num);
		timeViewpoint = (TextView) findViewById(R.id.tv_time_viewpoint);
		titleViewpoint = (TextView) findViewById(R.id.tv_title_viewpoint);
		contentViewpoint = (TextView) findViewById(R.id.tv_content_viewpoint);
		pullScrollview=(PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);//得到PullToRefreshScrollView控件
		viewPointList = (MyListView) findViewById(R.id.comment_listview);
	    win_left_icon = (ImageView) findViewById(R.id.win_left_icon);
	    win_right_icon = (ImageView) findViewById(R.id.win_right_icon);
	    iv_viewpoint_detail_paise = (RelativeLayout) findViewById(R.id.iv_viewpoint_detail_paise);
	    edit_push = (EditText) findViewById(R.id.edit_push);
	    push = (TextView) findViewById(R.id.push_viewpoint);
	    commentCount = (TextView) findViewById(R.id.tv_comment_count);
	    bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);//底部的编辑框
	    llComment = (LinearLayout) findViewById(R.id.ll_comment);//底部评论部分
	    nodataTip = (TextView) findViewById(R.id.data_tip);//暂无评论提示
	    progressLoading = (ProgressBar) findViewById(R.id.progress_loading);//加载progress
	    
	    
	    //设置标题等信息
	    win_left_icon.setImageResource(R.drawable.icon_back_selector);
	    win_right_icon.setImageResource(R.drawable.share_btn);
	    TextView win_title = (TextView) findViewById(R.id.win_title);
	    win_title.setText(R.string.view_point_detail);
	    
	    viewPointList.setFocusable(false);//让listview不获取焦点，（添加这个属性之后，定位就在scrollerView的顶部）
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is created here and reused by whichever case needs it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.win_left_icon:
			// Same result as the Back key in onKeyDown: code 102 plus the opinion id and the
			// latest comment count.
			intent.putExtra("opnId", opnId);
			intent.putExtra("commCountNum", commCountNum);
			//设置返回码和返回携带的数据 
			setResult(102, intent);
			finish();
			break;
			
		case R.id.win_right_icon://进入分享页面标题,url,description
			intent.setClass(this, ShareActivity.class);
			intent.putExtra("type", "group");
			// The share link and text come from viewPointDetail.viewPoint, which is filled in by
			// ViewPointDetailTask.
			intent.putExtra("url", AppConfig.SERVER_HOST + "share/more/opinion.html" + "?opnId="+viewPointDetail.viewPoint.opnId);
			intent.putExtra("title", viewPointDetail.viewPoint.opnTitle);
			intent.putExtra("description", viewPointDetail.viewPoint.opnContent);
			startActivity(intent);
			break;
			
		case R.id.civ_header://进入个人主页
			MasterResult person = new MasterResult();
			Bundle bundle = new Bundle();
			// accId is stored as a string and parsed to an Integer here. A non-numeric value
			// throws NumberFormatException.
			person.setAccId(Integer.valueOf(viewPointDetail.viewPoint.accId));
			person.setAccDisplayName(viewPointDetail.viewPoint.accDisplayName);
			intent.setClass(this, PersonalPageActivity.class);
			bundle.putSerializable("person", person);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		
		case R.id.iv_viewpoint_detail_paise:
			// The praise button is disabled and switched to its checked background before the
			// request is sent. No code in this activity enables it again.
			iv_viewpoint_detail_paise.setEnabled(false);
			iv_viewpoint_detail_paise.setClickable(false);
			iv_viewpoint_detail_paise.setBackgroundResource(R.drawable.viewpoint_detail_praise_check);
			new ViewPointPraiseTask().execute();
			break;
			
		case R.id.push_viewpoint:
			// Input is trimmed, so whitespace-only text counts as empty and is rejected with a
			// toast.
			String editText = edit_push.getText().toString().trim();
			if (TextUtils.isEmpty(editText)) {
				Toast.makeText(this, "发表内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The current mCmmId decides whether this is a reply or a top-level comment.
				pushComment(editText,mCmmId);
			}
			break;
		}
	}
	
	/**
	 * 发表评论；cmmId 不为空时为回复该评论
	 */
	private void pushComment(final String  param, final String cmmId) {
		// The send button and progress bar stay in the busy state until onPostExecute runs, which
		// blocks a second send while a request is in flight.
		push.setClickable(false);
		push.setEnabled(false);
		progressLoading.setVisibility(View.VISIBLE);
		List<NameValuePair> requestparms = new ArrayList<NameValuePair>();// 参数
		requestparms.add(new BasicNameValuePair("opnId", opnId));
		requestparms.add(new BasicNameValuePair("cmmContent", param));
		requestparms.add(new BasicNameValuePair("cmmSourceDeviceType","ANDROID"));
		
		// The cmmReplyTo parameter is added only for replies, so a null or empty cmmId posts a
		// top-level comment.
		if (cmmId != null && !TextUtils.isEmpty(cmmId)) {//回复 
			requestparms.add(new BasicNameValuePair("cmmReplyTo", cmmId+""));
		}
		new AsyncTask<Object, Object, String>() {
			String data = "";
			@Override
			protected String doInBackground(Object... params) {
				String url = AppConfig.SERVER_HOST + "api/opinionComm/save";
				try {
					// On AppException the stack trace is printed and data stays "", which
					// onPostExecute treats as nothing to show.
					data = HttpClientHelper.getDataFromServer(ViewPointDetaiActivity.this, url, requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return data;
			}
			
			@Override
			protected void onPostExecute(String result) {
				push.setClickable(true);
				push.setEnabled(true);
				progressLoading.setVisibility(View.GONE);
				// An empty response restores the button but shows no message.
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					// data and result hold the same string returned by doInBackground.
					// errorMessage and errorCode are required keys: if either is missing, the
					// catch below swallows the exception.
					JSONObject jsonObject = new JSONObject(data);
					Gson gson = new Gson();
					String errorMessage;
					CommentDao commentDao = gson.fromJson(result,new TypeToken<CommentDao>() {}.getType());
					errorMessage = jsonObject.getString("errorMessage");
					int code = jsonObject.getInt("errorCode");

					// Error code -999 opens LoginActivity with isFinish set to true. The rest of
					// the error handling still runs afterwards.
					if (result!=null && code == -999) {
						Intent intent = new Intent();
						intent.setClass(ViewPointDetaiActivity.this, LoginActivity.class);
						intent.putExtra("isFinish", true);
						startActivity(intent);
					}
					if (result!=null) {
						// Success is judged by the Gson-parsed errorCode being 0.
						if (result!=null && commentDao.getErrorCode()==0) {//评论成功
							mCmmId = null;
							SpannableString ss = new SpannableString(getResources().getString(R.string.comment_text4));
							//新建一个属性对象,设置文字的大小 
							AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
							
							//附加属性到文本
							ss.setSpan(ass, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							edit_push.setHint(new SpannedString(ss));
							edit_push.setText("");//评论成功编辑框置空
							InputMethodManager imm = (InputMethodManager) ViewPointDetaiActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							boolean isOpen=imm.isActive();
							if(isOpen){
								imm.hideSoftInputFromWindow(edit_push.getWindowToken(), 0);//强制隐藏键盘
							}
							Toast.makeText(ViewPointDetaiActivity.this, "发表评论成功 ", Toast.LENGTH_SHORT).show();
							// This local increment is shown only briefly: the refetch started
							// below overwrites commCountNum with the server's totalCount.
							commCountNum = commCountNum + 1;
							// Setting this flag makes the refetch request page 1 and prepend only
							// its first item, leaving nextPage and hasNext unchanged.
							isAddComment = true;
							new ViewPointDetailTask().execute();
						}else{
							if (errorMessage!=null&&!TextUtils.isEmpty(errorMessage)) {
								Toast.makeText(ViewPointDetaiActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ViewPointDetaiActivity.this, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
							} 
						}
					}else {
						Toast.makeText(ViewPointDetaiActivity.this, "抱歉，发表评论失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}
	

	
	/**
	 * 请求服务器的数据，进行页面赋值
	 */
	class ViewPointDetailTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();// 参数
			requestparms.add(new BasicNameValuePair("opnId", opnId));
			// After a post, page 1 is requested regardless of nextPage, so the paging position is
			// not disturbed.
			if (isAddComment) {
				requestparms.add(new BasicNameValuePair("pageNo", "1"));
			} else {
				requestparms.add(new BasicNameValuePair("pageNo", nextPage));
			}
			String url = AppConfig.SERVER_HOST + "api/opinion/getDetail";
			try {
				// On failure resultData stays "", and onPostExecute then only releases the refresh
				// indicator.
				resultData = HttpClientHelper.getDataFromServer(ViewPointDetaiActivity.this, url, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || TextUtils.isEmpty(result)) {
				pullScrollview.onRefreshComplete();
				return;
			}
			try {
				 // The pull indicator is reset here for a non-empty response. For an empty one,
				 // it is reset above before returning.
				 pullScrollview.onRefreshComplete();
				 Log.d("cc", "result : " + result);
				 JSONObject jsonObject = new JSONObject(result);
				 // errorCode is read as a string and compared with "0". Any other value shows a
				 // failure toast.
				 String status = jsonObject.getString("errorCode");
				 if (status.equals("0")) {
					 JSONObject object = jsonObject.getJSONObject("object");
                     JSONObject comment = object.getJSONObject("listComments");
                     // If "opinion" is null, the previously loaded viewPoint is kept and shown
                     // again by setUIData.
                     if (!object.isNull("opinion")) {
                    	 JSONObject opin = object.getJSONObject("opinion");
                    	 viewPointDetail.viewPoint = new ViewPoint(opin.getString("accDisplayName"), opin.getString("accId"),
                    			opin.getString("accImageUrl"), opin.getString("opnId"),
                    			opin.getString("opnContent"), opin.getString("opnPublishDate"),
                    			opin.getString("opnStatus"), opin.getString("opnTitle"), "0", "0",opin.getString("viewCount"));
                    	 // opnSupports is set separately from the constructor. org.json's
                    	 // getString returns the text "null" for a JSON null, which setUIData
                    	 // handles.
                    	 viewPointDetail.viewPoint.opnSupports = opin.getString("opnSupports");
                     }
                     // nextPage and hasNext are replaced from every paging response, but not from the
                     // page-1 response fetched after posting.
                     if (!isAddComment) {
                         nextPage = comment.getString("nextPage");
                         hasNext = comment.getBoolean("hasNext");
                     }
                     // The total is kept as a string for display and the "0" check, and as an int
                     // for later increments and decrements.
                     commentCountNum = comment.getString("totalCount");
                     commCountNum = Integer.parseInt(comment.getString("totalCount"));
                     //评论部分
                     JSONArray resultArray = comment.getJSONArray("result");
                     if (!isAddComment) {
                    	 // Each paging response is appended after the comments already loaded. For
                    	 // example, page 2 with 10 items grows a 10-item list to 20.
                    	 for (int i = 0; i < resultArray.length(); i++) {
                             JSONObject json = resultArray.getJSONObject(i);
                             ViewPointDetailComment comm = new ViewPointDetailComment(
                            		 json.getString("cmmId"),
                            		 json.getString("accDisplayName"),
                                     json.getString("accImageUrl"),
                                     json.getString("opnId"), json.getString("accId"),
                                     json.getString("cmmContent"),
                                     json.getString("cmmSourceDeviceType"),
                                     json.getString("cmmSupports"),
                                     json.getString("cmmStatus"),
                                     json.getString("replyMillSec"),
                                     json.getString("cmmReplyTo"),false);
                             // Reply comments carry their target's content, account id and display
                             // name from the nested opinionCommentReplyTo object.
                             if (!json.isNull("opinionCommentReplyTo")) {
                            	 JSONObject reply = json.getJSONObject("opinionCommentReplyTo");
                            	 comm.cmmContentReplyTo = reply.getString("cmmContent");
                            	 comm.accIdReplyTo = reply.getString("accId");
                            	 comm.accDisplayNameReplyTo = reply.getString("accDisplayName");
                             }
                             viewPointDetailComments.add(comm);
                             
                         }
                    	 // The adapter is created on the first successful page and only notified
                    	 // on later pages.
                    	 if (viewPointAdapter == null) {
                    		 viewPointAdapter = new ViewPointDetailAdapter(ViewPointDetaiActivity.this, handler, viewPointDetailComments);
                             viewPointList.setAdapter(viewPointAdapter);
                         } else {
                             viewPointAdapter.notifyDataSetChanged();
                         }
                     } else {
                    	 //新发表的评论位于第一页第一条，插入到列表顶部
                    	 JSONObject json = resultArray.getJSONObject(0);
                    	 ViewPointDetailComment comm = new ViewPointDetailComment(
                    			 json.getString("cmmId"),
                    			 json.getString("accDisplayName"),
                                 json.getString("accImageUrl"),
                                 json.getString("opnId"), json.getString("accId"),
                                 json.getString("cmmContent"),
                                 json.getString("cmmSourceDeviceType"),
                                 json.getString("cmmSupports"),
                                 json.getString("cmmStatus"),
                                 json.getString("replyMillSec"),
                                 json.getString("cmmReplyTo"),false);
                    	 if (!json.isNull("opinionCommentReplyTo")) {
                    		 JSONObject reply = json.getJSONObject("opinionCommentReplyTo");
                    		 comm.cmmContentReplyTo = reply.getString("cmmContent");
                    		 comm.accIdReplyTo = reply.getString("accId");
                    		 comm.accDisplayNameReplyTo = reply.getString("accDisplayName");
                    	 }
                    	 // addFirst puts the new comment above the loaded pages without reloading
                    	 // them.
                    	 viewPointDetailComments.addFirst(comm);
                    	 viewPointAdapter.notifyDataSetChanged();
                    	 // Clearing the flag returns later loads to normal paging through
                    	 // nextPage.
                    	 isAddComment = false;
                     }
					//--------------设置数据开始-------------
                    setUIData(viewPointDetail.viewPoint);
                    commentCount.setText(commentCountNum + "条评论");
                    // A total of "0" shows the no-comments tip and hides the comment section.
                    if (commentCountNum.equals("0")) {
                    	nodataTip.setVisibility(View.VISIBLE);
                    	llComment.setVisibility(View.GONE);
                    } else {
                    	nodataTip.setVisibility(View.GONE);
						llComment.setVisibility(View.VISIBLE);
						viewPointList.setVisibility(View.VISIBLE);
                    }
				
                 } else {
                	Toast.makeText(ViewPointDetaiActivity.this, "抱歉，获得观点数据失败", Toast.LENGTH_SHORT).show();
                 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	
	/**
	 * 处理删除过后的数据重新加载
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEL:
				// msg.arg1 is the position of the deleted comment in the shared list.
				viewPointDetailComments.remove(msg.arg1);
				if (viewPointDetailComments != null && viewPointDetailComments.size() > 0) {
					viewPointAdapter.setData(viewPointDetailComments);
					nodataTip.setVisibility(View.GONE);
					llComment.setVisibility(View.VISIBLE);
				} else {
					nodataTip.setVisibility(View.VISIBLE);
					llComment.setVisibility(View.GONE);
					viewPointList.setVisibility(View.GONE);
				}
				//评论数量减一
					commCountNum -= 1;
					commentCount.setText(commCountNum + "条评论");
				break;
			case 42:
                 // The target comment arrives serialized under the key "comment". Its cmmId
                 // becomes the reply target used by the next post.
                 ViewPointDetailComment deta = (ViewPointDetailComment) msg.getData().getSerializable("comment");//评论
                 edit_push.requestFocus();
                 InputMethodManager imm1 = (InputMethodManager) edit_push.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 // Focuses the input and forces the keyboard open, so the user can type the reply
				 // right away.
				 imm1.showSoftInput(edit_push, InputMethodManager.SHOW_FORCED);
                 // The hint becomes the reply prefix followed by the target's display name, at the
                 // same 13dp size as the default hint.
                 SpannableString ss = new SpannableString("回复" + deta.accDisplayName);
                 mCmmId = deta.cmmId;
                 Logger.d("cc", "msg.arg1" + msg.arg1);
                 //新建一个属性对象,设置文字的大小 
 				 AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
 				
 				//附加属性到文本
 				ss.setSpan(ass, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 				edit_push.setHint(new SpannedString(ss));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 页面赋值
	 * @param viewPoint
	 */
	private void setUIData(ViewPoint viewPoint) {
		/**
		 * 获得的点赞数量，如果为空显示0，否则显示点赞数量
		 */
		paiseNum.setText(viewPoint.opnSupports.equals("null")?"0":viewPoint.opnSupports);
		// The avatar is loaded asynchronously into the circular header through Universal Image
		// Loader.
		ImageLoader.getInstance().displayImage(viewPoint.accImgUrl, header);
		username.setText(viewPoint.accDisplayName);
		String string = "";
		//如果时间戳等于0表示当前时间
		if (viewPoint.opnPublishDate.equals("0")) {
			string = "1 分钟 前";
		} else {
			// The timestamp is negated and formatted against the Date(0) reference, so it is read
			// as milliseconds elapsed. For example, "7200000" formats as two hours in the past.
			string = PRETTY_TIME.format(new Date(-Long.parseLong(viewPoint.opnPublishDate)));
		}
     	// The one-minute result, whether from "0" or from a value that formats as one minute, is
     	// displayed as "刚刚" instead.
     	timeViewpoint.setText(string.equals("1 分钟 前")?"刚刚":string);
		titleViewpoint.setText(viewPoint.opnTitle);
		contentViewpoint.setText(viewPoint.opnContent);
		
		
	}
	
	private void showDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.publish_suss);
		alertDialog.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {//发表成功之后退出页面
				finish();
			}
		});
		alertDialog.show();
	}
	
    /**
     * 观点点赞操作：
     * 进入该页面点赞
     *
     */
    class ViewPointPraiseTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
        	String resultData = "";
            List<NameValuePair> requestparms = new ArrayList<NameValuePair>();// 参数
            requestparms.add(new BasicNameValuePair("opnId", opnId));//观点id
            String url = AppConfig.SERVER_HOST + "api/opinion/praise";
            try {
    			resultData = HttpClientHelper.getDataFromServer(ViewPointDetaiActivity.this, url, requestparms);
    		} catch (AppException e) {
    			e.printStackTrace();
    		}

            return resultData;
        }

        @Override
        protected void onPostExecute(String result) {
            // On an empty response the counter stays unchanged and the praise button stays
            // disabled.
            if (result == null || TextUtils.isEmpty(result)) {
            	return;
            }
            try {
					JSONObject jsonObject = new JSONObject(result);
					 String status = jsonObject.getString("errorCode");
	                 if (status.equals("0")) {
	                	// The new count comes from the text on screen, so "12" becomes "13". A
	                	// non-numeric label throws, and the catch below swallows it.
	                	int nums = Integer.parseInt(paiseNum.getText().toString());
	                 	paiseNum.setText((nums + 1) + "");
	                 	paiseNum.setTextColor(Color.parseColor("#ff0f499f"));
	                 }
			} catch (Exception e) {
				e.printStackTrace();
			}
      }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first Back press, with repeat count 0, returns code 102 with the same extras as
		// the back icon. Other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("opnId", opnId);
			intent.putExtra("commCountNum", commCountNum);
			//设置返回码和返回携带的数据 
			setResult(102, intent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
