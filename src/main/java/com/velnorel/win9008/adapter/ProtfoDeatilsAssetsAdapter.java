/*
 * Fills read-only holding rows for a portfolio's details: security name, symbol in parentheses,
 * average cost, quantity, current weight and profit. Each getView call builds its own formatters,
 * sets every label and colors the profit by its sign. The rows have no click handling.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.PlanPosSec;
import com.velnorel.win9008.util.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ProtfoDeatilsAssetsAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<PlanPosSec> planList;
	private LayoutInflater mInflater = null;
	
	public ProtfoDeatilsAssetsAdapter(Context context, List<PlanPosSec> list) {
		super();
		this.mContext = context;
		this.planList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Requires a non-null list.
		return planList.size();
	}

	@Override
	public PlanPosSec getItem(int position) {
		return planList.get(position);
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
			convertView = mInflater.inflate(R.layout.protfo_detail_assets_item, null);
			holder.secSymbolLabel = (TextView) convertView.findViewById(R.id.secSymbolLabel);
			holder.secNameLabel = (TextView) convertView.findViewById(R.id.secNameLabel);
			holder.initPriceLabel = (TextView) convertView.findViewById(R.id.initPriceLabel);
			holder.weightLabel = (TextView) convertView.findViewById(R.id.weightLabel);
			holder.quantityLabel = (TextView) convertView.findViewById(R.id.quantitylabel);
			holder.profitLabel = (TextView) convertView.findViewById(R.id.profitLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(null != planList && planList.size() > 0) {
			PlanPosSec planPosSec = getItem(position);
			
			// Whole numbers with grouping: 1234567 shows as "1,234,567", and a null quantity shows
			// as "0".
			DecimalFormat df = new DecimalFormat("#,##0");
			// Percent format with at least two decimals. Raising the minimum to 2 also raises the
			// maximum to 2, so 0.1234 shows as "12.34%" in an English locale. Separators follow
			// the device locale.
			NumberFormat nf = NumberFormat.getPercentInstance();
		    nf.setMinimumFractionDigits(2);
		    
		    holder.secNameLabel.setText(planPosSec.getSecName());
		    holder.secSymbolLabel.setText("(" + planPosSec.getSecSymbol() + ")");
		    holder.initPriceLabel.setText(Utils.getOnePointDoule(planPosSec.getAstAvgCost()) + "");
			
			String quantity = df.format(planPosSec.getQuantity()==null?0:planPosSec.getQuantity());
			holder.quantityLabel.setText(quantity);
			holder.weightLabel.setText(nf.format(planPosSec.getAstWgtCurrent()));
			// Zero counts as a gain and gets a "+" prefix and the rise color, e.g. "+0.00%". A
			// negative profit keeps its own minus sign and gets the fall color.
			if(planPosSec.getProfit() >= 0) {
				holder.profitLabel.setText("+" + nf.format(planPosSec.getProfit()));
				holder.profitLabel.setTextColor(mContext.getResources().getColor(R.color.watch_rise));
			} else {
				holder.profitLabel.setText(nf.format(planPosSec.getProfit()));
				holder.profitLabel.setTextColor(mContext.getResources().getColor(R.color.watch_fall));
			}
		}

		return convertView;
	}
	
	static class ViewHolder {
		public TextView secSymbolLabel;
		public TextView secNameLabel;
		public TextView initPriceLabel;
		public TextView nonum;
		public TextView weightLabel;
		public TextView quantityLabel;
		public TextView profitLabel;
	}

}
