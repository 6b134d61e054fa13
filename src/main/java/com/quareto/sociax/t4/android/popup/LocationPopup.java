/*
 * Shows a full-screen popup with relocate, delete-location and cancel items, placed at the bottom
 * of the anchor view's window. Relocate and delete notify an optional LocationActionListener and
 * then close the popup; cancel only closes it. The anchor given to the constructor is kept and
 * reused by every show call.
 */
package com.quareto.sociax.t4.android.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import chailease.news.R;

public class LocationPopup extends PopupWindow {

    /**
     * Callbacks for the two actions; each one is called before the popup is dismissed.
     */
    public static interface LocationActionListener {
        void onRelocate();

        void onDelete();
    }

    private Context context;
    private TextView relocateView, deleteView;
    private TextView cancelView;
    private LocationActionListener actionListener;


    private View anchorView;

    public LocationPopup(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchorView = anchor;
        setupContent();
    }

    private void setupContent() {
        View contentView = View.inflate(context, R.layout.pupupwindow_location, null);
        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));

        LinearLayout group = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        // Drawable alpha runs from 0 to 255; this fades only the group's background, not its child
        // views.
        group.getBackground().setAlpha(160);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // An empty but non-null background, so outside taps and the back key can dismiss the
        // window.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(contentView);
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        relocateView = (TextView) contentView.findViewById(R.id.item_relocation);
        deleteView = (TextView) contentView.findViewById(R.id.item_del_location);
        cancelView = (TextView) contentView.findViewById(R.id.item_cancel);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        /**
         * 重新定位
         */
        relocateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is optional; without one, the item only closes the popup.
                if (actionListener != null) {
                    actionListener.onRelocate();
                }

                // The isShowing guard skips dismiss when the window is no longer shown, for
                // example if the listener already closed it.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        /**
         * 删除定位
         */
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {
                    actionListener.onDelete();
                }

                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setActionListener(LocationActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Calling show while the popup is visible does nothing.
     */
    public void show() {
        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }
}
