/*
 * Builds a home screen of information sections, a banner carousel, a gift strip and a notice bar
 * from one server response, and keeps that screen current. onCreateView binds the views and
 * creates the backing lists and horizontal adapters. initData registers with EventBus, shows a
 * loading dialog and calls loadHomeData, which fetches JSON off the main thread; back on the main
 * thread it fills banners and gifts from a raw JSONObject and passes everything else through Gson
 * to showHomeData. Pull-to-refresh and RefreshHomeEvent re-run the same load, while other bus
 * events mark items read in the rebuilt sections or hide the notice bar.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chailease.news.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMConversationType;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.t4.android.fragment.FragmentSociax;
import com.quareto.sociax.t4.android.function.FunctionAdvertise;
import com.quareto.sociax.t4.android.gift.ActivityGiftDetail;
import com.quareto.sociax.t4.android.gift.ActivityScoreShop;
import com.quareto.sociax.t4.log.AppLogger;
import com.quareto.sociax.t4.component.SmallDialog;
import com.quareto.sociax.t4.model.FindListviewModel;
import com.quareto.sociax.t4.model.ModelAds;
import com.quareto.sociax.t4.model.ModelShopGift;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.config.ServerConfig;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.zhongli.adapter.InformationTagAdapter;
import com.quareto.sociax.zhongli.adapter.GiftCardAdapter;
import com.quareto.sociax.zhongli.event.RefreshHomeEvent;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.infomation.module.InformationHomeBean;
import com.quareto.sociax.zhongli.infomation.view.item.TagSectionFactory;
import com.quareto.sociax.zhongli.infomation.view.item.TagGroupSectionFactory;
import com.quareto.sociax.zhongli.infomation.view.item.TagSection;
import com.quareto.sociax.zhongli.infomation.view.item.TagGroupSection;
import com.quareto.sociax.zhongli.modules.im_search.SearchActivity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorNotImplementedException;
import rx.schedulers.Schedulers;

/**
 * Acts as its own SmartRefreshLayout listener; onCreateView registers it, so a pull gesture
 * reaches onRefresh.
 */
public class InfomationHomeFragment extends FragmentSociax implements OnRefreshListener {


    @BindView(R.id.fc_ads)
    FunctionAdvertise fcAds;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_find)
    TextView tvFind;
    @BindView(R.id.tv_subscribe)
    TextView tvSubscribe;
    @BindView(R.id.ll_subscribe_information)
    LinearLayout llSubscribeInformation;
    @BindView(R.id.ll_today_information)
    LinearLayout llTodayInformation;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.ry_school)
    RecyclerView rySchool;
    @BindView(R.id.tv_school_more)
    TextView tvSchoolMore;
    @BindView(R.id.ll_school)
    LinearLayout llSchool;
    @BindView(R.id.tv_goods)
    TextView tvGoods;
    @BindView(R.id.ry_goods)
    RecyclerView ryGoods;
    @BindView(R.id.tv_goods_more)
    TextView tvGoodsMore;
    @BindView(R.id.ll_goods)
    LinearLayout llGoods;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.ry_shop)
    RecyclerView ryShop;
    @BindView(R.id.tv_shop_more)
    TextView tvShopMore;
    @BindView(R.id.ll_shop)
    LinearLayout llShop;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.ll_notice)
    LinearLayout mLlNotice;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    @BindView(R.id.tv_today_infomation)
    TextView tvTodayInfomation;
    @BindView(R.id.view_divider_subscribe)
    View mViewSubscribeDivider;

    /**
     * Holds the ButterKnife binding made in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private InformationTagAdapter schoolAdapter;
    /**
     * The tag and gift lists are handed to their adapters once; later loads clear and refill them
     * in place, so each adapter keeps reading the same list object.
     */
    private List<InformationHomeBean.InformationBean.TagsBean> schoolTags;
    private List<InformationHomeBean.InformationBean.TagsBean> goodsTags;
    private List<FindListviewModel> gifts;
    private InformationTagAdapter goodsAdapter;
    private GiftCardAdapter shopAdapter;
    /**
     * schoolBean and goodsBean stay null until a response holds at least three or four information
     * entries; the "more" links and tag clicks read them at click time.
     */
    private InformationHomeBean.InformationBean goodsBean;
    private InformationHomeBean.InformationBean schoolBean;
    private SmallDialog loadingDialog;
    /**
     * The subscription of the most recent home load, kept so that load can be cancelled.
     */
    private Subscription findSubscription;
    /**
     * Tracks only the views this fragment added to each section layout, so a rebuild removes those
     * and leaves the layout's own children in place.
     */
    private List<View> subscribeViews;
    private List<View> todayViews;
    /**
     * Sections from the latest render; setUnread walks these lists.
     */
    private List<TagSection> todayItems;
    private List<TagGroupSection> subscribeItems;
    private static final String systemUrl = ServerConfig.getBaseUrl() + "system";
    /**
     * Only loadUnreadState reads or sets this flag; loadHomeData does not check it.
     */
    private boolean loading = false;//避免页面频繁刷新，只允许一个刷新任务

    /**
     * Forwards a read detail to every section from the latest render; both lists stay null until
     * the first render, so the null checks skip them before then.
     */
    @Subscribe
    public void setUnread(InformationDetailBean bean) {
        // Group sections of the subscribe area each get the bean.
        if (subscribeItems != null) {
            for (TagGroupSection section : subscribeItems) {
                section.onDetailRead(bean);
            }

        }
        if (todayItems != null) {
            for (TagSection section : todayItems) {
                section.onDetailRead(bean);

            }
        }
    }

    /**
     * Reloads without a guard; a refresh that is already running is cancelled by the new one.
     */
    @Subscribe
    public void backgroundRefresh(RefreshHomeEvent event) {
        //在后台刷新首页数据
        loadHomeData();
    }



    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initIntentData() {

    }

    /**
     * Pairs with the register call in initData, so bus events stop once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The banner carousel cycles only between onResume and onStop.
     */
    @Override
    public void onStop() {
        fcAds.stopAutoCycle();
        super.onStop();
    }

    /**
     * Each resume also re-queries the unread state, subject to the loading guard.
     */
    @Override
    public void onResume() {
        fcAds.startCycle();
        super.onResume();
        loadUnreadState();
    }

    /**
     * Fragment switching shows and hides this fragment without resuming it, so becoming visible
     * repeats the unread query here and asks the host to refresh its message entry; the cast
     * requires the host to be ActivityHome.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            loadUnreadState();
            ((ActivityHome) getActivity()).refreshMessageEntry();
        }
    }

    /**
     * Runs getUnreadState on a new thread and delivers the result on the main thread. The flag is
     * set before subscribing and cleared in onCompleted, onError and handleResponse, so a call
     * from onResume overlapping one from onHiddenChanged returns at once.
     */
    private void loadUnreadState() {
        if (loading) return;
        loading = true;
        Observable.create(subscriber -> {
                    try {
                        subscriber.onStart();
                        String state = new Api.ContactListApi().getUnreadState();
                        subscriber.onNext(state);
                    } catch (ApiException te) {
                        subscriber.onError(te);
                    } catch (OnErrorNotImplementedException oe) {
                        subscriber.onError(oe);
                    } finally {
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    // Receives the fetched state string; its only effect is clearing the flag.
                    public void handleResponse(String s) {
                        loading = false;
                    }
                });
    }

    /**
     * Fire-and-forget: readNotice runs on the io scheduler, an ApiException is printed and mapped
     * to null, and the empty subscriber discards the result.
     */
    private void sendNoticeRead() {
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    try {
                        return new Api.ContactListApi().readNotice();
                    } catch (ApiException e) {
                        e.printStackTrace();
                        return null;
                    }
                }).subscribe(s -> {

        });
    }

    /**
     * A notice tap opens the group chat only for users with identity 4. The chat id is the fixed
     * prefix plus the leaguer's custno, and the read call is sent in the same case. The bar is
     * hidden for every user.
     */
    @OnClick(R.id.ll_notice)
    public void onClick(View view) {
        if (view.getId() == R.id.ll_notice) {
            ModelUser user = Quareto.getCurrentUser();
            if (user.getUserIdentity() == 4) {
                startActivity(new Intent(getContext(), ActivityChat.class).putExtra("identify", "@TS#" + user.getLeaguer().getCustno()).putExtra("type", TIMConversationType.Group));
                sendNoticeRead();
            }
            setNoticeVisible(false);
        }
    }

    /**
     * The notice bar and the subscribe divider are mutually exclusive: true shows the bar and
     * hides the divider, and false does the reverse.
     */
    private void setNoticeVisible(boolean visible) {
        mLlNotice.setVisibility(visible ? View.VISIBLE : View.GONE);
        mViewSubscribeDivider.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Registration happens here, so bus events posted before initData are not received. The dialog
     * shown here is dismissed by the first callback of the load.
     */
    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        loadingDialog = new SmallDialog(getActivity(), getActivity().getResources().getString(R.string.loading));
        loadingDialog.show();
        loadHomeData();
    }

    /**
     * Reached from initData, pull-to-refresh and RefreshHomeEvent. Every call cancels the load
     * still running before it replaces findSubscription, so the one cancelled in onDestroyView is
     * the only one left.
     */
    public void loadHomeData() {
        if (findSubscription != null) {
            findSubscription.unsubscribe();
        }
        // Each call replaces the stored subscription. The network call runs on the io scheduler,
        // and results arrive on the main thread, where the views are touched.
        findSubscription = Observable
                .create(subscriber -> {
                    try {

                        String respond = new Api.FindApi().getNewFindData();
                        subscriber.onNext(respond);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                    subscriber.onCompleted();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    // onCompleted, onError and onNext all stop the refresh animation and dismiss
                    // the dialog, so the spinner ends whichever callback arrives.
                    @Override
                    public void onCompleted() {
                        smartRefresh.finishRefresh();
                        AppLogger.debug("getNewFindData onCompleted");
                        loadingDialog.dismiss();

                    }

                    @Override
                    public void onError(Throwable e) {
                        smartRefresh.finishRefresh();
                        loadingDialog.dismiss();

                        AppLogger.debug("getNewFindData " + e.toString());
                    }

                    @Override
                    public void onNext(Object o) {
                        smartRefresh.finishRefresh();
                        loadingDialog.dismiss();

                        AppLogger.debug("getNewFindData onNext" + o.toString());
                        // The response text is used twice: once as a JSONObject for banners and
                        // gifts, and once by Gson below. A parse failure leaves jsonObject null
                        // and skips the first two blocks.
                        String json = o.toString();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // Any response that has a "banner" key replaces the carousel data; an
                        // empty or non-array value gives an empty list.
                        if (jsonObject != null && jsonObject.has("banner")) {
                            ListData<ModelAds> modelAds = new ListData();
                            JSONArray banners = jsonObject.optJSONArray("banner");
                            if ((banners != null) && (banners.length() > 0)) {
                                for (int i = 0; i < banners.length(); i++) {
                                    modelAds.add(new ModelAds(banners.optJSONObject(i)));
                                }
                            }
                            fcAds.setAdsData(modelAds);
                        }

                        // gifts is cleared only when the array has entries. An entry missing
                        // image, id or name throws JSONException, is skipped, and the loop goes
                        // on. Example: three entries where the second lacks "id" leave two gifts
                        // and a visible shop row. The row is hidden only when the key is absent.
                        if (jsonObject != null && jsonObject.has("gifts")) {
                            ListData<ModelShopGift> modelGifts = new ListData();
                            JSONArray giftArray = jsonObject.optJSONArray("gifts");
                            if ((giftArray != null) && (giftArray.length() > 0)) {
                                gifts.clear();
                                for (int x = 0; x < giftArray.length(); x++) {
                                    JSONObject giftJson;
                                    try {
                                        giftJson = (JSONObject) giftArray.get(x);
                                        String giftImage = giftJson.getString("image");
                                        int id = giftJson.getInt("id");
                                        String name = giftJson.getString("name");
                                        gifts.add(new FindListviewModel(giftImage, name, "", id, 0));
                                        llShop.setVisibility(View.VISIBLE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // One notify after the loop covers every gift added.
                                shopAdapter.notifyDataSetChanged();
                            }
                        }else {
                            llShop.setVisibility(View.GONE);
                        }

                        // Gson maps the whole response into InformationHomeBean, which supplies
                        // the notice and the information sections.
                        Gson gson  = new GsonBuilder().create();
                        InformationHomeBean bean = gson.fromJson(json, InformationHomeBean.class);
                        showHomeData(bean);
                    }
                });

    }

    /**
     * The notice shows only for identity 4 with a non-null notice. Each index of the information
     * list picks a section: 0 subscribe, 1 today, 2 school, 3 goods. Entries past index 3 are
     * ignored, and a shorter list leaves the later sections as the previous load left them. Each
     * section is shown only when its getShow() is 1.
     */
    private void showHomeData(InformationHomeBean bean) {
        if (Quareto.getCurrentUser().getUserIdentity() == 4 && bean.getNotice() != null) {
            mTvNotice.setText(bean.getNotice().getContent());
            setNoticeVisible(true);
        } else {
            setNoticeVisible(false);
        }
        for (int i = 0;i<bean.getInformation().size();i++){
        switch (i) {
            case 0:
                showSubscribeSection(bean.getInformation().get(i));
                llSubscribeInformation.setVisibility(bean.getInformation().get(i).getShow()==1?View.VISIBLE:View.GONE);
                break;
            case 1:
                showTodaySection(bean.getInformation().get(i));
                llTodayInformation.setVisibility(bean.getInformation().get(i).getShow()==1?View.VISIBLE:View.GONE);

                break;
            case 2:
                // Stores the bean so the click listener below and the "more" link read the latest
                // values.
                schoolBean = bean.getInformation().get(2);
                tvSchool.setText(schoolBean.getName());
                schoolTags.clear();
                schoolTags.addAll(schoolBean.getTags());
                schoolAdapter.notifyDataSetChanged();
                llSchool.setVisibility(bean.getInformation().get(i).getShow()==1?View.VISIBLE:View.GONE);

                // A new listener is installed on every render; it reads schoolBean and schoolTags
                // when clicked, not when created.
                schoolAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }

                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        Intent intent = new Intent(getActivity(), InformationListActivity.class);
                        intent.putExtra("TITLE", schoolBean.getName());
                        intent.putExtra("what", schoolBean.getId());
                        // position indexes schoolTags, the same list the adapter displays.
                        intent.putExtra("TYPE_ID", schoolTags.get(position).getId());
                        startActivity(intent);
                    }

                });

                break;
            case 3:
                // Same flow as the school case, using the goods list, adapter and row.
                goodsBean = bean.getInformation().get(3);
                tvGoods.setText(goodsBean.getName());
                goodsTags.clear();
                goodsTags.addAll(goodsBean.getTags());
                goodsAdapter.notifyDataSetChanged();
                llGoods.setVisibility(bean.getInformation().get(i).getShow()==1?View.VISIBLE:View.GONE);

                goodsAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }

                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        Intent intent = new Intent(getActivity(), InformationListActivity.class);
                        intent.putExtra("TITLE", goodsBean.getName());
                        intent.putExtra("what", goodsBean.getId());
                        // position indexes goodsTags, which backs goodsAdapter.
                        intent.putExtra("TYPE_ID", goodsTags.get(position).getId());
                        startActivity(intent);
                    }

                });
                break;
        }
        }
    }

    /**
     * Removes only the views added by the previous render, then builds one TagGroupSection per tag
     * in tag order. Observable.from without a scheduler runs synchronously on the main thread.
     * subscribeItems gets a fresh list, so setUnread reaches only the current sections.
     */
    private void showSubscribeSection(InformationHomeBean.InformationBean bean) {
        subscribeItems = new ArrayList<>();
        tvSubscribe.setText(bean.getName());
        for (View view : subscribeViews) {
            llSubscribeInformation.removeView(view);
        }
        subscribeViews.clear();
        Observable.from(bean.getTags()).subscribe(tag -> {
            TagGroupSection section = new TagGroupSectionFactory(getActivity(), tag, bean.getLeaguer(), bean.getId(), bean.getName()).createSection();
            llSubscribeInformation.addView(section.getView());
            subscribeViews.add(section.getView());
            subscribeItems.add(section);
        });

    }

    /**
     * Works like showSubscribeSection, but builds single TagSection items into the today layout.
     */
    private void showTodaySection(InformationHomeBean.InformationBean bean) {
        todayItems = new ArrayList<>();
        tvTodayInfomation.setText(bean.getName());
        for (View view : todayViews) {
            llTodayInformation.removeView(view);
        }
        todayViews.clear();
        Observable.from(bean.getTags()).subscribe(tag -> {
            TagSection section = new TagSectionFactory(getActivity(), tag, bean.getLeaguer(), bean.getId(), bean.getName()).createSection();
            llTodayInformation.addView(section.getView());
            todayViews.add(section.getView());
            todayItems.add(section);
        });
    }

    /**
     * Views are bound before any of them is used. Each list is created before the adapter that
     * receives it. Load-more is disabled, so the layout triggers only refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnRefreshListener(this);
        schoolTags = new ArrayList<>();
        goodsTags = new ArrayList<>();
        gifts = new ArrayList<>();
        subscribeViews = new LinkedList<>();
        todayViews = new LinkedList<>();
        schoolAdapter = new InformationTagAdapter(getActivity(), schoolTags);
        goodsAdapter = new InformationTagAdapter(getActivity(), goodsTags);
        shopAdapter = new GiftCardAdapter(getActivity(), gifts);
        shopAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The detail screen receives a ModelShopGift carrying only the gift id, converted
                // to a string.
                FindListviewModel listviewModel = gifts.get(position);
                ModelShopGift model = new ModelShopGift();
                model.setId(listviewModel.getId() + "");
                Intent intent = new Intent(getActivity(), ActivityGiftDetail.class);
                intent.putExtra("modelGift", model);
                startActivity(intent);
            }

        });
        setupListeners();
        // All three strips scroll horizontally.
        rySchool.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rySchool.setAdapter(schoolAdapter);
        ryGoods.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ryGoods.setAdapter(goodsAdapter);
        ryShop.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ryShop.setAdapter(shopAdapter);
        tvFind.setText("发现 测试服");
        return view;
    }

    private void setupListeners() {

    }

    /**
     * Unbinds the views and cancels a home load that is still pending, so its callbacks do not
     * reach the released views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        if (findSubscription != null && !findSubscription.isUnsubscribed()) {
            findSubscription.unsubscribe();
        }
    }

    /**
     * Both "more" links open the list screen with the section name and id but no TYPE_ID, unlike
     * the tag clicks. Search uses a shared-element transition named "home_search" on API 21 and
     * later unless the host's skin type is 2; otherwise it starts the activity plainly.
     */
    @OnClick({R.id.tv_shop_more, R.id.tv_goods_more, R.id.tv_school_more,R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_shop_more:
                startActivity(new Intent(getActivity(),ActivityScoreShop.class));
                break;
            case R.id.tv_goods_more:
                Intent intent = new Intent(getActivity(), InformationListActivity.class);
                intent.putExtra("TITLE", goodsBean.getName());
                intent.putExtra("what", goodsBean.getId());
                startActivity(intent);
                break;
            case R.id.tv_school_more:
                Intent intent2 = new Intent(getActivity(), InformationListActivity.class);
                intent2.putExtra("TITLE", schoolBean.getName());
                intent2.putExtra("what", schoolBean.getId());
                startActivity(intent2);
                break;
            case R.id.tv_search:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                searchIntent.putExtra("isAllSearch", true);
                // The cast requires the host to extend QuaretoAbscractActivity, which supplies the
                // skin type.
                QuaretoAbscractActivity activity = (QuaretoAbscractActivity) getActivity();
                int skinType = activity.getSkinType();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && skinType != 2) {
                    startActivity(searchIntent, ActivityOptions.
                            makeSceneTransitionAnimation(getActivity(), view, "home_search").
                            toBundle());
                } else {
                    startActivity(searchIntent);
                }
                break;

        }
    }

    /**
     * Pull-to-refresh takes the same path as the initial load.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadHomeData();
    }

    /**
     * Receives every String posted on the bus but acts only on "update_hide_notice". The
     * visibility check means readNotice is sent only while the bar is showing.
     */
    @Subscribe
    public void hideNoticeView(String event) {
        if ("update_hide_notice".equals(event)) {
            if (mLlNotice.getVisibility() == View.VISIBLE) {
                sendNoticeRead();
                setNoticeVisible(false);
            }
        }
    }

    /**
     * Layout resource used for this fragment's view.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_infomation_home;
    }

}
