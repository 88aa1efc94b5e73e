/*
 * Shows RunningDay entries as rows of text, with an image visible only on the entry whose index is
 * 1. Rows are recycled through a ViewHolder stored in each row view's tag. setData swaps in a new
 * list and refreshes, but it ignores null or empty lists.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.RunningDay;

import java.util.ArrayList;
import java.util.List;

public class RunningDayAdapter extends BaseAdapter{
	
	 /**
	  * The constructor overwrites this empty list with its argument, so passing null leaves
	  * runningList null.
	  */
	 private List<RunningDay> runningList =new ArrayList<RunningDay>();
     private LayoutInflater mInflater;
     private Context context;
     
     public RunningDayAdapter(List<RunningDay> runningList,Context context) {
		super();
		this.runningList = runningList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Assumes runningList is non-null.
		return runningList.size();
	}
	
	/**
	 * Only a non-empty list replaces the current one. An empty or null list leaves the old rows
	 * visible.
	 */
	public void setData(List<RunningDay> runningList){
		if(runningList!=null && runningList.size()>0){
			this.runningList = runningList;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Object getItem(int position) {
		return runningList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.runningday_list, null);
            holder.runday_text = (TextView) convertView.findViewById(R.id.runday_text);
            holder.runday_image = (ImageView) convertView.findViewById(R.id.runday_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
		RunningDay runningday = runningList.get(position);
		holder.runday_text.setText(runningday.getPlanRunDay());
		// Any index other than 1 hides the image. It is hidden explicitly because a recycled row
		// keeps the visibility left by its previous entry.
		if(runningday.getIndex()==1){
			holder.runday_image.setVisibility(View.VISIBLE);
		}else{
			holder.runday_image.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
        public ImageView runday_image;
        public TextView runday_text;
    }

}
