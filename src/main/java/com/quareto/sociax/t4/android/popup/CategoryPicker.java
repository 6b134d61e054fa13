/*
 * A single-wheel picker over category names. The public constructor turns EventCiModel objects
 * into names, and the private one hands them to the base class as its only column. It keeps the
 * names to turn the wheel index back into a name on confirm.
 */
package com.quareto.sociax.t4.android.popup;

import android.app.Activity;

import com.quareto.sociax.t4.model.EventCiModel;

import java.util.ArrayList;
import java.util.List;

/** Picks one event category by name; the wheel starts at the current one. */
public class CategoryPicker extends BottomPickerPopup {

    public interface OnPickListener {
        void onPick(String name);
    }

    private final List<String> names;
    private OnPickListener listener;

    public CategoryPicker(Activity activity, ArrayList<EventCiModel> categories, int animation, int width,
                          int height, String current) {
        // Null categories become an empty list, which the base class shows as one blank entry.
        this(activity, namesOf(categories), width, height, current);
    }

    private CategoryPicker(Activity activity, List<String> names, int width, int height, String current) {
        super(activity, width, height, names);
        this.names = names;
        int index = names.indexOf(current);
        // A current name not in the list gives indexOf -1, which becomes 0. For example, current
        // "B" in [A, B, C] starts the wheel at 1.
        wheels[0].setValue(Math.max(index, 0));
    }

    private static List<String> namesOf(List<EventCiModel> categories) {
        List<String> names = new ArrayList<>();
        if (categories != null) {
            for (EventCiModel c : categories) {
                names.add(c.getName());
            }
        }
        return names;
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            // An empty list hands back ""; otherwise the wheel's value indexes names directly.
            listener.onPick(names.isEmpty() ? "" : names.get(wheels[0].getValue()));
        }
    }
}
