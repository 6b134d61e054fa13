/*
 * Adapts a list of chat members. Entries with uid -1 and -2 act as the add button and the
 * delete-mode toggle. The mode string, "show" or "delete", is shared by every row. Tapping the -2
 * entry flips it and rebinds every row. In delete mode, member rows show a delete icon and a tap
 * calls deleteMember on the context. In show mode, a tap goes to the item listener. Adding and
 * deleting only happen when the context implements ChatMembersInter.
 */
package com.quareto.tschat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.t4.component.GlideRoundTransform;
import com.quareto.tschat.R;
import com.quareto.tschat.bean.ModelUser;
import com.quareto.tschat.listener.ChatMembersInter;
import com.quareto.tschat.listener.OnChatItemClickListener;
import com.quareto.tschat.teccent_tim.chat.TimChatManager;
import com.quareto.tschat.widget.roundimageview.RoundedImageView;

import java.util.List;

@SuppressWarnings("deprecation")
public class ChatMemberAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so getCount and getUser see later changes once the adapter is
     * notified.
     */
    List<ModelUser> users;
    private Context context;
    LayoutInflater inflater;
    /**
     * This is compared with equals against "show" and "delete". The constructor's argument
     * replaces the "show" default.
     */
    private String mode = "show";
    private String extra;

    private OnChatItemClickListener itemClickListener; //点击用户头像

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public ChatMemberAdapter(Context context,
                             List<ModelUser> users, String mode, String extra) {
        super();
        this.context = context;
        this.users = users;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.extra = extra;
    }

    public void setOnChatItemClickListener(OnChatItemClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public ModelUser getUser(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout;
        MemberViewHolder holder;
        // A holder is made only for newly inflated rows. Recycled rows bring theirs along in the
        // tag.
        if (convertView == null) {
            holder = new MemberViewHolder();
            layout = inflater.inflate(R.layout.item_chat_info_user, null);
            holder.avatarView = (RoundedImageView) layout
                    .findViewById(R.id.img_header);
            holder.nameView = (TextView) layout.findViewById(R.id.tv_name);
            holder.deleteIcon = (ImageView) layout.findViewById(R.id.img_delete);
            holder.groupIcon = (ImageView) layout.findViewById(R.id.iv_user_group);
            layout.setTag(holder);
        } else {
            layout = convertView;
            holder = (MemberViewHolder) layout.getTag();
        }

        final ModelUser user = getUser(position);

        // uid -1 is the add entry. The icons are hidden because a recycled member row may have
        // shown them, and a tap asks the context to add a member with a null argument.
        if (user.getUid() == -1) {
            holder.groupIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            Glide.with(parent.getContext()).load(R.drawable.tv_add_chat_user)
                    .transform(new GlideCircleTransform(parent.getContext()))
                    .into(holder.avatarView);
            holder.nameView.setText("");
            holder.avatarView.setOnClickListener(v -> {
                if (context instanceof ChatMembersInter)
                    ((ChatMembersInter) context).addMember(null);
            });
        } else if (user.getUid() == -2) {
            holder.groupIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            Glide.with(parent.getContext()).load(R.drawable.tv_delete_chat_user)
                    .transform(new GlideCircleTransform(parent.getContext()))
                    .into(holder.avatarView);
            holder.nameView.setText("");

            // Re-enabled because this recycled row may have been disabled while it showed the
            // logged-in user in delete mode.
            holder.avatarView.setEnabled(true);
            holder.avatarView.setOnClickListener(v -> toggleDeleteMode());
        } else {
            Glide.with(parent.getContext()).load(user.getUserface())
                    .error(R.drawable.default_user).transform(new GlideCircleTransform(parent.getContext()))
                    .into(holder.avatarView);

            String remark = user.getRemark();
            // The remark wins when it is non-empty. A null or empty remark falls back to the user
            // name.
            holder.nameView.setText(TextUtils.isEmpty(remark) ? user.getUserName() : remark);
            if (mode.equals("delete")) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }

            // In delete mode the logged-in user's own row hides the delete icon and disables the
            // avatar, so a user cannot remove themselves.
            if (user.getUid() == TimChatManager.getLoginUser().getUid() && mode.equals("delete")) {
                //删除自己拿掉删除按钮 点击无效
                holder.deleteIcon.setVisibility(View.GONE);
                holder.avatarView.setEnabled(false);
            } else
                holder.avatarView.setEnabled(true);

            //设置用户群组
            if (user.getUser_group() != null && !user.getUser_group().isEmpty()) {
                holder.groupIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(user.getUser_group().get(0))
                        .transform(new GlideRoundTransform(context))
                        .dontAnimate()
                        .into(holder.groupIcon);

            } else {
                holder.groupIcon.setVisibility(View.GONE);
            }

            // The user bound last is stored on the avatar, and the click handler reads it back
            // from this tag.
            holder.avatarView.setTag(R.id.tag_search_user, user);
            holder.avatarView.setOnClickListener(v -> {
                        ModelUser u = (ModelUser) v.getTag(R.id.tag_search_user);
                        if (mode.equals("show")) {
                            if(itemClickListener!=null){
                               // In show mode the view's plain tag is replaced with the uid before
                               // the view is passed on. The keyed user tag stays in place.
                               v.setTag(u.getUid());
                                itemClickListener.onClickUserHead(v);
                            }
                        } else {//删除模式
                            // In delete mode the uid goes to the context, but only when it
                            // implements ChatMembersInter. Otherwise the tap does nothing.
                            if (context instanceof ChatMembersInter) {
                                ((ChatMembersInter) context).deleteMember(u.getUid());
                            }
                        }
                    }
            );
        }
        return layout;
    }

    private class MemberViewHolder {
        RoundedImageView avatarView;
        TextView nameView;
        ImageView deleteIcon;
        ImageView groupIcon;
    }

    /**
     * Flips between "show" and "delete" and rebinds every row, so the delete icons appear or
     * disappear together.
     */
    protected void toggleDeleteMode() {
        if (mode.equals("show")) {
            mode = "delete";
        } else {
            mode = "show";
        }
        notifyDataSetChanged();
    }
}
