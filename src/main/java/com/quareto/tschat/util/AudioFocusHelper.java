/*
 * Requests transient audio focus on the music stream and releases it again, lazily creating the
 * AudioManager from the application context and a single focus listener on the first request.
 * abandonFocus has an effect only after a request on API level 8 or later has built both, and it
 * passes that same listener instance, which the system uses to match the earlier request.
 */
package com.quareto.tschat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;

import com.quareto.sociax.thinksnsbase.base.BaseApplication;

public class AudioFocusHelper {
	private AudioManager audioManager;
	private OnAudioFocusChangeListener focusListener;

	@SuppressLint("NewApi")
	public int requestFocus() {
		int result = AudioManager.AUDIOFOCUS_LOSS;
		// Below API level 8 no focus request is made, and the caller sees
		// AUDIOFOCUS_REQUEST_FAILED.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
		} else {
			if (audioManager == null) {
				audioManager = (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
			}
			if (focusListener == null) {
				focusListener = new OnAudioFocusChangeListener() {
					@Override
					public void onAudioFocusChange(int focusChange) {
						switch (focusChange) {
						case AudioManager.AUDIOFOCUS_LOSS:
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
							break;
						case AudioManager.AUDIOFOCUS_GAIN:
							break;
						}
					}
				};
			}
			// The AudioManager's own result code is returned, such as AUDIOFOCUS_REQUEST_GRANTED
			// or AUDIOFOCUS_REQUEST_FAILED.
			result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		return result;
	}

	public void abandonFocus() {
		if (audioManager != null && focusListener != null) {
			audioManager.abandonAudioFocus(focusListener);
		}
	}
}
