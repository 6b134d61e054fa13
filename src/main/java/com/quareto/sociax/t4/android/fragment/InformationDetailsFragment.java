/*
 * Shows one information article inside a WebView and adds a bottom bar for comments, likes,
 * sharing to chat and moving to the next or previous article. After the views are bound and the
 * WebView is set up, loadData asks InformationPresenter for the detail of informationId. The
 * presenter answers through the InformationDetailsListener callbacks, and loadDetailSuccess
 * injects the HTML, updates the counters and stores the neighbour ids. Next/previous swap
 * informationId and reload. EventBus stays registered from initViews until onDestroy, so comments
 * posted on other screens can bump the count here. HTML5 fullscreen video swaps the WebView for a
 * container and rotates the host activity.
 */
package com.quareto.sociax.t4.android.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chailease.news.R;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.TIMConversationType;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.modle.AppConfigModel;
import com.quareto.sociax.t4.android.Listener.onWebViewLoadListener;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.t4.android.popup.PopupListDialog;
import com.quareto.sociax.t4.android.data.Config;
import com.quareto.sociax.t4.android.adapter.InformationPresenter;
import com.quareto.sociax.t4.android.info.InformationDetailsActivity;
import com.quareto.sociax.t4.android.interfaces.InformationDetailsListener;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.t4.model.ModelInformationCateList;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.thinksnsbase.utils.ByteUtils;
import com.quareto.sociax.unit.AppConfigManager;
import com.quareto.sociax.zhongli.event.CodedLabel;
import com.quareto.sociax.zhongli.event.CodedCount;
import com.quareto.sociax.zhongli.infomation.module.InformationCommentBean;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.infomation.module.InformationPageBean;
import com.quareto.sociax.zhongli.infomation.view.CommentDialog;
import com.quareto.sociax.zhongli.infomation.view.InformationCommentLIstActivity;
import com.quareto.sociax.zhongli.infomation.view.InputPopupWindow;
import com.quareto.sociax.zhongli.modules.contact.SelectContactActivity;
import com.quareto.tschat.util.KeyboardHeightObserver;
import com.quareto.tschat.teccent_tim.chat.bean.GroupInfo;
import com.quareto.tschat.teccent_tim.chat.bean.GroupProfile;
import com.quareto.tschat.teccent_tim.chat.bean.InformationSimpleBean;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The presenter reports back through InformationDetailsListener, and the keyboard observer reports
 * through KeyboardVisibilityListener. Several methods cast getActivity() to
 * InformationDetailsActivity, so only that activity can host this fragment.
 */
public class InformationDetailsFragment extends FragmentSociax implements InformationDetailsListener, KeyboardHeightObserver.KeyboardVisibilityListener {
    private        WebView                    webView;
    private EmptyLayout emptyLayout;
    private RefreshLayout mRefreshLayout;
    private Button sendButton;
    private TextView  commentCountText, digCountText;
    private ImageView digIcon, sendIcon;
    private TextView  commentText;
    private TextView nextButton, lastButton;

    /**
     * Id of the article on screen. Navigation overwrites it, so comment, like, comment-list and
     * refresh requests made later all target the article currently shown.
     */
    private int                    informationId;
    private PopupListDialog.Builder shareCallback        = null;
    private boolean                firstLoad             = true;
    private UnitSociax             unitSociax;
    private boolean                loading;
    private boolean                keyboardShown;
    private InformationPresenter   presenter;
    /**
     * nextId and lastId come from the last successful detail load; a value of 0 means there is no
     * neighbour, and loadDetailSuccess then disables the matching button.
     */
    private int                    nextId;
    private int                    lastId;
    /**
     * Built only when a detail load returns status 1. loadDetailsFailure uses null here to tell a
     * failed first load from a failure after an article is already showing.
     */
    private ModelInformationCateList cateList;

    public ModelInformationCateList getCateList() {
        return cateList;
    }

    private InputPopupWindow commentPopup;
    private RelativeLayout   commentLayout;
    /**
     * Text handed over by the dialog's post listener. submitComment reads this field rather than a
     * parameter, so it has to be assigned before sendComment runs.
     */
    private String           commentDraft;
    private static InformationDetailsFragment instance;
    private FrameLayout customViewContainer;
    /**
     * Non-null exactly while a fullscreen view from the WebView is attached to
     * customViewContainer.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenChromeClient            chromeClient;
    /**
     * Every fade animator that is started is kept here so onDestroy can end the ones still
     * running. The list is never trimmed and grows by two with each navigation.
     */
    private List<ValueAnimator> fadeAnimators;
    private CommentDialog       commentDialog;
    /**
     * When non-null and written by someone other than the current user, submitComment posts the
     * comment as a reply to it.
     */
    private              ModelComment replyComment;

    public static InformationDetailsFragment newInstance(Bundle bundle) {
        // Stored in a static field that onDestroy sets back to null.
        instance = new InformationDetailsFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Only ever set to true, in onPageFinished after the first article body is rendered.
     */
    public boolean contentLoaded = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_information_details;
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, so @Subscribe methods receive events only
        // while the fragment exists.
        EventBus.getDefault().register(this);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);

        commentText = (TextView) findViewById(R.id.tv_comment);

        commentCountText = (TextView) findViewById(R.id.tv_comment_count);
        digCountText = (TextView) findViewById(R.id.tv_dig_count);

        sendButton = (Button) findViewById(R.id.btn_send_comment);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        webView = (WebView) findViewById(R.id.wv_content);
        digIcon = (ImageView) findViewById(R.id.iv_dig);
        sendIcon = (ImageView) findViewById(R.id.iv_send);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        nextButton = (TextView) findViewById(R.id.tv_next);
        lastButton = (TextView) findViewById(R.id.tv_last);
        // Stays disabled until a status-1 detail sets the bean as its tag, because the click
        // handler casts that tag without a check.
        sendIcon.setEnabled(false);

        mRefreshLayout.setEnableLoadMore(false);
        // The loading state stays visible until onPageFinished hides it.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        unitSociax = new UnitSociax(getActivity());
        // Keyboard visibility changes reach onVisibilityChanged.
        KeyboardHeightObserver observer = new KeyboardHeightObserver(getActivity());
        observer.setVisibilityListener(this);
        //开启WebView支持的JS功能
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The mixed-content constant exists only from API 21, so older devices skip it. It lets
        // http resources load inside an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Kept in a field so hideCustomView can call onHideCustomView directly.
        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);


    }


    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isCustomViewShowing()) {
            hideCustomView();
        }
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    /**
     * Moves a fullscreen view requested by the page, such as a video, into customViewContainer,
     * hides the WebView and rotates to landscape. onHideCustomView reverses each of these steps.
     */
    private class FullscreenChromeClient extends WebChromeClient {
        private View videoLoadingView;

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {


            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public void onShowCustomView(View view, int orientation, CustomViewCallback callback) {
            // The orientation hint is ignored; both overloads share one path.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while one view is shown is refused by telling its callback at once
            // that it is hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            enterFullscreen();

            customView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }


        @Override
        public View getVideoLoadingProgressView() {
            //要播放网络视频的时候需要显示的view。可自行修改
            if (videoLoadingView == null) {
                // Inflated once and reused for every later request.
                videoLoadingView = LayoutInflater.from(Quareto.getContext()).inflate(R.layout.video_progress, null);
            }
            return videoLoadingView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // super runs first in every case, but nothing is undone when no view is shown, so
            // calls from onStop or the page are harmless.
            if (customView == null) {
                return;
            }
            exitFullscreen();

            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            customView.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            // The callback is told only after the view is removed, and customView is cleared last,
            // so isCustomViewShowing stays true until teardown is complete.
            customViewCallback.onCustomViewHidden();
            customView = null;
        }

    }

    /**
     * Acts only in portrait: it toggles the activity's expanded state and forces landscape.
     * exitFullscreen mirrors this from landscape, so a paired call toggles the activity back.
     */
    private void enterFullscreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((InformationDetailsActivity) getActivity()).toggleExpanded();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void exitFullscreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((InformationDetailsActivity) getActivity()).toggleExpanded();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (fadeAnimators != null) {
            for (ValueAnimator animator : fadeAnimators) {
                if (animator.isRunning()) {
                    animator.end();
                }
            }
        }
        EventBus.getDefault().unregister(this);
        instance = null;
        super.onDestroy();

    }

    @Subscribe
    public void getCommentAdd(CodedLabel codedLabel) {
        if (informationId == codedLabel.getCode()) {
            incrementCommentCount();
        }
    }

    /**
     * An empty label counts as zero, so "" becomes "1" and "4" becomes "5". The label must hold
     * only digits, or parseInt throws.
     */
    private void incrementCommentCount() {
        int count = 0;
        if (!TextUtils.isEmpty(commentCountText.getText())) {
            count = Integer.parseInt(commentCountText.getText().toString());
        }
        count++;
        commentCountText.setText(count + "");
    }

    private void incrementDigCount() {
        int count = 0;
        if (!TextUtils.isEmpty(digCountText.getText())) {
            count = Integer.parseInt(digCountText.getText().toString());
        }
        count++;
        digCountText.setText(count + "");
    }

    @Override
    public void initData() {
        informationId = getArguments().getInt("id");
        String title = getArguments().getString("subject");
        ((InformationDetailsActivity) getActivity()).setTitleText(title);

    }


    @Override
    public void initListeners() {
        // Navigation fades the current page out and shows loading; loadContent fades the new page
        // in once it finishes. Buttons for a missing neighbour are not clickable.
        nextButton.setOnClickListener(v -> {
            informationId = nextId;
            fadeOutWebView();
            emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            presenter.loadDetail(informationId);
        });
        lastButton.setOnClickListener(v -> {
            informationId = lastId;
            fadeOutWebView();
            emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            presenter.loadDetail(informationId);
        });
        commentLayout.setOnClickListener(v -> {
            // Opens the full comment list for the article shown now.
            Intent intent = new Intent(getActivity(), InformationCommentLIstActivity.class);
            intent.putExtra("INFORMATION_ID", informationId);
            startActivity(intent);
        });
        digIcon.setOnClickListener(v -> {
            // On success the icon turns red, the count label is bumped, and a CodedCount carrying
            // the new count is posted, e.g. an empty label gives 1.
            Api.ApiInformationDigg diggRequest = new Api.ApiInformationDigg();
            diggRequest.digg(informationId + "", new DataRequestCallback.ApiCallback() {
                @Override
                public void onSuccess(Object object) {
                    digIcon.setImageResource(R.mipmap.praise_red);
                    ToastUtils.showShortMessage(object.toString());
                    incrementDigCount();
                    EventBus.getDefault().post(new CodedCount(informationId, Integer.parseInt(digCountText.getText().toString()), ""));
                }

                @Override
                public void onError(Object errorMsg) {
                    Log.d("infomationResult error: " + errorMsg);
                    ToastUtils.showShortMessage(errorMsg.toString());
                }
            });
        });
        // Needs the bean tag set by loadDetailSuccess. Non-workers go straight to the first group
        // in the "Private" list, and with no such group only a message appears. Workers choose a
        // contact first.
        sendIcon.setOnClickListener(v -> {
            InformationSimpleBean informationSimpleBean = new InformationSimpleBean();
            InformationDetailBean bean = (InformationDetailBean) v.getTag();
            informationSimpleBean.setAttach(bean.getMain().getAttach());
            informationSimpleBean.setId(bean.getId());
            informationSimpleBean.setRtime(bean.getRtime());
            informationSimpleBean.setSubject(bean.getMain().getSubject());
            informationSimpleBean.setLvl(bean.getLvl());

            if (!Quareto.getCurrentUser().isWorker()) {
                List<GroupProfile> profiles = GroupInfo.getInstance().getGroups().get("Private");
                if (profiles == null || profiles.size() == 0) {
                    ToastUtils.showShortMessage("您还没有业务服务哦");
                    return;
                }
                startActivity(new Intent(getContext(), ActivityChat.class)
                        .putExtra("identify", profiles.get(0).getIdentify())
                        .putExtra("type", TIMConversationType.Group)
                        .putExtra("info", informationSimpleBean));
            } else {
                v.getContext().startActivity(new Intent(v.getContext(), SelectContactActivity.class)
                        .putExtra("info", informationSimpleBean));
            }
        });
        // Tapping the empty layout retries the current id.
        emptyLayout.setOnLayoutClickListener(v -> {
            presenter.loadDetail(informationId);
        });
        commentText.setOnClickListener(v -> {
            showCommentDialog();
        });
    }


    private void sendComment(String result) {
        // After trimming, an empty text is rejected with a message. The limit comes from the app
        // config's informationComment word limit, or the default when no config exists. A limit of
        // 0 or less turns the check off. With a limit of 140, a 150-unit text only shows the
        // message and leaves the dialog open. Otherwise the comment is submitted and any open
        // popup or dialog is dismissed.
        String content = String.valueOf(result.trim());
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortMessage("评论内容不能为空");
            return;
        }
        AppConfigModel appConfigModel = AppConfigManager.getAppConfig(getActivity());
        int maxCount = Config.AppConfig.DEFAULT_MAX_CONTENT_COUNT;
        if (appConfigModel != null && appConfigModel.getWordLimit() != null) {
            maxCount = AppConfigManager.getWordLimitCount(appConfigModel.getWordLimit().informationComment);
        }
        if (maxCount > 0 && ByteUtils.getTextLength(content) > maxCount) {
            ToastUtils.showShortMessage(String.format(getString(R.string.format_out_of_content_length), maxCount));
            return;
        }
        submitComment();
        if (commentPopup != null && commentPopup.isShowing()) {
            commentPopup.dismiss();
        }
        if (commentDialog != null && !commentDialog.isHidden()) {
            commentDialog.dismiss();
        }
    }

    private void showCommentDialog() {
        // Created once and reused, so both listeners always point at the same dialog.
        if (commentDialog == null) {
            commentDialog = new CommentDialog();
            commentDialog.setCancelListener(() -> {
                commentDialog.dismiss();
            });

            commentDialog.setPostListener((content) -> {
                commentDraft = content;
                sendComment(content);
            });
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        commentDialog.show(fragmentManager, "commentDialog");
    }

    @Override
    public void loadData() {
        // The presenter is created once with the starting id. The refresh lambda reads
        // informationId when it fires, so after navigation a pull-to-refresh reloads the article
        // now shown.
        if (null == presenter) {
            presenter = new InformationPresenter(getActivity(), informationId, this);
        }
        presenter.loadDetail(informationId);
        mRefreshLayout.setOnRefreshListener(l -> presenter.loadDetail(informationId));
    }

    @Override
    public void onListDataLoaded(ListData<SociaxItem> listData) {
        super.onListDataLoaded(listData);
        if (listData.size() >= 10) {
            listData.size();
        }
    }


    public void loadContent(String result) {
        // Only the first "<iframe" gets allowfullscreen, so in a page with two iframes only the
        // first embedded player can ask for fullscreen through onShowCustomView.
        String html = result.replaceFirst("<iframe", "<iframe allowfullscreen ");
        unitSociax.appendWebViewContent(webView, html, new onWebViewLoadListener() {
            @Override
            public void onPageStarted() {
                InformationDetailsFragment.this.emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            }

            @Override
            public void onPageFinished() {
                InformationDetailsFragment.this.emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                contentLoaded = true;
                fadeInWebView();

            }
        });
    }


    /**
     * Alpha runs from 1 to 0 over 300 ms; fadeInWebView runs the reverse, and both keep their
     * animator for onDestroy.
     */
    private void fadeOutWebView() {
        if (fadeAnimators == null) {
            fadeAnimators = new ArrayList<>();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(300);
        animator.addUpdateListener(animation -> {
            webView.setAlpha((Float) animation.getAnimatedValue());
        });
        animator.start();
        fadeAnimators.add(animator);
    }

    private void fadeInWebView() {
        if (fadeAnimators == null) {
            fadeAnimators = new ArrayList<>();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        animator.addUpdateListener(animation -> {
            webView.setAlpha((Float) animation.getAnimatedValue());
        });
        animator.start();
        fadeAnimators.add(animator);
    }

    @Override
    public void loadCommentsSuccess(InformationCommentBean data) {

    }

    @Override
    public void loadDetailSuccess(InformationPageBean data) {
        if (data == null)
            return;
        InformationDetailBean bean = data.getData();
        EventBus.getDefault().post(bean);
        mRefreshLayout.finishRefresh();
        if (data.getStatus() == 1) {
            sendIcon.setEnabled(true);
            sendIcon.setTag(bean);
            cateList = ModelInformationCateList.of(bean);
            if (bean.getTid() == 3) {
                findViewById(R.id.ll_more).setVisibility(View.GONE);
                findViewById(R.id.ll_soul).setVisibility(View.VISIBLE);
            }
        } else if (data.getStatus() == -1) {
            emptyLayout.setErrorType(8);
            ((InformationDetailsActivity) getActivity()).setTitleText(
                    getArguments().getString("tagName"));
            return;
        } else {
            ToastUtils.showShortMessage(data.getMsg());
            return;
        }
        loadContent(bean.getContent());


        // Set on every load, so the like shown for the article left does not carry over.
        if (bean.getIs_digg() == 1) {
            digIcon.setImageResource(R.mipmap.praise_red);
        } else {
            digIcon.setImageResource(R.mipmap.praise_gray);
        }
        nextId = bean.getNext_id();
        lastId = bean.getLast_id();


        // Both buttons are enabled again first, because the article shown before may have disabled
        // one; then any neighbour id of 0 disables its button.
        nextButton.setClickable(true);
        nextButton.setTextColor(getResources().getColor(R.color.zhongli_text_black));
        lastButton.setClickable(true);
        lastButton.setTextColor(getResources().getColor(R.color.zhongli_text_black));
        if (nextId == 0) {
            nextButton.setTextColor(getResources().getColor(R.color.zhongli_hint_gray));
            nextButton.setClickable(false);
        }

        if (lastId == 0) {
            lastButton.setTextColor(getResources().getColor(R.color.zhongli_hint_gray));
            lastButton.setClickable(false);
        }

        ((InformationDetailsActivity) getActivity()).setTitleText(bean.getTag().getName());
        // A zero count empties the label, so the article left does not lend it its count. The
        // increment helpers read an empty label as zero.
        if (bean.getComment_count() != 0) {
            commentCountText.setText(bean.getComment_count() + "");
        } else {
            commentCountText.setText("");
        }
        if (bean.getDigg_count() != 0) {
            digCountText.setText(bean.getDigg_count() + "");
        } else {
            digCountText.setText("");
        }


    }


    @Override
    public void loadDetailsFailure(Object errorMsg) {
        if (cateList == null)
            emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        else
        if (!TextUtils.isEmpty(String.valueOf(errorMsg))) {
            ToastUtils.showShortMessage(String.valueOf(errorMsg));
        }
    }

    @Override
    public void sendCommentResult(ModelBackMessage message, ModelComment comment) {
        // The send button is enabled again whatever the outcome. Only status 1 adds to the count,
        // and the server message is always shown.
        sendButton.setEnabled(true);
        if (message.getStatus() == 1) {
            incrementCommentCount();
        }
        ToastUtils.showShortMessage(message.getMsg());
    }

    @Override
    public void deleteCommentSuccess(ModelComment comment) {

    }

    private void submitComment() {
        // Builds the comment from the current user's face and name and the trimmed commentDraft.
        // For a reply to someone else, the reply ids are set, and uid must parse as an int. The
        // text sent alongside starts with the replyat string, then the remark or else the name, a
        // full-width colon and the content. The stored content is formatted with
        // format_reply_comment instead. The presenter receives both the model and that separate
        // text.
        ModelComment comment = new ModelComment();
        comment.setUface(String.valueOf(Quareto.getCurrentUser().getUserface()));
        comment.setUname(Quareto.getCurrentUser().getUserName());
        String content = String.valueOf(commentDraft).trim();
        String commentContent = content;
        if (replyComment != null && !String.valueOf(Quareto.getCurrentUser().getUid()).equals(replyComment.getUid())) {
            comment.setReplyCommentId(replyComment.getComment_id());
            comment.setTo_uid(Integer.parseInt(replyComment.getUid()));
            comment.setUid(replyComment.getUid());
            commentContent = getString(R.string.replyat);
            commentContent += (TextUtils.isEmpty(replyComment.getRemark()) ? replyComment.getUname() : replyComment.getRemark()) + "：" + content;

            content = String.format(getResources().getString(R.string.format_reply_comment), replyComment.getUname(), content);
        }

        comment.setContent(content);
        presenter.postComment(comment, commentContent);
    }

    @Override
    public void diggComment(String result, int commentId) {

    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        keyboardShown = visible;
        loading = false;
    }
}
