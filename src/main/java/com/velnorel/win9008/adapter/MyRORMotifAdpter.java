/*
 * Binds MotifList entries to rows showing a display name, initial and market values as whole
 * numbers with thousands separators, and a rate of return as a percentage coloured by its sign.
 * Rows are recycled through a ViewHolder stored as the view tag, so the id lookups happen once per
 * inflated row.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.MotifList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * 我的收益中的组合列表：名称、初始资金、市值和收益率，收益为负显示绿色，否则红色。
 */
public class MyRORMotifAdpter extends BaseAdapter {

	private List<MotifList> dataSource;
	private LayoutInflater mInflater;
	private Context context;

	public MyRORMotifAdpter(Context context, List<MotifList> dataSource) {
		this.context = context;
		this.dataSource = dataSource;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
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
			convertView = mInflater.inflate(R.layout.my_motif_list_item, null);
			holder.plnDisplayName = (TextView) convertView.findViewById(R.id.plnDisplayName);
			holder.plnInitValue = (TextView) convertView.findViewById(R.id.initValueLabel);
			holder.plnMarketValue = (TextView) convertView.findViewById(R.id.marketValueLabel);
			holder.ror = (TextView) convertView.findViewById(R.id.rorLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MotifList motif = dataSource.get(position);
		// The percent format multiplies by 100 and keeps at least two decimals, so a ror of 0.1234
		// shows as 12.34% and -0.05 shows as -5.00%.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		// The #,##0 pattern drops decimals and groups thousands, so 1234567.8 becomes 1,234,568. A
		// null value is shown as empty text instead.
		DecimalFormat decFormat = new DecimalFormat("#,##0");

		holder.plnDisplayName.setText(motif.getPlnDisplayName());
		holder.plnInitValue.setText(motif.getPlnInitValue() == null ? "" : decFormat.format(motif.getPlnInitValue()));
		holder.plnMarketValue.setText(motif.getPlnMarketValue() == null ? "" : decFormat.format(motif.getPlnMarketValue()));
		holder.ror.setText(nf.format(motif.getRor()));
		// Only a negative ror gets the green colour; zero and positive values both get the
		// red-orange one.
		holder.ror.setTextColor(motif.getRor() < 0 ? 0xFF018633 : 0xFFFF4000);
		return convertView;
	}

	static class ViewHolder {
		public TextView plnDisplayName;
		public TextView plnInitValue;
		public TextView plnMarketValue;
		public TextView ror;
	}
}
