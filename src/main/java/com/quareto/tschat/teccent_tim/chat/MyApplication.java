/*
 * Gives the chat code the app context through static wrappers, registers screens with
 * ActivityStack, and keeps an instance map for handing objects from one screen to the next.
 */
package com.quareto.tschat.teccent_tim.chat;

import android.app.Activity;
import android.content.Context;

import com.quareto.sociax.thinksnsbase.base.BaseApplication;
import com.quareto.sociax.thinksnsbase.utils.ActivityStack;

import java.util.HashMap;
import java.util.Map;

/** The chat part's view of the app object: its context, open screens, and values handed between screens. */
public class MyApplication extends BaseApplication {

    /**
     * getContextMap returns this map itself, so callers read and remove entries directly. A put
     * under an existing key replaces the value.
     */
    private final Map<String, Object> contextMap = new HashMap<>();

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static void addActivity(Activity activity) {
        ActivityStack.addCache(activity);
    }

    public static void removeActivity(Activity activity) {
        ActivityStack.removeCache(activity);
    }

    /** Keeps a value for the next screen to take (see getContextMap). */
    public void putContextValue(String key, Object value) {
        contextMap.put(key, value);
    }

    public Map<String, Object> getContextMap() {
        return contextMap;
    }
}
