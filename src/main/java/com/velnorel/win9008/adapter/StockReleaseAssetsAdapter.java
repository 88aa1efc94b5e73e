/*
 * Lists PlanDetail entries in stock_release_assets_item rows, showing the name and symbol plus two
 * grouped whole numbers. The first number is the quantity; the second is the getWeight value,
 * shown in the view named tv_old_quantity. Recycled rows reuse a ViewHolder kept in the view tag,
 * so all four labels are rewritten on every call.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.PlanDetail;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class StockReleaseAssetsAdapter extends BaseAdapter {
	private Context context = null;
	private List<PlanDetail> dataSource = null;
	/** 
	 * LayoutInflater 布局的Inflater 
	 */   
	private LayoutInflater mInflater = null;  


	public StockReleaseAssetsAdapter(Context _context, List<PlanDetail> _dataSource) {
		context = _context;
		dataSource = _dataSource;
		mInflater = LayoutInflater.from(context);
		
	}
	public int getCount() {
		
		return dataSource.size();
	}


	public Object getItem(int position) {
		return dataSource.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
	ViewHolder holder;
        if (convertView == null){ 
        	holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.stock_release_assets_item, null);  
            /** ====== 获得控件对象 ====== */ 
		   holder.secSymbolLabel = (TextView)convertView.findViewById(R.id.secSymbolLabel); 
		   holder.secNameLabel = (TextView)convertView.findViewById(R.id.secNameLabel); 
		   holder.quantityLabel = (TextView)convertView.findViewById(R.id.quantitylabel);
		   holder.tv_old_quantity = (TextView)convertView.findViewById(R.id.tv_old_quantity);
		   
		   convertView.setTag(holder); 
        }else {  
            holder = (ViewHolder) convertView.getTag();  
        }

		   
		   NumberFormat nf = NumberFormat.getPercentInstance();
		   nf.setMinimumFractionDigits(2);
		   
		   NumberFormat nf1 = NumberFormat.getPercentInstance();
		   
		   DecimalFormat decFormat = new DecimalFormat("#,##0");

		   
			holder.secNameLabel.setText(dataSource.get(position).getDisplayName());	
		    holder.secSymbolLabel.setText(dataSource.get(position).getSymbol());
			// The string is parsed as a float before formatting, so a null or non-numeric value
			// throws; 2500.6 shows as 2,501.
			holder.quantityLabel.setText(decFormat.format(Float.parseFloat(dataSource.get(position).getQuantity())));
			// The weight goes through the same #,##0 pattern as the quantity, so its fractional
			// part is rounded away; 0.35 shows as 0.
			holder.tv_old_quantity.setText(decFormat.format(Float.parseFloat(dataSource.get(position).getWeight())));
		return convertView;
	}
    static class ViewHolder {  
    	public TextView secSymbolLabel;
    	public TextView secNameLabel;  
    	public TextView quantityLabel;
    	public TextView tv_old_quantity;
    } 
	
}
