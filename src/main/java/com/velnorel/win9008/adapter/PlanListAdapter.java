/*
 * Fills plan_list_item rows from a list of Plan objects, reusing recycled row views through a
 * ViewHolder stored as the view tag. Each row shows the plan name in fake bold, the running days,
 * and the initial and market values divided by 10,000 with two decimals. It also shows the rate of
 * return and the position as percentages. Rows alternate between two background selectors, and the
 * sign of the rate of return picks the badge image and text color.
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
import com.velnorel.win9008.entity.Plan;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class PlanListAdapter extends BaseAdapter {
	private Context context = null;
	private List<Plan> dataSource = null;
	/** 
	 * LayoutInflater 布局的Inflater 
	 */   
	private LayoutInflater mInflater = null;  


	public PlanListAdapter(Context _context, List<Plan> _dataSource) {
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
        // Views are looked up only when a row is first inflated; a recycled row reuses the holder
        // saved by setTag, so every field below must be set on each call to clear values left by
        // an earlier item.
        if (convertView == null){ 
        	holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.plan_list_item, null);  
            
            holder.view = (LinearLayout) convertView.findViewById(R.id.my_plan_list_item);  
            holder.rorBg = (ImageView) convertView.findViewById(R.id.rorBg);  
            holder.plnDisplayName = (TextView) convertView.findViewById(R.id.plnDisplayName);  
            holder.position = (TextView) convertView.findViewById(R.id.positionValueLabel);
            holder.plnInitValue = (TextView)convertView.findViewById(R.id.initValueLabel); 
            holder.plnMarketValue = (TextView)convertView.findViewById(R.id.marketValueLabel); 
           
            holder.ror =  (TextView) convertView.findViewById(R.id.rorLabel);
            holder.runningDays  = (TextView) convertView.findViewById(R.id.runningDaysValueLabel);
            
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }  
       
		   
		   // position+1 is the 1-based row number, so positions 1, 3, 5 get the first selector and
		   // positions 0, 2, 4 get the second.
		   if((position+1)%2 == 0){
			   holder.view.setBackgroundResource(R.drawable.my_motif_blue_list_selector);
		   }else{
			   holder.view.setBackgroundResource(R.drawable.custom_list_view_list_selector);
		   }

		   // The percent formatter multiplies by 100 and keeps at least two fraction digits, so a
		   // rate string of 0.1234 displays as 12.34%.
		   NumberFormat nf = NumberFormat.getPercentInstance();
		   nf.setMinimumFractionDigits(2);
		   
		   NumberFormat nf1 = NumberFormat.getPercentInstance();
		   
		   DecimalFormat decFormat = new DecimalFormat("#,##0.00");

		   
			holder.plnDisplayName.setText(dataSource.get(position).getPlnDisplayName());		
	        holder.plnDisplayName.getPaint().setFakeBoldText(true);
			holder.runningDays.setText(dataSource.get(position).getRunningDays());
		   
			// Values are parsed as doubles and divided by 10,000, so 1234567 becomes 123.46 with
			// the #,##0.00 pattern.
			holder.plnInitValue.setText(decFormat.format(Double.parseDouble(dataSource.get(position).getPlnInitValue())/10000.0));
			holder.plnMarketValue.setText(decFormat.format(Double.parseDouble(dataSource.get(position).getPlnMarketValue())/10000.0));
			holder.ror.setText(nf.format(Float.parseFloat(dataSource.get(position).getRor())));
			holder.position.setText(nf.format(Float.parseFloat(dataSource.get(position).getPosition())));
			// A rate of exactly zero counts as non-negative and gets the same image and color as a
			// gain.
			if(Float.parseFloat(dataSource.get(position).getRor()) >= 0){
				holder.rorBg.setImageResource(R.drawable.rbl_ror_red_bg);
				holder.ror.setTextColor(0xFFFF4200);
			}else{
				holder.rorBg.setImageResource(R.drawable.rbl_ror_greed_bg);
				holder.ror.setTextColor(0xFF018633);
			}
		return convertView;
	}
    static class ViewHolder {  
    	public LinearLayout view;  
    	public TextView listNo;  
    	public ImageView rorBg;
    	public TextView plnType;  
    	public TextView plnTotalOrderCount;
    	public TextView plnDisplayName;  
    	public TextView winRatio;
    	public TextView plnStartDate;  
    	public TextView plnInitValue;
    	public TextView plnMarketValue;  
    	public TextView ror;
    	public TextView position;
    	public TextView runningDays;
    	public TextView rblDisplayName;  
    }   
	
}
