/*
 * Lists the securities of a plan, showing name, symbol and either the held quantity or a candidate
 * label. Rows with no quantity show a remove button. Its click calls removeStock with the symbol
 * on the owning activity, cast to one of two activity classes depending on type. setData swaps the
 * list and redraws.
 */
package com.velnorel.win9008.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PortfoIntelligenceActivity;
import com.velnorel.win9008.activity.portfolio.PortfoIntelligenceFristActivity;
import com.velnorel.win9008.entity.PlanPosSec;

import java.util.List;

public class IntelligenceAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<PlanPosSec> dataSource;
	private Context mContext;
	/**
	 * Must be an instance of the class that type selects, or the remove click throws
	 * ClassCastException.
	 */
	private Activity portfoIntelligenceActivity;
	int type;// 0: PortfoIntelligenceFristActivity, otherwise PortfoIntelligenceActivity

	public IntelligenceAdapter(Context context, List<PlanPosSec> dataSource,Activity portfoIntelligenceActivity,int type) {
		mContext = context;
		this.dataSource = dataSource;
		this.portfoIntelligenceActivity = portfoIntelligenceActivity;
		this.type = type;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// dataSource must not be null, since its size is read directly.
		return dataSource.size();
	}

	@Override
	public PlanPosSec getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final PlanPosSec planPosSec = getItem(position);// 该项
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.intelligence_assets_item,null);
			holder.removebtn = (ImageView) convertView.findViewById(R.id.removebtn);
			holder.haveNumbers = (TextView) convertView.findViewById(R.id.quantitylabel);
			holder.secNameLabel = (TextView) convertView.findViewById(R.id.secNameLabel);
			holder.secSymbolLabel = (TextView) convertView.findViewById(R.id.secSymbolLabel);
			holder.removebtn.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (planPosSec != null) {
			// A null or zero quantity marks a candidate stock: its row shows "备选股" and can be
			// removed. A held stock, say quantity 200, shows "200" and hides the button with
			// INVISIBLE, which keeps the button's layout space.
			if (planPosSec.getQuantity() == null|| planPosSec.getQuantity() == 0) {//quantity==null 备
				holder.haveNumbers.setText("备选股");
				holder.removebtn.setVisibility(View.VISIBLE);
			} else {
				holder.removebtn.setVisibility(View.INVISIBLE);
				holder.haveNumbers.setText(planPosSec.getQuantity() + "");
			}
			holder.secSymbolLabel.setText(planPosSec.getSecSymbol());
			holder.secNameLabel.setText(planPosSec.getSecName());
		}

		// Set on every bind, outside the null check, so the listener captures this row's current
		// item; a null item would fail on click.
		holder.removebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (IntelligenceAdapter.this.type == 0) {
					((PortfoIntelligenceFristActivity)portfoIntelligenceActivity).removeStock(planPosSec.getSecSymbol());
				} else {
					((PortfoIntelligenceActivity)portfoIntelligenceActivity).removeStock(planPosSec.getSecSymbol());
				}
			}
		});

		return convertView;
	}

	/**
	 * Null is ignored, but an empty list is accepted, so this can clear the rows.
	 */
	public void setData(List<PlanPosSec> planList) {
		if (planList != null) {
			this.dataSource = planList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView removebtn;
		TextView haveNumbers;
		TextView secNameLabel;
		TextView secSymbolLabel;

	}

}
