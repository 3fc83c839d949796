/*
 * Builds a JSON object of device and app identity fields from CommonBaseUtil, to serve as a base
 * set of request parameters.
 */
package com.bratevel.pdfreadlib.handler;

import android.content.Context;

import com.bratevel.pdfreadlib.utils.CommonBaseUtil;

import org.json.JSONObject;

public class JsonHandler {
	public static JSONObject getBaseParameter(Context mcontext) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("udid", CommonBaseUtil.getUdid(mcontext));
			obj.put("platform", CommonBaseUtil.getPlatform(mcontext));
			obj.put("os", CommonBaseUtil.getOs(mcontext));
			obj.put("osType", CommonBaseUtil.getOsType(mcontext));
			obj.put("appId", CommonBaseUtil.getAppId(mcontext));
			obj.put("version", CommonBaseUtil.getVersion(mcontext));
			obj.put("bundleId", CommonBaseUtil.getBundleId(mcontext));
		} catch (Exception e) {
			// If one put fails, the fields already added stay, and the partly filled object is
			// still returned.
			e.printStackTrace();
		}
		return obj;
	}
}
