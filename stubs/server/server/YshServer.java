/*
 * Replacement of the app's server, which can't be had here (stubs/server, test scope only).
 * It answers the app's POSTs to /BankOfMerchant/JsonServlet.do (form field json =
 * {"head":{..., "trans_code"}, "data":{...}}) with {"head":{trans_code, ret_code, ret_mesg}, "data":{...}}:
 * ret_code "0000" when done, "0001" with a message when refused. It works over its own state,
 * seeded from seed.json beside it, and serves the pictures under pics/ by their path.
 * Start it in-process with start(0), or from the command line with a port.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class YshServer {
	static final File HOME = new File("stubs/server");

	private final HttpServer http;
	/** seed data, then the state that the requests change */
	final JsonObject db;
	private int nextId = 1000;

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
			if (f.isFile() && f.getCanonicalPath().startsWith(HOME.getCanonicalPath())) {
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
			String[] mesg = {"成功"};
			out = dispatch(code, head, data, mesg);
			replyHead.addProperty("ret_code", "0000");
			replyHead.addProperty("ret_mesg", mesg[0]);
		} catch (Refused r) {
			replyHead.addProperty("ret_code", "0001");
			replyHead.addProperty("ret_mesg", r.getMessage());
		}
		JsonObject reply = new JsonObject();
		reply.add("head", replyHead);
		reply.add("data", out);
		return new Gson().toJson(reply);
	}

	private JsonObject dispatch(String code, JsonObject head, JsonObject data, String[] mesg) throws Refused {
		JsonObject out = new JsonObject();
		switch (code) {
		case "00000": {
			JsonObject user = userByName(str(data, "user_name"));
			if (user == null || !str(user, "password").equals(str(data, "password"))) {
				throw new Refused("用户名或密码错误");
			}
			out.addProperty("user_id", str(user, "user_id"));
			out.addProperty("appinfo_name", str(user, "username"));
			mesg[0] = "登录成功";
			return out;
		}
		case "00001": {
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
			mesg[0] = "注册成功";
			return out;
		}
		default:
			throw new Refused("不支持的交易码 " + code);
		}
	}

	JsonArray list(String name) {
		return db.getAsJsonArray(name);
	}

	JsonObject userByName(String name) {
		return find("users", "user_name", name);
	}

	/** The first record of a seed list whose key holds the value, or null. */
	JsonObject find(String listName, String key, String value) {
		for (JsonElement e : list(listName)) {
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
