/*
 * Lists the holdings of one back-test step, one row per Asset. Each row shows name, symbol, price
 * and the quantity change. The sign of that change picks the layout: zero or more shows a "+"
 * prefix and the quantity after, in one color. Below zero shows the quantity before, in another
 * color. Tapping a row opens StockDetailsActivity with the asset and a Security built from its
 * symbol and name.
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
import com.velnorel.win9008.entity.Asset;
import com.velnorel.win9008.entity.Security;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BackTestWareHouseAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so getCount returns 0 when the constructor receives null.
	 */
	private List<Asset> assetList = new ArrayList<Asset>();
	private LayoutInflater mInflater;

	public BackTestWareHouseAdapter(List<Asset> wareHouseList, Context context) {
		if (wareHouseList != null) {
			this.assetList = wareHouseList;
		}
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return assetList.size();
	}

	@Override
	public Object getItem(int position) {
		return assetList.get(position);
	}

	public void setData(List<Asset> assetList) {
		// A null or empty list is ignored, so the rows on screen stay as they were.
		if (assetList != null && assetList.size() > 0) {
			this.assetList = assetList;
			notifyDataSetChanged();
		}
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
			convertView = mInflater.inflate(
					R.layout.backtest_ware_house_list_item, null);

			holder.disPlayName = (TextView) convertView
					.findViewById(R.id.tv_secName);
			holder.secSymbolLabel = (TextView) convertView
					.findViewById(R.id.tv_secSymbolLabel);
			holder.secStockNum = (TextView) convertView
					.findViewById(R.id.tv_secStockNum);
			holder.secCurrPrice = (TextView) convertView
					.findViewById(R.id.tv_secCurrPrice);
			holder.secCurrStockNum = (TextView) convertView
					.findViewById(R.id.tv_secCurrStockNum);
			holder.secStockQuan = (TextView) convertView
					.findViewById(R.id.tv_secStockQuan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Asset asset = assetList.get(position);

		// The percent formatter multiplies by 100 and keeps at least two decimals, so a weight of
		// 0.1234 shows about "12.34%", depending on locale.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);

		holder.disPlayName.setText(asset.getDisplayName());
		holder.secSymbolLabel.setText(asset.getSymbol());
		holder.secCurrPrice.setText(String.format("%.2f", asset.get_currPrice()));
		// The weight label is cleared first, so a recycled row does not keep an old weight when
		// this asset has none.
		holder.secStockQuan.setText("");

		// The change is formatted with the locale's grouping, and a negative value keeps its own
		// minus sign.
		String stockNum = DecimalFormat.getNumberInstance().format(
				asset.getQuantityChange());
		// intValue truncates toward zero, so a change such as -0.5 counts as 0 and takes the
		// non-negative branch.
		if (asset.getQuantityChange().intValue() >= 0) {
			String currStockNumBuy = DecimalFormat.getNumberInstance().format(
					asset.getQuantityAfter());
			holder.secCurrStockNum.setText(currStockNumBuy);
			// asset weightAfter 可能为空
			if (asset.getWeightAfter() != null && !asset.getWeightAfter().equals("")) {
				Float wgtAfter = asset.getWeightAfter();
				holder.secStockQuan.setText(nf.format(wgtAfter));
			}

			// A non-negative change gets an explicit "+", so 100 shows as "+100".
			holder.secStockNum.setText("+" + stockNum);
			holder.secStockNum.setTextColor(context.getResources().getColor(R.color.item_text_price));
		} else {
			// For a negative change the row shows the quantity held before it, not after.
			String currStockNumSell = DecimalFormat.getNumberInstance()
					.format(asset.getQuantityBefore());
			holder.secCurrStockNum.setText(currStockNumSell);
			// asset weightAfter 可能为空
			if (asset.getWeightAfter() != null && !asset.getWeightAfter().equals("")) {
				Float wgtAfter = asset.getWeightAfter();
				holder.secStockQuan.setText(nf.format(wgtAfter));
			}

			holder.secStockNum.setText(stockNum);
			holder.secStockNum.setTextColor(context.getResources().getColor(R.color.no_start_portfolio));
		}

		// The listener is set again on every bind, so it captures this position's asset and not
		// the one a recycled view showed before.
		convertView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Security security = new Security();
				security.setSymbol(asset.getSymbol());
				security.setName(asset.getDisplayName());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(context, StockDetailsActivity.class);
				// The details screen gets the full Asset under "asset" and the built Security
				// under "symbol".
				bundle.putSerializable("asset", asset);
				bundle.putSerializable("symbol", security);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;

	}

	class ViewHolder {

		public TextView disPlayName;
		public TextView secSymbolLabel;
		public TextView secStockNum;
		public TextView secCurrPrice;
		public TextView secCurrStockNum;
		public TextView secStockQuan;
	}

}
