/*
 * Renders a list of strings as listitem_dialog rows and marks one row as selected. The selected
 * index lives in the adapter and starts at 0. Setting it does not redraw the list by itself.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;

import java.util.List;

public class SimpleListDialogAdapter extends BaseArrayListAdapter {

	private int selectedNow = 0;
	
	public SimpleListDialogAdapter(Context context,
			List<String> datas) {
		super(context, datas);
	}

	public SimpleListDialogAdapter(Context context, String... datas){
		super(context, datas);
	}
	
	public void setSelectedNow(int _selectedNow){
		selectedNow = _selectedNow;
	}
	
	public int getSelectedNow(){
		return selectedNow;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		if(v==null){
			v = mInflater.inflate(R.layout.listitem_dialog, null);
		}
		
		ImageView listitemSelectedIcon = (ImageView)v.findViewById(R.id.listitemSelectedIcon);
		
		TextView listitemText = (TextView) v.findViewById(R.id.listitemDialogText);
		listitemText.setText((CharSequence)getItem(position));
		
		// Visibility is set in both branches because a recycled row may still show the icon from
		// an earlier position.
		if(position == selectedNow){
			listitemSelectedIcon.setVisibility(View.VISIBLE);
		}else{
			listitemSelectedIcon.setVisibility(View.GONE);
		}
		
		return v;
	}

}
