/*
 * The application object. onCreate sets the static instance, shares the context and starts the IM
 * SDK; the static getters all read that instance, so none of them may be called before onCreate.
 * The current user is the first entry of a static list, restored from the user database by
 * initLoginInfo together with the request tokens, and dropped by exitApp. Most API getters make a
 * new API object on each call; the event API and the video cache proxy are made once.
 */
package com.quareto.sociax.t4.android;

import android.app.Activity;
import com.quareto.tschat.teccent_tim.chat.MyApplication;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.db.UserSqlHelper;
import com.quareto.sociax.http.AppContextHolder;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.thinksnsbase.utils.ActivityStack;
import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: the app object and its context, the current user and the user cache, the
 * list of open activities and the login state restored from the user database.
 */
public class Quareto extends MyApplication {

    private static Quareto instance;
    /**
     * Holds at most one user when filled through setCurrentUser, and its first entry is the
     * current user.
     */
    private static final List<ModelUser> userCache = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and getContext return null until this line runs.
        instance = this;
        AppContextHolder.setContext(this);
        TIMManager.getInstance().init(this);
    }

    public static Quareto getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** The logged-in user, or null when nobody is logged in. */
    public static ModelUser getCurrentUser() {
        // An empty cache means logged out, so callers must check for null.
        return userCache.isEmpty() ? null : userCache.get(0);
    }

    /**
     * Replaces any user held before; null leaves the cache empty, which reads as logged out.
     */
    public static void setCurrentUser(ModelUser user) {
        userCache.clear();
        if (user != null) {
            userCache.add(user);
        }
    }

    /** The users held in memory; clearing it forgets the current user. */
    public static List<ModelUser> getUserCache() {
        // This is the live list itself, so changing it directly changes who getCurrentUser
        // returns.
        return userCache;
    }

    public Api.UsersApi getUsersApi() {
        return new Api.UsersApi();
    }

    public Api.PhotoApi getPhotoApi() {
        return new Api.PhotoApi();
    }

    public static UserSqlHelper getUserSql() {
        return UserSqlHelper.getInstance(instance);
    }

    /**
     * The external cache is used when it exists and the internal one otherwise;
     * getExternalCacheDir returns null when shared storage is unavailable.
     */
    public static String getCachePath() {
        File dir = instance.getExternalCacheDir();
        return (dir != null ? dir : instance.getCacheDir()).getAbsolutePath();
    }

    public static void addActivity(Activity activity) {
        ActivityStack.addCache(activity);
    }

    /** Finishes every open activity. */
    public static void clearAllActivity() {
        ActivityStack.finishAll();
    }

    /**
     * Finishes every screen first and then forgets the user in memory; the tokens set by
     * initLoginInfo are left as they are.
     */
    public static void exitApp() {
        clearAllActivity();
        setCurrentUser(null);
    }

    /** Restores the saved login, if any, as the current user. */
    public void initLoginInfo() {
        ModelUser user = getUserSql().getLoginedUser();
        if (user != null) {
            setCurrentUser(user);
            // Each token is assigned to DataRequestCallback and passed to HttpRequest in one step,
            // so both sign requests with the same login.
            HttpRequest.setOauthToken(DataRequestCallback.oauthToken = user.getToken());
            HttpRequest.setOauthTokenSecret(DataRequestCallback.oauthTokenSecret = user.getSecretToken());
        }
    }

    /**
     * One EventApi serves the whole app, unlike the other API getters, which make a new object per
     * call.
     */
    private final Api.EventApi eventApi = new Api.EventApi();

    public Api.EventApi getEventApi() {
        return eventApi;
    }

    /** Shows the picture at a local path or address in the view. */
    public void displayImage(String path, ImageView view) {
        Glide.with(this).load(path).into(view);
    }

    /** The score, gift, bound-account and shop calls. */
    public Api.CreditApi getCreditApi() {
        return new Api.CreditApi();
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    private static HttpProxyCacheServer proxy;

    /** The video cache that players stream through; made once. */
    public static synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(instance);
        }
        return proxy;
    }

    /** The information lists' API (tags of a category, lists, detail). */
    public Api.InformationApi getInformationApi() {
        return new Api.InformationApi();
    }
}
