/*
 * Shows contacts in item_contact_list rows with alphabet section headers, an optional check mark
 * and an optional level badge. Selection is held in two places: the select flag on each
 * ContactBean and the adapter's selected list. selectAll, deselectAll and toggleSelection update
 * both and then post an IndexedText carrying the selected count over EventBus. Contacts flagged
 * isNonEnable are skipped by selectAll. Tapping one of them opens a group chat instead of
 * selecting it.
 */
package com.quareto.sociax.zhongli.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMConversationType;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.t4.android.data.Config;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.zhongli.bean.ContactBean;
import com.quareto.sociax.zhongli.modules.contact.IndexedText;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通讯录列表Adapter
 */
public class ContactAdapter extends CommonAdapter<ContactBean> {


    /**
     * Held by the adapter and handed out directly by getSelectedList. toggleSelection appends to
     * it, so it keeps tap order.
     */
    private List<ContactBean> selected = new ArrayList<>();//记录选中的
    /**
     * Sets headerPos in convert: the first contact row, whose letter is shown unless checkAll is
     * set, is at position 1 with a header and 0 without.
     */
    private boolean hasHeader;//是否有头,有的话要处理position
    private boolean showCheck;
    private boolean showLevel;



    public ContactAdapter(Context context, List<ContactBean> datas, boolean showCheck, boolean hasHeader,boolean showLevel) {
        super(context, R.layout.item_contact_list, datas);
        this.showCheck = showCheck;
        this.hasHeader = hasHeader;
        this.showLevel = showLevel;
    }

    /**
     * When true, convert hides every alphabet header. setCheckAll only stores the value, so the
     * caller must refresh the list to see it.
     */
    private boolean checkAll;

    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }

    public boolean isCheckAll() {
        return checkAll;
    }

    @Override
    protected void convert(ViewHolder holder, ContactBean bean, int position) {
        //首字母
        int headerPos = hasHeader ? 1 : 0;
        // A header is hidden when the row is not at headerPos and its letter equals that of
        // mDatas[position - 1 - headerPos], or when checkAll is set. Example without a header:
        // position 3 "B" after mDatas[2] "B" is hidden.
        if ((position != headerPos && bean.getAlphabet().equals(mDatas.get(position - 1 - headerPos).getAlphabet())) || checkAll) {
            holder.getView(R.id.tv_alphabet).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_alphabet).setVisibility(View.VISIBLE);
        }
        ImageView chooseView = (ImageView) holder.getView(R.id.iv_choose);
        // The check state comes from the bean rather than the view, so recycled rows show the
        // right state. The enabled flag set here is what toggleSelection later reads to tell
        // disabled contacts apart.
        chooseView.setSelected(bean.isSelect());
        chooseView.setEnabled(!bean.isNonEnable());


        holder.setVisible(R.id.userLevel_container,showLevel);

        // The level text is set even when the badge is hidden, so user_lvl must be non-null for
        // every contact.
        holder.setText(R.id.userLevel,String.valueOf(bean.getUser_lvl().getName()));


        holder.getView(R.id.iv_choose).setVisibility(showCheck?View.VISIBLE:View.GONE);

        //字母内容
        holder.setText(R.id.tv_alphabet, bean.getAlphabet());
        //昵称
        if(!TextUtils.isEmpty(bean.getRemark())) {
            // The remark wins; otherwise a non-empty ctatname gives scustname +
            // COMPANY_NAME_MARK_CHAT + ctatname. If both are empty, this method does not set
            // tv_name.
            holder.setText(R.id.tv_name, bean.getRemark());
        }else if(!TextUtils.isEmpty(bean.getCtatname())) {
            holder.setText(R.id.tv_name, bean.getScustname() + Config.COMPANY_NAME_MARK_CHAT +bean.getCtatname());
        }
        //头像
        Glide.with(mContext).load(bean.getAvatar().getAvatar_small()).transform(new GlideCircleTransform(mContext)).into((ImageView) holder.getView(R.id.iv_contact_header));
    }


    /**
     * 全选
     */
    public void selectAll() {
        // Clearing first keeps repeated calls from adding the same contact twice.
        selected.clear();
        for (ContactBean contact : mDatas) {
            // Disabled contacts are skipped, so the posted count can be smaller than
            // mDatas.size().
            if (!contact.isNonEnable()) {
                contact.setSelect(true);
                selected.add(contact);
            }
        }
        EventBus.getDefault().post(new IndexedText(selected.size(), ""));//更新选择人数
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        // Only enabled contacts get their flag cleared, but the selected list is emptied entirely,
        // so the posted count is 0.
        for (ContactBean contact : mDatas) {
            if (!contact.isNonEnable()) {
                contact.setSelect(false);
            }
        }
        selected.clear();
        EventBus.getDefault().post(new IndexedText(selected.size(), ""));//更新选择人数
    }

    /**
     * 切换position的选中状态
     */
    public void toggleSelection(ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.getView(R.id.iv_choose);
        // position indexes mDatas directly. A disabled row opens ActivityChat for the contact's
        // ytx_group as a group conversation, then returns without changing the selection or
        // posting a count.
        if (!view.isEnabled()) {//不可选,为跳转群聊
            view.getContext().startActivity(new Intent(view.getContext(), ActivityChat.class)
                    .putExtra("identify",mDatas.get(position).getYtx_group())
                    .putExtra("type", TIMConversationType.Group));
            return;
        }
        // The view's selected state decides which way to toggle. The bean flag and the list are
        // then updated in step with it.
        if (!view.isSelected()) {
            view.setSelected(true);
            mDatas.get(position).setSelect(true);
            selected.add(mDatas.get(position));
        } else {
            view.setSelected(false);
            mDatas.get(position).setSelect(false);
            // Removes the first element equal to this contact by ContactBean equality.
            selected.remove(mDatas.get(position));
        }
        EventBus.getDefault().post(new IndexedText(selected.size(), ""));//更新选择人数
    }

    /**
     * 清除不可选
     */
    public void removeDisabled() {
        // The i-- re-checks the element that shifted into index i. Example: [A disabled, B
        // disabled, C] removes A, checks B at index 0 again, removes it and keeps C. No count
        // event is posted.
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).isNonEnable()) {
                selected.remove(i);
                i--;
            }
        }
    }


    public List<ContactBean> getSelectedList() {
        return selected;
    }
}
