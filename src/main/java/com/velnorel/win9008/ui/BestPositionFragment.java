/*
 * Shows the best position for a date: the value drives a BestPositionView, and a title combines
 * the date with the value as a percentage. Both views are bound in onCreateView.
 */
package com.velnorel.win9008.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.view.BestPositionView;

import java.text.NumberFormat;

public class BestPositionFragment extends BaseFragment {
	
	private Context context;
	private TextView tv_title,tv_positions;
	private Integer i = 0;
	private int positions;
	private LinearLayout.LayoutParams params;
	private BestPositionView bestpositionView;
	private ImageView iv_container_empty, iv_container_fill;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		this.context = getActivity();
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.measurement_positions_fragment, container,false);
		tv_title= (TextView) view.findViewById(R.id.tv_title);
		bestpositionView = (BestPositionView) view.findViewById(R.id.bestpositionView);
		return view;
	}
	
	
	/**
	 * This must run after onCreateView, because both views are read from fields set there. The
	 * percent format has no fraction digits, so 0.456 is shown as "46%" after the date and the
	 * fixed title text.
	 */
	public void rendererView(String date, float position){
		bestpositionView.setValaue(position);
		NumberFormat nf= NumberFormat.getPercentInstance(); //转换成百分比  
		tv_title.setText(date+"最优仓位为"+nf.format(position));
		
	}
	
}
