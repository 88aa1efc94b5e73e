/*
 * Shows Notice messages in rows of the push_list_adapter layout. The adapter holds the list handed
 * to the constructor. setData replaces that list only with a non-empty one before asking the
 * widget to redraw. Each row is filled from the Notice at its position through a ViewHolder cached
 * in the row's tag.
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

import java.util.ArrayList;
import java.util.List;

public class PushInformationAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * The constructor overwrites this empty default with its argument. A null argument therefore
	 * leaves the field null, and getCount would then throw.
	 */
	private List<Notice> noticeList = new ArrayList<Notice>();

	public PushInformationAdapter(Context context, List<Notice> noticeList) {
		this.context = context;
		this.noticeList = noticeList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	
	/**
	 * Null or empty input is ignored, so this method cannot clear the list. An empty result keeps
	 * the previous notices on screen.
	 */
	public void setData(List<Notice> lists){
		if(lists != null && lists.size() > 0){
			this.noticeList = lists;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The notice is fetched before the row view is prepared, so position must be within the
		// list's range.
		Notice notice = (Notice) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.push_list_adapter, null);
			holder.push_information_title = (TextView) convertView
					.findViewById(R.id.push_information_title);
			holder.push_information_date = (TextView) convertView
					.findViewById(R.id.push_information_date);
			holder.push_information_content = (TextView) convertView
					.findViewById(R.id.push_information_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only two views are written: the title gets getMsgTitle and the content view gets
		// getMsgCreateDate.
		holder.push_information_title.setText(notice.getMsgTitle());
		holder.push_information_content.setText(notice.getMsgCreateDate());
		return convertView;
	}

	class ViewHolder {
		public TextView push_information_title;
		public TextView push_information_date;
		public TextView push_information_content;

	}
}
