/*
 * Lists the users of one city, with a follow button on each row, plus an empty-area hint row and a
 * loading row. loadPage and loadNextPage both ask getUserList for cityId. The first page passes 0
 * as the second argument and later pages pass the owner uid. getView chooses a layout by
 * getItemViewType and binds user rows from getUserItem. The follow button hands the user and
 * position tagged on it to FunctionChangeFollow.
 */
package com.quareto.sociax.t4.adapter;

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
import com.quareto.sociax.t4.android.fragment.FragmentSociax;
import com.quareto.sociax.t4.android.function.FunctionChangeFollow;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.t4.component.HolderSociax;
import com.quareto.sociax.t4.exception.VerifyErrorException;
import com.quareto.sociax.t4.model.ModelSearchUser;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;
import com.quareto.sociax.thinksnsbase.exception.ListAreEmptyException;

import java.util.List;

public class UserListAdapter2 extends AdapterSociaxList {
	int cityId;

	/**
	 * cityId is the city whose users are loaded; it goes as the first argument of every getUserList
	 * call.
	 */
	public UserListAdapter2(FragmentSociax context, ListData<SociaxItem> list,
			int uid, int cityId) {
		super(context, list, uid);
		this.cityId = cityId;
	}

	@Override
	public ListData<SociaxItem> loadPage(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// The first page passes 0 where later pages pass getOwnerUid().
		return getApi().getUserList(cityId,0,requestListener);
	}

	@Override
	public ListData<SociaxItem> loadNextPage(SociaxItem last)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return getApi().getUserList(cityId,getOwnerUid(),requestListener);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		int type = getItemViewType(position);
		HolderSociax userHolder;

		// view types: 1 = user item, 0 = empty hint, 2 = loading
		if (v == null || v.getTag(R.id.tag_viewholder) == null) {
			userHolder = null;
			if (type == 1) {
				userHolder = new HolderSociax();
				v = inflater.inflate(R.layout.listitem_user, null);
				userHolder.tv_user_photo = (ImageView) v.findViewById(R.id.image_photo);
				userHolder.tv_user_name = (TextView) v.findViewById(R.id.unnames);
				userHolder.tv_user_content = (TextView) v.findViewById(R.id.uncontent);
				userHolder.tv_user_add = (TextView) v.findViewById(R.id.image_add);
				userHolder.ll_user_group = (LinearLayout) v.findViewById(R.id.ll_uname_adn);
			} else if (type == 0) {
				v = inflater.inflate(R.layout.default_nobody_bg, null);
                // emptyHolder is a single shared field, so it always points at the most recently
                // inflated empty view.
                emptyHolder = new HolderSociax();
                emptyHolder.tv_empty_content = (TextView) v.findViewById(R.id.tv_empty_content);
			} else if (type == 2) {
				v = inflater.inflate(R.layout.loading, null);
			}
			v.setTag(R.id.tag_viewholder, userHolder);
		} else {
			userHolder = (HolderSociax) v.getTag(R.id.tag_viewholder);
		}
		if (type == 1) {
			// The row itself carries its user under tag_search_user.
			v.setTag(R.id.tag_search_user, getUserItem(position));
			// Glide shows the default avatar while loading and again if the load fails.
			Glide.with(context).load(getUserItem(position).getUserface())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(new GlideCircleTransform(context)).crossFade()
                    .error(R.drawable.default_user)
                    .placeholder(R.drawable.default_user)
					.into(userHolder.tv_user_photo);
            ModelSearchUser user = getUserItem(position);
			// A remark, when set, replaces the user name.
			userHolder.tv_user_name.setText(TextUtils.isEmpty(user.getRemark())? user.getUname(): user.getRemark());
            // Cleared so that badges from an earlier bind of a recycled row do not remain.
            userHolder.ll_user_group.removeAllViews();
            if (user.getUserApprove() != null
                    && user.getUserApprove().getApprove() != null) {
                List<String> userGroups = user.getUserApprove().getApprove();
                if (userGroups != null && !userGroups.isEmpty()) {
                    UserGroupHelper.addUserGroup(userGroups, userHolder.ll_user_group);
                }
            }
            String info = getUserItem(position).getIntro();
            // A missing intro, an empty one, or the literal text "null" is replaced by a fixed
            // placeholder text.
            if (info == null || info.isEmpty() || info.equals("null")) {
                info = "这家伙很懒，什么也没留下";
            }
			userHolder.tv_user_content.setText(info);
			userHolder.tv_user_add.setVisibility(View.VISIBLE);
			userHolder.tv_user_add.setTag(R.id.tag_position, position);
			userHolder.tv_user_add.setTag(R.id.tag_follow, getUserItem(position));
			// following must be non-null for every user row: "0" shows the follow offer, any other
			// value the followed state.
			if (getUserItem(position).getFollowing().equals("0")) {
				userHolder.tv_user_add.setBackgroundResource(R.drawable.roundbackground_green_digg);
				userHolder.tv_user_add.setText(R.string.fav_add_follow);
				userHolder.tv_user_add.setTextColor(context.getResources().getColor(R.color.fav_border));
			} else {
				userHolder.tv_user_add.setBackgroundResource(R.drawable.roundbackground_fav_true);
				userHolder.tv_user_add.setText(R.string.fav_followed);
				userHolder.tv_user_add.setTextColor(context.getResources().getColor(R.color.fav_text_true));
			}
			// The button is hidden on the viewer's own row.
			if (getUserItem(position).getUid() == Quareto.getCurrentUser().getUid()) {
				userHolder.tv_user_add.setVisibility(View.GONE);
			} else {
				userHolder.tv_user_add.setVisibility(View.VISIBLE);
			}
			userHolder.tv_user_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// FunctionChangeFollow reads the position and the user from the tags on v.
					new FunctionChangeFollow(context, UserListAdapter2.this, v)
							.changeListFollow();
				}
			});
		} else if (type == 0) {
			// The empty hint shows a fixed no-users-here text.
			emptyHolder.tv_empty_content.setText("这个地区还没有小伙伴");
		}
		return v;
	}

	@Override
	public void setData(ListData<SociaxItem> list) {
		super.setData(list);
	}

	@Override
	public void addData(ListData<SociaxItem> list) {
		super.addData(list);
	}

	@Override
	public int getOwnerUid() {
		// With no owner, 0 is what loadNextPage sends as the second argument.
		if(getOwner() == null){
			return 0;
		}else {
			return getOwner().getUid();
		}
	}
}
