/*
 * Binds a list of Plan records to rows of the my_stock_release_plan_list_item layout. The caller's
 * list is held by reference, so getCount and getView read its current contents, and the caller
 * must call notifyDataSetChanged after changing it. getView inflates a row only when no recycled
 * one is offered and caches the row's child views in a ViewHolder stored as its tag. On each bind
 * it fills those views from the Plan at that position and picks one of two looks from
 * getPlnStatus.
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
import com.velnorel.win9008.entity.Plan;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class MyStockReleasePlanListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<Plan> dataSource;
	private Context context;

	

	/**
	 * Both arguments are kept as given, and the inflater is built from the context once here and
	 * reused for every row.
	 */
	public MyStockReleasePlanListAdapter(Context _context,List<Plan> _dataSource) {
		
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
		// The id is only the position, so a row's id shifts when items are inserted or removed
		// ahead of it.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means a new row is inflated, with no parent, so the root view's
		// layout_* attributes from the parent are not applied, and its holder is stored as the
		// tag; a recycled row returns its holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_stock_release_plan_list_item,
				null);
			holder.no_release=(TextView)convertView.findViewById(R.id.tv_no_release);
			holder.rorBg=(ImageView)convertView.findViewById(R.id.rorBg);
			holder.plnDisplayName = (TextView) convertView.findViewById(R.id.plnDisplayName);
			holder.position = (TextView) convertView.findViewById(R.id.positionValueLabel);
			holder.plnInitValue = (TextView) convertView.findViewById(R.id.initValueLabel);
			holder.plnMarketValue = (TextView) convertView.findViewById(R.id.marketValueLabel);
			holder.ror = (TextView) convertView.findViewById(R.id.rorLabel);
			holder.runningDays = (TextView) convertView.findViewById(R.id.runningDaysValueLabel);
			
		convertView.setTag(holder);
		} else {
		holder = (ViewHolder) convertView.getTag();
		}
		
		// The percent formatter multiplies by 100, and with at least two fraction digits its
		// maximum also rises to two, so 0.1234 prints as "12.34%".
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		NumberFormat nf2=NumberFormat.getPercentInstance();
		DecimalFormat df = new DecimalFormat("#,##0.00");
		
		
		holder.plnDisplayName.setText(dataSource.get(position).getPlnDisplayName());
		holder.plnDisplayName.getPaint().setFakeBoldText(true);
		holder.runningDays.setText(dataSource.get(position).getRunningDays());
		// Init and market values arrive as strings, are parsed as floats, divided by 10,000 and
		// shown with grouping and two decimals, so "1234567" becomes "123.46"; a null or
		// non-numeric string makes getView throw.
		holder.plnInitValue.setText(df.format(Float.parseFloat(dataSource.get(position).getPlnInitValue())/10000));
		holder.plnMarketValue.setText(df.format(Float.parseFloat(dataSource.get(position).getPlnMarketValue())/10000));
		holder.position.setText(nf.format(Float.parseFloat(dataSource.get(position).getPosition())));
		// Both branches set visibility, text, background image and text colour, because a recycled
		// row keeps whatever the previous plan left there. When the status is true, a fixed label
		// replaces the return and no_release is made INVISIBLE, which still takes up its space;
		// otherwise getRor is shown as a percent.
		if(dataSource.get(position).getPlnStatus()){
			holder.no_release.setVisibility(View.INVISIBLE);
			holder.ror.setText("已解套");
			holder.rorBg.setImageResource(R.drawable.rbl_ror_red_bg);
			holder.ror.setTextColor(0xffff4200);
		}else{
			holder.no_release.setVisibility(View.VISIBLE);
			holder.ror.setText(nf.format(Float.parseFloat(dataSource.get(position).getRor())));
			holder.rorBg.setImageResource(R.drawable.rbl_ror_greed_bg);
			holder.ror.setTextColor(0xff018633);
		}
		
		return convertView;
	}
	/**
	 * Holds one row's child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		public TextView no_release;
		public TextView rblDisplayName;		
		public TextView listNo;
		public TextView plnTotalOrderCount;
		public TextView plnDisplayName;
		public ImageView rorBg;
		public TextView plnStartDate;
		public TextView plnType;
		public TextView position;
		public TextView plnInitValue;
		public TextView ror;
		public TextView runningDays;
		public TextView plnMarketValue;
	}
 
}
