/*
 * Stores one row per user, keyed by the user column, with a minute count and the wall-clock time
 * it was written. AddUserOnline overwrites any earlier row through replace. GetUserOnlineinfo
 * reads both values back as text, so callers must parse them.
 */
package cn.ixleren.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 在线时间库：每个账号的在线分钟数和记录时间
 */
public class Zytx_OnLineDBHelper extends SQLiteOpenHelper {
	private static Zytx_OnLineDBHelper instance;

	private Zytx_OnLineDBHelper(Context context) {
		super(context, "zytx_online.db", null, 1);
	}

	public static synchronized Zytx_OnLineDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new Zytx_OnLineDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE online (user TEXT PRIMARY KEY, info TEXT, minutes INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 记下账号的在线分钟数和此刻的时间 */
	public void AddUserOnline(String user, String info, int minutes) {
		ContentValues values = new ContentValues();
		values.put("user", user);
		values.put("info", info);
		values.put("minutes", minutes);
		// Saving 30 minutes records minutes 30 and the current epoch milliseconds; a later read
		// returns 30 and that millisecond count, both as strings.
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().replace("online", null, values);
	}

	/** {分钟数, 记录时间（毫秒）}，没有时为null */
	public String[] GetUserOnlineinfo(String user) {
		Cursor cursor = getReadableDatabase().query("online", new String[] { "minutes", "time" },
				"user = ?", new String[] { user }, null, null, null);
		String[] info = null;
		if (cursor.moveToFirst()) {
			info = new String[] { cursor.getString(0), cursor.getString(1) };
		}
		cursor.close();
		return info;
	}
}
