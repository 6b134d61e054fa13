/*
 * Downloads a URL over HttpURLConnection into a named file under a directory, creating the
 * directory first when needed. Only an HTTP 200 response is written, and its whole body is
 * streamed to disk in 4 KB chunks.
 */
package com.quareto.tschat.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载文件
 */
public class FileDownloader {
	private URL fileUrl = null;

	public FileDownloader() {
	}

	/**
	 * Returns null for a non-200 response or for an error before the target File is built. An
	 * IOException while copying still returns that File, which may be partly written. Errors are
	 * printed, not thrown.
	 */
	public File downloadFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		File resultFile = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
				inputStream = urlConnection.getInputStream();
				File resultDir = new File(path);
				if (!resultDir.exists()) {
					resultDir.mkdirs();
				}
				resultFile = new File(resultDir, fileName);
				if (!resultFile.exists()) {
					resultDir.mkdir();
				}
				OutputStream outputStream = new FileOutputStream(resultFile);
				byte buffer[] = new byte[4 * 1024];

				int count;
				while ((count = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, count);
				}
				outputStream.flush();
				outputStream.close();
				outputStream = null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resultFile;
	}
}
