/*
 * Looks up securities in the security table filled by DatabasesHelper and turns rows into Security
 * objects. The single lookups match an exact symbol and return one row or null. The list searches
 * match by prefix or substring and page through results with SQLite's "LIMIT offset, count" form.
 * Every method opens the shared database, reads, then closes the cursor and the database before
 * returning, and each list search returns null rather than an empty list when nothing matches.
 */
package com.velnorel.win9008.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnorel.win9008.entity.Security;

import java.util.ArrayList;
import java.util.List;

public class SecurityDB {

	private DatabasesHelper dbHelp;

	public SecurityDB(Context context) {
		this.dbHelp = DatabasesHelper.getInstance(context);
	}

	/**
	 * 根据证券代码查询证券信息(从本地缓存库).
	 * 
	 * @param symbol
	 * @return
	 */
	public Security getSecBySymbol(String symbol) {
		Security sec = new Security();
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		// status=1 skips rows not flagged active, and "limit 0 , 1" keeps at most the first match.
		// symbol + "" turns a null symbol into the string "null" instead of passing null as the
		// argument.
		Cursor c = db.rawQuery(
				"select * from security where symbol=? and status=1 " //
						+ " limit 0 , 1", //
				new String[] { symbol + "" });
		if (c.moveToFirst()) {
			sec.setId(c.getInt(c.getColumnIndex("_id")));
			sec.setKeys(c.getString(c.getColumnIndex("keys")));
			sec.setName(c.getString(c.getColumnIndex("name")));

			sec.setSymbol(c.getString(c.getColumnIndex("symbol")));
		} else {
			c.close();
			db.close();
			return null;
		}
		c.close();
		db.close();
		return sec;
	}

	/**
	 * 根据证券代码查询证券信息(从本地缓存库).
	 * 
	 * @param symbol
	 * @return
	 */
	public Security getSecBySymbolForSecName(String symbol) {
		// Same query as getSecBySymbol, but the name column goes to setSecName instead of setName,
		// for callers that read the secName property.
		Security sec = new Security();
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		Cursor c = db.rawQuery(
				"select * from security where symbol=? and status=1 " //
						+ " limit 0 , 1", //
				new String[] { symbol + "" });
		if (c.moveToFirst()) {
			sec.setId(c.getInt(c.getColumnIndex("_id")));
			sec.setKeys(c.getString(c.getColumnIndex("keys")));
			sec.setSecName(c.getString(c.getColumnIndex("name")));

			sec.setSymbol(c.getString(c.getColumnIndex("symbol")));
		} else {
			c.close();
			db.close();
			return null;
		}
		c.close();
		db.close();
		return sec;
	}

	/**
	 * 根据证券代码查找.
	 * 
	 * @param symbol
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<Security> getSecListPageBySymbol(String symbol, int pageIndex,
			int pageSize) {
		List<Security> list = new ArrayList<Security>();
		SQLiteDatabase db = dbHelp.getWritableDatabase();

		// pageIndex is used directly as the row offset, not as a page number: pageIndex 20 with
		// pageSize 10 returns rows 21 to 30. The trailing % makes this a prefix match, so "600"
		// finds "600000" and "600036".
		Cursor c = db.rawQuery(
				"select * from security where symbol like ? and status=1 limit "
						+ pageIndex + " , " + pageSize,
				new String[] { symbol + "%" });

		while (c != null && c.moveToNext()) {
			Security sec = new Security();
			sec.setId(c.getInt(c.getColumnIndex("_id")));
			sec.setKeys(c.getString(c.getColumnIndex("keys")));
			sec.setName(c.getString(c.getColumnIndex("name")));
			sec.setSymbol(c.getString(c.getColumnIndex("symbol")));
			list.add(sec);
		}
		c.close();
		db.close();
		return list.size() > 0 ? list : null;
	}

	/**
	 * 根据证券代码, 证券名称或证券简拼等查找.
	 * 
	 * @param symbol
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<Security> getSecListPageBySymbolAndKeys(String symbol,
			int pageIndex, int pageSize) {
		List<Security> list = new ArrayList<Security>();
		SQLiteDatabase db = dbHelp.getWritableDatabase();

		// The limit is carried inside the where clause, because query places the clause after
		// WHERE, giving "WHERE keys like ? or symbol like ? limit 0 , 20". There is no status test
		// here, so rows with status other than 1 can appear.
		String whereClause = " keys like ? or symbol like ? limit "
				+ pageIndex + " , " + pageSize;

		String[] colums = new String[] { "_id", "name", "keys", "symbol" };

		// keys is matched anywhere in the value ("%ab%" finds "xaby"), while symbol is matched
		// only as a prefix.
		Cursor c = db.query("security", colums, whereClause,
				new String[] { "%" + symbol + "%", symbol + "%" }, null, null,
				null);

		while (c != null && c.moveToNext()) {
			Security sec = new Security();
			sec.setId(c.getInt(c.getColumnIndex("_id")));
			sec.setKeys(c.getString(c.getColumnIndex("keys")));
			sec.setName(c.getString(c.getColumnIndex("name")));
			sec.setSymbol(c.getString(c.getColumnIndex("symbol")));
			list.add(sec);
		}
		c.close();
		db.close();
		return list.size() > 0 ? list : null;
	}

	/**
	 * 根据证券代码, 证券名称或证券简拼等查找.
	 * 
	 * @param keys
	 * @return
	 */
	public List<Security> getSecListPageByKeys(String keys, int pageIndex,
			int pageSize) {
		List<Security> list = new ArrayList<Security>();
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		// Prefix match on keys only, with the same offset-and-count paging as
		// getSecListPageBySymbol.
		Cursor c = db.rawQuery(
				"select * from security where keys like ? and status=1 limit "
						+ pageIndex + " , " + pageSize,
				new String[] { keys + "%" });
		while (c != null && c.moveToNext()) {
			Security sec = new Security();
			sec.setId(c.getInt(c.getColumnIndex("_id")));
			sec.setKeys(c.getString(c.getColumnIndex("keys")));
			sec.setName(c.getString(c.getColumnIndex("name")));
			sec.setSymbol(c.getString(c.getColumnIndex("symbol")));
			list.add(sec);
		}
		c.close();
		db.close();
		return list.size() > 0 ? list : null;
	}

}
