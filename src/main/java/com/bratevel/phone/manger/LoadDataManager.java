/*
 * Fetches reader-service data (accounts, magazines, books, articles, comments, orders, favourites,
 * follows, VIP options and search) and returns it as beans. Each method fills an endpoint URL
 * template, sends a JSON parameter body or form map through ApiClient, and parses the reply text
 * with ResultHandler. Many list methods share one refresh-or-cache pattern: on refresh they post
 * to the server, fall back to the file cached under that URL when the reply is empty, and rewrite
 * that file only when the parsed bean has status 1. Offline magazine content is read by decrypting
 * files from a per-magazine directory. Callers get the shared instance through getInstance, whose
 * first Context is used for every parameter body afterwards.
 */
package com.bratevel.phone.manger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratevel.common.handler.FileHandler;
import com.bratevel.common.handler.JsonHandler;
import com.bratevel.common.handler.ResultHandler;
import com.bratevel.common.handler.ZipFileHandler;
import com.bratevel.common.net.ApiClient;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.BookBean;
import com.bratevel.phone.bean.CategoryBean;
import com.bratevel.phone.bean.CodeBean;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.FollowInfoEntryBean;
import com.bratevel.phone.bean.FristInfoSubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OrderBean;
import com.bratevel.phone.bean.RechargeBean;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.bean.StatusBean;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.bean.VipBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.AppPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one ResultHandler, FileHandler and ApiClient for its lifetime; every request method goes
 * through these same three objects.
 */
public class LoadDataManager {

	/**
	 * Context from the first getInstance call; every JsonHandler and AppPreferences call in this
	 * class reads through it.
	 */
	private Context context;
	private ResultHandler resultHandler;
	private FileHandler fileHandler;
	private ApiClient apiClient;

	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static LoadDataManager Instance;

	/**
	 * Only the first call's Context is kept: a later call with a different Context returns the
	 * object already built with the first one.
	 */
	public static LoadDataManager getInstance(Context context) {
		if (Instance == null) {
			Instance = new LoadDataManager(context);
		}
		return Instance;
	}

	private LoadDataManager(Context context) {
		this.context = context;
		resultHandler = new ResultHandler();
		fileHandler = new FileHandler();
		apiClient = new ApiClient();
	}

	/**
	 * Common request body for most read endpoints, rebuilt from the stored context and turned into
	 * a string on each call.
	 */
	public String getBody() {
		return JsonHandler.getNormalParams(context).toString();
	}

	/**
	 * 登陆
	 */
	public UserBean getUserBean(String username, String password) {
		// Passing null as the code makes this the login body; getRegisterUserBean calls the same
		// helper with an SMS code.
		String body = JsonHandler
				.getLoginParams(context, username, password, null);
		String result = apiClient.http_single_post("http://api.reader.example/v1/User/login/", body);
		UserBean usb = resultHandler.getUserBean(result);
		return usb;
	}

	/**
	 * 注册
	 */
	public UserBean getRegisterUserBean(String phone, String password,
			String code) {
		// Same parameter helper as login, but with the SMS code filled in, sent to the mobile
		// registration endpoint.
		String params = JsonHandler.getLoginParams(context, phone, password,
				code);
		String result = apiClient.http_single_post("http://api.reader.example/v1/User/registerByMobile/", params);
		UserBean usb = resultHandler.getUserBean(result);
		return usb;
	}
	/**
	 * 忘记密码
	 */
	public StatusBean getForgetPsw(String username,String password,String code){
		// Sent as a form map through http_post rather than one JSON body; the base parameter
		// object goes under "param" as a JSONObject, while getCode and openIdCheck put a string
		// there.
		JSONObject body = JsonHandler.getBaseParameter(context);
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("param", body);
		map.put("mobile", username);
		map.put("sms", code);
		map.put("newPassword", password);
		String result=apiClient.http_post("http://api.reader.example/v1/User/findPassword/handle/resetByMobile",map,null);
		StatusBean usb = resultHandler.getStatusBean(result);
		return usb;
	}

	/**
	 * 获取推荐列表
	 */
	public RecommendBean getRecommendBean(String type, boolean refresh) {
		// The type is pasted into the path, so each type gets its own URL and so its own cache
		// file.
		String url = "http://api.reader.example/v1/Magazine/recommended/type/{$type}".replace(
				"{$type}", type);
		// Cache file location is derived from the full URL, so the same URL always maps to the
		// same file.
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		// On refresh an empty reply leads to one call with refresh false, which reads the cache or
		// returns null if there is no file; that branch never calls again, so the recursion ends
		// after one step.
		if (refresh) {
			result = apiClient.http_single_post(url, getBody());
			if (TextUtils.isEmpty(result)) {
				return getRecommendBean(type, false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		// Parses whichever text was obtained, from the server or from the cache file.
		RecommendBean bean = resultHandler.getReCommendbean(result);
		// Only a fresh server reply whose bean has status 1 is written back, so a failed reply
		// never replaces a good cached copy, and text read from the cache is not rewritten.
		if (refresh && bean != null && bean.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return bean;
	}

	/**
	 * 获取列表的数据
	 */
	public InfoEntryBean getInfoEntryBean(String url) {
		// The caller passes the whole URL; the reply is not cached.
		String result = apiClient.http_single_post(url, getBody());
		return resultHandler.getInfoEntryBean(result);
	}

	/**
	 * 获取期刊详情
	 */
	public MagzineBean getMagzineBean(String magId) {
		String url = "http://api.reader.example/v1/Magazine/issue/id/{$magzineId}/".replace("{$magzineId}",
				magId);
		String result = apiClient.http_single_post(url, getBody());
		MagzineBean mb = resultHandler.getMagzineBean(result);
		return mb;
	}

	/**
	 * 获取已失效的过期杂志
	 */
	public InfoEntryBean getOverdueMag(String brandId) {
		// The brand id is placed in the path; the resulting URL also names the cache file.
		String url = "http://api.reader.example/v1/Magazine/overdue/id/{$brandId}/".replace(
				"{$brandId}", brandId);
		String filePath = ConstantUtil.getCachePath(url);
		// Unlike the refresh-flag methods, FileHandler decides here whether the network is
		// contacted at all; when it says no, result stays null and the cache file is read below.
		boolean isLoad = fileHandler.getNeedLoad(filePath);
		String result = null;
		if (isLoad) {
			result = apiClient.http_single_post(url, getBody());
		}
		// -1 means the text came from the cache file and 0 means it came from the server; only
		// server text (flag 0) is written back.
		int flag = -1;
		if (TextUtils.isEmpty(result)) {
			result = fileHandler.getContentByFile(filePath);
		} else {
			flag = 0;
		}
		// Reaches the parser even if both the server and the file gave nothing, so the parser's
		// handling of empty input decides the result.
		InfoEntryBean cb = resultHandler.getInfoEntryBean(result);
		if (cb != null && cb.status == 1 && flag == 0) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return cb;
	}

	/**
	 * 获取期刊评论
	 */
	public CommentBean getCommentBean(String magId) {
		String url = "http://api.reader.example/v1/Magazine/comment/id/{$magId}".replace("{$magId}",
				magId);
		String result = apiClient.http_single_post(url, getBody());
		CommentBean cb = resultHandler.getCommentBean(result);
		return cb;
	}

	/**
	 * 获取书籍评论
	 */
	public CommentBean getBookCommentBean(String bookId) {
		String url = "http://api.reader.example/v1/Book/comment/id/{$bookId}".replace(
				"{$bookId}", bookId);
		String result = apiClient.http_single_post(url, getBody());
		CommentBean cb = resultHandler.getCommentBean(result);
		return cb;
	}

	/**
	 * 收藏或取消收藏
	 */
	public InfoEntryBean postFav(String userId, String id, String type,
			int handle) {
		// The handle value travels in the JSON body; the user id only selects the URL.
		String body = JsonHandler.getFavJson(context, id, type, handle);
		String url = "http://api.reader.example/v1/User/fav/id/{$userId}".replace("{$userId}", userId);
		String result = apiClient.http_single_post(url, body);
		return resultHandler.getStatus(result);
	}

	/**
	 * 关注或取消
	 */
	public InfoEntryBean postFollow(String userId, String brandId, int handle) {
		// Same shape as postFav: the body carries the brand id and handle, and the user id goes
		// into the path.
		String body = JsonHandler.getFollowJson(context, brandId, handle);
		String url = "http://api.reader.example/v1/User/follow/id/{$userId}".replace("{$userId}",
				userId);
		String result = apiClient.http_single_post(url, body);
		return resultHandler.getStatus(result);
	}

	/**
	 * 获取期刊的文章
	 */
	public ArticleItemBean getArticleBeansBuyMagId(String magId,
			boolean isRefresh) {
		// Article list for one magazine, using the same refresh-or-cache pattern as
		// getRecommendBean with a cache file per magazine id.
		String url = "http://api.reader.example/v1/Article/lists/id/{$magzineId}/".replace(
				"{$magzineId}", magId);
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		if (isRefresh) {
			result = apiClient.http_single_post(url, getBody());
			if (TextUtils.isEmpty(result)) {
				return getArticleBeansBuyMagId(magId, false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		// Both branches reach here with text from either the server or the cache file.
		ArticleItemBean aBean = resultHandler.getArticleBeans(result);
		if (isRefresh && aBean != null && aBean.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return aBean;

	}

	/**
	 * 评论
	 */
	public InfoEntryBean addComment(String userId, String id, String type,
			int handle, String content, String commentId) {
		// The comment text, target id, type, handle and optional reply comment id all go into the
		// JSON body.
		String params = JsonHandler.getCommentParams(context, id, type, handle,
				content, commentId);
		String url = "http://api.reader.example/v1/User/comment/id/{$userId}".replace("{$userId}",
				userId);
		String result = apiClient.http_single_post(url, params);
		return resultHandler.getStatus(result);
	}

	/**
	 * 获取文章内容
	 */
	public ArticleBean getArticleBean(String articleId) {
		// Requests the article in HTML form; with the id in the path, each article gets its own
		// cache file.
		String url = "http://api.reader.example/v1/Article/read/id/{$articleId}/type/html"
				.replace("{$articleId}", articleId);
		String filePath = ConstantUtil.getCachePath(url);
		// Same need-load check as getOverdueMag: the network is contacted only when FileHandler
		// says the cached copy should be reloaded.
		boolean isLoad = fileHandler.getNeedLoad(filePath);
		String result = null;
		boolean isFromWeb = false;
		if (isLoad) {
			result = apiClient.http_single_post(url, getBody());
		}
		if (TextUtils.isEmpty(result)) {
			result = fileHandler.getContentByFile(filePath);
		} else {
			isFromWeb = true;
		}
		ArticleBean artb = resultHandler.getArticleBean(result);
		// isFromWeb keeps text that was read from the cache from being written back to the same
		// file.
		if (artb != null && artb.status == 1 && isFromWeb) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return artb;
	}

	/**
	 * 获取离线期刊信息
	 */
	public OfflineMagBean getOfflineMagBean(String magazineId) {

		// Download information for a magazine, fetched fresh on every call with no cache file.
		String url = "http://api.reader.example/v1/Magazine/download/id/{$magzineId}/".replace(
				"{$magzineId}", magazineId);
		String result = apiClient.http_single_post(url, getBody());
		OfflineMagBean cb = resultHandler.getOfflineMagBean(result);
		return cb;
	}

	/**
	 * 获取期刊分类首部
	 */
	public CategoryBean getMagCategoryBean(boolean isRefresh) {
		// The URL has no parameters, so all magazine category calls share a single cache file.
		String url = "http://api.reader.example/v1/Magazine/category/";
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		if (isRefresh) {
			result = apiClient.http_single_post(url, getBody());
			if (TextUtils.isEmpty(result)) {
				return getMagCategoryBean(false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		CategoryBean cb = resultHandler.getCategoryBean(result);
		if (isRefresh && cb != null && cb.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return cb;
	}

	/**
	 * 书的分类
	 */
	public CategoryBean getBookCategoryBean(boolean isRefersh) {
		// Book categories follow the same pattern as getMagCategoryBean with their own fixed URL
		// and cache file.
		String url = "http://api.reader.example/v1/Book/category/";
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		if (isRefersh) {
			result = apiClient.http_single_post(url, getBody());
			if (TextUtils.isEmpty(result)) {
				return getBookCategoryBean(false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		CategoryBean cb = resultHandler.getCategoryBean(result);
		if (isRefersh && cb != null && cb.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return cb;
	}

	/**
	 * 获取文章列表，flag为0时取全部文章，否则取收藏的文章
	 */
	public ArticleItemBean getArticleBeans(int flag, boolean isRefresh) {
		// flag 0 selects the full article list and any other value the favourites list; each URL
		// has its own cache file.
		String url;
		if (flag == 0) {
			url = "http://api.reader.example/v1/Article/lists/";
		} else {
			url = "http://api.reader.example/v1/User/favedArticleList";
		}
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		if (isRefresh) {
			result = apiClient.http_single_post(url, getBody());
			// Only the full list (flag 0) falls back to the cache on an empty reply; for
			// favourites, an empty reply goes straight to the parser and, with refresh on, the
			// cache file is not read.
			if (TextUtils.isEmpty(result) && flag == 0) {
				return getArticleBeans(flag, false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		ArticleItemBean aBean = resultHandler.getArticleBeans(result);
		if (isRefresh && aBean != null && aBean.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return aBean;
	}

	/**
	 * 获取更多的文章信息
	 */
	public ArticleItemBean getMoreArticleBeans(String nextUrl) {
		// Later pages are fetched from the URL the caller passes; they are never cached.
		String result = apiClient.http_single_post(nextUrl, getBody());
		ArticleItemBean aBean = resultHandler.getArticleBeans(result);
		return aBean;
	}

	/**
	 * 获得单本书
	 */
	public BookBean getBookBean(String bookId) {
		// Book details are fetched on every call with no cache file.
		String url = "http://api.reader.example/v1/Book/issue/id/{$bookId}/"
				.replace("{$bookId}", bookId);
		String result = apiClient.http_single_post(url, getBody());
		BookBean mb = resultHandler.getBookBean(result);
		return mb;
	}

	/**
	 * 获取书籍推荐数据
	 */
	public InfoEntryBean getReCommendBook(String bookId) {
		// Related books for one book id, fetched without caching.
		String url = "http://api.reader.example/v1/Book/related/id/{$bookId}/".replace(
				"{$bookId}", bookId);
		String result = apiClient.http_single_post(url, getBody());
		InfoEntryBean cb = resultHandler.getInfoEntryBean(result);
		return cb;
	}

	/**
	 * 获取期刊推荐数据
	 */
	public InfoEntryBean getReCommendMag(String magId) {
		// Related magazines for one magazine id, fetched without caching.
		String url = "http://api.reader.example/v1/Magazine/related/id/{$magazineId}/".replace(
				"{$magazineId}", magId);
		String result = apiClient.http_single_post(url, getBody());
		InfoEntryBean cb = resultHandler.getInfoEntryBean(result);
		return cb;
	}

	/**
	 * 获取电子书离线数据
	 */
	public OfflineMagBean getBookOfflineMagBean(String bookId) {
		// Offline data for a book is parsed into the same OfflineMagBean type as magazine download
		// information.
		String url = "http://api.reader.example/v1/Book/download/id/{$bookId}/".replace(
				"{$bookId}", bookId);
		String result = apiClient.http_single_post(url, getBody());
		OfflineMagBean cb = resultHandler.getOfflineMagBean(result);
		return cb;
	}

	/**
	 * 杂志类的实体
	 */
	public InfoEntryBean getMagCategoryBean(String categoryId, int cflag,
			boolean isRefresh) {
		// Three placeholders are filled in turn; for example categoryId "5" and cflag 0 give
		// ".../lists/id/5/type/newest/sortby/timeUp". The sort key is always timeUp.
		String url = "http://api.reader.example/v1/Magazine/lists/id/{$categoryId}/type/{$type}/sortby/{$sortby}"
				.replace("{$categoryId}", categoryId)
				.replace("{$type}", getType(cflag))
				.replace("{$sortby}", "timeUp");
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		if (isRefresh) {
			result = apiClient.http_single_post(url, getBody());
			if (TextUtils.isEmpty(result)) {
				return getMagCategoryBean(categoryId, cflag, false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		InfoEntryBean infoEntryBean = resultHandler.getInfoEntryBean(result);
		if (isRefresh && infoEntryBean != null && infoEntryBean.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return infoEntryBean;
	}

	/**
	 * 0 maps to "newest"; every other value, negative ones included, maps to "sort".
	 */
	private String getType(int cflag) {
		return cflag == 0 ? "newest" : "sort";
	}

	/**
	 * 书的实体类
	 */
	public InfoEntryBean getBookCategoryBean(String categoryId, int cflag,
			boolean isRefresh) {
		// Same URL building and refresh-or-cache steps as the magazine overload above, against the
		// book list endpoint.
		String url = "http://api.reader.example/v1/Book/lists/id/{$categoryId}/type/{$type}/sortby/{$sortby}"
				.replace("{$categoryId}", categoryId)
				.replace("{$type}", getBookType(cflag))
				.replace("{$sortby}", "timeUp");
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		if (isRefresh) {
			result = apiClient.http_single_post(url, getBody());
			if (TextUtils.isEmpty(result)) {
				return getBookCategoryBean(categoryId, cflag, false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		InfoEntryBean infoEntryBean = resultHandler.getInfoEntryBean(result);
		if (isRefresh && infoEntryBean != null && infoEntryBean.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return infoEntryBean;
	}

	/**
	 * Gives the same mapping as getType: 0 is "newest", anything else is "sort".
	 */
	private String getBookType(int cflag) {
		return cflag == 0 ? "newest" : "sort";
	}

	/**
	 * 获取更多的杂志信息
	 */
	public InfoEntryBean getMoreInfoEntryBean(String nexturl) {
		// Paged magazine list fetched from the caller's URL, without caching.
		String result = apiClient.http_single_post(nexturl, getBody());
		InfoEntryBean cb = resultHandler.getInfoEntryBean(result);
		return cb;
	}

	/**
	 * 获取更多的订单信息
	 */
	public OrderBean getMoreOrderBean(String nexturl) {
		// Paged orders fetched from the caller's URL, without caching.
		String result = apiClient.http_single_post(nexturl, getBody());
		OrderBean cb = resultHandler.getOrderBean(result);
		return cb;
	}

	/**
	 * 获取订单全部/部分 信息
	 */
	public OrderBean getOrderBean(String userId, int pay, boolean isRefresh) {
		// The user id is filled first and the pay value next; "{$" + "pay}" is just the text
		// "{$pay}". For example userId "12" and pay 1 give ".../order/id/12/pay/1", so each pay
		// value has its own cache file.
		String url = "http://api.reader.example/v1/User/order/id/{$userId}/pay/{$pay}".replace("{$userId}",
				userId);
		url = url.replace("{$" + "pay}", pay + "");
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		if (isRefresh) {
			result = apiClient.http_single_post(url, getBody());
			if (TextUtils.isEmpty(result)) {
				return getOrderBean(userId, pay, false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		OrderBean cb = resultHandler.getOrderBean(result);
		if (isRefresh && cb != null && cb.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return cb;
	}

	/**
	 * 删除订单
	 */
	public InfoEntryBean deleteOrder(String userId, String orderId) {
		String url = "http://api.reader.example/v1/User/delorder/id/{$userId}".replace(
				"{$userId}", userId);
		// The order id is sent in the body built by JsonHandler, and the user id goes in the path.
		String result = apiClient.http_single_post(url,
				JsonHandler.getDeleteOrderPraram(context, orderId));
		InfoEntryBean cb = resultHandler.getInfoEntryBean(result);
		return cb;
	}

	/**
	 * 获取书架上已购买的列表
	 */
	public InfoEntryBean getBuyed(String userId, boolean isRefresh) {
		// Bookshelf of bought items for one user, cached per user id under the refresh-or-cache
		// pattern.
		String url = "http://api.reader.example/v1/User/bookshelf/id/{$userId}".replace(
				"{$userId}", userId);
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		if (isRefresh) {
			result = apiClient.http_single_post(url, getBody());
			if (TextUtils.isEmpty(result)) {
				return getBuyed(userId, false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		InfoEntryBean bean = resultHandler.getInfoEntryBean(result);
		if (isRefresh && bean != null && bean.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return bean;
	}

	/**
	 * 获取关注列表
	 */
	public FollowInfoEntryBean getFollowInfoEntryBean(String userId,
			boolean isRefresh) {
		// Same URL as postFollow, but sent with the common body, so the same path both changes and
		// lists follows depending on the body.
		String url = "http://api.reader.example/v1/User/follow/id/{$userId}"
				.replace("{$userId}", userId);
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		if (isRefresh) {
			result = apiClient.http_single_post(url, getBody());
			if (TextUtils.isEmpty(result)) {
				return getFollowInfoEntryBean(userId, false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		// Parsed with getFollow, so the returned type differs from the InfoEntryBean lists.
		FollowInfoEntryBean follow = resultHandler.getFollow(result);
		if (isRefresh && follow != null && follow.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return follow;
	}

	/**
	 * 获取更多的关注列表
	 */
	public FollowInfoEntryBean getMoreFollowInfoEntryBean(String url) {
		// Further pages of follows, fetched from the caller's URL and not cached.
		String result = apiClient.http_single_post(url, getBody());
		FollowInfoEntryBean fb = resultHandler.getFollow(result);
		return fb;
	}

	/**
	 * 获取收藏列表
	 */
	public InfoEntryBean getFavInfoEntryBean(String userId, boolean isRefresh) {
		// Shares its URL, and so its cache file name, with the target of postFav; here the common
		// body asks for the list.
		String url = "http://api.reader.example/v1/User/fav/id/{$userId}".replace("{$userId}", userId);
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		if (isRefresh) {
			result = apiClient.http_single_post(url, getBody());
			if (TextUtils.isEmpty(result)) {
				return getFavInfoEntryBean(userId, false);
			}
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			result = fileHandler.getContentByFile(filePath);
		}
		InfoEntryBean infoEntryBean = resultHandler.getInfoEntryBean(result);
		if (isRefresh && infoEntryBean != null && infoEntryBean.status == 1) {
			fileHandler.writeResultToFile(filePath, result);
		}
		return infoEntryBean;
	}

	/**
	 * 获取充值明细
	 */
	public RechargeBean getRechargeBean(String userId) {
		// Recharge history is fetched fresh on every call, with no cache file.
		String url = "http://api.reader.example/v1/User/recharge/id/{$userId}".replace("{$userId}",
				userId);
		String result = apiClient.http_single_post(url, getBody());
		return resultHandler.getRechargeBean(result);
	}

	/**
	 * 获取更多的充值明细
	 */
	public RechargeBean getMoreRechargeBean(String nextUrl) {
		// Further pages of recharge history, taken from the caller's URL.
		String result = apiClient.http_single_post(nextUrl, getBody());
		return resultHandler.getRechargeBean(result);
	}

	/**
	 * 激活VIP
	 */
	public InfoEntryBean jihuoVip(String userId, String xuliehao, String psw) {
		// The serial number and password go into the activation body; the user id selects the URL.
		String body = JsonHandler.getJiHuoParams(context, xuliehao, psw);
		String url = "http://api.reader.example/v1/User/vip/id/{$userId}".replace("{$userId}", userId);
		String result = apiClient.http_single_post(url, body);
		return resultHandler.getInfoEntryBean(result);
	}

	/**
	 * 搜索
	 */
	public SearchResultBean getSearch(String key, String type) {
		// key and type go into the path as given; String.replace throws NullPointerException if
		// either is null.
		String url = "http://api.reader.example/v1/Magazine/search/key/{$key}/type/{$type}"
				.replace("{$key}", key).replace("{$type}", type);
		if (type.equals("article")) {
			// Logs the built URL under the tag "ww", only for article searches.
			Log.d("ww", url);
		}
		String result = apiClient.http_single_post(url, getBody());
		return resultHandler.getSearchResultBean(result);
	}

	/**
	 * 获取期刊的更新信息
	 */
	public List<MagzineSubBean> updateNews(JSONArray mag_ids) {
		// The magazine ids are wrapped into the request body by JsonHandler, and the reply is
		// parsed into a list of MagzineSubBean.
		String result = apiClient.http_single_post(
				"http://api.reader.example/v1/Magazine/updateNews/",
				JsonHandler.getUpdateNewsParams(context, mag_ids));
		return resultHandler.getOfflineMagBeans(result);
	}

	/**
	 * 点卡兑换期刊
	 */
	public InfoEntryBean buyMagByCard(String magazineId, String cardId) {
		// The user id is read from AppPreferences at call time, not passed in.
		String url = "http://api.reader.example/v1/User/buymagbycard/id/{$userId}";
		url = url.replace("{$userId}",
				AppPreferences.getUserId(context));
		String result = apiClient.http_single_post(url,
				JsonHandler.getMagCardParam(context, magazineId, cardId));
		return resultHandler.getInfoEntryBean(result);
	}

	/**
	 * 点卡兑换书籍
	 */
	public InfoEntryBean buyBookByCard(String bookId, String cardId) {
		// Same steps as buyMagByCard, with the book card parameters.
		String url = "http://api.reader.example/v1/User/buybookbycard/id/{$userId}";
		url = url.replace("{$userId}",
				AppPreferences.getUserId(context));
		String result = apiClient.http_single_post(url,
				JsonHandler.getBookCardParam(context, bookId, cardId));
		return resultHandler.getInfoEntryBean(result);
	}

	/**
	 * 获取离线期刊的index.json
	 */
	public FristInfoSubBean getOfflineMagazine(String magId) {
		// The directory comes from getArtcleFileZipDir with "tw" joined to the magazine id, and
		// index.json is appended to it.
		String filePath = ConstantUtil.getArtcleFileZipDir("tw"
				+ magId)
				+ "index.json";
		FristInfoSubBean bean;
		// A missing index file gives null without calling decryptFile.
		if (!new File(filePath).exists()) {
			bean = null;
		} else {
			// The magazine id goes to decryptFile together with the path, and the text it returns
			// is parsed.
			String result = ZipFileHandler.decryptFile(magId, filePath);
			bean = resultHandler.getOfflineMagazine(result);
		}
		return bean;
	}

	/**
	 * 获取文章实体
	 */
	public ArticleBean getOfflineArticleBean(String magId, String aid) {
		// Unlike getOfflineMagazine there is no existence check here, so a missing article file is
		// left to decryptFile and the parser.
		String filePath = ConstantUtil.getArtcleFileZipDir("tw"
				+ magId)
				+ aid + ".json";
		String result = ZipFileHandler.decryptFile(magId, filePath);
		return resultHandler.getArticleBean(result);
	}

	/**
	 * 存储记录
	 */
	public synchronized void saveMapForBratevel(Map<String, Object> map) {
		// Both record methods lock on the singleton, so a save and a load of this one file cannot
		// run at the same time through this class.
		String filePath = ConstantUtil.getRecordByMap("bratevel");
		fileHandler.saveMap(map, filePath);
	}

	/**
	 * 获取记录
	 */
	public synchronized Map<String, Object> getRecordMapForBratevel() {
		// Reads back the map stored by saveMapForBratevel from the same path.
		String filePath = ConstantUtil.getRecordByMap("bratevel");
		return fileHandler.getMap(filePath);
	}

	// 获取验证码
	public CodeBean getCode(String phone) {
		// Here the base parameters go under "param" as a string, not as the JSONObject used in
		// getForgetPsw.
		String body = JsonHandler.getBaseParameter(context).toString();
		String url = "http://api.reader.example/v1/User/findPassword/handle/sendSMS";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", body);
		map.put("mobile", phone);
		String result = apiClient.http_post(url, map, null);
		CodeBean bean = resultHandler.getCodeBean(result);
		return bean;
	}
	
	//判断是否有第三方账户信息
	public UserBean openIdCheck(String partyName,String openId,String unionid ){
		// Sent as a form map; the unionid argument is stored under the key "unionId".
		String body = JsonHandler.getBaseParameter(context).toString();
		String url = "http://api.reader.example/v1/User/openIdCheck";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", body);
		map.put("partyName", partyName);
		map.put("openId", openId);
		map.put("unionId", unionid);
		String result = apiClient.http_post(url, map, null);
		UserBean bean = resultHandler.getUserBean(result);
		return bean;
	}
	
	//第三方注册
	public UserBean thirdRegister(String username,String nickname,String icon,
			String partyName,String openId,String unionid){
		// Builds the same body as thirdLogin; only the endpoint differs.
		String body = JsonHandler.getThirdRegisterParams(context, username, nickname, icon, partyName, openId, unionid);
		String url = "http://api.reader.example/v1/User/thirdRegister";
		String result = apiClient.http_single_post(url, body);
		UserBean bean = resultHandler.getUserBean(result);
		return bean;
	}
	
	//第三方登录
	public UserBean thirdLogin(String username,String nickname,String icon,
			String partyName,String openId,String unionid){
		// Same third-party parameters as thirdRegister, sent to the login endpoint.
		String body = JsonHandler.getThirdRegisterParams(context, username, nickname, icon, partyName, openId, unionid);
		String url = "http://api.reader.example/v1/User/thirdLogin/";
		String result = apiClient.http_single_post(url, body);
		UserBean bean = resultHandler.getUserBean(result);
		return bean;
	}
	//文章收藏
	public StatusBean favArticle(String opt,String id){
		String body = getBody();
		// id and opt are joined into the path without placeholders.
		String url = "http://api.reader.example/v1/User/favArticle/id/" + id + "/opt/" + opt;
		String result = apiClient.http_single_post(url, body);
		StatusBean bean = resultHandler.getStatusBean(result);
		return bean;
	}
	
	//检查文章是否被收藏
	public StatusBean checkArticleFav(String id){
		String body = getBody();
		// The type segment is fixed to "article", so only articles are checked here.
		String url = "http://api.reader.example/v1/User/isFaved/id/" + id + "/type/article";
		String result = apiClient.http_single_post(url, body);
		StatusBean bean = resultHandler.getStatusBean(result);
		return bean;
	}
	
	//绑定手机号
	public StatusBean bindMobile(String phone,String code){
		// The bind parameters go under "param", with mobile and sms as separate form fields.
		String body = JsonHandler.getBindMobileParams(context);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", body);
		map.put("mobile", phone);
		map.put("sms", code);
		String result = apiClient.http_post("http://api.reader.example/v1/User/bindMobile", map, null);
		
		return resultHandler.getStatusBean(result);
	}
	//获取用户信息
	public UserBean getUserInfo() {
		String body = JsonHandler.getNormalParams(context).toString();
		// The user id is read from AppPreferences when the method runs, not passed in.
		String userId = AppPreferences.getUserId(context);
		String url = "http://api.reader.example/v1/User/profile/id/{$userId}".replace("{$userId}", userId);
		String result = apiClient.http_single_post(url, body);
		return resultHandler.getUserBean(result);
	}
	//获取vip选项列表
	public VipBean getVipBean(boolean byLocal){
		
		String url = "http://api.reader.example/v1/User/vipOptions";
		String filePath = ConstantUtil.getCachePath(url);
		String result;
		// With byLocal the cached file is read directly; otherwise the server is asked and a
		// status 1 reply replaces the cache.
		if(byLocal){
			result = fileHandler.getContentByFile(filePath);
		}else{
			String body = JsonHandler.getNormalParams(context).toString();
			result = apiClient.http_single_post(url, body);
		}
		VipBean bean = resultHandler.getVipBean(result);
		if(!byLocal && bean != null && bean.status ==1){
			fileHandler.writeResultToFile(filePath, result);
		}
		return bean;
	}
	//判断手机号是否已被注册
	public StatusBean checkPhone(String phone) {
		String url = "http://api.reader.example/v1/User/mobileIsAvailable";
		// The phone number is placed in the JSON body, not in the URL.
		String body = JsonHandler.getCheckPhoneParams(context, phone);
		String result = apiClient.http_single_post(url, body);
		StatusBean statusBean = resultHandler.getStatusBean(result);
		return statusBean;
	}
	//获取QQ账号的统一唯一id
	public String getUnionId(String access_token){
		// A plain GET with no body; the token is appended to the query as given, and unionid=1 is
		// part of every request.
		String url = "https://graph.qq.com/oauth2.0/me?access_token="+access_token+"&unionid=1";
		String result = apiClient.http_single_get(url);
		String unionId = resultHandler.getUnionId(result);
		return unionId;
	}
}
