/*
 * Lets a user pick job, industry and interest tags, either as the last step of sign-up (plain or
 * third-party) or, when no checkBean extra is given, to edit the current user's tags. The
 * presenter delivers all tag groups to showListData: group 0 is single-choice, group 1 allows up
 * to 8 picks and every later group up to 3. Picks are mirrored in a header flow layout backed by
 * selectedTags, whose first entry must be a group-0 tag for validateSelection to pass. Groups over
 * 20 tags are collapsed behind a "more" entry and restored from tagCache. The next button
 * validates, then either registers (ending in onLoginSuccess or onLoginFailed) or submits tags
 * (ending in onTagsSaved).
 */
package com.quareto.sociax.zhongli.modules.tag;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.db.UserSqlHelper;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoActivity;
import com.quareto.sociax.t4.android.TsTimManager;
import com.quareto.sociax.t4.android.login.ActivityLogin;
import com.quareto.sociax.t4.model.EventBusModel;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.t4.unit.DeviceUtils;
import com.quareto.sociax.thinksnsbase.utils.Anim;
import com.quareto.sociax.zhongli.base.BaseListActivity;
import com.quareto.sociax.zhongli.bean.CheckBean;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.quareto.sociax.zhongli.event.TagChangedEvent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RecommendTagActivity extends BaseListActivity<RecommendTagPresenter, TagBean>
        implements RecommendTagAdapter.OnTagClickListener, RecommendTagView {
    /**
     * The header adapter is built on this list, so it is changed in place and never replaced;
     * group-0 tags are always inserted at index 0, which validateSelection depends on.
     */
    protected List<TagBean> selectedTags = new ArrayList<>();
    protected TextView titleView, noteView;
    protected TextView nextButton;
    // 标签头部
    protected View headerView;
    /**
     * Each group's full child list, keyed by group index and taken before collapsing, so
     * onMoreClick can bring back the tags past the twentieth.
     */
    protected SparseArray<List<TagBean>> tagCache;
    /**
     * True: the next button only submits tags. False: it registers the account with them. preInit
     * also sets it in edit mode.
     */
    private boolean isRegist;
    protected TagFlowLayout tagFlowLayout;
    /**
     * Sign-up data; null means edit mode. Its group decides isInnerStaff, and its industry tags
     * become locked picks in moveIndustryTagsToFront.
     */
    protected CheckBean checkBean;
    protected String regName, regPhone, regVerify, regPassword;
    // 兴趣标签已选择的个数
    protected int interestCount, industryCount;
    // 判断是否从第三方过来
    private boolean isThirdParty;
    /**
     * Read only when is_third is set, then packed into thirdParams for the third-party
     * registration call.
     */
    private String thirdType, thirdTypeUid, thirdAccessToken;
    // 三方登录参数
    private Map<String, String> thirdParams;
    // 无注册数据（"我的"页的标签入口）：编辑当前用户的标签
    private boolean isEditMode;

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    protected void preInit() {
        super.preInit();
        // 注册标签和重新选标签的区分
        isRegist = getIntent().getBooleanExtra("isRegist", false);
        regName = getIntent().getStringExtra("name");
        regPhone = getIntent().getStringExtra("phone");
        regVerify = getIntent().getStringExtra("verify");
        regPassword = getIntent().getStringExtra("password");
        checkBean = (CheckBean) getIntent().getSerializableExtra("checkBean");
        // Started with no sign-up data (the Me tab's tag entry): the current user's tags are edited and
        // saved, with no registration.
        isEditMode = checkBean == null;
        // Edit mode forces the submit path, so a missing isRegist extra can never start a
        // registration without sign-up data.
        isRegist |= isEditMode;
        isThirdParty = getIntent().getBooleanExtra("is_third", false);
        if (isThirdParty) {
            thirdType = getIntent().getStringExtra("type");
            thirdTypeUid = getIntent().getStringExtra("type_uid");
            thirdAccessToken = getIntent().getStringExtra("access_token");

            thirdParams = new HashMap<>();
            thirdParams.put("type", thirdType);
            thirdParams.put("type_uid", thirdTypeUid);
            thirdParams.put("access_token", thirdAccessToken);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Every group arrives in one load, so refresh and load-more are switched off.
        setRefreshLoadMoreEnabled(false, false);
        // The header is attached before any data arrives and stays hidden until selectedTags has
        // an entry.
        adapter.addHeaderView(createHeaderView());
    }

    @Override
    protected void initContentViews() {
        presenter = new RecommendTagPresenter(this);
    }

    @Override
    protected void initAfterViews() {
        super.initAfterViews();
        // Each branch first calls validateSelection with toasts on, and only a passing selection
        // reaches the presenter.
        nextButton.setOnClickListener(view -> {
            if (validateSelection(true) && !isRegist) {
                // 注册
                if (isThirdParty) {
                    // The third-party variant also sends the type, uid and token collected in
                    // preInit.
                    presenter.registerWithTagsAndThirdParty(items, regName, regPhone, regVerify, regPassword, thirdParams);
                } else {
                    presenter.registerWithTags(items, regName, regPhone, regVerify, regPassword);
                }
            } else if (validateSelection(true) && isRegist) {
                // 重新选标签
                presenter.submitTags(items);
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new RecommendTagAdapter(this, items, this);
    }

    protected View createHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.tag_item_zhongli, null);
        titleView = (TextView) headerView.findViewById(R.id.tv_tagtitle);
        noteView = (TextView) headerView.findViewById(R.id.tv_note);

        titleView.setText(getString(R.string.my_tag));

        tagFlowLayout = (TagFlowLayout) headerView.findViewById(R.id.tag_flow);

        titleView.setVisibility(View.GONE);
        // showListData and onTagClick switch both views to visible once selectedTags is non-empty.
        headerView.setVisibility(View.GONE);

        // The adapter reads selectedTags directly, so tagFlowLayout.onChanged must follow every
        // change to that list.
        tagFlowLayout.setAdapter(new TagAdapter<TagBean>(selectedTags) {
            @Override
            public View getView(FlowLayout parent, int position, TagBean tag) {
                LinearLayout linearLayout = new LinearLayout(parent.getContext());
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tag, parent, false);
                TextView textView = (TextView) view.findViewById(R.id.tv_tag_cloud);
                // An id of -1 marks a placeholder entry, which is labelled and routed to
                // onMoreClick with its level instead of being toggled.
                textView.setText(tag.getId() == -1 ? "更多" : tag.getTitle());
                textView.setEnabled(tag.isEnabled());
                textView.setSelected(tag.isSelected());
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        (int) DeviceUtils.dpToPixel(parent.getContext(), 32f));
                // 将dp转化为px，用于控制页面中的大小显示比例
                params.leftMargin = (int) DeviceUtils.dpToPixel(parent.getContext(), 15f);
                params.bottomMargin = (int) DeviceUtils.dpToPixel(parent.getContext(), 15f);
                linearLayout.setLayoutParams(params);
                linearLayout.addView(view);
                // 获取到标签点击事件进行操作
                textView.setOnClickListener(v -> {
                    // Disabled tags, such as locked industry tags, ignore clicks, so they cannot
                    // be dropped from the header.
                    if (tag.isEnabled()) {
                        if (tag.getId() != -1) {
                            RecommendTagActivity.this.onTagClick(tag);
                        } else {
                            RecommendTagActivity.this.onMoreClick(tag.getLevel());
                        }
                    }
                });
                return linearLayout;
            }
        });

        return headerView;
    }

    @Override
    protected View getBottomView() {
        nextButton = new TextView(this);
        nextButton.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) DeviceUtils.dpToPixel(this, 50f)));
        nextButton.setText(getString(R.string.record_camera_next));

        // Disabled gives gray text on white and enabled gives white text on blue; both the text
        // colors and the background follow the enabled state.
        int[] colors = {getResources().getColor(R.color.gray),
                getResources().getColor(R.color.white)};
        int[][] states = {new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled}};
        ColorStateList colorList = new ColorStateList(states, colors);
        //设置不同点击状态下字体的颜色
        nextButton.setTextColor(colorList);
        //创建背景的选择器
        StateListDrawable statesDrawable = new StateListDrawable();
        statesDrawable.addState(new int[]{-android.R.attr.state_enabled},
                new ColorDrawable(getResources().getColor(R.color.white)));
        statesDrawable.addState(new int[]{android.R.attr.state_enabled},
                new ColorDrawable(getResources().getColor(R.color.zhongli_tag_text_color_blue)));
        nextButton.setBackgroundDrawable(statesDrawable);

        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(16f);
        return nextButton;
    }

    @Override
    public void showListData(boolean isLoadMore, List<TagBean> datas) {
        // Only group 0 is filtered, and this runs before moveIndustryTagsToFront and the cache
        // read its children.
        List<TagBean> tagBeanList = filterTags(datas.get(0).getChild());
        datas.get(0).setChild(tagBeanList);
        // 将行业标签移换到前面，并记录行业标签的个数
        moveIndustryTagsToFront(datas);

        // The cache is rebuilt on each load. Example: a group with 25 children caches all 25, and
        // the list keeps the first 20 plus a "more" entry, 21 in all.
        tagCache = new SparseArray<>();
        for (int i = 0; i < datas.size(); i++) {
            // 存储原始数据，用于折叠显示
            tagCache.put(i, new ArrayList<>(datas.get(i).getChild()));
            // 子标签超过20个时折叠，末尾添加"更多"项
            if (datas.get(i).getChild().size() > 20) {
                datas.get(i).setChild(new ArrayList<>(datas.get(i).getChild().subList(0, 20)));
                datas.get(i).getChild().add(TagBean.newMoreBean(i));
            }
        }

        headerView.setVisibility(selectedTags.isEmpty() ? View.GONE : View.VISIBLE);
        titleView.setVisibility(selectedTags.isEmpty() ? View.GONE : View.VISIBLE);
        tagFlowLayout.onChanged();
        super.showListData(isLoadMore, datas);
    }

    /**
     * 按用户组过滤"内部员工"标签
     */
    private List<TagBean> filterTags(List<TagBean> data) {
        // Inner staff get a group holding only "内部员工", preselected and pushed into selectedTags;
        // everyone else gets every tag except it. Example: [A, 内部员工, B] gives [内部员工] for staff and
        // [A, B] otherwise.
        List<TagBean> filtered = new ArrayList<>();
        for (TagBean tag : data) {
            if (tag.getTitle().equals("内部员工")) {
                filtered.remove(tag);
            }
            if (tag.getTitle().equals("内部员工")) {
                if (isInnerStaff()) {
                    tag.setSelected(true);
                    selectedTags.add(tag);
                    filtered.add(tag);
                }
            } else {
                if (!isInnerStaff()) {
                    filtered.add(tag);
                }
            }
        }
        return filtered;
    }

    /** The sign-up's group is the staff group (2); when editing, the user already holds the "内部员工" job tag. */
    private boolean isInnerStaff() {
        // Sign-up data takes precedence (group id 2); without it, the current user's job tags are
        // scanned for "内部员工", and a null user gives false.
        if (checkBean != null) {
            return checkBean.getGroup().getUser_group_id() == 2;
        }
        ModelUser user = Quareto.getCurrentUser();
        if (user != null) {
            for (TagBean tag : user.getTagList("job_tag")) {
                if ("内部员工".equals(tag.getTitle())) return true;
            }
        }
        return false;
    }

    /**
     * Edit mode: the current user's tags are picked, the job tag first, and counted against the limits;
     * the company's default industry tag is locked.
     */
    private void markUserTags(List<TagBean> data) {
        ModelUser user = Quareto.getCurrentUser();
        for (int i = 0; user != null && i < data.size(); i++) {
            // Group index picks the tag type; indexes above 2 reuse interest_tag.
            List<TagBean> picked = user.getTagList(TAG_TYPES[Math.min(i, 2)]);
            for (TagBean tag : data.get(i).getChild()) {
                // Tags already in selectedTags, such as "内部员工" added by filterTags, are skipped so
                // they are not counted twice.
                if (!picked.contains(tag) || selectedTags.contains(tag)) continue;
                tag.setSelected(true);
                if (i == 0) {
                    // A job tag goes to the front of selectedTags and is not counted against
                    // either limit.
                    selectedTags.add(0, tag);
                    continue;
                }
                if (i == 1) {
                    // Only the company's default industry tag is locked, but every picked industry
                    // tag counts toward the limit of 8.
                    tag.setEnabled(tag.getId() != user.getIndustry_tag_default_id());
                    industryCount++;
                } else {
                    interestCount++;
                }
                selectedTags.add(tag);
            }
        }
    }

    /**
     * Index order matches the group order: 0 job, 1 industry, 2 interest. markUserTags and
     * onTagsSaved both rely on this.
     */
    private static final String[] TAG_TYPES = {"job_tag", "industry_tag", "interest_tag"};

    public void moveIndustryTagsToFront(List<TagBean> data) {
        if (checkBean == null) {
            markUserTags(data);
            return;
        }
        // Each sign-up industry tag is locked, preselected and moved to the slot matching its
        // order. Example: sign-up ids [7, 3] and group ids [1, 3, 7] give [7, 1, 3] after the
        // first pass and [7, 3, 1] after the second.
        for (int i = 0; i < checkBean.getIndustry_tag().size(); i++) {
            for (int j = 0; j < data.get(1).getChild().size(); j++) {
                if (checkBean.getIndustry_tag().get(i).getId() == data.get(1).getChild().get(j).getId()) {
                    data.get(1).getChild().get(j).setEnabled(false);
                    selectedTags.add(data.get(1).getChild().get(j));
                    data.get(1).getChild().add(i, data.get(1).getChild().remove(j));
                    industryCount++;
                    break;
                }
            }
        }
    }

    @Override
    public void onMoreClick(int position) {
        // A collapsed group holds 20 tags plus "more", which is 21 entries and below 22. An
        // expanded group holds at least 21 cached tags plus the hide entry, which is at least 22.
        if (items.get(position).getChild().size() < 22) {
            List<TagBean> tagList = items.get(position).getChild();
            tagList.remove(tagList.size() - 1);
            // After the "more" entry is removed the list has 20 entries, so this appends the
            // cached tags from index 20 onward. Example: 25 cached tags give 25 entries, then 26
            // with the hide entry.
            tagList.addAll(tagCache.get(position).subList(tagList.size(), tagCache.get(position).size()));
            tagList.add(TagBean.newHideBean(position));
            items.get(position).setChild(tagList);
            adapter.notifyDataSetChanged();
        } else {
            // Collapsing keeps the first 20 entries and puts the "more" entry back after them.
            List<TagBean> tagList = items.get(position).getChild().subList(0, 20);
            tagList.add(TagBean.newMoreBean(position));
            items.get(position).setChild(tagList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTagClick(TagBean tag) {
        // Group 0 is single-choice: every selected tag there is cleared, then the clicked one is
        // selected again, so clicking can never leave the group empty.
        if (items.get(0).getChild().contains(tag)) {
            for (int i = 0; i < items.get(0).getChild().size(); i++) {
                if (items.get(0).getChild().get(i).isSelected()) {
                    selectedTags.remove(items.get(0).getChild().get(i));
                    items.get(0).getChild().get(i).setSelected(false);
                }
            }
            tag.setSelected(true);
            selectedTags.add(0, tag);
        } else if (items.get(1).getChild().contains(tag)) {
            if (tag.isSelected()) {
                industryCount--;
                tag.setSelected(false);
                selectedTags.remove(tag);
            } else {
                // The count of 8 includes locked industry tags preset from sign-up or from
                // markUserTags.
                if (industryCount == 8) {
                    this.showToast("行业标签最多只能选择8个");
                    return;
                } else {
                    industryCount++;
                    tag.setSelected(true);
                    selectedTags.add(tag);
                }
            }
        } else {
            if (tag.isSelected()) {
                interestCount--;
                tag.setSelected(false);
                selectedTags.remove(tag);
            } else {
                // Interest tags from every group past index 1 share this single limit of 3.
                if (interestCount == 3) {
                    this.showToast("兴趣标签最多只能选择3个");
                    return;
                } else {
                    interestCount++;
                    tag.setSelected(true);
                    selectedTags.add(tag);
                }
            }
        }
        // The transition animates the header's size change as tags enter or leave the flow layout.
        TransitionManager.beginDelayedTransition((ViewGroup) headerView);
        headerView.setVisibility(selectedTags.isEmpty() ? View.GONE : View.VISIBLE);
        titleView.setVisibility(selectedTags.isEmpty() ? View.GONE : View.VISIBLE);

        // The result is ignored and toasts are off here; the check only matters when the next
        // button is pressed.
        validateSelection(false);
        tagFlowLayout.onChanged();
        adapter.notifyDataSetChanged();
    }

    public boolean validateSelection(boolean toast) {
        // The job-tag check is skipped when nothing is picked; an empty selection then fails on
        // industryCount, which is still 0.
        if (!items.isEmpty() && !selectedTags.isEmpty() && !items.get(0).getChild().contains(selectedTags.get(0))) {
            if (toast) {
                this.showToast("职类标签必须选择");
            }
            return false;
        } else if (industryCount == 0) {
            if (toast) {
                this.showToast("行业标签最少需要选择1个");
            }
            return false;
        } else if (interestCount == 0) {
            if (toast) {
                this.showToast("兴趣标签最少需要选择1个");
            }
            return false;
        }
        return true;
    }

    /**
     * 注册成功后的登录处理
     */
    @Override
    public void onLoginSuccess(ModelUser modelUser) {
        // When isTourists is true, home is entered at once; otherwise the TsTimManager login runs
        // first, and only its success enters home.
        if (modelUser.isTourists()) {
            enterHome(modelUser);
        } else {
            TsTimManager.loginTim(modelUser, this, new TsTimManager.LoginCallback() {
                @Override
                public void onLoginSuccess(ModelUser modelUser) {
                    enterHome(modelUser);
                }

                @Override
                public void onLoginFailed() {
                    RecommendTagActivity.this.onLoginFailed();
                }
            });
        }
    }

    @Override
    public void onLoginFailed() {
        startActivity(new Intent(RecommendTagActivity.this, ActivityLogin.class));
        Anim.in(RecommendTagActivity.this);
        // Finishing waits 500 ms after the login screen is started, the same delay enterHome uses
        // after opening home.
        nextButton.postDelayed(() -> {
            EventBus.getDefault().post(new EventBusModel<ModelUser>(2, null));
            finish();
        }, 500);
    }

    protected void enterHome(ModelUser user) {
        //缓存当前用户
        Quareto.setCurrentUser(user);
        //保存用户到数据库
        UserSqlHelper dbHelper = UserSqlHelper.getInstance(this);
        // The user is stored in the database, and the user name is added as a site user only if it
        // is not already there.
        dbHelper.addUser(user, true);
        String uname = user.getUserName();
        if (!dbHelper.hasUname(uname)) {
            dbHelper.addSiteUser(uname);
        }
        //跳转到首页
        startActivity(new Intent(this, ActivityHome.class));
        Anim.in(this);
        nextButton.postDelayed(() -> {
            EventBus.getDefault().post(new EventBusModel<ModelUser>(2, null));
            finish();
        }, 500);
    }

    @Override
    public void onTagsSaved() {
        // The saved tags become the current user's, and the screens showing them are told.
        ModelUser user = Quareto.getCurrentUser();
        // At most three groups are read, one per entry of TAG_TYPES, and each replaces that tag
        // type on the current user.
        for (int i = 0; user != null && i < items.size() && i < TAG_TYPES.length; i++) {
            List<TagBean> picked = new ArrayList<>();
            for (TagBean tag : items.get(i).getChild()) {
                // Non-negative ids leave out placeholder entries. Disabled tags count as picked
                // because sign-up's locked industry tags are disabled without being selected.
                if (tag.getId() >= 0 && (tag.isSelected() || !tag.isEnabled())) picked.add(tag);
            }
            user.setTags(TAG_TYPES[i], picked);
        }
        EventBus.getDefault().post(new TagChangedEvent());
        // Edit mode just closes after a toast; after sign-up, home is opened and the earlier
        // screens are closed.
        if (isEditMode) {
            showToast("保存成功");
            finish();
            return;
        }
        startActivity(new Intent(this, ActivityHome.class));
        // The QuaretoActivity instance is closed as well, so going back from the home page does
        // not return to it.
        if (QuaretoActivity.getInstance() != null) QuaretoActivity.getInstance().finish();
        EventBus.getDefault().post(new EventBusModel<ModelUser>(2, null));
        finish();
    }

    @Override
    public String getTitleText() {
        return "选择标签";
    }
}
