/*
 * Fills a list with portfolio comments, one row each, from a list the caller passes in or later
 * replaces through setData. Each row shows the author's avatar, name (with the replied-to name
 * when present), time, source client, text and support count. The avatar opens the author's
 * personal page. Reply posts a message with what 42 carrying the comment to the caller's handler.
 * The support area sends the comment id to the server, and on success bumps the count, marks the
 * comment clicked and redraws. The clicked flag lives on each PortfoComment, so it survives row
 * recycling.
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
import com.velnorel.win9008.entity.MasterResult;
import com.velnorel.win9008.entity.PortfoComment;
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

public class PortfoCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private List<PortfoComment> commentList;
	private Handler handler;
	private DisplayImageOptions options;//UIL显示图片Options

	public PortfoCommentAdapter(Context context,List<PortfoComment> commentList,Handler handler) {
		this.context = context;
		this.handler=handler;
		this.commentList=commentList;
		mInflater = LayoutInflater.from(context);
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mm) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.mm) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.mm) // 设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return commentList!=null?commentList.size():0;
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
		ViewHolder holder;
		final PortfoComment  portfoComment=getItem(position);
		// Child views are looked up once per inflated row and kept in a ViewHolder tag. A recycled
		// convertView reuses them, so the code below must set each view it touches for every row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_comment_list_adapter, null);
			holder.effigy=(CircleImageView) convertView.findViewById(R.id.effigy);
			holder.pushTime=(TextView) convertView.findViewById(R.id.push_time);
			holder.name=(TextView) convertView.findViewById(R.id.name_text);
			holder.type=(TextView) convertView.findViewById(R.id.type);
			holder.praiseContant=(TextView) convertView.findViewById(R.id.contant_praise);
			holder.praiseTimes=(TextView) convertView.findViewById(R.id.times_praise);
			holder.praiseImg=(ImageView) convertView.findViewById(R.id.img_praise);
			holder.line=(TextView) convertView.findViewById(R.id.line);
			holder.reply=(TextView) convertView.findViewById(R.id.reply);
			holder.praiseLayout=(RelativeLayout) convertView.findViewById(R.id.praise_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(portfoComment!=null){
			// Reply is hidden on the user's own comments, and the reply click handler checks the
			// same condition and shows a toast instead.
			if(portfoComment.getAccId().equals(HttpClientHelper.accId)){
				holder.line.setVisibility(View.GONE);
				holder.reply.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
				holder.reply.setVisibility(View.VISIBLE);
			}
			
			// Display names are HTML-escaped before being wrapped in markup, so a name containing
			// < or & shows as typed. For example, A replying to B shows "A 回复 B" with the middle
			// word in blue.
			if(!TextUtils.isEmpty(portfoComment.getAccReplyToDisplayName())){
				holder.name.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(portfoComment.getAccDisplayName())) + "<font color='#0A4DBD'>"+" 回复 "+"</font>"+TextUtils.htmlEncode(String.valueOf(portfoComment.getAccReplyToDisplayName()))));
			}
			else{
				holder.name.setText(portfoComment.getAccDisplayName());
			}
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date;
			try {
				// Server time with seconds is reprinted to minutes via Utils.format. A string that
				// fails to parse is only logged, and the time text is not set.
				date = sdf.parse(portfoComment.getCmmCreateDateStr());
				holder.pushTime.setText(Utils.format(date, "yyyy-MM-dd HH:mm"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// When the comment quotes another, the text reads: own content, then "// ", the
			// replied-to name in blue, a colon, and the quoted content, each part escaped.
			if(!TextUtils.isEmpty(portfoComment.getCmmContentReplyTo())){
				holder.praiseContant.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(portfoComment.getCmmContent())) + "// " + "<font color='#0A4DBD'>"+TextUtils.htmlEncode(String.valueOf(portfoComment.getAccReplyToDisplayName()))+"</font>" + ": "+TextUtils.htmlEncode(String.valueOf(portfoComment.getCmmContentReplyTo()))));
			}
			else{
				holder.praiseContant.setText(portfoComment.getCmmContent());
			}
			
			holder.praiseTimes.setText(portfoComment.getCmmSupports()+"");
			
			String fromType=portfoComment.getCmmSourceDeviceType();
			// Matching is case-insensitive, and any other value, including null, is labelled as
			// the PC client.
			if (fromType != null && "ANDROID".equalsIgnoreCase(fromType)) {
				holder.type.setText("来自Android客户端");
			} else if (fromType != null && "IOS".equalsIgnoreCase(fromType)) {
				holder.type.setText("来自Iphone客户端");
			} else {
				holder.type.setText("来自PC客户端");
			}
			// An empty URL starts no load and shows the default avatar.
			if(!TextUtils.isEmpty(portfoComment.getAccImageUrl())){
				ImageLoader.getInstance().displayImage(portfoComment.getAccImageUrl(), holder.effigy, options);
			}else{
				// Cancelling any pending load on this recycled view stops an earlier row's avatar
				// from landing after the default image is set.
				ImageLoader.getInstance().cancelDisplayTask(holder.effigy);
				holder.effigy.setImageResource(R.drawable.mm);
			}		
		}
	
		// A comment already supported gets the filled icon and a disabled, unclickable area, so it
		// cannot be supported twice from this list.
		if (portfoComment.isClicked()) {
			holder.praiseLayout.setEnabled(false);
			holder.praiseLayout.setClickable(false);
			holder.praiseImg.setImageResource(R.drawable.praiseed);
			holder.praiseTimes.setTextColor(context.getResources().getColor(R.color.skyblue));
		} else {
			holder.praiseLayout.setClickable(true);
			holder.praiseLayout.setEnabled(true);
			holder.praiseImg.setImageResource(R.drawable.praise_add);
			holder.praiseTimes.setTextColor(context.getResources().getColor(R.color.item_line_gray));
		}
		
		holder.effigy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MasterResult person = new MasterResult();
						if (portfoComment != null) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// accId is held as a string here and parsed to an int, and a
								// non-numeric value would throw NumberFormatException.
								person.setAccId(Integer.valueOf(portfoComment.getAccId()));
								person.setAccDisplayName(portfoComment.getAccDisplayName());								
								intent.setClass(context,PersonalPageActivity.class);
								bundle.putSerializable("person", person);
								intent.putExtras(bundle);
								context.startActivity(intent);
						} else {
							Toast.makeText(context, "抱歉,用户信息不全", Toast.LENGTH_SHORT).show();
						}
					
					}
		});
		
		holder.reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!portfoComment.getAccId().equals(HttpClientHelper.accId)){
					// what 42 tells the handler's owner to start a reply to this comment, and the
					// comment itself travels as a Serializable in the data bundle.
					Message message = handler.obtainMessage();
					message.what = 42;// 通知界面回复该评论
					Bundle bundle = new Bundle();
					bundle.putSerializable("comment", portfoComment);
					message.setData(bundle);
					message.sendToTarget();
				}
				else{
					Toast.makeText(context, "自己不能回复自己哟 ", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
				requestparms.add(new BasicNameValuePair("cmmId", ""+portfoComment.getCmmId()));
				// The callback gets the server's result object and an error message, and the row
				// state is changed locally rather than reloaded.
				AsyncTaskMethodUtil.getInstances(context).addPorfolPraise(context, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener(){

					@Override
					public void dataCallBack(Object commerPriceDao, String message) {
						if(commerPriceDao!=null){
							CommerPriceDao price=(CommerPriceDao) commerPriceDao;
							int error=price.getErrorCode();
							if(commerPriceDao!=null&&error==0){
								Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
								// The support count is kept as a string, so it is parsed,
								// increased and stored back: "5" becomes "6".
								portfoComment.setCmmSupports(""+(Integer.valueOf(portfoComment.getCmmSupports())+1));
								portfoComment.setClicked(true);
							}else if(!TextUtils.isEmpty(message)){
								portfoComment.setClicked(false);
								Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							}else{
								portfoComment.setClicked(false);
								Toast.makeText(context, "抱歉，点赞失败", Toast.LENGTH_SHORT).show();
							}
						}else{
							portfoComment.setClicked(false);
						}
						// Redraws every row so the new count and clicked state take effect,
						// whichever branch ran.
						notifyDataSetChanged();
					}});
				

			}
		});
		
		return convertView;
	}

	class ViewHolder {
		private CircleImageView effigy;
		private TextView pushTime;
		private TextView reply;
		private TextView name;
		private TextView type;
		private TextView praiseContant;
		private TextView praiseTimes;
		private ImageView praiseImg;
		private TextView  line;
		private RelativeLayout praiseLayout;
	}

	/**
	 * A null or empty list is ignored, so the previous comments stay on screen. Otherwise the list
	 * reference itself is swapped in and the view refreshed.
	 */
	public void setData(List<PortfoComment> mCommentList) {
		if (mCommentList != null && mCommentList.size() > 0) {
			this.commentList= mCommentList;
			notifyDataSetChanged();
		}

	}
}
