/*
 * Backs a filter dropdown of plain strings and marks the chosen row with an icon. The chosen index
 * is not stored here. Each row bind reads it from static fields of the hosting page class, picked
 * by flag, so once the page updates those fields, notifyDataSetChanged is enough to move the mark.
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
import com.velnorel.win9008.activity.portfolio.PortfolioListActivity;
import com.velnorel.win9008.fragment.CombinationFragment;

import java.util.List;

/**
 * 投顾组合筛选下拉列表。flag 0:状态 1:排序 2:券商，当前选中的一项显示选中标记。
 */
public class PortTouGuSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> listems;
	private int flag;
	private LayoutInflater mInflater;

	public PortTouGuSearchAdapter(Context mContext, List<String> listems, int flag) {
		this.mContext = mContext;
		this.listems = listems;
		this.flag = flag;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return listems.size();
	}

	@Override
	public Object getItem(int position) {
		return listems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 当前页面(组合列表页或组合首页)记录的该筛选项选中位置
	 */
	private int getSelectedPos() {
		// Any context other than PortfolioListActivity falls through to the CombinationFragment
		// fields. A flag of 0 reads statespos, 1 reads sortpos, and any other value reads pos.
		if (mContext instanceof PortfolioListActivity) {
			return flag == 0 ? PortfolioListActivity.statespos
					: flag == 1 ? PortfolioListActivity.sortpos : PortfolioListActivity.pos;
		}
		return flag == 0 ? CombinationFragment.statespos
				: flag == 1 ? CombinationFragment.sortpos : CombinationFragment.pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_dialog, null);
		}
		ImageView ivSelected = (ImageView) convertView.findViewById(R.id.listitemSelectedIcon);
		TextView tvName = (TextView) convertView.findViewById(R.id.listitemDialogText);
		tvName.setText(listems.get(position));
		// For example, flag 1 with sortpos equal to 3 shows the icon only on row 3 and hides it on
		// every other row.
		ivSelected.setVisibility(position == getSelectedPos() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
