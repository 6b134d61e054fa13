/*
 * Holds the arguments for a TagSection and builds a new section on each createSection call. Every
 * call inflates its own views and adapters, while sections built from one tag share its detail
 * list.
 */
package com.quareto.sociax.zhongli.infomation.view.item;

import android.content.Context;

import com.quareto.sociax.zhongli.infomation.module.InformationHomeBean;

public class TagSectionFactory {

    private Context context;
    private InformationHomeBean.InformationBean.TagsBean tag;
    private InformationHomeBean.InformationBean.LeaguerBean leaguer;
    private String title;
    private int whatCode;

    public TagSectionFactory(Context context, InformationHomeBean.InformationBean.TagsBean tag,
                             InformationHomeBean.InformationBean.LeaguerBean leaguer, int whatCode, String title) {
        this.context = context;
        this.tag = tag;
        this.leaguer = leaguer;
        this.whatCode = whatCode;
        this.title = title;
    }

    public TagSection createSection() {
        return new TagSection(context, tag, leaguer, whatCode, title);
    }
}
