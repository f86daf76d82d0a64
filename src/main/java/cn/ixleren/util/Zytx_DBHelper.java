/*
 * Keeps saved accounts in one SQLite table, and its UNIQUE name column keeps each account once.
 * Saving goes through replace, which deletes a clashing row and inserts a fresh one with a new
 * AUTOINCREMENT id. Ordering by id DESC therefore yields the most recently saved account first,
 * and every lookup here relies on that order. One instance per process wraps the application
 * context.
 */
package cn.ixleren.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 本地账号库：账号，密码，类型（0 正式账号，1 游客），状态；最近保存的账号排在最前
 */
public class Zytx_DBHelper extends SQLiteOpenHelper {
	private static Zytx_DBHelper instance;
	private static final String[] COLUMNS = { "name", "password", "type", "state" };

	private Zytx_DBHelper(Context context) {
		super(context, "zytx_users.db", null, 1);
	}

	public static synchronized Zytx_DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new Zytx_DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// type 0 marks a regular account and 1 a guest, which HasUsers, HasQuickUser and
		// DeleteQuickUser depend on.
		db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE,"
				+ " password TEXT, type INTEGER, state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存账号（已有则更新），它成为最近的账号 */
	public void AddUser(String name, String password, int type, int state) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("password", password);
		values.put("type", type);
		values.put("state", state);
		// Saving a, then b, then a again leaves b with id 2 and a with id 3, so GetLastUser
		// returns a.
		getWritableDatabase().replace("users", null, values);
	}

	public String[] GetLastUser() {
		return first(null, null);
	}

	public String[] GetUser(String name) {
		return first("name = ?", new String[] { name });
	}

	public boolean HasQuickUser() {
		return first("type = 1", null) != null;
	}

	public boolean HasUsers() {
		return first("type = 0", null) != null;
	}

	/** 全部账号名，最近的在前 */
	public String[] GetUserList() {
		ArrayList<String> names = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query("users", COLUMNS, null, null, null, null, "id DESC");
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names.toArray(new String[0]);
	}

	public void DeleteUser(String name) {
		getWritableDatabase().delete("users", "name = ?", new String[] { name });
	}

	public void DeleteQuickUser() {
		getWritableDatabase().delete("users", "type = 1", null);
	}

	/** 条件下最近的账号 {账号, 密码, 类型, 状态}，没有时为null */
	private String[] first(String selection, String[] args) {
		// Limit 1 with id DESC returns only the newest matching row. Values come back as text in
		// COLUMNS order, so the type is the string 0 or 1.
		Cursor cursor = getReadableDatabase().query("users", COLUMNS, selection, args, null, null, "id DESC", "1");
		String[] user = null;
		if (cursor.moveToFirst()) {
			user = new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3) };
		}
		cursor.close();
		return user;
	}
}
