/*
 * Shows a list of securities, one row each with name and symbol, in the stock_forecasting_list
 * layout. The list can be replaced through setDate. A null list is treated as empty: the count is
 * 0, so no rows are built. The row layout contains add and remove icons, and the holder looks them
 * up, but getView only writes the two text fields. Those icons therefore keep whatever visibility
 * the layout gives them.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockForecastingActivity;
import com.velnorel.win9008.entity.Security;

import java.util.List;

public class StockForecastingAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	private StockForecastingActivity selectStockActivity;
	private List<Security> dataSource;

	public StockForecastingAdapter(Context context,
			List<Security> dataSource,
			StockForecastingActivity selectStockActivity) {
		this.context = context;
		this.dataSource = dataSource;
		this.mInflater = LayoutInflater.from(context);
		this.selectStockActivity = selectStockActivity;
	}

	/**
	 * Replaces the source and redraws at once. Passing null clears the list, because getCount then
	 * returns 0.
	 */
	public void setDate(List<Security> securities) {
		this.dataSource = securities;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Every accessor checks for null, so a null source shows an empty list and does not throw.
		return dataSource != null ? dataSource.size() : 0;
	}

	@Override
	public Security getItem(int position) {
		return dataSource != null ? dataSource.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids are not stable when the list is replaced.
		return dataSource != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem is only called for positions below getCount, so the security here is not null
		// when the source is set.
		final Security security = getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent drops the layout params of the row's root, so the list
			// applies its default sizes.
			convertView = mInflater.inflate(R.layout.stock_forecasting_list, null);
			viewHolder.sharesName = (TextView) convertView
					.findViewById(R.id.shares_name);
			viewHolder.sharesNumber = (TextView) convertView
					.findViewById(R.id.shares_number);
			viewHolder.addImg = (ImageView) convertView
					.findViewById(R.id.add_img);
			viewHolder.delImg = (ImageView) convertView
					.findViewById(R.id.del_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the text is rebound on reuse. Nothing else in a recycled row is reset, so any
		// change made elsewhere to the icons would carry over to the next row.
		viewHolder.sharesName.setText(security.getName());
		viewHolder.sharesNumber.setText(security.getSymbol());
		return convertView;
	}

	class ViewHolder {
		private TextView sharesName;
		private TextView sharesNumber;
		private TextView watchAdded;
		private ImageView addImg;
		private ImageView delImg;
	}
}
