package com.quareto.sociax.thinksnsbase.config;

import com.quareto.sociax.t4.android.Quareto;

import chailease.news.R;

/** The server setting: the site's address, from the site_url_test resource. */
public class ServerConfig {

    public static String getBaseUrl() {
        return Quareto.getContext().getResources().getStringArray(R.array.site_url_test)[0];
    }
}
