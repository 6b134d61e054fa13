/*
 * Loads, diggs and sends comments on one information source for an InformationDetailsListener.
 * loadComments and diggComment use the callback API of a lazily made Api.ApiInformationDigg and
 * forward each result straight to the listener. sendComment instead calls the API synchronously on
 * a new thread and returns the reply through CommentHandler. Every result is dropped when listener
 * is null.
 */
package com.quareto.sociax.zhongli.infomation.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.interfaces.InformationDetailsListener;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.zhongli.infomation.module.InformationCommentBean;

public class InformationCommentPresenter {
    private int sourceId;
    private InformationDetailsListener listener;
    private CommentHandler handler;
    private Context context;
    private Api.ApiInformationDigg api;

    public InformationCommentPresenter(int sourceId, Context context, InformationDetailsListener listener) {
        this.sourceId = sourceId;
        this.listener = listener;
        this.context = context;
        // new Handler() binds to the looper of the constructing thread, so the presenter must be
        // built on a thread with a looper, such as the main thread. handleMessage then runs on
        // that thread.
        handler = new CommentHandler();
    }

    public void loadComments( int maxId) {
        getApi().getCommentList(sourceId, maxId, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                if (listener != null) {
                    // The success payload is cast to InformationCommentBean before it reaches the
                    // listener.
                    listener.loadCommentsSuccess((InformationCommentBean) data);
                }
            }

            @Override
            public void onError(Object error) {
                if (listener != null) {
                    // This passes the error object as is, whereas diggComment passes
                    // error.toString().
                    listener.loadDetailsFailure(error);
                }
            }
        });
    }


    public void diggComment(final int commentId) {
        getApi().diggComment(commentId, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                if (listener != null) {
                    // The listener gets the reply as text, along with the id of the comment that
                    // was digged.
                    listener.diggComment(data.toString(), commentId);
                }
            }

            @Override
            public void onError(Object error) {
                if (listener != null) {
                    listener.loadDetailsFailure(error.toString());
                }
            }
        });
    }

    /**
     * Sends on a background thread and posts the reply to the handler together with this call's
     * comment, so each reply reports the comment it answers, even with two sends in flight.
     */
    public void sendComment(ModelComment comment, String content) {
        new Thread(() -> {
            ModelBackMessage message = getApi().sendComment(sourceId, comment);
            Message handlerMessage = handler.obtainMessage();
            handlerMessage.obj = new Pair<>(message, comment);
            // The content is set on the comment only after the API call returns.
            comment.setContent(content);
            // It is sent after setContent, so the handler thread sees the comment with its new
            // content.
            handlerMessage.sendToTarget();
        }).start();
    }

    private Api.ApiInformationDigg getApi() {
        // The API is created on first use and reused by every later call.
        if (api == null) {
            api = new Api.ApiInformationDigg();
        }
        return api;
    }


    public class CommentHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (listener != null) {
                Pair<ModelBackMessage, ModelComment> reply = (Pair<ModelBackMessage, ModelComment>) message.obj;
                ModelBackMessage backMsg = reply.first;
                // A null reply from sendComment is swapped for an empty ModelBackMessage, so the
                // listener never receives null.
                if(backMsg==null) backMsg = new ModelBackMessage();

                listener.sendCommentResult(backMsg, reply.second);
            }
        }
    }

}
