/*
 * Shows a popup with a text message, an input field and confirm and cancel buttons, and dims the
 * host Activity's window while it is open. The constructor inflates the layout and builds the
 * PopupWindow at once. showAtLocation dims the window and displays the popup, and either button
 * reports to the optional InputListener before dismissing. The dismiss listener restores full
 * opacity, so every way of closing, an outside touch included, undoes the dimming.
 */
package com.quareto.tschat.fragment;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quareto.tschat.R;

public class InfoPopupWindow {

    private Activity activity;

    private PopupWindow popupWindow;

    private PopupHolder popupHolder;

    private int animationStyle;

    private TextView confirmButton,cancelButton;

    private TextView contentView;

    private String headerText,content;

    private EditText messageInput;

    private InputListener listener;

    public InfoPopupWindow(Activity activity, int animationStyle, int width, int height, String headerText, String content) {
        this.activity = activity;
        this.animationStyle = animationStyle;
        this.headerText = headerText;
        this.content = content;
        initViews(width, height);
    }

    private void initViews(int width, int height) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.info_pop_window, null);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        messageInput = (EditText)view.findViewById(R.id.et_liuyan);
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentView.setText(content);
        // An animationStyle of 0 keeps the PopupWindow's default animation.
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // Confirm passes the input's current text, possibly empty, to the listener; with no
        // listener set, the popup just closes.
        confirmButton.setOnClickListener(e->{
            if (listener!=null){
                listener.onConfirm(messageInput.getText().toString());
            }
            popupWindow.dismiss();
        });
        cancelButton.setOnClickListener(e->{
            if (listener!=null){
                listener.onCancel();
            }
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> {
            // show alpha 1
            restoreWindowAlpha();
        });
    }


    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener{
        void onConfirm(String value);
        void onCancel();
    }

    protected void restoreWindowAlpha(){
        setWindowAlpha(1.0f);
    }

    private void setWindowAlpha(float alpha){
        // Alters the whole Activity window's attributes, so 0.8 dims everything behind the popup
        // and 1.0 restores it.
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = alpha;
        lp.verticalMargin = 100;
        this.activity.getWindow().setAttributes(lp);
    }

    public void showAtLocation(View parent, int x, int y, int gravity) {
        dimBackground();
        popupWindow.showAtLocation(parent, gravity, x, y);
        // On every API level except N, the window is updated right after being shown.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            popupWindow.update();
        }
    }

    protected void dimBackground(){
        setWindowAlpha(0.8f);
    }

    public interface PopupHolder {
    }
}
