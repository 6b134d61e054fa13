/*
 * Base activity that keeps one lazily created spinner ProgressDialog per instance, reused across
 * calls and discarded in onStop, plus two static media helpers. The dialog is built on first show
 * with an optional theme; later calls only update the title and message before showing it again.
 * canWriteMedia tests a MediaObject's output path by opening it for append.
 */
package com.quareto.sociax.t4.android.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.FileUtils;
import com.yixia.camera.util.Log;
import com.yixia.camera.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;

public class BaseActivity extends Activity {

    protected ProgressDialog progressDialog;

    public ProgressDialog showProgressDialog(String title, String message) {
        // -1 selects the default-theme constructor, because only themes greater than 0 are passed
        // on.
        return showProgressDialogWithStyle(title, message, -1);
    }

    public ProgressDialog showProgressDialogWithStyle(String title, String message, int theme) {
        // Style and theme are applied only on creation; a later call with another theme reuses the
        // existing dialog unchanged.
        if (progressDialog == null) {
            if (theme > 0) {
                progressDialog = new ProgressDialog(this, theme);
            } else {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圆形
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
        }
        // A null or empty title keeps whatever title was set before.
        if (!StringUtils.isEmpty(title)) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissProgress();
        // Dropping the reference makes the next show build a fresh dialog, so a different theme
        // takes effect after the activity has stopped.
        progressDialog = null;
    }

    /**
     * 读取媒体资源，结果始终为 null
     */
    protected static MediaObject loadMediaObject(String key) {
        try {
            // The file contents are read and discarded; only a read failure is logged.
            FileUtils.readFile(new File(key));
            return null;
        } catch (Exception e) {
            if (e != null) {
                Log.e("VCamera", "readFile", e);
            }
            return null;
        }
    }

    /**
     * 校验媒体文件是否可以打开写入
     */
    public static boolean canWriteMedia(MediaObject mMediaObject) {
        try {
            if (mMediaObject != null && StringUtils.isNotEmpty(mMediaObject.getOutputVideoPath())) {
                // Opened for appending, so a recording already at that path stays. Any exception
                // makes the result false.
                new FileOutputStream(mMediaObject.getOutputVideoPath(), true).close();
                return true;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return false;
    }
}
