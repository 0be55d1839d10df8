/*
 * Row model plus static data access for the recommended table. queryAll, insert and deleteAll all
 * reach the database through RecommendDbHelper.instance, so they throw NullPointerException until
 * RecommendDbHelper.getInstance has been called.
 */
package com.syvotro.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class RecommendItem {

	String name;
	String downloadurl;
	byte[] icon;

	public RecommendItem() {
		super();
	}

	RecommendItem(String name, String downloadurl, byte[] icon) {
		this.name = name;
		this.downloadurl = downloadurl;
		this.icon = icon;
	}

	/**
	 * Returns a raw ArrayList of RecommendItem in whatever order SQLite returns rows, since no
	 * ORDER BY is given. The selected columns match the constructor's order: name, downloadurl,
	 * then icon at index 2.
	 */
	public static ArrayList queryAll() {
		SQLiteDatabase db = RecommendDbHelper.instance.getReadableDatabase();

		ArrayList ls = new ArrayList();

		Cursor ca = db.query("recommended", new String[] {
				"name", "downloadurl", "icon" }, null, null, null, null, null);

		while (ca.moveToNext()) {
			ls.add(new RecommendItem(ca.getString(0), ca.getString(1), ca
					.getBlob(2)));
		}
		// Only the cursor is closed here; the database stays open and belongs to the helper.
		ca.close();

		return ls;
	}

	public static void insert(RecommendItem item) {
		SQLiteDatabase db = RecommendDbHelper.instance.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("name", item.getName());
		values.put("icon", item.getIcon());
		values.put("downloadurl", item.getDownloadurl());

		// All three columns are NOT NULL, so an item with a null field makes SQLiteDatabase.insert
		// fail and return -1, a result this method ignores.
		db.insert("recommended", null, values);
	}

	public static void deleteAll()
	{
		SQLiteDatabase db = RecommendDbHelper.instance.getWritableDatabase();
		// Deletes every row. AUTOINCREMENT keeps new _id values above any id used before.
		db.execSQL("delete from recommended");
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public byte[] getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
