/*
 * Binds Comment entries to rows for either securities or news comments: flag 0 means securities,
 * anything else news, and this selects both the praise request variant and the delete "type"
 * parameter. Each row shows the author, avatar, a relative age from a shared PrettyTime, the
 * content, an optional reply block and a praise count with an icon. The action link reads 回复 on
 * other users' comments and posts message 42 to the handler. On the user's own comments it reads
 * 删除: it stores the row in pos, asks for confirmation, then runs CommentDeleteTask in the
 * background, which on success sends message 1 with that row in arg1. Praise taps update the
 * comment in place and call notifyDataSetChanged.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.CommerPriceDao;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

public class CommentNewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null; // 构造函数填充view
	private List<Comment> commentList;
	private int flag;
	/**
	 * Row of the latest delete tap; CommentDeleteTask copies it when it is created.
	 */
	protected int pos;
	private Handler handler;
	private DisplayImageOptions options;
	/**
	 * With the epoch as the reference, formatting Date(-n) renders a span of n milliseconds as
	 * time ago. Removing the three units makes minutes the smallest unit, and the instance is
	 * shared by every adapter.
	 */
	static PrettyTime PRETTY_TIME = new PrettyTime(new Date(0));
	static {
		PRETTY_TIME.removeUnit(JustNow.class);
		PRETTY_TIME.removeUnit(Second.class);
		PRETTY_TIME.removeUnit(Millisecond.class);
	}

	/**
	 * @param flag  flag==0：证券, 其他: 新闻
	 */
	public CommentNewAdapter(Context context, List<Comment> commentList,Handler handler,int flag) {
		this.flag = flag;
		this.context = context;
		this.handler = handler;
		this.commentList = commentList;
		mInflater = LayoutInflater.from(context);
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mm)
		.showImageForEmptyUri(R.drawable.mm)
		.showImageOnFail(R.drawable.mm)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		return commentList != null ? commentList.size() : 0;
	}

	@Override
	public Comment getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Comment comment = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_point_detail_item, null);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username_viewpoint);
			holder.commentViewpoint = (TextView) convertView.findViewById(R.id.tv_comment_viewpoint);
			holder.civHeader = (CircleImageView) convertView.findViewById(R.id.civ_header);
			holder.timeViewpoint = (TextView) convertView.findViewById(R.id.tv_time_viewpoint);
			holder.contentViewpoint = (TextView) convertView.findViewById(R.id.tv_content_viewpoint);
			holder.replyViewpoint= (TextView) convertView.findViewById(R.id.tv_reply_viewpoint);
			holder.replyName = (TextView) convertView.findViewById(R.id.tv_reply_name);
			
			holder.replyContent = (TextView) convertView.findViewById(R.id.tv_reply_content);
			
			holder.replyBlock = (LinearLayout) convertView.findViewById(R.id.ll_reply_block);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userName.setText(comment.getAccDisplayName());
		holder.commentViewpoint.setText(comment.getCmmSupports()+"");
		ImageLoader.getInstance().displayImage(comment.getAccImageUrl(), holder.civHeader,options);
		String fromCommentDate  = "";
		if(comment.getCmmCreateDateStr().equals(""+0)){
			fromCommentDate = "1 分钟 前";
		}else{
			fromCommentDate = PRETTY_TIME.format(new Date(-Long.parseLong(comment.getCmmCreateDateStr())));
		}
		// Any label exactly equal to "1 分钟 前" is shown as 刚刚, whether it came from "0" or from
		// PrettyTime.
		holder.timeViewpoint.setText(fromCommentDate.equals("1 分钟 前")?"刚刚":fromCommentDate);
		holder.contentViewpoint.setText(comment.getCmmContent());
		if(comment.getAccReplyToDisplayName() == null ){
			holder.replyBlock.setVisibility(View.GONE);
		}
		else{
			holder.replyBlock.setVisibility(View.VISIBLE);
			// The replied-to name is shown in blue with a colon, followed by the quoted content,
			// both escaped.
			holder.replyName.setText(Html.fromHtml("<font color='#0A4DBD'>" + TextUtils.htmlEncode(String.valueOf(comment.getAccReplyToDisplayName())) + ":" + "</font>" + TextUtils.htmlEncode(String.valueOf(comment.getCmmContentReplyTo()))));
		}
		//当被回复人是一级评论的时候
		if(TextUtils.isEmpty(comment.getCmmContentReplyTo())){
			holder.replyBlock.setVisibility(View.GONE);
		}else{
			holder.replyBlock.setVisibility(View.VISIBLE);
			holder.replyContent.setText("");
		}
		

		if (comment.isClicked()) {
			holder.commentViewpoint.setEnabled(false);
			holder.commentViewpoint.setClickable(false);
			Drawable drawable1 = context.getResources().getDrawable(
					R.drawable.praiseed);
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to 50×50
			// px before attaching.
			drawable1.setBounds(0, 0, 50, 50);
			holder.commentViewpoint.setCompoundDrawables(drawable1, null, null, null);
			holder.commentViewpoint.setTextColor(context.getResources().getColor(R.color.skyblue));
		} else {
			holder.commentViewpoint.setClickable(true);
			holder.commentViewpoint.setEnabled(true);
			Drawable drawable1 = context.getResources().getDrawable(
					R.drawable.praise_add);
			drawable1.setBounds(0, 0, 50, 50);
			holder.commentViewpoint.setCompoundDrawables(drawable1, null, null, null);
			holder.commentViewpoint.setTextColor(context.getResources().getColor(R.color.item_line_gray));
		}
		
		// Only the label differs here; the click handler repeats the same comparison to choose
		// between reply and delete.
		if(!comment.getAccId().equals(HttpClientHelper.accId)){
			holder.replyViewpoint.setText("回复");
		}else{
			holder.replyViewpoint.setText("删除");
		}
		holder.replyName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MasterResult person = new MasterResult();
				if (comment != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Opens the page of the replied-to user (getAccIdReplyTo), while the avatar
					// listener below opens the author's page.
					person.setAccId(Integer.valueOf(comment.getAccIdReplyTo()));
					person.setAccDisplayName(comment.getAccReplyToDisplayName());
					intent.setClass(context, PersonalPageActivity.class);
					bundle.putSerializable("person", person);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
				}
			}
		});
		holder.civHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MasterResult person = new MasterResult();
				if (comment != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					person.setAccId(Integer.valueOf(comment.getAccId()));
					person.setAccDisplayName(comment.getAccDisplayName());
					intent.setClass(context, PersonalPageActivity.class);
					bundle.putSerializable("person", person);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
				}
			}
		});
		holder.replyViewpoint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(!comment.getAccId().equals(HttpClientHelper.accId)){
						Message message = handler.obtainMessage();
						message.what =42;
						Bundle bundle = new Bundle();
						bundle.putSerializable("comment", comment);
						message.setData(bundle);
						message.sendToTarget();
					} else {
						// pos is set before the dialog, and the value passed on is the comment's
						// cmmId.
						pos = position;
						delComment(comment.getCmmId());
					}
					
			}
		});
		holder.commentViewpoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
				requestparms.add(new BasicNameValuePair("cmmId", 
						new StringBuilder(String.valueOf(comment.getCmmId())).toString()));		
				// flag is forwarded so the praise request matches this adapter's comment kind.
				AsyncTaskMethodUtil.getInstances(context).addPraiseNew(flag,
						context, requestparms,
						new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
							@Override
							public void dataCallBack(Object result,
									String errorMessage) {
								//返回成功
								if (result != null) {
									// An errorCode of 0 adds one to the count and marks the
									// comment praised; any other outcome clears clicked and shows
									// the server message or a generic failure toast.
									CommerPriceDao commerPriceDao = (CommerPriceDao) result;
									int errorCode = commerPriceDao.getErrorCode();
									if (result != null
											&& errorCode == 0) {
										Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
										comment.setCmmSupports(comment.getCmmSupports() + 1);
										comment.setClicked(true);
									} else {
										if (!TextUtils.isEmpty(errorMessage)) {
											comment.setClicked(false);
											Toast.makeText(context,errorMessage, Toast.LENGTH_SHORT).show();
										} else {
											comment.setClicked(false);
											Toast.makeText(context, "抱歉，点赞失败", Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									comment.setClicked(false);
								}
							// Rebinds all rows on every outcome so the icon and count reflect the
							// changed comment.
							notifyDataSetChanged();
							}
						});
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView userName;
		private TextView commentViewpoint;
		CircleImageView civHeader;
		TextView timeViewpoint;
		TextView contentViewpoint;
		TextView replyViewpoint;
		TextView replyName; 
		TextView replyContent;
		LinearLayout replyBlock;
	}

	/**
	 * An empty or null list is ignored and the current rows stay.
	 */
	public void setData(List<Comment> mCommentList) {
		if (mCommentList != null && mCommentList.size() > 0) {
			this.commentList = mCommentList;
			this.notifyDataSetChanged();
		}
	}
	/**
	 * 删除评论弹出
	 */
	private void delComment(final String accId) {
		// Only the positive button continues to deletePlan; the null negative listener just closes
		// the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				context);
		alertDialog.setTitle("删除评论");
		alertDialog.setMessage("确定删除该评论吗？");
		alertDialog.setPositiveButton(R.string.ok_label,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deletePlan(accId);
					}
				});
		alertDialog.setNegativeButton(R.string.cancel_label,
				null);
		alertDialog.show();
	}
	private void deletePlan(String accId) {
		new CommentDeleteTask().execute(accId);
	}
	/*
	 * 删除评论数据处理
	 */
	class CommentDeleteTask extends AsyncTask<String, Void, String> {
		/**
		 * Copied when the task is created on confirmation, so a later change to pos does not alter
		 * the row reported back.
		 */
		private final int row = pos;

		@Override
		protected String doInBackground(String... params) {
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			// The delete type mirrors the adapter's flag: securityComment for 0, newsComment
			// otherwise.
			if(flag == 0){
				requestparms.add(new BasicNameValuePair("type", "securityComment"));
			}else{
				requestparms.add(new BasicNameValuePair("type", "newsComment"));
			}
			requestparms
					.add(new BasicNameValuePair("cmmId", params[0]));

			String url = AppConfig.SERVER_HOST + "api/comment/delete"; // 评论
			try {
				String data = HttpClientHelper.getDataFromServer(context, url,
						requestparms);
				resultData = data;
			} catch (AppException e) {
				e.printStackTrace();
			}
			// On AppException the empty string is returned, and onPostExecute then does nothing,
			// not even a toast.
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !TextUtils.isEmpty(result)) {
				// A response whose errorCode is "0" counts as success; any other shows a failure
				// toast. The handler receives what 1 with the row in arg1.
				try {
					if (!"0".equals(new JSONObject(result).getString("errorCode"))) {
						Toast.makeText(context, "抱歉，删除失败", Toast.LENGTH_SHORT).show();
						return;
					}
					// 主线程去更新对应position的Item
					Message message = handler.obtainMessage(1);
					message.arg1 = row;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
