/*
 * Binds notification rows that report a user's comment on a news item or on other content, one row
 * per ZlcommentListBean.DataBean, through the CommonAdapter base. Each bind builds a title in
 * which only the user-name part is a tappable link. It also sets the comment text, a relative
 * time, a subtitle drawn from the commented source and a circular avatar. The name link and the
 * avatar both open PersonalCenterActivity for the commenter. The logged-in user, read once in the
 * constructor, decides which display name appears, and tapping the row opens
 * InformationDetailsActivity only when the source carries a main news part.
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
import com.quareto.sociax.thinksnsbase.exception.TimeIsOutFriendly;
import com.quareto.sociax.thinksnsbase.utils.TimeHelper;
import com.quareto.sociax.zhongli.bean.LeaguerBean;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;
import com.quareto.sociax.zhongli.notify.module.ZlcommentListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommentAdapter2 extends CommonAdapter<ZlcommentListBean.DataBean> {
    /**
     * Appended after the name in the title and means "commented on the news". Its length, 6
     * characters including the leading space, is subtracted from the message length to find where
     * the name ends.
     */
    private final String commentSuffix = " 评论了资讯";
    /**
     * Set only in the constructor from Quareto.getCurrentUser() and may be null, so a login or
     * logout after the adapter is built is not reflected here.
     */
    private ModelUser currentUser;

    public CommentAdapter2(Context context, List<ZlcommentListBean.DataBean> list) {
        super(context, R.layout.item_comment, list);
        // Assigns the base adapter's item-click listener field directly, so row taps reach the
        // handler built in createItemClickListener.
        mOnItemClickListener = createItemClickListener();
        currentUser = Quareto.getCurrentUser();
    }

    @Override
    protected void convert(ViewHolder holder, ZlcommentListBean.DataBean bean, int position) {
        AppCompatImageView cover = holder.getView(R.id.iv_header);
        TextView title = holder.getView(R.id.tv_describe);
        TextView time = holder.getView(R.id.tv_time);
        TextView subTitle = holder.getView(R.id.tv_detail);
        TextView commentContent = holder.getView(R.id.tv_comment_content);
        // The comment body view is set visible on every bind, whatever visibility it had before.
        commentContent.setVisibility(View.VISIBLE);
        commentContent.setText(bean.getContent());
        ZlcommentListBean.DataBean.UserBean user = bean.getUser();
        // The display name starts as the remark when one is set, else the account name.
        String name = TextUtils.isEmpty(user.getRemark()) ? user.getUname() : user.getRemark();
        // For a worker viewing someone else's comment, a leaguer name replaces the account name:
        // "scustname + mark + ctatname", or just ctatname when scustname is empty. A nonempty
        // remark is put back afterwards, so the order of precedence is remark, then leaguer name,
        // then uname. The leaguer path is skipped when ctatname is empty, even if scustname is
        // set.
        if (currentUser != null && user.getUid() != currentUser.getUid() && currentUser.isWorker()) {
            if (user.getLeaguer() != null && !TextUtils.isEmpty(user.getLeaguer().getCtatname())) {
                LeaguerBean tempLeaguer = user.getLeaguer();
                name = TextUtils.isEmpty(tempLeaguer.getScustname()) ? tempLeaguer.getCtatname() : tempLeaguer.getScustname() + Config.COMPANY_NAME_MARK + tempLeaguer.getCtatname();
                if (!TextUtils.isEmpty(user.getRemark())) {
                    name = user.getRemark();
                }
            }
        }


        // For example, the name "Li" gives "Li 评论了资讯", which is 8 characters long.
        String message = name + commentSuffix;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(message);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, PersonalCenterActivity.class).putExtra("UID", user.getUid()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The name is drawn in the app's black text colour with no underline or shadow, so
                // it looks like plain title text but can still be tapped.
                ds.setColor(mContext.getResources().getColor(R.color.zhongli_text_black));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The link covers only the name. In the example, 8 − 6 = 2, so the span is [0, 2) over
        // "Li". EXCLUSIVE_EXCLUSIVE stops the span from widening if text is inserted at its edges.
        stringBuilder.setSpan(clickableSpan1, 0, message.length() - commentSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(stringBuilder);
        // LinkMovementMethod routes touches on the TextView to ClickableSpan.onClick. Without it
        // the name would not respond to taps.
        title.setMovementMethod(LinkMovementMethod.getInstance());

        // If friendlyTime throws TimeIsOutFriendly, the stack trace is printed and no text is set
        // on the time view for this bind.
        try {
            time.setText(TimeHelper.friendlyTime(bean.getCtime()));
        } catch (TimeIsOutFriendly timeIsOutFriendly) {
            timeIsOutFriendly.printStackTrace();
        }

        // A source with a main part is a news item. Its subtitle is the abstract, or the full
        // content when there is no abstract, with HTML stripped and prefixed with "tag-subject-"
        // when a tag exists. The abstract is used only when the content is nonempty.
        if (bean.getSource().getMain() != null) {
            if (!TextUtils.isEmpty(bean.getSource().getMain().getContent())) {
                String plainText = TextUtils.isEmpty(bean.getSource().getMain().getAbstractX()) ? bean.getSource().getMain().getContent() : bean.getSource().getMain().getAbstractX();
                plainText = HtmlUtil.stripHtml(plainText);
                if (bean.getSource().getTag() != null) {
                    subTitle.setText(bean.getSource().getTag().getName() + "-" + bean.getSource().getMain().getSubject() + "-" + plainText);
                } else {
                    subTitle.setText(plainText);
                }
            }

        } else {

            // Otherwise the source's own content is shown with HTML stripped, prefixed with "tag-"
            // when tagged. In both branches, empty content leaves the subtitle unset.
            if (!TextUtils.isEmpty(bean.getSource().getContent())) {
                String plainText = HtmlUtil.stripHtml(bean.getSource().getContent());
                if (bean.getSource().getTag() != null) {
                    subTitle.setText(bean.getSource().getTag().getName() + "-" + plainText);
                } else {
                    subTitle.setText(plainText);
                }
            }

        }


        // DiskCacheStrategy.ALL keeps both the downloaded avatar and the transformed result on
        // disk.
        Glide.with(mContext).load(bean.getUser().getFace().getAvatar_middle())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(mContext))
                .into(cover);
        // Goes to the same destination with the same int "UID" extra as the name link, only built
        // through a Bundle.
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
               // position comes from the library and indexes mDatas, the list passed to the
               // constructor.
               ZlcommentListBean.DataBean.SourceBean sourceBean = mDatas.get(position).getSource();
                // Tapping a row whose source has no main part does nothing. Otherwise the source
                // id is passed as "id".
                if (sourceBean.getMain()!=null) {
                    Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                    intent.putExtra("id", sourceBean.getId());
                    mContext.startActivity(intent);
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        };
    }
}
