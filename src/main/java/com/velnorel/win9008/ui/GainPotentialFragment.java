/*
 * Shows the forecast chance of a price rise as a gauge plus two labels, and keeps the fragment
 * across configuration changes. onCreateView must run before rendererView, because it looks up the
 * views that each rendererView call redraws.
 */
package com.velnorel.win9008.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.view.ForecastGainPotentialView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 上涨概率
 *
 */
public class GainPotentialFragment extends BaseFragment {

	private ForecastGainPotentialView forecastGainPotentialView;// 上涨潜力仪表盘
	private TextView gainProLabel;
	private TextView valueLabel;
	
	/**
	 * Last gauge angle in degrees, from 60 for no chance of a rise to 300 for a certain one.
	 */
	private float rotate = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	public void rendererView(String nextTradeDate,float frcGainProb){
		
		// Locale.US forces a dot as the decimal separator, so Float.parseFloat can read the
		// formatted text back on any device.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		float roundedGainProb = Float.parseFloat(df
				.format(frcGainProb));
		// Maps 0..1 onto a 240-degree sweep starting at 60; 0.756 rounds to 0.76, giving 0.76 *
		// 240 + 60 = 242.4.
		rotate = roundedGainProb * 240 + 60;

		// The text uses the unrounded value, so 0.756 shows as 75.60%.
		forecastGainPotentialView.setRotateDegree(rotate,df.format(frcGainProb *100)+ "%");
		
		gainProLabel.setText(nextTradeDate+"上涨概率:");
		valueLabel.setText(df.format(frcGainProb *100) + "%");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.gain_potential_view_fragment,
				container, false);

		forecastGainPotentialView = (ForecastGainPotentialView) root.findViewById(R.id.gainPotentialView);
		forecastGainPotentialView.setSWidth(((BaseFragmentActivity) getActivity()).mScreenWidth);
		// 60 degrees is the zero-probability angle, shown with empty text until data arrives.
		forecastGainPotentialView.setRotateDegree(60,"");

		gainProLabel = (TextView) root.findViewById(R.id.gainProLabel);
		valueLabel = (TextView) root.findViewById(R.id.valueLabel);
		
		return root;
	}
}
