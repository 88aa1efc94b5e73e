/*
 * Shows a flat list of news items, one row per InformaTionResult, with headline, HTML brief, view
 * and comment counts and source. getView binds rows through a ViewHolder cached in each row's tag.
 * When the adapter was built with canClick true, tapping the source opens InfoTypeActivity for
 * that source and passes informaType along. setData swaps in a new list and redraws.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.information.InfoTypeActivity;
import com.velnorel.win9008.entity.InformaTionResult;

import java.util.List;

public class InformaTionAdapter extends BaseAdapter{

	private LayoutInflater mInflater = null;
	private List<InformaTionResult> infoList;
	private Context context;
	/**
	 * When false, taps on the source label do nothing.
	 */
	private boolean canClick;
	/**
	 * Passed unchanged as the "informaType" extra of the launched activity.
	 */
	private int informaType;
	public InformaTionAdapter(Context context,List<InformaTionResult> infoList,boolean canClick,int informaType){
		this.context=context;
		this.infoList=infoList;
		this.canClick = canClick;
		this.informaType =informaType;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for rows until data arrives.
		return infoList != null ? infoList.size() : 0;
	}

	@Override
	public InformaTionResult getItem(int arg0) {
		return infoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Safe to read before the null checks below, because getCount keeps positions below the
		// list size.
		final InformaTionResult informaTionResult = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_information_list_adapter, null);
			holder.nwsHeadline = (TextView) convertView.findViewById(R.id.nwsHeadline);
			holder.nwsBrief = (TextView) convertView.findViewById(R.id.nwsBrief);
			holder.lookTimes = (TextView) convertView.findViewById(R.id.look_times);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.newsContext = (TextView) convertView.findViewById(R.id.news_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (infoList != null && infoList.size() > 0) {
				if (informaTionResult != null) {
					holder.nwsHeadline.setText(informaTionResult.getNwsHeadline());//标题
					// The brief is trimmed and parsed as HTML, so markup shows as styled text; a
					// null brief fails at trim.
					holder.nwsBrief.setText(Html.fromHtml(informaTionResult.getNwsBrief().trim()));//内容
					// Each count is inserted as a string into a format resource, which decides the
					// wording around the number.
					holder.lookTimes.setText(String.format(context.getResources().getString(R.string.information_look_times), String.valueOf(informaTionResult.getNwsViewCount())));//浏览次数
					holder.comment.setText(String.format(context.getResources().getString(R.string.information_comment_times), String.valueOf(informaTionResult.getNwsCommentCount())));//评论次数
					holder.newsContext.setText(String.format(context.getResources().getString(R.string.information_type), informaTionResult.getNwsSource()));//来源
					// Set on every bind, so a recycled row acts on its current position.
					holder.newsContext.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (canClick) {
								// The item is looked up again at click time, so after setData a
								// tap uses whatever item now sits at this position.
								if (!TextUtils.isEmpty(getItem(position).getNwsSource())) {
									Intent intent = new Intent();
									intent.putExtra("type", getItem(position).getNwsSource());
									intent.putExtra("informaType", informaType);
									intent.setClass(context, InfoTypeActivity.class);
									context.startActivity(intent);
								}else {
									// An empty or null source cannot be queried, so a short toast
									// is shown instead of opening the activity.
									Toast.makeText(context, "当前类型有误，无法查询", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			
		}

		return convertView;
	}
	
	
	/**
	 * Null or empty lists are ignored, so this cannot clear the adapter; the previous rows stay on
	 * screen.
	 */
	public void setData(List<InformaTionResult> infoList) {
		if (infoList != null && infoList.size() > 0) {
			this.infoList = infoList;
			notifyDataSetChanged();
		}
	}
	
	
	class ViewHolder {
		public TextView nwsHeadline;
		public TextView nwsBrief;
		public TextView lookTimes;
		public TextView comment;
		public TextView newsContext;
	}

}
