/*
 * Turns a server JSON reply into an OnlieBean. A status of 1 means success, and the data array
 * becomes a list of OnlieSubBean; any other status keeps only the error string.
 */
package com.bratevel.pdfreadlib.handler;

import com.bratevel.pdfreadlib.bean.OnlieBean;
import com.bratevel.pdfreadlib.bean.OnlieSubBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultHandler {

	public OnlieBean getOnlieBookBean(JSONObject obj) {
		// Stays null when no JSON object is given.
		OnlieBean mb = null;
		if (obj != null) {
			mb = new OnlieBean();
			mb.status = obj.optInt("status");
			if (mb.status == 1) {
				List<OnlieSubBean> osbLists = new ArrayList<OnlieSubBean>();
				JSONArray array = obj.optJSONArray("data");
				// A missing data array gives an empty list, not null.
				int length = array == null ? 0 : array.length();
				for (int i = 0; i < length; i++) {
					// Entries that are not objects still become beans with their fields left
					// unset.
					OnlieSubBean osb = getOnlieSubBean(array.optJSONObject(i));
					osbLists.add(osb);
				}
				mb.osbLists = osbLists;
			} else {
				mb.error = obj.optString("error");
			}
		}
		return mb;
	}

	private OnlieSubBean getOnlieSubBean(JSONObject obj) {
		OnlieSubBean osb = new OnlieSubBean();
		if (obj != null) {
			// optString yields an empty string when the key is missing.
			osb.page = obj.optString("page");
			osb.small_pic_url = obj.optString("small_pic_url");
		}
		return osb;
	}
}
