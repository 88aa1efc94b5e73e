/*
 * Shows the comment thread of one security, with author, time, text, support count, source device
 * and avatar in each row. Three tap targets act on a row. The avatar opens PersonalPageActivity
 * for the author. Reply posts message 42 with the comment to the Handler given by the creator,
 * unless the comment is the user's own. Praise sends the comment id through
 * AsyncTaskMethodUtil.addPraise. The praise callback changes the shared Comment object in place
 * and redraws, so the new count and disabled state last for as long as the list holds that object.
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
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.CommerPriceDao;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentAdapter extends BaseAdapter {

	private List<Comment> commentList;
	private String secSymbol;
	private String secName;
	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * Supplied by the creator. Reply taps send messages to it, so the screen that owns it decides
	 * what a reply does.
	 */
	private Handler handler;
	
	private DisplayImageOptions options;

	public CommentAdapter(Context context, List<Comment> commentList,
			String symbol, String name, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.commentList = commentList;
		this.secSymbol = symbol;
		this.secName = name;
		mInflater = LayoutInflater.from(context);
		// Avatars show the mm placeholder while loading, when the URL is empty and when loading
		// fails. Loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mm)
				.showImageForEmptyUri(R.drawable.mm)
				.showImageOnFail(R.drawable.mm).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final Comment comment = getItem(position);
		ViewHolder holder;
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
			holder.praiseLayout=(RelativeLayout) convertView.findViewById(R.id.praise_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (comment != null) {

			// users cannot reply to their own comments
			if (comment.getAccId().equals(HttpClientHelper.accId)) {
				holder.line.setVisibility(View.GONE);
				holder.reply.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
				holder.reply.setVisibility(View.VISIBLE);
			}
			// Replies show "author 回复 target" with the middle word in blue; the names are escaped
			// before Html.fromHtml, so markup inside them shows as text.
			if (!TextUtils.isEmpty(comment.getAccReplyToDisplayName())) {
				holder.name.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(comment.getAccDisplayName()))
						+ "<font color='#0A4DBD'>" + " 回复 " + "</font>"
						+ TextUtils.htmlEncode(String.valueOf(comment.getAccReplyToDisplayName()))));
			} else {
				holder.name.setText(comment.getAccDisplayName());
			}

			// The server time string is parsed with seconds and shown without them. If parsing
			// fails the label is left as is, so a recycled row may keep another comment's time.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				java.util.Date date = sdf.parse(comment.getCmmCreateDateStr());
				holder.pushTime
						.setText(Utils.format(date, "yyyy-MM-dd HH:mm"));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			String secTag = "$" + secName + "(" + secSymbol + ")$";
			// A reply shows its own text, then "// ", the target's name in blue, ": " and the
			// quoted text. Every part is HTML-escaped, so only the font tag is read as markup.
			if (!TextUtils.isEmpty(comment.getCmmContentReplyTo())) {
				holder.praiseContant.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(comment
						.getCmmContent()))
						+ "// "
						+ "<font color='#0A4DBD'>"
						+ TextUtils.htmlEncode(String.valueOf(comment.getAccReplyToDisplayName()))
						+ "</font>"
						+ ": " + TextUtils.htmlEncode(String.valueOf(comment.getCmmContentReplyTo()))));
			} else {
				holder.praiseContant.setText(comment.getCmmContent());
			}

			holder.praiseTimes.setText("" + comment.getCmmSupports());

			// The device type is compared without regard to case. ANDROID and IOS get their own
			// labels, and any other value, null included, shows the PC label.
			String fromType = comment.getCmmSourceDeviceType();
			if (fromType != null && "ANDROID".equalsIgnoreCase(fromType)) {
				holder.type.setText("来自Android客户端");
			} else if (fromType != null
					&& "IOS".equalsIgnoreCase(fromType)) {
				holder.type.setText("来自Iphone客户端");
			} else {
				holder.type.setText("来自PC客户端");
			}
			// With no avatar URL, any load still pending for this recycled image view is
			// cancelled, so it cannot overwrite the placeholder set next.
			if (!TextUtils.isEmpty(comment.getAccImageUrl()))
				ImageLoader.getInstance().displayImage(comment.getAccImageUrl(),
						holder.effigy, options);
			else {
				ImageLoader.getInstance().cancelDisplayTask(holder.effigy);
				holder.effigy.setImageResource(R.drawable.mm);
			}
		}

		// A praised comment gets a disabled, non-clickable image and blue count text, so it cannot
		// be praised again from this row. The flag is reset in both branches because views are
		// recycled.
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

		// Listeners are set again on every bind, so each one captures this position's comment.
		holder.effigy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MasterResult person = new MasterResult();
				if (comment != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The account id string is turned to an Integer, so a non-numeric id throws
					// NumberFormatException here.
					person.setAccId(Integer.valueOf(comment.getAccId()));
					person.setAccDisplayName(comment.getAccDisplayName());
					intent.setClass(context, PersonalPageActivity.class);
					bundle.putSerializable("person", person);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "抱歉,用户信息不全", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		holder.reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The own-comment check runs again at tap time. Other people's comments go to the
				// handler as what code 42, with the Comment under "comment" in the bundle.
				if (!comment.getAccId().equals(HttpClientHelper.accId)) {

					Message message = handler.obtainMessage();
					message.what = 42;
					Bundle bundle = new Bundle();
					bundle.putSerializable("comment", comment);
					message.setData(bundle);
					message.sendToTarget();
				} else {
					Toast.makeText(context, "自己不能回复自己哟 ", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		holder.praiseImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
				// The request carries only the comment id, as the "cmmId" parameter.
				requestparms.add(new BasicNameValuePair("cmmId", comment
						.getCmmId() + ""));

				AsyncTaskMethodUtil.getInstances(context).addPraise(context,
						requestparms,
						new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

							@Override
							public void dataCallBack(Object result,
									String errorMessage) {

								if (result != null) {

									CommerPriceDao commerPriceDao = (CommerPriceDao) result;
									int errorCode = commerPriceDao.getErrorCode();

									// On errorCode 0 the count goes up by one locally and the
									// comment is marked praised. Otherwise the server's
									// errorMessage is shown, or a generic failure text if it is
									// empty.
									if (result != null && errorCode == 0) {

										Toast.makeText(context, "点赞成功",
												Toast.LENGTH_SHORT).show();
										comment.setCmmSupports(comment
												.getCmmSupports() + 1);
										comment.setClicked(true);
									} else if (!TextUtils
											.isEmpty(errorMessage)) {

										comment.setClicked(false);
										Toast.makeText(context, errorMessage,
												Toast.LENGTH_SHORT).show();
									} else {
										comment.setClicked(false);

										Toast.makeText(context,
												"抱歉，点赞失败",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									// A null result leaves the count unchanged and shows no
									// message.
									comment.setClicked(false);
								}
								// Redraws after every outcome, so the changed count and praise
								// state appear at once.
								CommentAdapter.this.notifyDataSetChanged();
							}

						});
			}
		});

		return convertView;
	}

	public void setData(List<Comment> mCommentList) {

		// A null or empty list is ignored, so the current comments stay shown.
		if (mCommentList != null && mCommentList.size() > 0) {
			this.commentList = mCommentList;
			notifyDataSetChanged();
		}

	}

	class ViewHolder {

		public CircleImageView effigy;
		public TextView pushTime;
		public TextView name;
		public TextView type;
		public TextView praiseContant;
		public TextView praiseTimes;
		private ImageView praiseImg;
		public TextView reply;
		public TextView line;
		private RelativeLayout praiseLayout;
	}

}
