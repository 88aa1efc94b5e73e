/*
 * Backs a list of MemberServerObject items whose rows show a single description text from
 * getPmoDesc. Rows are recycled through the HoldView tag, and a null or empty list yields zero
 * rows.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.MemberServerObject;

import java.util.List;

public class MemberListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MemberServerObject> alList;
	private LayoutInflater mInflater;
	
	 public MemberListAdapter(Context context, List<MemberServerObject> newsList) {
		 mContext = context;
		 alList = newsList;
		 mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and getItem are not asked for any position in
		// that case.
		if(alList!=null&&alList.size()>0){
			return alList.size();
		}else{
			return 0;
		}
	}
	
	@Override
	public MemberServerObject getItem(int position) {
		return alList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an id follows the slot rather than the item when
		// the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HoldView mHoldView;
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = mInflater.inflate(R.layout.detail_member_item, null);
			mHoldView.moneyDes = (TextView) convertView
					.findViewById(R.id.money_des);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		
		mHoldView.moneyDes.setText(getItem(position).getPmoDesc());
		return convertView;
	}
	
	class HoldView {
		private TextView moneyDes;
	}
}
