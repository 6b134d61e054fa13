// Stand-in for ShareSDK's QZone platform (not served): only what this app calls.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
