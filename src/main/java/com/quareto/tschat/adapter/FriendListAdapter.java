/*
 * List adapter for picking friends, drawing each ModelUser row with a name, a round avatar and a
 * checkbox. It keeps the picked users in its own list, separate from the adapter's data. A row tap
 * toggles that user and redraws every row, so the checkboxes always mirror the selection.
 */
package com.quareto.tschat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.tschat.R;
import com.quareto.tschat.base.BaseChatAdapter;
import com.quareto.tschat.base.BaseListFragment;
import com.quareto.tschat.bean.Entity;
import com.quareto.tschat.bean.ModelUser;

import java.util.ArrayList;
import java.util.List;

/** Friends to pick: a tap ticks one (several when multiSelect, else it replaces the last one). */
public class FriendListAdapter extends BaseChatAdapter<ModelUser> {
    private final boolean multiSelect;
    /**
     * Membership is tested with ModelUser.equals, which compares uid only, so a reloaded copy of a
     * friend still shows as ticked.
     */
    private final List<ModelUser> selected = new ArrayList<>();

    public FriendListAdapter(BaseListFragment fragment, boolean multiSelect) {
        // The context is the fragment's activity, taken once here.
        super(fragment.getActivity());
        this.multiSelect = multiSelect;
    }

    public List<ModelUser> getSelectedUsers() {
        // Returns a copy, so callers can keep or change it without touching the live selection.
        return new ArrayList<>(selected);
    }

    @Override
    public Entity getEntity(int position) {
        return data.get(position);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row view when the list offers one, instead of inflating a new one.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.listitem_select_user, parent, false);
        ModelUser user = data.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_user_name);
        // A non-empty remark wins over the user name; a null or empty remark falls back to the
        // name.
        name.setText(user.getRemark() != null && !user.getRemark().isEmpty() ? user.getRemark() : user.getUserName());
        Glide.with(context).load(user.getFace()).placeholder(R.drawable.default_user).error(R.drawable.default_user)
                .transform(new GlideCircleTransform(context)).into((ImageView) view.findViewById(R.id.iv_user_head));
        CheckBox box = (CheckBox) view.findViewById(R.id.cb_select);
        // Set on every bind because recycled rows still carry the previous user's tick.
        box.setChecked(selected.contains(user));
        view.setOnClickListener(v -> {
            if (selected.contains(user)) {
                selected.remove(user);
            } else {
                // In single mode, tapping user B while A is ticked empties the list first, leaving
                // only B.
                if (!multiSelect) selected.clear();
                selected.add(user);
            }
            // Redraws every row, so a tick removed by clear() disappears from the other rows too.
            notifyDataSetChanged();
        });
        return view;
    }
}
