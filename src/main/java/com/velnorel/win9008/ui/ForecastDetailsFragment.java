/*
 * Shows forecast result rows through ForecastResultAdapter, or a label when there are none.
 * listData is public and has to be set before onCreateView runs, because the view is built once
 * from it there.
 */
package com.velnorel.win9008.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.adapter.ForecastResultAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.common.BaseFragmentActivity;

import java.util.List;
import java.util.Map;

/**
 * 优化结果显示页面
 * 
 * 
 */
public class ForecastDetailsFragment extends BaseFragment {

	private BaseFragmentActivity mActivity = null;

	private LinearLayout foreacastDetailsListBox;
	private ListView forecastResultListView;
	private TextView doNotForecastLabel;

	public BaseAdapter forecastResultAdapter;
	public List<Map<String, Object>> listData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保存对象
		setRetainInstance(true);
		mActivity = (BaseFragmentActivity) this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forecast_details_fragment,
				container, false);
		// Read again here because a retained fragment can be attached to a new activity after
		// recreation.
		mActivity = (BaseFragmentActivity) this.getActivity();

		foreacastDetailsListBox = (LinearLayout) view
				.findViewById(R.id.foreacastDetailsListBox);
		forecastResultListView = (ListView) view
				.findViewById(R.id.forecastResultListView);
		doNotForecastLabel = (TextView) view
				.findViewById(R.id.doNotForecastLabel);

		// Null and empty are treated the same way: the label is shown and the list box is hidden.
		if (listData != null && listData.size() > 0) {
			doNotForecastLabel.setVisibility(View.GONE);
			foreacastDetailsListBox.setVisibility(View.VISIBLE);

			forecastResultAdapter = new ForecastResultAdapter(mActivity,
					listData);
			forecastResultListView.setAdapter(forecastResultAdapter);
		} else {
			doNotForecastLabel.setVisibility(View.VISIBLE);
			foreacastDetailsListBox.setVisibility(View.GONE);
		}

		return view;

	}
}
