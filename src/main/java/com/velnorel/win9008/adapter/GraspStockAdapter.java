/*
 * Binds StockDarkHorse records into rows showing name, symbol, a buy price cell, current price,
 * today's gain and a best return, with colors chosen by the sign of each value. Views are reused
 * through a ViewHolder, so every text and background is set again on each bind. The buy price cell
 * depends on the clock: after 09:25:00 on the day held in GraspStocksActivity.date of the current
 * year it shows the open price, and before that it shows the date. Tapping a row opens the stock
 * details screen with a Security built from the record.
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
import com.velnorel.win9008.activity.darkhouse.GraspStocksActivity;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.StockDarkHorse;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GraspStockAdapter extends BaseAdapter {
	private List<StockDarkHorse> dataSource;

	private Context context;
	private LayoutInflater mInflater = null;// 模板

	public GraspStockAdapter(Context _context,
							 List<StockDarkHorse> _dataSource) {
		this.context = _context;
		this.dataSource = _dataSource;
		mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	/**
	 * Null or empty lists are ignored, so the rows already shown stay in place; otherwise the
	 * reference is replaced and the list refreshed.
	 */
	public void setListData(List<StockDarkHorse> _dataSource){
		if(_dataSource != null && _dataSource.size() > 0){
			this.dataSource = _dataSource;
			notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The item is read before recycling is checked, and it is final so the click listener
		// below can capture it.
		final StockDarkHorse stockDarkHorse = (StockDarkHorse) getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.stock_dark_horse_baseinfo_item, null);
			holder.tv_secName = (TextView) convertView
					.findViewById(R.id.tv_secName);
			holder.tv_secSymbolLabel = (TextView) convertView
					.findViewById(R.id.tv_secSymbolLabel);

			holder.tv_secBuyPrice = (TextView) convertView.findViewById(R.id.tv_secBuyPrice);
			holder.tv_secCurrPrice = (TextView) convertView
					.findViewById(R.id.tv_secCurrPrice);
			holder.tv_secCurrRor = (TextView) convertView
					.findViewById(R.id.tv_secCurrRor);
			holder.tv_secMaxRor = (TextView) convertView.findViewById(R.id.tv_secMaxRor);
			holder.tv_openPrine = (TextView) convertView.findViewById(R.id.tv_openPrine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The time string joins the current year, the static date and a fixed 09:25:00, so it
		// parses only when that date has the month-day shape the pattern expects.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		int year = Calendar.getInstance().get(Calendar.YEAR);

		String time = String.valueOf(year) + "-" +
				GraspStocksActivity.date + " 09:25:00";
		// Percent format with at least two fraction digits: a gain of 0.0123 becomes 1.23% in the
		// usual English format, and positive values get a leading plus.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		DecimalFormat df = new DecimalFormat("0.00");

		holder.tv_secName.setText(stockDarkHorse.getSecName());
		holder.tv_secSymbolLabel.setText(stockDarkHorse.getSecSymbol());

		// If now is after the cut-off, the cell shows the open price to two decimals and hides the
		// open-price label; before it, the date text is shown with the label. A parse failure is
		// only logged and leaves the cell as the recycled view had it.
		try {
			Date date = format.parse(time);
			Date dateNow = new Date();
			if (dateNow.getTime() > date.getTime()) {
				holder.tv_secBuyPrice.setText(String.format("%.2f", stockDarkHorse.getDtlOpenPrice()));
				holder.tv_openPrine.setVisibility(View.GONE);
			} else {
				holder.tv_secBuyPrice.setText(GraspStocksActivity.date);
				holder.tv_openPrine.setVisibility(View.VISIBLE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Without a current price, both price and gain show dashes. With one, a halted stock
		// (isStop) or a missing gain shows a single dash on gray; otherwise the sign of the gain
		// picks rise, fall, or gray for zero.
		if (stockDarkHorse.getCueeryPrice() != null) {
			holder.tv_secCurrPrice
					.setText(String.format("%.2f", stockDarkHorse.getCueeryPrice()));
			if (stockDarkHorse.getGain() != null) {
				if (stockDarkHorse.isStop()) {
					holder.tv_secCurrRor.setText("-");
					holder.tv_secCurrRor.setBackgroundColor(context.getResources()
							.getColor(R.color.gray_text));
				} else {
					if (stockDarkHorse.getGain() > 0) {
						holder.tv_secCurrRor.setText("+"
								+ nf.format(stockDarkHorse.getGain()));
						holder.tv_secCurrRor.setBackgroundColor(context.getResources()
								.getColor(R.color.bg_stocklist_rise));
					} else if (stockDarkHorse.getGain() < 0) {
						holder.tv_secCurrRor.setText(nf.format(stockDarkHorse.getGain()));
						holder.tv_secCurrRor.setBackgroundColor(context.getResources()
								.getColor(R.color.bg_stocklist_fall));
					} else {
						holder.tv_secCurrRor.setText(nf.format(stockDarkHorse.getGain()));
						holder.tv_secCurrRor.setBackgroundColor(context.getResources()
								.getColor(R.color.gray_text));
					}
				}

			} else {
				holder.tv_secCurrRor.setText("-");
				holder.tv_secCurrRor.setBackgroundColor(context.getResources()
						.getColor(R.color.gray_text));
			}
		} else {
			holder.tv_secCurrPrice.setText("---");
			holder.tv_secCurrRor.setText("---");
			holder.tv_secCurrRor.setBackgroundColor(context.getResources()
					.getColor(R.color.gray_text));
		}

		// A null max return shows dashes on gray, like the empty and null-text case below.
		if (stockDarkHorse.getDtlMaxRor() != null) {
			// The text "null", in any case, and an empty value are treated the same as a missing
			// value.
			if (stockDarkHorse.getDtlMaxRor().equalsIgnoreCase("null") || stockDarkHorse.getDtlMaxRor().isEmpty()) {
				holder.tv_secMaxRor.setText("---");
				holder.tv_secMaxRor.setBackgroundColor(context.getResources()
						.getColor(R.color.gray_text));

			} else {
				// Shows the larger of the two max returns; on a tie maxRorTwo is shown. Both strings
				// must parse as numbers here, or the uncaught exception ends getView. Example:
				// 0.052 against 0.031 shows "+5.20%" on the rise color.
				Float maxRor = Float.parseFloat(stockDarkHorse.getDtlMaxRor());
				Float maxRorTwo = Float.parseFloat(stockDarkHorse.getDtlMaxRorTwo());
				if (maxRor > maxRorTwo) {
					if (maxRor > 0) {
						holder.tv_secMaxRor.setText("+" + nf.format(maxRor));
						holder.tv_secMaxRor.setBackgroundColor(context.getResources()
								.getColor(R.color.bg_stocklist_rise));

					} else if (maxRor < 0) {
						holder.tv_secMaxRor.setText(nf.format(maxRor));
						holder.tv_secMaxRor.setBackgroundColor(context.getResources()
								.getColor(R.color.bg_stocklist_fall));

					} else {
						// A zero maximum still uses the fall color, unlike the gray used for a
						// zero gain.
						holder.tv_secMaxRor.setText(nf.format(maxRor));
						holder.tv_secMaxRor.setBackgroundColor(context.getResources()
								.getColor(R.color.bg_stocklist_fall));

					}

				} else {
					if (maxRorTwo > 0) {
						holder.tv_secMaxRor.setText("+" + nf.format(maxRorTwo));
						holder.tv_secMaxRor.setBackgroundColor(context.getResources()
								.getColor(R.color.bg_stocklist_rise));
					} else if(maxRorTwo < 0) {
						holder.tv_secMaxRor.setText(nf.format(maxRorTwo));
						holder.tv_secMaxRor.setBackgroundColor(context.getResources()
								.getColor(R.color.bg_stocklist_fall));
					}else{
						holder.tv_secMaxRor.setText(nf.format(maxRorTwo));
						holder.tv_secMaxRor.setBackgroundColor(context.getResources()
								.getColor(R.color.bg_stocklist_fall));
					}
				}
			}
		} else {
			holder.tv_secMaxRor.setText("---");
			holder.tv_secMaxRor.setBackgroundColor(context.getResources()
					.getColor(R.color.gray_text));
		}
		// Runs after the branches above and overrides them: an open price of 0 always shows dashes
		// on gray in the max return cell.
		if(stockDarkHorse.getDtlOpenPrice() == 0){
			holder.tv_secMaxRor.setText("---");
			holder.tv_secMaxRor.setBackgroundColor(context.getResources()
					.getColor(R.color.gray_text));
		}

		// The listener captures this row's record, so each bind replaces it with one for the
		// current item; the details screen receives the Security under the key symbol.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Security security = new Security();
				security.setSymbol(stockDarkHorse.getSecSymbol());
				security.setName(stockDarkHorse.getSecName());
				Intent intent = new Intent();
				intent.setClass(context, StockDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("symbol", security);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Static holder caching the row's views, stored in the row's tag on first inflate.
	 */
	static class ViewHolder {
		public TextView tv_secName;
		public TextView tv_secSymbolLabel;

		public TextView tv_secBuyPrice;
		public TextView tv_secCurrPrice;
		public TextView tv_secCurrRor;
		public TextView tv_secMaxRor;
		private TextView tv_openPrine;
	}
}
