/*
 * Represents a file message. It builds an outgoing SDK message from a local path and renders the
 * file name as text in the chat bubble. On save, it opens the file, downloading it first when no
 * local copy is found. The file element is always read as element 0 of the wrapped message.
 * isDownloading stops a second download of the same message from starting while one is in flight.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.quareto.tschat.R;
import com.quareto.tschat.teccent_tim.chat.FileUtil;
import com.quareto.tschat.teccent_tim.chat.MyApplication;
import com.quareto.tschat.teccent_tim.chat.adapters.ChatAdapter;

import java.io.File;

public class FileMessage extends Message {
    /**
     * Set to true when getToFile starts and reset by either callback. It is tracked per message
     * instance, not per file.
     */
    private boolean isDownloading = false;

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String path) {
        this.message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // Keeps the text after the last slash, so /sdcard/a/report.pdf gives report.pdf. A path
        // with no slash keeps the whole string, because lastIndexOf returns -1 and substring then
        // starts at 0.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        elem.setFileName(fileName);
        message.addElement(elem);
    }


    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        clearView(holder);
        //检查撤回
        if (checkRevoke(holder)) return;
        TIMFileElem e = (TIMFileElem) message.getElement(0);
        TextView t = new TextView(MyApplication.getContext());
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The text is white in the user's own bubbles and black in everyone else's.
        t.setTextColor(MyApplication.getContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        t.setText(e.getFileName());
        getBubbleView(holder).addView(t);
        showStatus(holder);

    }

    @Override
    public String getSummary() {
        //判断是否撤回消息
        String rev = getRevokeSummary();
        if (rev != null) return rev;
        return "[文件]";
    }

    @Override
    public void save(Context context) {
        if (message == null) return;
        // 判断文件路径，优先发送者路径，在检查接收者路径
        TIMFileElem e = (TIMFileElem) message.getElement(0);
        // A sender's original path, or a path left by an earlier download, is opened directly
        // without downloading.
        if (e.getPath() != null && new File(e.getPath()).exists()) {
            // 发送者或者已经下载过的文件
            show(context, new File(e.getPath()));
            return;
        }
        // Keeps only the last segment of the stored name before looking it up under
        // DIRECTORY_DOWNLOADS, so a/b/c.txt becomes c.txt.
        String[] parts = e.getFileName().split("/");
        final String fileName = parts[parts.length - 1];
        // 先检查是否存在文件，存在则直接打开，否则下载后打开
        final File file = FileUtil.getTypeFile(fileName, Environment.DIRECTORY_DOWNLOADS);
        // If FileUtil returns no target file, nothing is opened or downloaded.
        if (file == null) return;
        if (file.exists()) {
            show(context, FileUtil.getTypeFile(fileName, Environment.DIRECTORY_DOWNLOADS));
        } else {
            // 下载文件并且显示，需要在下载成功回调重复检测下载状态
            if (!isDownloading) {
                isDownloading = true;
                e.getToFile(file.getPath(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        isDownloading = false;
                        Log.e("Message", "getFile failed. code: " + code + " errmsg: " + msg);
                    }

                    @Override
                    public void onSuccess() {
                        isDownloading = false;
                        // Runs from the SDK callback, so show's destroyed check stops a launch
                        // when the user has left the screen during the download.
                        show(context, file);
                    }
                });
            } else {
                // Tapping again during a download only shows a toast and starts nothing.
                Toast.makeText(context, "文件已经在下载了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show(Context context, File file) {
        // context must be an Activity, since it is cast here, and nothing is launched once that
        // Activity is destroyed. isDestroyed needs API 17.
        if (((Activity) context).isDestroyed()) return;
        Intent intent = new Intent();
        intent.setClassName(context, "com.quareto.sociax.zhongli.modules.preview.FileDisplayActivity");
        Bundle bundle = new Bundle();
        bundle.putString("path", file.getPath());
        // The type is the text after the last dot, so report.pdf gives pdf. A path with no dot
        // yields the whole path.
        bundle.putString("type", file.getPath().substring(file.getPath().lastIndexOf('.') + 1));
        bundle.putString("size", String.valueOf(file.length()));
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
