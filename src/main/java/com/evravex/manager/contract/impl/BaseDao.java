/*
 * Base for the DAOs: it shares a read-write lock, the context, the helper and the open database,
 * and close closes that database.
 */
package com.evravex.manager.contract.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evravex.manager.db.BaseDatabaseHelper;
import com.evravex.manager.db.dao.DataSource;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BaseDao implements DataSource {

	final ReadWriteLock lock = new ReentrantReadWriteLock();

	final Context context;

	BaseDatabaseHelper dbHelper;

	SQLiteDatabase database = null;

	BaseDao(Context context) {
		this.context = context;
		// database is still null here, so the subclass openDatabase always runs, before the
		// subclass constructor body.
		if (database == null || !database.isOpen()) {
			openDatabase();
		}
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
		if (database != null) {
			database.close();
		}
	}

	protected abstract void openDatabase();
}
