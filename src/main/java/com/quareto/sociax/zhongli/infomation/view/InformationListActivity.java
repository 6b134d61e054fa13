/*
 * Shows information articles grouped by tag, with one pager page per tag and a scrolling title
 * strip above the pager. onCreate reads the category, sub-category and preselected tag id from the
 * intent and wires the views. fetchTags then asks the information API for the tag list. On
 * success, onTagsLoaded stores the list, builds the navigator over it and hands it to showTags,
 * which creates the pager adapter and jumps to the preselected tag. The tags list, navigator and
 * pager adapter are shared state: refreshTags refills the same list in place and updates both, so
 * it needs a first load to have succeeded. The arrow opens a tag picker, and its OK result
 * triggers that reload.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.info.InformationPagerAdapter;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.component.SmallDialog;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.quareto.sociax.zhongli.event.TagChangedEvent;
import com.quareto.sociax.zhongli.modules.info_tag.InfoTagActivity;
import com.quareto.sociax.zhongli.modules.info_tag.InfoTagAllActivity;
import com.quareto.sociax.zhongli.weight.indicator.ViewPagerTitleAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationListActivity extends QuaretoAbscractActivity {

    private EmptyLayout emptyLayout;
    private SmallDialog loadingDialog;
    private CommonNavigator navigator;

    /**
     * Set only as a side effect of getTitleText and passed to each new pager adapter, so it stays
     * null until that getter has run.
     */
    private String title;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ImageView arrowDown;

    /**
     * Sent with subCategory on every tag request; both come from the launching intent and default
     * to 0.
     */
    private int category;
    // 0 hides the tag picker arrow
    private int subCategory;

    /**
     * Id of the tag to open first, matched against TagBean ids in showTags; defaults to 0.
     */
    private int typeId;

    private ArrayList<TagBean> tags;
    private InformationPagerAdapter pagerAdapter;

    @Override
    public CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_list;
    }

    @Override
    public String getTitleText() {
        // Assigning as well as returning keeps the title field in step with the intent extra.
        return title = getIntent().getStringExtra("TITLE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initViews, which needs subCategory to decide whether the
        // arrow is shown.
        category = getIntent().getIntExtra("what", 0);
        subCategory = getIntent().getIntExtra("what_S", 0);
        typeId = getIntent().getIntExtra("TYPE_ID", 0);
        initViews();
        loadData();
    }

    private void initViews() {
        emptyLayout = findViewById(R.id.empty_layout);
        viewPager = findViewById(R.id.vp_information_list);
        magicIndicator = findViewById(R.id.mg_indicator);
        arrowDown = findViewById(R.id.iv_arrow_down);
        if (subCategory == 0) {
            arrowDown.setVisibility(View.GONE);
        } else {
            arrowDown.setOnClickListener(view -> {
                // Sub-category 1 opens the all-tags picker for interest tags, and any other
                // non-zero value opens the industry tag picker; both use request code 1002 so
                // onActivityResult can recognise the reply.
                if (subCategory == 1) {
                    Intent intent = new Intent(InformationListActivity.this, InfoTagAllActivity.class);
                    intent.putExtra("type", "interest_tag");
                    startActivityForResult(intent, 1002);
                } else {
                    Intent intent = new Intent(InformationListActivity.this, InfoTagActivity.class);
                    intent.putExtra("type", "industry_tag");
                    startActivityForResult(intent, 1002);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the tag picker reloads: a first load that failed is made again,
        // else the tags are refreshed. The event is posted once the reload request has started,
        // not after it finishes.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            if (tags == null) {
                fetchTags();
            } else {
                refreshTags();
            }

            EventBus.getDefault().post(new TagChangedEvent());
        }
    }

    private void loadData() {
        fetchTags();
    }

    /**
     * Builds the title strip over the tags field, so onTagsLoaded calls it only after storing the
     * loaded list.
     */
    private void initNavigator() {
        navigator = new CommonNavigator(this);
        navigator.setAdapter(new ViewPagerTitleAdapter<TagBean>(tags, viewPager) {

            @Override
            public void bindTitleView(TagBean tab, SimplePagerTitleView view) {
                // Falls back to the tag name when the title is null or empty, so a tag with only a
                // name still gets a label.
                String title = tab.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = tab.getName();
                }
                view.setText(title);
            }

            @Override
            public float getTitleTextSize() {
                return 16f;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setTextSize(getTitleTextSize());
                // 17.5dp converted to pixels for this screen and used on both sides, so titles are
                // evenly spaced.
                int padding = UIUtil.dip2px(context, 17.5);

                int rightPadding = padding;
                if (i == (tags.size() - 1)) {
                    rightPadding += 0;
                }

                titleView.setPadding(padding, 0, rightPadding, 0);
                titleView.setSelectedColor(context.getResources().getColor(R.color.weiba_title_n));
                titleView.setNormalColor(context.getResources().getColor(R.color.zhongli_hint_gray));
                // Capturing i lets a tap on a title jump straight to the page with the same index.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(i));

                // Reads from the tags field rather than a copy, so refilling that list in
                // refreshTags changes what rebuilt title views show.
                bindTitleView(tags.get(i), titleView);

                return titleView;
            }
        });
        navigator.setSmoothScroll(true);
        // With three tags or fewer the titles share the strip's width in adjust mode; more tags
        // keep their own width and scroll.
        if (tags.size() <= 3) {
            navigator.setAdjustMode(true);
        } else {
            navigator.setAdjustMode(false);
        }
        // setNavigator comes before notifyDataSetChanged so the rebuild happens in the attached
        // strip; bind then forwards the pager's scroll and selection changes to the indicator.
        magicIndicator.setNavigator(navigator);
        navigator.notifyDataSetChanged();

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public void showTags(ArrayList<TagBean> tags) {
        // A new adapter is made on each call, using title as last set by getTitleText.
        pagerAdapter = new InformationPagerAdapter(getSupportFragmentManager(), tags, title);
        viewPager.setAdapter(pagerAdapter);

        // An empty list shows the empty layout in state 3 instead of a blank pager; otherwise the
        // layout is hidden.
        if (tags.size() == 0) {
            emptyLayout.setErrorType(3);
        } else {
            emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }

        // Selects the first tag whose id equals typeId. For example, ids [5, 9, 12] with typeId 9
        // select page 1, and with no match the pager stays on its first page.
        for (int i = 0; i < tags.size(); i++) {
            TagBean tagBean = tags.get(i);
            if (tagBean.getId() == typeId) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    private void fetchTags() {
        // A new dialog is created on each call and stored in the shared field that the callbacks
        // dismiss.
        loadingDialog = new SmallDialog(this, getResources().getString(R.string.loading));
        loadingDialog.show();
        Quareto.getInstance().getInformationApi().getInformationTags(category, subCategory, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                loadingDialog.dismiss();
                // The callback delivers the parsed tag list as Object, and the cast expects an
                // ArrayList of TagBean.
                ArrayList<TagBean> tagBeans = (ArrayList<TagBean>) obj;
                onTagsLoaded(tagBeans);

            }

            @Override
            public void onError(Object obj) {
                // The error body carries a message, which is toasted, and a status that picks the
                // empty-layout state: 0 gives state 8 and any other value gives the network-error
                // state.
                JSONObject jsonObject = (JSONObject) obj;
                try {
                    String msg = jsonObject.getString("msg");
                    int status = jsonObject.getInt("status");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    if (status == 0) {
                        emptyLayout.setErrorType(8);
                    } else {
                        emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the dialog closes even when the message or status
                // key is missing.
                loadingDialog.dismiss();
            }
        });
    }

    private void refreshTags() {
        loadingDialog = new SmallDialog(this, getResources().getString(R.string.loading));
        loadingDialog.show();
        Quareto.getInstance().getInformationApi().getInformationTags(category, subCategory, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                loadingDialog.dismiss();
                ArrayList<TagBean> tagBeans = (ArrayList<TagBean>) obj;
                // Clears and refills the existing list instead of replacing it, because the
                // navigator's title views read this same object.
                tags.clear();
                tags.addAll(tagBeans);
                if (tags.size() <= 3) {
                    navigator.setAdjustMode(true);
                } else {
                    navigator.setAdjustMode(false);
                }
                magicIndicator.setNavigator(navigator);
                // The pager adapter gets the new list before the navigator is refreshed, so page
                // and title counts agree.
                pagerAdapter.setTags(tagBeans);
                navigator.notifyDataSetChanged();

                if (tagBeans.size() == 0) {
                    emptyLayout.setErrorType(3);
                } else {
                    emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                }
            }

            @Override
            public void onError(Object obj) {
                // A failed refresh keeps the old tags and pages and only shows a short toast.
                ToastUtils.showShortMessage("刷新错误");
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * On the first successful load the list becomes the shared tags field before the navigator and
     * pager are built from it.
     */
    private void onTagsLoaded(ArrayList<TagBean> tagBeans) {
        this.tags = tagBeans;
        initNavigator();
        showTags(tags);
    }
}
