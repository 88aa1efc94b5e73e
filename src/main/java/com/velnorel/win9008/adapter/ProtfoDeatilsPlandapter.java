/*
 * Binds a list of ProtfoPlanDao entries to rows of the protfo_detail_assets_item layout. The
 * adapter keeps the caller's list itself rather than a copy. getView reads the entry at each
 * position into a cached ViewHolder. setData swaps in a new list and asks the widget to rebind.
 * Name, symbol, quantity and weight come from the entry, while the price and profit cells get
 * fixed text.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.ProtfoPlanDao;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ProtfoDeatilsPlandapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater = null;

	private List<ProtfoPlanDao> planList;

	public ProtfoDeatilsPlandapter(Context context,
			List<ProtfoPlanDao> planList) {
		mContext = context;
		this.planList = planList;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return planList.size();
	}

	public ProtfoPlanDao getItem(int position) {

		return planList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row is inflated only when no recycled view arrives, and its ViewHolder is stored as the
	 * tag. Later calls then reuse the found TextViews instead of searching the layout again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.protfo_detail_assets_item,
					null);
			holder.secSymbolLabel = (TextView) convertView
					.findViewById(R.id.secSymbolLabel);
			holder.secNameLabel = (TextView) convertView
					.findViewById(R.id.secNameLabel);
			holder.initPriceLabel = (TextView) convertView
					.findViewById(R.id.initPriceLabel);
			holder.weightLabel = (TextView) convertView
					.findViewById(R.id.weightLabel);

			holder.quantityLabel = (TextView) convertView
					.findViewById(R.id.quantitylabel);

			holder.profitLabel = (TextView) convertView
					.findViewById(R.id.profitLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (planList != null && planList.size() > 0) {
			ProtfoPlanDao protfoPlanDao = getItem(position);
			// Quantity is grouped with no decimals, so 12345 shows as "12,345". A null quantity
			// shows "0", and intValue drops any fraction, so 12.9 shows "12".
			DecimalFormat df = new DecimalFormat("#,##0");
			// Weight is a percentage with at least two decimals, so a stored 0.25 appears as
			// "25.00%".
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);

			holder.secNameLabel.setText(protfoPlanDao.getSecName());
			holder.secSymbolLabel.setText("("
					+ protfoPlanDao.getSecSymbol() + ")");

			// The price cell always shows the fixed pending-buy label and profit always shows
			// "--", whatever the entry holds.
			holder.initPriceLabel.setText("待买入");
			holder.quantityLabel.setText(df.format(protfoPlanDao
					.getDtlQtyAfter() == null ? 0 : protfoPlanDao
					.getDtlQtyAfter().intValue()));
			holder.weightLabel.setText(nf.format(protfoPlanDao.getDtlWgtAfter()));
			holder.profitLabel.setText("--");
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView secSymbolLabel;
		public TextView secNameLabel;
		public TextView initPriceLabel;
		public TextView weightLabel;
		public TextView quantityLabel;
		public TextView profitLabel;
		public TextView nonum;
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the reference is replaced, not
	 * copied, before the rebind.
	 */
	public void setData(List<ProtfoPlanDao> plList) {
		if(plList!=null){
			this.planList = plList;
			notifyDataSetChanged();
		}
	}
}
