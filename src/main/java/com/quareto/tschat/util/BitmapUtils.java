/*
 * Decodes local images at reduced resolution, recompresses them to keep the encoded size near a
 * limit, downloads images into memory and computes display sizes. loadBitmap chains decodeSampled,
 * which picks an integer sample size, with recompressBitmap, which works through compressToStream.
 * getScaledSize builds on loadBitmap and computeScaledSize to fit an image into a square one third
 * of the screen width wide.
 */
package com.quareto.tschat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
	public static int sampleSize;
	public static boolean cacheEnabled = true;
	public static List<Bitmap> bitmapCache = new ArrayList<Bitmap>();
	public static List<String> pathCache = new ArrayList<String>();

	public static Bitmap loadScaledBitmap(String imgPath) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(imgPath)));
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 0;
		// Counts halvings until both sides are at most 1000 pixels; for example, 4000x3000 needs
		// scale 2 (1000x750), giving inSampleSize 4.
		while ((options.outWidth >> scale) > 1000 || (options.outHeight >> scale) > 1000) {
			scale++;
		}
		options.inSampleSize = (int) Math.pow(2.0D, scale);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgPath, options);
	}

	public static final Bitmap loadBitmap(String path) {
		return recompressBitmap(decodeSampled(path));
	}

	private static Bitmap decodeSampled(String path) {
		int inSampleSize = 1;
		int targetWidth = 1080;
		int targetHeight = 1920;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int originalWidth = options.outWidth;
		int originalHeight = options.outHeight;

		// Only the longer side is compared with its target, so a 4000x3000 photo gets 4000/1080 =
		// 3, while a square image keeps 1.
		if ((originalWidth > originalHeight) && (originalWidth > targetWidth)) {
			inSampleSize = originalWidth / targetWidth;
		} else if ((originalWidth < originalHeight) && (originalHeight > targetHeight)) {
			inSampleSize = originalHeight / targetHeight;
		}
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static Bitmap recompressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = compressToStream(bitmap);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The result is decoded from the JPEG bytes, so it carries the JPEG quality loss rather
		// than the input's exact pixels.
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	private static ByteArrayOutputStream compressToStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Lowers quality in steps of 5 from 100 until the JPEG is at most 500 KB; for example, 620
		// KB at quality 100 is retried at 95, then 90, and so on.
		while ((baos.toByteArray().length / 1024) > 500) {
			baos.reset();
			quality -= 5;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos;
	}

	public static Bitmap downloadBitmap(String url) {
		final int IO_BUFFER_SIZE = 1024;
		try {
			// Any IOException from opening or reading is printed and turns into a null return;
			// decodeByteArray can also return null for data that is not an image.
			InputStream in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			OutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copyStream(in, out);
			out.flush();

			final byte[] data = dataStream.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Pair<Float, Float> computeScaledSize(float width, float height, int maxWidth, int maxHeight,
			float prefScaleRatio) {
		// A zero width or height is returned as is, which also keeps the division below away from
		// zero.
		if (width == 0 || height == 0)
			return Pair.create(width, height);

		// Landscape or square images at least maxWidth wide are pinned to maxWidth, and portrait
		// ones at least maxHeight tall are pinned to maxHeight, keeping the ratio and truncating
		// the other side to whole pixels. For example, 900x600 with max 360 and ratio 1.5 gives
		// 360x240. Smaller images come back unchanged.
		if (width >= maxWidth && (1.0f <= prefScaleRatio)) {
			width = maxWidth;
			height = (int) (width / prefScaleRatio);
		} else if (height >= maxHeight && (1.0f > prefScaleRatio)) {
			height = maxHeight;
			width = (int) (height * prefScaleRatio);
		}

		return Pair.create(width, height);
	}

	public static Pair<Float, Float> getScaledSize(String imagePath, Context context) {
		int maxDimension = ScreenUtil.getScreenWidth(context) / 3;
		float width = BitmapUtils.loadBitmap(imagePath).getWidth();
		float height = BitmapUtils.loadBitmap(imagePath).getHeight();
		float scaleRatio = width / height;

		width = BitmapUtils.computeScaledSize(width, height, maxDimension, maxDimension, scaleRatio).first;
		// The second call gets the already fitted width with the original height and ratio; it
		// takes the same branch as the first call, so its height matches that width.
		height = BitmapUtils.computeScaledSize(width, height, maxDimension, maxDimension, scaleRatio).second;
		return Pair.create(width, height);
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		// Copies until read returns -1; neither stream is closed here.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
