/*
 * Shows users found by a keyword search, each with a follow button, plus an empty-result hint row
 * and a loading row. loadPage, loadLatest and loadNextPage all call searchUser with the current
 * keyword and the owner uid; only the count changes between them. setKeyword only changes the
 * keyword used by the next load and triggers no reload itself. getView chooses a layout by
 * getItemViewType and binds user rows from getUserItem, sending follow clicks to
 * FunctionChangeFollow.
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

public class UserSearchAdapter extends AdapterSociaxList {
	/**
	 * Search text read at each load, set by the constructor and by setKeyword.
	 */
	String keyword;

	public void setKeyword(String key) {
		// Takes effect on the next load; rows already shown stay as they are.
		this.keyword = key;
	}

	public UserSearchAdapter(FragmentSociax context, ListData<SociaxItem> list,
			int uid, String key) {
		super(context, list, uid);
		this.keyword = key;
	}

	@Override
	public ListData<SociaxItem> loadPage(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// count goes straight to searchUser as the number of users to ask for.
		return getApi().searchUser(keyword,getOwnerUid(),count,requestListener);
	}

	/**
	 * Refreshing reloads through loadPage with 20 in the count slot.
	 */
	@Override
	public ListData<SociaxItem> loadLatest(SociaxItem first)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return loadPage(20);
	}
	@Override
	public int getOwnerUid() {
		// With no owner, 0 is the uid sent with every search.
		if(getOwner() == null)
			return 0;
		else
			return getOwner().getUid() ;
	}

	@Override
	public ListData<SociaxItem> loadNextPage(SociaxItem last)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// The search takes a count, not an offset: a later page asks for the users shown so far and
		// 20 more, and addData keeps only those not yet in the list.
		return getApi().searchUser(keyword,getOwnerUid(), getDataCount() + 20,requestListener);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		int type = getItemViewType(position);
		HolderSociax userHolder = null;
		// view types: 1 = user item, 0 = empty hint, 2 = loading
		if (v != null && v.getTag(R.id.tag_viewholder) != null) {
            userHolder = (HolderSociax) v.getTag(R.id.tag_viewholder);
        } else {
			if (type == 1) {
				userHolder = new HolderSociax();
				v = inflater.inflate(R.layout.listitem_user, null);
				userHolder.tv_user_photo = (ImageView) v.findViewById(R.id.image_photo);
				userHolder.tv_user_name = (TextView) v.findViewById(R.id.unnames);
				userHolder.tv_user_content = (TextView) v.findViewById(R.id.uncontent);
				userHolder.tv_user_add = (TextView) v.findViewById(R.id.image_add);
				userHolder.ll_user_group = (LinearLayout) v.findViewById(R.id.ll_uname_adn);
                v.setTag(R.id.tag_viewholder, userHolder);
			} else if (type == 0) {
				v = inflater.inflate(R.layout.default_nobody_bg, null);
                emptyHolder = new HolderSociax();
                emptyHolder.tv_empty_content = (TextView) v.findViewById(R.id.tv_empty_content);
			} else if (type == 2) {
				v = inflater.inflate(R.layout.loading, null);
			}
		}
		if (type == 1) {
			// The row itself carries its user under tag_search_user.
			v.setTag(R.id.tag_search_user, getUserItem(position));
			// Glide shows the default avatar while the image loads.
			Glide.with(context).load(getUserItem(position).getUserface())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_user)
					.transform(new GlideCircleTransform(context)).crossFade()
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
            // Besides missing, empty and literal "null" intros, one fixed server text is also
            // replaced by the placeholder.
            if (info == null || info.isEmpty() || info.equals("null") || info.equals("暂无简介")) {
                info = "这家伙很懒，什么也没留下";
            }
			userHolder.tv_user_content.setText(info);
			userHolder.tv_user_add.setVisibility(View.VISIBLE);
			userHolder.tv_user_add.setTag(R.id.tag_position, position);
			userHolder.tv_user_add.setTag(R.id.tag_follow, getUserItem(position));
			// following must be non-null for every user row: "0" shows the follow offer, any other
			// value the followed state.
			if (getUserItem(position).getFollowing().equals("0")) {
				userHolder.tv_user_add
						.setBackgroundResource(R.drawable.roundbackground_green_digg);
                userHolder.tv_user_add.setText(R.string.fav_add_follow);
                userHolder.tv_user_add.setTextColor(context.getResources().getColor(
                        R.color.fav_border));
			} else {
				userHolder.tv_user_add
						.setBackgroundResource(R.drawable.roundbackground_fav_true);
                userHolder.tv_user_add.setText(R.string.fav_followed);
                userHolder.tv_user_add.setTextColor(context.getResources().getColor(
                        R.color.fav_text_true));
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
					new FunctionChangeFollow(context, UserSearchAdapter.this, v)
							.changeListFollow();
				}
			});
		} else if (type == 0) {
			// The empty row shows the empty_search_result text.
			emptyHolder.tv_empty_content.setText(
                    context.getResources().getString(R.string.empty_search_result));
		}
		return v;
	}
}
