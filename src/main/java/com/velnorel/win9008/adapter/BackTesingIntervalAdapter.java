/*
 * Shows a list of strings as text rows and marks one chosen row with a sky-blue background. The
 * caller passes a position to setIndex, which stores it and redraws the list. getView compares
 * each row with that position and leaves row 0 unmarked. setData swaps in a new non-empty list.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.win9008.R;

import java.util.List;

public class BackTesingIntervalAdapter<T> extends SuperUIAdapter<T> {

	private Context context;
	private List<T> backTestingList;
    /**
     * Starts at 0, which getView never highlights, so no row is marked until setIndex gets a
     * nonzero position.
     */
    private int currentIndex = 0;

	public BackTesingIntervalAdapter(Context context, List<T> data) {
		super(context, data);
		this.context = context;
		this.backTestingList = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder viewHolder) {
		TextView mTvSecName = (TextView) viewHolder.obtainView(convertView,
				R.id.tv_name);
		// Each element is cast to String whatever T is, so the list must hold strings or binding
		// throws ClassCastException.
		mTvSecName.setText((String) dataSet.get(position));

		// the first item is never highlighted
		if (currentIndex == position && currentIndex != 0) {
			mTvSecName.setBackgroundColor(mContext.getResources().getColor(
					R.color.skyblue));
		} else{
			mTvSecName.setBackgroundColor(mContext.getResources().getColor(
					R.color.transparent));
		}
		return convertView;
	}

	public void setIndex(int i) {
		currentIndex = i;
		// Redrawing rebinds every visible row, so the old row goes back to transparent and the new
		// one turns blue.
		notifyDataSetChanged();
	}

	@Override
	public int setItemLayoutRes() {
		return R.layout.item_list_backtesting;
	}

	public void setData(List<T> backTestingList) {
		// A null or empty list is ignored and the current rows stay on screen.
		if (backTestingList != null && backTestingList.size() > 0) {
			this.backTestingList = backTestingList;
			this.dataSet = backTestingList;
			notifyDataSetChanged();
		}
	}
}
