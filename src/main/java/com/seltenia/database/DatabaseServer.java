/*
 * Stores the logged-in user in a one-table SQLite file whose columns are EntityUserInfo's public
 * String fields, found by reflection. One shared field list drives table creation, reading a row
 * into an object and turning an object into ContentValues, so column names and field names match.
 * Each method opens the database and closes it when done.
 */
package com.seltenia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltenia.entity.EntityUserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 本机数据库：保存当前登录的用户（EntityUserInfo的每个String字段一列，只存一个用户）
 */
public class DatabaseServer extends SQLiteOpenHelper {
	private static final String TABLE = "user_info";
	/**
	 * Filled once at class load; getFields has no fixed order, which does not matter because every
	 * read and write goes by column name.
	 */
	private static final ArrayList<Field> fields = new ArrayList<Field>();

	static {
		for (Field field : EntityUserInfo.class.getFields()) {
			if (field.getType() == String.class) {
				fields.add(field);
			}
		}
	}

	public DatabaseServer(Context context) {
		// onCreate runs only when the file is new and onUpgrade does nothing, so a String field
		// added to EntityUserInfo later gets no column in an existing table.
		super(context, "foodie.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (");
		for (int i = 0; i < fields.size(); i++) {
			// For fields uid and phone_num this builds "CREATE TABLE user_info (uid TEXT,
			// phone_num TEXT)".
			sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 读取保存的用户，没有时返回null
	 */
	public EntityUserInfo QueryUserInfo() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE, null, null, null, null, null, null);
		EntityUserInfo entityUserInfo = null;
		try {
			if (cursor.moveToFirst()) {
				entityUserInfo = new EntityUserInfo();
				for (Field field : fields) {
					field.set(entityUserInfo, cursor.getString(cursor.getColumnIndex(field.getName())));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
			db.close();
		}
		return entityUserInfo;
	}

	/**
	 * 保存用户，替换之前登录的用户
	 */
	public boolean InsertUserInfo(EntityUserInfo entityUserInfo) {
		SQLiteDatabase db = getWritableDatabase();
		// Clearing before the insert keeps at most one row, so QueryUserInfo's first row is the
		// current user.
		db.delete(TABLE, null, null);
		long row = db.insert(TABLE, null, getValues(entityUserInfo));
		db.close();
		return row != -1;
	}

	/**
	 * 修改保存的用户
	 */
	public boolean UpdataUserInfo(EntityUserInfo entityUserInfo) {
		SQLiteDatabase db = getWritableDatabase();
		// With no where clause every row, that is the saved user, is updated; with none saved it
		// returns false.
		int rows = db.update(TABLE, getValues(entityUserInfo), null, null);
		db.close();
		return rows > 0;
	}

	/**
	 * 删除保存的用户（退出登录）
	 */
	public void DeleteUserInfo() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, null, null);
		db.close();
	}

	private ContentValues getValues(EntityUserInfo entityUserInfo) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				values.put(field.getName(), (String) field.get(entityUserInfo));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}
}
