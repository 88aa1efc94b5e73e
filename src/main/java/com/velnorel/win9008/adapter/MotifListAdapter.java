/*
 * Shows motif entries as list rows, each with an image, a name, a return figure and a day figure
 * whose captions depend on the motif type. Open motifs show the return for the period chosen by
 * motifRorTypeIndex. Other motifs compare their create date with the next trade date kept in
 * shared preferences and show either the return since creation or the target return. Every return
 * is formatted as a percentage with two decimals and coloured by its sign. The context must be an
 * Activity, because the constructor and getView cast it for the image loader.
 */
package com.velnorel.win9008.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.view.imageLoader.ImageLoader;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;
import com.velnorel.win9008.util.Utils;

import java.text.NumberFormat;
import java.util.List;

public class MotifListAdapter extends BaseAdapter {

	private List<Motif> dataSource;
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * Index 0 to 4 picks the daily, weekly, monthly, quarterly or since-creation return (see
	 * getRorByTypeIndex), and the same index reads AppConfig.motifRorTypes for the row's caption.
	 */
	private int motifRorTypeIndex = 0;
	private SharePreferenceUtil share;
	private ImageLoader imageDownloader;
	

	public MotifListAdapter(Context _context, List<Motif> _dataSource,
			int _motifRorTypeIndex) {
		context = _context;
		dataSource = _dataSource;
		motifRorTypeIndex = _motifRorTypeIndex;
		share = new SharePreferenceUtil(_context,"win9008LocalCache");
		mInflater = LayoutInflater.from(context);
		imageDownloader = ImageLoader.getgetInstance((Activity) context);
		
	}

	/**
	 * Changes only the stored index; rows already drawn keep their values until getView runs
	 * again, for example after notifyDataSetChanged.
	 */
	public void setMotifRorTypeIndex(int _motifRorTypeIndex) {
		motifRorTypeIndex = _motifRorTypeIndex;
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
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.motif_list_item, null);
			holder.mtfImage=(ImageView)convertView.findViewById(R.id.motifImageView);
			holder.isnewMotifImageView=(ImageView)convertView.findViewById(R.id.isnewMotifImageView);
			holder.isFreeMotifImageView=(ImageView)convertView.findViewById(R.id.isFreeMotifImageView);
			holder.motifTitleLabel = (TextView) convertView.findViewById(R.id.motifTitleLabel);
			holder.mtfRunningDaysLabel = (TextView) convertView.findViewById(R.id.mtfRunningDaysLabel);
			holder.motifRorValueLabel = (TextView) convertView.findViewById(R.id.motifRorValueLabel);
			// Captures the label's colours as inflated, so a recycled row can return to them when
			// its return is zero or missing.
			holder.rorDefaultColors = holder.motifRorValueLabel.getTextColors();
			holder.tv_motifRorLabel = (TextView)convertView.findViewById(R.id.tv_motifRorLabel);
			holder.tv_motif_describe = (TextView)convertView.findViewById(R.id.tv_motif_describe);
			holder.tv_running_day = (TextView)convertView.findViewById(R.id.tv_running_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The percent format multiplies by 100. Raising the minimum fraction digits to two also
		// lifts the maximum, so 0.0523 shows as 5.23%.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		
		imageDownloader.displayImage(dataSource.get(position).getMtfListImageUrl(),
				(Activity) context,holder.mtfImage, 0);
		holder.motifTitleLabel.setText(dataSource.get(position).getPlnDisplayName()); 
		
		// The type is compared ignoring case, so "OPEN" also counts, and a null type would throw
		// here.
		if(dataSource.get(position).getMotifType().equalsIgnoreCase("open")){
			
			String ror = getRorByTypeIndex(motifRorTypeIndex,dataSource.get(position));
			
			// A null reference or the literal text "null" falls through to the zero branch, and
			// any other text must parse as a float. Positive values get red text and negative ones
			// a fixed second colour.
			if (ror!=null && !ror.equals("null") && Float.parseFloat(ror) > 0){
				holder.motifRorValueLabel.setText(nf.format(Float.parseFloat(ror)));
				holder.motifRorValueLabel.setTextColor(0xFFFF0000);
			}else if(ror!=null && !ror.equals("null") && Float.parseFloat(ror) < 0){
				holder.motifRorValueLabel.setText(nf.format(Float.parseFloat(ror)));
				holder.motifRorValueLabel.setTextColor(0xFF6DB356);
			}else{
				holder.motifRorValueLabel.setText("0.00%");
				holder.motifRorValueLabel.setTextColor(holder.rorDefaultColors);
			}
			
			// The caption uses the same index as the value, so they match for each row.
			holder.tv_motifRorLabel.setText(AppConfig.motifRorTypes[motifRorTypeIndex]);
			//不显示TextView
			holder.tv_motif_describe.setVisibility(View.GONE);
			holder.tv_running_day.setText("发布日期");
			holder.mtfRunningDaysLabel.setText(dataSource.get(position).getClosedMotifCreateDate());
			
			
		}else{
			// The day count from Utils.daysOfTwo picks the branch. Only a positive count shows the
			// return since creation with running days; zero or less shows the target return with
			// closed days.
			int day = Utils.daysOfTwo(Utils.StrToDate(dataSource.get(position).getClosedMotifCreateDate()), 
					Utils.StrToDate(share.getNextTradeDate()));
			//判断开始日期是否超过当前日期
			if(day > 0){
				String ror = dataSource.get(position).getPlnRorSinceCreation();
				
				if (ror!=null && !ror.equals("null") && StringUtils.getStringToFloat(ror) > 0){
					holder.motifRorValueLabel.setText(nf.format(Float.parseFloat(ror)));
					holder.motifRorValueLabel.setTextColor(0xFFFF0000);
				}else if(ror!=null && !ror.equals("null") && Float.parseFloat(ror) < 0){
					holder.motifRorValueLabel.setText(nf.format(Float.parseFloat(ror)));
					holder.motifRorValueLabel.setTextColor(0xFF6DB356);
				}else{
					holder.motifRorValueLabel.setText("0.00%");
					holder.motifRorValueLabel.setTextColor(holder.rorDefaultColors);
				}
				
				// These captions are fixed texts, because the period index is used only for open
				// motifs.
				holder.tv_motifRorLabel.setText("累计收益");
				holder.tv_running_day.setText("运行天数");
	            holder.mtfRunningDaysLabel.setText(dataSource.get(position).getRunningDays());
	            
			}else{
				String ror = dataSource.get(position).getTargetROR();
				
				if(ror!=null && !ror.equals("null") && Float.parseFloat(ror) > 0){
					holder.motifRorValueLabel.setText(nf.format(Float.parseFloat(ror)));
					holder.motifRorValueLabel.setTextColor(0xFFFF0000);
				}else if(ror!=null && !ror.equals("null") && Float.parseFloat(ror) < 0){
					holder.motifRorValueLabel.setText(nf.format(Float.parseFloat(ror)));
					holder.motifRorValueLabel.setTextColor(0xFF6DB356);
				}else{
					holder.motifRorValueLabel.setText("0.00%");
					holder.motifRorValueLabel.setTextColor(holder.rorDefaultColors);
				}
				
				holder.tv_motifRorLabel.setText("目标收益");
				holder.tv_running_day.setText("封闭天数");
	            holder.mtfRunningDaysLabel.setText(dataSource.get(position).getClosedDay());
	            
			}
			holder.tv_motif_describe.setVisibility(View.GONE);
	        holder.tv_motif_describe.setText(dataSource.get(position).getClosedMotifCreateDate() + "开始");
	        
		}
        
		return convertView;
	}
	
	//根据选择的标的收益种类,得到相应的收益率字符串
	private String getRorByTypeIndex(int i,Motif motif){
		String _ror = "0";
		
		switch(i){
		   case 0:
			   _ror = motif.getDailyRor();
			   break;
		   case 1:
			   _ror = motif.getWeeklyRor();
			   break;
		   case 2:
			   _ror = motif.getMonthlyRor();
			   break;
		   case 3:
			   _ror = motif.getQuarterlyRor();
			   break;
		   case 4:
			   _ror = motif.getPlnRorSinceCreation();
			   break;
		   default:
			   break;
		}
		return _ror;
	}
	/**
	 * Keeps a row's views and its default return colours, so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		public ImageView mtfImage;
		public ImageView isFreeMotifImageView;
		public ImageView isnewMotifImageView;
		public TextView motifTitleLabel;
		public TextView position;
		public TextView mtfRunningDaysLabel;
		public TextView motifRorValueLabel;
		public ColorStateList rorDefaultColors;
		public TextView ror;
		public TextView tv_motifRorLabel;
		public TextView tv_motif_describe;
		public TextView tv_running_day;
		
	}
}
