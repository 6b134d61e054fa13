/*
 * Reads and writes user preferences through Android SharedPreferences, and commits each write
 * synchronously. putBooleanSetting writes to the app-wide default preferences and skips the write
 * when no context is available. The other accessors use a per-user file named from the current
 * user's uid, so they need both a context and a current user.
 */
package com.quareto.sociax.t4.android.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quareto.sociax.t4.android.Quareto;

/**
 * 个人设置
 *
 */

public final class PersonalSettings {
	
	/**
	 * 根据key和value存入并提交boolean型数据（key建议使用常量池）
	 * @param key
	 * @param isSuc<br>
	 */
	public static void putBooleanSetting(String key, boolean isSuc) {
		if (Quareto.getContext() != null) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(Quareto.getContext()).edit();
			editor.putBoolean(key, isSuc);
			editor.commit();
		}
	}

	/**
	 * 根据个人id获取文件名
	 * @return
	 */
	public static String getSettingsFileName() {
		// Example: uid 42 gives the file "sp_personal_setting42", so each account keeps its own
		// values.
		return "sp_personal_setting" + Quareto.getCurrentUser().getUid();
	}

	public static void setAutoLocation(boolean isAuto) {
		Quareto.getContext().getSharedPreferences(getSettingsFileName(),
				Context.MODE_PRIVATE).edit().putBoolean("key_auto_location", isAuto).commit();
	}
	public static boolean isAutoLocation() {
		// Returns true when the key has never been written.
		return Quareto.getContext().getSharedPreferences(getSettingsFileName(), Context.MODE_PRIVATE).getBoolean("key_auto_location", true);
	}

	public static void setAutoClearCache(int number) {
		// Saves the setting and stamps the current time as the last-clear time in one commit, so
		// getLastClearCacheTime reports when this setting was last saved.
		Quareto.getContext().getSharedPreferences(getSettingsFileName(),
				Context.MODE_PRIVATE).edit().putInt("key_auto_clear_cache", number)
				.putLong("key_last_clear_cache_time", System.currentTimeMillis()).commit();
	}

	public static int getAutoClearCache() {
		return Quareto.getContext().getSharedPreferences(getSettingsFileName(), Context.MODE_PRIVATE).getInt("key_auto_clear_cache", 0);
	}

	public static long getLastClearCacheTime() {
		// Returns 0 until setAutoClearCache has been called for this user.
		return Quareto.getContext().getSharedPreferences(getSettingsFileName(), Context.MODE_PRIVATE).getLong("key_last_clear_cache_time", 0);
	}
}
