package com.quareto.tschat.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存工具类
 */
public class ImageCacheWriter {
	/**
	 * Writes the bitmap into quareto/image_cache on external storage, named by the current
	 * millisecond. Returns the path only when compress reports success; otherwise returns null.
	 */
	public static String saveBitmapToCache(Bitmap bitmap) {
		boolean success = false;

		File root = Environment.getExternalStorageDirectory();
		String dir = root + "/quareto/image_cache";
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		String filePath = dir + "/temp_" + (System.currentTimeMillis()) + ".jpg";
		File imageFile = new File(filePath);
		// Two calls in the same millisecond get the same name, so the earlier file is replaced.
		if (imageFile.exists()) {
			imageFile.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			success = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (success) {
			return filePath;
		}
		return null;
	}
}
