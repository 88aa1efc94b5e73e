/*
 * Feeds a list view with DecisionEvent rows, each showing the event's content text and its
 * creation time. getView inflates the row layout only when no recycled view is offered, keeps its
 * two TextViews in a ViewHolder stored as the view's tag, and on later calls only rebinds the text
 * for the requested position.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.DecisionEvent;

import java.util.List;

public class DecisionEventAdapter extends BaseAdapter {
	private Context context;
	private List<DecisionEvent> decisionEvents;
	private LayoutInflater mInflater;

	/**
	 * The list is stored as given, not copied, so getCount and getView always read the caller's
	 * current list, which must not be null.
	 */
	public DecisionEventAdapter(Context context,
			List<DecisionEvent> decisionEvents) {
		this.context = context;
		this.decisionEvents = decisionEvents;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return decisionEvents.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder saved in a recycled view's tag saves repeating the findViewById lookups on
		// every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.decision_event_item, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_decision_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_decision_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DecisionEvent decisionEvent = decisionEvents.get(position);

		holder.content.setText(decisionEvent.nwsContent);
		holder.time.setText(decisionEvent.createdOn);
		return convertView;
	}

	class ViewHolder {
		private TextView content;
		private TextView time;
	}
}
