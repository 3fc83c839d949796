/*
 * Converts a list of maps, or a single map, into org.json objects, turning nested Maps into
 * JSONObjects recursively. Keys become strings through String.valueOf.
 */
package app.json;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map/List 转 JSON
 */
public class JsonUtil {

	public static JSONArray toJsonArray(List<Map> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (Map map : list) {
			array.put(mapToJson(map));
		}
		return array;
	}

	/** 嵌套的 Map 也转成 JSONObject */
	public static JSONObject mapToJson(Map map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Object key : map.keySet()) {
			Object value = map.get(key);
			// Only Map values are converted. Lists and other values are put into the JSONObject as
			// given.
			json.put(String.valueOf(key), value instanceof Map ? mapToJson((Map) value) : value);
		}
		return json;
	}
}
