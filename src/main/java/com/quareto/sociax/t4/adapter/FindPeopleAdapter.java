/*
 * Builds each row of a list of ModelSearchUser. The row view is inflated once, and its child views
 * are cached in a HolderSociax stored under tag_viewholder. Every call then fills those views from
 * the user at the position. The follow button carries the row's position and user as tags, and its
 * click is handed to FunctionChangeFollow together with this adapter.
 */
package com.quareto.sociax.t4.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.function.FunctionChangeFollow;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.t4.component.HolderSociax;
import com.quareto.sociax.t4.model.ModelSearchUser;
import com.quareto.sociax.thinksnsbase.base.ListDataAdapter;

/** Recommended users: avatar, name (or remark), intro and a follow button, as the other people lists. */
public class FindPeopleAdapter extends ListDataAdapter<ModelSearchUser> {

    public FindPeopleAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected View getItemView(int position, View v, ViewGroup parent) {
        HolderSociax holder;
        // A recycled row is reused only when it carries a holder under tag_viewholder; any other
        // view is replaced by a freshly inflated row.
        if (v != null && v.getTag(R.id.tag_viewholder) != null) {
            holder = (HolderSociax) v.getTag(R.id.tag_viewholder);
        } else {
            v = getInflater(context).inflate(R.layout.listitem_user, parent, false);
            holder = new HolderSociax();
            holder.tv_user_photo = (ImageView) v.findViewById(R.id.image_photo);
            holder.tv_user_name = (TextView) v.findViewById(R.id.unnames);
            holder.tv_user_content = (TextView) v.findViewById(R.id.uncontent);
            holder.tv_user_add = (TextView) v.findViewById(R.id.image_add);
            holder.ll_user_group = (LinearLayout) v.findViewById(R.id.ll_uname_adn);
            v.setTag(R.id.tag_viewholder, holder);
        }
        ModelSearchUser user = getItemAt(position);
        // Glide caches the avatar on disk in every form, draws it round and shows the default
        // picture until it arrives.
        Glide.with(context).load(user.getUserface()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_user).transform(new GlideCircleTransform(context))
                .into(holder.tv_user_photo);
        // A non-empty remark takes the place of the user name.
        holder.tv_user_name.setText(TextUtils.isEmpty(user.getRemark()) ? user.getUname() : user.getRemark());
        // Rows are reused, so the previous user's badges must be cleared before this user's are
        // added; without this, badges would pile up while scrolling.
        holder.ll_user_group.removeAllViews();
        if (user.getUserApprove() != null && user.getUserApprove().getApprove() != null) {
            UserGroupHelper.addUserGroup(user.getUserApprove().getApprove(), holder.ll_user_group);
        }
        String intro = user.getIntro();
        // An empty intro, or the literal text "null", shows the fixed placeholder text instead.
        holder.tv_user_content.setText(TextUtils.isEmpty(intro) || "null".equals(intro) ? "这家伙很懒，什么也没留下" : intro);
        // Any following value other than "0" counts as followed, null included: "1" gives the
        // followed background, text and colour, and "0" gives the add-follow ones.
        boolean followed = !"0".equals(user.getFollowing());
        holder.tv_user_add.setBackgroundResource(followed ? R.drawable.roundbackground_fav_true : R.drawable.roundbackground_green_digg);
        holder.tv_user_add.setText(followed ? R.string.fav_followed : R.string.fav_add_follow);
        holder.tv_user_add.setTextColor(context.getResources().getColor(followed ? R.color.fav_text_true : R.color.fav_border));
        // The current user's own row hides the button; this compares against getCurrentUser(), so
        // it needs someone to be logged in.
        holder.tv_user_add.setVisibility(user.getUid() == Quareto.getCurrentUser().getUid() ? View.GONE : View.VISIBLE);
        // The same button view is reused for other rows, so its position and user tags are set
        // again on every bind.
        holder.tv_user_add.setTag(R.id.tag_position, position);
        holder.tv_user_add.setTag(R.id.tag_follow, user);
        // A new listener is set on every bind, so a click acts on the button whose tags were just
        // set.
        holder.tv_user_add.setOnClickListener(button -> new FunctionChangeFollow(context, this, button).changeListFollow());
        return v;
    }
}
