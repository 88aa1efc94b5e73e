/*
 * Renders rebalancing results as numbered rows, one map per security, with the quantity before,
 * the quantity after and the change between them. A secSymbol of "CASH" marks the cash row: its
 * amounts are divided by 10000 and shown with two decimals and a 万 suffix. Other rows show whole
 * numbers with thousands separators. The change is colored by sign and prefixed with + when it is
 * not negative.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ForecastResultAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context context;

	/**
	 * Each map needs the keys secName, secSymbol, dtlQtyBefore, dtlQtyAfter and deltaQty, and the
	 * first two are cast to String.
	 */
	private List<Map<String, Object>> dataSource;
	public ForecastResultAdapter(Context _context,
			List<Map<String, Object>> _dataSource) {
		this.context = _context;
		this.dataSource = _dataSource;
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
			convertView = mInflater.inflate(R.layout.plan_order_details_item,
					null);
			holder.listNo = (TextView) convertView
					.findViewById(R.id.listNoLabel);
			holder.secSymbolLabel = (TextView) convertView
					.findViewById(R.id.secSymbolLabel);
			holder.secNameLabel = (TextView) convertView
					.findViewById(R.id.secNameLabel);
			holder.dtlQtyAfterLabel = (TextView) convertView.findViewById(R.id.dtlQtyAfterLabel);
			holder.dtlQtyBeforeLabel = (TextView) convertView.findViewById(R.id.dtlQtyBeforeLabel);
			holder.deltaQtyLabel = (TextView) convertView.findViewById(R.id.deltaQtyLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DecimalFormat decFormat = new DecimalFormat("#,##0");
		DecimalFormat decFormat1 = new DecimalFormat("#,##0.00");

		holder.listNo.setText((position + 1) + "");
		holder.secNameLabel.setText((String) dataSource.get(position).get("secName"));
		holder.secSymbolLabel.setText((String) dataSource.get(position).get("secSymbol"));
		// Orange-red only for a strictly positive change; zero and negative changes are green,
		// though zero still gets a + below.
		if (Float.parseFloat(dataSource.get(position).get("deltaQty").toString()) > 0) {
			holder.deltaQtyLabel.setTextColor(0xFFFF4200);
			holder.deltaQtyLabel.setText("+" + holder.deltaQtyLabel.getText());
		} else {
			holder.deltaQtyLabel.setTextColor(0xFF018633);
		}
		// For cash, a dtlQtyAfter of 1234567 becomes 123.4567 after the division and prints as
		// 123.46万.
		if(((String) dataSource.get(position).get("secSymbol")).equals("CASH")){
			holder.dtlQtyAfterLabel.setText(decFormat1.format(Float.parseFloat(dataSource.get(position).get("dtlQtyAfter").toString()) / 10000) + "万");
			holder.dtlQtyBeforeLabel.setText(decFormat1.format(Float.parseFloat(dataSource.get(position).get("dtlQtyBefore").toString()) / 10000) + "万");
			String deltaQty = dataSource.get(position).get("deltaQty").toString();
			if(deltaQty != null && Float.parseFloat(deltaQty) >= 0){
				holder.deltaQtyLabel.setText("+" + 
						decFormat1.format(Float.parseFloat(dataSource.get(position).get("deltaQty").toString()) / 10000) + "万");
			}else{
				holder.deltaQtyLabel.setText(decFormat1.format(Float.parseFloat(dataSource.get(position).get("deltaQty").toString()) / 10000) + "万");
			}
		}else{
			// Non-cash values go straight to DecimalFormat.format, which accepts only Number
			// objects, so these entries must be numeric rather than strings; 12500 prints as
			// 12,500.
			holder.dtlQtyAfterLabel.setText(decFormat.format(dataSource.get(position).get("dtlQtyAfter")));
			holder.dtlQtyBeforeLabel.setText(decFormat.format(dataSource.get(position).get("dtlQtyBefore")));
			String deltaQty = dataSource.get(position).get("deltaQty").toString();
			// A change of 0 counts as non-negative and prints as +0; negative values keep the
			// formatter's minus sign.
			if(deltaQty != null && Float.parseFloat(deltaQty) >= 0){
				holder.deltaQtyLabel.setText("+" + decFormat.format(dataSource.get(position).get("deltaQty")));
			}else{
				holder.deltaQtyLabel.setText(decFormat.format(dataSource.get(position).get("deltaQty")));
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView listNo;
		public TextView secSymbolLabel;
		public TextView secNameLabel;
		public TextView dtlQtyAfterLabel;
		public TextView dtlQtyBeforeLabel;
		public TextView deltaQtyLabel;
	}
}
