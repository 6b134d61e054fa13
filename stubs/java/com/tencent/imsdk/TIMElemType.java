// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, Face, GroupTips, File, Location, GroupSystem, SNSTips, ProfileTips, Video, UGC
}
