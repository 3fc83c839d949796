/*
 * Turns server response strings into the app's bean objects. Each public parse method builds a
 * JSONObject from the text and reads an integer "status". Only a status of 1 fills the payload
 * from "data" through the private helpers; otherwise "error" is usually copied. Most of these
 * methods return null on empty input or on any exception, after printing the stack trace.
 * parseSubscribedMagazines and parseFollowResponse instead return what they parsed before a
 * failure, and the Gson-based methods catch nothing. Missing keys take the org.json opt defaults:
 * an empty string, 0, or NaN for doubles.
 */
package app.fileutil;

import android.graphics.Color;
import android.text.TextUtils;

import com.bratevel.phone.bean.AdBean;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.BookBean;
import com.bratevel.phone.bean.BookSubBean;
import com.bratevel.phone.bean.CategoryBean;
import com.bratevel.phone.bean.CategorySubBean;
import com.bratevel.phone.bean.CodeBean;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.CommentSubBean;
import com.bratevel.phone.bean.FollowInfoEntryBean;
import com.bratevel.phone.bean.FollowInfoEntrySubBean;
import com.bratevel.phone.bean.FristInfoSubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.ListItemBean;
import com.bratevel.phone.bean.ListItemEnumType;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.bean.OrderBean;
import com.bratevel.phone.bean.OrderSubBean;
import com.bratevel.phone.bean.PaymentBean;
import com.bratevel.phone.bean.RechargeBean;
import com.bratevel.phone.bean.RechargeBeanSubBean;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.bean.RecommendSubBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.bean.StatusBean;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.bean.VipBean;
import com.bratevel.phone.util.AppStorage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 针对Json格式的数据拼接成对应的对象数据
 */
public class JsonBeanParser {

	/**
	 * Passed as listType to parseListItemOfType, this value forces every parsed item to
	 * ListItemEnumType.ItemTypeOnlyTitle instead of a layout chosen from its images.
	 */
	private static final int TITLE_ONLY_MODE = 2;
	/**
	 * Highest item "type" that parseListItemOfType parses in full. Items above it come back with
	 * only type set, and the related and recommend loops in parseArticleResponse drop them.
	 */
	private static final int MAX_ITEM_TYPE = 8;

	/**
	 * Each ad starts from RequestBuilder.defaultAd(), and only type, action, url and target are
	 * overwritten from the JSON. A null array gives an empty list, and entries that are not JSON
	 * objects are skipped rather than added as blanks.
	 */
	private ArrayList<AdBean> parseAds(JSONArray array) {
		int count = (array == null) ? 0 : array.length();
		ArrayList<AdBean> ads = new ArrayList<AdBean>();
		for (int i = 0; i < count; i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				AdBean bean = RequestBuilder.defaultAd();
				bean.type = json.optInt("type");
				bean.action = json.optInt("action");
				bean.url = json.optString("url");
				bean.target = json.optString("target");
				ads.add(bean);
			}
		}
		return ads;
	}

	/**
	 * Maps each comment object to a CommentSubBean. A null array gives an empty list, non-object
	 * entries are skipped, and missing keys become empty strings.
	 */
	private ArrayList<CommentSubBean> parseCommentList(JSONArray array) {
		int count = (array == null) ? 0 : array.length();
		ArrayList<CommentSubBean> list = new ArrayList<CommentSubBean>();
		for (int i = 0; i < count; i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				CommentSubBean bean = new CommentSubBean();
				bean.commentId = json.optString("commentId");
				bean.content = json.optString("content");
				bean.commentDate = json.optString("commentDate");
				bean.user = json.optString("user");
				bean.userIcon = json.optString("userIcon");
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * A non-null issueType is stamped on every entry, so callers can label a whole array, as the
	 * search parser does for its "magazine" and "book" lists. Passing null lets each entry keep
	 * its own "issueType" key. Non-object entries are skipped, so the result can be shorter than
	 * the array.
	 */
	private ArrayList<InfoEntrySubBean> parseInfoEntries(JSONArray array,String issueType) {
		int count = (array == null) ? 0 : array.length();
		ArrayList<InfoEntrySubBean> list = new ArrayList<InfoEntrySubBean>();
		InfoEntrySubBean bean;
		for (int i = 0; i < count; i++) {
			bean = new InfoEntrySubBean();
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				if (issueType != null) {
					bean.issueType = issueType;
				} else {
					bean.issueType = json.optString("issueType");
				}
				bean.bookId = json.optString("");
				bean.brandId = json.optString("brandId");
				bean.magazineId = json.optString("magazineId");
				bean.title = json.optString("title");
				bean.issue = json.optString("issue");
				bean.thumbnail_small = json.optString("thumbnail_small");
				bean.thumbnail = json.optString("thumbnail");
				bean.pubDate = json.optString("pubDate");
				bean.price = json.optString("price");
				bean.bookId = json.optString("bookId");
				bean.press_id = json.optString("press_id");
				bean.favDate = json.optString("favDate");
				// Only the text before the first space is kept, so a value holding a date part and
				// a time part separated by a space stores just the date part. A missing or empty
				// value is stored as the empty string.
				String dealTime = json.optString("dealTime");
				if(!TextUtils.isEmpty(dealTime)){
					String[] arr = dealTime.split(" ");
					if(arr != null && arr.length > 0){
						dealTime = arr[0];
					}
				}
				bean.dealTime = dealTime;
				bean.isLatest = json.optInt("isLatest");
				list.add(bean);
			}
		}
		return list;
	}

	
	/**
	 * Reads one titled recommendation block: its name, its "more" link and its "list" of entries,
	 * all tagged with the given issueType. Returns null for a null object so that parseSections
	 * can skip blocks that are absent.
	 */
	private RecommendSubBean parseRecommendSection(JSONObject obj,String issueType){
		
		RecommendSubBean bean = null;
		if(obj != null){
			bean = new RecommendSubBean();
			bean.name = obj.optString("name");
			bean.moreUrl = obj.optString("moreUrl");
			bean.infoSbs = parseInfoEntries(obj.optJSONArray("list"), issueType);
			bean.issueType = issueType;
		}
		return bean;
	}
	
	/**
	 * Each section element may hold a "magazine" block and a "book" block. Each present block
	 * becomes its own RecommendSubBean, with the magazine one added first, so one element
	 * contributes zero, one or two sections.
	 */
	private ArrayList<RecommendSubBean> parseSections(JSONArray array){
		int length = array == null ? 0 : array.length();
		ArrayList<RecommendSubBean> list = new ArrayList<RecommendSubBean>();
		RecommendSubBean bean = null;
		for(int i = 0; i < length; i++){
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
				JSONObject sectionMag = object.optJSONObject("magazine");
				bean = parseRecommendSection(sectionMag, "magazine");
				if(bean != null){
					list.add(bean);
					bean = null;
				}
				
				JSONObject sectionBook = object.optJSONObject("book");
				bean = parseRecommendSection(sectionBook, "book");
				if(bean != null){
					list.add(bean);
					bean = null;
				}
			}
		}
		return list;
	}
	
	/**
	 * Wraps the "uLike" array in a single RecommendSubBean with a fixed title and an empty more
	 * link, and treats every entry as a magazine. The list stays empty when the array is null or
	 * yields no entries. Because parseRecommendResponse appends other sections after it, this
	 * section, when present, is always first.
	 */
	private ArrayList<RecommendSubBean> parseLikeSection(JSONArray array){
		ArrayList<RecommendSubBean> list = new ArrayList<RecommendSubBean>();
		if(array != null){
			RecommendSubBean likeRecommend = new RecommendSubBean();
			likeRecommend.name = "猜你喜欢";
			likeRecommend.moreUrl = "";
			likeRecommend.infoSbs = parseInfoEntries(array,"magazine");
			likeRecommend.issueType = "magazine";
			if (!likeRecommend.infoSbs.isEmpty()) {
				list.add(likeRecommend);
			}
		}
		return list;
	}
	
	/**
	 * json must be non-null: a null object throws NullPointerException on the first read, which
	 * parseMagazineResponse catches and turns into a null result.
	 */
	private MagzineSubBean parseMagazine(JSONObject json) {
		MagzineSubBean bean = new MagzineSubBean();
		bean.brandId = json.optString("brandId");
		bean.brandThumbnail = json.optString("brandThumbnail");
		bean.des = json.optString("des");
		bean.issue = json.optString("issue");
		bean.magazineId = json.optString("magazineId");
		bean.nextIssuePubDate = json.optString("nextIssuePubDate");
		bean.online = json.optInt("online");
		bean.period = json.optString("period");
		bean.press = json.optString("press");
		bean.price = json.optDouble("price");
		bean.pubDate = json.optString("pubDate");
		bean.purchased = json.optString("purchased");
		bean.thumbnail = json.optString("thumbnail");
		bean.thumbnail_small = json.optString("thumbnail_small");
		bean.title = json.optString("title");
		bean.isFavorite = json.optInt("isFavorite");
		bean.isFollow = json.optInt("isFollow");
		bean.hasArt = json.optInt("hasArt");
		bean.hasArtFile = json.optInt("hasArtFile");
		bean.isLatest = json.optInt("isLatest");
		// Priced payment options come first, sorted by key, and card options are appended after
		// them, also sorted by key. Type 0 marks a priced option and type 1 a card, so consumers
		// can tell them apart in the one list.
		bean.pbs = parsePayments(json.optJSONObject("payments"));
		bean.pbs.addAll(parseCardInfos(json.optJSONObject("cardinfos")));
		// Byte counts are kept only as the text produced by FileHelper.formatSize; missing sizes
		// are read as 0.
		long fileSize = json.optLong("fileSize");
		long articleFileSize = json.optLong("articleFileSize");
		FileHelper helper = new FileHelper();
		bean.fileSize = helper.formatSize(fileSize);
		bean.articleFileSize = helper.formatSize(articleFileSize);
		return bean;
	}

	/**
	 * The keys are collected and sorted as strings before reading, because JSONObject gives no key
	 * order. The sort is lexicographic, so a key "10" comes before "2". Each value must be a JSON
	 * object: any other value makes parsePayment throw, and the calling response parser catches
	 * that.
	 */
	private List<PaymentBean> parsePayments(JSONObject json) {
		List<PaymentBean> pbs = new ArrayList<PaymentBean>();
		if (json != null) {
			ArrayList<String> keylist = new ArrayList<String>();
			Iterator<?> iter = json.keys();
			while (iter.hasNext()) {
				keylist.add(iter.next().toString());
			}
			Collections.sort(keylist);
			for (String key : keylist) {
				PaymentBean pb = parsePayment(json.optJSONObject(key));
				pbs.add(pb);
			}
		}
		return pbs;
	}
	
	
	/**
	 * A missing price is read as NaN by optDouble. Type 0 separates these entries from the card
	 * entries built by parseCardPayment.
	 */
	private PaymentBean parsePayment(JSONObject json) {
		PaymentBean pb = new PaymentBean();
		pb.price = json.optDouble("price");
		pb.title = json.optString("title");
		pb.type = 0;
		return pb;
	}
	
	/**
	 * Uses the same key-sorted walk as parsePayments, but the key itself is passed on and stored
	 * as the card type.
	 */
	private List<PaymentBean> parseCardInfos(JSONObject json) {
		List<PaymentBean> pbs = new ArrayList<PaymentBean>();
		if (json != null) {
			ArrayList<String> keylist = new ArrayList<String>();
			Iterator<?> iter = json.keys();
			while (iter.hasNext()) {
				keylist.add(iter.next().toString());
			}
			Collections.sort(keylist);
			for (String key : keylist) {
				PaymentBean pb = parseCardPayment(json.optJSONObject(key),
						key);
				pbs.add(pb);
			}
		}
		return pbs;
	}
	
	/**
	 * The two title lines are joined with a newline, so a missing "title2" still leaves a trailing
	 * newline: "Gold" becomes "Gold\n". No price is read, and type 1 marks card entries.
	 */
	private PaymentBean parseCardPayment(JSONObject json, String cardtype) {
		PaymentBean pb = new PaymentBean();
		pb.title = json.optString("title") + "\n" + json.optString("title2");
		pb.cardtype = cardtype;
		pb.type = 1;
		return pb;
	}
	
	/**
	 * A null object yields a bean with default field values instead of null, so the recharge list
	 * keeps one entry per array slot.
	 */
	private RechargeBeanSubBean parseRecharge(JSONObject json) {
		RechargeBeanSubBean rbean = new RechargeBeanSubBean();
		if (json != null) {
			rbean.id = json.optString("id");
			rbean.status = json.optString("status");
			rbean.sum = json.optDouble("sum");
			rbean.date = json.optString("date");
		}
		return rbean;
	}

	/**
	 * Status 1 fills sbs from the "data" array; any other status copies "error" and leaves sbs
	 * unset. Empty input, or text that is not a JSON object, returns null.
	 */
	public CommentBean parseCommentResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			CommentBean commentBean = new CommentBean();
			JSONObject json = new JSONObject(jsonData);
			commentBean.status = json.optInt("status");
			if (commentBean.status == 1) {
				JSONArray array = json.optJSONArray("data");
				commentBean.sbs = parseCommentList(array);
			} else {
				commentBean.error = json.optString("error");
			}
			return commentBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Entries keep their own issueType because null is passed to parseInfoEntries.
	 */
	public InfoEntryBean parseInfoEntryResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			InfoEntryBean infBean = new InfoEntryBean();
			JSONObject json = new JSONObject(jsonData);
			infBean.status = json.optInt("status");
			if (infBean.status == 1) {
				JSONArray array = json.optJSONArray("data");
				infBean.ibLists = parseInfoEntries(array,null);
				// The next-page link is stored only when this page produced entries, so an empty
				// page leaves nexturl unset.
				if(infBean.ibLists.size() > 0){
					String nexturl = json.optString("nextUrl");
					infBean.nexturl = nexturl;
				}
			} else {
				infBean.error = json.optString("error");
			}
			return infBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public MagzineBean parseMagazineResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			MagzineBean magzineBean = new MagzineBean();
			JSONObject json = new JSONObject(jsonData);
			magzineBean.status = json.optInt("status");
			// A status of 1 with no "data" object makes parseMagazine throw, so the method returns
			// null rather than a bean without msb.
			if (magzineBean.status == 1) {
				JSONObject data = json.optJSONObject("data");
				MagzineSubBean msb = parseMagazine(data);
				magzineBean.msb = msb;
			}
			// "error" is copied whatever the status, so a successful response holds an empty
			// string there when the key is absent.
			magzineBean.error = json.optString("error");
			return magzineBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Only null is rejected up front. An empty string fails in the JSONObject constructor and
	 * reaches the catch, which also gives null.
	 */
	public OrderBean parseOrderResponse(String jsonData) {
		if (jsonData == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonData);
			OrderBean ordBean = new OrderBean();
			List<OrderSubBean> ordSubs = new ArrayList<OrderSubBean>();
			ordBean.status = json.optInt("status");
			if (ordBean.status == 1) {
				JSONArray json_order = json.optJSONArray("data");
				int sbLength = json_order == null ? 0 : json_order.length();
				for (int i = 0; i < sbLength; i++) {
					// Each entry must be an object. A non-object entry makes parseOrder throw, and
					// the whole response then returns null.
					JSONObject orderjson = json_order.optJSONObject(i);
					OrderSubBean ordSub = parseOrder(orderjson);
					ordSubs.add(ordSub);
				}
				ordBean.obLists = ordSubs;
				if(!ordSubs.isEmpty()){
					String nexturl = json.optString("nextUrl");
					ordBean.nexturl = nexturl;
				}
			} else {
				ordBean.error = json.optString("error");
			}
			return ordBean;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds the recommendation page from "data": ads, then the liked section, then the titled
	 * sections. A status of 1 without a "data" object leaves adbs and rebs unset.
	 */
	public RecommendBean parseRecommendResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			RecommendBean recommendB = new RecommendBean();
			JSONObject json = new JSONObject(jsonData);
			recommendB.status = json.optInt("status");
			if (recommendB.status == 1) {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					JSONArray adArray = data.optJSONArray("ad");
					recommendB.adbs = parseAds(adArray);
					JSONArray uLike = data.optJSONArray("uLike");
					// rebs is the list created by parseLikeSection, so the liked section, if any,
					// sits at index 0, ahead of the sections appended on the next lines.
					recommendB.rebs = parseLikeSection(uLike);
					JSONArray sectionArray = data.optJSONArray("section");
					recommendB.rebs.addAll(parseSections(sectionArray));
				}
			} else {
				recommendB.error = json.optString("error");
			}
			return recommendB;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public RechargeBean parseRechargeResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			RechargeBean rechargeBean = new RechargeBean();
			JSONObject json = new JSONObject(jsonData);
			rechargeBean.status = json.optInt("status");
			if (rechargeBean.status == 1) {
				JSONObject data = json.optJSONObject("data");
				// A status of 1 without a "data" object throws here, and the method returns null.
				JSONArray array = data.optJSONArray("list");
				int count = (array == null) ? 0 : array.length();
				List<RechargeBeanSubBean> rbSubs = new ArrayList<RechargeBeanSubBean>();
				for (int i = 0; i < count; i++) {
					RechargeBeanSubBean subbean = parseRecharge(array
							.optJSONObject(i));
					rbSubs.add(subbean);
				}
				rechargeBean.rbLists = rbSubs;
			}
			// The next link is read from the top level under the lowercase key "nexturl". It and
			// "error" are both copied whatever the status.
			rechargeBean.nexturl = json.optString("nexturl");
			rechargeBean.error = json.optString("error");
			return rechargeBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Search results come in three lists read from "data": magazines and books tagged with their
	 * issue type, and articles mapped by parseListItem. Here nexturl is read from inside "data". A
	 * status of 1 without "data" gives null.
	 */
	public SearchResultBean parseSearchResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			SearchResultBean bean = new SearchResultBean();
			JSONObject json = new JSONObject(jsonData);
			bean.status = json.optInt("status");
			if (bean.status == 1) {
				JSONObject data = json.optJSONObject("data");
				JSONArray maglist = data.optJSONArray("mag");
				bean.magList = parseInfoEntries(maglist,"magazine");
				JSONArray booklist = data.optJSONArray("book");
				bean.bookList = parseInfoEntries(booklist,"book");
				JSONArray artlist = data.optJSONArray("article");
				bean.artBeans = parseListItems(artlist);
				bean.nexturl = data.optString("nexturl");
			} else {
				bean.error = json.optString("error");
			}
			return bean;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads only status and error, for callers that need the outcome but not the payload.
	 */
	public InfoEntryBean parseErrorResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			InfoEntryBean infBean = new InfoEntryBean();
			JSONObject json = new JSONObject(jsonData);
			infBean.status = json.optInt("status");
			infBean.error = json.optString("error");
			return infBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gson maps the text straight onto StatusBean fields. Nothing is caught here, so malformed
	 * JSON reaches the caller as a Gson exception, and null input gives null.
	 */
	public StatusBean parseStatus(String result){
		Gson gson = new Gson();
		StatusBean bean = gson.fromJson(result, StatusBean.class);
		return bean;
	}
	
	public String parseUnionId(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			// Takes everything from the first "{" to the last "}" inclusive, so a wrapper such as
			// cb({"unionid":"x"}); is parsed as {"unionid":"x"}. Text without "{" throws in
			// substring and returns null. Text starting with "{" but without "}" gives an empty
			// substring and also returns null.
			String data = result.substring(result.indexOf("{"),
					result.lastIndexOf("}") + 1);
			if (!TextUtils.isEmpty(data)) {
				JSONObject json = new JSONObject(data);
				String uionid = json.optString("unionid");
				return uionid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Status 1 with no "data" object throws and returns null. Any status other than 1 leaves the
	 * profile fields at their defaults.
	 */
	public UserBean parseUserResponse(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			UserBean bean = new UserBean();
			int status = obj.optInt("status");
			if (status == 1) {
				JSONObject data = obj.optJSONObject("data");
				// When "data" holds a nested "account" object, fields are read from it instead, so
				// both response shapes fill the same bean.
				JSONObject account = data.optJSONObject("account");
				if(account != null){
					data = account;
				}
				bean.id = data.optString("id");
				bean.username = data.optString("username");
				bean.icon = data.optString("icon");
				bean.accountBalance = data.optDouble("accountBalance");
				bean.approved = data.optInt("approved");
				bean.vipDes = data.optString("vipDes");
				bean.vipStatus = data.optInt("vipStatus");
			}
			bean.error = obj.optString("error");// Error Message
			bean.status = status;// Error Code

			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same Gson mapping as parseStatus: nothing is caught, so malformed JSON reaches the caller.
	 */
	public VipBean parseVip(String json){
		Gson gson = new Gson();
		VipBean bean = gson.fromJson(json, VipBean.class);
		return bean;
	}

	/**
	 * Never returns null, because the list is created before parsing. Any failure, such as text
	 * that is not JSON or a null array entry, ends in the catch and returns the entries parsed
	 * before it. A status other than 1 gives an empty list.
	 */
	public List<MagzineSubBean> parseSubscribedMagazines(String response) {
		List<MagzineSubBean> list = new ArrayList<MagzineSubBean>();
		try {
			JSONObject json = new JSONObject(response);
			int status = json.optInt("status");
			if (status == 1) {
				JSONArray array = json.optJSONArray("data");
				int length = array == null ? 0 : array.length();
				for (int i = 0; i < length; i++) {
					JSONObject data = array.optJSONObject(i);
					MagzineSubBean bean = new MagzineSubBean();
					bean.brandId = data.optString("brandId");
					bean.magazineId = data.optString("magazineId");
					// newestMagId starts equal to the magazineId of the same entry.
					bean.newestMagId = data.optString("magazineId");
					bean.issue = data.optString("issue");
					bean.title = data.optString("title");
					bean.thumbnail = data.optString("thumbnail");
					bean.thumbnail_small = data
							.optString("thumbnail_small");
					bean.articleUrl = data.optString("articleUrl");
					bean.hasArt = data.optInt("hasArt");
					bean.hasArtFile = data.optInt("hasArt");
					bean.readRight = data.optInt("readRight");
					bean.subscriptionTime = data
							.optString("subscriptionTime");
					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Items here go through parseListItem, not parseListItemOfType. Each item therefore gets one
	 * media entry built from its thumbnails and no layout type.
	 */
	public ArticleItemBean parseArticleListResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			ArticleItemBean bean = new ArticleItemBean();
			JSONObject json = new JSONObject(jsonData);
			bean.status = json.optInt("status");
			if (bean.status == 1) {
				ArrayList<ListItemSubBean> listItems = new ArrayList<ListItemSubBean>();
				JSONArray array = json.optJSONArray("data");
				int length = array == null ? 0 : array.length();
				for (int i = 0; i < length; i++) {
					JSONObject item = array.optJSONObject(i);
					ListItemSubBean itembean = parseListItem(item);
					listItems.add(itembean);
				}
				bean.mArticleList = listItems;
				bean.nexturl = json.optString("nextUrl");
			} else {
				bean.error = json.optString("error");
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public FristInfoSubBean parseFirstInfoResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonData);
			FristInfoSubBean fir = new FristInfoSubBean();
			int status = json.optInt("status");
			
			if (status == 1) {
				JSONArray array = json
						.optJSONArray("data");
				int count = array == null ? 0 : array.length();
				// ibLists is assigned only when "data" has at least one entry; a missing or empty
				// array leaves it unset rather than empty. A non-object entry makes
				// parseListItemOfType throw, and the method then returns null.
				if (count > 0) {
					List<ListItemSubBean> itemSubs = new ArrayList<ListItemSubBean>();
					for (int i = 0; i < count; i++) {
						JSONObject item = array.optJSONObject(i);
						ListItemSubBean itemBean = parseListItemOfType(item,
								TITLE_ONLY_MODE);
						itemSubs.add(itemBean);
					}
					fir.ibLists = itemSubs;
				}
			}
			// status and error are set after parsing, for every status.
			fir.status = status;
			fir.error = json.optString("error");
			return fir;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public CategoryBean parseCategoryResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			CategoryBean bean = new CategoryBean();
			JSONObject json = new JSONObject(jsonData);
			bean.status = json.optInt("status");
			if (bean.status == 1) {
				List<CategorySubBean> subs = new ArrayList<CategorySubBean>();
				JSONArray array = json.optJSONArray("data");
				int count = array == null ? 0 : array.length();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						CategorySubBean catBean = parseCategory(array
								.optJSONObject(i));
						subs.add(catBean);
					}
				}
				// Unlike the first-info parser, cgLists is set even when it is empty. A non-object
				// entry throws in parseCategory and makes the method return null.
				bean.cgLists = subs;
			}
			bean.error = json.optString("error");
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private CategorySubBean parseCategory(JSONObject json) {
		CategorySubBean bean = new CategorySubBean();
		bean.categoryId = json.optString("categoryId");
		bean.thumbnail = json.optString("thumbnail");
		bean.title = json.optString("title");
		bean.des1 = json.optString("des1");
		bean.titleEn = json.optString("titleEn");
		return bean;

	}

	/**
	 * Maps an issue inside an order or a followed brand. Compared with parseInfoEntries, it also
	 * reads "orderContent" and always takes issueType from the object. It reads neither dealTime
	 * nor isLatest. A null object throws, and the calling response parser catches that.
	 */
	private InfoEntrySubBean parseOrderDetail(JSONObject json) {
		InfoEntrySubBean bean = new InfoEntrySubBean();
		bean.brandId = json.optString("brandId");
		bean.magazineId = json.optString("magazineId");
		bean.orderContent = json.optString("orderContent");
		bean.title = json.optString("title");
		bean.issue = json.optString("issue");
		bean.thumbnail_small = json.optString("thumbnail_small");
		bean.thumbnail = json.optString("thumbnail");
		bean.pubDate = json.optString("pubDate");
		bean.price = json.optString("price");
		bean.bookId = json.optString("bookId");
		bean.press_id = json.optString("press_id");
		bean.issueType = json.optString("issueType");
		bean.favDate = json.optString("favDate");
		return bean;
	}

	private ListItemSubMediaBean parseMedia(JSONObject json){
		ListItemSubMediaBean bean = new ListItemSubMediaBean();
		bean.h = json.optInt("h");
		bean.w = json.optInt("w");
		bean.id = json.optString("id");
		bean.url = json.optString("url");
		bean.mUrl = json.optString("mUrl");
		bean.type = json.optInt("type");
		bean.target = json.optString("target");
		bean.action = json.optInt("action");
		return bean;
	}
	
	/**
	 * The detail issues are parsed first and stored through setters together with the order's own
	 * fields. A null object throws, which parseOrderResponse catches.
	 */
	private OrderSubBean parseOrder(JSONObject json) {

		OrderSubBean bean = new OrderSubBean();
		JSONArray array = json.optJSONArray("orderDetail");
		
		ArrayList<InfoEntrySubBean> mOrderDtLs = new ArrayList<InfoEntrySubBean>();
		int dtLength = array == null ? 0 : array.length();
		for (int j = 0; j < dtLength; j++) {
			JSONObject dtjson = array.optJSONObject(j);
			InfoEntrySubBean dt = parseOrderDetail(dtjson);
			mOrderDtLs.add(dt);
		}
		bean.setmOrderDtLs(mOrderDtLs);
		bean.setDate(json.optString("date"));
		bean.setId(json.optString("id"));
		bean.setStatus(json.optInt("status"));
		bean.setPrice(json.optDouble("price"));
		bean.setOrderType(json.optInt("orderType"));
		return bean;
	}

	public OfflineMagBean parseOfflineMagResponse(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			OfflineMagBean bean = new OfflineMagBean();
			JSONObject json = new JSONObject(data);
			int status = json.optInt("status");
			bean.status = status;
			// The download data is read only for status 1, while "error" is copied for every
			// status.
			if (status == 1) {
				OfflineMagSubBean omsbean = parseOfflineMag(json
						.optJSONObject("data"));
				bean.omsbean = omsbean;
			}
			bean.error = json.optString("error");
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * "pdf" becomes url, "xflag" becomes protectKey and "xtype" becomes type. The optional
	 * "article" object supplies the separate article file fields, which stay at defaults when it
	 * is absent. A null object returns a bean with default values.
	 */
	private OfflineMagSubBean parseOfflineMag(JSONObject json) {
		OfflineMagSubBean bean = new OfflineMagSubBean();
		if (json != null) {
			bean.url = json.optString("pdf");
			bean.protectKey = json.optString("xflag");
			bean.type = json.optString("xtype");
			bean.fileSize = json.optLong("fileSize");
			JSONObject json_article = json.optJSONObject("article");
			if (json_article != null) {
				bean.file_tuwen = json_article.optString("file");
				bean.filesize_tuwen = json_article.optLong("fileSize");
				bean.xtype_tuwen = json_article.optString("xtype");
			}
		}
		return bean;
	}
	
	public BookBean parseBookResponse(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			BookBean bBean = new BookBean();
			JSONObject json = new JSONObject(data);
			bBean.status = json.optInt("status");
			// A status of 1 without a "data" object makes parseBook throw, and the method returns
			// null.
			if (bBean.status == 1) {
				JSONObject bJson = json.optJSONObject("data");
				bBean.bsb = parseBook(bJson);
			}
			bBean.error = json.optString("error");
			return bBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Payments are ordered as in parseMagazine: key-sorted priced options, then key-sorted card
	 * entries. The file size is kept only as formatted text.
	 */
	private BookSubBean parseBook(JSONObject json) {
		BookSubBean bsb = new BookSubBean();

		bsb.author = json.optString("author");
		bsb.authorDes = json.optString("authorDes");
		bsb.bookDes = json.optString("bookDes");
		bsb.bookId = json.optString("bookId");
		bsb.catalog = json.optString("catalog");
		bsb.ISBN = json.optString("ISBN");
		bsb.online = json.optInt("online");
		bsb.page = json.optInt("page");
		bsb.press_name = json.optString("press_name");
		bsb.pressDes = json.optString("pressDes");
		bsb.pressId = json.optString("pressId");
		bsb.pressThumbnail = json.optString("pressThumbnail");
		bsb.price = json.optDouble("price");
		bsb.pubDate = json.optString("pubDate");
		bsb.purchased = json.optString("purchased");
		bsb.thumbnail = json.optString("thumbnail");
		bsb.title = json.optString("title");
		bsb.isFavorite = json.optInt("isFavorite");
		bsb.pbs = parsePayments(json.optJSONObject("payments"));
		bsb.pbs.addAll(parseCardInfos(json.optJSONObject("cardinfos")));
		long fileSize = json.optLong("fileSize");
		FileHelper helper = new FileHelper();
		bsb.fileSize = helper.formatSize(fileSize);
		return bsb;

	}

	/**
	 * Gson maps the text directly onto CodeBean, without catching errors.
	 */
	public CodeBean parseCodeResponse(String jsonData) {
		Gson gson = new Gson();
		CodeBean bean = gson.fromJson(jsonData, CodeBean.class);
		return bean;
	}


	/**
	 * Maps one list item. json must be non-null, since the first read would throw. Items whose
	 * type exceeds MAX_ITEM_TYPE return at once with only type set, and the article parser then
	 * discards them.
	 */
	private ListItemSubBean parseListItemOfType(JSONObject json, int listType) {
		ListItemSubBean isBean = new ListItemSubBean();
		isBean.type = json.optInt("type");
		if (isBean.type > MAX_ITEM_TYPE) {
			return isBean;
		}
		isBean.date = json.optString("date");
		if (!TextUtils.isEmpty(isBean.date)) {
			// cDate is computed by AppStorage.getTimeAgo only when a date string is present;
			// otherwise it keeps its default.
			isBean.cDate = AppStorage.getTimeAgo(isBean.date);
		}
		isBean.aid = json.optString("aId");
		isBean.title = json.optString("title");
		isBean.appUrl = json.optString("appUrl");
		isBean.appId = json.optString("appId");
		isBean.url = json.optString("url");
		isBean.rawUrl = json.optString("rawUrl");
		isBean.special = json.optString("special");
		isBean.topSpecial = json.optString("topSpecial");
		isBean.summary = json.optString("summary");
		isBean.commentCount = json.optInt("commentCount");
		isBean.des = json.optString("des");

		// When a magazine title is present, it becomes the source, the relative date is cleared
		// and pubDate is not read. Otherwise source and pubDate come from their own keys.
		String magTitle = json.optString("magTitle");
		if (magTitle != null && magTitle.length() != 0) {
			isBean.magTitle = magTitle;
			isBean.cDate = "";
			isBean.source = magTitle;
		} else {
			isBean.source = json.optString("source");
			isBean.pubDate = json.optString("pubDate");
		}
		isBean.magazineId = json.optString("magazineId");
		isBean.brandId = json.optString("brandId");
		isBean.articleId = json.optString("articleId");

		// aid falls back first to articleId and then to magazineId, so an item that carries only
		// "magazineId" still gets a non-empty aid.
		if (isBean.aid == null || isBean.aid.length() == 0) {
			isBean.aid = isBean.articleId;
		}

		if (isBean.aid == null || isBean.aid.length() == 0) {
			isBean.aid = isBean.magazineId;
		}

		// Color.parseColor throws IllegalArgumentException for strings it does not recognise.
		// Catching it here keeps the rest of the item. Both colors share this try block, so a bad
		// top color also leaves the special color unparsed.
		try {
			// parse bgcolor
			String topSpecialBgColor = json.optString("topSpecialBgColor");
			if (!TextUtils.isEmpty(topSpecialBgColor)) {
				isBean.topSpecialBgColor = Color.parseColor(topSpecialBgColor);
			}

			String specialBgcColor = json.optString("specialBgColor");
			if (!TextUtils.isEmpty(specialBgcColor)) {
				isBean.specialBgColor = Color.parseColor(specialBgcColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONArray array = json.optJSONArray("media");

		int mediaCount = (array == null) ? 0 : array.length();

		List<ListItemSubMediaBean> imageSubs = null;
		if (mediaCount > 0) {
			imageSubs = new ArrayList<ListItemSubMediaBean>();
			for (int i = 0; i < mediaCount; i++) {
				ListItemSubMediaBean medSub = parseMediaItem(array.opt(i));
				// Only media of type 2 or below are kept, and bare-string entries pass because
				// their type stays 0. itemmedias stays null when the array is absent or empty. It
				// becomes an empty list when every entry is filtered out.
				if (medSub.type <= 2) {
					imageSubs.add(medSub);
				}
			}
			isBean.itemmedias = imageSubs;
		}

		// listType picks the layout: 1 uses resolveItemType, TITLE_ONLY_MODE forces title-only,
		// and any other value uses resolveItemTypeWithImages. Both resolvers work on the filtered
		// media list built above.
		switch (listType) {
		case 1:
			isBean.m_type = this.resolveItemType(isBean);
			break;
		case TITLE_ONLY_MODE:
			isBean.m_type = ListItemEnumType.ItemTypeOnlyTitle;
			break;
		default:
			isBean.m_type = this.resolveItemTypeWithImages(isBean);
			break;
		}
		return isBean;
	}

	/**
	 * Media arrays may hold objects or bare values. A bare value is turned into text for both url
	 * and mUrl, so "a.jpg" gives url and mUrl "a.jpg", with width, height and type left at 0.
	 */
	private ListItemSubMediaBean parseMediaItem(Object objMedia) {
		ListItemSubMediaBean medSub = new ListItemSubMediaBean();
		if (objMedia instanceof JSONObject) {
			JSONObject imageJson = (JSONObject) objMedia;
			medSub.h = imageJson.optInt("h");
			medSub.w = imageJson.optInt("w");
			medSub.id = imageJson.optString("id");
			medSub.url = imageJson.optString("url");
			medSub.mUrl = imageJson.optString("mUrl");
			medSub.type = imageJson.optInt("type");
			medSub.target = imageJson.optString("target");
			medSub.action = imageJson.optInt("action");
		} else {
			medSub.url = objMedia + "";
			medSub.mUrl = medSub.url;
		}
		return medSub;
	}

	/**
	 * Type 6 and type 3 get their own layouts. For other types, zero images give NoImg and three
	 * give ImgRight. One or two images give ImgRight when the first is wider than it is tall, and
	 * ImgBottom otherwise. Afterwards, more than three images override every choice with ImgMulti,
	 * including types 6 and 3, so type 6 with four images yields ItemTypeImgMulti.
	 */
	private ListItemEnumType resolveItemTypeWithImages(
			ListItemSubBean ibBeans) {
		ListItemEnumType type;
		List<ListItemSubMediaBean> mediaSubs = ibBeans.itemmedias;
		int imageCount = (mediaSubs == null) ? 0 : mediaSubs.size();
		if (ibBeans.type == 6) {
			type = ListItemEnumType.ItemTypeDuZi;
		} else if (ibBeans.type == 3) {
			type = ListItemEnumType.ItemTypeMeitu;
		} else {
			switch (imageCount) {
			case 0:
				type = ListItemEnumType.ItemTypeNoImg;
				break;
			case 1:
			case 2:
				ListItemSubMediaBean mItemMediabeans = mediaSubs.get(0);
				if (mItemMediabeans.w > mItemMediabeans.h) {
					type = ListItemEnumType.ItemTypeImgRight;
				} else {
					type = ListItemEnumType.ItemTypeImgBottom;
				}
				break;
			default:
				type = ListItemEnumType.ItemTypeImgRight;
				break;
			}
		}
		if (imageCount > 3) {
			type = ListItemEnumType.ItemTypeImgMulti;
		}
		return type;
	}

	/**
	 * Follows the same branches as resolveItemTypeWithImages, except that a first image not wider
	 * than it is tall gives NoImg, and no image count is checked afterwards. For example, five
	 * images on a type-1 item give ItemTypeImgRight.
	 */
	private ListItemEnumType resolveItemType(ListItemSubBean ibBeans) {
		ListItemEnumType type;
		List<ListItemSubMediaBean> mediaSubs = ibBeans.itemmedias;
		int imageCount = (mediaSubs == null) ? 0 : mediaSubs.size();
		if (ibBeans.type == 6) {
			type = ListItemEnumType.ItemTypeDuZi;
		} else if (ibBeans.type == 3) {
			type = ListItemEnumType.ItemTypeMeitu;
		} else {
			switch (imageCount) {
			case 0:
				type = ListItemEnumType.ItemTypeNoImg;
				break;
			case 1:
			case 2:
				ListItemSubMediaBean mItemMediabeans = mediaSubs.get(0);
				if (mItemMediabeans.w > mItemMediabeans.h) {
					type = ListItemEnumType.ItemTypeImgRight;
				} else {
					type = ListItemEnumType.ItemTypeNoImg;
				}
				break;
			default:
				type = ListItemEnumType.ItemTypeImgRight;
				break;
			}
		}
		return type;
	}

	/**
	 * The result has one bean per array slot, because parseListItem turns a null entry into an
	 * empty bean instead of skipping it.
	 */
	private List<ListItemSubBean> parseListItems(JSONArray array) {
		List<ListItemSubBean> itemSubs = new ArrayList<ListItemSubBean>();
		int sbLength = array == null ? 0 : array.length();

		for (int i = 0; i < sbLength; i++) {
			JSONObject json = array.optJSONObject(i);
			ListItemSubBean subBean = parseListItem(json);
			itemSubs.add(subBean);
		}
		return itemSubs;
	}

	/**
	 * The magazine id prefers the "magazine" key over "magazineId", and aid falls back from aId to
	 * articleId to "magazine". type is 1 when thumbnail_small is present and 0 otherwise. A null
	 * object yields an empty bean instead of throwing.
	 */
	private ListItemSubBean parseListItem(JSONObject json) {
		ListItemSubBean subBean = new ListItemSubBean();
		if (json != null) {
			subBean.articleId = json.optString("articleId");
			subBean.magazineId = json.optString("magazine");
			if (TextUtils.isEmpty(subBean.magazineId)) {
				subBean.magazineId = json.optString("magazineId");
			}
			subBean.aid = json.optString("aId");
			if (TextUtils.isEmpty(subBean.aid)) {
				subBean.aid = json.optString("articleId");
			}
			if (TextUtils.isEmpty(subBean.aid)) {
				subBean.aid = json.optString("magazine");
			}
			subBean.title = json.optString("title");
			subBean.thumbnail = json.optString("thumbnail");
			subBean.thumbnail_small = json.optString("thumbnail_small");
			subBean.type = (TextUtils.isEmpty(subBean.thumbnail_small)) ? 0
					: 1;
			subBean.pubDate = json.optString("pubDate");
			subBean.magTitle = json.optString("magTitle");
			// source mirrors magTitle; the "source" key is not read here.
			subBean.source = json.optString("magTitle");
			subBean.brandId = json.optString("brandId");
			subBean.des = json.optString("des");

			// Exactly one media entry is always built, with thumbnail as url and thumbnail_small
			// as mUrl, even when both are empty strings.
			List<ListItemSubMediaBean> medias = new ArrayList<ListItemSubMediaBean>();
			ListItemSubMediaBean mediaSub = new ListItemSubMediaBean();
			mediaSub.url = subBean.thumbnail;
			mediaSub.mUrl = subBean.thumbnail_small;
			medias.add(mediaSub);
			subBean.itemmedias = medias;
		}
		return subBean;
	}

	/**
	 * Status is read with getInt rather than optInt, so a response without a usable "status" value
	 * throws and returns null.
	 */
	public ArticleBean parseArticleResponse(String jsonData) {
		if (jsonData == null) {
			return null;
		}
		try {
			ArticleBean mArticleBean = new ArticleBean();
			JSONObject json = new JSONObject(jsonData);
			mArticleBean.status = json.getInt("status");
			mArticleBean.error = json.optString("error");
			if (mArticleBean.status == 1) {
				// A status of 1 without a "data" object throws on the next line, and the method
				// returns null.
				JSONObject data = json.optJSONObject("data");
				mArticleBean.aid = data.optString("aId");
				mArticleBean.articleId = data.optString("articleId");
				mArticleBean.content = data.optString("content");
				mArticleBean.date = data.optString("date");
				mArticleBean.des = data.optString("des");
				mArticleBean.magazineId = data.optString("magazineId");
				mArticleBean.magIssue = data.optString("magIssue");
				mArticleBean.magThumbnail = data.optString("magThumbnail");
				mArticleBean.magTitle = data.optString("magTitle");
				mArticleBean.pubDate = data.optString("pubDate");
				mArticleBean.rawUrl = data.optString("rawUrl");
				mArticleBean.source = data.optString("source");
				mArticleBean.sourceUrl = data.optString("sourceUrl");
				mArticleBean.summary = data.optString("summary");
				mArticleBean.title = data.optString("title");
				mArticleBean.strat = data.optString("start");
				mArticleBean.end = data.optString("end");
				mArticleBean.forbitComment = data
						.optInt("forbiddenComment");
				mArticleBean.forbitShare = data.optInt("forbiddenShare");
				mArticleBean.type = data.optInt("type");

				// "media" takes precedence. "aryimg" URLs are used only when media is missing or
				// empty, and each becomes a bean holding just url. If media exists but every entry
				// has a type above 2, itemmedias is an empty list and aryimg is ignored.
				JSONArray array_media = data.optJSONArray("media");

				JSONArray array_image = data.optJSONArray("aryimg");

				int mediaCount = (array_media == null) ? 0 : array_media
						.length();
				int imageCount = (array_image == null) ? 0 : array_image
						.length();

				List<ListItemSubMediaBean> medSubs = null;

				if (mediaCount > 0) {
					medSubs = new ArrayList<ListItemSubMediaBean>();
					for (int i = 0; i < mediaCount; i++) {
						ListItemSubMediaBean medSub = this
								.parseMediaItem(array_media.opt(i));
						if (medSub.type <= 2) {
							medSubs.add(medSub);
						}
					}
					mArticleBean.itemmedias = medSubs;
				} else {
					if (imageCount > 0) {
						if (imageCount > 0) {
							medSubs = new ArrayList<ListItemSubMediaBean>();
							for (int i = 0; i < imageCount; i++) {
								ListItemSubMediaBean medOb = new ListItemSubMediaBean();
								medOb.url = array_image.optString(i);
								medSubs.add(medOb);
							}
							mArticleBean.itemmedias = medSubs;
						}
					}
				}

				// Related items are parsed title-only. Items above type 8 are dropped, as are type
				// 4 or 5 items whose date AppStorage.isExpired reports as expired. Every kept item
				// goes into itembeans; type 1 items also go into inforbeans and type 7 items into
				// artbeans, so one object can sit in two lists. aboutitem stays unset when there
				// are no related entries.
				JSONArray relted = data.optJSONArray("related");
				int relCount = (relted == null) ? 0 : relted.length();
				if (relCount > 0) {
					ListItemBean mListData = new ListItemBean();
					List<ListItemSubBean> artlist = new ArrayList<ListItemSubBean>();
					List<ListItemSubBean> itemsub = new ArrayList<ListItemSubBean>();
					List<ListItemSubBean> inforsub = new ArrayList<ListItemSubBean>();
					for (int i = 0; i < relCount; i++) {
						JSONObject json_relett = relted.optJSONObject(i);
						ListItemSubBean items = parseListItemOfType(json_relett,
								TITLE_ONLY_MODE);
						// filter date;
						if (items.type <= 8) {
							if ((items.type == 4 || items.type == 5)
									&& AppStorage.isExpired(items.date)) {
								continue;
							}
							artlist.add(items);

							if (items.type == 1) {
								inforsub.add(items);
							} else if (items.type == 7) {
								itemsub.add(items);
							}
						}
					}

					mListData.inforbeans = inforsub;
					mListData.itembeans = artlist;
					mListData.artbeans = itemsub;
					mArticleBean.aboutitem = mListData;
				}

				// Applies the same filtering and grouping as the related block, with the result
				// stored in recommtitem.
				JSONArray recomTitle = data.optJSONArray("recommend");
				int recoCount = (recomTitle == null) ? 0 : recomTitle.length();

				if (recoCount > 0) {
					ListItemBean recommtitem = new ListItemBean();
					List<ListItemSubBean> artlist = new ArrayList<ListItemSubBean>();
					List<ListItemSubBean> itemsub = new ArrayList<ListItemSubBean>();
					List<ListItemSubBean> inforsub = new ArrayList<ListItemSubBean>();

					for (int i = 0; i < recoCount; i++) {
						JSONObject json_recom = recomTitle.optJSONObject(i);
						ListItemSubBean items = parseListItemOfType(json_recom,
								TITLE_ONLY_MODE);
						// filter date;
						if (items.type > MAX_ITEM_TYPE) {
							continue;
						}
						if (items.type == 4 || items.type == 5) {
							if (AppStorage.isExpired(items.date)) {
								continue;
							}
						}
						artlist.add(items);

						if (items.type == 1) {
							inforsub.add(items);
						} else if (items.type == 7) {
							itemsub.add(items);
						}
					}
					recommtitem.inforbeans = inforsub;
					recommtitem.itembeans = artlist;
					recommtitem.artbeans = itemsub;
					mArticleBean.recommtitem = recommtitem;
				}
			}
			return mArticleBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike most parsers here, it returns the bean even after an exception, so a failure partway
	 * leaves status set and the lists unset. Only empty input gives null.
	 */
	public FollowInfoEntryBean parseFollowResponse(String jsonData){
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		FollowInfoEntryBean followIbBean = new FollowInfoEntryBean();
		try {
			JSONObject json = new JSONObject(jsonData);
			followIbBean.setStatus(json.optInt("status"));
			if (followIbBean.getStatus() == 1) {
				JSONArray dataArray = json.optJSONArray("data");
				ArrayList<FollowInfoEntrySubBean> dataList = new ArrayList<FollowInfoEntrySubBean>();
				if(dataArray != null){
					int length = dataArray.length();
					for (int i = 0; i < length; i++) {
						FollowInfoEntrySubBean ibsenSubBean = new FollowInfoEntrySubBean();
						// A non-object entry throws on the next line, and parsing ends in the
						// catch with the bean returned as it stands.
						JSONObject dataObject = dataArray.optJSONObject(i);
						ibsenSubBean.setBrandId(dataObject.optString("brandId"));
						ibsenSubBean.setBrandName(dataObject.optString("brandName"));
						ibsenSubBean.setBrandThumbnail(dataObject.optString("brandThumbnail"));
						ibsenSubBean.setHasNew(dataObject.optInt("hasNew"));
						JSONArray iArray = dataObject.optJSONArray("issue");
						ArrayList<InfoEntrySubBean> iList = new ArrayList<InfoEntrySubBean>();
						if(iArray != null){
							int ilength = iArray.length();
							for (int j = 0; j < ilength; j++) {
								InfoEntrySubBean ibEntrySubBean = new InfoEntrySubBean();
								JSONObject iObject = iArray.optJSONObject(j);
								// Each issue goes through parseOrderDetail, so followed issues
								// carry the same fields as order details.
								iList.add(parseOrderDetail(iObject));
							}
						}
						ibsenSubBean.setmDataLs(iList);
						dataList.add(ibsenSubBean);
					}
				}
				// The next-page link is stored only when at least one brand was parsed.
				if(!dataList.isEmpty()){
					String nextUrl = json.optString("nextUrl");
					followIbBean.setNexturl(nextUrl);
				}
				followIbBean.setIbLists(dataList);
			}else{
				followIbBean.setError(json.optString("error"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return followIbBean;
	}
}
