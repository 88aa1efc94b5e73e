/*
 * Shows a log of money records as rows, each with a remark and a timestamp taken from a
 * MoneyDetail. Rows reuse a ViewHolder stored in the view's tag. setData replaces the list and
 * redraws, but only with a non-empty list.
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

public class CloudCurrencyAdapter extends BaseAdapter {

	private List<MoneyDetail> moneyDetails;
	private Context mContext;
	private LayoutInflater inflater;

	public CloudCurrencyAdapter(Context mContext,
			List<MoneyDetail> moneyDetails) {
		this.mContext = mContext;
		this.moneyDetails = moneyDetails;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return moneyDetails.size();
	}

	public void setData(List<MoneyDetail> moneyDetails) {
		// A null or empty list is ignored, so the old records stay shown.
		if (moneyDetails != null && moneyDetails.size() > 0) {
			this.moneyDetails = moneyDetails;
			notifyDataSetChanged();
		}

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

		ViewHolder holder;
		// A new row and holder are built only when no recycled view is offered, and the holder is
		// kept in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_money_detail, null);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvPubData = (TextView) convertView
					.findViewById(R.id.tv_pubdate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text is set only when the list has entries. Otherwise the row keeps whatever a recycled
		// view last showed.
		if (moneyDetails != null && moneyDetails.size() > 0) {
			MoneyDetail moneyDetail = getItem(position);
			holder.tvContent.setText(moneyDetail.getLogRemark());
			holder.tvPubData.setText(moneyDetail.getLogTimestamp());
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView tvContent;
		private TextView tvPubData;
	}

}
