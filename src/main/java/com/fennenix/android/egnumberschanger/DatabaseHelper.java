/*
 * Holds the on-device SQLite file for one backup snapshot of phone rows as (_ID, PhoneNumber)
 * pairs. The schema is version 1, and any version change drops the table and recreates it empty.
 */
package com.fennenix.android.egnumberschanger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String PhoneId = "_ID";
	public static final String PhoneNumber = "PhoneNumber";
	private static final String DATABASE_NAME = "phonebook_DB.db";
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs on first open, so a new database starts with an empty table rather than a missing
		// one.
		db.execSQL("CREATE TABLE " +"phonenumbers" + " (_ID INTEGER, PhoneNumber TEXT);");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int OldVersion, int newVersion) {
		Log.v("Constants", "Upgrading database, which will destroy all old data");
		db.execSQL("DROP TABLE if EXISTS " + "phonenumbers" + ";");
		onCreate(db);
	}
}
