/*
 * Shows a forecast's recommended position as a custom gauge plus a title line giving the next
 * trade date and the position as a percentage. rendererView can be called before onCreateView has
 * run, and in that case the null checks make it skip the views.
 */
package com.velnorel.win9008.activity.assess;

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
	private TextView tv_title;
	private ImageView iv_container_empty;
	private ImageView iv_container_fill;
	private TextView tv_positions;
	private BestPositionView bestpositionView;
	private Context context;
	private Integer i = 0;
	private  LinearLayout.LayoutParams params;
	private int positions;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the instance across configuration changes, so the host activity can keep calling
		// rendererView on the same object.
		setRetainInstance(true);
		context = getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.measurement_positions_fragment,container, false);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		bestpositionView = (BestPositionView) view.findViewById(R.id.bestpositionView);
		return view;
	}
	public void rendererView(String nextTradeDate, float position){
		if(bestpositionView != null)
			bestpositionView.setValaue(position);
		// Uses the default locale's percent format, which multiplies by 100 and shows no fraction
		// digits by default, so 0.4f appears as "40%".
		NumberFormat nf  = NumberFormat.getPercentInstance();
		if(tv_title != null)
			tv_title.setText(nextTradeDate+"最优仓位为"+nf.format(position));
	}
	
	
}
