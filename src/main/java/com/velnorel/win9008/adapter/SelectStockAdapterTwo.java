/*
 * Shows a list of securities, one row each with name and symbol, plus an add or remove icon that
 * toggles the security's place in a watch list. The adapter never decides membership itself: it
 * asks MySelectStockActivity through isSymbalExistsForSelect, and it sends clicks back to that
 * activity's addWatchList and delWatchList. After each click it calls notifyDataSetChanged, so
 * every row is rebound and the icons follow the activity's new state. Calling setDate replaces the
 * whole list.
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
import com.velnorel.win9008.activity.mywatch.MySelectStockActivity;
import com.velnorel.win9008.entity.Security;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class SelectStockAdapterTwo extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context context;
	private MySelectStockActivity selectStockActivity;
	private List<Security> dataSource;

	/**
	 * The activity is held for the adapter's lifetime, because every bind and click calls back
	 * into it.
	 */
	public SelectStockAdapterTwo(Context context, List<Security> dataSource,
			MySelectStockActivity selectStockActivity) {
		this.context = context;
		this.dataSource = dataSource;
		this.mInflater = LayoutInflater.from(context);
		this.selectStockActivity = selectStockActivity;
	}

	/**
	 * Swaps in a new list and redraws. A null list is allowed and shows zero rows, because of the
	 * checks below.
	 */
	public void setDate(List<Security> securities) {
		this.dataSource = securities;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null source gives a count of 0, so the ListView never asks for a position in that
		// case.
		return dataSource != null ? dataSource.size() : 0;
	}

	@Override
	public Security getItem(int position) {
		return dataSource != null ? dataSource.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return dataSource != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Security security = getItem(position);
		ViewHolder viewHolder = null;
		// The holder pattern: views are looked up once when a row is inflated, then read back from
		// the tag when the row is recycled.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_select_stock_adapter, null);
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
		viewHolder.sharesName.setText(security.getName());
		viewHolder.sharesNumber.setText(security.getSymbol());
		// Exactly one of the two icons is visible at a time. When the symbol is already present,
		// only the remove icon shows; otherwise only the add icon shows.
		if (selectStockActivity.isSymbalExistsForSelect(
				security.getSymbol(), false)) {
			viewHolder.addImg.setVisibility(View.GONE);
			viewHolder.delImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.addImg.setVisibility(View.VISIBLE);
			viewHolder.delImg.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind, not only at inflation. A recycled row must act on
		// the security it now shows, which is the one captured here.
		viewHolder.addImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectStockActivity.addWatchList(security);
				// Rebinding all rows makes isSymbalExistsForSelect run again, so the clicked row
				// swaps its add icon for the remove icon.
				notifyDataSetChanged();
			}
		});
		viewHolder.delImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectStockActivity.delWatchList(security);
				notifyDataSetChanged();
			}
		});
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(2);
		NumberFormat flowFormat = NumberFormat.getPercentInstance();
		DecimalFormat decimalFormat = new DecimalFormat("#,##0");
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
