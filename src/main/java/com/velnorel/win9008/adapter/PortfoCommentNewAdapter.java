/*
 * Binds portfolio comments to list rows and handles each row's actions: liking, replying, deleting
 * and opening a commenter's page. getView fills a recycled ViewHolder row from the PortfoComment
 * at that position, then attaches new click listeners that capture that comment and position. A
 * like goes through AsyncTaskMethodUtil and updates the comment in place before
 * notifyDataSetChanged redraws the row. Replies and confirmed deletes are reported to the Handler
 * given to the constructor, what 42 carrying the comment and what 1 carrying the deleted row; the
 * adapter itself never removes a row.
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
import com.velnorel.win9008.entity.CommerPriceDao;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PortfoComment;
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

public class PortfoCommentNewAdapter extends BaseAdapter {
	
	/**
	 * Shared by every row. With the epoch as the reference date, a Date that many milliseconds
	 * before it formats as that long ago, and removing JustNow, Second and Millisecond leaves
	 * minutes as the smallest unit it can report.
	 */
	static PrettyTime PRETTY_TIME = new PrettyTime(new Date(0));
	static {
		PRETTY_TIME.removeUnit(JustNow.class);
		PRETTY_TIME.removeUnit(Second.class);
		PRETTY_TIME.removeUnit(Millisecond.class);
		}

	private LayoutInflater mInflater = null;
	private DisplayImageOptions options;
	private Context context;
	private Handler handler;
	private int pos;
	private List<PortfoComment> commentList;

	/**
	 * The list is held by reference and setData swaps it. Every avatar load shows R.drawable.mm
	 * while loading, for an empty URL and on failure, and is cached in memory and on disk.
	 */
	public PortfoCommentNewAdapter(Context context,List<PortfoComment> commentList,
			Handler handler
			) {
		super();
		this.context = context;
		this.handler = handler;
		this.commentList = commentList;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mm)
		.showImageForEmptyUri(R.drawable.mm)
		.showImageOnFail(R.drawable.mm)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return (commentList == null) ? 0 : commentList.size();
	}

	@Override
	public PortfoComment getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final PortfoComment portfoComment=getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_point_detail_item,null);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username_viewpoint);
			holder.commentViewpoint = (TextView) convertView.findViewById(R.id.tv_comment_viewpoint);
			holder.civHeader = (CircleImageView) convertView.findViewById(R.id.civ_header);
			holder.timeViewpoint = (TextView) convertView.findViewById(R.id.tv_time_viewpoint);
			holder.contentViewpoint = (TextView) convertView.findViewById(R.id.tv_content_viewpoint);
			holder.replyViewpoint = (TextView) convertView.findViewById(R.id.tv_reply_viewpoint);
			holder.replyName = (TextView) convertView.findViewById(R.id.tv_reply_name);
			holder.replyContent = (TextView) convertView.findViewById(R.id.tv_reply_content);
			holder.replyBlock = (LinearLayout) convertView.findViewById(R.id.ll_reply_block);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userName.setText(portfoComment.getAccDisplayName());
		holder.commentViewpoint.setText(portfoComment.getCmmSupports());
		ImageLoader.getInstance().displayImage(portfoComment.getAccImageUrl(),holder.civHeader, options);
		String convertRelativeTime;
		// The create-date string is read as a count of milliseconds: negated and formatted against
		// the epoch it becomes relative text, so "120000" reads as two minutes ago. "0" goes
		// straight to the one-minute text, and the next check turns that text, however it was
		// produced, into the just-now label.
		if (portfoComment.getCmmCreateDateStr().equals("0")) {
			convertRelativeTime="1 分钟 前";
		} else {
			convertRelativeTime =PRETTY_TIME.format(new Date(-Long.parseLong(portfoComment.getCmmCreateDateStr())));
		}
		if (convertRelativeTime.equals("1 分钟 前")) {
			convertRelativeTime = "刚刚";
		}
		holder.timeViewpoint.setText(convertRelativeTime);
				
		holder.contentViewpoint.setText(portfoComment.getCmmContent());
		// Both values are HTML-encoded so that markup in a name or reply shows as plain text. Only
		// the wrapping font tag colors the name, which is followed by a colon and the replied-to
		// text on the same line.
		if (portfoComment.getAccReplyToDisplayName() == null) {
			holder.replyBlock.setVisibility(View.GONE);

		} else {
			holder.replyBlock.setVisibility(View.VISIBLE);
			holder.replyName.setText(Html.fromHtml(
					"<font color='#0A4DBD'>" + TextUtils.htmlEncode(String.valueOf(portfoComment.getAccReplyToDisplayName())) + ":</font>"+TextUtils.htmlEncode(String.valueOf(portfoComment.getCmmContentReplyTo()))));
		}
		// This second check decides the block's final visibility, so the block shows exactly when
		// the replied-to text is non-empty. replyContent is blanked because replyName already
		// carries that text.
		if (TextUtils.isEmpty(portfoComment.getCmmContentReplyTo())) {
			holder.replyBlock.setVisibility(View.GONE);
		} else {
			holder.replyBlock.setVisibility(View.VISIBLE);
			holder.replyContent.setText("");
		}
		//已点赞则不可再点
		if (portfoComment.isClicked()) {
			// Disabling the count view blocks a second like. Enabled and clickable are both reset
			// in the other branch because the view may come from a liked row.
			holder.commentViewpoint.setEnabled(false);
			holder.commentViewpoint.setClickable(false);
			Drawable drawableLeft = context.getResources().getDrawable(R.drawable.praiseed); 
			drawableLeft.setBounds(0, 0, 50, 50);
			holder.commentViewpoint.setCompoundDrawables(drawableLeft, null, null, null);
			holder.commentViewpoint.setTextColor(context.getResources().getColor(R.color.skyblue));
		} else {
			holder.commentViewpoint.setClickable(true);
			holder.commentViewpoint.setEnabled(true);
			Drawable drawableLeft = context.getResources().getDrawable(R.drawable.praise_add); 
			//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示  
			drawableLeft.setBounds(0, 0, 50, 50);
			holder.commentViewpoint.setCompoundDrawables(drawableLeft, null, null, null);
			holder.commentViewpoint.setTextColor(context.getResources().getColor(R.color.item_line_gray));
		}
		// A matching account id turns the button into delete. Its click handler below makes the
		// same comparison to choose between the reply message and the delete dialog.
		if (!portfoComment.getAccId().equals(HttpClientHelper.accId)) {
			holder.replyViewpoint.setText("回复");
		} else {
			holder.replyViewpoint.setText("删除");	
		}
		//点击被回复人名称
		holder.replyName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens PersonalPageActivity for the replied-to account. The id string is parsed
				// with Integer.valueOf, so it has to be numeric.
				MasterResult person=new MasterResult();
				if (portfoComment!=null) {
					Intent in = new Intent();
					Bundle bundle = new Bundle();
					person.setAccId(Integer.valueOf(portfoComment.getAccIdReplyTo()));
					person.setAccDisplayName(portfoComment.getAccReplyToDisplayName());
					in.setClass(context, PersonalPageActivity.class);
					bundle.putSerializable("person", person);
					in.putExtras(bundle);
					context.startActivity(in);
				} else {
					Toast.makeText(context,"抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
				}				 
				
			}
		});
		//查看评论人信息
		holder.civHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the name click, but for the comment's own author.
				MasterResult person=new MasterResult();
				if (portfoComment!=null) {
					Intent in = new Intent();
					Bundle bundle = new Bundle();
					person.setAccId(Integer.valueOf(portfoComment.getAccId()));
					person.setAccDisplayName(portfoComment.getAccDisplayName());
					in.setClass(context, PersonalPageActivity.class);
					bundle.putSerializable("person", person);
					in.putExtras(bundle);
					context.startActivity(in);
				} else {
					Toast.makeText(context,"抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
				}		
			
			}
		});
		
		holder.replyViewpoint.setOnClickListener(new View.OnClickListener() {		//回复他人评论或删除自己的评论
			@Override
			public void onClick(View v) {
				if (!portfoComment.getAccId().equals(HttpClientHelper.accId)) {
					// Reply requests go to the handler as what 42, with the comment serialized
					// under the key "comment".
					Message msg=handler.obtainMessage();
					msg.what=42;
					Bundle bundle=new Bundle();
					bundle.putSerializable("comment", portfoComment);
					msg.setData(bundle);
					msg.sendToTarget();
				} else {
					// pos keeps only the row of the most recent delete request. CommentDeleteTask
					// copies it when it is created, on confirmation.
					pos=position;
					delComment(portfoComment.getCmmId());
				}
			}

		});
		
		//点赞
		holder.commentViewpoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts the comment id to the like API. On errorCode 0 the support count string is
				// parsed, incremented and stored back ("7" becomes "8"), and the comment is marked
				// clicked. Any other code, or a null result, unmarks it and shows the server
				// message if there is one. notifyDataSetChanged runs in every case, so the row
				// redraws with the new count and the matching style.
				List<NameValuePair> requestparms = new ArrayList<NameValuePair>(); 
				requestparms.add(new BasicNameValuePair("cmmId", portfoComment.getCmmId()+""));	
				AsyncTaskMethodUtil.getInstances(context).addPorfolPraise(context,requestparms, 
						new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
					@Override
					public void dataCallBack(Object result,String msg) {
						if(result!=null){
							CommerPriceDao commerPriceDao = (CommerPriceDao)result;
							int errorCode = commerPriceDao.getErrorCode();
							
							if(errorCode==0){
								Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
								portfoComment.setCmmSupports((Integer.valueOf(portfoComment.getCmmSupports())+1)+"");
								portfoComment.setClicked(true);
							}else if(!TextUtils.isEmpty(msg)){
								portfoComment.setClicked(false);
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}else{
								portfoComment.setClicked(false);
								Toast.makeText(context, "抱歉，点赞失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							portfoComment.setClicked(false);
						}
						notifyDataSetChanged();
					}
				});
			}
		});

		return convertView;
	}

	public void setData(List<PortfoComment> mCommentList) {
		// A null or empty list is ignored and the current rows stay, so this cannot clear the
		// list.
		if (mCommentList != null && mCommentList.size() > 0) {
			this.commentList = mCommentList;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Asks for confirmation. Only the positive button goes on to deletePlan, and cancelling does
	 * nothing.
	 */
	private void delComment(final String cmmId){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("删除评论");
		alertDialog.setMessage("确定删除该评论吗？");
		alertDialog.setPositiveButton(R.string.ok_label,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					  deletePlan(cmmId);
					}
				});
		alertDialog.setNegativeButton(R.string.cancel_label, null);
		alertDialog.show();
	}
	
	private void deletePlan(String cmmId) {
		new CommentDeleteTask().execute(cmmId);
	}
	
	class CommentDeleteTask extends AsyncTask<String, Void, String> {
		/**
		 * Sent as the type parameter alongside cmmId.
		 */
		String type = "investmentPlanComment";
		private List<NameValuePair> requestparms;
		private final int row = pos;

		@Override
		protected String doInBackground(String... params) {
			String resultData = "";
			requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("type", type));
			requestparms.add(new BasicNameValuePair("cmmId", params[0]));
			// Posts type and cmmId to the delete endpoint under AppConfig.SERVER_HOST, off the
			// main thread.
			String url = AppConfig.SERVER_HOST + "api/comment/delete";
			try {
				resultData = HttpClientHelper.getDataFromServer(context, url, requestparms);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			// A response whose errorCode is "0" counts as a successful delete; any other shows a
			// failure toast. An AppException leaves the body empty, so nothing is sent and a
			// failure toast is shown. The handler receives what 1 with the row in arg1.
			if (result != null && !TextUtils.isEmpty(result)) {
				// A body that is not JSON, or has no errorCode, lands in the catch below: the
				// stack trace is printed and neither a toast nor a message follows.
				try {
					if (!"0".equals(new JSONObject(result).getString("errorCode"))) {
						Toast.makeText(context, "抱歉，删除失败", Toast.LENGTH_SHORT).show();
						return;
					}
					Message message = handler.obtainMessage(1);
					message.arg1 = row;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "抱歉，删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The views of one row, looked up once at inflation and kept in the row's tag.
	 */
	class ViewHolder {
		private TextView commentViewpoint;		//点赞数
		CircleImageView civHeader;		//头像
		TextView userName;						
		TextView timeViewpoint;					//时间
		TextView contentViewpoint;				//内容
		TextView replyViewpoint;
		
		LinearLayout replyBlock;				//回复
		TextView replyName;						//被回复人
		TextView replyContent;					//回复内容
	}



}
