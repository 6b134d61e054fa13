/*
 * Looks up views by resource name and reads the screen width without needing a context.
 */
package com.quareto.sociax.t4.unit;

import android.content.res.Resources;
import android.view.View;

/** View helpers. */
public class UiUtils {

    /** The view under root whose id resource is named name (an id of the app's package), or null. */
    public static View findViewByName(View root, String name) {
        // getIdentifier returns 0 for a name with no id resource, and that case maps to null
        // instead of searching for id 0.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        // Uses the system resources, so it works where no context is at hand.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
