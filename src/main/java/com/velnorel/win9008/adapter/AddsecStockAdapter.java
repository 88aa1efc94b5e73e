/*
 * Lists chosen securities, showing each one's price, name, symbol, 1-based position and held
 * quantity. The delete icon removes an entry in place. Tapping the quantity opens a numeric input
 * dialog that writes the new value back into the entry. Tapping elsewhere on the row opens
 * StockDetailsActivity for that symbol. Every edit changes the shared list and then calls
 * notifyDataSetChanged, so the rows are rebound from the updated data. A type of "competition"
 * hides the quantity column.
 */
package com.velnorel.win9008.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.view.InputTextDialog;

import java.util.ArrayList;
import java.util.List;

public class AddsecStockAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * The constructor and setData keep the caller's list object itself, so removals and quantity
	 * edits made here change the caller's list too.
	 */
	private List<Security> secList = new ArrayList<Security>();
	private String type;
	private InputTextDialog quantityInputDialog;
	public AddsecStockAdapter(Context context, List<Security> secList,String type) {
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
		this.secList = secList;
		this.type = type;
	}

	@Override
	public int getCount() {

		return secList.size();
	}

	@Override
	public Object getItem(int position) {

		return secList.get(position);
	}

	/**
	 * A null or empty list is ignored and the current data stays, so the list cannot be cleared
	 * through this method.
	 */
	public void setData(List<Security> secList) {
		if (secList == null || secList.size() <= 0)
			return;
		this.secList = secList;
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The position is captured here for the click listeners, which run after binding. A delete
		// shifts later items before the rows are rebound.
		final int index = position;
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.add_sec_list_item, null);
			holder.currPrice = (TextView) convertView
					.findViewById(R.id.currPrice);
			holder.secNameLabel = (TextView) convertView
					.findViewById(R.id.secNameLabel);
			holder.stockNum = (TextView) convertView
					.findViewById(R.id.stockNum);
			holder.delBtn = (ImageView) convertView.findViewById(R.id.delBtn);
			holder.secSymbolLabel = (TextView) convertView
					.findViewById(R.id.secSymbolLabel);
			holder.listNoLabel = (TextView) convertView
					.findViewById(R.id.listNoLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(type!=null && "competition".equals(type)){
			holder.stockNum.setVisibility(View.GONE);
		}else{
			holder.stockNum.setVisibility(View.VISIBLE);
		}
		
		
		// Price is rounded to two decimals, so 12.3456 shows as "12.35". The name falls back to
		// getName when secName is empty.
		holder.currPrice.setText(String.format("%.2f", secList.get(position)
				.getCurrPrice()));
		holder.secNameLabel.setText(
				TextUtils.isEmpty(secList.get(position).getSecName()) ? secList.get(position).getName() : secList.get(position).getSecName());
		holder.listNoLabel.setText(position + 1 + "");
		
		// Quantity is kept as a string and must parse as a number. Values of zero or below, such
		// as "-3", display as "0".
		if (Float.parseFloat(secList.get(position).getQuantity()) > 0)
			holder.stockNum.setText(secList.get(position).getQuantity());
		else
			holder.stockNum.setText("0");
		holder.secSymbolLabel.setText("(" + secList.get(position).getSymbol()
				+ ")");
		// After the removal, the rebind renumbers the rows, so the item that was at index 3 then
		// shows as number 3.
		holder.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secList.remove(index);
				AddsecStockAdapter.this.notifyDataSetChanged();
			}
		});
		holder.stockNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap. It takes up to eight digits and is prefilled
				// only when the current quantity is above zero.
				quantityInputDialog = new InputTextDialog(context);
				quantityInputDialog.setInputLength(8);
				quantityInputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
				quantityInputDialog.setTitle(context.getString(R.string.change_sec_quantity_label));
				quantityInputDialog.setHint(context.getString(R.string.sec_quantity_input_hint));
				if (Float.parseFloat(secList.get(index).getQuantity()) > 0)
					quantityInputDialog.setText(secList.get(index).getQuantity());
				quantityInputDialog.setButton(context.getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						quantityInputDialog.dismiss();
					}
				},context.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						quantityInputDialog.dismiss();
						// On OK an empty entry is stored as "0", so the quantity string always
						// stays parseable for the check in getView.
						if (quantityInputDialog.getText() != null && !quantityInputDialog.getText().equals("")) {
							secList.get(index).setQuantity(quantityInputDialog.getText());
						} else {
							secList.get(index).setQuantity("0");
						}
						AddsecStockAdapter.this.notifyDataSetChanged();
					}
				});
				
				quantityInputDialog.show();

				// Focus is requested 100 ms after show() rather than at once, on a Handler made on
				// the current thread.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						quantityInputDialog.requestFocus();
					}
				}, 100);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Security security = new Security();
				security.setSymbol(secList.get(position).getSymbol());
				// The name falls back to secName when name is empty or is the literal string
				// "null". Only symbol and name are copied into the Security sent under the extra
				// key "symbol".
				security.setName(TextUtils.isEmpty(secList.get(position)
						.getName())
						|| "null".equals(secList.get(position).getName()) ? secList
						.get(position).getSecName() : secList.get(position)
						.getName());
				Intent intent = new Intent();
				intent.setClass(context, StockDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("symbol", security);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		public TextView secNameLabel;
		public TextView secSymbolLabel;
		public TextView stockNum;
		public TextView currPrice;
		public ImageView delBtn;
		public TextView listNoLabel;
	}
}
