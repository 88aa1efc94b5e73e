/*
 * Holds the shared database helper; its only query method, getSecList, returns null without
 * reading any table.
 */
package com.velnorel.win9008.dao;

import android.content.Context;

import com.velnorel.win9008.entity.Security;

import java.util.List;

/**
 * 自选证券数据库操作类.
 * 
 */
public class MyWatchDB {

	private DatabasesHelper dbHelp;

	public MyWatchDB(Context context) {
		this.dbHelp = DatabasesHelper.getInstance(context);
	}

	public List<Security> getSecList() {
		return null;
	}

}
