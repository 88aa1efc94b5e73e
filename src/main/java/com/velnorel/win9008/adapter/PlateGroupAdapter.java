/*
 * Ranks plate groups and shows each as a numbered row with plate name, leading stock, stock code
 * and a colored rise percentage. Every bind first sorts the shared list in place using
 * PlateGroup's own ordering, then reads the row at that position. Positions therefore always refer
 * to the sorted order, and the caller's list is reordered as well.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.PlateGroup;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

public class PlateGroupAdapter extends BaseAdapter {

	private List<PlateGroup> plateGroups;
	private Context mContext;
	private SharePreferenceUtil share;

	public PlateGroupAdapter(List<PlateGroup> plateGroups, Context mContext) {
		this.plateGroups = plateGroups;
		this.mContext = mContext;
		share = new SharePreferenceUtil(mContext,
				"win9008LocalCache");
		
	}

	@Override
	public int getCount() {
			// The list must be non-null, because size is read without a check.
			return (plateGroups.size());
	}

	@Override
	public Object getItem(int position) {
			return plateGroups.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_plategroup_stock, null);
			holder.plateNoTextView = (TextView) convertView
					.findViewById(R.id.tv_plateno);
			holder.plateNameTextView = (TextView) convertView
					.findViewById(R.id.tv_platename);
			holder.stockNameTextView = (TextView) convertView
					.findViewById(R.id.tv_plate_stockname);
			holder.stockNoTextView = (TextView) convertView
					.findViewById(R.id.tv_plate_stockcode);
			holder.stockRiseTextView = (TextView) convertView
					.findViewById(R.id.tv_plate_stockrise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (plateGroups != null && plateGroups.size() > 0) {
			// Sorting before each lookup keeps positions in line with the ranking even if the list
			// changed since the last bind. The number in the first column is position + 1.
			Collections.sort(plateGroups);
			PlateGroup plate = plateGroups.get(position);
			// The percent format keeps at least two decimals. Raising the minimum also raises the
			// maximum to two, so 3.456 / 100 shows as 3.46%, written in the default locale's
			// percent style.
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);
			holder.plateNoTextView.setText((position + 1) + "");
			holder.plateNameTextView.setText(plate.getPlateName());
			holder.stockNameTextView.setText(plate.getLeaderStock());
			holder.stockNoTextView.setText(plate.getStockNo());
			// The value is divided by 100 because the percent format multiplies by 100 again; for
			// example, "2.5" becomes 0.025 and shows as "+2.50%".
			float rise = StringUtils.getStringToFloat(plate.getRiseRange()) / 100;
			// Zero counts as a rise and gets the rise color and a plus sign. Negative values
			// already carry their own minus, so no sign is added.
			if (rise >= 0) {
				holder.stockRiseTextView.setTextColor(mContext.getResources()
						.getColor(R.color.watch_rise));
				holder.stockRiseTextView.setText("+" + nf.format(rise));
			} else {
				holder.stockRiseTextView
						.setTextColor(mContext.getResources().getColor(
								R.color.bg_stocklist_fall));
				holder.stockRiseTextView.setText(nf.format(rise));
			}
		}

		return convertView;

	}

	static class ViewHolder {
		public TextView plateNoTextView;
		public TextView plateNameTextView;
		public TextView stockNameTextView;
		public TextView stockNoTextView;
		public TextView stockRiseTextView;
	}

}
