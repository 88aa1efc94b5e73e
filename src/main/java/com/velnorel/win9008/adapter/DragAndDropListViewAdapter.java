/*
 * Backs an editable watch list in which each row shows a security's name, its bracketed symbol, a
 * check box, a pin-to-top icon and a drag handle. The isShow value on each Security records the
 * check state, with 1 for checked and 2 for unchecked. remove() deletes every entry marked 1, and
 * the pin icon moves its security to index 0. Both act on the list object passed in, which the
 * caller shares, and then request a redraw.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.Security;

import java.util.ArrayList;
import java.util.List;

/**
 * 使自选股拖拽的Adapter
 * 
 */
public class DragAndDropListViewAdapter extends BaseAdapter {

	/**
	 * getCount and getView read this without a null check, so a non-null list is expected from the
	 * constructor.
	 */
	private List<Security> security = new ArrayList<Security>();

	private LayoutInflater mInflater = null;

	private Context context;

	public DragAndDropListViewAdapter(Context context,
			List<Security> security) {
		this.context = context;
		this.security = security;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return security.size();
	}

	@Override
	public Object getItem(int position) {
		return security.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 得到自选股的list
	 * @param security
	 */
	public void setData(List<Security> security) {
		// A null or empty list is ignored and the current rows remain.
		if(security!=null&&security.size()>0){
		this.security = security;
		notifyDataSetChanged();
		}
	}
	
	/**
	 * 得到删除后的Data
	 */
	public void remove(){
		// After removing index i the later elements shift down by one, so i-- makes the loop look
		// at the same index again. For isShow values [1, 1, 2], both leading entries go and one
		// remains. A redraw is requested after each removal.
		for (int i = 0; i < security.size(); i++) {
			if(security.get(i).getIsShow()==1){
				security.remove(i);
				i--;
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflate the layout Get child view references and add them to
			// Tag.
			convertView = mInflater.inflate(R.layout.watch_operation_list,
					null);
			holder.check = (CheckBox) convertView
					.findViewById(R.id.check);

			holder.placed_top = (ImageView) convertView
					.findViewById(R.id.placed_top);
			holder.drag_handle = (ImageView) convertView
					.findViewById(R.id.drag_handle);

			holder.secNameLabel = (TextView) convertView
					.findViewById(R.id.secNameLabel);
			holder.secSymbolLabel = (TextView) convertView
					.findViewById(R.id.secSymbolLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the check box and pin listeners below act on this row's security
		// even after the view is recycled.
		final Security mSecurity = security.get(position);
		holder.secNameLabel.setText(mSecurity.getName());
		holder.secSymbolLabel.setText("(" + mSecurity.getSymbol() + ")");
		
		// Replaced before setChecked below, so if the recycled box's state differs, setChecked
		// fires this listener for the current security. It then writes 1 or 2 back and requests
		// another redraw.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							mSecurity.setIsShow(1);
						}else{
							mSecurity.setIsShow(2);
						}
						notifyDataSetChanged();
					}
		});
		//置顶
		holder.placed_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// remove(Object) takes out the first equal element and add(0, …) reinserts it at
				// the top; the toast text reports success.
				Security sec = mSecurity;
				security.remove(sec);
				security.add(0,sec);
				notifyDataSetChanged();
				Toast.makeText(context, "置顶成功", Toast.LENGTH_LONG).show();
			}
		});
		// Only isShow 1 counts as checked; any other value leaves the box unchecked.
		if (mSecurity.getIsShow() == 1) {
			holder.check.setChecked(true);
		} else {
			holder.check.setChecked(false);
		}
		return convertView;
	}

	/**
	 * Fields are public and assigned once per inflated row; drag_handle is looked up but given no
	 * listener here.
	 */
	class ViewHolder {
		public CheckBox check;
		public ImageView drag_handle;
		public ImageView placed_top;
		public TextView secNameLabel;
		public TextView secSymbolLabel;
	}

}
