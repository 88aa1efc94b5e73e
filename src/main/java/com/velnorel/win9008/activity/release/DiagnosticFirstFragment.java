/*
 * Shows the first diagnosis page: onCreateView inflates the layout and keeps five TextViews, which
 * the host activity later fills through setData from the first retList entry of a StockObject and
 * its next trade date.
 */
package com.velnorel.win9008.activity.release;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.StockObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * @ClassName: DiagnosticFirstFragment
 * @Description: 个股诊断界面-Tab1
 * 
 */
public class DiagnosticFirstFragment extends BaseFragment {

	private Activity mActivity;

	private TextView time, gailvText, zuigaoText, zuidiText, cangweiText;/*
																		 * 时间
																		 * 、概率
																		 * 、最高
																		 * 、最低
																		 * 、仓位
																		 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_diagnostic_first,
				container, false);
		// These fields stay null until this runs, so setData must not be called before the view is
		// created.
		time = (TextView) view.findViewById(R.id.time);
		gailvText = (TextView) view.findViewById(R.id.gailv_text);
		zuigaoText = (TextView) view.findViewById(R.id.zuigao);
		zuidiText = (TextView) view.findViewById(R.id.zuidi);
		cangweiText = (TextView) view.findViewById(R.id.cangwei);
		return view;
	}

	/**
	 * 设置页面数据
	 * 
	 * @param stockObject
	 */
	public void setData(StockObject stockObject) {
		// Probability and position are shown as percentages with two decimals, e.g. 0.1234 gives
		// "12.34%", and prices as "###0.00", e.g. 12.5 gives "12.50". The caller must pass a
		// non-empty retList, since entry 0 is read without a check.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);

		DecimalFormat decimalFormat = new DecimalFormat("###0.00");

		gailvText.setText(nf.format(stockObject.getRetList().get(0)
				.getFrcGainProb())
				+ "");

		zuigaoText.setText(decimalFormat.format(stockObject.getRetList().get(0)
				.getHighPrice())
				+ "");
		zuidiText.setText(decimalFormat.format(stockObject.getRetList().get(0)
				.getLowPrice())
				+ "");

		time.setText(stockObject.getNextTradeDate());

		cangweiText.setText(nf.format(stockObject.getRetList().get(0)
				.getPosition())
				+ "");

	}
}
