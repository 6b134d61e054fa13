/*
 * Builds server addresses from the first entry of the site_url_test string array, read through the
 * app-wide context on every call.
 */
package com.quareto.sociax.thinksnsbase.config;

import com.quareto.sociax.t4.android.Quareto;

import chailease.news.R;

/** The server setting: the site's address, from the site_url_test resource. */
public class ServerConfig {

    /** The shop's site, as the shop screens name it; it lives under the site's "shop/". */
    public static final String SHOP_SITE = "http://www.shop.example/";

    public static String getBaseUrl() {
        return Quareto.getContext().getResources().getStringArray(R.array.site_url_test)[0];
    }

    /** A shop page's address pointed at the site of the server setting. */
    public static String getShopUrl(String url) {
        // For example, SHOP_SITE + "goods/1" becomes getBaseUrl() + "shop/goods/1"; any other
        // address, including one that differs only in letter case, comes back unchanged.
        return url.startsWith(SHOP_SITE) ? getBaseUrl() + "shop/" + url.substring(SHOP_SITE.length()) : url;
    }
}
