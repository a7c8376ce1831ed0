package com.obnomex.mobile.alchemy.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base class of the SQLite Data Access Objects. Each one reaches its database through its own
 * helper, which creates or upgrades it on first use.
 */
public abstract class DaoSupport implements Dao {

	private SQLiteOpenHelper helper;

	/**
	 * The helper already holds a context, so the given one is not kept.
	 */
	public DaoSupport(Context context, SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/**
	 * The database is writable and stays open: the helper hands back the same instance on every
	 * call, and no DAO closes it.
	 */
	protected SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}
}
