// Stand-in for danikula AndroidVideoCache (not served): only what this app calls.
package com.danikula.videocache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No local proxy: getProxyUrl returns the path of the fully cached file when there is one, else
 * the URL itself, and meanwhile downloads the URL into the cache in the background, telling the
 * listeners registered for it how many percent are cached (on the main thread).
 */
public class HttpProxyCacheServer {
    private final File dir;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Thread> downloads = new HashMap<>();
    private final CopyOnWriteArrayList<Object[]> listeners = new CopyOnWriteArrayList<>();

    public HttpProxyCacheServer(Context context) {
        dir = new File(context.getCacheDir(), "video-cache");
    }

    private File cacheFile(String url) {
        // The file is named from the URL's hashCode and length, not the MD5 name the library uses
        // by default.
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    public String getProxyUrl(String url) {
        File done = cacheFile(url);
        if (done.exists()) return done.getAbsolutePath();
        if (url.startsWith("http")) download(url, done);
        return url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.add(new Object[]{listener, url});
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (Object[] l : listeners) if (l[0] == listener) listeners.remove(l);
    }

    /** Stops the running downloads (a partly cached file is dropped). */
    public synchronized void shutdown() {
        // Only the downloads stop here; with no proxy there is nothing else to shut, unlike the
        // library, which stops its local server.
        for (Thread t : downloads.values()) t.interrupt();
        downloads.clear();
    }

    private synchronized void download(final String url, final File done) {
        if (downloads.containsKey(url)) return;
        Thread t = new Thread(() -> {
            File part = new File(dir, done.getName() + ".download");
            try {
                dir.mkdirs();
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                long total = c.getContentLength(), got = 0;
                int lastPercent = -1;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[16384];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                        out.write(buf, 0, n);
                        got += n;
                        int percent = total > 0 ? (int) (got * 100 / total) : 0;
                        if (percent != lastPercent && percent < 100) notifyListeners(part, url, lastPercent = percent);
                    }
                }
                if (part.renameTo(done)) notifyListeners(done, url, 100);
            } catch (Exception e) {
                part.delete();
            } finally {
                synchronized (this) {
                    downloads.remove(url);
                }
            }
        }, "video-cache");
        downloads.put(url, t);
        t.start();
    }

    private void notifyListeners(final File file, final String url, final int percent) {
        main.post(() -> {
            for (Object[] l : listeners) if (url.equals(l[1])) ((CacheListener) l[0]).onCacheAvailable(file, url, percent);
        });
    }
}
