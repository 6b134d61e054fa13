/*
 * Shows the comment list for one information item, with paging, a header list of hot comments,
 * liking and posting. onCreate reads the item id from the intent and wires the views. It then
 * creates an InformationCommentPresenter and asks it for the first page; the presenter reports
 * back through the InformationDetailsListener callbacks. lastCommentId is the paging cursor shared
 * by the first load, refresh and load-more: 0 means the next result replaces the list, and any
 * other value means it is appended. Posting goes from the comment dialog through empty and length
 * checks to the presenter, and a successful reply puts the new comment at the top of the list.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chailease.news.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.modle.AppConfigModel;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.data.Config;
import com.quareto.sociax.t4.android.interfaces.InformationDetailsListener;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.log.AppLogger;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.utils.ByteUtils;
import com.quareto.sociax.unit.AppConfigManager;
import com.quareto.sociax.zhongli.adapter.CommentAdapter;
import com.quareto.sociax.zhongli.event.CodedLabel;
import com.quareto.sociax.zhongli.infomation.module.InformationCommentBean;
import com.quareto.sociax.zhongli.infomation.module.InformationPageBean;
import com.quareto.sociax.zhongli.infomation.presenter.InformationCommentPresenter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationCommentLIstActivity extends QuaretoAbscractActivity implements OnLoadMoreListener, OnRefreshListener, InformationDetailsListener {

    private SmartRefreshLayout smartRefresh;
    private RecyclerView commentRecycler;
    private InformationCommentPresenter presenter;
    private RelativeLayout bottomLayout;
    private TextView commentTextView;
    private EmptyLayout emptyLayout;
    private int informationId;
    private List<ModelComment> comments;
    private CommentAdapter commentAdapter;
    /**
     * Wraps commentAdapter so a header row holding the hot comments can sit above the list; once
     * the header is added, list item i is at wrapper position i + 1.
     */
    private HeaderAndFooterWrapper<ModelComment> headerWrapperAdapter;
    private View headerView;
    /**
     * hotRecycler and hotAdapter are created together with headerView. They stay null until a
     * first page with comments arrives or a comment is posted into an empty list.
     */
    private RecyclerView hotRecycler;
    private CommentAdapter hotAdapter;
    /**
     * Id of the last comment in comments. It is passed to loadComments so the next page follows
     * it, and onRefresh resets it to 0.
     */
    private int lastCommentId = 0;
    private InputPopupWindow progressDialog;
    private CommentDialog commentDialog;
    /**
     * Text last posted from the dialog. submitComment reads this field instead of taking a
     * parameter, so it must be set before sendComment runs.
     */
    private String commentText;

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this);
    }

    @Override
    public String getTitleText() {
        return "评论";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_comment_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, and that value is then handed to the presenter as the item id.
        informationId = getIntent().getIntExtra("INFORMATION_ID", 0);
        initViews();
        initCommentList();
    }

    private void initViews() {
        commentRecycler = findViewById(R.id.ry_infomation_comment);
        smartRefresh = findViewById(R.id.smart_refresh);
        commentTextView = findViewById(R.id.tv_comment);
        bottomLayout = findViewById(R.id.rl_bottom);
        emptyLayout = findViewById(R.id.empty_layout);
        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadMoreListener(this);
        commentTextView.setOnClickListener(view -> showCommentDialog());
    }

    private void initCommentList() {
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        presenter = new InformationCommentPresenter(informationId, this, this);
        // The request is issued before comments and the adapters exist. loadCommentsSuccess writes
        // into comments and headerWrapperAdapter, so both must be created before a result is
        // delivered.
        presenter.loadComments(lastCommentId);
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(InformationCommentLIstActivity.this, comments);
        headerWrapperAdapter = new HeaderAndFooterWrapper<>(commentAdapter);
        // Like taps go to the presenter, which answers through diggComment.
        commentAdapter.setDigListener((id) -> presenter.diggComment(id));
        commentRecycler.setAdapter(headerWrapperAdapter);
        commentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void loadCommentsSuccess(InformationCommentBean beans) {
        // isDestroyed exists from API 17 on. On a destroyed activity the callback returns before
        // touching any view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        // Both are finished in every case, since the same callback serves the first load,
        // pull-to-refresh and load-more.
        smartRefresh.finishRefresh();
        smartRefresh.finishLoadMore();
        // Cursor 0 means a first page or a refresh, so the hot comments are redrawn and the list
        // is replaced. Example: a page with ids 90 down to 81 sets lastCommentId to 81, and the
        // next load-more passes 81 to loadComments.
        if (beans.getNews().size() > 0 && lastCommentId == 0) {
            showHotComments(beans);
            comments.clear();
            for(ModelComment comment : beans.getNews()) {
                comments.add(comment);
            }
            lastCommentId = comments.get(comments.size() - 1).getComment_id();
            headerWrapperAdapter.notifyDataSetChanged();
            emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else if(beans.getNews().size() > 0 && lastCommentId != 0) {
            for (ModelComment comment : beans.getNews()) {
                comments.add(comment);
            }
            lastCommentId = comments.get(comments.size() - 1).getComment_id();
            headerWrapperAdapter.notifyDataSetChanged();
            emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }else if(lastCommentId == 0){//评论为空
            emptyLayout.setErrorType(3);
        }

    }

    @Override
    public void loadDetailSuccess(InformationPageBean beans) {

    }

    /**
     * Builds the header the first time and reuses it afterwards, replacing its items with the
     * page's hot comments.
     */
    private void showHotComments(InformationCommentBean beans) {
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.information_comment_header, null);
            hotRecycler = headerView.findViewById(R.id.ry_hot);
            headerWrapperAdapter.addHeaderView(headerView);
            hotAdapter = new CommentAdapter(InformationCommentLIstActivity.this, new ArrayList<>());
            hotAdapter.setDigListener((id) -> presenter.diggComment(id));
        } else {
            hotAdapter.getDatas().clear();
        }
        hotAdapter.getDatas().addAll(beans.getHots());
        hotRecycler.setAdapter(hotAdapter);
        // Both scroll directions are turned off on the nested list, so touch scrolling is left to
        // the outer comment list.
        hotRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * Used when the first comment is posted into an empty list: it creates the header holding just
     * that comment. If the header already exists, it does nothing.
     */
    private void addHeaderComment(ModelComment commentBean) {
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.information_comment_header, null);
            hotRecycler = headerView.findViewById(R.id.ry_hot);
            headerWrapperAdapter.addHeaderView(headerView);
            hotAdapter = new CommentAdapter(InformationCommentLIstActivity.this, new ArrayList<>());
            hotAdapter.setDigListener((id) -> presenter.diggComment(id));
            hotAdapter.getDatas().add(commentBean);
            hotRecycler.setAdapter(hotAdapter);
            hotRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadDetailsFailure(Object serverError) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        smartRefresh.finishRefresh();
        smartRefresh.finishLoadMore();
        emptyLayout.setErrorType(1);
        AppLogger.error("InformationComment 获取失败");
    }

    @Override
    public void sendCommentResult(ModelBackMessage backMessage, ModelComment comment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        // Status 1 marks success, and only then is the comment shown. The toast with the server's
        // message appears in either case.
        if (backMessage.getStatus() == 1) {
            EventBus.getDefault().post(new CodedLabel(informationId, ""));
            comment.setIsDigg("0");
            // The server's cid becomes the comment id, so later like replies can match this
            // comment by id.
            comment.setComment_id(Integer.parseInt(backMessage.getCid()));
            if(comments.size() == 0) {
                // The header gets a copy, so the two adapters never share one object and a like
                // updates each entry separately.
                addHeaderComment(comment.copy());
            }
            // Inserted at the top without changing lastCommentId, which still points at the last
            // comment loaded from the server.
            comments.add(0, comment);
            headerWrapperAdapter.notifyDataSetChanged();
            emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
        ToastUtils.showShortMessage(backMessage.getMsg());
    }

    @Override
    public void deleteCommentSuccess(ModelComment deleteComment) {

    }

    @Override
    public void diggComment(String result, int commentId) {
        try {
            JSONObject dataJson = new JSONObject(result);
            if (dataJson.has("status")) {
                if (dataJson.getInt("status") == 1) {// 成功标识
                    // count is the larger of the two list sizes, so a single pass over index i
                    // checks both lists. Each list is bounds-checked before it is read. Example: 3
                    // hot and 10 listed comments give 10 passes, and the hot list is only read for
                    // i below 3.
                    int count = hotAdapter.getDatas().size() < commentAdapter.getDatas().size() ? commentAdapter.getDatas().size() : hotAdapter.getDatas().size();
                    for (int i = 0; i < count; i++) {
                        if(commentAdapter.getDatas().size() > i) {
                            if (commentAdapter.getDatas().get(i).getComment_id() == commentId) {//点赞评论
                                ModelComment comment = commentAdapter.getDatas().get(i);
                                comment.setIsDigg("1");
                                comment.setDiggCount(comment.getDiggCount() + 1);
                                // Adding 1 skips the header row at wrapper position 0; hotAdapter
                                // needs no offset because it has no header.
                                headerWrapperAdapter.notifyItemChanged(i + 1);//占位 热评论
                            }
                        }
                        if(hotAdapter.getDatas().size() > i) {
                            if (hotAdapter.getDatas().get(i).getComment_id() == commentId) {//热评论
                                ModelComment comment = hotAdapter.getDatas().get(i);
                                comment.setIsDigg("1");
                                comment.setDiggCount(comment.getDiggCount() + 1);
                                hotAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                // Shown for success and failure alike whenever the reply carries a status.
                ToastUtils.showShortMessage(dataJson.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = new CommentDialog();
            commentDialog.setCancelListener(() -> commentDialog.dismiss());
            commentDialog.setPostListener(text -> {
                commentText = text;
                sendComment(text);
            });
        }
        commentDialog.show(getSupportFragmentManager(), "commentDialog");
    }

    private void sendComment(String text) {
        String commentContent = text.trim();
        // Whitespace-only input is rejected here, since the content is trimmed first.
        if (TextUtils.isEmpty(commentContent)) {
            ToastUtils.showShortMessage("评论内容不能为空");
            return;
        } else {
            AppConfigModel config = AppConfigManager.getAppConfig(this);
            int wordLimit;
            // Falls back to the default limit when there is no config or no word limit. A limit of
            // 0 or below turns the length check off.
            if (config == null || config.getWordLimit() == null) {
                wordLimit = Config.AppConfig.DEFAULT_MAX_CONTENT_COUNT;
            } else {
                wordLimit = AppConfigManager.getWordLimitCount(config.getWordLimit().informationComment);
            }
            // Length is measured with ByteUtils.getTextLength, not String.length.
            if (wordLimit > 0 && ByteUtils.getTextLength(commentContent) > wordLimit) {
                ToastUtils.showShortMessage(String.format(getString(R.string.format_out_of_content_length), wordLimit));
                return;
            }
        }
        // Both dialogs close as soon as the request is handed to the presenter, before its result
        // arrives.
        submitComment();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (commentDialog != null && !commentDialog.isHidden())
            commentDialog.dismiss();
    }

    private void submitComment() {
        Date curDate = new Date();
        ModelComment comment = new ModelComment();
        // Avatar, name and ctime are filled in locally, so the comment can be shown at once when
        // sendCommentResult adds it. ctime is epoch milliseconds written as a string.
        comment.setUface(String.valueOf(Quareto.getCurrentUser().getUserface()));
        comment.setUname(Quareto.getCurrentUser().getUserName());
        comment.setCtime(curDate.getTime() + "");
        String commentContent = String.valueOf(commentText).trim();
        comment.setContent(commentContent);
        presenter.sendComment(comment, commentContent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting the cursor makes loadCommentsSuccess replace the list instead of appending to
        // it.
        lastCommentId = 0;
        presenter.loadComments(lastCommentId);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses the current cursor, so the request picks up after the last comment already shown.
        presenter.loadComments(lastCommentId);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }
}
