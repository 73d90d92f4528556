/*
 * Implements the NetworkApi contract with one method per backend action. Each method packs its
 * arguments into a parameter map (for POST) or a name/value list (for GET), sends it through the
 * shared Caller to a fixed URL on the backend host, and returns the reply. Most methods wrap a
 * non-null reply string in a NetworkBean, and a smaller group return the raw string; any method
 * that reaches the Caller returns null when the Caller yields null, so callers must null-check.
 * Several requests read the user id, city id or device coordinates from the BilkApplication
 * singleton instead of taking them as arguments, so that state must be set before those calls.
 */
package com.gartetec.network.impl;

import android.util.Log;

import com.peldanex.common.utils.Encrypt;
import com.gartetec.BilkApplication;
import com.gartetec.model.DeliveryAddress;
import com.gartetec.model.ShopDeliveryAddress;
import com.gartetec.network.NetworkApi;
import com.gartetec.network.core.Caller;
import com.gartetec.network.model.NetworkBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Stateless apart from the Caller: every method builds a fresh HashMap or list per call, so
 * HashMap iteration order (not insertion order) is all the Caller sees when it walks the
 * parameters.
 */
public class NetworkApiImpl implements NetworkApi {

	/**
	 * The one transport used by every request in this class; it is created once per instance, so
	 * all calls made through one NetworkApiImpl share this Caller and whatever state it keeps.
	 */
	private Caller mCaller;

	/**
	 * Builds the Caller eagerly, so mCaller is non-null for the object's whole life and no method
	 * below needs to check it before use.
	 */
	public NetworkApiImpl() {
		mCaller = new Caller();
	}

	/**
	 * Supplier list query. city_id and the page p are always sent. Each optional filter is added
	 * only when StringUtils.isNotBlank holds, so a null, "" or whitespace-only value such as "  "
	 * leaves its key out entirely instead of sending an empty value the server would have to
	 * interpret.
	 */
	@Override
	public NetworkBean listSupplier(String cityId, int page, String cate_id,
			String free_type_id, String sort_id, String tradeAreaId,String areaId,String keyword) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city_id", cityId);
		// page is an int, so it is autoboxed to Integer in the Object-valued map; how the Caller
		// turns that into request text is decided by the Caller, not here.
		params.put("p", page);
		if (StringUtils.isNotBlank(keyword)) {
			params.put("keyword", keyword);
		}
		if (StringUtils.isNotBlank(cate_id)) {
			params.put("cate_id", cate_id);
		}
		if (StringUtils.isNotBlank(free_type_id)) {
			params.put("free_type_id", free_type_id);
		}
		if (StringUtils.isNotBlank(sort_id)) {
			params.put("sort_id", sort_id);
		}
		// The Java names and the wire names differ: tradeAreaId goes out as trade_area_id and
		// areaId as area_id, so renaming a key here changes the request the server receives.
		if (StringUtils.isNotBlank(tradeAreaId)) {
			params.put("trade_area_id", tradeAreaId);
		}
		if (StringUtils.isNotBlank(areaId)) {
			params.put("area_id", areaId);
		}
		// Coordinates come from the application singleton, not from arguments. Both must be
		// non-null or neither is sent. The mapping is xpoint = longitude and ypoint = latitude, so
		// a device at latitude 31.2, longitude 121.5 sends xpoint=121.5 and ypoint=31.2; swapping
		// these lines would silently swap the axes.
		BilkApplication bilkApplication = BilkApplication.getInstance();
		if (bilkApplication.getLatitude() != null
				&& bilkApplication.getLongitude() != null) {
			params.put("xpoint", bilkApplication.getLongitude());
			params.put("ypoint", bilkApplication.getLatitude());
		}
		// Posts to the user/supplierList action. A null reply from the Caller becomes a null
		// return rather than an empty NetworkBean, so callers can tell a failed request from an
		// empty list.
		result = this.mCaller
				.httpPost(params, "http://www.backend.example/mobilecode.php?m=user&a=supplierList");
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Fetches one supplier's detail. The id argument is the supplier and goes out as suppliers_id.
	 * The user id is read from BilkApplication.getUserId_2() at call time, so the reply reflects
	 * whoever is logged in when this runs, and an absent session id is passed along as is.
	 */
	@Override
	public NetworkBean GetSupplierDetail(String id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("suppliers_id", id);
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		String url = "http://www.backend.example/mobilecode.php?m=supplier&a=detail";
		// Unlike the rest of this class, this request goes through Caller.post rather than
		// Caller.httpPost, so it gets whatever behaviour distinguishes those two Caller methods.
		result = this.mCaller.post(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * GET request. The module and action travel as the pairs m=city and a=list, handed to
	 * Caller.httpGet with the bare script URL, instead of being written into the URL string as the
	 * POST methods do. The raw reply string is returned without NetworkBean wrapping, and null
	 * passes through unchanged.
	 */
	@Override
	public String GetCityList() {
		String result;
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("m", "city"));
		mList.add(new BasicNameValuePair("a", "list"));
		String url = "http://www.backend.example/mobilecode.php";
		result = this.mCaller.httpGet(mList, url);
		return result;
	}

	/**
	 * Lists integralFree items one page at a time. The id argument is a city id, sent as city_id.
	 * p is an int page number, autoboxed into the map.
	 */
	@Override
	public NetworkBean GetRushList(String id, int p) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city_id", id);
		params.put("p", p);
		String url = "http://www.backend.example/mobilecode.php?m=integralFree&a=list";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Returns the raw reply for a user's score history. p and create_date are passed through as
	 * strings, so any date formatting or page parsing is the caller's responsibility; a null
	 * argument is still put into the map.
	 */
	@Override
	public String ScoreHistory(String userId, String p, String create_date) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", p);
		params.put("create_date", create_date);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=listscore";
		result = this.mCaller.httpPost(params, url);
		return result;
	}

	/**
	 * Posts the inviting user's id and the invitee's number, sent under the key mobile, to the
	 * user/member action and wraps the reply.
	 */
	@Override
	public NetworkBean InviteFriend(String id, String tel) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", id);
		params.put("mobile", tel);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=member";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Searches suppliers by name within one city. input goes out as suppliers_name exactly as
	 * given, with no trimming, unlike getSupplierSearchRemind below. The raw reply string is
	 * returned, and null when the Caller yields null.
	 */
	@Override
	public String SearchBusiness(String input, String cityId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("suppliers_name", input);
		params.put("city_id", cityId);
		String url = "http://www.backend.example/mobilecode.php?m=search&a=suppliers";
		result = (this.mCaller.httpPost(params, url));
		if (result == null) {
			return null;
		}
		return result;
	}

	/**
	 * Posts one user id to the user/group action and hands back the raw reply string without
	 * parsing it.
	 */
	@Override
	public String ScoreCenter(String userId) {
		String result =null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=group";
		result = (this.mCaller.httpPost(params, url));
		if (result == null) {
			return null;
		}
		return result;
	}

	/**
	 * Pages through the user/lite action for one user. Here p is a String, whereas the appointment
	 * lists further down take an int page.
	 */
	@Override
	public NetworkBean InviteList(String userId, String p) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", p);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=lite";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Unused-order list for one user, one page at a time, returned as the raw reply string for the
	 * caller to parse.
	 */
	@Override
	public String GetUnconsumeList(String userId, String p) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", p);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=unusedOrderList";
		result = this.mCaller.httpPost(params, url);
		return result;
	}

	/**
	 * Sends only the order id, under the key oid, to user/uporder; no user id accompanies it, so
	 * the server is given nothing but the order to act on.
	 */
	@Override
	public NetworkBean DeOrder(String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oid", orderId);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=uporder";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Sends the phone number as mobile_phone and the password unchanged as user_pwd. Unlike
	 * modifyUserPwd, no hashing happens here, so whatever form the caller passes is exactly what
	 * is posted.
	 */
	@Override
	public NetworkBean Login(String username, String password) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile_phone", username);
		params.put("user_pwd", password);
		// The key field is the MD5 digest of a fixed literal, recomputed through Encrypt.GetMD5 on
		// every call. getCheckCode and appraise put the same key, so changing the literal in one
		// place and not the others would make those requests disagree.
		params.put("key", Encrypt.GetMD5("API_KEY_PLACEHOLDER"));
		String url = "http://www.backend.example/mobilecode.php?m=depart&a=login";
		result = this.mCaller.httpPost(params, url);
		// The non-null reply returns early wrapped in a NetworkBean; the fall-through null covers
		// a failed call.
		if (result != null) {
			return new NetworkBean(result);
		}
		return null;
	}

	/**
	 * GET with m=miandan and a=list; the raw reply string is returned unparsed.
	 */
	@Override
	public String GetType() {
		String result;
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("m", "miandan"));
		mList.add(new BasicNameValuePair("a", "list"));
		String url = "http://www.backend.example/mobilecode.php";
		result = (this.mCaller.httpGet(mList, url));
		return result;
	}

	/**
	 * GET whose module is list and whose action is type, the opposite arrangement from calls such
	 * as GetCityList; the raw reply is returned.
	 */
	@Override
	public String GetRestaurant() {
		String result;
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("m", "list"));
		mList.add(new BasicNameValuePair("a", "type"));
		String url = "http://www.backend.example/mobilecode.php";
		result = (this.mCaller.httpGet(mList, url));
		return result;
	}

	/**
	 * Posts user and supplier ids to goods/connect. GetCollecitonList posts to the same action,
	 * and the two requests differ only in their bodies: this one carries suppliers_id and no act
	 * key.
	 */
	@Override
	public NetworkBean AddToCollection(String userId, String suppliersId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("suppliers_id", suppliersId);
		String url = "http://www.backend.example/mobilecode.php?m=goods&a=connect";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	@Override
	public NetworkBean GetCollecitonList(String userId, String p) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		// act=list is what separates this listing request from AddToCollection's request to the
		// same goods/connect URL; p is a String page.
		params.put("act", "list");
		params.put("p", p);
		String url = "http://www.backend.example/mobilecode.php?m=goods&a=connect";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Removes collected suppliers for a user. suppliersIds is a single string sent as
	 * supplier_ids, so joining several ids into one value, and the separator used, is up to the
	 * caller.
	 */
	@Override
	public NetworkBean DetCollectionList(String userId, String suppliersIds) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("supplier_ids", suppliersIds);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=delCollectionSupplier";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Detail of one integralFree item. user_id is read from the session through getUserId_2 rather
	 * than passed in, so it is whatever id the application holds at the moment of the call.
	 */
	@Override
	public NetworkBean GetRushDetail(String goods_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("goods_id", goods_id);
		String url = "http://www.backend.example/mobilecode.php?m=integralFree&a=detail";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Version check posted to index.php rather than mobilecode.php, passing null instead of a
	 * parameter map, so no body fields are built here; the reply is wrapped like the others.
	 */
	@Override
	public NetworkBean getVersion() throws JSONException {
		String result = null;
		String url = "http://www.backend.example/index.php?m=userver&a=android";
		result = this.mCaller.httpPost(null, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}

	}

	/**
	 * Sends the goods id as gid, together with the user id, to order/confirm; note the argument
	 * order is goods first, user second.
	 */
	@Override
	public NetworkBean confirmOrder(String gid, String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("gid", gid);
		String url = "http://www.backend.example/mobilecode.php?m=order&a=confirm";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Creates an upgrade order. client_id, project_id, payment_platform_id and delivery_address_id
	 * are ints autoboxed into the map. order_sn is supplied by the caller and not generated here,
	 * so uniqueness of that number rests with the caller.
	 */
	@Override
	public NetworkBean createUserUpgradeOrder(String userId, String username,
			String order_sn, int clientId, int projectId, int payment_platform_id,
			int selectedDeliveryAddressId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("user_name", username);
		params.put("order_sn", order_sn);
		params.put("client_id", clientId);
		params.put("payment_platform_id", payment_platform_id);
		params.put("project_id", projectId);
		params.put("delivery_address_id", selectedDeliveryAddressId);
		String url = "http://www.backend.example/mobilecode.php?m=create&a=userUpgradeOrder";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Posts a phone number as mobile_phone to the user/exitsByMobile action; interpreting the
	 * reply is left to whoever reads the NetworkBean.
	 */
	@Override
	public NetworkBean checkUserIsExitsByPhone(String phone) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile_phone", phone);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=exitsByMobile";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * GET with m=user and a=supplierSortList; returns the raw string, which holds the list of
	 * supplier sort types.
	 */
	@Override
	public String getSupplierSortTypeList() {
		String result;
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("m", "user"));
		mList.add(new BasicNameValuePair("a", "supplierSortList"));
		String url = "http://www.backend.example/mobilecode.php";
		result = (this.mCaller.httpGet(mList, url));
		return result;
	}

	/**
	 * Areas of one city, returned as the raw reply string; only city_id is sent.
	 */
	@Override
	public String listArea(String cityId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city_id", cityId);
		String url = "http://www.backend.example/mobilecode.php?m=area&a=list";
		result = this.mCaller
				.httpPost(params,url);
		return result;
	}

	/**
	 * Trade areas under one area of a city. The area id goes out as pid, the parent key, next to
	 * city_id, so argument order matters: cityId first, then areaId.
	 */
	@Override
	public String listTradeArea(String cityId,String areaId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", areaId);
		params.put("city_id", cityId);
		String url = "http://www.backend.example/mobilecode.php?m=tradeArea&a=list";
		result = this.mCaller
				.httpPost(params,url);
		return result;
	}

	/**
	 * Search suggestions for partially typed input in the city the application currently holds.
	 */
	@Override
	public String getSupplierSearchRemind(String keyword) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		// Trims surrounding blanks when the keyword is non-null and keeps null as null, so "
		// noodle " is sent as "noodle", while an all-space string becomes "" and is still sent
		// because no blank check follows.
		params.put("keyword", keyword != null ? keyword.trim() : keyword);
		// The city id is not an argument here; it comes from the application singleton through
		// getCurrentCityId at call time.
		params.put("city_id", getCurrentCityId());
		String url = "http://www.backend.example/mobilecode.php?m=user&a=searchRemind";
		result = this.mCaller
				.httpPost(params,url);
		return result;
	}

	/**
	 * Reads the city id held by BilkApplication when called; whatever that holds, null included,
	 * is returned and then sent unchanged.
	 */
	private String getCurrentCityId() {
		BilkApplication mBilkApplication = BilkApplication.getInstance();
		return mBilkApplication.getCityId();
	}

	/**
	 * Basic user info for one user id from user/info, wrapped in a NetworkBean when a reply
	 * arrives.
	 */
	@Override
	public NetworkBean userInfo(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=info";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Orders still awaiting a comment, one page at a time, returned as the raw reply string.
	 */
	@Override
	public String getUnCommentOrderList(String userId, String p) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", p);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=unCommentOrderList";
		result = this.mCaller
				.httpPost(params,url);
		return result;
	}

	/**
	 * All orders of one user, page p, returned as the raw reply string without NetworkBean
	 * wrapping.
	 */
	@Override
	public String getOrderList(String userId, String p) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", p);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=allOrderList";
		result = this.mCaller
				.httpPost(params,url);
		return result;
	}

	/**
	 * Both the old and the new password are MD5-hashed through Encrypt.GetMD5 before sending, so
	 * the caller passes plain text. Login and modifyUserLoginPwd do no hashing, so the different
	 * password paths in this class expect different input forms.
	 */
	@Override
	public NetworkBean modifyUserPwd(String userId, String oldPwd, String newPwd) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("old_pwd", Encrypt.GetMD5(oldPwd));
		params.put("new_pwd", Encrypt.GetMD5(newPwd));
		String url = "http://www.backend.example/mobilecode.php?m=user&a=modifyUserPwd";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Sends the new phone number together with check_code in a single request to
	 * user/modifyUserMobilePhone; both values go out exactly as passed.
	 */
	@Override
	public NetworkBean modifyUserMobilePhone(String userId, String newMobilePhone,String checkCode) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("new_mobile_phone", newMobilePhone);
		params.put("check_code", checkCode);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=modifyUserMobilePhone";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Updates profile fields. The parameter order differs from the key order, and
	 * selectSupplierTypeName is sent under like_cuisine. age is a String, so no numeric range is
	 * enforced here. Null fields are still put into the map.
	 */
	@Override
	public NetworkBean userInfoModify(String userId, String nickname, String gender,
			String selectSupplierTypeName,String age) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("nickname", nickname);
		params.put("age", age);
		params.put("gender", gender);
		params.put("like_cuisine", selectSupplierTypeName);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=modifyUserInfo";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Requests a verification code for a phone number, sent as mobile, together with the same MD5
	 * key field that Login and appraise use.
	 */
	@Override
	public NetworkBean getCheckCode(String phoneNum) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phoneNum);
		params.put("key", Encrypt.GetMD5("API_KEY_PLACEHOLDER"));
		String url = "http://www.backend.example/mobilecode.php?m=verify&a=code";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		}
		return null;
	}

	/**
	 * GET with m=contact and a=us; returns the raw reply string.
	 */
	@Override
	public String getContactUs() {
		String result;
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("m", "contact"));
		mList.add(new BasicNameValuePair("a", "us"));
		String url = "http://www.backend.example/mobilecode.php";
		result = (this.mCaller.httpGet(mList, url));
		return result;
	}

	/**
	 * Carousel entries for one city under the user module; shopListCarouselDiagram is the
	 * shop-module counterpart with the same single city_id field.
	 */
	@Override
	public NetworkBean listCarouselDiagram(String cityId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city_id", cityId);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=carouselDiagramList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Feedback can be sent without a login: user_id is added only when StringUtils.isNotBlank
	 * holds, while content is always put, even when null. client_id is a fixed 2 here rather than
	 * an argument, unlike createUserUpgradeOrder and the pay-order methods.
	 */
	@Override
	public NetworkBean userFeedBack(String userId, String content) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		if (StringUtils.isNotBlank(userId)) {
			params.put("user_id", userId);
		}
		params.put("content", content);
		params.put("client_id", 2);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=feedback";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Posts a rating for an order. The four float scores are autoboxed to Float, the anonymity
	 * flag goes out as a Boolean, and all three image strings are put into the map even when null.
	 * user_id is read from the session rather than passed in.
	 */
	@Override
	public NetworkBean appraise(String order_id, float rating_totality,
			float rating_service, float rating_environment, float rating_taste,
			String content, boolean isAnonymous, String image1,
			String image2, String image3) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("orders_id", order_id);
		params.put("user_id", uid);
		params.put("rating_totality", rating_totality);
		params.put("rating_service", rating_service);
		params.put("rating_environment", rating_environment);
		params.put("rating_taste", rating_taste);
		params.put("is_anonymous", isAnonymous);
		params.put("content", content);
		params.put("image1", image1);
		params.put("image2", image2);
		params.put("image3", image3);
		// Same MD5 key field as Login, recomputed on each call.
		params.put("key", Encrypt.GetMD5("API_KEY_PLACEHOLDER"));
		String url = "http://www.backend.example/mobilecode.php?m=user&a=appraise";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * The goodsId argument is sent under integral_free_id, so the id must belong to an
	 * integralFree item rather than a shop goods id.
	 */
	@Override
	public NetworkBean getGoodsAppraiseList(String goodsId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("integral_free_id", goodsId);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=goodsAppraiseList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	@Override
	public NetworkBean getSuppliersAppraiseList(String supplierId) {
		return null;
	}

	/**
	 * Home-page supplier list for a city. Coordinates follow the same rule as listSupplier: both
	 * must be known or neither is sent, with longitude as xpoint and latitude as ypoint.
	 */
	@Override
	public NetworkBean listHomeSupplier(String cityId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city_id", cityId);
		BilkApplication bilkApplication = BilkApplication.getInstance();
		if (bilkApplication.getLatitude() != null
				&& bilkApplication.getLongitude() != null) {
			params.put("xpoint", bilkApplication.getLongitude());
			params.put("ypoint", bilkApplication.getLatitude());
		}
		String url = "http://www.backend.example/mobilecode.php?m=home&a=supplierList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		}
		return null;
	}

	/**
	 * Home-page integralFree list; the id argument is a city id, sent as city_id.
	 */
	@Override
	public NetworkBean listHomeIntegralFree(String id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city_id", id);
		String url = "http://www.backend.example/mobilecode.php?m=home&a=integralFreeList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Users recommended for the home page, keyed by one user id.
	 */
	@Override
	public NetworkBean getRecommendUserList(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=homeRecommendUser";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Sends a like from user_id to receiver_id; like, sayHi, sendGift and treatEat all use this
	 * sender and receiver pair of keys.
	 */
	@Override
	public NetworkBean like(String userId, String receiverId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("receiver_id", receiverId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=like";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Sends a greeting from user_id to receiver_id through the ddp/hi action.
	 */
	@Override
	public NetworkBean sayHi(String userId, String receiverId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("receiver_id", receiverId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=hi";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Sends the gift given by giftId from user_id to receiver_id; all three ids travel as strings.
	 */
	@Override
	public NetworkBean sendGift(String userId, String receiverId, String giftId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("receiver_id", receiverId);
		params.put("gift_id", giftId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=sendGift";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Posts the sender and receiver ids to the ddp/treatEat action.
	 */
	@Override
	public NetworkBean treatEat(String userId, String receiverId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("receiver_id", receiverId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=treatEat";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Gift catalogue. The only field is the session user id from getUserId_2, so the reply can
	 * depend on who is logged in.
	 */
	@Override
	public NetworkBean giftList() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=giftList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Tag types, again keyed only by the session user id read at call time.
	 */
	@Override
	public NetworkBean listTagType() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=tags";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Completes a profile in one request. All seven fields are put even when null, and tagIds is a
	 * single string sent as tag_ids, so combining several tag ids into it is the caller's job.
	 */
	@Override
	public NetworkBean perfectUserInfo(String userId, String head_url,
			String nickname, String sex, String birthday, String monthlyPay,
			String tagIds) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("head_url", head_url);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("monthly_pay", monthlyPay);
		params.put("tag_ids", tagIds);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=perfectInformation";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Users who joined one appointment, one page at a time; page is an int autoboxed into the map.
	 */
	@Override
	public NetworkBean getAppointmentJoinUserList(String appointmentId, int page) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appointment_id", appointmentId);
		params.put("p", page);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=appointmentJoinUserList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Chooses one joined user for an appointment: the appointment, the chosen user as
	 * target_user_id, and the acting user as user_id are three separate keys.
	 */
	@Override
	public NetworkBean selectAppointmentUser(String appointmentId,
			String targetUserId, String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appointment_id", appointmentId);
		params.put("target_user_id", targetUserId);
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=selectAppointmentUser";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Users who liked this user, page by page through ddp/fansList; getMyLikeUserList below is the
	 * reverse direction with the same fields.
	 */
	@Override
	public NetworkBean getLikeMyUserList(String ddpUserId, int page) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", page);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=fansList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Users this user liked, page by page through ddp/myLikeList.
	 */
	@Override
	public NetworkBean getMyLikeUserList(String ddpUserId, int page) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", page);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=myLikeList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Gifts received, one page at a time; getGiftLogReceiveGroup posts the same fields to a
	 * grouped variant of this action.
	 */
	@Override
	public NetworkBean getGiftLogReceive(String ddpUserId, int page) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", page);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=receiverGiftList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Gifts sent, page by page through ddp/sendGiftList.
	 */
	@Override
	public NetworkBean getGiftLogSend(String ddpUserId, int page) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", page);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=sendGiftList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Peng log entries sent by this user; currentPage is an int sent as p.
	 */
	@Override
	public NetworkBean getPengLogSend(String userId, int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=sendPengList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Peng log entries received by this user, with the same user_id and p fields as the sent list.
	 */
	@Override
	public NetworkBean getPengLogReceive(String userId, int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=receivePengList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Greetings sent by this user, one page at a time.
	 */
	@Override
	public NetworkBean getHiSend(String userId, int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=sendHiList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Greetings received by this user, one page at a time.
	 */
	@Override
	public NetworkBean getHiReceive(String userId, int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=receiveHiList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * System notifications. The arguments come page first and user second, the reverse of the
	 * neighbouring list methods, so swapping them at a call site still compiles because the types
	 * differ only for the page.
	 */
	@Override
	public NetworkBean getSystemNotify(int currentPage, String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("p", currentPage);
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=systemNotify";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Appointments joined by this user that have not been appraised yet, page by page.
	 */
	@Override
	public NetworkBean getAppointmentUnAppraise(String ddpUserId,
			int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=joinAppointmentUnAppraiseList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Appointments joined by this user that have already been appraised, page by page.
	 */
	@Override
	public NetworkBean getAppointmentAppraised(String ddpUserId,
			int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=joinAppointmentAppraisedList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Entries from ddp/joinAppointmentUnInviteList for this user, one page at a time.
	 */
	@Override
	public NetworkBean getAppointmentUnInvite(String ddpUserId, int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=joinAppointmentUnInviteList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Appointment invitations received, page by page.
	 */
	@Override
	public NetworkBean getAppointmentMsgReceive(String ddpUserId, int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=appointmentInviteReceiveList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Appointment invitations sent, page by page.
	 */
	@Override
	public NetworkBean getAppointmentMsgSend(String ddpUserId, int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=appointmentInviteSendList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Updates the basic profile. sex is an int autoboxed into the map; every other field is a
	 * String put even when null, so clearing a field here sends it as null rather than leaving it
	 * out.
	 */
	@Override
	public NetworkBean modifySimpleUserInfo(String userId, String nickname,
			int sex, String birthday,String height, String weight, String address,
			String educationalBackground, String university,
			String work_trade, String work_unit,
			String work_position, String monthlyPay) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("height", height);
		params.put("weight", weight);
		params.put("address", address);
		params.put("educational_background", educationalBackground);
		params.put("university", university);
		params.put("work_trade", work_trade);
		params.put("work_unit", work_unit);
		params.put("work_position", work_position);
		params.put("monthly_pay", monthlyPay);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=modifySimpleUserInfo";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Updates the extended profile. nation is sent under nationality and bloodType under
	 * blood_type; each field is put even when null.
	 */
	@Override
	public NetworkBean modifyDetailUserInfo(String userId, String nation,
			String native_place, String constellation, String bloodType,
			String zodiac, String religiousBelief) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("nationality", nation);
		params.put("native_place", native_place);
		params.put("constellation", constellation);
		params.put("blood_type", bloodType);
		params.put("zodiac", zodiac);
		params.put("religious_belief", religiousBelief);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=modifyDetailUserInfo";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Profile of one ddp user from ddp/userInfo; getDDPUserInfo below posts the same single field
	 * to the same action.
	 */
	@Override
	public NetworkBean ddpUserInfo(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=userInfo";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Open appointments for a user, page by page; the overload further down adds city_id to narrow
	 * the list to one city.
	 */
	@Override
	public NetworkBean getAppointmentOpenList(String userId, int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("p", currentPage);
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=appointmentList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Signs the user up for one appointment through ddp/enrolAppointment.
	 */
	@Override
	public NetworkBean enrolAppointment(String userId, String appointmentId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("appointment_id", appointmentId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=enrolAppointment";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Posts user_id to ddp/userInfo, the same request ddpUserInfo makes.
	 */
	@Override
	public NetworkBean getDDPUserInfo(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=userInfo";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Replaces the user's soliloquy text with the given string.
	 */
	@Override
	public NetworkBean modifyUserSoliloquy(String userId, String soliloquy) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("soliloquy", soliloquy);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=modifyUserSoliloquy";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Replaces the user's tags; tagIds is one string sent as tag_ids, as in perfectUserInfo.
	 */
	@Override
	public NetworkBean modifyUserTag(String userId, String tagIds) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("tag_ids", tagIds);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=modifyUserTag";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Suppliers for appointments in a city. appointment_time is always the fixed string "000", so
	 * this request never varies by time from the client side; only page and city change.
	 */
	@Override
	public NetworkBean getDDPSuplierList(int page, String cityId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appointment_time", "000");
		params.put("p", page);
		params.put("city_id", cityId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=supplierList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Publishes an open appointment. selectedSex goes out as target_require_sex, the supplier as
	 * suppliers_id, and cipherId as cipher_id; appointmentTime is passed through as a string.
	 */
	@Override
	public NetworkBean publishAppointmentOpen(String userId,
			String selectedSex, String appointmentTime,
			String selectedSupplierId, String cipherId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("target_require_sex", selectedSex);
		params.put("appointment_time", appointmentTime);
		params.put("suppliers_id", selectedSupplierId);
		params.put("cipher_id", cipherId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=publishAppointment";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Supplier detail for appointments. Note the key is supplier_id, singular, while other
	 * supplier requests in this class use suppliers_id.
	 */
	@Override
	public NetworkBean getDDPSupplierDetail(String supplierId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("supplier_id", supplierId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=supplierDetail";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Peng match request by tags alone; the three-argument overload below posts to the same action
	 * and adds city_id.
	 */
	@Override
	public NetworkBean appointmentPeng(String userId, String selectedTags) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("tag_ids", selectedTags);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=appointmentPeng";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Invites a specific user. receiverId goes out as receive_uid and payUserId as pay_uid, so the
	 * inviter and the payer can differ; the time, supplier and cipher follow as in
	 * publishAppointmentOpen.
	 */
	@Override
	public NetworkBean publishAppointmentInvite(String userId,
			String receiverId, String payUserId, String appointmentTime,
			String supplierId, String cipherId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("receive_uid", receiverId);
		params.put("pay_uid", payUserId);
		params.put("appointment_time", appointmentTime);
		params.put("suppliers_id", supplierId);
		params.put("cipher_id", cipherId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=publishAppointmentInvite";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Answers an invitation; isAgree is autoboxed to Boolean under is_agree, and the invitation id
	 * goes out as invite_id.
	 */
	@Override
	public NetworkBean responseAppointmentInvite(String userId,
			String appointmentInviteId, boolean isAgree) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("invite_id", appointmentInviteId);
		params.put("is_agree", isAgree);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=responseAppointmentInvite";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Photos of a user, one page at a time; here the page is a String, unlike the int pages of the
	 * other ddp lists.
	 */
	@Override
	public NetworkBean userPhotoList(String userId, String page) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", page);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=userPhotoList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}


	/**
	 * Adds a photo for the user; the photoPath string is sent under the plural key photos.
	 */
	@Override
	public NetworkBean saveUserPhoto(String userId, String photoPath) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("photos", photoPath);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=addPhoto";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Sets the user's head image; uploadPicPath is sent as head_url, the same key perfectUserInfo
	 * uses.
	 */
	@Override
	public NetworkBean modifyDDPUserHead(String userId, String uploadPicPath) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("head_url", uploadPicPath);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=modifyUserHead";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Today's peng log for the user through ddp/pengLogToday, page by page.
	 */
	@Override
	public NetworkBean getDDPFateTouchTodayLog(String userId, int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=pengLogToday";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Unread counts for the user from ddp/userUnReadNum.
	 */
	@Override
	public NetworkBean getDDPUSerUnReadNum(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=userUnReadNum";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Another user's profile. The first argument, othersId, goes to others_id, while the second,
	 * currentUserId, goes to user_id, so the argument order is the opposite of the key order.
	 */
	@Override
	public NetworkBean getDDPOthersUserInfo(String othersId, String currentUserId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", currentUserId);
		params.put("others_id", othersId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=othersUserInfo";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Clears the unread gift counter; each reset method below posts only user_id to its own reset
	 * action.
	 */
	@Override
	public NetworkBean resetUnReadNumGift(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=resetUnReadNumGift";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Clears the unread greeting counter.
	 */
	@Override
	public NetworkBean resetUnReadNumHi(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=resetUnReadNumHi";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Clears the unread like counter.
	 */
	@Override
	public NetworkBean resetUnReadNumLike(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=resetUnReadNumLike";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Clears the unread invitation counter.
	 */
	@Override
	public NetworkBean resetUnReadNumInvite(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=resetUnReadNumInvite";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Clears the unread system-notification counter.
	 */
	@Override
	public NetworkBean resetUnReadNumSystemNotify(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=resetUnReadNumSystemNotify";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Clears the unread peng counter.
	 */
	@Override
	public NetworkBean resetUnReadNumPeng(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=resetUnReadNumPeng";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Total unread count for the user from ddp/userUnReadTotalNum.
	 */
	@Override
	public NetworkBean userUnReadTotalNum(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=userUnReadTotalNum";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Appointments joined by the user filtered by statusId, sent as appointment_status; the int is
	 * autoboxed and passed through unchecked.
	 */
	@Override
	public NetworkBean getAppointmentJoin(String ddpUserId, int currentPage,
			int statusId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", currentPage);
		params.put("appointment_status", statusId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=joinAppointmentList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Appointments the user published, filtered by appointment_status and paged by p.
	 */
	@Override
	public NetworkBean getPublishAppointmentList(String ddpUserId,
			int currentPage, int statusId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", currentPage);
		params.put("appointment_status", statusId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=publishAppointmentList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Another user's published appointments as seen by ddpUserId: other_uid names whose list it
	 * is, and user_id names the viewer.
	 */
	@Override
	public NetworkBean getPublishAppointmentListOther(String ddpUserId,
			String otherUid, int currentPage, int statusId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("other_uid", otherUid);
		params.put("user_id", ddpUserId);
		params.put("p", currentPage);
		params.put("appointment_status", statusId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=publishAppointmentListOther";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Same ddp/appointmentPeng action as the two-argument version, with city_id added to the body.
	 */
	@Override
	public NetworkBean appointmentPeng(String userId, String selectedTags,
			String city_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("tag_ids", selectedTags);
		params.put("city_id", city_id);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=appointmentPeng";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Same ddp/appointmentList action as the two-argument version, with city_id added to the body.
	 */
	@Override
	public NetworkBean getAppointmentOpenList(String userId, int currentPage,
			String cityId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("p", currentPage);
		params.put("user_id", userId);
		params.put("city_id", cityId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=appointmentList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Removes one photo of the user, identified by photo_id.
	 */
	@Override
	public NetworkBean delDDPUserPhoto(String userId, String photoId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("photo_id", photoId);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=removePhoto";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Cipher list. user_id is the fixed int 1 rather than the session or an argument, so every
	 * caller gets the same request.
	 */
	@Override
	public NetworkBean ddpCipherList() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", 1);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=cipherList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Lists the user's delivery addresses under the user module; the body carries user_id only.
	 */
	@Override
	public NetworkBean getDeliveryAddressList(int currentPage, String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=deliveryAddressList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Saves a DeliveryAddress under the user module. Each field is read from da, so a null da
	 * throws NullPointerException before any request is sent. The postcode goes out as postcode
	 * here, whereas the shop-module address calls send zipcode.
	 */
	@Override
	public NetworkBean saveDeliveryAddress(DeliveryAddress da) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", da.getUser_id());
		params.put("name", da.getName());
		params.put("address", da.getAddress());
		params.put("city", da.getCity());
		params.put("postcode", da.getPostcode());
		params.put("mobile", da.getMobile());
		params.put("delivery_time_type", da.getDelivery_time_type());
		String url = "http://www.backend.example/mobilecode.php?m=user&a=addDeliveryAddress";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Delivery time options. user_id is the fixed int 0 rather than a real user id, so the request
	 * is the same for everyone.
	 */
	@Override
	public NetworkBean getDeliveryTimeList() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", 0);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=deliveryTimeList";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Supplier description from user/supplierGentle, keyed by supplier_id.
	 */
	@Override
	public NetworkBean getSuppliersDetailHtml(String suppliersId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("supplier_id", suppliersId);
		String url = "http://www.backend.example/mobilecode.php?m=user&a=supplierGentle";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Received gifts in grouped form, with the same user_id and p fields as getGiftLogReceive.
	 */
	@Override
	public NetworkBean getGiftLogReceiveGroup(String ddpUserId, int currentPage) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", ddpUserId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=ddp&a=receiverGiftListGroup";
		result = this.mCaller
				.httpPost(params,url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Today's recommended shop goods; only the session user id is sent.
	 */
	@Override
	public NetworkBean getTodayRecommendGoodsList() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=listGoodsRecommendToday";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Hot shop goods; only the session user id is sent.
	 */
	@Override
	public NetworkBean shopListGoodsHot() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=listGoodsHot";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Shop goods search. keywords is put even when null or blank, unlike listSupplier's optional
	 * keyword, and sort_type is an int passed straight through.
	 */
	@Override
	public NetworkBean shopListGoods(int page, String keywords, int sort_type) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("p", page);
		params.put("keywords", keywords);
		params.put("sort_type", sort_type);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=listGoods";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Top-level shop categories from shop/listCategoryParent; only the session user id is sent.
	 */
	@Override
	public NetworkBean getGoodsClassList() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=listCategoryParent";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Goods detail, sending the goods id together with the session user id read at call time.
	 */
	@Override
	public NetworkBean getShopGoodsDetail(String goodsId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goods_id", goodsId);
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=goodsDetail";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * HTML description of one goods item, keyed by goods_id alone.
	 */
	@Override
	public NetworkBean getShopGoodsDetailHtml(String goodsId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goods_id", goodsId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=getShopGoodsDetailHtml";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Adds a goods item to the user's cart. No quantity is sent; shopModifyCartItemNum is the
	 * request that carries num.
	 */
	@Override
	public NetworkBean shopAdd2cart(String userId, String goodsId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goods_id", goodsId);
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=add2cart";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Cart contents for a user.
	 */
	@Override
	public NetworkBean getShopCartList(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=cartList";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Sets the quantity of one cart line; num is an int passed unchanged, so any lower bound such
	 * as zero or negative values is not checked here.
	 */
	@Override
	public NetworkBean shopModifyCartItemNum(String userId, String goodsId,
			int num) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("goods_id", goodsId);
		params.put("num", num);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=modifyCartGoodsNum";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Selects one cart line by goods id.
	 */
	@Override
	public NetworkBean shopSelectCartItem(String userId, String goodsId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("goods_id", goodsId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=cartSelectItem";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Selects the cart lines of one business by business_id.
	 */
	@Override
	public NetworkBean shopSelectCartBusiness(String userId, String businessId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("business_id", businessId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=cartSelectItemByBusinessId";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Selects the user's whole cart.
	 */
	@Override
	public NetworkBean shopSelectCartAll(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=cartSelectItemAll";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Cart total price for the user.
	 */
	@Override
	public NetworkBean getShopCartTotalPrice(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=cartTotalPrice";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Cart deletion request that carries only user_id, with no goods id, so the body does not name
	 * individual lines.
	 */
	@Override
	public NetworkBean shopDelCartItem(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=cartDel";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Cart contents for the order confirmation step, from shop/cartList4order.
	 */
	@Override
	public NetworkBean getShopConfirmOrderBusinessList(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=cartList4order";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * The user's default shop delivery address.
	 */
	@Override
	public NetworkBean getShopDefaultDeliveryAddress(String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=getDefaultDeliveryAddress";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Confirms the shop order. msg and invoice_title are always put, even when null, unlike
	 * gpConfirmOrder, which drops the invoice fields when the title is blank.
	 */
	@Override
	public NetworkBean shopConfirmOrder(String userId, String msg,
			String invoice_title) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("msg", msg);
		params.put("invoice_title", invoice_title);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=confirmOrder";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Switches one cart line to the member pay mode.
	 */
	@Override
	public NetworkBean shopChangePayModeMember(String userId, String goodsId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("goods_id", goodsId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=cartChangePayModeMember";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Switches one cart line to the gold pay mode.
	 */
	@Override
	public NetworkBean shopChangePayModeGold(String userId, String goodsId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("goods_id", goodsId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=cartChangePayModeGold";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Shop delivery addresses for the user, paged by p.
	 */
	@Override
	public NetworkBean shopGetDeliveryAddressList(int currentPage, String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", currentPage);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=deliveryAddressList";
		result = this.mCaller.httpPost(params, url);
		// Writes the raw reply, null included, to the debug log before wrapping.
		Log.d("debug", "shopGetDeliveryAddressList result:" + result);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Makes one address the default; the address id travels as a string under delivery_address_id.
	 */
	@Override
	public NetworkBean shopModifyDefaultDeliveryAddress(String userId,
			String delivery_address_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("delivery_address_id", delivery_address_id);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=modifyDefaultDeliveryAddress";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Creates a shop pay order. orderIds is one string sent as order_ids, so several orders must
	 * already be joined by the caller; order_sn also comes from the caller.
	 */
	@Override
	public NetworkBean createShopPayOrder(String userId, String orderIds,
			String order_sn, int clientId, int payment_platform_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_sn", order_sn);
		params.put("client_id", clientId);
		params.put("payment_platform_id", payment_platform_id);
		params.put("order_ids", orderIds);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=createPayOrder";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Shop orders filtered by orderStatus, sent as a string; no page is sent.
	 */
	@Override
	public NetworkBean shopOrderList(String userId, String orderStatus) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_status", orderStatus);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=orderList";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Cancels one shop order; the order actions below all post user_id and order_id, each to its
	 * own shop action.
	 */
	@Override
	public NetworkBean shopCancelOrder(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=orderCancel";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Deletes one shop order.
	 */
	@Override
	public NetworkBean shopDelOrder(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=orderDel";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Confirms receipt of one shop order.
	 */
	@Override
	public NetworkBean shopConfirmDelivery(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=orderConfirm";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Asks for delivery of one shop order through shop/notifyBusinessDelivery.
	 */
	@Override
	public NetworkBean shopRemindDelivery(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=notifyBusinessDelivery";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Logistics for one shop order.
	 */
	@Override
	public NetworkBean shopOrderLogistics(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=orderLogistics";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Province list, with the session user id as the only field.
	 */
	@Override
	public NetworkBean getShopProvinceData() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=listProvince";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Saves a ShopDeliveryAddress: zipcode and region_id are sent here, neither of which the
	 * user-module saveDeliveryAddress sends. A null da throws before any request.
	 */
	@Override
	public NetworkBean saveShopDeliveryAddress(ShopDeliveryAddress da) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", da.getUser_id());
		params.put("name", da.getName());
		params.put("address", da.getAddress());
		params.put("city", da.getCity());
		params.put("zipcode", da.getZipcode());
		params.put("mobile", da.getMobile());
		params.put("delivery_time_type", da.getDelivery_time_type());
		params.put("region_id", da.getRegion_id());
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=addDeliveryAddress";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Shop-module carousel for one city.
	 */
	@Override
	public NetworkBean shopListCarouselDiagram(String cityId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city_id", cityId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=carouselDiagramList";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Shop order detail keyed by order_id alone, without a user id.
	 */
	@Override
	public NetworkBean shopOrderDetail(String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=orderDetail";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Files a return for one order line. num goes out under quantity, returnReason under reason,
	 * and voucher_list as one string. return_type is always sent.
	 */
	@Override
	public NetworkBean shopCommitReturn(String userId, String order_item_id,
			String num, String price, String score, String illustrate,
			String returnReason, int return_type, String voucher_list, int logistics_status) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_item_id", order_item_id);
		params.put("quantity", num);
		params.put("price", price);
		params.put("score", score);
		params.put("illustrate", illustrate);
		params.put("reason", returnReason);
		params.put("return_type", return_type);
		params.put("voucher_list", voucher_list);
		// A logistics_status of 0 leaves the key out entirely, so 0 means "not given" rather than
		// a value: passing 2 sends logistics_status=2, while passing 0 sends nothing for it.
		if (logistics_status != 0) {
			params.put("logistics_status", logistics_status);
		}
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=return";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Return history for one order line.
	 */
	@Override
	public NetworkBean getShopReturnLogList(String order_item_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_item_id", order_item_id);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=returnLog";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Files an appeal for one order line. The order item comes first in the arguments but the user
	 * id is sent as user_id and the text as appeal_illustrate.
	 */
	@Override
	public NetworkBean shopCommitAppeal(String selected_order_item_id,String userId,
			String illustrate) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_item_id", selected_order_item_id);
		params.put("appeal_illustrate", illustrate);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=appeal";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Withdraws one return request identified by return_id.
	 */
	@Override
	public NetworkBean shopCancelReturn(String userId, String return_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("return_id", return_id);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=cancelReturn";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Business delivery details for a return, keyed by return_id alone.
	 */
	@Override
	public NetworkBean getShopReturnBusinessDeliveryInfo(String return_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("return_id", return_id);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=getReturnBusinessDeliveryInfo";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Uploads the customer's return shipment: courier name, tracking number as express_sn, and the
	 * voucher list string.
	 */
	@Override
	public NetworkBean shopUploadDeliveryInfo(String return_id,
			String express_name, String express_sn, String voucher_list) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("return_id", return_id);
		params.put("express_name", express_name);
		params.put("express_sn", express_sn);
		params.put("voucher_list", voucher_list);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=uploadReturnDeliveryInfo";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Freight options of one business.
	 */
	@Override
	public NetworkBean shopListBusinessFreight(String business_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("business_id", business_id);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=listBusinessFreight";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Adds one goods item to the user's favourites.
	 */
	@Override
	public NetworkBean shopFavoritesGoods(String userId, String goodsId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("goods_id", goodsId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=favoritesGoods";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Favourite goods, paged by p. This endpoint uses the path form mobilecode.php/ShopApi/...
	 * instead of query parameters m and a.
	 */
	@Override
	public NetworkBean shopFavoritesListGoods(int page, String userId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("p", page);
		String url = "http://www.backend.example/mobilecode.php/ShopApi/GoodsCollect/goodsCollect";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Goods searchable with score, with the same p, keywords and sort_type fields as
	 * shopListGoods.
	 */
	@Override
	public NetworkBean shopScoreListGoods(int page, String keywords,
			int sort_type) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("p", page);
		params.put("keywords", keywords);
		params.put("sort_type", sort_type);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=scoreListGoods";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Updates a shop address but takes a DeliveryAddress, not a ShopDeliveryAddress. Its postcode
	 * is sent under zipcode, and the record's id under delivery_address_id, which is what picks
	 * the address to change.
	 */
	@Override
	public NetworkBean updateShopDeliveryAddress(DeliveryAddress da) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("delivery_address_id", da.getId());
		params.put("user_id", da.getUser_id());
		params.put("name", da.getName());
		params.put("address", da.getAddress());
		params.put("city", da.getCity());
		params.put("zipcode", da.getPostcode());
		params.put("mobile", da.getMobile());
		params.put("delivery_time_type", da.getDelivery_time_type());
		params.put("region_id", da.getRegion_id());
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=modifyDeliveryAddress";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Deletes one delivery address of the user.
	 */
	@Override
	public NetworkBean shopDelDeliveryAddress(String userId,
			String delivery_address_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("delivery_address_id", delivery_address_id);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=delDeliveryAddress";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Items of one order that have not been appraised yet.
	 */
	@Override
	public NetworkBean shopListUnAppraiseOrderItem(String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=orderItemListUnAppraise";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * The whole appraisal payload is one JSON string built by the caller and sent under
	 * json_params; nothing here checks or parses it.
	 */
	@Override
	public NetworkBean shopAddOrderAppraise(String json_params) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("json_params", json_params);
		String url = "http://www.backend.example/mobilecode.php/ShopApi/Appraise/addOrderAppraise";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Goods appraisal list. appraise_type is always put, even when null. has_picture is sent as
	 * "1" only when true; false omits the key instead of sending "0".
	 */
	@Override
	public NetworkBean shopGoodsAppraiseList(String goodsId,
			String appraise_type, boolean has_picture, int page) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goods_id", goodsId);
		params.put("appraise_type", appraise_type);
		params.put("p", page);
		if (has_picture) {
			params.put("has_picture", "1");
		}
		String url = "http://www.backend.example/mobilecode.php/ShopApi/Appraise/goodsAppraiseList";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Gift packages for the home page, sent with the session user id.
	 */
	@Override
	public NetworkBean gpListGiftPackage4Home() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/Gift/showGpList";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Records a dish the user hopes for, sent with the session user id.
	 */
	@Override
	public NetworkBean gpCommitUserHopeDishes(String dishes_name) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("dishes_name", dishes_name);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/Gift/addExpectDishes";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Detail of one gift package.
	 */
	@Override
	public NetworkBean gpGiftPackageDetail(String giftPackageId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gift_package_id", giftPackageId);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/Gift/showGpDetails";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Creates a gift package order for the session user. quantity is an int autoboxed into the
	 * map.
	 */
	@Override
	public NetworkBean gpConfirmOrder(String gift_package_id, int quantity,
			String hope_logistics_company, String invoice_title, int invoice_type) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("gift_package_id", gift_package_id);
		params.put("quantity", quantity);
		params.put("hope_logistics_company", hope_logistics_company);
		// The invoice fields travel as a pair: invoice_type is sent only when invoice_title is
		// non-blank, so a title of "  " drops both and the invoice_type argument is ignored.
		if (StringUtils.isNotBlank(invoice_title)) {
			params.put("invoice_title", invoice_title);
			params.put("invoice_type", invoice_type);
		}
		// Logs the map, whose toString prints the entries as {key=value, ...}, then logs the raw
		// reply after the request.
		Log.d("debug", "gpConfirmOrder params:" + params);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GiftOrder/addGpOrder";
		result = this.mCaller.httpPost(params, url);
		Log.d("debug", "gpConfirmOrder result:" + result);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Creates a gift package pay order. This one uses the query form
	 * ?m=giftpackage&a=createPayOrder, while the other gift package calls use the GiftApi path
	 * form.
	 */
	@Override
	public NetworkBean createGPPayOrder(String userId, String giftPackageOrderId,
			String order_sn, int clientId, int payment_platform_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_sn", order_sn);
		params.put("client_id", clientId);
		params.put("payment_platform_id", payment_platform_id);
		params.put("gift_package_order_id", giftPackageOrderId);
		String url = "http://www.backend.example/mobilecode.php?m=giftpackage&a=createPayOrder";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Gift package orders filtered by orderStatus and paged by p.
	 */
	@Override
	public NetworkBean gpOrderList(String userId, String orderStatus, int page) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("order_status", orderStatus);
		params.put("p", page);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GiftOrder/GPOrderList";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Cancels one gift package order; the order actions below send the same user_id and
	 * gift_package_order_id pair.
	 */
	@Override
	public NetworkBean gpCancelOrder(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("gift_package_order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GiftOrder/cancelGpOrder";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Asks for delivery of one gift package order through GiftOrder/tipSend.
	 */
	@Override
	public NetworkBean gpRemindDelivery(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("gift_package_order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GiftOrder/tipSend";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Requests a refund for one gift package order.
	 */
	@Override
	public NetworkBean gpReturnOrder(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("gift_package_order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GiftOrder/GpOrderRefund";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Confirms delivery of one gift package order.
	 */
	@Override
	public NetworkBean gpConfirmDeliveryOrder(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("gift_package_order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GiftOrder/confirmDelivery";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Detail of one gift package order.
	 */
	@Override
	public NetworkBean gpOrderDetail(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("gift_package_order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GiftOrder/GpOrderDetail";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Goods shipped for one gift package order, sent with the session user id.
	 */
	@Override
	public NetworkBean gpGetLogisticsGoodsList(String gift_package_order_id) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("gift_package_order_id", gift_package_order_id);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GiftOrder/expressList";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Gift package appraisal posted as one caller-built JSON string under json_params, as in
	 * shopAddOrderAppraise.
	 */
	@Override
	public NetworkBean gpAddOrderAppraise(String json_params) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("json_params", json_params);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GpAppraise/addGpAppraise";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Gift package appraisal list. Unlike shopGoodsAppraiseList, appraise_type is added only when
	 * non-blank, so null or "" leaves it out; has_picture follows the same "1"-or-absent rule.
	 */
	@Override
	public NetworkBean gpGiftPackageAppraiseList(String gift_package_id, String appraise_type, boolean has_picture, int page) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gift_package_id", gift_package_id);
		params.put("p", page);
		if (StringUtils.isNotBlank(appraise_type)) {
			params.put("appraise_type", appraise_type);
		}
		
		if (has_picture) {
			params.put("has_picture", "1");
		}
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GpAppraise/GpAppraiseList";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Gift package orders awaiting delivery pickup, for the session user, paged by p.
	 */
	@Override
	public NetworkBean gpUnTakeDeliveryOrderList(int page) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("p", page);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GiftOrder/GpExpressOrderList";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Deletes one gift package order, sending the session user id from getUserId_2 and the order
	 * id under gift_package_order_id.
	 */
	@Override
	public NetworkBean gpDelOrder(String userId, String orderId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("gift_package_order_id", orderId);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/GiftOrder/delGpOrder";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Child regions of one parent region, used to step down through region levels one request at a
	 * time.
	 */
	@Override
	public NetworkBean shopListRegionByParentId(String parentId) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parent_id", parentId);
		String url = "http://www.backend.example/mobilecode.php?m=shop&a=listRegionByParentId";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Gift-module user info for the session user.
	 */
	@Override
	public NetworkBean GPGetUserInfo() {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/UserSet/getUserInfo";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Changes the nickname of the session user.
	 */
	@Override
	public NetworkBean GPModifyUserNickName(String nickname) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("nickname", nickname);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/UserSet/chNickName";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Changes the sex of the session user; sex is an int autoboxed into the map, and both the map
	 * and the reply are written to the debug log.
	 */
	@Override
	public NetworkBean gpModifyUserSex(int sex) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("sex", sex);
		Log.d("debug", "gpModifyUserSex,params:" + params);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/UserSet/chSex";
		result = this.mCaller.httpPost(params, url);
		Log.d("debug", "gpModifyUserSex,result:" + result);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Changes the birthday of the session user. The value is a long autoboxed to Long and sent as
	 * given, so its unit is whatever the caller passes.
	 */
	@Override
	public NetworkBean gpModifyUserBirthday(long birthday) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("birthday", birthday);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/UserSet/chBirthday";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Sends a code to mobile_phone. This request uses the userId argument for user_id, while the
	 * neighbouring UserSet calls read the session id instead.
	 */
	@Override
	public NetworkBean sendCheckcode(String userId, String mobile_phone) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("mobile_phone", mobile_phone);
		Log.d("debug", "sendCheckcode,params:" + params);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/UserSet/sendCode";
		result = this.mCaller.httpPost(params, url);
		Log.d("debug", "sendCheckcode,result:" + result);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Checks a phone check code, sending the session user id with phone_check_code.
	 */
	@Override
	public NetworkBean verifyCheckCode(String userId, String phone_check_code) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("phone_check_code", phone_check_code);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/UserSet/chCode";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Sets the login password for the session user. pwd is sent unhashed under login_pwd, unlike
	 * modifyUserPwd, which MD5-hashes before sending.
	 */
	@Override
	public NetworkBean modifyUserLoginPwd(String userId, String pwd) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("login_pwd", pwd);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/UserSet/chPwd";
		result = this.mCaller.httpPost(params, url);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

	/**
	 * Changes the phone number of the session user; the map and the reply are written to the debug
	 * log.
	 */
	@Override
	public NetworkBean gpModifyUserMobilePhone(String userId, String mobile_phone) {
		String result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		String uid = BilkApplication.getInstance().getUserId_2();
		params.put("user_id", uid);
		params.put("mobile_phone", mobile_phone);
		Log.d("debug", "gpModifyUserMobilePhone params:" + params);
		String url = "http://www.backend.example/mobilecode.php/GiftApi/UserSet/chPhone";
		result = this.mCaller.httpPost(params, url);
		Log.d("debug", "gpModifyUserMobilePhone result:" + result);
		if (result != null) {
			return new NetworkBean(result);
		} else {
			return null;
		}
	}

}
