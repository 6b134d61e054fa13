/*
 * Lets the user pick tags of one kind (interest, industry or job, taken from the "type" extra) and
 * save them. A strip lists the categories, and a ViewPager holds one tag page per category.
 * preInit reads the type and seeds selectedTags from the current user's stored tags. The
 * presenter's data then reaches showListData, which marks stored choices, builds the category
 * fragments and enables saving. toggleTag keeps selectedTags in step with taps and enforces
 * per-type limits. After the presenter saves, onTagsSaved writes the choice into the user's tag
 * tree, posts TagChangedEvent and returns the list as the result. A strip tap moves the pager, and
 * a page change moves the strip highlight.
 */
package com.quareto.sociax.zhongli.modules.info_tag;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.zhongli.base.BaseListActivity;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.quareto.sociax.zhongli.event.TagChangedEvent;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class InfoTagActivity extends
        BaseListActivity<InfoTagPresenter, TagBean> implements TagListView {

    @BindView(R.id.vp_tags)
    ViewPager mVpTags;

    /**
     * One fragment per non-null category in data order, so page index matches strip position.
     */
    protected List<InfoTagListFragment> fragments = new ArrayList<>();
    /**
     * Used when the intent has no "type" extra.
     */
    protected String tagType = "interest_tag";

    /**
     * Index of the highlighted strip item, needed to clear the old highlight when the page
     * changes.
     */
    private int currentIndex;

    private TextView saveButton;
    private TextView titleText;
    /**
     * Selected leaf tags, filled by loadTagsFromServer and toggleTag, read by markSelected, the
     * save click and saveSelectedTags.
     */
    private List<TagBean> selectedTags = new ArrayList<>();
    protected PagerAdapter pagerAdapter;

    @Override
    protected void initContentViews() {
        presenter = new InfoTagPresenter(this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.industry_tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_industry_tag;
    }

    @Override
    protected void preInit() {
        super.preInit();

        // hasExtra keeps the default only when the extra is absent; an extra that is present but
        // null replaces it with null.
        tagType = getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : tagType;
        // Observable.just without schedulers runs the chain on this thread, so selectedTags is
        // filled before this method returns.
        loadTagsFromServer();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setRefreshLoadMoreEnabled(false, false);

        // Types other than job and industry keep the interest title.
        String titleTxt = "兴趣标签";
        if (tagType.equals("job_tag"))
            titleTxt = "职类标签";
        else if (tagType.equals("industry_tag"))
            titleTxt = getString(R.string.industry_tag);
        // titleText is assigned in createTitle, so the title must have been created before this
        // runs.
        titleText.setText(titleTxt);
    }

    @Override
    protected void initAfterViews() {
        super.initAfterViews();
        mVpTags.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Moves the highlight from the old strip item to the new one; items and pages
                // share indices.
                items.get(currentIndex).setSelected(false);
                items.get(position).setSelected(true);
                currentIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void registerPresenter() {
        super.registerPresenter();
        // Requests the first page of the chosen tag type, not a load-more.
        presenter.loadTags(false, 0, tagType);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        CommonAdapter<TagBean> adapter = new CommonAdapter<TagBean>(this, R.layout.item_industry_tag, items) {
            @Override
            protected void convert(ViewHolder holder, TagBean item, int position) {
                TextView tag = holder.getView(R.id.tv_tag);
                tag.setText(item.getTitle());
                // The current category is shown through the view's selected state.
                tag.setSelected(item.isSelected());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Moving the pager fires the page listener, which then updates the highlight.
                mVpTags.setCurrentItem(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        return adapter;
    }

    @Override
    public void showListData(boolean isLoadMore, List<TagBean> data) {

        // For job tags, every child of the first category with the fixed excluded title is
        // dropped. The i-- after remove re-checks the element that slid into that slot, so
        // adjacent matches are all removed.
        if (tagType.equals("job_tag")) {
            List<TagBean> beans = data.get(0).getChild();
            if (beans != null) {
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getTitle().equals("内部员工")) {
                        beans.remove(i--);
                    }
                }
                data.get(0).setChild(beans);
            }
        }
        // Saving becomes possible only once the tag tree has arrived.
        saveButton.setEnabled(true);

        // Marking happens before the base class shows the data, so the first render already shows
        // stored choices.
        markSelected(data);
        if (!data.isEmpty()) {
            // Highlighting category 0 matches pager page 0 and the initial currentIndex of 0.
            data.get(0).setSelected(true);
        }
        super.showListData(isLoadMore, data);
        fragments.clear();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == null)
                continue;
            // Categories without children get an empty page, so page i stays category i.
            if (data.get(i).getChild() == null)
                data.get(i).setChild(new ArrayList<>());
            Bundle args = new Bundle();
            args.putSerializable("data", (Serializable) data.get(i).getChild());
            // Job tags are passed to the page as single-choice.
            args.putBoolean("isSingle", tagType.equals("job_tag"));
            fragments.add(initialize(args));
        }
        // A new pager adapter is built on every call, replacing the previous one.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        mVpTags.setAdapter(pagerAdapter);
    }

    /**
     * Hook letting subclasses supply a different page fragment.
     */
    protected InfoTagListFragment initialize(Bundle args) {
        return InfoTagListFragment.newInstance(args);
    }

    @Override
    protected CustomTitle createTitle() {
        CustomTitle title = new LeftAndRightTitle(R.mipmap.ico_return, getString(R.string.save), this).addTitleDivider();
        saveButton = title.getRightText();

        // Gray text while disabled and blue once enabled; saving stays disabled until showListData
        // runs.
        int[] colors = new int[2];
        colors[0] = getResources().getColor(R.color.zhongli_hint_gray);
        colors[1] = getResources().getColor(R.color.zhongli_tag_text_color_blue);
        int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        saveButton.setTextColor(colorStateList);
        saveButton.setEnabled(false);
        titleText = (TextView) title.getCenter();
        return title;
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        return v -> {
            // An empty selection is refused for industry and interest tags; job tags may be saved
            // empty.
            if (selectedTags.size() == 0) {
                if (tagType.equals("industry_tag")) {
                    showToast("行业标签最少需要选择1个");
                    return;
                } else if (tagType.equals("interest_tag")) {
                    showToast("兴趣标签最少需要选择1个");
                    return;
                }
            }
            presenter.saveTags(tagType, selectedTags);
        };
    }

    @Override
    public void onTagsSaved() {
        showMessage("保存成功");
        // The user's tag tree is updated before the event is posted, so listeners read the new
        // tags.
        saveSelectedTags();
        EventBus.getDefault().post(new TagChangedEvent());
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", (Serializable) selectedTags));
        finish();
    }

    protected void loadTagsFromServer() {
        // Industry and interest trees have three levels (type, group, leaf) and are flattened to
        // their leaves; job trees have two. Any other type gives an empty list.
        Observable.just(Quareto.getCurrentUser().getTags())
                .map(map -> {
                    List<TagBean> temp = new ArrayList<>();
                    switch (tagType) {
                        case "industry_tag":
                        case "interest_tag":
                            for (int i = 0; i < map.get(tagType).getChild().size(); i++) {
                                temp.addAll(map.get(tagType).getChild().get(i).getChild());
                            }
                            break;
                        case "job_tag":
                            temp.addAll(map.get(tagType).getChild());
                            break;
                    }
                    return temp;
                }).subscribe(tagBeans -> {
            selectedTags.clear();
            selectedTags.addAll(tagBeans);
            boolean hasDefault = false;
            for (int i = 0; i < selectedTags.size(); i++) {
                // Only industry tags have a default, so for other types the loop stops at once.
                if (!tagType.equals("industry_tag"))
                    break;
                // The user's default industry tag stays selected but is marked not enabled;
                // markSelected copies that flag onto the loaded bean.
                if (selectedTags.get(i).getId() == Quareto.getCurrentUser().getIndustry_tag_default_id()) {
                    selectedTags.get(i).setEnabled(false);
                    hasDefault = true;
                }
            }
            // A nonzero default id missing from the stored tags is added as an id-only disabled
            // bean so it still counts as selected; an id of 0 means no default.
            if (!hasDefault) {
                if (Quareto.getCurrentUser().getIndustry_tag_default_id() != 0 && tagType.equals("industry_tag")) {
                    TagBean tagBean = new TagBean();
                    tagBean.setId(Quareto.getCurrentUser().getIndustry_tag_default_id());
                    tagBean.setEnabled(false);
                    selectedTags.add(tagBean);
                }
            }
        });
    }

    /**
     * Copies the selected and enabled flags onto the freshly loaded beans by id. Setting j =
     * data.size() and breaking leaves both inner loops once a match is found, so only the first
     * bean with that id is marked. Categories without a child list are passed over.
     */
    protected void markSelected(List<TagBean> data) {
        for (int i = 0; i < selectedTags.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                for (int k = 0; data.get(j).getChild() != null && k < data.get(j).getChild().size(); k++) {
                    if (data.get(j).getChild().get(k).getId() == selectedTags.get(i).getId()) {
                        data.get(j).getChild().get(k).setSelected(true);
                        data.get(j).getChild().get(k).setEnabled(selectedTags.get(i).isEnabled());
                        j = data.size();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the user's tree for this type from selectedTags. Job tags go in flat; other leaves
     * are grouped under the group whose id equals their pid, and an id-only group is created when
     * none exists. Leaves with pid 5, 5, 7 on an emptied tree give group 5 with two leaves and
     * group 7 with one.
     */
    protected void saveSelectedTags() {
        TagBean category = Quareto.getCurrentUser().getTags().get(tagType);
        // Clearing first drops any tag the user deselected.
        category.getChild().clear();
        for (int i = 0; i < selectedTags.size(); i++) {
            int lvl2Id = selectedTags.get(i).getPid();
            if (tagType.equals("job_tag")) {
                category.getChild().add(selectedTags.get(i));
            } else {
                boolean isMatch = false;
                for (int j = 0; j < category.getChild().size(); j++) {
                    // There is no break, so every group with a matching id receives the leaf.
                    if (category.getChild().get(j).getId() == lvl2Id) {
                        category.getChild().get(j).getChild().add(selectedTags.get(i));
                        isMatch = true;
                    }
                }
                if (!isMatch) {
                    TagBean lvl2Tag = new TagBean();
                    lvl2Tag.setId(lvl2Id);
                    List<TagBean> lvl3Tags = new ArrayList<>();
                    lvl3Tags.add(selectedTags.get(i));
                    lvl2Tag.setChild(lvl3Tags);
                    category.getChild().add(lvl2Tag);
                }
            }
        }
    }

    /**
     * Called with the tag's new state: selected adds it, unselected removes it. Returns false when
     * a limit blocks the add. Job tags clear the list first, so at most one is kept. The == checks
     * run before adding, so with 3 interest tags chosen a fourth is refused.
     */
    public boolean toggleTag(TagBean tag) {
        if (tag.isSelected()) {
            switch (tagType) {
                case "job_tag":
                    selectedTags.clear();
                    break;
                case "industry_tag":
                    if (selectedTags.size() == 8) {
                        showToast("行业标签最多只能选择8个");
                        return false;
                    }
                    break;
                case "interest_tag":
                    if (selectedTags.size() == 3) {
                        showToast("兴趣标签最多只能选择3个");
                        return false;
                    }
                    break;
            }
            selectedTags.add(tag);
        } else {
            // List.remove(Object) removes the first element equal to tag.
            selectedTags.remove(tag);
        }
        return true;
    }
}
