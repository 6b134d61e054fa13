/*
 * Stores an object in a named shared-preferences file as Java serialization turned into Base64
 * text, and reads it back the reverse way; saveObject and getObject must use the same file name
 * and key.
 */
package com.quareto.sociax.thinksnsbase.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps a Serializable object in shared preferences. */
public class PrefUtils {

    public static void saveObject(Context context, String sp, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // value must be Serializable; otherwise writeObject throws, the error is only printed
            // and nothing is saved.
            out.writeObject(value);
            out.close();
            // apply() writes to disk in the background, but reads in this process see the new
            // value at once.
            context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The saved object, or null when there is none or it can't be read. */
    public static Object getObject(Context context, String sp, String key) {
        // A missing key gives null here, and the catch below also gives null for text that is not
        // valid Base64 or not a readable object.
        String saved = context.getSharedPreferences(sp, Context.MODE_PRIVATE).getString(key, null);
        if (saved == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
