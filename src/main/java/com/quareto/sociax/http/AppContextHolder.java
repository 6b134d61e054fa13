/*
 * Static holder for one shared Context; getContext returns null until setContext has been called.
 */
package com.quareto.sociax.http;

import android.content.Context;

public class AppContextHolder {
	private static Context context;
	
	public static Context getContext(){
		return context;
	}

	public static void setContext(Context appContext) {
		context = appContext;
	}
}
