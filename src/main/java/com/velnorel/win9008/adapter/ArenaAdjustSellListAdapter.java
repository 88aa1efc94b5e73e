/*
 * Fills the sell list of a position adjustment screen from a caller-owned list of PlanDetail
 * items, each row showing its one-based number, symbol, display name, held weight, profit as a
 * percentage and quantity to sell. Tapping a row starts a GetStockHttpUrlToSina task for that
 * item's symbol and display name. Tapping the quantity opens an InputTextDialog whose OK button
 * accepts a quantity no larger than the item's weight. An accepted value is written into this list
 * and into the hosting ArenaAdjustActivity's sellData at the same index, then the list redraws.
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
import android.widget.TextView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.FlippingLoadingDialog;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;
import com.velnorel.win9008.ui.ArenaAdjustActivity;
import com.velnorel.win9008.util.StringUtils;
import com.velnorel.win9008.view.InputTextDialog;

import java.text.NumberFormat;
import java.util.List;

/**
 * 调仓  卖出列表
 *
 */
public class ArenaAdjustSellListAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null;
	protected FlippingLoadingDialog mLoadingDialog;
	private InputTextDialog quantityInputDialog;

	/**
	 * Held by reference, not copied: quantity edits change the caller's list in place, and
	 * getCount reads its live size.
	 */
	private List<PlanDetail> dataSource;
	private Context context;
	
	public ArenaAdjustSellListAdapter(Context _context, List<PlanDetail> _dataSource) {
		this.context = _context;
		this.dataSource = _dataSource;
		mInflater = LayoutInflater.from(this.context);
		mLoadingDialog = new FlippingLoadingDialog(context, context.getString(R.string.request_server_label));
	}

	public int getCount() {
		return dataSource.size();
	}

	public Object getItem(int position) {
		return dataSource.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position; 
		ViewHolder holder; 
		// A fresh row inflates the layout once and caches its child views in a ViewHolder tag. A
		// recycled row reuses that holder, so every label and listener below must be set again for
		// the current position.
		if(convertView == null){
		  holder = new ViewHolder(); 
		  convertView = mInflater.inflate(R.layout.arena_adjust_sell_list_item, null);
		  holder.listNoLabel = (TextView)convertView.findViewById(R.id.listNoLabel);
		  holder.secSymbolLabel = (TextView)convertView.findViewById(R.id.secSymbolLabel); 
		  holder.secNameLabel = (TextView)convertView.findViewById(R.id.secNameLabel);   
		  holder.positionNumber = (TextView)convertView.findViewById(R.id.positionNumber);
		  holder.profit = (TextView)convertView.findViewById(R.id.profit);
		  holder.secQuantityTxt = (TextView)convertView.findViewById(R.id.secQuantityTxt);
		  convertView.setTag(holder);     
		} else {
			holder = (ViewHolder) convertView.getTag();
		}   
		// rebound on every call so a recycled row opens its current item
		convertView.setOnClickListener(new View.OnClickListener(){  
			@Override
			public void onClick(View arg0) {
				// A stale position past the end of the list is ignored rather than read.
				if(position < dataSource.size()){
					String symbol = dataSource.get(position).getSymbol();
					String name = dataSource.get(position).getDisplayName();
					new GetStockHttpUrlToSina(symbol, name ,context,false).execute();
				}
			}
		});  
		
		// Raising the minimum fraction digits to 2 also raises the maximum to 2. In an English
		// locale, 0.1234 formats as "12.34%" and -0.05 as "-5.00%".
		NumberFormat nf1 = NumberFormat.getPercentInstance();   
		nf1.setMinimumFractionDigits(2);
		
		holder.secNameLabel.setText(dataSource.get(position).getDisplayName());
		holder.secSymbolLabel.setText(dataSource.get(position).getSymbol());
		holder.listNoLabel.setText((position+1)+"");
		holder.positionNumber.setText(dataSource.get(position).getWeight());
		// The profit string goes through StringUtils.getStringToFloat before percent formatting.
		holder.profit.setText(nf1.format(StringUtils.getStringToFloat(dataSource.get(position).getProfit())));
		
		holder.secQuantityTxt.setText(dataSource.get(position).getQuantity()+"");
		holder.secQuantityTxt.setOnClickListener(new View.OnClickListener(){
			@Override    
			public void onClick(View v) {
				// A new dialog is built on each tap, limited to 7 characters on a numeric
				// keyboard.
				quantityInputDialog = new InputTextDialog(context);
				quantityInputDialog.setInputLength(7);
				quantityInputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
				quantityInputDialog.setTitle(context.getString(R.string.change_sec_quantity_label));
				quantityInputDialog.setHint(context.getString(R.string.sec_quantity_input_hint));
				
				try {
					// Prefills only a quantity that parses above zero; an empty string or "0"
					// leaves the field blank. A null or non-numeric quantity makes parsing throw,
					// which is caught and prefills "0".
					if(!"".equals(dataSource.get(index).getQuantity()) && Float.parseFloat(dataSource.get(index).getQuantity())>0){
						quantityInputDialog.setText(dataSource.get(index).getQuantity()+"");
					}
				} catch (Exception e) {
					quantityInputDialog.setText("0");
				}
				quantityInputDialog.setButton(context.getString(R.string.cancel_label),new android.content.DialogInterface.OnClickListener(){
							@Override 
							public void onClick(DialogInterface arg0, int arg1) {
								quantityInputDialog.dismiss();
							}
						}, context.getString(R.string.ok_label),new android.content.DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0,int arg1) {
								// Compares the entered count with the item's weight as floats.
								// With weight "500", entering "800" shows a toast naming 500 as
								// the most that can be sold and returns without dismissing, so the
								// dialog stays open for a corrected value. Entering "300" is
								// stored.
								if(quantityInputDialog.getText()!= null && !quantityInputDialog.getText().equals("")){
									float cost = Float.parseFloat(quantityInputDialog.getText());
									float weight = Float.parseFloat(dataSource.get(index).getWeight());
									if(cost > weight){
										Toast.makeText(context, "最多可以卖出"+dataSource.get(index).getWeight()+"股", Toast.LENGTH_SHORT).show();
										return ;
									}
									
									dataSource.get(index).setQuantity(quantityInputDialog.getText());   
									((ArenaAdjustActivity)context).sellData.get(index).setQuantity(quantityInputDialog.getText());
								} else {
									dataSource.get(index).setQuantity("0");   
									((ArenaAdjustActivity)context).sellData.get(index).setQuantity("0");
								}
								// Redraw and dismissal happen only on the accepted paths, after
								// both lists are updated.
								notifyDataSetChanged();
								quantityInputDialog.dismiss();
							}
						});
						quantityInputDialog.show();
						// Created inside the click, on the UI thread, so the focus request runs
						// there 100 ms after show returns rather than immediately.
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
								public void run() {
									quantityInputDialog.requestFocus();
								}
						}, 100);
			}
		});
		
		return convertView;  
	}

	static class ViewHolder {
		public TextView listNoLabel;
		public TextView secSymbolLabel;
		public TextView secNameLabel;
		public TextView positionNumber;
		public TextView profit;
		public TextView secQuantityTxt;
	}
}
