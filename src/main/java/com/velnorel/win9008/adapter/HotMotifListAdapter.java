/*
 * Fills list rows with plan summaries from Motif records. Each row shows the target return and
 * target annual return as percentages, the price or a free label, the life cycle, the stop loss,
 * the title and a start-date line. The numeric fields arrive as strings and are parsed on every
 * bind, so each must hold a parsable number.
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
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.text.NumberFormat;
import java.util.List;

public class HotMotifListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	private Context context;
	private List<Motif> dataSource;
	/**
	 * Opened in the constructor from the "win9008LocalCache" preferences; getView does not read
	 * it.
	 */
	private SharePreferenceUtil share;
	
	public HotMotifListAdapter(Context _context,List<Motif> _dataSource) {
		this.context = _context;
		this.dataSource = _dataSource;
		share = new SharePreferenceUtil(_context,"win9008LocalCache");
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataSource.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.motif_list_item_up,null);
			holder.targetincomeLabel=(TextView) convertView.findViewById(R.id.tv_target_income);
			holder.targetyearincomeLabel=(TextView) convertView.findViewById(R.id.tv_year_target_income);
			holder.motifpaymoney=(TextView) convertView.findViewById(R.id.motifRorValueLabel_price);
			holder.motifTitleLabel = (TextView)convertView.findViewById(R.id.motifTitleLabel_up);
			holder.mtfRunningDaysLabel = (TextView)convertView.findViewById(R.id.mtfRunningDaysLabel_up);
			holder.motifRorValueLabel = (TextView)convertView.findViewById(R.id.motifRorValueLabel_up);
			holder.tv_motifRorLabel = (TextView)convertView.findViewById(R.id.tv_motifRorLabel_up);
			holder.tv_motif_describe = (TextView)convertView.findViewById(R.id.tv_motif_describe_up);
			holder.tv_running_day = (TextView)convertView.findViewById(R.id.tv_running_day_up);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		Motif motif = dataSource.get(position);
		// Percent format with two decimals: a target of 0.15 prints as 15.00%.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		holder.targetincomeLabel.setText(nf.format(Float.parseFloat(motif.getMtfTargetRor())));
		holder.targetyearincomeLabel.setText(nf.format(Double.parseDouble(motif.getMtfTargetAnnual())));
		// A null price fails the null check and, like "0", shows the free label; any other value
		// is shown followed by 元.
		if(!"0".equals(motif.getSvcPrice()) &&motif.getSvcPrice()!=null){
			holder.motifpaymoney.setText(motif.getSvcPrice()+"元");
		}
		else{holder.motifpaymoney.setText("免费");}
		holder.mtfRunningDaysLabel.setText(motif.getLifeCycle());
		// A nonzero stop loss gets a leading minus, so 0.08 becomes -8.00%, while exactly 0 shows
		// as 0.00% with no sign.
		Double stopLoss = Double.parseDouble(motif.getMtfStopLoss());
		if(stopLoss==0){
			holder.motifRorValueLabel.setText(nf.format(stopLoss));
		}
		else{
			holder.motifRorValueLabel.setText("-"+nf.format(stopLoss));
		}
		holder.motifTitleLabel.setText(motif.getPlnDisplayName());
		// The description joins the closed-motif creation date with a fixed start-of-operation
		// label, separated by two spaces.
		holder.tv_motif_describe.setText(motif.getClosedMotifCreateDate()+"  开始操作");
		
		return convertView;
	}

	static class ViewHolder {
		public TextView targetincomeLabel;
		public TextView targetyearincomeLabel;
		public TextView position;
		public ImageView isFreeMotifImageView;
		public TextView motifTitleLabel;
		public TextView mtfRunningDaysLabel;
		public TextView motifRorValueLabel;
		public TextView tv_motifRorLabel;
		public TextView tv_motif_describe;
		public TextView tv_running_day;
		public TextView motifpaymoney;
		
	}
}
