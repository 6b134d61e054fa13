// Stand-in for ShareSDK's SinaWeibo platform (not served): only what this app calls.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
