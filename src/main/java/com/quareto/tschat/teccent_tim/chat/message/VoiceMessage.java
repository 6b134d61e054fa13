/*
 * Wraps a sound message, or builds one from a recorded file and its length in seconds. showMessage
 * shows the length in the bubble and plays the note when the bubble is tapped. playAudio prefers
 * the local file, then a cached copy keyed by the element's uuid, and otherwise downloads to that
 * cache path and plays once the download ends.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.quareto.tschat.teccent_tim.chat.FileUtil;
import com.quareto.tschat.teccent_tim.chat.MediaUtil;
import com.quareto.tschat.teccent_tim.chat.adapters.ChatAdapter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;

/** A voice note. */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /** A recording to send: its file and length in seconds. */
    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        // The duration is stored in seconds; showMessage shows it as given, followed by a
        // double-quote mark.
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        String rev = getRevokeSummary();
        return rev != null ? rev : "[语音]";
    }

    /** Plays the recording (fetching it first when needed), running the animation while it plays. */
    public void playAudio(AnimationDrawable animation) {
        // Only the first element is read; a voice message is built with exactly one sound element.
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        // Without a uuid there is no cache path, so only the local path can be played.
        String cached = elem.getUuid().isEmpty() ? null : FileUtil.getCacheFilePath(elem.getUuid());
        // A local file is played when it still exists on disk, as it does for a recording sent
        // from this device.
        if (!elem.getPath().isEmpty() && new File(elem.getPath()).exists()) {
            play(elem.getPath(), animation);
        } else if (cached != null && FileUtil.isCacheFileExist(elem.getUuid())) {
            play(cached, animation);
        } else if (cached != null) {
            // The file is written to the same cache path, so the next play finds it through
            // isCacheFileExist and does not download it again.
            elem.getSoundToFile(cached, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                    // Playback starts in the SDK's success callback, once the file is complete on
                    // disk.
                    play(cached, animation);
                }
            });
        }
    }

    private void play(String path, AnimationDrawable animation) {
        MediaUtil.getInstance().play(path);
        // The animation starts only if MediaUtil reports that playback began, so a file that fails
        // to play leaves it still.
        if (animation != null && MediaUtil.getInstance().isPlaying()) animation.start();
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        TextView t = new TextView(context);
        // For example, a duration of 5 shows as 5".
        t.setText(((TIMSoundElem) message.getElement(0)).getDuration() + "\"");
        getBubbleView(viewHolder).addView(t);
        // The bubble passes a null animation, so a tap plays the note without animating anything.
        getBubbleView(viewHolder).setOnClickListener(v -> playAudio(null));
        showStatus(viewHolder);
    }

    @Override
    public void save(Context context) {
    }
}
