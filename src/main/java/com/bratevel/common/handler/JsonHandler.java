/*
 * Builds the JSON request bodies the app sends to its server. Nearly every public builder starts
 * from getBaseParameter, which holds the device and app identity fields. Each builder then adds
 * its own keys and returns either the object or its string form. getAccount assembles the nested
 * account object from the stored user id plus whatever credentials the caller passes. The
 * purchase, VIP and recharge builders first serialize an inner order object, encrypt that string
 * with DES.encryptDES and send it as content beside the account. Errors are printed and swallowed,
 * so callers get a partial body, null or an empty string rather than an exception.
 */
package com.bratevel.common.handler;

import android.content.Context;
import android.text.TextUtils;

import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.des.DES;
import com.bratevel.pdfreadlib.utils.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {
    /**
     * 获取基本参数
     */
    public static JSONObject getBaseParameter(Context context) {
        JSONObject obj = new JSONObject();
        // Each field is put in turn inside one try. If a getter throws, the fields put before it
        // stay and the rest are skipped, and the object is returned either way, never null.
        try {
            obj.put("udid", CommonBaseUtil.getUdid(context));
            obj.put("platform", CommonBaseUtil.getPlatform(context));
            obj.put("os", CommonBaseUtil.getOs(context));
            obj.put("osType", CommonBaseUtil.getOsType(context));
            obj.put("appId", CommonBaseUtil.getAppId(context));
            obj.put("version", CommonBaseUtil.getVersion(context));
            obj.put("bundleId", CommonBaseUtil.getBundleId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 获取普通参数
     */
    public static JSONObject getNormalParams(Context context) {
        JSONObject obj = getBaseParameter(context);
        try {
            // Every credential argument is null, so the nested account holds at most the stored
            // accountId.
            obj.put("account", getAccount(context, null, null, null, null, null, null, null, null, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 获取账号信息
     */
    private static JSONObject getAccount(Context context, String username, String password, String mobile, String code, String nickname, String icon, String partyName, String openid, String unionid){
        // Returns null only when building fails. With no stored user id and no arguments set, the
        // result is an empty object.
        JSONObject object = null;
        try {
            object = new JSONObject();
            // accountId comes from preferences, not from the arguments, so it is included whenever
            // a user id is already stored, even in a login body.
            if(!TextUtils.isEmpty(AppPreferences.getUserId(context))){
                object.put("accountId", AppPreferences.getUserId(context));
            }
            if(!TextUtils.isEmpty(username)){
                object.put("username", username);
            }
            if(!TextUtils.isEmpty(password)){
                object.put("password", password);
            }
            if(!TextUtils.isEmpty(mobile)){
                object.put("mobile", mobile);
            }
            if(!TextUtils.isEmpty(code)){
                // The code argument is sent under the key sms.
                object.put("sms", code);
            }
            // The third-party fields are written only when both openid and partyName are
            // non-empty. nickname and icon are not checked, and putting null removes a key, so
            // those two may be absent.
            if(!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(partyName)){
                object.put("nickname", nickname);
                object.put("icon", icon);
                object.put("openId", openid);
                object.put("partyName", partyName);
                if(!TextUtils.isEmpty(unionid))
                    object.put("unionId", unionid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 登录参数
     */
    public static String getLoginParams(Context context, String username,
                                        String password, String sms) {
        JSONObject obj = getBaseParameter(context);
        // username is passed as both username and mobile, so a phone-number login fills both keys.
        // If getAccount returns null, the put leaves no account key.
        JSONObject account = getAccount(context, username, password, username, sms,null, null, null, null, null);
        try {
            obj.put("account", account);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 获取期刊集市详情数据
     */
    public static String getMagCardParam(Context context, String bookid, String cardtype) {
        JSONObject jo = JsonHandler.getBaseParameter(context);

        try {
            // The id goes under issueid here, where getBookCardParam uses bookid.
            jo.put("issueid", bookid);
            jo.put("cardtype",cardtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * 获取书籍集市详情数据
     */
    public static String getBookCardParam(Context context, String bookid, String cardtype) {
        JSONObject jo = JsonHandler.getBaseParameter(context);
        try {
            jo.put("bookid", bookid);
            jo.put("cardtype",cardtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * 激活参数
     */
    public static String getJiHuoParams(Context context, String xuliehao, String psw) {
        JSONObject body = JsonHandler.getBaseParameter(context);
        try {
            body.put("sn", xuliehao);
            body.put("password", psw);
            // terminal_type is always sent as the number 0.
            body.put("terminal_type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    public static String getBuyJsonData(Context context, String orderId, String type, String id, int months) {
        JSONObject obj = JsonHandler.getBaseParameter(context);
        // The order object is serialized first and the whole string is DES-encrypted, so orderId,
        // shopcar and timestamp appear only inside content.
        String content = getBuyInfo(orderId, type, id, months).toString();
        try {
            obj.put("content", DES.encryptDES(content));
            obj.put("account", getAccount(context, null, null, null, null, null, null, null, null, null));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getBuyVipJsonData(Context context, int months){
        JSONObject obj = JsonHandler.getBaseParameter(context);
        // Unlike getBuyJsonData, the VIP body carries a single shopcar object rather than an
        // array.
        String content = getVipContent(months);
        try {
            obj.put("content", DES.encryptDES(content));
            obj.put("account", getAccount(context, null, null, null, null, null, null, null, null, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private static String getVipContent(int months) {
        JSONObject jso = new JSONObject();
        try {
            jso.put("shopcar", getVipShopcar(months));
            // Integer division gives whole seconds as a number; a clock reading of 5999 ms yields
            // 5. The other order bodies send ConstantUtil.getTimestamp() as a string instead.
            jso.put("timestamp", System.currentTimeMillis() /1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso.toString();
    }

    private static JSONObject getVipShopcar(int months) {
        JSONObject jo = new JSONObject();
        try {
            // The product id is fixed, so only months differs between VIP purchases.
            jo.put("id", "vq");
            jo.put("months", months);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public static String getRechargeJsonData(Context context, String amount) {
        JSONObject obj = JsonHandler.getBaseParameter(context);
        // Calls the private one-argument overload to build the inner amount object before it is
        // encrypted.
        String content = getRechargeJsonData(amount).toString();
        try {
            obj.put("content", DES.encryptDES(content));
            obj.put("account", getAccount(context, null, null, null, null, null, null, null, null, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 充值
     */
    private static JSONObject getRechargeJsonData(String amount) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("amount", amount);
            // Appending to an empty string makes the timestamp a JSON string, not a number.
            object.put("timestamp", ConstantUtil.getTimestamp() + "");
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 购买
     */
    private static JSONObject getBuyInfo(String orderId, String type, String id, int months) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("orderId", orderId);
            // shopcar is the one-element array from getMultiple.
            object.put("shopcar", getMultiple(type, id, months));
            object.put("timestamp", ConstantUtil.getTimestamp() + "");
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    private static JSONArray getMultiple(String type, String id, int months) {
        JSONArray array = null;
        try {
            array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("id", id);
            // month is added only for a positive count, so 0 or a negative value leaves it out;
            // getFavJson passes -1, so favourite bodies never carry it.
            if(months > 0)
                obj.put("month", months);
            // The array holds exactly one item when building succeeds.
            array.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
            array = null;
        }
        return array;
    }

    public static String getFavJson(Context context, String id, String type, int handle) {
        // Starts as an empty string, so a failure returns "" here, while getFollowJson and the
        // later builders return null.
        String ret = "";
        try {
            JSONObject obj = JsonHandler.getBaseParameter(context);
            JSONArray array = JsonHandler.getMultiple(type, id, -1);
            obj.put("data", array);
            // handle is sent as a number; its meaning is decided by the caller and the server.
            obj.put("handle", handle);
            ret = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getFollowJson(Context context, String brandId, int handle) {
        String ret = null;
        try {
            JSONObject obj = JsonHandler.getBaseParameter(context);
            obj.put("brandId", brandId);
            obj.put("handle", handle);
            ret = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static AdBean getAdBean(){
        // Builds a fixed ad with type 1, no url and a constant target, without reading any input.
        AdBean adbean = new AdBean();
        adbean.type = 1;
        adbean.url = null;
        adbean.target = "http://www.reader.example";
        return adbean;
    }

    public static String getCommentParams(Context context, String id, String type, int handle, String content, String commentId) {
        String ret = null;
        JSONObject jsonObject;
        try {
            jsonObject = JsonHandler.getBaseParameter(context);
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            jsonObject.put("handle", handle);
            jsonObject.put("content", content);
            // content and commentId are put unconditionally. A null value removes the key rather
            // than sending JSON null, so a missing commentId is simply absent.
            jsonObject.put("commentId", commentId);
            ret = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getDeleteOrderPraram(Context context, String orderId) {
        String ret = null;
        try {
            JSONObject obj = JsonHandler.getBaseParameter(context);
            obj.put("orderId", orderId);
            ret = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 获取第三方登录数据
     */

    public static String getThirdRegisterParams(Context context, String thirdId,
                                                String nickname, String pic, String type, String openId, String unionId) {
        JSONObject body = JsonHandler.getBaseParameter(context);
        try {
            // thirdId fills username, the DES-encrypted openId fills password, and type becomes
            // partyName. Because getAccount's third-party branch needs both openId and type, an
            // empty one of either drops nickname, icon, openId and unionId together.
            JSONObject account = getAccount(context, thirdId, DES.encryptDES(openId), null, null, nickname, pic, type, openId, unionId);
            body.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    /**
     * 获取新浪微博获取的个人信息
     */
    public static JSONObject getSinaInfo(String str) {
        JSONObject json = null;
        // Null or empty input returns null without parsing, and malformed JSON is printed and also
        // yields null.
        if (TextUtils.isEmpty(str)) {
        } else {
            try {
                json = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 更新期刊参数
     */

    public static String getUpdateNewsParams(Context context, JSONArray jsonArray) {
        // Uses getNormalParams, so unlike most builders here this body carries the account object
        // with the stored accountId.
        JSONObject body = JsonHandler.getNormalParams(context);
        try {
            body.put("mag_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * 绑定手机参数
     */

    public static String getBindMobileParams(Context context) {
        JSONObject body = JsonHandler.getBaseParameter(context);
        try {
            String accountId = AppPreferences.getUserId(context);
            // accountId sits at the top level, not inside an account object, and a null id leaves
            // the key out.
            body.put("accountId", accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    /**
     * 获取检测电话号码参数
     */
    public static String getCheckPhoneParams(Context context, String user) {
        JSONObject body = JsonHandler.getBaseParameter(context);
        try {
            // The number goes under mobile at the top level, with no account object.
            body.put("mobile", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


}
