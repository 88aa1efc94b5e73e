/*
 * Shows market index rows with name, current price, change in points and change as a percentage,
 * colored by direction. Each getView call builds a percent formatter with two fraction digits. It
 * then picks the rise or fall branch from the sign of the gain. A null gain shows zeros in the
 * rise color.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Security;

import java.text.NumberFormat;
import java.util.List;

/**
 * 股市风向适配器
 * 
 */
public class MarketAdapter extends BaseAdapter {

	/**
	 * Read by getCount without a null check, so it must be non-null.
	 */
	private List<Security> alList;
	private LayoutInflater mInflater;
	private Context mContext;

	public MarketAdapter(Context mContext, List<Security> alList) {
		this.mContext = mContext;
		this.alList = alList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return alList.size();
	}

	public Object getItem(int position) {
		return alList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView;
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = mInflater.inflate(R.layout.adapter_market_analysi,
					null);
			mHoldView.tvGroup = (TextView) convertView
					.findViewById(R.id.tv_market_startup);
			mHoldView.tvTotalPoint = (TextView) convertView
					.findViewById(R.id.tv_market_startup_totalpoint);
			mHoldView.tvRisePoint = (TextView) convertView
					.findViewById(R.id.tv_market_startup_risepoint);
			mHoldView.tvSpot = (TextView) convertView
					.findViewById(R.id.tv_market_startup_spot);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		};
		
		    // The percent format multiplies by 100, so with two fraction digits a gain of 0.0123
		    // shows as "1.23%" in the default locale.
		    NumberFormat nf1 = NumberFormat.getPercentInstance();
			nf1.setMinimumFractionDigits(2);
			
			if (alList != null && alList.size() > 0) {
				Security mSecurity = alList.get(position);
				mHoldView.tvGroup.setText(mSecurity.getSecName());
				if (mSecurity.getGain() != null) {
					// Zero counts as a rise, so an unchanged index shows "+0.00%" in the rise
					// color.
					if (mSecurity.getGain() >= 0) {
						// Only this branch adds "+", because the formatter already writes the
						// minus for negatives; -0.005 gives "-0.50%".
						mHoldView.tvSpot.setText("+" +nf1.format(mSecurity.getGain()));
						// "%.2f " keeps two decimals plus a trailing space, so 3021.456 shows
						// "3021.46 ". The price text is the same in both branches; only the sign
						// prefix and colors differ.
						mHoldView.tvTotalPoint.setText(String.format("%.2f ",mSecurity.getCurrPrice()));
						mHoldView.tvRisePoint.setText("+"+ String.format("%.2f ",mSecurity.getGainValue()));
						mHoldView.tvSpot.setTextColor(mContext.getResources().getColor(R.color.watch_rise));
						mHoldView.tvRisePoint.setTextColor(mContext.getResources().getColor(R.color.watch_rise));
					} else {
						mHoldView.tvSpot.setText("" +nf1.format(mSecurity.getGain()));
						mHoldView.tvTotalPoint.setText(String.format("%.2f ",mSecurity.getCurrPrice()));
						mHoldView.tvRisePoint.setText(""+ String.format("%.2f ",mSecurity.getGainValue()));
						mHoldView.tvSpot.setTextColor(mContext.getResources().getColor(R.color.bg_stocklist_fall));
						mHoldView.tvRisePoint.setTextColor(mContext.getResources().getColor(R.color.bg_stocklist_fall));
					}
				} else {
					// Without a gain, all three fields show zero in the rise color, so no value is
					// left over from a recycled row.
					mHoldView.tvSpot.setText(nf1.format(0.0));
					mHoldView.tvTotalPoint.setText(String.format("%.2f ",0f));
					mHoldView.tvRisePoint.setText(String.format("%.2f ", 0f));
					mHoldView.tvSpot.setTextColor(mContext.getResources().getColor(R.color.watch_rise));
					mHoldView.tvRisePoint.setTextColor(mContext.getResources().getColor(R.color.watch_rise));
				}
			}
		    return convertView;
	}

	/**
	 * Its fields are private, yet the adapter can read them because HoldView is an inner class.
	 */
	class HoldView {
		private TextView tvGroup;
		private TextView tvSpot;
		private TextView tvTotalPoint;
		private TextView tvRisePoint;
	}
}
