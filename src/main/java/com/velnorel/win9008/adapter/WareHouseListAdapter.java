/*
 * Fills ware_house_list_item_two rows from WareInfo entries, each showing the quantity before, the
 * quantity after and the change. A row whose symbol is "CASH" is shown in units of ten thousand
 * with "万" and two decimals. Every other row is shown as grouped whole numbers. The change is
 * coloured rise for positive and fall for zero or negative. The after and change values arrive as
 * strings and are parsed on every bind. Rows have no click handling.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.WareInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WareHouseListAdapter extends BaseAdapter  {
	private LayoutInflater mInflater;
	private  Context context;
	private List<WareInfo> wareInfoList = new ArrayList<WareInfo>();
	public WareHouseListAdapter(List<WareInfo> wareInfoList,Context context) {
		this.wareInfoList = wareInfoList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return wareInfoList.size();
	}
	/**
	 * Null or empty lists are ignored; otherwise the list is taken by reference and the view is
	 * redrawn.
	 */
	public void setData (List<WareInfo> wareInfoList){
		if (null!=wareInfoList&&wareInfoList.size()>0){
			this.wareInfoList = wareInfoList;
			this.notifyDataSetChanged();
		}
		
	}

	@Override
	public Object getItem(int position) {
		return wareInfoList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  WareInfo wareInfo;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ware_house_list_item_two, null);
			holder.secNameLabel = (TextView) convertView.findViewById(R.id.secNameLabel);
			holder.secSymbolLabel  =(TextView) convertView.findViewById(R.id.secSymbolLabel);
			holder.optimalNum  =(TextView) convertView.findViewById(R.id.optimalNum);
			holder.NumChange =(TextView) convertView.findViewById(R.id.NumChange);
			holder.currPriceNum =(TextView) convertView.findViewById(R.id.currPriceNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		 wareInfo = wareInfoList.get(position);
		holder.secNameLabel.setText(wareInfo.getSecName());
		holder.secSymbolLabel.setText(wareInfo.getSecSymbol());
		// Only the exact symbol "CASH" takes the ten-thousand unit branch.
		if(wareInfo.getSecSymbol().equals("CASH")){
			Float tempAfterWgt = 0.0f;
			Float tempBeforeWgt = 0.0f;
			// The before value keeps two decimals, like the after and delta values below,
			// so "25800" shows "2.58万".
			float wgt = wareInfo.getDtlQtyBefore()/10000f;
			String str = String.format("%.2f", wgt);
			holder.currPriceNum.setText(str+"万");
			 // The after and change strings are parsed as floats before dividing, so "-15000"
			 // shows "-1.50万". Non-numeric text throws NumberFormatException.
			 tempAfterWgt = Float.parseFloat(wareInfo.getDtlQtyAfter())/10000;
			 tempBeforeWgt = Float.parseFloat(wareInfo.getDeltaQty())/10000;
			 holder.optimalNum.setText(String.format("%.2f", tempAfterWgt)+"万");
			 holder.NumChange.setText(String.format("%.2f", tempBeforeWgt)+"万");
			 // Despite its name, tempBeforeWgt holds the change, so its sign picks the colour,
			 // with zero counted as a fall.
			 if (tempBeforeWgt>0){
		         	holder.NumChange.setTextColor(context.getResources().getColor(R.color.bg_stocklist_rise));
		         }else{
		          holder.NumChange.setTextColor(context.getResources().getColor(R.color.bg_stocklist_fall));
		         }
		}else{
	    // Integer.parseInt accepts only whole-number text, so a value such as "100.0" throws here.
	    int DtlQtyAfter = Integer.parseInt(wareInfo.getDtlQtyAfter());
	    int DtlQtyBefore = wareInfo.getDtlQtyBefore();
	    int DeltaQty=Integer.parseInt(wareInfo.getDeltaQty());
	    holder.optimalNum.setText(DecimalFormat.getNumberInstance().format(DtlQtyAfter));
	    holder.currPriceNum.setText(DecimalFormat.getNumberInstance().format(DtlQtyBefore));
	    holder.NumChange.setText(DecimalFormat.getNumberInstance().format(DeltaQty));
        // This parses the same change string again as DeltaQty, just for the sign check.
        int quantity = Integer.parseInt(wareInfo.getDeltaQty());
		if(quantity>0){
         	holder.NumChange.setTextColor(context.getResources().getColor(R.color.bg_stocklist_rise));
         }else{
          holder.NumChange.setTextColor(context.getResources().getColor(R.color.bg_stocklist_fall));
         }
		}
		return convertView;
	}
	/**
	 * Holds the five text views of one row; being static, it keeps no reference to the adapter.
	 */
	static class ViewHolder{
		// 股票名称
		public  TextView secNameLabel;
		public  TextView secSymbolLabel;
		public  TextView optimalNum;		
		public  TextView NumChange;
		public  TextView currPriceNum;
	}

}
