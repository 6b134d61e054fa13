/*
 * Sends an HTTP GET and decodes a 200 response body into a Bitmap. Parameters go into the
 * inherited uriBuilder's query string, but a non-empty url set through the constructor takes
 * precedence and the builder is then not used. A 404 aborts the request and throws
 * HostNotFindException with a message read through AppContextHolder, so its context must be set
 * before that case occurs. Any other status, or a 200 without an entity, yields null.
 */
package com.quareto.sociax.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import chailease.news.R;

import com.quareto.sociax.t4.exception.HostNotFindException;
import com.quareto.sociax.thinksnsbase.utils.JSONHelper;
import com.quareto.sociax.unit.FlushedInputStream;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class BitmapRequest extends HttpRequest{

	public BitmapRequest() {
	}

	public BitmapRequest(String url) {
		super(url);
	}

	/**
	 * 向请求中添加参数值
	 */
	@Override
	public HttpRequest addParam(String key, Object value) {
		// Arrays and collections are sent as JSON text, numbers through string concatenation (5
		// becomes "5"), and every other value is cast to String.
		if (JSONHelper.isArray(value.getClass())
				|| JSONHelper.isCollection(value.getClass())) {
			uriBuilder.appendQueryParameter(key, JSONHelper.toJSON(value));
		} else if (JSONHelper.isNumber(value.getClass())) {
			uriBuilder.appendQueryParameter(key, value + "");
		} else {
			uriBuilder.appendQueryParameter(key, (String) value);
		}
		return this;
	}

	/**
	 * 发送请求并获得响应资源
	 * 
	 * @throws HostNotFindException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public Bitmap fetchBitmap() throws HostNotFindException,
			ClientProtocolException, IOException {
		Bitmap bitmap = null;
		FlushedInputStream bufInputStream = null;
		InputStream inputStream = null;
		HttpRequestBase request = buildRequest();
		HttpResponse response = httpClient.execute(request);
		int httpCode = response.getStatusLine().getStatusCode();
		if (200 == httpCode) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					inputStream = entity.getContent();
					bufInputStream = new FlushedInputStream(inputStream);
					bitmap = BitmapFactory.decodeStream(bufInputStream);
				} finally {
					// 关闭流
					if (inputStream != null) {
						// consumeContent follows the close so HttpClient can release the entity's
						// connection.
						inputStream.close();
						entity.consumeContent();
					}
					if (bufInputStream != null) {
						bufInputStream.close();
					}
				}
				// Null when BitmapFactory cannot decode the bytes.
				return bitmap;
			}
		} else if (404 == httpCode) {
			// Aborting releases the connection before the exception leaves the method.
			request.abort();
			throw new HostNotFindException(AppContextHolder.getContext()
					.getString(R.string.host_not_find));
		}
		return null;
	}

	@Override
	protected HttpRequestBase buildRequest() {
		String requestUrl;
		// Only a null or empty url falls back to the query built by addParam.
		if (this.url != null && !this.url.equals("")) {
			requestUrl = this.url;
		} else {
			requestUrl = uriBuilder.build().toString();
		}
		Log.d("HttpRequest", "Request with GET to" + requestUrl);
		HttpGet request = new HttpGet(requestUrl);
		request.addHeader("Accept-Encoding", "gzip");
		return request;
	}
}
