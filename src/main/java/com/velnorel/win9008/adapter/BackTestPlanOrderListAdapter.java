/*
 * Lists the rebalance dates of a back test as numbered rows, each marked "已完成" and showing its
 * total transaction amount. Rows are recycled through the ViewHolder stored in each view's tag.
 * Each row reads its Date entity from the list passed to the constructor.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Date;

import java.text.DecimalFormat;
import java.util.List;

public class BackTestPlanOrderListAdapter extends BaseAdapter {
	private List<Date> dateList;
	private Context context;
	private LayoutInflater mInflater = null;
	
	/**
	 * Holds the row's four label views so a recycled row skips repeated findViewById lookups.
	 */
	static class ViewHolder {
		public TextView ordStatusLabel;
		public TextView ordExecuteDateLabel;
		public TextView listNoLabel;
		public TextView ordExpectedTxnAmtLabel;
	}
	
	public BackTestPlanOrderListAdapter(Context context, List<Date> dateList) {
		this.context = context;
		this.dateList = dateList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Date getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh view is built and tagged only when no recycled one is offered; a recycled view
		// brings its holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.plan_back_test_item, null);
			holder.ordStatusLabel = (TextView) convertView.findViewById(R.id.ordStatusLabel);
			holder.ordExecuteDateLabel = (TextView) convertView.findViewById(R.id.ordExecuteDateLabel);
			holder.listNoLabel = (TextView) convertView.findViewById(R.id.listNoLabel);
			holder.ordExpectedTxnAmtLabel = (TextView) convertView.findViewById(R.id.ordExpectedTxnAmtLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Date dateDao = getItem(position);
		
		// Every row gets the same fixed status text, whatever the Date holds.
		holder.ordStatusLabel.setText("已完成");
		// Rows are numbered from 1, so position 0 shows "1".
		holder.listNoLabel.setText(""+(position+1));
		holder.ordExecuteDateLabel.setText(dateDao.getDate());
		DecimalFormat decFormat = new DecimalFormat("#,##0.00");
		// The total is turned to float, divided by 10000 and shown with grouping and two decimals:
		// a total of 1234567 shows as "123.46". Float precision can shift the last digit on large
		// totals.
		holder.ordExpectedTxnAmtLabel.setText(decFormat.format(dateDao.getRebalances().getTotalTransactionAmt().floatValue()/10000));
		
		return convertView;
	}

}
