/*
 * Shows a plan's securities by name and symbol, with the held quantity or a candidate label beside
 * each. Candidate rows expose a remove button. It calls removeStock with the symbol on the owning
 * activity, cast by type to one of two activity classes. setData replaces the list and redraws.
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

public class IntelligenceMainAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<PlanPosSec> dataSource;
	private Context mContext;
	/**
	 * Must be an instance of the class that type selects, or the remove click throws
	 * ClassCastException.
	 */
	private Activity portfoIntelligenceActivity;
	int type;// 0: PortfoIntelligenceFristActivity, otherwise PortfoIntelligenceActivity

	public IntelligenceMainAdapter(Context context, List<PlanPosSec> dataSource,Activity portfoIntelligenceActivity,int type) {
		mContext = context;
		this.dataSource = dataSource;
		this.portfoIntelligenceActivity = portfoIntelligenceActivity;
		this.type = type;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// No null check, so dataSource must be non-null.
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
			// Null and zero both mean a candidate: the label "备选股" appears and the row is
			// removable. A quantity such as 50 shows "50" and makes the button INVISIBLE, which
			// still takes its layout space.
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

		// Bound on each getView call and outside the null check, so it always acts on this row's
		// current item; a null item fails on click.
		holder.removebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (IntelligenceMainAdapter.this.type == 0) {
					((PortfoIntelligenceFristActivity)portfoIntelligenceActivity).removeStock(planPosSec.getSecSymbol());
				} else {
					((PortfoIntelligenceActivity)portfoIntelligenceActivity).removeStock(planPosSec.getSecSymbol());
				}
			}
		});

		return convertView;
	}

	/**
	 * Ignores null but accepts an empty list, which clears the rows.
	 */
	public void setData(List<PlanPosSec> planList) {
		if (planList != null) {
			this.dataSource = planList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Static, so no holder refers back to the adapter.
	 */
	static class ViewHolder {
		ImageView removebtn;
		TextView haveNumbers;
		TextView secNameLabel;
		TextView secSymbolLabel;

	}

}
