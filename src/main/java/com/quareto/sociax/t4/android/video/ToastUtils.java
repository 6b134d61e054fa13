package com.quareto.sociax.t4.android.video;

import android.content.Context;
import android.widget.Toast;

import com.quareto.sociax.t4.android.Quareto;

/**
 * Toast工具类
 * 
 */

public class ToastUtils { 

	/** Toast浮动卡片 */
	private static Toast	toast;

	/**
	 * 显示一段短时间的文字（资源）
	 * 
	 * @param ResId
	 *            资源Id
	 */
	public static void showShortResource(int ResId) {
		showResourceMessage(Quareto.getContext(), Toast.LENGTH_SHORT, ResId);
	}
	
	/**
	 * 显示一段短时间的文字
	 * 
	 * @param msg
	 *            内容
	 */
	public static void showShortMessage(String msg) {
		showMessage(Quareto.getContext(), Toast.LENGTH_SHORT, msg);
	}

	public static void showShortMessage(Context context, String msg) {
		showMessage(context, Toast.LENGTH_SHORT, msg);
	}

	/**
	 * 显示一段长时间的文字
	 * 
	 * @param msg
	 *            内容
	 */
	public static void showLongMessage(Context context, String msg) {
		showMessage(context, Toast.LENGTH_LONG, msg);
	}
	
	/**
	 * 显示一段长时间的文字
	 * 
	 * @param msg
	 *            内容
	 */
	public static void showLongMessage(String msg) {
		showMessage(Quareto.getContext(), Toast.LENGTH_LONG, msg);
	}
	
	/**
	 * 
	 * @param context
	 * @param duration Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
	 * @param ResId
	 */
	public static void showResourceMessage(Context context, int duration,
			int ResId) {
		// context must be non-null because it resolves ResId.
		showMessage(context, duration,
				context.getString(ResId));
	}

	/**
	 * 
	 * @param context
	 * @param duration Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
	 * @param msg
	 */
	public static void showMessage(Context context, int duration, String msg) {
		// A single Toast is reused, so a new message replaces the visible text instead of queuing.
		// The context and duration of the first call stay fixed for all later calls.
		if (toast == null) {
			toast = Toast.makeText(context, msg, duration);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

}
