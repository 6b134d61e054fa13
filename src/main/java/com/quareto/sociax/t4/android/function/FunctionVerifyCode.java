/*
 * Drives the code button of a phone form. checkPhoneNumber validates the trimmed number.
 * getRegisterVerify sends it to Oauth.sendRegisterCode on an IO thread and handles the reply on
 * the main thread. After that, a CountDownTimer keeps the button disabled and shows the seconds
 * left. getRegisterVerify sends whatever is in the field, so calling checkPhoneNumber first is up
 * to the caller.
 */
package com.quareto.sociax.t4.android.function;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.thinksnsbase.exception.ApiException;

import chailease.news.R;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Checks a phone number, asks the server to text it a code and counts down on the code button. */
public class FunctionVerifyCode {

    /**
     * Countdown length in seconds; multiplied by 1000L to give the long milliseconds
     * CountDownTimer takes.
     */
    private static final int WAIT_SECONDS = 60;

    private final Context context;
    private final EditText phoneEdit;
    private final TextView button;

    public FunctionVerifyCode(Context context, EditText phoneEdit, TextView button) {
        this.context = context;
        this.phoneEdit = phoneEdit;
        this.button = button;
    }

    private String phone() {
        return phoneEdit.getText().toString().trim();
    }

    /** True for a mainland mobile number; else shows why and returns false. */
    public boolean checkPhoneNumber() {
        // The whole trimmed text must be 11 digits: a 1, then 3 to 9, then nine more.
        // "13812345678" passes, while "12812345678" and "1381234567" fail.
        if (!phone().matches("1[3-9]\\d{9}")) {
            ToastUtils.showShortMessage(context.getString(R.string.phone_invalid));
            return false;
        }
        return true;
    }

    /** Asks for a registration code for the phone; on success the button waits out the countdown. */
    public void getRegisterVerify() {
        // Read once before the async call, so edits during the request don't change which number
        // is sent.
        String phone = phone();
        // Disabled at once so repeated taps can't send more requests; it is enabled again only on
        // error or when the countdown ends.
        button.setEnabled(false);
        Observable.fromCallable(() -> new Api.Oauth().sendRegisterCode(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> {
                    ToastUtils.showShortMessage(context.getString(R.string.verify_code_sent));
                    startCountDown();
                }, e -> {
                    button.setEnabled(true);
                    // An ApiException carries the server's message. Any other failure, such as no
                    // network, shows the generic network error.
                    ToastUtils.showShortMessage(e instanceof ApiException ? e.getMessage()
                            : context.getString(R.string.net_work_error));
                });
    }

    private void startCountDown() {
        new CountDownTimer(WAIT_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Set on every tick, so the button stays off for the whole countdown.
                button.setEnabled(false);
                // Whole seconds, truncated: 59,800 ms left shows 59. The first tick comes at the
                // start, so it shows about 60.
                button.setText(context.getString(R.string.verify_code_wait, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                button.setText(R.string.get_verify_code);
                button.setEnabled(true);
            }
        }.start();
    }
}
