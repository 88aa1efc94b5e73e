/*
 * Binds news items to rows of a news list. Each row shows the headline, brief, and read and
 * comment counts, and, for items that aren't pinned, a relative or clock time plus an optional
 * date header. getView parses createdOn once per bind with a yyyy-MM-dd HH:mm:ss formatter and
 * uses the result both for the header's weekday and for the relative time. The read state and the
 * hot flag choose the brief colour and the title weight. The list is kept by reference, so a
 * caller that changes it must call notifyDataSetChanged.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.ExpandableTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

public class NewsFocusAdapter extends BaseAdapter {

	private Context mContext;
	private List<InformaTionResult> lists;
	private LayoutInflater inflater;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public NewsFocusAdapter(Context mContext,List<InformaTionResult> lists) {
		super();
		this.mContext = mContext;
		this.lists = lists;
		inflater = LayoutInflater.from(mContext);
	}
	/**
	 * Same epoch-referenced setup as the comment adapter: formatting new Date(t - now) for a past
	 * t gives a past relative time, and minutes are the smallest unit it can print.
	 */
	static PrettyTime PRETTY_TIME;
	static {
		// init
		PRETTY_TIME = new PrettyTime(new Date(0));
		// tame its behavior

		// remove "just now"
		PRETTY_TIME.removeUnit(JustNow.class);

		// remove seconds
		PRETTY_TIME.removeUnit(Second.class);

		// remove milliseconds
		PRETTY_TIME.removeUnit(Millisecond.class);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView;
		if (convertView==null) {
			mHoldView = new HoldView();
			convertView = inflater.inflate(R.layout.adapter_news_focus, null);
			mHoldView.linearAll = (LinearLayout) convertView.findViewById(R.id.linear_all);
			mHoldView.tvSpecificTime = (TextView) convertView.findViewById(R.id.tv_time_top);
			mHoldView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			mHoldView.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			mHoldView.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			mHoldView.linearComment = (LinearLayout) convertView.findViewById(R.id.linear_comment);
			mHoldView.linearRead = (LinearLayout) convertView.findViewById(R.id.linear_read);
			mHoldView.tvReadNum = (TextView) convertView.findViewById(R.id.tv_read_num);
			mHoldView.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
			mHoldView.linearTop = (LinearLayout) convertView.findViewById(R.id.linear_top);
			convertView.setTag(mHoldView);
		}else {
			mHoldView = (HoldView) convertView.getTag();
		}
		if (lists != null && lists.size() > 0) {
			InformaTionResult mResult = lists.get(position);
			Date data;
			try {
				data = sdf.parse(mResult.getCreatedOn());
			} catch (Exception e) {
				// If createdOn can't be parsed, the row falls back to the current time for both
				// the weekday and the relative time.
				data = new Date();
				e.printStackTrace();
			}
			// Pinned items (nwsTop 1) hide the date header and the time entirely.
			if (mResult.getNwsTop()==1) { //置顶
				mHoldView.tvSpecificTime.setVisibility(View.GONE);
				mHoldView.tvTime.setVisibility(View.GONE);
				mHoldView.linearTop.setVisibility(View.GONE);
			} else {
				if (mResult.isShowTime()) {
					mHoldView.tvSpecificTime.setVisibility(View.VISIBLE);
					mHoldView.linearTop.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mResult.getCreatedOn())) {
						String date;
						// Keeps only the first 10 characters, the yyyy-MM-dd part, then appends
						// Utils.getWeekOfDate of the parsed date after two spaces.
						if (mResult.getCreatedOn().length()>10) {
							date = mResult.getCreatedOn().substring(0, 10) ;
						}else {
							date = mResult.getCreatedOn();
						}
						mHoldView.tvSpecificTime.setText(date + "  "	+ Utils.getWeekOfDate(data));
					}
				}else {
					mHoldView.tvSpecificTime.setVisibility(View.GONE);
					mHoldView.linearTop.setVisibility(View.GONE);
				}
				mHoldView.tvTime.setVisibility(View.VISIBLE);
				String time;
				if (mResult.getNwsPublishDate().equals("0")) {
					time = "1 分钟 前";
				} else {
					// For an item created five minutes ago, data minus now is -300000, which
					// against the epoch reference formats as five minutes ago. Spaces are stripped
					// so that the checks below can match 1分钟前 and 分钟前.
					time = PRETTY_TIME.format(new Date(data.getTime() - System
							.currentTimeMillis())).replace(" ", "");
				}
				// Relative text is kept only for minute-scale ages. Text in larger units is
				// replaced by the clock time from createdOn.
				if (time.contains("分钟前")) {
					if (time.equals("1分钟前"))
						time = "刚刚";
				} else {
					try {
						// In a yyyy-MM-dd HH:mm:ss string, characters 10 to 16 are the separating
						// space followed by HH:mm. A shorter string throws here and falls back to
						// the zero-padded hour and minute of the parsed date, so 9:5 becomes
						// 09:05.
						time = mResult.getCreatedOn().substring(10, 16);
					} catch (Exception e) {
						e.printStackTrace();
						time = (data.getHours() < 10 ? "0" + data.getHours() : data
								.getHours()) + ":"+ (data.getMinutes()<10? "0" + data.getMinutes():data.getMinutes());
					}

				}
				mHoldView.tvTime.setText(time);
			}
			// The title is black in every case and bold except for items that are read and not
			// hot; the brief colour depends on both read and hot.
			if (mResult.isRead()) {
				if (mResult.getNwsHot()==1) {
					mHoldView.tvContent.setTextColor(mContext.getResources().getColor(R.color.news_inport_isread));
					mHoldView.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
					mHoldView.tvTitle.getPaint().setFakeBoldText(true);
				}else {
					mHoldView.tvContent.setTextColor(mContext.getResources().getColor(R.color.news_isread));
					mHoldView.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
					mHoldView.tvTitle.getPaint().setFakeBoldText(false);
				}

			}else {
				if (mResult.getNwsHot()==1) {
					mHoldView.tvContent.setTextColor(mContext.getResources().getColor(R.color.news_inport_unread));
					mHoldView.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
					mHoldView.tvTitle.getPaint().setFakeBoldText(true);
				}else {
					mHoldView.tvContent.setTextColor(mContext.getResources().getColor(R.color.news_unread));
					mHoldView.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
					mHoldView.tvTitle.getPaint().setFakeBoldText(true);
				}
			}
			mHoldView.tvContent.setText(mResult.getNwsBrief().trim());
			mHoldView.tvTitle.setText(mResult.getNwsHeadline());
			// A null view count or comment count is shown as 0.
			mHoldView.tvReadNum.setText(mResult.getNwsViewCount()==null?"0":mResult.getNwsViewCount()+"");
			mHoldView.tvCommentNum.setText(mResult.getNwsCommentCount()==null?"0":mResult.getNwsCommentCount()+"");
		}
		return convertView;
	}
	/**
	 * Holds one row's child views and is set as that row view's tag.
	 */
	private static class HoldView{
		private TextView tvContent,tvTitle,tvTime,tvSpecificTime,tvReadNum,tvCommentNum;
		private LinearLayout linearAll,linearComment,linearRead,linearTop;
		private ExpandableTextView mExpandableTextView;
	}
}
