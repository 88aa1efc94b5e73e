/*
 * Fills a return ranking list from maps keyed by field name, each row showing a rank, the "name"
 * value and a signed, colored percentage. rorIndex is fixed at construction and chooses which map
 * field supplies the percentage for every row. The first three rows show rank images in place of a
 * number.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**
 * 擂台收益排行列表
 *
 */
public class ArenaListAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null;
	
	private List<Map<String, String>> dataSource;
	private Context context;
	/**
	 * 1 selects "plnRorSinceCreation"; any other value selects "plnDailyChngPercent".
	 */
	private int rorIndex = 1;
	
	public ArenaListAdapter(Context _context, List<Map<String, String>> _dataSource,int rorIndex) {
		this.context = _context;
		this.dataSource = _dataSource;
		mInflater = LayoutInflater.from(this.context); 
		this.rorIndex = rorIndex;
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
		if(convertView == null){
		  holder = new ViewHolder(); 
		  convertView = mInflater.inflate(R.layout.arena_list_item, null);
		  holder.iv_ranking = (ImageView)convertView.findViewById(R.id.iv_ranking);
		  holder.listNoLabel = (TextView)convertView.findViewById(R.id.listNoLabel);   
		  holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		  holder.tv_rise = (TextView)convertView.findViewById(R.id.tv_rise);    
		  convertView.setTag(holder);     
		} else {
			holder = (ViewHolder) convertView.getTag();
		}   
		
		// Minimum and maximum fraction digits both become 2, so 0.05 formats as "5.00%" in an
		// English locale.
		NumberFormat nf= NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		
		String deltaPosition ="";
		if(rorIndex == 1 ){
			deltaPosition = dataSource.get(position).get("plnRorSinceCreation");
		}else{
			deltaPosition = dataSource.get(position).get("plnDailyChngPercent");
		}
        // A positive value gets a leading "+" and color 0xFFFF4200, so "0.05" shows "+5.00%".
        // Zero, negative and empty values take color 0xFF018633: "-0.012" shows "-1.20%", and an
        // empty string stays blank without parsing.
        if(!"".equals(deltaPosition)  && Float.parseFloat(deltaPosition) > 0){
        	deltaPosition = "+"+ nf.format(Float.parseFloat(deltaPosition));
        	holder.tv_rise.setTextColor(0xFFFF4200); 
        }else{
        	if(!"".equals(deltaPosition)){
        		deltaPosition = nf.format(Float.parseFloat(deltaPosition));
        	}
        	holder.tv_rise.setTextColor(0xFF018633); 
        }
        holder.tv_name.setText(dataSource.get(position).get("name"));
        holder.tv_rise.setText(deltaPosition);
        // A recycled row may come from any rank, so each branch sets both the image visibility and
        // the number text. From the fourth row on, the image is hidden and position+1 is shown, so
        // position 3 shows "4".
        if(position == 0){
        	holder.iv_ranking.setVisibility(View.VISIBLE);
        	holder.listNoLabel.setText("");
        	holder.iv_ranking.setImageResource(R.drawable.first);  
        }else if(position ==1){
        	holder.iv_ranking.setVisibility(View.VISIBLE);
        	holder.listNoLabel.setText("");
        	holder.iv_ranking.setImageResource(R.drawable.second);
        }else if(position ==2){
        	holder.iv_ranking.setVisibility(View.VISIBLE);
        	holder.listNoLabel.setText("");
        	holder.iv_ranking.setImageResource(R.drawable.third);
        }else{
        	holder.iv_ranking.setVisibility(View.GONE);
        	holder.listNoLabel.setText(position+1+"");  
        }
		return convertView;  
	}

	static class ViewHolder {
		public ImageView iv_ranking;
		public TextView listNoLabel;
		public TextView tv_name;
		public TextView tv_rise;
	}
}
