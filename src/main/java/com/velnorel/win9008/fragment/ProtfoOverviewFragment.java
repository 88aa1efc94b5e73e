/*
 * Shows a portfolio's overview text in a single TextView. setValue must be called after
 * onCreateView has bound that view.
 */
package com.velnorel.win9008.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragment;

/**
 * 组合详情->组合概况（数据展示类）
 */
public class ProtfoOverviewFragment extends BaseFragment {

	private TextView tvPortOverview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_protfo_overview,
				container, false);
		tvPortOverview = (TextView) view.findViewById(R.id.tv_port_overview);
		return view;
	}

	public void setValue(String portOverview) {

		tvPortOverview.setText(portOverview);
		// A null or empty overview is replaced with the placeholder "暂无数据".
		if (TextUtils.isEmpty(portOverview)) {
			tvPortOverview.setText("暂无数据");
		}
	}
}
