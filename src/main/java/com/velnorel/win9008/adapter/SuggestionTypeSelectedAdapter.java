/*
 * Feeds a suggestion-type selector from a list of raw Maps. Each row shows the entry under the
 * "name" key, and getItem returns the whole Map.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;

import java.util.List;
import java.util.Map;

/**
 * 意见类型下拉框：每项是含"name"和"value"的Map，显示"name"，getItem返回该Map。
 */
public class SuggestionTypeSelectedAdapter extends BaseAdapter {

	private List<Map> sgsTypeList;
	private Context mContext;
	private LayoutInflater mInflater;

	public SuggestionTypeSelectedAdapter(Context mContext, List<Map> sgsTypeList) {
		this.mContext = mContext;
		this.sgsTypeList = sgsTypeList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return sgsTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return sgsTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_name_row, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
		// Concatenating with an empty string turns any value into text, so a non-string name still
		// displays, and a missing key shows as the word null.
		tvName.setText("" + sgsTypeList.get(position).get("name"));
		return convertView;
	}
}
