/*
 * Binds a shared list of information comments to recycled list rows, caching each row's views in a
 * ViewHolder stored as the view's tag. Each row shows the author and reply target, a timestamp cut
 * to minutes, the content with any quoted reply, the praise count, a source-device label and an
 * avatar. Three taps leave the adapter: the avatar opens PersonalPageActivity with a MasterResult,
 * reply posts message 42 with the comment to the constructor's handler, and the praise icon calls
 * AsyncTaskMethodUtil and updates the comment in place before calling notifyDataSetChanged.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PersonalPageActivity;
import com.velnorel.win9008.entity.CommerPriceDao;
import com.velnorel.win9008.entity.InfomaTionCommentResult;
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentInfomaTionAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null; // 构造函数填充view
	/**
	 * Held by reference, not copied: praise callbacks change these items directly, and setData
	 * swaps the whole list.
	 */
	private List<InfomaTionCommentResult> commentList;
	private DisplayImageOptions options;
	private Handler handler;

	public CommentInfomaTionAdapter(Context context,List<InfomaTionCommentResult> commentList,Handler handler) {
		this.context = context;
		this.commentList = commentList;
		this.handler = handler;
		mInflater = LayoutInflater.from(context);
		
		// The mm placeholder covers loading, empty URLs and failures, and caching in memory and on
		// disk avoids fetching avatars again while scrolling.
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
		// A null list yields zero rows, so the adapter can be built before any data arrives.
		return commentList != null ? commentList.size() : 0;
	}

	@Override
	public InfomaTionCommentResult getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final InfomaTionCommentResult comment = getItem(position);
		// Views are looked up only when a row is inflated; recycled rows take the holder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_comment_list_adapter, null);
			holder.effigy = (CircleImageView) convertView
					.findViewById(R.id.effigy);
			holder.pushTime = (TextView) convertView
					.findViewById(R.id.push_time);
			holder.name = (TextView) convertView.findViewById(R.id.name_text);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.praiseContant = (TextView) convertView
					.findViewById(R.id.contant_praise);
			holder.praiseTimes = (TextView) convertView
					.findViewById(R.id.times_praise);
			holder.praiseImg = (ImageView) convertView
					.findViewById(R.id.img_praise);
			holder.line = (TextView) convertView.findViewById(R.id.line);
			
			holder.reply = (TextView) convertView.findViewById(R.id.reply);
			holder.praiseLayout = (RelativeLayout) convertView.findViewById(R.id.praise_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(comment != null){
			// Both branches set visibility explicitly because a recycled row may still carry the
			// previous comment's state; a user's own comments hide the reply link and its
			// separator.
			if(comment.getAccId().equals(HttpClientHelper.accId)){
				holder.line.setVisibility(View.GONE);
				holder.reply.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
				holder.reply.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(comment.getAccReplyToDisplayName())) {
				String name = "<font color='#0A4DBD'>" + " 回复 "
				+ "</font>";
				// Both names are HTML-escaped before Html.fromHtml so that characters like < or &
				// in a name show literally, e.g. "A", "B" renders as A 回复 B with the middle word
				// in blue.
				holder.name.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(comment.getAccDisplayName())) + name
						+ TextUtils.htmlEncode(String.valueOf(comment.getAccReplyToDisplayName()))));
			}else {
				holder.name.setText(comment.getAccDisplayName());
			}
			 // The server string carries seconds; it is parsed and shown again as yyyy-MM-dd
			 // HH:mm.
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 Date date;
			 try {
			 date=sdf.parse(comment.getCmmTimestamp());
			holder.pushTime.setText(Utils.format(date,"yyyy-MM-dd HH:mm"));
			 } catch (ParseException e) {
			 
			 e.printStackTrace();
			 }
			 if (!TextUtils.isEmpty(comment.getCmmContentReplyTo())) {
				 String name = "<font color='#0A4DBD'>";
				 String colon = "// ";
				 String colon1 = ": ";
				 // A reply is shown as the content, then "// ", the blue replied-to name, ": " and
				 // the quoted text, each part escaped.
				 holder.praiseContant.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(comment.getCmmContent()))
						 + colon+name+TextUtils.htmlEncode(String.valueOf(comment.getAccReplyToDisplayName()))+"</font>"+colon1+TextUtils.htmlEncode(String.valueOf(comment.getCmmContentReplyTo()))));
			 }else{
				 holder.praiseContant.setText(comment.getCmmContent());
			 }
			// Concatenating with "" passes a String, since setText(int) would treat the count as a
			// resource id.
			holder.praiseTimes.setText(comment.getCmmSupports() + "");
			String fromType = comment.getCmmSourceDeviceType();
			// Matching ignores case; null or any value other than ANDROID or IOS gets the PC
			// label.
			if (fromType != null
					&& "ANDROID".equalsIgnoreCase(fromType)) {
				holder.type.setText("来自Android客户端");
			} else if (fromType != null
					&& "IOS".equalsIgnoreCase(fromType)) {
				holder.type.setText("来自Iphone客户端");
			} else {
				holder.type.setText("来自PC客户端");
			}
			if(!TextUtils.isEmpty(comment.getAccImageUrl())){
				ImageLoader.getInstance().displayImage(comment.getAccImageUrl(), holder.effigy,options);
			}else{
				ImageLoader.getInstance().displayImage(comment.getAccImageUrl(), holder.effigy,options);
			}	
		}	
		// A praised comment gets a disabled icon and a sky-blue count; the else branch re-enables
		// them because the row may be recycled.
		if (comment.isClicked()) {
			holder.praiseImg.setEnabled(false);
			holder.praiseImg.setClickable(false);
			holder.praiseImg.setImageResource(R.drawable.praiseed);
			holder.praiseTimes.setTextColor(context.getResources().getColor(R.color.skyblue));
		} else {
			holder.praiseImg.setClickable(true);
			holder.praiseImg.setEnabled(true);
			holder.praiseImg.setImageResource(R.drawable.praise_add);
			holder.praiseTimes.setTextColor(context.getResources().getColor(R.color.item_line_gray));
		}

		holder.effigy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MasterResult person = new MasterResult();
				if (comment != null) {
					//传到人的个人页面
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The string account id is parsed to Integer, so a non-numeric id throws
					// NumberFormatException here.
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
		holder.reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Own comments get a toast instead of the reply message.
					if(!comment.getAccId().equals(HttpClientHelper.accId)){
						Message message = handler.obtainMessage();
						// The owning handler receives the reply request as what 42, with the
						// comment under the key "comment".
						message.what =42;
						Bundle bundle = new Bundle();
						bundle.putSerializable("comment", comment);
						message.setData(bundle);
						message.sendToTarget();
					} else {
						Toast.makeText(context, "自己不能回复自己哟 ", Toast.LENGTH_SHORT).show();
					}
			}
		});
		holder.praiseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
				requestparms.add(new BasicNameValuePair("cmmId", 
						new StringBuilder(String.valueOf(comment.getCmmId())).toString()));		
				AsyncTaskMethodUtil.getInstances(context).addInfomaTionPraise(
					 context, requestparms,
						new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

							@Override
							public void dataCallBack(Object result,
									String errorMessage) {
								//返回成功
								if (result != null) {
									// An errorCode of 0 counts as success: the count goes up by
									// one (4 becomes 5) and clicked is set, so the next bind shows
									// the disabled praised icon.
									CommerPriceDao commerPriceDao = (CommerPriceDao) result;
									int errorCode = commerPriceDao.getErrorCode();
									if (result != null
											&& errorCode == 0) {
										Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
										comment.setCmmSupports(comment.getCmmSupports() + 1);
										comment.setClicked(true);
									} else {
										// On failure the server's errorMessage is shown if
										// present, otherwise a generic toast, and clicked is reset
										// so the icon stays tappable.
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
							// Runs on every outcome so that all visible rows rebind from the
							// changed comment.
							notifyDataSetChanged();	
							}
						});
			}
		});
		return convertView;
	}
	class ViewHolder {
		public CircleImageView effigy;
		public TextView pushTime;
		public TextView name;
		public TextView type;
		public TextView praiseContant;
		public TextView praiseTimes;
		public TextView line;
		private ImageView praiseImg;
		public TextView reply;
		private RelativeLayout praiseLayout;
	}

	/**
	 * A null or empty list is ignored and the current rows stay; otherwise the reference is
	 * replaced and the rows are redrawn.
	 */
	public void setData(List<InfomaTionCommentResult> mCommentList) {
		if (mCommentList != null && mCommentList.size() > 0) {
			this.commentList = mCommentList;
			this.notifyDataSetChanged();
		}
	}
}
