/*
 * Opens the app's SQLite file through one shared helper and defines two tables, forecast and
 * security. The security table is filled in one transaction from a JSON raw resource. Other DAO
 * classes get the helper from getInstance and call getWritableDatabase on it. That call runs
 * onCreate on first use, or onUpgrade when the stored version is older than DB_VERSION.
 */
package com.velnorel.win9008.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velnorel.win9008.R;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabasesHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "win9008_db.db";// 数据库名称
	private static final int DB_VERSION = 5;// 数据库版本

	/**
	 * Created lazily as a single instance; the Context from the first call is the one kept for
	 * reading raw resources.
	 */
	private static DatabasesHelper databasesHelper;

	private DatabasesHelper(Context context) { // 初始化数据库连接
		super(context, DB_NAME, null, DB_VERSION);
		// Kept so that initData can open the raw resource, since onCreate receives only the
		// database.
		this.context = context;
	}

	private Context context = null;

	public static DatabasesHelper getInstance(Context context) {
		if (databasesHelper == null) {
			databasesHelper = new DatabasesHelper(context);
		}
		return databasesHelper;
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table  if not exists forecast ( _id integer(16) NOT NULL primary key, secName char(32), secSymbol char(10) NOT NULL, quantity char(32), status TINYINT(1) NOT NULL DEFAULT (1) )");
		db.execSQL("create table  if not exists security ( _id integer(16) NOT NULL primary key, name char(32), symbol char(10) NOT NULL, keys char(32), status TINYINT(1) NOT NULL DEFAULT (1) )");

		initData(db);

		Logger.w("DatabasesHelper", "执行初始化数据库....");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only security is dropped. forecast survives because onCreate creates it with "if not
		// exists", so its saved rows carry across upgrades while security is reloaded from the
		// resource.
		db.execSQL("DROP TABLE IF EXISTS security");
		onCreate(db);

	}

	/**
	 * 初始化证券列表.
	 * 
	 * @param db
	 */
	private void initData(SQLiteDatabase db) {
		try {

			// 读取资源文件中的证券列表
			InputStream is = context.getResources().openRawResource(
					R.raw.win9008db);

			String data = Utils.stream2string(is);

			// The resource must hold a top-level object whose "object" array items each carry
			// secId, secName, secSymbol and secKeys; a missing key throws and lands in the catch
			// below.
			JSONArray objectArr = new JSONObject(data).getJSONArray("object");

			db.beginTransaction();

			for (int i = 0; i < objectArr.length(); i++) {
				JSONObject item = objectArr.getJSONObject(i);
				// status is not listed, so each inserted row takes the column default of 1, which
				// is the value the SecurityDB lookups filter on.
				db.execSQL("insert into security(_id, name, symbol, keys) values(?, ?, ?, ?)",
						new Object[] { item.getString("secId"),
								item.getString("secName"),
								item.getString("secSymbol"),
								item.getString("secKeys") });
			}
			db.setTransactionSuccessful();
			db.endTransaction();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
