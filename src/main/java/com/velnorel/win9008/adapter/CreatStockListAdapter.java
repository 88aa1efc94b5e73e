/*
 * Adapts a list of StockListObject rows to the adapter_lookquot_stock layout. It reuses row views
 * through a ViewHolder kept in each view's tag. The list is held by reference, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.StockListObject;

import java.util.List;

/**
 * 随机股票池列表：每行显示序号、名称、代码和现价。
 */
public class CreatStockListAdapter extends BaseAdapter {

	private List<StockListObject> stockList;
	private Context mContext;

	public CreatStockListAdapter(List<StockListObject> stockList, Context mContext) {
		this.stockList = stockList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return stockList.size();
	}

	@Override
	public Object getItem(int position) {
		return stockList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four text views are looked up once; a recycled row brings
		// its holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_lookquot_stock, null);
			holder.stockNoTextView = (TextView) convertView.findViewById(R.id.tv_stockno);
			holder.stockNameTextView = (TextView) convertView.findViewById(R.id.tv_stockname);
			holder.stockCodeTextView = (TextView) convertView.findViewById(R.id.tv_stockcode);
			holder.stockPriceTextView = (TextView) convertView.findViewById(R.id.tv_stockprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StockListObject stock = stockList.get(position);
		// Numbering is 1-based: the int sum runs before the string concatenation, so position 0
		// shows "1", not "01".
		holder.stockNoTextView.setText(position + 1 + "");
		holder.stockNameTextView.setText(stock.getName());
		holder.stockCodeTextView.setText(stock.getCode());
		holder.stockPriceTextView.setText(stock.getPrice());
		return convertView;
	}

	/**
	 * Holds the four text views of one row so getView skips findViewById on recycled views.
	 */
	class ViewHolder {
		public TextView stockNoTextView, stockNameTextView, stockCodeTextView, stockPriceTextView;
	}
}
