/*
 * Appends one small TextView per group name to a row layout. It never clears the layout, so a
 * caller that reuses a row must call removeAllViews first, as FindPeopleAdapter does.
 */
package com.quareto.sociax.t4.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** Shows a user's group badges (the names of the groups that approved the user) in a row. */
public class UserGroupHelper {

    public static void addUserGroup(List<String> groups, LinearLayout layout) {
        for (String group : groups) {
            TextView badge = new TextView(layout.getContext());
            badge.setText(group);
            // setTextSize(10) is in sp and setPadding's 6 is in pixels, as those Android methods
            // take them.
            badge.setTextSize(10);
            badge.setPadding(6, 0, 6, 0);
            layout.addView(badge);
        }
    }
}
