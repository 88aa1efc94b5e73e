/*
 * Fills item_watch_analyse_adapter rows from WhactAnalyse entries. Each row shows the display name
 * and code, a target price from Utils.getOnePointDoule on the high price, the gain probability as
 * a whole percent rounded half up, and the position as a percent with two decimals. Every bind
 * hides the add-to-watchlist image and text, and the add area's listener only shows a toast.
 * Unlike the other setData methods here, this one redraws even when it ignores the new list.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.WhactAnalyse;
import com.velnorel.win9008.util.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class WatchAnalyseAdapter extends BaseAdapter {
	/**
	 * 整合数据源
	 */
	private List<WhactAnalyse> dataSource;
	private LayoutInflater mInflater = null;
	private Context context;
	public WatchAnalyseAdapter(Context context, 
			List<WhactAnalyse> dataSource){
		this.context = context;
		this.dataSource = dataSource;
		this.mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public WhactAnalyse getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// getItem is narrowed to WhactAnalyse, so the bean needs no cast.
		WhactAnalyse bean = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_watch_analyse_adapter, null);
			//股票名
			holder.sharesName = (TextView)convertView.findViewById(R.id.shares_name);   
			//股票代码
			holder.sharesNumber =  (TextView)convertView.findViewById(R.id.shares_number);
			//上涨概率
			holder.riseProbability =  (TextView)convertView.findViewById(R.id.rise_probability);
			//建议仓位
			holder.bestPosition =  (TextView)convertView.findViewById(R.id.best_position);
			//目标价
			holder.targetPrice =  (TextView)convertView.findViewById(R.id.target_price);
			//已添加自选的文字
			holder.addedText =  (TextView)convertView.findViewById(R.id.added_text);
			//添加自选的图片
			holder.addImg =  (LinearLayout)convertView.findViewById(R.id.add_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// 百分比转换
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		// 百分比转换，保留0位小数
		NumberFormat nfConvert = NumberFormat.getPercentInstance();
		nfConvert.setMinimumFractionDigits(0);
		// The "#0%" pattern multiplies by 100 and keeps no decimals; with HALF_UP, 0.125 becomes
		// 12.5 and prints "13%".
		DecimalFormat decimal =new DecimalFormat("#0%");
		decimal.setRoundingMode(RoundingMode.HALF_UP); 
		// Both views are hidden on each bind so a recycled row never keeps an earlier visibility.
		holder.addImg.setVisibility(View.GONE);
		holder.addedText.setVisibility(View.GONE);
		DecimalFormat numberFormat = new DecimalFormat("##0.00");
		holder.sharesName.setText(bean.getSctDisplayName());
		holder.sharesNumber.setText(bean.getFrcCode());
		holder.targetPrice.setText(""+Utils.getOnePointDoule(bean.getHighPrice().doubleValue()));
		holder.riseProbability.setText(decimal.format(bean.getFrcGainProb()));
		holder.bestPosition.setText(nf.format(bean.getPosition()));
		holder.addImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TODO 添加自选功能
				Toast.makeText(context, "自选按钮被点击", Toast.LENGTH_SHORT).show();
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * 重新填充数据源
	 * @param dataSource
	 */
	public void setData(List<WhactAnalyse> dataSource){
		// A null or empty list keeps the current data, yet the notify below still runs and redraws
		// the existing rows.
		if (dataSource != null && dataSource.size() > 0) {
			this.dataSource = dataSource;
		}
		  this.notifyDataSetChanged();
	}
	static class ViewHolder{
		//股票名
		private TextView sharesName;
		//股票代码
		private TextView sharesNumber;
		//上涨概率
		private TextView riseProbability;
		//建议仓位
		private TextView bestPosition;
		//目标价
		private TextView targetPrice;
		
		//已添加自选的文字
		private TextView addedText;
		//添加自选的图片
		private LinearLayout addImg;
	}

}
