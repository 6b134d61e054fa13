// Stand-in for danikula AndroidVideoCache (not served): only what this app calls.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
