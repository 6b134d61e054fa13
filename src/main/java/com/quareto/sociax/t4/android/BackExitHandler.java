/*
 * Implements press-back-twice-to-exit for one activity. The first back press sets exitPending,
 * shows a toast and schedules exitResetTask for 2000 ms later on the main-thread handler. A second
 * press before that task runs finishes the activity and exits the app.
 */
package com.quareto.sociax.t4.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import chailease.news.R;

public class BackExitHandler {
    private final Activity activity;
    private boolean exitPending;
    private Toast exitToast;
    private Handler handler;
    private Runnable exitResetTask;

    public BackExitHandler(Activity activity) {
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        initExitTask();
    }

    /**
     * Consumes every back press by returning true. Other keys return false, so the caller handles
     * them as usual.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return false;
        if (exitPending) {
            // Drops the pending reset so it can't run after exit is already under way.
            handler.removeCallbacks(exitResetTask);
            if (exitToast != null)
                exitToast.cancel();
            activity.finish();
            Quareto.exitApp();
        } else {
            exitPending = true;
            if (exitToast == null) {
                exitToast = Toast.makeText(activity, R.string.tip_double_click_exit, 2000);
            }
            exitToast.show();
            // If no second press comes within 2000 ms, the task clears the flag and the next press
            // starts over.
            handler.postDelayed(exitResetTask, 2000);
        }
        return true;
    }

    private void initExitTask() {
        exitResetTask = new Runnable() {
            @Override
            public void run() {
                exitPending = false;
                if (exitToast != null)
                    exitToast.cancel();
            }
        };
    }
}
