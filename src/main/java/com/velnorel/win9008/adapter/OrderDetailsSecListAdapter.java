/*
 * Shows the per-security lines of an order: symbol, name, weight after the order, quantity before
 * and change in quantity. Each number arrives as a string and is parsed as a float when the row is
 * bound, so a null or non-numeric value makes getView throw. Rows are inflated once, their views
 * cached in a ViewHolder tag and refilled on each bind.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.OrderDetail;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class OrderDetailsSecListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<OrderDetail> dataSource;
	private Context context;

	

	public OrderDetailsSecListAdapter(Context _context,List<OrderDetail> _dataSource) {
		
		this.context = _context;
		this.dataSource = _dataSource;
		this.mInflater = LayoutInflater.from(this.context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.order_details_sec_list_item,
			null);
		holder.secSymbolLabel = (TextView) convertView.findViewById(R.id.secSymbolLabel);
		holder.secNameLabel = (TextView) convertView.findViewById(R.id.secNameLabel);
		holder.dtlWgtAfter = (TextView) convertView.findViewById(R.id.dtlWgtAfter);
		holder.dtlQtyBeforeLabel = (TextView) convertView.findViewById(R.id.dtlQtyBeforeLabel);
		holder.deltaQtyLabel = (TextView) convertView.findViewById(R.id.deltaQtyLabel);
		
	convertView.setTag(holder);
		} else {
		holder = (ViewHolder) convertView.getTag();
		}
		
		// Weight is a fraction shown as a percent with two decimals, so 0.25 becomes "25.00%".
		// Quantities use grouping and no decimals, so "12345.6" becomes "12,346".
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		DecimalFormat df = new DecimalFormat("#,##0");
		
	    holder.secNameLabel.setText(dataSource.get(position).getSecName());
		holder.secSymbolLabel.setText(dataSource.get(position).getSecSymbol());
		holder.dtlWgtAfter.setText(nf.format(Float.parseFloat(dataSource.get(position).getDtlWgtAfter())));
		holder.dtlQtyBeforeLabel.setText(df.format(Float.parseFloat(dataSource.get(position).getDtlQtyBefore())));
		holder.deltaQtyLabel.setText(df.format(Float.parseFloat(dataSource.get(position).getDeltaQty())));
		// The change is parsed again to pick its look. A positive change gets one colour and a "+"
		// in front of the already formatted text, so "1,500" becomes "+1,500". Zero or negative
		// gets the other colour, and negatives already carry a minus sign from the formatter. Both
		// branches set the colour because a recycled row keeps the old one.
		if(Float.parseFloat(dataSource.get(position).getDeltaQty())>0){
			holder.deltaQtyLabel.setTextColor(0xffff4200);
			holder.deltaQtyLabel.setText("+"+holder.deltaQtyLabel.getText());
		}else{
			holder.deltaQtyLabel.setTextColor(0xff018633);
		}

		return convertView;
	}
	static class ViewHolder {
		public TextView secSymbolLabel;
		public TextView secNameLabel;
		public TextView dtlWgtAfter;
		public TextView dtlQtyBeforeLabel;
		public TextView deltaQtyLabel;
	}
 
}
