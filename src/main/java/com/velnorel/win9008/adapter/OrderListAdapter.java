/*
 * Lists orders with a 1-based number, plan display name, execution date and change in position.
 * The position change arrives as a string holding a fraction; it is parsed as a float, shown as a
 * percent and coloured by its sign before the row's labels are set. Rows are inflated once, and
 * their views are cached in a ViewHolder tag.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Order;

import java.text.NumberFormat;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<Order> dataSource;
	private Context context;

	

	public OrderListAdapter(Context _context,List<Order> _dataSource) {
		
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
		convertView = mInflater.inflate(R.layout.order_list_item,
			null);
		holder.plnDisplayNameLabel = (TextView) convertView.findViewById(R.id.plnDisplayNameLabel);
		holder.deltaPositionLabel = (TextView) convertView.findViewById(R.id.deltaPositionLabel);
		holder.executeDateLabel = (TextView) convertView.findViewById(R.id.executeDateLabel);
		holder.listNoLabel = (TextView) convertView.findViewById(R.id.listNoLabel);	
	convertView.setTag(holder);
		} else {
		holder = (ViewHolder) convertView.getTag();
		}
		
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		
		String deltaPosition=dataSource.get(position).getDeltaPosition();
		// A positive change gets a "+" and one colour, so "0.05" becomes "+5.00%". Zero and
		// negative changes take the other colour: "-0.1" becomes "-10.00%" and "0" becomes "0.00%"
		// with no sign. A null or non-numeric string throws.
		if(Float.parseFloat(deltaPosition)>0){
			deltaPosition="+"+nf.format(Float.parseFloat(deltaPosition));
			holder.deltaPositionLabel.setTextColor(0xffff4200);
		}else{
			deltaPosition=nf.format(Float.parseFloat(deltaPosition));
			holder.deltaPositionLabel.setTextColor(0xff018633);
		}
		
		holder.plnDisplayNameLabel.setText(dataSource.get(position).getPlnDisplayName());		
		holder.executeDateLabel.setText(dataSource.get(position).getOrdExecuteDate());		
		holder.deltaPositionLabel.setText(deltaPosition);
		// Position 0 shows as "1", and bold is set again on the label's paint at each bind.
		holder.listNoLabel.setText(position+1 +"");
		holder.listNoLabel.getPaint().setFakeBoldText(true);
		
		return convertView;
	}
	static class ViewHolder {
		public TextView listNoLabel;
		public TextView plnDisplayNameLabel;
		public TextView deltaPositionLabel;
		public TextView executeDateLabel;		
	}
 
}
