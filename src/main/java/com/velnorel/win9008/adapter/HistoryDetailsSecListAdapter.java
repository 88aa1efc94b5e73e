/*
 * Binds DetailObject records into rows showing a security's name, symbol and rebalance quantity,
 * reusing row views through a ViewHolder. The quantity is grouped by thousands and colored by
 * sign, with a plus added for positive values.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.DetailObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class HistoryDetailsSecListAdapter extends BaseAdapter{
	private List<DetailObject> dataSource;

	private Context context;
	private LayoutInflater mInflater = null;// 模板

	public HistoryDetailsSecListAdapter(Context _context,
			List<DetailObject> _dataSource) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates the layout and finds its three views; recycled rows take the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_history_detail_list_item, null);
			holder.secSymbolLabel = (TextView) convertView.findViewById(R.id.secSymbolLabel);
			holder.secNameLabel = (TextView) convertView.findViewById(R.id.secNameLabel);
			holder.deltaQtyLabel = (TextView) convertView.findViewById(R.id.deltaQtyLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置值
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		// Groups thousands and shows no fraction digits, so a quantity of 1500 prints as 1,500.
		DecimalFormat decFormat = new DecimalFormat("#,##0");

		if (dataSource != null && dataSource.size() > 0) {
			DetailObject detailObject = dataSource.get(position);
			holder.secNameLabel.setText(detailObject.getSecurity().getSecName());
			holder.secSymbolLabel.setText(detailObject.getSecurity().getSecSymbol());

			// A null quantity leaves the label empty rather than showing a number.
			String quatity = "";
			if (detailObject.getRebalQt() != null) {
				quatity = decFormat.format(detailObject.getRebalQt());
			}
			holder.deltaQtyLabel.setText(quatity);

			// Text and color are both set on every bind because views are recycled. A positive
			// quantity such as 1500 shows +1,500 in 0xFFFF4200, while a zero, negative or null
			// quantity uses 0xFF018633.
			if (detailObject.getRebalQt() != null && detailObject.getRebalQt().intValue() > 0) {
				holder.deltaQtyLabel.setTextColor(0xFFFF4200);
				holder.deltaQtyLabel.setText("+" + holder.deltaQtyLabel.getText());
			}else {
				holder.deltaQtyLabel.setTextColor(0xFF018633);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView secNameLabel; //证券名称
		public TextView secSymbolLabel; //证券代码
		public TextView dtlQtyBeforeLabel; //调整前数量
		public TextView deltaQtyLabel; //调整数量
		public TextView dtlWgtAfter; //调整后仓位
	}
}
