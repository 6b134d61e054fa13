/*
 * Shows contacts next to the server users who own their phone numbers, so the viewer can follow a
 * registered contact or send an SMS invite to one without an account. The constructor keeps the
 * contacts aside and starts the adapter on an empty list. loadPage sends every contact's phone to
 * getContactUsers in one comma-joined string. Every list later passed to setData is merged with
 * the contacts by mergeContacts, which puts matched users first and leftover contacts after them.
 * getView relies on that order to place section captions, and picks invite or follow by whether
 * the row has a following value.
 */
package com.quareto.sociax.t4.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quareto.sociax.api.Api;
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

public class InviteContactAdapter extends AdapterSociaxList {

	/**
	 * Contact entries given to the constructor, each read as a ModelSearchUser with a phone; never
	 * shown directly, only merged into each list passed to setData.
	 */
	private ListData<SociaxItem> contacts;

	public InviteContactAdapter(FragmentSociax context, ListData<SociaxItem> list,
			int uid) {
		// The adapter starts with no rows; contacts appear only once the first setData merges
		// them.
		super(context, new ListData<SociaxItem>(), uid);
		this.contacts = list;
	}

	@Override
	public int getCount() {
		// Rows are exactly the merged items; a null listData counts as zero.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public ListData<SociaxItem> loadPage(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// Each phone is followed by a comma and the last comma is then cut off: phones 111 and 222
		// give "111,222," and then "111,222".
		String phones = "";
		for (int i = 0; i < contacts.size(); i++) {
			phones += ((ModelSearchUser) contacts.get(i)).getPhone() + ",";
		}
		// Needs at least one contact: with none the string stays empty, lastIndexOf gives -1, and
		// subSequence(0, -1) throws.
		phones = phones.subSequence(0, phones.lastIndexOf(",")).toString();

		// The matching users come back through requestListener rather than as a return value,
		// which is why this returns null.
		getApi().getContactUsers(phones, requestListener);
		return null;
	}

	/**
	 * Server users with uid 0 are skipped. When a server user's phone matches a contact, the
	 * contact's name replaces the server name as uname. The server name is kept in remark when
	 * remark is empty. The contact is then dropped from a copy of contacts, so contacts stays whole
	 * for the next load. Contacts left unmatched are appended after all matched users, which gives
	 * the order that getView's captions rely on.
	 */
	private ListData<SociaxItem> mergeContacts(ListData<SociaxItem> users) {
		ListData<SociaxItem> mergedContacts = new ListData<SociaxItem>();
		ListData<SociaxItem> unmatched = new ListData<SociaxItem>();
		// Matches are removed from this copy, so afterwards it holds exactly the contacts that no
		// server user claimed.
		unmatched.addAll(contacts);
		for (int i = 0; i < users.size(); i++) {
			ModelSearchUser tempUser = (ModelSearchUser)users.get(i);
			// Entries with uid 0 are not merged; getView treats uid 0 as the start of the invite
			// section.
			if (tempUser.getUid() == 0) {
				continue;
			}
			// Every remaining contact with the same phone is checked, not just the first one.
			for (int j = 0; j < unmatched.size(); j++) {
				ModelSearchUser tempContact = (ModelSearchUser) unmatched.get(j);
				if (tempContact.getPhone().equals(tempUser.getPhone())) {
                    // The server name is saved in remark before uname is overwritten, and an
                    // existing remark is kept. If two contacts share one phone, the second pass
                    // keeps this remark and only replaces uname, so the last matching contact's
                    // name wins.
                    tempUser.setRemark(TextUtils.isEmpty(tempUser.getRemark()) ? tempUser.getUname() : tempUser.getRemark());
					tempUser.setUname(tempContact.getUname());
					// The contains check stops a user matched by several contacts from being added
					// twice.
					if (!mergedContacts.contains(tempUser)) mergedContacts.add(tempUser);
					// Removes the matched contact and steps j back, so the element that slides
					// into slot j is checked next. With [A, B, C] and a match on B at j = 1, j
					// becomes 0, then 1 again, now pointing at C.
					unmatched.remove(j--) ;
				}
			}
		}
		mergedContacts.addAll(unmatched);
		return mergedContacts;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		HolderSociax userHolder;
		// Reuses the holder stored on a recycled row; otherwise inflates the user row and caches
		// its views under tag_viewholder.
		if (v != null && v.getTag(R.id.tag_viewholder) != null) {
            userHolder = (HolderSociax) v.getTag(R.id.tag_viewholder);
        } else {
		    userHolder = new HolderSociax();
            v = inflater.inflate(R.layout.listitem_user, null);
            userHolder.tv_user_photo = (ImageView) v.findViewById(R.id.image_photo);
            userHolder.tv_user_name = (TextView) v.findViewById(R.id.unnames);
            userHolder.tv_user_content = (TextView) v.findViewById(R.id.uncontent);
            userHolder.tv_user_add = (TextView) v.findViewById(R.id.image_add);
            userHolder.tv_user_info_from = (TextView) v.findViewById(R.id.tv_type_dec);
            userHolder.ll_user_group = (LinearLayout) v
                    .findViewById(R.id.ll_uname_adn);
            v.setTag(R.id.tag_viewholder, userHolder);
        }

        final ModelSearchUser user = getUserItem(position);
        // With no userface the default drawable is shown; otherwise Glide loads the image cropped
        // to a circle.
        if (user.getUserface() == null) {
            userHolder.tv_user_photo
                    .setImageResource(R.drawable.default_user);
        } else {
            Glide.with(context)
                    .load(user.getUserface())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(context))
                    .crossFade()
                    .into(userHolder.tv_user_photo);
        }
        // Hidden first because a recycled row may still show the caption from the position it held
        // before.
        userHolder.tv_user_info_from.setVisibility(View.GONE);
        // The first row always gets a caption: the registered one when it has a following value,
        // the invite one when it has none.
        if (position == 0) {
            userHolder.tv_user_info_from.setVisibility(View.VISIBLE);
            if (user.getFollowing() != null) {
                userHolder.tv_user_info_from.setText(R.string.contract_ts_friends);
            } else {
                userHolder.tv_user_info_from
                        .setText(R.string.contract_invite_friends);
            }
        } else {
            // A later caption marks the switch from matched users to leftover contacts, that is, a
            // uid 0 row right after a nonzero uid row.
            if (user.getUid() == 0
                    && getUserItem(position - 1).getUid() != 0) {
                userHolder.tv_user_info_from.setVisibility(View.VISIBLE);
                userHolder.tv_user_info_from
                        .setText(R.string.contract_invite_friends);
            }
        }
        userHolder.tv_user_info_from.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        // Cleared so that badges from an earlier bind of a recycled row do not remain.
        userHolder.ll_user_group.removeAllViews();
        if (user.getUserApprove() != null
                && user.getUserApprove().getApprove() != null) {
            List<String> userGroups = user.getUserApprove()
                    .getApprove();
            if (userGroups != null && !userGroups.isEmpty()) {
                UserGroupHelper.addUserGroup(userGroups,
                        userHolder.ll_user_group);
            }
        }

        userHolder.tv_user_name.setText(user.getUname());
        userHolder.tv_user_add.setVisibility(View.VISIBLE);
        // Position and user are stored on the button so the click handlers read them from the
        // clicked view.
        userHolder.tv_user_add.setTag(R.id.tag_position, position);
        userHolder.tv_user_add.setTag(R.id.tag_follow, user);

        // No following value marks a contact without a server account, so the button sends an SMS
        // invite instead of following.
        if (user.getFollowing() == null) {

            userHolder.tv_user_add
                    .setBackgroundResource(R.drawable.roundbackground_green_digg);
            userHolder.tv_user_add.setText("邀请");
            userHolder.tv_user_add.setTag(R.id.tag_follow, user);
            userHolder.tv_user_add.setTextColor(context.getResources().getColor(
                    R.color.fav_border));
            // Clears any user stored on this row under tag_search_user by an earlier bind.
            v.setTag(R.id.tag_search_user, null);
            userHolder.tv_user_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone comes from the button's tag, which is reset on every bind, so a
                    // recycled row texts the contact it now shows.
                    Uri smsToUri = Uri.parse("smsto:"
                            + ((ModelSearchUser) v.getTag(R.id.tag_follow))
                            .getPhone());

                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            smsToUri);
                    intent.putExtra(
                            "sms_body",
                            InviteContactAdapter.this.context.getResources()
                                    .getString(R.string.find_invite)
                                    + "http://" + Api.getHost());
                    inflater.getContext().startActivity(intent);
                }
            });
            userHolder.tv_user_content.setVisibility(View.GONE);
        } else {
            // "0" shows the follow offer; any other value shows the followed state.
            if (user.getFollowing().equals("0")) {
                userHolder.tv_user_add
                        .setBackgroundResource(R.drawable.roundbackground_green_digg);
                userHolder.tv_user_add.setText(R.string.fav_add_follow);
                userHolder.tv_user_add.setTextColor(context.getResources()
                        .getColor(R.color.fav_border));
            } else {
                userHolder.tv_user_add
                        .setBackgroundResource(R.drawable.roundbackground_fav_true);
                userHolder.tv_user_add.setText(R.string.fav_followed);
                userHolder.tv_user_add.setTextColor(context.getResources()
                        .getColor(R.color.fav_text_true));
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
                    // FunctionChangeFollow gets the clicked view, which carries the tag_position
                    // and tag_follow values set above; any exception is only printed.
                    FunctionChangeFollow changeFollow = new FunctionChangeFollow(
                            context, InviteContactAdapter.this, v);
                    try {
                        changeFollow.changeListFollow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            userHolder.tv_user_content.setVisibility(View.VISIBLE);
            // For a matched user the remark holds the server name saved by mergeContacts, so it
            // appears under the contact's name.
            String tempUname = TextUtils.isEmpty(user.getRemark())? user.getUname() : user.getRemark() ;
            userHolder.tv_user_content
                    .setText(context
                            .getString(R.string.contract_pre_userName)
                            + tempUname);
        }
		return v;
	}

	@Override
	public void setData(ListData<SociaxItem> list) {
		// Each incoming list is merged with the full contact list before it is stored, so every
		// reload rebuilds both sections.
		super.setData(mergeContacts(list));
	}

	@Override
	public int getOwnerUid() {
		// With no owner the uid is 0.
		if (getOwner() == null) {
			return 0;
		} else {
			return getOwner().getUid();
		}
	}
}
