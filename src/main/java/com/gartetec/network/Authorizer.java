/*
 * Sends requests to the server for city lists, phone verification codes, password recovery,
 * registration, nearby shop lookup, city search and order deletion, and reports each outcome
 * through one callback interface. Every method fills a parameter map, posts it with
 * PosHttpClient.post and hands the raw response text to the callback. A reply counts as success
 * only when it is non-empty, parses as JSON and ResponseMessage.getErrorMessage yields null or an
 * empty string. Empty text, unparsable text and replies carrying an error message are reported
 * through onAuthFailure instead.
 */
package com.gartetec.network;

import android.text.TextUtils;
import android.util.Log;

import com.peldanex.common.utils.Encrypt;
import com.gartetec.utils.LocalStorage;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册/登录/激活
 */
public class Authorizer {
	private static final String TAG = "Authorizer";
	/**
	 * Sent as client_id by register; no other method uses it.
	 */
	public static final int CLIENT_ID = 2;

	/**
	 * Despite the parameter name, onAuthSuccess receives the whole unparsed response body.
	 * onAuthFailure receives either that body or the network error content, so callers parse the
	 * text themselves.
	 */
	public interface AuthorizeCallback {
		void onAuthSuccess(String user);

		void onAuthFailure(String error);
	}

	/** 获取城市列表 */
	public static void city_list(final AuthorizeCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The key parameter is the output of Encrypt.GetMD5 over a fixed string, recomputed on
		// every call; every method except delete_order sends it.
		params.put("key", Encrypt.GetMD5("API_KEY_PLACEHOLDER"));
		String url = "http://www.service.example/mobilecode.php?m=city&a=list";
		// The anonymous handler's onSuccess and onFailure are invoked by the HTTP library when the
		// post completes, not by this method.
		PosHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						// Example: a reply whose error message is empty reaches onAuthSuccess with
						// the full text; a reply with a non-empty error message goes to
						// onAuthFailure with that same text.
						if (jo != null && TextUtils.isEmpty(ResponseMessage.getErrorMessage(jo))) {
							LocalStorage.getInstance();
							if(cb != null ){
								cb.onAuthSuccess(response);
								return;
							}
					
						}else{
							cb.onAuthFailure(response);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					// Reached when the response is empty, when JSON parsing threw, or when success
					// was detected but cb is null; in the last case the null check means nothing
					// is reported.
					if(cb != null){
					cb.onAuthFailure(response);
				}
			}

			// Transport failures arrive here rather than in onSuccess, and only the content text,
			// not the Throwable, is passed on to the callback.
			public void onFailure(Throwable error, String content) {
				Log.w("Login failed ---->", "Network error: " + content);
				if (cb != null) {
					cb.onAuthFailure(content);
				}
			}
		});
	}

	/** 获取手机验证码 */
	public static void getCheckCode(String phoneNum, final AuthorizeCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phoneNum);
		params.put("key", Encrypt.GetMD5("API_KEY_PLACEHOLDER"));
		String url = "http://www.service.example/mobilecode.php?m=verify&a=code";
		PosHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {
				// Logs the raw response before any check, so empty and error replies are logged
				// too.
				Log.d("debug", "获取验证码 onSuccess：response:" + response);
				 
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo != null && TextUtils.isEmpty(ResponseMessage.getErrorMessage(jo))) {
							  
							if(cb != null ){
								cb.onAuthSuccess(response);
								return;
							}
						
						}else{
							cb.onAuthFailure(response);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					if(cb != null){
					cb.onAuthFailure(response);
				}
			}

			public void onFailure(Throwable error, String content) {
				Log.d("debug", "获取验证码onFailure：response:" + content);
				Log.w("Login failed ---->", "Network error: " + content);
				if (cb != null) {
					cb.onAuthFailure(content);
				}
			}
		});
	}

	/**
	 * 忘记密码
	 */

	public static void get_pwd_back(String user_name, String check_mobile_code, String pwd,
			final AuthorizeCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The user name argument is sent under the key mobile_phone.
		params.put("mobile_phone", user_name);
		params.put("pwd", pwd);
		params.put("check_mobile_code", check_mobile_code);
		params.put("key", Encrypt.GetMD5("API_KEY_PLACEHOLDER"));
		String url = "http://www.service.example/mobilecode.php?m=user&a=searchpwd";
		PosHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo != null && TextUtils.isEmpty(ResponseMessage.getErrorMessage(jo))) {
							if (cb != null) {
								cb.onAuthSuccess(response);
								return;
							}

						} else {
							cb.onAuthFailure(response);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (cb != null) {
					cb.onAuthFailure(response);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.w("Login failed ---->", "Network error: " + content);
				if (cb != null) {
					cb.onAuthFailure(content);
				}
			}

		});
	}

	/**
	 * 注册
	 * 
	 * @param cb
	 */

	public static void register(String user_pwd, String city_id, String mobile_phone, String parent_id,
			String check_mobile_code, final AuthorizeCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_pwd", user_pwd);
		params.put("city_id", city_id);
		params.put("mobile_phone", mobile_phone);
		params.put("parent_id", parent_id);
		params.put("check_mobile_code", check_mobile_code);
		params.put("client_id", CLIENT_ID);
		params.put("key", Encrypt.GetMD5("API_KEY_PLACEHOLDER"));
		String url = "http://www.service.example/mobilecode.php?m=depart&a=insert";
		PosHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {
				Log.d("debug", "注册" + "response:" + response);
				
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo != null && TextUtils.isEmpty(ResponseMessage.getErrorMessage(jo))) {
							LocalStorage.getInstance();
							if(cb != null ){
								cb.onAuthSuccess(response);
								return;
							}
					
						}else{
							cb.onAuthFailure(response);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					if(cb != null){
					cb.onAuthFailure(response);
				}
			}

			public void onFailure(Throwable error, String content) {
				Log.w("Login failed ---->", "Network error: " + content);
				if (cb != null) {
					cb.onAuthFailure(content);
				}
			}
		});
	}

	/** 定位用户坐标以及附近店铺 */
	public static void customPOI(String x, String y, String x1, String y1, Boolean isManMadeMovement,
			final AuthorizeCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("x", x);
		params.put("y", y);
		params.put("key", Encrypt.GetMD5("API_KEY_PLACEHOLDER"));
		String url = "http://www.service.example/mobilecode.php?m=suppliers&a=geohash";
		PosHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {
			
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo != null && TextUtils.isEmpty(ResponseMessage.getErrorMessage(jo))) {
							   
							if(cb != null ){
								cb.onAuthSuccess(response);
								return;
							}
						
						}else{
							cb.onAuthFailure(response);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					if(cb != null){
					cb.onAuthFailure(response);
				}
			}

			public void onFailure(Throwable error, String content) {
				Log.w("Login failed ---->", "Network error: " + content);
				if (cb != null) {
					cb.onAuthFailure(content);
				}
			}
		});
	}

	/**
	 * 通过城市名字查询城市
	 * 
	 * @param city_name
	 * @param cb
	 */
	public static void location_city_to_en(String city_name, final AuthorizeCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city_name", city_name);
		params.put("act", "search");
		params.put("key", Encrypt.GetMD5("API_KEY_PLACEHOLDER"));
		// Posts to the same address as city_list, adding act set to search and the city_name
		// parameter.
		String url = "http://www.service.example/mobilecode.php?m=city&a=list";
		PosHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {

				if (!TextUtils.isEmpty(response)) {
					try {

						JSONObject jo = new JSONObject(response);
						if (jo != null && TextUtils.isEmpty(ResponseMessage.getErrorMessage(jo))) {
							LocalStorage.getInstance();
							if(cb != null ){
								cb.onAuthSuccess(response);
								return;
							}
					
						}else{
							cb.onAuthFailure(response);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					if(cb != null){
					cb.onAuthFailure(response);
				}
			}

			public void onFailure(Throwable error, String content) {
				Log.w("Login failed ---->", "Network error: " + content);
				if (cb != null) {
					cb.onAuthFailure(content);
				}
			}
		});
	}

	/**
     * 删除订单
     * 
     * @param user_id
     * @param order_id
     * @param cb
     */
    public static void delete_order(String user_id,String order_id, final AuthorizeCallback cb) {
    	// Sends only user_id and order_id; unlike the other methods no key parameter is added.
    	Map<String, Object> params = new HashMap<String, Object>();
			params.put("user_id",user_id);
			params.put("order_id", order_id);

			String url = "http://www.service.example/mobilecode.php?m=up&a=orderlist";
	    	PosHttpClient.post(url, params, new AsyncHttpResponseHandler() {

	    		public void onSuccess(String response) {

	    			if (!TextUtils.isEmpty(response)) {
	    				try {

	    					JSONObject jo = new JSONObject(response);
	    					if (jo != null && TextUtils.isEmpty(ResponseMessage.getErrorMessage(jo))) {
	    						LocalStorage.getInstance();
	    						if(cb != null ){
	    							cb.onAuthSuccess(response);
	    							return;
	    						}
	    				
	    					}else{
	    						cb.onAuthFailure(response);
	    						return;
	    					}
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    			}
	    				if(cb != null){
	    				cb.onAuthFailure(response);
	    			}
	    		}

	    		public void onFailure(Throwable error, String content) {
	    			Log.w("Login failed ---->", "Network error: " + content);
	    			if (cb != null) {
	    				cb.onAuthFailure(content);
	    			}
	    		}
	    	});
    }
}
