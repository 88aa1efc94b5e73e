/*
 * Lists money log entries, each row showing an entry's remark and its timestamp text unchanged.
 * Rows are reused through a holder kept in the view's tag, and setData swaps the entries.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.MoneyDetail;

import java.util.List;

public class MoneyDetailAdapter extends BaseAdapter {

	private List<MoneyDetail> moneyDetails;
	private Context mContext;
	private LayoutInflater inflater;

	public MoneyDetailAdapter(Context context, List<MoneyDetail> moneyDetails) {
		this.mContext = context;
		this.moneyDetails = moneyDetails;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the list directly, so the constructor must receive a non-null list.
		return moneyDetails.size();
	}

	@Override
	public MoneyDetail getItem(int position) {
		return moneyDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_money_detail, null);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tvPubData = (TextView) convertView
					.findViewById(R.id.tv_pubdate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (moneyDetails != null && moneyDetails.size() > 0) {
			MoneyDetail moneyDetail = getItem(position);
			viewHolder.tvContent.setText(moneyDetail.getLogRemark());
			viewHolder.tvPubData.setText(moneyDetail.getLogTimestamp());
		}

		return convertView;
	}

	/**
	 * Holds the two text views found when a row is first inflated.
	 */
	public class ViewHolder {
		public TextView tvContent;
		private TextView tvPubData;
	}

	/**
	 * Only a non-empty list replaces the entries and triggers a redraw; null or empty input leaves
	 * the current entries on screen.
	 */
	public void setData(List<MoneyDetail> moneyDetails) {
		if (moneyDetails != null && moneyDetails.size() > 0) {
			this.moneyDetails = moneyDetails;
			notifyDataSetChanged();
		}
	}
}
