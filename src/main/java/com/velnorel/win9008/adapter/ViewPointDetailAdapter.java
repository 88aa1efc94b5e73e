/*
 * Binds a list of ViewPointDetailComment objects to comment rows and handles taps on those rows.
 * getView inflates or recycles a row through ViewHolder, fills in name, support count, avatar,
 * relative time, content and a reply quote, and then attaches click listeners. Praising runs an
 * AsyncTask that raises the comment's support count and refreshes the list. Deleting one's own
 * comment goes through a confirm dialog and ViewPointDeleteTask, which reports success to the
 * supplied Handler as message 1, while replying to another comment is handed to that Handler as
 * message 42. The shared pos field carries the tapped row index from the click into the delete
 * task.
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
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.ViewPointDetailComment;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

/**
 * 
 * 分析评论列表中用户信息的布局
 * 
 * */
public class ViewPointDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Receives message 42 (reply request) and message 1 (comment deleted), each with the row index
	 * in arg1.
	 */
	private Handler handler;
	Context context;
	/**
	 * Shared by every avatar load: R.drawable.mm is shown while loading, for an empty URL and on
	 * failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * Held by reference: the praise task changes its elements in place, and setData swaps in a
	 * whole new list.
	 */
	List<ViewPointDetailComment> viewPointDetailComments;
	/**
	 * The reference time is the epoch, not now, because getView formats Date(-elapsed). A value of
	 * 120000 ms becomes a date two minutes before the reference and is rendered as two minutes
	 * ago. The field is static, so all instances share it.
	 */
	static PrettyTime PRETTY_TIME = new PrettyTime(new Date(0)) ;
	/**
	 * Row index of the last tapped reply or delete button; ViewPointDeleteTask copies it when it
	 * is created.
	 */
	protected int pos;
	static{
		// With the sub-minute units removed, the minute is the smallest unit PrettyTime can pick,
		// so short intervals come out in minutes.
		PRETTY_TIME.removeUnit(JustNow.class);
		PRETTY_TIME.removeUnit(Second.class); //移除秒
		PRETTY_TIME.removeUnit(Millisecond.class); //移除毫秒
	}
	
	/*
	 *  构造函数，参数为数据的集合
	 * */
	public ViewPointDetailAdapter(Context context,Handler handler, List<ViewPointDetailComment> viewPointDetailComments) {
		this.handler = handler;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mm) // resource or drawable
		.showImageForEmptyUri(R.drawable.mm) // resource or drawable
		.showImageOnFail(R.drawable.mm) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true).build();
		this.viewPointDetailComments = viewPointDetailComments;
	}
	
	@Override
	public int getCount() {
		// The row count follows the current list, which setData may replace.
		return viewPointDetailComments.size();
	}

	@Override
	public Object getItem(int position) {
		return viewPointDetailComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell comments apart.
		return 0;
	}

	/*
	 * 导入布局文件，分析数据
	 * */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The comment is final so the listeners below capture this row's object; when the view is
		// recycled, new listeners replace the old ones.
		final ViewPointDetailComment comment=(ViewPointDetailComment) this.getItem(position);
		ViewHolder holder;
		// A new row is inflated once and its child views are cached in a ViewHolder on the tag. A
		// recycled row reuses them, so every field below must be set again on each call or values
		// from another comment show through.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_point_detail_item, null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_username_viewpoint);
			holder.commentViewpoint = (TextView) convertView.findViewById(R.id.tv_comment_viewpoint);
			holder.civHeader = (CircleImageView) convertView.findViewById(R.id.civ_header);
			holder.timeViewpoint = (TextView) convertView.findViewById(R.id.tv_time_viewpoint);
			holder.contentViewpoint = (TextView) convertView.findViewById(R.id.tv_content_viewpoint);
			holder.replyViewpoint = (TextView) convertView.findViewById(R.id.tv_reply_viewpoint);
			//评论回复
			holder.replyName = (TextView) convertView.findViewById(R.id.tv_reply_name);
			holder.replyContent = (TextView) convertView.findViewById(R.id.tv_reply_content);
			holder.replyBlock = (LinearLayout) convertView.findViewById(R.id.ll_reply_block);
			
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userName.setText(comment.accDisplayName);
		// cmmSupports is held as text; the praise task below parses it and writes it back
		// incremented.
		holder.commentViewpoint.setText(comment.cmmSupports+"");
		ImageLoader.getInstance().displayImage(comment.accImgUrl,
				holder.civHeader, options);
		String timeFormat=null;
		// A timestamp of "0" skips formatting and gets the one-minute text, which the display step
		// turns into "刚刚". Any other value must parse as a long or parseLong throws. For
		// "3600000", Date(-3600000) lies one hour before the epoch reference and formats as one
		// hour ago.
		if(comment.cmmTimestamp.equals("0")){
			timeFormat="1 分钟 前";
		}else{
			Date timeStamp = new Date(-Long.parseLong(comment.cmmTimestamp));
			timeFormat = PRETTY_TIME.format(timeStamp);
		}
		// Any text equal to "1 分钟 前", whether it came from "0" or from a one-minute interval, is
		// shown as "刚刚" instead.
		holder.timeViewpoint.setText(timeFormat.equals("1 分钟 前")?"刚刚": timeFormat);
		holder.contentViewpoint.setText(comment.cmmContent);
		// The name check builds the quote: the replied-to name in colour, then the replied-to
		// content. Both are HTML-escaped so that characters such as < in user text stay literal
		// when Html.fromHtml parses the string.
		if(comment.accDisplayNameReplyTo==null){
			holder.replyBlock.setVisibility(View.GONE);
		}else{
			holder.replyBlock.setVisibility(View.VISIBLE);
			holder.replyName.setText(Html.fromHtml("<font color='#0A4DBD'>"+TextUtils.htmlEncode(String.valueOf(comment.accDisplayNameReplyTo))+":</font>" + TextUtils.htmlEncode(String.valueOf(comment.cmmContentReplyTo))));
		}
		// This later check on cmmContentReplyTo decides the block's final visibility and overrides
		// the name check above. replyContent is blanked because the whole quote already sits in
		// replyName.
		if (TextUtils.isEmpty(comment.cmmContentReplyTo)) {
			holder.replyBlock.setVisibility(View.GONE);
		} else {
			holder.replyBlock.setVisibility(View.VISIBLE);
			holder.replyContent.setText("");
		}
		// Both branches set the enabled, clickable, icon and colour state, since a recycled row
		// may carry the other state. setCompoundDrawables draws nothing without bounds, so
		// setBounds(0, 0, 50, 50) comes first. A praised comment is disabled so it cannot be
		// praised twice from this row.
		if (comment.isClicked) {
			holder.commentViewpoint.setEnabled(false);
			holder.commentViewpoint.setClickable(false);
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.praiseed);
			drawable.setBounds(0, 0, 50, 50);
			holder.commentViewpoint.setCompoundDrawables(
					drawable, null, null, null);
			holder.commentViewpoint.setTextColor(context
					.getResources().getColor(R.color.skyblue));
		} else {
			holder.commentViewpoint.setClickable(true);
			holder.commentViewpoint.setEnabled(true);
			Drawable praiseAddDrawable = context.getResources().getDrawable(
					R.drawable.praise_add);
			praiseAddDrawable.setBounds(0, 0, 50, 50);
			holder.commentViewpoint
					.setCompoundDrawables(praiseAddDrawable, null, null, null);
			holder.commentViewpoint
					.setTextColor(context.getResources().getColor(
							R.color.item_line_gray));
		}
		
		
		// A comment whose accId equals HttpClientHelper.accId gets a delete action, and every
		// other comment gets a reply action; the click handler below applies the same test.
		if(!comment.accId.equals(HttpClientHelper.accId)){
			holder.replyViewpoint.setText("回复");
		}else{
			holder.replyViewpoint.setText("删除");
		}
		if (comment.isClicked) {
			holder.commentViewpoint.setEnabled(false);
			holder.commentViewpoint.setClickable(false);
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.praiseed);
			drawable.setBounds(0, 0, 50, 50);
			holder.commentViewpoint.setCompoundDrawables(
					drawable, null, null, null);
			holder.commentViewpoint.setTextColor(context
					.getResources().getColor(R.color.skyblue));
		} else {
			holder.commentViewpoint.setClickable(true);
			holder.commentViewpoint.setEnabled(true);
			Drawable praiseAddDrawable = context.getResources().getDrawable(
					R.drawable.praise_add);
			praiseAddDrawable.setBounds(0, 0, 50, 50);
			holder.commentViewpoint
					.setCompoundDrawables(praiseAddDrawable, null, null, null);
			holder.commentViewpoint
					.setTextColor(context.getResources().getColor(
							R.color.item_line_gray));
		}
		
		// Tapping the quoted name opens PersonalPageActivity for the replied-to account, passing a
		// MasterResult under the key "person". Integer.valueOf throws if accIdReplyTo is not
		// numeric.
		holder.replyName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MasterResult person=new MasterResult();
				if(comment!=null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					person.setAccId(Integer.valueOf(comment.accIdReplyTo));
					person.setAccDisplayName(comment.accDisplayNameReplyTo);
					intent.setClass(context, PersonalPageActivity.class);
					bundle.putSerializable("person", person);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Tapping the avatar opens the same page for the comment's own author.
		holder.civHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MasterResult person=new MasterResult();
				if(comment!=null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					person.setAccId(Integer.valueOf(comment.accId));
					person.setAccDisplayName(comment.accDisplayName);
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
				// Set before delComment, because the delete task copies pos when it is built after
				// the dialog is confirmed.
				pos = position;
				if(!comment.accId.equals(HttpClientHelper.accId)){
					// The reply itself is handled by the handler's owner: message 42 carries the
					// comment in the bundle and its row index in arg1.
					Message msg = handler.obtainMessage();
	                msg.what = 42;
	                Bundle bundle = new Bundle();
	                bundle.putSerializable("comment", comment);
	                msg.arg1 = pos;
	                msg.setData(bundle);
	                msg.sendToTarget();
				}else{
					// Passes the comment id, which the confirm dialog forwards to the delete task.
					delComment(comment.cmmId);
				}
			}
		});
		
		holder.commentViewpoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends cmmId to the praise endpoint off the main thread; the result is applied in
				// onPostExecute on the UI thread.
				final List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
				requestparms.add(new BasicNameValuePair("cmmId", comment.cmmId+""));
				new AsyncTask<Object, Object, String>() {
					String data = "";
	
					@Override
					protected String doInBackground(Object... params) {
						String url = AppConfig.SERVER_HOST + "api/opinionComm/praise";
						try {
							// On AppException, data stays "", which onPostExecute treats as a
							// failure.
							data = HttpClientHelper.getDataFromServer(context,url, requestparms);
	
						} catch (AppException e) {
							e.printStackTrace();
						}
						return data;
					}
	
					@Override
					protected void onPostExecute(String result) {
						try {
							// An empty result fails here with a JSONException and ends in the
							// failure branch below.
							JSONObject jsonObject = new JSONObject(result);
							if (!TextUtils.isEmpty(result)
									&& jsonObject.getString("errorCode").equals("0")) {
								// Success adds one to the text count, so "7" becomes "8", and
								// marks the comment praised. notifyDataSetChanged then redraws the
								// row disabled, with the praised icon.
								comment.cmmSupports = (Integer.parseInt(comment.cmmSupports) + 1)+"";
								comment.isClicked = true;
							} else {
								comment.isClicked = false;
								Toast.makeText(context, "抱歉，点赞失败",
										Toast.LENGTH_SHORT).show();
							}
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							comment.isClicked = false;
							Toast.makeText(context, "抱歉，点赞失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		});
		
		return convertView;
	}
	
	/**
	 * 
	 * 删除一条评论
	 * 
	 * @param accId
	 */
	private void delComment(final String accId) {
		// Only the positive button starts the deletion; cancel just closes the dialog. The
		// parameter holds the cmmId passed from the reply handler.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("删除评论");
		alertDialog.setMessage("确定删除该评论吗？");
		alertDialog.setPositiveButton(R.string.ok_label,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deletePlan(accId);
					}
				});
		alertDialog.setNegativeButton(R.string.cancel_label, null);
		alertDialog.show();
	}
	
	/**
	 * 
	 * 删除评论
	 * 
	 * @param accId
	 */
	private void deletePlan(final String accId) {
		// Each call builds a new task, which takes its copy of pos at that moment.
		new ViewPointDeleteTask().execute(accId);
	}
	
	/**
	 * 
	 * 删除观点评论接口调用
	 * 
	 */
	class ViewPointDeleteTask extends AsyncTask<String, Void, String> {
		/**
		 * Copied at construction, so a later tap on another row, which overwrites pos, cannot
		 * change which row this task reports.
		 */
		private final int delPos = pos;

		@Override
		protected String doInBackground(String... params) {
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			// The request sends a fixed type of securityComment along with the comment id.
			requestparms.add(new BasicNameValuePair("type", "securityComment"));
			requestparms.add(new BasicNameValuePair("cmmId", params[0]));
			String url = AppConfig.SERVER_HOST
					+ "api/opinionComm/delete";
			try {
				String data = HttpClientHelper.getDataFromServer(context, url,
						requestparms);
				resultData = data;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String result) {
			// A response whose errorCode is "0" posts message 1 with the row pos held when the
			// task was created. An AppException leaves "", and then a failure toast is shown.
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					if (!"0".equals(new JSONObject(result).getString("errorCode"))) {
						return;
					}
					Message msg = handler.obtainMessage(1);
					msg.arg1 = delPos;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "抱歉，删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 
	 * 实时更新评论列表中的数据
	 * 
	 * @param mCommentList
	 */
	public void setData(List<ViewPointDetailComment> mCommentList) {
		// A null or empty list is ignored, so the adapter keeps its old rows and cannot be cleared
		// through this method. Otherwise the new list replaces the reference and the view
		// refreshes.
		if (mCommentList != null && mCommentList.size() > 0) {
			this.viewPointDetailComments=mCommentList;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Caches a row's child views, stored as the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView userName;
		TextView contentViewpoint;
		TextView timeViewpoint;
		private TextView commentViewpoint;
		CircleImageView civHeader;
		TextView replyViewpoint;
		
		//评论回复
		TextView replyName;
		TextView replyContent;
		LinearLayout replyBlock;
	}

}
