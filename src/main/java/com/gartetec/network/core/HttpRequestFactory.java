/*
 * Builds Apache HttpClient request objects: GET requests carry UTF-8 URL-encoded query pairs, and
 * POST requests carry either a UTF-8 JSON body serialized by Gson from a map or a
 * browser-compatible multipart body holding one file. Private helpers turn the inputs into an
 * HttpEntity. A null or empty map, or a missing file, yields a POST with no entity rather than a
 * failure. The public POST builders return null only when building the entity throws.
 */
package com.gartetec.network.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.protocol.HTTP;

public class HttpRequestFactory {

	private final static String TAG = HttpRequestFactory.class.getSimpleName();

	@SuppressWarnings("unchecked")
	private static HttpEntity getHttpEntity(Map<String, Object> params) throws UnsupportedEncodingException {
		final String json = toEntityJson(params);
		if (json == null) {
			params = new HashMap<String, Object>();
			return null;
		} else {
			return new StringEntity(json, HTTP.UTF_8);
		}
	}

	/**
	 * Only an existing file produces an entity, added as one form part under the given key; e.g.
	 * key "avatar" gives a single part named "avatar".
	 */
	private static HttpEntity getHttpEntity(String key, File file) {
		if (file != null && file.exists()) {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart(key, new FileBody(file));
			return entity;
		}
		return null;
	}

	/**
	 * A null list is replaced with an empty one, so the URL becomes url plus a bare "?"; e.g.
	 * pairs a=1 and b="x y" give url?a=1&b=x+y.
	 */
	public static HttpGet getHttpGet(List<NameValuePair> params, String url) {
		if (null == params) {
			params = new ArrayList<NameValuePair>();
		}
		StringBuffer getUrl = new StringBuffer(url);
		getUrl.append("?");
		getUrl.append(URLEncodedUtils.format(params, HTTP.UTF_8));
		HttpGet get = new HttpGet(getUrl.toString());
		return get;
	}

	public static HttpPost getHttpPost(Map<String, Object> map, String url) {
		final HttpPost httppost = new HttpPost(url);
		try {
			// The entity is null for a null or empty map, and the request is then returned without
			// a body.
			HttpEntity entity = getHttpEntity(map);
			if (entity != null)
				httppost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return httppost;
	}

	@SuppressWarnings("deprecation")
	public static HttpPost getHttpPost(String fileKey, File file, String url) {
		final HttpPost httppost = new HttpPost(url);
		try {
			HttpEntity entity = getHttpEntity(fileKey, file);
			if (entity != null)
				httppost.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return httppost;
	}

	/**
	 * Serializes through an explicit Map<String,Object> type token; both null and empty maps
	 * return null rather than "{}".
	 */
	private static String toEntityJson(Map<String, Object> map) {
		java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
		}.getType();
		if (map == null) {
			return null;
		} else {
			if (map.size() > 0) {
				Gson gson = new Gson();
				return gson.toJson(map, type);
			} else {
				return null;
			}
		}
	}
}
