/*
 * Builds a title bar in code: a white vertical LinearLayout holding a 48dp RelativeLayout bar,
 * with the centre text in the middle and optional buttons pinned to either edge. Subclasses call
 * the set* methods from their constructors. Each button takes its click listener from the screen
 * at the moment it is added. The centre text and the listeners come from the screen only when it
 * is a QuaretoAbscractActivity. getTitleView hands the finished view to the screen, and
 * addTitleDivider can append a line below the bar.
 */
package com.quareto.sociax.component;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

/**
 * A title bar: a left and a right button (icon or text) around the centre text. The centre
 * text comes from the screen's getTitleText(), the buttons' clicks from its left and right
 * click listeners.
 */
public abstract class CustomTitle {

    /**
     * Also read by dp() for the display density, so it is assigned before any size is computed.
     */
    protected final Activity activity;
    private final LinearLayout titleView;
    private final RelativeLayout bar;
    private final TextView center;
    private TextView leftText;
    private TextView rightText;

    protected CustomTitle(Activity activity) {
        this.activity = activity;
        // Rounded to pixels: at density 1.5 this gives 48 * 1.5 + 0.5 = 72.5, truncated to 72.
        int height = dp(48);
        titleView = new LinearLayout(activity);
        titleView.setOrientation(LinearLayout.VERTICAL);
        titleView.setBackgroundColor(Color.WHITE);
        bar = new RelativeLayout(activity);
        titleView.addView(bar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));
        center = new TextView(activity);
        center.setTextColor(Color.BLACK);
        center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        center.setSingleLine(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added first, so buttons added later lie above it wherever they overlap.
        bar.addView(center, lp);
        // Screens of any other type keep an empty centre until setCenterText is called.
        if (activity instanceof QuaretoAbscractActivity) {
            String text = ((QuaretoAbscractActivity) activity).getTitleText();
            center.setText(text == null ? "" : text);
        }
    }

    protected void setLeftIcon(int icon) {
        ImageView view = new ImageView(activity);
        view.setImageResource(icon);
        // 12dp on every side widens the touch area around the icon.
        view.setPadding(dp(12), dp(12), dp(12), dp(12));
        addButton(view, RelativeLayout.ALIGN_PARENT_LEFT, true);
    }

    protected void setLeftText(String text) {
        // Kept so getLeftText can return it; icon buttons leave this field null.
        leftText = textButton(text);
        addButton(leftText, RelativeLayout.ALIGN_PARENT_LEFT, true);
    }

    protected void setRightIcon(int icon) {
        ImageView view = new ImageView(activity);
        view.setImageResource(icon);
        view.setPadding(dp(12), dp(12), dp(12), dp(12));
        addButton(view, RelativeLayout.ALIGN_PARENT_RIGHT, false);
    }

    protected void setRightText(String text) {
        rightText = textButton(text);
        addButton(rightText, RelativeLayout.ALIGN_PARENT_RIGHT, false);
    }

    private TextView textButton(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        // An empty or null label hides the button entirely, so a screen can pass "" to get no
        // visible text button.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    private void addButton(View view, int rule, boolean left) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The rule pins the view to the left or right edge, and its height matches the bar so the
        // whole bar height is clickable.
        lp.addRule(rule);
        bar.addView(view, lp);
        if (activity instanceof QuaretoAbscractActivity) {
            QuaretoAbscractActivity screen = (QuaretoAbscractActivity) activity;
            // The listener is read once here; a listener the screen sets later doesn't reach the
            // button.
            view.setOnClickListener(left ? screen.getLeftClickListener() : screen.getRightClickListener());
        }
    }

    public View getTitleView() {
        return titleView;
    }

    public View getCenter() {
        return center;
    }

    public void setCenterText(String text) {
        center.setText(text);
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }

    /** Adds a thin line under the bar. */
    public CustomTitle addTitleDivider() {
        View line = new View(activity);
        line.setBackgroundColor(Color.LTGRAY);
        titleView.addView(line, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2)));
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
