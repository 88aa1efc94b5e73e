/*
 * Supplies autocomplete suggestions for securities from the local "security" table through
 * DatabasesHelper. Each filter pass queries by the typed text; rows show "symbol - name" and a
 * chosen row converts to "symbol|name".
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

public class TradeSecCursorAdpter extends CursorAdapter {

	private int columnIndex;
	private Context context;
	
	public TradeSecCursorAdpter(Context con, Cursor c ,int columnIndex) {
		super(con, c);
		this.columnIndex=columnIndex;
		context=con;
		
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
          ((TextView)view).setText(cursor.getString(2)+" - "+cursor.getString(1));
           ((TextView)view).setTextSize(14);
	}
	
	@Override	
	public String convertToString(Cursor cursor){
		// This string is what goes into the input when a suggestion is picked, e.g. "600000|name".
		return  cursor.getString(2)+"|"+cursor.getString(1);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context); 
	    TextView view=(TextView)inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
	    view.setTextColor(0xFF666666);	 
    	view.setText(cursor.getString(2)+" - "+cursor.getString(1));
	    return view;
	}
	/**
	 * A null constraint returns a null cursor. Otherwise keys matches the text anywhere but symbol
	 * only as a prefix: "60" matches symbol "600000".
	 */
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		DatabasesHelper dbHelper=DatabasesHelper.getInstance(context);
		SQLiteDatabase secDB=dbHelper.getWritableDatabase();	
		Cursor resultCursor=null;
		String[] columns={"_id","name","symbol"};
		if(constraint!=null){			
				String where=" keys like ? or symbol like ?";
				String[] whereArgs={"%"+constraint.toString()+"%", constraint.toString()+"%"};
				resultCursor = secDB.query("security", columns, where, whereArgs, null, null, null );
				
		}
		return resultCursor;
	}
}
