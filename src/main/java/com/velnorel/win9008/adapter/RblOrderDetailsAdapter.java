/*
 * Shows one row per OrderDetail in the plan_order_details_item layout. Each row has a 1-based
 * number, the security name and symbol, the quantity before and after, and the change between
 * them. Row views are recycled through a ViewHolder kept in the view tag. Quantities are parsed
 * from strings as floats and shown as grouped whole numbers. A positive change gets one color and
 * a leading plus sign; any other change gets a second color.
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
import java.util.List;

public class RblOrderDetailsAdapter extends BaseAdapter {
	private Context context = null;
	private List<OrderDetail> dataSource = null;
	/** 
	 * LayoutInflater 布局的Inflater 
	 */   
	private LayoutInflater mInflater = null;  


	public RblOrderDetailsAdapter(Context _context, List<OrderDetail> _dataSource) {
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
        // Views are looked up only on first inflation; recycled rows take the holder from the tag,
        // and the text and color below are reset on every call.
        if (convertView == null){ 
        	holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.plan_order_details_item, null);  
            /** ====== 获得控件对象 ====== */ 
			   holder.secSymbolLabel = (TextView)convertView.findViewById(R.id.secSymbolLabel); 
			   holder.secNameLabel = (TextView)convertView.findViewById(R.id.secNameLabel); 
			   holder.dtlQtyAfterLabel = (TextView)convertView.findViewById(R.id.dtlQtyAfterLabel);
			   holder.dtlQtyBeforeLabel = (TextView)convertView.findViewById(R.id.dtlQtyBeforeLabel);
			   holder.deltaQtyLabel = (TextView)convertView.findViewById(R.id.deltaQtyLabel);
			   holder.listNoLabel = (TextView) convertView.findViewById(R.id.listNoLabel);
			   
			   convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }  
		/** ====== 为控件赋值 ====== */ 
		   DecimalFormat decFormat = new DecimalFormat("#,##0");
			holder.secNameLabel.setText(dataSource.get(position).getSecName());	
			holder.secSymbolLabel.setText(dataSource.get(position).getSecSymbol());
			holder.dtlQtyAfterLabel.setText(decFormat.format(Float.parseFloat(dataSource.get(position).getDtlQtyAfter())));
			holder.dtlQtyBeforeLabel.setText(decFormat.format(Float.parseFloat(dataSource.get(position).getDtlQtyBefore())));
			holder.deltaQtyLabel.setText(decFormat.format(Float.parseFloat(dataSource.get(position).getDeltaQty())));
			holder.listNoLabel.setText(""+(position+1));

			// The plus sign is added to the text already formatted above, so 300 becomes +300.
			// Zero and negatives keep their text, where a negative already carries its minus, and
			// take the second color.
			if(Float.parseFloat(dataSource.get(position).getDeltaQty())>0){
			   holder.deltaQtyLabel.setTextColor(0xFFFF4200);
			   holder.deltaQtyLabel.setText("+"+holder.deltaQtyLabel.getText());
			}else{
				holder.deltaQtyLabel.setTextColor(0xFF018633);
			}
		return convertView;
	}
    static class ViewHolder {  
    	public TextView listNoLabel;
    	public TextView secSymbolLabel;
    	public TextView secNameLabel;  
    	public TextView dtlQtyAfterLabel;
    	public TextView dtlQtyBeforeLabel;  
    	public TextView deltaQtyLabel;
    } 
	
}
