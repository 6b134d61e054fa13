package com.quareto.sociax.thinksnsbase.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** The base of the app object: its context, and whether one of its screens is in front. */
public class BaseApplication extends Application {

    private static BaseApplication app;
    /** True while one of the app's activities is started. */
    public static boolean isForeGround;
    private static int started;
    private static Activity lastActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                lastActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
                isForeGround = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                lastActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started = Math.max(0, started - 1);
                isForeGround = started > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (lastActivity == activity) lastActivity = null;
            }
        });
    }

    public static Context getContext() {
        return app;
    }

    /** The activity most recently created or resumed, or null. */
    public static Activity getLastActivity() {
        return lastActivity;
    }
}
