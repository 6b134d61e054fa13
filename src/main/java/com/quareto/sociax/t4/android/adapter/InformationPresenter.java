/*
 * Runs two network calls on RxJava's io scheduler and delivers their results on the main thread to
 * an InformationDetailsListener. loadDetail fetches an item's JSON and parses it with Gson into
 * InformationPageBean; postComment sends a comment and wraps the reply in ModelBackMessage. Each
 * subscription is kept in one CompositeSubscription, so destroy() cancels them all and nulls the
 * listener, and the null checks inside the callbacks cover results that land after that.
 * loadDetail also sets the item id that later postComment calls use.
 */
package com.quareto.sociax.t4.android.adapter;

import android.app.Activity;

import com.google.gson.Gson;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.interfaces.InformationDetailsListener;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.zhongli.infomation.module.InformationPageBean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads an information item's detail and posts comments on it, reporting to the detail screen on
 * the main thread; nothing is reported after destroy().
 */
public class InformationPresenter {

    private Activity activity;
    /**
     * Set at construction and replaced by every loadDetail call; postComment reads it.
     */
    private int informationId;
    private InformationDetailsListener listener;
    /**
     * clear() in destroy unsubscribes everything but leaves this open, so requests added
     * afterwards still run.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public InformationPresenter(Activity activity, int informationId, InformationDetailsListener listener) {
        this.activity = activity;
        this.informationId = informationId;
        this.listener = listener;
    }

    /** Loads the item (and makes it the one comments go to); the reply or the error message goes to the listener. */
    public void loadDetail(int id) {
        informationId = id;
        // fromCallable defers the blocking call until subscription, so it runs on the io thread
        // chosen by subscribeOn; an exception from the call or a Gson parse error reaches the
        // error lambda instead.
        add(Observable.fromCallable(() -> Quareto.getInstance().getInformationApi().getInformationDetail(id))
                .map(reply -> new Gson().fromJson(reply, InformationPageBean.class))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    if (listener != null) listener.loadDetailSuccess(page);
                }, e -> {
                    if (listener != null) listener.loadDetailsFailure(e.getMessage());
                }));
    }

    /** Posts the comment text on the current item (a reply when the comment names one); the server's answer goes to the listener. */
    public void postComment(ModelComment comment, String content) {
        // Copied to a local so that a loadDetail for another item, started while this is pending,
        // can't change which item this comment goes to.
        int id = informationId;
        add(Observable.fromCallable(() -> new ModelBackMessage(new Api.ApiInformationDigg()
                        .comment(id, content, comment.getReplyCommentId(), comment.getTo_uid())))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    if (listener != null) listener.sendCommentResult(message, comment);
                }, e -> {
                    // A failure becomes a status-0 reply built from a JSON string, so the listener
                    // handles errors the same way as a rejected comment. Example: the message
                    // "timeout" gives {"status":0,"msg":"timeout"}.
                    ModelBackMessage failed = new ModelBackMessage("{\"status\":0,\"msg\":\"" + e.getMessage() + "\"}");
                    if (listener != null) listener.sendCommentResult(failed, comment);
                }));
    }

    /** Drops the pending requests and the screen. */
    public void destroy() {
        // Unsubscribing first means no pending request reaches the listener that is nulled next.
        subscriptions.clear();
        listener = null;
        activity = null;
    }

    private void add(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
