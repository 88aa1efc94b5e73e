/*
 * Fills sell-side rows of the same ware_house_list_item layout from WareHouse entries. Each row
 * shows name, symbol, price to two decimals, the rebalance quantity coloured by sign, and a
 * current quantity that prefers the after value. Views are reused through a tagged ViewHolder.
 * Tapping a row opens StockDetailsActivity with the entry and a Security made from its symbol and
 * name. setData ignores null or empty lists.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 仓库卖出列表显示数据的适配器
 * 
 * 
 */
public class WareHouseAdapterSell extends BaseAdapter  {
	private LayoutInflater mInflater;
	private  Context context;
	private List<WareHouse> wareHouseList = new ArrayList<WareHouse>();
	public WareHouseAdapterSell(List<WareHouse> wareHouseList,Context context) {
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
	 * The list is held by reference and is replaced only when non-empty; otherwise the previous
	 * rows remain.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WareHouse wareHouse;
		ViewHolder holder = null;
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
		holder.tv_secName.setText(wareHouse.getSecName());
		// The rebalance quantity is printed with String.valueOf, without the thousands grouping
		// that the buy-side adapter applies.
		holder.tv_secStockNum.setText(String.valueOf(wareHouse.getRebalQt()));
		holder.tv_secSymbolLabel.setText(wareHouse.getSecSymbol());
		holder.tv_secCurrPrice.setText(String.format("%.2f", wareHouse.getCueeryPrice()));
		// The after quantity shows only when positive; otherwise the before quantity is shown, so
		// after 0 and before 500 gives "500".
		if (wareHouse.getDtlQtyAfter()>0){
			holder.tv_secCurrStockNum.setText(String.valueOf(wareHouse.getDtlQtyAfter()));	
			 }else{
				 holder.tv_secCurrStockNum.setText(String.valueOf(wareHouse.getDtlQtyBefore()));	 
			 }			
        // A positive rebalance quantity uses item_text_price, while zero or negative uses
        // bg_stocklist_fall.
        if (wareHouse.getRebalQt()>0){
         holder.tv_secStockNum.setTextColor(context.getResources().getColor(R.color.item_text_price));
         }else{
         holder.tv_secStockNum.setTextColor(context.getResources().getColor(R.color.bg_stocklist_fall));
         }  
       // Rebinding the listener on each call keeps it tied to this position's entry on recycled
       // views.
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
	 * tv_secStockQuan is looked up, but this adapter never sets its text.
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
