package com.gartetec.network.core;

import android.util.Log;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP calls for NetworkApiImpl. Each returns the reply body in UTF-8, or null when the
 * request fails in any way. One client with a connection pool serves all threads.
 */
public class Caller {

	private final static String TAG = Caller.class.getSimpleName();

	private final HttpClient mHttpClient;

	public Caller() {
		RequestConfig requestConfig = RequestConfig.custom()
				.setConnectTimeout(HttpRequestConfig.CONNECTION_TIME_OUT)
				.setSocketTimeout(HttpRequestConfig.SO_TIME_OUT)
				.build();
		ConnectionConfig connectionConfig = ConnectionConfig.custom()
				.setBufferSize(HttpRequestConfig.SOCKET_BUFFER_SIZE)
				.build();
		// Every api url is http. With only the http scheme registered the builder loads no SSL
		// classes, which the Android runtime ships in other versions.
		PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.build());
		connectionManager.setDefaultConnectionConfig(connectionConfig);
		connectionManager.setDefaultMaxPerRoute(20);
		connectionManager.setMaxTotal(40);
		mHttpClient = HttpClientBuilder.create()
				.setConnectionManager(connectionManager)
				.setDefaultRequestConfig(requestConfig)
				.setRetryHandler(new DefaultHttpRequestRetryHandler(HttpRequestConfig.MAX_RETRY_NUM, false))
				.build();
	}

	/**
	 * POSTs the params as a JSON body.
	 */
	public String httpPost(Map<String, Object> params, String url) {
		try {
			return execute(HttpRequestFactory.getHttpPost(params, url));
		} catch (Exception e) {
			Log.e(TAG, "httpPost " + url, e);
			return null;
		}
	}

	public String post(Map<String, Object> params, String url) {
		return httpPost(params, url);
	}

	/**
	 * GETs url with the params as its query string.
	 */
	public String httpGet(List<NameValuePair> params, String url) {
		try {
			return execute(HttpRequestFactory.getHttpGet(params, url));
		} catch (Exception e) {
			Log.e(TAG, "httpGet " + url, e);
			return null;
		}
	}

	private String execute(HttpUriRequest request) throws Exception {
		if (request == null) {
			return null;
		}
		HttpResponse response = mHttpClient.execute(request);
		String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			Log.w(TAG, request.getURI() + " answered " + response.getStatusLine());
			return null;
		}
		return body;
	}
}
