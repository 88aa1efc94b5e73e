/*
 * Backs a stock search list from the local security table. runQueryOnBackgroundThread turns the
 * typed text into a query whose rows carry _id, name and symbol. newView builds each row and
 * caches its widgets in a ViewHolder tag, and bindView fills the row and wires its add and delete
 * icons. Which icon shows depends on whether the SelectStockActivity already has the symbol. Each
 * tap updates that activity and then calls notifyDataSetChanged, so the visible rows are rebound
 * and the tapped row's icon flips.
 */
package com.velnorel.win9008.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.SelectStockActivity;
import com.velnorel.win9008.dao.DatabasesHelper;
import com.velnorel.win9008.dao.SecurityDB;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.util.Logger;

public class AddSecCursorAdpter extends CursorAdapter {
	private int columnIndex;
	private Activity mContext;
	/**
	 * Last Security looked up by an add or delete tap; each tap overwrites it and also hands it to
	 * the activity.
	 */
	private Security security;
	private SelectStockActivity selectStockActivity;
	public AddSecCursorAdpter(Activity context, Cursor c, int col,
			SelectStockActivity selectStockActivity) {
		super(context, c);
		this.columnIndex = col;
		this.mContext = context;
		this.selectStockActivity = selectStockActivity;
	}

	class ViewHolder {
		 private TextView watchAdded;  
		 private TextView sharesName;  
		 private TextView sharesNumber;  
		 private ImageView addImg;
		 private ImageView delImg;
	};

	@Override
	public void bindView(View convertView, Context context, final Cursor cursor) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final String symbol = cursor.getString(2);
		holder.sharesNumber.setText(symbol);
		if(cursor.getString(1).contains("交通")){
			Logger.d("###", "cursor.getString(1) =" + cursor.getString(1));
		}
		holder.sharesName.setText(cursor.getString(1));

		 // The false flag goes straight to the activity's check. A symbol that is already chosen
		 // shows only the delete icon; any other symbol shows only the add icon.
		 if(selectStockActivity.isSymbalExistsForSelect(symbol,false)){
			 holder.addImg.setVisibility(View.GONE);
			 holder.delImg.setVisibility(View.VISIBLE);
		 }
		 else{
			 holder.addImg.setVisibility(View.VISIBLE);
			 holder.delImg.setVisibility(View.GONE);
		 }
		 
		 holder.addImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Security is fetched by symbol when the icon is tapped, so the listener keeps
				// only the symbol string captured when the row was bound.
				SecurityDB securityDB = new SecurityDB(mContext);
				security = securityDB.getSecBySymbol(symbol);
				selectStockActivity.setSecurity(security);
				selectStockActivity.addWatchList(security);
				notifyDataSetChanged();
			}
		});
		 
		 holder.delImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SecurityDB securityDB = new SecurityDB(mContext);
					security = securityDB.getSecBySymbol(symbol);
					selectStockActivity.setSecurity(security);
					selectStockActivity.delWatchList(security);
					notifyDataSetChanged();
				}
			});
	}

	@Override
	public String convertToString(Cursor cursor) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(cursor.getString(2));
		buffer.append("|");
		buffer.append(cursor.getString(1));
		return buffer.toString();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder holder = new ViewHolder(); 
		View convertView = mInflater.inflate(R.layout.item_query_stock_adapter_two, null);
		holder.sharesName = (TextView) convertView.findViewById(R.id.name);  
        holder.sharesNumber = (TextView) convertView.findViewById(R.id.number);  
        holder.addImg = (ImageView) convertView.findViewById(R.id.add_img); 
        holder.delImg = (ImageView) convertView.findViewById(R.id.del_img); 
        convertView.setTag(holder); 
		return convertView;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		String[] columns = new String[] { "_id", "name", "symbol" };
		SQLiteDatabase db = DatabasesHelper.getInstance(mContext).getWritableDatabase();
		String selection = null;
		Cursor cursor = null;

		if (constraint != null) {
			// the user's input is bound as arguments, not concatenated into the SQL
			selection = " keys like ? or symbol like ?";
			String[] selectionArgs = new String[] { "%" + constraint.toString() + "%",
					constraint.toString() + "%" };
			cursor = db.query("security", columns, selection, selectionArgs, null, null, null);
		}

		return cursor;
	}

}
