/*
 * Builds JSON payloads from maps and lists of maps, posts them to the event endpoint through one
 * shared ApiClient, uploads files as a multipart request with retry, and turns a JSON reply into
 * an ApiResult. The JSON-building, posting and parsing methods catch every exception, print it and
 * return null. So a null result can mean bad input, a failed request or an unparsable reply.
 */
package app.analytics;

import android.text.TextUtils;

import app.json.JsonUtil;
import app.network.ApiClient;
import app.result.ApiResult;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsClient {

    private static final String EVENT_URL = "http://analysis.example/v1/event";
    private static final String UPLOAD_URL = "http://analysis.example/v1/upload";

    private ApiClient httpClient = new ApiClient();

    /**
     * 将事件列表转换为去掉方括号的 JSON 字符串
     */
    public String toJsonString(List<Map> datalist) {
        try {
            JSONArray result = JsonUtil
                    .toJsonArray(datalist);
            String json = result.toString();
            // Cuts off the first and last characters, which are the array brackets:
            // [{"a":1},{"b":2}] becomes {"a":1},{"b":2}, and an empty list gives "[]" and then an
            // empty string.
            return json.substring(1, json.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public String postEvent(Map<String, Object> map) {
        try {
            String json = JsonUtil.mapToJson(map).toString();
            return httpClient.postJson(EVENT_URL, json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJson(Map map) {
        try {
            return JsonUtil.mapToJson(map).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String postEventsWithParams(List<Map> datalist, Map params) {
        try {
            JSONArray result = JsonUtil.toJsonArray(datalist);
            JSONObject paramsJson = JsonUtil.mapToJson(params);
            // The event array is nested under "events" inside the params object; put replaces any
            // "events" key already present in params.
            paramsJson.put("events", result);
            String json = paramsJson.toString();
            return httpClient.postJson(EVENT_URL, json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String uploadFiles(File[] files) {
        Map<String, File> fileItems = new LinkedHashMap<String, File>();

        for (int i = 0; i < files.length; i++) {
            // Parts are named files[0], files[1] and so on. The LinkedHashMap keeps them in array
            // order for the request.
            fileItems.put("files[" + i + "]", files[i]);
        }

        return httpClient.postMultipartWithRetry(UPLOAD_URL, null, fileItems);
    }

    /**
     * 解析返回结果
     *
     * @param value
     * @return
     */
    public ApiResult parseResponse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        ApiResult result = null;

        try {
            JSONObject eventsObj = new JSONObject(value);
            // The result is created only after the reply parses, so malformed JSON returns null.
            // Missing "error" or "status" fields become "" and 0 through the opt methods.
            result = new ApiResult();
            result.setMessage(eventsObj.optString("error"));
            result.setCode(eventsObj.optInt("status"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
