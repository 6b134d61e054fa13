/*
 * Tracks open activities in a static list so finishAll() can close them together, and starts
 * screens with Anim's slide-in transition.
 */
package com.quareto.sociax.thinksnsbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The open activities, and starting a screen by its class. */
public class ActivityStack {

    private static final List<Activity> cache = new ArrayList<>();

    public static void startActivity(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
        // A transition can only be overridden on an activity, so starting from another kind of
        // context skips it.
        if (context instanceof Activity) {
            Anim.in((Activity) context);
        }
    }

    public static void addCache(Activity activity) {
        // Adding twice is harmless: an activity already listed is not added again.
        if (!cache.contains(activity)) {
            cache.add(activity);
        }
    }

    public static void removeCache(Activity activity) {
        cache.remove(activity);
    }

    public static void finishAll() {
        // Loops over a copy so a removeCache call made while an activity finishes cannot disturb
        // the iteration.
        for (Activity activity : new ArrayList<>(cache)) {
            activity.finish();
        }
        // Cleared afterwards so no finished activity stays listed.
        cache.clear();
    }
}
