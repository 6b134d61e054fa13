/*
 * Keeps saved accounts in SQLite. Table user holds each uid's Gson-serialized ModelUser and a
 * logged_in flag, and site_user holds each user name that has logged in. addUser keeps at most one
 * row flagged as logged in, and getLoginedUser reads that row back. updateUser and setUserLogout
 * change a single row by uid. The one instance is shared through getInstance, which the static
 * updateUser also depends on.
 */
package com.quareto.sociax.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.quareto.sociax.t4.model.ModelUser;

/** The saved users: each user's data and tokens, and which one is logged in. */
public class UserSqlHelper extends SQLiteOpenHelper {

    /**
     * Built lazily by getInstance; updateUser writes through it, so getInstance must have run
     * first.
     */
    private static UserSqlHelper instance;
    private static final Gson gson = new Gson();

    private final Context context;

    private UserSqlHelper(Context context) {
        super(context, "users.db", null, 1);
        this.context = context;
    }

    public static synchronized UserSqlHelper getInstance(Context context) {
        // The instance holds the application context, so the check compares against that; a
        // different application context replaces the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserSqlHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the key, so saving a user again overwrites its row; data holds the whole user as
        // JSON.
        db.execSQL("CREATE TABLE user (uid INTEGER PRIMARY KEY, data TEXT, logged_in INTEGER)");
        db.execSQL("CREATE TABLE site_user (uname TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the user; a logged-in one replaces any other logged-in user. */
    public void addUser(ModelUser user, boolean isLogin) {
        SQLiteDatabase db = getWritableDatabase();
        if (isLogin) {
            ContentValues logout = new ContentValues();
            logout.put("logged_in", 0);
            // Clears the flag on every row first, so after the insert only this user is logged in.
            db.update("user", logout, null, null);
        }
        ContentValues values = new ContentValues();
        values.put("uid", user.getUid());
        values.put("data", gson.toJson(user));
        values.put("logged_in", isLogin ? 1 : 0);
        // CONFLICT_REPLACE swaps out the whole existing row for this uid, flag included; saving a
        // logged-in user with isLogin false leaves it flagged 0.
        db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** True when the user name is among the names that logged in on this device. */
    public boolean hasUname(String uname) {
        try (Cursor c = getReadableDatabase().query("site_user", null, "uname = ?",
                new String[]{uname}, null, null, null)) {
            // True when at least one row matches; the try-with-resources closes the cursor either
            // way.
            return c.moveToFirst();
        }
    }

    public void addSiteUser(String uname) {
        ContentValues values = new ContentValues();
        values.put("uname", uname);
        // A name that is already saved is ignored rather than failing, so repeated logins keep a
        // single row.
        getWritableDatabase().insertWithOnConflict("site_user", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The logged-in user, or null. */
    public ModelUser getLoginedUser() {
        try (Cursor c = getReadableDatabase().query("user", new String[]{"data"}, "logged_in = ?",
                new String[]{"1"}, null, null, null)) {
            // Only the first matching row is read; addUser keeps the flag on one row at most.
            return c.moveToFirst() ? gson.fromJson(c.getString(0), ModelUser.class) : null;
        }
    }

    /** Saves the user's changed data, keeping its login state. */
    public static void updateUser(ModelUser user) {
        ContentValues values = new ContentValues();
        values.put("data", gson.toJson(user));
        // Only the data column changes, so logged_in stays as it was; a uid with no saved row
        // updates nothing and nothing is inserted.
        instance.getWritableDatabase().update("user", values, "uid = ?",
                new String[]{String.valueOf(user.getUid())});
    }

    public void updateUserFace(ModelUser user) {
        updateUser(user);
    }

    public void setUserLogout(ModelUser user) {
        ContentValues values = new ContentValues();
        values.put("logged_in", 0);
        // Clears only this uid's flag; its data stays, so the row can still be found by uid.
        getWritableDatabase().update("user", values, "uid = ?",
                new String[]{String.valueOf(user.getUid())});
    }
}
