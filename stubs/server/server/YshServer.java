/*
 * Replacement of the app's server, which can't be had here (stubs/server, test scope only).
 * It answers the app's POSTs to /BankOfMerchant/JsonServlet.do (form field json =
 * {"head":{..., "trans_code"}, "data":{...}}) with {"head":{trans_code, ret_code, ret_mesg}, "data":{...}}:
 * ret_code "0000" when done, "0001" with a message when refused. It works over its own state,
 * seeded from seed.json beside it, and serves the files beside it (pictures, the apk) by their path.
 * Start it in-process with start(0), or from the command line with a port.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Random;

public class YshServer {
	static final File HOME = new File("stubs/server");

	private final HttpServer http;
	/** seed data, then the state that the requests change */
	public final JsonObject db;
	private int nextId = 1000;
	private final long started = System.currentTimeMillis();
	private final Random random = new Random(7);
	/** the reply's ret_mesg */
	private String mesg;

	/** A request that the server refuses, with the message the app shows. */
	static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	private YshServer(int port) throws IOException {
		db = JsonParser.parseString(new String(Files.readAllBytes(new File(HOME, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static YshServer start(int port) throws IOException {
		return new YshServer(port);
	}

	public static void main(String[] args) throws IOException {
		YshServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("replacement server at " + s.address());
	}

	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		if ("POST".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().endsWith("/JsonServlet.do")) {
			body = answer(formField(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "json")).getBytes(StandardCharsets.UTF_8);
		} else {
			File f = new File(HOME, ex.getRequestURI().getPath());
			if (f.isFile()) {
				body = Files.readAllBytes(f.toPath());
				type = f.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
			} else {
				body = new byte[0];
				status = 404;
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String formField(String form, String name) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return "{}";
	}

	/** One request: the reply's JSON text. */
	synchronized String answer(String json) {
		JsonObject req = JsonParser.parseString(json).getAsJsonObject();
		JsonObject head = req.has("head") ? req.getAsJsonObject("head") : new JsonObject();
		JsonObject data = req.has("data") ? req.getAsJsonObject("data") : new JsonObject();
		String code = str(head, "trans_code");
		JsonObject replyHead = new JsonObject();
		replyHead.addProperty("trans_code", code);
		JsonObject out = new JsonObject();
		try {
			mesg = "成功";
			out = dispatch(code, head, data);
			replyHead.addProperty("ret_code", "0000");
			replyHead.addProperty("ret_mesg", mesg);
		} catch (Refused r) {
			replyHead.addProperty("ret_code", "0001");
			replyHead.addProperty("ret_mesg", r.getMessage());
		}
		JsonObject reply = new JsonObject();
		reply.add("head", replyHead);
		reply.add("data", out);
		return new Gson().toJson(reply);
	}

	private JsonObject dispatch(String code, JsonObject head, JsonObject data) throws Refused {
		String user = str(data, "user_id");
		switch (code) {
		case "00000":
			return login(data);
		case "00001":
			return register(data);
		case "10001":
			return home(head, user);
		case "00002":
			user(user);
			mesg = "退出成功";
			return new JsonObject();
		case "00003":
			return saveProfile(data, user);
		case "00004":
			return profile(user);
		case "00005":
			return sendCode(data);
		case "10002": {
			JsonObject out = page(ofType(filter(head, "全部", "全城"), data, "全部"), user, data);
			out.add("city_list", areas(head));
			JsonArray pushes = new JsonArray();
			for (String name : pushObjects()) {
				JsonObject push = new JsonObject();
				push.addProperty("push_name", name);
				pushes.add(push);
			}
			out.add("push_list", pushes);
			return out;
		}
		case "10005":
			return page(sorted(ofType(filter(head, "全部", str(data, "merchantround_name")), data, str(data, "pushobject_name")), head, str(data, "serchOrder")), user, data);
		case "10003":
			return merchants(inCity(head, "merchants"), data);
		case "30001":
			return followedMerchants(data, user);
		case "30002": {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject a : filter(new JsonObject(), "全部", "")) {
				if (str(a, "merchant_id").equals(str(data, "merchant_id"))) {
					found.add(a);
				}
			}
			mesg = found.isEmpty() ? "该商户暂时没有活动" : "成功";
			return page(found, user, data);
		}
		case "20001":
			return discover(head);
		case "20002":
			return byCategory(head, data, user, str(data, "parent_type"), "");
		case "20010":
			return byCategory(head, data, user, "全部", str(data, "merchantround_name"));
		case "20007":
			return search(head, data, user);
		case "20008": {
			mesg = "成功";
			return page(sorted(filter(head, str(data, "itemtype_name"), str(data, "merchantround_name")), head, str(data, "serchOrder")), user, data);
		}
		case "20009":
			return mapMerchants(head);
		case "20004":
			readPush(data);
			return detail(head, data, user);
		case "20005":
			return claim(data, user);
		case "30003":
			return follow(data, user);
		case "30004":
			return addToCategory(data, user);
		case "30005":
			return categoriesHome(data, user);
		case "30006":
			return myCategories(user);
		case "30007":
			return categoryActivities(data, user);
		case "30008":
			list("categories").remove(category(str(data, "customer_id")));
			mesg = "删除成功";
			return new JsonObject();
		case "30009":
			category(str(data, "customer_id")).getAsJsonArray("activities").remove(new JsonPrimitive(str(data, "activity_id")));
			mesg = "已从分类中移除";
			return new JsonObject();
		case "40002":
			return coupons(data, user);
		case "40004":
			return rate(data, user);
		case "40005":
			return reviews(data);
		case "40071":
			return mySignups(data, user);
		case "40072":
			return signupActivities(data);
		case "40073":
			return signupForm(user);
		case "40074":
			return signUp(data, user);
		case "40075":
			return signupDetail(data, user);
		case "40051":
			return rewards(user);
		case "40052":
			return spin(user);
		case "40053":
			return shakeChances(user);
		case "40054":
			return shake(user);
		case "40014":
			return pushes(data, user);
		case "50003":
			// 最新版本和它的安装包路径 (stubs/server 下的文件)
			return db.getAsJsonObject("version").deepCopy();
		case "50004": {
			JsonObject f = new JsonObject();
			f.addProperty("user_id", user);
			f.addProperty("send_content", str(data, "send_content"));
			list("feedback").add(f);
			mesg = "感谢您的反馈";
			return new JsonObject();
		}
		case "40055":
			return blowChances(user);
		case "40056":
			return blow(user);
		case "40001":
			return mySubscriptions(head, data, user);
		case "40010":
			// 40010 和 40011 的 head 字段在 data 里, head 只有 trans_code (MydingyueActivity 就这样发)
			return ofSubscription(data, user);
		case "40011":
			return notSubscribed(data);
		case "40012":
			return subscribe(data, user);
		case "40013":
			user(user);
			perUser("subscriptions", user).remove(new JsonPrimitive(str(data, "parent_type")));
			mesg = "取消订阅成功";
			return new JsonObject();
		case "40061":
			return parentTags(user);
		case "40062":
			return childTags(data, user);
		case "40063":
			return chooseTags(data, user);
		default:
			throw new Refused("不支持的交易码 " + code);
		}
	}

	// ---- 用户

	private JsonObject login(JsonObject data) throws Refused {
		JsonObject user = userByName(str(data, "user_name"));
		if (user == null || !str(user, "password").equals(str(data, "password"))) {
			throw new Refused("用户名或密码错误");
		}
		JsonObject out = new JsonObject();
		out.addProperty("user_id", str(user, "user_id"));
		out.addProperty("appinfo_name", str(user, "username"));
		mesg = "登录成功";
		return out;
	}

	private JsonObject register(JsonObject data) throws Refused {
		String name = str(data, "user_name");
		if (userByName(name) != null) {
			throw new Refused("用户名已存在");
		}
		JsonObject user = new JsonObject();
		user.addProperty("user_id", String.valueOf(nextId++));
		user.addProperty("user_name", name);
		user.addProperty("password", str(data, "password"));
		user.addProperty("username", name);
		user.addProperty("invitation", str(data, "invitation"));
		list("users").add(user);
		mesg = "注册成功";
		return new JsonObject();
	}

	// ---- 首页

	/**
	 * The home page of the request's city: banner, the two button grids (a flash sale's countDown
	 * counts from the server's start), three featured merchants (the first in position "1") and
	 * the city's running activities with the user's follow flags.
	 */
	private JsonObject home(JsonObject head, String user) {
		JsonObject out = new JsonObject();
		JsonArray banners = new JsonArray();
		for (JsonObject b : inCity(head, "banners")) {
			banners.add(b);
		}
		out.add("merchantpicture_list", banners);
		out.add("button_list1", list("buttons1"));
		JsonArray buttons2 = new JsonArray();
		for (JsonElement e : list("buttons2")) {
			JsonObject b = e.getAsJsonObject().deepCopy();
			b.addProperty("countDown", String.valueOf(countDown(b)));
			buttons2.add(b);
		}
		out.add("button_list2", buttons2);
		JsonArray merchants = merchants(inCity(head, "merchants"), new JsonObject()).getAsJsonArray("merchant_list");
		JsonArray featured = new JsonArray();
		for (int i = 0; i < merchants.size() && i < 3; i++) {
			JsonObject m = merchants.get(i).getAsJsonObject();
			JsonObject seed = find("merchants", "merchant_id", str(m, "merchant_id"));
			m.addProperty("merchant_position", String.valueOf(i + 1));
			m.addProperty("merchant_gaishu1", str(seed, "merchant_gaishu1"));
			m.addProperty("merchant_gaishu2", str(seed, "merchant_gaishu2"));
			featured.add(m);
		}
		out.add("merchant_list", featured);
		out.add("activity_list", page(filter(head, "全部", "全城"), user, new JsonObject()).getAsJsonArray("activity_list"));
		return out;
	}

	private JsonObject user(String id) throws Refused {
		JsonObject u = find("users", "user_id", id);
		if (u == null) {
			throw new Refused("用户不存在");
		}
		return u;
	}

	private static final String[] PROFILE = {"username", "name", "sex", "birthday", "phone", "email", "invitation", "domain", "identification"};

	private JsonObject profile(String user) throws Refused {
		JsonObject u = user(user);
		JsonObject out = new JsonObject();
		for (String key : PROFILE) {
			out.addProperty(key, str(u, key));
		}
		return out;
	}

	/** A profile with a phone number needs the code that 00005 sent to that number; the reply carries the nickname. */
	private JsonObject saveProfile(JsonObject data, String user) throws Refused {
		JsonObject u = user(user);
		String phone = str(data, "phone");
		JsonObject codes = db.getAsJsonObject("codes");
		if (!phone.isEmpty() && !(codes.has(phone) && str(codes, phone).equals(str(data, "validCode")))) {
			throw new Refused("验证码错误");
		}
		for (String key : new String[] {"username", "name", "sex", "birthday", "phone", "email", "domain", "identification"}) {
			u.addProperty(key, str(data, key));
		}
		codes.remove(phone);
		JsonObject out = new JsonObject();
		out.addProperty("username", str(u, "username"));
		mesg = "修改成功";
		return out;
	}

	/** There is no SMS gateway here: the code is only kept by phone number (db "codes") for 00003 to check. */
	private JsonObject sendCode(JsonObject data) {
		db.getAsJsonObject("codes").addProperty(str(data, "phone"), String.format("%06d", random.nextInt(1000000)));
		mesg = "验证码已发送";
		return new JsonObject();
	}

	// ---- 消息

	/** The user's push messages of the requested read state ("0" unread, "1" read). */
	private JsonObject pushes(JsonObject data, String user) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : list("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "user_id").equals(user) && str(m, "read").equals(str(data, "read"))) {
				JsonObject row = new JsonObject();
				for (String key : new String[] {"push_pushrecordId", "push_activityId", "push_title", "push_description"}) {
					row.addProperty(key, str(m, key));
				}
				rows.add(row);
			}
		}
		JsonObject out = new JsonObject();
		out.add("push_list", rows);
		return out;
	}

	/** A detail opened from an unread message (read "0") marks that message read. */
	private void readPush(JsonObject data) {
		JsonObject m = find("messages", "push_pushrecordId", str(data, "pushrecordId"));
		if (str(data, "read").equals("0") && m != null) {
			m.addProperty("read", "1");
		}
	}

	// ---- 找优惠: 商圈, 分类, 搜索, 地图

	private JsonObject discover(JsonObject head) {
		JsonArray rounds = new JsonArray();
		for (JsonObject r : inCity(head, "merchantrounds")) {
			JsonObject row = new JsonObject();
			row.addProperty("merchantround_id", str(r, "merchantround_name"));
			rounds.add(row);
		}
		JsonObject out = new JsonObject();
		out.add("merchantround_list", rounds);
		List<JsonObject> banners = inCity(head, "banners");
		if (!banners.isEmpty()) {
			out.addProperty("merchantpicture_url", str(banners.get(0), "merchantpicture_url"));
			out.addProperty("activity_id", str(banners.get(0), "activity_id"));
			out.addProperty("flag", str(banners.get(0), "flag"));
		}
		return out;
	}

	/** The activities of a category (or of a business circle), with the category and area menus. */
	private JsonObject byCategory(JsonObject head, JsonObject data, String user, String category, String round) {
		JsonObject out = page(filter(head, category, round), user, data);
		out.add("parent_list", list("itemtypes"));
		out.add("city_list", areas(head));
		return out;
	}

	/** The area menu: distances from the user, and the business circles of the city. */
	private JsonArray areas(JsonObject head) {
		JsonArray rounds = new JsonArray();
		for (JsonObject r : inCity(head, "merchantrounds")) {
			JsonObject row = new JsonObject();
			row.addProperty("merchantround_id", str(r, "merchantround_id"));
			row.addProperty("merchantround_name", str(r, "merchantround_name"));
			rounds.add(row);
		}
		JsonArray areas = new JsonArray();
		areas.add(area("附近", list("distances")));
		areas.add(area("商圈", rounds));
		return areas;
	}

	/** The activities of the request's activityType ("0" or none: all) and push object ("全部": all). */
	private static List<JsonObject> ofType(List<JsonObject> activities, JsonObject data, String push) {
		String type = str(data, "activityType");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : activities) {
			if ((type.isEmpty() || type.equals("0") || str(a, "activity_type").equals(type))
					&& (push.isEmpty() || push.equals("全部") || str(a, "pushobject_name").equals(push))) {
				found.add(a);
			}
		}
		return found;
	}

	/** "全部", then the push objects (who an activity is for) of the seed activities. */
	private List<String> pushObjects() {
		Set<String> names = new LinkedHashSet<String>();
		names.add("全部");
		for (JsonElement e : list("activities")) {
			names.add(str(e.getAsJsonObject(), "pushobject_name"));
		}
		return new ArrayList<String>(names);
	}

	/** The merchants of the activities the user follows, each once. */
	private JsonObject followedMerchants(JsonObject data, String user) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JsonElement id : follows(user)) {
			JsonObject a = find("activities", "activity_id", id.getAsString());
			if (a != null) {
				ids.add(str(a, "merchant_id"));
			}
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (String id : ids) {
			found.add(find("merchants", "merchant_id", id));
		}
		mesg = found.isEmpty() ? "您还没有关注商户" : "成功";
		return merchants(found, data);
	}

	/** One page of merchant rows under merchant_list. */
	private static JsonObject merchants(List<JsonObject> found, JsonObject data) {
		JsonArray rows = new JsonArray();
		for (JsonObject m : found) {
			JsonObject row = new JsonObject();
			for (String key : new String[] {"merchant_id", "merchant_name", "merchant_picture", "merchant_address"}) {
				row.addProperty(key, str(m, key));
			}
			row.addProperty("activity_start_time", str(m, "merchant_starttime"));
			row.addProperty("activity_end_time", str(m, "merchant_endtime"));
			rows.add(row);
		}
		return page(rows, data, "merchant_list");
	}

	private static JsonObject area(String name, JsonArray rounds) {
		JsonObject a = new JsonObject();
		a.addProperty("dis_name", name);
		a.add("merchantround_list", rounds);
		return a;
	}

	private JsonObject search(JsonObject head, JsonObject data, String user) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : filter(head, "全部", "全城")) {
			if (str(a, "activity_name").contains(str(data, "activityName"))) {
				found.add(a);
			}
		}
		mesg = found.isEmpty() ? "没有找到相关活动" : "成功";
		return page(found, user, data);
	}

	private JsonObject mapMerchants(JsonObject head) {
		JsonArray rows = new JsonArray();
		for (JsonObject m : inCity(head, "merchants")) {
			JsonObject row = new JsonObject();
			for (String key : new String[] {"merchant_name", "merchant_latitude", "merchant_longitude"}) {
				row.addProperty(key, str(m, key));
			}
			rows.add(row);
		}
		JsonObject out = new JsonObject();
		out.add("merchant_list", rows);
		mesg = "共" + rows.size() + "家商户";
		return out;
	}

	/** The records of a seed list in the city of the request head (all cities when it names none). */
	List<JsonObject> inCity(JsonObject head, String listName) {
		String city = str(head, "city_name").replaceAll("市$", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : list(listName)) {
			if (city.isEmpty() || str(e.getAsJsonObject(), "city").equals(city)) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	/**
	 * The running activities of the request's city, of a category (a parent or a sub category's
	 * name; "全部" and "更多" are all) and of an area (a business circle's name, a distance such as
	 * "1千米", or "全城").
	 */
	List<JsonObject> filter(JsonObject head, String category, String round) {
		Set<String> merchants = new HashSet<String>();
		for (JsonObject m : inCity(head, "merchants")) {
			JsonObject r = find("merchantrounds", "merchantround_id", str(m, "merchantround_id"));
			JsonObject d = find("distances", "merchantround_name", round);
			boolean near = d == null || str(d, "merchantround_id").isEmpty() || distance(head, m).isEmpty()
					|| Double.parseDouble(distance(head, m).replace("km", "")) <= Double.parseDouble(str(d, "merchantround_id"));
			if (round.isEmpty() || (d == null ? str(r, "merchantround_name").equals(round) : near)) {
				merchants.add(str(m, "merchant_id"));
			}
		}
		Set<String> subs = new HashSet<String>();
		for (JsonElement e : list("itemtypes")) {
			JsonObject parent = e.getAsJsonObject();
			for (JsonElement sub : parent.getAsJsonArray("sub_list")) {
				String name = str(sub.getAsJsonObject(), "sub_name");
				if (category.equals(str(parent, "parent_name")) || category.equals(name)) {
					subs.add(str(sub.getAsJsonObject(), "sub_id"));
				}
			}
		}
		boolean all = category.isEmpty() || category.equals("全部") || category.equals("更多");
		String today = LocalDate.now().toString();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : list("activities")) {
			JsonObject a = e.getAsJsonObject();
			if (merchants.contains(str(a, "merchant_id")) && (all || subs.contains(str(a, "sub_id")))
					&& str(a, "activity_end_time").compareTo(today) >= 0) {
				found.add(a);
			}
		}
		return found;
	}

	/** Sort codes: "2" the nearest first, "3" the newest first, "4" the most claimed first; else as listed. */
	List<JsonObject> sorted(List<JsonObject> found, JsonObject head, String order) {
		Comparator<JsonObject> by = null;
		if (order.equals("2") && !str(head, "latitude").isEmpty()) {
			by = Comparator.comparingDouble(a -> Double.parseDouble(distance(head, find("merchants", "merchant_id", str(a, "merchant_id"))).replace("km", "")));
		} else if (order.equals("3")) {
			by = Comparator.comparingInt(a -> -Integer.parseInt(str(a, "created")));
		} else if (order.equals("4")) {
			by = Comparator.comparingInt(a -> -claims(str(a, "activity_id")));
		}
		if (by != null) {
			found.sort(by);
		}
		return found;
	}

	private int claims(String activityId) {
		int n = 0;
		for (JsonElement e : list("claims")) {
			if (str(e.getAsJsonObject(), "activity_id").equals(activityId)) {
				n++;
			}
		}
		return n;
	}

	/** One page of activity rows under activity_list. */
	private JsonObject page(List<JsonObject> activities, String user, JsonObject data) {
		JsonArray rows = new JsonArray();
		for (JsonObject a : activities) {
			rows.add(row(a, user));
		}
		return page(rows, data, "activity_list");
	}

	// ---- 活动详情, 领取, 关注

	private JsonObject detail(JsonObject head, JsonObject data, String user) throws Refused {
		JsonObject a = activity(str(data, "activity_id"));
		JsonObject m = find("merchants", "merchant_id", str(a, "merchant_id"));
		JsonObject out = new JsonObject();
		for (String key : new String[] {"activity_id", "activity_name", "activity_picture", "activity_start_time", "activity_end_time", "activity_type"}) {
			out.addProperty(key, str(a, key));
		}
		out.addProperty("activity_pushobjectName", str(a, "pushobject_name"));
		out.addProperty("activity_detail", str(a, "activity_detail"));
		out.addProperty("activity_merchantId", str(m, "merchant_id"));
		out.addProperty("activity_merchantName", str(m, "merchant_name"));
		out.addProperty("activity_merchantAddress", str(m, "merchant_address"));
		out.addProperty("activity_merchantPhone", str(m, "merchant_phone"));
		out.addProperty("activity_merchantStartTime", str(m, "merchant_starttime"));
		out.addProperty("activity_merchantEndTime", str(m, "merchant_endtime"));
		out.addProperty("merchant_latitude", str(m, "merchant_latitude"));
		out.addProperty("merchant_longitude", str(m, "merchant_longitude"));
		out.addProperty("activity_juli", distance(head, m));
		out.addProperty("flag", followed(user, str(a, "activity_id")) ? "0" : "1");
		out.addProperty("activitynowGross", str(a, "gross"));
		if (a.has("countDown")) {
			out.addProperty("countDown", String.valueOf(countDown(a)));
		}
		String use = use(user, a);
		out.addProperty("use", use);
		mesg = use.equals("0") ? "立即领取" : use.equals("1") ? "已领取" : "已领完";
		out.add("evaluation_list", reviewsOf(str(a, "activity_id")));
		return out;
	}

	/** "0" 可领取, "1" 已领取, "2" 已领完 */
	private String use(String user, JsonObject a) {
		if (claimOf(user, str(a, "activity_id")) != null) {
			return "1";
		}
		return Integer.parseInt(str(a, "gross")) > 0 ? "0" : "2";
	}

	private JsonObject claim(JsonObject data, String user) throws Refused {
		JsonObject a = activity(str(data, "activity_id"));
		String use = use(user, a);
		JsonObject out = new JsonObject();
		if (use.equals("0")) {
			a.addProperty("gross", String.valueOf(Integer.parseInt(str(a, "gross")) - 1));
			JsonObject c = new JsonObject();
			c.addProperty("user_id", user);
			c.addProperty("activity_id", str(a, "activity_id"));
			c.addProperty("favorable_number", String.valueOf(880000000L + nextId++));
			c.addProperty("status", "0");
			list("claims").add(c);
			mesg = "领取成功";
			use = "1";
		} else {
			mesg = use.equals("1") ? "您已领取过该优惠券" : "优惠券已领完";
		}
		out.addProperty("use", use);
		return out;
	}

	// ---- 我的优惠券

	/** The user's claimed coupons: favorable_status "0" unused, "1" used, "2" expired (its activity has ended, used or not). */
	private JsonObject coupons(JsonObject data, String user) {
		String wanted = str(data, "favorable_status");
		JsonArray rows = new JsonArray();
		for (JsonElement e : list("claims")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject a = find("activities", "activity_id", str(c, "activity_id"));
			boolean shown = wanted.equals("2") ? ended(a) : wanted.equals("1") ? str(c, "status").equals("1") : str(c, "status").equals("0") && !ended(a);
			if (!user.isEmpty() && str(c, "user_id").equals(user) && shown) {
				JsonObject row = new JsonObject();
				for (String key : new String[] {"activity_name", "activity_start_time", "activity_end_time", "activity_money"}) {
					row.addProperty(key, str(a, key));
				}
				row.addProperty("favorable_number", str(c, "favorable_number"));
				row.addProperty("merchant_name", str(find("merchants", "merchant_id", str(a, "merchant_id")), "merchant_name"));
				rows.add(row);
			}
		}
		return page(rows, data, "favorable_list");
	}

	/** Rates a used coupon, once: the review joins its activity's reviews. */
	private JsonObject rate(JsonObject data, String user) throws Refused {
		JsonObject c = find("claims", "favorable_number", str(data, "favorable_number"));
		if (str(c, "rated").equals("1")) {
			throw new Refused("您已评价过该优惠券");
		}
		JsonObject r = new JsonObject();
		r.addProperty("activity_id", str(c, "activity_id"));
		r.addProperty("user_id", user);
		r.addProperty("app_name", str(user(user), "username"));
		r.addProperty("evaluation_content", str(data, "e_content"));
		r.addProperty("evaluation_score", str(data, "score"));
		r.addProperty("evaluation_time", LocalDate.now().toString());
		list("evaluations").add(r);
		c.addProperty("rated", "1");
		mesg = "评价成功";
		return new JsonObject();
	}

	private JsonObject follow(JsonObject data, String user) throws Refused {
		if (user.isEmpty()) {
			throw new Refused("请先登录");
		}
		JsonArray ids = follows(user);
		JsonPrimitive id = new JsonPrimitive(activity(str(data, "activity_id")).get("activity_id").getAsString());
		if (str(data, "flag").equals("1")) {
			if (!ids.contains(id)) {
				ids.add(id);
			}
			db.getAsJsonObject("shake_chances").addProperty(user, String.valueOf(count("shake_chances", user) + 1));
			mesg = "关注成功";
		} else {
			ids.remove(id);
			mesg = "取消关注成功";
		}
		return new JsonObject();
	}

	// ---- 报名

	/** The sign-up form's pre-fill: the user's name, phone and birthday. */
	private JsonObject signupForm(String user) throws Refused {
		JsonObject u = find("users", "user_id", user);
		if (u == null) {
			throw new Refused("用户不存在");
		}
		JsonObject out = new JsonObject();
		for (String key : new String[] {"name", "phone", "birthday"}) {
			out.addProperty(key, str(u, key));
		}
		return out;
	}

	/**
	 * A sign-up activity's detail: flag "1" with the user's code once signed up, else "0"; once the activity
	 * has ended "3" with the code, else "2". ret_mesg is the button text.
	 */
	private JsonObject signupDetail(JsonObject data, String user) throws Refused {
		JsonObject a = activity(str(data, "activity_id"));
		JsonObject out = new JsonObject();
		for (String key : new String[] {"activity_id", "activity_name", "activity_picture", "activity_start_time", "activity_end_time", "activity_detail", "activity_participate"}) {
			out.addProperty(key, str(a, key));
		}
		out.addProperty("activity_pushobjectName", str(a, "pushobject_name"));
		out.addProperty("activity_merchantphone", str(find("merchants", "merchant_id", str(a, "merchant_id")), "merchant_phone"));
		JsonObject s = signupOf(user, str(a, "activity_id"));
		out.addProperty("favorable_number", s == null ? "" : str(s, "favorable_number"));
		out.addProperty("flag", ended(a) ? (s == null ? "2" : "3") : (s == null ? "0" : "1"));
		mesg = ended(a) ? "活动已结束" : s == null ? "立即报名" : "已报名";
		return out;
	}

	/**
	 * A sign-up with its own code. Without login it makes an account (a generated user name and
	 * password) and replies flag "2" with it; with login flag "1". The app logs in the reply's user_id.
	 */
	private JsonObject signUp(JsonObject data, String user) throws Refused {
		JsonObject a = activity(str(data, "activity_id"));
		String id = a.get("activity_id").getAsString();
		if (signupOf(user, id) != null) {
			throw new Refused("您已报名过该活动");
		}
		if (ended(a)) {
			throw new Refused("活动已结束");
		}
		JsonObject u;
		if (user.isEmpty()) {
			u = new JsonObject();
			u.addProperty("user_id", String.valueOf(nextId++));
			u.addProperty("user_name", "ysh" + str(u, "user_id"));
			u.addProperty("password", String.format("%06d", random.nextInt(1000000)));
			u.addProperty("username", str(data, "name"));
			for (String key : new String[] {"name", "phone", "birthday"}) {
				u.addProperty(key, str(data, key));
			}
			list("users").add(u);
		} else {
			u = find("users", "user_id", user);
			if (u == null) {
				throw new Refused("用户不存在");
			}
		}
		JsonObject s = new JsonObject();
		s.addProperty("user_id", str(u, "user_id"));
		s.addProperty("activity_id", id);
		// BaomingXinxiActivity sends only credit
		for (String key : new String[] {"name", "phone", "birthday", "credit"}) {
			if (data.has(key)) {
				s.addProperty(key, str(data, key));
			}
		}
		s.addProperty("favorable_number", String.valueOf(660000000L + nextId++));
		list("signups").add(s);
		JsonObject out = new JsonObject();
		out.addProperty("flag", user.isEmpty() ? "2" : "1");
		out.addProperty("user_id", str(u, "user_id"));
		out.addProperty("nickname", str(u, "username"));
		out.addProperty("username", str(u, "user_name"));
		if (user.isEmpty()) {
			out.addProperty("password", str(u, "password"));
		}
		out.addProperty("favorableNumber", str(s, "favorable_number"));
		mesg = "报名成功";
		return out;
	}

	JsonObject signupOf(String user, String activityId) {
		for (JsonElement e : list("signups")) {
			JsonObject s = e.getAsJsonObject();
			if (!user.isEmpty() && str(s, "user_id").equals(user) && str(s, "activity_id").equals(activityId)) {
				return s;
			}
		}
		return null;
	}

	/** The user's sign-ups with their codes (已报名). */
	private JsonObject mySignups(JsonObject data, String user) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : list("signups")) {
			JsonObject s = e.getAsJsonObject();
			if (!user.isEmpty() && str(s, "user_id").equals(user)) {
				JsonObject row = signupRow(find("activities", "activity_id", str(s, "activity_id")));
				row.addProperty("favorable_number", str(s, "favorable_number"));
				rows.add(row);
			}
		}
		return page(rows, data, "activity_list");
	}

	/** The sign-up activities (activity_type "2") one may sign up for (活动中). */
	private JsonObject signupActivities(JsonObject data) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : list("activities")) {
			if (str(e.getAsJsonObject(), "activity_type").equals("2")) {
				rows.add(signupRow(e.getAsJsonObject()));
			}
		}
		return page(rows, data, "activity_list");
	}

	/** A sign-up row: overdue "1" once its activity has ended. */
	private static JsonObject signupRow(JsonObject a) {
		JsonObject row = new JsonObject();
		for (String key : new String[] {"activity_id", "activity_name", "activity_picture", "activity_start_time", "activity_end_time"}) {
			row.addProperty(key, str(a, key));
		}
		row.addProperty("overdue", ended(a) ? "1" : "0");
		return row;
	}

	// ---- 自定义分类

	private JsonObject categoriesHome(JsonObject data, String user) {
		JsonArray mine = new JsonArray();
		JsonArray first = new JsonArray();
		for (JsonElement e : list("categories")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "user_id").equals(user) && !user.isEmpty()) {
				if (mine.size() == 0) {
					first = rows(c.getAsJsonArray("activities"), user);
				}
				mine.add(categoryRow(c));
			}
		}
		JsonObject out = page(first, data, "activity_list");
		out.add("customermerchant_list", mine);
		mesg = mine.size() == 0 ? "您还没有自定义分类" : "成功";
		return out;
	}

	private JsonObject myCategories(String user) {
		JsonArray mine = new JsonArray();
		for (JsonElement e : list("categories")) {
			if (str(e.getAsJsonObject(), "user_id").equals(user)) {
				mine.add(categoryRow(e.getAsJsonObject()));
			}
		}
		JsonObject out = new JsonObject();
		out.add("customermerchant_list", mine);
		mesg = mine.size() == 0 ? "请新建分类" : "请选择分类";
		return out;
	}

	private JsonObject categoryActivities(JsonObject data, String user) throws Refused {
		return page(rows(category(str(data, "customermerchant_id")).getAsJsonArray("activities"), user), data, "activity_list");
	}

	private JsonObject addToCategory(JsonObject data, String user) throws Refused {
		String name = str(data, "customer_name");
		String id = activity(str(data, "activity_id")).get("activity_id").getAsString();
		JsonObject c = null;
		for (JsonElement e : list("categories")) {
			if (str(e.getAsJsonObject(), "user_id").equals(user) && str(e.getAsJsonObject(), "customermerchant_name").equals(name)) {
				c = e.getAsJsonObject();
			}
		}
		if (c == null) {
			c = new JsonObject();
			c.addProperty("customermerchant_id", String.valueOf(nextId++));
			c.addProperty("user_id", user);
			c.addProperty("customermerchant_name", name);
			c.add("activities", new JsonArray());
			list("categories").add(c);
		}
		if (c.getAsJsonArray("activities").contains(new JsonPrimitive(id))) {
			throw new Refused("该活动已在分类" + name + "中");
		}
		c.getAsJsonArray("activities").add(id);
		mesg = "已加入分类" + name;
		return new JsonObject();
	}

	private static JsonObject categoryRow(JsonObject c) {
		JsonObject row = new JsonObject();
		row.addProperty("customermerchant_id", str(c, "customermerchant_id"));
		row.addProperty("customermerchant_name", str(c, "customermerchant_name"));
		return row;
	}

	private JsonObject category(String id) {
		return find("categories", "customermerchant_id", id);
	}

	// ---- 我的订阅

	/** The types one subscribes to: the seed's categories that have sub categories (not 全部 or 更多). */
	private List<JsonObject> itemtypes() {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : list("itemtypes")) {
			if (e.getAsJsonObject().getAsJsonArray("sub_list").size() > 0) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	/** The running activities in the city of where (a head, or the data of 40010) whose sub category is of one of the types. */
	private List<JsonObject> ofItemtypes(JsonObject where, List<String> types) {
		List<JsonObject> kinds = itemtypes();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : filter(where, "全部", "")) {
			for (JsonObject t : kinds) {
				if (types.contains(str(t, "parent_id")) && find(t.getAsJsonArray("sub_list"), "sub_id", str(a, "sub_id")) != null) {
					found.add(a);
				}
			}
		}
		return found;
	}

	/** The user's types (on every page, as the screen rebuilds its grid from each reply) and a page of their activities. */
	private JsonObject mySubscriptions(JsonObject head, JsonObject data, String user) {
		List<String> ids = new ArrayList<String>();
		JsonArray types = new JsonArray();
		for (JsonElement id : perUser("subscriptions", user)) {
			ids.add(id.getAsString());
			JsonObject row = new JsonObject();
			row.addProperty("itemtype_id", id.getAsString());
			// 格子里显示的是 itemtype_address: 类型名
			row.addProperty("itemtype_address", str(find("itemtypes", "parent_id", id.getAsString()), "parent_name"));
			types.add(row);
		}
		JsonObject out = page(ofItemtypes(head, ids), user, data);
		out.add("itemtype_list", types);
		return out;
	}

	private JsonObject ofSubscription(JsonObject data, String user) {
		List<JsonObject> found = ofItemtypes(data, List.of(str(data, "itemtype_id")));
		mesg = found.isEmpty() ? "该类型暂时没有活动" : "成功";
		return page(found, user, data);
	}

	/** The types not in parent_type (the subscribed ones as the screen lists them, "3,5,"). */
	private JsonObject notSubscribed(JsonObject data) {
		List<String> have = ids(str(data, "parent_type"));
		JsonArray rows = new JsonArray();
		for (JsonObject t : itemtypes()) {
			if (!have.contains(str(t, "parent_id"))) {
				JsonObject row = new JsonObject();
				row.addProperty("itemtype_parentType", str(t, "parent_id"));
				row.addProperty("itemtype_name", str(t, "parent_name"));
				rows.add(row);
			}
		}
		JsonObject out = new JsonObject();
		out.add("itemtype_list", rows);
		return out;
	}

	/** Subscribes the user to the types of parent_type ("1,5,"). */
	private JsonObject subscribe(JsonObject data, String user) throws Refused {
		user(user);
		JsonArray mine = perUser("subscriptions", user);
		List<String> ids = ids(str(data, "parent_type"));
		for (String id : ids) {
			if (!mine.contains(new JsonPrimitive(id))) {
				mine.add(id);
			}
		}
		mesg = ids.isEmpty() ? "没有选择要订阅的类型" : "订阅成功";
		return new JsonObject();
	}

	// ---- 兴趣标签

	/** The parent tags: required "1" when the user has chosen one of its child tags. */
	private JsonObject parentTags(String user) {
		JsonArray chosen = perUser("tag_choices", user);
		JsonArray rows = new JsonArray();
		for (JsonElement e : list("tags")) {
			JsonObject t = e.getAsJsonObject();
			String required = "0";
			for (JsonElement sub : t.getAsJsonArray("sub_list")) {
				if (chosen.contains(sub.getAsJsonObject().get("tag_id"))) {
					required = "1";
				}
			}
			JsonObject row = tagRow(t, required);
			row.addProperty("appOneOrMore", str(t, "appOneOrMore"));
			rows.add(row);
		}
		JsonObject out = new JsonObject();
		out.add("parentTag_list", rows);
		return out;
	}

	/** The child tags of tag_id: required "1" when the user has chosen it. */
	private JsonObject childTags(JsonObject data, String user) throws Refused {
		JsonArray chosen = perUser("tag_choices", user);
		JsonArray rows = new JsonArray();
		for (JsonElement sub : tag(str(data, "tag_id")).getAsJsonArray("sub_list")) {
			rows.add(tagRow(sub.getAsJsonObject(), chosen.contains(sub.getAsJsonObject().get("tag_id")) ? "1" : "0"));
		}
		JsonObject out = new JsonObject();
		out.add("subTagList", rows);
		return out;
	}

	/**
	 * The user's choice among the child tags of tag_id becomes those in tagidlist ("11,13,", "21,"
	 * or "21"); the parent's own id, which 取消 sends, chooses none.
	 */
	private JsonObject chooseTags(JsonObject data, String user) throws Refused {
		user(user);
		JsonArray chosen = perUser("tag_choices", user);
		List<String> listed = ids(str(data, "tagidlist"));
		for (JsonElement sub : tag(str(data, "tag_id")).getAsJsonArray("sub_list")) {
			JsonElement id = sub.getAsJsonObject().get("tag_id");
			chosen.remove(id);
			if (listed.contains(id.getAsString())) {
				chosen.add(id);
			}
		}
		mesg = "保存成功";
		return new JsonObject();
	}

	private static JsonObject tagRow(JsonObject t, String required) {
		JsonObject row = new JsonObject();
		row.addProperty("tag_id", str(t, "tag_id"));
		row.addProperty("tag_name", str(t, "tag_name"));
		row.addProperty("required", required);
		return row;
	}

	private JsonObject tag(String id) {
		return find("tags", "tag_id", id);
	}

	// ---- 评价

	/** The reviews of an activity, the latest first. */
	private JsonArray reviewsOf(String activityId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : list("evaluations")) {
			if (str(e.getAsJsonObject(), "activity_id").equals(activityId)) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort((x, y) -> str(y, "evaluation_time").compareTo(str(x, "evaluation_time")));
		JsonArray rows = new JsonArray();
		found.forEach(rows::add);
		return rows;
	}

	private JsonObject reviews(JsonObject data) {
		JsonArray rows = reviewsOf(str(data, "activity_id"));
		float sum = 0;
		for (JsonElement e : rows) {
			sum += Float.parseFloat(str(e.getAsJsonObject(), "evaluation_score"));
		}
		JsonObject out = page(rows, data, "evaluation_list");
		out.addProperty("evaluation_sum", String.valueOf(rows.size()));
		out.addProperty("evaluation_avg_score", rows.size() == 0 ? "0" : String.format("%.1f", sum / rows.size()));
		return out;
	}

	// ---- 摇一摇

	private JsonObject shakeChances(String user) {
		JsonObject out = new JsonObject();
		out.addProperty("frequency", String.valueOf(count("shake_chances", user)));
		return out;
	}

	private JsonObject shake(String user) throws Refused {
		JsonObject out = new JsonObject();
		out.addProperty("frequency", String.valueOf(useChance("shake_chances", user, "您的摇奖机会已用完")));
		List<JsonObject> prizes = new ArrayList<JsonObject>();
		for (JsonElement e : list("activities")) {
			JsonObject a = e.getAsJsonObject();
			if (str(a, "activity_type").equals("1") && use(user, a).equals("0")) {
				prizes.add(a);
			}
		}
		// 一半的机会什么也没摇到
		int draw = random.nextInt(prizes.size() * 2 + 1);
		if (draw < prizes.size()) {
			JsonObject a = prizes.get(draw);
			out.addProperty("activity_id", str(a, "activity_id"));
			out.addProperty("activity_name", str(a, "activity_name"));
			out.addProperty("activity_money", str(a, "activity_money"));
			mesg = "恭喜您摇中了";
		} else {
			out.addProperty("activity_id", "");
			mesg = "很遗憾，没有摇中";
		}
		return out;
	}

	// ---- 幸运大转盘

	private JsonObject rewards(String user) {
		JsonObject out = new JsonObject();
		out.addProperty("integral", String.valueOf(count("points", user)));
		out.add("rewardList", list("rewards"));
		return out;
	}

	private JsonObject spin(String user) throws Refused {
		if (user.isEmpty()) {
			throw new Refused("请先登录");
		}
		JsonObject reward = list("rewards").get(random.nextInt(list("rewards").size())).getAsJsonObject();
		int won = Integer.parseInt(str(reward, "rewardIntegral"));
		db.getAsJsonObject("points").addProperty(user, String.valueOf(count("points", user) + won));
		JsonObject out = new JsonObject();
		out.addProperty("integral", String.valueOf(won));
		mesg = won > 0 ? "恭喜您获得" + won + "积分" : "谢谢参与";
		return out;
	}

	// ---- 吹气球

	private JsonObject blowChances(String user) {
		JsonObject out = new JsonObject();
		out.addProperty("blowTimes", String.valueOf(count("blow_chances", user)));
		return out;
	}

	/** A burst balloon uses up one chance. */
	private JsonObject blow(String user) throws Refused {
		useChance("blow_chances", user, "您的吹气球机会已用完");
		mesg = "气球吹爆了";
		return blowChances(user);
	}

	// ---- 共用

	/** A user's number in a per-user count of the seed (chances, points). */
	private int count(String name, String user) {
		JsonElement n = db.getAsJsonObject(name).get(user);
		return n == null ? 0 : n.getAsInt();
	}

	/** Uses one of the user's chances, or refuses when none is left; the chances left. */
	private int useChance(String name, String user, String refusal) throws Refused {
		int left = count(name, user);
		if (left <= 0) {
			throw new Refused(refusal);
		}
		db.getAsJsonObject(name).addProperty(user, String.valueOf(left - 1));
		return left - 1;
	}

	/** The activity rows of the given ids, as the lists show them. */
	private JsonArray rows(JsonArray ids, String user) {
		JsonArray rows = new JsonArray();
		for (JsonElement id : ids) {
			JsonObject a = find("activities", "activity_id", id.getAsString());
			if (a != null) {
				rows.add(row(a, user));
			}
		}
		return rows;
	}

	/** One activity as the lists show it: flag "0" when the user follows it, else "1". */
	JsonObject row(JsonObject a, String user) {
		JsonObject row = new JsonObject();
		for (String key : new String[] {"activity_id", "activity_name", "activity_picture", "activity_picture_two", "activity_start_time", "activity_end_time"}) {
			row.addProperty(key, str(a, key));
		}
		row.addProperty("merchant_address", str(find("merchants", "merchant_id", str(a, "merchant_id")), "merchant_address"));
		row.addProperty("flag", followed(user, str(a, "activity_id")) ? "0" : "1");
		return row;
	}

	/** One page of rows under the given key, with current_page and total_pages. */
	static JsonObject page(JsonArray rows, JsonObject data, String key) {
		int size = data.has("page_size") ? Integer.parseInt(str(data, "page_size")) : 10;
		int total = Math.max(1, (rows.size() + size - 1) / size);
		int current = data.has("current_page") ? Math.min(Math.max(1, Integer.parseInt(str(data, "current_page"))), total) : 1;
		JsonArray page = new JsonArray();
		for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
			page.add(rows.get(i));
		}
		JsonObject out = new JsonObject();
		out.add(key, page);
		out.addProperty("current_page", String.valueOf(current));
		out.addProperty("total_pages", String.valueOf(total));
		return out;
	}

	JsonArray follows(String user) {
		return perUser("follows", user);
	}

	/** The user's list in a per-user map of the seed (follows, subscriptions, tag_choices). */
	JsonArray perUser(String name, String user) {
		JsonObject all = db.getAsJsonObject(name);
		if (!all.has(user)) {
			all.add(user, new JsonArray());
		}
		return all.getAsJsonArray(user);
	}

	/** The ids of a comma list such as "3,7,", "3," or "3": empty parts skipped. */
	static List<String> ids(String list) {
		List<String> ids = new ArrayList<String>();
		for (String id : list.split(",")) {
			if (!id.isEmpty()) {
				ids.add(id);
			}
		}
		return ids;
	}

	boolean followed(String user, String activityId) {
		return follows(user).contains(new JsonPrimitive(activityId));
	}

	JsonObject claimOf(String user, String activityId) {
		for (JsonElement e : list("claims")) {
			JsonObject c = e.getAsJsonObject();
			if (!user.isEmpty() && str(c, "user_id").equals(user) && str(c, "activity_id").equals(activityId)) {
				return c;
			}
		}
		return null;
	}

	/** Seconds until a flash sale starts: the seed's countDown counts from the server's start. */
	long countDown(JsonObject a) {
		return Math.max(0, Long.parseLong(str(a, "countDown")) - (System.currentTimeMillis() - started) / 1000);
	}

	/** Whether the activity's last day is before today. */
	static boolean ended(JsonObject a) {
		return str(a, "activity_end_time").compareTo(LocalDate.now().toString()) < 0;
	}

	JsonObject activity(String id) throws Refused {
		JsonObject a = find("activities", "activity_id", id);
		if (a == null) {
			throw new Refused("活动不存在");
		}
		return a;
	}

	/** km from the fix of the request head to the merchant, or "" without a fix. */
	static String distance(JsonObject head, JsonObject m) {
		if (str(head, "latitude").isEmpty() || str(head, "longitude").isEmpty()) {
			return "";
		}
		double la1 = Math.toRadians(Double.parseDouble(str(head, "latitude"))), la2 = Math.toRadians(Double.parseDouble(str(m, "merchant_latitude")));
		double dlo = Math.toRadians(Double.parseDouble(str(m, "merchant_longitude")) - Double.parseDouble(str(head, "longitude")));
		double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlo)));
		return String.format("%.1fkm", km);
	}

	JsonArray list(String name) {
		return db.getAsJsonArray(name);
	}

	JsonObject userByName(String name) {
		return find("users", "user_name", name);
	}

	/** The first record of a seed list whose key holds the value, or null. */
	JsonObject find(String listName, String key, String value) {
		return find(list(listName), key, value);
	}

	static JsonObject find(JsonArray records, String key, String value) {
		for (JsonElement e : records) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
