/*
 * An SQLiteOpenHelper for the shared "commonsdk.db" file. Each instance manages one chat table
 * named by the caller, and that table is created when the database opens.
 */
package com.tortatix.sdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatHistoryHelper extends SQLiteOpenHelper {
	/**
	 * Prefixed directly to the file name, so a non-empty value needs a trailing separator; "/x/"
	 * gives "/x/commonsdk.db".
	 */
	private static String dirPath = "";
	private String tableName;
	private String createTableSql =
			"CREATE TABLE IF NOT EXISTS %s"
			+ " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "servicerName TEXT,"
			+ "customerName TEXT,"
			+ "date DATE,"
			+ "time TIME,"
			+ "content TEXT,"
			+ "isUser INTEGER"
			+ ");";

	public static void setDirPath(String dirPath) {
		ChatHistoryHelper.dirPath = dirPath;
	}

	public ChatHistoryHelper(Context context, String tableName) {
		// Schema version 1, with an empty onUpgrade.
		super(context, dirPath + "commonsdk.db", null, 1);
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// The table is created on every open with IF NOT EXISTS, because onCreate runs only once
		// per file while several per-user tables share that file.
		String sql = String.format(createTableSql, tableName);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
