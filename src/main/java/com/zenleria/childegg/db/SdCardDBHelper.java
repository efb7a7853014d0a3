/*
 * Android SQLite helper for one database file; the first time the database is opened, onCreate
 * builds five tables that share one column layout: name, category, cmd1, cmd2 and updateTime.
 */
package com.zenleria.childegg.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SdCardDBHelper extends SQLiteOpenHelper {
	public static final String TAG = "SdCardDBHelper";
	/**
	 * The name and version are read once, by the constructor, so later changes to these non-final
	 * statics do not affect helpers already built.
	 */
	public static String DATABASE_NAME = "ebogo.db";
	public static int DATABASE_VERSION = 1;

	public SdCardDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e(TAG, "开始创建数据库表");
		try {
			// "if not exists" keeps a table that is already present from raising an error; all
			// five statements share one try block, so a failure skips every table after it.
			db.execSQL("create table if not exists baike(_id integer primary key autoincrement,name varchar(20),category varchar(20),"
					+ "cmd1 int,cmd2 int,updateTime varchar(20))");
			Log.e(TAG, "创建百科数据表成功");
			db.execSQL("create table if not exists storys(_id integer primary key autoincrement,name varchar(20),category varchar(20),"
					+ "cmd1 int,cmd2 int,updateTime varchar(20))");
			Log.e(TAG, "创建经典故事表成功");
			db.execSQL("create table if not exists songs(_id integer primary key autoincrement,name varchar(20),category varchar(20),"
					+ "cmd1 int,cmd2 int,updateTime varchar(20))");
			Log.e(TAG, "创建儿歌表成功");
			
			db.execSQL("create table if not exists jokes(_id integer primary key autoincrement,name varchar(20),category varchar(20),"
					+ "cmd1 int,cmd2 int,updateTime varchar(20))");
			Log.e(TAG, "创建笑话数据库表成功");
			
			db.execSQL("create table if not exists favorites(_id integer primary key autoincrement,name varchar(20),category varchar(20),"
					+ "cmd1 int,cmd2 int,updateTime varchar(20))");
			Log.e(TAG, "创建收藏数据库表成功");
			
			

		} catch (SQLException se) {
			se.printStackTrace();
			Log.e(TAG, "创建离线所需数据库表失败");
		}
	}

	public void insert(SQLiteDatabase db, String devname, String username, String key,
			String pwd, String ftppwd, String uuid, int version, String ip,
			int port, int classnum, int cmd) {
	}

	public void query(SQLiteDatabase db, String name) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
