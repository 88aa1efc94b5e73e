/*
 * Lists the plans whose position stays unchanged on the next trading day and opens details for the
 * tapped entry. The rows come from the static OrderListFragment.sNoOrderData, which this fragment
 * reads but never fills. onCreateView only inflates the layout and finds the views; initView fills
 * the title, sets the adapter and wires taps, so it must run after onCreateView. A tapped order is
 * routed by its status string.
 */
package com.velnorel.win9008.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Motif;
import com.velnorel.win9008.entity.Order;
import com.velnorel.win9008.task.GetCreatePlanInfoTask;

public class NoOrderListFragment extends BaseFragment{
	
	private MainActivity mActivity = null;
	private TextView tv_title;
	private ListView lv_no_order;
	private BaseAdapter noOrderListAdapter;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainActivity or the cast throws ClassCastException; mActivity
		// supplies share and the context for tasks and intents.
		mActivity  = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.no_plan_order_list_fragment, container, false);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		lv_no_order = (ListView) view.findViewById(R.id.lv_no_order);
	
		return view;
	}
	
	/**
	 * Must run after onCreateView, since tv_title and lv_no_order are null before it; the title
	 * reads the next trade date from mActivity.share.
	 */
	public void initView() {
		tv_title.setText(mActivity.share.getNextTradeDate() + " 保持仓位不变的主题：");
		noOrderListAdapter = new NoOrderListAdapter();
		lv_no_order.setAdapter(noOrderListAdapter);
		lv_no_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes sNoOrderData directly, the same list and order the adapter
				// shows.
				Order order = OrderListFragment.sNoOrderData.get(position);
				showDetail(order.getOrdStatus(), order);
			}
		});
	}
	
	private void showDetail(String flag, Order order) {
		// createMotif and stockRelease both run GetCreatePlanInfoTask for the plan, passing true
		// and false; followMotif opens MotifDetailActivity with a minimal Motif (id, name, empty
		// header image URL) and isMyMotif true. Any other status does nothing, and flag must not
		// be null.
		if(flag.equals("createMotif")) {
			new GetCreatePlanInfoTask(mActivity, order.getPlnId(), true).execute();
		}else if(flag.equals("followMotif")) {
			Motif motif = new Motif();
			motif.setPlnId(order.getPlnId());
			motif.setPlnDisplayName(order.getPlnDisplayName());
			motif.setMtfHeaderImageUrl("");
			intent = new Intent(mActivity, MotifDetailActivity.class);
			intent.putExtra("isMyMotif", true);
			intent.putExtra("motif", motif);
			mActivity.startActivity(intent);
		}else if(flag.equals("stockRelease")) {
			new GetCreatePlanInfoTask(mActivity, order.getPlnId(), false).execute();
		}
	}
	
	private class NoOrderListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter keeps no copy; count, items and rows read the static list each time they
			// are asked for.
			return OrderListFragment.sNoOrderData.size();
		}

		@Override
		public Object getItem(int position) {
			return OrderListFragment.sNoOrderData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(mActivity).inflate(
					R.layout.no_plan_order_list_item,null);
			TextView tv_item = (TextView) v.findViewById(R.id.tv_item);
			// Rows are numbered from 1: position 0 shows "1. " followed by the plan's display
			// name.
			tv_item.setText(position + 1 + ". " + OrderListFragment.sNoOrderData.get(position).getPlnDisplayName());
			return v;
		}
		
	}
}
