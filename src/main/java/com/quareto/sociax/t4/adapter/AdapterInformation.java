/*
 * Binds news items to list rows. getItemView reuses a row holder, then fills the digg count,
 * thumbnail, title (coloured by read state) and creation time. It wires three clicks: opening an
 * image in a full-screen viewer, forwarding the item into chat, and sending a digg request. A
 * successful digg posts a CodedCount on EventBus, and onDiggEvent finds the matching item by id,
 * raises its count and refreshes the list.
 */
package com.quareto.sociax.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.imsdk.TIMConversationType;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.t4.android.img.ActivityViewPager;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.component.GlideRoundTransform;
import com.quareto.sociax.t4.component.HolderSociax;
import com.quareto.sociax.t4.model.ModelPhoto;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.thinksnsbase.base.ListDataAdapter;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.utils.TimeHelper;
import com.quareto.sociax.zhongli.event.CodedCount;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.modules.contact.SelectContactActivity;
import com.quareto.tschat.teccent_tim.chat.bean.GroupInfo;
import com.quareto.tschat.teccent_tim.chat.bean.GroupProfile;
import com.quareto.tschat.teccent_tim.chat.bean.InformationSimpleBean;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdapterInformation extends ListDataAdapter<InformationDetailBean>{


    public AdapterInformation(Context context) {
        super(context);
    }

    @Override
    protected View getItemView(int position, View convertView, final ViewGroup parent) {
        final HolderSociax holder;
        View view = null;
        // A row is reused only when it carries a holder under tag_viewholder; any other
        // convertView is dropped and a fresh row is inflated.
        if (convertView != null && convertView.getTag(R.id.tag_viewholder) != null) {
            view = convertView;
            holder = (HolderSociax) view.getTag(R.id.tag_viewholder);
        } else {
            LayoutInflater inflater = getInflater(context);
            holder = new HolderSociax();
            view = inflater.inflate(R.layout.item_information_list, null);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.iv_digg = (ImageView) view.findViewById(R.id.iv_digg);
            holder.tv_subject = (TextView) view.findViewById(R.id.tv_subject);
            holder.tv_abstract = (TextView) view.findViewById(R.id.tv_abstract);
            holder.tv_dig_count = (TextView) view.findViewById(R.id.tv_dig_count);
            holder.iv_information_chat = (ImageView) view.findViewById(R.id.iv_information_chat);
            view.setTag(R.id.tag_viewholder, holder);
        }
        // The bound item is stored on the row again on every bind, because a recycled row may have
        // shown a different position.
        view.setTag(R.id.tag_information, getItemAt(position));
        final InformationDetailBean information = getItemAt(position);
        // A zero count hides the label rather than showing 0; both branches set visibility because
        // a recycled row keeps its previous state.
        if (information.getDigg_count() == 0) {
            holder.tv_dig_count.setVisibility(View.GONE);
        } else {
            holder.tv_dig_count.setVisibility(View.VISIBLE);
            holder.tv_dig_count.setText(information.getDigg_count() + "");
        }
        // The first attachment is the thumbnail; with no attachments the last tag icon is loaded
        // instead, both with rounded corners of radius 7.
        if (information.getMain().getAttach() != null && information.getMain().getAttach().size() > 0) {
            Glide.with(context).load(information.getMain().getAttach().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideRoundTransform(context, 7))
                    .error(R.drawable.picplace)
                    .crossFade().into(holder.iv_icon);
        } else {
            Glide.with(context).load(information.getLast_tag_icon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.picplace)
                    .dontAnimate()
                    .transform(new GlideRoundTransform(context, 7))
                    .into(holder.iv_icon);
        }
        // Click target order is big image, then last tag icon, otherwise the thumbnail is made
        // non-clickable; the viewer gets a one-photo list opened at index 0 with saving turned
        // off.
        if (!TextUtils.isEmpty(information.getBig_image())) {
            holder.iv_icon.setClickable(true);
            holder.iv_icon.setOnClickListener(v -> {
                List<ModelPhoto> photoList = new ArrayList<>();
                ModelPhoto modelPhoto = new ModelPhoto();
                modelPhoto.setOriUrl(information.getBig_image());
                modelPhoto.setMiddleUrl(information.getBig_image());
                photoList.add(modelPhoto);

                Intent intent = new Intent(context, ActivityViewPager.class);
                intent.putExtra("index", 0);
                intent.putExtra("needSave", false);
                intent.putParcelableArrayListExtra("photolist", (ArrayList<ModelPhoto>) photoList);
                context.startActivity(intent);
            });
        } else {
            if (!TextUtils.isEmpty(information.getLast_tag_icon())) {
                holder.iv_icon.setClickable(true);
                holder.iv_icon.setOnClickListener(v -> {
                    List<ModelPhoto> photoList = new ArrayList<>();
                    ModelPhoto photo = new ModelPhoto();
                    photo.setOriUrl(information.getLast_tag_icon());
                    photo.setMiddleUrl(information.getLast_tag_icon());
                    photoList.add(photo);
                    Intent intent = new Intent(context, ActivityViewPager.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("needSave", false);
                    intent.putParcelableArrayListExtra("photolist", (ArrayList<ModelPhoto>) photoList);
                    context.startActivity(intent);
                });
            } else {
                holder.iv_icon.setClickable(false);
            }
        }
        // Non-workers forward into the first group under the "Private" key, and workers pick a
        // contact instead; for example an item of level 3 is blocked with a toast for a user of
        // level 2.
        holder.iv_information_chat.setOnClickListener(v -> {

            InformationSimpleBean simpleBean = new InformationSimpleBean();
            simpleBean.setAttach(information.getMain().getAttach());
            simpleBean.setId(information.getId());
            simpleBean.setRtime(information.getRtime());
            simpleBean.setSubject(information.getMain().getSubject());
            simpleBean.setLvl(information.getLvl());
            if (!Quareto.getCurrentUser().isWorker()) {
                List<GroupProfile> groups = GroupInfo.getInstance().getGroups().get("Private");
                if (groups != null && groups.size() != 0) {
                    // A null item level skips the permission check, so such items can always be
                    // forwarded.
                    if (simpleBean.getLvl() != null && simpleBean.getLvl().getLvl() > Quareto.getCurrentUser().getUser_lvl().getLvl()) {
                        ToastUtils.showShortMessage("抱歉，您没有权限转发这条资讯");
                        return;
                    }
                    v.getContext().startActivity(new Intent(v.getContext(), ActivityChat.class).putExtra("identify", groups.get(0).getIdentify())
                            .putExtra("type", TIMConversationType.Group)
                            .putExtra("info", simpleBean));    //当前组ID
                } else {
                    ToastUtils.showShortMessage("您还没有业务服务哦");
                }
            } else {
                v.getContext().startActivity(new Intent(v.getContext(), SelectContactActivity.class)
                        .putExtra("info", simpleBean));
            }

        });
        String subject = information.getMain().getSubject();
        // Unread items (is_read 0) use black text, and read items use grey.
        holder.tv_subject.setTextColor(context.getResources().getColor(information.getIs_read() == 0 ?
                R.color.zhongli_text_black : R.color.zhongli_hint_gray));

        setTextOrEmpty(holder.tv_subject, subject);
        // ctime must be a numeric string; Long.parseLong throws NumberFormatException otherwise,
        // which aborts binding this row.
        setTextOrEmpty(holder.tv_abstract, TimeHelper.getStandardTime(Long.parseLong(information.getMain().getCtime())));
        holder.iv_digg.setOnClickListener(v -> {
            // The item id is sent as a string; on success the server's reply text is shown and a
            // CodedCount carrying the id and count plus one is posted.
            new Api.ApiInformationDigg().digg(information.getId() + "", new DataRequestCallback.ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    ToastUtils.showShortMessage(data.toString());
                    // onDiggEvent does not use the count carried here; it adds one to the count
                    // stored on the matching item.
                    EventBus.getDefault().post(new CodedCount(information.getId(), information.getDigg_count() + 1, ""));
                }

                @Override
                public void onError(Object data) {
                    Log.d("infomationResult error: " + data);
                    ToastUtils.showShortMessage(data.toString());
                }
            });

        });

        return view;
    }

    public void setTextOrEmpty(TextView textView, String text) {
        // Null, empty and the literal text "null" all clear the view, so a recycled row never
        // keeps earlier text.
        if (text == null || text.equals("null") || text.equals("")) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

    @Override
    public int getExtraCount() {
        // Reports the inherited page value as the number of extra rows.
        return page;
    }


    /**
     * Runs only while this adapter is registered with EventBus.
     */
    @Subscribe
    public void onDiggEvent(CodedCount codedCount) {
        // Linear search by id that stops at the first match, so with duplicate ids only the first
        // item is updated; notifyDataSetChanged rebinds the visible rows with the new count.
        for (SociaxItem item : items) {
            // The cast assumes every item in items is an InformationDetailBean.
            InformationDetailBean detailBean = (InformationDetailBean) item;
            if (detailBean.getId() == codedCount.getCode()) {
                detailBean.setDigg_count(detailBean.getDigg_count() + 1);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
