/*
 * An ArrayAdapter that shows PortfoList search results as rows of funder name and plan display
 * name. It keeps its own reference to the list given to the constructor, and getCount, getItem and
 * getView all read that reference. Row views are recycled through a HolderView kept in the view's
 * tag.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.PortfoList;

import java.util.List;

public class SearchPortfolioAdpter extends ArrayAdapter<PortfoList>{
	
	private Context mContext;
	private List<PortfoList> results;
	
	/**
	 * The resource id goes only to ArrayAdapter; getView ignores it and inflates
	 * adapter_search_port instead.
	 */
	public SearchPortfolioAdpter(Context context, int resource,List<PortfoList> results) {
		super(context, resource, results);
		
		this.mContext = context;
		this.results = results;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_port, null);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.portName = (TextView) convertView.findViewById(R.id.tv_portname);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// The guard skips binding for an empty list, in which case the row keeps whatever text it
		// had.
		if(results != null && results.size() >0){
			PortfoList portlist = results.get(position);
			holder.userName.setText(portlist.getFunder());
			holder.portName.setText(portlist.getPlnDisplayName());
		
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Assumes results is non-null.
		return results.size();
	}

	@Override
	public PortfoList getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift when the list changes.
		return position;
	}
	

	class HolderView{
		public TextView userName;
		public TextView portName;
	}

}
