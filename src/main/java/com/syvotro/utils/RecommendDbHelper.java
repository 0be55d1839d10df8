/*
 * A single SQLiteOpenHelper for xmds.db, whose one table, recommended, stores a name, an icon blob
 * and a download URL per row. getInstance creates the helper lazily. RecommendItem reads the
 * static instance field directly, so getInstance has to run before any of its queries.
 */
package com.syvotro.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecommendDbHelper extends SQLiteOpenHelper {

	static RecommendDbHelper instance = null;

	private static int dbVersion = 1;

	private RecommendDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private static String createSql = "CREATE TABLE recommended( "
			+ "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," 
			+ "name TEXT NOT NULL," 
			+ "icon BLOB NOT NULL,"
			+ "'downloadurl' TEXT NOT NULL" + ")";

	/**
	 * Synchronized so that concurrent first calls create only one helper. The context from the
	 * first call is the one kept.
	 */
	public static synchronized RecommendDbHelper getInstance(Context ctx) {
		if (instance == null)
			instance = new RecommendDbHelper(ctx, "xmds.db", null, dbVersion);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The framework calls this only when the database file doesn't exist yet.
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
