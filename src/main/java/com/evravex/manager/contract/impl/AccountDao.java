/*
 * Stores remembered account names in table c_u_a, where the name column cn is encrypted by DesUtil
 * and cs marks the selected account with "1". Every method first calls openDatabase, which opens a
 * writable database through AppDatabaseHelper on demand. insert adds an unseen name, or re-marks
 * the selection through remove for a known one. findLatest returns the selected row, and findAll
 * decrypts every row.
 */
package com.evravex.manager.contract.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evravex.manager.db.AppDatabaseHelper;
import com.evravex.manager.account.UserAccount;
import com.evravex.manager.db.dao.RecordDataSource;
import com.evravex.common.util.DesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describle 用户账号存储
 * 
 */
public class AccountDao extends BaseDao implements RecordDataSource {
	public AccountDao(Context context) {
		super(context);
	}

	/**
	 * Reopens only when there is no open handle. An exception is printed and database keeps its
	 * old value.
	 */
	@Override
	public void openDatabase() {
		if (database == null || !database.isOpen()) {
			if (dbHelper == null) {
				dbHelper = new AppDatabaseHelper(this.context);
			}
			try {
				database = dbHelper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void open() {
		openDatabase();
	}

	@Override
	public void insert(UserAccount userAccount) {
		// Names are compared with equals after findAll decrypts them, so matching is
		// case-sensitive.
		boolean exists = false;
		lock.writeLock().lock();
		openDatabase();
		List<UserAccount> userAccountList = findAll();
		for (int i = 0; i < userAccountList.size(); i++) {
			if (userAccount.getName().equals(userAccountList.get(i).getName())) {
				exists = true;
				break;
			} else {
				exists = false;
			}
		}
		// A known name adds no row; instead remove makes it the selected one.
		if (exists) {
			remove(userAccount);
		} else {
			ContentValues values = new ContentValues();
			values.put("cn",
					DesUtil.encrypt("ACCOUNT_KEY_PLACEHOLDER", userAccount.getName()));
			// The row's cs is taken from the account as given, so the caller decides whether it
			// starts selected.
			values.put("cs", userAccount.getSelect());
			database.insert("c_u_a", null,
					values);
		}
		lock.writeLock().unlock();
	}

	@Override
	public long findIdByName(String name) {
		lock.writeLock().lock();
		openDatabase();
		long ret = database.delete("c_u_a", "cn = ?",
				new String[] { DesUtil.encrypt("ACCOUNT_KEY_PLACEHOLDER", name) });
		lock.writeLock().unlock();
		return ret;
	}

	/**
	 * Rewrites every row, setting cs to "1" for the matching name and "0" for the rest. insert
	 * calls it while holding the write lock, and it takes no lock itself.
	 */
	@Override
	public void remove(UserAccount userAccount) {
		openDatabase();
		ContentValues values = new ContentValues();
		List<UserAccount> userAccountList = findAll();
		for (int i = 0; i < userAccountList.size(); i++) {
			UserAccount temp = userAccountList.get(i);
			values.put("cn",
					DesUtil.encrypt("ACCOUNT_KEY_PLACEHOLDER", temp.getName()));
			values.put("cs", "1");
			if (temp.getName().equals(userAccount.getName())) {
				values.put("cs", String.valueOf(1));
			} else {
				values.put("cs", String.valueOf(0));
			}

			database.update("c_u_a", values, "cn = ?",
					new String[] { DesUtil.encrypt("ACCOUNT_KEY_PLACEHOLDER", temp.getName()) });
		}
	}

	@Override
	public UserAccount findLatest() {
		UserAccount temp = null;
		openDatabase();
		// Only the first selected row is used; if there is none, the result is null.
		String sql = "select * from c_u_a where cs = '1'";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String str = DesUtil.decrypt("ACCOUNT_KEY_PLACEHOLDER", cursor.getString(cursor
					.getColumnIndex("cn")));
			temp = new UserAccount(str, cursor.getString(cursor
					.getColumnIndex("cs")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return temp;
	}

	@Override
	public List<UserAccount> findAll() {
		openDatabase();
		List<UserAccount> userAccountList = new ArrayList<UserAccount>();
		// If opening failed, an empty list is returned without querying.
		if (database != null) {
			Cursor cursor = database.query(
					"c_u_a", null, null, null,
					null, null, null);
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					String str = DesUtil
							.decrypt("ACCOUNT_KEY_PLACEHOLDER", cursor.getString(cursor
									.getColumnIndex("cn")));
					userAccountList.add(new UserAccount(str, cursor
							.getString(cursor
									.getColumnIndex("cs"))));
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return userAccountList;
	}
}
