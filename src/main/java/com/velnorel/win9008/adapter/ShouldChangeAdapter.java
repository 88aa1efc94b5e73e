/*
 * Lists Change records, one row each with plan name, a settlement label derived from
 * getPlnRorStatus, follower count, income, total and deduction. Clicking the plan name opens
 * PortfoDetailsActivity for that plan. The list passed in at construction must not be null,
 * because getCount reads its size directly. setData only takes effect with a non-empty list, so
 * once rows are shown they cannot be cleared this way.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PortfoDetailsActivity;
import com.velnorel.win9008.entity.Change;

import java.util.List;

public class ShouldChangeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Change> changeList;
	public ShouldChangeAdapter(Context context, List<Change> changeList) {
		this.context = context;
		this.changeList = changeList;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// No null check here, unlike getView, so a null list from the constructor fails the first
		// time the ListView asks for the count.
		return changeList.size();
	}
	
	public void setData(List<Change> changeList){
		// A null or empty list is ignored and the old rows stay on screen. For example,
		// setData(emptyList) leaves the previous changes displayed.
		if (changeList != null && changeList.size() > 0){
			this.changeList = changeList;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Change getItem(int position) {
		return changeList.get(position);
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
			convertView = mInflater.inflate(R.layout.should_change_adapter,null);
			holder.adapterName = (TextView) convertView.findViewById(R.id.adapter_name);
			holder.adapterIsPay = (TextView) convertView.findViewById(R.id.adapter_ispay);
			holder.adapterFollow = (TextView) convertView.findViewById(R.id.adapter_follow);
			holder.makeMoney = (TextView) convertView.findViewById(R.id.make_money);
			holder.moneySum = (TextView) convertView.findViewById(R.id.money_sum);
			holder.deductMoney = (TextView) convertView.findViewById(R.id.deduct_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This guard always passes in practice, because with an empty list getCount returns 0 and
		// getView is never called.
		if (changeList != null && changeList.size() > 0) {
			final Change change = getItem(position);
			holder.adapterName.setText(change.getPlnDisplayName());
			String status = change.getPlnRorStatus();
			// NORMAL and STOPLOSS each get their own label, and any other non-empty status gets a
			// third. A null or empty status clears the label.
			if(status!=null&&!"".equals(status)){
				if("NORMAL".equals(status)){
					holder.adapterIsPay.setText("未结算");
				}else if("STOPLOSS".equals(status)){
					holder.adapterIsPay.setText("未达标");
				}else {
					holder.adapterIsPay.setText("已结算");
				}
			}else {
				holder.adapterIsPay.setText("");
			}
			
			
			// Each number is turned into a string and given a fixed text suffix. For example, a
			// follower count of 12 shows as "12" followed by that suffix.
			holder.adapterFollow.setText(String.valueOf(change.getFollowerCount())+"人跟随");
			holder.makeMoney.setText(String.valueOf(change.getIncome())+"云币");
			holder.moneySum.setText(String.valueOf(change.getTotal())+"云币");
			holder.deductMoney.setText(String.valueOf(change.getDeduct())+"云币");
			// A new listener on each bind, so a recycled row opens the plan it currently shows and
			// not the one it showed before.
			holder.adapterName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The Intent carries type "follow" and the plan id as a String, for example
					// plnId 57 becomes "57". The detail activity receives it as a string extra.
					Intent intent = new Intent();
					intent.putExtra("type", "follow");
					intent.putExtra("plnId", String.valueOf(change.getPlnId()));
					intent.setClass(context, PortfoDetailsActivity.class);
					// This starts the activity from whichever Context was passed in. A
					// non-Activity context would need FLAG_ACTIVITY_NEW_TASK, which is not set
					// here.
					context.startActivity(intent);
				}
			});

		}
		return convertView;
	}

	static class ViewHolder {
		public TextView adapterIsPay;
		public TextView adapterName;
		public TextView adapterFollow;
		public TextView makeMoney;
		public TextView moneySum;
		public TextView deductMoney;
	}
}
