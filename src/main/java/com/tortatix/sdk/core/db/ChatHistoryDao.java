/*
 * Stores customer service chat records in a SQLite table kept per user, through a process-wide
 * singleton. openDatabase opens the helper lazily and counts users; release decrements that count
 * and closes at zero. saveMessage inserts one record, and loadMessages returns all records ordered
 * by date and then time.
 */
package com.tortatix.sdk.core.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tortatix.sdk.core.cs.model.ConversationRecord;
import com.tortatix.sdk.core.open.SDKCoreFacade;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来操作聊天记录本地数据库
 */
public class ChatHistoryDao {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private volatile static ChatHistoryDao instance;
	private Context context;
	private int refCount;
	private ChatHistoryHelper helper;
	private SQLiteDatabase database;

	private ChatHistoryDao(Context context) {
		// The application context is kept so the singleton does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}

	public static ChatHistoryDao getInstance(Context context) {
		if (instance == null) {
			synchronized (ChatHistoryDao.class) {
				if (instance == null) {
					instance = new ChatHistoryDao(context);
				}
			}
		}

		return instance;
	}

	private synchronized void openDatabase() throws SQLException {
		// The count rises on every call, even when the database is already open. For example, two
		// opens and then one release leave it open.
		refCount++;
		if (helper == null) {
			// The table name is fixed at first open, e.g. user id 42 gives "t42". A later account
			// change keeps using the old table until release closes the helper.
			helper = new ChatHistoryHelper(context, "t" + SDKCoreFacade.getInstance().getAccount().getUserId());
			database = helper.getWritableDatabase();
		}
	}

	/**
	 * 释放
	 */
	public synchronized void release() {
		refCount--;
		// Using <= 0 means surplus releases still close the database. The null check makes
		// repeated closes do nothing.
		if (refCount <= 0) {
			if (helper != null) {
				database.close();
				helper.close();
				database = null;
				helper = null;
			}
		}
	}

	/**
	 * @param chatRec
	 * 
	 * 保存聊天消息
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean saveMessage(ConversationRecord chatRec) {
		boolean state = true;
		try {
			openDatabase();

			ContentValues values = new ContentValues();
			values.put("servicerName", chatRec.getHelperName());
			values.put("customerName", chatRec.getCustomerName());
			values.put("date", chatRec.getDate());
			values.put("time", chatRec.getTime());
			values.put("content", chatRec.getContent());
			// The flag is stored inverted, 0 for the user and 1 otherwise. loadMessages reads 0
			// back as true.
			values.put("isUser", chatRec.isUser() ? 0 : 1);

			long rowId = database.insert(helper.getTableName(), null, values);
			// SQLiteDatabase.insert returns -1 on failure, which this check reports as false.
			if (rowId <= 0) {
				state = false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			state = false;
		}

		return state;
	}

	/**
	 * 读取从古至今发送和接收的聊天记录
	 */
	public List<ConversationRecord> loadMessages() {
		try {
			openDatabase();
			List<ConversationRecord> records = new ArrayList<ConversationRecord>();
			// Only date, time, content and isUser are read back. The servicer and customer names
			// stay unset on the loaded records.
			Cursor cursor = database.query(helper.getTableName(), new String[] { "date", "time", "content", "isUser" }, null, null, null
					, null, "date ASC,time ASC");
			if(cursor != null) {
				while(cursor.moveToNext()) {
					int dateColumn = cursor.getColumnIndex("date");
					int timeColumn = cursor.getColumnIndex("time");
					int contentColum = cursor.getColumnIndex("content");
					int isUserColum = cursor.getColumnIndex("isUser");
					String date = cursor.getString(dateColumn);
					String time = cursor.getString(timeColumn);
					String content = cursor.getString(contentColum);
					boolean isUser = cursor.getInt(isUserColum) == 0;
					ConversationRecord conversationRecord = new ConversationRecord();
					conversationRecord.setDate(date);
					conversationRecord.setTime(time);
					conversationRecord.setContent(content);
					conversationRecord.setUser(isUser);
					records.add(conversationRecord);
				}
				cursor.close();
				return records;
			}
		} catch (SQLException e) {
			Log.e("DBInstance", " error occurred at getRecords: " + e.getMessage());
		}
		// Null means an SQLException or a null cursor. An empty table gives an empty list instead.
		return null;
	}
}
