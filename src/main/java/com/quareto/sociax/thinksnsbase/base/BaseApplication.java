package com.quareto.sociax.thinksnsbase.base;

import android.app.Application;
import android.content.Context;

/** The base layer's view of the application: its context. */
public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
