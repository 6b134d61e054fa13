/*
 * Helpers for external storage paths, resource bitmaps and MediaStore image lookups.
 * getStoragePath relies on getExternalStorageRoot, which relies on isExternalStorageMounted, so
 * without mounted storage the root is null and getStoragePath throws instead of building a path.
 */
package com.quareto.tschat.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaUtils {
	private static int defaultQuality = 100;

	/**
	 * 判断外存是否存在(sd卡)
	 */
	public static boolean isExternalStorageMounted() {
		String sdCardStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; storage mounted read-only reports false.
		if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取外存路径(sd卡); null when it is not mounted.
	 */
	public static String getExternalStorageRoot() {
		File sdDir = null;
		boolean sdCardExist = isExternalStorageMounted();
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}

		// A root always ends with a slash, so names can be appended directly.
		return sdDir == null ? null : sdDir.toString() + "/";
	}

	/**
	 * Creates the storage root if needed and appends directory_name. The named directory itself is
	 * not created. Without mounted external storage there is no such path.
	 */
	public static String getStoragePath(String directory_name) throws FileNotFoundException {
		if (getExternalStorageRoot() == null) {
			throw new FileNotFoundException("external storage not mounted");
		}
		File dir = new File(getExternalStorageRoot());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return getExternalStorageRoot() + directory_name;
	}

	/**
	 * A null context gives null instead of an exception.
	 */
	public static Bitmap loadResourceBitmap(Context context, int resId) {
		if (context == null) {
			return null;
		}
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Uri getImageUriFromPath(Context context, String uriPath) {
		// A null path returns null without any query.
		if (uriPath != null) {
			uriPath = Uri.decode(uriPath);
			ContentResolver cr = context.getContentResolver();
			StringBuffer buff = new StringBuffer();
			// The selection is the DATA column equal to a bound argument, so the decoded path is
			// passed as a query parameter rather than built into the SQL text.
			buff.append("(").append(Media.DATA).append("=").append("?").append(")");
			Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID }, buff
					.toString(), new String[] { uriPath }, null);
			int imageId = 0;
			cur.moveToFirst();
			// When several rows match, the last _ID wins; no match leaves 0, which is treated as
			// not found.
			while (!cur.isAfterLast()) {
				imageId = cur.getInt(cur.getColumnIndex(Media._ID));
				cur.moveToNext();
			}
			cur.close();

			if (imageId != 0) {
				// The id is appended to a fixed external images content URI.
				return Uri.parse("content://media/external/images/media/" + imageId);
			}
		}

		return null;
	}

}
