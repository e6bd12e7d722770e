/*
 * SQLite helper for the per-day step table. onCreate builds the table from COLUMNS, InsertStepData
 * writes one day's row, and the two queries read rows back. COLUMNS fixes both the schema and the
 * column order of every returned Cursor, so index 0 is always the date.
 */
package com.telbevo.ovbar.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 步数表：每天一行，第0列是日期"yyyy-MM-dd"，第1到12列是12个两小时时段的步数。
 */
public class step_timeDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "step_time.db";
	private static final String TABLE = "step_time";
	/** 查询返回的列，顺序固定：date, t1 .. t12 */
	private static final String[] COLUMNS = { "date", "t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8",
			"t9", "t10", "t11", "t12" };

	public step_timeDB(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Making date the primary key lets CONFLICT_REPLACE below swap out an existing day's row
		// instead of failing.
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (date TEXT PRIMARY KEY");
		for (int i = 1; i < COLUMNS.length; i++) {
			sql.append(", ").append(COLUMNS[i]).append(" INTEGER");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存一天的12个时段步数；同一天再写会替换旧行 */
	public void InsertStepData(Context context, String t1, String t2, String t3, String t4,
			String t5, String t6, String t7, String t8, String t9, String t10, String t11,
			String t12, String date) {
		String[] values = { date, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12 };
		ContentValues cv = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			// The slot strings go into INTEGER columns, and SQLite's type affinity stores numeric
			// text as integers.
			cv.put(COLUMNS[i], values[i]);
		}
		getWritableDatabase().insertWithOnConflict(TABLE, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 某天("yyyy-MM-dd")的行，没有时是空的Cursor */
	public Cursor queryByDate(Context context, String date) {
		return getReadableDatabase().query(TABLE, COLUMNS, "date = ?", new String[] { date },
				null, null, null);
	}

	/** 所有行，按日期排序 */
	public Cursor queryAll(Context context) {
		// yyyy-MM-dd text sorts in calendar order, so ordering by the string is chronological; the
		// caller closes the Cursor.
		return getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "date");
	}
}
