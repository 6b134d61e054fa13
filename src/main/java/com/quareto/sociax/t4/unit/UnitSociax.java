/*
 * Groups helpers used by screens. The instance methods build content for the activity passed in.
 * The static ones convert sizes, drive the soft keyboard, check storage and network state and copy
 * text, using whatever context the caller has.
 */
package com.quareto.sociax.t4.unit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareto.sociax.t4.android.Listener.onWebViewLoadListener;
import com.quareto.sociax.thinksnsbase.config.ServerConfig;

import java.util.List;

/** Small helpers: sizes, the soft keyboard, the network state and the clipboard. */
public class UnitSociax {

    /** The screen the instance helpers work on. */
    protected final Activity activity;

    public UnitSociax(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows HTML content in the WebView as a page of the site (pictures fit the width), telling the
     * listener when the page starts and finishes.
     */
    public void appendWebViewContent(WebView webView, String content,
                                     onWebViewLoadListener listener) {
        // Each call sets a new client that replaces any earlier one, so only the listener of the
        // latest call is told.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onPageFinished();
            }
        });
        // The viewport tag makes the page use the device width, and the style keeps pictures,
        // videos and frames within it; null content becomes an empty body.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img,video,iframe{max-width:100%;height:auto;}</style></head><body>"
                + (content == null ? "" : content) + "</body></html>";
        // Loading with the server's base URL lets relative links and image paths in the content
        // resolve against the site.
        webView.loadDataWithBaseURL(ServerConfig.getBaseUrl(), html,
                "text/html", "utf-8", null);
    }

    /** Shows each group name as a small tag in the layout, replacing what it showed. */
    public void addUserGroup(List<String> groups, LinearLayout layout) {
        // Clearing first means a call with a new list replaces the tags instead of adding to them.
        layout.removeAllViews();
        for (String group : groups) {
            TextView tag = new TextView(activity);
            tag.setText(group);
            tag.setTextSize(11);
            tag.setTextColor(0xFF3D7BE0);
            // 4 dp of side padding, rounded to whole pixels by dip2px.
            int pad = dip2px(activity, 4);
            tag.setPadding(pad, 0, pad, 0);
            layout.addView(tag);
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks which window's keyboard to close, so the view should be
        // attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyborad(Context context, View view) {
        // Focus is requested first because the input method only shows for the view that has
        // focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isExitsSdcard() {
        // True only for fully mounted storage; the read-only mounted state is a different value
        // and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetWorkON(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both yield false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with no label.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
