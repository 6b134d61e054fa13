/*
 * Decodes images from local file paths on a background thread and caches each result under its
 * path as a soft reference, so memory pressure can reclaim it. loadBitmap picks the original path
 * when one is given, else the thumbnail path, and answers from the cache while the referenced
 * bitmap still exists. Otherwise it clears the view, decodes the full original (falling back to a
 * downsampled thumbnail) or the downsampled thumbnail alone, caches the bitmap and posts the
 * listener callback through handler, which runs it on the thread that constructed this object.
 */
package com.quareto.sociax.t4.android.img;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads bitmaps from local paths on a background thread and keeps them
 * in a soft-referenced in-memory cache.
 */
public class BitmapCache extends Activity{

    public Handler handler = new Handler();

    /** Decoded bitmaps keyed by path; decode threads write it while the UI thread reads it */
    private ConcurrentHashMap<String, SoftReference<Bitmap>> cache;

    public final String tag = getClass().getSimpleName();

    public interface BitmapLoadListener{
        void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }

    public BitmapCache() {
        cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * Empty paths and null bitmaps are ignored, and a later put for the same path replaces the
     * earlier reference.
     */
    public void cacheBitmap(String path, Bitmap bitmap){
        if(!TextUtils.isEmpty(path) && bitmap != null){
            cache.put(path, new SoftReference<Bitmap>(bitmap));
        }
    }

    public void loadBitmap(final ImageView imageView,
                           final String originPath,
                           final String thumbnailPath,
                           final BitmapLoadListener listener){

        if(TextUtils.isEmpty(originPath) && TextUtils.isEmpty(thumbnailPath)){
            Log.e(tag, "no paths pass in");
            return;
        }

        String path;
        final boolean isOrigin;
        if(!TextUtils.isEmpty(originPath)){
            path = originPath;
            isOrigin = true;
        }else if(!TextUtils.isEmpty(thumbnailPath)){
            path = thumbnailPath;
            isOrigin = false;
        }else{
            return;
        }

        // The garbage collector can clear the soft reference, so a key that is present but holds a
        // null bitmap falls through to a fresh decode.
        if(cache.containsKey(path)){
            Bitmap bm = cache.get(path).get();
            if(bm != null){
                if(listener != null){
                    // On a hit the listener runs first and then the view is set directly. On the
                    // background path only the listener receives the bitmap, so callers that want
                    // it shown must set it there.
                    listener.onBitmapLoaded(imageView, bm,  thumbnailPath);
                }
                imageView.setImageBitmap(bm);
                Log.d(tag, "hit cache");
                return;
            }
        }

        imageView.setImageBitmap(null);
        new Thread(){
            Bitmap bitmap;
            @Override
            public void run() {
                try{
                    if(isOrigin){
                        bitmap = BitmapFactory.decodeFile(originPath);
                        if(bitmap == null){
                            bitmap = decodeSampled(thumbnailPath);
                        }
                    }else{
                        bitmap = decodeSampled(thumbnailPath);
                    }
                }catch (Exception e){

                }
                // When every decode fails, the shared placeholder is cached under the path, so
                // later calls for that path hit the cache instead of decoding again.
                if(bitmap == null){
                    bitmap = MultilPicActivity.placeholderBitmap;
                }
                cacheBitmap(path, bitmap);
                if(listener != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBitmapLoaded(imageView, bitmap,  thumbnailPath);
                        }
                    });
                }

            }
        }.start();
    }

    public Bitmap decodeSampled(String path) throws IOException {
        BufferedInputStream input = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions into bounds without allocating pixels. The
        // stream is reopened afterwards because this pass consumes it.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, bounds);
        input.close();

        int originWidth = bounds.outWidth;
        int originHeight = bounds.outHeight;
        // sampledSize counts halvings. For a 1000x600 image, 1000>>1=500 still exceeds 256, while
        // 1000>>2=250 and 600>>2=150 both fit, so sampledSize is 2 and inSampleSize becomes 4,
        // giving about 250x150.
        int sampledSize = 0;

        // halve until both sides fit within 256 pixels
        while (originWidth >> sampledSize > 256 ||
                originHeight >> sampledSize > 256) {
            sampledSize++;
        }

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = (int)Math.pow(2, sampledSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
