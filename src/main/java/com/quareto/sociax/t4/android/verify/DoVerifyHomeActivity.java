/*
 * Shows the verification application screen as a tab pager. It requests the list of verification
 * types, builds one VerifyFragment per tab and wires a MagicIndicator tab strip to the ViewPager.
 * The first two types get fixed tabs, and any further types are gathered behind a third tab whose
 * title opens a popup list backed by OtherVerifyAdapter. Picking an entry in that popup re-targets
 * the third fragment. When an earlier application arrives in the "detail" extra, the tab matching
 * its user group is preselected. Both onCreate and the retry click go through loadVerifyTypes,
 * whose success path must run setupViewPager before setupIndicator because the indicator reads the
 * fragments and titles that step fills.
 */
package com.quareto.sociax.t4.android.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import chailease.news.R;

import com.quareto.sociax.api.SociaxApi;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.adapter.AdapterViewPager;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.VerifyDetails;
import com.quareto.sociax.t4.model.VerifyModel;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.thinksnsbase.utils.TintManager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Tip:向认证首页
 */
public class DoVerifyHomeActivity extends QuaretoAbscractActivity {
    @BindView(R.id.indicator_container)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.vp_verify)
    ViewPager mViewPager;
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    /**
     * Tab labels, starting with the personal and organization titles from initData.
     * createFragments appends a third label when extra types exist, and that label may later be
     * replaced by the chosen type's title.
     */
    private List<String> tabTitles;
    private List<Fragment> fragments;
    /**
     * Backs the popup for types beyond the first two, and stays null when the server returns only
     * two types.
     */
    private OtherVerifyAdapter otherAdapter;
    /**
     * Earlier application handed in by the caller, or null for a first application; it is used to
     * preselect a tab and is passed to every fragment.
     */
    private VerifyDetails verifyDetails;
    private CommonNavigator navigator;
    /**
     * Tab the user is on, updated on title taps and page selection so onActivityResult can forward
     * results to it.
     */
    private Fragment currentFragment;
    private int selectedPage = 0;//默认选择“个人认证”

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_verify_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadVerifyTypes();
    }

    @Override
    protected void initData() {
        // Null when the caller put no "detail" extra, which is the first-application case.
        verifyDetails = (VerifyDetails) getIntent().getSerializableExtra("detail");
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.type_verify_personal));
        tabTitles.add(getString(R.string.type_verify_organization));
        // Shown while loading. The callbacks hide it on success or show the network error on failure.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadVerifyTypes();
            }
        });
    }

    @Override
    public String getTitleText() {
        return getString(R.string.title_verify_home_verify);
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    /**
     * Sets the offscreen limit to the fragment count, so each of the two or three pages stays
     * alive while swiping between them.
     */
    private void setupViewPager(List<VerifyModel> models) {
        AdapterViewPager adapter = new AdapterViewPager(getSupportFragmentManager());
        fragments = createFragments(models);
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * Returns two or three fragments: the first two models get their own pages and the rest share
     * the third. The models list must hold at least two entries and be an ArrayList, because it is
     * cast for clone, and each verify_id must parse as an integer. For example, with five models
     * and a detail whose user group matches the fourth, the first loop finds index 3, which is
     * clamped to 2, and the second loop then finds that model at index 1 of the remaining three.
     */
    public List<Fragment> createFragments(List<VerifyModel> models) {
        if (verifyDetails != null) {
            int len = models.size();
            for (int i = 0; i < len; i++) {
                if (verifyDetails.getUsergroup_id() == Integer.parseInt(models.get(i).getVerify_id())) {
                    selectedPage = i;
                    break;
                }
            }
            // Any match past the second type lives under the third tab, so indices above 2
            // collapse to 2.
            selectedPage = selectedPage > 2 ? 2 : selectedPage;
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(VerifyFragment.newInstance(verifyDetails, models.get(0)));
        fragments.add(VerifyFragment.newInstance(verifyDetails, models.get(1)));
        // Works on a shallow copy, so removing the two leading entries leaves the caller's list
        // intact.
        List<VerifyModel> otherModels = (List<VerifyModel>) ((ArrayList<VerifyModel>) models).clone();
        otherModels.remove(0);
        otherModels.remove(0);
        // With only two types, no third tab or popup adapter is made and otherAdapter stays null.
        if (otherModels.isEmpty()) {
            return fragments;
        } else {
            tabTitles.add(getString(R.string.type_verify_other));
        }
        otherAdapter = new OtherVerifyAdapter(this, otherModels);
        VerifyModel selectModel = null;
        // The earlier group is preselected in the popup, and its title put on the third tab, only
        // when it is one of the extra types.
        if (verifyDetails != null && selectedPage == 2) {
            for (int i = 0, len = otherModels.size(); i < len; i++) {
                if (verifyDetails.getUsergroup_id() == Integer.parseInt(otherModels.get(i).getVerify_id())) {
                    selectModel = otherModels.get(i);
                    otherAdapter.setSelection(i);
                    tabTitles.set(2, selectModel.getTitle());
                    break;
                }
            }
        }
        // selectModel may be null here, and then the third page starts with no type until the user
        // picks one from the popup.
        fragments.add(VerifyFragment.newInstance(verifyDetails, selectModel));
        return fragments;
    }

    /**
     * Must run after setupViewPager, since it reads fragments and the final tabTitles. Each title
     * gets an equal share of the window width: on a 1080-pixel-wide window with three tabs, each
     * is at least 360 wide.
     */
    private void setupIndicator() {
        final int itemWidth = UnitSociax.getWindowWidth(this) / tabTitles.size();
        navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int position) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_indicator_verify, null, false);
                view.setMinimumWidth(itemWidth);
                final TextView titleView = (TextView) view.findViewById(R.id.tv_indicator);
                final ImageView iconView = (ImageView) view.findViewById(R.id.iv_indicator);
                CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(context);
                pagerTitleView.setContentView(view);
                iconView.setVisibility(View.GONE);
                // The third tab shows a tinted icon while no extra type is chosen. This branch is
                // reached only when the third tab exists, which means otherAdapter has been set.
                if (position == 2) {
                    if (!otherAdapter.hasSelection()) {
                        iconView.setVisibility(View.VISIBLE);
                        TintManager.setTint(R.color.themeColor, iconView.getDrawable());
                    }
                }
                titleView.setText(tabTitles.get(position));
                if (otherAdapter != null) {
                    // Choosing a popup entry renames this title, hides its icon and points the
                    // third fragment at the chosen type and the earlier application.
                    otherAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            VerifyModel verifyModel = (VerifyModel) view.getTag();
                            titleView.setText(verifyModel.getTitle());
                            iconView.setVisibility(View.GONE);

                            ((VerifyFragment) fragments.get(2)).setData(verifyModel, verifyDetails);
                        }
                    });
                }
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the third tab opens the type popup even when that tab is already
                        // selected, so the user can change the choice.
                        mViewPager.setCurrentItem(position);
                        currentFragment = fragments.get(position);
                        if (position == 2) {
                            otherAdapter.showPopup(mMagicIndicator);
                        }
                    }
                });

                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_text_color));
                        // Keeps currentFragment in step with swipes as well as taps.
                        currentFragment = fragments.get(index);

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Swiping into the third tab opens the popup automatically, but only while
                        // no extra type has been chosen.
                        if (index == 2 && otherAdapter != null && !otherAdapter.hasSelection()) {
                            Log.v("tagLei", "onEnter...");
                            otherAdapter.showPopup(mMagicIndicator);
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_text_color));
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(context, R.color.tab_indicator_color));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(navigator);
        // Binding makes the indicator follow page scrolls. The initial page is then set to the
        // preselected tab, and currentFragment is seeded to match it.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mViewPager.setCurrentItem(selectedPage);
        currentFragment = fragments.get(selectedPage);
    }

    private void loadVerifyTypes() {
        SociaxApi.getInstance().getVerifyTypes(new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                @SuppressWarnings("unchecked")
                List<VerifyModel> models = (List<VerifyModel>) data;
                // Builds the pages and tabs in the order the indicator needs, then hides the
                // loading layout.
                setupViewPager(models);
                setupIndicator();
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }

            @Override
            public void onError(Object data) {
                // The error state's click listener, set in initData, retries the request. The
                // toast shows the server's message, or a generic network failure when data is
                // null.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                ToastUtils.showShortMessage(data == null ? getString(R.string.net_fail) : String.valueOf(data));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the types have loaded there is no fragment, and the result goes no further than
        // the activity.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
