/*
 * Binds the user's own motifs to list rows and reuses row views through a holder stored in each
 * row's tag. Each row shows name, running days, initial and market value in units of 10000, and
 * position and return as percentages. The return's sign picks a background image and text colour.
 * Rows alternate between two background selectors by position.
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
import com.velnorel.win9008.entity.Motif;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class MyMotifListAdapter extends BaseAdapter{	
	private List<Motif> dataSource;
	private LayoutInflater mInflater = null;
	private Context context;
	
	public MyMotifListAdapter(Context _context,List<Motif> _dataSource){
		context = _context;
		dataSource = _dataSource;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
  			holder=new ViewHolder();
  			convertView = mInflater.inflate(R.layout.my_motif_list_item, null);
  			holder.view = (LinearLayout)convertView.findViewById(R.id.my_motif_list_item);
  			holder.rorBg = (ImageView)convertView.findViewById(R.id.rorBg);
  			holder.plnDisplayName=(TextView)convertView.findViewById(R.id.plnDisplayName);
  			holder.position = (TextView) convertView.findViewById(R.id.positionValueLabel);
  			holder.plnInitValue = (TextView) convertView.findViewById(R.id.initValueLabel);
  			holder.plnMarketValue = (TextView) convertView.findViewById(R.id.marketValueLabel);
  			holder.ror = (TextView) convertView.findViewById(R.id.rorLabel);
  			holder.runningDays = (TextView) convertView.findViewById(R.id.runningDaysValueLabel);
  			convertView.setTag(holder);
		}else {
			 holder=(ViewHolder)convertView.getTag();
		}
		
		// Position 0 is the first row and gets the default selector; positions 1, 3 and 5 get the
		// blue one.
		if((position+1)%2 == 0){
			holder.view.setBackgroundResource(R.drawable.my_motif_blue_list_selector);
		}else{
			holder.view.setBackgroundResource(R.drawable.custom_list_view_list_selector);
		}
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		DecimalFormat   decFormat   =new   DecimalFormat("#,##0.00");   
		
		holder.plnDisplayName.setText(dataSource.get(position).getPlnDisplayName());
		// Bold is set on every bind, which also covers recycled rows.
		holder.plnDisplayName.getPaint().setFakeBoldText(true);//加粗
		holder.runningDays.setText(dataSource.get(position).getRunningDays());
		
		// A null or empty value clears the text, so a recycled row does not show its old figure.
		// Otherwise "500000" shows as 50.00.
		if(dataSource.get(position).getPlnInitValue() != null && dataSource.get(position).getPlnInitValue().length() > 0){
			holder.plnInitValue.setText(decFormat.format((Float.parseFloat(dataSource.get(position).getPlnInitValue())/10000)));
		}else{
			holder.plnInitValue.setText("");
		}
		
		if(dataSource.get(position).getPlnMarketValue() != null && dataSource.get(position).getPlnMarketValue().length() > 0){
			holder.plnMarketValue.setText(decFormat.format((Float.parseFloat(dataSource.get(position).getPlnMarketValue())/10000)));
		}else{
			holder.plnMarketValue.setText("");
		}
		// Unlike the values above, return and position are parsed without a check, so both must
		// hold numeric text; Float.parseFloat throws on null or empty input.
		holder.ror.setText(nf.format(Float.parseFloat(dataSource.get(position).getRor())));// 标的总收益
		
		// Formatted as a percentage, so 0.8 shows as 80.00%.
		holder.position.setText(nf.format(Float.parseFloat(dataSource.get(position).getPosition())));
		
		// A return of exactly 0 gets the same background and colour as a gain.
		if(Float.parseFloat(dataSource.get(position).getRor())>=0){
			holder.rorBg.setImageResource(R.drawable.rbl_ror_red_bg);
			holder.ror.setTextColor(0xFFFF4000);
		}else{
			holder.rorBg.setImageResource(R.drawable.rbl_ror_greed_bg);
			holder.ror.setTextColor(0xFF018633);
		}
		
		return convertView;
	}

	static class ViewHolder {
		public LinearLayout view;
		public TextView listNo;
		public TextView rblDisplayName;
		public TextView plnDisplayName;
		public TextView plnType;
		public TextView position;
		public TextView plnInitValue;
		public TextView plnMarketValue;
		public TextView ror;
		public TextView runningDays;
		public ImageView rorBg;
	}
}
