/*
 * Lists Notice entries as rows of title, content and creation date, recycling rows through a
 * ViewHolder kept in the view tag. The list can be swapped later with setData, which also asks the
 * list view to redraw.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Notice;

import java.util.List;

/**
 * 通知列表：每行显示标题、内容和创建时间。
 */
public class NoticeAdapter extends BaseAdapter {

	private Context mContext;
	private List<Notice> noticeList;
	private LayoutInflater mInflater;

	public NoticeAdapter(List<Notice> noticeList, Context mContext) {
		this.noticeList = noticeList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 空列表不替换当前数据
	 */
	public void setData(List<Notice> lists) {
		// A null or empty list is ignored, so setData cannot clear the rows and the previous
		// notices stay on screen. Any non-empty list replaces the reference and triggers
		// notifyDataSetChanged.
		if (lists != null && lists.size() > 0) {
			this.noticeList = lists;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Counting reads the current list, so the constructor list must not be null.
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.push_list_adapter, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.push_information_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.push_information_date);
			holder.tvContent = (TextView) convertView.findViewById(R.id.push_information_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice notice = noticeList.get(position);
		holder.tvTitle.setText(notice.getMsgTitle());
		holder.tvContent.setText(notice.getMsgContent());
		// The creation date is shown as the string the entity returns, with no reformatting.
		holder.tvDate.setText(notice.getMsgCreateDate());
		return convertView;
	}

	class ViewHolder {
		public TextView tvTitle, tvDate, tvContent;
	}
}
