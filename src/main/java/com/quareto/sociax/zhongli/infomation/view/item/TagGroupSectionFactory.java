/*
 * Keeps the five constructor arguments for a TagGroupSection so a section can be built later. Each
 * createSection call builds a new section, which inflates its own views and adapters.
 */
package com.quareto.sociax.zhongli.infomation.view.item;

import android.content.Context;

import com.quareto.sociax.zhongli.infomation.module.InformationHomeBean;

public class TagGroupSectionFactory {

    private Context context;
    private InformationHomeBean.InformationBean.TagsBean tag;
    private InformationHomeBean.InformationBean.LeaguerBean leaguer;
    private int whatCode;
    private String title;

    public TagGroupSectionFactory(Context context, InformationHomeBean.InformationBean.TagsBean tag,
                                  InformationHomeBean.InformationBean.LeaguerBean leaguer,int whatCode,String title) {
        this.context = context;
        this.tag = tag;
        this.leaguer = leaguer;
        this.whatCode = whatCode;
        this.title = title;
    }

    /**
     * Every call returns a distinct section, but sections built from the same tag share that tag's
     * detail list.
     */
    public TagGroupSection createSection() {
        return new TagGroupSection(context, tag, leaguer,whatCode,title);
    }
}
