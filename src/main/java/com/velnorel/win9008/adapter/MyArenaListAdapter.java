/*
 * Lists the user's competition entries with title, ranking, return since creation, market value
 * and the amount that return represents. Money figures are divided by 10000 and printed with
 * thousands separators and two decimals. The return is shown as a percentage coloured by its sign.
 * Rows are recycled through a holder kept in each view's tag.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Competition;
import com.velnorel.win9008.util.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class MyArenaListAdapter extends BaseAdapter {

	private List<Competition> dataSource;
	private LayoutInflater mInflater = null;
	private Context context;

	public MyArenaListAdapter(Context _context, List<Competition> _dataSource) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_arena_list_item, null);
			holder.rorBg = (ImageView) convertView.findViewById(R.id.rorBg);
			holder.tv_name = (TextView)convertView.findViewById(R.id.plnDisplayName);
			holder.tv_ror = (TextView)convertView.findViewById(R.id.rorLabel);
			holder.rorDefaultColors = holder.tv_ror.getTextColors();
			holder.tv_total_fund = (TextView)convertView.findViewById(R.id.tv_total_fund);
			holder.tv_ranking = (TextView)convertView.findViewById(R.id.tv_ranking);
			holder.tv_ror_value = (TextView)convertView.findViewById(R.id.tv_ror_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		NumberFormat.getPercentInstance();
		
		DecimalFormat   decFormat   =new   DecimalFormat("#,##0.00");   
		
		String ror ;
		
		ror = dataSource.get(position).getPlnRorSinceCreation();
		float f_ror = 0f;
		// The colour is reset first, so a recycled row coloured for an earlier gain or loss does
		// not keep it when this return is zero or missing.
		holder.tv_ror.setTextColor(holder.rorDefaultColors);
		// A missing or empty return leaves ror null, which the TextView shows as blank, and leaves
		// f_ror at 0 for the value computed below.
		if (ror != null && !TextUtils.isEmpty(ror)) {
			f_ror = Float.parseFloat(ror);
			if (f_ror > 0) {
				// A positive return gets an explicit plus sign, so 0.1 becomes +10.00%. Zero is
				// printed as 0.00% in the default colour.
				ror = "+" + nf.format(f_ror);
				holder.tv_ror.setTextColor(0xFFFF4000);
			} else{
				ror = nf.format(f_ror);
				if(f_ror < 0){
					holder.tv_ror.setTextColor(0xFF018633);
				}
			}
		} 
		
		
		
		holder.tv_name.setText(dataSource.get(position).getCmpTitle());
		holder.tv_ror.setText(ror);
		
		// For example, a market value of 1234567 becomes 123.4567 and prints as 123.46.
		holder.tv_total_fund.setText(decFormat.format(StringUtils.getStringToFloat(dataSource.get(position).getPlnMarketValue())/10000));
		// The score is wrapped in a fixed prefix and suffix to form the ranking text.
		holder.tv_ranking.setText("第" + dataSource.get(position).getCntScore() + "名");
		// Market value times return, scaled like the total: 1000000 with a return of 0.05 shows
		// 5.00, and a missing return gives 0.00.
		holder.tv_ror_value.setText(decFormat.format(StringUtils.getStringToFloat(dataSource.get(position).getPlnMarketValue())*f_ror/10000));
		
		return convertView;
	}

	static class ViewHolder {
		public ImageView rorBg;
		public TextView tv_name;
		public TextView tv_ror;
		public ColorStateList rorDefaultColors;
		public TextView tv_total_fund;
		public TextView tv_ranking;
		public TextView tv_ror_value;
	}
}
