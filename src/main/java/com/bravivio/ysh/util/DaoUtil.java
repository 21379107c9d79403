/*
 * Stores pushed messages in one SQLite table through SQLiteOpenHelper, which calls onCreate on
 * first open and onUpgrade when the stored version differs from DBVS. setValues and
 * getObjByCursor_Message map a MessageInfo to and from the columns by name, and insertWeiOne and
 * queryAllMessage each open the database, do one operation and close it again.
 */
package com.bravivio.ysh.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravivio.ysh.domain.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class DaoUtil extends SQLiteOpenHelper {

	public static final String DBNAME = "ysh.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which drops every stored message.
	 */
	public static final int DBVS = 3;
	private static final String TABLE_MESSAGE = "ysh_message";

	/**
	 * 升级数据库必须改变其版本号
	 * 
	 * @param context
	 */
	public DaoUtil(Context context) {
		super(context, DBNAME, null, DBVS);

	}

	public DaoUtil(Context context, String name, CursorFactory factory,
			int version) {

		super(context, name, factory, version);
	}

	/**
	 * 创建数据库和表
	 * 
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All eight columns are text and there is no key or unique constraint, so inserting the
		// same message_id twice keeps two rows.
		String create_dingz_message = "CREATE TABLE ysh_message ("
				+ "message_id text," + "user_id text," + "message_title text,"
				+ "message_content text," + "activity_id text," +

				"message_type text," + "message_time text," +

				"pushrecordId text)";
		db.execSQL(create_dingz_message);

	}

	/**
	 * 升级数据库，首先删除表，然后在从新创建
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade keeps no data: the table is dropped and rebuilt empty through onCreate,
		// whatever the old and new versions are.
		db.execSQL("DROP TABLE IF EXISTS ysh_message");
		onCreate(db);
	}

	/**
	 * 消息的字段名
	 *
	 */
	public class MessageColumns {
		public static final String message_id = "message_id";
		public static final String user_id = "user_id";

		public static final String message_title = "message_title";
		public static final String message_content = "message_content";

		public static final String activity_id = "activity_id";

		public static final String message_type = "message_type";

		public static final String message_time = "message_time";

		public static final String pushrecordId = "pushrecordId";
	}

	/**
	 * The query projection lists columns in a different order from the table, which does no harm
	 * because rows are read by column name, not position.
	 */
	public static final String[] MESSAGE_COLUMNS = {
			MessageColumns.user_id, MessageColumns.message_id ,MessageColumns.message_title, MessageColumns.message_content,
			MessageColumns.activity_id ,
			MessageColumns.message_type, MessageColumns.message_time ,MessageColumns.pushrecordId };

	/**
	 * 将obj中的值放入values中对应数据库的字段
	 * 
	 * @param obj
	 * @param values
	 */
	public void setValues(MessageInfo obj, ContentValues values) {
		values.put(MessageColumns.message_id, obj.getMessage_id());// id
		values.put(MessageColumns.user_id, obj.getUser_id());
		values.put(MessageColumns.message_title, obj.getMessage_title());
		values.put(MessageColumns.message_content, obj.getMessage_content());

	
		values.put(MessageColumns.activity_id, obj.getActivity_id());
		
		values.put(MessageColumns.message_type, obj.getMessage_type());
		values.put(MessageColumns.message_time, obj.getMessage_time());
		values.put(MessageColumns.pushrecordId, obj.getPushrecordId());
	}

	/**
	 * Reads the cursor's current row, so the caller must already have moved it onto a row;
	 * getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks one of the
	 * eight columns.
	 */
	public static MessageInfo getObjByCursor_Message(Cursor cur) {
		MessageInfo obj = new MessageInfo();
		obj.setMessage_id(cur.getString(cur
				.getColumnIndexOrThrow(MessageColumns.message_id)));
		obj.setUser_id(cur.getString(cur
				.getColumnIndexOrThrow(MessageColumns.user_id)));
		obj.setMessage_title(cur.getString(cur
				.getColumnIndexOrThrow(MessageColumns.message_title)));
		obj.setMessage_content(cur.getString(cur
				.getColumnIndexOrThrow(MessageColumns.message_content)));
	
		
		obj.setActivity_id(cur.getString(cur.getColumnIndexOrThrow(MessageColumns.activity_id)));
		
		obj.setMessage_type(cur.getString(cur.getColumnIndexOrThrow(MessageColumns.message_type)));
		obj.setMessage_time(cur.getString(cur.getColumnIndexOrThrow(MessageColumns.message_time)));
		obj.setPushrecordId(cur.getString(cur.getColumnIndexOrThrow(MessageColumns.pushrecordId)));
		
		return obj;
	}

	/**
	 * 插入消息记录
	 * 
	 * @param obj
	 * @return
	 */
	public long insertWeiOne(MessageInfo obj) {
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		// Stays 0 if opening the database throws; otherwise it holds insert's result, the new row
		// id, or -1 when SQLite rejects the row.
		long weizhi = 0;
		Cursor cursor = null;
		boolean shifouyou = false;
		setValues(obj, values);
		try {
			db = getWritableDatabase();
			weizhi = db.insert(TABLE_MESSAGE, null, values);
			System.out.println("cun");
		} catch (Exception e) {
			System.out.println("cune");
		} finally {
			if (db != null) {
				db.close();
			}
			if (shifouyou) {
				closeCusor(cursor);
			}
		}
		return weizhi;
	}

	/**
	 * 查询所有的消息
	 * 
	 * @return
	 */
	public List<MessageInfo> queryAllMessage() {
		List<MessageInfo> maXinXis = new ArrayList<MessageInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();

			// message_time is text, so the descending order compares strings: "9" sorts before
			// "10", and times order by date only when they have a fixed width.
			cursor = db.query(TABLE_MESSAGE, MESSAGE_COLUMNS, null, null, null,
					null, MessageColumns.message_time + " " + "DESC");// 按时间降序排列

			if (null != cursor) {
				while (cursor.moveToNext()) {
					MessageInfo obj = getObjByCursor_Message(cursor);
					maXinXis.add(obj);
				}
				// The list is filled before the finally block closes the cursor and database, so
				// callers get plain objects; an empty table gives an empty list.
				return maXinXis;

			}
		} catch (Exception e) {
			// Any failure returns the rows read so far instead of throwing.
			return maXinXis;
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				closeCusor(cursor);
			}
		}

		return null;

	}

	/**
	 * 关闭游标
	 * 
	 * @param cursor
	 */
	protected void closeCusor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public SharedPreferences sp;
}
