package com.bravivio.ysh.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON of the server's replies. A nested object or array is kept as its JSON text, a scalar as its
 * plain text, and a JSON null as null.
 */
public class JsonUtil {

	public static Map<String, String> parseJsonObject(String json) {
		Map<String, String> map = new HashMap<String, String>();
		JsonObject object = JsonParser.parseString(json).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : object.entrySet()) {
			JsonElement value = e.getValue();
			if (value.isJsonPrimitive()) {
				map.put(e.getKey(), value.getAsString());
			} else if (!value.isJsonNull()) {
				map.put(e.getKey(), value.toString());
			}
		}
		return map;
	}

	public static Object getObjFromJson(String json, Type type) {
		return new Gson().fromJson(json, type);
	}

	public static List getListFromJson(String json, Type type) {
		List list = json == null ? null : new Gson().fromJson(json, type);
		return list == null ? new ArrayList() : list;
	}
}
