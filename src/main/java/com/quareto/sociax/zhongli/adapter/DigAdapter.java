/*
 * Binds "like" notification rows, one per ZlDigListBean.DataBean, in which a user liked either a
 * news item or someone's comment. Each bind chooses the form by whether the liked information
 * carries a main part. It then builds a title with one tappable name in the news form or two in
 * the comment form, and sets a subtitle from the liked content, a relative time and a circular
 * avatar. Name links and the avatar open PersonalCenterActivity with the chosen user's uid in
 * "UID". Display names depend on the logged-in user read once in the constructor, and tapping any
 * row opens InformationDetailsActivity for the liked item.
 */
package com.quareto.sociax.zhongli.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.data.Config;
import com.quareto.sociax.t4.android.info.InformationDetailsActivity;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.utils.TimeHelper;
import com.quareto.sociax.zhongli.bean.LeaguerBean;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;
import com.quareto.sociax.zhongli.notify.module.ZlDigListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DigAdapter extends CommonAdapter<ZlDigListBean.DataBean> {
    /**
     * Read once from Quareto.getCurrentUser() and may be null. Each comparison below checks it for
     * null before use.
     */
    private ModelUser currentUser;

    public DigAdapter(Context context, List<ZlDigListBean.DataBean> list) {
        super(context, R.layout.item_zhongli_dig, list);
        // Installs the row-tap handler directly into the base adapter's listener field.
        mOnItemClickListener = createItemClickListener();
        currentUser = Quareto.getCurrentUser();
    }

    @Override
    protected void convert(ViewHolder holder, ZlDigListBean.DataBean bean, int position) {
        AppCompatImageView cover = holder.getView(R.id.iv_header);
        TextView title = holder.getView(R.id.tv_describe);
        TextView time = holder.getView(R.id.tv_time);
        TextView subTitle = holder.getView(R.id.tv_detail);
        ZlDigListBean.DataBean.UserBean user = bean.getUser();
        String userName = "";
        // suffix1 ends the news form and means "liked the news". suffix2 and suffix3 surround the
        // second name in the comment form, which reads "liked X's comment".
        final String suffix1 = " 赞了资讯";
        final String suffix2 = " 赞了 ";
        final String suffix3 = " 的评论";
        // Starts from the remark when one is set, else the account name.
        if (TextUtils.isEmpty(user.getRemark())) {
            userName = user.getUname();
        } else {
            userName = user.getRemark();
        }
        // For a worker looking at another user, a leaguer name replaces the account name only when
        // ctatname is nonempty, and a nonempty remark still takes precedence.
        if (currentUser != null && user.getUid() != currentUser.getUid() && currentUser.isWorker()) {
            if (user.getLeaguer() != null && !TextUtils.isEmpty(user.getLeaguer().getCtatname())) {
                LeaguerBean tempLeaguer = user.getLeaguer();
                userName = TextUtils.isEmpty(tempLeaguer.getScustname()) ? tempLeaguer.getCtatname() : tempLeaguer.getScustname() + Config.COMPANY_NAME_MARK + tempLeaguer.getCtatname();
                if (!TextUtils.isEmpty(user.getRemark())) {
                    userName = user.getRemark();
                }
            }
        }
        // Taken before the message is built. It marks the end of the first link span in both
        // forms.
        int length = userName.length();
        // position1 and position2 bound the second name and stay 0 unless the comment form is
        // chosen.
        int position1 = 0;
        int position2 = 0;
        String message = null;
        // A main part marks a liked news item. Without one, the liked thing is a comment whose
        // author is in user_info.
        if (bean.getInformation().getMain() != null) {
            message = userName + suffix1;
        } else {
            String userName2 = "";
            ZlDigListBean.DataBean.UserBean userBean = bean.getInformation().getUser_info();
            if (TextUtils.isEmpty(userBean.getRemark())) {
                userName2 = userBean.getUname();
            } else {
                userName2 = userBean.getRemark();
            }
            // The comment author's name follows the same precedence as the liker's: remark, then
            // leaguer name for a worker viewing another user, then uname.
            if (currentUser != null && userBean.getUid() != currentUser.getUid() && currentUser.isWorker()) {
                LeaguerBean tempLeaguer = userBean.getLeaguer();
                if (tempLeaguer != null && !TextUtils.isEmpty(tempLeaguer.getCtatname())) {
                    userName2 = TextUtils.isEmpty(tempLeaguer.getScustname()) ? tempLeaguer.getCtatname() : tempLeaguer.getScustname() + Config.COMPANY_NAME_MARK + tempLeaguer.getCtatname();
                    if (!TextUtils.isEmpty(userBean.getRemark())) {
                        userName2 = userBean.getRemark();
                    }
                }
            }
            // The comment author shows as "你" when it is the current user, if one is logged in.
            if (currentUser != null && userBean.getUid() == currentUser.getUid()) {
                userName2 = "你";
            }
            // 4 is the length of suffix2, which separates the two names
            position1 = userName.length() + 4;
            // For example, userName "Li" gives position1 = 2 + 4 = 6, and userName2 "Wang" gives
            // position2 = 10. In "Li 赞了 Wang 的评论", characters 6 to 9 are "Wang".
            position2 = position1 + userName2.length();
            message = userName + suffix2 + userName2 + suffix3;
        }


        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(message);
        // Opens the liker's profile. Like the second link, it is drawn black without underline or
        // shadow so it reads as plain title text.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, PersonalCenterActivity.class).putExtra("UID", user.getUid()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.zhongli_text_black));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Reads user_info again at click time to get the comment author's uid.
                mContext.startActivity(new Intent(mContext, PersonalCenterActivity.class).putExtra("UID", bean.getInformation().getUser_info().getUid()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.zhongli_text_black));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The span [0, length) covers the liker's name in both forms.
        stringBuilder.setSpan(clickableSpan1, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the comment form has a second name. In the news form position1 and position2 stay 0.
        if (bean.getInformation().getMain() == null) {
            stringBuilder.setSpan(clickableSpan2, position1, position2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        title.setText(stringBuilder);
        // Needed so the ClickableSpans receive taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());

        // Subtitle for a liked news item: the abstract if present, otherwise the content, with
        // HTML stripped and prefixed with "tag-subject-" when tagged. Nothing is set when the
        // content is empty.
        if (bean.getInformation().getMain() != null) {
            if (!TextUtils.isEmpty(bean.getInformation().getMain().getContent())) {
                String plainText = TextUtils.isEmpty(bean.getInformation().getMain().getAbstractX()) ? bean.getInformation().getMain().getContent() : bean.getInformation().getMain().getAbstractX();
                plainText = HtmlUtil.stripHtml(plainText);
                if (bean.getInformation().getTag() != null) {
                    subTitle.setText(bean.getInformation().getTag().getName() + "-" + bean.getInformation().getMain().getSubject() + "-" + plainText);
                } else {
                    subTitle.setText(plainText);
                }
            }

        } else {

            // Subtitle for a liked comment: its content with HTML stripped, prefixed with "tag-"
            // when tagged. Nothing is set when the content is empty.
            if (!TextUtils.isEmpty(bean.getInformation().getContent())) {
                String plainText = HtmlUtil.stripHtml(bean.getInformation().getContent());
                if (bean.getInformation().getTag() != null) {
                    subTitle.setText(bean.getInformation().getTag().getName() + "-" + plainText);
                } else {
                    subTitle.setText(plainText);
                }
            }

        }


        time.setText(TimeHelper.friendlyTime(bean.getCtime()));
        // The liker's avatar, cached on disk in both original and transformed form.
        Glide.with(mContext)
                .load(bean.getUser().getFace().getAvatar_middle())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(mContext))
                .into(cover);
        // Tapping the avatar opens the same profile as the first name link.
        cover.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("UID", bean.getUser().getUid());
            mContext.startActivity(new Intent(mContext, PersonalCenterActivity.class).putExtras(bundle));
        });


    }

    private MultiItemTypeAdapter.OnItemClickListener createItemClickListener() {
        return new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                ZlDigListBean.DataBean.InformationBean informationBean = mDatas.get(position).getInformation();
                Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                // Uses the liked item's id unless it is 0, in which case it falls back to row_id.
                // For example, id 0 with row_id 57 sends "id" = 57.
                int informationDetailID = informationBean.getId() == 0 ? informationBean.getRow_id() : informationBean.getId();
                intent.putExtra("id", informationDetailID);
                mContext.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Long presses are not consumed.
                return false;
            }
        };
    }
}
