/*
 * Fills the buy list of a position adjustment screen from a caller-owned list of PlanDetail items,
 * one inflated row per item showing its one-based number, symbol, display name, price and
 * quantity. Tapping a row starts a GetStockHttpUrlToSina task for that item's symbol and display
 * name. Tapping the quantity opens an InputTextDialog whose OK button writes the new quantity into
 * this list and into the hosting ArenaAdjustActivity's buyData at the same index, then redraws.
 * The delete button removes the item from this list and redraws.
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
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;
import com.velnorel.win9008.ui.ArenaAdjustActivity;
import com.velnorel.win9008.view.InputTextDialog;

import java.text.NumberFormat;
import java.util.List;

/**
 * 调仓    买入列表 
 *
 */
public class ArenaAdjustBuyListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * Replaced on every quantity tap; the dialog's button listeners and the delayed focus call
	 * read this field rather than a local, so they act on whichever dialog was opened last.
	 */
	private InputTextDialog quantityInputDialog;
	
	/**
	 * Held by reference, not copied: deletes and quantity edits change the caller's list in place,
	 * and getCount reads its live size.
	 */
	private List<PlanDetail> dataSource;
	private Context context;
	
	public ArenaAdjustBuyListAdapter(Context _context, List<PlanDetail> _dataSource) {
		this.context = _context;
		this.dataSource = _dataSource;
		
		mInflater = LayoutInflater.from(this.context);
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
	
	
	/**
	 * Every later item moves up one position before the redraw. With three rows, deleting index 1
	 * makes the old third row show number 2 and bind to index 1.
	 */
	private void refresh(int index) {
		dataSource.remove(index);  
		
        this.notifyDataSetChanged();
	}
	
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		 final int index = position;  
		 ViewHolder holder; 
		 // A fresh row inflates the layout once and caches its child views in a ViewHolder tag. A
		 // recycled row reuses that holder, so every label and listener below must be set again
		 // for the current position.
		 if(convertView == null){
		  holder = new ViewHolder(); 
		  convertView = mInflater.inflate(R.layout.arena_adjust_buy_list_item, null);
		  holder.listNoLabel = (TextView)convertView.findViewById(R.id.listNoLabel);  
		  holder.secSymbolLabel = (TextView)convertView.findViewById(R.id.secSymbolLabel);  
		  holder.secNameLabel = (TextView)convertView.findViewById(R.id.secNameLabel);  
		  holder.currPriceLabel = (TextView)convertView.findViewById(R.id.currPriceLabel);
		  holder.secQuantityTxt = (TextView)convertView.findViewById(R.id.secQuantityTxt);  
		  holder.delBtn = (LinearLayout) convertView.findViewById(R.id.delBtn);
		  convertView.setTag(holder);
		} else {
		  holder = (ViewHolder) convertView.getTag();
		}
		// rebound on every call so a recycled row opens its current item
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The list can shrink after this listener was bound, so a stale position past the
				// end is ignored rather than read.
				if(position < dataSource.size()){
					String symbol = dataSource.get(position).getSymbol() ;
					String name = dataSource.get(position).getDisplayName() ;
					new GetStockHttpUrlToSina(symbol, name ,context,false).execute() ;
				}
			}
		});
	
		NumberFormat nf= NumberFormat.getPercentInstance();   
		nf.setMinimumFractionDigits(2);   
		
		holder.secNameLabel.setText(dataSource.get(position).getDisplayName());
		holder.secSymbolLabel.setText(dataSource.get(position).getSymbol());
		// Numbers are one-based: position 0 shows "1".
		holder.listNoLabel.setText((position + 1)+"");
		holder.currPriceLabel.setText(dataSource.get(position).getPrice());
		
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
				
				// Prefills only a quantity that parses above zero; an empty string or "0" leaves
				// the field blank. A null or non-numeric quantity makes parsing throw, which is
				// caught and prefills "0".
				try {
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
								quantityInputDialog.dismiss();
								// Empty input is stored as "0"; otherwise the raw text is stored.
								// The cast requires the context to be an ArenaAdjustActivity whose
								// buyData lines up index for index with this list.
								if(quantityInputDialog.getText()!= null && !quantityInputDialog.getText().equals("")){
									dataSource.get(index).setQuantity(quantityInputDialog.getText());  
									((ArenaAdjustActivity)context).buyData.get(index).setQuantity(quantityInputDialog.getText());
								} else {
									dataSource.get(index).setQuantity("0");  
									((ArenaAdjustActivity)context).buyData.get(index).setQuantity("0");
								}
								// Redraws so the row shows the stored quantity.
								notifyDataSetChanged();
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
		
		holder.delBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Uses the index captured when this row was last bound; each redraw after a delete
				// rebinds rows, so the index follows the item's new position.
				refresh(index);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {  
		public TextView listNoLabel;  
		public TextView secSymbolLabel;
		public TextView secNameLabel;
		public TextView currPriceLabel;
		public TextView secQuantityTxt;  
		public LinearLayout delBtn;
	}
}
