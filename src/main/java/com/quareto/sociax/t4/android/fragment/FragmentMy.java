/*
 * Shows the signed-in user's "me" page: avatar, name, level, intro, follow and post counts, group
 * badges, verification state, unread-count badges and a grid of rows that open other screens.
 * initViews finds every view, binds any notification passed in the arguments and builds a
 * main-thread Handler. initListeners wires the clicks and relies on the views already found, so
 * initViews must run first. initData binds the cached current user at once, and onResume,
 * onHiddenChanged (when shown) and pull-to-refresh each call loadUserInfo. That request's callback
 * updates the cache and the chat login when the answer is the signed-in user, then posts the user
 * to the Handler, which ends the refresh and rebinds the views.
 */
package com.quareto.sociax.t4.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.db.UserSqlHelper;
import com.quareto.sociax.modle.UserApprove;
import com.quareto.sociax.t4.adapter.UserListAdapter2;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.draft.ActivityMyDraft;
import com.quareto.sociax.t4.android.event.EventCategoryActivity;
import com.quareto.sociax.t4.android.event.EventCreateActivity;
import com.quareto.sociax.t4.android.erweima.ActivityScan;
import com.quareto.sociax.t4.android.findpeople.ActivityFindPeopleDetails;
import com.quareto.sociax.t4.android.gift.ActivityMyScore;
import com.quareto.sociax.t4.android.message.SystemMsgListActivity;
import com.quareto.sociax.t4.android.setting.ActivitySetting;
import com.quareto.sociax.t4.android.task.ActivityMedalPavilion;
import com.quareto.sociax.t4.android.task.ActivityTaskCenter;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.android.user.ActivityFollowUser;
import com.quareto.sociax.t4.android.verify.DoVerifyHomeActivity;
import com.quareto.sociax.t4.android.verify.VerifyDetailsActivity;
import com.quareto.sociax.t4.android.weibo.ActivityCollectedWeibo;
import com.quareto.sociax.t4.android.weibo.ActivityMyWeibo;
import com.quareto.sociax.t4.log.AppLogger;
import com.quareto.sociax.t4.model.EventCiModel;
import com.quareto.sociax.t4.model.ModelNotification;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.t4.model.VerifyDetails;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.activity.widget.BadgeView;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.utils.ActivityStack;
import com.quareto.sociax.thinksnsbase.utils.TintManager;
import com.quareto.sociax.zhongli.infomation.view.ApplyRecordActivity;
import com.quareto.sociax.zhongli.modules.info_tag.InfoTagActivity;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;
import com.quareto.sociax.zhongli.modules.tag.RecommendTagActivity;
import com.quareto.sociax.zhongli.notify.view.ZhongliCommentListActivity;
import com.quareto.sociax.zhongli.notify.view.ZhongliDigListActiivty;
import com.quareto.tschat.bean.UserLogin;
import com.quareto.tschat.teccent_tim.chat.TimChatManager;
import com.quareto.tschat.teccent_tim.chat.bean.GroupInfo;
import com.quareto.tschat.teccent_tim.chat.bean.GroupProfile;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

public class FragmentMy extends FragmentSociax implements
        OnRefreshListener {
    private boolean refreshed=false;
    private ImageView headerImage;
    private TextView followCountText;
    private TextView followedCountText;
    private TextView weiboCountText;
    private TextView usernameText;
    private TextView levelText;
    private TextView usertagText;
    private TextView draftRemindText;
    private TextView followerRemindText;
    private LinearLayout userGroupLayout;
    private LinearLayout verifyLayout;
    private TextView verifyStateText;
    private ImageView qrCodeImage;
    private LinearLayout collectionLayout;
    private LinearLayout draftLayout;
    private LinearLayout scoreLayout;
    private LinearLayout userInfoLayout;
    private LinearLayout settingLayout;
    private LinearLayout taskLayout;
    private LinearLayout medalLayout;
    private LinearLayout rankLayout;
    private LinearLayout followLayout;
    private RelativeLayout followedLayout;
    private LinearLayout myWeiboLayout;
    private LinearLayout commentLayout;
    private LinearLayout praiseLayout;
    private LinearLayout systemMsgLayout;
    private LinearLayout applyMsgLayout;
    private TextView titleText;
    private Handler handler ;//更新UI
    private ModelNotification notification;
    private BadgeView commentBadge;
    private BadgeView digBadge;
    private BadgeView systemBadge;
    private BadgeView applyBadge;
    private SmartRefreshLayout refreshLayout;
    /**
     * The constructor is private, so newInstance is the only way to create the fragment with its
     * arguments attached.
     */
    @SuppressLint("ValidFragment")
    private FragmentMy() {
    }

    /**
     * The Bundle should be non-null: initViews reads the notification under "model" from it
     * straight away.
     */
    public static FragmentMy newInstance(Bundle args) {
        FragmentMy fragment = new FragmentMy();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        // This may be null when the caller put no "model" in the Bundle; badges are only bound
        // when it is present.
        notification = (ModelNotification) getArguments().getSerializable("model");
        initTitleBar(findView(R.id.rl_title));

        titleText = (TextView) findView(R.id.tv_center);
        qrCodeImage = (ImageView) findView(R.id.iv_erweima);
        titleText.setText("我");
        collectionLayout = (LinearLayout) findView(R.id.rl_mycollection);
        draftLayout = (LinearLayout) findView(R.id.rl_mydraft);
        scoreLayout = (LinearLayout) findView(R.id.rl_myscore);
        userInfoLayout = (LinearLayout) findView(R.id.rl_userinfo);
        settingLayout = (LinearLayout) findView(R.id.rl_setting);
        taskLayout = (LinearLayout) findView(R.id.rl_my_task);
        medalLayout = (LinearLayout) findView(R.id.rl_my_medal);
        rankLayout = (LinearLayout) findView(R.id.rl_fengyun_bang);
        followLayout = (LinearLayout) findView(R.id.rl_myfollow);
        followedLayout = (RelativeLayout) findView(R.id.rl_myfollowed);
        myWeiboLayout = (LinearLayout) findView(R.id.rl_myweibo);
        commentLayout = (LinearLayout) findView(R.id.rl_comment_me);
        praiseLayout = (LinearLayout) findView(R.id.rl_me_praise);
        systemMsgLayout = (LinearLayout) findView(R.id.rl_system_msg);
        applyMsgLayout = (LinearLayout) findView(R.id.rl_apply_msg);

        headerImage = (ImageView) findView(R.id.img_user_header);
        followCountText = (TextView) findView(R.id.tv_count_follow);
        followedCountText = (TextView) findView(R.id.tv_count_followed);
        weiboCountText = (TextView) findView(R.id.tv_count_weibo);
        levelText = (TextView) findView(R.id.tv_lvl);
        usernameText = (TextView) findView(R.id.tv_my_username);
        usertagText = (TextView) findView(R.id.tv_my_usertag);
        followerRemindText = (TextView) findView(R.id.tv_remind_follower);
        draftRemindText = (TextView) findView(R.id.tv_remind_draft);
        userGroupLayout = (LinearLayout) findView(R.id.ll_uname_adn);
        verifyStateText = (TextView) findView(R.id.tv_my_verify_state);
        verifyLayout = (LinearLayout) findView(R.id.ll_my_verify);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        commentBadge = (BadgeView) findView(R.id.bv_comment_count);
        digBadge = (BadgeView) findView(R.id.bv_dig_count);
        systemBadge = (BadgeView) findView(R.id.bv_system_count);
        applyBadge = (BadgeView) findView(R.id.bv_apply_count);
        // The badges were found just above, so bindNotification's null guards pass here and the
        // counts show before any network data arrives.
        if(notification!=null){
            bindNotification(notification);
        }
        // Only pull-to-refresh is used; the page has no paging, so load-more stays off.
        refreshLayout.setEnableLoadMore(false);
        // Built on the main looper so that loadUserInfo's callback can hand its result here and
        // the views are touched on the UI thread, whatever thread the callback runs on.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
                // Ends the spinner that onRefresh started; for a load started by onResume or
                // onHiddenChanged nothing is refreshing and this is skipped.
                if (refreshLayout!=null && refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                ModelUser modelUser = (ModelUser) msg.obj;
                // A user that arrives after the fragment left home is not bound: there is no page.
                if (modelUser != null && getActivity() != null) {
                    weiboCountText.setText(Integer.toString(modelUser.getWeiboCount()));
                    followCountText.setText(Integer.toString(modelUser.getFollowersCount()));
                    followedCountText.setText(Integer.toString(modelUser.getFollowedCount()));
                    bindUser(modelUser);
                }
            }
        };
        // Recolours the QR icon's drawable with the theme colour.
        TintManager.setTint(R.color.themeColor, qrCodeImage.getDrawable());
        refreshApplyVisibility();
        findView(R.id.rl_mytag).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), RecommendTagActivity.class));
        });
        findView(R.id.rl_industry_tag).setOnClickListener(view -> startActivity(new Intent(getActivity(), InfoTagActivity.class).putExtra("type", "industry_tag")));
    }

    /**
     * The row is visible only when both checks pass: identity 2 first makes it visible, then an
     * empty or absent "Private" group list hides it again. For example, identity 2 with no private
     * groups ends GONE, and identity 1 stays GONE whatever the groups hold.
     */
    private void refreshApplyVisibility() {
        applyMsgLayout.setVisibility(Quareto.getCurrentUser().getUserIdentity() == 2 ? View.VISIBLE : View.GONE);

        List<GroupProfile> privateChatGroup = GroupInfo.getInstance().getGroups().get("Private");
        if (privateChatGroup == null || privateChatGroup.size() == 0) {
            applyMsgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            loadUserInfo();
            refreshApplyVisibility();
        }
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        qrCodeImage.setOnClickListener(view -> {
            ModelUser currentUser = Quareto.getCurrentUser();
            Intent intent = new Intent(getActivity(), ActivityScan.class);
            // The scan screen gets the user's face, name, intro and uid from the cached current
            // user, not from the views.
            intent.putExtra("userImg", currentUser.getFace());
            intent.putExtra("userName",currentUser.getUserName());
            intent.putExtra("userIntro",currentUser.getIntro());
            intent.putExtra("uid", currentUser.getUid());

            UserApprove userApprove = currentUser.getUserApprove();
            // Passes null when the user has no approval data. The cast expects the approve list to
            // be an ArrayList at runtime.
            intent.putStringArrayListExtra("user_group", userApprove==null?null:(ArrayList<String>) userApprove.getApprove());

            startActivity(intent);
        });
        settingLayout.setOnClickListener(view -> startActivity(new Intent(getActivity(), ActivitySetting.class)));
        myWeiboLayout.setOnClickListener(view -> startActivity(new Intent(getActivity(),ActivityMyWeibo.class)));
        userInfoLayout.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
            intent.putExtra("UID", Quareto.getCurrentUser().getUid());
            startActivity(intent);
        });
        draftLayout.setOnClickListener(view -> startActivity(new Intent(getActivity(), ActivityMyDraft.class)));
        taskLayout.setOnClickListener(view -> startActivity(new Intent(getActivity(),ActivityTaskCenter.class)));
        medalLayout.setOnClickListener(view -> ActivityStack.startActivity(getActivity(), ActivityMedalPavilion.class));
        //我的积分
        scoreLayout.setOnClickListener(view -> ActivityStack.startActivity(getActivity(),ActivityMyScore.class));
        //我的收藏
        collectionLayout.setOnClickListener(view -> ActivityStack.startActivity(getActivity(),ActivityCollectedWeibo.class));
        //我的关注
        followLayout.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ActivityFollowUser.class);
            intent.putExtra("uid",Quareto.getCurrentUser().getUid());
            intent.putExtra("type","following");
            startActivity(intent);
        });
        followedLayout.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ActivityFollowUser.class);
            intent.putExtra("type","follow");
            intent.putExtra("uid",Quareto.getCurrentUser().getUid());
            startActivity(intent);
        });
        //排行榜
        rankLayout.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ActivityFindPeopleDetails.class);
            intent.putExtra("type", ActivityFindPeopleDetails.TYPE_RECOMMEND);
            // NEW_TASK is added only for this row; the other rows start their screens without
            // extra flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        verifyLayout.setOnClickListener(view -> {
            // verifyStatus holds the last bound state and starts at -1, so before any verification
            // data is bound the tap opens the start-verification screen; any other state opens the
            // details screen.
            if(-1==verifyStatus) {
                startActivity(new Intent(view.getContext(),DoVerifyHomeActivity.class));
            } else {
                startActivity(new Intent(view.getContext(), VerifyDetailsActivity.class));
            }
        });
        commentLayout.setOnClickListener(view -> startActivity(new Intent(getActivity(),ZhongliCommentListActivity.class)));
        praiseLayout.setOnClickListener(view -> startActivity(new Intent(getActivity(),ZhongliDigListActiivty.class)));
        systemMsgLayout.setOnClickListener(view -> startActivity(new Intent(view.getContext(),SystemMsgListActivity.class)));
        applyMsgLayout.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), ApplyRecordActivity.class);
            intent.putExtra("TYPE_HISTORY", 1024);
            startActivity(intent);
        });
        findView(R.id.rl_my_event).setOnClickListener(view -> startActivity(new Intent(getActivity(), EventCategoryActivity.class)));
        // The category list is fetched before the creation screen opens and is passed to it under
        // "category"; on failure the error object is shown as a short toast and nothing opens.
        findView(R.id.rl_create_event).setOnClickListener(view -> Quareto.getInstance().getEventApi().getCategoryList(new DataRequestCallback.ApiCallback() {
            @Override public void onSuccess(Object categories) { startActivity(new Intent(getActivity(), EventCreateActivity.class).putExtra("category", (ArrayList<EventCiModel>) categories)); }
            @Override public void onError(Object message) { ToastUtils.showShortMessage(String.valueOf(message)); }
        }));
    }

    @Override
    public void initData() {
        // Binds the cached user immediately so the page is filled before the network reload
        // started in onResume returns.
        bindUser(Quareto.getCurrentUser());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * Does nothing for a null user. It fills every profile view, including the three counts the
     * Handler also sets, and finishes with the verification row.
     */
    public void bindUser(ModelUser user){
        if(user!=null){
            Glide.with(this).load(user.getFace())
                    .centerCrop()
                    .placeholder(R.drawable.default_user)
                    .dontAnimate()
                    .into(headerImage);
            usernameText.setText(user.getUserName());
            levelText.setVisibility(View.VISIBLE);
            // Expects the user to carry a level object; its name is the level label.
            levelText.setText(user.getUser_lvl().getName());
            // An empty intro, or one holding the literal text "null", falls back to the
            // placeholder string.
            usertagText.setText(((!TextUtils.isEmpty(user.getIntro()))&&(!user.getIntro().equals("null")))?user.getIntro():getResources().getString(R.string.empty_user_intro));
            followCountText.setText(user.getFollowersCount()+"");
            weiboCountText.setText(user.getWeiboCount() + "");
            followedCountText.setText(user.getFollowedCount()+"");
            // Group badges are drawn only for a non-empty approve list; otherwise the container is
            // cleared, so badges from an earlier bind don't linger after a rebind.
            if (userGroupLayout != null && user.getUserApprove()!=null && user.getUserApprove().getApprove().size()>0) {
                UnitSociax unitSociax = new UnitSociax(getActivity());
                unitSociax.addUserGroup(user.getUserApprove().getApprove(), userGroupLayout);
            } else if(userGroupLayout != null){
                userGroupLayout.removeAllViews();
            }
            bindVerifyState(user);
        }
    }

    /**
     * Shared between bindVerifyState, which writes it, and the verify row's click handler, which
     * reads it. It keeps its last value when a user without verification data hides the row.
     */
    private int  verifyStatus = -1;
    private void bindVerifyState(ModelUser user) {
        VerifyDetails verify = user.getVerified();
        if(verify==null) {
            verifyLayout.setVisibility(View.GONE);
            return;
        }
        verifyLayout.setVisibility(View.VISIBLE);
        verifyStatus = verify.getVerified();
        // The colour is reset to normal on every bind so the reject colour from an earlier bind
        // doesn't stay on a later state.
        verifyStateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.verify_normal));
        // States -1 to 2 map to not verified, checking, passed and rejected; any other value
        // leaves the previous text in place.
        if(-1 == verifyStatus) {
            verifyStateText.setText(R.string.state_not_verify);
        } else if(0 == verifyStatus) {
            verifyStateText.setText(R.string.state_verify_checking);
        } else if(1 == verifyStatus) {
            verifyStateText.setText(R.string.state_verify_pass);
        } else if(2 == verifyStatus) {
            verifyStateText.setText(R.string.state_verify_reject);
            verifyStateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.verify_reject));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the page reloads the user and rechecks the apply row, because either may
        // have changed on another screen.
        loadUserInfo();
        refreshApplyVisibility();
    }

    /**
     * Returns early while any badge view is still unset, which is the case before initViews has
     * found them; callers can therefore invoke it early without a crash.
     */
    public void bindNotification(ModelNotification notification){
        if(commentBadge == null){
            return;
        }
        if(systemBadge == null) {
            return;
        }
        if(digBadge == null){
            return;
        }
        if (applyBadge == null) {
            return;
        }

        // Each badge is capped at 99: 150 unread comments shows 99, 42 shows 42.
        commentBadge.setBadgeCount(notification.getComment()>99?99:notification.getComment());
        systemBadge.setBadgeCount(notification.getUnread_system_message()>99?99:notification.getUnread_system_message());
        // Two counts share the praise badge and the cap applies to their sum: 60 plus 50 is 110,
        // so it shows 99. Addition binds tighter than the comparison, so the sum is what gets
        // tested.
        digBadge.setBadgeCount(notification.getDigg()+notification.getDigged()>99?99:notification.getDigg()+notification.getDigged());
        applyBadge.setBadgeCount(notification.getApply() > 99 ? 99 : notification.getApply());

    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
//重新获取用户信息
    private void loadUserInfo() {
        // The answer goes to userInfoCallback below; this method itself only starts the request.
        new Api.ContactListApi().getUserInfo(context,userInfoCallback);
    }
    private DataRequestCallback.ApiCallback userInfoCallback = new DataRequestCallback.ApiCallback(){

        @Override
        public void onSuccess(Object data) {
            ListData<ModelUser> users = (ListData<ModelUser>) data;
            // Only an answer holding exactly one user is used; empty, null or multi-user answers
            // are ignored, which also leaves any refresh spinner running.
            if(users!=null && users.size()==1) {
                ModelUser user = users.get(0);
                AppLogger.debug("get_show_permissions:  "+user.getUserPermissions());


                // The cache, the chat login and the local database are updated only when the
                // returned uid matches the signed-in user, so another user's record can never
                // replace the session.
                if (user.getUid() == Quareto.getCurrentUser().getUid()) {
                    //当为登陆用户时 ，更新缓存
                    Quareto.setCurrentUser(user);
                    // The chat layer's login user is rebuilt from the fresh record and takes the
                    // first group's id, so the user is expected to have at least one group.
                    TimChatManager.setLoginUser(new UserLogin(user.getUid(), user.getUserName(),
                            user.getToken(), user.getSecretToken(), user.getUserface(),
                            user.getGroup().get(0).getUser_group_id(),user.isWorker()));
                    UserSqlHelper.updateUser(user);
                }
                // Binding is handed to the main-thread Handler rather than done here.
                Message msg = Message.obtain();
                msg.obj = user;
                handler.sendMessage(msg);
                // Redraws the inherited adapter only when it is a UserListAdapter2; an instanceof
                // test is already false for null.
                if(adapter!=null && adapter instanceof UserListAdapter2){
                    adapter.notifyDataSetChanged();
                }
                // An answer that arrives after the fragment left home has no home to refresh.
                if (getActivity() != null) ((ActivityHome)getActivity()).refreshMessageEntry();
            }
        }

        @Override
        public void onError(Object data) {

        }
    };
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadUserInfo();
    }
}
