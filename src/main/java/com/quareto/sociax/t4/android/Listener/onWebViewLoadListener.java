/*
 * Two callbacks without arguments: one fires when appended content starts loading and one when it
 * is done.
 */
package com.quareto.sociax.t4.android.Listener;

/** Told when a WebView starts and finishes showing appended content. */
public interface onWebViewLoadListener {
    void onPageStarted();

    void onPageFinished();
}
