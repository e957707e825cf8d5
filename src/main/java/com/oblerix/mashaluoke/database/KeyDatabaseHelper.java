/*
 * Keeps the local SQLite database "key.db" with three tables: keys, open records and info
 * messages. A fresh install gets all three from onCreate. An upgrade from version 10 or older
 * moves the old key and records tables aside, runs onCreate again, copies their rows with
 * migrateData, then drops the old copies. Because info is created with IF NOT EXISTS, an info
 * table that already exists is left as it is during that upgrade.
 */
package com.oblerix.mashaluoke.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 锁的数据库操作离
 * 
 * 
 */

public class KeyDatabaseHelper extends SQLiteOpenHelper {
	public KeyDatabaseHelper(Context context) {
		// Schema version 11; onUpgrade migrates version 10 and older into it.
		super(context, "key.db", null, 11);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key table has no IF NOT EXISTS, so onCreate fails if a key table is still present;
		// onUpgrade renames it away first to avoid that.
		db.execSQL("CREATE TABLE key (id INTEGER PRIMARY KEY AUTOINCREMENT,keyId varchar(50) DEFAULT NULL,userId varchar(16) DEFAULT NULL,serverSSID varchar(64) DEFAULT NULL,serverID varchar(80) DEFAULT NULL,name varchar(50) DEFAULT NULL,data_password varchar(50) DEFAULT NULL,type int(4) DEFAULT '0',save_password int(4) DEFAULT '0',time varchar(10) DEFAULT NULL,open_password2 varchar(6) "
				+ " DEFAULT NULL,address varchar(16) DEFAULT NULL,id2 varchar(16) DEFAULT NULL,invalid int(4) DEFAULT '0',community varchar(50) DEFAULT NULL,key_id varchar(30) DEFAULT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS records (id INTEGER PRIMARY KEY AUTOINCREMENT,userId varchar(16) DEFAULT NULL,macAddress varchar(16) DEFAULT NULL,serverID varchar(80) DEFAULT NULL,name varchar(50) DEFAULT NULL,openTime varchar(16) DEFAULT NULL,systemTime varchar(16) DEFAULT NULL,community varchar(26) DEFAULT NULL)");

		db.execSQL("CREATE TABLE IF NOT EXISTS info (id INTEGER PRIMARY KEY AUTOINCREMENT,msgId varchar(16) DEFAULT NULL,operId varchar(16) DEFAULT NULL,title varchar(100) DEFAULT NULL,content text DEFAULT NULL,community varchar(50) DEFAULT NULL," +
					"communityName varchar(50) DEFAULT NULL,updateTime varchar(16) DEFAULT NULL,isRead int(4) DEFAULT '0' )");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version up to 10 takes the same path; newer old versions fall through, and nothing
		// changes.
		if (oldVersion <= 10) {
			// The renames must come before onCreate, or CREATE TABLE key hits the existing table
			// and the upgrade throws.
			db.execSQL(" alter table key rename to temp_key ");
			db.execSQL(" alter table records rename to temp_records ");
			onCreate(db);
			migrateData(db);

			// The temp tables are dropped only after migrateData has copied from them.
			db.execSQL("DROP TABLE IF EXISTS temp_key");
			db.execSQL("DROP TABLE IF EXISTS temp_records");

		}
	}

	/**
	 * Requires temp_key and temp_records to exist, so it is only valid inside the upgrade path.
	 * Each old row becomes one insert into the new table.
	 */
	public void migrateData(SQLiteDatabase db) {
		Cursor keyCursor = db.rawQuery("SELECT * FROM temp_key ", null);
		while (keyCursor.moveToNext()) {
			ContentValues values = new ContentValues();
			// The old id is copied, so rows keep their primary keys instead of getting new
			// AUTOINCREMENT values.
			values.put("id", keyCursor.getString(keyCursor.getColumnIndex("id")));
			values.put("keyId", keyCursor.getString(keyCursor.getColumnIndex("keyId")));
			values.put("serverID", keyCursor.getString(keyCursor.getColumnIndex("serverID")));
			values.put("serverSSID", keyCursor.getString(keyCursor.getColumnIndex("serverSSID")));
			values.put("data_password", keyCursor.getString(keyCursor.getColumnIndex("data_password")));
			values.put("name", keyCursor.getString(keyCursor.getColumnIndex("name")));
			values.put("time", keyCursor.getString(keyCursor.getColumnIndex("time")));
			values.put("type", keyCursor.getInt(keyCursor.getColumnIndex("type")));
			values.put("save_password", keyCursor.getInt(keyCursor.getColumnIndex("save_password")));

			// Columns that older schemas lack are filled with an empty string rather than left
			// NULL; invalid becomes 0.
			String defalutValue = "";

			values.put("userId", defalutValue);
			values.put("community", defalutValue);
			values.put("invalid", 0);
			values.put("key_id", defalutValue);
			// Older schemas may not have id2, open_password2 or address. getColumnIndex then
			// returns -1, the read throws, and the catch stores an empty string instead.
			try {
				int id2 = keyCursor.getInt(keyCursor.getColumnIndex("id2"));
				values.put("id2", id2);
			} catch (Exception e) {
				values.put("id2", defalutValue);
			}
			try {
				String open_password2 = keyCursor.getString(keyCursor.getColumnIndex("open_password2"));
				values.put("open_password2", open_password2);
			} catch (Exception e) {
				values.put("open_password2", defalutValue);
			}
			try {
				String address = keyCursor.getString(keyCursor.getColumnIndex("address"));
				values.put("address", address);
			} catch (Exception e) {
				values.put("address", defalutValue);
			}

			db.insert("key", null, values);
		}
		keyCursor.close();

		// Records are copied the same way. community did not exist before, so it is set to an
		// empty string for every row.
		Cursor recordCursor = db.rawQuery("SELECT * FROM temp_records ", null);
		while (recordCursor.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("id", recordCursor.getString(recordCursor.getColumnIndex("id")));
			values.put("userId", recordCursor.getString(recordCursor.getColumnIndex("userId")));
			values.put("macAddress", recordCursor.getString(recordCursor.getColumnIndex("macAddress")));
			values.put("serverID", recordCursor.getString(recordCursor.getColumnIndex("serverID")));
			values.put("name", recordCursor.getString(recordCursor.getColumnIndex("name")));
			values.put("openTime", recordCursor.getString(recordCursor.getColumnIndex("openTime")));
			values.put("systemTime", recordCursor.getString(recordCursor.getColumnIndex("systemTime")));
			values.put("community", "");
			db.insert("records", null, values);
		}
		recordCursor.close();
	}
}
