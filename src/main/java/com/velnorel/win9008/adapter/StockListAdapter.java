/*
 * Shows a ranked stock list: each row has its 1-based rank, name, code, price, and rise as a
 * signed, coloured percentage. The rise arrives as a string holding a percent number. It is
 * converted to a float, divided by 100 and formatted with a percent NumberFormat fixed at two
 * fraction digits. The list passed in must not be null, because getCount reads its size directly.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.SingleStock;
import com.velnorel.win9008.util.SharePreferenceUtil;
import com.velnorel.win9008.util.StringUtils;

import java.text.NumberFormat;
import java.util.List;

public class StockListAdapter extends BaseAdapter {

	private List<SingleStock> singleStocks;
	private Context mContext;
	private SharePreferenceUtil share;

	public StockListAdapter(List<SingleStock> singleStocks, Context mContext) {
		this.singleStocks = singleStocks;
		this.mContext = mContext;
		// This preferences helper is created under the name "win9008LocalCache" but is not read in
		// getView.
		share = new SharePreferenceUtil(mContext, "win9008LocalCache");
	}

	@Override
	public int getCount() {
		return singleStocks.size();
	}

	@Override
	public Object getItem(int position) {
		return singleStocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_lookquot_stock, null);
			holder.stockNoTextView = (TextView) convertView.findViewById(R.id.tv_stockno);
			holder.stockNameTextView = (TextView) convertView.findViewById(R.id.tv_stockname);
			holder.stockCodeTextView = (TextView) convertView.findViewById(R.id.tv_stockcode);
			holder.stockPriceTextView = (TextView) convertView.findViewById(R.id.tv_stockprice);
			holder.stockRiseTextView = (TextView) convertView.findViewById(R.id.tv_stockrise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (singleStocks != null && singleStocks.size() > 0) {
			float rise;
			SingleStock singleStock = singleStocks.get(position);
			// The formatter is rebuilt for every row. Setting the minimum fraction digits to 2
			// also raises the maximum to 2, so values show exactly two decimals, for example
			// 0.01234 shows as 1.23%.
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);
			// The empty string turns the number into a String, so setText(CharSequence) is used.
			// Passing the int directly would call setText(int), which treats it as a resource id.
			holder.stockNoTextView.setText(position + 1+"");
			holder.stockNameTextView.setText(singleStock.getStockName());
			holder.stockCodeTextView.setText(singleStock.getStockCode());
			
			holder.stockPriceTextView.setText(singleStock.getStockPrice());
			// Dividing by 100 turns a percent value into a fraction, because the percent formatter
			// multiplies by 100 again. For example, "1.5" becomes 0.015, which shows as "+1.50%".
			rise = StringUtils.getStringToFloat(singleStock.getStockRise())/100;
			// Zero counts as a rise, so 0 shows as "+0.00%" in the rise colour.
			if(rise >= 0){
				holder.stockRiseTextView.setTextColor(mContext.getResources().getColor(R.color.watch_rise));
				holder.stockRiseTextView.setText("+"+nf.format(rise));
			}else{
				holder.stockRiseTextView.setTextColor(mContext.getResources().getColor(R.color.bg_stocklist_fall));
				holder.stockRiseTextView.setText(nf.format(rise)+"");
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView stockNoTextView;
		public TextView stockNameTextView;
		public TextView stockCodeTextView;
		public TextView stockPriceTextView;
		public TextView stockRiseTextView;
	}
}
