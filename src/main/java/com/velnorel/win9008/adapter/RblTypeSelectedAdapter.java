/*
 * Feeds a type selector from Rebalancer objects. Each row shows getRblDisplayName, and getItem
 * hands back the whole Rebalancer so the caller can read its other fields after a selection.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Rebalancer;

import java.util.List;

/**
 * 组合类型下拉框：每项显示类型名称，getItem返回对应的Rebalancer。
 */
public class RblTypeSelectedAdapter extends BaseAdapter {

	private List<Rebalancer> rblTypeList;
	private Context mContext;
	private LayoutInflater mInflater;

	public RblTypeSelectedAdapter(Context mContext, List<Rebalancer> rblTypeList) {
		this.mContext = mContext;
		this.rblTypeList = rblTypeList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return rblTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return rblTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The shared item_name_row layout is inflated only when no recycled row is offered.
			// The name is set on every call, so reused rows show the right entry.
			convertView = mInflater.inflate(R.layout.item_name_row, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
		tvName.setText(rblTypeList.get(position).getRblDisplayName());
		return convertView;
	}
}
