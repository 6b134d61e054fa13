/*
 * Lists user search results for a keyword. loadPage fetches the first page from offset 0, and
 * loadMore continues from the id of the last loaded item, both using the inherited pageCount.
 * getView picks a layout by view type: 1 is a user row, 0 an empty-state row, 2 a loading row. A
 * user row shows the avatar, display name, approval tags, intro and a follow button whose click
 * goes to FunctionChangeFollow.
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

public class AdapterSearchUser extends AdapterSociaxList {

	String keyword;

	public AdapterSearchUser(FragmentSociax context, ListData<SociaxItem> list,
			int uid, String search) {
		super(context, list, uid);
		keyword = search;
	}

	@Override
	public ListData<SociaxItem> loadPage(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {

		// The count argument is ignored; the first page always starts at 0.
		return getApi().searchUser(keyword, 0, pageCount);
	}

	@Override
	public ListData<SociaxItem> loadMore(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// getCategoryId returns the last item's id, so it acts as the paging cursor; on an empty
		// list it gives 0, the same as the first page.
		return getApi().searchUser(keyword, getCategoryId(), pageCount);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		HolderSociax userHolder;
		View view;
		if (convertView!=null&&convertView.getTag(R.id.tag_viewholder)!=null) {
			view = convertView;
			userHolder=(HolderSociax) view.getTag(R.id.tag_viewholder);
		}else {
			view = convertView;
			userHolder = null;
			if (type==1) {
				userHolder = new HolderSociax();	
				view = inflater.inflate(R.layout.listitem_user, null);
				userHolder.tv_user_photo = (ImageView) view.findViewById(R.id.image_photo);
				userHolder.tv_user_name = (TextView) view.findViewById(R.id.unnames);
				userHolder.tv_user_content = (TextView) view.findViewById(R.id.uncontent);
				userHolder.tv_user_add = (TextView) view.findViewById(R.id.image_add);
				userHolder.ll_user_group = (LinearLayout) view.findViewById(R.id.ll_uname_adn);
			}else if (type==0) {
				view = inflater.inflate(R.layout.default_nobody_bg, null);
				// The empty row keeps its holder in the inherited holder field, not in userHolder; the
				// type 0 branch below reads that field.
				holder = new HolderSociax();
				holder.tv_empty_content = (TextView) view.findViewById(R.id.tv_empty_content);
			}else if (type==2) {
				view = inflater.inflate(R.layout.loading, null);
			}

			// For types 0 and 2 userHolder is null, so the stored tag is null; such rows never
			// pass the reuse check and are inflated again on each bind.
			view.setTag(R.id.tag_viewholder, userHolder);
		}
		if (type == 1) {// 用户条目
			view.setTag(R.id.tag_search_user, getItemAt(position));
			Glide.with(context).load(getItemAt(position).getUserface()).diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(new GlideCircleTransform(context)).crossFade().error
							(R.drawable.default_user).placeholder(R.drawable.default_user).into(userHolder.tv_user_photo);
			ModelSearchUser user = getItemAt(position);
			// A non-empty remark is shown in place of the user name.
			userHolder.tv_user_name.setText(TextUtils.isEmpty(user.getRemark())? user
					.getUname():user.getRemark());
			// Tags are cleared first because a recycled row may still hold the previous user's
			// tags.
			userHolder.ll_user_group.removeAllViews();
			if (user.getUserApprove() != null && user.getUserApprove().getApprove() != null) {
				List<String> tags = user.getUserApprove().getApprove();
				if (tags != null && !tags.isEmpty()) {
					UserGroupHelper.addUserGroup(tags, userHolder.ll_user_group);
				}
			}
			String intro = getItemAt(position).getIntro();

			// A null, empty or "null" intro is replaced with a fixed default sentence.
			if (intro!=null&&!intro.isEmpty()&&!intro.equals("null")) {

			}else{
				intro="这家伙很懒，什么也没留下";
			}
			userHolder.tv_user_content.setText(intro);

			userHolder.tv_user_add.setVisibility(View.VISIBLE);
			// Position and item are stored on the button, which is the view handed to
			// FunctionChangeFollow on click.
			userHolder.tv_user_add.setTag(R.id.tag_position, position);
			userHolder.tv_user_add.setTag(R.id.tag_follow, getItemAt(position));
			// A following value of "0" shows the green follow style; any other value shows the
			// followed style.
			if (getItemAt(position).getFollowing().equals("0")) {
				userHolder.tv_user_add.setBackgroundResource(R.drawable.roundbackground_green_digg);
				userHolder.tv_user_add.setText(R.string.fav_add_follow);
				userHolder.tv_user_add.setTextColor(context.getResources().getColor(R.color.fav_border));
			}else{
				userHolder.tv_user_add.setBackgroundResource(R.drawable.roundbackground_fav_true);
				userHolder.tv_user_add.setText(R.string.fav_followed);
				userHolder.tv_user_add.setTextColor(context.getResources().getColor(R.color.fav_text_true));

			}
			userHolder.tv_user_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new FunctionChangeFollow(context,AdapterSearchUser.this, v).changeListFollow();
				}
			});
			// The current user's own row hides the button, overriding the VISIBLE set above.
			if (getItemAt(position).getUid()==Quareto.getCurrentUser().getUid()) {
				userHolder.tv_user_add.setVisibility(View.GONE);
			}else {
				userHolder.tv_user_add.setVisibility(View.VISIBLE);
			}
		} else if (type == 0) {
			holder.tv_empty_content.setText("当前分类下还没有小伙伴");
		}
		return view;
	}

	@Override
	public void refreshData(ListData<SociaxItem> list) {
		super.refreshData(list);
	}

	@Override
	public void appendData(ListData<SociaxItem> list) {
		super.appendData(list);
	}

	/* (non-Javadoc)
	 * @see com.quareto.sociax.t4.adapter.AdapterSociaxList#getCategoryId()
	 */
	@Override
	public int getCategoryId() {
		// With no items the cursor is 0, so loadMore then requests the same offset as loadPage.
		if (getLastItem()==null) {
			return 0;
		}
		return getLastItem().getId();
	}

}
