/*
 * Reads and writes the forecast table through the shared helper, mapping rows to PlanDetail
 * objects with quantity, display name and symbol. Each method opens the database, runs one
 * statement and closes it before returning. Update and delete both find rows by secSymbol.
 */
package com.velnorel.win9008.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnorel.win9008.entity.PlanDetail;

import java.util.ArrayList;
import java.util.List;

public class ForecastDB {

	private DatabasesHelper dbHelp;

	public ForecastDB(Context context) {
		this.dbHelp = DatabasesHelper.getInstance(context);
	}

	public List<PlanDetail> getSecList() {
		List<PlanDetail> list = new ArrayList<PlanDetail>();
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		Cursor c = db.rawQuery("select * from forecast", null);
		while (c != null && c.moveToNext()) {
			PlanDetail planDetail = new PlanDetail();
			planDetail.setQuantity(c.getString(c.getColumnIndex("quantity")));
			planDetail.setDisplayName(c.getString(c
					.getColumnIndex("secName")));
			planDetail.setSymbol(c.getString(c.getColumnIndex("secSymbol")));
			list.add(planDetail);
		}
		c.close();
		db.close();
		// An empty table gives null rather than an empty list, so callers have to check for null.
		return list.size() > 0 ? list : null;
	}


	public void updateQuantity(String symbol, String quantity) {
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		// Changes every row with this symbol; if no row matches, the table is left unchanged and
		// no error is raised.
		db.execSQL("update forecast set quantity=? where secSymbol=? ",new Object[] {quantity,symbol  });
		db.close();
	}
	
	public void deleteSecBySymbol(String symbol) {
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		db.execSQL("delete from forecast where secSymbol=?  ",new Object[] {  symbol });
		db.close();
	}

	public void addSec(PlanDetail planDetail) {
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		// _id is the table's primary key, so adding a PlanDetail whose id is already stored makes
		// execSQL throw.
		db.execSQL(
				"insert into forecast (_id,secName,secSymbol,quantity) values(?,?,?,?)",
				new Object[] { planDetail.getId(), planDetail.getDisplayName(),planDetail.getSymbol() , planDetail.getQuantity()});
		db.close();
	}

}
