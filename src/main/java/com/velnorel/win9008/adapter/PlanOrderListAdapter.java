/*
 * Lists plan orders as numbered rows showing the execution date, a localized status label and the
 * expected amount. getView reuses rows through a ViewHolder and reads every field from the order
 * at the same position. setData replaces the backing list only when given a non-empty one.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Order;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class PlanOrderListAdapter extends BaseAdapter {
	private Context context;
	private List<Order> dataSource;
	private LayoutInflater mInflater = null;

	public PlanOrderListAdapter(Context _context, List<Order> _dataSource) {
		context = _context;
		dataSource = _dataSource;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null, because size is read directly.
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.plan_order_list_item, null);

			holder.listNoLabel = (TextView) convertView
					.findViewById(R.id.listNoLabel);
			holder.ordExecuteDateLabel = (TextView) convertView
					.findViewById(R.id.ordExecuteDateLabel);
			holder.ordStatusLabel = (TextView) convertView
					.findViewById(R.id.ordStatusLabel);
			holder.ordExpectedTxnAmtLabel = (TextView) convertView
					.findViewById(R.id.ordExpectedTxnAmtLabel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String status;
		// OPEN, CANCELLED and SUBMITTED are matched exactly and case-sensitively. Every other
		// status string gets the closed label.
		if (dataSource.get(position).getOrdStatus().equals("OPEN")) {
			status = context.getString(R.string.order_status_open);
		} else if (dataSource.get(position).getOrdStatus().equals("CANCELLED")) {
			status = context.getString(R.string.order_status_cancelled);
		} else if (dataSource.get(position).getOrdStatus().equals("SUBMITTED")) {
			status = context.getString(R.string.order_status_submit);
		} else {
			status = context.getString(R.string.order_status_close);
		}
		holder.ordStatusLabel.setText(status);
		// Row numbers start at 1, so position 0 shows "1".
		holder.listNoLabel.setText(position + 1 + "");
		holder.ordExecuteDateLabel.setText(dataSource.get(position)
				.getOrdExecuteDate());
		// The amount is parsed as a decimal, divided by 10000 and shown with grouping and two
		// decimals. For example, "125000000" gives "12,500.00". A non-numeric value throws.
		DecimalFormat decFormat = new DecimalFormat("#,##0.00");
		// Spaces around the amount are trimmed before parsing, so " 50000 " gives "5.00".
		holder.ordExpectedTxnAmtLabel.setText(decFormat
				.format(new BigDecimal(dataSource.get(position)
						.getOrdExpectedTxnAmt().trim()).movePointLeft(4)));
		return convertView;
	}

	static class ViewHolder {
		public TextView listNoLabel;
		public TextView ordStatusLabel;
		public TextView ordExecuteDateLabel;
		public TextView ordExpectedTxnAmtLabel;
	}

	/**
	 * The new list is read on the next bind. Null or empty input keeps the old one.
	 */
	public void setData(List<Order> orders) {
		if (orders != null && orders.size() > 0) {
			dataSource = orders;
		}
	}

}
