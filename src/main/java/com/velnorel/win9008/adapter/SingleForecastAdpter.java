/*
 * Supplies autocomplete suggestions for securities by querying the local "security" table on each
 * typed constraint. Each query returns _id, name and symbol, so cursor index 1 is the name and
 * index 2 is the symbol. Dropdown rows show "symbol - name". When a suggestion is picked,
 * convertToString gives the text put into the input, in the form "symbol|name".
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.velnorel.win9008.dao.DatabasesHelper;

public class SingleForecastAdpter extends CursorAdapter {
	private int columnIndex;
	private Context context;

	public SingleForecastAdpter(Context context, Cursor c, int columnIndex) {
		super(context, c);
		this.columnIndex = columnIndex;
		this.context = context;
	}

	/**
	 * 绑定数据
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView completionTextView = (TextView) view;
		// Index 2 is the symbol and index 1 is the name, following the column order requested in
		// runQueryOnBackgroundThread. For example, symbol 600000 and name X show as "600000 - X".
		completionTextView.setText(cursor.getString(2) + " - "+ cursor.getString(1));
		completionTextView.setTextSize(14);
	}

	@Override
	public String convertToString(Cursor cursor) {
		// Code that reads the chosen text can split it on "|" to get the symbol first and the name
		// second.
		return cursor.getString(2) + "|"+ cursor.getString(1);
	}

	/**
	 * 创建视图
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final TextView view = (TextView) inflater.inflate(
				android.R.layout.simple_dropdown_item_1line, parent,
				false);
		view.setTextColor(0xff666666);
		view.setText(cursor.getString(2) + " - "+ cursor.getString(1));
		return view;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		SQLiteDatabase db = DatabasesHelper.getInstance(context)
				.getWritableDatabase();
		// CursorAdapter needs a column named _id, so it stays first even though rows never display
		// it.
		String[] columns = { "_id", "name", "symbol"};
		Cursor cursor = null;
		if (constraint != null) {
			// The keys column matches the constraint anywhere, and the symbol column matches only
			// as a prefix. For input "60", the arguments are "%60%" and "60%".
			String selection = " keys like ? or symbol like ?";
			String[] selectionArgs = { "%" + constraint.toString() + "%",
					constraint.toString() + "%" };
			cursor = db.query("security", columns, selection, selectionArgs, null, null,
					null);
		} else {
			// With no constraint, the method returns no cursor and so gives no suggestions.
			cursor = null;
		}
		return cursor;
	}
}
