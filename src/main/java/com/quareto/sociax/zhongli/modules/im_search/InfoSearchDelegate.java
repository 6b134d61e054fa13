/*
 * Renders one information-article row in the search result lists, highlights the search keyword in
 * its subject and snippet, and opens either the article or the full result list. setSearchData has
 * to be called before rows are bound, because convert reads the keyword, the showMore flag and the
 * list on every row. The "more" click passes that same list on to MultipleSearchRecordActivity as
 * a sticky EventBus event and as an intent extra. convertSearchText runs a string through
 * TextConverter and falls back to the input when the converter throws an IOException.
 */
package com.quareto.sociax.zhongli.modules.im_search;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.android.info.InformationDetailsActivity;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.adapter.HtmlUtil;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.modules.im_search.multiple.MultipleSearchRecordActivity;
import com.quareto.tschat.util.TimeFormatter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Item delegate that takes only article rows; its three fields hold the latest search and are
 * shared by every row it draws.
 */
public class InfoSearchDelegate implements ItemViewDelegate<SociaxItem> {

    private String keyword;
    private boolean showMore;
    private List<? extends SociaxItem> items;

    /**
     * Only references are stored, so later changes to the passed list show up in the header count
     * and in what the "more" click passes on.
     */
    public void setSearchData(String keyword, boolean showMore, List<? extends SociaxItem> items) {
        this.keyword = keyword;
        this.showMore = showMore;
        this.items = items;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.zhongli_info_search_item;
    }

    @Override
    public boolean isForViewType(SociaxItem item, int position) {
        // A null footer entry fails instanceof, so it is left to another delegate.
        return item instanceof InformationDetailBean;
    }

    @Override
    public void convert(ViewHolder holder, SociaxItem item, int position) {

        // The cast holds because the adapter only routes items here that passed isForViewType.
        InformationDetailBean bean = (InformationDetailBean) item;
        holder.setVisible(R.id.top_divider, false);

        // In summary mode (showMore true) the header offers "more"; in the full list the header
        // states a count instead.
        holder.setVisible(R.id.tv_more, showMore);
        holder.setOnClickListener(R.id.ll_more, v -> {
            if (showMore) {
                Intent intent = new Intent(v.getContext(), MultipleSearchRecordActivity.class);
                intent.putExtra("search_key", keyword);
                intent.putExtra("type", MultipleSearchRecordActivity.TYPE_INFO);

                // Both the sticky post and the extra cast the list to Serializable, so the runtime
                // list must be serializable or the click throws ClassCastException.
                EventBus.getDefault().postSticky((Serializable) items);
                intent.putExtra("data", (Serializable) items);
                v.getContext().startActivity(intent);
            }
        });

        // With showMore false the im_record_d_s format gets the list size and keyword, e.g. 12
        // results for "loan" fill it with 12 and "loan".
        holder.setText(R.id.more_type, showMore ? "资讯" : String.format(holder.getConvertView().getResources().getString(R.string.im_record_d_s), items.size(), keyword));

        // Only the first row shows the header block and its divider, so the rows read as one
        // titled group.
        holder.setVisible(R.id.ll_more, position == 0);
        holder.setVisible(R.id.center_divider, position == 0);

        TextView text = holder.getView(R.id.name);
        text.setText(SearchRecordItem.highlightKeyword(bean.getMain().getSubject(), keyword));

        holder.setVisible(R.id.im_record, true);
        TextView imRecord = holder.getView(R.id.im_record);
        // The abstract is used only when it contains the keyword exactly (case-sensitive);
        // otherwise the snippet comes from the content after HtmlUtil.stripHtml.
        if (!TextUtils.isEmpty(bean.getMain().getAbstractX()) && bean.getMain().getAbstractX().contains(keyword)) {
            imRecord.setText(SearchRecordItem.highlightKeyword(bean.getMain().getAbstractX(), keyword));
        } else {
            imRecord.setText(SearchRecordItem.highlightKeyword(HtmlUtil.stripHtml(bean.getMain().getContent()), keyword));
        }

        // An item without a tag shows its time alone.
        holder.setText(R.id.source, (bean.getTag() == null ? "" : bean.getTag().getName() + " · ") + TimeFormatter.format(bean.getRtime()));

        // The tag name is passed as "subject" only when a tag exists.
        holder.getConvertView().setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), InformationDetailsActivity.class)
                    .putExtra("id", bean.getId());
            if (bean.getTag() != null) {
                intent.putExtra("subject", bean.getTag().getName());
            }
            v.getContext().startActivity(intent);
        });
    }

    /**
     * On IOException the stack trace is printed and the input string is returned unchanged.
     */
    public static String convertSearchText(String string) {
        try {
            return text.convert.core.TextConverter.getInstance().convert(string);
        } catch (IOException e) {
            e.printStackTrace();
            return string;
        }
    }
}
