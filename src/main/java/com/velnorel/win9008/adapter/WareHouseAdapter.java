/*
 * Fills rows of ware_house_list_item from a list of WareHouse entries. Each row shows the name,
 * symbol, price to two decimals, prior quantity, weight after as a percent, and a signed quantity
 * change coloured by its sign. Row views are reused through a ViewHolder kept in the view's tag.
 * Tapping a row opens StockDetailsActivity with the entry and a Security built from its symbol and
 * name. setData replaces the list only when the new one is non-empty, then tells the list view to
 * redraw.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.WareHouse;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 仓库是  买入列表显示数据的适配器
 * 
 * 
 */

public class WareHouseAdapter extends BaseAdapter  {
	private LayoutInflater mInflater;
	private  Context context;
	private List<WareHouse> wareHouseList = new ArrayList<WareHouse>();
	public WareHouseAdapter(List<WareHouse> wareHouseList,Context context) {
		this.wareHouseList = wareHouseList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return wareHouseList.size();
	}

	@Override
	public Object getItem(int position) {
		return wareHouseList.get(position);
	}
	/**
	 * A null or empty list is ignored, so the old rows stay on screen. The new list is held by
	 * reference, so later changes the caller makes to it show up on the next redraw.
	 */
	public void setData (List<WareHouse> wareHouseList){
		if (null!=wareHouseList&&wareHouseList.size()>0){
			this.wareHouseList = wareHouseList;
			this.notifyDataSetChanged();
		}
		
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WareHouse wareHouse;
		ViewHolder holder = null;
		// Inflates only when there is no recycled view; the holder caches the six view lookups so
		// reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ware_house_list_item, null);
			holder.tv_secName = (TextView) convertView.findViewById(R.id.tv_secName);
			holder.tv_secSymbolLabel  =(TextView) convertView.findViewById(R.id.tv_secSymbolLabel);
			holder.tv_secStockNum  =(TextView) convertView.findViewById(R.id.tv_secStockNum);
			holder.tv_secCurrPrice  =(TextView) convertView.findViewById(R.id.tv_secCurrPrice);
			holder.tv_secCurrStockNum  =(TextView) convertView.findViewById(R.id.tv_secCurrStockNum);
			holder.tv_secStockQuan  =(TextView) convertView.findViewById(R.id.tv_secStockQuan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		wareHouse = wareHouseList.get(position);
		// 仓位百分比
		NumberFormat nf1 = NumberFormat.getPercentInstance();
		nf1.setMinimumFractionDigits(2);
		holder.tv_secName.setText(wareHouse.getSecName());
		holder.tv_secSymbolLabel.setText(wareHouse.getSecSymbol());
		holder.tv_secCurrPrice.setText(String.format("%.2f", wareHouse.getCueeryPrice()));
		// The default-locale number format groups thousands, so 12000 prints as "12,000" in
		// English locales.
		String currStockNum  =DecimalFormat.getNumberInstance().format(wareHouse.getDtlQtyBefore());
		holder.tv_secCurrStockNum.setText(currStockNum);
        // A null or empty weight clears this view; any other text must parse as a float
        // or parseFloat throws.
        if (wareHouse.getDtlWgtAfter()!=null && !wareHouse.getDtlWgtAfter().equals("")){
        	Float tradeWgt  = Float.parseFloat(wareHouse.getDtlWgtAfter());
        	holder.tv_secStockQuan.setText(nf1.format(tradeWgt));	
        } else {
        	holder.tv_secStockQuan.setText("");
        }
		
		String stockNum=DecimalFormat.getNumberInstance().format(wareHouse.getDeltaQty());
        // Only a strictly positive change gets a "+" and item_text_price; zero and negative
        // changes use no_start_portfolio, and negatives keep their own minus sign.
        if (wareHouse.getDeltaQty()>0){
        	holder.tv_secStockNum.setText("+"+stockNum); 
        	holder.tv_secStockNum.setTextColor(context.getResources().getColor(R.color.item_text_price));
        }else {
        holder.tv_secStockNum.setText(stockNum);
         holder.tv_secStockNum.setTextColor(context.getResources().getColor(R.color.no_start_portfolio));
         }    
        // The listener is attached on every bind so it captures this row's entry, replacing the
        // one a recycled view held for its earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Security security = new Security();
				security.setSymbol(wareHouse.getSecSymbol());
				security.setName(wareHouse.getSecName());
				Intent i = new Intent();
				Bundle b = new Bundle();
				i.setClass(context,StockDetailsActivity.class);
				b.putSerializable("wareHouse", wareHouse);
				b.putSerializable("symbol", security);
				i.putExtras(b);
				context.startActivity(i);		
			}
		});
		return convertView;
	}
	/**
	 * tv_secStockQuan holds the weight percent, and tv_secStockNum holds the signed change.
	 */
	class ViewHolder{
		// 股票名称
		public  TextView tv_secName;
		public  TextView tv_secSymbolLabel;
		public  TextView tv_secStockNum;
		public  TextView tv_secCurrPrice;
		public  TextView tv_secCurrStockNum;
		public  TextView tv_secStockQuan;
	}

}
