/*
 * Reads car brands and categories from the database opened through CarDbHelper and writes
 * downloaded categories back. Reads hold BaseDao's read lock and the save holds its write lock, so
 * a save cannot interleave with queries on the same instance. Query failures are reported through
 * PageAnalytics.recordEvent and give an empty or partial list instead of throwing.
 */
package com.evravex.manager.contract.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.manager.db.CarDbHelper;
import com.evravex.manager.db.dao.CarDataSource;
import com.evravex.manager.response.car.CMYCarBrand;
import com.evravex.manager.response.car.CMYCarCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * @describle 数据库业务实现
 * 
 */
public class CarDao extends BaseDao implements CarDataSource {

	public CarDao(Context context) {
		super(context);
		// Repeats the open in case the attempt made during the base constructor failed.
		if (database == null || !database.isOpen()) {
			openDatabase();
		}
	}

	@Override
	public void open() {

	}

	@Override
	public void openDatabase() {
		if (database == null || !database.isOpen()) {
			if (dbHelper == null) {
				dbHelper = new CarDbHelper(this.context);
			}
			try {
				database = dbHelper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<CMYCarBrand> queryBrands() {
		try {
			lock.readLock().lock();
			openDatabase();

			// The column order fixes the indexes read below: id, name, first_word and img_url map
			// to the CMYCarBrand arguments in that order.
			String[] columns = { "id", "name", "first_word", "img_url" };
			Cursor cursor = database.query("cmy4_brand_logo_info",
					columns, null, null, null, null, null);
			List<CMYCarBrand> dataLists = new ArrayList<CMYCarBrand>();
			while (cursor.moveToNext()) {
				dataLists.add(new CMYCarBrand(cursor.getString(0), cursor
						.getString(1), cursor.getString(2), cursor.getString(3)));
			}
			if (cursor != null) {
				cursor.close();
			}
			return dataLists;
		} catch (Exception e) {
			// The exception message is recorded and an empty list is returned; the finally block
			// releases the read lock on both paths.
			PageAnalytics.recordEvent(e == null ? "getCarBrands" : e
					.getMessage());
			return new ArrayList<CMYCarBrand>();
		} finally {
			lock.readLock().unlock();
		}
	}

	@Override
	public List<CMYCarCategory> queryCategories(String id, String level) {
		lock.readLock().lock();
		List<CMYCarCategory> carCategory = new ArrayList<CMYCarCategory>();
		try {
			openDatabase();

			String[] columns = { "id", "pid", "name", "level", "brand",
					"content", "year", "company", "market_name" };
			// The ORDER BY is appended to the WHERE text because orderBy is passed as null, so the
			// query ends with where pid=? and level=? order by company.
			String selection = "pid=? and level=? order by company";
			String[] selectionArgs = { String.valueOf(id), level };

			Cursor cursor = database.query("cmy4_car_category",
					columns, selection, selectionArgs, null, null, null);

			while (cursor.moveToNext()) {
				carCategory.add(new CMYCarCategory(cursor.getString(0), cursor
						.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor
								.getString(5), cursor.getString(6), cursor
								.getString(7), cursor.getString(8)));
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			// Rows read before a failure stay in carCategory and are returned.
			PageAnalytics
					.recordEvent(e == null ? "getCarCategorys(String id, String level)"
							: e.getMessage());
		}
		lock.readLock().unlock();
		return carCategory;
	}

	@Override
	public void saveCarCategories(List<CMYCarCategory> categories) {
		lock.writeLock().lock();
		try {
			openDatabase();
			for (CMYCarCategory category : categories) {
				ContentValues values = new ContentValues();
				values.put("id", category.CarID);
				values.put("pid", category.Pid);
				values.put("level", category.Level);
				values.put("name", category.Name);
				values.put("year", category.Year);
				values.put("content", category.Series);
				values.put("brand", category.Brand);
				values.put("company", category.Company);
				values.put("market_name", category.MarketName);
				// Deleting by id before inserting replaces any existing row, so saving the same
				// category twice keeps one copy.
				database.delete("cmy4_car_category", "id=?", new String[] { category.CarID });
				database.insert("cmy4_car_category", null, values);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}
}
