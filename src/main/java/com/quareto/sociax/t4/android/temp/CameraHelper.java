package com.quareto.sociax.t4.android.temp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.quareto.sociax.t4.android.Quareto;

import java.io.File;

/**
 * Takes a photo with the camera app into a new file (the result comes back to the activity
 * with request code 155) and remembers the path of the last photo taken or added.
 */
public class CameraHelper {

    public static final int TAKE_PHOTO = 155;

    private final Activity activity;
    private final File folder;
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
        if (!folder.exists() && !folder.mkdirs()) {
            Toast.makeText(activity, "无法保存照片", Toast.LENGTH_SHORT).show();
            return;
        }
        File photo = new File(folder, System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }

    /** The last photo's path, or null when none was taken or the camera left no file. */
    public String getPhotoPath() {
        return photoPath != null && new File(photoPath).exists() ? photoPath : null;
    }

    /** Takes a picture picked elsewhere as this helper's photo. */
    public void addImage(String path) {
        photoPath = path;
    }
}
