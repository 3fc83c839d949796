/*
 * Turns JSON response strings into the app's bean objects, with one public parser for each kind of
 * response. Most public parsers return null for missing input or on any parse exception. They read
 * an int "status", fill the payload only when it is 1, and record the "error" text. Private
 * helpers build the nested beans and are shared across parsers: the info-entry list builder serves
 * recommendations, info entries and search, and the list-item builder serves offline magazines and
 * an article's related and recommended lists. The class holds no state besides two type limits, so
 * one instance can serve every call.
 */
package com.bratevel.common.handler;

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
import com.bratevel.phone.bean.ListItemMediaBean;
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
import com.bratevel.phone.util.ConstantUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultHandler {
	
	/**
	 * Items whose "type" is above this keep only their type in getListItemSubBean, and
	 * getArticleBean drops them from its related and recommended lists.
	 */
	private static final int SUPER_TYPE_MAX = 8;
	/**
	 * Media entries whose type is above this are left out of an item's media list, in both
	 * getListItemSubBean and getArticleBean.
	 */
	private static final int SUB_MEDIA_TYPE_MAX = 2;
	
	/**
	 * Parses the account response. Only a null input is rejected up front; an empty string makes
	 * the JSONObject constructor throw, which is caught and gives null.
	 */
	public UserBean getUserBean(String result){
		if (result == null) return null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			UserBean bean = new UserBean();
			int status = jsonObject.optInt("status");
			if (status == 1) {
				JSONObject data = jsonObject.optJSONObject("data");
				// If "data" is missing, this dereference throws and the method returns null. When
				// "data" wraps an "account" object, the fields come from that inner object;
				// otherwise they come from "data" itself.
				if (data.optJSONObject("account")!=null) {
					data = data.optJSONObject("account");
				}
				bean.id = data.optString("id");
				bean.username = data.optString("username");
				bean.icon = data.optString("icon");
				bean.accountBalance = data.optDouble("accountBalance");
				bean.approved = data.optInt("approved");
				bean.vipDes = data.optString("vipDes");
				bean.vipStatus = data.optInt("vipStatus");
			}
			// Error and status are copied for every status, so a failed response still yields a
			// bean whose status is not 1 and whose other fields are unset.
			bean.error = jsonObject.optString("error");
			bean.status = status;
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the recommendation page. Ads go to adbs, and rebs holds the "uLike" block first,
	 * followed by the sections in array order.
	 */
	public RecommendBean getReCommendbean(String result){
		RecommendBean rcmBean = null;
		if (TextUtils.isEmpty(result)) return null;
		try {
			rcmBean = new RecommendBean();
			JSONObject jsonObject = new JSONObject(result);
			rcmBean.status = jsonObject.optInt("status");
			if (rcmBean.status == 1) {
				JSONObject data = jsonObject.optJSONObject("data");
				if (data!=null) {
					rcmBean.adbs = getRecommendAds(data.optJSONArray("ad"));
					rcmBean.rebs = getUlike(data.optJSONArray("uLike"));
					// getUlike always returns a list, possibly empty, so the sections can be
					// appended to it here without a null check.
					rcmBean.rebs.addAll(getRecommendSubBeans(data.optJSONArray("section")));
				}
			}else{
				rcmBean.error = jsonObject.optString("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one in a single malformed element, discards the whole bean
			// instead of returning a partial one.
			rcmBean = null;
		}
		return rcmBean;
	}

	/**
	 * Wraps the whole "uLike" array into at most one section, with a fixed title and an empty
	 * more-link, and tags every entry as a magazine. The section is added only when it has
	 * entries, so an array of non-object elements yields an empty result.
	 */
	private ArrayList<RecommendSubBean> getUlike(JSONArray array) {
		ArrayList<RecommendSubBean> beans = new ArrayList<RecommendSubBean>();
		if (array != null) {				
				RecommendSubBean bean = new RecommendSubBean();
				bean.name = "猜你喜欢";
				bean.moreUrl = "";
				bean.infoSbs = getInfoEntrySubBeans(array, "magazine");
				bean.issueType = "magazine";
				if (!bean.infoSbs.isEmpty()) {					
					beans.add(bean);
				}
			}
		return beans;
	}

	/**
	 * Each section element can hold a "magazine" block and a "book" block, and both are added,
	 * magazine first. Two elements that each have both blocks therefore give four sections.
	 * Elements that are not objects are skipped.
	 */
	private ArrayList<RecommendSubBean> getRecommendSubBeans(JSONArray jsonArray) {
		ArrayList<RecommendSubBean> beans = new ArrayList<RecommendSubBean>();
		if (jsonArray != null) {
			
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					RecommendSubBean magazine = getRecommendSubBean(jsonObject.optJSONObject("magazine"), "magazine");
					if (magazine != null) {						
						beans.add(magazine);
					}
					RecommendSubBean book = getRecommendSubBean(jsonObject.optJSONObject("book"), "book");
					if (book != null) {						
						beans.add(book);
					}
				}
			}
		}
		return beans;
	}
	
	/**
	 * Returns null for a missing block so the caller can skip it. The issueType argument is
	 * stamped on the section and on each of its entries.
	 */
	private RecommendSubBean getRecommendSubBean(JSONObject jsonObject, String issueType){
		RecommendSubBean rsb = null;
		if (jsonObject != null) {
			rsb = new RecommendSubBean();
			rsb.name = jsonObject.optString("name");
			rsb.moreUrl = jsonObject.optString("moreUrl");
			rsb.infoSbs = getInfoEntrySubBeans(jsonObject.optJSONArray("list"), issueType);
			rsb.issueType = issueType;
		}
		return rsb;
	}

	/**
	 * Shared list builder for magazine and book entries. Non-object elements are skipped, so the
	 * output can be shorter than the array.
	 */
	private ArrayList<InfoEntrySubBean> getInfoEntrySubBeans(JSONArray jsonArray, String issueType) {
		ArrayList<InfoEntrySubBean> beans = new ArrayList<InfoEntrySubBean>();
		if (jsonArray != null) {
			
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				InfoEntrySubBean bean = new InfoEntrySubBean();
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					// A type passed in by the caller wins over the entry's own "issueType".
					// getInfoEntryBean passes null, so a mixed list keeps each entry's own value.
					if (issueType != null) {						
						bean.issueType = issueType;
					}else{
						bean.issueType = jsonObject.optString("issueType");
					}
					bean.bookId = jsonObject.optString("");
					bean.brandId = jsonObject.optString("brandId");
					bean.magazineId = jsonObject.optString("magazineId");
					bean.title = jsonObject.optString("title");
					bean.issue = jsonObject.optString("issue");
					bean.thumbnail_small = jsonObject.optString("thumbnail_small");
					bean.thumbnail = jsonObject.optString("thumbnail");
					bean.pubDate = jsonObject.optString("pubDate");
					bean.price = jsonObject.optString("price");
					bean.bookId = jsonObject.optString("bookId");
					bean.press_id = jsonObject.optString("press_id");
					bean.favDate = jsonObject.optString("favDate");
					// Only the part before the first space is kept, so "d t" becomes "d". A value
					// with no space is kept whole, and a missing one stays empty.
					String dealTime = jsonObject.optString("dealTime");
					if (!TextUtils.isEmpty(dealTime)) {						
						String[] split = dealTime.split(" ");
						if (split != null &&split.length>0) {
							dealTime = split[0];
						}
					}
					bean.dealTime = dealTime;
					bean.isLatest = jsonObject.optInt("isLatest");
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	/**
	 * One ad per object element, with its fields filled on a bean obtained from JsonHandler;
	 * non-object elements are skipped.
	 */
	private ArrayList<AdBean> getRecommendAds(JSONArray jsonArray) {
		ArrayList<AdBean> beans = new ArrayList<AdBean>();
		if (jsonArray != null) {
			
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo = jsonArray.optJSONObject(i);
				if (jo != null) {
					AdBean adBean = JsonHandler.getAdBean();
					adBean.type = jo.optInt("type");
					adBean.action = jo.optInt("action");
					adBean.url = jo.optString("url");
					adBean.target = jo.optString("target");
					beans.add(adBean);
				}
			}
		}
		return beans;
	}

	/**
	 * Parses a paged entry list from the "data" array. nexturl is read only when at least one
	 * entry was parsed, so an empty page leaves it unset.
	 */
	public InfoEntryBean getInfoEntryBean(String result){
		InfoEntryBean bean = null;
		if (TextUtils.isEmpty(result)) return bean;
		try {
			bean = new InfoEntryBean();
			JSONObject jsonObject = new JSONObject(result);
			bean.status = jsonObject.optInt("status");
			if (bean.status == 1) {
				bean.ibLists = getInfoEntrySubBeans(jsonObject.optJSONArray("data"),null);
				if (bean.ibLists.size()>0) {					
					bean.nexturl = jsonObject.optString("nextUrl");
				}
			}else{
				bean.error = jsonObject.optString("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
	/**
	 * Parses magazine detail. A status-1 response without a "data" object throws inside
	 * getMagzineSubBean, and the method returns null.
	 */
	public MagzineBean getMagzineBean(String result){
		MagzineBean mb = null;
		if (TextUtils.isEmpty(result)) {
			return mb;
		}
		try {
			mb = new MagzineBean();
			JSONObject obj = new JSONObject(result);
			mb.status = obj.optInt("status");
			if (mb.status == 1) {
				mb.msb = getMagzineSubBean(obj.optJSONObject("data")); 
			}
			mb.error = obj.optString("error");
		} catch (Exception e) {
			e.printStackTrace();
			mb = null;
		}
		return mb;
	}
	
	/**
	 * Payment options come first, then card options, each group in key order. The two byte counts
	 * are turned into display strings by FileHandler.
	 */
	private MagzineSubBean getMagzineSubBean(JSONObject obj) {
		MagzineSubBean msb = new MagzineSubBean();
		msb.brandId = obj.optString("brandId");
		msb.brandThumbnail = obj.optString("brandThumbnail");
		msb.des = obj.optString("des");
		msb.issue = obj.optString("issue");
		msb.magazineId = obj.optString("magazineId");
		msb.nextIssuePubDate = obj.optString("nextIssuePubDate");
		msb.online = obj.optInt("online");
		msb.period = obj.optString("period");
		msb.press = obj.optString("press");
		msb.price = obj.optDouble("price");
		msb.pubDate = obj.optString("pubDate");
		msb.purchased = obj.optString("purchased");
		msb.thumbnail = obj.optString("thumbnail");
		msb.thumbnail_small = obj.optString("thumbnail_small");
		msb.title = obj.optString("title");
		msb.isFavorite = obj.optInt("isFavorite");
		msb.isFollow = obj.optInt("isFollow");
		msb.hasArt = obj.optInt("hasArt");
		msb.hasArtFile = obj.optInt("hasArtFile");
		msb.isLatest = obj.optInt("isLatest");

		msb.pbs = getPayment(obj.optJSONObject("payments"));
		msb.pbs.addAll(getCardinfos(obj.optJSONObject("cardinfos")));
		
		long fileSize = obj.optLong("fileSize");
		long articleFileSize = obj.optLong("articleFileSize");
		FileHandler fileHandler = new FileHandler();
		msb.fileSize = fileHandler.FormetFileSize(fileSize);
		msb.articleFileSize = fileHandler.FormetFileSize(articleFileSize);
		return msb;
	}
	
	/**
	 * Keys are sorted as strings, so "10" comes before "2". Each key becomes a card option whose
	 * cardtype is the key itself.
	 */
	private List<PaymentBean> getCardinfos(JSONObject cardinfosObj) {
		ArrayList<PaymentBean> list = new ArrayList<PaymentBean>();
		if (cardinfosObj != null) {
			ArrayList<String> keys = new ArrayList<String>();
			Iterator<?> iterator = cardinfosObj.keys();
			while(iterator.hasNext()){
				keys.add(iterator.next().toString());
			}
			Collections.sort(keys);
			for (String key : keys) {
				list.add(getCardinfosSubBeann(cardinfosObj.optJSONObject(key),key));
			}
		}
		return list;
	}
	
	private PaymentBean getCardinfosSubBeann(JSONObject optJSONObject, String cardtype) {
		PaymentBean bean = new PaymentBean();
		// The two title lines are joined with a newline, so a missing title2 leaves an empty
		// second line. Type 1 marks a card option, as against type 0 for a priced payment.
		bean.title = optJSONObject.optString("title")+"\n"+optJSONObject.optString("title2");
		bean.cardtype = cardtype;
		bean.type =  1;
		return bean;
	}
	
	/**
	 * Uses the same string key order as getCardinfos, with each value becoming a priced option of
	 * type 0.
	 */
	private List<PaymentBean> getPayment(JSONObject paymentsObj) {
		ArrayList<PaymentBean> pbs = new ArrayList<PaymentBean>();
		if (paymentsObj != null) {
			ArrayList<String> keys = new ArrayList<String>();
			Iterator<?> iterator = paymentsObj.keys();
			while(iterator.hasNext()){
				keys.add(iterator.next().toString());
			}
			Collections.sort(keys);
			for (String key : keys) {
				pbs.add(getPaymentsSubBeann(paymentsObj.optJSONObject(key)));
			}
		}
		return pbs;
	}
	
	private PaymentBean getPaymentsSubBeann(JSONObject obj) {
		PaymentBean pb = new PaymentBean();
		pb.price = obj.optDouble("price");
		pb.title = obj.optString("title");
		pb.type = 0;
		return pb;
	}
	
	/**
	 * Comment list parser. sbs is set only on status 1, and getCommentSubBeans skips elements that
	 * are not objects.
	 */
	public CommentBean getCommentBean(String result){
		CommentBean cb = null;
		if (TextUtils.isEmpty(result)) {
			return cb;
		}
		try {
			cb = new CommentBean();
			JSONObject jsonObject = new JSONObject(result);
			cb.status = jsonObject.optInt("status");
			if (cb.status == 1) {
				cb.sbs = getCommentSubBeans(jsonObject.optJSONArray("data"));
			} else {
				cb.error = jsonObject.optString("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			cb = null;
		}
		return cb;
	}
	
	private ArrayList<CommentSubBean> getCommentSubBeans(JSONArray jsonArray) {
		ArrayList<CommentSubBean> beans = new ArrayList<CommentSubBean>();
		if (jsonArray != null) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					CommentSubBean bean = new CommentSubBean();
					bean.commentId = jsonObject.optString("commentId");
					bean.content = jsonObject.optString("content");
					bean.commentDate = jsonObject.optString("commentDate");
					bean.user = jsonObject.optString("user");
					bean.userIcon = jsonObject.optString("userIcon");
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	
	/**
	 * Reads only status and error, both whatever the status, for responses that carry no payload.
	 */
	public InfoEntryBean getStatus(String result){
		InfoEntryBean bean = null;
		 if (TextUtils.isEmpty(result)) {
			return bean;
		}
		 try {
			 bean = new InfoEntryBean();
			 JSONObject jsonObject = new JSONObject(result);
			 bean.status = jsonObject.optInt("status");
			 bean.error = jsonObject.optString("error");
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * Article list parser. Every array slot yields one item, and a non-object slot becomes an
	 * empty ListItemSubBean, so the list length always matches the array.
	 */
	public ArticleItemBean getArticleBeans(String result){
		ArticleItemBean aib = null;
		if (TextUtils.isEmpty(result)) return null;
		try {
			aib=new ArticleItemBean();
			JSONObject obj = new JSONObject(result);
			aib.status = obj.optInt("status");
			if (aib.status == 1) {
				ArrayList<ListItemSubBean> asbList = new ArrayList<ListItemSubBean>();
				JSONArray array = obj.optJSONArray("data");
				if (array != null) {
					int size = array.length();
					for (int i = 0; i < size; i++) {
						ListItemSubBean asb = getArticleBeanByJson(array.optJSONObject(i));
						asbList.add(asb);
					}
				}
				aib.mArticleList = asbList;
				aib.nexturl = obj.optString("nextUrl");
			}else{
				aib.error = obj.optString("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			aib = null;
		}
		return aib;
	}
	
	/**
	 * Normalizes an article record. magazineId prefers "magazine", then "magazineId". aid prefers
	 * "aId", then "articleId", then "magazine", so {"articleId":"a7"} gives aid "a7".
	 */
	private ListItemSubBean getArticleBeanByJson(JSONObject obj) {
		ListItemSubBean bean = new ListItemSubBean();
		if (obj != null) {
			bean.articleId = obj.optString("articleId");
			bean.magazineId = obj.optString("magazine");
			if (TextUtils.isEmpty(bean.magazineId)) {
				bean.magazineId = obj.optString("magazineId");
			}
			bean.aid = obj.optString("aId");
			if (TextUtils.isEmpty(bean.aid)) {
				bean.aid = obj.optString("articleId");
			}
			if (TextUtils.isEmpty(bean.aid)) {
				bean.aid = obj.optString("magazine");
			}
			bean.title = obj.optString("title");
			bean.thumbnail = obj.optString("thumbnail");
			bean.thumbnail_small = obj.optString("thumbnail_small");
			// Layout flag: 1 when a small thumbnail exists, otherwise 0.
			bean.type = TextUtils.isEmpty(bean.thumbnail_small)?0:1;
			bean.pubDate = obj.optString("pubDate");
			bean.magTitle = obj.optString("magTitle");
			// The source shown for these items is the magazine title.
			bean.source = obj.optString("magTitle");
			bean.brandId = obj.optString("brandId");
			bean.des = obj.optString("des");
			// A single media entry is built from the thumbnails, so code that reads itemmedias
			// finds an image even though no "media" array is parsed here.
			List<ListItemSubMediaBean> itemmedias = new ArrayList<ListItemSubMediaBean>();
			ListItemSubMediaBean mediaBean = new ListItemSubMediaBean();
			mediaBean.url = bean.thumbnail;
			mediaBean.mUrl = bean .thumbnail_small;
			itemmedias.add(mediaBean);
			bean.itemmedias = itemmedias;
		}
		return bean;
	}
	
	/**
	 * Offline download info. The error text is read on every status.
	 */
	public OfflineMagBean getOfflineMagBean(String result){
		OfflineMagBean omb =null;
		if (TextUtils.isEmpty(result)) {
			return omb;
		}	
		try {
			omb=new OfflineMagBean();
			JSONObject obj = new JSONObject(result);
			omb.status = obj.optInt("status");
			if (1==omb.status) {
				JSONObject oobj = obj.optJSONObject("data");
				omb.omsbean = getOfflineMagSubBean(oobj);
			}
			omb.error = obj.optString("error");
		} catch (Exception e) {
			e.printStackTrace();
			omb = null;
		}
		return omb;
	}
	
	/**
	 * Maps the PDF fields and, when present, the separate "article" package's file, size and type.
	 * A null object leaves every field at its default.
	 */
	private OfflineMagSubBean getOfflineMagSubBean(JSONObject obj) {
		OfflineMagSubBean omsbean = new OfflineMagSubBean();
		if (obj!=null) {
			omsbean.url = obj.optString("pdf");
			omsbean.protectKey = obj.optString("xflag");
			omsbean.type = obj.optString("xtype");
			omsbean.fileSize = obj.optLong("fileSize");
			JSONObject article = obj.optJSONObject("article");
			if (article!=null) {				
				omsbean.file_tuwen = article.optString("file");
				omsbean.filesize_tuwen = article.optLong("fileSize");
				omsbean.xtype_tuwen = article.optString("xtype");
			}
		}
		return omsbean;
	}

	/**
	 * Category parser. cgLists is an empty list, not null, when status is 1 but "data" is missing
	 * or empty. A non-object element makes getCategorySubBean throw, which turns the whole result
	 * into null.
	 */
	public CategoryBean getCategoryBean(String result){
		CategoryBean cgb =null;
		if (TextUtils.isEmpty(result)) {
			return cgb;
		}
		try {
			cgb=new CategoryBean();
			JSONObject obj = new JSONObject(result);
			cgb.status = obj.optInt("status");
			if (1==cgb.status) {
				List<CategorySubBean> cgLists = new ArrayList<CategorySubBean>();
				JSONArray array = obj.optJSONArray("data");
				int size = array==null?0:array.length();
				if (size>0) {					
					for (int i = 0; i < size; i++) {
						CategorySubBean csb = getCategorySubBean(array.optJSONObject(i));
						cgLists.add(csb);
					}
				}
				cgb.cgLists = cgLists;
			}
			cgb.error = obj.optString("error");
		} catch (Exception e) {
			e.printStackTrace();
			cgb = null;
		}
		return cgb;
	}
	
	private CategorySubBean getCategorySubBean(JSONObject obj) {
		CategorySubBean csb = new CategorySubBean();
		csb.categoryId = obj.optString("categoryId");
		csb.thumbnail = obj.optString("thumbnail");
		csb.title = obj.optString("title");
		csb.des1 = obj.optString("des1");
		csb.titleEn = obj.optString("titleEn");
		return csb;
	}
	
	/**
	 * Book detail parser. As in getMagzineBean, a status-1 response without "data" ends in null.
	 */
	public BookBean getBookBean(String result){
		BookBean bb = null;
		if (TextUtils.isEmpty(result)) {
			return bb;
		}
		try {
			bb = new BookBean();
			JSONObject obj = new JSONObject(result);
			bb.status = obj.optInt("status");
			if (bb.status == 1) {
				bb.bsb = getBookSubBean(obj.optJSONObject("data"));
			}
			bb.error = obj.optString("error");
		} catch (Exception e) {
			e.printStackTrace();
			bb = null;
		}
		return bb;
	}
	
	private BookSubBean getBookSubBean(JSONObject obj) {
		BookSubBean bsb = new BookSubBean();
		bsb.author = obj.optString("author");
		bsb.authorDes = obj.optString("authorDes");
		bsb.bookDes = obj.optString("bookDes");
		bsb.bookId = obj.optString("bookId");
		bsb.catalog = obj.optString("catalog");
		bsb.ISBN = obj.optString("ISBN");
		bsb.online = obj.optInt("online");
		bsb.page = obj.optInt("page");
		bsb.press_name = obj.optString("press_name");
		bsb.pressDes = obj.optString("pressDes");
		bsb.pressId = obj.optString("pressId");
		bsb.pressThumbnail = obj.optString("pressThumbnail");
		bsb.price = obj.optDouble("price");
		bsb.pubDate = obj.optString("pubDate");
		bsb.purchased = obj.optString("purchased");
		bsb.thumbnail = obj.optString("thumbnail");
		bsb.title = obj.optString("title");
		bsb.isFavorite = obj.optInt("isFavorite");
		// Payments come first, then card options, each in key order, the same as in
		// getMagzineSubBean.
		bsb.pbs = getPayment(obj.optJSONObject("payments"));
		bsb.pbs.addAll(getCardinfos(obj.optJSONObject("cardinfos")));
		long fileSize = obj.optLong("fileSize");
		FileHandler fileHandler = new FileHandler();
		bsb.fileSize = fileHandler.FormetFileSize(fileSize);
		return bsb;
	}

	/**
	 * Order list parser. Only null input is rejected before parsing; an empty string fails in the
	 * constructor and returns null.
	 */
	public OrderBean getOrderBean(String result){
		OrderBean ob = null;
		if (result ==null) {
			return ob;
		}
		try {
			JSONObject obj = new JSONObject(result);
			ob = new OrderBean();
			List<OrderSubBean> obList = new ArrayList<OrderSubBean>();
			ob.status=obj.optInt("status");
			if (1==ob.status) {
				JSONArray array = obj.optJSONArray("data");
				int size = array==null?0:array.length();
				for (int i = 0; i < size; i++) {
					OrderSubBean osb = getOrderSubBean(array.optJSONObject(i));
					obList.add(osb);
				}
				ob.obLists = obList;
				// nextUrl is kept only when the page had orders, as in getInfoEntryBean.
				if (!obList.isEmpty()) {					
					ob.nexturl = obj.optString("nextUrl");
				}
			}else{
				ob.error = obj.optString("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ob = null;
		}
		return ob;
	}
	
	/**
	 * Each order's "orderDetail" entries become InfoEntrySubBeans. A non-object detail slot
	 * throws, and the whole order response becomes null.
	 */
	private OrderSubBean getOrderSubBean(JSONObject obj) {
		OrderSubBean osb = new OrderSubBean();
		JSONArray array = obj.optJSONArray("orderDetail");
		ArrayList<InfoEntrySubBean> isbLs = new ArrayList<InfoEntrySubBean>();
		int size =array==null?0:array.length();
		for (int i = 0; i < size; i++) {
			InfoEntrySubBean isb = getInfoEntrySubBean(array.optJSONObject(i));
			isbLs.add(isb);
		}
		osb.setmOrderDtLs(isbLs);
		osb.setDate(obj.optString("date"));
		osb.setId(obj.optString("id"));
		osb.setStatus(obj.optInt("status"));
		osb.setPrice(obj.optDouble("price"));
		osb.setOrderType(obj.optInt("orderType"));
		return osb;
	}
	
	/**
	 * Maps a single entry. Unlike getInfoEntrySubBeans, it takes issueType only from the JSON,
	 * also reads "orderContent", and does not check for a null object.
	 */
	private InfoEntrySubBean getInfoEntrySubBean(JSONObject obj) {
		InfoEntrySubBean isb = new InfoEntrySubBean();
		isb.brandId = obj.optString("brandId");
		isb.magazineId = obj.optString("magazineId");
		isb.orderContent = obj.optString("orderContent");
		isb.title = obj.optString("title");
		isb.issue = obj.optString("issue");
		isb.thumbnail_small = obj.optString("thumbnail_small");
		isb.thumbnail = obj.optString("thumbnail");
		isb.pubDate = obj.optString("pubDate");
		isb.price = obj.optString("price");
		isb.bookId = obj.optString("bookId");
		isb.press_id = obj.optString("press_id");
		isb.issueType = obj.optString("issueType");
		isb.favDate = obj.optString("favDate");
		return isb;
	}

	/**
	 * Followed-brand list parser. On an exception the catch does not reset the bean, so the caller
	 * gets whatever was filled before the failure, for instance a status with no list.
	 */
	public FollowInfoEntryBean getFollow(String result){
		FollowInfoEntryBean followBean = null;
		if (TextUtils.isEmpty(result)) {
			return followBean;
		}
		try {
			followBean = new FollowInfoEntryBean();
			JSONObject obj = new JSONObject(result);
			followBean.setStatus(obj.optInt("status"));
			if (1 == followBean.getStatus()) {
				JSONArray array = obj.optJSONArray("data");
				ArrayList<FollowInfoEntrySubBean> followLs = new ArrayList<FollowInfoEntrySubBean>();
				if (array != null) {
					int num = array.length();
					for (int i = 0; i < num; i++) {
						FollowInfoEntrySubBean follow = new FollowInfoEntrySubBean();
						JSONObject subObj = array.optJSONObject(i);
						follow.setBrandId(subObj.optString("brandId"));
						follow.setBrandName(subObj.optString("brandName"));
						follow.setBrandThumbnail(subObj.optString("brandThumbnail"));
						follow.setHasNew(subObj.optInt("hasNew"));
						
						JSONArray issueArray = subObj.optJSONArray("issue");
						ArrayList<InfoEntrySubBean> dataLs = new ArrayList<InfoEntrySubBean>();
						if (issueArray != null) {
							int length = issueArray.length();
							for (int k = 0; k < length; k++) {
								InfoEntrySubBean infobean = new InfoEntrySubBean();
								// getInfoEntrySubBean returns a new bean, which replaces the one
								// created on the line above.
								infobean = getInfoEntrySubBean(issueArray.optJSONObject(k));
								dataLs.add(infobean);
							}
						}
						follow.setmDataLs(dataLs);
						followLs.add(follow);
					}
				}
				// nextUrl is kept only when at least one brand was parsed.
				if (!followLs.isEmpty()) {					
					followBean.setNexturl(obj.optString("nextUrl"));
				}
				followBean.setIbLists(followLs);
			} else {
				followBean.setError(obj.optString("error"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return followBean;
	}
	
	/**
	 * Recharge history parser. A status-1 response without a "data" object throws and gives null.
	 * nexturl, under a lower-case key, and error are read for any status.
	 */
	public RechargeBean getRechargeBean(String result){
		RechargeBean bean = null;
		if (TextUtils.isEmpty(result)) return bean;
		try {
			bean = new RechargeBean();
			JSONObject obj = new JSONObject(result);
			bean.status = obj.optInt("status");
			if (bean.status == 1) {
				JSONArray array = obj.optJSONObject("data").optJSONArray("list");
				int size = array==null?0:array.length();
				List<RechargeBeanSubBean> rbLists = new ArrayList<RechargeBeanSubBean>();
				for (int i = 0; i < size; i++) {
					rbLists.add(getRechargeBeanSubBean(array.optJSONObject(i)));
				}
				bean.rbLists = rbLists;
			}
			bean.nexturl = obj.optString("nexturl");
			bean.error = obj.optString("error");
		} catch (Exception ex) {
			ex.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
	/**
	 * A null slot still yields an empty record, so the list length matches the array.
	 */
	private RechargeBeanSubBean getRechargeBeanSubBean(JSONObject obj) {
		RechargeBeanSubBean rsb = new RechargeBeanSubBean();
		if (obj != null) {
			rsb.id = obj.optString("id");
			rsb.status = obj.optString("status");
			rsb.sum = obj.optDouble("sum");
			rsb.date = obj.optString("date");
		}
		return rsb;
	}
	
	/**
	 * Search results. "data" replaces the outer object, so nexturl is read from inside "data", and
	 * a missing "data" ends in null.
	 */
	public SearchResultBean getSearchResultBean(String result){
		SearchResultBean bean = null;
		if (TextUtils.isEmpty(result)) return bean;
		try {
			bean = new SearchResultBean();
			JSONObject jsonObject = new JSONObject(result);
			bean.status = jsonObject.optInt("status");
			if (bean.status == 1) {
				jsonObject = jsonObject.optJSONObject("data");
				bean.magList = getInfoEntrySubBeans(jsonObject.optJSONArray("mag"), "magazine");
				bean.bookList = getInfoEntrySubBeans(jsonObject.optJSONArray("book"), "book");
				bean.artBeans = getListItemSubBeans(jsonObject.optJSONArray("article"));
				bean.nexturl = jsonObject.optString("nexturl");
			}else{
				bean.error = jsonObject.optString("error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * Every slot, including a non-object, yields one article item through getArticleBeanByJson.
	 */
	private List<ListItemSubBean> getListItemSubBeans(JSONArray articles) {
		List<ListItemSubBean> list = new ArrayList<ListItemSubBean>();
		if (articles != null) {
			
			int length = articles.length();
			for (int i = 0; i < length; i++) {
				ListItemSubBean bean = getArticleBeanByJson(articles.optJSONObject(i));
				list.add(bean);
			}
		}
		return list;
	}
	
	/**
	 * Copies a media object's size, link and action fields. It handles only JSON objects, not the
	 * bare values that getListItemSubMediaBean also accepts.
	 */
	private ListItemMediaBean getListItemMediaBean(JSONObject obj) {
		ListItemMediaBean lsbean = new ListItemMediaBean();
		lsbean.h = obj.optInt("h");
		lsbean.w = obj.optInt("w");
		lsbean.id = obj.optString("id");
		lsbean.url = obj.optString("url");
		lsbean.mUrl = obj.optString("mUrl");
		lsbean.type = obj.optInt("type");
		lsbean.target = obj.optString("target");
		lsbean.action = obj.optInt("action");
		return lsbean;
	}
	
	/**
	 * Parses the offline magazine item list, giving each item the title-only layout (mode 2).
	 * ibLists stays unset when "data" is empty or missing.
	 */
	public FristInfoSubBean getOfflineMagazine(String result){
		FristInfoSubBean bean = null;
		if (TextUtils.isEmpty(result)) return bean;
		try {
			JSONObject obj = new JSONObject(result);
			bean = new FristInfoSubBean();
			int status = obj.optInt("status");
			if (status == 1) {
				JSONArray array = obj.optJSONArray("data");
				int size = array==null?0:array.length();
				if (size > 0) {
					List<ListItemSubBean> ibLists = new ArrayList<ListItemSubBean>();
					for (int i = 0; i < size; i++) {
						ListItemSubBean sub = getListItemSubBean(array.optJSONObject(i),2);
						ibLists.add(sub);
					}
					bean.ibLists = ibLists;
				}
			}
			bean.status = status;
			bean.error = obj.optString("error");
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
	/**
	 * companyMain picks the layout rule: 1 uses the main-feed rule, 2 forces title-only, and any
	 * other value uses the general rule. A null obj throws on its first read.
	 */
	private ListItemSubBean getListItemSubBean(JSONObject obj, int companyMain) {
		ListItemSubBean subean = new ListItemSubBean();
		int type = obj.optInt("type");
		subean.type = type;
		if (type <= SUPER_TYPE_MAX) {
			subean.date = obj.optString("date");
			if (!TextUtils.isEmpty(subean.date)) {
				subean.cDate = ConstantUtil.converTime(subean.date);
			}
			subean.aid = obj.optString("aId");
			subean.title = obj.optString("title");
			subean.appUrl = obj.optString("appUrl");
			subean.appId = obj.optString("appId");
			subean.url = obj.optString("url");
			subean.rawUrl = obj.optString("rawUrl");
			subean.special = obj.optString("special");
			subean.topSpecial = obj.optString("topSpecial");
			subean.summary = obj.optString("summary");
			subean.commentCount = obj.optInt("commentCount");
			subean.des = obj.optString("des");
			String magTitle = obj.optString("magTitle");
			// With a magazine title, the item shows that title as its source, cDate is cleared and
			// pubDate is not read. Without one, source and pubDate come from the JSON.
			if (magTitle == null || magTitle.length() == 0) {
				subean.source = obj.optString("source");
				subean.pubDate = obj.optString("pubDate");
			}else{
				subean.magTitle = magTitle;
				subean.cDate = "";
				subean.source = magTitle;
			}
			subean.magazineId = obj.optString("magazineId");
			subean.brandId = obj.optString("brandId");
			subean.articleId = obj.optString("articleId");
			// aid falls back to articleId and then to magazineId, as in getArticleBeanByJson.
			if (subean.aid == null || subean.aid.length() == 0) {
				subean.aid = subean.articleId;
			}
			if (subean.aid == null || subean.aid.length() == 0) {
				subean.aid = subean.magazineId;
			}
			
			// Color.parseColor throws on a string it does not recognize. Both parses share this
			// try, so an invalid top color also leaves the special color unset, while the rest of
			// the item is kept.
			try {
				String color = obj.optString("topSpecialBgColor");
				if (!TextUtils.isEmpty(color)) {					
					subean.topSpecialBgColor = Color.parseColor(color);
				}
				color = obj.optString("specialBgColor");
				if (!TextUtils.isEmpty(color)) {					
					subean.specialBgColor = Color.parseColor(color);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			JSONArray array = obj.optJSONArray("media");
			int size = array==null ? 0:array.length();
			if (size > 0) {
				List<ListItemSubMediaBean> itemmedias = new ArrayList<ListItemSubMediaBean>();
				for (int i = 0; i < size; i++) {
					// opt keeps non-object entries, which getListItemSubMediaBean turns into plain
					// URLs.
					ListItemSubMediaBean itsb = getListItemSubMediaBean(array.opt(i));
					if (itsb.type <= SUB_MEDIA_TYPE_MAX) {						
						itemmedias.add(itsb);
					}
				}
				subean.itemmedias = itemmedias;
			}
			
			if (companyMain == 1) {				
				subean.m_type = getListItemEnumType_main(subean);
			}else if (companyMain == 2) {				
				subean.m_type = ListItemEnumType.ItemTypeOnlyTitle;
			}else{
				subean.m_type = getListItemEnumType(subean);
			}
		}
		
		return subean;
	}
	
	/**
	 * Media entries may be objects or bare values. A bare value is turned into a string and stored
	 * as both url and mUrl, so "u.jpg" sets both to "u.jpg".
	 */
	private ListItemSubMediaBean getListItemSubMediaBean(Object o) {
		ListItemSubMediaBean lsbean = new ListItemSubMediaBean();
		if (o instanceof JSONObject) {
			JSONObject obj = (JSONObject) o;
			lsbean.h = obj.optInt("h");
			lsbean.w = obj.optInt("w");
			lsbean.id = obj.optString("id");
			lsbean.url = obj.optString("url");
			lsbean.mUrl = obj.optString("mUrl");
			lsbean.type = obj.optInt("type");
			lsbean.target = obj.optString("target");
			lsbean.action = obj.optInt("action");
		} else {
			lsbean.url = "" + o;
			lsbean.mUrl = "" + o;
		}
		return lsbean;
	}
	
	/**
	 * Main-feed layout rule. Types 6 and 3 get fixed layouts. Otherwise no media means no image,
	 * and three or more media put the image on the right. With one or two media, the image goes on
	 * the right only when the first is wider than tall (w 300, h 200); any other shape gets no
	 * image.
	 */
	private ListItemEnumType getListItemEnumType_main(ListItemSubBean subean) {
		List<ListItemSubMediaBean> lsmb = subean.itemmedias;
		int size = lsmb==null? 0: lsmb.size();
		ListItemEnumType type;
		if (subean.type == 6) {
			type = ListItemEnumType.ItemTypeDuZi;
		}else if (subean.type == 3) {
			type = ListItemEnumType.ItemTypeMeitu;
		}else{
			switch (size) {
			case 0:
				type = ListItemEnumType.ItemTypeNoImg;
				break;
				
			case 1:
			case 2:
				ListItemSubMediaBean sb = lsmb.get(0);
				if (sb.w > sb.h) {
					type = ListItemEnumType.ItemTypeImgRight;
				}else{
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
	 * General layout rule, like getListItemEnumType_main, except that a portrait or square first
	 * image (w 200, h 300) goes below the text. More than three media switch to the multi-image
	 * layout, so three media stay right-aligned while four become multi.
	 */
	private ListItemEnumType getListItemEnumType(ListItemSubBean subean) {
		List<ListItemSubMediaBean> lsmb = subean.itemmedias;
		int size = lsmb==null? 0: lsmb.size();
		ListItemEnumType type;
		if (subean.type == 6) {
			type = ListItemEnumType.ItemTypeDuZi;
		}else if (subean.type == 3) {
			type = ListItemEnumType.ItemTypeMeitu;
		}else{
			switch (size) {
			case 0:
				type = ListItemEnumType.ItemTypeNoImg;
				break;
				
			case 1:
			case 2:
				ListItemSubMediaBean sb = lsmb.get(0);
				if (sb.w > sb.h) {
					type = ListItemEnumType.ItemTypeImgRight;
				}else{
					type = ListItemEnumType.ItemTypeImgBottom;
				}
				break;

			default:
				type = ListItemEnumType.ItemTypeImgRight;
				break;
			}
			if (size > 3) {
				type = ListItemEnumType.ItemTypeImgMulti;
			}
		}
		
		return type;
	}
	
	/**
	 * Article detail. getInt makes "status" mandatory: a missing or non-numeric status throws, and
	 * the method returns null. The error text is read before the status check.
	 */
	public ArticleBean getArticleBean(String result){
		ArticleBean abean = null;
		if (result == null) {
			return abean;
		}
		try {			
			abean = new ArticleBean();
			JSONObject obj = new JSONObject(result);
			abean.status = obj.getInt("status");
			abean.error = obj.optString("error");
			if (abean.status == 1) {
				obj = obj.optJSONObject("data");
				abean.aid = obj.optString("aId");
				abean.articleId = obj.optString("articleId");
				abean.content = obj.optString("content");
				abean.date = obj.optString("date");
				abean.des = obj.optString("des");
				abean.magazineId = obj.optString("magazineId");
				abean.magIssue = obj.optString("magIssue");
				abean.magThumbnail = obj.optString("magThumbnail");
				abean.magTitle = obj.optString("magTitle");
				abean.pubDate = obj.optString("pubDate");
				abean.rawUrl = obj.optString("rawUrl");
				abean.source = obj.optString("source");
				abean.sourceUrl = obj.optString("sourceUrl");
				abean.summary = obj.optString("summary");
				abean.title = obj.optString("title");
				abean.strat = obj.optString("start");
				abean.end = obj.optString("end");
				abean.forbitComment = obj.optInt("forbiddenComment");
				abean.forbitShare = obj.optInt("forbiddenShare");
				abean.type = obj.optInt("type");
				
				// "media" is used when it is non-empty; only otherwise are the plain URL strings
				// in "aryimg" used.
				JSONArray array = obj.optJSONArray("media");
				JSONArray array1 = obj.optJSONArray("aryimg");
				int size = array == null ? 0 : array.length();
				int size1 = array1 == null ? 0 : array1.length();
				if (size > 0) {
					List<ListItemSubMediaBean> itemmedias = new ArrayList<ListItemSubMediaBean>();
					for (int i = 0; i < size; i++) {
						ListItemSubMediaBean itsb = getListItemSubMediaBean(array.opt(i));
						if (itsb.type <= SUB_MEDIA_TYPE_MAX) {							
							itemmedias.add(itsb);
						}
					}
					abean.itemmedias = itemmedias;
				}else if (size1 > 0) {
					if (size1 > 0) {
						List<ListItemSubMediaBean> itemmedias = new ArrayList<ListItemSubMediaBean>();
						for (int i = 0; i < size1; i++) {
							ListItemSubMediaBean lsbean = new ListItemSubMediaBean();
							// optString gives an empty string for a null slot, so such an image
							// gets an empty URL.
							lsbean.url = array1.optString(i);
							itemmedias.add(lsbean);
						}
						abean.itemmedias = itemmedias;
					}
				}
				// Related items are filtered. Types above SUPER_TYPE_MAX are dropped, and types 4
				// and 5 are dropped when ConstantUtil.overdue reports their date as past. Kept
				// items all go to itembeans; type 1 items also go to inforbeans and type 7 items
				// to artbeans.
				JSONArray relatedArray = obj.optJSONArray("related");
				int relatedNum = relatedArray==null?0:relatedArray.length();
				if (relatedNum>0) {					
					ListItemBean itembean = new ListItemBean();
					List<ListItemSubBean> itembeans = new ArrayList<ListItemSubBean>();
					List<ListItemSubBean> inforbeans = new ArrayList<ListItemSubBean>();
					List<ListItemSubBean> artbeans = new ArrayList<ListItemSubBean>();
					for (int i = 0; i < relatedNum; i++) {
						ListItemSubBean isb = getListItemSubBean(relatedArray.optJSONObject(i),2);
						if (isb.type <= SUPER_TYPE_MAX) {
							if ((isb.type==4||isb.type==5)&&ConstantUtil.overdue(isb.date)) {
							}else{
								itembeans.add(isb);
								if (isb.type == 1) {
									inforbeans.add(isb);
								} else if (isb.type == 7) {
									artbeans.add(isb);
								}
							}
						}
					}
					itembean.inforbeans = inforbeans;
					itembean.itembeans = itembeans;
					itembean.artbeans = artbeans;
					abean.aboutitem = itembean;
				}
				// Uses the same filtering and grouping as the related items, and stores the result
				// as the recommended block.
				JSONArray recommendArray = obj.optJSONArray("recommend");
				int recommendNum = recommendArray==null?0:recommendArray.length();
				if (recommendNum>0) {					
					ListItemBean itembean = new ListItemBean();
					List<ListItemSubBean> itembeans = new ArrayList<ListItemSubBean>();
					List<ListItemSubBean> inforbeans = new ArrayList<ListItemSubBean>();
					List<ListItemSubBean> artbeans = new ArrayList<ListItemSubBean>();
					for (int i = 0; i < recommendNum; i++) {
						ListItemSubBean isb = getListItemSubBean(recommendArray.optJSONObject(i),2);
						if (isb.type <= SUPER_TYPE_MAX) {
							if ((isb.type==4||isb.type==5)&&ConstantUtil.overdue(isb.date)) {
							}else{
								itembeans.add(isb);
								if (isb.type == 1) {
									inforbeans.add(isb);
								} else if (isb.type == 7) {
									artbeans.add(isb);
								}
							}
						}
					}
					itembean.inforbeans = inforbeans;
					itembean.itembeans = itembeans;
					itembean.artbeans = artbeans;
					abean.recommtitem = itembean;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			abean = null;
		}
		
		return abean;
	}

	/**
	 * 获取离线杂志
	 * @param result
	 * @return
	 */
	public List<MagzineSubBean> getOfflineMagBeans(String result){
		// Returns a list, never null. A parse failure is printed, and the list keeps the magazines
		// added before it, so a null third element leaves two beans.
		List<MagzineSubBean> list = new ArrayList<MagzineSubBean>();
		
		try {
			JSONObject jo = new JSONObject(result);
			if (null != jo) {
				if (1==jo.optInt("status")) {
					JSONArray data = jo.optJSONArray("data");
					if (null != data) {
						int length = data.length();
						for (int i = 0; i < length; i++) {
							JSONObject ob = data.optJSONObject(i);
							MagzineSubBean bean = new MagzineSubBean();
							bean.brandId = ob.optString("brandId");
							bean.magazineId = ob.optString("magazineId");
							// newestMagId is set to the same magazineId, and hasArtFile is read
							// from the "hasArt" key.
							bean.newestMagId = ob.optString("magazineId");
							bean.issue = ob.optString("issue");
							bean.title = ob.optString("title");
							bean.thumbnail = ob.optString("thumbnail");
							bean.thumbnail_small = ob.optString("thumbnail_small");
							bean.articleUrl = ob.optString("articleUrl");
							bean.hasArt = ob.optInt("hasArt");
							bean.hasArtFile = ob.optInt("hasArt");
							bean.readRight = ob.optInt("readRight");
							bean.subscriptionTime = ob.optString("subscriptionTime");
							list.add(bean);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Gson maps the whole response onto CodeBean fields. There is no try/catch here, so malformed
	 * JSON raises Gson's unchecked exception to the caller.
	 */
	public CodeBean getCodeBean(String result){
		Gson gson = new Gson();
		CodeBean bean = gson.fromJson(result, CodeBean.class);
		return bean;
	}
	
	/**
	 * Same direct Gson mapping, here onto StatusBean, with the same exception behaviour.
	 */
	public StatusBean getStatusBean(String result){
		Gson gson = new Gson();
		StatusBean bean = gson.fromJson(result, StatusBean.class);
		return bean;
	}
	
	/**
	 * Same direct Gson mapping, here onto VipBean.
	 */
	public VipBean getVipBean(String result){
		Gson gson = new Gson();
		VipBean bean = gson.fromJson(result, VipBean.class);
		return bean;
	}
	
	/**
	 * Extracts "unionid" from a response that may wrap its JSON in other text. The text from the
	 * first "{" through the last "}" is parsed, so cb({"unionid":"u1"}); gives "u1". With no brace
	 * pair, substring throws, the exception is caught, and null is returned.
	 */
	public String getUnionId(String result){
		String s = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				result = result.substring(result.indexOf("{"), result.lastIndexOf("}")+1);
				if (!TextUtils.isEmpty(result)) {				
					JSONObject jo = new JSONObject(result);
					if (jo !=null) {						
						s = jo.optString("unionid");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}
}
