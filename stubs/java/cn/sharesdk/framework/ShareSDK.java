// Stand-in for ShareSDK (not served): only what this app calls.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/** The platforms by name, one object each. */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            p = new Platform(name);
            platforms.put(name, p);
        }
        return p;
    }
}
