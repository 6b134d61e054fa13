/*
 * Creates and migrates the local SQLite schema for chat data: one table of individual messages and
 * one of rooms, both keyed by an autoincrement _id and carrying a login_uid column.
 * SQLiteOpenHelper calls onCreate on a fresh database and onUpgrade when the version passed to the
 * constructor is higher than the stored one. onUpgrade rebuilds both tables by copying their rows
 * into the current layout.
 */
package com.quareto.tschat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * @desc 本地数据库辅助类
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Assigned only in onCreate, so it stays null when the database already existed and only
	 * onUpgrade, or neither callback, runs.
	 */
	private static SQLiteDatabase db;
	
	public ChatDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public static final String TAG = "";
	@Override
	public void onCreate(SQLiteDatabase db) {
		ChatDatabaseHelper.db = db;
		System.out.println("oldVersion---------------onCreate------------- = ");
		Log.v(TAG, "onCreate");
		// Both statements use if not exists, so running onCreate against a database that already
		// has these tables leaves them and their rows untouched.
		db.execSQL("CREATE TABLE if not exists tb_chat_List(_id INTEGER PRIMARY KEY AUTOINCREMENT, login_uid INTEGER, message_id INTEGER,from_uid INTEGER ,type TEXT,room_id INTEGER, content TEXT,uid INTEGER,from_uface TEXT,from_uname TEXT,attach_url TEXT,to_uid INTEGER,length INTEGER,latitude TEXT,longitude TEXT,location TEXT,attach_id TEXT,localPath TEXT,imgWidth TEXT,imgHeight TEXT,imgSendState TEXT,mtime INTEGER,card_uname TEXT,card_avatar TEXT,card_intro TEXT,card_uid INTEGER,notify_type TEXT,quit_uid INTEGER,quit_uname TEXT,room_master_uid INTEGER,title TEXT,room_add_uid INTEGER,room_add_uname TEXT,room_del_uid INTEGER,room_del_uname TEXT,isNew INTEGER,master_uname TEXT, description TEXT, is_send INTEGER, send_state INTEGER, pack_id TEXT,remark TEXT)");
		db.execSQL("CREATE TABLE if not exists tb_room_List(_id INTEGER PRIMARY KEY AUTOINCREMENT, login_uid INTEGER, room_id INTEGER,master_uid INTEGER ,is_group INTEGER,title TEXT,  mtime INTEGER,self_index INTEGER,content TEXT,type TEXT,from_uid INTEGER,from_uname TEXT,from_uface TEXT,from_uface_url TEXT,to_name TEXT,to_uid INTEGER,member_num INTEGER,isNew INTEGER, group_face TEXT, logo_id INTEGER,remark TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("oldVersion---------------------------- = "+oldVersion);
		// Each table is rebuilt the same way: rename the old one, create the new layout, copy the
		// rows, drop the old copy. This runs for any version step without checking oldVersion or
		// newVersion.
		db.execSQL("ALTER TABLE tb_chat_List RENAME TO tb_chat_List_tmp");
        db.execSQL("CREATE TABLE if not exists tb_chat_List(_id INTEGER PRIMARY KEY AUTOINCREMENT, login_uid INTEGER, message_id INTEGER,from_uid INTEGER ,type TEXT,room_id INTEGER, content TEXT,uid INTEGER,from_uface TEXT,from_uname TEXT,attach_url TEXT,to_uid INTEGER,length INTEGER,latitude TEXT,longitude TEXT,location TEXT,attach_id TEXT,localPath TEXT,imgWidth TEXT,imgHeight TEXT,imgSendState TEXT,mtime INTEGER,card_uname TEXT,card_avatar TEXT,card_intro TEXT,card_uid INTEGER,notify_type TEXT,quit_uid INTEGER,quit_uname TEXT,room_master_uid INTEGER,title TEXT,room_add_uid INTEGER,room_add_uname TEXT,room_del_uid INTEGER,room_del_uname TEXT,isNew INTEGER,master_uname TEXT, description TEXT, is_send INTEGER, send_state INTEGER, pack_id TEXT,remark TEXT)"); 
        // select * plus one literal appends a single-space value as the last column, so the old
        // table must have exactly one column fewer than the new one, whose last column is remark;
        // _id values are copied unchanged.
        db.execSQL("insert into tb_chat_List select *,' ' from tb_chat_List_tmp");  
        db.execSQL("DROP TABLE tb_chat_List_tmp"); 
        db.execSQL("ALTER TABLE tb_room_List RENAME TO tb_room_List_tmp");
        db.execSQL("CREATE TABLE if not exists tb_room_List(_id INTEGER PRIMARY KEY AUTOINCREMENT, login_uid INTEGER, room_id INTEGER,master_uid INTEGER ,is_group INTEGER,title TEXT,  mtime INTEGER,self_index INTEGER,content TEXT,type TEXT,from_uid INTEGER,from_uname TEXT,from_uface TEXT,from_uface_url TEXT,to_name TEXT,to_uid INTEGER,member_num INTEGER,isNew INTEGER, group_face TEXT, logo_id INTEGER,remark TEXT)"); 
        db.execSQL("insert into tb_room_List select *,' ' from tb_room_List_tmp");  
        db.execSQL("DROP TABLE tb_room_List_tmp");
	}
}
