/*
 * Binds the tag ViewPager on top of the base list bindings, and clears it on unbind.
 */
package com.quareto.sociax.zhongli.modules.info_tag;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import chailease.news.R;

import com.quareto.sociax.zhongli.base.BaseListActivity_ViewBinding;

/**
 * 兴趣标签 & 行业标签
 */

public class InfoTagActivity_ViewBinding extends BaseListActivity_ViewBinding {

    private InfoTagActivity activity;

    @UiThread
    public InfoTagActivity_ViewBinding(InfoTagActivity target) {
        // Uses the window's decor view as the root for finding views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InfoTagActivity_ViewBinding(InfoTagActivity target, View source) {
        super(target, source);
        this.activity = target;
        // Throws when the layout has no vp_tags view.
        activity.mVpTags = Utils.findRequiredViewAsType(source, R.id.vp_tags, "field 'mVpTags'", ViewPager.class);
    }

    @Override
    public void unbind() {
        InfoTagActivity target = activity;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;
        // Own field cleared before the base class clears its bindings.
        target.mVpTags = null;
        super.unbind();
    }
}
