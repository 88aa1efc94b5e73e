/*
 * Shows a list of plan start days, one text row per PlanDay, with an image visible only on the
 * entries whose index is 1. The constructor list is used as given and must not be null, because
 * getCount and getView read it directly. setData replaces the list only when the new list is
 * non-empty, so a null or empty update leaves the current days on screen.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.PlanDay;

import java.util.ArrayList;
import java.util.List;

public class StartDayAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This initial empty list is replaced straight away by the constructor argument, so a null
	 * argument still makes dayList null.
	 */
	private List<PlanDay> dayList = new ArrayList<PlanDay>();
	private LayoutInflater mInflater = null;

	public StartDayAdapter(List<PlanDay> dayList, Context context) {
		this.dayList = dayList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dayList.size();
	}

	public void setData(List<PlanDay> plnStartDateKeys) {
		// Ignoring empty updates means the list can never shrink to zero rows through this method.
		if (plnStartDateKeys != null && plnStartDateKeys.size() > 0) {
			this.dayList = plnStartDateKeys;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return dayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are inflated once and reused, with the two child views stored in the holder kept in
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_start_list, null);
			holder.start_list_text = (TextView) convertView.findViewById(R.id.start_list_text);
			holder.start_list_image = (ImageView) convertView.findViewById(R.id.start_list_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PlanDay day = dayList.get(position);
		
		holder.start_list_text.setText(day.getPlnStartDateKey());
		// The visibility is set in both branches, so a recycled row that showed the image hides it
		// again when its new day's index is not 1.
		if (day.getIndex() == 1) {
			holder.start_list_image.setVisibility(View.VISIBLE);
		}else{
			holder.start_list_image.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView start_list_text;
		public ImageView start_list_image;
	}
}
