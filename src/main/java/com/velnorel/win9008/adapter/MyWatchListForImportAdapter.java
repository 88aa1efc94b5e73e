/*
 * Lists Security items for import, with a toggle on each row. Tapping a row's add button flips
 * that item's status between Security.SELECTED and Security.UNSELECTED and redraws the list, so
 * its icons follow the new status. The selection lives on the Security objects in the caller's
 * list, so the caller reads the choice from that same list.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Security;

import java.util.List;

public class MyWatchListForImportAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<Security> dataSource;
	private Context context;

	

	public MyWatchListForImportAdapter(Context _context,List<Security> _dataSource) {
		
		this.context = _context;
		this.dataSource = _dataSource;
		this.mInflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Removes the item at that position from the caller's list and redraws.
	 */
	private void refresh(final int index) { 
		dataSource.remove(index);
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Captured by the add button listener, so each tap toggles the item at this row's bind
		// position.
		final int index=position;
		
		if (convertView == null) {
			holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.my_watch_list_for_import_item,
			null);
		holder.listNoLabel = (TextView) convertView.findViewById(R.id.listNoLabel);
		holder.secSymbolLabel = (TextView) convertView.findViewById(R.id.secSymbolLabel);
		holder.secNameLabel = (TextView) convertView.findViewById(R.id.secNameLabel);
		holder.addBtn=(LinearLayout) convertView.findViewById(R.id.addBtn);
		holder.addBtnIcon=(ImageView) convertView.findViewById(R.id.addBtnIcon);		
	convertView.setTag(holder);
		} else {
		holder = (ViewHolder) convertView.getTag();
		}
		
		 holder.secNameLabel.setText(dataSource.get(position).getName());
		 holder.secSymbolLabel.setText(dataSource.get(position).getSymbol());
		 holder.listNoLabel.setText(position+1 +"");
		// Only SELECTED gets the red icon; any other status shows gray, and both branches set it
		// because recycled rows keep the old icon.
		if(dataSource.get(position).getStatus()==Security.SELECTED){
			holder.addBtnIcon.setBackgroundResource(R.drawable.ic_select_red);
		}else{
			holder.addBtnIcon.setBackgroundResource(R.drawable.ic_select_gray);
		}
		
		 //点击事件
		 holder.addBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Any status other than SELECTED becomes SELECTED, so the first tap on an item
					// in another state selects it.
					if(dataSource.get(index).getStatus()==Security.SELECTED){
						dataSource.get(index).setStatus(Security.UNSELECTED);
					}else{
						dataSource.get(index).setStatus(Security.SELECTED);
					}
					
					
					// The redraw makes getView run again, so the icon matches the status just
					// changed.
					MyWatchListForImportAdapter.this.notifyDataSetChanged();
				}
					
			});
		 
		 
		
		return convertView;
	}
	static class ViewHolder {
		public TextView listNoLabel;
		public TextView secSymbolLabel;
		public TextView secNameLabel;
		public LinearLayout addBtn;
		public ImageView addBtnIcon;
	}
 
}
