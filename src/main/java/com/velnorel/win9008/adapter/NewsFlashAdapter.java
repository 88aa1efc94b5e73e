/*
 * Renders a news-flash feed whose rows carry expandable text, a date header, a relative or clock
 * time, read and comment counts and, when expanded, a grid of related securities. getView parses
 * each item's securities JSON, picks a text colour from its read and hot flags, and wires two
 * listeners. Tapping the comment area marks the item read in MyWatchDB and starts
 * NewsFlashDetailActivity through the owning fragment; expanding the text collapses every other
 * item, marks this one read and rebinds the list. The items' open and read flags are the state
 * these bindings and listeners share.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.news.NewsFlashDetailActivity;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.dao.MyWatchDB;
import com.velnorel.win9008.entity.InformaTionResult;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.ExpandableTextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

public class NewsFlashAdapter extends BaseAdapter {

	private Context mContext;
	private BaseFragment mFragment;	
	private LayoutInflater inflater;
	private SimpleDateFormat sdf;
	/**
	 * Created once and passed to every row's setText together with that row's position.
	 */
	private SparseBooleanArray collapsedStatus;
	/**
	 * The formatter is anchored at the epoch, so formatting the Date (time minus now) describes
	 * the same gap as time against now; with the just-now, second and millisecond units removed,
	 * the smallest unit left is the minute.
	 */
	static PrettyTime PRETTY_TIME = new PrettyTime(new Date(0));
	static {
        PRETTY_TIME.removeUnit(JustNow.class);
        PRETTY_TIME.removeUnit(Second.class);
        PRETTY_TIME.removeUnit(Millisecond.class);
    }
	private List<InformaTionResult> lists;


	public NewsFlashAdapter(Context context, List<InformaTionResult> lists,BaseFragment mFragment) {
		this.mContext = context;
		this.lists = lists;
		this.inflater = LayoutInflater.from(mContext);
		this.mFragment = mFragment;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		collapsedStatus = new SparseBooleanArray();
		
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView;
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = inflater.inflate(R.layout.adapter_news_flash, null);
			mHoldView.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			mHoldView.tvAlltime = (TextView)convertView.findViewById(R.id.tv_share);
			mHoldView.mExpandableTextView = (ExpandableTextView)convertView.findViewById(R.id.expand_text_view);
			mHoldView.relateComment = (RelativeLayout)convertView.findViewById(R.id.relate_comment);
			mHoldView.linearStock = (LinearLayout)convertView.findViewById(R.id.linear_stock);
			mHoldView.relateRead = (RelativeLayout)convertView.findViewById(R.id.relate_read);
			mHoldView.linearShare = (LinearLayout)convertView.findViewById(R.id.linear_share);
			mHoldView.tvReadNum = (TextView)convertView.findViewById(R.id.tv_read_num);
			mHoldView.tvCommentNum = (TextView)convertView.findViewById(R.id.tv_comment_num);
			mHoldView.mGridView = (GridView)convertView.findViewById(R.id.gv_data);
			mHoldView.linearTop = (LinearLayout)convertView.findViewById(R.id.linear_top);
			convertView.setTag(mHoldView);

		} else {
			mHoldView = (HoldView)convertView.getTag();
		}
		if(lists!=null&&lists.size()>0){
			final InformaTionResult mResult = lists.get(position);
			
			String str = mResult.getNwsCsvSecId();
			
			// nwsCsvSecId holds a JSON array, and each object's secId (read as an int, then turned
			// into a string), secName and symbol become one Security. A null parse result leaves
			// the list empty, which keeps the related-stock grid hidden below.
			final JSONArray ob = JSONArray.parseArray(str);
			final List<Security> securities  = new ArrayList<Security>();
			if(ob!=null){
				for(int i = 0;i<ob.size();i++){
					Security mSecurity = new Security();
					JSONObject sdObject = ob.getJSONObject(i);
					mSecurity.setSecId(sdObject.getIntValue("secId")+"");
					mSecurity.setSecName(sdObject.getString("secName"));
					mSecurity.setSymbol(sdObject.getString("symbol"));
					securities.add(mSecurity);
				}
			}
			
			// Four text colours are used: read or unread, each with a separate shade for items
			// whose nwsHot is 1.
			if(mResult.isRead()){
				if(mResult.getNwsHot()==1){
					mHoldView.mExpandableTextView.setTextColor(mContext.getResources().getColor(R.color.news_inport_isread));	
				}else{
					mHoldView.mExpandableTextView.setTextColor(mContext.getResources().getColor(R.color.news_isread));
				}
			}else{
				if(mResult.getNwsHot()==1){
					mHoldView.mExpandableTextView.setTextColor(mContext.getResources().getColor(R.color.news_inport_unread));
				}else{
					mHoldView.mExpandableTextView.setTextColor(mContext.getResources().getColor(R.color.news_unread));
				}
			}
			
			mHoldView.mExpandableTextView.setFocusable(true);
			mHoldView.mExpandableTextView.setText(mResult.getNwsContent().trim(), collapsedStatus, position);
			Date time ;
			try {
				time = sdf.parse(mResult.getCreatedOn());
			} catch (Exception e) {
				time = new Date();
				e.printStackTrace();
			}
			if (mResult.getNwsTop() == 1){//置顶数据无时间轴或分享按钮显示
				mHoldView.linearTop.setVisibility(View.GONE);
				mHoldView.tvTime.setVisibility(View.GONE);
				mHoldView.tvAlltime.setVisibility(View.GONE);
			}else {
				// Only items flagged isShowTime get the date header; it shows the first ten
				// characters of createdOn, the yyyy-MM-dd part, followed by the
				// Utils.getWeekOfDate text for the parsed time.
				if (mResult.isShowTime()){
					mHoldView.linearTop.setVisibility(View.VISIBLE);
					mHoldView.tvTime.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(mResult.getCreatedOn())){
						String date;
						if (mResult.getCreatedOn().length() > 10){
							date = mResult.getCreatedOn().substring(0, 10);
						}else {
							date = mResult.getCreatedOn();
						}
						
						mHoldView.tvTime.setText(date+"  "+Utils.getWeekOfDate(time));
					}
				}else{
					mHoldView.tvTime.setVisibility(View.GONE);
					mHoldView.linearTop.setVisibility(View.GONE);
				}
				mHoldView.tvAlltime.setVisibility(View.VISIBLE);
				String timestr;
				// A createdOn of "0" skips the relative computation and uses a fixed one-minute
				// text.
				if(mResult.getCreatedOn().equals("0") ){
					timestr = "1 分钟 前";
				}else{
					// Example: an item parsed as five minutes before now gives a Date five minutes
					// before the epoch, which the formatter treats as a past gap; spaces are
					// stripped so the minute-ago checks below can match.
					timestr = PRETTY_TIME.format(new Date(time.getTime()-System.currentTimeMillis())).replace(" ", "");
				}
					Logger.w("black", time+"");
				
			
	
				// Results still measured in minutes stay relative, and exactly one minute becomes
				// the just-now text; anything else, such as hours or days, is replaced by the
				// clock time.
				if(timestr.contains("分钟前")){
					if (timestr.equals("1分钟前")){
						timestr = "刚刚";
					}
				}else{
					try {
						// In the yyyy-MM-dd HH:mm:ss form, characters 10 to 15 are the separating
						// space and HH:mm. If createdOn is shorter, the hour and minute of the
						// parsed time are zero-padded instead, e.g. 9 and 5 give 09:05.
						timestr = mResult.getCreatedOn().substring(10,16);
					} catch (Exception e) {
						e.printStackTrace();
						timestr = (time.getHours()<10?"0"+time.getHours():time.getHours()) +":"+ (time.getMinutes()<10?"0"+time.getMinutes():time.getMinutes());
					}
				}
				mHoldView.tvAlltime.setText(timestr);
			}	
			
			mHoldView.tvReadNum.setText(mResult.getNwsViewCount()==null?"0":mResult.getNwsViewCount()+"");
			mHoldView.tvCommentNum.setText(mResult.getNwsCommentCount()==null?"0":mResult.getNwsCommentCount()+"");
			mHoldView.relateComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击评论
										
					Intent intent = new Intent();
					intent.setClass(mContext, NewsFlashDetailActivity.class);
					intent.putExtra("nwsId", mResult.getNwsId());
					intent.putExtra("nwsContent", mResult.getNwsContent());
					intent.putExtra("pushTime", mResult.getCreatedOn());
					intent.putExtra("commCount", mResult.getNwsCommentCount());
					intent.putExtra("lists", (Serializable)securities);
					// The news id is stored under the "1" key only if it is not already there, and
					// the in-memory item is flagged read at the same time, so the read colour
					// applies on its next bind.
					MyWatchDB mDb = new MyWatchDB(mContext);
					if(!mDb.getNewsId("1", mResult.getNwsId()+"")){
						mDb.addNewsId(mResult.getNwsId()+"", 1);
						mResult.setRead(true);
					}
					// The activity is started through the fragment with request code 1000, so the
					// outcome goes to the fragment's result handling.
					mFragment.startActivityForResult(intent, 1000);
				}
			});
			
			// Only an open item is shown expanded and may show the related-stock grid; a new
			// RelevantStockAdapter is built each time it binds.
			if (mResult.isOpen()){
				mHoldView.mExpandableTextView.setmCollapsed(false);
				if (securities != null && securities.size() > 0){
					mHoldView.linearStock.setVisibility(View.VISIBLE);
					mHoldView.mGridView.setAdapter(new RelevantStockAdapter(mContext, securities));
				}else {
					mHoldView.linearStock.setVisibility(View.GONE);
				}
			}else {
				mHoldView.mExpandableTextView.setmCollapsed(true);
				mHoldView.linearStock.setVisibility(View.GONE);
			}
			
			mHoldView.mExpandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
				
				@Override
				public void onExpandStateChanged(TextView textView, boolean isExpanded) {
					// Clearing every item's open flag before setting this one keeps at most one
					// item expanded; notifyDataSetChanged then rebinds all rows, so the others
					// collapse and hide their stock grids.
					for(int i = 0;i<lists.size();i++){
						lists.get(i).setOpen(false);
					}
					mResult.setOpen(isExpanded);
					
					notifyDataSetChanged();
					// The read flag is set whether or not the id was already stored; the database
					// write happens only for new ids.
					mResult.setRead(true);
					MyWatchDB mDb = new MyWatchDB(mContext);
					if(!mDb.getNewsId("1", mResult.getNwsId()+"")){
						mDb.addNewsId(mResult.getNwsId()+"", 1);
					}
				}
			});
		}
		return convertView;
	}

	private static class HoldView {
		private TextView tvContent;
		private TextView tvTime;
		private TextView tvAlltime,tvReadNum,tvCommentNum;
		private ExpandableTextView mExpandableTextView;
		private RelativeLayout relateComment,relateRead;
		private LinearLayout linearStock,linearShare,linearTop;
		private GridView mGridView;
	}
}
