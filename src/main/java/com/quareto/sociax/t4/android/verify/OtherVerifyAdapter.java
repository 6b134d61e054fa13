/*
 * Lists VerifyModel titles in a ListView inside a dropdown PopupWindow under an anchor view, and
 * colours the selected row with the theme colour. showPopup wires a fresh ListView to this adapter
 * and wraps the caller's listener. A pick first stores the selection and dismisses the popup, and
 * only then reaches the caller, who can read the model from getItem or from the row's tag. The
 * selection index outlives each popup, so reopening the list shows the last pick marked.
 */
package com.quareto.sociax.t4.android.verify;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quareto.sociax.t4.model.VerifyModel;
import com.quareto.sociax.t4.unit.UnitSociax;

import java.util.List;

import chailease.news.R;

/**
 * The verification types beyond the first two, listed in a popup under the tabs. Each row's view
 * carries its VerifyModel as its tag; the picked row stays marked.
 */
public class OtherVerifyAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<VerifyModel> models;
    /**
     * -1 means nothing has been picked; hasSelection tests for it.
     */
    private int selection = -1;
    private AdapterView.OnItemClickListener itemClickListener;
    private PopupWindow popup;

    public OtherVerifyAdapter(Activity activity, List<VerifyModel> models) {
        this.activity = activity;
        this.models = models;
    }

    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    public boolean hasSelection() {
        return selection >= 0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the list under the anchor; picking a row selects it, closes the list and tells the listener. */
    public void showPopup(View anchor) {
        // A second call while the list is open is ignored, so at most one popup exists at a time.
        if (popup != null && popup.isShowing()) {
            return;
        }
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the selection first redraws the rows, so the mark is current the next
                // time the list is shown.
                setSelection(position);
                popup.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // Full window width, a height that fits the rows, and focusable, so the popup takes input
        // until it is dismissed.
        popup = new PopupWindow(list, UnitSociax.getWindowWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable, together with outside-touchable, lets a tap outside the list
        // close it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public VerifyModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) activity.getLayoutInflater().inflate(R.layout.list_item_dialog_textview, parent, false);
        VerifyModel model = models.get(position);
        view.setText(model.getTitle());
        // Rows are reused, so the colour is set on every bind rather than only for the selected
        // row.
        view.setTextColor(activity.getResources().getColor(position == selection ? R.color.themeColor : R.color.tab_text_color));
        view.setTag(model);
        return view;
    }
}
