// Stand-in for ShareSDK's Platform (not served): only what this app calls.
package cn.sharesdk.framework;

/** A sharing platform; sharing here goes nowhere (the last share is kept). */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private ShareParams lastShare;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(ShareParams params) {
        // No action listener is ever told the outcome, unlike ShareSDK, which reports completion,
        // error or cancel.
        lastShare = params;
    }

    public ShareParams getLastShare() {
        return lastShare;
    }

    public static class ShareParams {
        private int shareType;
        private String title, text, url, imageUrl;

        public void setShareType(int shareType) { this.shareType = shareType; }
        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        public void setUrl(String url) { this.url = url; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public int getShareType() { return shareType; }
        public String getTitle() { return title; }
        public String getText() { return text; }
        public String getUrl() { return url; }
        public String getImageUrl() { return imageUrl; }
    }
}
