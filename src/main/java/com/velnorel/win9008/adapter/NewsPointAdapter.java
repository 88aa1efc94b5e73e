/*
 * Binds a list of ViewPoint opinion posts to list rows and wires each row's actions. getView fills
 * a row from its post, formats the publish time with the shared PRETTY_TIME formatter, and
 * attaches click handlers. The avatar opens PersonalPageActivity, the share block opens
 * ShareActivity, and the praise block posts to the praise API and raises the local count. The
 * delete block, shown only for posts whose accId matches HttpClientHelper.accId, asks for
 * confirmation before running ViewPointDeleteTask. The delete path never edits lists itself; on
 * success it only sends the row index to mHandler.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.activity.share.ShareActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.ViewPoint;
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

public class NewsPointAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; setData replaces it only with a non-empty list.
	 */
	private List<ViewPoint> lists;
	private DisplayImageOptions options;
	/**
	 * Row index of the most recent delete click. Each delete task copies it when created, so a
	 * later click does not change the row an earlier request reports.
	 */
	private int pos;
	/**
	 * Supplied by the caller and receives message 1 after a successful delete.
	 */
	private Handler mHandler;
	public NewsPointAdapter(Context mContext,
			List<ViewPoint> lists,Handler mHandler) {
		super();
		this.mContext = mContext;
		this.lists = lists;
		this.mHandler=mHandler;
		inflater = LayoutInflater.from(mContext);
		// The mm drawable is shown while loading, on failure and for an empty URL, and loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mm)
				.showImageOnFail(R.drawable.mm)
				.showImageForEmptyUri(R.drawable.mm).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView mHoldView;
		// A row is inflated once and its child views are cached in a HoldView tag. Recycled rows
		// reuse those lookups, so every field below is set again for the new position.
		if (null == convertView) {
			mHoldView = new HoldView();
			convertView = inflater.inflate(R.layout.adapter_news_point, null);
			mHoldView.tv_username_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_username_viewpoint);
			mHoldView.tv_time_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_time_viewpoint);
			mHoldView.tv_readtime_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_readtime_viewpoint);
			mHoldView.tv_comment_viewpoint = (TextView) convertView
			.findViewById(R.id.tv_comment_num);
			mHoldView.tv_title_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_title);
			mHoldView.tv_content_viewpoint = (TextView) convertView
					.findViewById(R.id.tv_content);
			mHoldView.imgHead = (CircleImageView) convertView
					.findViewById(R.id.civ_header);
			mHoldView.linearComment = (RelativeLayout) convertView
					.findViewById(R.id.relate_comment);
			mHoldView.relateRead = (RelativeLayout) convertView
					.findViewById(R.id.relate_zan);
			mHoldView.linearShare = (LinearLayout) convertView
					.findViewById(R.id.linear_share);
			mHoldView.linearDel=(RelativeLayout)convertView.findViewById(R.id.relate_del);
			mHoldView.tvZan=(TextView)convertView.findViewById(R.id.tv_read_num);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		if (lists != null && lists.size() > 0) {
			final ViewPoint mPoint = lists.get(position);
			// Both branches set visibility because a recycled row may still carry the other state.
			if(mPoint.accId.equals(HttpClientHelper.accId)){
				mHoldView.linearDel.setVisibility(View.VISIBLE);
			}else{
				mHoldView.linearDel.setVisibility(View.GONE);
			}
			mHoldView.tv_username_viewpoint.setText(mPoint.accDisplayName);
			String pubTime = "";
			// A publish date of "0" is treated as one minute ago. Any other value is parsed as
			// milliseconds, negated and formatted against the epoch reference of PRETTY_TIME, so
			// "120000" becomes the formatter's two-minutes-ago phrase. Spaces are removed from the
			// result.
			if(mPoint.opnPublishDate.equals("0")){
				pubTime="1分钟前";
			}else{
				pubTime=PRETTY_TIME.format(new Date(-Long.parseLong(mPoint.opnPublishDate)))
						.replace(" ", "");
			}				
			// The one-minute phrase, whether it came from "0" or from the formatter, is replaced
			// by 刚刚.
			mHoldView.tv_time_viewpoint.setText(pubTime.equals("1分钟前")?"刚刚":pubTime);
			// A viewCount equal to the text "null" is shown as 0.
			mHoldView.tv_readtime_viewpoint.setText("阅读"
					+ ("null".equals(mPoint.viewCount)?"0":mPoint.viewCount) + "次");
			
			// Supports fall back to 0 for null or the text "null"; the praise handler below
			// applies the same rule before counting up.
			mHoldView.tvZan.setText((!"null".equals(mPoint.opnSupports)&&mPoint.opnSupports!=null)?mPoint.opnSupports:"0");
			
			mHoldView.tv_title_viewpoint.setText(mPoint.opnTitle);
			mHoldView.tv_content_viewpoint.setText(mPoint.opnContent);
			mHoldView.tv_comment_viewpoint.setText(mPoint.cmmCount+"");
			ImageLoader.getInstance().displayImage(mPoint.accImgUrl,
						mHoldView.imgHead, options);
			mHoldView.linearDel.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// pos is set before delComment, so the task created when the dialog is
	            	// confirmed picks up this row.
	            	pos=position;
	            	delComment(mPoint.opnId);
	            }
	        });
			mHoldView.imgHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MasterResult person = new MasterResult();
					if (mPoint != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Integer.valueOf throws NumberFormatException if accId is not numeric.
						person.setAccId(Integer.valueOf(mPoint.accId));
						person.setAccDisplayName(mPoint.accDisplayName);
						person.setAccType(mPoint.accType);
						intent.setClass(mContext, PersonalPageActivity.class);
						bundle.putSerializable("person", person);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					} else {
						Toast.makeText(mContext, "抱歉,用户信息不全", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			mHoldView.relateRead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 final String url = AppConfig.SERVER_HOST
				                + "api/opinion/praise";
					 final List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
						requestparms.add(new BasicNameValuePair("opnId", mPoint.opnId+""));
						// The request runs off the main thread, and onPostExecute runs on it, so
						// it can change mPoint and refresh the list.
						AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
						     String data = "";
						        @Override
						        protected String doInBackground(Object... agr0) {
						            try {
						                data = HttpClientHelper.getDataFromServer(
						                        mContext, url, requestparms);
						            } catch (AppException e) {
						                e.printStackTrace();
						            }
						            
						            return data;
						        }

						        @Override
						        protected void onPostExecute(String result) {
						            try {
												// The body is parsed before the emptiness check. An
												// empty body or a missing errorCode therefore throws
												// JSONException and reaches the catch, which shows
												// the same failure toast.
												JSONObject jsonObject = new JSONObject(result);
												if (TextUtils.isEmpty(result)||!jsonObject.getString("errorCode")
												    .equals("0")){
													Toast.makeText(
												    		mContext,
												    		"抱歉，点赞失败",
												    		Toast.LENGTH_SHORT).show();
												}else{
													// a missing count is shown as 0, so count up from 0
													int supports = (!"null".equals(mPoint.opnSupports)&&mPoint.opnSupports!=null)
															? Integer.parseInt(mPoint.opnSupports) : 0;
													// The count is stored back as a string, for example
													// "4" becomes "5", and notifyDataSetChanged redraws
													// the row with it.
													mPoint.opnSupports=(supports+1)+"";
												}
												notifyDataSetChanged();
											} catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(
											    		mContext,
											    		"抱歉，点赞失败",
											    		Toast.LENGTH_SHORT).show();
											}
										   
						        }
						    };
						    
						    task.execute();
				}
			});
			mHoldView.linearShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, ShareActivity.class);
					intent.putExtra("type", "group");
					
					// The shared link is the opinion page on SERVER_HOST, with the post's opnId as
					// its query parameter.
					intent.putExtra("url", new StringBuilder().
							append(AppConfig.SERVER_HOST).append("share/more/opinion.html")
							.append("?opnId=").append(mPoint.opnId)
							.toString());
				            
					intent.putExtra("title",  mPoint.opnTitle);
					intent.putExtra("description", mPoint.opnContent);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the cached child views of one inflated row, stored as that row's tag.
	 */
	private static class HoldView {
		private TextView tv_username_viewpoint;
		private TextView tv_time_viewpoint;
		private TextView tv_readtime_viewpoint;
		private TextView tv_title_viewpoint;
		private TextView tv_content_viewpoint;
		private CircleImageView imgHead;
		private RelativeLayout linearComment;
		private RelativeLayout relateRead;
		private LinearLayout linearShare;
		private TextView tv_comment_viewpoint;
		private TextView tvCommentNum;
		private RelativeLayout linearDel;
		private TextView tvZan;
	}
	/**
	 * Shared by every row and configured once in the static block below.
	 */
	static PrettyTime PRETTY_TIME;
	static
	{
		// With the epoch as reference, a Date of minus t milliseconds reads as t milliseconds ago.
		// Removing JustNow, Second and Millisecond leaves minutes as the smallest unit.
		PRETTY_TIME = new PrettyTime(new Date(0));
		PRETTY_TIME.removeUnit(JustNow.class);
		PRETTY_TIME.removeUnit(Second.class);
		PRETTY_TIME.removeUnit(Millisecond.class);
	}
	/**删除评论***/
	private void delComment(final String opnId){
		// Only the positive button starts the delete; the negative button just closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				mContext);
		alertDialog.setTitle("删除评论");
		alertDialog.setMessage("确定删除该评论吗？");
		alertDialog.setPositiveButton(R.string.ok_label,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						deletePlan(opnId);
					}
				});

		alertDialog.setNegativeButton(R.string.cancel_label, null);
		alertDialog.show();
	}
	/**
	 * The argument is the opnId passed on by delComment. Each call builds a new task because an
	 * AsyncTask instance can be executed only once.
	 */
	private void deletePlan(String position) {
		ViewPointDeleteTask mPlanDelTask;
		mPlanDelTask = new ViewPointDeleteTask();
		mPlanDelTask.execute(new String[] { position });
	}
	/**
	 * Sends the delete request. A non-empty response body whose errorCode is "0" counts as
	 * success.
	 */
	class  ViewPointDeleteTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Copied from pos when the task is constructed, which happens when the dialog is
		 * confirmed.
		 */
		private final int rowPos = pos;

		@Override
		protected String doInBackground(String... params) {
			
			// Stays empty if the request throws AppException, and onPostExecute then does nothing.
			String resultData = "";
			List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
			requestparms.add(new BasicNameValuePair("opnId", params[0]));
			String url = AppConfig.SERVER_HOST
					+ "api/opinion/delete";
			try {
				resultData = HttpClientHelper.getDataFromServer(mContext, url,
						requestparms);
				} catch (AppException e) {
					e.printStackTrace();
				}
			return resultData;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Null, empty and non-zero-errorCode responses send no message, so the row stays in
			// the list.
			if(result!=null&&TextUtils.isEmpty(result)==false){
			
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (!"0".equals(jsonObject.getString("errorCode"))) {
						return;
					}
					// Message 1 with arg1 = rowPos tells the handler which row to drop.
					Message message=mHandler.obtainMessage(1);
					message.arg1=rowPos;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Null or empty input is ignored and the current list is kept. For example, setData(new
	 * ArrayList<>()) leaves the old rows on screen.
	 */
	public void setData(ArrayList<ViewPoint> mList){
		if (mList != null&&mList.size()>0) {
			lists = mList;
			notifyDataSetChanged();
		}
	}
}
