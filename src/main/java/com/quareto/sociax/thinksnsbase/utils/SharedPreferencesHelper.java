/*
 * Stores and reads key-value pairs in one private SharedPreferences file with a fixed name. The
 * constructor opens the file once and creates one editor, which every write reuses. Writes choose
 * the typed put from the value's runtime class and commit at once. Reads choose the typed get from
 * the default value's class, so the default must have the same type the key was stored with.
 */
package com.quareto.sociax.thinksnsbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesHelper {
    private static final String NAME = "ZHONGWEN";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Any type other than the five listed is stored as its toString() text, and a null value
     * reaches that last branch and throws NullPointerException.
     */
    public void put(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // commit() writes synchronously before returning, so a read made right after sees the new
        // value.
        editor.commit();
    }

    /**
     * For example, after put("age", 3), getSharedPreference("age", 0) returns Integer 3. A null
     * default, or one of another type, reads the key as a String with null as the fallback, and a
     * stored type that differs from the default's type makes SharedPreferences throw
     * ClassCastException.
     */
    public Object getSharedPreference(String key, Object defValue) {
        if (defValue instanceof String) {
            return sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defValue);
        }
        return sharedPreferences.getString(key, null);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Removes every key, but only from this named file and not from the app's default preferences.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public Boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

}
