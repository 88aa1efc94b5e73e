/*
 * Lists Security entries with name and symbol, plus an add or a remove icon depending on whether
 * MySelectStockActivity reports the symbol as already selected. Tapping an icon hands the change
 * to the activity's addWatchList or delWatchList and then refreshes. The adapter keeps no
 * selection state itself: each bind asks the activity again. setDate replaces the list without any
 * checks.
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

import java.util.List;

public class SelectStockAdapter extends BaseAdapter {
	private List<Security> dataSource;
	private Context context;
	private LayoutInflater mInflater = null;
	private MySelectStockActivity selectStockActivity;

	public SelectStockAdapter(Context context, List<Security> dataSource,
			MySelectStockActivity selectStockActivity) {
		this.context = context;
		this.dataSource = dataSource;
		mInflater = LayoutInflater.from(context);
		this.selectStockActivity = selectStockActivity;
	}

	/**
	 * Unlike the setData methods of the other adapters, this accepts null or empty lists. A null
	 * list then gives a count of 0.
	 */
	public void setDate(List<Security> dataSource) {
		this.dataSource = dataSource;
		notifyDataSetChanged();
	}

	public int getCount() {
		return (((dataSource != null) ? dataSource.size() : 0));
	}

	/**
	 * Returns null when the list is null or empty. Otherwise position must be in range.
	 */
	public Security getItem(int position) {
		Security security = null;
		if (dataSource != null && dataSource.size() > 0) {
			security = dataSource.get(position);
		}
		return security;
	}

	/**
	 * The id is the position, or 0 when the list is null.
	 */
	public long getItemId(int position) {
		long id = 0;
		if (dataSource != null) {
			id = position;
		}
		return id;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Security security = getItem(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_select_stock_adapter,
					null);
			holder.sharesName = (TextView) convertView
					.findViewById(R.id.shares_name);
			holder.sharesNumber = (TextView) convertView
					.findViewById(R.id.shares_number);
			holder.addImg = (ImageView) convertView.findViewById(R.id.add_img);
			holder.delImg = (ImageView) convertView.findViewById(R.id.del_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView runs only for positions below getCount, which is nonzero only when the list is
		// non-empty, so getItem returns the element here rather than its null fallback.
		holder.sharesName.setText(security.getName());
		holder.sharesNumber.setText(security.getSymbol());
		
		// Exactly one of the two icons is visible, and both are set on every bind because a
		// recycled row keeps the previous row's visibility.
		if(selectStockActivity.isSymbalExistsForSelect(security.getSymbol(),false)){
			holder.addImg.setVisibility(View.GONE);
			holder.delImg.setVisibility(View.VISIBLE);
		}else{
			holder.addImg.setVisibility(View.VISIBLE);
			holder.delImg.setVisibility(View.GONE);
		}
		
		// Listeners are attached again on every bind so they capture this row's security.
		// Otherwise a recycled row would act on the entry it showed before.
		holder.addImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectStockActivity.addWatchList(security);
				// The refresh comes after the activity updates, so the next bind asks the activity
				// again and swaps the icons.
				notifyDataSetChanged();
			}
		});
		
		holder.delImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectStockActivity.delWatchList(security);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView watchAdded;
		private TextView sharesName;
		private TextView sharesNumber;
		private ImageView addImg;
		private ImageView delImg;
	}

}
