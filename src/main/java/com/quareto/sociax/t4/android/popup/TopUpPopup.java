/*
 * Wraps a given content view in a full-width PopupWindow with a transparent background that closes
 * on an outside touch. create() builds the popup and then runs the initializer once on the content
 * view, so anything wired there lasts as long as the popup. showPopup() shows the popup at the
 * bottom of the parent view's window. When no parent was given, it uses the window of the activity
 * found by unwrapping the content view's context.
 */
package com.quareto.sociax.t4.android.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over the bottom of the screen holding an inflated view (an input with cancel and
 * confirm, as popup_top_up); its initializer wires the view once, when the popup is created.
 */
public class TopUpPopup extends PopupWindow {

    /** Wires the popup's view (listeners, texts) when the popup is created. */
    public interface PopupViewInitializer {
        void initView(View view);
    }

    private final View parent;

    private TopUpPopup(View contentView, View parent, boolean wrapContent) {
        // Always as wide as the parent window; wrapContent chooses between the content's height
        // and the full height.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        this.parent = parent;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * A popup of the content view, shown over the parent (null: the window of the view's
     * activity); wrapContent sizes it to its content, else it covers the screen.
     */
    public static TopUpPopup create(View contentView, View parent, PopupViewInitializer initializer,
                                    boolean wrapContent) {
        TopUpPopup popup = new TopUpPopup(contentView, parent, wrapContent);
        // The initializer runs after the popup exists, so it may also touch the popup's views; a
        // null initializer leaves the view as inflated.
        if (initializer != null) {
            initializer.initView(contentView);
        }
        return popup;
    }

    /** Shows the popup at the bottom of its parent's window. */
    public void showPopup() {
        // A given parent is used as is; otherwise the owning activity's decor view is the anchor,
        // so the popup can be shown with no view at hand.
        View anchor = parent;
        if (anchor == null) {
            Activity activity = activityOf(getContentView().getContext());
            anchor = activity.getWindow().getDecorView();
        }
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private static Activity activityOf(Context context) {
        // Walks base contexts until an Activity is reached, for example through a
        // ContextThemeWrapper that an inflater added.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
