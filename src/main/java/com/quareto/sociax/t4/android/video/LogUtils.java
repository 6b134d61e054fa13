/*
 * Logging entry points whose bodies are all empty, so every call returns without output.
 */
package com.quareto.sociax.t4.android.video;

/**
 * log日志打印（当前为空实现）
 * 
 */

public class LogUtils {
	
	public static void log(String log) {
	}


	public static void logWithTag(String tag, String log) {
	}
	
	/**
	 * 异常日志（当前为空实现）
	 * @param e
	 */
	public static void logException(Throwable e) {
	}
}
