/*
 * Binds a list of Comment objects to rows that show the author, time, tagged content, source
 * device, avatar and like count, and sends a like request when the like icon is tapped. getView
 * inflates a row or reuses one through a ViewHolder, then fills it from the comment at that
 * position. It also attaches a listener that posts the comment id through AsyncTaskMethodUtil. The
 * callback changes that Comment's count and clicked flag in place and calls notifyDataSetChanged,
 * so the next bind shows the new state. setData replaces the list only when given a non-empty one.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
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
import com.velnorel.win9008.entity.Comment;
import com.velnorel.win9008.entity.CommerPriceDao;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonCommentAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context context;
	private List<Comment> commentList;
	private DisplayImageOptions options;

	/**
	 * Every avatar uses the same options: the placeholder drawable is shown while loading, for an
	 * empty URI and on failure, and loaded images are cached in memory and on disk.
	 */
	public PersonCommentAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.commentList = list;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mm)
				.showImageForEmptyUri(R.drawable.mm)
				.showImageOnFail(R.drawable.mm).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return null != commentList ? commentList.size() : 0;
	}

	@Override
	public Comment getItem(int arg0) {
		return commentList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Comment comment = getItem(position);
		ViewHolder holder = null;
		// A row is inflated only when the list view has none to recycle. Its child views are
		// looked up once and kept in the tag, so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_comment_list_adapter,
					null);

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
			holder.praiseLayout = (RelativeLayout) convertView
					.findViewById(R.id.praise_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (null != comment) {

			holder.name.setText(comment.getAccDisplayName());
			holder.pushTime.setText(comment.getCmmCreateDateStr());
			String stockName;
			// Comments of type "sec" are tagged with the security as $name(symbol)$; for example,
			// name A and symbol 600000 give "$A(600000)$". Every other type, including null, uses
			// the plan name. A null name or null content shows as the text "null".
			if (null != comment.getCmmType()
					&& comment.getCmmType().equals("sec")) {
				stockName = "$" + comment.getSecName() + "("
						+ comment.getSecSymbol() + ")" + "$";
			} else {
				stockName = comment.getPlnName();
			}
			// The whole string goes through Html.fromHtml, so the tag is colored; the names and
			// the comment content are escaped, so markup inside them shows as text.
			String str = "<font color='#1988CC'>" + TextUtils.htmlEncode(String.valueOf(stockName)) + "</font>"
					+ TextUtils.htmlEncode(String.valueOf(comment.getCmmContent()));
			holder.praiseContant.setText(Html.fromHtml(str));
			holder.praiseTimes.setText("" + comment.getCmmSupports());
			String fromType = comment.getCmmSourceDeviceType();
			// The device check ignores case, so "android" and "Android" both match. Null, and any
			// value other than ANDROID or IOS, falls through to the PC label.
			if (null != fromType && "ANDROID".equalsIgnoreCase(fromType)) {

				holder.type.setText("来自Android客户端");
			} else if (null != fromType
					&& "IOS".equalsIgnoreCase(fromType)) {

				holder.type.setText("来自ios客户端");
			} else {

				holder.type.setText("来自pc客户端");
			}

			// The avatar is requested only when the URL is non-null and non-empty.
			if (null != comment.getAccImageUrl()
					&& !"".equals(comment.getAccImageUrl())) {
				ImageLoader.getInstance().displayImage(
						comment.getAccImageUrl(), holder.effigy, options);
			}

		}
		// The clicked flag chooses the icon. A liked comment gets a disabled, non-clickable icon,
		// so it cannot be liked again from this row; otherwise the other icon is shown and taps
		// are accepted.
		if (comment.isClicked()) {
			holder.praiseImg.setEnabled(false);
			holder.praiseImg.setClickable(false);
			holder.praiseImg.setImageResource(R.drawable.praise_add);
		} else {
			holder.praiseImg.setClickable(true);
			holder.praiseImg.setEnabled(true);
			holder.praiseImg.setImageResource(R.drawable.praiseed);
		}

		// A new listener is set on every bind because rows are recycled. It captures this
		// position's comment, so a tap always targets the row currently shown.
		holder.praiseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
				requestparms.add(new BasicNameValuePair("cmmId", comment
						.getCmmId() + ""));

				AsyncTaskMethodUtil.getInstances(context).addPraise(context,
						requestparms,
						new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

							@Override
							public void dataCallBack(Object dataSource,
									String errorMessage) {
								// The changes are made on the Comment object itself. A zero error
								// code adds one to the support count and marks the comment
								// clicked. Any other code, or a null result, clears the flag,
								// which leaves the icon tappable again.
								if (null != dataSource) {
									CommerPriceDao commerPriceDao = (CommerPriceDao) dataSource;
									int errorCode = commerPriceDao
											.getErrorCode();
									if (null != dataSource && errorCode == 0) {
										Toast.makeText(context, "点赞成功",
												Toast.LENGTH_SHORT).show();
										comment.setCmmSupports(comment
												.getCmmSupports() + 1);
										comment.setClicked(true);

									} else {
										// The server's message is shown when there is one;
										// otherwise a fixed failure text is shown.
										if (!TextUtils.isEmpty(errorMessage)) {
											comment.setClicked(false);
											Toast.makeText(context,
													errorMessage,
													Toast.LENGTH_SHORT).show();
										} else {
											comment.setClicked(false);
											Toast.makeText(context,
													"抱歉，点赞失败",
													Toast.LENGTH_SHORT).show();
										}

									}
								} else {
									comment.setClicked(false);
								}

								// Rebinding the visible rows makes the new count and icon appear.
								// This runs for every outcome, including a null result.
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
		private ImageView praiseImg;
		private RelativeLayout praiseLayout;
	}

	private Integer cmmSupports;

	/**
	 * 设置数据
	 */
	public void setData(List<Comment> mCommentList) {
		if (null != mCommentList && mCommentList.size() > 0) {
			commentList = mCommentList;
			notifyDataSetChanged();
		}
	}
}
