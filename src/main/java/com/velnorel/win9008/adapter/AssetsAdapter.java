/*
 * Shows a plan's holdings as rows of symbol, name, average cost, quantity, weight and profit. Rows
 * come either straight from a PlanPosSec list or through fromPlanDetails, which converts
 * string-valued PlanDetail records first. getView then formats each field and colours the profit
 * by its sign.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.entity.PlanPosSec;
import com.velnorel.win9008.util.StringUtils;
import com.velnorel.win9008.util.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AssetsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<PlanPosSec> planList;

	public AssetsAdapter(Context context, List<PlanPosSec> planList) {
		mContext = context;
		this.planList = planList;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 由PlanDetail(字段为字符串)列表建立：代码、名称、成本价、数量、仓位和收益转为PlanPosSec，
	 * 非数字按0。
	 */
	public static AssetsAdapter fromPlanDetails(Context context, List<PlanDetail> details) {
		List<PlanPosSec> list = new ArrayList<PlanPosSec>();
		for (PlanDetail detail : details) {
			PlanPosSec planPosSec = new PlanPosSec();
			planPosSec.setSecSymbol(detail.getSymbol());
			planPosSec.setSecName(detail.getDisplayName());
			planPosSec.setAstAvgCost(StringUtils.getStringToFloat(detail.getInitPrice()));
			// The parsed Float is truncated by intValue, so 150.7 becomes a quantity of 150.
			planPosSec.setQuantity(StringUtils.getStringToFloat(detail.getQuantity()).intValue());
			planPosSec.setAstWgtCurrent(StringUtils.getStringToFloat(detail.getWeight()));
			planPosSec.setProfit(StringUtils.getStringToFloat(detail.getProfit()));
			list.add(planPosSec);
		}
		return new AssetsAdapter(context, list);
	}

	@Override
	public int getCount() {
		return planList.size();
	}

	@Override
	public PlanPosSec getItem(int position) {
		return planList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.detail_assets_item, null);
			holder.secSymbolLabel = (TextView) convertView
					.findViewById(R.id.secSymbolLabel);
			holder.secNameLabel = (TextView) convertView
					.findViewById(R.id.secNameLabel);
			holder.initPriceLabel = (TextView) convertView
					.findViewById(R.id.initPriceLabel);
			holder.weightLabel = (TextView) convertView
					.findViewById(R.id.weightLabel);
			holder.quantityLabel = (TextView) convertView
					.findViewById(R.id.quantitylabel);
			holder.profitLabel = (TextView) convertView
					.findViewById(R.id.profitLabel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are inflated once and reused through the holder tag; binding runs only when the
		// list is non-empty.
		if (planList != null && planList.size() > 0) {
			PlanPosSec planPosSec = getItem(position);
			// "#,##0" groups thousands and drops decimals, so 12500 shows as 12,500 in an English
			// locale; a null quantity shows 0.
			DecimalFormat df = new DecimalFormat("#,##0");
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(2);
			holder.secNameLabel.setText(planPosSec.getSecName());
			holder.secSymbolLabel.setText(planPosSec.getSecSymbol());
			holder.initPriceLabel
					.setText(Utils.getOnePointDoule(planPosSec
							.getAstAvgCost()) + "");

			String quantity = df.format(planPosSec.getQuantity() == null ? 0
					: planPosSec.getQuantity().intValue());
			holder.quantityLabel.setText(quantity);
			// Weight and profit share the two-decimal percent format, so a weight of 0.25 shows as
			// 25.00%.
			holder.weightLabel.setText(nf.format(planPosSec.getAstWgtCurrent()));
			// Zero counts as a gain, so a profit of 0 shows "+0.00%" in the rise colour.
			if (planPosSec.getProfit() >= 0) {
				holder.profitLabel.setText("+"
						+ nf.format(planPosSec.getProfit()));
				holder.profitLabel.setTextColor(mContext.getResources()
						.getColor(R.color.watch_rise));
			} else {
				holder.profitLabel.setText(nf.format(planPosSec.getProfit()));
				holder.profitLabel.setTextColor(mContext.getResources()
						.getColor(R.color.color_bg_group));
			}
		}

		return convertView;
	}

	/**
	 * An empty list is accepted here, unlike the other adapters' setData, so the view can be
	 * cleared; only null is ignored.
	 */
	public void setData(List<PlanPosSec> planList) {
		if (planList != null) {
			this.planList = planList;
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		public TextView secSymbolLabel;
		public TextView secNameLabel;
		public TextView initPriceLabel;
		public TextView quantityLabel;
		public TextView weightLabel;
		public TextView profitLabel;
		public TextView nonum;

	}

}
