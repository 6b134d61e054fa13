/*
 * Wraps a chat message holding one video element and draws it into a chat bubble. A received
 * message is wrapped as it is; an outgoing one is built from a video path, either with a generated
 * thumbnail and measured duration or with a cover image and duration supplied by the caller. When
 * drawn, a message still sending shows its local snapshot. A sent message fetches its snapshot and
 * video into the file cache, keyed by their uuids, before showing the thumbnail and making the
 * bubble clickable.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.quareto.tschat.teccent_tim.chat.FileUtil;
import com.quareto.tschat.teccent_tim.chat.MediaUtil;
import com.quareto.tschat.teccent_tim.chat.MyApplication;
import com.quareto.tschat.teccent_tim.chat.adapters.ChatAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频消息
 */

public class VideoMessage extends Message {

    /**
     * Log tag for failed snapshot and video downloads in showMessage.
     */
    private static final String TAG = "VideoMessage";

    /**
     * Wraps an existing message; showMessage casts its first element to TIMVideoElem, so it must
     * hold a video element at index 0.
     */
    public VideoMessage(TIMMessage message){
        this.message = message;
    }

    /**
     * 发送视频
     */
    public VideoMessage(String videoPath){
        // Every file read here (video path, thumbnail source, duration) goes through
        // FileUtil.getCacheFilePath rather than the raw videoPath.
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(FileUtil.getCacheFilePath(videoPath));
        // The thumbnail comes from the same cached video file, and its size becomes the snapshot's
        // width and height (0 when no thumbnail can be made).
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(FileUtil.getCacheFilePath(videoPath), MediaStore.Images.Thumbnails.MINI_KIND);
        // The thumbnail file is named by the current time down to the second, so two thumbnails
        // made within the same second are given the same name.
        String now = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String snapPath = FileUtil.createFile(thumbnail, now);
        elem.setSnapshotPath(snapPath);
        TIMSnapshot snapElem = new TIMSnapshot();
        snapElem.setType("PNG");
        snapElem.setHeight(thumbnail == null ? 0 : thumbnail.getHeight());
        snapElem.setWidth(thumbnail == null ? 0 : thumbnail.getWidth());
        TIMVideo video = new TIMVideo();
        video.setType("MP4");
        // The duration is whatever MediaUtil reports for the cached file, in its units.
        video.setDuaration(MediaUtil.getInstance().getDuration(FileUtil.getCacheFilePath(videoPath)));
        elem.setSnapshot(snapElem);
        elem.setVideo(video);
        message.addElement(elem);
    }

    /**
     * 发送视频
     */
    public VideoMessage(String videoPath, String coverPath, long duration){
        // Uses both paths exactly as given; no thumbnail is generated and nothing is cached.
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(coverPath);
        TIMSnapshot snapElem = new TIMSnapshot();
        int height = 0;
        int width = 0;
        // Only the image header is decoded (inJustDecodeBounds), so the size is read without
        // loading pixels; a missing cover leaves 0 by 0, and an unreadable one yields -1 for both.
        if(new File(coverPath).exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(coverPath, options);
            height = options.outHeight;
            width = options.outWidth;
        }
        snapElem.setType("PNG");
        snapElem.setHeight(height);
        snapElem.setWidth(width);
        TIMVideo video = new TIMVideo();
        video.setType("MP4");
        // The caller's duration is stored unchanged, so its unit is set by the caller.
        video.setDuaration(duration);
        elem.setSnapshot(snapElem);
        elem.setVideo(video);
        message.addElement(elem);
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        // Clearing first keeps a recycled ViewHolder from showing the previous message's bubble; a
        // revoked message returns before anything else, including showStatus.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        TIMVideoElem videoElem = (TIMVideoElem) message.getElement(0);
        switch(message.status()){
            // While sending, the snapshot comes from the local path set by a constructor; a failed
            // decode gives null, which showSnapshot ignores.
            case Sending:
                Bitmap bitmap = BitmapFactory.decodeFile(videoElem.getSnapshotPath(), new BitmapFactory.Options());
                showSnapshot(viewHolder, bitmap);
                break;
            // Once sent, the snapshot is cached under its uuid; a cache hit is shown at once,
            // otherwise it is downloaded to that path first.
            case SendSucc:
                final TIMSnapshot snapshot = videoElem.getSnapshotInfo();
                if(FileUtil.isCacheFileExist(snapshot.getUuid())){
                    Bitmap cached = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()), new BitmapFactory.Options());
                    showSnapshot(viewHolder, cached);
                }else{
                    // The download finishes asynchronously, so the thumbnail is added to the
                    // bubble later; on error only a log line is written and the bubble stays
                    // empty.
                    snapshot.getImage(FileUtil.getCacheFilePath(snapshot.getUuid()), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "get snapshot failed. code: " + code + " errmsg: " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            Bitmap fetched = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()), new BitmapFactory.Options());
                            showSnapshot(viewHolder, fetched);
                        }
                    });
                }
                // The bubble becomes clickable only once the video file exists in the cache,
                // either already there or after a successful download; a failed download leaves no
                // click handler.
                final String fileName = videoElem.getVideoInfo().getUuid();
                if(!FileUtil.isCacheFileExist(fileName)){
                    videoElem.getVideoInfo().getVideo(FileUtil.getCacheFilePath(fileName), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "get video failed. code: " + code + " errmsg: " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            setVideoEvent(viewHolder, fileName, context);
                        }
                    });
                }else{
                    setVideoEvent(viewHolder, fileName, context);
                }
                break;
        }
        // Any status other than Sending or SendSucc skips the switch, so only the status indicator
        // is drawn.
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // A revoke summary, when present, replaces the video label.
        String revoke = getRevokeSummary();
        if(revoke != null) return revoke;
        return "[视频]";
    }

    @Override
    public void save(Context context) {

    }

    /**
     * Each call appends a new ImageView to the bubble, so repeated draws rely on clearView in
     * showMessage to avoid stacked thumbnails.
     */
    private void showSnapshot(ChatAdapter.ViewHolder viewHolder, final Bitmap bitmap){
        if(bitmap == null) return;
        ImageView image = new ImageView(MyApplication.getContext());
        image.setImageBitmap(bitmap);
        getBubbleView(viewHolder).addView(image);
    }

    /**
     * The cache path is looked up again at click time from the stored file name.
     */
    private void setVideoEvent(ChatAdapter.ViewHolder viewHolder, final String fileName, final Context context){
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideo(FileUtil.getCacheFilePath(fileName), context);
            }
        });
    }

    private void showVideo(final String videoPath, final Context context){
    }

}
