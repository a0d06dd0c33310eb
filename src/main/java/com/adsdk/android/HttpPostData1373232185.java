package com.adsdk.android;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * The SDK's HTTP requests: form POSTs to the kept server address and plain requests to an ad's
 * urls. Every failure gives null.
 */
public final class HttpPostData1373232185 {

	/**
	 * Plain http only: the platform keeps its own older org.apache.http.conn.ssl classes, which break
	 * the client's default TLS set-up.
	 */
	private static final Registry<ConnectionSocketFactory> PLAIN = RegistryBuilder.<ConnectionSocketFactory>create()
			.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();

	private HttpPostData1373232185() {
	}

	/** Posts the pairs as a form to the kept host; the answer's entity, or null. */
	public static HttpEntity postData(List<NameValuePair> params, Context context) {
		try {
			HttpPost post = new HttpPost(SetPreferences1373232185.getHost(context));
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return execute(post);
		} catch (Throwable t) {
			Constants.sendException(t);
			return null;
		}
	}

	/** The body of a GET of the url (a form POST when params are given), or null. */
	public static InputStream submitHttpRequest(String url, List<NameValuePair> params, Context context) {
		if (url == null) {
			return null;
		}
		try {
			HttpUriRequest request;
			if (params != null) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = post;
			} else {
				request = new HttpGet(url);
			}
			HttpEntity entity = execute(request);
			return entity == null ? null : entity.getContent();
		} catch (Throwable t) {
			Constants.sendException(t);
			return null;
		}
	}

	/**
	 * Runs the request and keeps the answer's entity in memory (read through GzipEntityWrapper when
	 * gzip-encoded); null unless the answer is 200 with a body.
	 */
	private static HttpEntity execute(HttpUriRequest request) throws Exception {
		request.setHeader("Accept-Encoding", "gzip");
		CloseableHttpClient client = HttpClientBuilder.create().disableContentCompression()
				.setConnectionManager(new BasicHttpClientConnectionManager(PLAIN)).build();
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
				return null;
			}
			entity = new BufferedHttpEntity(entity);
			Header encoding = entity.getContentEncoding();
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
				entity = new GzipEntityWrapper(entity);
			}
			return entity;
		} finally {
			client.close();
		}
	}
}
