/*
 * Uploads a video, an optional cover image and optional extra images as one multipart POST from an
 * AsyncTask, and shows percentage progress in a status-bar notification. The constructor posts the
 * notification; setImages and setUploadCallback must be called before execute, because uploadFiles
 * reads imagePaths, uploadDirectly and tempFiles on the background thread. uploadFiles builds the
 * body, wraps it in a ProgressEntity whose listener publishes percentages, and post sends it.
 * onProgressUpdate redraws the notification, and onPostExecute passes the response body or null to
 * handleResult and the callback.
 */
package com.quareto.sociax.t4.android.upload;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import chailease.news.R;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.img.ImageSelection;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.sharesdk.ShareSDKManager;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

public class VideoUploadTask extends AsyncTask {
	private List<String> imagePaths;
	private List<File> tempFiles;
	private Context context;
	private Uri.Builder uriBuilder;
	private Map<String, String> params;
	private UploadCallback callback;
	private String result;
	/**
	 * Total body size, read before wrapping, so the progress listener can turn byte counts into
	 * percentages.
	 */
	private long contentLength;
	private Notification notification;
	private NotificationManager notificationManager;
	private boolean uploadDirectly;
	/**
	 * Static, so it is shared by every instance; set in onPreExecute and cleared only in
	 * handleResult.
	 */
	public static boolean isUploadingFlag = false;
	/**
	 * Number of progress updates published so far; each publish raises it by one.
	 */
	int progressCount = 0;

	public interface UploadCallback {
		public void onUploadFinished(String result);
	}

	public VideoUploadTask(Context context, Uri.Builder uriBuilder, Map params) {
		super();
		this.context = context;
		this.uriBuilder = uriBuilder;
		this.params = params;
		// The notification appears as soon as the task is constructed, before execute is called.
		showNotification();
	}

	public void setImages(boolean uploadDirectly, List<String> paths) {
		imagePaths = paths;
		this.uploadDirectly = uploadDirectly;
		if (notification != null && paths != null
				&& !paths.isEmpty()) {
			notification.tickerText = "正在上传图片";
		}
		// Images are copied into the cache directory only in this mode; post deletes the copies in
		// its finally block.
		if (!uploadDirectly) {
			tempFiles = new ArrayList<File>();
		}
	}

	public void setUploadCallback(UploadCallback callback) {
		this.callback = callback;
	}

	/**
	 * @说明 显示上传进度通知。
	 */
	@SuppressWarnings("deprecation")
	public void showNotification() {
		notificationManager = ((NotificationManager) Quareto.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.app_load;
		notification.tickerText = "正在上传视频";
		notification.contentView = new RemoteViews(Quareto.getContext().getPackageName(),
				R.layout.video_progress_item);
		// Id 0 is reused by updateProgress, so each update replaces this same notification.
		notificationManager.notify(0, notification);
	}

	@Override
	protected void onPreExecute() {
		isUploadingFlag = true;
	}

	@Override
	public Object doInBackground(Object[] params) {
		// The arguments are copied into a File[], so execute(video, cover) works as well as a
		// File[] argument.
		return uploadFiles(Arrays.copyOf(params, params.length, File[].class));
	}

	public String uploadFiles(File... params) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(Charset.forName("UTF-8"));
		// Only the first two arguments are used, sent as the "video" and "pic" parts; null entries
		// are skipped.
		if (params != null && params.length != 0) {
			if (params[0] != null)
				builder.addPart("video", new FileBody(params[0]));
			if (params.length > 1 && params[1] != null)
				builder.addPart("pic", new FileBody(params[1]));
		}
		if (imagePaths != null && imagePaths.size() > 0) {
			for (int i = 0, l = imagePaths.size(); i < l; i++) {
				File file = new File(imagePaths.get(i));
				if (uploadDirectly) {
					// Extra images are named pic0, pic1 and so on, which keeps them apart from the
					// "pic" cover part.
					builder.addPart("pic" + i, new FileBody(file));
				} else {
					File f = saveStream(
							ImageSelection.openImageStream(imagePaths.get(i),
									uploadDirectly),
							Quareto.getCachePath(), file.getName());
					tempFiles.add(f);
					builder.addPart("pic" + i, new FileBody(f));
				}
			}
		}
		// The params map goes into the URL query string, not into the multipart body.
		for (String name : this.params.keySet()) {
			uriBuilder.appendQueryParameter(name, this.params.get(name));
		}
		final HttpEntity entity = builder.build();
		contentLength = entity.getContentLength();

		ProgressEntity pRequest = new ProgressEntity(entity, new ProgressListener() {
			
			@Override
			public void onProgress(long progress) {
				long progressLong = progress*100;
				// Multiplying by 100 before dividing keeps integer division from truncating to 0.
				// For example, with contentLength 1000 and progress 30 the value is 3000/1000 = 3,
				// which is at least 1, so 3 is published and progressCount becomes 1. A later call
				// at 35 gives 3 again, which is at least 2, so 3 is published again. After a jump
				// of several percent, the following calls keep publishing until progressCount
				// catches up.
				if(progressLong / contentLength >=progressCount+1){
					publishProgress(new Integer[]{(int) ((progressLong / contentLength))});
					progressCount ++;
				}
				
			}
		});

		return post(uriBuilder.toString(), pRequest);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		// The cast holds because the listener passes an Integer[] to publishProgress.
		updateProgress((Integer[]) values);
	}

	protected void updateProgress(Integer... values) {

		notification.contentView.setTextViewText(
				R.id.content_view_text1, values[0] + "%");
		notification.contentView.setProgressBar(R.id.content_view_progress,
				100, values[0], false);
		notificationManager.notify(0, notification);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	/**
	 * Runs on the UI thread for every finished upload, including a null result.
	 */
	protected void handleResult(String result) {
		Log.v("tagupload", "result=   "+result);
		isUploadingFlag = false;
		ModelBackMessage msg = new ModelBackMessage(result);
		// A status of 403 means the login has expired: the stored login is cleared and the last
		// activity is notified if it can handle this. The callback is still called afterwards.
		if (msg.getStatus() == 403) {
			ShareSDKManager.clearLoginState();
			Activity lastActivity = BaseApplication.getLastActivity();
			if(lastActivity instanceof QuaretoAbscractActivity){
				((QuaretoAbscractActivity)lastActivity).handleAuthExpired();
			}
		}
		if (callback != null) {
			callback.onUploadFinished(result);
		}
	}

	public String post(String url, ProgressEntity entity) {
		HttpClient httpclient = new DefaultHttpClient();

		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		// This limits only the time to open a connection, to 5 seconds; reading the response has
		// no limit set here.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(entity);
		try {
			HttpResponse response = httpclient.execute(httpPost);
			InputStream inputStream = response.getEntity().getContent();
			// Only a 200 response yields a body; any other status, or any exception, falls through
			// to return null.
			if (response.getStatusLine().getStatusCode() == 200) {
				int c;
				ByteArrayOutputStream builder = new ByteArrayOutputStream();
				while ((c = inputStream.read()) != -1) {
					builder.write(c);
				}
				// The body is read byte by byte into memory and decoded as UTF-8. It is also kept
				// in the result field.
				result = builder.toString("UTF-8");
				return result;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null
					&& httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
			}
			if(tempFiles != null && !tempFiles.isEmpty()){
				for(File f : tempFiles){
					if(f != null && f.exists()){
						f.delete();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Copies in 8 KB chunks to path/name, overwriting any existing file of that name. Errors are
	 * printed, and the File is still returned, so the caller may get an empty or partial file.
	 */
	private File saveStream(InputStream in, String path, String name) {
		File file = null;
		FileOutputStream fOs = null;
		try {
			file = new File(path, name);
			fOs = new FileOutputStream(file);

			byte[] buf = new byte[8192];

			int length;
			while ((length = in.read(buf)) != -1) {
				fOs.write(buf, 0, length);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOs != null) {
				try {
					fOs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
