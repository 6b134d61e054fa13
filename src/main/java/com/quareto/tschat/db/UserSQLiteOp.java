/*
 * SQLite store of the chat screens' user names, one row per uid, reached through a single lazily
 * created helper.
 */
package com.quareto.tschat.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quareto.sociax.t4.android.Quareto;

/** The chat part's saved user names, by uid. */
public class UserSQLiteOp extends SQLiteOpenHelper {

    /**
     * Created on first use by get() and kept for the life of the process.
     */
    private static UserSQLiteOp instance;

    private UserSQLiteOp() {
        // Uses the application-wide context from Quareto. The schema is at version 1, and
        // onUpgrade is empty.
        super(Quareto.getContext(), "chat_users.db", null, 1);
    }

    /**
     * Synchronized so that two threads calling at once still share one instance.
     */
    private static synchronized UserSQLiteOp get() {
        if (instance == null) {
            instance = new UserSQLiteOp();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, which the replace-on-conflict insert below relies on.
        db.execSQL("CREATE TABLE chat_user (uid INTEGER PRIMARY KEY, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the user's new name. */
    public static void updateUserName(String name, int uid) {
        // Saving uid 5 as "A" and then as "B" leaves one row holding "B".
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        get().getWritableDatabase().insertWithOnConflict("chat_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
