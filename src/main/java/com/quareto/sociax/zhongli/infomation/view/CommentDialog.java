/*
 * A bottom-anchored dialog fragment for typing a comment, with Cancel and Post actions. onCreate
 * sets a frameless style, onCreateDialog sizes and places the window, and onCreateView inflates
 * the layout and links the two buttons to optional listeners. Callers register those listeners
 * through the setters; a button whose listener is null does nothing when clicked. dismiss hides
 * the keyboard and clears the text, so each showing starts with an empty field.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.unit.UiUtils;
import com.quareto.sociax.t4.unit.UnitSociax;

public class CommentDialog extends DialogFragment {

    private CommentListeners.PostCommentListener postListener;
    private CommentListeners.CancelCommentListener cancelListener;
    private View rootView;
    private TextView cancelView, postView;
    private EditText commentEditText;
    private View postLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_comment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.information_comment, container, false);

        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        postView = (TextView) rootView.findViewById(R.id.tv_post);
        postLayout = rootView.findViewById(R.id.ll_post_comment);
        commentEditText = (EditText) rootView.findViewById(R.id.et_comment_conent);

        // With select-all-on-focus, focusing the field again selects the whole draft, so typing
        // replaces it instead of appending to it.
        commentEditText.setTextIsSelectable(true);
        commentEditText.setSelectAllOnFocus(true);

        cancelView.setOnClickListener((v) -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });

        postView.setOnClickListener((v) -> {
            if (postListener != null) {
                // The text is passed on exactly as typed, empty or not, and the dialog stays open;
                // closing it is up to the listener.
                postListener.onPost(commentEditText.getText().toString());
            }
        });

        // Tapping the field opens the soft keyboard explicitly.
        commentEditText.setOnClickListener(v -> UnitSociax.showSoftKeyborad(getActivity(), commentEditText));
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.PopSlideInOut);
        WindowManager.LayoutParams params = win.getAttributes();

        // Bottom gravity plus full screen width makes the dialog a strip along the bottom edge,
        // and x and y of 0 add no offset.
        params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        params.x = 0;
        params.y = 0;
        params.width = UiUtils.getScreenWidth();
        win.setAttributes(params);
        // With adjust-resize, the window shrinks when the keyboard opens, so the input stays
        // visible above it.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void dismiss() {
        // This uses commentEditText, so dismiss can only run after onCreateView has set it.
        UnitSociax.hideSoftKeyboard(getActivity(), commentEditText);
        // Clearing the text here means a reused dialog does not show the previous draft.
        commentEditText.setText("");
        super.dismiss();
    }

    public void setPostListener(CommentListeners.PostCommentListener postListener) {
        this.postListener = postListener;
    }

    public void setCancelListener(CommentListeners.CancelCommentListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
