/*
 * Shows a list of securities, each row with its symbol, name, current price and forecasted return,
 * and reuses inflated rows through a holder kept in the view's tag.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.MineObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class MineDetailAdapter extends BaseAdapter{

	private List<MineObject> mineObjects;
	
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	public MineDetailAdapter(List<MineObject> mineObjects, Context mContext) {
		super();
		this.mineObjects = mineObjects;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mineObjects.size();
	}

	@Override
	public MineObject getItem(int position) {
		return mineObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = mInflater.inflate(R.layout.adapter_mine_list, null);
			holdView.tvStockCode = (TextView) convertView.findViewById(R.id.secSymbolLabel);
			holdView.tvName = (TextView) convertView.findViewById(R.id.secNameLabel);
			holdView.tvPrice = (TextView) convertView.findViewById(R.id.currPriceLabel);
			holdView.tvDorp = (TextView) convertView.findViewById(R.id.gainLabel);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		if (mineObjects != null && mineObjects.size() > 0) {
			MineObject mineObject = getItem(position);
			holdView.tvName.setText(mineObject.getSecName());
			holdView.tvStockCode.setText(mineObject.getSecSymbol());
			// A missing price shows as "--"; otherwise it is printed with two decimals, so 12.5
			// becomes 12.50.
			if (mineObject.getCurrentPrice() == null) {
				holdView.tvPrice.setText("--");
			}else{
				holdView.tvPrice.setText(String.format("%.2f", mineObject.getCurrentPrice()));
			}
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMaximumFractionDigits(2);
			// The % suffix makes DecimalFormat multiply by 100, so 0.0523 shows as 5.23%. Because
			// "###" needs no integer digit, 0.005 shows as .50%.
			DecimalFormat df = new DecimalFormat("###.00%");
			holdView.tvDorp.setText(df.format(mineObject.getDtlForecastedRor()));
		}
		
		return convertView;
	}
	
	/**
	 * Caches the four text views of one row so that recycled rows skip the lookups.
	 */
	public class HoldView{
		public TextView tvStockCode;
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvDorp;
	}

}
