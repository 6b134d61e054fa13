/*
 * Builds an HTTP POST with a UTF-8 form-encoded body from the pairs collected by addParam.
 * buildRequest returns null unless the target URL contains the first entry of the site_url_test
 * array. Collected pairs are cleared once turned into an entity, so each build sends only the
 * pairs added since the previous one.
 */
package com.quareto.sociax.http;

import android.util.Log;

import chailease.news.R;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.thinksnsbase.utils.JSONHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class PostRequest extends HttpRequest{
	/**
	 * Keeps raw key=value& pairs, so after adding a=1 and b=2 it reads "a=1&b=2&"; arrays appear
	 * here unconverted, not as JSON.
	 */
	String queryString = "";
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	@Override
	public HttpRequest addParam(String key, Object value) {
		 // Arrays and collections become one JSON-valued field; anything else is sent via string
		 // concatenation.
		 if (JSONHelper.isArray(value.getClass())
				 || JSONHelper.isCollection(value.getClass())) {
             params.add(new BasicNameValuePair(key, JSONHelper.toJSON(value)));
             queryString+=key+"="+value+"&";
         } else {
             params.add(new BasicNameValuePair(key, value+""));
             queryString+=key+"="+value+"&";
         }
		 return this;
	}

	@Override
	protected HttpRequestBase buildRequest() {
		String requestUrl;
		if(this.url != null && !this.url.equals("")){
			requestUrl = this.url;
		}
		else{
			requestUrl = uriBuilder.build().toString();
		}
		// Callers receive null instead of a request for any other host.
		if (!isTestUrl(requestUrl)) { // 只发送到测试站点地址的请求
			return null;
		}
		HttpPost request = new HttpPost(requestUrl);
		request.addHeader("Accept-Encoding", "gzip");
		try {
			if (params != null) {
				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// Clearing makes a second buildRequest without new addParam calls post an empty
				// form.
				params.clear();
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("HttpRequest", "error,unsupported encoding");
		}
		return request;
	}
	
	// 判断地址是否包含测试站点地址
	private boolean isTestUrl(String url) {
		// A plain substring test, so the test address may appear anywhere in the URL.
		if(url.contains(Quareto.getContext().getResources().getStringArray(R.array.site_url_test)[0])){
			return true;
		}
		return false;
	}
}
