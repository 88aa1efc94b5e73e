/*
 * Binds a list of PlanDetail rows to plan_edit_sec_list_item rows. Each row shows a 1-based
 * number, the display name, the symbol and a whole-number quantity. Rows whose quantity is null or
 * not above zero get an active delete button. That button removes the item from the backing list
 * and redraws the list. Other rows get a gray delete image and no click handler.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.PlanDetail;

import java.text.DecimalFormat;
import java.util.List;

public class PlanEditSecListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Backing list shared with the caller; the delete handler removes items from it directly.
	 */
	private List<PlanDetail> dataSource = null;
	/** 
	 * LayoutInflater 布局的Inflater 
	 */   
	private LayoutInflater mInflater = null;  


	public PlanEditSecListAdapter(Context _context, List<PlanDetail> _dataSource) {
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
		// The id is only the position, so after a delete every later row's id shifts down by one.
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		ViewHolder holder = new ViewHolder();
		// A fresh row is inflated on every call and convertView is ignored, so the holder is only
		// a local grouping of the found views and is never stored on the row.
		View view = mInflater.inflate(R.layout.plan_edit_sec_list_item, null);

		
		/** ====== 获得控件对象 ====== */ 
		   holder.listNoLabel = (TextView) view.findViewById(R.id.listNoLabel);
		   holder.secSymbolLabel = (TextView)view.findViewById(R.id.secSymbolLabel); 
		   holder.secNameLabel = (TextView)view.findViewById(R.id.secNameLabel); 
		   holder.quantityLabel = (TextView)view.findViewById(R.id.quantityLabel);
		   holder.delBtn = (LinearLayout)view.findViewById(R.id.delBtn);
		   holder.delBtnImg = (ImageView)view.findViewById(R.id.delBtnImg);
		/** ====== 为控件赋值 ====== */ 

		   DecimalFormat decFormat = new DecimalFormat("#,##0");

			holder.secNameLabel.setText(dataSource.get(position).getDisplayName());	
		    holder.secSymbolLabel.setText(dataSource.get(position).getSymbol());
		    holder.listNoLabel.setText(""+(position+1));
    
		    //若份额为空或小于等于0，则显示为0，并允许删除
		    if (dataSource.get(position).getQuantity() == null || Float.parseFloat(dataSource.get(position).getQuantity()) <= 0){
		    
                        holder.quantityLabel.setText("0");
                        holder.delBtnImg.setBackgroundResource(R.drawable.ic_delete_sec);
                        holder.delBtn.setOnClickListener(new View.OnClickListener() {	
                        @Override
                    	public void onClick(View v) {
                    		// index is this row's position captured when the row was built, and
                    		// notifyDataSetChanged rebuilds every row so later rows get their new
                    		// positions.
                    		dataSource.remove(index);
                    		notifyDataSetChanged();
                    	}
                    	});
		    }else{
                holder.quantityLabel.setText(decFormat.format(Float.parseFloat(dataSource.get(position).getQuantity())));
                holder.delBtnImg.setBackgroundResource(R.drawable.ic_delete_sec_gray);
		    }
		    
		   
		return view;
	}
    static class ViewHolder {
    	public TextView listNoLabel;
    	public TextView secSymbolLabel;
    	public TextView secNameLabel;  
    	public TextView quantityLabel;
    	public LinearLayout delBtn;
    	public ImageView delBtnImg;
    } 
	
}
