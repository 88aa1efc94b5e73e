/*
 * Shows the securities of a forecast plan as numbered rows and lets the user delete a row or edit
 * its quantity in place. Each change goes to ForecastDB, keyed by the security symbol, and to the
 * in-memory PlanDetail list. notifyDataSetChanged then redraws the rows. Quantities are kept as
 * strings, and a value of zero or less counts as unset and shows as placeholder text.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.dao.ForecastDB;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.view.InputTextDialog;

import java.util.List;

public class ForecastListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context context;

	private List<PlanDetail> dataSource;
	/**
	 * Shared by all rows: each tap on a quantity builds a new dialog into this field, and that
	 * dialog's button listeners read the field back.
	 */
	private InputTextDialog quantityInputDialog;
	private ForecastDB forecastDB;

	public ForecastListAdapter(Context _context, List<PlanDetail> _dataSource) {
		this.context = _context;
		this.dataSource = _dataSource;
		mInflater = LayoutInflater.from(context);
		forecastDB = new ForecastDB(context);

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.forecast_add_sec_list_item,
					null);
			holder.listNoLabel = (TextView) convertView
					.findViewById(R.id.listNoLabel);
			holder.secNameLabel = (TextView) convertView
					.findViewById(R.id.secNameLabel);
			holder.secSymbolLabel = (TextView) convertView
					.findViewById(R.id.secSymbolLabel);
			holder.delBtn = (LinearLayout) convertView
					.findViewById(R.id.delBtn);
			holder.secQuantityTxt = (TextView) convertView
					.findViewById(R.id.secQuantityTxt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.secNameLabel.setText(dataSource.get(position).getDisplayName());
		holder.secSymbolLabel.setText(dataSource.get(position).getSymbol());
		// Row numbers are 1-based, so position 0 shows "1".
		holder.listNoLabel.setText(position + 1 + "");
		// The quantity string must parse as a float; Float.parseFloat throws NumberFormatException
		// on anything else.
		if (Float.parseFloat(dataSource.get(position).getQuantity()) > 0) {
			holder.secQuantityTxt.setText(dataSource.get(position).getQuantity());
		} else {
			holder.secQuantityTxt.setText("可不填");
		}

		holder.delBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A failed database delete is only logged; the row is still removed from the list
				// below.
				try {
					forecastDB.deleteSecBySymbol(dataSource.get(position)
							.getSymbol());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Removing by position shifts every later item up by one; notifyDataSetChanged
				// rebinds the rows so their new listeners capture the new positions.
				dataSource.remove(position);
				notifyDataSetChanged();
			}
		});

		holder.secQuantityTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				quantityInputDialog = new InputTextDialog(context);
				// Input is limited to seven digits.
				quantityInputDialog.setInputLength(7);
				quantityInputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
				quantityInputDialog.setTitle(context
						.getString(R.string.change_sec_quantity_label));
				quantityInputDialog.setHint(context
						.getString(R.string.sec_quantity_input_hint));
				// Only a positive quantity is pre-filled, so an unset one opens with an empty
				// field showing the hint.
				if(Float.parseFloat(dataSource.get(position).getQuantity())>0){
					quantityInputDialog.setText(dataSource.get(position).getQuantity());
				}
				quantityInputDialog.setButton(context.getString(R.string.cancel_label), 
						new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								quantityInputDialog.dismiss();
							}
							
						}, context.getString(R.string.ok_label), new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								quantityInputDialog.dismiss();
								// An empty entry is stored as "0", which the row then shows as
								// unset.
								if(quantityInputDialog.getText()!=null && !quantityInputDialog.getText().equals("")){
									dataSource.get(position).setQuantity(quantityInputDialog.getText());
								}else{
									dataSource.get(position).setQuantity("0");
								}
								try {
									forecastDB.updateQuantity(dataSource.get(position)
											.getSymbol(), dataSource.get(position).getQuantity());
								} catch (Exception e) {
									e.printStackTrace();
								}
								notifyDataSetChanged();
								
							}
							
						});
				quantityInputDialog.show();
				
				// Focus is requested 100 ms after show through a Handler on the thread that ran
				// the click, giving the dialog time to appear before its input takes focus.
				Handler mHandler = new Handler(); 
				mHandler.postDelayed(new Runnable() { 
			         public void run() { 
			        	 quantityInputDialog.requestFocus(); 
			         } 
			     } , 100);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView listNoLabel;
		public TextView secNameLabel;
		public TextView secSymbolLabel;
		public LinearLayout delBtn;
		public TextView secQuantityTxt;
	}
}
