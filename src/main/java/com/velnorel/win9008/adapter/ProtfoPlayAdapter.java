/*
 * Turns a list of ProtfoPlayDao trade entries into buy or sell rows of the protfo_play_item
 * layout. getView caches the row's TextViews in a ViewHolder, then derives the row from the
 * entry's quantity text. Its sign picks the buy or sell wording and color, and its absolute value
 * is the share count. The reference price falls back to the start price when it is missing or
 * zero. setData refills the list object given to the constructor in place, so that object stays
 * shared with the caller.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.ProtfoPlayDao;
import com.velnorel.win9008.util.Logger;

import java.text.DecimalFormat;
import java.util.List;

public class ProtfoPlayAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater = null;

	private List<ProtfoPlayDao> planList;

	public ProtfoPlayAdapter(Context context, List<ProtfoPlayDao> planList) {
		mContext = context;
		this.planList = planList;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return planList.size();
	}

	public ProtfoPlayDao getItem(int position) {

		return planList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.protfo_play_item, null);
			holder.secSymbolLabel = (TextView) convertView
					.findViewById(R.id.secSymbolLabel);
			holder.secNameLabel = (TextView) convertView
					.findViewById(R.id.secNameLabel);
			holder.playTxt = (TextView) convertView.findViewById(R.id.play_txt);

			holder.quantityLabel = (TextView) convertView
					.findViewById(R.id.quantitylabel);

			holder.profitLabel = (TextView) convertView
					.findViewById(R.id.profitLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Logger.d("ghcc", planList.size() + "");
		if (planList != null && planList.size() > 0) {
			ProtfoPlayDao planPosSec = getItem(position);
			DecimalFormat df = new DecimalFormat("#,##0");
			holder.secNameLabel.setText(planPosSec.getSecName());
			holder.secSymbolLabel.setText("("
					+ planPosSec.getSecSymbol() + ")");
			// dtlQty must be integer text. "-300" gives 300 and shows as "300股", and an empty
			// value shows "0". Text such as "1.5" makes Integer.valueOf throw
			// NumberFormatException.
			String quantity = df.format(TextUtils.isEmpty(planPosSec.getDtlQty()) ? 0
					: Math.abs(Integer.valueOf(planPosSec.getDtlQty())));
			holder.quantityLabel
					.setText(quantity + "股");
			// The reference price is used only when it is non-empty and parses to a non-zero
			// float; "0" or "" falls through to getStartPrice. In either branch, a missing or
			// non-negative quantity means a buy price in the rise color, and a negative quantity
			// means a sell price in the fall color.
			if (!TextUtils.isEmpty(planPosSec.getDtlRefPrice())&&Float.valueOf(planPosSec.getDtlRefPrice())!=0) {
				if (TextUtils.isEmpty(planPosSec.getDtlQty()) || Float.valueOf(planPosSec.getDtlQty()) >=0) {
					holder.profitLabel.setText("买入价"+planPosSec.getDtlRefPrice()+"元");
					holder.profitLabel.setTextColor(mContext.getResources().getColor(R.color.watch_rise));
				} else {
					holder.profitLabel.setText("卖出价"+planPosSec.getDtlRefPrice()+"元");
					holder.profitLabel.setTextColor(mContext.getResources().getColor(R.color.watch_fall_lv));
				}
			}else{//默认取得startPrice 
				if (TextUtils.isEmpty(planPosSec.getDtlQty()) || Float.valueOf(planPosSec.getDtlQty()) >=0) {
					holder.profitLabel.setText("买入价"+planPosSec.getStartPrice()+"元");
					holder.profitLabel.setTextColor(mContext.getResources().getColor(R.color.watch_rise));
				} else {
					holder.profitLabel.setText("卖出价"+planPosSec.getStartPrice()+"元");
					holder.profitLabel.setTextColor(mContext.getResources().getColor(R.color.watch_fall_lv));
				}
			}
			// The action badge repeats the same sign test as the price label. So "-300" gives the
			// sell text on the fall-color background, and "300" or an empty quantity gives the buy
			// text on the rise color.
			if (TextUtils.isEmpty(planPosSec.getDtlQty()) || Float.valueOf(planPosSec.getDtlQty()) >=0) {
				holder.playTxt.setText("买入");
				holder.playTxt.setBackgroundColor(mContext.getResources().getColor(R.color.watch_rise));
			}else{
				holder.playTxt.setText("卖出");
				holder.playTxt.setBackgroundColor(mContext.getResources().getColor(R.color.watch_fall_lv));
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView secSymbolLabel;
		public TextView secNameLabel;
		public TextView playTxt;
		public TextView quantityLabel;
		public TextView profitLabel;
	}

	/**
	 * Clears and refills the existing list rather than replacing the reference, so the list passed
	 * to the constructor changes too. plList must not be null, because List.addAll throws
	 * NullPointerException for a null collection.
	 */
	public void setData(List<ProtfoPlayDao> plList) {
		this.planList.clear();
		this.planList.addAll(plList);
		notifyDataSetChanged();
	}
}
