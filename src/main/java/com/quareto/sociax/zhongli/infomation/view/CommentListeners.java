/*
 * Groups two single-method callbacks: one for cancelling, one receiving the typed comment text.
 */
package com.quareto.sociax.zhongli.infomation.view;

/** The comment dialog's listeners. */
public class CommentListeners {

    public interface CancelCommentListener {
        void onCancel();
    }

    public interface PostCommentListener {
        void onPost(String content);
    }
}
