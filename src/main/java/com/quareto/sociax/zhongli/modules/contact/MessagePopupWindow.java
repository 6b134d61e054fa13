/*
 * Shows a message-sending popup built from the info_pop_window layout, with a fixed content text,
 * a message input and cancel/confirm buttons. show() dims the host activity window to 0.8 alpha
 * before displaying the popup. Every dismissal restores full alpha through the dismiss listener.
 * Confirm hands the typed text to the callback set by setCallback, and cancel calls onCancel. Both
 * then close the popup, and clicks with no callback set only close it.
 */
package com.quareto.sociax.zhongli.modules.contact;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import chailease.news.R;

/**
 * 消息发送弹窗
 */
public class MessagePopupWindow {
    private Activity activity;
    private PopupWindow popupWindow;
    private TextView contentView, cancelView, confirmView;
    private EditText messageInput;
    private PopupCallback callback;
    private int animStyle;
    private String title, content;

    public interface PopupCallback {

        void onConfirm(String message);

        void onCancel();
    }

    public interface DismissCallback {

    }

    private DismissCallback dismissCallback;

    /**
     * The view is built here, so width and height go straight to the PopupWindow; an animStyle of
     * 0 keeps the default animation.
     */
    public MessagePopupWindow(Activity activity, int animStyle, int width, int height, String title, String content) {
        this.activity = activity;
        this.animStyle = animStyle;
        this.title = title;
        this.content = content;
        initViews(width, height);
    }


    private void initViews(int width, int height) {
        View view = LayoutInflater.from(activity).inflate(R.layout.info_pop_window, null);
        contentView = view.findViewById(R.id.tv_content);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);
        messageInput = view.findViewById(R.id.et_liuyan);
        popupWindow = new PopupWindow(view, width, height);
        // Focusable lets the EditText take the soft keyboard, and ADJUST_RESIZE resizes the popup
        // so the input stays visible above the keyboard.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        contentView.setText(content);
        // 设置动画
        if (animStyle != 0) {
            popupWindow.setAnimationStyle(animStyle);
        }

        // The input text is read at click time and may be empty; dismiss runs even without a
        // callback, which also triggers the alpha restore below.
        confirmView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm(messageInput.getText().toString());
            }
            popupWindow.dismiss();
        });

        cancelView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel();
            }
            popupWindow.dismiss();
        });


        // Buttons, touching outside and the back key all end here, so the host window never stays
        // dimmed after the popup closes.
        popupWindow.setOnDismissListener(() -> {
            restoreAlpha();
            if (dismissCallback != null) {
            }
        });
    }

    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }

    protected void restoreAlpha() {
        setWindowAlpha(1.0f);
    }

    /**
     * Changes the host activity's window attributes and writes them back, so the dim affects the
     * whole screen behind the popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 0.0-1.0
        lp.alpha = alpha;
        lp.verticalMargin = 100f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Dims first so the window is already darkened when the popup appears; update() runs on every
     * API level except 24 (N).
     */
    public void show(View anchor, int x, int y, int gravity) {
        dimWindow();
        popupWindow.showAtLocation(anchor, gravity, x, y);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            popupWindow.update();
        }
    }

    protected void dimWindow() {
        setWindowAlpha(0.8f);
    }


}
