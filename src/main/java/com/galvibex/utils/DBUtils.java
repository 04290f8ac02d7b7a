/*
 * Wraps one DB_One helper so callers can insert, update, delete, query and run raw SQL against its
 * SQLite database by table name. Write methods open the writable database, run one statement and
 * close it again. The query methods return a live Cursor and leave the database open so its rows
 * can still be read; the caller must close that cursor. clear resets a table's AUTOINCREMENT
 * counter through sqlite_sequence, and getversion reads the schema version.
 */
package com.galvibex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvibex.db.DB_One;

public class DBUtils {
	private DB_One dbhelper;
	private Context context;

	public DBUtils(Context context) {
		this.context = context;
		// Only creates the helper; no database is opened until a method calls getWritableDatabase.
		dbhelper = new DB_One(context);
	}

	/**
	 * 添加数据
	 */
	public void insert(String tabelName, String nullHack, ContentValues values) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		db.insert(tabelName, nullHack, values);
		db.close();
	}

	/**
	 * 添加数据返回id
	 * */
	public Long insertId(String tabelName, String nullHack, ContentValues values) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; that long is
		// autoboxed into the Long returned.
		Long i = db.insert(tabelName, nullHack, values);
		db.close();
		return i;
	}

	/**
	 * 删除
	 */
	public void delete(String tableName, String where, String[] id) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		db.delete(tableName, where, id);
		db.close();
	}

	/**
	 * 查询
	 */
	public Cursor query(String tableName, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		// groupBy and having are passed as null, so rows are only filtered and sorted.
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs,
				null, null, sortOrder);
		return cursor;
	}

	public Cursor query(String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String sortOrder) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		Cursor cursor = db.query(tableName, columns, selection, selectionArgs,
				groupBy, null, sortOrder);
		return cursor;
	}

	/** 修改 */
	public void update(String tableName, ContentValues values, String where,
			String[] id) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		db.update(tableName, values, where, id);
		db.close();
	}

	public void deleteAll(String tableName) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Removes every row but keeps the table. For an AUTOINCREMENT table, ids then continue
		// from the old maximum until clear resets the sequence.
		String sql = "delete from " + tableName;
		db.execSQL(sql);
		db.close();
	}

	/** 在database中执行SQL语句 */
	public void execSQL(String sql) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	/**
	 * Opens the writable database only to close it.
	 */
	public void closeDb() {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		db.close();
	}

	/**
	 * 自增长重置
	 * */
	public void clear(String tableName) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Sets the table's sequence to 0 so the next AUTOINCREMENT id is 1. A table with no
		// sqlite_sequence row matches nothing and is left unchanged.
		String clearTable = "update sqlite_sequence set seq=0 where name='"
				+ tableName + "'";
		db.execSQL(clearTable);
	}

	/**
	 * 获取版本号
	 * */
	public int getversion() {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		return db.getVersion();
	}

	/**
	 * 原始查询
	 */
	public Cursor rawQuery(String sql, String[] str) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		// The values in str fill the ? placeholders in sql, in order.
		Cursor cursor = db.rawQuery(sql, str);
		return cursor;
	}
}
