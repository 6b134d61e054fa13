/*
 * Keeps one process-wide MediaPlayer for recordings and tells registered listeners when playing
 * starts and stops. play always stops the current recording first, so at most one plays at a time.
 * stop releases the player and nulls it; it is reached from an explicit call, from the player's
 * completion, or from a failed start. getDuration reads a file's length with its own retriever and
 * never touches the player.
 */
package com.quareto.tschat.teccent_tim.chat;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Plays one recording at a time and tells listeners when playing stops. */
public class MediaUtil {

    public interface EventListener {
        /** playing: whether a recording plays now. */
        void onStateChanged(boolean playing);
    }

    private static final MediaUtil instance = new MediaUtil();
    private static final int MAX_LISTENERS = 50;
    /**
     * Null whenever nothing plays; only play sets it.
     */
    private MediaPlayer player;
    private final List<EventListener> listeners = new ArrayList<>();

    public static MediaUtil getInstance() {
        return instance;
    }

    /** Keeps the listener (the oldest goes when there are too many). */
    public void addEventListener(EventListener listener) {
        listeners.add(listener);
        // The list is capped at MAX_LISTENERS by dropping index 0, so a listener that never
        // removes itself is forgotten after 50 newer ones. Adding the same listener twice keeps
        // two entries.
        if (listeners.size() > MAX_LISTENERS) listeners.remove(0);
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void play(String path) {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // On completion, stop releases the player and tells listeners false.
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
            tell(true);
        } catch (Exception e) {
            // After a bad path or a prepare error, the half-built player is released. Listeners
            // hear only false, since tell(true) was never reached.
            stop();
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException on a player that never got prepared, as on the
                // failed-play path. release still runs afterwards.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
            tell(false);
        }
    }

    private void tell(boolean playing) {
        // Iterates over a copy, so a listener may add or remove listeners from inside its
        // callback.
        for (EventListener l : new ArrayList<>(listeners)) l.onStateChanged(playing);
    }

    /** The length of a recording or video in milliseconds (0 when it can't be read). */
    public long getDuration(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key holds milliseconds as text, or null when the file has none.
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
