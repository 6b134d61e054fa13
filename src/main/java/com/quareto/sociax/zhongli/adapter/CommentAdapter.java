/*
 * Binds comments to item_information_comment rows: display name, content, relative time, like
 * count and like state, and a circular avatar. The logged-in user is captured once in the
 * constructor. A viewer who is a worker sees other authors under their real company name rather
 * than their nickname. Like taps only forward the comment id to the listener set through
 * setDigListener, so the caller must update the data and refresh. Avatar taps open
 * PersonalCenterActivity with the author's uid under "UID".
 */
package com.quareto.sociax.zhongli.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.data.Config;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.thinksnsbase.utils.TimeHelper;
import com.quareto.sociax.zhongli.bean.LeaguerBean;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 评论适配器
 */

public class CommentAdapter extends CommonAdapter<ModelComment> {

    /**
     * Read only at construction. When it is null, the worker naming rule in convert is skipped and
     * every row uses the remark or the uname.
     */
    private ModelUser currentUser;//当前登录用户
    private DigClickListener digListener;

    public CommentAdapter(Context context, List<ModelComment> datas) {
        super(context, R.layout.item_information_comment, datas);
        currentUser = Quareto.getCurrentUser();
    }

    @Override
    protected void convert(ViewHolder holder, ModelComment modelComment, int position) {
        // Only the row at position 1 shows tv_title_new. Both branches set visibility because row
        // views are recycled between positions.
        if (position == 1) {
            holder.getView(R.id.tv_title_new).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_title_new).setVisibility(View.GONE);
        }
        // Default name: the remark when it is non-empty, otherwise the uname.
        String name = TextUtils.isEmpty(modelComment.getRemark()) ? modelComment.getUname() : modelComment.getRemark();
        // The override applies only when the viewer is a worker and the comment's author is a
        // different user than the viewer.
        if (currentUser != null && modelComment.getUser() != null && modelComment.getUser().getUid() != currentUser.getUid() && currentUser.isWorker()) {
            //当前用户是职场,查看其他人时要用真实姓名
            LeaguerBean leaguer = modelComment.getUser().getLeaguer();
            if (leaguer != null && !TextUtils.isEmpty(leaguer.getCtatname())) {
                // Example: scustname "A" and ctatname "B" give "A" + COMPANY_NAME_MARK + "B". An
                // empty scustname gives just "B".
                name = TextUtils.isEmpty(leaguer.getScustname()) ? leaguer.getCtatname() : leaguer.getScustname() + Config.COMPANY_NAME_MARK + leaguer.getCtatname();
                if(!TextUtils.isEmpty(modelComment.getRemark())){//设置过备注的使用备注
                    name=modelComment.getRemark();
                }
            }
        }
        holder.setText(R.id.tv_comment_name, name);
        holder.setText(R.id.tv_comment_content, modelComment.getContent());
        holder.setText(R.id.tv_comment_time, TimeHelper.friendlyTime(modelComment.getCtime()));

        TextView diggNum = (TextView) holder.getView(R.id.tv_dig_num);
        diggNum.setText(modelComment.getDiggCount() + "");
        // The like state is the string "1"; any other value is shown in the grey hint colour as
        // not liked. isDigg must be non-null because equals is called on it.
        diggNum.setTextColor(modelComment.getIsDigg().equals("1") ? mContext.getResources().getColor(R.color.zhongli_text_color_red) : mContext.getResources().getColor(R.color.zhongli_hint_gray));//点赞

        ImageView digImg = (ImageView) holder.getView(R.id.iv_dig);
        digImg.setImageResource(modelComment.getIsDigg().equals("1") ? R.mipmap.praise_red : R.mipmap.ico_praise);//点赞按钮
        // digListener is read at tap time, so setDigListener takes effect even for rows already
        // bound.
        digImg.setOnClickListener(v -> {
            if (digListener != null)
                digListener.onDigClick(modelComment.getComment_id());
        });

        //头像
        Glide.with(mContext).load(modelComment.getUface()).centerCrop().transform(new GlideCircleTransform(mContext)).into((ImageView) holder.getView(R.id.tv_comment_header));
        holder.getView(R.id.tv_comment_header).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PersonalCenterActivity.class);
            // The uid comes from the comment's user object, which must be present when the avatar
            // is tapped.
            intent.putExtra("UID", modelComment.getUser().getUid());
            mContext.startActivity(intent);
        });

    }

    /**
     * Receives the tapped comment's id, not its list position.
     */
    public interface DigClickListener {
        void onDigClick(int commentId);
    }

    public void setDigListener(DigClickListener listener) {
        this.digListener = listener;
    }
}
