// Stand-in for ShareSDK's WechatMoments platform (not served): only what this app calls.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
