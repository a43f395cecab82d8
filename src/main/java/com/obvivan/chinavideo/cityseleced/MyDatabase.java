/*
 * Wraps a SQLite file with a province table and a city table, each city keyed to its province's
 * generated row id. onCreate fills the tables once, when the database is first opened. Queries
 * copy their results into an in-memory cursor and close the helper, so callers never hold the
 * database open.
 */
package com.obvivan.chinavideo.cityseleced;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/** Provinces and their cities, built on first use from assets/city.txt (a line: province then its cities, by spaces). */
public class MyDatabase extends SQLiteOpenHelper {

	private Context context;

	public MyDatabase(Context context) {
		super(context, "city.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE province (id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY, province_id INTEGER, name TEXT)");
		SQLiteStatement insertProvince = db.compileStatement("INSERT INTO province (name) VALUES (?)");
		SQLiteStatement insertCity = db.compileStatement("INSERT INTO city (province_id, name) VALUES (?, ?)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("city.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming and then splitting on runs of whitespace makes extra spaces harmless;
				// "A  b c" gives province A with cities b and c. A blank line yields one empty
				// name and is skipped.
				String[] names = line.trim().split("\\s+");
				if (names[0].length() == 0) {
					continue;
				}
				insertProvince.bindString(1, names[0]);
				// The generated row id links each city to its province. Cities are inserted in
				// line order, so their ids rise in that order, which the queries sort by.
				long provinceId = insertProvince.executeInsert();
				for (int i = 1; i < names.length; i++) {
					insertCity.bindLong(1, provinceId);
					insertCity.bindString(2, names[i]);
					insertCity.executeInsert();
				}
			}
			reader.close();
		} catch (IOException e) {
			// Rethrown unchecked because onCreate cannot throw IOException, so a missing or
			// unreadable asset aborts the creation.
			throw new RuntimeException(e);
		}
	}

	/**
	 * With the version fixed at 1, nothing calls this.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor getProvinces() {
		return query("SELECT id, name FROM province ORDER BY id", null);
	}

	public Cursor getCities(String provinceId) {
		// The id is bound as a string. SQLite's type affinity compares it with the integer column,
		// so "3" matches province 3.
		return query("SELECT id, name FROM city WHERE province_id = ? ORDER BY id", new String[] { provinceId });
	}

	/** The rows copied into a cursor that holds nothing open, already on its first row. */
	private Cursor query(String sql, String[] args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		MatrixCursor rows = new MatrixCursor(new String[] { "id", "name" });
		while (c.moveToNext()) {
			rows.addRow(new Object[] { c.getString(0), c.getString(1) });
		}
		c.close();
		// This closes the helper's database, so every query opens it again.
		close();
		// Returned already on its first row. With no rows, moveToFirst fails and the cursor is
		// simply empty, so callers should check the count before reading.
		rows.moveToFirst();
		return rows;
	}
}
