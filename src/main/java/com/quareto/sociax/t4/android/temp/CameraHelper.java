/*
 * Starts the camera app and the system crop screen for an activity and remembers where their
 * output files go. The activity's onActivityResult receives the results and reads the paths back
 * from this helper. Photos are named by the current time in milliseconds inside the chosen folder,
 * and crops the same way inside the activity's cache directory. Only the last photo path and the
 * last crop path are kept, so each new call replaces the previous one.
 */
package com.quareto.sociax.t4.android.temp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.quareto.sociax.t4.android.Quareto;

import java.io.File;

/**
 * Takes a photo with the camera app into a new file (the result comes back to the activity on
 * request code 155, the path from getPhotoPath()), and crops a picked picture: startCrop hands the picture to the system's crop screen, whose result
 * comes back to the activity on request code 157, the crop written to getCropPath().
 */
public class CameraHelper {
    public static final int REQUEST_CROP = 157;
    public static final int TAKE_PHOTO = 155;

    private final Activity activity;
    private final File folder;
    private String imagePath;
    private String cropPath;
    private String photoPath;

    public CameraHelper(Activity activity) {
        this(activity, null);
    }

    /** folder: where photos go; null means the app's image cache. */
    public CameraHelper(Activity activity, String folder) {
        this.activity = activity;
        this.folder = new File(folder != null ? folder : Quareto.getCachePath() + "/image_cache");
    }

    public void takePhoto() {
        // The folder is created on demand. If it cannot be made, a toast is shown, no camera is
        // started and photoPath keeps its previous value.
        if (!folder.exists() && !folder.mkdirs()) {
            Toast.makeText(activity, "无法保存照片", Toast.LENGTH_SHORT).show();
            return;
        }
        File photo = new File(folder, System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        // EXTRA_OUTPUT tells the camera app to write the full picture to this file rather than
        // return a thumbnail.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }

    /** The last photo's path, or null when none was taken or the camera left no file. */
    public String getPhotoPath() {
        // Checks the file on every call, so a cancelled capture that wrote no file gives null even
        // though a path was set.
        return photoPath != null && new File(photoPath).exists() ? photoPath : null;
    }

    /** Takes a picture picked elsewhere as this helper's photo. */
    public void addImage(String path) {
        // No existence check is made here; getPhotoPath still returns this path only while the
        // file exists.
        photoPath = path;
    }

    /** The picture being worked on. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Opens the crop screen on the picture; width/height 0 keeps the crop square at its own size. */
    public void startCrop(Uri uri, int width, int height) {
        File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        // loadBitmap strips this prefix again before decoding.
        cropPath = "file://" + out.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1:1 keeps the crop square. outputX and outputY are sent only when both
        // sizes are positive; otherwise the crop screen chooses the size.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (width > 0 && height > 0) {
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
        }
        intent.putExtra("output", Uri.fromFile(out));
        // CompressFormat.PNG.toString() is the enum name "PNG".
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
