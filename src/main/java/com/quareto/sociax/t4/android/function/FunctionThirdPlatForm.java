/*
 * Builds ShareSDK parameters that share an information item as a webpage, and hands them to the
 * platform given at construction. The title also serves as the text. A null item shares nothing.
 */
package com.quareto.sociax.t4.android.function;

import android.content.Context;

import com.quareto.sociax.t4.model.ModelInformationCateList;

import cn.sharesdk.framework.Platform;

/** Shares through a third-party platform (ShareSDK). */
public class FunctionThirdPlatForm {

    private final Context context;
    private final Platform platform;

    public FunctionThirdPlatForm(Context context, Platform platform) {
        this.context = context;
        this.platform = platform;
    }

    /** Shares an information item as a link: its subject, page and first picture. */
    public void doShareUrl(ModelInformationCateList information) {
        if (information == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        // Webpage type, so the title, URL and image form a link share.
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(information.getTitle());
        params.setText(information.getTitle());
        params.setUrl(information.getUrl());
        params.setImageUrl(information.getImage());
        platform.share(params);
    }
}
