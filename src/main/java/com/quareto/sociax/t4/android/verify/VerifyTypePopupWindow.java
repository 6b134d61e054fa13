/*
 * Builds a fixed vertical list of category rows inside a PopupWindow once, in the constructor, and
 * shows it at a gravity edge of the anchor's window. Clicking a row dismisses the popup first and
 * then passes the tapped view to the listener, which reads the VerifyModel from the view's tag.
 */
package com.quareto.sociax.t4.android.verify;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quareto.sociax.t4.model.VerifyModel;

import java.util.List;

import chailease.news.R;

/** The sub-categories of a verification type to pick from; each row's tag is its VerifyModel. */
public class VerifyTypePopupWindow {

    private final PopupWindow popup;
    private View.OnClickListener itemClickListener;

    public VerifyTypePopupWindow(Activity activity, List<VerifyModel> categories) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (VerifyModel category : categories) {
            TextView row = (TextView) activity.getLayoutInflater().inflate(R.layout.list_item_dialog_textview, layout, false);
            row.setText(category.getTitle());
            row.setTag(category);
            // popup is read only when a row is clicked, which is after the constructor has
            // assigned it.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            layout.addView(row);
        }
        // Full width, wrapped height and focusable; the background drawable and outside-touchable
        // let a tap outside close it.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the list at the given edge of the anchor's window (a Gravity value). */
    public void showPopup(View anchor, int gravity) {
        popup.showAtLocation(anchor, gravity, 0, 0);
    }

    /**
     * The LinearLayout holding the rows in category order, for callers that need to reach them.
     */
    public View getContentView() {
        return popup.getContentView();
    }
}
