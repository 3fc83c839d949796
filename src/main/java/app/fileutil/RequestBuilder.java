/*
 * Builds the JSON request bodies the app sends, returning each one as a String or a JSONObject.
 * Each *Request method starts from baseParams, either directly or through accountParams, which
 * fills in device and app fields from DeviceInfo, and then adds its own keys. Many of them also
 * nest an account object built by accountBody, which reads the stored user id from AppPreferences.
 * Payment and cart builders serialize an inner payload and store its DesCipher.encrypt output
 * under content, so the plain device fields travel beside an encrypted body. JSON errors are
 * printed and swallowed, so most builders return a partial body instead of throwing, and parseJson
 * turns a reply string back into a JSONObject.
 */
package app.fileutil;

import android.content.Context;
import android.text.TextUtils;

import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;
import app.util.DeviceInfo;

import app.codec.DesCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
	/**
	 * A DeviceInfo or put failure is caught after the fields already written, so the result may
	 * hold only the first few of the seven device keys, but it is never null.
	 */
	public static JSONObject baseParams(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("udid", DeviceInfo.getDeviceId(context));
			json.put("platform", DeviceInfo.getModelWithoutSpaces(context));
			json.put("os", DeviceInfo.getSdkVersionString(context));
			json.put("osType", DeviceInfo.getPlatformName(context));
			json.put("appId", DeviceInfo.getAppKey(context));
			json.put("version", DeviceInfo.getVersionNameString(context));
			json.put("bundleId", DeviceInfo.getPackageName(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String loginRequest(Context context, String account,
			String password) {
		JSONObject json = baseParams(context);
		try {
			json.put("sn", account);
			json.put("password", password);
			// terminal_type is always the number 0 in this login body.
			json.put("terminal_type", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static JSONObject accountParams(Context context) {
		JSONObject json = baseParams(context);
		try {
			// Passing only nulls to accountBody gives an account object holding at most accountId,
			// or an empty object when no user id is stored.
			json.put("account", accountBody(context, null, null, null, null,
					null, null, null, null, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String cardIssueRequest(Context context, String authCode,
			String magId) {
		JSONObject json = baseParams(context);
		try {
			json.put("issueid", authCode);
			json.put("cardtype", magId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Only shopcarJson uses this; it wraps the months count under a fixed id value.
	 */
	private static JSONObject monthsParams(int months) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", "vq");
			json.put("months", months);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String encryptedAccountRequest(Context context, String amount) {
		JSONObject json2 = baseParams(context);
		// The amount payload is serialized first and then encrypted into content, while account
		// stays readable JSON beside it.
		String json = payParams(amount).toString();
		try {
			json2.put("content", DesCipher.encrypt(json));
			json2.put("account", accountBody(context, null, null, null, null,
					null, null, null, null, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json2.toString();
	}

	private static JSONObject payParams(String amount) {
		try {
			JSONObject json = new JSONObject();
			json.put("amount", amount);
			// The timestamp is sent as a string here, while shopcarJson sends a number.
			json.put("timestamp", "" + AppStorage.getCurrentTimeSeconds());
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String orderRequest(Context context, String orderId) {
		JSONObject jsonObject = null;
		try {
			jsonObject = baseParams(context);
			jsonObject.put("orderId", orderId);
			return jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when baseParams or putting orderId throws, not a partial body.
		return null;
	}

	public static String accountIdRequest(Context context) {
		JSONObject json = baseParams(context);
		try {
			// Unlike accountBody, this puts the user id even when it is empty; a null id leaves no
			// accountId key.
			json.put("accountId", AppPreferences.getUserId(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 登陆
	public static String accountRequest(Context context, String username,
										String password, String account) {
		JSONObject obj = baseParams(context);
		// username fills both the username and mobile slots and account fills the sms slot of
		// accountBody. Empty values are dropped, so an empty account gives no sms key.
		JSONObject account_obj = accountBody(context, username,
				password, username, account, null, null, null, null, null);
		try {
			obj.put("account", account_obj);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	// 查读者卡
	public static String bookCardRequest(Context context, String magId,
			String reserve) {
		JSONObject json = baseParams(context);
		try {
			json.put("bookid", magId);
			json.put("cardtype", reserve);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String orderContentRequest(Context context, String orderId,
			String type, String id, int months) {
		JSONObject obj = baseParams(context);
		// The whole order payload, including its one-item shopcar array, is encrypted into
		// content.
		String order_obj = orderPayload(orderId, type, id, months).toString();
		try {
			obj.put("content", DesCipher.encrypt(order_obj));
			obj.put("account", accountBody(context, null, null, null, null,
					null, null, null, null, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String shopcarRequest(Context context, int months) {
		JSONObject json = baseParams(context);
		String shopcar = shopcarJson(months);
		try {
			json.put("content", DesCipher.encrypt(shopcar));
			json.put("account", accountBody(context, null, null, null, null,
					null, null, null, null, null));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	private static String shopcarJson(int months) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("shopcar", monthsParams(months));
			// Seconds as a number: 1700000123456 ms divided by 1000 gives 1700000123.
			obj.put("timestamp", System.currentTimeMillis() / 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private static JSONObject orderPayload(String orderId, String type,
			String id, int months) {

		try {
			JSONObject json = new JSONObject();
			json.put("orderId", orderId);
			json.put("shopcar", shopItemArray(type, id, months));
			json.put("timestamp", "" + AppStorage.getCurrentTimeSeconds());
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static JSONArray shopItemArray(String type, String id, int months) {
		try {
			JSONArray shopcar_array = new JSONArray();
			JSONObject shopcar_object = new JSONObject();
			shopcar_object.put("type", type);
			shopcar_object.put("id", id);
			// Only a positive months adds a month key. For example, 3 gives [{type, id, month:
			// 3}], while 0, or the -1 that dataRequest passes, leaves it out.
			if (months > 0) {
				shopcar_object.put("month", months);
			}
			shopcar_array.put(shopcar_object);
			return shopcar_array;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String dataRequest(Context context, String maginfo_id,
			String cate_id, int index) {
		try {
			JSONObject json = baseParams(context);
			// cate_id becomes the item type and maginfo_id its id, and -1 keeps month off the
			// item.
			json.put("data", shopItemArray(cate_id, maginfo_id, -1));
			json.put("handle", index);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty string on failure, whereas brandRequest and commentRequest return
			// null, so callers must handle both.
			return "";
		}
	}

	public static String brandRequest(Context context, String brand_id, int index) {
		try {
			JSONObject json = baseParams(context);
			json.put("brandId", brand_id);
			json.put("handle", index);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Fallback ad of type 1 with no image url and a fixed target link.
	 */
	public static AdBean defaultAd() {
		AdBean ad = new AdBean();
		ad.type = 1;
		ad.url = null;
		ad.target = "http://www.publisher.example";
		return ad;
	}

	public static String commentRequest(Context context, String id,
			String type, int current, String content, String commentId) {
		try {
			JSONObject json = baseParams(context);
			json.put("id", id);
			json.put("type", type);
			json.put("handle", current);
			json.put("content", content);
			json.put("commentId", commentId);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String secureAccountRequest(Context context, String username,
			String token, String headicon, String right, String mid,
			String linkId) {
		JSONObject obj = baseParams(context);
		try {
			// mid is sent twice, encrypted as password and plain as openId. token, headicon, right
			// and linkId fill the nickname, icon, partyName and unionId slots, so the third-party
			// block is written only when mid and right are both non-empty.
			obj.put("account", accountBody(context, username,
					DesCipher.encrypt(mid), null, null, token, headicon, right,
					mid, linkId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();

	}

	public static JSONObject parseJson(String result) {
		// Null or empty input returns null without parsing, and malformed text also gives null, so
		// callers must check for null.
		if (TextUtils.isEmpty(result))
			return null;
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 查杂志、专辑权限
	public static String magIdsRequest(Context context, JSONArray magIds) {
		// Starting from accountParams makes the request carry the stored accountId together with
		// the mag_ids array.
		JSONObject obj = accountParams(context);
		try {
			obj.put("mag_ids", magIds);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static String mobileRequest(Context context, String mobile) {
		JSONObject obj = baseParams(context);
		try {
			obj.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private static JSONObject accountBody(Context context, String username,
			String password, String mobile, String sms, String nickname,
			String icon, String partyName, String openId, String unionId) {
		JSONObject body = null;
		try {
			body = new JSONObject();
			// accountId is added only when a user id is stored, so requests made while logged out
			// carry no accountId key.
			if (!TextUtils.isEmpty(AppPreferences.getUserId(context)))
				body.put("accountId", AppPreferences.getUserId(context));
			if (!TextUtils.isEmpty(username)) {
				body.put("username", username);
			}
			if (!TextUtils.isEmpty(password)) {
				body.put("password", password);
			}
			if (!TextUtils.isEmpty(mobile)) {
				body.put("mobile", mobile);
			}
			if (!TextUtils.isEmpty(sms)) {
				body.put("sms", sms);
			}
			// 三方登录：昵称、头像、openId、平台名
			if (!TextUtils.isEmpty(openId)
					&& (!TextUtils.isEmpty(partyName))) {
				// nickname and icon are put even when empty; with org.json, putting a null value
				// removes the key instead of storing it.
				body.put("nickname", nickname);
				body.put("icon", icon);
				body.put("openId", openId);
				body.put("partyName", partyName);
				if (!TextUtils.isEmpty(unionId)) {
					body.put("unionId", unionId);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Returning null makes the caller's put remove the account key, so the request goes
			// out without an account object.
			return null;
		}
		return body;
	}
}
