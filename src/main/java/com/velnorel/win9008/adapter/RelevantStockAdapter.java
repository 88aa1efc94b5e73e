/*
 * Shows each Security in listSecurities as an underlined stock name, and tapping a name opens
 * StockDetailsActivity for that security. The list is held by reference and read through getCount
 * and getView.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.entity.Security;

import java.util.List;

public class RelevantStockAdapter extends BaseAdapter {

	private Context mContext;
	
	private LayoutInflater inflater;
	
	private List<Security> listSecurities;

	public RelevantStockAdapter(Context mContext,
			List<Security> listSecurities) {
		super();
		this.mContext = mContext;
		this.listSecurities = listSecurities;
		inflater=LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return listSecurities.size();
	}

	@Override
	public Object getItem(int position) {
		return listSecurities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView;
		// A recycled row reuses its cached TextView, and its text and listener are set again so it
		// shows the new security.
		if(null==convertView){
			mHoldView=new HoldView();
			convertView=inflater.inflate(R.layout.adapter_relevant_stock, null);
			mHoldView.tvStockName=(TextView)convertView.findViewById(R.id.tv_stock_name);
			convertView.setTag(mHoldView);
		}else{
			mHoldView=(HoldView)convertView.getTag();
		}
		if(listSecurities!=null&&listSecurities.size()>0){
			final Security mSecurity=listSecurities.get(position);
			mHoldView.tvStockName.setText(mSecurity.getSecName());
			// setFlags replaces the paint's whole flag set with underline only, so anti-aliasing
			// is switched back on in the next line.
			mHoldView.tvStockName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
			mHoldView.tvStockName.getPaint().setAntiAlias(true);
			mHoldView.tvStockName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext,StockDetailsActivity.class);
					// secName is copied into name before the security is sent as the "symbol"
					// extra.
					mSecurity.setName(mSecurity.getSecName());
					intent.putExtra("symbol", mSecurity);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	private static class HoldView{
		private TextView tvStockName;
	}
}
