/*
 * Shows a custom-styled alert dialog with a title, a message and up to two buttons, configured
 * through the nested Builder. The constructor is private, so build() is the only way to get an
 * instance; it receives the Builder itself and reads its fields. The constructor inflates
 * dialog_base_alert, makes it the content view, and has initView copy the Builder's texts and
 * listeners into the views before applying the cancel flags. getView lets callers reach other
 * views in the same inflated layout.
 */
package com.quareto.sociax.component;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chailease.news.R;

public class DialogBase extends Dialog {
    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnPositive;
    private Button mBtnNegative;
    private View mContentView;

    /**
     * Fluent setters store values in package-visible fields and return the same Builder; nothing
     * is checked until build() hands it to the dialog.
     */
    public static class Builder{
        String title;
        String content;

        String positiveText;
        View.OnClickListener positiveClickListener;

        String negativeText;
        View.OnClickListener negativeClickListener;

        /**
         * Both flags default to true, so the dialog can be dismissed with back or an outside touch
         * unless the caller turns this off.
         */
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;

        private Context context;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean outside) {
            this.canceledOnTouchOutside = outside;
            return this;
        }

        public Builder setTile(String title){
            this.title = title;
            return this;
        }
        public Builder setContent(String content){
            this.content = content;
            return this;
        }

        public Builder setNegativeButton(String negative, View.OnClickListener listener){
            this.negativeText = negative;
            this.negativeClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positive, View.OnClickListener listener){
            this.positiveText = positive;
            this.positiveClickListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog from the Builder's current values; later setter calls do
         * not affect dialogs already built.
         */
        public DialogBase build(){
            return new DialogBase(this.context, this);
        }
    }

    private Builder mBuilder;

    /**
     * initView must run after setContentView, because it looks its views up in the inflated
     * mContentView and reads mBuilder, which is assigned first.
     */
    private DialogBase(@NonNull Context context, Builder builder) {
        super(context, R.style.my_dialog);
        mContext = context;
        mBuilder = builder;
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_base_alert, null);
        setContentView(mContentView);
        initView(mContentView);
        setCancelable(mBuilder.cancelable);
        setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
    }

    private void initView(View contentView){
        mTvTitle = contentView.findViewById(R.id.tv_dialog_title);
        mTvContent = contentView.findViewById(R.id.tv_dialog_content);
        mBtnPositive = contentView.findViewById(R.id.btn_dialog_positive);
        mBtnNegative = contentView.findViewById(R.id.btn_dialog_negative);
        mTvTitle.setText(mBuilder.title);
        // An empty or null content leaves the message view with whatever the layout itself
        // defines.
        if(!TextUtils.isEmpty(mBuilder.content)) {
            mTvContent.setText(mBuilder.content);
        }

        // A button whose text is empty or null is set to GONE and gets no listener, so a dialog
        // built with only setPositiveButton shows a single button.
        if(!TextUtils.isEmpty(mBuilder.positiveText)){
            mBtnPositive.setText(mBuilder.positiveText);
            mBtnPositive.setOnClickListener(mBuilder.positiveClickListener);
        }else {
            mBtnPositive.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mBuilder.negativeText)){
            mBtnNegative.setText(mBuilder.negativeText);
            mBtnNegative.setOnClickListener(mBuilder.negativeClickListener);
        } else {
            mBtnNegative.setVisibility(View.GONE);
        }
    }

    /**
     * 每次调用都会重新查找View
     */
    public View getView(int viewId){
        // Delegates to findViewById on every call, so frequent callers should keep the returned
        // view.
        return mContentView.findViewById(viewId);
    }
}
