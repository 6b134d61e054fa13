/*
 * Shows a file whose path, type and size arrive as intent extras, choosing one of three views by
 * the lower-cased type. Office and PDF files go to a FilePreview widget, common image formats are
 * loaded with Glide into an ImageView, and anything else gets a placeholder with name, size and an
 * open button. That button and the title bar's right action both hand the file to another app
 * through an ACTION_VIEW intent, whose MIME type comes from the file's extension. initFileInfo
 * runs after super.onCreate because it uses getCustomTitle and findViewById. A FilePreview, if one
 * was created, is released in onDestroy.
 */
package com.quareto.sociax.zhongli.modules.preview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;

import java.io.File;

import chailease.news.R;

public class FileDisplayActivity extends QuaretoAbscractActivity {

    private ImageView imgFile;
    private FilePreview filePreview;
    private LinearLayout unknownLayout;
    private ImageView fileTypeIcon;
    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView openFileView;
    /**
     * Holds the type extra as given, not lower-cased, and is what FilePreview receives; it stays
     * null when the extra is missing or empty.
     */
    String fileType;
    // Stays "" when the "path" extra is missing or empty.
    String filePath = "";
    /**
     * Shown unchanged in the unknown-type layout; no formatting is applied.
     */
    String fileSize;

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(this,R.mipmap.ico_return,R.drawable.ic_more);
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        // Reads filePath at click time, so it uses the path set in initFileInfo. With no path,
        // getExtension finds no existing file and openWithApp shows its unknown-type message.
        return v -> {
            File file = new File(filePath);
            openWithApp(file);
        };
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFileInfo();
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getTitleText() {
        return "文件预览";
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_display;
    }

    public void initFileInfo() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        String type = intent.getStringExtra("type");
        fileSize = intent.getStringExtra("size");
        // The title is the text after the last '/': for "/sdcard/a/report.pdf" it is "report.pdf".
        // With no slash, index is -1 and the whole path is used.
        if (!TextUtils.isEmpty(path)) {
            setFilePath(path);
            int index = path.lastIndexOf("/");
            getCustomTitle().setCenterText(path.substring(index+1));
        }else {
            getCustomTitle().setCenterText("文件预览");
        }
        // Only a non-empty type is stored, so fileType otherwise stays null.
        if (!TextUtils.isEmpty(type)) {
            setFileType(type);
        }
        // A null type becomes an empty string because a switch on a null String throws
        // NullPointerException; the empty string then falls to the default layout.
        showByType(type == null ? "" : type.toLowerCase());
    }

    private void showByType(String type) {
        // The type comes in lower case (initFileInfo), so "PDF" or "JPG" match too.
        switch (type) {
            case "doc":
            case "xls":
            case "ppt":
            case "docx":
            case "xlsx":
            case "pptx":
            case "pdf":
                // Each branch looks up only its own views, so the other branches' fields stay
                // null; onDestroy relies on this for filePreview.
                filePreview = (FilePreview) findViewById(R.id.file_preview);
                filePreview.setVisibility(View.VISIBLE);
                // 设定获取文件路径的监听事件
                filePreview.setOnGetFilePathListener((preview) -> {
                    // The path is read through getFilePath when the preview asks for it, and the
                    // raw, not lower-cased, fileType is passed along.
                    preview.displayFile(new File(getFilePath()), fileType);
                });
                filePreview.show();
                break;
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
                imgFile = (ImageView) findViewById(R.id.img_file);
                imgFile.setVisibility(View.VISIBLE);
                // Glide loads filePath as a string. The overridden onResourceReady lets super set
                // the drawable, then invalidates the view to force a redraw.
                Glide.with(this)
                        .load(filePath)
                        .into(new GlideDrawableImageViewTarget(imgFile){
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                                super.onResourceReady(drawable, anim);
                                imgFile.invalidate();
                            }
                        });
                break;
            default:
                unknownLayout = (LinearLayout) findViewById(R.id.file_unknown);
                unknownLayout.setVisibility(View.VISIBLE);
                fileTypeIcon = (ImageView) findViewById(R.id.file_type_icon);
                fileNameView = (TextView) findViewById(R.id.file_name);
                fileSizeView = (TextView) findViewById(R.id.file_size);
                openFileView = (TextView) findViewById(R.id.open_file);
                setFileIcon(fileTypeIcon, type);
                // The same last-slash split as the title; an empty filePath gives an empty name.
                int index = filePath.lastIndexOf("/");
                fileNameView.setText(filePath.substring(index + 1));
                fileSizeView.setText(fileSize);
                openFileView.setOnClickListener((v) -> {
                    File file = new File(filePath);
                    openWithApp(file);
                });
                break;
        }
    }

    private void openWithApp(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        //根据扩展名获取类型
        String type = getMimeType(filePath);
        // Data and type are set before the check, but the intent is started only when a MIME type
        // was found; otherwise only a toast is shown.
        intent.setDataAndType(Uri.fromFile(file), type);
        if (TextUtils.isEmpty(type)) {
            ToastUtils.showShortMessage("未知的文件类型");
        } else {
            // ActivityNotFoundException means no installed app handles this MIME type; it is
            // caught and reported as a toast rather than crashing the activity.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                ToastUtils.showShortMessage("没有可以打开该类型的应用");
            }
        }
    }

    private static String getExtension(String pathName) {
        File file = new File(pathName);
        // A path that does not exist on disk yields an empty extension, so no MIME type is found
        // and opening is refused.
        if (!file.exists()) {
            return "";
        }

        String fileName = file.getName();
        String extension = "";
        int index = fileName.lastIndexOf(".");
        // index > 0 skips names with no dot and names whose only dot is the first character:
        // "a.tar.gz" gives "gz", while ".bashrc" gives "".
        if (index > 0) {
            extension = fileName.substring(index + 1);
        }

        return extension;
    }
    //得到文件类型
    private String getMimeType(String pathName) {
        String extension = getExtension(pathName);
        // getMimeTypeFromExtension returns null for an extension it does not know, which
        // openWithApp treats as an unknown type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // filePreview is non-null only when the document branch of showByType ran.
        if(filePreview != null)
            filePreview.release();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private void setFileType(String fileType) {
        this.fileType = fileType;
    }

    private String getFilePath() {
        return filePath;
    }

    private void setFileIcon(ImageView imageView, String type) {
        // Receives the already lower-cased type, so "ZIP" also matches; every other type,
        // including the empty one, gets the generic icon.
        switch (type) {
            case "zip":
            case "rar":
                imageView.setImageResource(R.mipmap.icon_zip);
                break;

            default:
                imageView.setImageResource(R.mipmap.icon_unknown);
                break;
        }
    }
}
