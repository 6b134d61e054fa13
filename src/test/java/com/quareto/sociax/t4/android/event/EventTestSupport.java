/*
 * Helpers that the event tests share, built only from static methods. all() walks a view tree
 * depth-first and collects the views of one type, withText() and pick() build on it to find and
 * drive dialog widgets, and field() reads a private field through reflection.
 */
package com.quareto.sociax.t4.android.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quareto.sociax.TestSupport;
import com.quareto.sociax.t4.android.Quareto;

import java.util.ArrayList;
import java.util.List;

/** What the event tests share: logging in and finding views in popups. */
final class EventTestSupport {
    private EventTestSupport() {}

    /** Logs in through the site's API as ActivityLogin does. */
    static void loginAs(String account, String password) throws Exception {
        // The user returned by the site login is stored through Quareto's user database, and the
        // true flag is passed as ActivityLogin passes it.
        Quareto.getUserSql().addUser(TestSupport.siteLogin(account, password), true);
    }

    /** The views of a tree of the given type, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // The parent is added before its children are visited, so a matching container comes
        // before any matching views inside it.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** The text view in the tree that shows exactly this text. */
    static TextView withText(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (text.equals(t.getText().toString())) return t;
        }
        // Throwing AssertionError makes a missing view fail the test with the text that was
        // searched for, not with a NullPointerException.
        throw new AssertionError("no view shows " + text);
    }

    /** Turns a picker's wheels to the given positions and confirms. */
    static void pick(View pickerContent, int... positions) {
        List<NumberPicker> wheels = all(pickerContent, NumberPicker.class);
        // Positions are applied to the first wheels in tree order. Passing more positions than
        // there are wheels throws IndexOutOfBoundsException.
        for (int i = 0; i < positions.length; i++) wheels.get(i).setValue(positions[i]);
        withText(pickerContent, "确定").performClick();
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
