/*
 * Shows StockReleaseResult rows with each security's quantity before, quantity after and change,
 * reusing row views through a ViewHolder in the view tag. Rows whose symbol is exactly CASH are
 * treated as money. For those, the three values are divided by 10,000 and shown with two decimals
 * and a 万 suffix. Other rows show grouped whole numbers. In both cases a positive change gets a
 * leading plus sign and one color, while zero or negative changes get a second color.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.StockReleaseResult;

import java.text.DecimalFormat;
import java.util.List;

public class StockReleaseResultListAdapter extends BaseAdapter {
	private Context context = null;
	private List<StockReleaseResult> dataSource = null;
	/** 
	 * LayoutInflater 布局的Inflater 
	 */   
	private LayoutInflater mInflater = null;  


	public StockReleaseResultListAdapter(Context _context, List<StockReleaseResult> _dataSource) {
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
            convertView = mInflater.inflate(R.layout.stock_release_result_list_item, null);  
            /** ====== 获得控件对象 ====== */ 
		   holder.secSymbolLabel = (TextView)convertView.findViewById(R.id.secSymbolLabel); 
		   holder.secNameLabel = (TextView)convertView.findViewById(R.id.secNameLabel); 
		   
		   holder.secOldQuantity = (TextView)convertView.findViewById(R.id.tv_secOldQuantity);
		   holder.secCurQuantity = (TextView)convertView.findViewById(R.id.tv_secCurQuantity);
		   holder.secChangeQuantity = (TextView)convertView.findViewById(R.id.tv_secChangeQuantity);

		   convertView.setTag(holder); 
        }else {  
            holder = (ViewHolder) convertView.getTag();  
        }

		   DecimalFormat decFormat = new DecimalFormat("#,##0");
		   
		   //现金金额单位：万元
		   DecimalFormat decFormat1 = new DecimalFormat("#,##0.00");

		   
			holder.secNameLabel.setText(dataSource.get(position).getSecName());	
		    holder.secSymbolLabel.setText(dataSource.get(position).getSecSymbol());
		    
			
		   // equals is called on the symbol itself, so a null symbol throws here, and the match is
		   // case-sensitive.
		   if(dataSource.get(position).getSecSymbol().equals("CASH")){//现金
				// A before-value of 1234567 becomes 123.46万, since 1234567/10000 = 123.4567 rounds
				// to two decimals.
				holder.secOldQuantity.setText(decFormat1.format(Float.parseFloat(dataSource.get(position).getDtlQtyBefore())/10000)+"万");	
				holder.secCurQuantity.setText(decFormat1.format(Float.parseFloat(dataSource.get(position).getDtlQtyAfter())/10000)+"万");
				holder.secChangeQuantity.setText(decFormat1.format(Float.parseFloat(dataSource.get(position).getDeltaQty())/10000)+"万");

				
				if(Float.parseFloat(dataSource.get(position).getDeltaQty())>0){
					// This replaces the change text set just above with a plus-prefixed copy, so
					// 50000 shows as +5.00万.
					holder.secChangeQuantity.setText("+"+decFormat1.format(Float.parseFloat(dataSource.get(position).getDeltaQty())/10000)+"万");
				}

		   }else{
			    holder.secOldQuantity.setText(decFormat.format(Float.parseFloat(dataSource.get(position).getDtlQtyBefore())));
			    holder.secCurQuantity.setText(decFormat.format(Float.parseFloat(dataSource.get(position).getDtlQtyAfter())));
			    holder.secChangeQuantity.setText(decFormat.format(Float.parseFloat(dataSource.get(position).getDeltaQty())));
			   
				if(Float.parseFloat(dataSource.get(position).getDeltaQty())>0){
					// Securities follow the same pattern, so a change of 1200 shows as +1,200.
					holder.secChangeQuantity.setText("+"+decFormat.format(Float.parseFloat(dataSource.get(position).getDeltaQty())));
				}
				
		   }
	    
	
		   // The color is chosen after both branches so one rule covers cash and securities; it is
		   // set on every call, so a recycled row never keeps an old color.
		   if(Float.parseFloat(dataSource.get(position).getDeltaQty())>0){
		    	holder.secChangeQuantity.setTextColor(Color.parseColor("#FF0101"));
		    }else{
		    	holder.secChangeQuantity.setTextColor(Color.parseColor("#4C8403"));
		    }
			
		return convertView;
	}
	
    static class ViewHolder {  
    	public TextView secSymbolLabel;
    	public TextView secNameLabel;  
    	public TextView secOldQuantity;
    	public TextView secCurQuantity;
    	public TextView secChangeQuantity;
    } 
	
}
