/*
 * Binds a list of WatchNewsResult items into list rows, inflating one adapter_mywatch_news layout
 * per row and reusing rows through a view holder stored as the row's tag. getView fills each row
 * with a price-and-change badge, a title, a brief, a relative or clock time, an optional date
 * header, a text colour for read state, and view and comment counts. Tapping the title opens
 * StockDetailsActivity for that row's security. setData swaps in a new list and triggers a rebind,
 * and one static PrettyTime formats elapsed time for every instance.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.WatchNewsResult;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.ExpandableTextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

/**
 * 自选 - 新闻
 */
public class WatchNewsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Must be non-null from construction on, since getCount reads its size without a check.
	 */
	private List<WatchNewsResult> mNewsResults;
	/**
	 * Parses createdOn strings in yyyy-MM-dd HH:mm:ss form, and the substring steps in getView
	 * rely on this same layout.
	 */
	private SimpleDateFormat sdf;
	/**
	 * The reference date is the epoch. Formatting Date(created - now) against it therefore phrases
	 * the gap between creation and now as time ago.
	 */
	static PrettyTime PRETTY_TIME = new PrettyTime(new java.util.Date(0));
	static {
		// With these units removed, minutes are the finest unit PrettyTime will phrase.
		PRETTY_TIME.removeUnit(JustNow.class);
		PRETTY_TIME.removeUnit(Second.class);
		PRETTY_TIME.removeUnit(Millisecond.class);
	}

	public WatchNewsAdapter(Context context, List<WatchNewsResult> mNewsResults) {
		this.mContext = context;
		this.mNewsResults = mNewsResults;
		inflater = LayoutInflater.from(context);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public int getCount() {
		return mNewsResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		// A new row inflates the layout and caches its child views in a HoldView stored as the
		// tag. A recycled row takes them back from the tag, so the binding below must set every
		// visibility and text it relies on.
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = inflater
					.inflate(R.layout.adapter_mywatch_news, null);
			mHoldView.tvStockInfo = (TextView) convertView
					.findViewById(R.id.tv_stock_info);
			mHoldView.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			mHoldView.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			mHoldView.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			mHoldView.linearComment = (LinearLayout) convertView
					.findViewById(R.id.linear_comment);
			mHoldView.linearRead = (LinearLayout) convertView
					.findViewById(R.id.linear_read);
			mHoldView.tvReadNum = (TextView) convertView
					.findViewById(R.id.tv_read_num);
			mHoldView.tvCommentNum = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			mHoldView.tvTimeTop = (TextView) convertView.findViewById(R.id.tv_time_top);
			mHoldView.linearTop = (LinearLayout) convertView.findViewById(R.id.linear_top);
			convertView.setTag(mHoldView);

		} else {
			mHoldView = (HoldView) convertView.getTag();
		}

		// With a null or empty list nothing is bound, and the row is returned as inflated or
		// recycled.
		if (mNewsResults != null && mNewsResults.size() > 0) {
			final WatchNewsResult mNewsResult = mNewsResults.get(position);
			// Percent format with two decimal places, so a gain of 0.0123 shows as 1.23%.
			NumberFormat nf1 = NumberFormat.getPercentInstance(); // 建立百分比格式化用0.00%
			nf1.setMinimumFractionDigits(2);

			// Suspended items show dashes on the stop background instead of price and change.
			if (mNewsResult.isStop()) {
				mHoldView.tvStockInfo.setText("--   --");
				mHoldView.tvStockInfo
						.setBackgroundResource(R.drawable.bg_stock_stop_selector);
			} else {

				// Zero counts as a rise. The plus sign is added only here because the formatter
				// already puts a minus on negative values: price 12.3 with gain -0.015 gives
				// "12.30   -1.50%".
				if (mNewsResult.getGain() >= 0) {
					mHoldView.tvStockInfo.setBackgroundResource(R.drawable.bg_stock_rise_selector);
					mHoldView.tvStockInfo.setText(String.format("%.2f",
							mNewsResult.getCurrPrice())
							+ "    +"
							+ nf1.format(mNewsResult.getGain()));
				} else {
					mHoldView.tvStockInfo.setBackgroundResource(R.drawable.bg_stock_fall_selector);
					mHoldView.tvStockInfo.setText(String.format("%.2f",
							mNewsResult.getCurrPrice())
							+ "   "
							+ nf1.format(mNewsResult.getGain()));
				}
			}

			mHoldView.tvTitle.setText(mNewsResult.getSecName());
			mHoldView.tvContent.setText(mNewsResult.getNwsBrief());

			Date data = null;
			// If createdOn does not parse, the current time is used, so the weekday and the
			// fallback clock below still have a date.
			try {
				data = sdf.parse(mNewsResult.getCreatedOn());
			} catch (ParseException e) {
				e.printStackTrace();
				data = new Date();
			}
			//置顶新闻时间隐藏
			if(mNewsResult.getNwsTop() != null && mNewsResult.getNwsTop() == 1){
				mHoldView.tvTimeTop.setVisibility(View.GONE);
				mHoldView.tvTime.setVisibility(View.GONE);
				mHoldView.linearTop.setVisibility(View.GONE);
			}else{
				if(mNewsResult.isShowTime()){
					mHoldView.tvTimeTop.setVisibility(View.VISIBLE);
					mHoldView.linearTop.setVisibility(View.VISIBLE);
					String mDate = "";
					// The header keeps only the first ten characters, the yyyy-MM-dd part,
					// followed by the weekday computed from the parsed date.
					if(!TextUtils.isEmpty(mNewsResult.getCreatedOn())){
						if(mNewsResult.getCreatedOn().length() > 10 ){
							mDate = mNewsResult.getCreatedOn().substring(0, 10);
						}else{
							mDate = mNewsResult.getCreatedOn();
						}
						mHoldView.tvTimeTop.setText(mDate + "  " +Utils.getWeekOfDate(data));
					}
				}else{
					mHoldView.tvTimeTop.setVisibility(View.GONE);
					mHoldView.linearTop.setVisibility(View.GONE);
				}
				
				// tvTime is made visible again because a recycled row may last have held a pinned
				// item, which hid it.
				mHoldView.tvTime.setVisibility(View.VISIBLE);
			String time;
			if(mNewsResult.getCreatedOn().equals("0")){
				time = "1 分钟 前";
			}else{
				// Spaces are stripped so the result can be matched against the Chinese phrasing.
				// Wording from any other locale falls through to the clock branch.
				time = PRETTY_TIME.format(new java.util.Date(data.getTime()
						- System.currentTimeMillis())).replace(" ", "");
			}
			// Minute-level results stay relative, and exactly one minute is shown as 刚刚. Anything
			// coarser, such as hours or days, is replaced by the clock time of creation.
			if (time.contains("分钟前")) {
				if (time.equals("1分钟前")) {
					time = "刚刚";
				}
			}else{
				try {
					// In the yyyy-MM-dd HH:mm:ss layout, characters 10 to 15 are the separating
					// space plus HH:mm, e.g. " 14:05".
					time = mNewsResult.getCreatedOn().substring(10, 16);
				} catch (Exception e) {
					// When createdOn is too short for the substring, the clock is rebuilt from the
					// parsed date with zero padding: 9 h 5 min gives 09:05.
					e.printStackTrace();
					time = (data.getHours() < 10 ? "0" + data.getHours():data.getHours())
							+ ":" +  (data.getMinutes()<10?"0" + data.getMinutes():data.getMinutes());
				}
			}
			mHoldView.tvTime.setText(time);
			}

			// The text colour depends on two flags, read state and whether nwsHot equals 1, which
			// gives four possible colours.
			if(mNewsResult.isRead()){//已读
				if(mNewsResult.getNwsHot() == 1){
					mHoldView.tvContent.setTextColor(mContext.getResources().getColor(R.color.news_inport_isread));
				}else{
					mHoldView.tvContent.setTextColor(mContext.getResources().getColor(R.color.news_isread));
				}
			}else{//未读
				if(mNewsResult.getNwsHot() == 1){
					mHoldView.tvContent.setTextColor(mContext.getResources().getColor(R.color.news_inport_unread));
				}else{
					mHoldView.tvContent.setTextColor(mContext.getResources().getColor(R.color.news_unread));
				}
			}
			// A new listener is set on every bind, so a recycled row opens the security of its
			// current item, captured through the final mNewsResult.
			mHoldView.tvTitle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, StockDetailsActivity.class);
						Security mSecurity = new Security();
						mSecurity.setSymbol(mNewsResult.getSecSymbol());
						mSecurity.setName(mNewsResult.getSecName());
						// The detail screen receives a Security built from the item's symbol and
						// name under the "symbol" extra.
						intent.putExtra("symbol", mSecurity);
						mContext.startActivity(intent);
					}
				});
			// A null count is shown as 0.
			mHoldView.tvReadNum.setText(mNewsResult.getNwsViewCount() == null?"0":""+mNewsResult.getNwsViewCount());
			mHoldView.tvCommentNum.setText(mNewsResult.getNwsCommentCount() == null?"0":""+mNewsResult.getNwsCommentCount());
		}

		return convertView;
	}

	public void setData(List<WatchNewsResult> mNewsResults) {
		// A null or empty list is ignored, and the current rows stay on screen.
		if (mNewsResults != null && mNewsResults.size() > 0) {
			this.mNewsResults = mNewsResults;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the row's child views, found once at inflation, so later binds skip findViewById.
	 */
	private static class HoldView {
		private TextView tvStockInfo, tvTitle, tvContent, tvTime;
		private LinearLayout linearComment, linearRead;
		private TextView tvReadNum, tvCommentNum ,tvTimeTop;
		public LinearLayout linearTop;
		private ExpandableTextView mExpandableTextView;
	}

}
