/*
 * Returns the current time as a decimal string of milliseconds since the epoch.
 */
package com.quareto.tschat.util;

import java.sql.Timestamp;

public class TimestampUtils {
	public static String currentTimestamp() {
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		return String.valueOf(ts.getTime());
	}

}
