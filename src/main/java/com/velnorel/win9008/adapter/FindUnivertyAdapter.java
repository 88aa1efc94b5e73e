/*
 * Feeds a list view from a list of University objects, one row per entry showing the value of
 * getCHL_NAME. The list passed in is held by reference and read on every call, so it must not be
 * null.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.University;

import java.util.List;

/**
 * 大学列表：每行显示大学名称。
 */
public class FindUnivertyAdapter extends BaseAdapter {

	private List<University> lists;
	private Context mContext;
	private LayoutInflater mInflater;

	public FindUnivertyAdapter(List<University> lists, Context mContext) {
		this.lists = lists;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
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
		if (convertView == null) {
			// A row is inflated only when the list view offers no recycled view. The text is set
			// on every call, so a reused row always shows its new entry.
			convertView = mInflater.inflate(R.layout.item_name_row, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
		tvName.setText(lists.get(position).getCHL_NAME());
		return convertView;
	}
}
