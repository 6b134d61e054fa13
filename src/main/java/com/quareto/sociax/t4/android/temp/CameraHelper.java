package com.quareto.sociax.t4.android.temp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * Crops a picked picture: startCrop hands the picture to the system's crop screen, whose result
 * comes back to the activity on request code 157, the crop written to getCropPath().
 */
public class CameraHelper {
    public static final int REQUEST_CROP = 157;

    private final Activity activity;
    private String imagePath;
    private String cropPath;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    /** The picture being worked on. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Opens the crop screen on the picture; width/height 0 keeps the crop square at its own size. */
    public void startCrop(Uri uri, int width, int height) {
        File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        cropPath = "file://" + out.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (width > 0 && height > 0) {
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
        }
        intent.putExtra("output", Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** Where the last crop was written ("file://..."), or null before any crop. */
    public String getCropPath() {
        return cropPath;
    }

    /** The picture at the path (a "file://" prefix allowed), or null. */
    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path.replace("file://", ""));
    }
}
