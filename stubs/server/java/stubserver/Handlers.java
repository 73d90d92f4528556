// Stand-in for the app's own backend: the endpoints (m/a routes and ShopApi/GiftApi paths), computed from the request and the seeded data.
package stubserver;

import static stubserver.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

class Handlers {

	private static final Map<String, Function<Req, Object>> H = new HashMap<>();
	private static final Random RANDOM = new Random();

	static Object call(String key, Req r) {
		Function<Req, Object> h = H.get(key);
		if (h == null) {
			throw new Fail("10404", "接口不存在");
		}
		return h.apply(r);
	}

	private static void on(String key, Function<Req, Object> h) {
		H.put(key, h);
	}

	private static List<JsonObject> map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : l) {
			out.add(f.apply(o));
		}
		return out;
	}

	private static List<JsonObject> mapRev(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
		List<JsonObject> out = map(l, f);
		java.util.Collections.reverse(out);
		return out;
	}

	private static void failIf(boolean cond, String msg) {
		if (cond) {
			throw fail(msg);
		}
	}

	/** an answer with no result, only a message */
	private static Object done(Req r, String msg) {
		r.msg = msg;
		return null;
	}

	/** HTML pages: the text pages (m=text&a=content / m=Text&a=mobile), share links and other non-API paths */
	static String htmlPage(String path, Map<String, String> p) {
		String act = p.containsKey("act") ? p.get("act") : "", title = "约饭", text = "";
		if ("gentleReminder".equals(act)) {
			JsonObject s = one("suppliers", "id", String.valueOf(p.get("suppliers_id")));
			title = "温馨提示";
			text = s == null ? "商家不存在" : s(s, "name") + "：请提前预定，按时就餐；营业时间 " + s(s, "operating") + "。";
		} else if ("score".equals(act)) {
			JsonObject g = one("integral_free", "goods_id", String.valueOf(p.get("goods_id")));
			title = "菜品详情";
			text = g == null ? "菜品不存在" : s(g, "xiangmu_name") + "：" + s(g, "lang_name");
		} else if (path.contains("packageid")) {
			JsonObject g = one("gift_packages", "gift_package_id", path.replaceAll(".*packageid/(\\d+).*", "$1"));
			title = g == null ? "礼包不存在" : s(g, "gift_package_name");
			text = g == null ? "" : "价格：" + s(g, "gift_package_price") + "元";
		} else {
			title = act.isEmpty() ? path : act;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text
				+ "</p></body></html>";
	}

	// ================================================================== members, cities, codes

	private static JsonObject member(JsonObject m) {
		JsonObject o = copy(m);
		o.remove("pwd_md5");
		JsonObject g = one("groups", "group_id", s(m, "group_id"));
		o.addProperty("group_name", s(g, "group_name"));
		o.addProperty("grade_name", s(g, "group_name"));
		return o;
	}

	private static void checkCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(checkCodes.get(phone))) {
			throw new Fail("10091", "验证码错误");
		}
	}

	private static String sendCode(String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		checkCodes.put(phone, code);
		return code;
	}

	private static void score(JsonObject m, int delta, String memo) {
		int now = (int) d(m, "score");
		failIf(now + delta < 0, "积分不足");
		m.addProperty("score", String.valueOf(now + delta));
		insert("score_history", obj("id", newId("score_history", "id"), "user_id", s(m, "user_id"), "score", String.valueOf(Math.abs(delta)),
				"memo_1", memo, "rec_module", delta < 0 ? "减少" : "增加", "create_time", now()));
	}

	static {
		on("depart/login", r -> {
			String phone = r.req("mobile_phone"), pwd = r.req("user_pwd");
			JsonObject m = one("members", "mobile_phone", phone);
			if (m == null) {
				m = one("members", "user_name", phone);
			}
			failIf(m == null, "用户不存在");
			failIf(!md5(pwd).equalsIgnoreCase(s(m, "pwd_md5")), "密码错误");
			r.msg = "登录成功";
			return member(m);
		});
		on("verify/code", r -> {
			String phone = r.req("mobile");
			failIf(!phone.matches("1\\d{10}"), "手机号格式错误");
			r.msg = "验证码已发送";
			return obj("mobile", phone, "phone_check_code", sendCode(phone));
		});
		on("depart/insert", r -> {
			String phone = r.req("mobile_phone"), pwd = r.req("user_pwd");
			if (one("members", "mobile_phone", phone) != null) {
				throw new Fail("10096", "手机号已被注册");
			}
			if (one("members", "user_name", phone) != null) {
				throw new Fail("10095", "用户名已存在");
			}
			checkCode(phone, r.s("check_mobile_code"));
			checkCodes.remove(phone);
			String id = newId("members", "user_id");
			JsonObject m = insert("members", obj("user_id", id, "mobile_phone", phone, "user_name", phone, "nickname", "", "pwd_md5", md5(pwd),
					"user_code", String.valueOf(100000 + Integer.parseInt(id)), "group_id", "1", "city_id", r.has("city_id") ? r.s("city_id") : "1",
					"parent_id", r.s("parent_id"), "ddp_user_id", "", "score", "0", "useful_time", "", "age", "", "gender", "", "like_cuisine", "",
					"head_url", "", "sex", "0", "birthday", "", "client_id", r.s("client_id")));
			score(m, 100, "注册赠送积分");
			JsonObject inviter = one("members", "mobile_phone", r.s("parent_id"));
			if (inviter != null) {
				insert("invites", obj("id", newId("invites", "id"), "user_id", s(inviter, "user_id"), "mobile_phone", phone, "create_time", now()));
			}
			r.msg = "注册成功";
			return member(m);
		});
		on("user/searchpwd", r -> {
			String phone = r.req("mobile_phone"), pwd = r.req("pwd");
			JsonObject m = must("members", "mobile_phone", phone, "用户不存在");
			checkCode(phone, r.s("check_mobile_code"));
			checkCodes.remove(phone);
			m.addProperty("pwd_md5", md5(pwd));
			return done(r, "密码修改成功");
		});
		on("user/exitsByMobile", r -> obj("is_exits", one("members", "mobile_phone", r.req("mobile_phone")) != null));
		on("city/list", r -> {
			if ("search".equals(r.s("act"))) {
				String name = r.req("city_name");
				JsonObject c = one("cities", "name", name.replace("市", ""));
				failIf(c == null, "城市不存在");
				JsonObject o = copy(c);
				o.addProperty("city_id", s(c, "id"));
				o.addProperty("address", s(c, "name") + "市");
				return o;
			}
			return arr(rows("cities"));
		});
		on("user/info", r -> member(r.user()));
		on("user/modifyUserInfo", r -> {
			JsonObject m = r.user();
			set(m, r, "nickname", "age", "gender", "like_cuisine");
			return done(r, "修改成功");
		});
		on("user/modifyUserPwd", r -> {
			JsonObject m = r.user();
			failIf(!r.req("old_pwd").equalsIgnoreCase(s(m, "pwd_md5")), "原密码错误");
			m.addProperty("pwd_md5", r.req("new_pwd").toLowerCase());
			return done(r, "密码修改成功");
		});
		on("user/modifyUserMobilePhone", r -> {
			JsonObject m = r.user();
			String phone = r.req("new_mobile_phone");
			failIf(one("members", "mobile_phone", phone) != null, "手机号已被占用");
			checkCode(phone, r.s("check_code"));
			m.addProperty("mobile_phone", phone);
			m.addProperty("user_name", phone);
			return done(r, "手机号修改成功");
		});
		on("user/listscore", r -> {
			String uid = r.uid(), day = r.s("create_date");
			List<JsonObject> l = where("score_history", o -> s(o, "user_id").equals(uid)
					&& (day.isEmpty() || fmt("yyyy-MM-dd", (long) d(o, "create_time")).equals(day)));
			l.sort(Comparator.comparingDouble((JsonObject o) -> -d(o, "create_time")));
			return page(l, r);
		});
		on("user/group", r -> {
			JsonObject m = member(r.user());
			JsonArray a = new JsonArray();
			a.add(obj("group_name", s(m, "group_name"), "score", s(m, "score")));
			return a;
		});
		on("user/member", r -> {
			String uid = r.uid(), phone = r.req("mobile");
			failIf(!phone.matches("1\\d{10}"), "手机号格式错误");
			failIf(one("members", "mobile_phone", phone) != null || !where("invites", o -> s(o, "mobile_phone").equals(phone)).isEmpty(), "该好友已注册或已被邀请");
			insert("invites", obj("id", newId("invites", "id"), "user_id", uid, "mobile_phone", phone, "create_time", now()));
			return done(r, "邀请已发送");
		});
		on("user/lite", r -> page(where("invites", "user_id", r.uid()), r));
		on("user/feedback", r -> {
			insert("feedback", obj("id", newId("feedback", "id"), "user_id", r.s("user_id"), "content", r.req("content"), "client_id", r.s("client_id"),
					"create_time", now()));
			return done(r, "感谢您的反馈");
		});
		on("contact/us", r -> arr(rows("contacts")));
		on("userver/android", r -> copy(db.getAsJsonObject("version")));
		on("create/userUpgradeOrder", r -> payOrder(r, "upgrade", s(r.user(), "user_id"),
				s(must("upgrade_projects", "project_id", r.req("project_id"), "升级项目不存在"), "price")));
		on("user/deliveryAddressList", r -> page(where("delivery_addresses", "user_id", r.uid()), r));
		on("user/addDeliveryAddress", r -> addAddress(r));
		on("user/deliveryTimeList", r -> list(rows("delivery_times")));
		on("up/orderlist", r -> {
			String uid = r.uid();
			JsonObject o = must("orders", "order_id", r.req("order_id"), "订单不存在");
			failIf(!s(o, "user_id").equals(uid) || s(o, "order_status").equals("1"), "该订单不能删除");
			delete("orders", x -> x == o);
			return done(r, "删除成功");
		});
	}

	// ================================================================== suppliers, free goods, orders

	private static String freeTypeName(String id) {
		return s(one("free_types", "id", id), "name_1");
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** distance in km from the request's xpoint (lng) / ypoint (lat), or -1 */
	private static double dis(JsonObject s, Req r) {
		if (!r.has("xpoint") || !r.has("ypoint") || !s.has("xpoint")) {
			return -1;
		}
		return km(Double.parseDouble(r.s("ypoint")), Double.parseDouble(r.s("xpoint")), d(s, "ypoint"), d(s, "xpoint"));
	}

	private static JsonObject supplier(JsonObject s, Req r) {
		JsonObject o = copy(s);
		o.remove("desc");
		String ft = freeTypeName(s(s, "free_type_id"));
		o.addProperty("lang_name", s(s, "name"));
		o.addProperty("name_1", ft);
		o.addProperty("free_type_name", ft);
		o.addProperty("miandan_name", ft);
		double d = dis(s, r);
		o.addProperty("dis", d < 0 ? "" : String.format(java.util.Locale.US, "%.2f", d));
		return o;
	}

	private static List<JsonObject> suppliersOf(Req r) {
		String city = r.has("city_id") ? r.s("city_id") : "1", kw = r.s("keyword");
		return where("suppliers", s -> s(s, "city_id").equals(city)
				&& (!r.has("cate_id") || s(s, "cate_id").equals(r.s("cate_id")))
				&& (!r.has("free_type_id") || s(s, "free_type_id").equals(r.s("free_type_id")))
				&& (!r.has("area_id") || s(s, "area_id").equals(r.s("area_id")))
				&& (!r.has("trade_area_id") || s(s, "trade_area_id").equals(r.s("trade_area_id")))
				&& (kw.isEmpty() || (s(s, "name") + s(s, "xiangmu_name") + s(s, "kouwei")).contains(kw)));
	}

	private static List<JsonObject> supplierRows(List<JsonObject> l, Req r) {
		List<JsonObject> out = map(l, s -> supplier(s, r));
		return out;
	}

	private static Comparator<JsonObject> byDistance(Req r) {
		return Comparator.comparingDouble((JsonObject s) -> dis(s, r) < 0 ? d(s, "id") : dis(s, r));
	}

	/** today + day as "yyyy-MM-dd HH:mm" seconds */
	private static long at(int day, String hm) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		String[] t = (hm.isEmpty() ? "00:00" : hm).split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	private static final String[] MEAL = {"", "早餐", "午餐", "晚餐"};
	private static final String[] MEAL_FLAG = {"", "is_zaocan", "is_wucan", "is_wancan"};

	/** the next three days, each with the slots the supplier serves; a slot id is "supplier-yyyyMMdd-type" */
	private static JsonArray mealDates(JsonObject s) {
		JsonArray a = new JsonArray();
		for (int day = 0; day < 3; day++) {
			long t = at(day, "12:00");
			JsonArray types = new JsonArray();
			for (int type = 1; type <= 3; type++) {
				if (!"0".equals(s(s, MEAL_FLAG[type]))) {
					types.add(obj("type_id", type, "id", s(s, "id") + "-" + fmt("yyyyMMdd", t) + "-" + type, "type_name", MEAL[type]));
				}
			}
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(t * 1000);
			a.add(obj("meal_date", fmt("yyyy-MM-dd", t), "meal_date_month", fmt("MM月dd日", t), "meal_week", c.get(Calendar.DAY_OF_WEEK) - 1,
					"meal_type_list", types));
		}
		return a;
	}

	private static JsonObject rushSlot(JsonObject g, JsonObject slot) {
		int day = (int) d(slot, "day");
		return obj("goods_id", s(slot, "goods_id"), "goods_num", s(slot, "goods_num"), "meal_start_time", String.valueOf(at(day, s(slot, "start"))),
				"meal_end_time", String.valueOf(at(day, s(slot, "end"))), "xiangmu_name", s(g, "xiangmu_name"), "price", s(g, "price"),
				"goods_score", s(g, "goods_score"));
	}

	private static JsonObject rush(JsonObject g, Req r) {
		JsonObject o = copy(g), s = one("suppliers", "id", s(g, "supplier_id"));
		for (String k : new String[] {"meal_time_list", "property_type_list", "package_property_list"}) {
			o.remove(k);
		}
		for (String k : new String[] {"address", "xpoint", "ypoint", "tel"}) {
			o.addProperty(k, s(s, k));
		}
		o.addProperty("supplier_name", s(s, "name"));
		o.addProperty("free_type_name", freeTypeName(s(s, "free_type_id")));
		int num = 0;
		List<JsonObject> slots = sub(g, "meal_time_list");
		for (JsonObject slot : slots) {
			num += (int) d(slot, "goods_num");
		}
		o.addProperty("goods_num", String.valueOf(num));
		JsonObject first = slots.isEmpty() ? obj("meal_start_time", now(), "meal_end_time", now()) : rushSlot(g, slots.get(0));
		o.addProperty("meal_start_time", s(first, "meal_start_time"));
		o.addProperty("meal_end_time", s(first, "meal_end_time"));
		o.addProperty("sale_start_time", String.valueOf(at(-1, "00:00")));
		o.addProperty("sale_end_time", s(first, "meal_start_time"));
		double d = s == null ? -1 : dis(s, r);
		o.addProperty("dis", d < 0 ? "" : String.format(java.util.Locale.US, "%.2f", d));
		return o;
	}

	private static List<JsonObject> rushOf(Req r) {
		String city = r.has("city_id") ? r.s("city_id") : "1";
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject g : rows("integral_free")) {
			if (s(one("suppliers", "id", s(g, "supplier_id")), "city_id").equals(city)) {
				l.add(rush(g, r));
			}
		}
		return l;
	}

	/** is_anonymous arrives as "1" or as a boolean's "true" */
	private static boolean anonymous(JsonObject a) {
		return Arrays.asList("1", "true").contains(s(a, "is_anonymous"));
	}

	private static JsonObject appraise(JsonObject a) {
		JsonObject o = copy(a);
		if (anonymous(a)) {
			o.addProperty("nickname", "匿名用户");
		}
		return o;
	}

	static {
		on("user/supplierList", r -> {
			List<JsonObject> l = suppliersOf(r);
			String sort = r.s("sort_id");
			if (sort.equals("2")) {
				l.sort(Comparator.comparingDouble((JsonObject s) -> d(s, "avgman")));
			} else if (sort.equals("3")) {
				l.sort(Comparator.comparingDouble((JsonObject s) -> -d(s, "order_count")));
			} else {
				l.sort(byDistance(r));
			}
			return page(supplierRows(l, r), r);
		});
		on("home/supplierList", r -> {
			List<JsonObject> l = suppliersOf(r);
			l.sort(byDistance(r));
			return list(supplierRows(l.subList(0, Math.min(PAGE_SIZE, l.size())), r));
		});
		on("search/suppliers", r -> {
			r.p.put("keyword", r.s("suppliers_name"));
			return page(supplierRows(suppliersOf(r), r), r);
		});
		on("user/searchRemind", r -> {
			List<JsonObject> l = map(suppliersOf(r), s -> obj("id", s(s, "id"), "name", s(s, "name")));
			return list(l);
		});
		on("suppliers/geohash", r -> {
			double lng = Double.parseDouble(r.req("x")), lat = Double.parseDouble(r.req("y"));
			JsonArray a = new JsonArray();
			for (JsonObject s : rows("suppliers")) {
				double k = km(lat, lng, d(s, "ypoint"), d(s, "xpoint"));
				if (k <= 5) {
					a.add(obj("x", s(s, "xpoint"), "y", s(s, "ypoint"), "name", s(s, "name"), "tel", s(s, "tel"), "address", s(s, "address"),
							"distance", String.valueOf(Math.round(k * 1000)), "suppliers_id", s(s, "id"), "difference", s(s, "discount_content")));
				}
			}
			return a;
		});
		on("supplier/detail", r -> {
			JsonObject s = must("suppliers", "id", r.req("suppliers_id"), "商家不存在");
			JsonObject o = supplier(s, r);
			String uid = r.s("user_id");
			o.addProperty("connect", where("collections", c -> s(c, "user_id").equals(uid) && s(c, "suppliers_id").equals(s(s, "id"))).isEmpty() ? 0 : 1);
			o.add("meal_date_list", mealDates(s));
			List<JsonObject> free = map(where("integral_free", "supplier_id", s(s, "id")), g -> rush(g, r));
			o.add("integral_free_list", arr(free));
			o.addProperty("order_count", where("orders", "supplier_id", s(s, "id")).size() + (int) d(s, "order_count"));
			return o;
		});
		on("user/supplierGentle", r -> obj("desc", s(must("suppliers", "id", r.req("supplier_id"), "商家不存在"), "desc")));
		on("miandan/list", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject t : rows("free_types")) {
				JsonObject o = copy(t);
				o.addProperty("supplier_count", String.valueOf(where("suppliers", "free_type_id", s(t, "id")).size()));
				a.add(o);
			}
			return a;
		});
		on("list/type", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject t : rows("supplier_types")) {
				JsonObject o = copy(t);
				o.addProperty("type", s(t, "name"));
				o.addProperty("supplier_count", String.valueOf(where("suppliers", "cate_id", s(t, "id")).size()));
				a.add(o);
			}
			return a;
		});
		on("user/supplierSortList", r -> arr(rows("sort_types")));
		on("area/list", r -> arr(where("areas", "city_id", r.has("city_id") ? r.s("city_id") : "1")));
		on("tradeArea/list", r -> arr(where("trade_areas", t -> (!r.has("pid") || s(t, "pid").equals(r.s("pid")))
				&& (!r.has("city_id") || s(t, "city_id").equals(r.s("city_id"))))));
		on("user/carouselDiagramList", r -> list(where("carousel", "city_id", r.has("city_id") ? r.s("city_id") : "1")));
		on("integralFree/list", r -> page(rushOf(r), r));
		on("home/integralFreeList", r -> list(rushOf(r)));
		on("integralFree/detail", r -> {
			JsonObject g = must("integral_free", "goods_id", r.req("goods_id"), "菜品不存在");
			JsonObject o = rush(g, r);
			JsonArray slots = new JsonArray();
			for (JsonObject slot : sub(g, "meal_time_list")) {
				slots.add(rushSlot(g, slot));
			}
			o.add("meal_time_list", slots);
			List<JsonObject> ap = new ArrayList<>();
			double sum = 0;
			for (JsonObject a : where("appraises", "integral_free_id", s(g, "goods_id"))) {
				ap.add(appraise(a));
				sum += d(a, "rating_totality");
			}
			o.addProperty("appraise_count", ap.size());
			o.addProperty("appraise_avg_rating", ap.isEmpty() ? 0 : (int) Math.round(sum / ap.size()));
			o.add("appraise_list", arr(ap.subList(0, Math.min(3, ap.size()))));
			o.add("property_type_list", g.has("property_type_list") ? g.get("property_type_list").deepCopy() : new JsonArray());
			o.add("package_property_list", g.has("package_property_list") ? g.get("package_property_list").deepCopy() : new JsonArray());
			return o;
		});
		on("user/goodsAppraiseList", r -> {
			List<JsonObject> l = map(where("appraises", "integral_free_id", r.req("integral_free_id")), a -> appraise(a));
			return page(l, r);
		});
		on("goods/connect", r -> {
			String uid = r.uid();
			if ("list".equals(r.s("act"))) {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject c : where("collections", "user_id", uid)) {
					JsonObject s = one("suppliers", "id", s(c, "suppliers_id"));
					if (s != null) {
						l.add(obj("collect", s(s, "id"), "186_dianpu_logo", s(s, "186_dianpu_logo"), "name", s(s, "name"), "lang_name", s(s, "name"),
								"miandan_name", freeTypeName(s(s, "free_type_id")), "avgman", s(s, "avgman"), "tel", s(s, "tel"), "address", s(s, "address")));
					}
				}
				return page(l, r);
			}
			String sid = s(must("suppliers", "id", r.req("suppliers_id"), "商家不存在"), "id");
			failIf(!where("collections", c -> s(c, "user_id").equals(uid) && s(c, "suppliers_id").equals(sid)).isEmpty(), "您已经收藏过该商家");
			insert("collections", obj("user_id", uid, "suppliers_id", sid));
			return done(r, "收藏成功");
		});
		on("user/delCollectionSupplier", r -> {
			String uid = r.uid();
			List<String> ids = Arrays.asList(r.req("supplier_ids").split("\\s*,\\s*"));
			failIf(delete("collections", c -> s(c, "user_id").equals(uid) && ids.contains(s(c, "suppliers_id"))) == 0, "收藏不存在");
			return done(r, "取消收藏成功");
		});
		on("order/confirm", r -> {
			JsonObject m = r.user();
			String gid = r.req("gid"), uid = s(m, "user_id");
			JsonObject order = obj("order_id", newId("orders", "order_id"), "user_id", uid, "order_status", "1", "appraise_id", "", "create_time", now());
			if (gid.matches("\\d+-\\d{8}-[123]")) {
				String[] g = gid.split("-");
				JsonObject s = must("suppliers", "id", g[0], "商家不存在");
				failIf(!where("orders", o -> s(o, "user_id").equals(uid) && s(o, "gid").equals(gid) && s(o, "order_status").equals("1")).isEmpty(), "您已预定过该时段");
				put(order, "supplier_id", g[0]);
				put(order, "goods_id", "");
				put(order, "goods_type", "0");
				put(order, "goods_name", s(s, "name"));
				put(order, "goods_score", "0");
				put(order, "meal_time_range", g[1].substring(4, 6) + "-" + g[1].substring(6) + " " + MEAL[Integer.parseInt(g[2])]);
				put(order, "free_type_name", freeTypeName(s(s, "free_type_id")));
				put(order, "186_dianpu_logo", s(s, "186_dianpu_logo"));
			} else {
				JsonObject goods = null, slot = null;
				for (JsonObject g : rows("integral_free")) {
					for (JsonObject t : sub(g, "meal_time_list")) {
						if (s(t, "goods_id").equals(gid)) {
							goods = g;
							slot = t;
						}
					}
				}
				failIf(slot == null, "该时段不存在");
				failIf(d(slot, "goods_num") < 1, "已抢完");
				JsonObject s = one("suppliers", "id", s(goods, "supplier_id")), row = rushSlot(goods, slot);
				score(m, -(int) d(goods, "goods_score"), "预定" + s(goods, "xiangmu_name"));
				slot.addProperty("goods_num", String.valueOf((int) d(slot, "goods_num") - 1));
				put(order, "supplier_id", s(goods, "supplier_id"));
				put(order, "goods_id", s(goods, "goods_id"));
				put(order, "goods_type", "1");
				put(order, "goods_name", s(goods, "xiangmu_name"));
				put(order, "goods_score", s(goods, "goods_score"));
				long st = (long) d(row, "meal_start_time"), en = (long) d(row, "meal_end_time");
				put(order, "meal_time_range", fmt("MM-dd HH:mm", st) + "-" + fmt("HH:mm", en));
				put(order, "free_type_name", freeTypeName(s(s, "free_type_id")));
				put(order, "186_dianpu_logo", s(s, "186_dianpu_logo"));
			}
			put(order, "gid", gid);
			insert("orders", order);
			r.msg = "预定成功，请按时就餐";
			return copy(order);
		});
		on("user/allOrderList", r -> orders(r, o -> true));
		on("user/unusedOrderList", r -> orders(r, o -> s(o, "order_status").equals("1")));
		on("user/unCommentOrderList", r -> orders(r, o -> s(o, "order_status").equals("2") && s(o, "appraise_id").isEmpty()));
		on("user/uporder", r -> {
			JsonObject o = must("orders", "order_id", r.req("oid"), "订单不存在");
			failIf(!s(o, "order_status").equals("1"), "该订单不能退订");
			o.addProperty("order_status", "4");
			JsonObject m = one("members", "user_id", s(o, "user_id"));
			if (m != null && d(o, "goods_score") > 0) {
				score(m, (int) d(o, "goods_score"), "退订" + s(o, "goods_name"));
			}
			return done(r, "退订成功");
		});
		on("user/appraise", r -> {
			JsonObject m = r.user();
			JsonObject o = must("orders", "order_id", r.req("orders_id"), "订单不存在");
			failIf(!s(o, "user_id").equals(s(m, "user_id")) || !s(o, "order_status").equals("2") || !s(o, "appraise_id").isEmpty(), "该订单不能评价");
			JsonArray images = new JsonArray();
			for (String k : new String[] {"image1", "image2", "image3"}) {
				if (r.has(k)) {
					images.add(r.s(k));
				}
			}
			String id = newId("appraises", "appraise_id");
			JsonObject a = obj("appraise_id", id, "orders_id", s(o, "order_id"), "integral_free_id", s(o, "goods_id"), "supplier_id", s(o, "supplier_id"),
					"user_id", s(m, "user_id"), "nickname", s(m, "nickname").isEmpty() ? s(m, "mobile_phone") : s(m, "nickname"), "content", r.s("content"),
					"create_time", now(), "image_list", images);
			for (String k : new String[] {"rating_totality", "rating_service", "rating_environment", "rating_taste"}) {
				a.addProperty(k, String.valueOf(r.i(k, 0)));
			}
			set(a, r, "is_anonymous");
			insert("appraises", a);
			o.addProperty("appraise_id", id);
			score(m, 10, "评价奖励");
			return done(r, "评价成功");
		});
	}

	private static Object orders(Req r, java.util.function.Predicate<JsonObject> f) {
		String uid = r.uid();
		List<JsonObject> l = where("orders", o -> s(o, "user_id").equals(uid) && f.test(o));
		l.sort(Comparator.comparingDouble((JsonObject o) -> -d(o, "order_id")));
		return page(l, r);
	}

	// ================================================================== addresses and payment

	private static Object addAddress(Req r) {
		String uid = r.uid();
		for (String k : new String[] {"name", "mobile", "address", "city"}) {
			r.req(k);
		}
		JsonObject a = obj("id", newId("delivery_addresses", "id"), "user_id", uid, "is_default", where("delivery_addresses", "user_id", uid).isEmpty());
		address(a, r);
		insert("delivery_addresses", a);
		r.msg = "新增成功";
		return copy(a);
	}

	private static void address(JsonObject a, Req r) {
		set(a, r, "name", "mobile", "address", "city", "postcode", "zipcode", "delivery_time_type", "region_id");
		if (r.has("zipcode")) {
			a.addProperty("postcode", r.s("zipcode"));
		} else if (r.has("postcode")) {
			a.addProperty("zipcode", r.s("postcode"));
		}
		JsonObject area = one("regions", "id", s(a, "region_id"));
		JsonObject city = one("regions", "id", s(area, "parent_id"));
		a.addProperty("city_id", s(city, "id"));
		a.addProperty("province_id", s(city, "parent_id"));
	}

	private static JsonObject defaultAddress(String uid) {
		JsonObject def = null;
		for (JsonObject a : where("delivery_addresses", "user_id", uid)) {
			if (def == null || a.get("is_default").getAsBoolean()) {
				def = a;
			}
		}
		return def;
	}

	private static Object payOrder(Req r, String kind, String uid, String amount) {
		String sn = r.has("order_sn") ? r.s("order_sn") : "P" + System.currentTimeMillis();
		JsonObject o = obj("pay_order_id", newId("pay_orders", "pay_order_id"), "order_sn", sn, "kind", kind, "user_id", uid, "amount", amount,
				"client_id", r.s("client_id"), "payment_platform_id", r.s("payment_platform_id"), "project_id", r.s("project_id"),
				"order_ids", r.has("order_ids") ? r.s("order_ids") : r.s("gift_package_order_id"), "pay_status", "0", "create_time", now());
		insert("pay_orders", o);
		return copy(o);
	}

	static void paid(String sn) {
		JsonObject p = must("pay_orders", "order_sn", sn, "支付单不存在");
		p.addProperty("pay_status", "1");
		for (String id : s(p, "order_ids").split(",")) {
			if (s(p, "kind").equals("shop")) {
				JsonObject o = one("shop_orders", "id", id.trim());
				if (o != null && s(o, "status").equals("1")) {
					o.addProperty("status", "2");
				}
			} else if (s(p, "kind").equals("gp")) {
				JsonObject o = one("gp_orders", "gift_package_order_id", id.trim());
				if (o != null && s(o, "order_status").equals("1")) {
					o.addProperty("order_status", "2");
				}
			} else {
				JsonObject up = one("upgrade_projects", "project_id", s(p, "project_id")), m = one(s(up, "table"), "user_id", s(p, "user_id"));
				m.addProperty("group_id", s(up, "group_id"));
				m.addProperty("useful_time", String.valueOf(System.currentTimeMillis() / 1000 + 365L * 86400));
			}
		}
	}

	// ================================================================== shop

	private static JsonObject goods(JsonObject g) {
		JsonObject o = copy(g);
		o.remove("detail");
		return o;
	}

	private static List<JsonObject> goodsRows(List<JsonObject> l) {
		List<JsonObject> out = map(l, g -> goods(g));
		return out;
	}

	private static Object goodsList(Req r, boolean scoreOnly) {
		String kw = r.s("keywords");
		List<JsonObject> l = where("shop_goods", g -> (!scoreOnly || s(g, "goods_type").equals("2"))
				&& (kw.isEmpty() || (s(g, "name") + s(g, "des")).contains(kw)));
		String sort = r.s("sort_type");
		if (sort.equals("1")) {
			l.sort(Comparator.comparingDouble((JsonObject g) -> -d(g, "create_time")));
		} else if (sort.equals("2")) {
			l.sort(Comparator.comparingDouble((JsonObject g) -> -d(g, "sales")));
		} else if (sort.equals("3")) {
			l.sort(Comparator.comparingDouble((JsonObject g) -> d(g, scoreOnly ? "gold_score" : "member_price")));
		}
		return page(goodsRows(l), r);
	}

	private static List<JsonObject> cart(String uid) {
		return where("shop_cart", "user_id", uid);
	}

	private static JsonObject cartItem(String uid, String goodsId) {
		for (JsonObject c : cart(uid)) {
			if (s(c, "goods_id").equals(goodsId)) {
				return c;
			}
		}
		throw fail("购物车中没有该商品");
	}

	private static boolean selected(JsonObject c) {
		return d(c, "is_selected") == 1;
	}

	private static boolean gold(JsonObject c, JsonObject g) {
		return s(g, "goods_type").equals("2") || (s(c, "pay_mode").equals("gold") && s(g, "goods_type").equals("1"));
	}

	/** [price, score] of a cart row as it is to be paid */
	private static double[] cost(JsonObject c) {
		JsonObject g = one("shop_goods", "goods_id", s(c, "goods_id"));
		double q = d(c, "quantity");
		return gold(c, g) ? new double[] {d(g, "gold_price") * q, d(g, "gold_score") * q} : new double[] {d(g, "member_price") * q, 0};
	}

	/** the cart grouped by seller; forOrder: only the selected rows, with freight */
	private static JsonObject cartView(String uid, boolean forOrder) {
		Map<String, List<JsonObject>> byBusiness = new LinkedHashMap<>();
		for (JsonObject c : cart(uid)) {
			if (!forOrder || selected(c)) {
				String b = s(one("shop_goods", "goods_id", s(c, "goods_id")), "business_id");
				byBusiness.computeIfAbsent(b, k -> new ArrayList<>()).add(c);
			}
		}
		JsonArray list = new JsonArray();
		double price = 0, score = 0;
		int num = 0;
		boolean all = true;
		for (Map.Entry<String, List<JsonObject>> e : byBusiness.entrySet()) {
			JsonObject b = one("shop_business", "id", e.getKey());
			JsonArray items = new JsonArray();
			double bp = 0, bs = 0;
			boolean ball = true;
			for (JsonObject c : e.getValue()) {
				JsonObject g = one("shop_goods", "goods_id", s(c, "goods_id")), o = goods(g);
				o.addProperty("quantity", s(c, "quantity"));
				o.addProperty("is_selected", selected(c) ? 1 : 0);
				o.addProperty("valuation_type", gold(c, g) ? 2 : 1);
				items.add(o);
				ball &= selected(c);
				num++;
				if (selected(c)) {
					double[] k = cost(c);
					bp += k[0];
					bs += k[1];
				}
			}
			double freight = bp >= d(b, "free_delivery_price") ? 0 : d(b, "freight");
			if (forOrder) {
				bp += freight;
			}
			all &= ball;
			price += bp;
			score += bs;
			list.add(obj("business_id", e.getKey(), "business_name", s(b, "business_name"), "is_selected", ball ? 1 : 0, "freight", money(freight),
					"free_delivery_price", s(b, "free_delivery_price"), "total_price", money(bp), "total_score", String.valueOf((int) bs), "goods_list", items));
		}
		return obj("list", list, "total_price", money(price), "total_score", String.valueOf((int) score), "total_goods_num", num,
				"is_selected", all && !byBusiness.isEmpty() ? 1 : 0);
	}

	private static Object selectAll(Req r, List<JsonObject> l) {
		boolean all = true;
		for (JsonObject c : l) {
			all &= selected(c);
		}
		for (JsonObject c : l) {
			c.addProperty("is_selected", all ? 0 : 1);
		}
		return done(r, "操作成功");
	}

	private static JsonObject shopOrder(JsonObject o) {
		JsonObject x = copy(o), b = one("shop_business", "id", s(o, "business_id"));
		x.addProperty("business_name", s(b, "business_name"));
		x.addProperty("business_mobile", s(b, "mobile"));
		x.addProperty("business_qq", s(b, "qq"));
		return x;
	}

	private static JsonObject myShopOrder(Req r, String key) {
		JsonObject o = must("shop_orders", "id", r.req(key), "订单不存在");
		failIf(r.has("user_id") && !s(o, "user_id").equals(r.s("user_id")), "订单不存在");
		return o;
	}

	private static JsonObject orderItem(String itemId) {
		for (JsonObject o : rows("shop_orders")) {
			for (JsonObject i : sub(o, "order_item_list")) {
				if (s(i, "order_item_id").equals(itemId)) {
					i.addProperty("_order_id", s(o, "id"));
					return i;
				}
			}
		}
		throw fail("订单项不存在");
	}

	private static JsonObject returnLog(JsonObject ret, String title, String content, String operType, String vouchers) {
		JsonArray vl = new JsonArray();
		if (vouchers != null) {
			for (String v : vouchers.split(",")) {
				if (!v.trim().isEmpty()) {
					vl.add(obj("id", String.valueOf(vl.size() + 1), "pic_url", v.trim(), "create_time", now()));
				}
			}
		}
		return insert("shop_return_logs", obj("log_id", newId("shop_return_logs", "log_id"), "return_id", s(ret, "return_id"), "title", title,
				"content", content, "oper_type", operType, "create_time", now(), "voucher_list", vl));
	}

	private static JsonObject ret(Req r) {
		return must("shop_returns", "return_id", r.req("return_id"), "退款申请不存在");
	}

	private static JsonObject appraiseCounts(List<JsonObject> all, String picKey, Req r) {
		int good = 0, mid = 0, bad = 0, pic = 0;
		for (JsonObject a : all) {
			String t = s(a, "appraise_type");
			good += t.equals("1") ? 1 : 0;
			mid += t.equals("2") ? 1 : 0;
			bad += t.equals("3") ? 1 : 0;
			pic += a.has(picKey) && a.getAsJsonArray(picKey).size() > 0 ? 1 : 0;
		}
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : all) {
			if ((!r.has("appraise_type") || s(a, "appraise_type").equals(r.s("appraise_type")))
					&& (!r.has("has_picture") || (a.has(picKey) && a.getAsJsonArray(picKey).size() > 0))) {
				l.add(a);
			}
		}
		l.sort(Comparator.comparingDouble((JsonObject a) -> -d(a, "create_time")));
		JsonObject o = page(l, r);
		put(o, "count_appraise_all", all.size());
		put(o, "count_appraise_good", good);
		put(o, "count_appraise_middle", mid);
		put(o, "count_appraise_bad", bad);
		put(o, "count_appraise_has_picture", pic);
		return o;
	}

	/** "orig@||@thumb" strings as [{orig_url, thumbnail_url}] */
	private static JsonArray pictures(JsonElement e) {
		JsonArray a = new JsonArray();
		if (e != null && e.isJsonArray()) {
			for (JsonElement p : e.getAsJsonArray()) {
				String[] t = p.getAsString().split("@\\|\\|@");
				a.add(obj("orig_url", t[0], "thumbnail_url", t.length > 1 ? t[1] : t[0]));
			}
		}
		return a;
	}

	private static JsonObject upload(Req r, String dir) {
		failIf(!r.has("_upload"), "请选择上传的图片");
		String name = "upload/" + dir + "/" + System.nanoTime();
		String ext = r.s("_upload").replaceAll(".*(\\.[A-Za-z]+)$", "$1");
		ext = ext.startsWith(".") ? ext : ".jpg";
		r.msg = "上传成功";
		return obj("image_path", name + ext, "imagePath", name + ext, "path", name + ext, "url", name + ext, "orig_url", name + ext, "thumbnail_url", name + "_t" + ext);
	}

	static {
		for (String k : new String[] {"shop/uploadImage", "ShopApi/Appraise/uploadImg", "GiftApi/GpAppraise/uploadImg", "ddp/uploadPhoto", "ddp/uploadHead",
				"appraise/imageUpload"}) {
			on(k, r -> upload(r, k.replaceAll(".*/", "")));
		}
		on("shop/listGoodsRecommendToday", r -> list(goodsRows(where("shop_goods", "recommend", "1"))));
		on("shop/listGoodsHot", r -> {
			List<JsonObject> l = rows("shop_goods");
			l.sort(Comparator.comparingDouble((JsonObject g) -> -d(g, "sales")));
			return list(goodsRows(l.subList(0, Math.min(6, l.size()))));
		});
		on("shop/listGoods", r -> goodsList(r, false));
		on("shop/scoreListGoods", r -> goodsList(r, true));
		on("shop/listCategoryParent", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : where("shop_classes", "parent_id", "0")) {
				List<JsonObject> children = map(where("shop_classes", "parent_id", s(c, "id")), ch -> obj("id", s(ch, "id"), "name", s(ch, "name"), "goods_list", arr(goodsRows(where("shop_goods", "class_id", s(ch, "id"))))));
				l.add(obj("id", s(c, "id"), "name", s(c, "name"), "child_list", arr(children)));
			}
			return list(l);
		});
		on("shop/goodsDetail", r -> {
			JsonObject g = must("shop_goods", "goods_id", r.req("goods_id"), "商品不存在"), o = goods(g);
			JsonObject b = copy(one("shop_business", "id", s(g, "business_id")));
			b.remove("region_freight");
			o.add("business", b);
			JsonArray pics = new JsonArray();
			pics.add(obj("id", "1", "pic_200_200", s(g, "pic_200_200"), "pic_400_400", s(g, "pic_400_400"), "pic_720_720", s(g, "pic_720_720"), "pic_sort", "1"));
			o.add("picture", pics);
			String uid = r.s("user_id");
			o.addProperty("is_favorites", !where("shop_favorites", f -> s(f, "user_id").equals(uid) && s(f, "goods_id").equals(s(g, "goods_id"))).isEmpty());
			o.addProperty("goods_appraise_count", where("shop_appraises", "goods_id", s(g, "goods_id")).size());
			List<JsonObject> rates = where("shop_appraises", a -> s(one("shop_goods", "goods_id", s(a, "goods_id")), "business_id").equals(s(g, "business_id")));
			o.addProperty("business_rate_avg", String.format(java.util.Locale.US, "%.1f", rates.stream().mapToDouble(a -> d(a, "business_rate")).average().orElse(0)));
			return o;
		});
		on("shop/getShopGoodsDetailHtml", r -> obj("detail", s(must("shop_goods", "goods_id", r.req("goods_id"), "商品不存在"), "detail")));
		on("shop/listBusinessFreight", r -> {
			JsonObject b = must("shop_business", "id", r.req("business_id"), "商家不存在");
			return list(sub(b, "region_freight"));
		});
		on("shop/carouselDiagramList", r -> {
			String city = r.has("city_id") ? r.s("city_id") : "1";
			JsonObject o = list(where("shop_carousel", "city_id", city));
			o.addProperty("is_hide", s(one("cities", "id", city), "hide_shop_carousel").equals("true"));
			return o;
		});
		on("shop/add2cart", r -> {
			String uid = r.uid(), gid = s(must("shop_goods", "goods_id", r.req("goods_id"), "商品不存在"), "goods_id");
			for (JsonObject c : cart(uid)) {
				if (s(c, "goods_id").equals(gid)) {
					c.addProperty("quantity", (int) d(c, "quantity") + 1);
					return done(r, "已加入购物车");
				}
			}
			insert("shop_cart", obj("user_id", uid, "goods_id", gid, "quantity", 1, "is_selected", 1, "pay_mode", "member"));
			return done(r, "已加入购物车");
		});
		on("shop/cartList", r -> cartView(r.uid(), false));
		on("shop/cartList4order", r -> cartView(r.uid(), true));
		on("shop/cartTotalPrice", r -> {
			JsonObject v = cartView(r.uid(), false);
			v.remove("list");
			return v;
		});
		on("shop/modifyCartGoodsNum", r -> {
			int n = r.i("num", 0);
			failIf(n < 1, "数量不能小于1");
			cartItem(r.uid(), r.req("goods_id")).addProperty("quantity", n);
			return done(r, "修改成功");
		});
		on("shop/cartSelectItem", r -> {
			JsonObject c = cartItem(r.uid(), r.req("goods_id"));
			c.addProperty("is_selected", selected(c) ? 0 : 1);
			return done(r, "操作成功");
		});
		on("shop/cartSelectItemByBusinessId", r -> {
			String b = r.req("business_id");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : cart(r.uid())) {
				if (s(one("shop_goods", "goods_id", s(c, "goods_id")), "business_id").equals(b)) {
					l.add(c);
				}
			}
			return selectAll(r, l);
		});
		on("shop/cartSelectItemAll", r -> selectAll(r, cart(r.uid())));
		on("shop/cartDel", r -> {
			String uid = r.uid();
			failIf(delete("shop_cart", c -> s(c, "user_id").equals(uid) && selected(c)) == 0, "请选择要删除的商品");
			return done(r, "删除成功");
		});
		on("shop/cartChangePayModeMember", r -> {
			cartItem(r.uid(), r.req("goods_id")).addProperty("pay_mode", "member");
			return done(r, "已改为会员价支付");
		});
		on("shop/cartChangePayModeGold", r -> {
			String uid = r.uid(), gid = r.req("goods_id");
			failIf(!s(one("shop_goods", "goods_id", gid), "goods_type").equals("1"), "该商品不支持积分支付");
			cartItem(uid, gid).addProperty("pay_mode", "gold");
			return done(r, "已改为积分支付");
		});
		on("shop/getDefaultDeliveryAddress", r -> {
			JsonObject a = defaultAddress(r.uid());
			failIf(a == null, "请先添加收货地址");
			return copy(a);
		});
		on("shop/deliveryAddressList", r -> page(where("delivery_addresses", "user_id", r.uid()), r));
		on("shop/addDeliveryAddress", r -> addAddress(r));
		on("shop/modifyDeliveryAddress", r -> {
			String uid = r.uid();
			JsonObject a = must("delivery_addresses", "id", r.req("delivery_address_id"), "地址不存在");
			failIf(!s(a, "user_id").equals(uid), "地址不存在");
			address(a, r);
			return done(r, "修改成功");
		});
		on("shop/modifyDefaultDeliveryAddress", r -> {
			String uid = r.uid(), id = r.req("delivery_address_id");
			failIf(where("delivery_addresses", a -> s(a, "user_id").equals(uid) && s(a, "id").equals(id)).isEmpty(), "地址不存在");
			for (JsonObject a : where("delivery_addresses", "user_id", uid)) {
				a.addProperty("is_default", s(a, "id").equals(id));
			}
			return done(r, "设置成功");
		});
		on("shop/delDeliveryAddress", r -> {
			String uid = r.uid(), id = r.req("delivery_address_id");
			failIf(delete("delivery_addresses", a -> s(a, "user_id").equals(uid) && s(a, "id").equals(id)) == 0, "地址不存在");
			return done(r, "删除成功");
		});
		on("shop/listProvince", r -> list(where("regions", "parent_id", "0")));
		on("shop/listRegionByParentId", r -> list(where("regions", "parent_id", r.req("parent_id"))));
		on("shop/confirmOrder", r -> {
			JsonObject m = r.user();
			String uid = s(m, "user_id");
			JsonObject view = cartView(uid, true), addr = defaultAddress(uid);
			failIf(view.getAsJsonArray("list").size() == 0, "请选择要购买的商品");
			failIf(addr == null, "请先添加收货地址");
			JsonObject msgs = r.has("msg") && r.s("msg").startsWith("{") ? parse(r.s("msg")).getAsJsonObject() : new JsonObject();
			score(m, -(int) d(view, "total_score"), "商城积分兑换");
			List<String> ids = new ArrayList<>();
			for (JsonElement e : view.getAsJsonArray("list")) {
				JsonObject b = e.getAsJsonObject();
				JsonArray items = new JsonArray();
				for (JsonElement ge : b.getAsJsonArray("goods_list")) {
					JsonObject g = ge.getAsJsonObject();
					boolean gold = d(g, "valuation_type") == 2;
					double q = d(g, "quantity");
					items.add(obj("order_item_id", nextItemId(items), "goods_id", s(g, "goods_id"), "name", s(g, "name"), "des", s(g, "des"),
							"real_price", money(d(g, gold ? "gold_price" : "member_price") * q), "real_score", String.valueOf((int) (gold ? d(g, "gold_score") * q : 0)),
							"quantity", s(g, "quantity"), "pic_200_200", s(g, "pic_200_200"), "order_item_status", "0", "goods_type", s(g, "goods_type"),
							"valuation_type", (int) d(g, "valuation_type"), "appraised", "0"));
				}
				String id = newId("shop_orders", "id");
				insert("shop_orders", obj("id", id, "sn", "S" + fmt("yyyyMMdd", Long.parseLong(now())) + id, "user_id", uid, "business_id", s(b, "business_id"),
						"status", d(b, "total_price") == 0 ? "2" : "1", "freight", s(b, "freight"), "total_price", s(b, "total_price"),
						"total_score", s(b, "total_score"), "create_time", now(), "name", s(addr, "name"), "mobile", s(addr, "mobile"),
						"address", s(addr, "city") + " " + s(addr, "address"), "logistics_express_name", "", "logistics_express_sn", "",
						"logistics_delivery_time", "", "msg", s(msgs, s(b, "business_id")), "invoice_title", r.s("invoice_title"), "order_item_list", items));
				ids.add(id);
			}
			delete("shop_cart", c -> s(c, "user_id").equals(uid) && selected(c));
			r.msg = "下单成功";
			return obj("order_ids", String.join(",", ids), "total_price", s(view, "total_price"), "total_score", s(view, "total_score"));
		});
		on("shop/createPayOrder", r -> {
			String uid = r.uid();
			double sum = 0;
			for (String id : r.req("order_ids").split(",")) {
				JsonObject o = must("shop_orders", "id", id.trim(), "订单不存在");
				failIf(!s(o, "status").equals("1"), "订单状态错误");
				sum += d(o, "total_price");
			}
			return payOrder(r, "shop", uid, money(sum));
		});
		on("shop/orderList", r -> {
			String uid = r.uid(), st = r.s("order_status");
			List<JsonObject> l = mapRev(where("shop_orders", o -> s(o, "user_id").equals(uid) && (st.isEmpty() || s(o, "status").equals(st))), o -> shopOrder(o));
			return r.has("p") ? page(l, r) : list(l);
		});
		on("shop/orderDetail", r -> shopOrder(myShopOrder(r, "order_id")));
		on("shop/orderCancel", r -> shopStatus(r, "1", "5", "订单已取消"));
		on("shop/orderConfirm", r -> {
			Object done = shopStatus(r, "3", "4", "已确认收货");
			for (JsonObject i : sub(myShopOrder(r, "order_id"), "order_item_list")) {
				i.addProperty("order_item_status", "1");
			}
			return done;
		});
		on("shop/notifyBusinessDelivery", r -> {
			JsonObject o = myShopOrder(r, "order_id");
			failIf(!s(o, "status").equals("2"), "该订单不能提醒发货");
			o.addProperty("remind_time", now());
			return done(r, "已提醒商家发货");
		});
		on("shop/orderDel", r -> {
			JsonObject o = myShopOrder(r, "order_id");
			failIf(!Arrays.asList("4", "5", "7").contains(s(o, "status")), "该订单不能删除");
			delete("shop_orders", x -> x == o);
			return done(r, "删除成功");
		});
		on("shop/orderLogistics", r -> {
			JsonObject o = myShopOrder(r, "order_id");
			return obj("express_name", s(o, "logistics_express_name"), "express_sn", s(o, "logistics_express_sn"), "delivery_time",
					s(o, "logistics_delivery_time"), "list", o.has("logistics_list") ? o.get("logistics_list").deepCopy() : new JsonArray());
		});
		on("shop/orderItemListUnAppraise", r -> {
			JsonObject o = myShopOrder(r, "order_id");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject i : sub(o, "order_item_list")) {
				if (!s(i, "appraised").equals("1")) {
					l.add(copy(i));
				}
			}
			return obj("order_item_list", arr(l), "order_id", s(o, "id"));
		});
		on("ShopApi/Appraise/addOrderAppraise", r -> {
			JsonObject j = parse(r.req("json_params")).getAsJsonObject();
			JsonObject m = must("members", "user_id", s(j, "user_id"), "用户不存在");
			JsonObject o = must("shop_orders", "id", s(j, "order_id"), "订单不存在");
			failIf(!s(o, "status").equals("4"), "该订单不能评价");
			JsonObject g = one("groups", "group_id", s(m, "group_id"));
			for (JsonElement e : j.getAsJsonArray("appraise")) {
				JsonObject a = e.getAsJsonObject(), item = orderItem(s(a, "order_item_id"));
				item.remove("_order_id");
				item.addProperty("appraised", "1");
				insert("shop_appraises", obj("id", newId("shop_appraises", "id"), "goods_id", s(item, "goods_id"), "order_item_id", s(item, "order_item_id"),
						"user_id", s(m, "user_id"), "user_name", anonymous(j) ? "匿名用户" : s(m, "nickname"), "group_name", s(g, "group_name"),
						"head_url", s(m, "head_url"), "content", s(a, "content"), "appraise_type", s(a, "appraise_type"), "business_rate", s(j, "business_rate"),
						"create_time", now(), "order_item_appraise_picture", pictures(a.get("order_item_appraise_picture"))));
			}
			o.addProperty("status", "7");
			return done(r, "评价成功");
		});
		on("ShopApi/Appraise/goodsAppraiseList", r -> appraiseCounts(where("shop_appraises", "goods_id", r.req("goods_id")), "order_item_appraise_picture", r));
		on("shop/favoritesGoods", r -> {
			String uid = r.uid(), gid = s(must("shop_goods", "goods_id", r.req("goods_id"), "商品不存在"), "goods_id");
			if (delete("shop_favorites", f -> s(f, "user_id").equals(uid) && s(f, "goods_id").equals(gid)) > 0) {
				return done(r, "已取消收藏");
			}
			insert("shop_favorites", obj("user_id", uid, "goods_id", gid, "create_time", now()));
			return done(r, "收藏成功");
		});
		on("ShopApi/GoodsCollect/goodsCollect", r -> {
			List<JsonObject> l = mapRev(where("shop_favorites", "user_id", r.uid()), f -> goods(one("shop_goods", "goods_id", s(f, "goods_id"))));
			return page(l, r);
		});
		on("shop/return", r -> {
			String uid = r.uid();
			JsonObject item = orderItem(r.req("order_item_id"));
			JsonObject o = one("shop_orders", "id", item.remove("_order_id").getAsString());
			failIf(!s(o, "user_id").equals(uid) || !s(item, "order_item_status").equals("1"), "该商品不能申请退款");
			JsonObject ret = insert("shop_returns", obj("return_id", newId("shop_returns", "return_id"), "order_item_id", s(item, "order_item_id"),
					"order_id", s(o, "id"), "user_id", uid, "return_status", 1, "business_id", s(o, "business_id"), "create_time", now()));
			set(ret, r, "quantity", "price", "score", "illustrate", "reason", "return_type", "voucher_list", "logistics_status");
			item.addProperty("order_item_status", "2");
			item.addProperty("return_id", s(ret, "return_id"));
			o.addProperty("status_before_return", s(o, "status"));
			o.addProperty("status", "6");
			returnLog(ret, "1".equals(r.s("return_type")) ? "提交退货申请" : "提交退款申请", r.s("reason") + " " + r.s("illustrate"), "1", r.s("voucher_list"));
			return done(r, "申请已提交，等待商家处理");
		});
		on("shop/returnLog", r -> {
			JsonObject item = orderItem(r.req("order_item_id"));
			item.remove("_order_id");
			JsonObject ret = must("shop_returns", "return_id", s(item, "return_id"), "退款申请不存在");
			List<JsonObject> l = where("shop_return_logs", "return_id", s(ret, "return_id"));
			return obj("return_status", (int) d(ret, "return_status"), "return_id", s(ret, "return_id"), "list", arr(l));
		});
		on("shop/appeal", r -> {
			JsonObject item = orderItem(r.req("order_item_id"));
			item.remove("_order_id");
			JsonObject ret = must("shop_returns", "return_id", s(item, "return_id"), "退款申请不存在");
			ret.addProperty("return_status", 9);
			returnLog(ret, "用户申诉", r.req("appeal_illustrate"), "1", null);
			return done(r, "申诉已提交");
		});
		on("shop/cancelReturn", r -> {
			JsonObject ret = ret(r);
			failIf(!s(ret, "user_id").equals(r.uid()), "退款申请不存在");
			ret.addProperty("return_status", 8);
			JsonObject item = orderItem(s(ret, "order_item_id")), o = one("shop_orders", "id", item.remove("_order_id").getAsString());
			item.addProperty("order_item_status", "4");
			o.addProperty("status", s(o, "status_before_return"));
			returnLog(ret, "用户撤销申请", "用户撤销了退款申请", "1", null);
			return done(r, "已撤销");
		});
		on("shop/getReturnBusinessDeliveryInfo", r -> {
			JsonObject b = one("shop_business", "id", s(ret(r), "business_id"));
			return obj("business_contacts", s(b, "business_contacts"), "business_address", s(b, "business_address"), "business_mobile", s(b, "business_mobile"));
		});
		on("shop/uploadReturnDeliveryInfo", r -> {
			JsonObject ret = ret(r);
			set(ret, r, "express_name", "express_sn");
			r.req("express_name");
			r.req("express_sn");
			ret.addProperty("return_status", 4);
			returnLog(ret, "用户已发货", r.s("express_name") + " " + r.s("express_sn"), "1", r.s("voucher_list"));
			return done(r, "提交成功");
		});
	}

	/** the seller's answer to a return (status 2 agree, 3 refuse), as the seller's side of the shop would give it */
	static void sellerAnswersReturn(String returnId, int status) {
		JsonObject ret = must("shop_returns", "return_id", returnId, "退款申请不存在");
		ret.addProperty("return_status", status);
		returnLog(ret, status == 2 ? "商家同意退货" : "商家拒绝退货", status == 2 ? "请寄回商品并上传物流信息" : "商家拒绝了退款申请", "2", null);
	}

	/** one more than every order item id so far (stored ones and those of the order being built) */
	private static String nextItemId(JsonArray building) {
		long max = building.size();
		for (JsonObject o : rows("shop_orders")) {
			for (JsonObject i : sub(o, "order_item_list")) {
				max = Math.max(max, (long) d(i, "order_item_id"));
			}
		}
		for (JsonElement e : building) {
			max = Math.max(max, (long) d(e.getAsJsonObject(), "order_item_id"));
		}
		return String.valueOf(max + 1);
	}

	private static Object shopStatus(Req r, String from, String to, String msg) {
		JsonObject o = myShopOrder(r, "order_id");
		failIf(!s(o, "status").equals(from), "订单状态错误");
		o.addProperty("status", to);
		return done(r, msg);
	}

	// ================================================================== gift packages (GiftApi)

	private static JsonObject gpOrder(JsonObject o) {
		JsonObject x = copy(o), g = one("gift_packages", "gift_package_id", s(o, "gift_package_id"));
		for (String k : new String[] {"gift_package_name", "gift_package_price", "gift_package_cover_860_500", "freight"}) {
			x.addProperty(k, s(g, k));
		}
		x.addProperty("amount", money(d(g, "gift_package_price") * d(o, "quantity") + d(g, "freight")));
		return x;
	}

	private static JsonObject myGpOrder(Req r) {
		String uid = r.uid();
		JsonObject o = must("gp_orders", "gift_package_order_id", r.req("gift_package_order_id"), "订单不存在");
		failIf(!s(o, "user_id").equals(uid), "订单不存在");
		return o;
	}

	static void sellerShipsGpOrder(String orderId) {
		must("gp_orders", "gift_package_order_id", orderId, "订单不存在").addProperty("order_status", "3");
	}

	private static Object gpStatus(Req r, List<String> from, String to, String msg) {
		JsonObject o = myGpOrder(r);
		failIf(!from.contains(s(o, "order_status")), "订单状态错误");
		if (to != null) {
			o.addProperty("order_status", to);
		}
		return done(r, msg);
	}

	static {
		on("GiftApi/Gift/showGpList", r -> list(rows("gift_packages")));
		on("GiftApi/Gift/showGpDetails", r -> {
			JsonObject g = copy(must("gift_packages", "gift_package_id", r.req("gift_package_id"), "礼包不存在"));
			List<JsonObject> l = map(where("gp_appraises", "gift_package_id", s(g, "gift_package_id")), a -> obj("appraise_id", s(a, "appraise_id"), "appraise_content", s(a, "content")));
			g.add("appraise_list", arr(l));
			return g;
		});
		on("GiftApi/Gift/addExpectDishes", r -> {
			insert("gp_expect_dishes", obj("user_id", r.uid(), "dishes_name", r.req("dishes_name"), "create_time", now()));
			return done(r, "提交成功，感谢您的建议");
		});
		on("GiftApi/GiftOrder/addGpOrder", r -> {
			String uid = r.uid();
			JsonObject g = must("gift_packages", "gift_package_id", r.req("gift_package_id"), "礼包不存在"), a = defaultAddress(uid);
			int q = r.i("quantity", 0);
			failIf(q < 1, "数量错误");
			failIf(q > d(g, "surplus_quantity"), "库存不足");
			failIf(a == null, "请先添加收货地址");
			g.addProperty("surplus_quantity", String.valueOf((int) d(g, "surplus_quantity") - q));
			String id = newId("gp_orders", "gift_package_order_id");
			JsonObject o = insert("gp_orders", obj("gift_package_order_id", id, "gift_package_order_sn", "GP" + fmt("yyyyMMdd", Long.parseLong(now())) + id,
					"user_id", uid, "gift_package_id", s(g, "gift_package_id"), "quantity", String.valueOf(q), "order_status", "1", "create_time", now(),
					"hope_logistics_company", r.s("hope_logistics_company"), "invoice_title", r.s("invoice_title"), "invoice_type", r.s("invoice_type"),
					"delivery_name", s(a, "name"), "delivery_mobile", s(a, "mobile"), "delivery_address", s(a, "city") + " " + s(a, "address"),
					"take_delivery_time", ""));
			r.msg = "下单成功";
			return gpOrder(o);
		});
		on("giftpackage/createPayOrder", r -> {
			JsonObject o = myGpOrder(r);
			failIf(!s(o, "order_status").equals("1"), "订单状态错误");
			return payOrder(r, "gp", s(o, "user_id"), s(gpOrder(o), "amount"));
		});
		on("GiftApi/GiftOrder/GPOrderList", r -> {
			String uid = r.uid(), st = r.s("order_status");
			List<JsonObject> l = mapRev(where("gp_orders", o -> s(o, "user_id").equals(uid) && (st.isEmpty() || s(o, "order_status").equals(st))), o -> gpOrder(o));
			return page(l, r);
		});
		on("GiftApi/GiftOrder/GpOrderDetail", r -> gpOrder(myGpOrder(r)));
		on("GiftApi/GiftOrder/cancelGpOrder", r -> gpStatus(r, Arrays.asList("1"), "9", "订单已取消"));
		on("GiftApi/GiftOrder/GpOrderRefund", r -> gpStatus(r, Arrays.asList("2", "5"), "9", "退款申请已提交"));
		on("GiftApi/GiftOrder/tipSend", r -> gpStatus(r, Arrays.asList("2", "5"), null, "已提醒商家发货"));
		on("GiftApi/GiftOrder/confirmDelivery", r -> {
			JsonObject o = myGpOrder(r);
			String st = s(o, "order_status");
			failIf(!st.equals("3") && !st.equals("6"), "订单状态错误");
			o.addProperty("order_status", st.equals("3") ? "4" : "7");
			o.addProperty("take_delivery_time", now());
			return done(r, "已确认收货");
		});
		on("GiftApi/GiftOrder/delGpOrder", r -> {
			JsonObject o = myGpOrder(r);
			failIf(!Arrays.asList("8", "9").contains(s(o, "order_status")), "该订单不能删除");
			delete("gp_orders", x -> x == o);
			return done(r, "删除成功");
		});
		on("GiftApi/GiftOrder/expressList", r -> list(where("gp_express", "gift_package_order_id", s(myGpOrder(r), "gift_package_order_id"))));
		on("GiftApi/GiftOrder/GpExpressOrderList", r -> {
			String uid = r.uid();
			List<JsonObject> l = map(where("gp_orders", o -> s(o, "user_id").equals(uid) && Arrays.asList("3", "6").contains(s(o, "order_status"))), o -> gpOrder(o));
			return page(l, r);
		});
		on("GiftApi/GpAppraise/addGpAppraise", r -> {
			JsonObject j = parse(r.req("json_params")).getAsJsonObject();
			JsonObject m = must("members", "user_id", s(j, "user_id"), "用户不存在");
			JsonObject o = must("gp_orders", "gift_package_order_id", s(j, "gift_package_order_id"), "订单不存在");
			failIf(!s(o, "user_id").equals(s(m, "user_id")) || !Arrays.asList("4", "7").contains(s(o, "order_status")), "该订单不能评价");
			insert("gp_appraises", obj("appraise_id", newId("gp_appraises", "appraise_id"), "gift_package_id", s(o, "gift_package_id"), "user_id", s(m, "user_id"),
					"user_name", s(m, "nickname"), "group_name", s(one("groups", "group_id", s(m, "group_id")), "group_name"), "head_url", s(m, "head_url"),
					"content", s(j, "content"), "appraise_type", s(j, "appraise_type"), "create_time", now(), "order_appraise_picture", pictures(j.get("appraise_pic"))));
			o.addProperty("order_status", "8");
			return done(r, "评价成功");
		});
		on("GiftApi/GpAppraise/GpAppraiseList", r -> appraiseCounts(where("gp_appraises", "gift_package_id", r.req("gift_package_id")), "order_appraise_picture", r));
		on("GiftApi/UserSet/getUserInfo", r -> {
			JsonObject m = r.user();
			return obj("user_id", s(m, "user_id"), "head_url", s(m, "head_url"), "nickname", s(m, "nickname"), "mobile_phone", s(m, "mobile_phone"),
					"birthday", (long) d(m, "birthday"), "sex", s(m, "sex").isEmpty() ? "0" : s(m, "sex"));
		});
		on("GiftApi/UserSet/chNickName", r -> {
			r.user().addProperty("nickname", r.req("nickname"));
			ddp(r.uid(), false).ifPresent(u -> u.addProperty("nickname", r.s("nickname")));
			return done(r, "修改成功");
		});
		on("GiftApi/UserSet/chSex", r -> {
			r.user().addProperty("sex", r.req("sex"));
			return done(r, "修改成功");
		});
		on("GiftApi/UserSet/chBirthday", r -> {
			long b = (long) Double.parseDouble(r.req("birthday"));
			r.user().addProperty("birthday", String.valueOf(b > 100000000000L ? b / 1000 : b));
			return done(r, "修改成功");
		});
		on("GiftApi/UserSet/sendCode", r -> {
			JsonObject m = r.user();
			String phone = r.has("mobile_phone") ? r.s("mobile_phone") : s(m, "mobile_phone");
			r.msg = "验证码已发送";
			return obj("mobile_phone", phone, "phone_check_code", sendCode(phone));
		});
		on("GiftApi/UserSet/chCode", r -> {
			JsonObject m = r.user();
			String code = r.req("phone_check_code");
			for (Map.Entry<String, String> e : checkCodes.entrySet()) {
				if (e.getValue().equals(code) && (e.getKey().equals(s(m, "mobile_phone")) || one("members", "mobile_phone", e.getKey()) == null)) {
					m.addProperty("verified_phone", e.getKey());
					return done(r, "验证成功");
				}
			}
			throw new Fail("10091", "验证码错误");
		});
		on("GiftApi/UserSet/chPwd", r -> {
			JsonObject m = r.user();
			if (!s(m, "mobile_phone").equals(s(m, "verified_phone"))) {
				throw new Fail("10091", "请先验证手机号");
			}
			m.addProperty("pwd_md5", r.req("login_pwd").toLowerCase());
			return done(r, "密码修改成功");
		});
		on("GiftApi/UserSet/chPhone", r -> {
			JsonObject m = r.user();
			String phone = r.req("mobile_phone");
			failIf(one("members", "mobile_phone", phone) != null, "手机号已被占用");
			if (!phone.equals(s(m, "verified_phone"))) {
				throw new Fail("10091", "请先验证手机号");
			}
			m.addProperty("mobile_phone", phone);
			m.addProperty("user_name", phone);
			return done(r, "手机号修改成功");
		});
	}

	// ================================================================== DDP (meal dating)

	private static java.util.Optional<JsonObject> ddp(String uid, boolean must) {
		JsonObject u = one("ddp_users", "user_id", uid);
		failIf(u == null && must, "请先完善约饭资料");
		return java.util.Optional.ofNullable(u);
	}

	private static JsonArray tags(String ids) {
		JsonArray a = new JsonArray();
		for (String id : ids.split("[,\\s]+")) {
			JsonObject t = one("ddp_tags", "tag_id", id);
			if (t != null) {
				a.add(obj("tag_id", s(t, "tag_id"), "tag_name", s(t, "tag_name"), "id", s(t, "tag_id"), "name", s(t, "tag_name")));
			}
		}
		return a;
	}

	/** a DDP member as others see them (viewer: the asking user, for is_liked) */
	private static JsonObject person(String uid, String viewer) {
		JsonObject u = one("ddp_users", "user_id", uid), m = one("members", "user_id", uid);
		JsonObject o = u == null ? obj("user_id", uid, "nickname", s(m, "nickname"), "head_url", s(m, "head_url"), "sex", s(m, "sex"), "age", s(m, "age"))
				: copy(u);
		o.add("tag_list", tags(s(u, "tag_ids")));
		o.addProperty("group_id", s(u == null ? m : u, "group_id"));
		o.addProperty("group_name", s(one("groups", "group_id", s(o, "group_id")), "group_name"));
		o.addProperty("is_liked", !where("ddp_likes", l -> s(l, "user_id").equals(viewer) && s(l, "receiver_id").equals(uid)).isEmpty());
		return o;
	}

	/** rows of a log (user_id -> receiver_id) as the other party's profile plus the log's time */
	private static Object people(Req r, String log, boolean received) {
		String uid = r.uid();
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : where(log, received ? "receiver_id" : "user_id", uid)) {
			JsonObject p = person(s(x, received ? "user_id" : "receiver_id"), uid);
			p.addProperty("oper_time", s(x, "oper_time"));
			p.addProperty("log_id", s(x, "id"));
			l.add(0, p);
		}
		return page(l, r);
	}

	private static Object social(Req r, String log, String msg) {
		String uid = r.uid(), to = s(r.user("receiver_id"), "user_id");
		failIf(uid.equals(to), "不能对自己操作");
		insert(log, obj("id", newId(log, "id"), "user_id", uid, "receiver_id", to, "oper_time", now(), "read", false));
		return done(r, msg);
	}

	private static JsonObject appointment(JsonObject a, String viewer) {
		JsonObject o = person(s(a, "user_id"), viewer);
		for (Map.Entry<String, JsonElement> e : a.entrySet()) {
			o.add(e.getKey(), e.getValue().deepCopy());
		}
		o.addProperty("supplier_name", s(one("suppliers", "id", s(a, "suppliers_id")), "name"));
		o.addProperty("join_count", String.valueOf(where("ddp_joins", "appointment_id", s(a, "id")).size()));
		o.addProperty("is_join", !where("ddp_joins", j -> s(j, "appointment_id").equals(s(a, "id")) && s(j, "user_id").equals(viewer)).isEmpty());
		return o;
	}

	private static Object appointments(Req r, java.util.function.Predicate<JsonObject> f) {
		String uid = r.s("user_id"), st = r.s("appointment_status");
		List<JsonObject> l = mapRev(where("ddp_appointments", a -> f.test(a) && (st.isEmpty() || s(a, "appointment_status").equals(st))), a -> appointment(a, uid));
		return page(l, r);
	}

	private static JsonObject ddpSupplier(JsonObject s) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"id", "name", "address", "memer_price", "shop_price", "dianpu_logo", "xpoint", "ypoint", "operating", "tel"}) {
			o.addProperty(k, s(s, k));
		}
		return o;
	}

	private static boolean joined(JsonObject a, String uid) {
		return !where("ddp_joins", j -> s(j, "appointment_id").equals(s(a, "id")) && s(j, "user_id").equals(uid)).isEmpty();
	}

	private static Object invites(Req r, String key) {
		String uid = r.uid();
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject i : where("ddp_invites", key, uid)) {
			JsonObject o = person(s(i, key.equals("receive_uid") ? "send_uid" : "receive_uid"), uid);
			for (Map.Entry<String, JsonElement> e : i.entrySet()) {
				o.add(e.getKey(), e.getValue().deepCopy());
			}
			o.addProperty("supplier_name", s(one("suppliers", "id", s(i, "suppliers_id")), "name"));
			l.add(0, o);
		}
		return page(l, r);
	}

	private static Object giftLogs(Req r, String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : where("ddp_gift_logs", key, r.uid())) {
			JsonObject o = copy(x), g = one("ddp_gifts", "id", s(x, "gift_id"));
			o.addProperty("name", s(g, "name"));
			o.addProperty("pic_uri", s(g, "pic_uri"));
			o.addProperty("sender_nickname", s(one("members", "user_id", s(x, "send_uid")), "nickname"));
			o.addProperty("receiver_nickname", s(one("members", "user_id", s(x, "receive_uid")), "nickname"));
			l.add(0, o);
		}
		return page(l, r);
	}

	private static final String[][] UNREAD = {{"gift", "ddp_gift_logs", "receive_uid"}, {"hi", "ddp_hi", "receiver_id"}, {"like", "ddp_likes", "receiver_id"},
			{"invite", "ddp_invites", "receive_uid"}, {"system_notify", "ddp_notify", "user_id"}, {"peng", "ddp_peng", "receiver_id"}};

	private static JsonObject unread(String uid) {
		JsonObject o = new JsonObject();
		int total = 0;
		for (String[] u : UNREAD) {
			int n = where(u[1], x -> s(x, u[2]).equals(uid) && !s(x, "read").equals("true")).size();
			o.addProperty(u[0] + "_num", n);
			total += n;
		}
		o.addProperty("total_num", total);
		return o;
	}

	private static int pengsToday(String uid) {
		long start = at(0, "00:00");
		return where("ddp_peng", p -> s(p, "user_id").equals(uid) && d(p, "oper_time") >= start).size();
	}

	private static void profile(JsonObject u, Req r) {
		set(u, r, "nickname", "head_url", "sex", "birthday", "height", "weight", "address", "educational_background", "university", "work_trade", "work_unit",
				"work_position", "monthly_pay", "nationality", "native_place", "constellation", "blood_type", "zodiac", "religious_belief", "soliloquy");
		JsonObject m = one("members", "user_id", s(u, "user_id"));
		for (String k : new String[] {"nickname", "head_url"}) {
			if (r.has(k)) {
				m.addProperty(k, r.s(k));
			}
		}
		if (r.has("tag_ids")) {
			u.addProperty("tag_ids", r.s("tag_ids").replaceAll("\\s", ""));
		}
		if (r.has("birthday")) {
			long b = (long) d(u, "birthday");
			b = b > 100000000000L ? b / 1000 : b;
			u.addProperty("birthday", String.valueOf(b));
			u.addProperty("age", String.valueOf(Math.max(0, (System.currentTimeMillis() / 1000 - b) / (365L * 86400))));
		}
	}

	static {
		on("ddp/homeRecommendUser", r -> {
			String uid = r.uid();
			List<JsonObject> l = map(where("ddp_users", u -> !s(u, "user_id").equals(uid)), u -> person(s(u, "user_id"), uid));
			return page(l, r);
		});
		on("ddp/othersUserInfo", r -> person(s(r.user("others_id"), "user_id"), r.s("user_id")));
		on("ddp/userInfo", r -> person(s(ddp(r.uid(), true).get(), "user_id"), r.s("user_id")));
		on("ddp/like", r -> {
			String uid = r.uid(), to = s(r.user("receiver_id"), "user_id");
			if (delete("ddp_likes", l -> s(l, "user_id").equals(uid) && s(l, "receiver_id").equals(to)) > 0) {
				r.msg = "已取消喜欢";
				return obj("is_like", false);
			}
			social(r, "ddp_likes", "喜欢成功");
			return obj("is_like", true);
		});
		on("ddp/hi", r -> social(r, "ddp_hi", "打招呼成功"));
		on("ddp/treatEat", r -> social(r, "ddp_treat", "已发出请吃饭邀请"));
		on("ddp/giftList", r -> list(rows("ddp_gifts")));
		on("ddp/sendGift", r -> {
			JsonObject m = r.user(), to = r.user("receiver_id"), g = must("ddp_gifts", "id", r.req("gift_id"), "礼物不存在");
			score(m, -(int) d(g, "score"), "赠送礼物" + s(g, "name"));
			insert("ddp_gift_logs", obj("id", newId("ddp_gift_logs", "id"), "send_uid", s(m, "user_id"), "receive_uid", s(to, "user_id"), "gift_id", s(g, "id"),
					"oper_time", now(), "read", false));
			return done(r, "赠送成功");
		});
		on("ddp/tags", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject t : rows("ddp_tag_types")) {
				StringBuilder ids = new StringBuilder();
				for (JsonObject tag : where("ddp_tags", "type_id", s(t, "id"))) {
					ids.append(s(tag, "tag_id")).append(",");
				}
				l.add(obj("id", s(t, "id"), "name", s(t, "name"), "tag_list", tags(ids.toString())));
			}
			return list(l);
		});
		on("ddp/perfectInformation", r -> {
			JsonObject m = r.user();
			JsonObject u = ddp(s(m, "user_id"), false).orElseGet(() -> insert("ddp_users", obj("user_id", s(m, "user_id"), "group_id", s(m, "group_id"),
					"info_percent", "0.6", "soliloquy", "", "tag_ids", "")));
			r.req("nickname");
			profile(u, r);
			m.addProperty("ddp_user_id", s(m, "user_id"));
			m.addProperty("nickname", s(u, "nickname"));
			r.msg = "资料已完善";
			return obj("ddp_user_id", s(m, "user_id"));
		});
		for (String k : new String[] {"ddp/modifySimpleUserInfo", "ddp/modifyDetailUserInfo", "ddp/modifyUserSoliloquy", "ddp/modifyUserTag", "ddp/modifyUserHead"}) {
			on(k, r -> {
				// a gift-package member with no meal-dating profile changes the head on the member record alone
				if (k.equals("ddp/modifyUserHead") && !ddp(r.uid(), false).isPresent()) {
					r.user().addProperty("head_url", r.req("head_url"));
				} else {
					profile(ddp(r.uid(), true).get(), r);
				}
				return done(r, "修改成功");
			});
		}
		on("ddp/fansList", r -> people(r, "ddp_likes", true));
		on("ddp/myLikeList", r -> people(r, "ddp_likes", false));
		on("ddp/receiveHiList", r -> people(r, "ddp_hi", true));
		on("ddp/sendHiList", r -> people(r, "ddp_hi", false));
		on("ddp/receivePengList", r -> people(r, "ddp_peng", true));
		on("ddp/sendPengList", r -> people(r, "ddp_peng", false));
		on("ddp/pengLogToday", r -> {
			long start = at(0, "00:00");
			String uid = r.uid();
			List<JsonObject> l = mapRev(where("ddp_peng", p -> s(p, "user_id").equals(uid) && d(p, "oper_time") >= start), p -> person(s(p, "receiver_id"), uid));
			return page(l, r);
		});
		on("ddp/receiverGiftList", r -> giftLogs(r, "receive_uid"));
		on("ddp/sendGiftList", r -> giftLogs(r, "send_uid"));
		on("ddp/receiverGiftListGroup", r -> {
			String uid = r.uid();
			Map<String, JsonObject> groups = new LinkedHashMap<>();
			for (JsonObject x : where("ddp_gift_logs", "receive_uid", uid)) {
				JsonObject g = one("ddp_gifts", "id", s(x, "gift_id"));
				JsonObject o = groups.computeIfAbsent(s(x, "gift_id"), k -> obj("receive_uid", uid, "gift_id", k, "name", s(g, "name"), "pic_uri", s(g, "pic_uri"),
						"gift_count", 0));
				o.addProperty("gift_count", o.get("gift_count").getAsInt() + 1);
			}
			return page(new ArrayList<JsonObject>(groups.values()), r);
		});
		on("ddp/systemNotify", r -> {
			List<JsonObject> l = where("ddp_notify", "user_id", r.uid());
			java.util.Collections.reverse(l);
			return page(l, r);
		});
		on("ddp/userUnReadNum", r -> unread(r.uid()));
		on("ddp/userUnReadTotalNum", r -> {
			JsonObject u = unread(r.uid());
			return obj("total_num", u.get("total_num"), "count", u.get("total_num"));
		});
		for (String[] u : UNREAD) {
			String name = u[0].equals("system_notify") ? "SystemNotify" : Character.toUpperCase(u[0].charAt(0)) + u[0].substring(1);
			on("ddp/resetUnReadNum" + name, r -> {
				String uid = r.uid();
				for (JsonObject x : where(u[1], u[2], uid)) {
					x.addProperty("read", true);
				}
				return done(r, "操作成功");
			});
		}
		on("ddp/cipherList", r -> list(rows("ddp_ciphers")));
		on("ddp/supplierList", r -> {
			String city = r.has("city_id") ? r.s("city_id") : "1";
			return page(map(where("suppliers", "city_id", city), Handlers::ddpSupplier), r);
		});
		on("ddp/supplierDetail", r -> {
			return ddpSupplier(must("suppliers", "id", r.req("supplier_id"), "商家不存在"));
		});
		on("ddp/publishAppointment", r -> {
			String uid = r.uid();
			ddp(uid, true);
			must("suppliers", "id", r.req("suppliers_id"), "商家不存在");
			failIf(Double.parseDouble(r.req("appointment_time")) < Long.parseLong(now()), "约会时间不能早于现在");
			JsonObject a = insert("ddp_appointments", obj("id", newId("ddp_appointments", "id"), "user_id", uid, "appointment_status", "1", "pay_uid", uid,
					"target_user_id", "", "create_time", now()));
			set(a, r, "suppliers_id", "appointment_time", "target_require_sex", "cipher_id");
			return done(r, "发布成功");
		});
		on("ddp/appointmentList", r -> {
			String uid = r.s("user_id"), city = r.s("city_id");
			return appointments(r, a -> s(a, "appointment_status").equals("1") && !s(a, "user_id").equals(uid)
					&& (city.isEmpty() || s(one("suppliers", "id", s(a, "suppliers_id")), "city_id").equals(city)));
		});
		on("ddp/publishAppointmentList", r -> {
			String uid = r.uid();
			return appointments(r, a -> s(a, "user_id").equals(uid));
		});
		on("ddp/publishAppointmentListOther", r -> {
			String other = s(r.user("other_uid"), "user_id");
			return appointments(r, a -> s(a, "user_id").equals(other));
		});
		String[][] joins = {{"joinAppointmentList", ""}, {"joinAppointmentUnAppraiseList", "3"}, {"joinAppointmentAppraisedList", "4"},
				{"joinAppointmentUnInviteList", "1"}};
		for (String[] j : joins) {
			on("ddp/" + j[0], r -> {
				String uid = r.uid();
				return appointments(r, a -> joined(a, uid) && (j[1].isEmpty() || s(a, "appointment_status").equals(j[1])));
			});
		}
		on("ddp/enrolAppointment", r -> {
			String uid = r.uid();
			ddp(uid, true);
			JsonObject a = must("ddp_appointments", "id", r.req("appointment_id"), "约会不存在");
			failIf(s(a, "user_id").equals(uid), "不能报名自己发布的约会");
			failIf(!s(a, "appointment_status").equals("1"), "该约会已结束报名");
			failIf(joined(a, uid), "您已报名");
			insert("ddp_joins", obj("appointment_id", s(a, "id"), "user_id", uid, "join_time", now(), "is_selected", 0));
			return done(r, "报名成功");
		});
		on("ddp/appointmentJoinUserList", r -> {
			JsonObject a = must("ddp_appointments", "id", r.req("appointment_id"), "约会不存在");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject j : where("ddp_joins", "appointment_id", s(a, "id"))) {
				JsonObject p = person(s(j, "user_id"), s(a, "user_id"));
				p.addProperty("join_time", s(j, "join_time"));
				p.addProperty("is_selected", (int) d(j, "is_selected"));
				l.add(p);
			}
			return page(l, r);
		});
		on("ddp/selectAppointmentUser", r -> {
			String uid = r.uid(), target = r.req("target_user_id");
			JsonObject a = must("ddp_appointments", "id", r.req("appointment_id"), "约会不存在");
			failIf(!s(a, "user_id").equals(uid) || !s(a, "appointment_status").equals("1"), "约会状态错误");
			JsonObject j = null;
			for (JsonObject x : where("ddp_joins", "appointment_id", s(a, "id"))) {
				j = s(x, "user_id").equals(target) ? x : j;
			}
			failIf(j == null, "该用户未报名");
			j.addProperty("is_selected", 1);
			a.addProperty("target_user_id", target);
			a.addProperty("appointment_status", "2");
			return done(r, "选择成功");
		});
		on("ddp/appointmentPeng", r -> {
			String uid = r.uid();
			ddp(uid, true);
			int left = 5 - pengsToday(uid);
			failIf(left <= 0, "今天的约碰次数已用完");
			List<String> want = Arrays.asList(r.s("tag_ids").split("[,\\s]+"));
			JsonObject best = null;
			int bestN = -1;
			for (JsonObject u : where("ddp_users", u -> !s(u, "user_id").equals(uid))) {
				int n = 0;
				for (String t : s(u, "tag_ids").split(",")) {
					n += want.contains(t) ? 1 : 0;
				}
				if (n > bestN || (n == bestN && RANDOM.nextBoolean())) {
					best = u;
					bestN = n;
				}
			}
			failIf(best == null, "暂时没有匹配的用户");
			insert("ddp_peng", obj("id", newId("ddp_peng", "id"), "user_id", uid, "receiver_id", s(best, "user_id"), "oper_time", now(), "read", false));
			JsonObject o = person(s(best, "user_id"), uid);
			o.addProperty("today_available_num", left - 1);
			r.msg = "约碰成功";
			return o;
		});
		on("ddp/publishAppointmentInvite", r -> {
			String uid = r.uid(), to = s(r.user("receive_uid"), "user_id");
			must("suppliers", "id", r.req("suppliers_id"), "商家不存在");
			JsonObject i = insert("ddp_invites", obj("id", newId("ddp_invites", "id"), "send_uid", uid, "receive_uid", to, "request_time", now(),
					"response_time", "", "is_agree", 0, "invite_status", 0, "appointment_status", "1", "read", false));
			set(i, r, "pay_uid", "appointment_time", "suppliers_id", "cipher_id");
			return done(r, "邀请已发出");
		});
		on("ddp/responseAppointmentInvite", r -> {
			String uid = r.uid();
			JsonObject i = must("ddp_invites", "id", r.req("invite_id"), "邀请不存在");
			failIf(!s(i, "receive_uid").equals(uid) || d(i, "invite_status") != 0, "邀请状态错误");
			boolean agree = r.s("is_agree").equals("true") || r.s("is_agree").equals("1");
			i.addProperty("is_agree", agree ? 1 : 0);
			i.addProperty("invite_status", 1);
			i.addProperty("response_time", now());
			return done(r, agree ? "已接受邀请" : "已拒绝邀请");
		});
		on("ddp/appointmentInviteReceiveList", r -> invites(r, "receive_uid"));
		on("ddp/appointmentInviteSendList", r -> invites(r, "send_uid"));
		on("ddp/userPhotoList", r -> {
			List<JsonObject> l = where("ddp_photos", "user_id", s(r.user(), "user_id"));
			java.util.Collections.reverse(l);
			return page(l, r);
		});
		on("ddp/addPhoto", r -> {
			String uid = r.uid();
			JsonObject last = null;
			for (String p : r.req("photos").split(",")) {
				last = insert("ddp_photos", obj("photo_id", newId("ddp_photos", "photo_id"), "user_id", uid, "photo_url", p.trim(), "create_time", now()));
			}
			r.msg = "上传成功";
			return copy(last);
		});
		on("ddp/removePhoto", r -> {
			String uid = r.uid(), id = r.req("photo_id");
			failIf(delete("ddp_photos", p -> s(p, "user_id").equals(uid) && s(p, "photo_id").equals(id)) == 0, "照片不存在");
			return done(r, "删除成功");
		});
	}
}
