/*
 * A WebChromeClient that opens the system content picker when a page asks for a file. It keeps the
 * page's callback until the host activity passes its onActivityResult to handleActivityResult;
 * without that, the callback is never answered. onProgressChanged only calls the parent.
 */
package com.quareto.sociax.t4.android.jipu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A web page's chrome: the page's title on the screen's title bar and the file choosers the page
 * opens (their picked file comes back through handleActivityResult). Subclasses follow the load
 * progress in onProgressChanged.
 */
public class ProgressChromeClient extends WebChromeClient {

    /**
     * The request code the picker is started with, which handleActivityResult checks for.
     */
    public static final int REQUEST_FILE = 300;

    private final Activity activity;
    /**
     * Holds only one pending chooser callback at a time.
     */
    private ValueCallback<Uri[]> fileCallback;

    public ProgressChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // An earlier request that is still open is answered with null first, so that page is not
        // left waiting.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        activity.startActivityForResult(intent, REQUEST_FILE);
        // Returning true tells the WebView this client handles the chooser and will call the
        // callback.
        return true;
    }

    /** Hands a file picked for the page back to it (none when cancelled). */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || fileCallback == null) {
            return;
        }
        // A cancelled result, or one with no data, gives null, meaning no file was chosen.
        // RESULT_OK with a data Uri gives a one-element array.
        Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        fileCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
        // Cleared so the callback is answered only once and a later result with the same code is
        // ignored.
        fileCallback = null;
    }
}
