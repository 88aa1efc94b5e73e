/*
 * Supplies rows for a list view from a list of OrderDetail records, one row per record. Each row
 * shows a 1-based row number, the security symbol and name, and the before, after and change
 * quantities. getView reuses recycled rows through a ViewHolder stored as the row's tag, so id
 * lookups happen only when a row is first inflated. The adapter keeps a reference to the list it
 * was given and reads it on every call.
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

public class TestListAdapter extends BaseAdapter {
	
	private Context context;	
	private List<OrderDetail> dataSource;
	private LayoutInflater mInflater = null; 
	
	public TestListAdapter(Context _context, List<OrderDetail> _dataSource) {
		this.context = _context;
		this.dataSource = _dataSource;
		this.mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder valueHolder = null;
		// A null convertView means no recycled row is available, so the holder is built once and
		// kept as the tag; later reuse of the row skips findViewById.
		if (null == convertView) {
			valueHolder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.plan_test_item, null);
            valueHolder.numberLabel = (TextView)convertView.findViewById(R.id.numberLabel);		
            valueHolder.secSymbolLabel = (TextView)convertView.findViewById(R.id.secSymbolLabel);
            valueHolder.secNameLabel = (TextView)convertView.findViewById(R.id.secNameLabel);
            valueHolder.afterLabel = (TextView)convertView.findViewById(R.id.afterLabel);
            valueHolder.beforeLabel = (TextView)convertView.findViewById(R.id.beforeLabel);
            valueHolder.deltaQtyLabel = (TextView)convertView.findViewById(R.id.deltaQtyLabel);
            convertView.setTag(valueHolder);
		} else {
			valueHolder = (ViewHolder) convertView.getTag();   
		}
		
		NumberFormat.getPercentInstance(); 
		
		DecimalFormat decFormat = new DecimalFormat("#,##0.00");		
		DecimalFormat decFormat1 = new DecimalFormat("#,##0");
		valueHolder.numberLabel.setText(position+1+"");
		valueHolder.secNameLabel.setText(dataSource.get(position).getSecName());
		valueHolder.secSymbolLabel.setText(dataSource.get(position).getSecSymbol());				
		// CASH rows are shown in units of ten thousand with two decimals, e.g. "123456" becomes
		// 12.3456 and displays as 12.35万. Other rows show whole numbers with grouping, e.g. "1500"
		// shows as 1,500.
		if(dataSource.get(position).getSecSymbol().equals("CASH")){			
			valueHolder.afterLabel.setText(decFormat.format((Float.parseFloat(dataSource.get(position).getDtlQtyAfter())/10000)) + "万");
			valueHolder.beforeLabel.setText(decFormat.format((Float.parseFloat(dataSource.get(position).getDtlQtyBefore())/10000))+"万");
			valueHolder.deltaQtyLabel.setText(decFormat.format((Float.parseFloat(dataSource.get(position).getDeltaQty())/10000))+"万");		
		} else {			
			valueHolder.afterLabel.setText(decFormat1.format((Float.parseFloat(dataSource.get(position).getDtlQtyAfter()))));
			valueHolder.beforeLabel.setText(decFormat1.format((Float.parseFloat(dataSource.get(position).getDtlQtyBefore()))));	
			valueHolder.deltaQtyLabel.setText(decFormat1.format((Float.parseFloat(dataSource.get(position).getDeltaQty()))));
		}
		// The sign test re-parses the raw delta rather than reading the formatted text. A positive
		// value gets a leading + and red text. Zero and negative values get no added prefix and
		// green text, e.g. -200 shows as -200.
		if (Float.parseFloat(dataSource.get(position).getDeltaQty())>0) {
			valueHolder.deltaQtyLabel.setTextColor(0xFFFF4200); // 红色
			valueHolder.deltaQtyLabel.setText("+" + valueHolder.deltaQtyLabel.getText());
		} else {
			valueHolder.deltaQtyLabel.setTextColor(0xFF018633); // 股票跌时的绿色
		}
		return convertView;
	}
	
	static class ViewHolder {   
        public TextView numberLabel;
        public TextView secSymbolLabel;
        public TextView secNameLabel;
        public TextView afterLabel;
        public TextView beforeLabel;
        public TextView deltaQtyLabel;
    }

}
