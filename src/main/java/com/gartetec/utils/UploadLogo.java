/*
 * Sends one local file plus text fields to a url as a multipart POST and turns the JSON reply into
 * an UploadImageResult. A single lazily created instance holds one HttpClient, which sits on a
 * pooled connection manager. uploadFile blocks the calling thread until the reply is read.
 */
package com.gartetec.utils;

import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.gartetec.model.UploadImageResult;
import com.gartetec.network.core.HttpRequestConfig;

/**
 * Uploads one picture as a multipart POST and reads the stored picture's paths from the reply's
 * "result": imagePath, orig_url and thumbnail_url.
 */
public class UploadLogo {

	private final static String TAG = UploadLogo.class.getSimpleName();

	private static UploadLogo instance;

	private final HttpClient mHttpClient;

	private UploadLogo() {
		RequestConfig requestConfig = RequestConfig.custom()
				.setConnectTimeout(HttpRequestConfig.CONNECTION_TIME_OUT)
				.setSocketTimeout(HttpRequestConfig.SO_TIME_OUT)
				.build();
		// Only http, as in Caller, so that no SSL class is loaded.
		mHttpClient = HttpClientBuilder.create()
				.setConnectionManager(new PoolingHttpClientConnectionManager(
						RegistryBuilder.<ConnectionSocketFactory> create()
								.register("http", PlainConnectionSocketFactory.getSocketFactory())
								.build()))
				.setDefaultRequestConfig(requestConfig)
				.build();
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot each build a client.
	 */
	public static synchronized UploadLogo getInstance() {
		if (instance == null) {
			instance = new UploadLogo();
		}
		return instance;
	}

	/**
	 * Blocks until the server answers. Never null: a failed upload gives a result with blank
	 * paths and isSuccess false.
	 */
	public UploadImageResult uploadFile(String localPath, String fileKey, String url, Map<String, String> params) {
		// The paths start blank, so any exit through an exception returns "" for them instead of
		// null.
		UploadImageResult uploadResult = new UploadImageResult();
		uploadResult.setImagePath("");
		uploadResult.setOrig_url("");
		uploadResult.setThumbnail_url("");
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.addPart(fileKey, new FileBody(new File(localPath)));
			// Text fields go out as UTF-8 text/plain, so non-ASCII values such as Chinese arrive
			// as sent.
			ContentType textType = ContentType.create("text/plain", Charset.forName("UTF-8"));
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.addTextBody(entry.getKey(), entry.getValue(), textType);
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(builder.build());

			HttpResponse response = mHttpClient.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d(TAG, "upload " + url + " answered " + body);

			// A body that is not a JSON object throws here and is caught below, which leaves the
			// paths blank.
			JSONObject json = new JSONObject(body);
			JSONObject result = json.optJSONObject("result");
			// Paths are copied whenever a result object is present, even when the code is not a
			// success. optString gives "" for a missing key.
			if (result != null) {
				uploadResult.setImagePath(result.optString("imagePath"));
				uploadResult.setOrig_url(result.optString("orig_url"));
				uploadResult.setThumbnail_url(result.optString("thumbnail_url"));
			}
			// Success depends only on the reply code matching the OK constant, not on the paths,
			// so a success reply without a result object still has blank paths.
			uploadResult.setSuccess(HttpRequestConfig.Result.OK.equals(json.optString("code")));
		} catch (Exception e) {
			Log.e(TAG, "upload " + url, e);
		}
		return uploadResult;
	}
}
