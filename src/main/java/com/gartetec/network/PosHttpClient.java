package com.gartetec.network;

import java.util.Map;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Asynchronous form POSTs for Authorizer; the handler is called back on the thread that made it.
 */
public class PosHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, Map<String, Object> params, AsyncHttpResponseHandler handler) {
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		client.post(url, requestParams, handler);
	}
}
