/*
 * Shows a list of strings in a full-screen dialog built by the nested Builder. createDialog
 * inflates the layout, wires touch and item-click handling, fills a ListView through an
 * ArrayAdapter, and shows the dialog before returning it. Tapping an item or touching the ll_popup
 * container dismisses the dialog with a zoom-out animation. Item taps then reach the listener from
 * setOnItemClickListener, which must be set before any item is tapped.
 */
package com.quareto.sociax.t4.android.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import chailease.news.R;

import com.quareto.sociax.t4.unit.UnitSociax;

import java.util.List;

public class PopupListDialog extends Dialog {

    protected PopupListDialog() {
        super(null);
    }

    public static class Builder {
        private Context context;
        /**
         * Replaced on each createDialog call; dismiss and showDialog act on the latest dialog and
         * need createDialog to have run first.
         */
        private DialogHelper dialog;
        private AdapterView.OnItemClickListener itemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public DialogHelper createDialog(List<String> items) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialog = new DialogHelper(context, R.style.my_dialog);
            View layout = inflater.inflate(R.layout.popup_list_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(true);

            FrameLayout popupView = (FrameLayout) layout.findViewById(R.id.ll_popup);
            // Any touch event on the container, including the first press, dismisses the dialog;
            // returning false leaves the event unconsumed.
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissWithAnimation(v);
                    return false;
                }
            });

            ListView listView = (ListView) layout.findViewById(R.id.listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses before forwarding, so the listener runs after the dialog has
                    // closed.
                    dismissWithAnimation(view);
                    itemClickListener.onItemClick(parent, view, position, id);
                }

            });
            // Each string becomes one row in list_item_dialog_textview; an empty list shows an
            // empty dialog.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    R.layout.list_item_dialog_textview, items);

            listView.setAdapter(adapter);

            dialog.setContentView(layout);
            showDialog();
            return dialog;
        }

        public void showDialog() {
            // Does nothing when the dialog is already showing, so another showDialog after
            // createDialog neither resizes the window nor sets DialogHelper's static shown flag
            // again.
            if (!dialog.isShowing()) {
                dialog.show();
                DialogHelper.shown = true;
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Width and height are set from the UnitSociax window size after show, so the
                // dialog covers that whole area.
                lp.width = UnitSociax.getWindowWidth(context);
                lp.height = UnitSociax.getWindowHeight(context);
                dialogWindow.setAttributes(lp);
            }

        }

        public void dismiss() {
            dialog.dismiss();
        }

        /**
         * Starts the zoom-out animation on the given view after the dialog is dismissed.
         */
        public void dismissWithAnimation(View view) {
            dialog.dismiss();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.umeng_xp_zoom_out);
            view.startAnimation(animation);
        }
    }
}
