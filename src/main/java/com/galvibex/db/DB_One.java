/*
 * Opens the SQLite database db_note at schema version 39. A fresh install builds the unfinish and
 * label tables and seeds one label row. On a version increase, only unfinish is rebuilt: it is
 * renamed, recreated with the current 32 columns, refilled from the old rows, and the copy is then
 * dropped.
 */
package com.galvibex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DB_One extends SQLiteOpenHelper {
	private Context context;
	private static final String DB_NAME = "db_note";
	/**
	 * Raising this number makes onUpgrade run on devices that already hold an older database.
	 */
	private static final int DB_VERSION =39;

	public DB_One(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * The seeded label row has name 所有, state 1, is_lock 0 and position 1, and its _id is assigned
	 * by SQLite.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 在数据库中建立unfinish表
		db.execSQL("create table " + "unfinish" + "(" + "_id integer primary key," + "title text," + "time varchar(20)," + "time_hour varchar(20),"
				+ "clock_state integer," + "star_state integer," + "light_state integer," + "label varchar(20)," + "m_order integer," + "images text,"
				+ "records text," + "clock_repeat varchar(20)," + "clock_voice varchar(20)," + "clock_month integer," + "clock_day integer,"
				+ "clock_hour integer," + "clock_minute integer," + "clock_week varchar(20)," + "clock_time varchar(20)," + "finish_state integer,"
				+ "is_lock integer," + "time_group varchar(20)," + "num integer," + "clock_warn text," + "clock_start varchar(60),"
				+ "clock_finish varchar(60)," + "noteid integer," + "sync_status integer," + "synchronous integer,"+ "second integer,"+ "repeat_time integer,"+ "add_time varchar(60))");

		// 在数据库中建立label表
		db.execSQL("create table " + "label" + "(" + "_id integer primary key,"
				+ "name varchar(20)," + "state integer,"+ "is_lock integer,"+ "lock_pass varchar(20),"+ "position integer)");
		// 在数据库中建立label中的初始化数据
		db.execSQL("insert into " + "label" + "(name,state,is_lock,position) values(?,?,?,?)", new Object[] { "所有", 1,0,1 });

	}

	/**
	 * The label table is left as is, so changes to its columns reach only fresh installs through
	 * onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 Log.e("#####oldVersion",""+oldVersion+"");
	        Log.e("#####newVersion",""+newVersion+"");
		if(newVersion>oldVersion){
			// 迁移数据库数据
			db.execSQL("alter table " + "unfinish" + " rename to _temp_" + "unfinish");
			// Renaming first frees the name unfinish so this statement can recreate it; this
			// column list must stay identical to the one in onCreate.
			db.execSQL("create table " + "unfinish" + "(" + "_id integer primary key," + "title text," + "time varchar(20)," + "time_hour varchar(20),"
					+ "clock_state integer," + "star_state integer," + "light_state integer," + "label varchar(20)," + "m_order integer," + "images text,"
					+ "records text," + "clock_repeat varchar(20)," + "clock_voice varchar(20)," + "clock_month integer," + "clock_day integer,"
					+ "clock_hour integer," + "clock_minute integer," + "clock_week varchar(20)," + "clock_time varchar(20)," + "finish_state integer,"
					+ "is_lock integer," + "time_group varchar(20)," + "num integer," + "clock_warn text," + "clock_start varchar(60),"
					+ "clock_finish varchar(60)," + "noteid integer," + "sync_status integer," + "synchronous integer,"+ "second integer,"+ "repeat_time integer,"+ "add_time varchar(60))");
			
			// Positional copy: the old rows plus ten blanks must fill 32 columns, so a version-30
			// table needs exactly 22 columns in matching order.
			if(oldVersion==30){
        		db.execSQL("insert into unfinish select * ," +
        				"'','','','','','','','','','' from _temp_unfinish");
        	}
			// Same approach for version 33: the old columns plus nine blanks make 32, so the old
			// table needs 23 columns.
			if(oldVersion==33){
        		db.execSQL("insert into unfinish select * ," +
        				"'','','','','','','','','' from _temp_unfinish");
        	}
			// Any other version: the columns the old table shares with the new one are copied by name.
			if(oldVersion!=30&&oldVersion!=33){
				// limit 0 returns no rows; only the column names of each table are read.
				Cursor from = db.rawQuery("select * from _temp_unfinish limit 0", null), to = db.rawQuery("select * from unfinish limit 0", null);
				List<String> columns = new ArrayList<String>(Arrays.asList(from.getColumnNames()));
				// Keeps only names present in both tables, in the old table's order. Old-only
				// columns are lost, and new-only columns stay null. For example, old columns
				// title,time,foo against the new schema give title,time.
				columns.retainAll(Arrays.asList(to.getColumnNames()));
				from.close();
				to.close();
				// Copying by name makes the result independent of column position, unlike the two
				// fixed-version branches above.
				db.execSQL("insert into unfinish (" + TextUtils.join(",", columns) + ") select " + TextUtils.join(",", columns) + " from _temp_unfinish");
			}
			// Dropped only after the copy, so the old rows exist until they have been inserted.
			db.execSQL("drop table _temp_" + "unfinish");
		}
	}

}
