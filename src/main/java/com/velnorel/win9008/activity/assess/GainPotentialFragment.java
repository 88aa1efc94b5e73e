/*
 * Shows the forecast probability of a price rise as a dial, and rendererView sets both the needle
 * angle and the text. The dial starts at 60 degrees with an empty label. Later calls to
 * rendererView skip any view not yet inflated.
 */
package com.velnorel.win9008.activity.assess;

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

public class GainPotentialFragment extends BaseFragment{

	private ForecastGainPotentialView forecastGainPotentialView;
	private TextView valueLabel;
	private TextView gainProLabel;
	private float rotate = 0.0f;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	public void rendererView(String nextTradeDate,float frcGainProb){
	
		// The fixed US symbols give '.' as the decimal separator, which Float.parseFloat below
		// needs whatever the device locale.
		DecimalFormat   df   =new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// The probability is rounded to two decimals and then mapped linearly onto 60 to 300
		// degrees. For 0.456 the format gives "0.46" and the angle is 60 + 240 × 0.46 = 170.4.
		rotate = 60 + 240 * Float.parseFloat(df.format(frcGainProb));
		if(forecastGainPotentialView != null)
			forecastGainPotentialView.setRotateDegree(rotate,df.format(100 * frcGainProb) + "%");
		if(gainProLabel != null)
			gainProLabel.setText(nextTradeDate+"上涨概率:");
		if(valueLabel != null){
			valueLabel.setText(df.format(100 * frcGainProb) + "%");
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gain_potential_view_fragment, container, false);
		forecastGainPotentialView = (ForecastGainPotentialView)view.findViewById(R.id.gainPotentialView);
		forecastGainPotentialView.setSWidth(((BaseFragmentActivity)this.getActivity()).mScreenWidth);
		// 60 degrees is the angle a probability of 0 maps to.
		forecastGainPotentialView.setRotateDegree(60, "");
		gainProLabel = (TextView)view.findViewById(R.id.gainProLabel);
		valueLabel = (TextView)view.findViewById(R.id.valueLabel);
		return view;
	}
	

}
